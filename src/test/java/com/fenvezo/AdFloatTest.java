/*
 * Shows the own layer's floating icon over a screen and taps it. The listener records each
 * callback name in a list, in order. The test waits for a DraggableFloatView anywhere under the
 * window's decor view, then taps it. It expects click and dismissed callbacks, the view gone from
 * the decor, and an AppActivity started with the content page in its url extra.
 */
package com.fenvezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.fenvezo.union.AdSize;
import com.fenvezo.union.AdView;
import com.fenvezo.union.AdViewListener;
import com.fenvezo.union.AppActivity;
import com.fenvezo.union.core.DraggableFloatView;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.lantaria.AppHost;

/** Job 54: the floating icon over a screen; a tap opens its content page in the app. */
@RunWith(RobolectricTestRunner.class)
public class AdFloatTest {

	@BeforeClass
	public static void platform() {
		AdHost.ads();
	}

	@Test
	public void floatingIconOpensItsPage() {
		AdHost.configs();
		Activity screen = AdHost.screen();
		List<String> calls = new ArrayList<>();
		AdView icon = new AdView(screen, AdSize.FloatAd, "fz-float");
		icon.setListener(new AdViewListener() {
			public void onAdShow() { calls.add("show"); }
			public void onAdSwitch() { calls.add("switch"); }
			public void onAdClick(String url) { calls.add("click"); }
			public void onAdFailed(String reason) { calls.add("failed:" + reason); }
			public void onAdReady() { calls.add("ready"); }
			public void onAdDismissed() { calls.add("dismissed"); }
			public void onAdSkip() { calls.add("skip"); }
			public void onPlayCompleted() { calls.add("completed"); }
		});
		icon.showFloatView();

		View decor = screen.getWindow().getDecorView();
		// The icon is searched from the decor view, not the root layout, and polled for, because
		// it is not there right after showFloatView.
		assertTrue(AppHost.waitFor(() -> AdHost.find(decor, DraggableFloatView.class) != null));
		DraggableFloatView floating = AdHost.find(decor, DraggableFloatView.class);
		assertEquals(View.VISIBLE, floating.getVisibility());

		floating.performClick();
		// Both callbacks are required; which came first is not checked.
		assertTrue(calls.toString(), calls.contains("click") && calls.contains("dismissed"));
		// After the tap no DraggableFloatView is left anywhere under the decor.
		assertNull(AdHost.find(decor, DraggableFloatView.class));
		AppActivity page = (AppActivity) AppHost.openNext();
		// The started page must carry the float's configured content URL as its url extra.
		assertEquals("https://cpu.baidu.com/1032/YOUR_APP_ID", page.getIntent().getStringExtra("url"));
	}
}
