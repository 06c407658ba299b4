/*
 * A Robolectric test that runs AdHost.configs() and then reads back what it left: the app id in
 * SharedPreferences, the banner slot's source order through AdUtils.getAdSource, and values kept
 * by AdLocalStore and AdConfigManager. It ends by checking that each of the four config kinds was
 * requested and that the first such request carried the app id.
 */
package com.fenvezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenvezo.polyunion.config.AdErrorTracker;
import com.fenvezo.polyunion.view.AdUtils;
import com.fenvezo.union.util.AdConfigManager;
import com.fenvezo.union.util.AdLocalStore;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 46: the ad SDK's set-up at app start (GlobalApplication) downloads the ad configuration. */
@RunWith(RobolectricTestRunner.class)
public class AdStartTest {

	@BeforeClass
	public static void platform() {
		AdHost.ads();
	}

	@Test
	public void appStartDownloadsEveryAdConfig() throws Exception {
		SharedPreferences sp = AdHost.configs();
		Context app = RuntimeEnvironment.getApplication();

		assertEquals(AdHost.APP_ID, sp.getString("adroiid", ""));
		// the poly config: the banner slot's sources in the service's order
		AdErrorTracker first = AdUtils.getAdSource(app, "p-banner", 20151018, new ArrayList<String>());
		assertEquals("gdt", first.getPosId());
		assertEquals("gdt-banner-01", first.getDspCode());
		// Once gdt-banner-01 is in the tried list, the next source in the order is fz-banner.
		ArrayList<String> tried = new ArrayList<>();
		tried.add(first.getDspCode());
		assertEquals("fz-banner", AdUtils.getAdSource(app, "p-banner", 20151018, tried).getDspCode());
		// the app optimal config, the content feed's layout and the OTA splash entry
		assertEquals("add", AdLocalStore.getActionType(app));
		assertEquals(60f, AdConfigManager.getAcInterval(app), 0f);
		JSONObject news = AdConfigManager.getContentAd(app, "news");
		assertNotNull(news);
		assertEquals("6", news.getString("total_counts"));
		assertEquals(3, AdConfigManager.getSplashDisplayTime(app, "cn.calrivex.monitor"));
		for (String kind : new String[] { "poly_config", "app_config", "content_config", "ota_config" }) {
			assertFalse(kind, AdHost.requests(kind, null).isEmpty());
			// Only the first recorded request of each kind is checked for the app id.
			assertEquals(AdHost.APP_ID, AdHost.requests(kind, null).get(0).get("appid"));
		}
	}
}
