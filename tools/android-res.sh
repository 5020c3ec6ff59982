#!/bin/sh
# Build step (generate-sources): unpacks the AndroidX AARs that Maven copied into $1/aars,
# puts their classes on the class path and makes R with Debian's aapt; writes Robolectric's test_config.
set -e
out=$1; ex=$out/aar-x
mkdir -p "$ex" "$out/classes" "$out/generated-sources/r" "$out/test-classes/com/android/tools"
res=""; pkgs=""
for a in "$out"/aars/*.aar; do
  d=$ex/$(basename "$a" .aar)
  rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$out/classes" -x 'META-INF/*'
  if [ -n "$(ls "$d/res" 2>/dev/null)" ]; then
    res="$res -S $d/res"
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J "$out/generated-sources/r" \
  --extra-packages "${pkgs#:}" -F "$out/resources.ap_"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_resources=$PWD/src/main/res
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$out/resources.ap_
android_custom_package=com.quasafen.heartffrapp
P
