#!/usr/bin/env bash
# Start: the content server stand-in and the app under Robolectric (the host here), launched from
# SplashActvity as a tap would; prints what the home screen shows and saves target/start-screenshot.png.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Dskip.offline=true -DtrimStackTrace=false \
  -Dsurefire.useFile=false -DredirectTestOutputToFile=false "$@" 2>&1 | grep -v '^\[INFO\]'
