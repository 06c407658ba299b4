/*
 * Exercises map markers and marker groups end to end: each test signs in through MapTab, waits
 * until EXData.biaozhu_tree_data holds the marker tree, drives the screens (long press, info
 * window, the marker form, the groups tab), then checks the server's markers and markerGroups
 * rows, the app's caches EXData.biaozhu_map and biaozhu_marker_baidumap, and the markers drawn.
 * The helpers at the end build on each other: groupsList opens the marker groups, groupPosition
 * finds a row by name, listedInGroupsTab opens a group and finds a marker, and showFromGroupsTab
 * taps it to show it on the map tab. The root field holds the current main screen, which the Baidu
 * test replaces when it switches maps.
 */
package cn.lantaria.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.baidu.mapapi.map.BaiduMap;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.calrivex.monitor.R;
import cn.lantaria.AppHost;
import cn.lantaria.activity.EXMarkerAddActivity;
import cn.lantaria.activity.EXMarkerGroupShowActivity;
import cn.lantaria.activity.EXRootActivity;
import cn.lantaria.data.EXData;
import cn.lantaria.pojo.MapMarker;
import cn.lantaria.pojo.MarkerGroup;
import cn.lantaria.tool.map.EXBaiduMapTool;

/** Job 9: map markers added, edited and deleted; marker groups chosen, made and deleted; on AMap and on Baidu. */
@RunWith(RobolectricTestRunner.class)
public class MapMarkerTest {

	/**
	 * Reassigned by chooseInSettings in the Baidu test, since that switch returns a different main
	 * screen.
	 */
	private EXRootActivity root;

	@After
	public void tearDown() {
		// Runs after each test, failed ones too, so the next test starts with the map closed.
		MapTab.close();
	}

	@Test
	public void aMarkerIsAddedEditedAndDeleted() {
		root = MapTab.login();
		EXTabJianKongFm fm = root.jianKongFm;
		AMap map = MapTab.map(fm);
		// The marker groups come with this tree; group pickers and the groups tab are empty until
		// it is filled.
		assertTrue(AppHost.waitFor(() -> EXData.biaozhu_tree_data.size() > 0));

		// a long press on the map offers a marker there
		LatLng car = MapTab.place(MapTab.vehicle(1));
		// Offsets of +0.002 latitude and -0.003 longitude put the new marker near vehicle 1 but
		// not on it.
		LatLng at = new LatLng(car.latitude + 0.002, car.longitude - 0.003);
		MapTab.longPress(map, at);
		// The offered, not yet saved marker is titled "t"; saved ones are titled "m" plus their
		// id.
		assertEquals("t", MapTab.windowMarker(map).getTitle());
		// The window shows the point as Java's double text, latitude then longitude, joined by a
		// comma.
		assertEquals(at.latitude + "," + at.longitude, text(MapTab.infoWindow(fm), R.id.marker_lanlat));
		MapTab.infoWindow(fm).findViewById(R.id.button_queren).performClick();
		EXMarkerAddActivity add = AppHost.openForResult(root, EXMarkerAddActivity.class);
		assertEquals("添加标注", text(add.getWindow().getDecorView(), R.id.tv_titles));
		assertEquals(at.latitude + "," + at.longitude, text(add.getWindow().getDecorView(), R.id.text_latlng));

		// its group is picked from the list of groups
		chooseGroup(add, "客户网点");
		assertEquals("客户网点", ((EditText) add.findViewById(R.id.editText_group_marker)).getText().toString());
		((EditText) add.findViewById(R.id.editText_name_marker)).setText("城北中转站");
		((EditText) add.findViewById(R.id.editText_desc_marker)).setText("夜间卸货");
		add.findViewById(R.id.editText_upload_marker).performClick();
		assertTrue(AppHost.waitFor(add::isFinishing));
		Map<String, Object> row = marker("城北中转站");
		assertNotNull(row);
		// The group was picked by name; 2 is the id of 客户网点 in the server's rows.
		assertEquals(2, ((Number) row.get("gid")).intValue());
		assertEquals("夜间卸货", row.get("remark"));
		// A tolerance of 1e-9 means AMap points are stored as pressed, without conversion.
		assertEquals(at.latitude, ((Number) row.get("lat")).doubleValue(), 1e-9);
		assertEquals(at.longitude, ((Number) row.get("lng")).doubleValue(), 1e-9);
		int mid = ((Number) row.get("id")).intValue();
		// Handing the form's result back makes the main screen reload its markers.
		AppHost.returnResult(root, add);
		// The cache is keyed by the id as a string, hence "" + mid.
		assertTrue(AppHost.waitFor(() -> EXData.biaozhu_map.containsKey("" + mid)));
		// Once the real marker exists, the offered "t" marker has been removed from the map.
		assertFalse("the offered marker is gone", MapTab.markers(map).stream().anyMatch(m -> "t".equals(m.getTitle())));

		// it is listed under its group in the groups tab and shown from there
		Marker shown = showFromGroupsTab(root, "客户网点", "城北中转站");
		assertEquals("m" + mid, shown.getTitle());
		assertTrue(MapTab.near(shown.getPosition(), at));

		// edit: the window's menu, then the marker screen filled with it
		MapTab.infoWindow(fm).findViewById(R.id.tixing).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.client_update).performClick();
		EXMarkerAddActivity edit = AppHost.openForResult(root, EXMarkerAddActivity.class);
		assertEquals("修改标注", text(edit.getWindow().getDecorView(), R.id.tv_titles));
		assertEquals("城北中转站", ((EditText) edit.findViewById(R.id.editText_name_marker)).getText().toString());
		assertEquals("客户网点", ((EditText) edit.findViewById(R.id.editText_group_marker)).getText().toString());
		((EditText) edit.findViewById(R.id.editText_name_marker)).setText("城北中转站二号");
		edit.findViewById(R.id.editText_upload_marker).performClick();
		assertTrue(AppHost.waitFor(edit::isFinishing));
		assertEquals("城北中转站二号", marker(mid).get("name"));
		// Only the name was changed, so the remark is kept by the edit.
		assertEquals("夜间卸货", marker(mid).get("remark"));
		AppHost.returnResult(root, edit);
		assertTrue(AppHost.waitFor(() -> "城北中转站二号".equals(nameOf(mid))));

		// delete: the window's menu, confirmed
		showFromGroupsTab(root, "客户网点", "城北中转站二号");
		MapTab.infoWindow(fm).findViewById(R.id.tixing).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.client_del).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("确认删除吗？", text(confirm.getWindow().getDecorView(), R.id.show_message_content));
		confirm.findViewById(R.id.btn_ok).performClick();
		// The server row, the cache entry and the drawn marker are each checked as gone.
		assertTrue(AppHost.waitFor(() -> marker(mid) == null));
		assertTrue(AppHost.waitFor(() -> !EXData.biaozhu_map.containsKey("" + mid)));
		assertFalse(MapTab.markers(map).stream().anyMatch(m -> ("m" + mid).equals(m.getTitle())));
	}

	@Test
	public void aMarkerGroupIsMadeByNamingItAndDeletedOnceEmpty() {
		root = MapTab.login();
		EXTabJianKongFm fm = root.jianKongFm;
		AMap map = MapTab.map(fm);
		assertTrue(AppHost.waitFor(() -> EXData.biaozhu_tree_data.size() > 0));
		LatLng car = MapTab.place(MapTab.vehicle(2));
		MapTab.longPress(map, car);
		MapTab.infoWindow(fm).findViewById(R.id.button_queren).performClick();
		EXMarkerAddActivity add = AppHost.openForResult(root, EXMarkerAddActivity.class);
		((EditText) add.findViewById(R.id.editText_group_marker)).setText("维修厂");
		((EditText) add.findViewById(R.id.editText_name_marker)).setText("东郊维修点");
		((EditText) add.findViewById(R.id.editText_desc_marker)).setText("保养");
		add.findViewById(R.id.editText_upload_marker).performClick();
		assertTrue(AppHost.waitFor(add::isFinishing));
		// Typing a name not in the list, instead of picking one, makes the server add a group
		// whose id the new marker's gid points to.
		Map<String, Object> group = group("维修厂");
		assertNotNull(group);
		Map<String, Object> row = marker("东郊维修点");
		assertEquals(((Number) group.get("id")).intValue(), ((Number) row.get("gid")).intValue());
		int mid = ((Number) row.get("id")).intValue();
		AppHost.returnResult(root, add);

		// the marker goes, then its empty group from the groups tab (long press, delete, confirm)
		showFromGroupsTab(root, "维修厂", "东郊维修点");
		MapTab.infoWindow(fm).findViewById(R.id.tixing).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.client_del).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		assertTrue(AppHost.waitFor(() -> marker(mid) == null));
		ListView groups = groupsList(root);
		int pos = groupPosition(groups, "维修厂");
		// The long press is called on the listener directly, with the row's position passed as
		// both position and id.
		groups.getOnItemLongClickListener().onItemLongClick(groups, groups.getChildAt(pos), pos, pos);
		ShadowDialog.getLatestDialog().findViewById(R.id.client_del).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		// The group is deleted only after its last marker went.
		assertTrue(AppHost.waitFor(() -> group("维修厂") == null));
	}

	@Test
	public void aMarkerGroupDeleteThatCannotReachThePlatformClosesItsLoading() throws Exception {
		root = MapTab.login();
		assertTrue(AppHost.waitFor(() -> EXData.biaozhu_tree_data.size() > 0));
		ListView groups = groupsList(root);
		// The server is stopped before the delete so its request fails; finally restarts it for
		// later tests.
		int pos = groupPosition(groups, "未分组");
		AppHost.server().stop();
		try {
			groups.getOnItemLongClickListener().onItemLongClick(groups, groups.getChildAt(pos), pos, pos);
			ShadowDialog.getLatestDialog().findViewById(R.id.client_del).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
			assertTrue(AppHost.waitFor(() -> ShadowToast.showedToast(root.getString(R.string.requestback))));
			// The loading dialog must be closed even though the request failed.
			assertFalse(((Dialog) ReflectionHelpers.getField(root.fenzuFm, "dialog")).isShowing());
		} finally {
			AppHost.server().start();
		}
	}

	@Test
	public void aMarkerOfAReadOnlyGroupIsNotDeleted() {
		root = MapTab.login();
		assertTrue(AppHost.waitFor(() -> EXData.biaozhu_tree_data.size() > 0));
		// The server row is read before the delete try, to check by id afterwards that it still
		// exists.
		Map<String, Object> fuel = marker("南大街加油站");
		showFromGroupsTab(root, "加油站", "南大街加油站");
		MapTab.infoWindow(root.jianKongFm).findViewById(R.id.tixing).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.client_del).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		assertTrue(AppHost.waitFor(() -> ShadowToast.showedToast("无权限")));
		// Refused with "无权限": the marker stays both on the server and in the cache.
		assertNotNull(marker(((Number) fuel.get("id")).intValue()));
		assertTrue(EXData.biaozhu_map.containsKey(fuel.get("id").toString()));
	}

	@Test
	public void aMarkerWithoutDescriptionOrGroupIsNotSent() {
		root = MapTab.login();
		EXTabJianKongFm fm = root.jianKongFm;
		assertTrue(AppHost.waitFor(() -> EXData.biaozhu_tree_data.size() > 0));
		// The row count before is the baseline that both refused saves must keep.
		int before = AppHost.server().rows("markers").size();
		MapTab.longPress(MapTab.map(fm), MapTab.place(MapTab.vehicle(1)));
		MapTab.infoWindow(fm).findViewById(R.id.button_queren).performClick();
		EXMarkerAddActivity add = AppHost.openForResult(root, EXMarkerAddActivity.class);
		// A group is picked but the description is left empty.
		chooseGroup(add, "客户网点");
		((EditText) add.findViewById(R.id.editText_name_marker)).setText("无描述的点");
		add.findViewById(R.id.editText_upload_marker).performClick();
		AppHost.idle(1000);
		assertTrue(ShadowToast.showedToast("请填写完整信息"));
		assertFalse(add.isFinishing());
		assertEquals(before, AppHost.server().rows("markers").size());

		// nor one without a group
		ShadowToast.reset();
		((EditText) add.findViewById(R.id.editText_group_marker)).setText("");
		((EditText) add.findViewById(R.id.editText_desc_marker)).setText("夜间卸货");
		// Now the group is cleared and the description filled; the save must be refused the same
		// way.
		add.findViewById(R.id.editText_upload_marker).performClick();
		AppHost.idle(1000);
		assertTrue(ShadowToast.showedToast("请填写完整信息"));
		assertFalse(add.isFinishing());
		assertEquals(before, AppHost.server().rows("markers").size());
	}

	@Test
	public void aMarkerAddedOnTheBaiduMapIsStoredAsThePlatformsPointsAndOpensItsOwnWindow() {
		root = MapTab.login();
		try {
			// Switches to Baidu and takes the returned main screen; finally switches back to AMap
			// so later tests start on it.
			root = MapMonitorTest.chooseInSettings(root, R.id.baiduBtn);
			EXTabJianKongBaiduFm fm = root.jianKongBaiduFm;
			BaiduMap map = fm.mapView.getMap();
			assertTrue(AppHost.waitFor(() -> EXData.biaozhu_tree_data.size() > 0));
			// a long press at a point of the Baidu map (BD-09), next to vehicle 1
			LatLng car = MapTab.place(MapTab.vehicle(1));
			LatLng at = new LatLng(car.latitude + 0.002, car.longitude - 0.003);
			// Baidu's long press gives BD-09 points, so the GCJ-02 point is converted before it is
			// pressed.
			com.baidu.mapapi.model.LatLng pressed = EXBaiduMapTool.Convert_GCJ02_To_BD09(at.latitude, at.longitude);
			// The map's long-click listener is read by reflection and called directly with the
			// pressed point.
			ReflectionHelpers.<BaiduMap.OnMapLongClickListener>getField(map, "onMapLongClickListener").onMapLongClick(pressed);
			MapTab.infoWindow(fm).findViewById(R.id.button_queren).performClick();
			EXMarkerAddActivity add = AppHost.openForResult(root, EXMarkerAddActivity.class);
			chooseGroup(add, "客户网点");
			((EditText) add.findViewById(R.id.editText_name_marker)).setText("奥迪4s店");
			((EditText) add.findViewById(R.id.editText_desc_marker)).setText("白天卸货");
			add.findViewById(R.id.editText_upload_marker).performClick();
			assertTrue(AppHost.waitFor(add::isFinishing));
			// stored as the platform keeps its points (GCJ-02), so AMap shows it at the same place
			Map<String, Object> row = marker("奥迪4s店");
			// Compared with the GCJ-02 point at, which shows the form converts the BD-09 press
			// back before storing.
			assertTrue(MapTab.near(new LatLng(((Number) row.get("lat")).doubleValue(), ((Number) row.get("lng")).doubleValue()), at));
			int mid = ((Number) row.get("id")).intValue();
			AppHost.returnResult(root, add);
			assertTrue(AppHost.waitFor(() -> EXData.biaozhu_marker_baidumap.containsKey("" + mid)));
			listedInGroupsTab(root, "客户网点", "奥迪4s店");
			// Back to the map tab, where the Baidu markers are drawn.
			root.rgs.check(R.id.tab_rb_a);

			// drawn where it was pressed; a tap opens its own window, whose menu edits it
			com.baidu.mapapi.map.Marker drawn = EXData.biaozhu_marker_baidumap.get("" + mid);
			// A tolerance of 1e-5 allows for the conversion to GCJ-02 and back to BD-09.
			assertEquals(pressed.latitude, drawn.getPosition().latitude, 1e-5);
			assertEquals(pressed.longitude, drawn.getPosition().longitude, 1e-5);
			MapTab.tap(map, drawn);
			assertTrue(text(MapTab.infoWindow(fm), R.id.marker_message).contains("奥迪4s店"));
			MapTab.infoWindow(fm).findViewById(R.id.tixing).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.client_update).performClick();
			EXMarkerAddActivity edit = AppHost.openForResult(root, EXMarkerAddActivity.class);
			assertEquals("奥迪4s店", ((EditText) edit.findViewById(R.id.editText_name_marker)).getText().toString());
			((EditText) edit.findViewById(R.id.editText_desc_marker)).setText("全天营业");
			edit.findViewById(R.id.editText_upload_marker).performClick();
			assertTrue(AppHost.waitFor(edit::isFinishing));
			assertEquals("全天营业", marker(mid).get("remark"));
			// Editing only the remark leaves the stored latitude exactly as it was.
			assertEquals(((Number) row.get("lat")).doubleValue(), ((Number) marker(mid).get("lat")).doubleValue(), 1e-9);
			AppHost.returnResult(root, edit);

			// and deletes it
			assertTrue(AppHost.waitFor(() -> EXData.biaozhu_map.containsKey("" + mid)
					&& "全天营业".equals(EXData.biaozhu_map.get("" + mid).getRemark())));
			// The marker is fetched from the cache again, after the wait above saw the reloaded
			// remark, instead of reusing drawn.
			MapTab.tap(map, EXData.biaozhu_marker_baidumap.get("" + mid));
			MapTab.infoWindow(fm).findViewById(R.id.tixing).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.client_del).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
			assertTrue(AppHost.waitFor(() -> marker(mid) == null));
		} finally {
			root = MapMonitorTest.chooseInSettings(root, R.id.gaodeBtn);
		}
	}

	private static void chooseGroup(EXMarkerAddActivity add, String name) {
		// Opens the group picker from the form; clicking a row must close the picker and return to
		// the form.
		add.findViewById(R.id.editText_select_group).performClick();
		EXMarkerGroupShowActivity groups = (EXMarkerGroupShowActivity) AppHost.openNext();
		ListView list = (ListView) groups.findViewById(R.id.mark_group_listview);
		int row = groupPosition(list, name);
		// each group by its name, with no count of markers the picker does not hold
		assertTrue(AppHost.waitFor(() -> AppHost.visibleText(groups).contains(name)));
		// The regex matches digits in parentheses anywhere in the text, across line breaks, so any
		// count shown fails the check.
		assertFalse(AppHost.visibleText(groups).matches("(?s).*\\(\\d+\\).*"));
		AppHost.clickItem(list, row);
		assertTrue(groups.isFinishing());
		// Brings the form back to the front once the picker has finished.
		MapTab.comeBack(add);
	}

	/** The groups tab: markers' groups, one group tapped; the row of the named marker in its list. */
	private static int listedInGroupsTab(EXRootActivity root, String group, String name) {
		ListView groups = groupsList(root);
		AppHost.clickItem(groups, groupPosition(groups, group));
		ListView markers = (ListView) root.fenzuFm.getView().findViewById(R.id.biaozhulistview);
		int row = -1;
		// If two markers share the name the last row wins; if none matches, row stays -1 and the
		// assertion fails.
		for (int i = 0; i < markers.getAdapter().getCount(); i++) {
			if (name.equals(((MapMarker) markers.getAdapter().getItem(i)).getName())) {
				row = i;
			}
		}
		assertTrue(name + " listed under " + group, row >= 0);
		return row;
	}

	/** The groups tab: one group's markers, one marker tapped (shown on the map tab). */
	private static Marker showFromGroupsTab(EXRootActivity root, String group, String name) {
		int row = listedInGroupsTab(root, group, name);
		// Tapping the marker's row switches to the map tab and opens that marker's window.
		AppHost.clickItem((ListView) root.fenzuFm.getView().findViewById(R.id.biaozhulistview), row);
		AMap map = MapTab.map(root.jianKongFm);
		// Waits for a saved marker, title "m…", rather than an offered one titled "t".
		assertTrue(AppHost.waitFor(() -> MapTab.windowMarker(map) != null && MapTab.windowMarker(map).getTitle().startsWith("m")));
		assertEquals(0, root.tabAdapter.getCurrentTab());
		return MapTab.windowMarker(map);
	}

	private static ListView groupsList(EXRootActivity root) {
		// Checking the radio button switches to the Groups tab; the idle gives the fragment time
		// to build its view.
		root.rgs.check(R.id.tab_rb_b);
		AppHost.idle(300);
		View tab = root.fenzuFm.getView();
		// rightBtn switches the tab from vehicle groups to marker groups.
		tab.findViewById(R.id.rightBtn).performClick();
		return (ListView) tab.findViewById(R.id.biaozhuFenZulistview);
	}

	private static int groupPosition(ListView list, String name) {
		// The wait's result is not checked; an empty list simply ends in the AssertionError below.
		AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Returns the first row with the name; the cast needs an adapter whose items are
			// MarkerGroup.
			if (name.equals(((MarkerGroup) list.getAdapter().getItem(i)).getName())) {
				return i;
			}
		}
		// Fails the test with the group's name when no row has it.
		throw new AssertionError("no group " + name);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String nameOf(int mid) {
		// null when the cache holds no marker with that id.
		MapMarker m = EXData.biaozhu_map.get("" + mid);
		return m == null ? null : m.getName();
	}

	private static Map<String, Object> marker(String name) {
		// First server row with that name, or null; rows are looked up again on each call, so
		// waits see fresh data.
		for (Map<String, Object> m : AppHost.server().rows("markers")) {
			if (name.equals(m.get("name"))) {
				return m;
			}
		}
		return null;
	}

	private static Map<String, Object> marker(int id) {
		for (Map<String, Object> m : AppHost.server().rows("markers")) {
			// Matches by the numeric id; null once the row has been deleted.
			if (((Number) m.get("id")).intValue() == id) {
				return m;
			}
		}
		return null;
	}

	private static Map<String, Object> group(String name) {
		for (Map<String, Object> g : AppHost.server().rows("markerGroups")) {
			// Only rows whose uid is 1001 count, so a group of the same name under another uid is
			// not returned.
			if (name.equals(g.get("name")) && ((Number) g.get("uid")).intValue() == 1001) {
				return g;
			}
		}
		return null;
	}
}
