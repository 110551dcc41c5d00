#!/bin/bash
# Builds the applet, signs it and runs it in IcedTea-Web's javaws.
# Usage: ./start.sh [tree file in applet/]
# Installs the Debian packages icedtea-netx (and xvfb when there is no DISPLAY) if missing.
set -e
cd "$(dirname "$0")"
ROOT="$(pwd)"
URL="file:${ROOT// /%20}"

# The host (IcedTea-Web's javaws) and, without a display, Xvfb come from Debian's packages.
if ! command -v javaws >/dev/null || { [ -z "$DISPLAY" ] && ! command -v xvfb-run >/dev/null; }; then
  apt-get update && DEBIAN_FRONTEND=noninteractive apt-get install -y icedtea-netx xvfb xauth
fi

mvn -q -B package -DskipTests

# javaws grants file access only to a signed jar: a local self-signed key is enough with -Xtrustall.
KS=target/hypertree.keystore
if [ ! -f "$KS" ]; then
  keytool -genkeypair -keystore "$KS" -storetype PKCS12 -storepass hypertree -keypass hypertree \
    -alias hypertree -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=HyperTree local" >/dev/null
fi
jarsigner -keystore "$KS" -storepass hypertree -signedjar target/hypertree-signed.jar \
  target/hypertree.jar hypertree >/dev/null

PARAMS=""
[ -n "$1" ] && PARAMS="<param name=\"arquivo\" value=\"$1\"/>"

# The code base is applet/ (trees, images, dataflow.svg); the jar is taken from target/ by absolute URL.
cat > target/hypertree.jnlp <<EOF
<?xml version="1.0" encoding="UTF-8"?>
<jnlp spec="1.0+" codebase="$URL/applet/">
  <information><title>HyperTree</title><vendor>HyperTree</vendor></information>
  <security><all-permissions/></security>
  <resources>
    <j2se version="1.6+"/>
    <jar href="$URL/target/hypertree-signed.jar" main="true"/>
  </resources>
  <applet-desc main-class="HTApplet" name="HyperTree" width="1000" height="750">
    $PARAMS
  </applet-desc>
</jnlp>
EOF

# file: jars are read in place, not cached; clearing the cache is cheap insurance anyway.
javaws -Xclearcache >/dev/null 2>&1 || true

CMD=(javaws -Xnofork -Xtrustall -Xoffline target/hypertree.jnlp)
if [ -z "$DISPLAY" ]; then
  exec xvfb-run -a "${CMD[@]}"
else
  exec "${CMD[@]}"
fi
