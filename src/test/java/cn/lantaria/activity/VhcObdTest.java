/*
 * Presses each vehicle's OBD button on a signed-in map and checks which screen opens and what it
 * shows. Vehicle 1 gets a menu that leads to a CAN table, vehicle 3 a CAN screen with a battery
 * percentage, and vehicle 4 a snapshot. Vehicle 7, signed in as a vehicle account, gets a battery
 * pack screen. The expected figures come from the test server's seeded data.
 */
package cn.lantaria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.calrivex.monitor.R;
import cn.lantaria.AppHost;
import cn.lantaria.data.EXData;
import cn.lantaria.fragment.EXTabJianKongFm;
import cn.lantaria.layout.VhcOBDActivity;

/** Job 20: live OBD, CAN and battery data of a vehicle, from the OBD button of its window. */
@RunWith(RobolectricTestRunner.class)
public class VhcObdTest {

	/**
	 * Resets window state after every test, so one vehicle's window settings do not carry into the
	 * next test.
	 */
	@After
	public void windowAsNew() {
		VehicleMap.restoreWindowDefaults();
	}


	/**
	 * The text is trimmed so that spaces around it in the layout do not break the equality checks.
	 */
	private static String text(Activity a, int id) {
		return String.valueOf(((TextView) a.findViewById(id)).getText()).trim();
	}

	/** The window's OBD button tapped; the screen it leads to once the app asks for it. */
	private static Activity obd(EXTabJianKongFm map, int vid) {
		// The vehicle must be tapped first so that its window and OBD button are showing.
		VehicleMap.tapVehicle(map, vid);
		Activity now = VehicleMap.button(map, R.id.button_obd);
		// A non-null result means the screen opened at once. Otherwise the helper waits until a
		// started activity is queued and opens that one.
		if (now != null) {
			return now;
		}
		AppHost.waitFor(() -> org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return AppHost.openNext();
	}

	@Test
	public void obdBoxShowsItsCanTable() {
		EXTabJianKongFm map = VehicleMap.signIn();
		Activity menu = obd(map, 1);
		assertTrue(String.valueOf(menu), menu instanceof OBDViewActivity);
		// Row 0 of the menu opens the CAN table.
		AppHost.clickItem((ListView) menu.findViewById(R.id.ex_obd_listview), 0);
		Activity can = AppHost.openNext();
		assertTrue(String.valueOf(can), can instanceof OBDContentActivity);
		assertEquals("CAN信息", text(can, R.id.manage_title));
		// The data arrives after the screen opens, so the test waits for OBD-II before reading the
		// rest of the text.
		assertTrue(AppHost.waitFor(() -> AppHost.visibleText(can).contains("OBD-II")));
		String shown = AppHost.visibleText(can);
		assertTrue(shown, shown.contains("17.6km") && shown.contains("11.76L/100km"));
		can.findViewById(R.id.back_vhcinfo).performClick();
	}

	@Test
	public void electricVehicleShowsItsCanData() {
		EXTabJianKongFm map = VehicleMap.signIn();
		Activity can = obd(map, 3);
		assertTrue(String.valueOf(can), can instanceof CanOBDActivity);
		assertTrue(text(can, R.id.can_electricPercent), text(can, R.id.can_electricPercent).contains("76"));
		assertTrue(AppHost.visibleText(can).contains("538.4"));
	}

	@Test
	public void otherBoxShowsItsSnapshot() {
		EXTabJianKongFm map = VehicleMap.signIn();
		Activity snap = obd(map, 4);
		assertTrue(String.valueOf(snap), snap instanceof VhcOBDActivity);
		assertTrue(text(snap, R.id.tvDistanct), text(snap, R.id.tvDistanct).contains("42.3km"));
		assertTrue(text(snap, R.id.tvEnginecount).contains("1650"));
	}

	@Test
	public void batteryPackShowsItsData() {
		EXTabJianKongFm map = VehicleMap.signInVehicle("京A00003", "123456");
		// Signing in with the vehicle account sets the shared EXData.vid to 7, the vehicle whose
		// button is pressed next.
		assertEquals(7, EXData.vid.intValue());
		Activity pack = obd(map, 7);
		assertTrue(String.valueOf(pack), pack instanceof EXOBDActivity);
		String shown = AppHost.visibleText(pack);
		assertTrue(shown, shown.contains("386.2") && shown.contains("64") && shown.contains("未充电"));
	}

	/** The leftover driving-behaviour menu (registered, started by nothing) opens with its title and no rows. */
	@Test
	public void drivingBehaviourMenuOpensEmpty() {
		EXTabJianKongFm map = VehicleMap.signIn();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OBDJiaShiXIngWeiActivity.class).putExtra("vhcId", "1");
		OBDJiaShiXIngWeiActivity menu = AppHost.open(OBDJiaShiXIngWeiActivity.class, intent);
		assertEquals("驾驶行为信息", text(menu, R.id.manage_title));
		// The list needs an adapter for this call, and with no rows its count is 0.
		assertEquals(0, ((ListView) menu.findViewById(R.id.ex_obd_listview)).getAdapter().getCount());
		assertTrue(map != null);
	}
}
