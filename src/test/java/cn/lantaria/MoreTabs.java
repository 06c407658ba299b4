/*
 * Helpers that sign in, press a bottom tab and return the fragment it shows, pick a row of the
 * more tab's menu by its title, pass queued push payloads through ReceiveService, and read the
 * toasts the app raised. pickMore builds on tab, and both need the main screen that signIn
 * returns. deliverPushes and the toast readers work on process-wide Robolectric state rather than
 * on a given screen.
 */
package cn.lantaria;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.igexin.sdk.PushManager;

import cn.calrivex.monitor.R;
import cn.lantaria.activity.EXRootActivity;
import cn.lantaria.service.ReceiveService;

/**
 * Set-up shared by the square and more-tab tests (jobs 40-45): a person signs in as demo and
 * taps the square or more tab of the main screen; a row of the more menu is picked by its title.
 */
public final class MoreTabs {

	private MoreTabs() {
	}

	/** Signs in as the admin account and returns the main screen. */
	public static EXRootActivity signIn() {
		return signIn("demo", "123456");
	}

	public static EXRootActivity signIn(String name, String pwd) {
		Activity next = AppHost.login(AppHost.open(LoginActivity.class), name, pwd);
		// If AppHost.login returns any other activity, the message names that activity so the
		// failing step is visible.
		assertTrue("login did not reach the main screen: " + next, next instanceof EXRootActivity);
		AppHost.idle(500);
		return (EXRootActivity) next;
	}

	/** Taps a tab button of the main screen and returns the fragment it shows. */
	public static Fragment tab(EXRootActivity root, int radioId) {
		((RadioButton) root.findViewById(radioId)).performClick();
		AppHost.idle(300);
		Fragment shown = null;
		// All fragments are scanned, and the last one that is added, not hidden and placed in the
		// tab_content container is kept. Fragments in other containers are ignored.
		for (Fragment f : root.getSupportFragmentManager().getFragments()) {
			if (f.isAdded() && !f.isHidden() && f.getId() == R.id.tab_content) {
				shown = f;
			}
		}
		assertNotNull("no tab shown", shown);
		return shown;
	}

	/** Taps the row of the more tab's menu that bears the title; the app then starts its screen. */
	public static Activity pickMore(EXRootActivity root, int titleRes) {
		Fragment more = tab(root, R.id.tab_rb_e);
		AdapterView<?> list = (AdapterView<?>) more.getView().findViewById(R.id.ex_gengduoListView);
		// Clearing the recorded starts first means the next recorded start is the one caused by
		// the row click.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		String title = root.getString(titleRes);
		ListAdapter adapter = (ListAdapter) list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each adapter item is read as a map keyed by "title", and the match is on the exact
			// resolved string resource, so a title with other spacing does not match.
			if (title.equals(((HashMap<?, ?>) adapter.getItem(i)).get("title"))) {
				AppHost.clickItem(list, i);
				return AppHost.openNext();
			}
		}
		// Reached only when no row matches, so a renamed title fails here instead of opening a
		// wrong screen.
		throw new AssertionError("the more tab has no row " + title);
	}

	/**
	 * Hands what the platform pushed since the last call to the push service, as a device gets it:
	 * the Getui stand-in starts the app's registered ReceiveService with each payload, and the
	 * service runs as Android runs a started service.
	 */
	public static void deliverPushes() {
		for (String payload : AppHost.server().takePushes()) {
			Intent started = PushManager.getInstance().sendTransmitMessage(payload.getBytes(StandardCharsets.UTF_8));
			// A null intent means no service was started for that payload, so the loop stops at
			// the first push that was not delivered.
			assertNotNull("push not delivered (push off?): " + payload, started);
			// The create, startCommand and destroy calls run one full start of the service per
			// payload; flags 0 and start id 1 are used every time.
			Robolectric.buildService(ReceiveService.class, started).create().startCommand(0, 1).destroy();
		}
		AppHost.idle(300);
	}

	/** The text of the last toast shown, whether plain or drawn in the app's own toast layout. */
	public static String toast() {
		Toast t = ShadowToast.getLatestToast();
		if (t == null) {
			return null;
		}
		// The shadow's text is null for a toast built with its own view, so the lookup then falls
		// back to that layout's toast_text view.
		if (ShadowToast.getTextOfLatestToast() != null) {
			return ShadowToast.getTextOfLatestToast();
		}
		TextView text = t.getView() == null ? null : (TextView) t.getView().findViewById(R.id.toast_text);
		return text == null ? null : text.getText().toString();
	}

	/** Whether a toast showing the text comes, plain or in the app's own layout; later toasts may cover it. */
	public static boolean toastShows(String text) {
		// Three tests are tried on each poll: a plain toast with exactly this text at any time,
		// any shown toast whose toast_text contains it, and the latest toast's text. The first one
		// that holds ends the wait.
		return AppHost.waitFor(() -> ShadowToast.showedToast(text) || customToastShowed(text) || String.valueOf(toast()).contains(text));
	}

	private static boolean customToastShowed(String text) {
		for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
			View v = t.getView();
			TextView tv = v == null ? null : (TextView) v.findViewById(R.id.toast_text);
			if (tv != null && String.valueOf(tv.getText()).contains(text)) {
				return true;
			}
		}
		return false;
	}
}
