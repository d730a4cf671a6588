#!/usr/bin/env bash
# One command from a clean checkout: installs the Debian tools the build calls if they are
# missing (aapt, android-framework-res, unzip, iproute2), lets loopback carry multicast (the printer
# stand-in's mDNS), then runs the Maven build and the tests.
# Extra arguments go to Maven, e.g.  bash build.sh -Dtest=PicApplicationTest
set -euo pipefail
cd "$(dirname "$0")"
missing=()
command -v aapt  >/dev/null 2>&1 || missing+=(aapt)
command -v unzip >/dev/null 2>&1 || missing+=(unzip)
[ -f /usr/share/android-framework-res/framework-res.apk ] || missing+=(android-framework-res)
command -v ip    >/dev/null 2>&1 || missing+=(iproute2)
sudo=; [ "$(id -u)" -eq 0 ] || sudo=sudo
if [ ${#missing[@]} -gt 0 ]; then
  $sudo apt-get update -q
  DEBIAN_FRONTEND=noninteractive $sudo apt-get install -y -q "${missing[@]}"
fi
# the printer stand-in announces itself over mDNS on loopback addresses: loopback must carry multicast
ip link show lo | grep -q MULTICAST || $sudo ip link set lo multicast on
ip route show 224.0.0.0/4 | grep -q 'dev lo' || $sudo ip route add 224.0.0.0/4 dev lo
# -B -ntp rather than -q: keeps Surefire's "Tests run:" summary in the output
exec mvn -B -ntp test "$@"
