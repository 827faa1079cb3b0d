#!/usr/bin/env bash
# Prepares Android bits that Maven cannot do by itself:
#  - puts classes.jar (+ libs/*.jar) of each unpacked AAR on the classpath (target/classes, or
#    target/test-classes for test-only AARs)
#  - runs aapt (v1) over app res + AAR res -> R.java for app + every AAR package, resources apk
#  - writes com/android/tools/test_config.properties for Robolectric
#  - copies src/main/java to target/src-main, less the paths in $5 (not compiled yet)
set -euo pipefail
BASE=$1; TARGET=$2; APP_PKG=$3; EXTRA_PKGS=${4:-}; EXCLUDES=${5:-}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AARS=$TARGET/aars
CLASSES=$TARGET/classes; TEST_CLASSES=$TARGET/test-classes
GEN=$TARGET/generated-sources/r
mkdir -p "$CLASSES" "$TEST_CLASSES" "$GEN"

unpack_jars() { # $1 = exploded aar dir, $2 = dest classes dir
  local j
  for j in "$1"/classes.jar "$1"/libs/*.jar; do
    [ -f "$j" ] || continue
    unzip -qo "$j" -d "$2"
  done
  # a stray module-info.class would make javac/surefire think the project is modular
  rm -rf "$2/module-info.class" "$2/META-INF/versions"
}

explode() { # target/aars/<scope>/x.aar -> target/aars/<scope>-x/x/ (re-extract only when newer)
  local a d
  for a in "$AARS/$1"/*.aar; do
    [ -f "$a" ] || continue
    d="$AARS/$1-x/$(basename "$a" .aar)"
    if [ ! -d "$d" ] || [ "$a" -nt "$d" ]; then rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"; fi
  done
}
explode main; explode test

RES_ARGS=(); PKGS="$EXTRA_PKGS"
for d in "$AARS"/main-x/*/; do
  d=${d%/}
  unpack_jars "$d" "$CLASSES"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt v1 does not know the <id name="x"/> shorthand that newer AARs use
    [ -f "$d/res/values/values.xml" ] && sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' "$d/res/values/values.xml"
    RES_ARGS+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    PKGS="${PKGS:+$PKGS:}$p"
  fi
done
for d in "$AARS"/test-x/*/; do
  d=${d%/}
  [ -d "$AARS/main-x/$(basename "$d")" ] || unpack_jars "$d" "$TEST_CLASSES"
done

ASSETS=()
[ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")
rm -rf "$GEN"; mkdir -p "$GEN"
aapt package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK_RES" \
  -S "$BASE/src/main/res" "${RES_ARGS[@]}" \
  "${ASSETS[@]}" \
  --custom-package "$APP_PKG" --extra-packages "$PKGS" \
  -J "$GEN" -F "$TARGET/resources.ap_"

mkdir -p "$TEST_CLASSES/com/android/tools"
cat > "$TEST_CLASSES/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_merged_assets=$BASE/src/main/assets
android_resource_apk=$TARGET/resources.ap_
android_custom_package=$APP_PKG
PROPS

rm -rf "$TARGET/src-main"; cp -r "$BASE/src/main/java" "$TARGET/src-main"
for x in $EXCLUDES; do rm -rf "${TARGET:?}/src-main/$x"; done
