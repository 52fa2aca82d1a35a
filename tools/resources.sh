#!/usr/bin/env bash
# Unzips the AARs that Maven copied to target/aars, puts their classes on the class path (target/classes),
# makes their resources readable by Debian's aapt 10, then compiles the app's and their resources into
# R.java (target/generated-sources/r) and target/resources.ap_, and tells Robolectric where they are.
set -euo pipefail
FRAMEWORK=${1:-/usr/share/android-framework-res/framework-res.apk}
cd "$(dirname "$0")/.."
T=$PWD/target
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
RES=(-S src/main/res)
PKGS=(cn.valnetia.mcm.sdk cn.valnetia.baselibrary cn.valnetia.customlibrary me.zensatra.camera cn.valnetia.electronic.app com.umeng.message.lib org.android.agoo.huawei com.shockwave.pdfium)
for f in "$T"/aars/*.aar; do
  [ -e "$f" ] || continue
  name=$(basename "$f" .aar)
  d="$T/aar/$name"
  mkdir -p "$d"
  unzip -qo "$f" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/classes"
  for j in "$d"/libs/*.jar; do [ -e "$j" ] && unzip -qo "$j" -d "$T/classes"; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    rm -rf "$d"/res/*-v3?
    find "$d/res" -name '*.xml' -path '*/values*' -print0 | xargs -0 -r sed -i -E \
      -e 's#<id name="([^"]*)"[^/]*/>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr name="android:[^"]*")[^>]*format="[^"]*"#\1#g' \
      -e 's#<attr format="[^"]*" (name="android:)#<attr \1#g' \
      -e 's#<dimen name="([^"]*)">(-?[0-9.]+%)</dimen>#<item type="dimen" format="fraction" name="\1">\2</item>#g'
    ids=$(grep -rhoE '@\+id/[A-Za-z0-9_.]+' "$d/res" | sed 's#@+id/##' | sort -u || true)
    if [ -n "$ids" ]; then
      mkdir -p "$d/res/values"
      { echo '<?xml version="1.0" encoding="utf-8"?><resources>'
        for i in $ids; do echo "<item type=\"id\" name=\"$i\"/>"; done
        echo '</resources>'; } > "$d/res/values/aar_ids.xml"
    fi
    RES+=(-S "$d/res")
    pkg=$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    PKGS+=("$pkg")
  fi
done
# The pull-to-refresh AARs were built against the support library: point their classes at androidx.
java -cp "$(ls "$T"/tools/asm*.jar | tr '\n' ':')" tools/Jetify.java "$T/classes/com/scwang"
ASSETS=()
[ -d src/main/assets ] && ASSETS=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
  "${RES[@]}" "${ASSETS[@]}" --extra-packages "$(IFS=:; echo "${PKGS[*]}")" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=cn.valnetia.electronic.app.personal
PROPS
