/*
 * Exercises the Statistics tab reports against the server's track, alarm and fuel rows for the
 * asked period. Each test signs in through demo, which also ticks the given plates, opens a report
 * through ReportScreens, waits for its adapter, and reads rows either as " | "-joined cell text or
 * as the flattened group and child text of an expandable list. Dates are built from day and label
 * relative to today. Printing goes through print, which drives the Bluetooth panel against the
 * report's BTPrinting object and returns the sent bytes as text, and lines then keeps the printed
 * lines. The last tests cover no vehicle, two vehicles for parking, no track and an unreachable
 * platform.
 */
package cn.lantaria.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.lvrenyang.io.BTPrinting;

import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.calrivex.monitor.R;
import cn.lantaria.AppHost;
import cn.lantaria.ReportScreens;

/**
 * Jobs 25-31 and 37: the Statistics tab's fleet reports (mileage, alarms, refuel and leak,
 * ignition, fuel per 100 km, parking, temperature), the vehicle picker, the charts and the
 * receipts, each against what the stand-in's track and alarm rows of the asked period imply.
 */
@RunWith(RobolectricTestRunner.class)
public class FleetReportsTest {

	/**
	 * The receipt bytes are decoded with GBK so the Chinese text can be compared as Java strings.
	 */
	private static final Charset GBK = Charset.forName("GBK");

	/**
	 * Returns the date back days before today as yyyy-MM-dd; Calendar.add carries across months,
	 * so on 1 March of a non-leap year day(2) is the 27th of February.
	 */
	private static String day(int back) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -back);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	/** The month-day label the mileage report gives a date ("12月4日"). */
	private static String label(int back) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -back);
		// Calendar.MONTH counts from 0, hence the +1; the day is not zero-padded, so 4 December
		// gives 12月4日.
		return (c.get(Calendar.MONTH) + 1) + "月" + c.get(Calendar.DAY_OF_MONTH) + "日";
	}

	/**
	 * With no plates nothing is ticked, which the no-vehicle test relies on.
	 */
	private static EXRootActivity demo(String... plates) {
		EXRootActivity root = ReportScreens.login("demo", "123456");
		ReportScreens.choose(root, plates);
		return root;
	}

	/** Finds a printer, connects, prints; returns the receipt's text as the printer got it. */
	private static String print(Activity report, BTPrinting printer) {
		// dayin opens the Bluetooth panel and sousuodayin starts the search; printerFound returns
		// the listed device, whose tap connects and enables buttonPrint.
		report.findViewById(R.id.dayin).performClick();
		AppHost.idle(200);
		assertEquals(View.VISIBLE, report.findViewById(R.id.lanyaview).getVisibility());
		report.findViewById(R.id.sousuodayin).performClick();
		AppHost.idle(200);
		ReportScreens.printerFound(report, "PT-200", "00:11:22:AA:BB:CC").performClick();
		AppHost.waitFor(() -> report.findViewById(R.id.buttonPrint).isEnabled());
		assertEquals("00:11:22:AA:BB:CC", printer.getAddress());
		report.findViewById(R.id.kaishidayin).performClick();
		assertTrue(AppHost.waitFor(() -> ShadowToast.showedToast("打印成功")));
		// Every byte the printer received for this job, control codes included.
		byte[] sent = printer.getSentBytes();
		// the page is printed (ESC FF), page mode left (ESC S) and the paper cut (GS V 66 0)
		byte[] tail = { 0x1B, 0x0C, 0x1B, 0x53, 0x1D, 0x56, 0x42, 0x00 };
		byte[] end = new byte[tail.length];
		// Copies the last eight bytes; the receipt must end with exactly this sequence.
		System.arraycopy(sent, sent.length - tail.length, end, 0, tail.length);
		assertArrayEquals(tail, end);
		// The whole stream, control bytes included, is decoded; lines then picks out the text.
		return new String(sent, GBK);
	}

	/** The lines of text a receipt carries (what follows each ESC E n, up to its line feed). */
	private static List<String> lines(String receipt) {
		List<String> out = new ArrayList<String>();
		int k = 0;
		// Each line starts with ESC, 'E' and one parameter byte, so its text begins at k+3 and
		// runs to the next line feed; the search resumes from that line feed.
		while ((k = receipt.indexOf("\u001bE", k)) >= 0) {
			int e = receipt.indexOf('\n', k);
			out.add(receipt.substring(k + 3, e));
			k = e;
		}
		return out;
	}

	/**
	 * Reads the Y values of the chart's first data set in entry order.
	 */
	private static float[] chartValues(Activity chartScreen) {
		LineChart chart = chartScreen.findViewById(R.id.lineChart);
		List<Entry> values = ((LineDataSet) chart.getData().getDataSetByIndex(0)).getValues();
		float[] out = new float[values.size()];
		for (int i = 0; i < out.length; i++) {
			out[i] = values.get(i).getY();
		}
		return out;
	}

	// Job 26: today's kilometres per vehicle, three days by day with the total, the chart, the receipt.
	@Test
	public void mileageReportShowsKilometresPerDayChartsAndPrints() {
		EXRootActivity root = demo("陕A12345", "陕A67890");
		ReportDistanceActivity report = (ReportDistanceActivity) ReportScreens.openReport(root, ReportScreens.MILEAGE);
		// list_view1 holds the plates and list_view2 the distances, in the same order, one row per
		// ticked vehicle.
		AppHost.waitFor(() -> report.list_view1.getAdapter().getCount() == 2);
		assertArrayEquals(new String[] { "陕A12345 | ", "陕A67890 | " }, ReportScreens.rows(report.list_view1));
		assertArrayEquals(new String[] { "17.5 | ", "5.2 | " }, ReportScreens.rows(report.list_view2));
		AppHost.waitFor(() -> ((TextView) report.findViewById(R.id.tv4_2)).getText().length() > 0);
		assertEquals(label(0), ((TextView) report.findViewById(R.id.tv4_2)).getText().toString());

		report.findViewById(R.id.threedaysBtn).performClick();
		// After the three-day switch, the first cell is the sum of the days: 17.5+17.4+17.5 =
		// 52.4, and 5.2+5.3+5.3 = 15.8 for the second plate.
		AppHost.waitFor(() -> ReportScreens.rows(report.list_view2)[0].startsWith("52.4"));
		// total, then today, yesterday and the day before (km 1180.0 -> 1197.5 -> 1214.9 -> 1232.4)
		assertArrayEquals(new String[] { "52.4 | 17.5 | 17.4 | 17.5 | ", "15.8 | 5.2 | 5.3 | 5.3 | " }, ReportScreens.rows(report.list_view2));
		AppHost.waitFor(() -> ((TextView) report.findViewById(R.id.tv4_2)).getText().toString().equals("总计"));
		String[] header = new String[4];
		int[] cells = { R.id.tv4_2, R.id.tv4_3, R.id.tv4_4, R.id.tv4_5 };
		for (int i = 0; i < 4; i++) {
			header[i] = ((TextView) report.findViewById(cells[i])).getText().toString();
		}
		assertArrayEquals(new String[] { "总计", label(0), label(1), label(2) }, header);

		// The chart icon of the first plate's row opens its line chart of the three daily
		// distances.
		report.list_view1.getAdapter().getView(0, null, report.list_view1).findViewById(R.id.tongjituview).performClick();
		Activity chart = AppHost.openNext();
		assertEquals(ZheXianTongJiTuActivity.class, chart.getClass());
		assertTrue(AppHost.visibleText(chart).contains("陕A12345 里程统计"));
		assertArrayEquals(new float[] { 17.5f, 17.4f, 17.5f }, chartValues(chart), 0.001f);

		// Receipt lines: title, start (two days back), end (today), an unchecked line, then each
		// plate's line with its total and today's distance, followed by the earlier days indented
		// by 16 spaces.
		List<String> receipt = lines(print(report, report.mBt));
		assertEquals("         里程报表", receipt.get(0));
		assertEquals("开始时间：" + day(2), receipt.get(1));
		assertEquals("结束时间：" + day(0), receipt.get(2));
		assertEquals("陕A12345  52.4  " + day(0) + "  17.5", receipt.get(4));
		assertEquals("                " + day(1) + "  17.4", receipt.get(5));
		assertEquals("                " + day(2) + "  17.5", receipt.get(6));
		assertEquals("陕A67890  15.8  " + day(0) + "  5.2", receipt.get(7));
	}

	// Job 27: the alarms of the chosen vehicles, grouped by vehicle.
	@Test
	public void alarmReportGroupsTheAlarmsOfThePeriodByVehicle() {
		EXRootActivity root = demo("陕A12345", "陕A67890");
		Activity report = ReportScreens.openReport(root, ReportScreens.ALARM);
		ExpandableListView list = report.findViewById(R.id.listView);
		// The tree is flattened in order, group then its children; today gives one group with its
		// one speeding alarm.
		AppHost.waitFor(() -> list.getExpandableListAdapter().getGroupCount() > 0);
		String[] today = ReportScreens.tree(list);
		assertEquals(2, today.length);
		assertTrue(today[0], today[0].contains("陕A12345（1）"));
		assertTrue(today[1], today[1].contains("超速报警") && today[1].contains("西安市雁塔区小寨东路") && today[1].contains(day(0) + " 08:40:00"));

		report.findViewById(R.id.threedaysBtn).performClick();
		// Over three days the first group holds three alarms, so the second group's header is at
		// index 4 (1+3) and its alarm at 5.
		AppHost.waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 2);
		String[] three = ReportScreens.tree(list);
		assertTrue(three[0], three[0].contains("陕A12345（3）"));
		assertTrue(three[4], three[4].contains("陕A67890（1）"));
		assertTrue(three[5], three[5].contains("非法开门报警") && three[5].contains(day(1) + " 22:10:00"));
	}

	// Job 28: refuels, the trend chart and the receipt; then the leak report of the reefer truck.
	@Test
	public void refuelAndLeakReportsChartAndPrint() {
		EXRootActivity root = demo("陕A12345");
		ReportOildvActivity refuel = (ReportOildvActivity) ReportScreens.openReport(root, ReportScreens.REFUEL);
		ExpandableListView list = refuel.findViewById(R.id.listView);
		AppHost.waitFor(() -> list.getExpandableListAdapter().getGroupCount() > 0);
		refuel.findViewById(R.id.threedaysBtn).performClick();
		// The wait is for "3次" because the switch to three days reloads the list.
		AppHost.waitFor(() -> ReportScreens.tree(list)[0].contains("3次"));
		String[] rows = ReportScreens.tree(list);
		assertTrue(rows[0], rows[0].contains("陕A12345  加油3次，共120.0L"));
		// One group and three refuels of 40.0 L each, so the total is 3 × 40 = 120.0 L.
		assertEquals(4, rows.length);
		assertTrue(rows[1], rows[1].contains(day(0) + " 12:05:00") && rows[1].contains("40.0") && rows[1].contains("南大街加油站"));

		// Finds the 趋势图 text in the group's view and clicks it to open the trend chart.
		ReportScreens.tapText(list.getExpandableListAdapter().getGroupView(0, false, null, list), "趋势图");
		Activity chart = AppHost.openNext();
		assertTrue(AppHost.visibleText(chart).contains("陕A12345 加油统计"));
		assertArrayEquals(new float[] { 40f, 40f, 40f }, chartValues(chart), 0.001f);

		List<String> receipt = lines(print(refuel, refuel.mBt));
		assertEquals("      陕A12345_加油报表", receipt.get(0));
		// The receipt's start and end are the times of the first and last refuel.
		assertEquals("开始时间：" + day(2) + " 12:05:00", receipt.get(1));
		assertEquals("结束时间：" + day(0) + " 12:05:00", receipt.get(2));
		assertEquals("总加油量：120.0", receipt.get(3));
		assertTrue(receipt.contains(day(1) + " 12:05:00     40.0"));

		// Ticks only the reefer truck before the leak report opens.
		ReportScreens.choose(root, "陕AB1234");
		Activity leak = ReportScreens.openReport(root, ReportScreens.LEAK);
		ExpandableListView leaks = leak.findViewById(R.id.listView);
		AppHost.waitFor(() -> leaks.getExpandableListAdapter().getGroupCount() > 0);
		String[] leakRows = ReportScreens.tree(leaks);
		assertTrue(AppHost.visibleText(leak).contains("漏油统计"));
		assertTrue(leakRows[0], leakRows[0].contains("陕AB1234  漏油1次，共8.0L"));
		assertTrue(leakRows[1], leakRows[1].contains(day(0) + " 15:00:00") && leakRows[1].contains("大庆路"));
	}

	// Job 29: the ignition periods of today, with where, how long and how far.
	@Test
	public void ignitionReportListsTheAccOnPeriods() {
		EXRootActivity root = demo("陕A12345");
		Activity report = ReportScreens.openReport(root, ReportScreens.IGNITION);
		ExpandableListView list = report.findViewById(R.id.listView);
		AppHost.waitFor(() -> list.getExpandableListAdapter().getGroupCount() > 0);
		String[] rows = ReportScreens.tree(list);
		assertEquals(3, rows.length);
		// Two ignition periods: 07:50-09:00 is 1 h 10 min and 12:00-17:30 is 5 h 30 min.
		assertTrue(rows[0], rows[0].contains("陕A12345（2次）"));
		assertTrue(rows[1], rows[1].contains(day(0) + " 07:50:00") && rows[1].contains(day(0) + " 09:00:00")
				&& rows[1].contains("1小时10分钟") && rows[1].contains("10.0") && rows[1].contains("科技路10号"));
		assertTrue(rows[2], rows[2].contains(day(0) + " 12:00:00") && rows[2].contains(day(0) + " 17:30:00")
				&& rows[2].contains("5小时30分钟") && rows[2].contains("7.5"));
	}

	// Job 30: distance, fuel burnt, refuel, leak and litres per 100 km, per vehicle and day.
	@Test
	public void fuelPer100kmReportShowsEachVehiclesDay() {
		EXRootActivity root = demo("陕A12345", "陕AB1234");
		Activity report = ReportScreens.openReport(root, ReportScreens.FUEL_100KM);
		// Waits until the second plate's block is shown; per 100 km is burnt fuel over distance,
		// e.g. 2.10 / 17.50 × 100 = 12.00 and 2.40 / 20.60 × 100 = 11.65.
		String shown = ReportScreens.waitText(report, "陕AB1234", 10000);
		// 陕A12345: 17.5 km, 2.1 L burnt (135.8 -> 134.6, 174.6 -> 173.7), 40 L refuelled
		assertTrue(shown, shown.contains("陕A12345 | 日期 | 里程(km) | 油耗(L) | 加油(L) | 漏油(L) | 百公里油耗(L) | " + day(0)
				+ " | 17.50 | 2.10 | 40.00 | 0.00 | 12.00 |"));
		// 陕AB1234: 20.6 km, 2.4 L burnt, an 8 L leak that is not counted as burnt
		assertTrue(shown, shown.contains("陕AB1234 | 日期 | 里程(km) | 油耗(L) | 加油(L) | 漏油(L) | 百公里油耗(L) | " + day(0)
				+ " | 20.60 | 2.40 | 0.00 | 8.00 | 11.65 |"));
	}

	// Job 31: the stops of one vehicle, from the picker in the report itself (job 25).
	@Test
	public void parkingReportOfTheVehiclePickedInTheReport() {
		EXRootActivity root = demo("陕A67890");
		TingcheActivity report = (TingcheActivity) ReportScreens.openReport(root, ReportScreens.PARKING);
		ExpandableListView list = report.findViewById(R.id.listView);
		AppHost.waitFor(() -> list.getExpandableListAdapter().getGroupCount() > 0);
		// The report first shows the plate ticked on the tab, with one stop.
		assertTrue(ReportScreens.tree(list)[0], ReportScreens.tree(list)[0].contains("陕A67890(1)"));

		// rightBtn opens the vehicle picker for a result.
		report.findViewById(R.id.rightBtn).performClick();
		XuancheActivity picker = AppHost.openForResult(report, XuancheActivity.class);
		ExpandableListView tree = picker.findViewById(R.id.shebeilistview);
		// Tapping the group row expands it so its children can be reached by flat position.
		ReportScreens.tapRow(tree, tree.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(0)));
		// the group comes ticked with 陕A67890: its box clears the group, then ticks both of its
		// vehicles, and 陕A67890 is tapped off
		for (int i = 0; i < 2; i++) {
			tree.getExpandableListAdapter().getGroupView(0, true, null, tree).findViewById(R.id.checked_box).performClick();
			AppHost.idle(200);
		}
		// Tapping child 1 unticks it, leaving one vehicle, whose id "1" comes back in vhcIds with
		// result code 1.
		ReportScreens.tapRow(tree, tree.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1)));
		picker.findViewById(R.id.backBtn).performClick();
		assertEquals(1, shadowOf(picker).getResultCode());
		assertEquals("1", shadowOf(picker).getResultIntent().getStringExtra("vhcIds"));
		// Hands the picker's result to the report, which then reloads for the newly picked
		// vehicle.
		AppHost.returnResult(report, picker);

		AppHost.waitFor(() -> ReportScreens.tree(list)[0].contains("陕A12345"));
		String[] rows = ReportScreens.tree(list);
		// One group and two stops: 07:50-08:00 is 10 minutes and 09:00-12:30 is 3 h 30 min.
		assertEquals(3, rows.length);
		assertTrue(rows[0], rows[0].contains("陕A12345(2)"));
		assertTrue(rows[1], rows[1].contains("10分钟") && rows[1].contains(day(0) + " 07:50:00") && rows[1].contains(day(0) + " 08:00:00"));
		assertTrue(rows[2], rows[2].contains("3小时30分钟") && rows[2].contains(day(0) + " 09:00:00") && rows[2].contains(day(0) + " 12:30:00")
				&& rows[2].contains("西安市碑林区南大街"));
	}

	// Job 37: the reefer truck's temperatures of today, their average, and the receipt.
	@Test
	public void temperatureReportShowsReadingsAverageAndPrints() {
		EXRootActivity root = demo("陕AB1234");
		TempActivity report = (TempActivity) ReportScreens.openReport(root, ReportScreens.TEMPERATURE);
		ListView list = report.findViewById(R.id.temp_listview);
		AppHost.waitFor(() -> list.getAdapter().getCount() > 0);
		String[] rows = ReportScreens.rows(list);
		// Seven readings, newest first: 16:00 heads the list and 06:40 ends it.
		assertEquals(7, rows.length);
		assertEquals(day(0) + " 16:00:00 | -17.6 | ", rows[0]);
		assertEquals(day(0) + " 06:40:00 | -18.5 | ", rows[6]);
		assertEquals("-18.2", ((TextView) report.findViewById(R.id.tv_avgtemp)).getText().toString());

		List<String> receipt = lines(print(report, report.mBt));
		assertEquals("陕AB1234_温度报表", receipt.get(0));
		// The receipt's start and end are the earliest and latest readings of the day.
		assertEquals("开始时间：" + day(0) + " 06:40:00", receipt.get(1));
		assertEquals("结束时间：" + day(0) + " 16:00:00", receipt.get(2));
		assertEquals(" -18.2      ", receipt.get(6));
		assertEquals("16:00:00   -17.6            ", receipt.get(9));
	}

	// The tab's rule: a report needs a vehicle; nothing chosen shows the vehicle panel instead.
	@Test
	public void reportWithoutAVehicleAsksForOne() {
		EXRootActivity root = demo();
		assertEquals("", ReportScreens.chosenIds());
		root.findViewById(R.id.tab_rb_c).performClick();
		AppHost.idle(200);
		// Clicks the alarm row with nothing ticked: no screen opens, a toast asks for a vehicle
		// and the tab's vehicle list is shown.
		AppHost.clickItem(root.tongjiFm.getView().findViewById(R.id.ex_tongjiListView), ReportScreens.ALARM);
		assertNull(AppHost.openNext());
		assertTrue(ShadowToast.showedToast("请先选择车辆"));
		assertEquals(View.VISIBLE, root.tongjiFm.getView().findViewById(R.id.shebeilistview).getVisibility());
	}

	// The parking report takes one vehicle at a time, and asks nothing of the server for two.
	@Test
	public void parkingReportRefusesTwoVehicles() {
		EXRootActivity root = demo("陕A12345", "陕A67890");
		Activity report = ReportScreens.openReport(root, ReportScreens.PARKING);
		// Gives any request time to finish, so zero groups shows that nothing was loaded for two
		// vehicles.
		AppHost.idle(1500);
		assertTrue(ShadowToast.showedToast("只支持单辆车查询"));
		assertEquals(0, ((ExpandableListView) report.findViewById(R.id.listView)).getExpandableListAdapter().getGroupCount());
	}

	// A period without track rows: the mileage report says there is no data.
	@Test
	public void mileageOfAVehicleWithoutTrackIsNoData() {
		EXRootActivity root = demo("陕AD8888");
		ReportDistanceActivity report = (ReportDistanceActivity) ReportScreens.openReport(root, ReportScreens.MILEAGE);
		// This vehicle has no track rows in the period, so the report must say so and keep its
		// list empty.
		assertTrue(AppHost.waitFor(() -> ShadowToast.showedToast("暂无数据")));
		assertEquals(0, report.list_view1.getAdapter().getCount());
	}

	// The platform cannot be reached: the report says the request failed and shows nothing.
	@Test
	public void alarmReportWhenThePlatformIsDown() {
		EXRootActivity root = demo("陕A12345");
		// The platform is stopped before the report opens and started again in finally so later
		// tests can reach it; the checked IOException of start is rethrown unchecked.
		AppHost.server().stop();
		try {
			Activity report = ReportScreens.openReport(root, ReportScreens.ALARM);
			assertTrue(AppHost.waitFor(() -> ShadowToast.showedToast("请求超时，请稍后重试")));
			assertEquals(0, ((ExpandableListView) report.findViewById(R.id.listView)).getExpandableListAdapter().getGroupCount());
		} finally {
			try {
				AppHost.server().start();
			} catch (java.io.IOException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
