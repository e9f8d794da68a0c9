#!/usr/bin/env bash
# What the Android Gradle plugin would do for this Maven build (run by exec-maven-plugin in generate-sources):
# unpacks the AARs into the class folders, makes R and the resource apk with Debian's aapt, and builds
# the JNI library native-lib for this machine.
set -euo pipefail
base=$1
java_home=$2
t=$base/target
mkdir -p "$t/aar" "$t/classes" "$t/test-classes" "$t/generated-sources/aapt" "$t/native"

main_aars=$(tr ':' '\n' < "$t/aar-main.txt")
res_args=()
packages=()
for aar in $(tr ':' '\n' < "$t/aar-all.txt"); do
  name=$(basename "$aar" .aar)
  dir=$t/aar/$name
  [ -d "$dir" ] || unzip -qo "$aar" -d "$dir"
  if grep -qxF "$aar" <<< "$main_aars"; then dest=$t/classes; else dest=$t/test-classes; fi
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$dest"
  done
  [ "$dest" = "$t/classes" ] || continue
  packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  # The pre-AndroidX support libraries give classes only: their R comes from AndroidX's resources.
  case "$name" in
    support-*|recyclerview-v7-*) ;;
    *) [ -d "$dir/res" ] && res_args+=(-S "$dir/res") ;;
  esac
done

# The jars' manifests and service lists would overwrite each other: none of them is needed here.
rm -rf "$t/classes/META-INF" "$t/test-classes/META-INF"

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  -A "$base/src/main/assets" -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -J "$t/generated-sources/aapt" -F "$t/resources.ap_"

gcc -shared -fPIC -I"$java_home/include" -I"$java_home/include/linux" \
  "$base/src/main/cpp/native-lib.c" -o "$t/native/libnative-lib.so"
