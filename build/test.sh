#!/usr/bin/env bash
# Builds the app and runs its tests under Robolectric, on a fresh clone as well.
set -euo pipefail
cd "$(dirname "$0")/.."
bash build/setup.sh
mvn -B -ntp test "$@"
