#!/usr/bin/env bash
# Build step run by pom.xml (generate-sources): opens each AAR that maven-dependency-plugin copied
# to target/aar, puts its classes on the class path (androidx.test ones on the test class path),
# makes R with Debian's aapt from src/main/res and every AAR's res, and tells Robolectric where the
# compiled resources are.
set -e
t=target
rm -rf $t/aar-x
mkdir -p $t/aar-x $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
res=""
pkgs=""
for aar in $(cd $t/aar && find . -name '*.aar' | sort); do
    d=$t/aar-x/$aar
    mkdir -p $d
    unzip -qo $t/aar/$aar -d $d
    case $aar in
        ./androidx/test/*) cls=$t/test-classes ;;
        *) cls=$t/classes ;;
    esac
    [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $cls -x 'META-INF/*'
    [ -d $d/res ] && res="$res -S $d/res"
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"
done
pkgs=$(echo "${pkgs#:}" | tr ':' '\n' | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$pkgs" \
    -J $t/generated-sources/r -F $t/resources.ap_
echo "android_resource_apk=$PWD/$t/resources.ap_" > $t/test-classes/com/android/tools/test_config.properties
