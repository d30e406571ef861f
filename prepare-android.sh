#!/bin/sh
# Run by Maven at generate-sources: installs Debian's aapt, framework-res and unzip when missing,
# unpacks the aars (their classes into target/classes, test-only ones into target/test-classes),
# makes R and the resource apk with aapt, and writes Robolectric's test_config.properties.
set -e
T=target
FW=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null || [ ! -f $FW ]; then
    apt-get update -qq && apt-get install -y -qq aapt android-framework-res unzip
fi
RES=''
PKGS=''
for kind in main test; do
    out=$T/classes
    [ $kind = test ] && out=$T/test-classes
    mkdir -p $out
    for a in $T/aars/$kind/*.aar; do
        d=$T/aar/$(basename $a .aar)
        rm -rf $d && mkdir -p $d && unzip -qo $a -d $d
        for j in $d/classes.jar $d/libs/*.jar; do
            [ -f $j ] && unzip -qo $j -d $out -x 'META-INF/*'
        done
        [ $kind = main ] || continue
        [ -d $d/res ] && RES="$RES -S $d/res"
        PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"
    done
done
mkdir -p $T/generated-sources/r $T/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FW -S src/main/res $RES \
    -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages ${PKGS#:}
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.jalroza.altenentv\n' \
    "$PWD/src/main/AndroidManifest.xml" "$PWD/$T/resources.ap_" > $T/test-classes/com/android/tools/test_config.properties
