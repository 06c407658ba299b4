/*
 * Robolectric tests of the OBD statistics, driving-behaviour and fault-code reports for the
 * selected vehicles. Each test logs in as demo, selects plates with ReportScreens.choose, opens
 * the report by its row constant, and waits for the plate header to become visible before reading
 * labels and list rows. The period is widened with beginDaysBack, which sets the begin date
 * through the report's own date dialog; the test then waits for the shown counts to change. Row
 * text comes from ReportScreens.rows and is checked by fragments with contains, so only the tested
 * parts of a row are fixed.
 */
package cn.lantaria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.calrivex.monitor.R;
import cn.lantaria.AppHost;
import cn.lantaria.ReportScreens;

/**
 * Jobs 32-34: the OBD statistics, the driving-behaviour counts and events, and the fault codes of
 * one vehicle, against the stand-in's OBD, driving and fault rows of the period.
 */
@RunWith(RobolectricTestRunner.class)
public class ObdReportsTest {

	private static Activity open(int row, String... plates) {
		// The order is sign-in, then plate selection, then opening the report at the given row of
		// the report list; the opened report screen is returned.
		EXRootActivity root = ReportScreens.login("demo", "123456");
		ReportScreens.choose(root, plates);
		return ReportScreens.openReport(root, row);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Sets the report's begin time a number of days back through its date dialog. */
	private static void beginDaysBack(Activity report, int days) {
		report.findViewById(R.id.btn_beginTime).performClick();
		// The latest alert dialog is taken to be the one the begin-time button just showed. If no
		// dialog appeared, the findViewById call below fails.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		Calendar c = Calendar.getInstance();
		// Calendar.add rolls across month and year boundaries, so two days back from the 1st lands
		// at the end of the previous month.
		c.add(Calendar.DAY_OF_MONTH, -days);
		((DatePicker) dialog.findViewById(R.id.date_picker)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		// The positive button applies the date; the idle that follows lets the report start
		// loading the new period.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idle(300);
	}

	// Job 32: today's OBD reading of 陕A12345 under its plate, shown on tapping the plate.
	@Test
	public void obdStatisticsShowTheReadingsOfThePeriod() {
		Activity report = open(ReportScreens.OBD, "陕A12345");
		// The waitFor result is not asserted here, so a timeout shows up as the header assertion
		// below failing.
		AppHost.waitFor(() -> report.findViewById(R.id.text_view).getVisibility() == View.VISIBLE);
		assertEquals("陕A12345", text(report, R.id.text_view));
		ListView list = report.findViewById(R.id.listView);
		// The detail list starts INVISIBLE and only becomes VISIBLE after the plate row is tapped.
		assertEquals(View.INVISIBLE, list.getVisibility());
		report.findViewById(R.id.listfirstLinearLayout).performClick();
		assertEquals(View.VISIBLE, list.getVisibility());
		String[] rows = ReportScreens.rows(list);
		assertEquals(1, rows.length);
		// plate, group, time, OBD type, trip distance, L/100 km (2.0 L over 17.6 km), run time, speed
		assertTrue(rows[0], rows[0].startsWith("陕A12345 | 西安车队 | "));
		// Each fragment includes its separator, so "17.6km | " must end a column rather than just
		// appear somewhere in the row.
		for (String shown : new String[] { " 08:30:00 | ", "OBD-II | ", "17.6km | ", "11.36 | ", "38分钟 | ", "52 | ", "2010 | ", "90℃ | " }) {
			assertTrue(shown + " in " + rows[0], rows[0].contains(shown));
		}
	}

	// Job 33: the five counts of today and of three days, and the events behind two of them.
	@Test
	public void drivingBehaviourCountsAndEvents() {
		Activity report = open(ReportScreens.DRIVING, "陕A12345");
		AppHost.waitFor(() -> report.findViewById(R.id.text_view).getVisibility() == View.VISIBLE);
		// Today's counts are shown in the titles as name(count): one hard deceleration and one
		// sharp turn.
		assertEquals("急加速(0)", text(report, R.id.title1));
		assertEquals("急减速(1)", text(report, R.id.title2));
		assertEquals("刹车(0)", text(report, R.id.title3));
		assertEquals("碰撞(0)", text(report, R.id.title4));
		assertEquals("急转弯(1)", text(report, R.id.title5));

		// Going back two days makes the period today plus two earlier days, which adds one
		// acceleration event and one braking event.
		beginDaysBack(report, 2);
		// The test waits on the acceleration title, because its count changes from 0 to 1 only
		// once the wider period has loaded.
		AppHost.waitFor(() -> text(report, R.id.title1).equals("急加速(1)"));
		assertEquals("刹车(1)", text(report, R.id.title3));
		assertEquals("急减速(1)", text(report, R.id.title2));

		// Tapping the braking count opens that event list as a new screen, taken here with
		// openNext.
		report.findViewById(R.id.shacheview).performClick();
		Activity braking = AppHost.openNext();
		ListView events = braking.findViewById(R.id.listView);
		AppHost.waitFor(() -> events.getAdapter() != null && events.getAdapter().getCount() > 0);
		String[] rows = ReportScreens.rows(events);
		assertEquals(1, rows.length);
		// A single braking event is expected, identified by its time and the numeric fragments
		// shown in its row.
		assertTrue(rows[0], rows[0].contains(" 08:38:00") && rows[0].contains("60") && rows[0].contains("25") && rows[0].contains("-0.62"));

		// The turn list is opened from the same report screen, which stays in place after the
		// braking list was opened.
		report.findViewById(R.id.jizhuanwanview).performClick();
		Activity turns = AppHost.openNext();
		ListView turnList = turns.findViewById(R.id.listView);
		AppHost.waitFor(() -> turnList.getAdapter() != null && turnList.getAdapter().getCount() > 0);
		rows = ReportScreens.rows(turnList);
		assertEquals(1, rows.length);
		assertTrue(rows[0], rows[0].contains(" 13:05:00") && rows[0].contains("108.95") && rows[0].contains("0.51"));
	}

	// Job 34: the fault codes of three days, counted under the plate.
	@Test
	public void faultCodesOfThePeriod() {
		Activity report = open(ReportScreens.FAULTS, "陕A12345");
		AppHost.waitFor(() -> report.findViewById(R.id.text_view).getVisibility() == View.VISIBLE);
		// The header shows the plate followed by the fault count in parentheses: 1 for today, 2
		// once the period covers three days.
		assertEquals("陕A12345(1)", text(report, R.id.text_view));
		beginDaysBack(report, 2);
		AppHost.waitFor(() -> text(report, R.id.text_view).equals("陕A12345(2)"));
		// The plate row must be tapped to fill and show the list before its rows are read.
		report.findViewById(R.id.listfirstLinearLayout).performClick();
		String[] rows = ReportScreens.rows((ListView) report.findViewById(R.id.listView));
		assertEquals(2, rows.length);
		// Rows are checked in the order the report lists them: P0171 with its time first, then
		// P0420.
		assertTrue(rows[0], rows[0].contains("P0171") && rows[0].contains(" 08:31:00"));
		assertTrue(rows[1], rows[1].contains("P0420"));
	}

	// The OBD reports take one vehicle at a time.
	@Test
	public void obdStatisticsRefuseTwoVehicles() {
		Activity report = open(ReportScreens.OBD, "陕A12345", "陕A67890");
		AppHost.idle(1500);
		// With two plates selected, the report refuses the query and shows a toast saying only one
		// vehicle can be queried.
		assertTrue(ShadowToast.showedToast("因数据量较大,只能查询单辆车"));
		// GONE, not INVISIBLE, shows that the header was never brought up for the refused query.
		assertEquals(View.GONE, report.findViewById(R.id.text_view).getVisibility());
	}

	// A vehicle without driving events in the period: the counts stay hidden, "no data".
	@Test
	public void drivingBehaviourOfAVehicleWithoutEvents() {
		Activity report = open(ReportScreens.DRIVING, "陕A67890");
		// The "no data" toast is waited for, because it appears only after the report's query
		// returns.
		assertTrue(AppHost.waitFor(() -> ShadowToast.showedToast("暂无数据")));
		assertEquals(View.GONE, report.findViewById(R.id.liebiao).getVisibility());
	}
}
