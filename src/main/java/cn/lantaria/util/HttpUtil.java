/*
 * Both public methods funnel into request. It opens an HttpURLConnection, always sends a POST with
 * a form content type, reads the whole body into memory and decodes it with the charset named in
 * the reply. Every IOException, timeouts and malformed URLs included, is caught and turned into
 * null, and the connection is disconnected in every case.
 */
package cn.lantaria.util;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Synchronous HTTP POST helpers for the NBAPI and report interfaces. Call them off the main
 * thread. Both return the response body, or null when the request fails or the status is not 200.
 */
public class HttpUtil {

	/**
	 * 20 seconds each for connecting and for every read.
	 */
	private static final int CONNECT_TIMEOUT = 20000;
	private static final int READ_TIMEOUT = 20000;
	private static final String CHARSET = "UTF-8";

	private HttpUtil() {
	}

	/**
	 * POSTs to the URL as given (its query string is the request) with an empty body.
	 */
	public static String queryStringForPost(String url) {
		return request(url, null);
	}

	/**
	 * POSTs the pairs as an application/x-www-form-urlencoded body (UTF-8); params may be null.
	 */
	public static String post(String url, List<? extends NameValuePair> params) {
		StringBuilder body = new StringBuilder();
		if (params != null) {
			try {
				for (NameValuePair p : params) {
					// Separators go only between pairs, so the body has no leading '&'.
					if (body.length() > 0) {
						body.append('&');
					}
					body.append(URLEncoder.encode(p.getName(), CHARSET)).append('=');
					// A null value sends "name=" with no value.
					if (p.getValue() != null) {
						body.append(URLEncoder.encode(p.getValue(), CHARSET));
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}
		return request(url, body.toString());
	}

	private static String request(String url, String form) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
			// A null form sends a zero-length body.
			byte[] out = form == null ? new byte[0] : form.getBytes(CHARSET);
			// The length is known up front, so the body is sent with a Content-Length header
			// rather than buffered or chunked.
			conn.setFixedLengthStreamingMode(out.length);
			OutputStream os = conn.getOutputStream();
			os.write(out);
			os.close();
			// Any other status returns null without reading the body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) != -1) {
				buf.write(b, 0, n);
			}
			in.close();
			// An unknown charset name throws UnsupportedEncodingException, which also ends in
			// null.
			return buf.toString(charsetOf(conn.getContentType()));
		} catch (IOException e) {
			System.out.println("HttpUtil " + url + ": " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * The charset named in the Content-Type header, UTF-8 when none is named.
	 */
	private static String charsetOf(String contentType) {
		if (contentType != null) {
			for (String part : contentType.split(";")) {
				part = part.trim();
				if (part.toLowerCase().startsWith("charset=")) {
					// 8 is the length of "charset=": "text/plain; charset=\"utf-8\"" gives utf-8.
					return part.substring(8).replace("\"", "").trim();
				}
			}
		}
		return CHARSET;
	}
}
