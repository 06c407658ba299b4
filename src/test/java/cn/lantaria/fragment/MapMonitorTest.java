/*
 * Robolectric tests of the live map: vehicle markers placed from the fake server's vehicle rows,
 * the automatic refresh that moves them, the switch to the Baidu map in Settings, and the map
 * layers. chooseInSettings and settings are package-visible so MapMarkerTest can reuse them.
 * chooseInSettings returns a new root screen, because choosing a provider finishes the main screen
 * and needs a fresh login. Tests that move a vehicle on the server put it back in a finally block,
 * and tests that choose Baidu choose AMap again.
 */
package cn.lantaria.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Circle;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import cn.calrivex.monitor.R;
import cn.lantaria.AppHost;
import cn.lantaria.LoginActivity;
import cn.lantaria.activity.EXRootActivity;
import cn.lantaria.activity.EXSheZhiActivity;
import cn.lantaria.data.EXData;
import cn.lantaria.tool.map.EXBaiduMapTool;

/** Jobs 5 and 11: the fleet watched live on the map, on AMap or on Baidu, and the map layers. */
@RunWith(RobolectricTestRunner.class)
public class MapMonitorTest {

	private EXRootActivity root;

	@After
	public void tearDown() {
		MapTab.close();
	}

	@Test
	public void theFleetIsShownAndFollowedByTheAutomaticRefresh() {
		root = MapTab.login();
		EXTabJianKongFm fm = root.jianKongFm;
		AMap map = MapTab.map(fm);
		for (Map<String, Object> v : MapTab.vehicles()) {
			// Vehicle markers are keyed by the id string and titled "s" followed by the id.
			Marker m = EXData.shebei_marker_map.get(v.get("id").toString());
			assertEquals("s" + v.get("id"), m.getTitle());
			assertTrue(v.get("name") + " at its place", MapTab.near(m.getPosition(), MapTab.place(v)));
			assertTrue(MapTab.markers(map).contains(m));
		}
		// the first vehicle is the watched one, the map is centred on it
		assertEquals(1, (int) fm.selectVehicle.getId());
		assertTrue(MapTab.near(map.getCameraPosition().target, MapTab.place(MapTab.vehicle(1))));
		assertEquals(14f, map.getCameraPosition().zoom, 0.01f);

		// the vehicle drives on; within one refresh interval its marker follows and its window opens
		Map<String, Object> before = MapTab.vehicle(1);
		double lat = ((Number) before.get("lat")).doubleValue();
		double lng = ((Number) before.get("lng")).doubleValue();
		// Moves vehicle 1 by +0.005 latitude and +0.004 longitude, with speed 48 and direction 45,
		// so the refresh has a visible change to apply.
		AppHost.server().moveVehicle(1, lat + 0.005, lng + 0.004, 48, 45, "行驶,ACC开");
		try {
			LatLng there = MapTab.place(MapTab.vehicle(1));
			int interval = fm.userSetting.getInterval();
			// The marker is looked up on each poll, so this still passes if the refresh replaces
			// the marker object.
			assertTrue("moved by the refresh", AppHost.waitFor(
					() -> MapTab.near(EXData.shebei_marker_map.get("1").getPosition(), there)));
			// The refresh also updates the watched vehicle's data, not only its marker.
			assertEquals(48f, fm.selectVehicle.getSpeed(), 0.01f);
			assertTrue(AppHost.waitFor(() -> MapTab.infoWindow(fm) != null));
			assertEquals("s1", MapTab.windowMarker(map).getTitle());
			assertTrue(AppHost.visibleText(root).contains((String) before.get("name")));
		} finally {
			// Restores the original position, speed, direct and state, so later tests see the
			// starting data.
			AppHost.server().moveVehicle(1, lat, lng, ((Number) before.get("speed")).doubleValue(),
					((Number) before.get("direct")).intValue(), (String) before.get("state"));
		}
	}

	@Test
	public void afterChoosingBaiduInSettingsTheFleetIsOnTheBaiduMap() {
		root = MapTab.login();
		try {
			// geofences shown; More tab -> Settings -> Baidu: the app logs out; the next login shows the Baidu map
			MapGeofenceTest.showGeofences(root);
			root = chooseInSettings(root, R.id.baiduBtn);
			// After switching to Baidu, the AMap fragment is null and the Baidu fragment holds the
			// map.
			assertTrue(root.jianKongFm == null);
			assertBaiduFleet(root.jianKongBaiduFm);
			assertBaiduRefresh(root.jianKongBaiduFm.mapView.getMap());
			// a later login (here through Settings again) is on Baidu as well
			root = chooseInSettings(root, R.id.baiduBtn);
			assertBaiduFleet(root.jianKongBaiduFm);
		} finally {
			// back to AMap, as the user chooses it in Settings
			root = chooseInSettings(root, R.id.gaodeBtn);
			assertNotNull(root.jianKongFm);
		}
	}

	/** Settings, a map provider tapped; the app logs out and the user logs in again. */
	static EXRootActivity chooseInSettings(EXRootActivity main, int button) {
		EXSheZhiActivity settings = settings(main);
		settings.findViewById(button).performClick();
		// Handing the settings result back to main finishes main, as the assertion below requires.
		AppHost.returnResult(main, settings);
		assertTrue(main.isFinishing());
		// Android destroys the finished main screen
		AppHost.closeSession();
		// The next screen opened after the logout is the login screen.
		LoginActivity login = (LoginActivity) AppHost.openNext();
		assertNotNull(login);
		// on AMap, nothing of this login is still loading when the caller closes it
		return MapTab.drawn((EXRootActivity) AppHost.login(login, "demo", "123456"));
	}

	/** The armed vehicle 2, not the watched one, drives on: the refresh moves it and keeps one circle for its fence. */
	private static void assertBaiduRefresh(BaiduMap map) {
		Map<String, Object> before = MapTab.vehicle(2);
		double lat = ((Number) before.get("lat")).doubleValue();
		double lng = ((Number) before.get("lng")).doubleValue();
		// The vehicle's stopDefDis is used as the expected circle radius, so it must be positive
		// for a circle to exist.
		int dis = ((Number) before.get("stopDefDis")).intValue();
		assertTrue(dis > 0);
		AppHost.server().moveVehicle(2, lat - 0.02, lng + 0.01, 40, 90, "行驶,ACC开");
		try {
			LatLng gcj = MapTab.place(MapTab.vehicle(2));
			// The expected Baidu position is the vehicle's GCJ-02 place converted to BD-09.
			com.baidu.mapapi.model.LatLng there = EXBaiduMapTool.Convert_GCJ02_To_BD09(gcj.latitude, gcj.longitude);
			// The marker is fetched once, before the wait, so the refresh must move this same
			// object rather than replace it.
			com.baidu.mapapi.map.Marker m = EXData.shebei_marker_baidumap.get("2");
			assertTrue("moved by the refresh", AppHost.waitFor(() -> Math.abs(m.getPosition().latitude - there.latitude) < 1e-5
					&& Math.abs(m.getPosition().longitude - there.longitude) < 1e-5));
			java.util.List<Object> overlays = ReflectionHelpers.getField(map, "overlays");
			// Exactly one circle with that radius must remain after the refresh, not one added per
			// refresh.
			assertEquals(1, overlays.stream().filter(o -> o instanceof Circle
					&& ReflectionHelpers.<Integer>getField(o, "radius") == dis).count());
		} finally {
			AppHost.server().moveVehicle(2, lat, lng, ((Number) before.get("speed")).doubleValue(),
					((Number) before.get("direct")).intValue(), (String) before.get("state"));
		}
	}

	private static void assertBaiduFleet(EXTabJianKongBaiduFm fm) {
		assertNotNull(fm);
		BaiduMap map = fm.mapView.getMap();
		// The map's live overlay list, read by reflection; the wait below polls it until every
		// vehicle's marker is present.
		java.util.List<Object> overlays = ReflectionHelpers.getField(map, "overlays");
		assertTrue(AppHost.waitFor(() -> MapTab.vehicles().stream().allMatch(
				v -> overlays.contains(EXData.shebei_marker_baidumap.get(v.get("id").toString())))));
		for (Map<String, Object> v : MapTab.vehicles()) {
			com.baidu.mapapi.map.Marker m = EXData.shebei_marker_baidumap.get(v.get("id").toString());
			assertTrue(v.get("name") + " on this map", overlays.contains(m));
			// On Baidu, vehicle titles are "s", then the id, then "&".
			assertEquals("s" + v.get("id") + "&", m.getTitle());
			LatLng gcj = MapTab.place(v);
			com.baidu.mapapi.model.LatLng bd = EXBaiduMapTool.Convert_GCJ02_To_BD09(gcj.latitude, gcj.longitude);
			assertEquals(bd.latitude, m.getPosition().latitude, 1e-5);
			assertEquals(bd.longitude, m.getPosition().longitude, 1e-5);
		}
		assertEquals(1, (int) fm.selectVehicle.getId());
	}

	@Test
	public void theMapLayerIsSwitchedOnTheMapAndInSettings() {
		root = MapTab.login();
		EXTabJianKongFm fm = root.jianKongFm;
		AMap map = MapTab.map(fm);
		// A fresh map starts as the normal type with traffic off.
		assertEquals(AMap.MAP_TYPE_NORMAL, mapType(map));
		assertFalse(traffic(map));

		fm.getView().findViewById(R.id.tabweixing).performClick();
		assertEquals(AMap.MAP_TYPE_SATELLITE, mapType(map));
		assertFalse(traffic(map));
		assertTrue(fm.getView().findViewById(R.id.tabweixing).isSelected());

		// Traffic returns the map to the normal type with traffic on, and takes the selection away
		// from the satellite tab.
		fm.getView().findViewById(R.id.tablukuang).performClick();
		assertEquals(AMap.MAP_TYPE_NORMAL, mapType(map));
		assertTrue(traffic(map));
		assertTrue(fm.getView().findViewById(R.id.tablukuang).isSelected());
		assertFalse(fm.getView().findViewById(R.id.tabweixing).isSelected());

		// The plain map tab turns both the satellite type and traffic off.
		fm.getView().findViewById(R.id.tabmap).performClick();
		assertEquals(AMap.MAP_TYPE_NORMAL, mapType(map));
		assertFalse(traffic(map));

		// Settings: satellite, then traffic, reach the open map by broadcast
		EXSheZhiActivity settings = settings(root);
		settings.findViewById(R.id.mapSatelliteBtn).performClick();
		// The Settings buttons reach the open map by broadcast, so each click is followed by a 300
		// ms idle before the map is checked.
		AppHost.idle(300);
		assertEquals(AMap.MAP_TYPE_SATELLITE, mapType(map));
		settings.findViewById(R.id.maplukuang).performClick();
		AppHost.idle(300);
		assertTrue(traffic(map));
		settings.findViewById(R.id.mapClassicrBtn).performClick();
		AppHost.idle(300);
		assertEquals(AMap.MAP_TYPE_NORMAL, mapType(map));
		assertFalse(traffic(map));
	}

	/** Settings as the More tab opens it (for result 10000). */
	static EXSheZhiActivity settings(EXRootActivity root) {
		// Started for a result with request 10000, so openForResult can pair the settings screen
		// with root.
		root.startActivityForResult(new Intent(root, EXSheZhiActivity.class), 10000);
		return AppHost.openForResult(root, EXSheZhiActivity.class);
	}

	private static int mapType(AMap map) {
		// The map type and the traffic flag are read from the AMap fields by reflection.
		return ReflectionHelpers.getField(map, "mapType");
	}

	private static boolean traffic(AMap map) {
		return ReflectionHelpers.getField(map, "trafficEnabled");
	}
}
