#!/bin/sh
# Installs aapt and Android's framework resources from Debian when they are missing, then
# fills the local Maven repository with what Maven alone cannot take from an AAR:
#   com.facebook.react:react-native:0.57.8:aar          the AAR of the npm package react-native@0.57.8
#                                                       (not on Maven Central; the build takes its res/)
#   com.facebook.react:react-native:0.57.8:jar:classes  its classes.jar
#   <g>:<a>:<v>:jar:classes                             the classes.jar of each Maven Central AAR in AARS
# Maven puts no AAR on a class path, hence the plain jars with classifier "classes".
# Idempotent: skips what is already installed. Needs mvn, npm, tar (apt-get installs what is missing, as root).
set -eu
if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -q && DEBIAN_FRONTEND=noninteractive apt-get install -y -q aapt android-framework-res unzip
fi
RN_VERSION=0.57.8
AARS="com.facebook.soloader:soloader:0.5.1
com.android.support:support-fragment:28.0.0
com.android.support:support-compat:28.0.0
com.android.support:support-core-utils:28.0.0
com.facebook.fresco:fbcore:1.10.0"

REPO="${MAVEN_REPO_LOCAL:-$HOME/.m2/repository}"
MVN="mvn -q -B"
if [ -n "${MAVEN_REPO_LOCAL:-}" ]; then MVN="$MVN -Dmaven.repo.local=$MAVEN_REPO_LOCAL"; fi

TMP=$(mktemp -d)
trap 'rm -rf "$TMP"' EXIT

artifact_path() { echo "$REPO/$(echo "$1" | tr . /)/$2/$3/$2-$3$4"; }  # g a v suffix

# $1=groupId $2=artifactId $3=version $4=aar file
install_classes() {
  rm -rf "$TMP/x" && mkdir "$TMP/x"
  unzip -q -o "$4" classes.jar -d "$TMP/x"
  $MVN install:install-file -Dfile="$TMP/x/classes.jar" \
    -DgroupId="$1" -DartifactId="$2" -Dversion="$3" -Dpackaging=jar -Dclassifier=classes
}

if [ ! -f "$(artifact_path com.facebook.react react-native $RN_VERSION -classes.jar)" ] ||
   [ ! -f "$(artifact_path com.facebook.react react-native $RN_VERSION .aar)" ]; then
  (cd "$TMP" && npm pack --silent "react-native@$RN_VERSION" >/dev/null)
  AAR="package/android/com/facebook/react/react-native/$RN_VERSION/react-native-$RN_VERSION.aar"
  tar -xzf "$TMP/react-native-$RN_VERSION.tgz" -C "$TMP" "$AAR"
  $MVN install:install-file -Dfile="$TMP/$AAR" \
    -DgroupId=com.facebook.react -DartifactId=react-native -Dversion="$RN_VERSION" -Dpackaging=aar
  install_classes com.facebook.react react-native "$RN_VERSION" "$TMP/$AAR"
fi

for gav in $AARS; do
  g=${gav%%:*}; rest=${gav#*:}; a=${rest%%:*}; v=${rest#*:}
  if [ ! -f "$(artifact_path "$g" "$a" "$v" -classes.jar)" ]; then
    $MVN dependency:copy -Dartifact="$g:$a:$v:aar" -DoutputDirectory="$TMP"
    install_classes "$g" "$a" "$v" "$TMP/$a-$v.aar"
  fi
done
