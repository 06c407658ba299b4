/*
 * Robolectric tests that attach the poly layer's banner and native-banner views to a plain host
 * screen and check what each shows and what the ad service records. Each test waits for the saved
 * configs before building its view, sets a size and an AdHost.Calls listener, and adds the view to
 * the screen's root layout. It then waits for the "show" callback before reading the WebView's
 * loaded content or the screen's visible text.
 */
package com.fenvezo;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.fenvezo.polyunion.view.AdConfig;
import com.fenvezo.polyunion.view.AdView;

import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.lantaria.AppHost;

/** Job 48: a banner and a native banner placed in a screen. */
@RunWith(RobolectricTestRunner.class)
public class AdBannerTest {

	@BeforeClass
	public static void platform() {
		AdHost.ads();
	}

	@Test
	public void bannerShowsTheSlotsAdsInTurn() {
		AdHost.configs();
		Activity screen = AdHost.screen();
		AdHost.Calls calls = new AdHost.Calls();

		AdView banner = new AdView(screen, AdConfig.AD_TYPE_BANNER, "p-banner");
		banner.setAdSize(640, 100);
		banner.setListener(calls);
		AdHost.root(screen).addView(banner);

		// The listener's toString, the callbacks seen so far, is the failure message, so a timeout
		// shows whether a "failed:..." came instead of "show".
		assertTrue(calls.toString(), calls.await("show"));
		assertThat(AdHost.page(banner), containsString("车队油耗管理，一键出报表"));
		// Tencent, the slot's first source, had no ad and was reported unfilled
		boolean reported = false;
		// A null ad matches every request hit, and the loop ORs over all of them: one row whose
		// query has dsp "gdt-banner-01" and filled "false" is enough. Both are compared as
		// strings, so the query must carry filled as text.
		for (Map<String, Object> hit : AdHost.hits("request", null)) {
			Map<?, ?> q = (Map<?, ?>) hit.get("query");
			reported |= "gdt-banner-01".equals(q.get("dsp")) && "false".equals(q.get("filled"));
		}
		assertTrue(reported);
		// the next turn (30 s) shows the slot's second ad
		AppHost.waitFor(() -> AdHost.page(banner).contains("冷链温控记录仪"));
		assertThat(AdHost.page(banner), containsString("冷链温控记录仪 限时八折"));
	}

	@Test
	public void nativeBannerShowsPictureAndTitle() {
		AdHost.configs();
		Activity screen = AdHost.screen();
		AdHost.Calls calls = new AdHost.Calls();

		AdView banner = new AdView(screen, AdConfig.AD_TYPE_NATIVEBANNER, "p-nbanner");
		banner.setAdSize(690, 200);
		banner.setListener(calls);
		AdHost.root(screen).addView(banner);

		assertTrue(calls.toString(), calls.await("show"));
		// The native banner's text is read from the whole screen's visible text rather than from a
		// WebView's loaded content.
		assertThat(AppHost.visibleText(screen), containsString("轮胎以旧换新 每条立减200"));
		assertTrue(AdHost.hit("impression", "ad-1006"));
	}
}
