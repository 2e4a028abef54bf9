#!/usr/bin/env python3
"""Stand-in for the more-apps server (the maker's, which can't be had): serves the apps JSON of
moreapps.json beside this file at /exit_45/1479 on this machine.

    python3 stubs/moreapps_server.py [port]     (default 8045, on 127.0.0.1)
"""
import http.server
import os
import sys

JSON = os.path.join(os.path.dirname(os.path.abspath(__file__)), 'moreapps.json')


class Handler(http.server.BaseHTTPRequestHandler):
    def do_GET(self):
        if self.path.split('?')[0] != '/exit_45/1479':
            self.send_error(404)
            return
        with open(JSON, 'rb') as f:
            body = f.read()
        self.send_response(200)
        self.send_header('Content-Type', 'application/json')
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    do_POST = do_GET


if __name__ == '__main__':
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8045
    http.server.ThreadingHTTPServer(('127.0.0.1', port), Handler).serve_forever()
