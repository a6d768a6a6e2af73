#!/bin/bash
# Compiles the given source files against target/classes and the dependencies, into a scratch folder.
# For checking files that are still excluded from the Maven build.
base="$(cd "$(dirname "$0")/.." && pwd)"
[ -s "$base/target/cp.txt" ] || (cd "$base" && mvn -o -q -B dependency:build-classpath -Dmdep.outputFile=target/cp.txt >/dev/null)
out="$(mktemp -d)"
javac -proc:none -nowarn -encoding UTF-8 -source 8 -target 8 -Xlint:-options -d "$out" \
  -cp "$base/target/classes:$(cat "$base/target/cp.txt")" "$@" 2>&1 | grep -v "^Note:"
rm -rf "$out"
