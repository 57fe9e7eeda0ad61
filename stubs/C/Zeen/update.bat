@echo off
rem Stand-in for the Zeen updater that Update opens.
echo Zeen is up to date.
pause
