#!/bin/bash
# Run by Maven (exec-maven-plugin, phase generate-sources) after dependency:copy-dependencies has
# copied every AAR of the build (includeTypes=aar) to target/aars/. Usage: android-res.sh BASEDIR TARGET APP_PACKAGE
#  1. unpacks each AAR to target/aars/<name>/ (with three aapt1 fix-ups of its res/)
#  2. unzips each AAR's classes.jar (+ libs/*.jar) into target/classes, which is on javac's and surefire's class path
#  3. merges the library manifests into target/AndroidManifest.xml (ManifestMerge.java)
#  4. aapt: app res + every AAR's res -> R.java for the app and each library package, and target/resources.apk
#  5. writes com/android/tools/test_config.properties, which Robolectric reads from the test class path
set -euo pipefail
BASE=$1; T=$2; PKG=$3
FW=/usr/share/android-framework-res/framework-res.apk
A="$T/aars"
LIST=$(cd "$A" && ls *.aar | sort)
if [ "$LIST" != "$(cat "$A/.unpacked" 2>/dev/null)" ]; then   # AAR set changed (or first run): start over
  rm -rf "$T/classes" "$T/resources.apk"
  mkdir -p "$T/classes"
  for a in "$A"/*.aar; do
    d="${a%.aar}"; rm -rf "$d"; unzip -qo "$a" -d "$d"
    # aapt1 fix-ups for resources written for aapt2:
    #  <attr format=".." name="android:x"/> in a declare-styleable reads as a redefinition -> drop the format;
    #  <id name="x"/> is unknown -> <item type="id" name="x"/>;  forward "@id/x" in layouts -> "@+id/x"
    if [ -d "$d/res" ]; then
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' \
        -e 's/<id name="([^"]*)"\/>/<item type="id" name="\1"\/>/g' {} +
      find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's/"@id\//"@+id\//g' {} +
    fi
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$T/classes"; fi
    done
  done
  echo "$LIST" > "$A/.unpacked"
fi

RES=(-S "$BASE/src/main/res"); PKGS=(); LIBMF=()
for a in "$A"/*.aar; do
  d="${a%.aar}"
  if [ -d "$d/res" ]; then RES+=(-S "$d/res"); fi
  LIBMF+=("$d/AndroidManifest.xml")
  # a library with resources (non-empty R.txt) needs its own R class
  if [ -s "$d/R.txt" ]; then PKGS+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"); fi
done

# skip aapt when nothing changed since the last resources.apk (keeps R.java untouched: no recompilation)
if [ -f "$T/resources.apk" ] && [ -z "$(find "$BASE/src/main/res" "$BASE/src/main/AndroidManifest.xml" "$A/.unpacked" -newer "$T/resources.apk" | head -1)" ]; then
  exit 0
fi
java "$BASE/tools/ManifestMerge.java" "$T/AndroidManifest.xml" "$BASE/src/main/AndroidManifest.xml" "${LIBMF[@]}"
rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r" "$T/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -I "$FW" -M "$T/AndroidManifest.xml" "${RES[@]}" \
  -J "$T/generated-sources/r" --custom-package "$PKG" --extra-packages "$(IFS=:; echo "${PKGS[*]}")" \
  -F "$T/resources.apk"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$T/AndroidManifest.xml
android_resource_apk=$T/resources.apk
android_custom_package=$PKG
PROPS
