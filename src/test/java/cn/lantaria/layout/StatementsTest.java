/*
 * Opens statement screens with intents after a demo login and checks their list rows against the
 * server's records. The rows are rendered as text by ReportScreens.rows or tree, with fields
 * joined by " | ". fromMenu goes through MainTopRightDialog with vhcId and vhcName and returns the
 * screen it starts. detail waits for the expected row count before reading. Expected dates come
 * from today's calendar, so the rows follow the day the test runs.
 */
package cn.lantaria.layout;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.calrivex.monitor.R;
import cn.lantaria.AppHost;
import cn.lantaria.ReportScreens;
import cn.lantaria.layout.statement.AlarmStatementActivity;
import cn.lantaria.layout.statement.DistanceStatementActivity;
import cn.lantaria.layout.statement.RefuelStatementActivity;

/**
 * Job 39: one vehicle's statistics menu (refuel, leak, mileage, alarms) and the fleet's top-N
 * alarm and mileage charts. Nothing in the app starts these screens; they open as the system
 * starts them from the manifest, after a login.
 */
@RunWith(RobolectricTestRunner.class)
public class StatementsTest {

	private static String day(int back) {
		// Returns today minus back days as yyyy-MM-dd in the default time zone; day(0) is today
		// and day(1) is yesterday.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -back);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	/** Opens the vehicle's statistics menu and taps one of its entries. */
	private static Activity fromMenu(int vhcId, String name, int entry) {
		// The menu reads the vehicle's id and plate from these extras; tapping an entry must
		// finish the menu and start exactly the statement screen returned by openNext.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainTopRightDialog.class);
		intent.putExtra("vhcId", vhcId);
		intent.putExtra("vhcName", name);
		Activity menu = AppHost.open(MainTopRightDialog.class, intent);
		menu.findViewById(entry).performClick();
		assertTrue(menu.isFinishing());
		return AppHost.openNext();
	}

	private static String[] detail(Activity statement, int rows) {
		ListView list = statement.findViewById(R.id.listView_detail);
		// Waits for exactly rows entries but reads them even after a time-out, so a wrong count
		// shows up in the assertion on the returned text.
		AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
		return ReportScreens.rows(list);
	}

	@Test
	public void vehicleStatementsFromTheMenu() {
		ReportScreens.login("demo", "123456");
		Activity fuel = fromMenu(1, "陕A12345", R.id.tv_fuel);
		assertEquals(RefuelStatementActivity.class, fuel.getClass());
		assertTrue(AppHost.visibleText(fuel).contains("加油统计(陕A12345)"));
		// Only the prefix up to the 40.0 amount is compared, so the columns after it are not
		// checked.
		assertEquals(day(0) + " 12:05:00 | 油量变化： | 40.0 | ", detail(fuel, 1)[0].substring(0, (day(0) + " 12:05:00 | 油量变化： | 40.0 | ").length()));
		fuel.findViewById(R.id.threedaysBtn).performClick();
		// The three-days button must widen the list to three rows.
		assertEquals(3, detail(fuel, 3).length);
		fuel.findViewById(R.id.btn_back).performClick();
		assertTrue(fuel.isFinishing());

		// the leak entry opens the leak report of the reefer truck (8 L at 15:00 today)
		Activity leak = fromMenu(4, "陕AB1234", R.id.tv_leak);
		assertTrue(AppHost.visibleText(leak).contains("漏油统计(陕AB1234)"));
		String[] leaks = detail(leak, 1);
		assertTrue(leaks[0], leaks[0].startsWith(day(0) + " 15:00:00 | 油量变化： | 8.0 | ") && leaks[0].contains("西安市莲湖区大庆路"));

		Activity dis = fromMenu(1, "陕A12345", R.id.tv_dis);
		assertEquals(DistanceStatementActivity.class, dis.getClass());
		// A single mileage row for today of 18 km must match the total shown on the screen.
		assertArrayEquals(new String[] { day(0) + " | 18 | " }, detail(dis, 1));
		assertTrue(AppHost.visibleText(dis).contains("总里程(km):18"));

		Activity alarms = fromMenu(1, "陕A12345", R.id.tv_alarm);
		assertEquals(AlarmStatementActivity.class, alarms.getClass());
		assertArrayEquals(new String[] { day(0) + " 08:40:00 | 东北 | 60.0 | 超速报警 | 西安市雁塔区小寨东路 | " }, detail(alarms, 1));
	}

	@Test
	public void fleetTopAlarmAndMileageCharts() {
		ReportScreens.login("demo", "123456");
		Activity alarms = AppHost.open(StatementAlarmActivity.class);
		ExpandableListView top = alarms.findViewById(R.id.expandableListView_alarm_detail);
		// Two groups, one per vehicle with alarms; tree lists each group row followed by its child
		// rows, so rows 0 and 2 are groups and rows 1 and 3 are their alarms.
		AppHost.waitFor(() -> top.getExpandableListAdapter() != null && top.getExpandableListAdapter().getGroupCount() == 2);
		String[] rows = ReportScreens.tree(top);
		assertEquals("陕A12345(1) | ", rows[0]);
		assertTrue(rows[1], rows[1].contains(day(0) + " 08:40:00"));
		assertEquals("陕AB1234(1) | ", rows[2]);
		assertTrue(rows[3], rows[3].contains(day(0) + " 06:50:00"));

		Activity mileage = AppHost.open(StatementDisActivity.class);
		ListView ranking = mileage.findViewById(R.id.listview_dis_detail);
		// The ranking must be ordered by distance, largest first, and the suffix shows the
		// rounding to whole kilometres printed with one decimal.
		AppHost.waitFor(() -> ranking.getAdapter() != null && ranking.getAdapter().getCount() > 0);
		String[] ranked = ReportScreens.rows(ranking);
		// today's kilometres, most first: 20.6 and 17.5 as the platform rounds them
		assertTrue(ranked[0], ranked[0].startsWith("陕AB1234") && ranked[0].endsWith(":21.0 | "));
		assertTrue(ranked[1], ranked[1].startsWith("陕A12345") && ranked[1].endsWith(":18.0 | "));
	}
}
