#!/usr/bin/env bash
# Run by Maven in generate-sources. Unpacks the AARs that target/aar-*.txt list, puts their classes
# where javac (target/classes) and the tests (target/test-classes) find them, and compiles the app's
# and the libraries' resources with Debian's aapt into R.java files and target/resources.ap_.
set -euo pipefail
t=target
res=(-S src/main/res)
packages=()
unpack() { # $1: an AAR, $2: the folder its classes go to
    local d=$t/aar/$(dirname "$1" | tr / _)
    if [ ! -d "$d" ]; then
        mkdir -p "$d" && unzip -qo "$1" -d "$d"
    fi
    mkdir -p "$2"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        # unzip says 11 where a jar holds nothing but META-INF.
        if [ -f "$jar" ]; then unzip -qo "$jar" -x 'META-INF/*' -d "$2" || [ $? = 11 ]; fi
    done
    unpacked=$d
}
for aar in $(tr ':' '\n' < $t/aar-compile.txt); do
    unpack "$aar" $t/classes
    if [ -d "$unpacked/res" ]; then res+=(-S "$unpacked/res"); fi
    if [ -s "$unpacked/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$unpacked/AndroidManifest.xml")")
    fi
done
for aar in $(tr ':' '\n' < $t/aar-test.txt); do
    grep -qF "$aar" $t/aar-compile.txt || unpack "$aar" $t/test-classes
done
mkdir -p $t/generated-sources/r $t/test-classes/com/android/tools
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
    --extra-packages "$extra" -J $t/generated-sources/r -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.internetspeedtest
EOF
