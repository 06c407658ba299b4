/*
 * Robolectric tests that the geofence circles on the AMap and on the Baidu map follow the
 * platform's arming state. A vehicle is armed by sending the range command from OrderViewActivty,
 * or disarmed by picking row 1 of its list. The screen's result is then handed back to the root
 * activity, which redraws the map. Settings visits turn geofences and markers on or off and clear
 * the map. Circles are found by reading the private radius and center fields of map objects, and a
 * fence is expected at its platform centre plus the vehicle's lat_xz and lng_xz offset.
 */
package cn.lantaria.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.LatLng;
import com.baidu.mapapi.map.BaiduMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import cn.calrivex.monitor.R;
import cn.lantaria.AppHost;
import cn.lantaria.activity.EXRootActivity;
import cn.lantaria.activity.EXSheZhiActivity;
import cn.lantaria.data.EXData;
import cn.lantaria.data.OrderViewActivty;
import cn.lantaria.tool.map.EXBaiduMapTool;

/** Job 10: geofence circles on the map, after arming and disarming a vehicle. */
@RunWith(RobolectricTestRunner.class)
public class MapGeofenceTest {

	/**
	 * Reassigned whenever the map type is switched, because choosing a map signs in again and
	 * yields a new root activity.
	 */
	private EXRootActivity root;

	/**
	 * Closes the map tab after every test so the next login starts fresh.
	 */
	@After
	public void tearDown() {
		MapTab.close();
	}

	@Test
	public void armingDrawsTheVehiclesCircleAndDisarmingTakesItAway() {
		root = MapTab.login();
		EXTabJianKongFm fm = root.jianKongFm;
		AMap map = MapTab.map(fm);
		showGeofences(root);
		// the vehicles armed on the platform have their circles
		for (Map<String, Object> v : MapTab.vehicles()) {
			// A stopDefDis of 0 means disarmed and expects no circle; a positive range expects
			// exactly one circle of that radius at the fence centre.
			int dis = ((Number) v.get("stopDefDis")).intValue();
			assertEquals(v.get("name") + "'s circles", dis > 0 ? 1 : 0, circlesOf(map, fenceCentre(v), dis).size());
		}

		// arm the watched vehicle with an 800 m range from its command screen
		fm.getView().findViewById(R.id.bt_shebei).performClick();
		OrderViewActivty order = commands(root, fm);
		EditText range = (EditText) order.findViewById(R.id.rl_three_page).findViewById(R.id.tvOperate01);
		// The command screen prefills a 1000 m range; send() relies on this for vehicle 1 later
		// on.
		assertEquals("1000", range.getText().toString());
		range.setText("800");
		order.findViewById(R.id.tvFinalOrder).performClick();
		// The screen finishes once the command has been answered, after which the platform record
		// already holds the new range.
		assertTrue(AppHost.waitFor(order::isFinishing));
		assertEquals(800, ((Number) MapTab.vehicle(1).get("stopDefDis")).intValue());
		AppHost.returnResult(root, order);
		// The new circle is centred on the vehicle's current place as MapTab.place computes it.
		LatLng car = MapTab.place(MapTab.vehicle(1));
		assertEquals(1, circlesOf(map, car, 800).size());

		// the next refresh keeps it where it is
		fm.getView().findViewById(R.id.rightBtn).performClick();
		// After a refresh the circle is drawn from the platform's stored fence centre, which must
		// still be near the armed place.
		assertTrue(AppHost.waitFor(() -> circlesOf(map, fenceCentre(MapTab.vehicle(1)), 800).size() == 1));
		assertTrue(MapTab.near(fenceCentre(MapTab.vehicle(1)), car));

		// disarm it: its circle goes
		order = commands(root, fm);
		ListView list = (ListView) order.findViewById(R.id.listView_order);
		// Row 1 of the command list is the disarm command.
		AppHost.clickItem(list, 1);
		order.findViewById(R.id.tvFinalOrder).performClick();
		assertTrue(AppHost.waitFor(order::isFinishing));
		assertEquals(0, ((Number) MapTab.vehicle(1).get("stopDefDis")).intValue());
		AppHost.returnResult(root, order);
		assertEquals(0, circlesOf(map, car, 800).size());
		// rangedCircles counts any positive radius, so this also fails if a circle of another size
		// remains at the car.
		assertEquals(0, rangedCircles(map, car).size());
	}

	@Test
	public void aRefreshKeepsOneCirclePerArmedVehicle() {
		root = MapTab.login();
		EXTabJianKongFm fm = root.jianKongFm;
		AMap map = MapTab.map(fm);
		showGeofences(root);
		Map<String, Object> armed = MapTab.vehicle(2);
		int dis = ((Number) armed.get("stopDefDis")).intValue();
		assertTrue(dis > 0);
		assertEquals(1, circlesOf(map, fenceCentre(armed), dis).size());
		// the armed vehicle reports (same place), then the map refreshes while vehicle 1 is watched
		reportAsRecorded(2, armed);
		fm.getView().findViewById(R.id.rightBtn).performClick();
		// There is no condition to poll for, so the refresh gets a fixed three seconds.
		AppHost.idle(3000);
		// The watched vehicle is still vehicle 1, so the refresh redrew vehicle 2's fence as a
		// background vehicle.
		assertEquals(1, (int) fm.selectVehicle.getId());
		// Still exactly one circle: the refresh replaced the fence rather than adding a second
		// one.
		assertEquals(1, circlesOf(map, fenceCentre(armed), dis).size());
	}

	@Test
	public void withGeofencesHiddenArmingDrawsNoCircle() {
		root = MapTab.login();
		EXTabJianKongFm fm = root.jianKongFm;
		AMap map = MapTab.map(fm);
		// Geofences were never shown in this test, so the map starts without circles.
		assertEquals(0, MapTab.circles(map).size());
		fm.getView().findViewById(R.id.bt_shebei).performClick();
		OrderViewActivty order = commands(root, fm);
		// Sends with the prefilled 1000 m range.
		send(root, order);
		assertEquals(0, MapTab.circles(map).size());
		// disarm again, leaving the platform as it was
		order = commands(root, fm);
		AppHost.clickItem((ListView) order.findViewById(R.id.listView_order), 1);
		// Disarms vehicle 1 again so the platform state other tests rely on is kept.
		send(root, order);
		assertEquals(0, ((Number) MapTab.vehicle(1).get("stopDefDis")).intValue());
	}

	@Test
	public void onTheBaiduMapAnArmedFenceStaysAtTheVehicle() {
		root = MapTab.login();
		// Vehicle 4's record is kept so the finally block can put it back where it was.
		Map<String, Object> before = MapTab.vehicle(4);
		try {
			EXTabJianKongBaiduFm fm = onBaiduWithGeofences();
			BaiduMap map = fm.mapView.getMap();
			// The Baidu map's private overlay list is read once and filtered again after later
			// draws.
			List<Object> overlays = ReflectionHelpers.getField(map, "overlays");
			// vehicle 4's window, its command screen: armed with 1800 m
			OrderViewActivty order = commands(root, fm, "4");
			((EditText) order.findViewById(R.id.rl_three_page).findViewById(R.id.tvOperate01)).setText("1800");
			order.findViewById(R.id.tvFinalOrder).performClick();
			assertTrue(AppHost.waitFor(order::isFinishing));
			Map<String, Object> v = MapTab.vehicle(4);
			assertEquals(1800, ((Number) v.get("stopDefDis")).intValue());
			// Arming stores the vehicle's own position as the fence centre, within 1e-5 degrees.
			assertEquals(d(v, "lat"), d(v, "stopDefLat"), 1e-5);
			assertEquals(d(v, "lng"), d(v, "stopDefLng"), 1e-5);
			AppHost.returnResult(root, order);

			// the vehicle drives on; once the refresh has moved it, its fence is still where it was armed
			LatLng armed = fenceCentre(v);
			// Moves the vehicle 0.01 degrees north at speed 30 with direction 0.
			AppHost.server().moveVehicle(4, d(v, "lat") + 0.01, d(v, "lng"), 30, 0, "行驶,ACC开");
			LatLng gcj = MapTab.place(MapTab.vehicle(4));
			// The vehicle's place is converted from GCJ-02 to BD09. Once its Baidu marker reaches
			// that latitude, the refresh has run.
			com.baidu.mapapi.model.LatLng there = EXBaiduMapTool.Convert_GCJ02_To_BD09(gcj.latitude, gcj.longitude);
			assertTrue(AppHost.waitFor(() -> Math.abs(EXData.shebei_marker_baidumap.get("4").getPosition().latitude - there.latitude) < 1e-5));
			com.baidu.mapapi.model.LatLng centre = EXBaiduMapTool.Convert_GCJ02_To_BD09(armed.latitude, armed.longitude);
			// Exactly one 1800 m circle must sit at the armed centre, converted to BD09 and
			// compared within 1e-5 on both axes.
			assertEquals(1, overlays.stream().filter(o -> o instanceof com.baidu.mapapi.map.Circle
					&& ReflectionHelpers.<Integer>getField(o, "radius") == 1800
					&& Math.abs(ReflectionHelpers.<com.baidu.mapapi.model.LatLng>getField(o, "center").latitude - centre.latitude) < 1e-5
					&& Math.abs(ReflectionHelpers.<com.baidu.mapapi.model.LatLng>getField(o, "center").longitude - centre.longitude) < 1e-5).count());
		} finally {
			AppHost.server().moveVehicle(4, d(before, "lat"), d(before, "lng"), d(before, "speed"),
					((Number) before.get("direct")).intValue(), (String) before.get("state"));
			// Selects the AMap again in settings, which signs in anew and replaces root.
			root = MapMonitorTest.chooseInSettings(root, R.id.gaodeBtn);
		}
	}

	@Test
	public void onTheAmapTheFencesAreDrawnAgainWhenSettingsClearTheMap() {
		root = MapTab.login();
		EXTabJianKongFm fm = root.jianKongFm;
		AMap map = MapTab.map(fm);
		Map<String, Object> two = MapTab.vehicle(2);
		int dis = ((Number) two.get("stopDefDis")).intValue();
		try {
			showGeofences(root);
			// markers shown as well: the map is cleared and drawn again
			inSettings(root, R.id.showMarkerBtn);
			assertEquals(1, circlesOf(map, fenceCentre(two), dis).size());
			// Every armed vehicle has exactly one circle with a positive radius after the redraw.
			assertEquals(armedOnes(), shownCircles(map));
			// vehicle 2 drives on: the refresh keeps one circle per armed vehicle
			AppHost.server().moveVehicle(2, d(two, "lat") + 0.01, d(two, "lng"), 30, 0, "行驶,ACC开");
			fm.getView().findViewById(R.id.rightBtn).performClick();
			LatLng there = MapTab.place(MapTab.vehicle(2));
			// Waits until vehicle 2's marker has reached its new place, showing the refresh has
			// run.
			assertTrue(AppHost.waitFor(() -> MapTab.near(EXData.shebei_marker_map.get("2").getPosition(), there)));
			assertEquals(1, circlesOf(map, fenceCentre(two), dis).size());
			assertEquals(armedOnes(), shownCircles(map));
			// the watched vehicle armed and disarmed: its circle comes and goes
			LatLng car = MapTab.place(MapTab.vehicle(1));
			OrderViewActivty order = commands(root, fm);
			send(root, order);
			// The prefilled 1000 m range gives a 1000 m circle at the watched car.
			assertEquals(1, circlesOf(map, car, 1000).size());
			order = commands(root, fm);
			AppHost.clickItem((ListView) order.findViewById(R.id.listView_order), 1);
			send(root, order);
			assertEquals(0, rangedCircles(map, car).size());
			assertEquals(armedOnes(), shownCircles(map));
			// geofences hidden, markers hidden: no circle
			inSettings(root, R.id.hideSheFangBtn, R.id.hiddenMarkerBtn);
			assertEquals(0, MapTab.circles(map).size());
		} finally {
			reportAsRecorded(2, two);
		}
	}

	@Test
	public void onTheBaiduMapTheFencesAreDrawnAgainAfterEverySettingsVisit() {
		root = MapTab.login();
		Map<String, Object> two = MapTab.vehicle(2);
		try {
			EXTabJianKongBaiduFm fm = onBaiduWithGeofences();
			BaiduMap map = fm.mapView.getMap();
			// geofences shown, then only the refresh interval changed: each visit clears the map
			showGeofences(root);
			assertEquals(armedOnes(), baiduCircles(map, 0));
			// Only the refresh interval is changed, yet the visit still clears and redraws the
			// map.
			inSettings(root, R.id.btup);
			// Vehicle 2's own radius appears exactly once.
			assertEquals(1, baiduCircles(map, ((Number) two.get("stopDefDis")).intValue()));
			assertEquals(armedOnes(), baiduCircles(map, 0));
			// vehicle 2 drives on: the refresh keeps one circle per armed vehicle
			AppHost.server().moveVehicle(2, d(two, "lat") + 0.01, d(two, "lng"), 30, 0, "行驶,ACC开");
			LatLng gcj = MapTab.place(MapTab.vehicle(2));
			com.baidu.mapapi.model.LatLng there = EXBaiduMapTool.Convert_GCJ02_To_BD09(gcj.latitude, gcj.longitude);
			assertTrue(AppHost.waitFor(() -> Math.abs(EXData.shebei_marker_baidumap.get("2").getPosition().latitude - there.latitude) < 1e-5));
			assertEquals(armedOnes(), baiduCircles(map, 0));
			// vehicle 4 armed with 1800 m and disarmed: its circle comes and goes
			OrderViewActivty order = commands(root, fm, "4");
			((EditText) order.findViewById(R.id.rl_three_page).findViewById(R.id.tvOperate01)).setText("1800");
			send(root, order);
			assertEquals(1, baiduCircles(map, 1800));
			order = commands(root, fm, "4");
			AppHost.clickItem((ListView) order.findViewById(R.id.listView_order), 1);
			send(root, order);
			assertEquals(0, baiduCircles(map, 1800));
			assertEquals(armedOnes(), baiduCircles(map, 0));
			// geofences hidden: no circle
			inSettings(root, R.id.hideSheFangBtn);
			// -1 also counts zero-radius circles, so no circle of any kind may remain.
			assertEquals(0, baiduCircles(map, -1));
		} finally {
			reportAsRecorded(2, two);
			root = MapMonitorTest.chooseInSettings(root, R.id.gaodeBtn);
		}
	}

	/**
	 * Geofences shown, then the Baidu map chosen (a new sign-in): waits until the fleet and the
	 * fences armed on the platform are drawn, one circle each.
	 */
	private EXTabJianKongBaiduFm onBaiduWithGeofences() {
		showGeofences(root);
		root = MapMonitorTest.chooseInSettings(root, R.id.baiduBtn);
		EXTabJianKongBaiduFm fm = root.jianKongBaiduFm;
		BaiduMap map = fm.mapView.getMap();
		// Waits until there is a Baidu marker for every vehicle and the number of circles of any
		// radius equals the armed count, so no zero-radius circle is drawn.
		assertTrue(AppHost.waitFor(() -> EXData.shebei_marker_baidumap.size() == MapTab.vehicles().size()
				&& baiduCircles(map, -1) == armedOnes()));
		return fm;
	}

	/** Settings: geofences shown, then back to the map. */
	static void showGeofences(EXRootActivity root) {
		inSettings(root, R.id.showSheFangBtn);
	}

	/** Settings: the buttons tapped, then back to the map. */
	private static void inSettings(EXRootActivity root, int... buttons) {
		// Opens settings through MapMonitorTest, taps the buttons in order and leaves. Handing the
		// result back to root makes the map apply the changes.
		EXSheZhiActivity settings = MapMonitorTest.settings(root);
		for (int button : buttons) {
			settings.findViewById(button).performClick();
		}
		settings.findViewById(R.id.ex_shezhi_backBtn).performClick();
		AppHost.returnResult(root, settings);
	}

	/** How many vehicles the platform holds armed. */
	private static long armedOnes() {
		// Counts the vehicles whose stopDefDis is above 0; d() throws when a record lacks the
		// field.
		return MapTab.vehicles().stream().filter(v -> d(v, "stopDefDis") > 0).count();
	}

	/** Circles on the AMap with a radius (a disarmed vehicle gets one of 0). */
	private static long shownCircles(AMap map) {
		// The AMap circle keeps its radius as a Double.
		return MapTab.circles(map).stream().filter(c -> ReflectionHelpers.<Double>getField(c, "radius") > 0).count();
	}

	/** Circles on the Baidu map of the given radius; 0 for all shown, -1 for all, radius 0 too. */
	private static long baiduCircles(BaiduMap map, int radius) {
		List<Object> overlays = ReflectionHelpers.getField(map, "overlays");
		// The Baidu circle keeps its radius as an Integer. For radii 0, 900 and 1800, an argument
		// of -1 counts 3, 0 counts 2 and 1800 counts 1.
		return overlays.stream().filter(o -> o instanceof com.baidu.mapapi.map.Circle).map(o -> ReflectionHelpers.<Integer>getField(o, "radius"))
				.filter(r -> radius < 0 || (radius == 0 ? r > 0 : r == radius)).count();
	}

	/** The command screen from the watched vehicle's window. */
	private static OrderViewActivty commands(EXRootActivity root, EXTabJianKongFm fm) {
		// Taps the command button in the watched vehicle's info window, found through
		// MapSwitchTest.
		MapSwitchTest.windowButton(fm, R.id.button_mingling).performClick();
		OrderViewActivty order = AppHost.openForResult(root, OrderViewActivty.class);
		// A short idle lets the command screen fill its list before it is used.
		AppHost.idle(300);
		return order;
	}

	/** The command sent from its screen, and the screen's result handed back to the map. */
	private static void send(EXRootActivity root, OrderViewActivty order) {
		order.findViewById(R.id.tvFinalOrder).performClick();
		assertTrue(AppHost.waitFor(order::isFinishing));
		AppHost.returnResult(root, order);
	}

	/** The vehicle reports to the platform as the given record of it stands. */
	private static void reportAsRecorded(int id, Map<String, Object> v) {
		AppHost.server().moveVehicle(id, d(v, "lat"), d(v, "lng"), d(v, "speed"),
				((Number) v.get("direct")).intValue(), (String) v.get("state"));
	}

	/** On the Baidu map, the command screen from a vehicle's window. */
	private static OrderViewActivty commands(EXRootActivity root, EXTabJianKongBaiduFm fm, String id) {
		// Taps vehicle id's Baidu marker to open its info window; the markers are keyed by the id
		// as a string.
		MapTab.tap(fm.mapView.getMap(), EXData.shebei_marker_baidumap.get(id));
		MapTab.infoWindow(fm).findViewById(R.id.button_mingling).performClick();
		OrderViewActivty order = AppHost.openForResult(root, OrderViewActivty.class);
		AppHost.idle(300);
		return order;
	}

	/** Where the platform's fence of a vehicle is drawn: its fence centre plus the map offset. */
	private static LatLng fenceCentre(Map<String, Object> v) {
		// For example, a stopDefLat of 34.2 and a lat_xz of 0.001 give a drawn latitude of 34.201.
		return new LatLng(d(v, "stopDefLat") + d(v, "lat_xz"), d(v, "stopDefLng") + d(v, "lng_xz"));
	}

	private static double d(Map<String, Object> v, String key) {
		// Throws when the key is missing or the value is not a Number.
		return ((Number) v.get(key)).doubleValue();
	}

	/**
	 * Matches circles near the centre by MapTab.near whose radius is within 0.5 m of the one asked
	 * for, so 800.3 counts as 800.
	 */
	private static List<Circle> circlesOf(AMap map, LatLng centre, int radius) {
		List<Circle> out = new ArrayList<Circle>();
		for (Circle c : MapTab.circles(map)) {
			double r = ReflectionHelpers.getField(c, "radius");
			if (MapTab.near(ReflectionHelpers.getField(c, "center"), centre) && Math.abs(r - radius) < 0.5) {
				out.add(c);
			}
		}
		return out;
	}

	/**
	 * Any circle near the centre with a positive radius counts, whatever its size.
	 */
	private static List<Circle> rangedCircles(AMap map, LatLng centre) {
		List<Circle> out = new ArrayList<Circle>();
		for (Circle c : MapTab.circles(map)) {
			double r = ReflectionHelpers.getField(c, "radius");
			if (MapTab.near(ReflectionHelpers.getField(c, "center"), centre) && r > 0) {
				out.add(c);
			}
		}
		return out;
	}
}
