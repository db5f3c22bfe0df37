#!/usr/bin/env bash
# Build step (generate-sources): unpacks the AARs that Maven copied into target/aars (their classes
# into target/classes) and target/test-aars (into target/test-classes), then has Debian's aapt make
# R for the app, for each AAR's package and for the R packages the sources import, and the binary
# resource table Robolectric loads (target/resources.ap_).
set -euo pipefail
framework_res=$1
t=target
mkdir -p "$t/classes" "$t/test-classes" "$t/aar" "$t/generated-sources/r"
res_dirs=()
packages="com.calneza.business:com.calneza.walkmonkey:com.xm.xmlog"
for pair in aars:classes test-aars:test-classes; do
    from=${pair%%:*}
    into=${pair#*:}
    for aar in "$t/$from"/*.aar; do
        [ -e "$aar" ] || continue
        dir="$t/aar/$(basename "$aar" .aar)"
        rm -rf "$dir"
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        if [ -f "$dir/classes.jar" ]; then
            unzip -q -o "$dir/classes.jar" -d "$t/$into"
        fi
        if [ "$from" = aars ]; then
            [ -d "$dir/res" ] && res_dirs+=(-S "$dir/res")
            package=$(tr '\n' ' ' < "$dir/AndroidManifest.xml" | sed -n 's/.*package="\([^"]*\)".*/\1/p')
            packages="$packages:$package"
        fi
    done
done
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets "${res_dirs[@]}" \
    -I "$framework_res" -J "$t/generated-sources/r" -F "$t/resources.ap_" \
    --extra-packages "$packages"
