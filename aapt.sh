#!/bin/bash
# Unpacks the AAR dependencies' classes next to ours and links all resources with aapt (README, "Build").
set -e
t=target; mkdir -p $t/classes $t/test-classes $t/generated-sources/r $t/aar/x
S=(); P=()
for f in $t/aar/*.aar; do
  n=$(basename $f .aar); d=$t/aar/x/$n; rm -rf $d; mkdir -p $d; unzip -q -o $f -d $d
  c=$t/classes; case $n in androidx.test*) c=$t/test-classes;; esac
  [ -f $d/classes.jar ] && unzip -q -o $d/classes.jar -d $c -x 'META-INF/*'
  P+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1))
  case $n in com.tsengvn*) continue;; esac  # its res clashes with support-compat's font attr; what it reads is in our res
  [ -d $d/res ] && S+=(-S $d/res)
done
A=(); [ -d src/main/assets ] && A=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" "${A[@]}" \
  --extra-packages $(IFS=:; echo "${P[*]}") -I /usr/share/android-framework-res/framework-res.apk \
  -J $t/generated-sources/r -F $t/resources.ap_
mkdir -p $t/classes/com/android/tools
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$PWD/$t/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > $t/classes/com/android/tools/test_config.properties
