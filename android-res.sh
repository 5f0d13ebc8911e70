#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources, after maven-dependency-plugin
# copied every AAR (transitive too) into target/aars/<scope>/.
#  1. puts each AAR's classes.jar (+ libs/*.jar) on the class path by unzipping it
#     into target/classes (main AARs) or target/test-classes (test-scope AARs);
#  2. runs Debian's aapt once over app res + every AAR's res: R.java for the app
#     and for every library package (--extra-packages), plus a resource apk
#     (resources.arsc + compiled xml + assets) for Robolectric;
#  3. writes com/android/tools/test_config.properties for Robolectric's
#     binary-resources mode.
# usage: android-res.sh <project.basedir> <project.build.directory> <app package>
set -euo pipefail
BASE=$1; OUT=$2; PKG=$3
AAPT=${AAPT:-aapt}
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v "$AAPT" >/dev/null && [ -f "$FW" ] || {
  echo "android-res.sh: need aapt and $FW (apt-get install -y aapt android-framework-res)" >&2; exit 1; }

GEN=$OUT/generated-sources/aapt
APK=$OUT/robolectric/resources.ap_
rm -rf "$GEN"; mkdir -p "$GEN" "$OUT/robolectric" "$OUT/classes" "$OUT/test-classes/com/android/tools"

unjar() { unzip -qo "$1" -d "$2"; }   # keep META-INF (*.kotlin_module matters to kotlinc)

res_args=(-S "$BASE/src/main/res")
asset_args=(); [ -d "$BASE/src/main/assets" ] && asset_args+=(-A "$BASE/src/main/assets")
pkgs=()
rm -rf "$OUT/aars-x"
for aar in "$OUT"/aars/*/*.aar; do
  [ -f "$aar" ] || continue
  scope=$(basename "$(dirname "$aar")")           # compile|runtime|provided|system|test
  d=$OUT/aars-x/$scope/$(basename "$aar" .aar)
  mkdir -p "$d" && unzip -qo "$aar" -d "$d"
  dest=$OUT/classes; [ "$scope" = test ] && dest=$OUT/test-classes
  [ -f "$d/classes.jar" ] && unjar "$d/classes.jar" "$dest"
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unjar "$j" "$dest"; done
  [ "$scope" = test ] && continue                 # test AARs: classes only
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt(1) compat, in the AAR copies only: (a) a styleable entry that re-declares a framework
    # attr with a format (<attr format="dimension" name="android:translationZ"/>) is "already
    # defined" to aapt1; (b) aapt2's short <id name="x"/> is <item type="id" name="x"/> to aapt1;
    # (d) androidx.core >= 1.7 styles android:lStar (API 31), unknown to the API-29 framework-res:
    # a local attr android_lStar keeps the R field name ColorStateListItem_android_lStar that core reads
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="\1"/g' \
      -e 's/<attr name="(android:[^"]*)" format="[^"]*"/<attr name="\1"/g' \
      -e 's#<id name="([^"]*)" */>#<item type="id" name="\1"/>#g' \
      -e 's#<attr name="android:lStar" */>#<attr name="android_lStar" format="float"/>#g' {} +
    # (c) aapt1 rejects a forward @id/x to an @+id/x further down a layout: pre-declare them
    mkdir -p "$d/res/values"
    { echo '<resources>'
      grep -rhoE '@\+id/[A-Za-z0-9_]+' "$d/res" | sort -u | sed -E 's#@\+id/(.*)#<item type="id" name="\1"/>#'
      echo '</resources>'; } > "$d/res/values/aapt1_ids.xml" 2>/dev/null || true
    res_args+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
  [ -d "$d/assets" ] && asset_args+=(-A "$d/assets")
done
# the live-view module's classes import tw.com.quarotor.module.liveview.R: it shares the app's res
pkgs+=(tw.com.quarotor.module.liveview)
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -vx "$PKG" | paste -sd: -)

# -S order = precedence (first wins): app res, then libraries.
"$AAPT" package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" -I "$FW" \
  "${res_args[@]}" "${asset_args[@]}" \
  ${extra:+--extra-packages "$extra"} \
  -J "$GEN" -F "$APK"

# Robolectric 4.18.1 (DefaultManifestFactory) reads only android_merged_manifest,
# android_resource_apk and android_custom_package; the two others are what AGP writes, ignored.
cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_merged_resources=$BASE/src/main/res
android_merged_assets=$BASE/src/main/assets
android_resource_apk=$APK
android_custom_package=$PKG
PROPS
echo "android-res.sh: R for $PKG + $(echo "${pkgs[@]}" | wc -w) library packages; $APK"
