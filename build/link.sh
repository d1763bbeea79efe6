#!/usr/bin/env bash
# Unpacks the AARs on the class path (classes into OUT/classes, res/ into the link), links the
# app's and the AARs' resources with Debian's aapt against framework-res.apk, writes R for the app's
# package and for each AAR's package, and gives Robolectric its test_config.properties.
# Usage: build/link.sh OUT (reads the class path that Maven wrote to OUT/classpath.txt)
set -euo pipefail
out=$1; cp=$(cat "$1/classpath.txt")
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$out/aar" "$out/classes" "$out/test-classes/com/android/tools"
rm -rf "$out/generated-sources/r"; mkdir -p "$out/generated-sources/r"
res=(-S src/main/res)
packages=(find.my.phone.by.clapping)
IFS=: read -ra entries <<< "$cp"
for entry in "${entries[@]}"; do
    [[ $entry == *.aar ]] || continue
    dir="$out/aar/$(basename "$entry" .aar)"
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir" && unzip -q -o "$entry" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$out/classes"
    fi
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
aapt package -f -M src/main/AndroidManifest.xml "${res[@]}" --auto-add-overlay -I "$framework" \
    -J "$out/generated-sources/r" -F "$out/app.ap_"
flat="$out/generated-sources/r/R.java"
[ -f "$flat" ] || flat=$(find "$out/generated-sources/r" -name R.java | head -n 1)
mv "$flat" "$out/R.java.tmp"
for pkg in $(printf '%s\n' "${packages[@]}" | sort -u); do
    mkdir -p "$out/generated-sources/r/${pkg//.//}"
    sed "s/^package .*;/package $pkg;/" "$out/R.java.tmp" > "$out/generated-sources/r/${pkg//.//}/R.java"
done
rm "$out/R.java.tmp"
abs=$(cd "$out" && pwd)
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$abs/app.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_custom_package=find.my.phone.by.clapping
PROPS
