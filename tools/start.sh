#!/usr/bin/env bash
# Starts the stand-in CRM server on the seed data and the app from LaunchActivity under
# Robolectric, then does the steps given as arguments (see AppHost):
#   tools/start.sh login_username=xsgw01 login_userpwd=123456 login_btn
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false -Dhost.steps="$*" \
    -Dsurefire.useFile=false -DtrimStackTrace=false
