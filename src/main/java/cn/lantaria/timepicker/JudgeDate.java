/*
 * Static check that parses with a fresh non-lenient SimpleDateFormat and compares how far the
 * parse got.
 */
package cn.lantaria.timepicker;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;

/**
 * Date string checks.
 */
public class JudgeDate {

	/**
	 * True when the whole of value is a valid date in the SimpleDateFormat pattern (strict: no
	 * out-of-range fields such as month 13, nothing left over).
	 */
	public static boolean isDate(String value, String pattern) {
		if (value == null || pattern == null) {
			return false;
		}
		// An invalid pattern makes this constructor throw IllegalArgumentException.
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setLenient(false);
		ParsePosition position = new ParsePosition(0);
		// Parsing with a ParsePosition returns null instead of throwing. For example,
		// "2020-01-01x" with "yyyy-MM-dd" parses but stops at 10 of 11 characters, so the result
		// is false.
		return format.parse(value, position) != null && position.getIndex() == value.length();
	}
}
