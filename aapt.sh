#!/bin/sh
# Run by Maven in generate-sources: puts the AARs' classes on the class paths, then builds
# R and the resource package from the app's resources and those of the support AARs.
set -e
cd target
for scope in compile test; do
    out=classes; [ $scope = test ] && out=test-classes
    mkdir -p $out aar
    for a in aars/$scope/*.aar; do
        d=aar/$(basename $a .aar)
        unzip -qo $a -d $d
        [ ! -f $d/classes.jar ] || unzip -qo $d/classes.jar -d $out -x 'META-INF/*'
    done
done
mkdir -p generated-sources/r
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res \
    -S aar/com.android.support.appcompat-v7-28.0.0/res \
    -S aar/com.android.support.coordinatorlayout-28.0.0/res \
    -S aar/com.android.support.support-compat-28.0.0/res \
    -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r -F resources.ap_ \
    --extra-packages android.support.v7.appcompat:android.support.coordinatorlayout:android.support.compat
