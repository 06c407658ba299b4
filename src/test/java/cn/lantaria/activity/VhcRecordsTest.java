/*
 * Checks the profile, driver, detail and install screens reached from a vehicle's map menu. It
 * edits profile and driver fields and reads the stored rows back from the test server. Every edit
 * follows one order: wait for the edit button to show, click it to enter edit mode, change a
 * field, click it again to save, then poll the server row. The driver tests check that saving some
 * fields keeps other stored values, such as sex and driving type. One test signs in as an account
 * without the edit permission and expects the edit button to stay hidden.
 */
package cn.lantaria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.calrivex.monitor.R;
import cn.lantaria.AppHost;
import cn.lantaria.fragment.EXTabJianKongFm;
import cn.lantaria.layout.VhcDriverActivity;
import cn.lantaria.layout.VhcInfoActivity;

/** Job 12: a vehicle's profile, driver, details and install record, viewed and edited from the map. */
@RunWith(RobolectricTestRunner.class)
public class VhcRecordsTest {

	/**
	 * The text is trimmed so that padding in the layout does not break the equality checks.
	 */
	private static String text(Activity a, int id) {
		return String.valueOf(((TextView) a.findViewById(id)).getText()).trim();
	}

	/**
	 * Returns the first row of a server table whose vid matches, compared as strings so the
	 * number's type does not matter. It returns null when there is none, which makes the caller's
	 * get throw.
	 */
	private static Map<String, Object> row(String table, long vid) {
		for (Map<String, Object> r : AppHost.server().rows(table)) {
			if (String.valueOf(r.get("vid")).equals(String.valueOf(vid))) {
				return r;
			}
		}
		return null;
	}

	/** The label and value of every row of a list. */
	private static String rows(ListView list) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			b.append(list.getAdapter().getItem(i)).append('\n');
		}
		return b.toString();
	}

	@Test
	public void profileIsShownAndEdited() {
		EXTabJianKongFm map = VehicleMap.signIn();
		VehicleMap.tapVehicle(map, 1);
		Activity info = VehicleMap.action(map, R.string.cheliangziliao);
		assertTrue(info instanceof VhcInfoActivity);
		// The profile loads after the screen opens, so the test waits for a non-empty brand before
		// comparing.
		assertTrue(AppHost.waitFor(() -> text(info, R.id.vehBrand).length() > 0));
		assertEquals(row("profiles", 1).get("vehBrand"), text(info, R.id.vehBrand));
		assertEquals("货车", text(info, R.id.vehtype));
		assertEquals("白色", text(info, R.id.vehiColor));
		View edit = info.findViewById(R.id.vhcinfo_add);
		assertTrue(AppHost.waitFor(() -> edit.getVisibility() == View.VISIBLE));

		// The first click enters edit mode and the second saves. The brand gets a clock-based
		// suffix, 0 to 999, so the saved value differs from that of most earlier runs.
		edit.performClick();
		String brand = "东风" + System.currentTimeMillis() % 1000;
		((EditText) info.findViewById(R.id.vehBrandeditText)).setText(brand);
		edit.performClick();
		assertTrue(AppHost.waitFor(() -> brand.equals(String.valueOf(row("profiles", 1).get("vehBrand")))));
		Map<String, Object> p = row("profiles", 1);
		// Type and colour are stored as the code 1 while the screen shows 货车 and 白色, and saving
		// the brand must keep both codes.
		assertEquals("1", String.valueOf(p.get("vehtype")));
		assertEquals("1", String.valueOf(p.get("vehiColor")));
		assertEquals(brand, text(info, R.id.vehBrand));
		assertEquals("货车", text(info, R.id.vehtype));
	}

	@Test
	public void driverIsShownAndEdited() {
		EXTabJianKongFm map = VehicleMap.signIn();
		VehicleMap.tapVehicle(map, 1);
		Activity driver = VehicleMap.action(map, R.string.jiashiyuanziliao);
		assertTrue(driver instanceof VhcDriverActivity);
		assertTrue(AppHost.waitFor(() -> text(driver, R.id.telhpone).length() > 0));
		assertEquals(row("drivers", 1).get("name"), text(driver, R.id.name));
		View edit = driver.findViewById(R.id.driver_add);
		assertTrue(AppHost.waitFor(() -> edit.getVisibility() == View.VISIBLE));

		edit.performClick();
		((EditText) driver.findViewById(R.id.telhponeeditText)).setText("13900001111");
		edit.performClick();
		// Polls the server row until the new phone number is stored, then checks that the screen
		// shows it too.
		assertTrue(AppHost.waitFor(() -> "13900001111".equals(String.valueOf(row("drivers", 1).get("telhpone")))));
		assertEquals("13900001111", text(driver, R.id.telhpone));
	}

	@Test
	public void detailsAndInstallInfoAreShown() {
		EXTabJianKongFm map = VehicleMap.signIn();
		VehicleMap.tapVehicle(map, 2);
		Activity detail = VehicleMap.menu(map, R.string.vhcdetail);
		assertTrue(detail instanceof VhcDetailActivity);
		String shown = rows((ListView) detail.findViewById(R.id.vhcdetail_listview));
		assertTrue(shown, shown.contains("陕A67890") && shown.contains("刘洋") && shown.contains("013987654321"));

		VehicleMap.tapVehicle(map, 2);
		Activity install = VehicleMap.menu(map, R.string.anzhuangxinxi);
		assertTrue(install instanceof AnzhuangInfoActivity);
		ListView installRows = (ListView) install.findViewById(R.id.anzhuang_listview);
		assertTrue(AppHost.waitFor(() -> rows(installRows).contains("电子锁终端")));
		assertTrue(rows(installRows), rows(installRows).contains("14887654321") && rows(installRows).contains("货车"));
	}

	/** Without the vehicle-edit permission (10103020) the records are read-only. */
	@Test
	public void editNeedsThePermission() {
		// fleet01 lacks the vehicle-edit permission. After two idle seconds for loading, the edit
		// button must still be gone.
		EXTabJianKongFm map = VehicleMap.signIn("fleet01", "888888");
		VehicleMap.tapVehicle(map, 3);
		Activity info = VehicleMap.action(map, R.string.cheliangziliao);
		AppHost.idle(2000);
		assertEquals(View.GONE, info.findViewById(R.id.vhcinfo_add).getVisibility());
	}

	/** A driver saved without touching the sex keeps the sex the record has. */
	@Test
	public void savingKeepsTheDriversSex() {
		EXTabJianKongFm map = VehicleMap.signIn();
		VehicleMap.tapVehicle(map, 1);
		Activity driver = VehicleMap.action(map, R.string.jiashiyuanziliao);
		View edit = driver.findViewById(R.id.driver_add);
		assertTrue(AppHost.waitFor(() -> edit.getVisibility() == View.VISIBLE && text(driver, R.id.name).length() > 0));
		edit.performClick();
		// Choosing sexwoman stores sex as 0.
		driver.findViewById(R.id.sexwoman).performClick();
		edit.performClick();
		assertTrue(AppHost.waitFor(() -> "0".equals(String.valueOf(row("drivers", 1).get("sex")))));

		Activity again = VehicleMap.action(map, R.string.jiashiyuanziliao);
		View edit2 = again.findViewById(R.id.driver_add);
		assertTrue(AppHost.waitFor(() -> edit2.getVisibility() == View.VISIBLE && text(again, R.id.sex).length() > 0));
		assertEquals("女", text(again, R.id.sex));
		// This save changes only the remark, so sex must stay 0 on the server and 女 on screen.
		edit2.performClick();
		((EditText) again.findViewById(R.id.remarkeditText)).setText("夜班");
		edit2.performClick();
		assertTrue(AppHost.waitFor(() -> "夜班".equals(String.valueOf(row("drivers", 1).get("remark")))));
		assertEquals("0", String.valueOf(row("drivers", 1).get("sex")));
		assertEquals("女", text(again, R.id.sex));
		// the record as the next person sees it
		edit2.performClick();
		// Choosing sexman stores sex as 1.
		again.findViewById(R.id.sexman).performClick();
		edit2.performClick();
		assertTrue(AppHost.waitFor(() -> "1".equals(String.valueOf(row("drivers", 1).get("sex")))));
	}

	/** A driver saved without touching the driving type keeps the type the record has. */
	@Test
	public void savingKeepsTheDriversDrivingType() {
		EXTabJianKongFm map = VehicleMap.signIn();
		VehicleMap.tapVehicle(map, 1);
		Activity driver = VehicleMap.action(map, R.string.jiashiyuanziliao);
		View edit = driver.findViewById(R.id.driver_add);
		assertTrue(AppHost.waitFor(() -> edit.getVisibility() == View.VISIBLE && text(driver, R.id.name).length() > 0));
		edit.performClick();
		AppHost.idle(300);
		((Spinner) driver.findViewById(R.id.YDriveTypeeditText)).setSelection(1);
		AppHost.idle(300);
		edit.performClick();
		assertTrue(AppHost.waitFor(() -> "B".equals(row("drivers", 1).get("YDriveType"))));

		Activity again = VehicleMap.action(map, R.string.jiashiyuanziliao);
		View edit2 = again.findViewById(R.id.driver_add);
		assertTrue(AppHost.waitFor(() -> edit2.getVisibility() == View.VISIBLE && text(again, R.id.name).length() > 0));
		edit2.performClick();
		((EditText) again.findViewById(R.id.remarkeditText)).setText("白班");
		AppHost.idle(300);
		edit2.performClick();
		assertTrue(AppHost.waitFor(() -> "白班".equals(String.valueOf(row("drivers", 1).get("remark")))));
		assertEquals("B", row("drivers", 1).get("YDriveType"));
	}

	/** Job 18: the freight pages from the vehicle menu's 货运 action. */
	@Test
	public void freightPagesOpen() {
		EXTabJianKongFm map = VehicleMap.signIn();
		VehicleMap.tapVehicle(map, 4);
		Activity freight = VehicleMap.action(map, R.string.huoyun);
		assertTrue(String.valueOf(freight), freight instanceof HuoyuActivity);
		// The cheliangziliaoxinxi button leads to HuoyuVhcActivity.
		freight.findViewById(R.id.cheliangziliaoxinxi).performClick();
		Activity documents = AppHost.openNext();
		assertTrue(String.valueOf(documents), documents instanceof HuoyuVhcActivity);
	}
}
