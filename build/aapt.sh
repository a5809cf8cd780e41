#!/usr/bin/env bash
# Writes the R classes (the app's, each AAR's, and the other packages the code reads) and the
# resource APK that Robolectric loads, with Debian's aapt. Called by pom.xml in generate-sources.
# It also puts the classes of each unpacked AAR in target/classes, where javac and the tests find them.
# usage: aapt.sh <aar-dir> <generated-source-dir> <target-dir>
set -euo pipefail
aars=$(realpath "$1") gen=$(realpath -m "$2") target=$(realpath -m "$3")
res="$target/aar-res"
rm -rf "$res" "$gen" && mkdir -p "$res" "$gen"
args=() pkgs=(com.mob.guard com.facebook butterknife)
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar) dir="$aars/$(basename "$aar" .aar)"
  [ -d "$dir" ] || (mkdir -p "$dir" && cd "$dir" && jar xf "$aar")
  # each AAR's classes go to the output folder, which is on the compile and test class paths
  [ -f "$dir/classes.jar" ] && (mkdir -p "$target/classes" && cd "$target/classes" && jar xf "$dir/classes.jar" && rm -rf META-INF)
  [ -f "$dir/AndroidManifest.xml" ] || continue
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  [ -d "$dir/res" ] || continue
  cp -r "$dir/res" "$res/$name"
  # aapt 1 reads <item type="id"> but not the <id> tag of newer AARs
  find "$res/$name" -path '*/values*' -name '*.xml' -exec sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' {} +
  args+=(-S "$res/$name")
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -vx com.yinlang.app | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" -F "$target/app.ap_" --extra-packages "$extra"
