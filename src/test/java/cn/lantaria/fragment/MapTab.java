/*
 * Shared set-up for the map tab tests: a login that clears what earlier sessions leave, lookups of
 * demo's vehicles in the server's tables, and the place where a vehicle is drawn. It also supplies
 * a 1e-4 degree nearness check and reflection reads of the map objects' private fields: markers,
 * circles, polylines, the open info window and its marker, and the listeners the app set. Tests
 * call login first, read expectations through vehicles, vehicle and place, and compare positions
 * with near.
 */
package cn.lantaria.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.baidu.mapapi.map.BaiduMap;

import java.util.List;
import java.util.Map;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import cn.lantaria.AppHost;
import cn.lantaria.LoginActivity;
import cn.lantaria.activity.EXRootActivity;
import cn.lantaria.application.GlobalApplication;
import cn.lantaria.data.EXData;

/** The map tab's set-up for its tests: a fresh session of demo, and what the map stand-in keeps. */
public final class MapTab {

	private MapTab() {
	}

	/**
	 * Signs in as demo on a phone with an accelerometer, after what a logout leaves, and waits
	 * until the map tab has drawn the fleet and chosen the first vehicle.
	 */
	static EXRootActivity login() {
		AppHost.closeSession();
		GlobalApplication.getInstance().mg = null;
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// The accelerometer is added only when none exists, so repeated logins in one run never
		// register a second sensor, and the shake listener always has one to attach to.
		if (sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) == null) {
			shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		}
		Activity next = AppHost.login(AppHost.open(LoginActivity.class), "demo", "123456");
		// screens asked for on the way (the server list) come before the main screen
		for (int i = 0; i < 3 && next != null && !(next instanceof EXRootActivity); i++) {
			next = AppHost.openNext();
		}
		assertTrue("login reached " + next, next instanceof EXRootActivity);
		return drawn((EXRootActivity) next);
	}

	/** On the AMap tab, waits until the map has drawn the fleet and chosen the first vehicle. */
	public static EXRootActivity drawn(EXRootActivity root) {
		// When root has no AMap tab fragment the wait is skipped and root is returned as is.
		if (root.jianKongFm != null) {
			EXTabJianKongFm fm = root.jianKongFm;
			// Drawn means a vehicle is selected and there is one marker per demo vehicle as
			// counted by vehicles().
			assertTrue("the fleet is drawn", AppHost.waitFor(() -> fm.selectVehicle != null
					&& EXData.shebei_marker_map.size() == vehicles().size()));
		}
		return root;
	}

	/** The session's screens closed (their refresh timers stop), as after a logout. */
	static void close() {
		AppHost.closeSession();
	}

	/** The user comes back to a screen (pause, then resume) after the screen it opened closed. */
	static void comeBack(Activity activity) {
		// The instrumentation pauses and then resumes the activity, and the 200 ms of idle lets
		// work started on resume run.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
		AppHost.idle(200);
	}

	/** demo's vehicles (those in demo's groups) as the platform keeps them. */
	public static List<Map<String, Object>> vehicles() {
		List<?> groups = null;
		// Takes the groups of the account named demo (the last one if several match); a vehicle is
		// demo's when its groups share at least one entry with these.
		for (Map<String, Object> a : AppHost.server().rows("accounts")) {
			if ("demo".equals(a.get("name"))) {
				groups = (List<?>) a.get("groups");
			}
		}
		List<Map<String, Object>> all = AppHost.server().rows("vehicles");
		// The lambda needs an effectively final local, and groups is reassigned in the loop, so
		// its value is copied into mine.
		List<?> mine = groups;
		all.removeIf(v -> java.util.Collections.disjoint((List<?>) v.get("groups"), mine));
		return all;
	}

	static Map<String, Object> vehicle(int id) {
		for (Map<String, Object> v : AppHost.server().rows("vehicles")) {
			if (((Number) v.get("id")).intValue() == id) {
				return v;
			}
		}
		// An unknown id fails the test at once instead of handing back null.
		throw new AssertionError("no vehicle " + id);
	}

	/** Where the app puts a vehicle on the map: its position plus the map offset, in float. */
	static LatLng place(Map<String, Object> v) {
		// Adds the offsets lat_xz and lng_xz in float, so the sum matches the float place the app
		// draws. For example, lat 34.25 with lat_xz 0.002 gives about 34.252.
		return new LatLng(f(v, "lat") + f(v, "lat_xz"), f(v, "lng") + f(v, "lng_xz"));
	}

	private static float f(Map<String, Object> v, String key) {
		return ((Number) v.get(key)).floatValue();
	}

	static boolean near(LatLng a, LatLng b) {
		// Null on either side counts as not near; latitude and longitude must each differ by under
		// 1e-4 degrees, roughly 11 m of latitude.
		return a != null && b != null && Math.abs(a.latitude - b.latitude) < 1e-4 && Math.abs(a.longitude - b.longitude) < 1e-4;
	}

	static AMap map(EXTabJianKongFm fm) {
		return fm.mapView.getMap();
	}

	static List<Marker> markers(AMap map) {
		// Returns the map object's own private markers list by reflection, so later changes on the
		// map show in it.
		return ReflectionHelpers.getField(map, "markers");
	}

	static List<Circle> circles(AMap map) {
		return ReflectionHelpers.getField(map, "circles");
	}

	static List<Polyline> polylines(AMap map) {
		return ReflectionHelpers.getField(map, "polylines");
	}

	/** A long press on the map, as the map reports it to the listener the app set. */
	static void longPress(AMap map, LatLng at) {
		// Fetches the long-click listener the app registered and calls it with the point, as a
		// long press at that place would.
		AMap.OnMapLongClickListener l = ReflectionHelpers.getField(map, "onMapLongClickListener");
		l.onMapLongClick(at);
	}

	/** The info window open over the map, or null. */
	static View infoWindow(EXTabJianKongFm fm) {
		return ReflectionHelpers.getField(fm.mapView, "infoWindow");
	}

	/** A tap on a marker of the Baidu map, as the map reports it to the listener the app set. */
	static void tap(BaiduMap map, com.baidu.mapapi.map.Marker marker) {
		ReflectionHelpers.<BaiduMap.OnMarkerClickListener>getField(map, "onMarkerClickListener").onMarkerClick(marker);
	}

	/** The info window open over the Baidu map, or null. */
	static View infoWindow(EXTabJianKongBaiduFm fm) {
		return ReflectionHelpers.getField(fm.mapView, "infoWindow");
	}

	/** The marker whose info window is open (a vehicle's title is "s" + id), or null. */
	static Marker windowMarker(AMap map) {
		// Null while no info window is open.
		return ReflectionHelpers.getField(map, "infoWindowMarker");
	}
}
