#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars (their classes into target/classes, which is on
# every class path), has Debian's aapt make R for the app and each library package, and tells
# Robolectric where the compiled resources and the manifest are.
set -euo pipefail
root="$(cd "$(dirname "$0")/.." && pwd)"
t="$root/target"
mkdir -p "$t/aar" "$t/classes" "$t/generated-sources/r" "$t/classes/com/android/tools"
res_args=()
packages=()
for aar in "$t"/aars/*.aar; do
    name="$(basename "$aar" .aar)"
    dir="$t/aar/$name"
    if [ ! -f "$dir/.unpacked" ]; then
        unzip -q -o "$aar" -d "$dir"
        if [ -f "$dir/classes.jar" ]; then unzip -q -o "$dir/classes.jar" -d "$t/classes"; fi
        touch "$dir/.unpacked"
    fi
    # The support 28 and arch 1.1.1 resources clash with AndroidX's; test AARs carry none we need.
    case "$name" in com.android.support.*|android.arch.*|androidx.test.*) continue ;; esac
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    pkg="$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"
    packages+=("$pkg")
done
extra="$(IFS=:; echo "${packages[*]}")"
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" \
    "${res_args[@]}" -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
    -J "$t/generated-sources/r" -F "$t/resources.ap_"
cat > "$t/classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
PROPS
