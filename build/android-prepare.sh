#!/usr/bin/env bash
# Unpacks the AARs Maven copied to target/aars*, makes R and the resource package with aapt,
# and writes the Robolectric test config. Run by exec-maven-plugin in generate-sources.
set -euo pipefail
FRAMEWORK_RES=$1
cd "$(dirname "$0")/.."
T=$PWD/target
U=$T/aar-unpacked
mkdir -p "$T/classes" "$T/test-classes" "$T/generated-sources/r" "$T/generated-test-resources/com/android/tools"

if [ ! -f "$U/.done" ] || [ pom.xml -nt "$U/.done" ] || [ build/android-prepare.sh -nt "$U/.done" ]; then
  rm -rf "$U"; mkdir -p "$U"
  for scope in main test; do
    dir=$T/aars; classes=$T/classes
    [ $scope = test ] && dir=$T/aars-test && classes=$T/test-classes
    [ -d "$dir" ] || continue
    for aar in "$dir"/*.aar; do
      name=$(basename "$aar" .aar); d=$U/$scope/$name
      mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
      if [ -d "$d/res" ]; then
        # aapt 1 rejects three things that newer AAR resources use
        find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
          -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
          -e 's#(<attr name="android:[^"]+")[[:space:]]+format="[^"]*"#\1#g' \
          -e 's#<attr format="[^"]*" (name="android:[^"]+")#<attr \1#g' {} +
        find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
        sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1 > "$d/.package"
      fi
      if [ -f "$d/classes.jar" ]; then
        jar=$d/classes.jar
        if [[ $name == pagerslidingtabstrip* ]]; then
          java -cp "$T/tools/*" build/Jetify.java "$jar" "$d/classes-androidx.jar"
          jar=$d/classes-androidx.jar
        fi
        (cd "$classes" && unzip -q -o "$jar" -x "META-INF/*" 2>/dev/null || true)
      fi
    done
  done
  touch "$U/.done"
fi

res_args=(); pkgs=()
for d in "$U"/main/*/; do
  if [ -s "$d/.package" ] && [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res"); pkgs+=("$(cat "$d/.package")")
  fi
done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${pkgs[*]}")
rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  "${assets[@]}" -I "$FRAMEWORK_RES" -F "$T/resources.ap_" -J "$T/generated-sources/r" --extra-packages "$extra"

cat > "$T/generated-test-resources/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.evrerex.kd.aptitudeguru
PROPS
