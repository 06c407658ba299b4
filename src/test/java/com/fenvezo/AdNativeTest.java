/*
 * Requests three native ads for p-native at 690x388 and checks their count, the first ad's title
 * and description, and that the second is interaction type 2. It then lays out the first ad
 * itself, a LinearLayout with a TextView, attaches it to the screen and registers it. After that,
 * the impression hit for ad-1006 is expected.
 */
package com.fenvezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvezo.polyunion.listener.NativeAdsListener;
import com.fenvezo.polyunion.view.NativeAd;
import com.fenvezo.polyunion.view.NativeAdsResponse;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.lantaria.AppHost;

/** Job 51: native feed ads the screen lays out itself, counted once shown. */
@RunWith(RobolectricTestRunner.class)
public class AdNativeTest {

	@BeforeClass
	public static void platform() {
		AdHost.ads();
	}

	@Test
	public void nativeAdsArriveForTheScreensOwnLayout() {
		AdHost.configs();
		Activity screen = AdHost.screen();
		List<NativeAdsResponse> ads = new ArrayList<>();
		List<String> failures = new ArrayList<>();
		NativeAd feed = new NativeAd(screen, "p-native");
		feed.setAdSize(690, 388);
		feed.setNativeCount(3);
		feed.setListener(new NativeAdsListener() {
			public void onAdReady(ArrayList<NativeAdsResponse> responses) {
				ads.addAll(responses);
			}

			public void onAdFailed(String error) {
				failures.add(error);
			}
		});

		// Errors from onAdFailed become the message, so a timeout shows why no ads came.
		assertTrue(failures.toString(), AppHost.waitFor(() -> !ads.isEmpty()));
		assertEquals(3, ads.size());
		NativeAdsResponse first = ads.get(0);
		assertEquals("轮胎以旧换新 每条立减200", first.getmTitle());
		assertEquals("全国三千家门店，装好再付款", first.getmDesc());
		assertEquals(2, ads.get(1).getInteractionType());
		// the screen lays the first ad out and registers it
		LinearLayout item = new LinearLayout(screen);
		TextView title = new TextView(screen);
		title.setText(first.getmTitle());
		item.addView(title);
		// The layout is attached to the screen before it is registered, so the registered view is
		// already in the window.
		AdHost.root(screen).addView(item);
		first.registerNativeClickableView(item);
		assertTrue(AdHost.hit("impression", "ad-1006"));
	}
}
