#!/usr/bin/env bash
# Unpacks the AARs that Maven lists (classes onto the class path, res to aapt), links the app's
# resources with Debian's aapt into target/resources.ap_ (ids pinned to the kept R.java), writes the
# libraries' R classes and Robolectric's test_config.properties. Called by Maven (generate-sources).
set -euo pipefail
FRAMEWORK=$1
ROOT=$(pwd)
T=$2
mkdir -p "$T/aar" "$T/classes" "$T/aar-test-classes" "$T/generated-sources/r" "$T/generated-test-resources/com/android/tools" "$T/aapt-r"

unpack() {  # AAR-list class-dir
  for aar in $(tr ':' '\n' < "$1" | grep '\.aar$'); do
    dir=$T/aar/$(basename "$aar" .aar)
    if [ ! -d "$dir" ]; then
      unzip -q -o "$aar" -d "$dir"
      rm -rf "$dir"/res/*-v31
    fi
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$2"
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d "$2"; done
    echo "$dir"
  done
}
LIBS=$(unpack "$T/aars.txt" "$T/classes")
TEST_ONLY=$(grep -v -x -F -f <(tr ':' '\n' < "$T/aars.txt") <(tr ':' '\n' < "$T/aars-test.txt") | tr '\n' ':' || true)
echo "$TEST_ONLY" > "$T/aars-test-only.txt"
unpack "$T/aars-test-only.txt" "$T/aar-test-classes" > /dev/null

RES=("$ROOT/src/main/res")
for dir in $LIBS; do [ -d "$dir/res" ] && RES+=("$dir/res"); done
python3 "$ROOT/build/resources.py" public "$ROOT/src/main/java/com/elnetia/azkar/R.java" "$T/res-public" "${RES[@]}"

rm -rf "$T/assets" && mkdir -p "$T/assets"
[ -d "$ROOT/src/main/assets" ] && cp -r "$ROOT/src/main/assets/." "$T/assets/"
# One page template serves both orientations (the page is told its orientation through @@orientation@@)
cp "$T/assets/quran_page.html" "$T/assets/quran_page_land.html"
bash "$ROOT/build/quran-data.sh" "$T/generated-assets"
cp -r "$T/generated-assets/." "$T/assets/"

ARGS=()
for r in "${RES[@]}"; do ARGS+=(-S "$r"); done
aapt package -f --auto-add-overlay --no-version-vectors -M "$ROOT/src/main/AndroidManifest.xml" -I "$FRAMEWORK" \
  -S "$T/res-public" "${ARGS[@]}" -A "$T/assets" -F "$T/resources.ap_" -J "$T/aapt-r" --output-text-symbols "$T"
python3 "$ROOT/build/resources.py" rclass "$T/R.txt" "$T/generated-sources/r" $LIBS

cat > "$T/generated-test-resources/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_custom_package=com.elnetia.azkar
PROPS
