#!/usr/bin/env bash
# Starts the stand-in CRM server on the seed data and the app from LaunchActivity under
# Robolectric, then does the steps given as arguments (see AppHost):
#   tools/start.sh login_username=xsgw01 login_userpwd=123456 login_btn
# QCXG_SEED=<file> runs the server on that data file in place of stubs/server/seed.json.
set -euo pipefail
[ -z "${QCXG_SEED:-}" ] || export QCXG_SEED="$(realpath "$QCXG_SEED")"
cd "$(dirname "$0")/.."
mvn -q -B test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false -Dhost.steps="$*" \
    -Dsurefire.useFile=false -DtrimStackTrace=false
