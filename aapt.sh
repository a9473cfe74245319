#!/bin/bash
# Unpacks the support libraries' .aar files (their classes into target/classes) and has Debian's
# aapt build R (for the app and each library package) and the binary resources Robolectric loads.
set -e
cd "$(dirname "$0")"
out=target/aar-unpacked
mkdir -p "$out" target/classes target/generated-sources/r
res=() packages=()
for aar in target/aar/*.aar; do
  dir="$out/$(basename "$aar" .aar)"
  [ -d "$dir" ] || { mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"; }
  [ -f "$dir/classes.jar" ] && (cd target/classes && unzip -qo "../../$dir/classes.jar" -x 'META-INF/*' 2>/dev/null || true)
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
# Robolectric's own test-scope .aar files (androidx.test): their classes only, for the tests.
mkdir -p target/test-classes
for aar in target/aar-test/*.aar; do
  unzip -p "$aar" classes.jar > target/test.jar && (cd target/test-classes && unzip -qo ../test.jar -x 'META-INF/*' 2>/dev/null || true)
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
  -F target/resources.ap_ --extra-packages "$(IFS=:; echo "${packages[*]}")"
