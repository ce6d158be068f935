#!/bin/bash
# Unpacks the AARs' classes and the PullToRefresh apklib, then runs aapt to make R and the resource APK.
set -e
cd "$(dirname "$0")/.."
mkdir -p target/classes target/generated-sources/r target/ptr
for a in target/aar/*.aar; do
	unzip -o -q -p "$a" classes.jar > "${a%.aar}.jar"
	unzip -o -q "${a%.aar}.jar" -x "META-INF/*" -d target/classes || true
done
unzip -o -q target/aar/*.apklib -d target/ptr
aapt package -f -m --auto-add-overlay -J target/generated-sources/r -M src/main/AndroidManifest.xml \
	-S src/main/res -S target/ptr/res -A src/main/assets --extra-packages com.handmark.pulltorefresh.library:com.dorrafen.android.payplugin \
	-I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_
