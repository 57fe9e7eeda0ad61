#!/usr/bin/env bash
# Stand-in for the Zeen test engine: ./zeen.sh --directory DIR -w SECONDS
# Runs each test suite listed in DIR/testExe.csv (a header, then one name a line): prints the
# steps of DIR/SUITE/SUITE.csv, waiting SECONDS after each, and appends "suite,steps,result" to
# DIR/output/testReport.csv. After each suite it reads a command: c next suite (after the last it
# ends), r the same suite again, a all from the first, b abort and wait for r or a. Ctrl+C ends it.
while [ $# -gt 0 ]; do
    case "$1" in
        --directory) dir=$2; shift ;;
        -w) wait=$2; shift ;;
    esac
    shift
done
suites=()
while IFS=, read -r name _ || [ -n "$name" ]; do
    [ -n "$name" ] && suites+=("$name")
done < <(tail -n +2 "$dir/testExe.csv" | tr -d '\r')
report=$dir/output/testReport.csv
echo "suite,steps,result" > "$report"

run() {
    local suite=$1 steps=0 step
    echo "== $suite"
    if [ -f "$dir/$suite/$suite.csv" ] && [ -f "$dir/$suite/${suite}_data.csv" ]; then
        while IFS= read -r step || [ -n "$step" ]; do
            echo "   $step"
            steps=$((steps + 1))
            sleep "$wait"
        done < <(tail -n +2 "$dir/$suite/$suite.csv" | tr -d '\r')
        echo "$suite,$steps,PASS" >> "$report"
    else
        echo "$suite,0,FAIL" >> "$report"
    fi
}

i=0
[ ${#suites[@]} -gt 0 ] || { echo "No test suite in $dir/testExe.csv"; exit; }
run "${suites[0]}"
while echo "[c]ontinue [r]epeat last [a]ll a[b]ort:" && read -r cmd; do
    case "$cmd" in
        c) i=$((i + 1)); [ $i -lt ${#suites[@]} ] || exit 0 ;;
        r) ;;
        a) i=0 ;;
        b) echo "${suites[$i]},0,ABORTED" >> "$report"
           until [ "$cmd" = r ] || [ "$cmd" = a ]; do echo "aborted, [r]epeat last [a]ll:"; read -r cmd || exit 0; done
           [ "$cmd" = a ] && i=0 ;;
        *) continue ;;
    esac
    run "${suites[$i]}"
done
