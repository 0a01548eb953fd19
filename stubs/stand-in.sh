#!/usr/bin/env bash
# Starts the stand-in for the Google services (stubs/PicasaStandIn.java, a local replacement, not
# the real services) on 127.0.0.1, ports 443 and 80 (run as root), unless it already runs; then:
# - with no argument, starts See&Share (built if needed) in the current directory, pointed at the
#   stand-in through stubs/hosts and the stand-in's certificate (made here with keytool). The
#   stand-in keeps running, with its albums, for the next start: `pkill -f PicasaStandIn` stops it;
# - with a command, runs it (the tests: their JVM options are in pom.xml's surefire argLine) and
#   stops the stand-in afterwards if it was started here.
set -euo pipefail
here="$(cd "$(dirname "$0")" && pwd)"
store="$here/stand-in.p12"
trust="$here/stand-in-trust.p12"
pass=stand-in
if [ ! -f "$trust" ]; then
	rm -f "$store"
	keytool -genkeypair -alias stand-in -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=stand-in" \
		-ext "SAN=dns:www.google.com,dns:picasaweb.google.com,dns:maps.googleapis.com,dns:tile.openstreetmap.org,dns:localhost" \
		-keystore "$store" -storetype PKCS12 -storepass $pass -keypass $pass 2>/dev/null
	keytool -exportcert -alias stand-in -keystore "$store" -storepass $pass \
		| keytool -importcert -noprompt -alias stand-in -keystore "$trust" -storetype PKCS12 -storepass $pass >/dev/null 2>&1
fi
running() { (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null; }
pid=
if ! running; then
	log="${TMPDIR:-/tmp}/stand-in.log"
	nohup java "$here/PicasaStandIn.java" "$store" $pass "$here/stand-in.properties" >"$log" 2>&1 &
	pid=$!
	for i in $(seq 1 150); do
		running && break
		kill -0 $pid 2>/dev/null || { cat "$log"; exit 1; }
		sleep 0.2
	done
fi
if [ $# -eq 0 ]; then
	[ -f "$here/../target/seenshare-1.0.jar" ] || mvn -B -q -f "$here/../pom.xml" package -DskipTests
	exec java -Djdk.net.hosts.file="$here/hosts" -Djavax.net.ssl.trustStore="$trust" -Djavax.net.ssl.trustStorePassword=$pass \
		-jar "$here/../target/seenshare-1.0.jar"
fi
[ -z "$pid" ] || trap 'kill $pid; wait $pid || true' EXIT
"$@"
