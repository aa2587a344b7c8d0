#!/bin/bash
# Unpacks the Android libraries (.aar) that Maven fetched: their classes go into the build's classes folder,
# their resources are compiled with the app's by aapt into R classes and resources.ap_ (Robolectric reads it).
# Argument: the build folder (target by default).
set -e
out=${1:-target}
mkdir -p "$out/classes" "$out/generated-sources/r" "$out/test-classes/com/android/tools"
res=() pkgs=()
for aar in $(find "$out/aar" -name '*.aar'); do
  lib=${aar%.aar}
  unzip -qo "$aar" -d "$lib"
  [ -f "$lib/classes.jar" ] && unzip -qo "$lib/classes.jar" -d "$out/classes" -x 'META-INF/*'
  [ -d "$lib/res" ] && res+=(-S "$lib/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$lib/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$out/generated-sources/r" -F "$out/resources.ap_"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.projects.kluster.liveordercnc\n' \
  "$PWD/src/main/AndroidManifest.xml" "$(cd "$out" && pwd)/resources.ap_" > "$out/test-classes/com/android/tools/test_config.properties"
