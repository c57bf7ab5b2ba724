#!/usr/bin/env python3
"""Stand-in for the app catalog server, which can't be had here: serves catalog.json at the path
the app asks for, and the icons it names, on 127.0.0.1:8080."""
import functools
import http.server
import os

CATALOG_PATH = "/admin_management/api/v1/pmb_splash/112/2"


class Handler(http.server.SimpleHTTPRequestHandler):
    def translate_path(self, path):
        return super().translate_path("/catalog.json" if path == CATALOG_PATH else path)


here = os.path.dirname(os.path.abspath(__file__))
http.server.ThreadingHTTPServer(("127.0.0.1", 8080), functools.partial(Handler, directory=here)).serve_forever()
