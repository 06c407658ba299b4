/*
 * Exercises the info window buttons of a watched vehicle: street view, calling the owner, the AMap
 * route page and live tracking, mostly on AMap and once on Baidu. It also checks what happens when
 * call permission or a location fix is missing. Test locations are set on the location clients
 * before login, so the app's first fix is a known place. tearDown clears them and closes the
 * session. Expected numbers come from the server's vehicle rows through MapTab.place and from
 * AMapUtils distances, and the tracking trail is found by scanning the map's polylines for
 * two-point lines.
 */
package cn.lantaria.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AmapNaviPage;
import com.baidu.lbsapi.panoramaview.PanoramaView;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.calrivex.monitor.R;
import cn.lantaria.AppHost;
import cn.lantaria.activity.BaiDuJieJingActivity;
import cn.lantaria.activity.EXRootActivity;
import cn.lantaria.data.EXData;
import cn.lantaria.tool.map.EXBaiduMapTool;

/** Job 8: a vehicle tracked live, navigated to, its owner called, its street view. */
@RunWith(RobolectricTestRunner.class)
public class MapVehicleTest {

	private EXRootActivity root;

	@After
	public void tearDown() {
		// Both test locations are reset so a fix set here does not reach the next test's login;
		// withoutALocationFixNavigationWaits relies on there being none.
		AMapLocationClient.setTestLocation(null);
		LocationClient.setTestLocation(null);
		MapTab.close();
	}

	@Test
	public void theVehicleIsTrackedLiveReachedCalledAndSeenInStreetView() {
		LatLng here = new LatLng(34.3000, 108.9400);
		AMapLocation fix = new AMapLocation("gps");
		fix.setLatitude(here.latitude);
		fix.setLongitude(here.longitude);
		// The fix is set before login so the map tab's first location is here; the wait on
		// dangqianLatLng then shows the app took it.
		AMapLocationClient.setTestLocation(fix);
		root = MapTab.login();
		EXTabJianKongFm fm = root.jianKongFm;
		AMap map = MapTab.map(fm);
		assertTrue(AppHost.waitFor(() -> EXData.dangqianLatLng != null));
		Map<String, Object> v = MapTab.vehicle(1);
		LatLng car = MapTab.place(v);
		// bt_shebei opens vehicle 1's info window, whose buttons the rest of the test presses.
		fm.getView().findViewById(R.id.bt_shebei).performClick();

		// street view at the vehicle's place (Baidu coordinates); none is to be had there
		MapSwitchTest.windowButton(fm, R.id.button_jiejing).performClick();
		BaiDuJieJingActivity street = (BaiDuJieJingActivity) AppHost.openNext();
		AppHost.idle(300);
		PanoramaView pano = (PanoramaView) street.findViewById(R.id.panorama);
		// The street view works in BD-09, so the expected point is the vehicle's GCJ-02 place
		// converted with the app's own tool; PanoramaView's private lat and lng fields must match
		// it to 1e-6.
		com.baidu.mapapi.model.LatLng bd = EXBaiduMapTool.Convert_GCJ02_To_BD09(car.latitude, car.longitude);
		assertEquals(bd.latitude, (double) ReflectionHelpers.getField(pano, "lat"), 1e-6);
		assertEquals(bd.longitude, (double) ReflectionHelpers.getField(pano, "lng"), 1e-6);
		assertEquals(v.get("name"), ((TextView) street.findViewById(R.id.manage_title)).getText().toString());
		assertEquals(View.VISIBLE, street.findViewById(R.id.jiejing_notice).getVisibility());

		// call the owner: the dialler with the owner's number
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		MapSwitchTest.windowButton(fm, R.id.button_hujiao).performClick();
		Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + v.get("phone"), dial.getDataString());

		// navigate: AMap's route page from here to the vehicle
		MapSwitchTest.windowButton(fm, R.id.button_daohang).performClick();
		AppHost.idle(200);
		// params and routePoints are private fields of the AmapNaviPage singleton; start must be
		// the user's fix, end the vehicle's drawn place, and the route exactly two points.
		Object params = ReflectionHelpers.getField(AmapNaviPage.getInstance(), "params");
		Poi start = ReflectionHelpers.getField(params, "start");
		Poi end = ReflectionHelpers.getField(params, "end");
		assertTrue(MapTab.near(start.getCoordinate(), here));
		assertTrue(MapTab.near(end.getCoordinate(), car));
		List<LatLng> route = ReflectionHelpers.getField(AmapNaviPage.getInstance(), "routePoints");
		assertEquals(2, route.size());

		// tracking: the person-to-vehicle distance, then the trail as the vehicle drives on
		MapSwitchTest.windowButton(fm, R.id.button_zhuizong).performClick();
		assertTrue(ShadowToast.showedToast("追踪已开启"));
		AppHost.idle(300);
		View tab = fm.getView();
		assertEquals(View.VISIBLE, tab.findViewById(R.id.julibtnlinear).getVisibility());
		// calculateLineDistance gives metres, so the value is divided by 1000 to compare with the
		// km text in juli, within 0.01 km.
		float km = AMapUtils.calculateLineDistance(here, car) / 1000;
		assertEquals(km, Float.parseFloat(((TextView) tab.findViewById(R.id.juli)).getText().toString()), 0.01f);
		double lat = ((Number) v.get("lat")).doubleValue();
		double lng = ((Number) v.get("lng")).doubleValue();
		// Moves vehicle 1 on the server by 0.003 in latitude and 0.002 in longitude, with speed
		// 36, direction 30 and a new state; the app only shows this later, hence the waits below.
		AppHost.server().moveVehicle(1, lat + 0.003, lng + 0.002, 36, 30, "行驶,ACC开");
		// The finally puts back the row's original position, speed, direction and state, so
		// vehicle 1 is where other tests expect it.
		try {
			LatLng next = MapTab.place(MapTab.vehicle(1));
			// Tracking must draw a line from the old place car to the new place, and one from here
			// to the new place; both are found by their end points.
			assertTrue(AppHost.waitFor(() -> line(map, car, next) != null));
			assertNotNull("a line from here to the vehicle", line(map, here, next));
			float km2 = AMapUtils.calculateLineDistance(here, next) / 1000;
			assertTrue(AppHost.waitFor(() -> Math.abs(km2 - Float.parseFloat(
					((TextView) tab.findViewById(R.id.juli)).getText().toString())) < 0.01f));

			// tracking off: the trail goes
			MapSwitchTest.windowButton(fm, R.id.button_zhuizong).performClick();
			// Turning tracking off must remove both lines at once, with no wait, and hide the
			// distance row.
			assertNull(line(map, car, next));
			assertNull(line(map, here, next));
			assertEquals(View.GONE, tab.findViewById(R.id.julibtnlinear).getVisibility());
		} finally {
			AppHost.server().moveVehicle(1, lat, lng, ((Number) v.get("speed")).doubleValue(),
					((Number) v.get("direct")).intValue(), (String) v.get("state"));
		}
	}

	@Test
	public void onTheBaiduMapTheRouteAndTheDistanceStartWhereTheUserIs() {
		// the Baidu location layer reports its fixes in Baidu's coordinates (BD-09)
		LatLng here = new LatLng(34.3000, 108.9400);
		com.baidu.mapapi.model.LatLng fix = EXBaiduMapTool.Convert_GCJ02_To_BD09(here.latitude, here.longitude);
		LocationClient.setTestLocation(new BDLocation(fix.latitude, fix.longitude, 10f));
		root = MapTab.login();
		try {
			root = MapMonitorTest.chooseInSettings(root, R.id.baiduBtn);
			EXTabJianKongBaiduFm fm = root.jianKongBaiduFm;
			BaiduMap map = fm.mapView.getMap();
			// Location data on the map shows the fix arrived, and marker key "1" shows vehicle 1
			// is drawn; Baidu markers are keyed by id as a string.
			assertTrue(AppHost.waitFor(() -> map.getLocationData() != null && EXData.shebei_marker_baidumap.containsKey("1")));
			LatLng car = MapTab.place(MapTab.vehicle(1));
			// Taps the marker through the listener the app set, which opens its info window.
			MapTab.tap(map, EXData.shebei_marker_baidumap.get("1"));

			// AMap's route page from here to the vehicle
			MapTab.infoWindow(fm).findViewById(R.id.button_daohang).performClick();
			Object params = ReflectionHelpers.getField(AmapNaviPage.getInstance(), "params");
			assertTrue(MapTab.near(ReflectionHelpers.<Poi>getField(params, "start").getCoordinate(), here));
			assertTrue(MapTab.near(ReflectionHelpers.<Poi>getField(params, "end").getCoordinate(), car));

			// tracking: the distance from here to the vehicle
			MapTab.infoWindow(fm).findViewById(R.id.button_zhuizong).performClick();
			float km = AMapUtils.calculateLineDistance(here, car) / 1000;
			TextView juli = (TextView) fm.getView().findViewById(R.id.juli);
			// The distance text is waited for until it is non-empty, because parsing an empty text
			// with Float.parseFloat throws.
			assertTrue(AppHost.waitFor(() -> juli.getText().length() > 0));
			assertEquals(km, Float.parseFloat(juli.getText().toString()), 0.01f);
		} finally {
			root = MapMonitorTest.chooseInSettings(root, R.id.gaodeBtn);
		}
	}

	@Test
	public void withoutCallPermissionTheDiallerIsNotOpened() {
		root = MapTab.login();
		EXTabJianKongFm fm = root.jianKongFm;
		fm.getView().findViewById(R.id.bt_shebei).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
		MapSwitchTest.windowButton(fm, R.id.button_hujiao).performClick();
		// Drains every activity started so far; none may carry ACTION_DIAL, and the app must have
		// requested CALL_PHONE instead.
		for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
			assertTrue(!Intent.ACTION_DIAL.equals(started.getAction()));
		}
		assertEquals(Manifest.permission.CALL_PHONE, shadowOf(root).getLastRequestedPermission().requestedPermissions[0]);
	}

	@Test
	public void withoutALocationFixNavigationWaits() {
		root = MapTab.login();
		EXTabJianKongFm fm = root.jianKongFm;
		fm.getView().findViewById(R.id.bt_shebei).performClick();
		// With no test location there is no fix; navigating must show the locating toast and leave
		// params as the same object, so no route was set.
		Object before = ReflectionHelpers.getField(AmapNaviPage.getInstance(), "params");
		MapSwitchTest.windowButton(fm, R.id.button_daohang).performClick();
		assertTrue(ShadowToast.showedToast("定位中"));
		assertTrue(before == ReflectionHelpers.getField(AmapNaviPage.getInstance(), "params"));
	}

	/** A line on the map from a to b, or null. */
	private static Polyline line(AMap map, LatLng a, LatLng b) {
		// Only two-point lines count, with a first and b second, each end within 1e-4 degrees; the
		// first match is returned.
		for (Polyline p : MapTab.polylines(map)) {
			List<LatLng> pts = ReflectionHelpers.getField(p, "points");
			if (pts.size() == 2 && MapTab.near(pts.get(0), a) && MapTab.near(pts.get(1), b)) {
				return p;
			}
		}
		return null;
	}
}
