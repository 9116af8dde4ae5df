#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes into target/classes, or target/test-classes for test-only
# ones) and makes R and the resources apk with Debian's aapt.
# Usage: android.sh TARGET_DIR FRAMEWORK_RES_APK  (run by Maven in generate-sources)
set -euo pipefail
target=$1 framework=$2
base=$(cd "$(dirname "$0")/../.." && pwd)
main_cp=$(cat "$target/classpath-main.txt")
test_cp=$(cat "$target/classpath-test.txt")
mkdir -p "$target/aar" "$target/classes" "$target/test-classes" "$target/generated-sources/r"
res_args=() packages=()
IFS=: read -r -a tests <<<"$test_cp"
for f in "${tests[@]}"; do
  case "$f" in *.aar) ;; *) continue;; esac
  version_dir=$(dirname "$f"); artifact_dir=$(dirname "$version_dir")
  name=$(basename "$artifact_dir")-$(basename "$(dirname "$artifact_dir")")
  dir="$target/aar/$name"
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$f" -d "$dir"; touch "$dir/.done"
  fi
  case ":$main_cp:" in *":$f:"*) out="$target/classes";; *) out="$target/test-classes";; esac
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    # exit 11: the jar holds nothing but META-INF
    [ -f "$jar" ] && { unzip -q -o "$jar" -x 'META-INF/*' -d "$out" || [ $? -eq 11 ]; }
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}" \
  ${extra:+--extra-packages "$extra"} \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
