#!/bin/sh
# Run by Maven (generate-sources) from the project root: unpacks the AARs that copy-dependencies put in
# target/aar (classes to target/classes, androidx.test's to target/test-classes) and makes R with Debian's aapt.
set -e
cd target
rm -rf aar-x
mkdir -p aar-x classes test-classes generated-sources/r
res=""
pkgs=""
for a in $(find aar -name '*.aar'); do
    d=aar-x/$(basename "$a" .aar)
    unzip -qo "$a" -d "$d"
    case "$a" in aar/androidx/test/*) out=test-classes ;; *) out=classes ;; esac
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        if [ -f "$j" ]; then unzip -qo "$j" -d "$out"; fi
    done
    if [ -d "$d/res" ]; then res="$res -S $d/res"; fi
    if [ -s "$d/R.txt" ]; then pkgs="$pkgs:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"; fi
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
    -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r -F resources.ap_ \
    --extra-packages "${pkgs#:}"
# copy-dependencies never deletes an old copy: start afresh next time.
rm -rf aar aar-x
