/*
 * Robolectric tests that sign in through VehicleMap and open a vehicle's SIM card page, its
 * data-plan renewal or its SMS package screen from the map. They check what each screen shows and
 * which rows reach the test server's "orders" table. Each payment test counts a phone number's
 * orders before tapping pay and compares the count after, so orders left by earlier tests do not
 * matter. The @After hook puts the map window back to its defaults so each test starts the same
 * way.
 */
package cn.lantaria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.calrivex.monitor.R;
import cn.lantaria.AppHost;
import cn.lantaria.MoreTabs;
import cn.lantaria.fragment.EXTabJianKongFm;
import cn.lantaria.pay.SimRenewActivity;
import cn.lantaria.pay.SmsRenewActivity;

/** Job 15: the SIM card page, the data-plan renewal and the SMS package; payment answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class VhcSimTest {

	/**
	 * Runs after every test so that one test's window state does not carry into the next.
	 */
	@After
	public void windowAsNew() {
		VehicleMap.restoreWindowDefaults();
	}


	/**
	 * String.valueOf makes a null text read as "null" instead of throwing; trim drops padding the
	 * layout may add around the value.
	 */
	private static String text(Activity a, int id) {
		return String.valueOf(((TextView) a.findViewById(id)).getText()).trim();
	}

	/**
	 * Walks every order row and keeps overwriting the match, so it returns the last matching row
	 * in table order. It returns null when the number has no order, and the callers' get calls
	 * would then fail.
	 */
	private static Map<String, Object> lastOrder(String mobile) {
		Map<String, Object> last = null;
		for (Map<String, Object> o : AppHost.server().rows("orders")) {
			if (mobile.equals(String.valueOf(o.get("mobile")))) {
				last = o;
			}
		}
		return last;
	}

	/**
	 * Compares the "mobile" field as a string, so a number stored as a numeric value still
	 * matches; a row without the field reads as "null" and is not counted.
	 */
	private static int orders(String mobile) {
		int n = 0;
		for (Map<String, Object> o : AppHost.server().rows("orders")) {
			n += mobile.equals(String.valueOf(o.get("mobile"))) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void simCardPageIsShown() {
		EXTabJianKongFm map = VehicleMap.signIn();
		VehicleMap.tapVehicle(map, 1);
		Activity sim = VehicleMap.button(map, R.id.button_simka);
		assertTrue(String.valueOf(sim), sim instanceof SimSelectActivity);
		WebView web = (WebView) sim.findViewById(R.id.sim_webview);
		// The page is loaded asynchronously, so the test polls until the WebView has been asked
		// for a URL; the URL then carries the vehicle's SIM number as num.
		assertTrue(AppHost.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null));
		assertEquals("http://sim.tracker.example/etm/public/wlwcinfo.action?num=14812345678", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void renewalIsOrderedButNotPaid() {
		EXTabJianKongFm map = VehicleMap.signIn();
		VehicleMap.tapVehicle(map, 2);
		Activity renew = VehicleMap.action(map, R.string.simrenew);
		assertTrue(String.valueOf(renew), renew instanceof SimRenewActivity);
		// The price appears only once the plan query has answered, so waiting on it guarantees the
		// other fields below are already filled.
		assertTrue(AppHost.waitFor(() -> text(renew, R.id.simmoney).equals("60.0")));
		// The expiry is kept so that the end of the test can show that an unpaid order leaves it
		// unchanged.
		String expiry = text(renew, R.id.simoverdate);
		assertEquals("物联网卡500M/月", text(renew, R.id.simpackage));
		int before = orders("14887654321");

		renew.findViewById(R.id.btnpay).performClick();
		// The failed payment answer surfaces as a toast carrying its result code.
		assertTrue(MoreTabs.toastShows("支付失败(6001)"));
		// Exactly one order is added even though payment failed, so the order is written before
		// paying.
		assertEquals(before + 1, orders("14887654321"));
		Map<String, Object> order = lastOrder("14887654321");
		assertEquals("renew", order.get("kind"));
		assertEquals(Boolean.FALSE, order.get("paid"));
		assertEquals(expiry, text(renew, R.id.simoverdate));
	}

	@Test
	public void smsPackageIsOrderedButNotPaid() {
		EXTabJianKongFm map = VehicleMap.signIn();
		VehicleMap.tapVehicle(map, 1);
		Activity sms = VehicleMap.action(map, R.string.smsrenew);
		assertTrue(String.valueOf(sms), sms instanceof SmsRenewActivity);
		assertTrue(AppHost.waitFor(() -> text(sms, R.id.smsmoney).equals("20.0")));
		assertEquals("14812345678", text(sms, R.id.simnumber));
		int before = orders("14812345678");

		sms.findViewById(R.id.btnpay).performClick();
		assertTrue(MoreTabs.toastShows("支付失败(6001)"));
		assertEquals(before + 1, orders("14812345678"));
		Map<String, Object> order = lastOrder("14812345678");
		assertEquals("sms", order.get("kind"));
		assertEquals(Boolean.FALSE, order.get("paid"));
	}

	/** A card that is not the platform's: the query is refused and paying is not offered. */
	@Test
	public void foreignCardCannotBeRenewed() {
		EXTabJianKongFm map = VehicleMap.signIn();
		VehicleMap.tapVehicle(map, 4);
		Activity renew = VehicleMap.action(map, R.string.simrenew);
		// There is nothing to poll for because the price stays empty, so a fixed idle gives the
		// refused query time to answer.
		AppHost.idle(2000);
		assertEquals("", text(renew, R.id.simmoney));
		int before = orders("14855556666");
		renew.findViewById(R.id.btnpay).performClick();
		assertTrue(MoreTabs.toastShows("非本平台sim卡"));
		// The extra idle after the toast gives a late order the chance to appear before the count
		// is compared.
		AppHost.idle(500);
		assertEquals(before, orders("14855556666"));
	}
}
