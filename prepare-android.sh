#!/bin/sh
# Run by exec-maven-plugin in generate-sources (cwd = project basedir).
# 1. unpack the AARs that maven-dependency-plugin copied to target/aar/<artifactId>.aar
# 2. explode the library classes.jar files into target/classes (=> compile + test class path)
# 3. aapt: compile app + library resources into target/resources.ap_, write R.java files
set -eu
T=target
GEN=$T/generated-sources/r
mkdir -p $T/classes $GEN
RES="" PKGS="com.ralsavia.reader"
for aar in $T/aar/*.aar; do
  d=${aar%.aar}
  rm -rf "$d" && unzip -qo "$aar" -d "$d"
  case ${d##*/} in monitor|espresso-idling-resource) continue ;; esac
  unzip -qo "$d/classes.jar" -d $T/classes
  if [ -s "$d/R.txt" ]; then
    RES="$RES -S $d/res"
    PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
  fi
done
ASSETS=""; [ -d src/main/assets ] && ASSETS="-A src/main/assets"
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res $RES $ASSETS \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$PKGS" -J $GEN -F $T/resources.ap_
