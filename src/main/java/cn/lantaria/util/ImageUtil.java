/*
 * Opens one HTTP GET per call, rejects any status other than 200 with an IOException, and decodes
 * the body into a Bitmap. The stream and the connection are closed on every path, including a
 * failed decode.
 */
package cn.lantaria.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Image download for DownloadImgTask. Call it off the main thread.
 */
public class ImageUtil {

	private ImageUtil() {
	}

	/**
	 * GETs the image and decodes it.
	 *
	 * @throws IOException when the request fails or the status is not 200
	 */
	public static Bitmap getBitmapFromUrl(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setRequestMethod("GET");
			// The 5 s connect and 20 s read timeouts bound how long the calling thread can block.
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(20000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
			}
			InputStream in = conn.getInputStream();
			try {
				// BitmapFactory returns null, not an exception, when the bytes are not an image it
				// can decode.
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}
}
