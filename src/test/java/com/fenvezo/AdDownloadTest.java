/*
 * Follows an app-type native ad from click to install. The test loads three native ads, keeps the
 * one with interaction type 2, registers a layout for it and clicks it. Confirming the dialog
 * makes the layer start FenveZoService, which the test then builds and runs with Robolectric,
 * after clearing the service's static receivers and giving storage free space. It expects an
 * ACTION_VIEW intent with the package-archive type, checks the recorded download rows and hits,
 * and finally broadcasts PACKAGE_ADDED to see the install hit.
 */
package com.fenvezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.LinearLayout;

import com.fenvezo.polyunion.listener.NativeAdsListener;
import com.fenvezo.polyunion.view.NativeAd;
import com.fenvezo.polyunion.view.NativeAdsResponse;
import com.fenvezo.union.FenveZoService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

import cn.lantaria.AppHost;

/** Job 56: an app ad downloads its app (after asking off WiFi), hands it to the installer, and reports each step. */
@RunWith(RobolectricTestRunner.class)
public class AdDownloadTest {

	@BeforeClass
	public static void platform() {
		AdHost.ads();
	}

	@Test
	public void appAdDownloadsInstallsAndReports() {
		AdHost.configs();
		Application app = RuntimeEnvironment.getApplication();
		Activity screen = AdHost.screen();
		List<NativeAdsResponse> ads = new ArrayList<>();
		NativeAd feed = new NativeAd(screen, "p-native");
		feed.setAdSize(690, 388);
		feed.setNativeCount(3);
		feed.setListener(new NativeAdsListener() {
			public void onAdReady(ArrayList<NativeAdsResponse> responses) {
				ads.addAll(responses);
			}

			// Errors are ignored here; a failed load shows only as the waitFor below timing out.
			public void onAdFailed(String error) {
			}
		});
		assertTrue(AppHost.waitFor(() -> !ads.isEmpty()));
		NativeAdsResponse appAd = null;
		// The loop has no break, so when several ads have interaction type 2 the last one is kept.
		for (NativeAdsResponse r : ads) {
			if (r.getInteractionType() == 2) {
				appAd = r;
			}
		}
		assertEquals("车辆年审预约助手", appAd.getmTitle());
		LinearLayout item = new LinearLayout(screen);
		AdHost.root(screen).addView(item);
		appAd.registerNativeClickableView(item);

		item.performClick();
		// off WiFi the layer asks first
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The layer gets 200 ms of idle time before the started service is read.
		AppHost.idle(200);
		// Robolectric records the start without creating the service, so this intent is popped
		// here and used to build the service by hand below.
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(FenveZoService.class.getName(), start.getComponent().getClassName());
		// This runs before the service is created, so its receivers are set up fresh for this
		// test's application.
		AdHost.freshProcess();
		// the phone has room for the app
		ShadowStatFs.registerStats(app.getFilesDir(), 100000, 50000, 50000);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
		// create runs onCreate, then startCommand(0, 1) delivers the saved intent with flags 0 and
		// start id 1.
		Robolectric.buildService(FenveZoService.class, start).create().startCommand(0, 1);

		// downloaded, then handed to the system's installer
		assertTrue(AppHost.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null));
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		long bytes = 0;
		// Rows with an empty range are skipped; every other row must have bytes equal to size, and
		// the total must be positive. For example, one ranged row with size and bytes both 4096
		// gives 4096.
		for (Map<String, Object> d : AdHost.rowsOf("ad_downloads", "apk", "ad-1007")) {
			if (!"".equals(d.get("range"))) {
				bytes += ((Number) d.get("bytes")).longValue();
				assertEquals(d.get("size"), d.get("bytes"));
			}
		}
		assertTrue(bytes > 0);
		// Each event needs at least one hit for ad-1007; their order is not checked.
		for (String ev : new String[] { "click", "download_start", "download", "install_start" }) {
			assertTrue(ev, AdHost.hit(ev, "ad-1007"));
		}
		// the system installs it and says so
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.inspection")));
		assertTrue(AdHost.hit("install", "ad-1007"));
	}
}
