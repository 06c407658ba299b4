/*
 * Static helper that performs one POST with HttpURLConnection, writing optional key=value
 * parameters joined with "&" as the body and returning the reply text. The whole request holds a
 * lock on the class, so concurrent callers such as several NetTask threads are served one at a
 * time. A 200 reply is decoded as UTF-8; any other status is returned as its code in text, e.g.
 * "404".
 */
package cn.lantaria.thread;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;

/**
 * HTTP连接方式<br/>
 * 
 * 当使用Map向主机发送数据时，不进行UTF-8转码处理
 */
public class URLConnectionExecute {
	/** 静态类 */
	private URLConnectionExecute() {
	}

	/**
	 * 超时时间
	 */
	private static final int CONNTETION_TIMEOUT = 20000;
	/**
	 * Both timeouts are 20000 ms; getReadTimeout exposes the read value to callers.
	 */
	private static final int READ_TIMEOUT = 20000;

	/**
	 * 请求物理地址数据
	 * 
	 * @param url
	 * @return 响应字符串
	 */
	public static String execute(String url, Map<String, String> params)
			throws IOException {
		String msg = null;
		synchronized (URLConnectionExecute.class) {
			URL con = new URL(url);
			HttpURLConnection httpURLConnection = (HttpURLConnection) con
					.openConnection();
			httpURLConnection.setConnectTimeout(CONNTETION_TIMEOUT);
			httpURLConnection.setReadTimeout(READ_TIMEOUT);
			// 发送数据必须POST
			httpURLConnection.setRequestMethod("POST");
			httpURLConnection.setDoOutput(true);
			byte[] body = new byte[1024 * 100];
			int offset = 0;
			System.out.println("======================================");
			System.out.println("地址：" + url);

			// Without parameters no body is written. Otherwise keys and values are concatenated
			// unencoded in the map's iteration order, e.g. a=1 and b=2 give "a=1&b=2", and the
			// bytes use the platform default charset.
			if (params != null && params.size() > 0) {
				System.out.println("http请求参数：");
				Iterator<Map.Entry<String, String>> iterator = params.entrySet()
						.iterator();
				OutputStream out = httpURLConnection.getOutputStream();
				StringBuilder sb = new StringBuilder();
				int i = 0;
				while (iterator.hasNext()) {
					Map.Entry<String, String> entry = iterator.next();

					if (i != 0) {
						sb.append("&");
					}

					sb.append(entry.getKey() + "=" + entry.getValue());
					System.out.println(entry.getKey() + "-->" + entry.getValue());
					i++;
				}
				out.write(sb.toString().getBytes());
				out.flush();
				out.close();
			}

			System.out.println("http.state:"
					+ httpURLConnection.getResponseCode());

			if (httpURLConnection.getResponseCode() == 200) {
				InputStream in = httpURLConnection.getInputStream();
				int read = -1;
				while ((read = in.read()) != -1) {
					// The buffer starts at 102400 bytes and doubles when full, so a 150 KB reply
					// grows it once to 200 KB; offset counts the bytes actually received.
					if (offset == body.length) {
						body = Arrays.copyOf(body, body.length * 2);
					}
					body[offset] = (byte) read;
					offset++;
				}
				in.close();
				msg = new String(body, 0, offset, "UTF-8");
			} else {
				// IOExceptions from connecting or reading are not caught here; they propagate to
				// the caller, and the class lock is released as the block exits.
				msg = "" + httpURLConnection.getResponseCode();
			}
			System.out.println("数据长度：" + offset);
			System.out.println("数据：" + msg);
			System.out.println("======================================");
		}
		return msg;
	}

	/**
	 * 读取超时时间
	 */
	public static int getReadTimeout() {
		return READ_TIMEOUT;
	}
}
