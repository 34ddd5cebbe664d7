#!/bin/bash
# Unpacks the AARs that Maven resolved, puts their classes on the class path (by unzipping
# classes.jar and libs/*.jar into target/classes), runs Debian's aapt (v1) to make R.java for
# the app and every library package with resources plus a resources .apk, and writes
# Robolectric's com/android/tools/test_config.properties.
# An AAR whose classes still use the old support library (android.support.*) is first rewritten
# to androidx with jetifier (src/build/Jetify.java, class path of jetifier-processor in arg 3).
# usage: android-res.sh <basedir> <app package> <jetifier class path>   (run by maven-antrun-plugin)
set -euo pipefail
B=$1; PKG=$2; JCP=${3:-}; T=$B/target
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FW" ] || { echo "$FW missing: apt-get install android-framework-res" >&2; exit 1; }

rm -rf "$T/aars" "$T/jetified" "$T/generated-sources/r" "$T/merged-assets"
mkdir -p "$T/aars" "$T/jetified" "$T/classes" "$T/generated-sources/r" "$T/merged-assets" "$T/test-classes/com/android/tools"

RES=(); PKGS=()
[ -d "$B/src/main/res" ] && RES+=(-S "$B/src/main/res")
[ -d "$B/src/main/assets" ] && cp -r "$B/src/main/assets/." "$T/merged-assets/"
# target/aars.txt: the AAR files in Maven's resolution order (dependency:build-classpath)
IFS=: read -ra AARS <<< "$(tr -d '\n' < "$T/aars.txt")"
# AARs still on the old support library (and not androidx themselves) are jetified first, in one run
JET=()
for i in "${!AARS[@]}"; do
  a=${AARS[$i]}; [ -n "$a" ] || continue
  unzip -p "$a" classes.jar > "$T/jetified/classes.jar" 2>/dev/null || true
  [ -s "$T/jetified/classes.jar" ] || continue
  if ! unzip -Z1 "$T/jetified/classes.jar" | grep -c '^androidx/' >/dev/null \
     && unzip -p "$T/jetified/classes.jar" | grep -ac 'android/support/' >/dev/null; then
    JET+=("$a" "$T/jetified/$(basename "$a")"); AARS[$i]=$T/jetified/$(basename "$a")
  fi
done
rm -f "$T/jetified/classes.jar"
if [ ${#JET[@]} -gt 0 ]; then
  java -cp "$JCP" "$B/src/build/Jetify.java" "${JET[@]}"
  echo "jetified: $(cd "$T/jetified" && ls | paste -sd' ')"
fi
for a in "${AARS[@]}"; do
  [ -n "$a" ] || continue
  d=$T/aars/$(basename "$a" .aar)
  mkdir -p "$d"; unzip -q -o "$a" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qq -o "$j" -x 'META-INF/*' module-info.class -d "$T/classes" >/dev/null || [ $? = 11 ]; fi
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt2-only syntax that aapt v1 rejects: <id name=".."/> and a format on an android: attr
    find "$d/res" -path '*/values*' -name '*.xml' -exec perl -pi -e \
      's/<id name=/<item type="id" name=/g; s/(<attr\b[^>]*?)\s+format="[^"]*"([^>]*?name="android:)/$1$2/g; s/(<attr\b[^>]*?name="android:[^"]*")\s+format="[^"]*"/$1/g' {} +
    RES+=(-S "$d/res")
    p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$p" ] && [ "$p" != "$PKG" ] && PKGS+=("$p")
  fi
  [ -d "$d/assets" ] && cp -rn "$d/assets/." "$T/merged-assets/"
done
if [ ! -f "$B/src/main/AndroidManifest.xml" ]; then
  echo "android-res: no src/main/AndroidManifest.xml: AAR classes unpacked, aapt skipped"; exit 0
fi
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd:)

aapt package -f -m --auto-add-overlay \
  -M "$B/src/main/AndroidManifest.xml" -I "$FW" "${RES[@]}" -A "$T/merged-assets" \
  -J "$T/generated-sources/r" --custom-package "$PKG" --extra-packages "$EXTRA" \
  -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$PKG
PROPS
echo "android-res: ${#AARS[@]} AARs, $(( ${#RES[@]} / 2 )) res dirs, R for $PKG:$EXTRA"
