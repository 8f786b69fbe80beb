#!/usr/bin/env bash
# Generates R for the app and its Android libraries with Debian's aapt, and the resource apk
# plus test_config.properties that Robolectric reads. Called by Maven (generate-sources) with
# the build directory; the libraries' AARs are already unpacked in <target>/aar.
set -euo pipefail
top=$(cd "$(dirname "$0")" && pwd)
target=$1
aars=$target/aar
gen=$target/generated-sources/r
framework=/usr/share/android-framework-res/framework-res.apk
# Packages whose R.java the first commit holds: generating them again would duplicate classes.
own="androidx.lifecycle.runtime androidx.lifecycle.viewmodel.savedstate androidx.lifecycle.ktx androidx.savedstate.ktx"
mkdir -p "$aars"
tr ':' '\n' < "$target/aars.txt" | while read -r aar; do
  name=$(basename "$(dirname "$(dirname "$aar")")")
  [ -d "$aars/$name" ] || unzip -q -o "$aar" -d "$aars/$name"
done
resargs=() pkgs=()
for dir in "$aars"/*/; do
  dir=${dir%/}
  # aapt v1 rejects a few newer forms in these libraries' res; mend the unpacked copies.
  if [ -d "$dir/res" ] && [ ! -e "$dir/.fixed" ]; then
    find "$dir/res" -name '*.xml' -exec sed -i -E \
      -e 's|<id name="([^"]+)"\s*/>|<item type="id" name="\1"/>|g' \
      -e 's|(<attr) format="[^"]*" (name="android:[^"]+")|\1 \2|g' \
      -e 's|(<attr name="android:[^"]+") format="[^"]*"|\1|g' {} +
    find "$dir/res" -path '*layout*' -name '*.xml' -exec sed -i -E 's|"@id/|"@+id/|g' {} +
    touch "$dir/.fixed"
  fi
  has_res=0
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then resargs+=(-S "$dir/res"); has_res=1; fi
  if [ $has_res = 1 ] || [ -s "$dir/R.txt" ]; then
    pkg=$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    case " $own " in *" $pkg "*) ;; *) pkgs+=("$pkg") ;; esac
  fi
done
mkdir -p "$gen"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$top/src/main/AndroidManifest.xml" -I "$framework" \
  -J "$gen" -F "$target/resources.ap_" -S "$top/src/main/res" "${resargs[@]}" --extra-packages "$extra"
conf=$target/test-classes/com/android/tools
mkdir -p "$conf"
cat > "$conf/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_custom_package=com.valvoto.cannon_auction
PROPS
