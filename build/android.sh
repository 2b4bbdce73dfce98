#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aars, compiles the app's and the
# libraries' resources with Debian's aapt into target/resources.ap_ (which Robolectric loads) and
# writes each library's R class. The app's own R.java is committed and not generated.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target
rm -rf "$out/aar" "$out/generated-sources/r" "$out/rtxt"
mkdir -p "$out/aar" "$out/generated-sources/r" "$out/rtxt" "$out/classes" "$out/test-classes"

res_args=()
for aar in "$out"/aars/main/*.aar "$out"/aars/test/*.aar; do
    name=$(basename "$aar" .aar)
    scope=main classes="$out/classes"
    if [[ $aar == */test/* ]]; then
        [[ -e $out/aars/main/$name.aar ]] && continue
        scope=test classes="$out/test-classes"
    fi
    dir="$out/aar/$name"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [[ -f $jar ]] && unzip -qo "$jar" -d "$classes"
    done
    if [[ $scope == main && -d $dir/res ]]; then
        # Debian's aapt rejects the <id name="x"/> shorthand.
        { grep -rl "<id name=" "$dir/res" || true; } | xargs -r sed -i 's#<id name="\([^"]*\)"[ ]*/>#<item type="id" name="\1"/>#g'
        res_args+=(-S "$dir/res")
    fi
done

aapt package -f -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    --auto-add-overlay --non-constant-id \
    -I /usr/share/android-framework-res/framework-res.apk \
    -F "$out/resources.ap_" --output-text-symbols "$out/rtxt" -J "$out/rtxt"

# Each library's R holds the symbols of its own R.txt, with the values of the merged one.
for dir in "$out"/aar/*/; do
    [[ -s $dir/R.txt && -e $out/aars/main/$(basename "$dir").aar ]] || continue
    pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    mkdir -p "$out/generated-sources/r/${pkg//.//}"
    awk -v pkg="$pkg" '
        NR == FNR { v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); merged[$2 " " $3] = v; next }
        !(($2 " " $3) in merged) { next }
        {
            if (!($2 in body)) order[++n] = $2
            body[$2] = body[$2] "        public static " $1 " " $3 " = " merged[$2 " " $3] ";\n"
        }
        END {
            print "package " pkg ";\n\npublic final class R {"
            for (i = 1; i <= n; i++) print "    public static final class " order[i] " {\n" body[order[i]] "    }"
            print "}"
        }' "$out/rtxt/R.txt" "$dir/R.txt" > "$out/generated-sources/r/${pkg//.//}/R.java"
done
