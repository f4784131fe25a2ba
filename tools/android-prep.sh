#!/usr/bin/env bash
# Run by Maven in generate-sources, after maven-dependency-plugin has copied every AAR
# into target/aar/{main,test}/.  Usage: android-prep.sh BASEDIR TARGET PACKAGE API_BASE_URL
set -euo pipefail
base=$1 target=$2 pkg=$3 api=$4
fw=/usr/share/android-framework-res/framework-res.apk
bash "$base/tools/install-build-deps.sh"     # apt-get installs aapt etc. if missing

# 1. Unzip each AAR, and its classes onto the class paths: Maven's compile and test class
#    paths start with target/classes and target/test-classes.
for scope in main test; do
  out=$target/classes; [ $scope = test ] && out=$target/test-classes
  mkdir -p "$out"
  for aar in "$target"/aar/$scope/*.aar; do
    [ -f "$aar" ] || continue
    dir=${aar%.aar}
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir" 'classes.jar' 'libs/*' 'res/*' 'AndroidManifest.xml' 2>/dev/null || true
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -d "$out"; fi
    done
  done
done

# 2. Resources: the app's res/ first (it wins), then every AAR's res/; one R class per AAR package.
res=(-S "$base/src/main/res")
pkgs=()
for dir in "$target"/aar/main/*/ "$target"/aar/test/*/; do
  m=$dir/AndroidManifest.xml
  [ -f "$m" ] || continue
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$m" | head -1)
  [ -n "$p" ] && [ "$p" != "$pkg" ] && pkgs+=("$p")
  if [ -d "$dir/res" ]; then
    # aapt (v1) knows no <id name=".."/> shorthand; Debian's framework-res.apk is API 29 and
    # lacks android:lStar (API 31): drop those references.
    grep -rlE 'android:lStar|<id ' "$dir/res" | xargs -r sed -i -E \
      -e '/android:lStar/d' -e 's#<id name="([^"]*)"[[:space:]]*/>#<item name="\1" type="id"/>#g' || true
    res+=(-S "$dir/res")
  fi
done
# 3. Manifest for Robolectric: the app's, plus the <activity> entries of test AARs (ui-test-manifest).
mkdir -p "$target/aapt" "$target/generated-sources/aapt"
extra=$(for m in "$target"/aar/test/*/AndroidManifest.xml; do
          perl -0777 -ne 'print "$1\n" while /(<activity\b[^>]*?\/>|<activity\b.*?<\/activity>)/sg' "$m"; done)
perl -0777 -pe 'BEGIN{$x=shift} s#</application>#$x\n    </application>#' "$extra" \
  "$base/src/main/AndroidManifest.xml" > "$target/aapt/AndroidManifest.xml"

extra_pkgs=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$target/aapt/AndroidManifest.xml" -I "$fw" "${res[@]}" \
  -J "$target/generated-sources/aapt" -F "$target/aapt/resources.ap_" \
  --extra-packages "$extra_pkgs"
# androidx.core's ColorStateListInflaterCompat reads R.styleable.ColorStateListItem_android_lStar,
# gone with the attribute dropped above (NoSuchFieldError): alias it to the app's lStar.
find "$target/generated-sources/aapt" -name R.java -exec sed -i -E -e '/ColorStateListItem_android_lStar =/d' \
  -e 's#^( *)public static final int ColorStateListItem_lStar = ([0-9]+);#&\n\1public static final int ColorStateListItem_android_lStar = \2;#' {} +
# BuildConfig: the build settings the code reads.
mkdir -p "$target/generated-sources/aapt/${pkg//.//}"
cat > "$target/generated-sources/aapt/${pkg//.//}/BuildConfig.java" <<EOF
package $pkg;

public final class BuildConfig {
    public static final String API_BASE_URL = "$api";
}
EOF
