#!/bin/sh
# Packages the app's manifest, res/ and assets/ with Debian's aapt into the resource apk that
# Robolectric loads, with the resource ids of 002_com's R.java (see pin_resource_ids.py).
# Usage: package_resources.sh APP_MAIN_DIR OUT_DIR
set -e
main="$1"; out="$2"
mkdir -p "$out"
assets=""
[ -d "$main/assets" ] && assets="-A $main/assets"
aapt package -f -M "$main/AndroidManifest.xml" -S "$main/res" $assets \
    -I /usr/share/android-framework-res/framework-res.apk -F "$out/aapt.apk"
python3 "$(dirname "$0")/pin_resource_ids.py" "$out/aapt.apk" "$out/resources.apk"
