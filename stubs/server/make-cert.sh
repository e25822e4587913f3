#!/usr/bin/env bash
# Makes tls.jks, the stand-in server's certificate (and the JVM's trust store), naming every host in
# ../hosts. Run it again after a host is added there.
set -euo pipefail
cd "$(dirname "$0")"
san=$(awk '$1 !~ /^#/ && $2 != "localhost" {printf "%sdns:%s", (n++ ? "," : ""), $2}' ../hosts)
rm -f tls.jks
keytool -genkeypair -keystore tls.jks -storetype JKS -storepass standin -keypass standin -alias standin \
  -keyalg RSA -keysize 2048 -validity 36500 -dname "CN=stand-in server" -ext "SAN=$san" > /dev/null 2>&1
