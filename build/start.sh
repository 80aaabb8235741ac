#!/usr/bin/env bash
# Starts the app under Robolectric from its launcher against the API stand-in, and prints Home.
set -euo pipefail
cd "$(dirname "$0")/.."
bash build/setup.sh
mvn -B -q -ntp test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false -DtrimStackTrace=false
