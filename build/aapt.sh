#!/usr/bin/env bash
# Makes R.java (app package and the R packages that the code and the libraries import) and the
# resource apk that Robolectric loads, with Debian's aapt, from src/main/res and the AARs' res/.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target/generated-sources/r
rm -rf "$out" && mkdir -p "$out" target/robolectric
# R packages that the project's own code imports
pkgs="com.elrovio.beautyplus:com.renvozo.effects:com.renvozo.global.ads:com.renvozo.hwbusinesskit.core"
pkgs="$pkgs:com.renvozo.ipstore:com.renvozo.library.account:lib.base.res:lib.common.webview"
pkgs="$pkgs:library.base.webview:app.gesture.resources:app.res.values"
pkgs="$pkgs:com.renvozo.libmtsns.Facebook"
res=(-S src/main/res)
for d in target/aar/*/; do
    [ -f "$d/AndroidManifest.xml" ] || continue
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs="$pkgs:$p"
    # the support library's res are the androidx ones under their old names: its R classes are
    # made from those, and only the design library's own res are added
    case "$d" in target/aar/com.android.support.*) [[ "$d" == *support.design/ || "$d" == *support.coordinatorlayout/ ]] || continue;; esac
    [ -d "$d/res" ] && res+=(-S "$d/res")
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$pkgs" -J "$out" -F target/robolectric/resources.ap_
# Robolectric's binary resources: the apk and manifest above
mkdir -p target/test-classes/com/android/tools
cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/target/robolectric/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.renvozo.beautyplusme
PROPS
