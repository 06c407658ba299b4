/*
 * Date helpers for "yyyy-MM-dd HH:mm:ss" strings: differences in milliseconds, in minutes or as
 * readable text, plus date and number formatting. Parse failures give 0 or an empty string instead
 * of throwing.
 */
package cn.lantaria.util;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	/**
	 * d2 minus d1 in milliseconds, negative when d2 is earlier; 0 if either string fails to parse.
	 */
	public static long datejiandate(String d1, String d2) {
		try {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			Date date1 = simpleDateFormat.parse(d1);

			Date date2 = simpleDateFormat.parse(d2);
			Date date = new Date(date2.getTime() - date1.getTime());
			return date.getTime();

		} catch (Exception e) {
			return 0;
		}

	}

	public static String getFormatDate(Date date) {
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return df.format(date);
	}

	/**
	 * Three fixed decimals with no forced integer digit: 0.5 gives ".500" and 12.3456 gives
	 * "12.346".
	 */
	public static String m2(double i) {

		DecimalFormat df = new DecimalFormat("#.000");
		return df.format(i);
	}

	/**
	 * Whole hours, then the leftover minutes: 5,400,000 ms gives "1 h 30m".
	 */
	public static String formatDuring(long mss) {
		long days = mss / (1000 * 60 * 60);
		long minutes = (mss - days * 1000 * 60 * 60 * 1) / (1000 * 60);
		return days + " h " + minutes + "m";
	}

	public static String formatdiff(String d1, String d2) {
		try {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			Date date1 = simpleDateFormat.parse(d1);
			Date date2 = simpleDateFormat.parse(d2);
			long diff = date2.getTime() - date1.getTime();
			// abs makes the text the same whichever argument is earlier. Fields are not
			// zero-padded: 3725 s gives "1:2:5", and 90,061 s gives "1day 1:1:1".
			long diffSeconds = Math.abs(diff / 1000);
			long days = diffSeconds / (24 * 60 * 60);
			long hours = diffSeconds % (24 * 60 * 60) / 3600;
			long minutes = diffSeconds % 3600 / 60;
			long seconds = diffSeconds % 60;

			if (days > 0) {
				return days + "day" + " " + hours + ":" + minutes + ":"
						+ seconds;
			}
			return hours + ":" + minutes + ":" + seconds;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Whole minutes from d1 to d2, truncated toward zero; 0 on a parse failure.
	 */
	public static Long diffminute(String d1, String d2) {
		try {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			Date date1 = simpleDateFormat.parse(d1);
			Date date2 = simpleDateFormat.parse(d2);
			long diff = date2.getTime() - date1.getTime();
			return diff / 1000 / 60;
		} catch (Exception e) {
			return 0L;
		}

	}

	/**
	 * Keeps only hours and minutes: "03-15 08:05:30" gives "08:05". Input that fails to parse
	 * gives an empty string after the stack trace is printed.
	 */
	public static String formatDateToMD(String srcDate) {
		SimpleDateFormat srcSdf = new SimpleDateFormat("MM-dd HH:mm:ss");
		SimpleDateFormat tarSdf = new SimpleDateFormat("HH:mm");
		String tarDate = "";
		try {
			tarDate = tarSdf.format(srcSdf.parse(srcDate));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return tarDate;
	}

	public static void main(String[] args) {
	}
}
