/*
 * Checks that the vehicle-management menu on the map opens the single-vehicle editor only for VIP
 * accounts. The server's paid flag decides EXData.isvip; an edit is checked against the server's
 * vehicles rows through owner. The paid test puts the original owner back and clears the paid flag
 * in finally, so later tests start from the same data.
 */
package cn.lantaria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.calrivex.monitor.R;
import cn.lantaria.AppHost;
import cn.lantaria.MoreTabs;
import cn.lantaria.data.EXData;
import cn.lantaria.fragment.EXTabJianKongFm;
import cn.lantaria.manage.DanVehicleUpdateActivity;

/** Job 19: one vehicle edited from the map, for VIP accounts with device-management permission. */
@RunWith(RobolectricTestRunner.class)
public class DanVehicleUpdateTest {

	/**
	 * Ids are compared as strings, so the match holds whatever numeric type the row stores; null
	 * when no row has the id.
	 */
	private static String owner(long vid) {
		for (Map<String, Object> v : AppHost.server().rows("vehicles")) {
			if (String.valueOf(v.get("id")).equals(String.valueOf(vid))) {
				return String.valueOf(v.get("owner"));
			}
		}
		return null;
	}

	/**
	 * The first click on the owner field opens it for editing and the second submits; the wait
	 * ends once the server row of vehicle 3 holds the new name.
	 */
	private static void editOwner(Activity edit, String name) {
		edit.findViewById(R.id.chezhu).performClick();
		((EditText) edit.findViewById(R.id.etChezhu)).setText(name);
		edit.findViewById(R.id.chezhu).performClick();
		assertTrue(AppHost.waitFor(() -> name.equals(owner(3))));
	}

	@Test
	public void vipEditsTheVehicleOwner() {
		// The account is made paid before sign-in and reset in finally, even if an assertion
		// fails.
		AppHost.server().setPaid(true);
		try {
			EXTabJianKongFm map = VehicleMap.signIn();
			assertTrue(AppHost.waitFor(() -> EXData.isvip > 0));
			VehicleMap.tapVehicle(map, 3);
			Activity edit = VehicleMap.menu(map, R.string.vhcManage);
			assertTrue(String.valueOf(edit), edit instanceof DanVehicleUpdateActivity);
			// The editor fills its fields after loading, so the wait is for vehicle 3's plate to
			// appear.
			assertTrue(AppHost.waitFor(() -> "陕AD8888".equals(((EditText) edit.findViewById(R.id.etVhcNumber)).getText().toString())));
			String before = ((EditText) edit.findViewById(R.id.etChezhu)).getText().toString();
			assertEquals(owner(3), before);

			editOwner(edit, before + "代");
			assertTrue(MoreTabs.toastShows(edit.getString(R.string.updateVhcSucc)));
			// Besides the server row, the cached shebei_map entry under key "3" must carry the new
			// owner.
			assertEquals(before + "代", EXData.shebei_map.get("3").getOwner());
			// Puts the original owner back so the vehicles rows end as they began.
			editOwner(edit, before);
		} finally {
			AppHost.server().setPaid(false);
		}
	}

	/** The VIP check stays in force: without VIP the menu refuses and nothing opens. */
	@Test
	public void nonVipIsRefused() {
		// isvip is static and may still hold a value from an earlier test.
		EXData.isvip = 0; // as a fresh process starts; the platform answers not paid
		EXTabJianKongFm map = VehicleMap.signIn();
		AppHost.idle(1500);
		VehicleMap.tapVehicle(map, 3);
		map.mapView.findViewById(R.id.button_gengduo).performClick();
		// Clears activities started so far, so the null from openNext proves the menu started
		// nothing.
		VehicleMap.forgetStarted();
		// Calls the menu handler directly with the menu's string id, as the popup item would.
		map.itemClick(null, R.string.vhcManage);
		assertTrue(MoreTabs.toastShows(map.getString(R.string.wupower)));
		assertNull(AppHost.openNext());
	}
}
