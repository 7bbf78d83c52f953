#!/bin/bash
# Unpacks the AARs that maven-dependency-plugin copied to $1/aar, puts their classes where javac
# and the tests find them, lets Debian's aapt make R and the resource package, writes the
# test_config.properties that Robolectric reads and has keytool make the stand-in server's key pair
# for service.example (standin.p12, once). Run by exec-maven-plugin in generate-sources.
set -e
target="$1"
base="$(cd "$(dirname "$0")/.." && pwd)"
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

unpack() { # scope, classes folder
    for aar in "$target/aar/$1"/*.aar; do
        [ -e "$aar" ] || continue
        dir="$target/aar/$1-x/$(basename "$aar" .aar)"
        mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
            [ -e "$jar" ] && unzip -qo "$jar" -d "$2"
        done
    done
    return 0
}
unpack main "$target/classes"
unpack test "$target/test-classes"

res=()
packages=()
for dir in "$target"/aar/main-x/*; do
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${packages[*]}")

aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$target/generated-sources/r" -F "$target/resources.ap_" \
    --extra-packages "$extra"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.lannonex
PROPS

[ -e "$target/standin.p12" ] || keytool -genkeypair -keystore "$target/standin.p12" -storetype PKCS12 \
    -storepass standin -alias service.example -keyalg RSA -keysize 2048 -validity 3650 \
    -dname CN=service.example -ext SAN=dns:service.example
