#!/usr/bin/env bash
# Stages the sources the build compiles: src/main/java and stubs/, less every file named in
# tools/not-compiling.txt (a line is a path from the project root, or a folder ending in /;
# '#' starts a comment). With NOT_COMPILING=/dev/null every file is staged (tools/compile-all.sh).
set -euo pipefail
cd "$(dirname "$0")/.."
dest=${1:?usage: sources.sh DEST}
list=${NOT_COMPILING:-tools/not-compiling.txt}
rm -rf "$dest"; mkdir -p "$dest"
find src/main/java stubs -type f \( -name '*.java' -o -name '*.kt' \) 2>/dev/null | sort |
  awk -v list="$list" '
    BEGIN { while ((getline l < list) > 0) { sub(/#.*/, "", l); gsub(/[ \t]+$/, "", l); if (l != "") p[l] = 1 } }
    { f = $0; for (x in p) if (f == x || (x ~ /\/$/ && index(f, x) == 1)) { left++; next }; print }
    END { printf "%d files left out by %s\n", left, list > "/dev/stderr" }' |
  while IFS= read -r f; do
    rel=${f#src/main/java/}; rel=${rel#stubs/}
    mkdir -p "$dest/$(dirname "$rel")"; cp "$f" "$dest/$rel"
  done
echo "sources.sh: $(find "$dest" -type f | wc -l) files staged in $dest"
