#!/usr/bin/env bash
# Makes R (cn.fox.foxapp.R and each library's R) and the resource package with Debian's aapt,
# puts the AARs' classes on the class path and writes Robolectric's test_config.properties.
# Args: basedir target app.package aapt framework-res.apk
set -euo pipefail
base=$1; target=$2; pkg=$3; aapt=$4; fw=$5
aars=$target/aars
mkdir -p "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"

# the manifest under the chosen application package
sed "s/package=\"cn.fox.foxapp\"/package=\"$pkg\"/" "$base/src/main/AndroidManifest.xml" > "$target/AndroidManifest.xml"

# unzip each AAR once
for kind in aar test-aar; do
  for f in "$target/$kind-files"/*.aar; do
    [ -f "$f" ] || continue
    n=$(basename "$f" .aar); o="$target/${kind}s/$n"
    [ -d "$o" ] || { mkdir -p "$o"; unzip -qo "$f" -d "$o"; }
  done
done

res_args=(-S "$base/src/main/res")
extra=()
for d in "$aars"/*/; do
  d=${d%/}
  if [ -f "$d/classes.jar" ] && [ ! -f "$d/.classes-done" ]; then
    (cd "$target/classes" && unzip -qo "$d/classes.jar" -x 'META-INF/*') && touch "$d/.classes-done"
  fi
  if [ -f "$d/res/values/values.xml" ]; then
    # aapt 1 reads <item type="id"> only
    sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' "$d/res/values/values.xml"
  fi
  if [ -d "$d/res" ]; then res_args+=(-S "$d/res"); fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && extra+=("$p")
done
extras=$(IFS=:; echo "${extra[*]}")

"$aapt" package -f -m --auto-add-overlay -M "$target/AndroidManifest.xml" "${res_args[@]}" \
  -A "$base/src/main/assets" -I "$fw" -J "$target/generated-sources/r" -F "$target/app.ap_" \
  --custom-package cn.fox.foxapp --extra-packages "$extras"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOP
android_merged_manifest=$target/AndroidManifest.xml
android_resource_apk=$target/app.ap_
android_custom_package=cn.fox.foxapp
android_merged_assets=$base/src/main/assets
EOP
