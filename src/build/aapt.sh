#!/usr/bin/env bash
# Run by the build (pom.xml) before compiling. Unpacks the AAR libraries that copy-dependencies
# left in target/aar, puts their classes into target/classes, and has Debian's aapt make R (the
# app's and each library's that has resources) and the resource apk with the assets.
set -euo pipefail
cd "$(dirname "$0")/../.."
target=$PWD/target
libs=()
packages=()
mkdir -p "$target/classes" "$target/generated-sources/r"
for aar in "$target"/aar/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir" && mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    (cd "$target/classes" && jar xf "$dir/classes.jar" && rm -rf META-INF)
    if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
        libs+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
    fi
done
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${libs[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
