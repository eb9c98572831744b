#!/usr/bin/env bash
# Build step run by pom.xml in generate-sources: unpacks the AARs that maven-dependency-plugin copied
# into target/aars, puts their classes on the class path, makes R with Debian's aapt for the app and
# every library package, and copies src/main/java less the files that do not compile yet
# (the pom's excluded.sources, passed as $1) into target/main-src.
set -euo pipefail
excluded="${1:-}"
t="${BUILD_DIR:-target}"
mkdir -p $t/aar $t/classes $t/test-classes $t/generated-sources/r
unpack() { # $1: folder of AARs, $2: classes folder
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    d=$t/aar/$(basename "$aar" .aar)
    if [ ! -d "$d" ] || [ "$aar" -nt "$d" ]; then
      rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
      for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -e "$jar" ] && { unzip -q -o "$jar" -d "$2" -x 'META-INF/*' || [ $? -eq 11 ]; }
      done
      touch "$d"
    fi
  done
}
unpack $t/aars/main $t/classes
unpack $t/aars/test $t/test-classes

res_args=(); packages=()
for aar in $t/aars/main/*.aar; do
  d=$t/aar/$(basename "$aar" .aar)
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages+=("$pkg")
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res_args+=(-S "$d/res")
done
extra=$(printf '%s\n' "${packages[@]}" ${OWN_R_PACKAGES//:/ } | sort -u | grep -vx "$APP_PACKAGE" | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I "$FRAMEWORK_RES" -J $t/generated-sources/r -F $t/resources.ap_ --extra-packages "$extra"

rm -rf $t/main-src; mkdir -p $t/main-src
cp -r src/main/java/. $t/main-src/
while read -r f; do
  f=$(echo "$f" | xargs)
  if [ -n "$f" ]; then rm -f "$t/main-src/$f"; fi
done <<< "$excluded"
