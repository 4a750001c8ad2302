#!/usr/bin/env bash
# Library resources and classes for the build: Debian's aapt 1 needs three small rewrites of AAR resources.
set -euo pipefail
t=${1:-target}
for f in $t/aar/*.aar; do d=${f%.aar}; rm -rf $d; unzip -qo $f -d $d; done
grep -rlE '<id name=|<attr format="[a-z|]*" name="android:' $t/aar/*/res/values* 2>/dev/null | xargs -r sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g; s#<attr format="[a-z|]*" name="android:#<attr name="android:#g'
find $t/aar -path '*/res/layout*' -name '*.xml' -print0 | xargs -0 -r sed -i 's#="@id/#="@+id/#g'
mkdir -p $t/classes $t/generated-sources/r
res=(); pkgs=()
for f in $t/aar/*.aar; do
  d=${f%.aar}
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d $t/classes -x 'META-INF/*' >/dev/null
  [ -d $d/res ] && res+=(-S $d/res)
  pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml))
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/resources.ap_ $([ -d src/main/assets ] && echo -A src/main/assets) \
  --extra-packages $(IFS=:; echo "${pkgs[*]}")
