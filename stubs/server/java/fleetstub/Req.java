/*
 * Stand-in for the fleet platform (stubs/server): one HTTP request as the handlers see it. Query
 * parameters and form fields (url-encoded or multipart) are merged, query first, each name keeping
 * every value it was sent with (the app repeats gid, ws1, ...).
 */
package fleetstub;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Req {
	final String method;
	final String path;
	final String host;
	final int port;
	final Map<String, List<String>> params = new LinkedHashMap<>();
	final Map<String, byte[]> files = new LinkedHashMap<>();
	final HttpExchange ex;
	/** The request body as sent (the ad service reads JSON bodies). */
	byte[] raw = new byte[0];

	Req(HttpExchange ex) throws IOException {
		this.ex = ex;
		method = ex.getRequestMethod();
		path = ex.getRequestURI().getRawPath() == null ? "/" : URLDecoder.decode(ex.getRequestURI().getRawPath(), "UTF-8");
		String h = ex.getRequestHeaders().getFirst("Host");
		port = ex.getLocalAddress().getPort();
		host = h == null ? "127.0.0.1" : (h.indexOf(':') > 0 ? h.substring(0, h.indexOf(':')) : h);
		String q = ex.getRequestURI().getRawQuery();
		if (q != null) {
			form(q);
		}
		byte[] body = readAll(ex.getRequestBody());
		raw = body;
		String ct = ex.getRequestHeaders().getFirst("Content-Type");
		if (body.length > 0) {
			if (ct != null && ct.toLowerCase().startsWith("multipart/")) {
				multipart(body, ct);
			} else {
				form(new String(body, StandardCharsets.UTF_8));
			}
		}
	}

	private void form(String s) {
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			add(dec(k), dec(v));
		}
	}

	private static String dec(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private void add(String k, String v) {
		params.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
	}

	private void multipart(byte[] body, String ct) {
		int b = ct.indexOf("boundary=");
		if (b < 0) {
			return;
		}
		String boundary = ct.substring(b + 9).trim();
		if (boundary.startsWith("\"")) {
			boundary = boundary.substring(1, boundary.indexOf('"', 1));
		}
		int semi = boundary.indexOf(';');
		if (semi >= 0) {
			boundary = boundary.substring(0, semi);
		}
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start += 2; // CRLF
			int next = indexOf(body, delim, start);
			if (next < 0) {
				break;
			}
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (headEnd < 0 || headEnd > next) {
				break;
			}
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			int dataStart = headEnd + 4;
			int dataEnd = next - 2; // CRLF before the delimiter
			byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
			System.arraycopy(body, dataStart, data, 0, data.length);
			String name = attr(head, "name");
			String filename = attr(head, "filename");
			if (name != null) {
				if (filename != null) {
					files.put(name, data);
					add(name, filename);
				} else {
					add(name, new String(data, StandardCharsets.UTF_8));
				}
			}
			pos = next;
		}
	}

	private static String attr(String head, String a) {
		String key = a + "=\"";
		int k = head.indexOf("; " + key);
		if (k < 0) {
			k = head.indexOf(";" + key);
			if (k < 0) {
				return null;
			}
			k += 1;
		} else {
			k += 2;
		}
		int st = k + key.length();
		int en = head.indexOf('"', st);
		return en < 0 ? null : head.substring(st, en);
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer: for (int k = from; k <= hay.length - needle.length; k++) {
			for (int j = 0; j < needle.length; j++) {
				if (hay[k + j] != needle[j]) {
					continue outer;
				}
			}
			return k;
		}
		return -1;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			bos.write(buf, 0, n);
		}
		return bos.toByteArray();
	}

	/** The last value sent under this name (the body's, when the query repeats it), or "" when absent. */
	String p(String name) {
		List<String> l = params.get(name);
		return l == null || l.isEmpty() ? "" : l.get(l.size() - 1).trim();
	}

	boolean has(String name) {
		return params.containsKey(name);
	}

	List<String> all(String name) {
		List<String> l = params.get(name);
		return l == null ? Collections.<String>emptyList() : l;
	}

	long num(String name, long def) {
		String v = p(name);
		try {
			return v.isEmpty() ? def : (long) Double.parseDouble(v);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	double dnum(String name, double def) {
		String v = p(name);
		try {
			return v.isEmpty() ? def : Double.parseDouble(v);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** Every integer in a list parameter such as "1,2,3" or "(1,2)". */
	List<Long> idList(String name) {
		List<Long> out = new ArrayList<>();
		for (String v : all(name)) {
			for (String part : v.replace("(", "").replace(")", "").split(",")) {
				part = part.trim();
				if (part.matches("-?\\d+")) {
					out.add(Long.parseLong(part));
				}
			}
		}
		return out;
	}

	/** "http://host:port" as the client addressed this server, for URLs handed back in answers. */
	String base() {
		return "http://" + host + (port == 80 ? "" : ":" + port);
	}

	void send(int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			try (OutputStream os = ex.getResponseBody()) {
				os.write(body);
			}
		}
		ex.close();
	}

	void json(Object o) throws IOException {
		send(200, "application/json;charset=UTF-8", Json.write(o).getBytes(StandardCharsets.UTF_8));
	}

	void text(String type, String s) throws IOException {
		send(200, type + ";charset=UTF-8", s.getBytes(StandardCharsets.UTF_8));
	}
}
