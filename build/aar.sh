#!/usr/bin/env bash
# Puts the classes of every AAR where the compile and test class paths see them, makes R for the
# app and for each AAR package with resources (Debian's aapt), packs the resource APK and tells
# Robolectric where it lies.  Called by the pom:  aar.sh AAR_DIR CLASSES_DIR TEST_CLASSES_DIR
set -euo pipefail
aar=$1 classes=$2 testclasses=$3
base=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$aar/x" "$aar/gen" "$classes" "$testclasses/com/android/tools"
res=(-S "$base/src/main/res")
pkgs=()
for f in "$aar"/files/*.aar; do
    d="$aar/x/$(basename "$f" .aar)"
    if [ ! -d "$d" ]; then
        mkdir -p "$d" && unzip -qo "$f" -d "$d"
        for j in "$d"/classes.jar "$d"/libs/*.jar; do
            [ -f "$j" ] && unzip -qo "$j" -d "$classes"
        done
    fi
    [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
    if [ -s "$d/R.txt" ]; then
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
    -J "$aar/gen" -F "$aar/resources.ap_"
cat > "$testclasses/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$aar/resources.ap_
android_custom_package=com.drarania.singlemusicbox
PROPS
