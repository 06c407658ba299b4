package cn.lantaria.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/**
 * Photo upload job: ImgOutputStream sends image bytes as Base64.encode(...) in a form field, and
 * the legacy calls put it in a URL, so it must be standard Base64 on a single line.
 */
public class Base64Test {

	@Test
	public void encodeRoundTripsOnOneLine() {
		byte[] bytes = new byte[300];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) (i * 7 + 0xF8);
		}
		String text = Base64.encode(bytes);
		assertFalse(text.contains("\n") || text.contains("\r"));
		assertArrayEquals(bytes, java.util.Base64.getDecoder().decode(text));
	}
}
