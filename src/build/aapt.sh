#!/usr/bin/env bash
# Unpacks the AARs that copy-dependencies put in target/aars, puts their classes on the class path
# (target/classes, test-scope ones in target/test-classes) and runs Debian's aapt to make R for the app
# and every library package, and the resource apk Robolectric loads.
set -euo pipefail
target="$1"; base="$(cd "$(dirname "$0")/../.." && pwd)"
aars="$target/aars"; rdir="$target/generated-sources/r"; apk="$target/resources.ap_"
mkdir -p "$target/classes" "$target/test-classes" "$rdir"
res_args=(); pkgs=()
for scope in main test; do
  dest="$target/classes"; [ "$scope" = test ] && dest="$target/test-classes"
  for aar in "$aars/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    # the test folder holds every AAR: only those that main lacks are test-scope ones
    [ "$scope" = test ] && [ -e "$aars/main/$(basename "$aar")" ] && continue
    dir="${aar%.aar}"
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"; fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -e "$jar" ] && { unzip -qo "$jar" -d "$dest" -x "META-INF/*" || [ $? -eq 11 ]; }
    done
    if [ "$scope" = main ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      res_args+=(-S "$dir/res")
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
  done
done
pkgs+=(android.support.v4 pl.polidea.treeview)
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  -A "$base/src/main/assets" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$rdir" --extra-packages "$extra" -F "$apk"
# aapt writes a Manifest class into every package: the first commit's com.selrator.mysiti.Manifest is the one copy.
find "$rdir" -name Manifest.java -delete
