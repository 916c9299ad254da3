#!/usr/bin/env bash
# Run by Maven (generate-sources). Does the Android build's resource part without the Android SDK:
#  1. unpacks every AAR that Maven copied to target/android/aar-files/{main,test}: classes.jar (and
#     libs/*.jar) into target/classes (test AARs into target/test-classes);
#  2. links the app's src/main/res with every AAR's res/ by Debian's aapt (aapt 1 of Android 10)
#     against /usr/share/android-framework-res/framework-res.apk into target/android/resources.ap_,
#     with src/main/assets inside it, and writes R.java for com.mitaza.app;
#  3. writes one R.java per library package (and for com.mitaza.app.commons_zxing) holding the
#     names of that package's R.txt with the final values of the app's table;
#  4. writes com/android/tools/test_config.properties so that Robolectric reads that .ap_;
#  5. writes com.mitaza.app.BuildConfig from the manifest's version, as the Android build does.
set -euo pipefail

base=$(cd "$(dirname "$0")/.." && pwd)
t="$base/target"
a="$t/android"
gen="$t/generated-sources/aapt"
fw=/usr/share/android-framework-res/framework-res.apk
app_pkg=com.mitaza.app
# packages of the app's own code that read the app's R under their own name
own_pkgs="com.mitaza.app.commons_zxing"

for tool in aapt unzip; do
  command -v "$tool" >/dev/null || { echo "android-res.sh: $tool missing: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }
done
[ -f "$fw" ] || { echo "android-res.sh: $fw missing: apt-get install -y android-framework-res" >&2; exit 1; }

mkdir -p "$a/aar" "$a/lib-res" "$gen" "$t/classes" "$t/test-classes"
rm -f "$a/resources.ap_" "$a/R.txt"

# --- 1. AAR classes ---------------------------------------------------------------------------
unpack() { # $1 = aar file, $2 = classes dir
  local name dir
  name=$(basename "$1" .aar)
  dir="$a/aar/$name"
  rm -rf "$dir"; mkdir -p "$dir"
  unzip -q -o "$1" -d "$dir"
  if [ -f "$dir/classes.jar" ]; then unzip -q -o "$dir/classes.jar" -d "$2"; fi
  rm -f "$2/META-INF/MANIFEST.MF"
  if [ -d "$dir/libs" ]; then
    for j in "$dir"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$2"; done
    rm -f "$2/META-INF/MANIFEST.MF"
  fi
  return 0
}
order=()
if [ -s "$a/aar-order.txt" ]; then IFS=":" read -r -a order < <(tr -d "\n" < "$a/aar-order.txt") || true; fi
for f in "${order[@]}"; do
  [ -f "$a/aar-files/main/$(basename "$f")" ] && unpack "$f" "$t/classes"
done
for f in "$a"/aar-files/test/*.aar; do [ -f "$f" ] && unpack "$f" "$t/test-classes"; done

# --- 2. resources -----------------------------------------------------------------------------
# aapt 1 does not know three constructs of aapt2-era res/: rewrite them in a copy.
sanitize() { # $1 = res dir (a copy)
  find "$1" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r perl -0pi -e '
    s{<id\s+name="([^"]+)"\s*/>}{<item type="id" name="$1"/>}g;
    s{<id\s+name="([^"]+)"\s*>\s*</id>}{<item type="id" name="$1"/>}g;
    s{(<attr\s[^>]*name="android:[^"]+")([^>]*?)\s+format="[^"]*"}{$1$2}g;
    s{<attr\s+format="[^"]*"\s+(name="android:[^"]+")}{<attr $1}g;'
  find "$1" -name '*.xml' ! -path '*/values*' -print0 | xargs -0 -r perl -pi -e 's{="\@id/}{="\@+id/}g'
}
rm -rf "$a/app-res" "$a/assets"
mkdir -p "$a/app-res" "$a/assets"
[ -d "$base/src/main/res" ] && cp -r "$base/src/main/res/." "$a/app-res/"
sanitize "$a/app-res"
[ -d "$base/src/main/assets" ] && cp -r "$base/src/main/assets/." "$a/assets/"

res_args=(-S "$a/app-res")
lib_names=()
for f in "${order[@]}"; do
  name=$(basename "$f" .aar)
  dir="$a/aar/$name"
  [ -d "$dir" ] || continue
  lib_names+=("$name")
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    rm -rf "$a/lib-res/$name"; cp -r "$dir/res" "$a/lib-res/$name"
    sanitize "$a/lib-res/$name"
    res_args+=(-S "$a/lib-res/$name")
  fi
  if [ -d "$dir/assets" ]; then cp -r "$dir/assets/." "$a/assets/"; fi
done

cp "$base/src/main/AndroidManifest.xml" "$a/AndroidManifest.xml"
cmd=(aapt package -f -m --auto-add-overlay
  -M "$a/AndroidManifest.xml" -I "$fw" "${res_args[@]}" -A "$a/assets"
  -J "$gen" --output-text-symbols "$a" -F "$a/resources.ap_")
printf '%q ' "${cmd[@]}" > "$a/aapt-cmd.txt"
set +e
"${cmd[@]}" > "$a/aapt.log" 2>&1
rc=$?
set -e
if [ $rc -ne 0 ] || [ ! -f "$a/resources.ap_" ]; then
  grep -v '^\s*$' "$a/aapt.log" | grep -iv 'warning' | head -60 >&2
  echo "android-res.sh: aapt failed (exit $rc), full log: $a/aapt.log" >&2
  exit 1
fi

# --- 3. R classes of the libraries -----------------------------------------------------------
write_r() { # $1 = package, $2 = R.txt holding the wanted names
  local out="$gen/${1//.//}/R.java"
  mkdir -p "$(dirname "$out")"
  awk -v pkg="$1" '
    NR == FNR { key = $2 " " $3; line[key] = $0; next }
    { key = $2 " " $3; if (!(key in line) || (key in seen)) { if (!(key in line)) missing++; next }
      seen[key] = 1; n = split(line[key], w, " "); type = w[2]
      if (!(type in types)) { types[type] = 1; order[++nt] = type }
      val = line[key]; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", val)
      body[type] = body[type] "    public static " (w[1] == "int[]" ? "int[]" : "int") " " w[3] " = " val ";\n" }
    END {
      print "/* Generated by tools/android-res.sh from the R.txt of this package and the app table. */"
      print "package " pkg ";\n\npublic final class R {"
      for (i = 1; i <= nt; i++) print "  public static final class " order[i] " {\n" body[order[i]] "  }"
      print "}"
      if (missing > 0) printf "%s: %d R.txt symbols not in the app table\n", pkg, missing > "/dev/stderr"
    }' "$a/R.txt" "$2" > "$out"
}
declare -A done_pkgs=([$app_pkg]=1)
for name in "${lib_names[@]}"; do
  dir="$a/aar/$name"
  [ -f "$dir/R.txt" ] && [ -s "$dir/R.txt" ] || continue
  pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | sed 's/package="\(.*\)"/\1/')
  [ -n "$pkg" ] && [ -z "${done_pkgs[$pkg]:-}" ] || continue
  done_pkgs[$pkg]=1
  write_r "$pkg" "$dir/R.txt"
done
for pkg in $own_pkgs; do write_r "$pkg" "$a/R.txt"; done

# --- 4. Robolectric reads the compiled resources ---------------------------------------------
mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$a/AndroidManifest.xml
android_resource_apk=$a/resources.ap_
android_custom_package=$app_pkg
EOF
# --- 5. BuildConfig ---------------------------------------------------------------------------
version_name=$(grep -o 'android:versionName="[^"]*"' "$a/AndroidManifest.xml" | sed 's/.*="\(.*\)"/\1/')
version_code=$(grep -o 'android:versionCode="[^"]*"' "$a/AndroidManifest.xml" | sed 's/.*="\(.*\)"/\1/')
cat > "$gen/${app_pkg//.//}/BuildConfig.java" <<EOF
/* Generated by tools/android-res.sh from the manifest. */
package $app_pkg;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "$app_pkg";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = $version_code;
  public static final String VERSION_NAME = "$version_name";
}
EOF
echo "android-res.sh: linked ${#res_args[@]} res args, R for ${#done_pkgs[@]} packages"
