#!/usr/bin/env bash
# Puts the AARs' classes.jar on the class paths (Maven does not) and makes R with Debian's aapt:
# for the manifest's package, the two programs' packages and each AAR that has resources.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/aar-res" "$target/generated-sources/r"
res=(-S "$base/src/main/res")
packages=anm.test:com.landevel.mobile.xycq
for aar in "$target"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dest="$target/classes"
  case "$name" in monitor-*) dest="$target/test-classes" ;; esac
  if [ ! -e "$target/aar-res/$name.done" ]; then
    unzip -p "$aar" classes.jar > "$target/aar-res/$name.jar"
    unzip -qo "$target/aar-res/$name.jar" -d "$dest" -x 'META-INF/*' 2> /dev/null || true
    if unzip -Z1 "$aar" | grep '^res/.*[^/]$' > /dev/null; then
      unzip -qo "$aar" 'res/*' AndroidManifest.xml -d "$target/aar-res/$name"
      # Debian's framework-res is older than these AARs: drop the attributes it does not know
      for f in $(grep -rl 'android:lStar' "$target/aar-res/$name/res" || true); do sed -i '/android:lStar/d' "$f"; done
    fi
    touch "$target/aar-res/$name.done"
  fi
  if [ -d "$target/aar-res/$name/res" ]; then
    res+=(-S "$target/aar-res/$name/res")
    packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$target/aar-res/$name/AndroidManifest.xml" | head -1)"
  fi
done
assets=()
if [ -d "$base/src/main/assets" ]; then assets=(-A "$base/src/main/assets"); fi
aapt package -f -m --auto-add-overlay -J "$target/generated-sources/r" \
  -M "$base/src/main/AndroidManifest.xml" "${res[@]}" ${assets[@]+"${assets[@]}"} \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$packages" -F "$target/resources.ap_"
package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$base/src/main/AndroidManifest.xml" | head -1)
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=$package
PROPS
