#!/usr/bin/env bash
# Unpacks the AARs, runs Debian's aapt (v1) over the app's and the libraries' resources, writes the
# R classes, Robolectric's test_config.properties, and stages the sources that join the build.
# Usage: build/android-resources.sh BASEDIR APP_PACKAGE "LEFT_OUT_FILES"
set -euo pipefail
base=$1; pkg=$2; leftout=$3
t=$base/target
framework=/usr/share/android-framework-res/framework-res.apk
[ -f "$framework" ] || { echo "missing $framework: apt-get install aapt android-framework-res" >&2; exit 1; }

# Sources: src/main/java less the files left out of the build (pom.xml's staged.leftout).
rm -rf "$t/staged-java"; mkdir -p "$t/staged-java"
cp -r "$base/src/main/java/." "$t/staged-java/"
for f in $leftout; do rm -f "$t/staged-java/$f"; done

unpack() { # $1 aar, $2 dir
    rm -rf "$2"; mkdir -p "$2"
    unzip -q -o "$1" -d "$2"
}

# Fixes resources written for aapt2 so that aapt v1 reads them (copies only).
sanitize_res() { # $1 res dir
    local r=$1
    find "$r" -maxdepth 1 -type d -regextype posix-extended -regex '.*-v(3[0-9]|[4-9][0-9])$' -exec rm -rf {} +
    find "$r" -path "$r/values*" -name '*.xml' -print0 | xargs -0 -r sed -i -E \
        -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#<id name="([^"]+)">[^<]*</id>#<item type="id" name="\1"/>#g' \
        -e '/<dimen name="[^"]+">[0-9.]+%<\/dimen>/d' \
        -e 's#<attr format="[^"]*" name="(android:[^"]+)"\s*/>#<attr name="\1"/>#g' \
        -e 's#<attr name="(android:[^"]+)" format="[^"]*"\s*/>#<attr name="\1"/>#g'
    find "$r" -name '*.xml' -not -path "$r/values*" -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
}

rm -rf "$t/aars" "$t/aapt"; mkdir -p "$t/aars" "$t/aapt/lib-res" "$t/classes" "$t/test-classes" "$t/generated-sources/aapt"
resdirs=(); rtxt=()
for aar in "$t"/aar-files/main/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar); d=$t/aars/$name
    unpack "$aar" "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$t/classes"
    for j in "$d"/libs/*.jar; do [ -e "$j" ] && unzip -q -o "$j" -d "$t/classes"; done
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        cp -r "$d/res" "$t/aapt/lib-res/$name"; sanitize_res "$t/aapt/lib-res/$name"
        resdirs+=(-S "$t/aapt/lib-res/$name")
    fi
    if [ -s "$d/R.txt" ]; then
        lpkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
        rtxt+=("$lpkg=$d/R.txt")
    fi
done
for aar in "$t"/aar-files/test/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar); d=$t/aars/test-$name
    unpack "$aar" "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$t/test-classes"
done

mkdir -p "$t/aapt/app-res"
[ -d "$base/src/main/res" ] && cp -r "$base/src/main/res/." "$t/aapt/app-res/"
sanitize_res "$t/aapt/app-res"
cmd=(aapt package -f -m --auto-add-overlay --no-version-vectors -M "$base/src/main/AndroidManifest.xml" -I "$framework"
     -J "$t/generated-sources/aapt" -F "$t/aapt/resources.ap_" --output-text-symbols "$t/aapt" -S "$t/aapt/app-res" "${resdirs[@]}")
[ -d "$base/src/main/assets" ] && cmd+=(-A "$base/src/main/assets")
"${cmd[@]}"

# The app refers to com.checkout.android_sdk.R.id.message, a library that is not served: it gets the app's id.
printf 'int id message 0\n' > "$t/aapt/checkout-R.txt"
java "$base/build/LibraryR.java" "$t/aapt/R.txt" "$t/generated-sources/aapt" "${rtxt[@]}" "com.checkout.android_sdk=$t/aapt/checkout-R.txt"

props=$t/generated-test-resources/aapt/com/android/tools/test_config.properties
mkdir -p "$(dirname "$props")"
{
    echo "android_resource_apk=$t/aapt/resources.ap_"
    echo "android_merged_manifest=$base/src/main/AndroidManifest.xml"
    echo "android_merged_assets=$base/src/main/assets"
    echo "android_custom_package=$pkg"
} > "$props"
