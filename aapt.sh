#!/bin/bash
# Run by Maven (generate-sources) from the project folder, after copy-dependencies put the AARs in target/aars.
# 1) unpack each AAR, put its classes.jar contents in target/classes (compile + test class path);
# 2) link app res + every library res/ in ONE aapt run -> R.java (final ids) + resource apk for Robolectric.
set -euo pipefail
T=target; FW=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar $T/generated-sources/r; mkdir -p $T/aar $T/classes $T/generated-sources/r $T/res-out
S=(-S src/main/res); P=()
for f in $T/aars/*.aar; do
  n=$(basename "$f" .aar); mkdir -p $T/aar/$n
  (cd $T/aar/$n && jar xf ../../aars/$n.aar)
  (cd $T/classes && jar xf ../aar/$n/classes.jar)
  if [ -n "$(ls -A $T/aar/$n/res 2>/dev/null)" ]; then
    S+=(-S $T/aar/$n/res); P+=($(grep -o 'package="[^"]*"' $T/aar/$n/AndroidManifest.xml | cut -d'"' -f2))
  fi
done
rm -rf $T/classes/META-INF
X=$(IFS=:; echo "${P[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FW "${S[@]}" \
  ${X:+--extra-packages $X} -J $T/generated-sources/r -F $T/res-out/resources.ap_
