/*
 * Walks the app from its launcher activity as a person would, following each screen it starts, and
 * prints each screen's class and visible text. The FleetServer is started first so the app's
 * requests get answers. When start.user is set, the first login screen reached is filled in
 * through AppHost.login instead of being followed.
 */
package cn.lantaria;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: the stand-in platform, then the app as Android starts it from its manifest (the
 * application class, then the launcher activity, then each activity the app asks for), printing
 * each screen reached with its visible text. Run by itself with the README's start command; with
 * -Dstart.user and -Dstart.pwd it also signs in on the login screen as a person would.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	/** How long to wait for the app to ask for its next screen. */
	private static final long WAIT_MS = Long.getLong("start.wait", 8000);

	@Test
	public void start() throws Exception {
		AppHost.server();
		Application app = RuntimeEnvironment.getApplication();
		System.out.println("[start] application " + app.getClass().getName());
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity screen = AppHost.open(launcher, launch);
		String user = System.getProperty("start.user");
		// The loop stops when no next screen was started or after 20 screens, so a chain of
		// screens that keep starting each other cannot run for ever.
		for (int i = 0; screen != null && i < 20; i++) {
			// Waits up to WAIT_MS for a started screen; the screen is printed whether or not one
			// came.
			AppHost.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null, WAIT_MS);
			System.out.println("[start] screen " + screen.getClass().getName() + ": " + AppHost.visibleText(screen));
			if (screen instanceof LoginActivity && user != null) {
				// Asked for: a person signs in with the given account.
				System.out.println("[start] signing in as " + user);
				screen = AppHost.login((LoginActivity) screen, user, System.getProperty("start.pwd", ""));
				// Cleared so that only the first login screen reached is signed in.
				user = null;
			} else {
				screen = AppHost.openNext();
			}
		}
	}
}
