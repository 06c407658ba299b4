/*
 * Asks the poly layer's interstitial to show right after it is created, before any ad has loaded.
 * It then waits for the ready callback, the ad's text on the screen, and the impression hit for
 * ad-1004.
 */
package com.fenvezo;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.fenvezo.polyunion.view.AdConfig;
import com.fenvezo.polyunion.view.AdView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.lantaria.AppHost;

/** Job 49: an interstitial, asked to show before it has loaded, shows over the screen once it has. */
@RunWith(RobolectricTestRunner.class)
public class AdInterstitialTest {

	@BeforeClass
	public static void platform() {
		AdHost.ads();
	}

	@Test
	public void interstitialShowsOverTheScreen() {
		AdHost.configs();
		Activity screen = AdHost.screen();
		AdHost.Calls calls = new AdHost.Calls();

		AdView interstitial = new AdView(screen, AdConfig.AD_TYPE_INTERSTITIAL, "p-inter");
		interstitial.setAdSize(600, 500);
		interstitial.setListener(calls);
		// Called before any ready callback; the test expects the ad to appear once loading
		// finishes rather than the request being dropped.
		interstitial.showInterstialAd();

		assertTrue(calls.toString(), calls.await("ready"));
		// The text is polled because it appears only after ready, some time after the callback.
		assertTrue(AppHost.waitFor(() -> AppHost.visibleText(screen).contains("货车ETC办理 免费上门")));
		assertThat(AppHost.visibleText(screen), containsString("高速通行费九五折，三天到卡"));
		assertTrue(AdHost.hit("impression", "ad-1004"));
	}
}
