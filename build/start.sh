#!/usr/bin/env bash
# Starts the app in its host here, Robolectric, from SplashActivity (or the activity class given
# second), pointed at the replacement server (default http://127.0.0.1:8886/; start it first, see
# README). Drive it from the terminal. LOCATION=LATITUDE,LONGITUDE,CITY gives the device a position.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt
exec java -Dserver="${1:-http://127.0.0.1:8886/}" -Dactivity="${2:-com.mellenix.bxbf.SplashActivity}" -Drobolectric.usePreinstrumentedJars=false \
  -cp "target/test-classes:target/classes:$(cat target/cp.txt)" com.mellenix.bxbf.AppHost
