#!/usr/bin/env bash
# Build step run by Maven in `initialize`: unpacks the AARs that the pom copies into
# target/aars (main) and target/test-aars (tests), puts their classes on the class path,
# runs Debian's aapt over the app's and the AARs' resources to make R and the resource
# package, and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
APP_PKG=com.xyz.wowokaihei
EXTRA=elvemex:im.zego.lyricview:com.xyz.sollavo:com.svglibrary:com.xiaomi:com.xyz.business:tech.sud.mgp

mkdir -p $T/classes $T/test-classes $T/aar $T/generated-sources/r
unpack() { # aar dir, classes destination
  local aar=$1 dest=$2 d
  d=$T/aar/$(basename "$aar" .aar)
  if [ ! -d "$d" ]; then
    mkdir -p "$d" && unzip -q -o "$aar" -d "$d"
    if [ -d "$d/res" ]; then
      # Debian's aapt 1 reads neither <id name=".."/> nor the API 31 attribute android:lStar.
      grep -rlE '<id name=|lStar' "$d/res" | while read -r f; do
        sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g; /android:lStar/d' "$f"
      done || true
    fi
  fi
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$dest"
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$dest"; done
  return 0
}
RES_ARGS=()
for aar in $T/aars/*.aar; do
  [ -f "$aar" ] || continue
  unpack "$aar" $T/classes
  d=$T/aar/$(basename "$aar" .aar)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES_ARGS+=(-S "$d/res"); fi
  p=$(grep -oE 'package="[^"]+"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$p" ] && EXTRA="$EXTRA:$p"
done
for aar in $T/test-aars/*.aar; do [ -f "$aar" ] && unpack "$aar" $T/test-classes; done
rm -rf $T/classes/META-INF $T/test-classes/META-INF

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${RES_ARGS[@]}" -A src/main/assets \
  -I $FRAMEWORK --extra-packages "$EXTRA" \
  -J $T/generated-sources/r -F $T/resources.ap_

mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=$APP_PKG
PROPS
