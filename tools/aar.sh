#!/usr/bin/env bash
# Unpacks the AARs Maven resolved (their classes into target/classes, or target/test-classes for
# AARs of test scope) and runs aapt once over the app's resources and theirs, which generates R.
# Arguments: the class path files written by dependency:build-classpath (main, then all).
set -euo pipefail
main_list=$1; all_list=$2
out=target/aars; mkdir -p "$out" target/classes target/test-classes target/generated-sources/r
res_args=(); pkgs=()
jars() { # $1: unpacked AAR, $2: classes folder; unzip says 11 for a jar with nothing outside META-INF
  local j; for j in "$1/classes.jar" "$1"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -x 'META-INF/*' -d "$2" || [ $? = 11 ]; fi
  done
}
unpack() { # $1: aar file, $2: classes folder
  local aar=$1 dest="$out/$(echo "$1" | sed 's|.*/repository/||; s|\.aar$||')"
  if [ ! -d "$dest" ]; then mkdir -p "$dest"; unzip -qo "$aar" -d "$dest"; fi
  jars "$dest" "$2"
  if [ -d "$dest/res" ] && [ -n "$(ls -A "$dest/res")" ]; then res_args+=(-S "$dest/res"); fi
  if [ -s "$dest/R.txt" ]; then pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dest/AndroidManifest.xml" | head -1)"); fi
}
tr ':' '\n' < "$main_list" | grep '\.aar$' | sort -u > target/aars-main.lst || true
tr ':' '\n' < "$all_list" | grep '\.aar$' | sort -u > target/aars-all.lst || true
while read -r a; do unpack "$a" target/classes; done < target/aars-main.lst
comm -13 target/aars-main.lst target/aars-all.lst | while read -r a; do
  d="$out/$(echo "$a" | sed 's|.*/repository/||; s|\.aar$||')"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
  jars "$d" target/test-classes
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r --extra-packages "$extra" -F target/resources.ap_
