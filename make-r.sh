#!/bin/sh
# Unpacks the AARs that maven-dependency-plugin copied: the classes of target/test-aars go to target/test-classes,
# those of target/aars to target/classes, and aapt2 links their resources with the app's into R (for the app's
# package and each AAR's) and target/resources.ap_, which Robolectric reads.
set -e
t=target
rm -rf $t/aar $t/flat $t/generated-sources/r
mkdir -p $t/aar $t/flat $t/classes $t/test-classes
for a in $t/test-aars/*.aar; do
    unzip -p "$a" classes.jar > $t/test.jar
    unzip -qo $t/test.jar -d $t/test-classes
done
libs= pkgs=
for a in $t/aars/*.aar; do
    n=$(basename "$a" .aar)
    d=$t/aar/$n
    unzip -qo "$a" -d $d
    [ ! -f $d/classes.jar ] || unzip -qo $d/classes.jar -d $t/classes
    if [ -d $d/res ]; then
        aapt2 compile --dir $d/res -o $t/flat/$n.zip
        libs="$libs -R $t/flat/$n.zip"
    fi
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
done
aapt2 compile --dir src/main/res -o $t/flat/app.zip
aapt2 link --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
    --manifest src/main/AndroidManifest.xml $libs -R $t/flat/app.zip \
    --java $t/generated-sources/r --extra-packages "${pkgs#:}" -o $t/resources.ap_
