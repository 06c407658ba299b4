package cn.lantaria.util;

import static org.junit.Assert.assertEquals;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.junit.Test;

/** Login job: the NBAPI key is MD5("LANTARIA_NBAPI" + name) as 32 lower-case hex digits. */
public class MD5Test {

	private static String expected(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
		return String.format("%032x", new BigInteger(1, digest));
	}

	@Test
	public void loginKeyIsLowerCaseHexMd5OfPrefixAndName() throws Exception {
		for (String name : new String[] { "admin", "张三", "" }) {
			String key = new MD5().md5String("LANTARIA_NBAPI" + name);
			assertEquals(expected("LANTARIA_NBAPI" + name), key);
			assertEquals(32, key.length());
		}
	}
}
