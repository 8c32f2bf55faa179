#!/usr/bin/env bash
# Called by the build (pom.xml, generate-sources): unpacks the AARs that Maven copied into
# target/aar, puts their classes on the class path, and runs Debian's aapt to make R, the
# resource apk and the config that tells Robolectric where they are.
# Usage: scripts/android-res.sh <target dir> <framework-res.apk>
set -e
t=$1; a=$t/aar
mkdir -p $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
for f in $(find $a -name '*.aar'); do
  d=${f%.aar}; mkdir -p $d; (cd $d && jar xf $f)
  if [ -f $d/classes.jar ]; then (cd $t/classes && jar xf $d/classes.jar); fi
done
res() { echo $(dirname $(find $a -name "$1-$2.aar"))/$1-$2/res; }
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $2 \
  -S src/main/res -S stubs/res \
  -S $(res appcompat-v7 28.0.0) -S $(res support-compat 28.0.0) -S $(res coordinatorlayout 28.0.0) \
  -S $(res library 1.4.0) -S $(res circularimageview 3.0.2) \
  --extra-packages android.support.v7.appcompat:android.support.compat:android.support.coordinatorlayout:com.romainpiel.shimmer:com.mikhaellopez.circularimageview \
  -A src/main/assets -J $t/generated-sources/r -F $t/resources.apk
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=lorbelix.insta.inside\n' \
  $t/resources.apk $PWD/src/main/AndroidManifest.xml > $t/test-classes/com/android/tools/test_config.properties
