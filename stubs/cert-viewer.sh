#!/usr/bin/env bash
# Stand-in for the Windows certificate viewer that the shell opens a .cer file with: shows the certificate's
# text in a window. The program writes the certificate as bare Base64 DER. stubs/start.sh makes this the
# default program for .cer files (application/pkix-cert) through a desktop entry under the run dir.
base64 -d "$1" | openssl x509 -inform der -noout -text | xmessage -title "$(basename "$1")" -file - &
