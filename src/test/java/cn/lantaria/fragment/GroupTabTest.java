/*
 * Signs in through Robolectric and drives the Groups tab by clicks, reading its state back from
 * button labels and from list rows, which ReportScreens.rows gives as cell texts joined by " | ".
 * The first test walks one path: group counts, a filter over the groups, one group's vehicle list
 * with its own four filters, a vehicle sent to the map tab, then the marker groups. The second
 * turns the setting on, signs in again, restarts the server between steps, and reads and writes
 * the fragment's private fields dialog and currindex by reflection, so those field names must
 * match the fragment.
 */
package cn.lantaria.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import cn.calrivex.monitor.R;
import cn.lantaria.AppHost;
import cn.lantaria.LoginActivity;
import cn.lantaria.MoreTabs;
import cn.lantaria.ReportScreens;
import cn.lantaria.activity.EXRootActivity;
import cn.lantaria.activity.EXSheZhiActivity;
import cn.lantaria.data.EXData;

/**
 * Job 24: the Groups tab, vehicles by group with the All / Online / Offline / Expiring filters
 * and their counts, a vehicle shown on the map from its group, and the marker groups.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupTabTest {

	/**
	 * Throws ClassCastException if the id is not a TextView, and NullPointerException if the tab
	 * has no view with that id.
	 */
	private static String text(View tab, int id) {
		return ((TextView) tab.findViewById(id)).getText().toString();
	}

	/**
	 * Keeps each row's first cell, the text before the first " | ", joined by spaces; rows
	 * "陕AD8888 | …" and "陕AB1234 | …" give "陕AD8888 陕AB1234". An empty list gives "", and a row
	 * without " | " makes substring throw.
	 */
	private static String plates(ListView list) {
		StringBuilder b = new StringBuilder();
		for (String row : ReportScreens.rows(list)) {
			b.append(row.substring(0, row.indexOf(" | "))).append(' ');
		}
		// trim removes the space left after the last plate.
		return b.toString().trim();
	}

	@Test
	public void vehiclesByGroupWithFiltersAndMarkerGroups() {
		EXRootActivity root = MapTab.drawn(ReportScreens.login("demo", "123456"));
		root.findViewById(R.id.tab_rb_b).performClick();
		// The wait's result is not asserted; if the fragment never gets a view, tab is null and
		// the next line fails.
		AppHost.waitFor(() -> root.fenzuFm.getView() != null);
		View tab = root.fenzuFm.getView();
		// The All label is the sign that the groups have loaded; the result is not asserted, so a
		// timeout shows up as a wrong count below.
		AppHost.waitFor(() -> text(tab, R.id.vhcallbtn).equals("全部(4)"));
		// demo sees 陕A12345, 陕A67890, 陕AD8888 (offline) and 陕AB1234 (in two groups)
		assertEquals("在线(3)", text(tab, R.id.vhconlinebtn));
		assertEquals("离线(1)", text(tab, R.id.vhcoffbtn));
		ListView groups = tab.findViewById(R.id.shebeiFenZulistview);
		// Under All each row shows online/total: 冷链车队 holds the offline 陕AD8888 and the online
		// 陕AB1234, giving (1/2). The totals add up to 5 for 4 vehicles because 陕AB1234 is counted
		// in two groups.
		assertArrayEquals(new String[] { "西安车队 | (2/2) | ", "冷链车队 | (1/2) | ", "渣土车队 | (1/1) | " }, ReportScreens.rows(groups));
		// each group row counts the vehicles of the chosen filter
		tab.findViewById(R.id.vhcoffbtn).performClick();
		AppHost.idle(500);
		// Under the Offline filter each row shows one count, and only 冷链车队 holds the offline
		// vehicle.
		assertArrayEquals(new String[] { "西安车队 | (0) | ", "冷链车队 | (1) | ", "渣土车队 | (0) | " }, ReportScreens.rows(groups));
		// All is chosen again so the group opened next starts unfiltered.
		tab.findViewById(R.id.vhcallbtn).performClick();
		AppHost.idle(500);

		ReportScreens.tapRow(groups, 1);
		ListView vehicles = tab.findViewById(R.id.shebeilistview);
		AppHost.waitFor(() -> vehicles.getAdapter().getCount() == 2);
		assertEquals("冷链车队", text(tab, R.id.tv_title));
		// These labels count only the open group's two vehicles, not the four of the whole tab.
		assertEquals("全部(2)", text(tab, R.id.vhcrightallbtn));
		assertEquals("在线(1)", text(tab, R.id.vhcrightonlinebtn));
		assertEquals("离线(1)", text(tab, R.id.vhcrightoffbtn));
		// 陕AB1234's service ends in 5 days
		assertEquals("过期(1)", text(tab, R.id.vhcrightoverbtn));
		assertEquals("陕AD8888 陕AB1234", plates(vehicles));
		tab.findViewById(R.id.vhcrightonlinebtn).performClick();
		AppHost.idle(500);
		assertEquals("陕AB1234", plates(vehicles));
		tab.findViewById(R.id.vhcrightoffbtn).performClick();
		AppHost.idle(500);
		assertEquals("陕AD8888", plates(vehicles));
		tab.findViewById(R.id.vhcrightoverbtn).performClick();
		AppHost.idle(500);
		assertEquals("陕AB1234", plates(vehicles));
		tab.findViewById(R.id.vhcrightallbtn).performClick();
		AppHost.idle(500);
		// The second row's later cells carry the vehicle's address, not only its plate.
		assertTrue(ReportScreens.rows(vehicles)[1], ReportScreens.rows(vehicles)[1].contains("西安市莲湖区大庆路"));

		ReportScreens.tapRow(vehicles, 1);
		AppHost.idle(1500);
		// Tapping a vehicle switches to tab 0, the map, with that vehicle selected.
		assertEquals(0, root.tabAdapter.getCurrentTab());
		assertEquals("陕AB1234", root.selectedSheBei().getName());

		root.findViewById(R.id.tab_rb_b).performClick();
		// Back leaves the vehicle list for the group list; rightBtn then switches it to the marker
		// groups.
		tab.findViewById(R.id.btn_back).performClick();
		AppHost.idle(300);
		tab.findViewById(R.id.rightBtn).performClick();
		AppHost.idle(300);
		ListView markerGroups = tab.findViewById(R.id.biaozhuFenZulistview);
		// Here the count in parentheses is the number of markers in each group.
		assertArrayEquals(new String[] { "未分组 | (0) | ", "客户网点 | (2) | ", "加油站 | (1) | " }, ReportScreens.rows(markerGroups));
		ReportScreens.tapRow(markerGroups, 1);
		assertArrayEquals(new String[] { "顺达仓库 | 装货点 | ", "凤城配送点 | 卸货点 | " }, ReportScreens.rows((ListView) tab.findViewById(R.id.biaozhulistview)));
	}

	/**
	 * With 默认地点 off, the tab loads each group's vehicles when it is opened. After the platform
	 * has lost the session, a group's refused vehicles close its loading, and a vehicle's answer
	 * that comes after the user has left the main screen is dropped.
	 */
	@Test
	public void groupsLoadedOnOpeningCloseTheirLoadingAndDropLateAnswers() throws Exception {
		EXRootActivity first = MapTab.drawn(ReportScreens.login("demo", "123456"));
		EXSheZhiActivity settings = (EXSheZhiActivity) MoreTabs.pickMore(first, R.string.shezhi);
		settings.findViewById(R.id.hiddenmorendadainBtn).performClick();
		// loginshowtype turns 1 once the 默认地点 toggle is stored.
		assertTrue(AppHost.waitFor(() -> EXData.loginshowtype == 1));
		// a map switch signs out, and the next session keeps the setting
		settings.findViewById(R.id.gaodeBtn).performClick();
		AppHost.returnResult(first, settings);
		// The map switch leaves a LoginActivity as the next screen, so signing in again yields the
		// new root.
		EXRootActivity root = (EXRootActivity) AppHost.login((LoginActivity) AppHost.openNext(), "demo", "123456");
		root.findViewById(R.id.tab_rb_b).performClick();
		AppHost.waitFor(() -> root.fenzuFm.getView() != null);
		View tab = root.fenzuFm.getView();
		ListView groups = tab.findViewById(R.id.shebeiFenZulistview);
		AppHost.waitFor(() -> groups.getAdapter().getCount() == 3);
		ReportScreens.tapRow(groups, 1);
		ListView vehicles = tab.findViewById(R.id.shebeilistview);
		// Unlike the first test, the group's vehicles arrive without a filter click; both the
		// count and the online label are awaited.
		assertTrue(AppHost.waitFor(() -> vehicles.getAdapter().getCount() == 2 && text(tab, R.id.vhcrightonlinebtn).equals("在线(1)")));

		// The restart is what makes the platform refuse the next group's vehicles.
		AppHost.server().stop();
		AppHost.server().start();
		tab.findViewById(R.id.btn_back).performClick();
		AppHost.idle(300);
		ReportScreens.tapRow(groups, 2);
		Dialog loading = ReflectionHelpers.getField(root.fenzuFm, "dialog");
		// Passes only if the loading dialog closes even though that group's vehicles were refused.
		assertTrue(AppHost.waitFor(() -> !loading.isShowing()));

		tab.findViewById(R.id.btn_back).performClick();
		AppHost.idle(300);
		ReportScreens.tapRow(groups, 1);
		AppHost.waitFor(() -> vehicles.getAdapter().getCount() == 2);
		EXTabFenZuFm fm = root.fenzuFm;
		// -1 cannot be a row, so reading 0 later can only come from the click on row 0.
		ReflectionHelpers.setField(fm, "currindex", -1);
		vehicles.performItemClick(vehicles.getChildAt(0), 0, 0);
		// Closing the map screen right after the click makes the vehicle's answer arrive once the
		// main screen is gone.
		MapTab.close();
		assertTrue(AppHost.waitFor(() -> (Integer) ReflectionHelpers.getField(fm, "currindex") == 0));
	}
}
