#!/usr/bin/env bash
# Puts the classes of every AAR on the class path (target/classes, or target/test-classes for the
# test-only ones) and links the app's resources with the AARs' ones into target/resources.ap_,
# generating R for the app and for each AAR package that has resources.
set -euo pipefail
cd "$(dirname "$0")/../.."
t=target
rm -rf $t/aar-x $t/generated-sources/r && mkdir -p $t/aar-x $t/classes $t/test-classes $t/generated-sources/r
res=() packages=()
for aar in $t/aar/test/*.aar; do
  name=$(basename "$aar" .aar)
  x=$t/aar-x/$name
  unzip -q -o "$aar" -d "$x"
  dest=$t/test-classes
  [ -f $t/aar/main/$name.aar ] && dest=$t/classes
  [ -f "$x/classes.jar" ] && unzip -q -o "$x/classes.jar" -d $dest -x 'META-INF/*' 2>/dev/null || true
  if [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ] && [ $dest = $t/classes ]; then
    # Debian's aapt knows ids only in their old form, <item type="id">.
    find "$x/res" -name '*.xml' -path '*values*' -exec sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' {} +
    res+=(-S "$x/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -J $t/generated-sources/r -F $t/resources.ap_
mkdir -p $t/test-classes/com/android/tools
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.talrilor.demo.digital\n' \
  "$PWD/$t/resources.ap_" "$PWD/src/main/AndroidManifest.xml" > $t/test-classes/com/android/tools/test_config.properties
