@rem Stand-in for the Zeen updater that Update opens.
@echo off
echo Zeen is up to date.
pause
