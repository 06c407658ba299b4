/*
 * One static helper builds a DatePickerDialog on each call, seeds it from the field's text, and
 * writes the picked date back through the same format.
 */
package cn.lantaria.tool.timeUtil;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.EditText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date fields of the vehicle and driver forms: a tap opens a date picker set to the field's date
 * (or today when the field holds none), and the date chosen is written back as "yyyy-MM-dd".
 */
public class EditTextOnClick {

	public static void onClickEditText(final EditText editText, Context context) {
		final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		Calendar calendar = Calendar.getInstance();
		try {
			// An empty or unreadable text throws ParseException and leaves the calendar at the
			// current date.
			calendar.setTime(format.parse(editText.getText().toString()));
		} catch (ParseException e) {
			// no date in the field yet: start from today
		}
		new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
				Calendar chosen = Calendar.getInstance();
				// clear() drops the current time of day, so only the picked year, month and day
				// are set; the month is 0-based both here and in the dialog, so it passes through
				// unchanged.
				chosen.clear();
				chosen.set(year, month, dayOfMonth);
				editText.setText(format.format(chosen.getTime()));
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
	}
}
