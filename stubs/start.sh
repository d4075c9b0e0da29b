#!/usr/bin/env bash
# Start command for this Linux machine (stand-in for the Windows desktop the program expects).
# Builds the program, provisions the USB token stand-in (SoftHSM2) and starts the CA stand-in, points the
# Windows variables APPDATA, temp, TEMP and windir at folders under the run dir, makes stubs/cert-viewer.sh the
# program for .cer files, starts Xvfb and trayer when there is no display or no system tray, then runs
# eu.europa.esig.dss.token.connection.Manager.main.
# Settings: RUN_DIR (default ./run), DISPLAY.
set -eu
cd "$(dirname "$0")/.."
export RUN_DIR=${RUN_DIR:-$PWD/run}
export APPDATA=$RUN_DIR/appdata temp=$RUN_DIR/temp TEMP=$RUN_DIR/temp windir=$RUN_DIR/windir
export SOFTHSM2_CONF=$RUN_DIR/softhsm2.conf USB_TOKEN_UNPLUGGED=$RUN_DIR/unplugged
mkdir -p "$APPDATA" "$TEMP"
# the Windows certificate viewer's stand-in opens .cer files
export XDG_DATA_HOME=$RUN_DIR/xdg/data XDG_CONFIG_HOME=$RUN_DIR/xdg/config
mkdir -p "$XDG_DATA_HOME/applications" "$XDG_CONFIG_HOME"
printf '[Desktop Entry]\nType=Application\nName=Certificate\nMimeType=application/pkix-cert;\nExec=%s %%f\n' \
  "$PWD/stubs/cert-viewer.sh" > "$XDG_DATA_HOME/applications/cert-viewer.desktop"
printf '[Default Applications]\napplication/pkix-cert=cert-viewer.desktop\n' > "$XDG_CONFIG_HOME/mimeapps.list"
mvn -q -B -DskipTests package dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
bash stubs/softhsm-token.sh
bash stubs/ca-server.sh start
if [ -z "${DISPLAY:-}" ]; then
  export DISPLAY=:77
  Xvfb "$DISPLAY" -screen 0 1280x800x24 >/dev/null 2>&1 &
  sleep 1
fi
if ! xwininfo -root -tree 2>/dev/null | grep -qi tray; then
  trayer --edge bottom --align right --widthtype request --height 24 >/dev/null 2>&1 &
  sleep 1
fi
cd "$RUN_DIR"
# AWT's Desktop.open and JavaFX share GTK 3 (JavaFX refuses a process that AWT gave GTK 2)
exec java -Djdk.gtk.version=3 --add-exports jdk.crypto.cryptoki/sun.security.pkcs11.wrapper=ALL-UNNAMED \
  -cp "$OLDPWD/target/classes:$(cat "$OLDPWD/target/classpath.txt")" eu.europa.esig.dss.token.connection.Manager
