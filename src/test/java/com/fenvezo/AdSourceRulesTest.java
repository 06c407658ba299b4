/*
 * Robolectric tests that build poly AdViews on screens from AdHost and judge them by three
 * records: the events their listener took (AdHost.Calls), the requests AdHost.requests lists by
 * kind and slot, and the hits AdHost.hits returns. Each test calls AdHost.configs() before
 * building a view, then waits on calls.await for the one listener event that ends the case. The
 * config test compares request counts taken before and after a view is built.
 */
package com.fenvezo;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.fenvezo.polyunion.view.AdConfig;
import com.fenvezo.polyunion.view.AdView;

import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.lantaria.AppHost;

/**
 * The rules every poly ad view rests on: a source the service does not allow is skipped (and
 * reported unfilled), a slot with nothing running ends in a failure once the own source has had
 * its turn, and the configs are fetched once per interval, not per ad view.
 */
@RunWith(RobolectricTestRunner.class)
public class AdSourceRulesTest {

	/**
	 * Runs once before any test in the class, so every test here shares what AdHost.ads() sets up.
	 */
	@BeforeClass
	public static void platform() {
		AdHost.ads();
	}

	/**
	 * Helper for the banner tests: one 640 by 100 banner for the slot, with the given listener,
	 * added to the root layout AdHost gives for the screen.
	 */
	private static AdView banner(Activity screen, String slot, AdHost.Calls calls) {
		AdView banner = new AdView(screen, AdConfig.AD_TYPE_BANNER, slot);
		banner.setAdSize(640, 100);
		banner.setListener(calls);
		AdHost.root(screen).addView(banner);
		return banner;
	}

	@Test
	public void sourceTheServiceRefusesIsSkipped() {
		AdHost.configs();
		Activity screen = AdHost.screen();
		AdHost.Calls calls = new AdHost.Calls();
		AdView view = banner(screen, "p-sogou", calls);

		// calls.toString() is the assertion message, so a wait that times out prints what the
		// listener did receive.
		assertTrue(calls.toString(), calls.await("show"));
		// Sogou (35) is not enabled for the app: the check says no, the own slot's banner shows
		List<Map<String, Object>> checks = AdHost.requests("sdkcheck", "p-sogou");
		// The latest entry is read, since the list may also hold earlier checks for the same slot.
		assertEquals(35L, ((Number) checks.get(checks.size() - 1).get("adType")).longValue());
		assertFalse((Boolean) checks.get(checks.size() - 1).get("filled"));
		// The view's page must hold a span, which is how the own slot's banner is recognised here.
		assertThat(AdHost.page(view), containsString("<span>"));
		// Any one hit naming sg-mid-01 with filled "false" is enough, and its place among the hits
		// does not matter; the query values are compared as strings.
		boolean reported = false;
		for (Map<String, Object> hit : AdHost.hits("request", null)) {
			Map<?, ?> q = (Map<?, ?>) hit.get("query");
			reported |= "sg-mid-01".equals(q.get("dsp")) && "false".equals(q.get("filled"));
		}
		assertTrue(reported);
	}

	@Test
	public void slotWithNothingRunningFails() {
		AdHost.configs();
		Activity screen = AdHost.screen();
		AdHost.Calls calls = new AdHost.Calls();
		banner(screen, "p-empty", calls);

		// The failure event ends the wait; the assertion below checks that no show came before it.
		assertTrue(calls.toString(), calls.await("failed"));
		// the slot's only ad has ended: no fill, then the own source under the poly slot's id
		List<Map<String, Object>> searches = AdHost.requests("search", "fz-empty");
		assertFalse((Boolean) searches.get(searches.size() - 1).get("filled"));
		assertFalse(AdHost.requests("search", "p-empty").isEmpty());
		// The slot must fail without ever reporting show, even after the own source has been
		// tried.
		assertFalse(calls.has("show"));
	}

	@Test
	public void configsAreFetchedOncePerInterval() {
		// These counts, taken after configs(), are the baseline that building another view must
		// not raise.
		AdHost.configs();
		int poly = AdHost.requests("poly_config", null).size();
		int app = AdHost.requests("app_config", null).size();
		// a new ad view starts the layer's set-up again; the interval holds it back
		new AdView(AdHost.screen(), AdConfig.AD_TYPE_SPLASH, "p-fsplash");
		// AppHost.idle(1000) lets the app run so that any fetch the new view would start is
		// recorded before the counts are compared.
		AppHost.idle(1000);
		assertEquals(poly, AdHost.requests("poly_config", null).size());
		assertEquals(app, AdHost.requests("app_config", null).size());
	}
}
