#!/usr/bin/env bash
# Stand-in for the USB token (a device) and for its issuing CA's key material: provisions a SoftHSM2
# token (label, PIN, an RSA key and its certificate) from a test CA made with openssl, and builds the
# PKCS#11 shim (stubs/pkcs11-shim.c) to the file the program loads: %windir%\system32\<libraries>.
# Idempotent: a second run with the same settings only rebuilds what is missing and renews the CRL.
# Settings (env): RUN_DIR TOKEN_LABEL TOKEN_PIN SO_PIN OCSP_PORT CA_HTTP_PORT SOFTHSM2_LIB LIB_NAME
# Writes: $RUN_DIR/softhsm2.conf, $RUN_DIR/tokens/, $RUN_DIR/ca/ (CA, index.txt, user.pem, revoked.pem,
# crlonly.pem, www/ca.crt + www/ca.crl served by stubs/ca-server.sh, token.properties) and the shim.
set -euo pipefail

ROOT=$(cd "$(dirname "$0")/.." && pwd)
RUN_DIR=${RUN_DIR:-$ROOT/run}
TOKEN_LABEL=${TOKEN_LABEL:-EINVOICE-TEST}
TOKEN_PIN=${TOKEN_PIN:-123456}
SO_PIN=${SO_PIN:-12345678}
OCSP_PORT=${OCSP_PORT:-8887}
CA_HTTP_PORT=${CA_HTTP_PORT:-8888}
LIB_NAME=${LIB_NAME:-libsofthsm2.so}
if [ -z "${SOFTHSM2_LIB:-}" ]; then
	for f in /usr/lib/softhsm/libsofthsm2.so /usr/lib/*-linux-gnu/softhsm/libsofthsm2.so; do
		[ -f "$f" ] && SOFTHSM2_LIB=$f && break
	done
fi
[ -f "${SOFTHSM2_LIB:-}" ] || { echo "libsofthsm2.so not found (apt-get install softhsm2, or set SOFTHSM2_LIB)" >&2; exit 1; }

CA=$RUN_DIR/ca
SHIM="$RUN_DIR/windir\\system32\\$LIB_NAME"   # the code appends "\\system32\\" + lib to %windir%
export SOFTHSM2_CONF=$RUN_DIR/softhsm2.conf
unset USB_TOKEN_UNPLUGGED
SETTINGS="$TOKEN_LABEL $TOKEN_PIN $SO_PIN $OCSP_PORT $CA_HTTP_PORT"

mkdir -p "$RUN_DIR"
if [ "$(cat "$CA/settings" 2>/dev/null)" != "$SETTINGS" ]; then
	rm -rf "$CA" "$RUN_DIR/tokens"
fi
mkdir -p "$RUN_DIR/tokens" "$CA/newcerts" "$CA/www"
printf 'directories.tokendir = %s\nobjectstore.backend = file\nlog.level = ERROR\nslots.removable = false\n' \
	"$RUN_DIR/tokens" > "$SOFTHSM2_CONF"

# The shim, rebuilt when its source is newer.
if [ ! -f "$SHIM" ] || [ "$ROOT/stubs/pkcs11-shim.c" -nt "$SHIM" ]; then
	gcc -shared -fPIC -O2 -Wall -DSOFTHSM2_LIB="\"$SOFTHSM2_LIB\"" -o "$SHIM" "$ROOT/stubs/pkcs11-shim.c" -ldl
fi

cd "$CA"
if [ ! -f settings ]; then
	cat > ca.cnf <<EOF
[ ca ]
default_ca = testca
[ testca ]
dir = $CA
database = \$dir/index.txt
new_certs_dir = \$dir/newcerts
serial = \$dir/serial
crlnumber = \$dir/crlnumber
certificate = \$dir/ca.pem
private_key = \$dir/ca.key
default_md = sha256
default_days = 1095
default_crl_days = 30
policy = policy_any
unique_subject = no
[ policy_any ]
countryName = optional
organizationName = optional
commonName = supplied
[ req ]
distinguished_name = req_dn
[ req_dn ]
[ ca_ext ]
basicConstraints = critical, CA:true
keyUsage = critical, keyCertSign, cRLSign, digitalSignature
subjectKeyIdentifier = hash
[ user_ext ]
basicConstraints = CA:false
keyUsage = critical, digitalSignature, nonRepudiation
subjectKeyIdentifier = hash
authorityKeyIdentifier = keyid
authorityInfoAccess = OCSP;URI:http://127.0.0.1:$OCSP_PORT,caIssuers;URI:http://127.0.0.1:$CA_HTTP_PORT/ca.crt
crlDistributionPoints = URI:http://127.0.0.1:$CA_HTTP_PORT/ca.crl
[ crlonly_ext ]
basicConstraints = CA:false
keyUsage = critical, digitalSignature, nonRepudiation
authorityInfoAccess = caIssuers;URI:http://127.0.0.1:$CA_HTTP_PORT/ca.crt
crlDistributionPoints = URI:http://127.0.0.1:$CA_HTTP_PORT/ca.crl
EOF
	: > index.txt
	echo "5A$(openssl rand -hex 7 | tr a-f A-F)" > serial
	echo 1000 > crlnumber
	openssl req -x509 -config ca.cnf -extensions ca_ext -newkey rsa:2048 -nodes -keyout ca.key -out ca.pem \
		-days 3650 -subj "/C=VN/O=EINVOICE TEST CA/CN=EINVOICE TEST CA" 2>/dev/null
	# user: the token's certificate; revoked: revoked at the CA; crlonly: no OCSP address, revoked in the CRL
	for c in "user user_ext CONG TY TEST EINVOICE" "revoked user_ext CONG TY TEST REVOKED" "crlonly crlonly_ext CONG TY TEST CRL"; do
		set -- $c; name=$1; ext=$2; shift 2
		openssl req -new -config ca.cnf -newkey rsa:2048 -nodes -keyout "$name.key" -out "$name.csr" \
			-subj "/C=VN/O=$*/CN=$*" 2>/dev/null
		openssl ca -batch -notext -config ca.cnf -extensions "$ext" -in "$name.csr" -out "$name.pem" 2>/dev/null
	done
	openssl ca -config ca.cnf -revoke revoked.pem -crl_reason keyCompromise 2>/dev/null
	openssl ca -config ca.cnf -revoke crlonly.pem -crl_reason keyCompromise 2>/dev/null
	openssl x509 -in ca.pem -outform DER -out www/ca.crt
	openssl pkcs12 -export -inkey user.key -in user.pem -certfile ca.pem -name "CONG TY TEST EINVOICE" \
		-passout "pass:$TOKEN_PIN" -out user.p12

	# The token: initialised, then the key + certificate chain stored through the shim with the JDK's SunPKCS11.
	softhsm2-util --init-token --free --label "$TOKEN_LABEL" --pin "$TOKEN_PIN" --so-pin "$SO_PIN" >/dev/null
	printf 'name=Provision\nlibrary=%s\nslotListIndex=0\n' "$SHIM" > pkcs11.cfg
	keytool -importkeystore -noprompt -srckeystore user.p12 -srcstoretype PKCS12 -srcstorepass "$TOKEN_PIN" \
		-destkeystore NONE -deststoretype PKCS11 -deststorepass "$TOKEN_PIN" \
		-addprovider SunPKCS11 -providerArg pkcs11.cfg >/dev/null 2>&1
	serial=$(softhsm2-util --show-slots | awk -v l="$TOKEN_LABEL" '
		/^ *Serial number:/ { s = $3 }
		/^ *Label:/ { sub(/^ *Label: */, ""); sub(/ *$/, ""); if ($0 == l) { print s; exit } }')
	printf 'label=%s\nserial=%s\n' "$TOKEN_LABEL" "$serial" > token.properties
	echo "$SETTINGS" > settings
fi

# A fresh CRL on every run (it is valid for 30 days).
openssl ca -config ca.cnf -gencrl -out ca.crl.pem 2>/dev/null
openssl crl -in ca.crl.pem -outform DER -out www/ca.crl
echo "token $TOKEN_LABEL ($(grep '^serial=' token.properties)) ready; library: $SHIM"
