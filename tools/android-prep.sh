#!/usr/bin/env bash
# Android "prep" for a plain-Maven build (run by exec-maven-plugin at generate-sources):
#  1. classes.jar (+ libs/*.jar) of every compile/runtime AAR  -> target/classes
#     classes.jar of every test-only AAR (androidx.test:monitor) -> target/test-classes
#  2. AAR res/ patched for aapt v1 (tools/fix-aar-res.py); aapt (v1): the app's R.java and
#     target/resources.ap_ (binary resources for Robolectric) in one invocation (same ids);
#     tools/gen-r.py: a small R for each extra module package and each AAR package
#  3. target/test-classes/com/android/tools/test_config.properties -> tells Robolectric where they are
set -euo pipefail
BASE=$1; TARGET=$2; EXTRA=${3:-}; ANDROID_ALL=${4:-}
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install -y android-framework-res" >&2; exit 1; }

python3 "$BASE/tools/build-sources.py" "$BASE" "$TARGET/build-src"

AAR=$TARGET/aar
mkdir -p "$TARGET/classes" "$TARGET/test-classes" "$TARGET/generated-sources/r" "$AAR/stamps"

unpack_jars() { # $1 = unpacked aar dir, $2 = destination classes dir
  local d=$1 dest=$2 stamp="$AAR/stamps/$(basename "$1").$(basename "$2")"
  [ -f "$stamp" ] && return 0
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$dest"
  done
  touch "$stamp"
}

# unzip each copied AAR once into aar/main/<name>/ or aar/all/<name>/
for kind in main all; do
  mkdir -p "$AAR/$kind"
  for f in "$AAR/$kind-files"/*.aar; do
    [ -f "$f" ] || continue
    n=$(basename "$f" .aar)
    [ -d "$AAR/$kind/$n" ] && continue
    unzip -qo "$f" 'classes.jar' 'libs/*' 'res/*' 'AndroidManifest.xml' 'R.txt' -d "$AAR/$kind/$n" 2>/dev/null || true
    mkdir -p "$AAR/$kind/$n"
    [ -d "$AAR/$kind/$n/res" ] && python3 "$BASE/tools/fix-aar-res.py" "$AAR/$kind/$n/res"
  done
done

pkgs=()
res_args=()
for d in "$AAR"/main/*/; do
  d=${d%/}
  unpack_jars "$d" "$TARGET/classes"
  # package of the AAR: its code references <package>.R, which AGP would generate at app build time
  if [ -f "$d/AndroidManifest.xml" ]; then
    p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    if [ -n "$p" ] && { [ -s "$d/R.txt" ] || [ -d "$d/res" ]; }; then pkgs+=("$p"); fi
  fi
  [ -d "$d/res" ] && res_args+=(-S "$d/res")
done
# ARouter 1.5.2 names the old support library: rewrite to AndroidX as jetifier would
python3 "$BASE/tools/jetify.py" "$TARGET/classes/com/alibaba/android/arouter"
for d in "$AAR"/all/*/; do
  d=${d%/}; n=$(basename "$d")
  [ -d "$AAR/main/$n" ] || unpack_jars "$d" "$TARGET/test-classes"
done

MANIFEST=$BASE/src/main/AndroidManifest.xml
APP_PKG=$(grep -o 'package="[^"]*"' "$MANIFEST" | head -1 | cut -d'"' -f2)
extra=$( { [ -n "$EXTRA" ] && echo "$EXTRA" | tr ':' '\n'; printf '%s\n' "${pkgs[@]}"; } | grep -v "^$APP_PKG\$" | sort -u | paste -sd: -)

assets=()
[ -d "$BASE/src/main/assets" ] && assets=(-A "$BASE/src/main/assets")

rm -rf "$TARGET/generated-sources/r"; mkdir -p "$TARGET/generated-sources/r"
# app res first: with several -S, the first one wins; the AAR dirs come in as overlays
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" -I "$FRAMEWORK" \
  -S "$BASE/src/main/res" "${res_args[@]}" "${assets[@]}" \
  -J "$TARGET/generated-sources/r" \
  -F "$TARGET/resources.ap_"
python3 "$BASE/tools/restore-attrs.py" "$TARGET/generated-sources/r/${APP_PKG//.//}/R.java" "$ANDROID_ALL" "$AAR"/main/*/dropped-attrs.txt
# R for the other packages: tiny subclasses of the app's R (ANDROID_R_MODE=full: aapt --extra-packages copies)
if [ "${ANDROID_R_MODE:-small}" = full ]; then
  aapt package -f -m --auto-add-overlay --no-version-vectors -M "$MANIFEST" -I "$FRAMEWORK" \
    -S "$BASE/src/main/res" "${res_args[@]}" -J "$TARGET/generated-sources/r" --extra-packages "$extra"
else
  python3 "$BASE/tools/gen-r.py" "$TARGET/generated-sources/r" "$APP_PKG" "$extra"
fi

mkdir -p "$TARGET/test-classes/com/android/tools"
cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$TARGET/resources.ap_
android_custom_package=$APP_PKG
PROPS
echo "android-prep: $(ls "$AAR"/main | wc -l) main AARs, R for $APP_PKG + $(echo "$extra" | tr ':' '\n' | wc -l) packages"
