#!/bin/sh
# Run by mvn (generate-sources) after the AARs are copied to target/aars: puts their classes in
# target/classes, links the app's and their resources and assets with aapt into target/resources.ap_
# and the R classes, and tells Robolectric where those are (test_config.properties).
# Needs: apt-get install aapt android-framework-res unzip
set -e
T=$PWD/target
EXTRA=androidx.appcompat:androidx.appcompat.resources:androidx.core:androidx.fragment:androidx.lifecycle.runtime:androidx.lifecycle.viewmodel:androidx.savedstate
RES=
mkdir -p $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
for aar in $T/aars/*.aar; do
  d=${aar%.aar}; rm -rf $d
  unzip -qo $aar -d $d
  unzip -qo $d/classes.jar -d $T/classes
  if [ -d $d/res ]; then RES="$RES -S $d/res"; fi
done
# aapt v1 does not know the <id name=".."/> shorthand
sed -i 's/<id name=/<item type="id" name=/' $T/aars/*/res/values*/*.xml
aapt package -f -m --non-constant-id --auto-add-overlay --extra-packages $EXTRA \
  -M src/main/AndroidManifest.xml -S src/main/res $RES -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/resources.ap_
javac -nowarn -d $T/classes $(find $T/generated-sources/r -name R.java)
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.app.rewardpoint
PROPS
