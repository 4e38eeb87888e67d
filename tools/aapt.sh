#!/usr/bin/env bash
# Build step run by Maven at generate-sources: makes R.java for the app and for every unpacked
# AAR that has resources, the resource package Robolectric reads, and puts the AARs' classes on
# the class path (target/classes).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/generated-sources/r $T/classes $T/test-classes/com/android/tools
res=(-S src/main/res)
pkgs=()
for a in $T/aar-files/*.aar; do
    d=$T/aars/$(basename "$a" .aar)
    [ -d "$d" ] || { mkdir -p "$d" && unzip -qo "$a" -d "$d"; }
    # Test-only AARs (androidx.test) go on the test class path alone.
    out=$T/classes
    case "$d" in */androidx.test*) out=$T/test-classes ;; esac
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$out"
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        res+=(-S "$d/res")
        pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J $T/generated-sources/r -F $T/resources.ap_ \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
top=$(pwd)
{
    echo "android_resource_apk=$top/$T/resources.ap_"
    echo "android_merged_manifest=$top/src/main/AndroidManifest.xml"
    echo "android_custom_package=com.torvifen.qcxg"
    if [ -d src/main/assets ]; then echo "android_merged_assets=$top/src/main/assets"; fi
} > $T/test-classes/com/android/tools/test_config.properties
