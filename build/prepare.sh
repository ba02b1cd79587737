#!/usr/bin/env bash
# Prepares the sources and resources that Maven compiles (called by the pom in generate-sources).
#   $1 build dir  $2 framework-res.apk for aapt's -I  $3 list of source files that stay out of the build
set -euo pipefail
out=$1; fwres=$2; excludes=$3
root=$(cd "$(dirname "$0")/.." && pwd)
cd "$root"

# 1. The AARs (copied by maven-dependency-plugin): their classes go onto the class path through target/classes.
mkdir -p "$out/classes"
if [ ! -f "$out/aar.stamp" ] || [ build/prepare.sh -nt "$out/aar.stamp" ] || [ -n "$(find "$out/aar-files" -name '*.aar' -newer "$out/aar.stamp" | head -1)" ]; then
  rm -rf "$out/aar"
  for a in "$out"/aar-files/*.aar; do
    d="$out/aar/$(basename "$a" .aar)"; mkdir -p "$d"
    unzip -qo "$a" classes.jar AndroidManifest.xml 'res/*' -d "$d" 2>/dev/null || true
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -x 'META-INF/MANIFEST.MF' -d "$out/classes"
  done
  # AARs that only the tests use (Robolectric's androidx.test parts): their classes go to target/test-classes.
  mkdir -p "$out/test-classes"
  for a in "$out"/aar-test-files/*.aar; do
    [ -f "$out/aar-files/$(basename "$a")" ] && continue
    mkdir -p "$out/aar-test"; unzip -qo "$a" classes.jar -d "$out/aar-test/$(basename "$a" .aar)" && unzip -qo "$out/aar-test/$(basename "$a" .aar)/classes.jar" -x 'META-INF/MANIFEST.MF' -d "$out/test-classes"
  done
  touch "$out/aar.stamp"
fi

# 2. Sources: src/main/java and stubs/sdk less the excluded list (a path, or a folder ending in '/', a line).
python3 - "$out/src" "$excludes" <<'PY'
import os, shutil, sys
dst, excl = sys.argv[1], sys.argv[2]
pats = [l.strip() for l in open(excl) if l.strip() and not l.startswith('#')]
files = set(p for p in pats if not p.endswith('/'))
dirs = tuple(p for p in pats if p.endswith('/'))
if os.path.isdir(dst):
    shutil.rmtree(dst)
for base in ('src/main/java', 'stubs/sdk'):
    for d, _, names in os.walk(base):
        for n in names:
            if not n.endswith(('.java', '.kt')):
                continue
            rel = os.path.relpath(os.path.join(d, n), base)
            if rel in files or rel.startswith(dirs):
                continue
            os.makedirs(os.path.join(dst, os.path.dirname(rel)), exist_ok=True)
            shutil.copy2(os.path.join(d, n), os.path.join(dst, rel))
PY

# 3. Resources: the app's res/ first, then each AAR's res/ as an overlay; R for every package.
res="$out/aar-res"
if [ ! -f "$res.stamp" ] || [ "$out/aar.stamp" -nt "$res.stamp" ]; then
  rm -rf "$res"; mkdir -p "$res"
  for d in "$out"/aar/*/; do
    [ -d "$d/res" ] || continue
    n=$(basename "$d"); cp -r "$d/res" "$res/$n"
    sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1 > "$res/$n.pkg"
  done
  # This aapt (API 29) has no framework resources of API 30 and later.
  find "$res" -maxdepth 2 -type d -regex '.*-v3[0-9]+' -exec rm -rf {} +
  # Nor does it know knows neither <id name> tags in values nor attributes newer than its framework.
  find "$res" -name '*.xml' -path '*/values*' -exec sed -i -E 's#<id name="([^"]*)"( */>|>[^<]*</id>)#<item type="id" name="\1"/>#g' {} +
  find "$res" -name '*.xml' -exec sed -i -E '/<item name="android:lStar"/d; /<attr name="android:lStar"/d; s/ android:lStar="[^"]*"//g; s#<attr format="[^"]*" name="android:#<attr name="android:#; s#(<dimen name="[^"]*">)[0-9.]+%</dimen>#\116dp</dimen>#' {} +
  find "$res" -name '*.xml' -path '*/layout*' -exec sed -i 's#"@id/#"@+id/#g' {} +
  touch "$res.stamp"
fi
overlays=(); pkgs=()
for d in "$res"/*/; do overlays+=(-S "$d"); pkgs+=("$(cat "${d%/}.pkg")"); done
extra=$(printf '%s\n' com.branetec.mobile.library "${pkgs[@]}" | sort -u | paste -sd:)
rm -rf "$out/res"; cp -r src/main/res "$out/res"
rm -rf "$out/assets"; mkdir -p "$out/assets"; if [ -d src/main/assets ]; then cp -r src/main/assets/. "$out/assets/"; fi
mkdir -p "$out/src"
link() {
  python3 build/public_xml.py "$out/res" "$out/res" "$res"/*/
  aapt package -f -m --auto-add-overlay --non-constant-id --no-version-vectors \
    -M src/main/AndroidManifest.xml -S "$out/res" "${overlays[@]}" -I "$fwres" -A "$out/assets" \
    -J "$out/src" --extra-packages "$extra" -F "$out/resources.ap_" > "$out/aapt.out" 2>&1 && st=0 || st=$?
  grep -v '^nothing matches overlay' "$out/aapt.out" || true
  return $st
}
if [ -z "${PREPARE_LENIENT:-}" ]; then
  link
else
  # build/check and build/fit: a resource file that does not link yet is left out of their run.
  for i in $(seq 1 30); do
    link > "$out/aapt.log" && break
    bad=$(grep -oE "^$out/res/[^:]+" "$out/aapt.log" | sort -u)
    [ -n "$bad" ] || { cat "$out/aapt.log"; exit 1; }
    echo "left out of this run: $bad" | tr '\n' ' '; echo
    rm -f $bad
  done
fi

python3 build/styleable_lstar.py "$out/src"

# 4. Robolectric reads the linked resources through test_config.properties.
mkdir -p "$out/test-classes/com/android/tools"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_merged_assets=$out/assets
android_custom_package=com.branetec.mobile
PROPS
