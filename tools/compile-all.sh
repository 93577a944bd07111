#!/usr/bin/env bash
# Compiles every source file of src/main/java and stubs/, whether tools/not-compiling.txt lists it
# or not, and prints the errors that remain with their count (kotlinc first, then javac).
#   bash tools/compile-all.sh            # all errors, then a count per file
# ALL_DIR picks the build folder (default target/all), so that several runs can go on at once.
set -uo pipefail
cd "$(dirname "$0")/.."
dir=$(realpath -m "${ALL_DIR:-target/all}")
NOT_COMPILING=/dev/null mvn -B -q -Dbuild.dir="$dir" -Denforcer.skip generate-sources >"$dir.mvn.log" 2>&1 ||
  { cat "$dir.mvn.log"; exit 2; }
m2=${MAVEN_REPO:-$HOME/.m2/repository}
kv=2.2.21
kcp=$(printf '%s:' "$m2"/org/jetbrains/kotlin/{kotlin-compiler-embeddable,kotlin-stdlib,kotlin-script-runtime,kotlin-daemon-embeddable}/$kv/*-$kv.jar \
  "$m2"/org/jetbrains/kotlin/kotlin-reflect/1.6.10/kotlin-reflect-1.6.10.jar \
  "$m2"/org/jetbrains/kotlinx/kotlinx-coroutines-core-jvm/1.8.0/kotlinx-coroutines-core-jvm-1.8.0.jar \
  "$m2"/org/jetbrains/annotations/13.0/annotations-13.0.jar)
cp="$(cat "$dir/aar/jars.txt"):$dir/classes"
src="$dir/generated-sources/app"; gen="$dir/generated-sources/aapt"
rm -rf "$dir/kotlin" "$dir/javac"; mkdir -p "$dir/kotlin" "$dir/javac"
java -cp "$kcp" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler -d "$dir/kotlin" -jvm-target 17 -no-stdlib -no-reflect \
  -Xnullability-annotations=@android.annotation:warn -nowarn -cp "$cp" "$src" "$gen" >"$dir/kotlinc.log" 2>&1
find "$src" "$gen" -name '*.java' > "$dir/java-files.txt"
javac -d "$dir/javac" -cp "$cp:$dir/kotlin" -proc:none -nowarn -Xmaxerrs 100000 -encoding UTF-8 \
  @"$dir/java-files.txt" >"$dir/javac.log" 2>&1
# staged paths back to the project's own
rel=${src#"$PWD"/}
fix() { sed -e "s#$src/##g" -e "s#$rel/##g" "$1"; }
fix "$dir/kotlinc.log" | grep -E '^(error|e):|error:' ; fix "$dir/javac.log" | grep -E ': error:'
k=$(grep -cE '^e: |error:' "$dir/kotlinc.log"); j=$(grep -cE ': error:' "$dir/javac.log")
echo "== errors per file (kotlinc + javac) =="
cat "$dir/kotlinc.log" "$dir/javac.log" | fix /dev/stdin | grep -oE "^[^: ]+\.(java|kt)" | sort | uniq -c | sort -rn
echo "compile-all: kotlinc $k errors, javac $j errors (javac stops at 100000)"
