#!/bin/sh
# Starts the stand-in for the OCR service of utils.ImageString (ocr_server.py, using Debian's
# tesseract-ocr) in the background on 127.0.0.1, port ocr.server.port of mathengine.properties.
cd "$(dirname "$0")"
PORT=$(sed -n 's/^ocr.server.port=//p' ../../src/main/resources/mathengine.properties)
nohup python3 ocr_server.py "$PORT" > /tmp/ocr_server.log 2>&1 &
echo $! > /tmp/ocr_server.pid
for i in 1 2 3 4 5 6 7 8 9 10; do
    python3 -c "import socket; socket.create_connection(('127.0.0.1', $PORT)).close()" 2>/dev/null && exit 0
    sleep 0.5
done
echo "OCR stand-in did not start, see /tmp/ocr_server.log" >&2; exit 1
