#!/bin/sh
# Starts the stand-in for the math-text NLP service (nlp_stub.py) in the background on 127.0.0.1,
# port of nlp.server.url in src/main/resources/mathengine.properties.
# Its pid goes to /tmp/nlp_stub.pid; stop it with: kill $(cat /tmp/nlp_stub.pid)
cd "$(dirname "$0")"
PORT=$(sed -n 's#^nlp.server.url=.*:\([0-9]*\)/.*#\1#p' ../../src/main/resources/mathengine.properties)
python3 nlp_stub.py "$PORT" >/tmp/nlp_stub.log 2>&1 &
echo $! > /tmp/nlp_stub.pid
for i in 1 2 3 4 5 6 7 8 9 10; do
    python3 -c "import socket; socket.create_connection(('127.0.0.1', $PORT), 1)" 2>/dev/null && exit 0
    sleep 0.5
done
echo "nlp stub did not start, see /tmp/nlp_stub.log" >&2
exit 1
