/*
 * Hashes a string's UTF-8 bytes with MessageDigest and writes the 16-byte digest as hex by looking
 * up each half-byte in a digit table.
 */
package cn.lantaria.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as sent to the platform, e.g. the NBAPI key MD5("LANTARIA_NBAPI" + name).
 */
public class MD5 {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	/**
	 * @return the MD5 of the UTF-8 bytes of s as 32 lower-case hex digits
	 */
	public String md5String(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			char[] hex = new char[digest.length * 2];
			for (int i = 0; i < digest.length; i++) {
				// The mask after the shift drops the sign bits Java keeps for negative bytes. Byte
				// 0xA5 (-91) shifts to -6, and & 0x0f gives 10, so 'a'; its low half gives '5'.
				hex[2 * i] = HEX[(digest[i] >> 4) & 0x0f];
				hex[2 * i + 1] = HEX[digest[i] & 0x0f];
			}
			return new String(hex);
		} catch (NoSuchAlgorithmException e) {
			// The Java platform is required to provide both MD5 and UTF-8, so these checked
			// failures become unchecked exceptions.
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
