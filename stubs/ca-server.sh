#!/usr/bin/env bash
# Stand-in for the CA's servers (OCSP responder, issuer certificate and CRL download) named in the
# token certificate's AIA and CRL distribution point: stubs/ca-http.py, which answers OCSP requests with
# `openssl ocsp -index` over the test CA's index.txt and serves $RUN_DIR/ca/www (ca.crt, ca.crl),
# both on 127.0.0.1. The test CA comes from stubs/softhsm-token.sh (run first if missing).
# Usage: ca-server.sh start|stop     Settings (env): RUN_DIR OCSP_PORT CA_HTTP_PORT
set -euo pipefail

ROOT=$(cd "$(dirname "$0")/.." && pwd)
RUN_DIR=${RUN_DIR:-$ROOT/run}
OCSP_PORT=${OCSP_PORT:-8887}
CA_HTTP_PORT=${CA_HTTP_PORT:-8888}
CA=$RUN_DIR/ca

listening() { (exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null; }
running() { [ -f "$1" ] && kill -0 "$(cat "$1")" 2>/dev/null; }

case "${1:-}" in
start)
	[ -f "$CA/index.txt" ] || bash "$ROOT/stubs/softhsm-token.sh" >/dev/null
	if ! running "$RUN_DIR/ca-server.pid"; then
		nohup python3 "$ROOT/stubs/ca-http.py" "$CA" "$OCSP_PORT" "$CA_HTTP_PORT" >>"$CA/server.log" 2>&1 </dev/null &
		echo $! > "$RUN_DIR/ca-server.pid"
	fi
	for i in $(seq 50); do
		listening "$OCSP_PORT" && listening "$CA_HTTP_PORT" && { echo "CA stand-in up: OCSP 127.0.0.1:$OCSP_PORT, files 127.0.0.1:$CA_HTTP_PORT"; exit 0; }
		sleep 0.2
	done
	echo "CA stand-in did not start, see $CA/server.log" >&2
	exit 1
	;;
stop)
	! running "$RUN_DIR/ca-server.pid" || kill "$(cat "$RUN_DIR/ca-server.pid")"
	rm -f "$RUN_DIR/ca-server.pid"
	for i in $(seq 50); do
		listening "$OCSP_PORT" || listening "$CA_HTTP_PORT" || exit 0
		sleep 0.2
	done
	echo "CA stand-in still listening" >&2
	exit 1
	;;
*)
	echo "usage: $0 start|stop" >&2
	exit 2
	;;
esac
