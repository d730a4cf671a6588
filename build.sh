#!/usr/bin/env bash
# One command from a clean checkout: installs the Debian tools the build calls if they are
# missing (aapt, android-framework-res, unzip), then runs the Maven build and the tests.
# Extra arguments go to Maven, e.g.  bash build.sh -Dtest=PicApplicationTest
set -euo pipefail
cd "$(dirname "$0")"
missing=()
command -v aapt  >/dev/null 2>&1 || missing+=(aapt)
command -v unzip >/dev/null 2>&1 || missing+=(unzip)
[ -f /usr/share/android-framework-res/framework-res.apk ] || missing+=(android-framework-res)
if [ ${#missing[@]} -gt 0 ]; then
  sudo=; [ "$(id -u)" -eq 0 ] || sudo=sudo
  $sudo apt-get update -q
  DEBIAN_FRONTEND=noninteractive $sudo apt-get install -y -q "${missing[@]}"
fi
# -B -ntp rather than -q: keeps Surefire's "Tests run:" summary in the output
exec mvn -B -ntp test "$@"
