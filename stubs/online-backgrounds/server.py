#!/usr/bin/env python3
"""Stand-in for the online image service: a small HTTP server on this machine.

GET /api/ answers {"hits": [{"previewURL": ..., "largeImageURL": ...}, ...]}, one entry for each
image in the images/ folder beside this file; /preview/NAME and /full/NAME serve that image.
Usage: python3 server.py [PORT]   (default 8642, loopback only)
"""
import json, os, sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

IMAGES = os.path.join(os.path.dirname(os.path.abspath(__file__)), "images")


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        path = self.path.split("?", 1)[0]
        base = "http://%s:%d" % self.server.server_address[:2]
        if path == "/api/":
            hits = [{"previewURL": "%s/preview/%s" % (base, name), "largeImageURL": "%s/full/%s" % (base, name)}
                    for name in sorted(os.listdir(IMAGES))]
            self.send(200, "application/json", json.dumps({"hits": hits}).encode())
            return
        parts = path.strip("/").split("/")
        file = os.path.join(IMAGES, parts[-1])
        if len(parts) == 2 and parts[0] in ("preview", "full") and os.path.isfile(file):
            with open(file, "rb") as f:
                self.send(200, "image/png", f.read())
        else:
            self.send(404, "text/plain", b"not found")

    def send(self, status, content_type, body):
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == "__main__":
    ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1]) if len(sys.argv) > 1 else 8642), Handler).serve_forever()
