#!/usr/bin/env bash
# Android steps of the Maven build (generate-sources): puts the classes of the AAR dependencies on the
# class path, links the app's resources with the libraries' resources using Debian's aapt (R classes
# for the app and every library package, and target/app.ap_ for Robolectric), and builds the native
# engine stand-in (stubs/native) into target/native, which surefire puts on java.library.path.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/native $T/aar

# 1. AARs: classes into the class path, resources (adapted for aapt v1) into the link.
res_dirs=()
packages=()
for scope in main test; do
  for aar in $T/aars/$scope/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir=$T/aar/$name
    if [ ! -e "$dir/.done" ]; then
      rm -rf "$dir" && mkdir -p "$dir"
      unzip -q -o "$aar" -d "$dir"
      if [ -d "$dir/res" ]; then
        # framework-res.apk is API 29, and aapt v1 predates some of the libraries' resource syntax.
        find "$dir/res" -path '*/values*/*.xml' -exec sed -i \
          -e 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' \
          -e '/<macro /d' \
          -e 's|<attr name="android:lStar"/>|<attr format="float" name="android_lStar"/>|g' \
          -e 's|<attr format="[^"]*" name="android:\([^"]*\)"/>|<attr name="android:\1"/>|g' {} +
        find "$dir/res" -path '*/layout*/*.xml' -exec sed -i -e 's|"@id/|"@+id/|g' {} +
      fi
      touch "$dir/.done"
    fi
    out=$T/classes
    [ $scope = test ] && out=$T/test-classes
    if [ -f "$dir/classes.jar" ]; then
      unzip -q -o "$dir/classes.jar" -d "$out" -x 'META-INF/*'
    fi
    if [ $scope = main ]; then
      if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_dirs+=(-S "$dir/res")
      fi
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
      [ -n "$pkg" ] && packages+=("$pkg")
    fi
  done
done

# 2. Resources: the app's res/ first (it wins over the libraries'), assets, R for every package.
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
rm -rf $T/generated-sources/r/*
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_dirs[@]}" -A src/main/assets \
  -I $FRAMEWORK -J $T/generated-sources/r -F $T/app.ap_ --extra-packages "$extra"
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$T/app.ap_
android_merged_manifest=src/main/AndroidManifest.xml
android_custom_package=com.elderia.mobility.client
PROPS

# 3. The native engine stand-in, the empty libc++_shared stand-in, and the machine's real libssl.
JDK=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
gcc -shared -fPIC -O2 -Wall -I"$JDK/include" -I"$JDK/include/linux" -o $T/native/libmobilityxg.so \
  $(ls stubs/native/*.c | grep -v cxx_shared) -lcrypto -lpthread
gcc -shared -fPIC -o $T/native/libc++_shared.so stubs/native/cxx_shared.c
ssl=$(gcc -print-file-name=libssl.so)
[ -e "$ssl" ] && ln -sf "$(readlink -f "$ssl")" $T/native/libssl.so
exit 0
