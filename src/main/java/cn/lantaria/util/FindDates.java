/*
 * One static method turns two day texts into the list of days between them by stepping a Calendar
 * one day at a time.
 */
package cn.lantaria.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Calendar days of a report period.
 */
public class FindDates {

	private FindDates() {
	}

	/**
	 * Every calendar day from the day of dBegin to the day of dEnd, both included, each at 00:00.
	 * The texts start with yyyy-MM-dd (a time part such as " HH:mm" after it is ignored).
	 */
	public static List<Date> FindDay(String dBegin, String dEnd) throws ParseException {
		// Parses in the default time zone, so each entry is local midnight.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar day = Calendar.getInstance();
		day.setTime(format.parse(dBegin));
		Date end = format.parse(dEnd);
		List<Date> days = new ArrayList<Date>();
		// A three-day span gives three entries, and an end before the begin gives an empty list; a
		// text that cannot be parsed throws ParseException.
		while (!day.getTime().after(end)) {
			days.add(day.getTime());
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
		return days;
	}
}
