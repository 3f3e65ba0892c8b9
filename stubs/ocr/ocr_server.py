#!/usr/bin/env python3
"""Stands in for the OCR (image-to-text) service that edu.pelvivex.auto.reasoning.utils.ImageString
connects to (ocr.server.ip/ocr.server.port in mathengine.properties).

Protocol, as ImageString speaks it: the client sends {"imageBase64String": "..."} and shuts its
output; the server answers {"is_successful": true|false, "result": text, "error": message} and
closes. The decoded image is read by Debian's tesseract-ocr (apt-get install tesseract-ocr).
Usage: ocr_server.py PORT   (listens on 127.0.0.1 only)
"""
import base64
import json
import socketserver
import subprocess
import sys
import tempfile


class OcrHandler(socketserver.StreamRequestHandler):
    def handle(self):
        try:
            request = json.loads(self.rfile.read().decode("utf-8"))
            image = base64.b64decode(request["imageBase64String"])
            with tempfile.NamedTemporaryFile() as f:
                f.write(image)
                f.flush()
                proc = subprocess.run(["tesseract", f.name, "stdout"], capture_output=True, text=True)
            if proc.returncode == 0:
                reply = {"is_successful": True, "result": proc.stdout.strip(), "error": ""}
            else:
                reply = {"is_successful": False, "result": "", "error": proc.stderr.strip()}
        except Exception as e:
            reply = {"is_successful": False, "result": "", "error": repr(e)}
        self.wfile.write(json.dumps(reply, ensure_ascii=False).encode("utf-8"))


if __name__ == "__main__":
    socketserver.ThreadingTCPServer.allow_reuse_address = True
    with socketserver.ThreadingTCPServer(("127.0.0.1", int(sys.argv[1])), OcrHandler) as server:
        server.serve_forever()
