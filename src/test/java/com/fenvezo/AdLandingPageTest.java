/*
 * Loads native ads, takes the first with interaction type 1, registers a layout for it and taps
 * it. The click hit recorded for that tap gives the ad id, and from it the expected landing URL.
 * That URL must be both the started AppActivity's url extra and what its WebView loaded. A back
 * key then has to finish the page.
 */
package com.fenvezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.fenvezo.polyunion.listener.NativeAdsListener;
import com.fenvezo.polyunion.view.NativeAd;
import com.fenvezo.polyunion.view.NativeAdsResponse;
import com.fenvezo.union.AppActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.lantaria.AppHost;

/** Job 55: a tap on an ad opens its landing page in the app's own browser page; back closes it. */
@RunWith(RobolectricTestRunner.class)
public class AdLandingPageTest {

	@BeforeClass
	public static void platform() {
		AdHost.ads();
	}

	@Test
	public void tapOpensTheAdsLandingPage() {
		AdHost.configs();
		Activity screen = AdHost.screen();
		List<NativeAdsResponse> ads = new ArrayList<>();
		NativeAd feed = new NativeAd(screen, "p-native");
		feed.setAdSize(690, 388);
		feed.setNativeCount(3);
		feed.setListener(new NativeAdsListener() {
			public void onAdReady(ArrayList<NativeAdsResponse> responses) {
				ads.addAll(responses);
			}

			public void onAdFailed(String error) {
			}
		});
		assertTrue(AppHost.waitFor(() -> !ads.isEmpty()));
		NativeAdsResponse ad = null;
		for (NativeAdsResponse r : ads) {
			// The ad == null test keeps the first type-1 ad; without it the loop would keep the
			// last.
			if (r.getInteractionType() == 1 && ad == null) {
				ad = r;
			}
		}
		LinearLayout item = new LinearLayout(screen);
		AdHost.root(screen).addView(item);
		ad.registerNativeClickableView(item);
		// Click hits are counted before the tap; because hits come oldest first, the row at this
		// index afterwards is the tap's own click.
		int before = AdHost.hits("click", null).size();

		item.performClick();
		AppActivity page = (AppActivity) AppHost.openNext();
		assertTrue(AppHost.waitFor(() -> AdHost.hits("click", null).size() > before));
		// For example, with 2 earlier clicks, get(2) is the third row, the one this tap produced.
		Map<String, Object> click = AdHost.hits("click", null).get(before);
		// The URL is built from the ad id in the hit, so the test does not need to know which ad
		// had type 1.
		String landing = "https://ads.example/landing/" + click.get("ad") + ".html";
		assertEquals(landing, page.getIntent().getStringExtra("url"));
		WebView web = AdHost.find(page.getWindow().getDecorView(), WebView.class);
		assertEquals(landing, shadowOf(web).getLastLoadedUrl());

		// Calling onKeyDown directly with a back event; isFinishing shows the page called finish
		// in response.
		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(page.isFinishing());
	}
}
