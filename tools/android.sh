#!/usr/bin/env bash
# The Android build steps that Maven has no plugin for on these machines (run by pom.xml, from the root):
# unpacks the AARs that maven-dependency-plugin copied, compiles and links their resources and
# src/main/res with Debian's aapt2, writes the R classes, R2 and the stable ids of com.alvovex.app.R,
# and copies src/main/java, less the files named in tools/excluded.txt, into target/src.
set -euo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar $T/flat $T/src $T/generated-sources/aapt $T/generated-sources/proto $T/test-aar-classes
mkdir -p $T/aar $T/flat $T/src $T/generated-sources/aapt $T/generated-sources/proto $T/classes $T/test-aar-classes

# Sources: everything but the files not yet in the build.
(cd src/main/java && find . -type f) | sed 's|^\./||' | sort > $T/all-sources.txt
sed '/^#/d; /^$/d' tools/excluded.txt | sort > $T/excluded-sources.txt
comm -23 $T/all-sources.txt $T/excluded-sources.txt | tar -C src/main/java -cf - -T - | tar -C $T/src -xf -

# The SDK's protocol buffers (src/main/proto), as lite messages, with Debian's protoc.
protoc --proto_path=src/main/proto --java_out=lite:$T/generated-sources/proto src/main/proto/*.proto

# AARs: classes onto the class path (main ones into target/classes, test ones beside the tests),
# resources compiled one zip each.
packages=()
for scope in main test; do
  dest=$T/classes; [ $scope = test ] && dest=$T/test-aar-classes
  for aar in $T/aars/$scope/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir=$T/aar/$name
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -e "$jar" ] && unzip -qo "$jar" -d "$dest"
    done
    if [ $scope = main ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      find "$dir/res" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)\(-.*\)?' -exec rm -rf {} +
      aapt2 compile --dir "$dir/res" -o $T/flat/"$name".zip
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
  done
done

# The app's resources, linked over the libraries', with the numbers of the committed R pinned.
app=()
if [ -d src/main/res ]; then
  aapt2 compile --dir src/main/res -o $T/flat/app.zip
  app=(-R $T/flat/app.zip)
fi
# (R names style Theme.X as Theme_X: the ids file takes the resource's own name.)
awk '/public static final class/ { type = $5 }
     /public static int/ { sub(";", "", $6); if (type == "style") gsub("_", ".", $4)
                           printf "com.alvovex.app:%s/%s = 0x%08x\n", type, $4, $6 }' \
  src/main/java/com/alvovex/app/R.java > $T/stable-ids.txt
extra=$(printf '%s\n' es.zaltaren.sdk es.zaltaren.commonutils es.zaltaren.components "${packages[@]}" \
  | sort -u | paste -sd: -)
# (--warn-manifest-validation: this aapt2 predates <queries> and only warns of it.)
aapt2 link --auto-add-overlay --no-version-vectors --warn-manifest-validation --min-sdk-version 23 --target-sdk-version 34 \
  -I $FRAMEWORK --manifest src/main/AndroidManifest.xml \
  $(for z in $T/flat/*.zip; do [ "$z" = $T/flat/app.zip ] || echo -R "$z"; done) "${app[@]}" \
  --stable-ids $T/stable-ids.txt --custom-package es.zaltaren.maps.library --extra-packages "$extra" \
  --java $T/generated-sources/aapt -o $T/resources.ap_

# ButterKnife's R2: the library's R ids as constants under another name.
sed 's/public final class R {/public final class R2 {/' \
  $T/generated-sources/aapt/es/zaltaren/maps/library/R.java \
  > $T/generated-sources/aapt/es/zaltaren/maps/library/R2.java
