#!/usr/bin/env bash
# Starts the test IM server (Debian's prosody) with prosody.cfg.lua beside this script and
# registers the IM users that the backend stand-in hands out: im1001, im1002, im1003 on localhost.
# Data, pid file and log go to $UAS_PROSODY_DIR (default /tmp/uas-prosody), which this script makes.
# Stop it with: kill "$(cat "${UAS_PROSODY_DIR:-/tmp/uas-prosody}/prosody.pid")"
set -euo pipefail
here="$(cd "$(dirname "$0")" && pwd)"
export UAS_PROSODY_DIR="${UAS_PROSODY_DIR:-/tmp/uas-prosody}"
config="$here/prosody.cfg.lua"
mkdir -p "$UAS_PROSODY_DIR/data" "$UAS_PROSODY_DIR/certs"

for n in 1001 1002 1003; do
    prosodyctl --config "$config" register "im$n" localhost "pass$n"
done

pidfile="$UAS_PROSODY_DIR/prosody.pid"
if [ -f "$pidfile" ] && kill -0 "$(cat "$pidfile")" 2>/dev/null; then
    echo "prosody already running (pid $(cat "$pidfile"))"
else
    if (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null; then
        echo "127.0.0.1:5222 is taken by another program (the system prosody? service prosody stop)" >&2
        exit 1
    fi
    prosody --config "$config" -D
fi

for _ in $(seq 1 50); do
    if (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null; then
        echo "prosody listening on 127.0.0.1:5222"
        exit 0
    fi
    sleep 0.2
done
echo "prosody did not open 127.0.0.1:5222; see $UAS_PROSODY_DIR/prosody.log" >&2
exit 1
