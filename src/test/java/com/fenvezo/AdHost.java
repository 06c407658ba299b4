/*
 * Helpers shared by the ad tests. ads() fetches the ad service from AppHost's server and is called
 * from each class's @BeforeClass. configs() then polls the layer's prefs until four keys exist,
 * and must run before any ad view is built. screen() builds an activity holding a RelativeLayout,
 * which root() returns; find walks a view tree; hits, requests and rowsOf filter the rows the ad
 * service recorded. Calls records listener callbacks so tests can wait on them.
 */
package com.fenvezo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.fenvezo.polyunion.listener.AdViewListener;
import com.fenvezo.union.FenveZoService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import cn.lantaria.AppHost;
import fleetstub.AdService;

/**
 * Shared set-up of the ad layer's tests: the stand-in platform with its ad service (started from
 * @BeforeClass, so the app's own start in GlobalApplication already reaches it), the configs that
 * start fetched, a plain host screen, and what the ad service recorded.
 */
final class AdHost {

	static final String APP_ID = "YOUR_FENVEZO_APP_ID";

	private AdHost() {
	}

	static AdService ads() {
		return AppHost.server().ads();
	}

	/** The layer's prefs once the app's start has saved every config it fetches. */
	static SharedPreferences configs() {
		// All four configs are read from the single prefs file named fenvezo_poly_config.
		SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("fenvezo_poly_config", Context.MODE_PRIVATE);
		String[] keys = { "fenvezo_poly_config_new", "ac_info", "content_ad_sp_config", "splash_youhua_config" };
		// The lambda returns true only once every key is present; one missing key keeps waitFor
		// polling until it gives up and returns false.
		boolean saved = AppHost.waitFor(() -> {
			for (String k : keys) {
				if (!sp.contains(k)) {
					return false;
				}
			}
			return true;
		});
		if (!saved) {
			// The message lists the keys that were saved, so the missing ones show by their
			// absence.
			throw new AssertionError("the app's start did not save the ad configs: " + sp.getAll().keySet());
		}
		return sp;
	}

	/** A screen of the app's own kind to hold an ad: a full-screen RelativeLayout. */
	static Activity screen() {
		// setup() drives the activity through create, start and resume before the content view is
		// replaced.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		RelativeLayout root = new RelativeLayout(activity);
		activity.setContentView(root);
		AppHost.showWindow(activity);
		return activity;
	}

	static RelativeLayout root(Activity activity) {
		// android.R.id.content holds the content view, and child 0 is the RelativeLayout set in
		// screen(); the cast expects an activity built by screen().
		return (RelativeLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/**
	 * As in a new process: the download service keeps its receivers in static fields, which a JVM
	 * running several tests would otherwise carry from one test's app into the next.
	 */
	static void freshProcess() {
		// setStaticField works by reflection on these exact names, so renaming either field in
		// FenveZoService breaks this call.
		ReflectionHelpers.setStaticField(FenveZoService.class, "connectivityReceiver", null);
		ReflectionHelpers.setStaticField(FenveZoService.class, "packageReceiver", null);
	}

	/** What the first WebView under the view was last given to show. */
	static String page(View view) {
		WebView web = find(view, WebView.class);
		// With no WebView the result is "", so containsString checks fail instead of throwing; a
		// WebView that loaded nothing gives "null".
		return web == null ? "" : String.valueOf(shadowOf(web).getLastLoadedUrl());
	}

	/**
	 * Pre-order, depth-first: the view itself is tested first, then each child in index order, and
	 * the first match wins; null if none.
	 */
	static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The requests the ad service answered for a slot (or config kind), oldest first. */
	static List<Map<String, Object>> requests(String kind, String slot) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> r : ads().rows("ad_requests")) {
			// A null slot matches every slot; kind is dereferenced, so it must not be null.
			if (kind.equals(r.get("kind")) && (slot == null || slot.equals(r.get("slot")))) {
				out.add(r);
			}
		}
		return out;
	}

	/** The tracking hits the ad service recorded for an event of an ad. */
	static List<Map<String, Object>> hits(String ev, String ad) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> r : ads().rows("ad_hits")) {
			// A null ad matches every ad, as AdBannerTest uses; ev must not be null.
			if (ev.equals(r.get("ev")) && (ad == null || ad.equals(r.get("ad")))) {
				out.add(r);
			}
		}
		return out;
	}

	/** The rows of a recorded table whose kind and ad match (ad_downloads: kind apk or video). */
	static List<Map<String, Object>> rowsOf(String table, String kind, String ad) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> r : ads().rows(table)) {
			// Unlike the two above, both kind and ad must match and neither may be null.
			if (kind.equals(r.get("kind")) && ad.equals(r.get("ad"))) {
				out.add(r);
			}
		}
		return out;
	}

	static boolean hit(String ev, String ad) {
		// Polls until at least one matching hit exists; returns false if the wait times out.
		return AppHost.waitFor(() -> !hits(ev, ad).isEmpty());
	}

	/** The callbacks an ad view made, in order ("ready", "show", "failed:<why>", ...). */
	static final class Calls implements AdViewListener {
		final List<String> seen = new ArrayList<>();

		/**
		 * The match is by prefix: "failed" finds "failed:<reason>" and "click" finds
		 * "click:<url>"; "show" also matches "show-failed".
		 */
		synchronized boolean has(String prefix) {
			for (String s : seen) {
				if (s.startsWith(prefix)) {
					return true;
				}
			}
			return false;
		}

		boolean await(String prefix) {
			return AppHost.waitFor(() -> has(prefix));
		}

		private synchronized void add(String s) {
			seen.add(s);
		}

		@Override
		public void onAdReady() {
			add("ready");
		}

		@Override
		public void onAdShow() {
			add("show");
		}

		@Override
		public void onAdFailed(String reason) {
			add("failed:" + reason);
		}

		@Override
		public void onAdDismissed() {
			add("dismissed");
		}

		@Override
		public void onAdClick(String url) {
			// The clicked URL is kept after the prefix so a test can match on "click" alone or on
			// the full target.
			add("click:" + url);
		}

		@Override
		public void onSougouDismissed() {
			add("sougou-dismissed");
		}

		@Override
		public void onAdSwitch() {
			add("switch");
		}

		@Override
		public void onAdShowFailed() {
			add("show-failed");
		}

		@Override
		public synchronized String toString() {
			return seen.toString();
		}
	}
}
