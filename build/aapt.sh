#!/usr/bin/env bash
set -euo pipefail
MODE=$1; SRC=$2; OUT=$3; EXTRA=${4:-}
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
AND="$OUT/android"
mkdir -p "$AND"

manifest_pkg() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -1; }

# AAR res are written for aapt2; rewrite the aapt2-only forms that aapt v1 rejects:
#  <id name="x"/>                 -> <item type="id" name="x"/>   (Found tag id where item is expected)
#  <attr name="android:x" format> -> no format on framework attrs (Attribute "android:x" has already been defined)
#  @id/x used before its @+id/x   -> @+id/x                       (No resource found that matches the given name)
fix_res() {
  find "$1" -path '*/values*/*.xml' -print0 | xargs -0 -r sed -i -E \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e '/<attr[^>]*name="android:/ s# format="[^"]*"##'
  find "$1" -name '*.xml' ! -path '*/values*/*' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
}

# unpack <aar> into <target>/aars/<name> (once per .aar) and its classes into <classes dir>
unpack_aar() {
  local aar=$1 classes=$2 dir
  dir="$OUT/aars/$(basename "$aar" .aar)"
  if [ ! -f "$dir/.unpacked" ] || [ "$aar" -nt "$dir/.unpacked" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    if [ -d "$dir/res" ]; then fix_res "$dir/res"; fi
    touch "$dir/.unpacked"
  fi
  mkdir -p "$classes"
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$classes"; fi
  done
  echo "$dir"
}

if [ "$MODE" = unpack ]; then
  command -v unzip >/dev/null || { echo "aapt.sh: unzip not found: apt-get install unzip" >&2; exit 1; }
  : > "$AND/res-dirs.txt"; : > "$AND/r-packages.txt"; LIBM=()
  IFS=: read -r -a AARS < <(cat "$OUT/aars.txt"; echo)
  for aar in "${AARS[@]}"; do
    [ -n "$aar" ] || continue
    dir=$(unpack_aar "$aar" "$OUT/classes")
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then echo "$dir/res" >> "$AND/res-dirs.txt"; fi
    if [ -f "$dir/AndroidManifest.xml" ]; then
      LIBM+=("$dir/AndroidManifest.xml")
      manifest_pkg "$dir/AndroidManifest.xml" >> "$AND/r-packages.txt"
    fi
  done
  (IFS=:; printf '%s' "${LIBM[*]}") > "$AND/lib-manifests.txt"
  # test-only AARs (androidx.test:monitor, espresso-idling-resource): classes only
  if [ -f "$OUT/test-aars.txt" ]; then
    IFS=: read -r -a TAARS < <(cat "$OUT/test-aars.txt"; echo)
    for aar in "${TAARS[@]}"; do
      if [ -n "$aar" ] && ! grep -q -F "$aar" "$OUT/aars.txt"; then unpack_aar "$aar" "$OUT/test-classes" >/dev/null; fi
    done
  fi
  exit 0
fi

[ "$MODE" = package ] || { echo "usage: aapt.sh unpack|package <src/main> <target> [extra packages]" >&2; exit 2; }
command -v "$AAPT" >/dev/null || { echo "aapt.sh: $AAPT not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "aapt.sh: $FRAMEWORK missing: apt-get install android-framework-res" >&2; exit 1; }
MANIFEST="$AND/AndroidManifest.xml"
[ -f "$MANIFEST" ] || MANIFEST="$SRC/AndroidManifest.xml"
APP_PKG=$(manifest_pkg "$MANIFEST")

# the app's own res gets the same rewrites, in a copy; it comes first (-S: first one wins)
rm -rf "$AND/res"; cp -r "$SRC/res" "$AND/res"; fix_res "$AND/res"
RES_ARGS=(-S "$AND/res")
while IFS= read -r d; do RES_ARGS+=(-S "$d"); done < "$AND/res-dirs.txt"
ASSET_ARGS=()
if [ -d "$SRC/assets" ]; then ASSET_ARGS=(-A "$SRC/assets"); fi

rm -rf "$OUT/generated-sources/r"; mkdir -p "$OUT/generated-sources/r"
# (no --no-crunch: it also skips compiling the AARs' *.9.png, which then lose their nine-patch chunk)
"$AAPT" package -f -m --auto-add-overlay \
  -M "$MANIFEST" "${RES_ARGS[@]}" "${ASSET_ARGS[@]}" \
  -I "$FRAMEWORK" \
  -J "$OUT/generated-sources/r" --output-text-symbols "$AND" \
  -F "$OUT/resources.ap_"

# R of the other packages: the app's R classes made non-final, every other package's R nests
# subclasses of them (getstatic resolves through the superclass; javac/kotlinc see inherited constants)
APP_R="$OUT/generated-sources/r/${APP_PKG//.//}/R.java"
sed -i -E 's/^(    public static) final (class [A-Za-z_]+ \{)/\1 \2/' "$APP_R"
TYPES=$(sed -n -E 's/^    public static class ([A-Za-z_]+) \{.*/\1/p' "$APP_R")
for p in $( (tr ':' '\n' <<<"$EXTRA"; cat "$AND/r-packages.txt") | grep -v -x -F "$APP_PKG" | sort -u); do
  f="$OUT/generated-sources/r/${p//.//}/R.java"; mkdir -p "$(dirname "$f")"
  {
    echo "package $p;"
    echo "public final class R {"
    echo "  private R() {}"
    for t in $TYPES; do echo "  public static final class $t extends $APP_PKG.R.$t { private $t() {} }"; done
    echo "}"
  } > "$f"
done
