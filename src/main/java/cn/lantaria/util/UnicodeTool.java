package cn.lantaria.util;

public class UnicodeTool {
	public static void main(String[] args) {

		String str_p = encodeUnicode("");
		System.out.println("");
		String str_p_source = decodeUnicode(str_p);
		System.out.println(str_p_source);

	}

	/**
	 * String的字符串转换成unicode的String
	 * 
	 * @param strText
	 *            全角字符串
	 * @return String 每个unicode之间无分隔符
	 */
	public static String encodeUnicode(String strText) {
		char c;
		char[] value = strText.toCharArray();
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < strText.length(); i++) {
			c = value[i];
			if (String.valueOf(c).getBytes().length > 1) {

				String a = String.format("%04x", (int) c);
				buffer.append("\\u" + a);
			} else {
				buffer.append(c);
			}
		}
		return buffer.toString();
	}

	/**
	 * unicode的String转换成String的字符串
	 * 
	 * @param unicodeStr
	 *            16进制值字符串 一个unicode为2byte
	 * @return String 全角字符串
	 * @throws IllegalArgumentException
	 */
	public static String decodeUnicode(String unicodeStr) {
		int len = unicodeStr.length();
		int i;
		int start = 0;
		int end = start + len;
		StringBuffer buffer = new StringBuffer(len);
		for (i = start; i < end;) {
			char aChar = unicodeStr.charAt(i++);
			// A backslash consumes the next character; any escape other than u, t, r, n or f keeps
			// that character and drops the backslash, so a doubled backslash gives one.
			if (aChar == '\\') {
				aChar = unicodeStr.charAt(i++);
				if (aChar == 'u') {
					// Read the xxxx
					int value = 0;
					for (int j = 0; j < 4; j++) {
						aChar = unicodeStr.charAt(i++);
						switch (aChar) {
							case '0':
							case '1':
							case '2':
							case '3':
							case '4':
							case '5':
							case '6':
							case '7':
							case '8':
							case '9':
								value = (value << 4) + aChar - '0';
								break;
							case 'a':
							case 'b':
							case 'c':
							case 'd':
							case 'e':
							case 'f':
								value = (value << 4) + 10 + aChar - 'a';
								break;
							case 'A':
							case 'B':
							case 'C':
							case 'D':
							case 'E':
							case 'F':
								value = (value << 4) + 10 + aChar - 'A';
								break;
							default:
								throw new IllegalArgumentException("");
						}
					}
					buffer.append((char) value);
				} else {
					if (aChar == 't') {
						aChar = '\t';
					}
					else if (aChar == 'r') {
						aChar = '\r';
					}
					else if (aChar == 'n') {
						aChar = '\n';
					}
					else if (aChar == 'f') {
						aChar = '\f';
					}
					buffer.append(aChar);
				}
			} else {
				buffer.append(aChar);
			}
		}
		return buffer.toString();
	}
}
