/*
 * Drives the one-vehicle edit screen in Robolectric the way a person reaches it: sign in, tap the
 * vehicle's marker, then pick the manage row of the vehicle menu. The platform is told to answer
 * paid first, so EXData.isvip turns positive, and the @After method turns paid off again so the
 * next test starts unpaid. The tests check four things: an owner change reaches both the server's
 * vehicles row and EXData.shebei_map; backing out of the group picker leaves the shown groups;
 * unticking an alarm input saves an empty bj1; without VIP the menu refuses and starts nothing.
 */
package cn.lantaria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.calrivex.monitor.R;
import cn.lantaria.AppHost;
import cn.lantaria.MoreTabs;
import cn.lantaria.data.EXData;
import cn.lantaria.fragment.EXTabJianKongFm;
import cn.lantaria.manage.DanVehicleUpdateActivity;
import cn.lantaria.manage.other.DeviceActivity;
import cn.lantaria.manage.other.GroupShowActivity;
import cn.lantaria.pojo.GroupInUser;
import cn.lantaria.util.UtilData;

/** Job 19: one vehicle edited from the map, for VIP accounts with device-management permission. */
@RunWith(RobolectricTestRunner.class)
public class DanVehicleUpdateTest {

	/**
	 * String.valueOf turns an absent owner field into the text "null" rather than failing, so the
	 * comparisons below fail on content instead of throwing.
	 */
	private static String owner(long vid) {
		return String.valueOf(VehicleMap.vehicle(vid).get("owner"));
	}

	private static void editOwner(Activity edit, long vid, String name) {
		// The owner row is tapped before and after the name is typed.
		edit.findViewById(R.id.chezhu).performClick();
		((EditText) edit.findViewById(R.id.etChezhu)).setText(name);
		edit.findViewById(R.id.chezhu).performClick();
		// The poll reads the server row, so it passes only once the save reached the platform, not
		// when only the field changed; waitFor gives false on timeout and the assert fails.
		assertTrue(AppHost.waitFor(() -> name.equals(owner(vid))));
	}

	/** Opens the vehicle's edit from the map, for a VIP account (the platform answers paid until the test ends). */
	private static Activity openEdit(int vid, String plate) {
		// Paid is set before sign-in so the session sees the account as VIP from the start.
		AppHost.server().setPaid(true);
		EXTabJianKongFm map = VehicleMap.signIn();
		// The VIP flag is set some time after sign-in, so the test waits for it before the menu is
		// opened.
		assertTrue(AppHost.waitFor(() -> EXData.isvip > 0));
		VehicleMap.tapVehicle(map, vid);
		Activity edit = VehicleMap.menu(map, R.string.vhcManage);
		// The message names whatever screen did open, in case it is not the edit screen.
		assertTrue(String.valueOf(edit), edit instanceof DanVehicleUpdateActivity);
		// The plate field filling in shows the vehicle's data has loaded, e.g. "陕AD8888" for
		// vehicle 3.
		assertTrue(AppHost.waitFor(() -> plate.equals(((EditText) edit.findViewById(R.id.etVhcNumber)).getText().toString())));
		return edit;
	}

	@After
	public void unpaid() {
		AppHost.server().setPaid(false);
	}

	@Test
	public void vipEditsTheVehicleOwner() {
		// Appending "代" makes a name that differs from the current one; the last step writes the
		// first name back to the server row.
		Activity edit = openEdit(3, "陕AD8888");
		String before = ((EditText) edit.findViewById(R.id.etChezhu)).getText().toString();
		assertEquals(owner(3), before);

		editOwner(edit, 3, before + "代");
		assertTrue(MoreTabs.toastShows(edit.getString(R.string.updateVhcSucc)));
		// The in-memory vehicle map is keyed by the id as text, so vehicle 3 is looked up as "3".
		assertEquals(before + "代", EXData.shebei_map.get("3").getOwner());
		editOwner(edit, 3, before);
	}

	/** Leaving the group picker without a choice keeps the vehicle's groups, not what a picker left on an earlier screen. */
	@Test
	public void leavingTheGroupPickerUnchosenKeepsTheGroups() {
		Activity edit = openEdit(3, "陕AD8888");
		TextView groups = (TextView) edit.findViewById(R.id.tv_showOwnnGroup);
		assertTrue(AppHost.waitFor(() -> groups.getText().length() > 0));
		String before = groups.getText().toString();
		// Seeds UtilData.groupChecked with a group, as a picker on an earlier screen could have
		// left it; the test checks that it does not leak into this vehicle's groups.
		GroupInUser earlier = new GroupInUser();
		earlier.setId(3);
		earlier.setName("渣土车队");
		UtilData.groupChecked = new ArrayList<GroupInUser>(Collections.singletonList(earlier));
		edit.findViewById(R.id.btnVhcGroup).performClick();
		GroupShowActivity picker = AppHost.openForResult(edit, GroupShowActivity.class);
		ListView rows = (ListView) picker.findViewById(R.id.listView_manage_cilent);
		assertTrue(AppHost.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0));
		// Back without choosing; returnResult then hands the picker's result to the edit screen.
		picker.findViewById(R.id.backToManage).performClick();
		AppHost.returnResult(edit, picker);
		assertEquals(before, groups.getText().toString());
	}

	/** An alarm input the vehicle carries, unticked in 外设 (peripherals), is off the vehicle once the edit is saved. */
	@Test
	public void anUntickedAlarmInputIsSavedOff() {
		Activity edit = openEdit(1, "陕A12345");
		// Vehicle 1 starts with alarm input 1 in bj1, shown as "[1]".
		assertEquals("[1]", String.valueOf(VehicleMap.vehicle(1).get("bj1")));
		edit.findViewById(R.id.btnWaishe).performClick();
		DeviceActivity devices = AppHost.openForResult(edit, DeviceActivity.class);
		ListView rows = (ListView) devices.findViewById(R.id.listView_detail);
		// More than 7 rows means the peripherals list has loaded far enough to hold the alarm row.
		assertTrue(AppHost.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 7));
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			View row = rows.getAdapter().getView(i, null, rows);
			// Only a CheckBox row titled 紧急按钮 is touched; it must be ticked before the click
			// unticks it.
			if (row instanceof CheckBox && "紧急按钮".equals(((CheckBox) row).getText().toString())) {
				assertTrue(((CheckBox) row).isChecked());
				row.performClick();
			}
		}
		devices.findViewById(R.id.btn_back).performClick();
		AppHost.returnResult(edit, devices);
		edit.findViewById(R.id.car_up).performClick();
		edit.findViewById(R.id.car_up).performClick();
		// After the save the server's bj1 must read "[]", i.e. no alarm input left.
		assertTrue(AppHost.waitFor(() -> "[]".equals(String.valueOf(VehicleMap.vehicle(1).get("bj1")))));
	}

	/** The VIP check stays in force: without VIP the menu refuses and nothing opens. */
	@Test
	public void nonVipIsRefused() {
		// EXData is static, so an earlier test's VIP flag would carry over without this reset.
		EXData.isvip = 0; // as a fresh process starts; the platform answers not paid
		EXTabJianKongFm map = VehicleMap.signIn();
		AppHost.idle(1500);
		VehicleMap.tapVehicle(map, 3);
		map.mapView.findViewById(R.id.button_gengduo).performClick();
		// Drains earlier start requests so openNext below sees only what this menu click asks for.
		VehicleMap.forgetStarted();
		// The menu handler is called directly with the row's string id rather than through a list
		// row.
		map.itemClick(null, R.string.vhcManage);
		assertTrue(MoreTabs.toastShows(map.getString(R.string.wupower)));
		assertNull(AppHost.openNext());
	}
}
