/*
 * Robolectric tests of a vehicle's traffic-violation lookup. form() signs in, opens the lookup for
 * vehicle 1 from the map menu and waits until the engine number is filled in. It then picks a
 * province and city and a plate type in two child screens, whose results are handed back to the
 * form. Each test submits the form and checks either the results screen, a refusal toast or that
 * no new screen opened.
 */
package cn.lantaria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.calrivex.monitor.R;
import cn.lantaria.AppHost;
import cn.lantaria.MoreTabs;
import cn.lantaria.fragment.EXTabJianKongFm;

/** Job 16: the traffic-violation lookup of a vehicle: city and plate type picked, results listed. */
@RunWith(RobolectricTestRunner.class)
public class WeiZhangTest {

	private static String text(Activity a, int id) {
		return String.valueOf(((TextView) a.findViewById(id)).getText()).trim();
	}

	/** The lookup form of vehicle 1 with the city and the plate type chosen through their pickers. */
	private static Activity form(String province, int provinceRow, int cityRow, int plateRow) {
		EXTabJianKongFm map = VehicleMap.signIn();
		VehicleMap.tapVehicle(map, 1);
		Activity form = VehicleMap.menu(map, R.string.weizhangselect);
		assertTrue(String.valueOf(form), form instanceof WeiZhangActivity);
		// The engine number is filled from the vehicle's data; waiting for it means the form has
		// loaded before the pickers are used.
		assertTrue(AppHost.waitFor(() -> text(form, R.id.edittext_fadongjihao).length() > 0));

		form.findViewById(R.id.btnchengshi).performClick();
		// openForResult returns the picker screen the button started, typed as the given class.
		ShengShiAcitvity cities = AppHost.openForResult(form, ShengShiAcitvity.class);
		AppHost.clickItem((ListView) cities.findViewById(R.id.listView_sheng), provinceRow);
		// The visible text is checked after the province tap, so a wrong province row fails here
		// rather than at the city step.
		assertTrue(AppHost.visibleText(cities), AppHost.visibleText(cities).contains(province));
		AppHost.clickItem((ListView) cities.findViewById(R.id.listView_shi), cityRow);
		// The picker's result is handed back to the form, which fills in the city field.
		AppHost.returnResult(form, cities);

		form.findViewById(R.id.btnchepaileibie).performClick();
		ChePaiLeiBieAcitvity plates = AppHost.openForResult(form, ChePaiLeiBieAcitvity.class);
		AppHost.clickItem((ListView) plates.findViewById(R.id.listview_chepaileibie), plateRow);
		AppHost.returnResult(form, plates);
		VehicleMap.forgetStarted();
		return form;
	}

	@Test
	public void violationsAreLookedUp() {
		// Province row 0 and city row 0 give 西安; plate row 1 gives 小型汽车.
		Activity form = form("陕西", 0, 0, 1);
		assertEquals("西安", text(form, R.id.edittext_chengshi));
		assertEquals("小型汽车", text(form, R.id.edittext_chepaileibie));
		// The frame number is never typed in; it comes from the vehicle's data.
		assertEquals("123456", text(form, R.id.edittext_chejiahao));

		form.findViewById(R.id.weizhangchaxunsubmit).performClick();
		Activity info = VehicleMap.next(WeiZhangInfoAcitvity.class);
		assertTrue(String.valueOf(info), info instanceof WeiZhangInfoAcitvity);
		String shown = AppHost.visibleText(info);
		assertTrue(shown, shown.contains("陕A12345"));
		// The results screen shows the number of violations (2), the points (3) and the fine total
		// (350.0).
		assertEquals("2", text(info, R.id.weizhangcount));
		assertEquals("3", text(info, R.id.weizhangfen));
		assertEquals("350.0", text(info, R.id.weizhangmoney));
		assertTrue(shown, shown.contains("机动车违反禁令标志指示的"));
	}

	/** The platform refuses a wrong engine number; the person stays on the form with its message. */
	@Test
	public void wrongEngineNumberIsRefused() {
		Activity form = form("陕西", 0, 0, 1);
		((EditText) form.findViewById(R.id.edittext_fadongjihao)).setText("999999");
		form.findViewById(R.id.weizhangchaxunsubmit).performClick();
		assertTrue(MoreTabs.toastShows("发动机号或车架号错误"));
		// No screen opens on a refusal, so the user stays on the form.
		assertNull(AppHost.openNext());
	}

	/** Without an engine number nothing is asked. */
	@Test
	public void engineNumberIsNeeded() {
		Activity form = form("北京", 1, 0, 0);
		((EditText) form.findViewById(R.id.edittext_fadongjihao)).setText("");
		form.findViewById(R.id.weizhangchaxunsubmit).performClick();
		assertTrue(MoreTabs.toastShows(form.getString(R.string.fadongjinoepmpty)));
		// A long idle before the check lets a delayed screen start be caught.
		AppHost.idle(1000);
		assertNull(AppHost.openNext());
	}
}
