#!/bin/sh
# Unpacks the AARs that Maven copied to <build dir>/aar-files, puts their classes on the class path
# (main ones into classes/, test ones into test-classes/), runs Debian's aapt to
# make R and the resource package, and writes Robolectric's test_config.properties.
set -e
base=$(cd "$(dirname "$0")/.." && pwd)
t="${1:-$base/target}"
res_args=""
packages=""
for f in "$t"/aar-files/*.aar; do
  n=$(basename "$f" .aar)
  d="$t/aar/$n"
  rm -rf "$d" && mkdir -p "$d"
  (cd "$d" && jar xf "$f")
  case "$n" in
    monitor|espresso-idling-resource) out="$t/test-classes" ;;
    *) out="$t/classes" ;;
  esac
  mkdir -p "$out"
  [ -f "$d/classes.jar" ] && (cd "$out" && jar xf "$d/classes.jar" && rm -rf META-INF)
  if [ -d "$d/res" ] && [ "$out" = "$t/classes" ]; then
    # Debian's aapt knows <item type="id"> but not the shorter <id> tag
    find "$d/res" -path '*/values*/*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    res_args="$res_args -S $d/res"
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    packages="$packages${packages:+:}$p"
  fi
done
mkdir -p "$t/generated-sources/r" "$base/src/main/assets"
aapt package -f -m --auto-add-overlay -J "$t/generated-sources/r" -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" $res_args -A "$base/src/main/assets" --extra-packages "$packages" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$t/resources.ap_"
mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_merged_assets=$base/src/main/assets
android_custom_package=kpw.ebook.lookup
PROPS
