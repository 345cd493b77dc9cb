#!/usr/bin/env bash
# Starts the app in its host here, Robolectric, from SplashActivity, pointed at the replacement
# server (default http://127.0.0.1:8886/; start it first, see README). Drive it from the terminal.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt
exec java -Dserver="${1:-http://127.0.0.1:8886/}" -Drobolectric.usePreinstrumentedJars=false \
  -cp "target/test-classes:target/classes:$(cat target/cp.txt)" com.mellenix.bxbf.AppHost
