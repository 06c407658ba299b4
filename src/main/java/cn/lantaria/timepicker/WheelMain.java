/*
 * initDateTimePicker builds NumberPicker wheels in a horizontal row inside the given view, and
 * getTime() reads their current values back. A shared listener on the year and month wheels resets
 * the day wheel's maximum so the day stays valid. screenheight must be set before
 * initDateTimePicker for the row height to use it. getTime() needs initDateTimePicker to have run
 * first, since the picker fields are null until then.
 */
package cn.lantaria.timepicker;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Locale;

/**
 * Date (and time) wheels put into the given view (a ViewGroup; any children it had are replaced):
 * year, month, day and, with hasTime, hour and minute. The day wheel follows the month and year
 * (28 to 31 days). getTime() gives the chosen value as "yyyy-MM-dd HH:mm" ("yyyy-MM-dd" without
 * time).
 */
public class WheelMain {

	private static final int START_YEAR = 1990, END_YEAR = 2100;

	/** Screen height in pixels, set by the caller; the wheels take a quarter of it. */
	public int screenheight;

	private final View view;
	private final boolean hasTime;
	private NumberPicker year, month, day, hour, minute;

	public WheelMain(View view, boolean hasTime) {
		this.view = view;
		this.hasTime = hasTime;
	}

	/** month is 0-based, as Calendar.MONTH. */
	public void initDateTimePicker(int y, int m, int d) {
		initDateTimePicker(y, m, d, 0, 0);
	}

	/** month is 0-based, as Calendar.MONTH. */
	public void initDateTimePicker(int y, int m, int d, int h, int min) {
		Context context = view.getContext();
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER);
		// The year range widens to include y, so a year such as 1985 gets the range 1985 to 2100
		// instead of falling outside it.
		year = wheel(row, Math.min(START_YEAR, y), Math.max(END_YEAR, y), y, "年");
		// Calendar months are 0-based while the wheel shows 1 to 12, so m 0 becomes 1.
		month = wheel(row, 1, 12, m + 1, "月");
		// Days are limited to the starting month's length, e.g. year 2024 with m 1 gives 29.
		day = wheel(row, 1, daysIn(y, m + 1), d, "日");
		NumberPicker.OnValueChangeListener dayFollows = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// Lowering the maximum below the current value makes NumberPicker lower the day
				// too, e.g. 31 March moved to February 2023 becomes 28.
				day.setMaxValue(daysIn(year.getValue(), month.getValue()));
			}
		};
		year.setOnValueChangedListener(dayFollows);
		month.setOnValueChangedListener(dayFollows);
		if (hasTime) {
			hour = wheel(row, 0, 23, h, "时");
			minute = wheel(row, 0, 59, min, "分");
		} else {
			hour = null;
			minute = null;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			// Earlier children, including wheels from a previous call, are removed, so calling
			// init again replaces the row.
			group.removeAllViews();
			// A quarter of the screen, e.g. 480 px on a 1920 px screen; a value of 0 or less means
			// wrap content.
			int height = screenheight > 0 ? screenheight / 4 : ViewGroup.LayoutParams.WRAP_CONTENT;
			group.addView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
		}
	}

	public String getTime() {
		// Locale.US keeps ASCII digits whatever the device locale; the month wheel is already
		// 1-based, so no adjustment is needed.
		String date = String.format(Locale.US, "%04d-%02d-%02d", year.getValue(), month.getValue(), day.getValue());
		if (!hasTime) {
			return date;
		}
		return date + String.format(Locale.US, " %02d:%02d", hour.getValue(), minute.getValue());
	}

	private static int daysIn(int y, int month1) {
		Calendar c = Calendar.getInstance();
		c.clear();
		// clear() first removes leftover time fields. Day 1 means setting a month never rolls
		// over, and getActualMaximum then gives 28 to 31.
		c.set(y, month1 - 1, 1);
		return c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	private static NumberPicker wheel(LinearLayout row, int min, int max, int value, String unit) {
		Context context = row.getContext();
		NumberPicker picker = new NumberPicker(context);
		picker.setMinValue(min);
		picker.setMaxValue(max);
		picker.setValue(value);
		// Blocking descendant focus keeps the wheel's text field from taking keyboard input.
		picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		picker.setFormatter(new NumberPicker.Formatter() {
			@Override
			public String format(int v) {
				// Two-digit display: 5 shows as 05, and wider values such as years are shown in
				// full.
				return String.format(Locale.US, "%02d", v);
			}
		});
		// Zero width with weight 1 shares the row equally among the wheels, while each unit label
		// takes only its wrap-content width.
		row.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		TextView label = new TextView(context);
		label.setText(unit);
		row.addView(label);
		return picker;
	}
}
