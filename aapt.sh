#!/bin/sh
# Unpacks the AARs that Maven copied into target/deps, puts their classes on the class path
# (target/classes), links all resources with Debian's aapt v1 and writes the R classes and
# Robolectric's test_config.properties.
set -e
t=target
rm -rf $t/aar $t/gen && mkdir -p $t/aar $t/gen $t/classes $t/test-classes/com/android/tools
for a in $t/deps/*.aar; do n=$(basename $a .aar); mkdir -p $t/aar/$n; unzip -q -o $a -d $t/aar/$n; done
S=""; P="unnamed:com.yalantis.ucrop"
for d in $t/aar/*; do
  [ -f $d/classes.jar ] && unzip -q -o $d/classes.jar -d $t/classes -x 'META-INF/*' 2>/dev/null || true
  for j in $d/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d $t/classes -x 'META-INF/*' 2>/dev/null || true; done
  if [ -d $d/res ]; then
    # aapt v1 patches: <id name=".."/> items, android: attrs redeclared with a format,
    # and forward @id references in two material layouts.
    sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' $d/res/values/*.xml 2>/dev/null || true
    sed -i -E 's/<attr format="[a-z|]+" name="(android:[A-Za-z]+)"/<attr name="\1"/g' $d/res/values/*.xml 2>/dev/null || true
    for l in material_clock_period_toggle material_timepicker_dialog; do
      for f in $d/res/layout*/$l.xml; do [ -f "$f" ] && sed -i 's#"@id/#"@+id/#g' "$f"; done
    done
    S="$S -S $d/res"
  fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)
  [ -n "$p" ] && P="$P:$p"
done
python3 jetify.py $t/classes/com/scwang
aapt package -f -m --auto-add-overlay -J $t/gen -M src/main/AndroidManifest.xml -S src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk -F $t/resources.ap_ --extra-packages $P
cat > $t/test-classes/com/android/tools/test_config.properties <<EOT
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.norvilio.music
EOT
