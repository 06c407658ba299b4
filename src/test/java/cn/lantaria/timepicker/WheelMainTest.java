package cn.lantaria.timepicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Track playback times: the wheels give back the date they were set to, as the track screen sends it. */
@RunWith(RobolectricTestRunner.class)
public class WheelMainTest {

	@Test
	public void wheelsGiveTheDateAndTimeTheyWereSetTo() {
		LinearLayout timePicker = new LinearLayout(RuntimeEnvironment.getApplication());
		WheelMain wheel = new WheelMain(timePicker, true);
		wheel.initDateTimePicker(2024, 1, 29, 8, 5); // month 0-based: February
		assertEquals("2024-02-29 08:05", wheel.getTime());

		WheelMain dateOnly = new WheelMain(timePicker, false);
		dateOnly.initDateTimePicker(2023, 11, 31);
		assertEquals("2023-12-31", dateOnly.getTime());
	}

	@Test
	public void judgeDateAcceptsOnlyWholeValidDates() {
		assertTrue(JudgeDate.isDate("2024-02-29 08:05", "yyyy-MM-dd HH:mm"));
		assertFalse(JudgeDate.isDate("2023-02-29 08:05", "yyyy-MM-dd HH:mm"));
		assertFalse(JudgeDate.isDate("2024-02-29", "yyyy-MM-dd HH:mm"));
		assertFalse(JudgeDate.isDate("", "yyyy-MM-dd HH:mm"));
	}
}
