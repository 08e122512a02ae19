#!/usr/bin/env bash
# Android build steps that Maven has no plugin for here: unpacks the androidx AARs onto the class
# paths, and makes R and the resource package (target/resources.ap_, read by Robolectric) with
# Debian's aapt.  Usage: android-build.sh <target dir> <framework-res.apk>
set -euo pipefail

target="$(cd "$1" && pwd)"
framework="$2"
base="$(cd "$(dirname "$0")/.." && pwd)"
work="$target/aar-unpacked"

rm -rf "$work" "$target/generated-sources/r" "$target/test-libs"
mkdir -p "$work" "$target/classes" "$target/generated-sources/r" "$target/test-libs"

# Opens an AAR, puts its classes (and libs/*.jar) into the given folder.
unpack() {
    local aar="$1" dir="$2" classes="$3"
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    for lib in "$dir/classes.jar" "$dir"/libs/*.jar; do
        if [ -f "$lib" ]; then
            (cd "$classes" && jar xf "$lib")
        fi
    done
    rm -rf "$classes/META-INF"
}

res_args=()
packages=()
for aar in "$target"/aar/main/*.aar; do
    name="$(basename "$aar" .aar)"
    dir="$work/$name"
    unpack "$aar" "$dir" "$target/classes"
    if [ -d "$dir/res" ]; then
        # aapt v1 rejects <id name="x"/> in values.
        find "$dir/res" -path '*/values*' -name '*.xml' \
            -exec sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
        res_args+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done

# Test-only AARs (androidx.test) go to a folder of their own, which surefire adds.
for aar in "$target"/aar/test/*.aar; do
    name="$(basename "$aar" .aar)"
    if [ ! -d "$work/$name" ]; then
        unpack "$aar" "$work/test-$name" "$target/test-libs"
    fi
done

# The resource package is read by Robolectric only, so the tests' assets go in too.
asset_args=()
for assets in "$base/src/main/assets" "$base/src/test/assets"; do
    if [ -d "$assets" ]; then
        asset_args+=(-A "$assets")
    fi
done

extra="$(IFS=:; echo "${packages[*]}")"
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${res_args[@]}" \
    -I "$framework" \
    -J "$target/generated-sources/r" \
    -F "$target/resources.ap_" \
    "${asset_args[@]}" \
    --extra-packages "$extra"
