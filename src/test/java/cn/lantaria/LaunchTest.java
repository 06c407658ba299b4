/*
 * Checks the launch path from the manifest's launcher activity, FirstActivity, to the login screen
 * in three cases: online on a first run, offline through the guide pages, and online when the
 * stored version is older than the server's. Outcomes are read from the application's
 * started-activity list and its shared preferences rather than from what the screens show. The
 * third case launches twice, to see the fetched start page shown on the second launch.
 */
package cn.lantaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.calrivex.monitor.R;
import cn.lantaria.application.GlobalApplication;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Job 1, launch: the launcher's version check, start page and guide pages lead to login. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	private static Activity launch() {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Fails first if the manifest's launcher is no longer FirstActivity.
		assertEquals(FirstActivity.class.getName(), launch.getComponent().getClassName());
		return AppHost.open(FirstActivity.class, launch);
	}

	private static String next() {
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		// Peeks without removing, so next() can be called repeatedly and openNext still finds the
		// same intent.
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void versionCheckLeadsToLoginByItself() {
		AppHost.server();
		assertTrue(RuntimeEnvironment.getApplication() instanceof GlobalApplication);
		Activity first = launch();
		// the start page shows while the version is asked for
		assertEquals(View.VISIBLE, first.findViewById(R.id.img).getVisibility());
		// The app starts the login screen by itself once the version answer arrives; no tap is
		// needed.
		assertTrue(AppHost.waitFor(() -> next() != null));
		assertEquals(LoginActivity.class.getName(), next());
		assertTrue(first.isFinishing());
		// the first run is over and the server's version is remembered
		Application app = RuntimeEnvironment.getApplication();
		assertFalse(app.getSharedPreferences("share", 0).getBoolean("isFirstRun", true));
		// benDiNewVer reads 0 when it was never written, so 20 here shows the server's value was
		// stored.
		assertEquals(20, app.getSharedPreferences("newVer", Context.MODE_PRIVATE).getInt("benDiNewVer", 0));
		assertTrue(AppHost.openNext() instanceof LoginActivity);
	}

	@Test
	public void offlineTheGuidePagesLeadToLogin() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With the active network reported as disconnected, the launch shows the guide pages
		// instead of going on to login.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		Activity first = launch();
		// Idles so that the switch from the start page to the guide has run before the views are
		// checked.
		AppHost.idle(3500);
		assertEquals(View.VISIBLE, first.findViewById(R.id.ll).getVisibility());
		assertEquals(View.GONE, first.findViewById(R.id.img).getVisibility());
		ViewPager pager = (ViewPager) first.findViewById(R.id.viewpager);
		assertEquals(3, pager.getAdapter().getCount());
		assertNotNull(first.findViewById(R.id.guide1).getBackground());
		// The marker of the current page is selected; page0 to page2 match the adapter's 3 pages.
		assertTrue(first.findViewById(R.id.page0).isSelected());

		pager.setCurrentItem(1);
		AppHost.idle(300);
		assertTrue(first.findViewById(R.id.page1).isSelected());
		assertFalse(first.findViewById(R.id.page0).isSelected());
		pager.setCurrentItem(2);
		AppHost.idle(300);
		assertTrue(first.findViewById(R.id.page2).isSelected());
		// Reaching the last page starts nothing; only the start button leads on.
		assertEquals(null, next());

		first.findViewById(R.id.startBtn).performClick();
		// The click starts login at once, with no idling in between.
		assertEquals(LoginActivity.class.getName(), next());
		assertTrue(first.isFinishing());
	}

	@Test
	public void aNewerVersionFetchesTheStartPageForTheNextLaunch() {
		AppHost.server();
		Application app = RuntimeEnvironment.getApplication();
		// a later run: the version known so far is older than the server's
		app.getSharedPreferences("share", 0).edit().putBoolean("isFirstRun", false).commit();
		// 19 is below the 20 the first test sees stored, so this launch takes the newer-version
		// path.
		app.getSharedPreferences("newVer", Context.MODE_PRIVATE).edit().putInt("benDiNewVer", 19).commit();
		File startPage = new File(FirstActivity.imURi);
		// With no saved start page, the first launch falls back to the bundled drawable.
		startPage.delete();

		Activity first = launch();
		// Before the fetch, the start page's background is made from R.drawable.dialog.
		assertEquals(R.drawable.dialog, shadowOf(first.findViewById(R.id.img).getBackground()).getCreatedFromResId());
		// Waits for both the fetched file to have content and login to be started, because either
		// may come first.
		assertTrue(AppHost.waitFor(() -> startPage.length() > 0 && next() != null));
		assertEquals(LoginActivity.class.getName(), next());
		assertEquals(20, app.getSharedPreferences("newVer", Context.MODE_PRIVATE).getInt("benDiNewVer", 0));

		// the next launch shows the page it fetched instead of the bundled one
		shadowOf(app).clearNextStartedActivities();
		Activity again = launch();
		// A BitmapDrawable that was not made from the dialog resource shows the image came from
		// the fetched file.
		assertTrue(again.findViewById(R.id.img).getBackground() instanceof BitmapDrawable);
		assertTrue(shadowOf(again.findViewById(R.id.img).getBackground()).getCreatedFromResId() != R.drawable.dialog);
	}
}
