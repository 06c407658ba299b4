/*
 * Robolectric tests for splash and fast-splash AdViews. A splash with a container shows the own
 * slot's ad and its skip label, adds exactly one fz-splash search and is then dismissed; the same
 * slot without a container only fails. A fast splash fails until its OTA picture is on disk. The
 * test gets the picture by starting FenveZoService by hand with the intent the app asked for, then
 * polls two picture folders. After that the splash shows twice and is refused the third time.
 */
package com.fenvezo;

import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.widget.RelativeLayout;

import com.fenvezo.polyunion.view.AdConfig;
import com.fenvezo.polyunion.view.AdView;
import com.fenvezo.union.FenveZoService;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.lantaria.AppHost;

/**
 * Job 47: a splash ad in a screen's container, shown, counted down and dismissed; one without its
 * container refused and never started; the OTA fast splash's rules.
 */
@RunWith(RobolectricTestRunner.class)
public class AdSplashTest {

	@BeforeClass
	public static void platform() {
		AdHost.ads();
	}

	@Test
	public void splashShowsTheServedAdThenEnds() {
		AdHost.configs();
		// Baseline for the one extra fz-splash search expected below: with 4 before, 5 must
		// follow, so the refused bare view must not have added a search.
		int searches = AdHost.requests("search", "fz-splash").size();
		Activity screen = AdHost.screen();
		RelativeLayout container = AdHost.root(screen);
		AdHost.Calls calls = new AdHost.Calls();
		// a splash without its container is refused and does not start when its source falls back
		AdHost.Calls refused = new AdHost.Calls();
		// The bare view has no setAdContainer call, and its listener is a separate Calls, so its
		// failure cannot be mistaken for the real splash's events.
		AdView bare = new AdView(screen, AdConfig.AD_TYPE_SPLASH, "p-splash");
		bare.setAdSize(720, 1280);
		bare.setListener(refused);
		assertTrue(refused.await("failed:please invoke setAdContainer() before start Splash ad"));

		// Same slot and size as the bare view; the container is the only difference between the
		// two.
		AdView splash = new AdView(screen, AdConfig.AD_TYPE_SPLASH, "p-splash");
		splash.setAdContainer(container);
		splash.setAdSize(720, 1280);
		splash.setListener(calls);

		assertTrue(calls.toString(), calls.await("show"));
		// ByteDance had no ad, so the own slot's splash stands in the container
		assertThat(AdHost.page(container), containsString("秦川物流 整车专线 当日发车"));
		assertThat(AppHost.visibleText(screen), containsString("| 跳过"));
		assertEquals(searches + 1, AdHost.requests("search", "fz-splash").size());
		// Dismissed follows show once the countdown ends, so this wait comes last.
		assertTrue(calls.toString(), calls.await("dismissed"));
	}

	@Test
	public void fastSplashWaitsForItsPictureThenKeepsToItsDailyCap() {
		AdHost.configs();
		Application app = RuntimeEnvironment.getApplication();
		String pkg = app.getPackageName();
		// the first start has no OTA picture yet: no splash, and the picture is fetched
		AdHost.Calls first = fastSplash(pkg);
		assertTrue(first.toString(), first.await("failed:底图未准备好"));
		assertTrue(first.toString(), first.await("dismissed"));
		// Robolectric only records services the app starts; the test reads that intent and runs
		// FenveZoService with it itself.
		Intent fetch = shadowOf(app).getNextStartedService();
		AdHost.freshProcess();
		// create() then startCommand(0, 1) drives the service's life-cycle by hand, with flags 0
		// and start id 1.
		Robolectric.buildService(FenveZoService.class, fetch).create().startCommand(0, 1);
		// The picture may land on external storage or in the app's files folder, so both folders
		// are polled.
		File[] dirs = { new File(Environment.getExternalStorageDirectory(), "fenvezo.sdk/.fenvezo.ota.splashad"),
				new File(app.getFilesDir(), "fenvezo.sdk/.fenvezo.ota.splashad") };
		assertTrue(AppHost.waitFor(() -> {
			for (File dir : dirs) {
				File[] pictures = dir.listFiles();
				// listFiles gives null for a missing folder. A folder counts only when its first
				// file has bytes, so a file that was just created but is still empty does not end
				// the wait.
				if (pictures != null && pictures.length > 0 && pictures[0].length() > 0) {
					return true;
				}
			}
			return false;
		}));

		// the OTA entry allows two a day
		assertTrue(fastSplash(pkg).await("show"));
		assertTrue(fastSplash(pkg).await("show"));
		assertTrue(fastSplash(pkg).await("failed:超出今日展示上限"));
	}

	/**
	 * Builds one fast splash for p-fsplash with the app's package as the extra argument, in the
	 * screen's root layout; the caller waits on the returned Calls.
	 */
	private static AdHost.Calls fastSplash(String pkg) {
		Activity screen = AdHost.screen();
		AdHost.Calls calls = new AdHost.Calls();
		AdView splash = new AdView(screen, AdConfig.AD_TYPE_FASTSPLASH, "p-fsplash", pkg);
		splash.setAdContainer(AdHost.root(screen));
		splash.setAdSize(720, 1280);
		splash.setListener(calls);
		return calls;
	}
}
