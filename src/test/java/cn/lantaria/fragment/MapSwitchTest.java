/*
 * Drives the AMap monitoring tab of a fresh demo session through changing the watched vehicle:
 * arrow buttons, an accelerometer shake, plate search and the follows list. It also covers
 * following and unfollowing from the info window, the ends of the fleet, a search with no match,
 * and the arrows on the Baidu tab. Each test starts with MapTab.login, which waits until the fleet
 * is drawn and vehicle 1 is selected. tearDown closes the session so the next login starts clean.
 * The watched helper ties the fragment's selectVehicle to the marker whose info window is open, so
 * a switch only counts once the map has caught up.
 */
package cn.lantaria.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;

import cn.calrivex.monitor.R;
import cn.lantaria.AppHost;
import cn.lantaria.activity.EXRootActivity;
import cn.lantaria.activity.MyCardActivtity;
import cn.lantaria.data.CardData;
import cn.lantaria.data.EXData;

/** Jobs 6 and 7: finding and switching the watched vehicle (on AMap and on Baidu); following and unfollowing one. */
@RunWith(RobolectricTestRunner.class)
public class MapSwitchTest {

	private EXRootActivity root;

	@After
	public void tearDown() {
		MapTab.close();
	}

	@Test
	public void theWatchedVehicleIsSwitchedByArrowsShakeSearchAndFollows() {
		root = MapTab.login();
		EXTabJianKongFm fm = root.jianKongFm;
		View tab = fm.getView();
		// Login selects vehicle 1 first, and the arrow steps below count from it: next, next,
		// previous gives ids 2, 3, 2 in the fleet's list order.
		assertEquals(1, (int) fm.selectVehicle.getId());

		// next, next, previous: the list order of the fleet
		tab.findViewById(R.id.shebeibt_next).performClick();
		assertEquals(2, watched(fm));
		tab.findViewById(R.id.shebeibt_next).performClick();
		assertEquals(3, watched(fm));
		tab.findViewById(R.id.shebeibt_prev).performClick();
		assertEquals(2, watched(fm));
		// The camera must reach vehicle 2's drawn place (position plus offset) within 1e-4
		// degrees; it is waited for because the camera moves after the click.
		assertTrue(AppHost.waitFor(() -> MapTab.near(MapTab.map(fm).getCameraPosition().target, MapTab.place(MapTab.vehicle(2)))));

		// a shake shows the next one
		SensorManager sensors = (SensorManager) root.getSystemService(Context.SENSOR_SERVICE);
		// The accelerometer added by MapTab.login receives this one reading, 30 on x against
		// gravity's 9.8 on z; the app must take it as a shake and move the watch from 2 to 3.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
				.setValues(new float[] { 30f, 5f, 9.8f }).setTimestamp(System.nanoTime()).build());
		assertEquals(3, watched(fm));

		// search by part of the plate, pick the row
		AutoCompleteTextView search = (AutoCompleteTextView) tab.findViewById(R.id.sousuoTxt);
		search.requestFocus();
		// The activity's current focus is set to the field as well, so code that asks the activity
		// for its focused view finds the search box.
		shadowOf(root).setCurrentFocus(search);
		String plate = (String) MapTab.vehicle(4).get("name");
		// Dropping the first character and lowercasing the rest means the match must work on part
		// of a plate and ignore case; exactly one row, the full plate, must come back.
		search.setText(plate.substring(1).toLowerCase());
		assertTrue(AppHost.waitFor(() -> search.getAdapter().getCount() == 1));
		assertEquals(plate, search.getAdapter().getItem(0));
		// The listener is called with position 0 and null parent and view, so the app must find
		// the vehicle from the position alone.
		search.getOnItemClickListener().onItemClick(null, null, 0, 0);
		assertEquals(4, watched(fm));
		assertTrue(AppHost.waitFor(() -> MapTab.near(MapTab.map(fm).getCameraPosition().target, MapTab.place(MapTab.vehicle(4)))));

		// my follows: the followed vehicle is picked from the list
		tab.findViewById(R.id.wodeguanzhu).performClick();
		MyCardActivtity follows = (MyCardActivtity) AppHost.openNext();
		ListView list = (ListView) follows.findViewById(R.id.shebeilistview);
		assertTrue(AppHost.waitFor(() -> list.getAdapter().getCount() > 0));
		int row = -1;
		// Every row is scanned for vehicle 1's plate and the last match wins; row stays -1 when
		// none matches, which the next assert rejects.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (MapTab.vehicle(1).get("name").equals(((CardData) list.getAdapter().getItem(i)).getVidname())) {
				row = i;
			}
		}
		assertTrue(row >= 0);
		AppHost.clickItem(list, row);
		// Picking a row must close the follows screen and switch the map tab's watched vehicle
		// back to 1.
		assertTrue(follows.isFinishing());
		assertEquals(1, watched(fm));
		assertTrue(AppHost.waitFor(() -> MapTab.near(MapTab.map(fm).getCameraPosition().target, MapTab.place(MapTab.vehicle(1)))));
	}

	@Test
	public void aVehicleIsFollowedAndUnfollowedFromItsWindow() {
		root = MapTab.login();
		EXTabJianKongFm fm = root.jianKongFm;
		fm.getView().findViewById(R.id.shebeibt_next).performClick();
		fm.getView().findViewById(R.id.shebeibt_next).performClick();
		assertEquals(3, watched(fm));
		// Vehicle 3 starts unfollowed; the first press of guanzhubtn follows it and the second
		// press unfollows it, so the same button toggles on getisIscard.
		assertFalse(fm.selectVehicle.getisIscard());

		windowButton(fm, R.id.guanzhubtn).performClick();
		// follow(3) looks for the server's follows row of user 1001 and vehicle 3; it is waited
		// for before the local flag is checked.
		assertTrue(AppHost.waitFor(() -> follow(3) != null));
		assertTrue(AppHost.waitFor(() -> fm.selectVehicle.getisIscard()));
		assertEquals("添加关注成功！", dialogText());
		assertTrue(EXData.cardIDlist.contains("3"));
		// The card id kept on the vehicle must equal the id of the new follows row, which ties the
		// local flag to the server record.
		assertEquals(follow(3).get("id").toString(), fm.selectVehicle.getCardid());

		windowButton(fm, R.id.guanzhubtn).performClick();
		assertTrue(AppHost.waitFor(() -> follow(3) == null));
		assertTrue(AppHost.waitFor(() -> !fm.selectVehicle.getisIscard()));
		assertEquals("取消关注成功！", dialogText());
		assertFalse(EXData.cardIDlist.contains("3"));
	}

	@Test
	public void theArrowsStopAtTheEndsOfTheFleet() {
		root = MapTab.login();
		EXTabJianKongFm fm = root.jianKongFm;
		View tab = fm.getView();
		tab.findViewById(R.id.shebeibt_prev).performClick();
		// idle lets delayed work from the click run; pressing previous at the first vehicle must
		// leave vehicle 1 selected.
		AppHost.idle(300);
		assertEquals(1, (int) fm.selectVehicle.getId());
		int last = EXData.shebeiId_list.get(EXData.shebeiId_list.size() - 1);
		// The loop makes one press more than the fleet has vehicles, so the last presses run past
		// the end and the watch must stay on the last id of shebeiId_list. With 5 vehicles, for
		// example, 6 presses make four moves from 1 to 5 and two that do nothing.
		for (int i = 0; i < EXData.shebeiId_list.size() + 1; i++) {
			tab.findViewById(R.id.shebeibt_next).performClick();
			AppHost.idle(300);
		}
		assertEquals(last, watched(fm));
	}

	@Test
	public void aSearchWithoutMatchListsNothingAndKeepsTheVehicle() {
		root = MapTab.login();
		EXTabJianKongFm fm = root.jianKongFm;
		AutoCompleteTextView search = (AutoCompleteTextView) fm.getView().findViewById(R.id.sousuoTxt);
		search.requestFocus();
		// Part of vehicle 4's plate gives one row first; a text that matches no plate must then
		// empty the list, and typing alone never changes the selected vehicle.
		search.setText(((String) MapTab.vehicle(4).get("name")).substring(1));
		assertTrue(AppHost.waitFor(() -> search.getAdapter().getCount() == 1));
		search.setText("苏E");
		assertTrue(AppHost.waitFor(() -> search.getAdapter().getCount() == 0));
		assertEquals(1, (int) fm.selectVehicle.getId());
	}

	@Test
	public void onTheBaiduMapTheArrowsGoBackAsTheyCame() {
		root = MapTab.login();
		// The try/finally switches the setting back to AMap even when an assert fails, so later
		// tests that expect the AMap tab find it.
		try {
			root = MapMonitorTest.chooseInSettings(root, R.id.baiduBtn);
			EXTabJianKongBaiduFm fm = root.jianKongBaiduFm;
			View tab = fm.getView();
			// The Baidu tab keeps its own marker map, and once it holds one marker per demo
			// vehicle the fleet is drawn there.
			assertTrue(AppHost.waitFor(() -> fm.selectVehicle != null && EXData.shebei_marker_baidumap.size() == MapTab.vehicles().size()));
			// the vehicle button shows the arrows; next, next, previous
			tab.findViewById(R.id.bt_shebei).performClick();
			assertEquals(View.VISIBLE, tab.findViewById(R.id.shebeifenyebtnlinear).getVisibility());
			tab.findViewById(R.id.shebeibt_next).performClick();
			tab.findViewById(R.id.shebeibt_next).performClick();
			assertEquals(3, (int) fm.selectVehicle.getId());
			tab.findViewById(R.id.shebeibt_prev).performClick();
			assertEquals(2, (int) fm.selectVehicle.getId());
		} finally {
			root = MapMonitorTest.chooseInSettings(root, R.id.gaodeBtn);
		}
	}

	/** The watched vehicle, once its window is open over its marker. */
	static int watched(EXTabJianKongFm fm) {
		AMap map = MapTab.map(fm);
		AppHost.waitFor(() -> MapTab.windowMarker(map) != null
				&& MapTab.windowMarker(map).getTitle().equals("s" + fm.selectVehicle.getId()));
		assertEquals("s" + fm.selectVehicle.getId(), MapTab.windowMarker(map).getTitle());
		return fm.selectVehicle.getId();
	}

	static View windowButton(EXTabJianKongFm fm, int id) {
		// Waits for an info window, then requires the button with this id inside it to be visible,
		// so a hidden button fails before any click is tried.
		AppHost.waitFor(() -> MapTab.infoWindow(fm) != null);
		View b = MapTab.infoWindow(fm).findViewById(id);
		assertEquals(View.VISIBLE, b.getVisibility());
		return b;
	}

	static String dialogText() {
		// Reads the title of the latest dialog shown, where the follow and unfollow results
		// appear.
		Dialog d = ShadowDialog.getLatestDialog();
		return ((TextView) d.findViewById(android.R.id.title)).getText().toString();
	}

	private static Map<String, Object> follow(int vid) {
		// Returns the follows row of user 1001 for vid, or null; ids are read through Number, so
		// any numeric type stored in the row compares correctly.
		for (Map<String, Object> f : AppHost.server().rows("follows")) {
			if (((Number) f.get("uid")).intValue() == 1001 && ((Number) f.get("vid")).intValue() == vid) {
				return f;
			}
		}
		return null;
	}
}
