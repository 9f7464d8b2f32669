#!/bin/bash
# Unpacks the aars and apklibs that the build copied to target/aar, puts their classes (classes.jar
# and libs/*.jar) into target/classes, and runs Debian's aapt over the app's and the aars' resources: R.java
# (with R classes for the aars' packages) and target/resources.ap_ for Robolectric.
set -e
cd "$(dirname "$0")"
FRAMEWORK=${1:-/usr/share/android-framework-res/framework-res.apk}
RES=(-S src/main/res)
PACKAGES=()
mkdir -p target/aar target/classes target/generated-sources/r
for aar in target/aar/*.aar target/aar/*.apklib; do
    [ -e "$aar" ] || continue
    dir=${aar%.*}
    name=$(basename "$dir")
    rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    [ "$name" = monitor ] && continue
    # of the apklib's sources, the app uses the circle indicator (the others need an older SDK)
    [ -d "$dir/src" ] && find "$dir/src" -name '*.java' ! -name CirclePageIndicator.java ! -name PageIndicator.java -delete
    # an apklib brings sources (a source root of the build) instead of classes.jar, and its libs/
    # holds an old support-v4, which the served aar replaces
    if [ "${aar##*.}" = aar ]; then
        for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' -d target/classes
        done
    fi
    if [ -d "$dir/res" ]; then
        RES+=(-S "$dir/res")
        PACKAGES+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
EXTRA=()
[ ${#PACKAGES[@]} -gt 0 ] && EXTRA=(--extra-packages "$(IFS=:; echo "${PACKAGES[*]}")")
aapt package -f -m --auto-add-overlay "${EXTRA[@]}" -J target/generated-sources/r \
    -M src/main/AndroidManifest.xml "${RES[@]}" -A src/main/assets -I "$FRAMEWORK" -F target/resources.ap_
