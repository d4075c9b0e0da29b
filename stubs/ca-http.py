# Stand-in for the CA's servers, started by stubs/ca-server.sh: on 127.0.0.1:OCSP_PORT an OCSP responder
# (each request, POST body or RFC 6960 GET path, is answered by `openssl ocsp -index` from the test CA),
# on 127.0.0.1:CA_HTTP_PORT the files of <ca dir>/www (ca.crt, ca.crl).
# Usage: python3 ca-http.py <ca dir> <ocsp port> <file port>
# (openssl 3.0's own `ocsp -port` cannot bind to 127.0.0.1 only, hence this front.)
import base64, functools, http.server, subprocess, sys, threading, urllib.parse

CA, OCSP_PORT, FILE_PORT = sys.argv[1], int(sys.argv[2]), int(sys.argv[3])


class Ocsp(http.server.BaseHTTPRequestHandler):
	def answer(self, request):
		result = subprocess.run(["openssl", "ocsp", "-index", CA + "/index.txt", "-CA", CA + "/ca.pem",
				"-rsigner", CA + "/ca.pem", "-rkey", CA + "/ca.key", "-nmin", "60",
				"-reqin", "/dev/stdin", "-respout", "/dev/stdout"], input=request, capture_output=True)
		if result.returncode != 0 or not result.stdout:
			self.send_error(400, result.stderr.decode(errors="replace")[:200])
			return
		self.send_response(200)
		self.send_header("Content-Type", "application/ocsp-response")
		self.send_header("Content-Length", str(len(result.stdout)))
		self.end_headers()
		self.wfile.write(result.stdout)

	def do_POST(self):
		self.answer(self.rfile.read(int(self.headers.get("Content-Length", 0))))

	def do_GET(self):
		self.answer(base64.b64decode(urllib.parse.unquote(self.path.lstrip("/"))))


servers = [http.server.ThreadingHTTPServer(("127.0.0.1", OCSP_PORT), Ocsp),
	http.server.ThreadingHTTPServer(("127.0.0.1", FILE_PORT),
		functools.partial(http.server.SimpleHTTPRequestHandler, directory=CA + "/www"))]
threading.Thread(target=servers[0].serve_forever, daemon=True).start()
servers[1].serve_forever()
