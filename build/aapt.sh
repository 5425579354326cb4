#!/bin/bash
# generate-sources step: unpacks each AAR (classes into target/classes, res/ to aapt), links all
# resources with Debian's aapt into R.java and target/resources.ap_, and lays out the Kotlin sources
# (target/kt-src, with the Java sources they see) less the files that the pom's staging list keeps out.
set -e
cd "$(dirname "$0")/.."
T=${1:-target}
mkdir -p $T/generated-sources/r $T/classes $T/aar-classes
res=(-S src/main/res)
pkgs=com.ralmetra:com.ixlebex.lib:com.ixlebex.amap:com.ixlebex.ewingswebview:com.telrazo.ixlebex.photoview
for a in $T/aars/*.aar; do
  d=$T/aar/$(basename "$a" .aar)
  if [ ! -d "$d" ]; then mkdir -p "$d"; unzip -qo "$a" -d "$d"; fi
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d $T/classes; unzip -qo "$d/classes.jar" -d $T/aar-classes; fi
  if [ -d "$d/res" ] && [ -n "$(ls "$d/res")" ]; then
    res+=(-S "$d/res")
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    pkgs=$pkgs:$p
  fi
done
aapt package -f -m --auto-add-overlay -J $T/generated-sources/r -M src/main/AndroidManifest.xml "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_ --extra-packages $pkgs
rm -rf $T/kt-src && mkdir -p $T/kt-src
out=$(sed -n 's|.*<exclude>\(.*\)</exclude>.*|\1|p' pom.xml)
for root in src/main/java stubs/src; do
  (cd $root && find . -name '*.kt' -o -name '*.java') | while read -r f; do
    f=${f#./}
    if ! grep -qxF "$f" <<<"$out"; then mkdir -p "$T/kt-src/$(dirname "$f")"; cp "$root/$f" "$T/kt-src/$f"; fi
  done
done
