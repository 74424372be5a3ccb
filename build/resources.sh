#!/usr/bin/env bash
# Run by Maven in generate-sources (pom.xml, exec-maven-plugin), from the project root.
# 1. Unzips each AAR that maven-dependency-plugin listed (target/aars-main.txt, target/aars-all.txt)
#    and puts its classes on the class path: main AARs into target/classes, test-only AARs into
#    target/test-classes.
# 2. Runs aapt over the app's res/ and each AAR's res/: R.java into target/generated-sources/r and
#    the resource apk into target/aapt/resources.ap_.
# 3. Writes com/android/tools/test_config.properties, which Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aars" "$T/generated-sources/r" "$T/aapt"
mkdir -p "$T/aars" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/aapt"

split() { tr ':' '\n' < "$1" | sed '/^$/d'; }

main_list=$(split "$T/aars-main.txt" || true)
res_args=()
packages=()
n=0
while read -r aar; do
    [ -n "$aar" ] || continue
    n=$((n + 1))
    dir="$T/aars/$n"
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    if grep -qxF "$aar" <<< "$main_list"; then
        dest="$T/classes"
    else
        dest="$T/test-classes"
    fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qqo "$jar" -d "$dest" -x 'META-INF/*'
    done
    if [ -d "$dir/res" ]; then
        res_args+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ] && [ -f "$dir/AndroidManifest.xml" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done < <(split "$T/aars-all.txt")

# R classes that the project's own code imports beside com.talnoria.newbizpen.
packages+=(com.veldaza.player.bratetix com.bratetix.sdk.media)
extra=$(printf '%s\n' "${packages[@]}" | sed '/^$/d' | sort -u | paste -sd: -)

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
# Assets built by build/dictionary.sh (db4.sqlite, mireza4/js/jquery-2.0.0.min.js).
[ -d "$T/generated-assets" ] && assets+=(-A "$T/generated-assets")

aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -I "$FRAMEWORK" \
    -S src/main/res "${res_args[@]}" \
    "${assets[@]}" \
    -J "$T/generated-sources/r" \
    --extra-packages "$extra" \
    --output-text-symbols "$T/aapt" \
    -F "$T/aapt/resources.ap_"

# com/talnoria/newbizpen/Manifest.java is checked in; aapt's copy would stand twice.
rm -f "$T/generated-sources/r/com/talnoria/newbizpen/Manifest.java"

root=$(pwd)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$root/$T/aapt/resources.ap_
android_custom_package=com.talnoria.newbizpen
EOF
