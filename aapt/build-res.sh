#!/usr/bin/env bash
# Resource step of the Maven build (generate-sources), see README: unpacks the AARs that
# maven-dependency-plugin copied, puts their classes on the class paths, compiles the app's and the
# libraries' resources with Debian's aapt v1 into target/resources.ap_ (what Robolectric loads),
# keeps every id of the checked-in R.java and writes the libraries' R classes.
# Usage: build-res.sh <project dir> <target dir> <app package>
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
exec python3 "$here/build_res.py" "$@"
