#!/usr/bin/env bash
# Run by Maven (generate-sources): puts the AARs' classes on the class path, makes R and the
# resource package with Debian's aapt, and writes the config through which Robolectric finds them.
set -e
T=target
FRAMEWORK_RES=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
S=""; P=""
for a in $T/aar/*.aar; do
    d=${a%.aar}
    unzip -qo $a -d $d
    case $d in *monitor*|*espresso*) unzip -qo $d/classes.jar -d $T/test-aar-classes; continue;; esac
    unzip -qo $d/classes.jar -d $T/classes -x 'META-INF/*' || [ $? = 11 ]
    [ -d $d/res ] && S="$S -S $d/res"
    [ -s $d/R.txt ] && P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"
done
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml \
    -S src/main/res $S --extra-packages ${P#:} -I $FRAMEWORK_RES -F $T/app.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.bridelix.lite2\n' \
    $PWD/src/main/AndroidManifest.xml $PWD/$T/app.ap_ > $T/test-classes/com/android/tools/test_config.properties
