#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): puts the AARs' classes on the class path, makes R for the app and
# every library package with Debian's aapt, packs the resources apk Robolectric reads, and makes the TLS key and
# hosts file that point the app's hosts at the stand-in shop server on this machine.
set -euo pipefail
out=$1
address=${2:-127.0.0.1}
base=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk

unpack() { # $1: aar folder, $2: classes folder
    local dir
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        dir=$out/aar-unpacked/$(basename "$aar" .aar)
        if [ ! -d "$dir" ]; then
            mkdir -p "$dir"
            unzip -q -o "$aar" -d "$dir"
        fi
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -e "$jar" ] && { unzip -q -o "$jar" -d "$2" -x 'META-INF/*' >/dev/null 2>&1 || [ $? -eq 11 ]; }
        done
    done
    return 0
}
mkdir -p "$out/classes" "$out/test-aar-classes" "$out/generated-sources/r"
unpack "$out/aars" "$out/classes"
unpack "$out/test-aars" "$out/test-aar-classes"

res_args=() packages=()
for aar in "$out"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    case "$name" in androidx.*) continue ;; esac   # compile-time help only
    dir=$out/aar-unpacked/$name
    [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && packages+=("$pkg")
done
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" \
    "${res_args[@]}" "${assets[@]}" -I "$framework" -J "$out/generated-sources/r" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$out/res.ap_"

mkdir -p "$out/tls"
echo "$address shop.example store.example" > "$out/tls/hosts"
echo "127.0.0.1 localhost" >> "$out/tls/hosts"
[ -f "$out/tls/test.p12" ] || keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 \
    -dname "CN=shop.example" -ext SAN=dns:shop.example,dns:store.example -storetype PKCS12 \
    -keystore "$out/tls/test.p12" -storepass changeit -keypass changeit 2>/dev/null
