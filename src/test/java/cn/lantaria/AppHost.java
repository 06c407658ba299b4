/*
 * Shared test harness: one FleetServer per JVM, activities built with Robolectric from the intents
 * the app sends, and waits that step the main looper's clock while real time passes for the app's
 * background threads. Tests chain its calls: open a screen, act on it, then follow what it started
 * with openNext or openForResult, and hand a result back with returnResult. login runs that chain
 * for the server chooser and sign-in, and closeSession undoes an earlier login's screens and
 * static state. All waiting goes through waitFor, which idles in 100 ms steps.
 */
package cn.lantaria;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import cn.calrivex.monitor.R;
import cn.lantaria.data.ServiceAcitvity;
import fleetstub.FleetServer;

/**
 * The host's part for tests and the start: the stand-in platform (once per JVM), activities
 * started the way Android starts them, and the main looper idled while the app's own threads
 * answer.
 */
public final class AppHost {

	/**
	 * Started lazily by server() and then shared by every test in the JVM; access is guarded by
	 * the class lock.
	 */
	private static FleetServer server;

	private AppHost() {
	}

	/** The stand-in platform, started once for the whole test JVM. */
	public static synchronized FleetServer server() {
		// Only the first call starts the server; later calls return the same one, so tests may
		// call this freely before they need it.
		if (server == null) {
			try {
				server = new FleetServer().start();
			} catch (IOException e) {
				throw new IllegalStateException("stand-in platform did not start", e);
			}
			// Stops the server when the JVM exits, as no test stops it.
			Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
		}
		return server;
	}

	/** Creates, starts and resumes an activity from the intent a caller sends. */
	public static <T extends Activity> T open(Class<T> type, Intent intent) {
		// setup() runs create, start, postCreate, resume and visible, so the activity's views
		// exist and are attached when this returns.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	public static <T extends Activity> T open(Class<T> type) {
		return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
	}

	/** Opens the activity that the app asked for last, or returns null when it asked for none. */
	@SuppressWarnings("unchecked")
	public static Activity openNext() {
		// getNextStartedActivity removes the intent from the application's started list, so each
		// started screen is opened once; an intent with no component counts as none.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (next == null || next.getComponent() == null) {
			return null;
		}
		try {
			// The class is loaded by the component's name and given the very intent the app sent,
			// so the new screen sees its extras.
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			return open(type, next);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Opens the screen that the caller started for a result. */
	public static <T extends Activity> T openForResult(Activity caller, Class<T> type) {
		// peek leaves the request in place for returnResult to take later; a request for any other
		// class fails the test at once.
		ShadowActivity.IntentForResult started = shadowOf(caller).peekNextStartedActivityForResult();
		if (started == null || !started.intent.getComponent().getClassName().equals(type.getName())) {
			throw new AssertionError(caller.getClass().getSimpleName() + " did not start " + type.getSimpleName());
		}
		return open(type, started.intent);
	}

	/** Hands the finished screen's result back to the caller that started it, as Android does. */
	public static void returnResult(Activity caller, Activity finished) {
		// Takes the request that openForResult peeked at and delivers the finished screen's result
		// code and data to the caller's onActivityResult.
		ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
		shadowOf(caller).receiveResult(started.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		// Gives the caller's result handling time to run on the main looper before the test reads
		// the screen.
		idle(200);
	}

	/** Taps a row of a list once it shows at least that many rows. */
	public static void clickItem(AdapterView<?> list, int position) {
		// Rows may come from a background load, so the tap waits until the adapter has position+1
		// rows; position 0, for example, needs a count of at least 1.
		if (!waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > position)) {
			throw new AssertionError("list " + list + " never showed row " + position);
		}
		// getView with a null convert view builds a fresh row to pass as the clicked view, so the
		// row need not be laid out on screen.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
		idle(200);
	}

	/**
	 * Signs in on the login screen as a person does: the server chosen through ServiceAcitvity
	 * (the first one listed), the name and password typed, the login button tapped. Returns the
	 * screen the app opens next, or null when it stays on login.
	 */
	public static Activity login(LoginActivity login, String name, String pwd) {
		// Makes sure the server is running before the login tries to reach it.
		server();
		login.findViewById(R.id.login_server).performClick();
		ServiceAcitvity servers = openForResult(login, ServiceAcitvity.class);
		clickItem((AdapterView<?>) servers.findViewById(R.id.listView_service), 0);
		clickItem((AdapterView<?>) servers.findViewById(R.id.lvSubServer), 0);
		returnResult(login, servers);
		((EditText) login.findViewById(R.id.login_name)).setText(name);
		((EditText) login.findViewById(R.id.login_pwd)).setText(pwd);
		// the server chooser stays on the started list; only what the login starts counts
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		login.findViewById(R.id.login_btn).performClick();
		// On a refused login this wait runs the full PATIENCE_MS and openNext then returns null,
		// which is the "stays on login" result.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return openNext();
	}

	/**
	 * Leaves no session behind, as the app's own logout does (UserManagerActivity): the vehicle
	 * trees, permissions and session fields of a login made earlier in this JVM are cleared, so the
	 * next login loads everything afresh, as it does after a logout or in a new process.
	 */
	public static void loggedOut() {
		// These static holders outlive a test within the same JVM, so each is cleared explicitly;
		// loginshowtype is set back to 0 by hand as well.
		cn.lantaria.application.GlobalApplication.exit();
		cn.lantaria.data.EXData.clearData();
		cn.lantaria.util.UtilData.clearData();
		cn.lantaria.data.EXData.loginshowtype = 0;
	}

	/**
	 * Closes the screens the app lists as open (GlobalApplication.activitylist: the login and main
	 * screens of earlier logins), pausing, stopping and destroying each as Android does with a
	 * finished screen, so that their fragments' refresh timers, receivers and location clients
	 * stop; then leaves no session behind, as loggedOut does.
	 */
	public static void closeSession() {
		android.app.Instrumentation in = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
		// Iterates over a copy because destroying a screen can change activitylist while the loop
		// runs.
		for (Activity a : new java.util.ArrayList<Activity>(cn.lantaria.application.GlobalApplication.activitylist)) {
			// Null entries and screens already destroyed are skipped, so calling this twice does
			// no harm.
			if (a == null || a.isDestroyed()) {
				continue;
			}
			// finish only marks the screen as finishing; the pause, stop and destroy callbacks are
			// then driven through Instrumentation in Android's order.
			a.finish();
			try {
				in.callActivityOnPause(a);
				in.callActivityOnStop(a);
				in.callActivityOnDestroy(a);
			} catch (RuntimeException e) {
				// A screen that throws while closing is logged and passed over, so the others
				// still close and the session is still cleared.
				System.out.println("[host] " + a.getClass().getSimpleName() + " did not close: " + e);
			}
		}
		loggedOut();
	}

	/**
	 * How long a test waits for what the app and the platform do: room to spare on a busy machine.
	 * A condition that holds ends the wait at once.
	 */
	public static final long PATIENCE_MS = 120000;

	/** Lets the main looper run, with the clock moving on by step, until the condition holds. */
	public static boolean waitFor(BooleanSupplier done) {
		return waitFor(done, PATIENCE_MS);
	}

	/** As waitFor, giving up after the given real time. */
	public static boolean waitFor(BooleanSupplier done, long timeoutMs) {
		// The deadline is in wall-clock time, while each step moves the looper's clock by 100 ms;
		// with about 20 ms of real time per step, a 1000 ms wait can move the looper's clock by up
		// to about 5000 ms.
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			// The condition is checked only after a step, so even a condition that already holds
			// costs one 100 ms step.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (done.getAsBoolean()) {
				return true;
			}
			// A timeout returns false rather than failing; callers assert on the result where it
			// matters.
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				// The pause gives the app's background threads real time to answer before the next
				// step.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// Restores the interrupt flag and gives up, so an interrupted test stops waiting.
				Thread.currentThread().interrupt();
				return false;
			}
		}
	}

	/**
	 * Tells the activity's window that it is on screen, as the window manager does for the app in
	 * front (Robolectric leaves a window's app visibility off, so views that start their work in
	 * onWindowVisibilityChanged(VISIBLE) would wait for ever).
	 */
	public static void showWindow(Activity activity) {
		// dispatchAppVisibility is not public, so it is called by reflection on the decor view's
		// ViewRootImpl.
		ReflectionHelpers.callInstanceMethod(activity.getWindow().getDecorView().getViewRootImpl(), "dispatchAppVisibility",
				ReflectionHelpers.ClassParameter.from(boolean.class, true));
		idle(200);
	}

	/** Runs the main looper for about the given real time. */
	public static void idle(long ms) {
		// A condition that never holds makes waitFor run until its time is up.
		waitFor(() -> false, ms);
	}

	/** The text a person sees on the activity's window. */
	public static String visibleText(Activity activity) {
		StringBuilder out = new StringBuilder();
		collect(activity.getWindow().getDecorView(), out);
		// Every text is followed by " | ", so trim removes only the final space: two texts a and b
		// give "a | b |".
		return out.toString().trim();
	}

	private static void collect(View view, StringBuilder out) {
		// A view that is not VISIBLE hides its whole subtree, so its children are not visited.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			// Blank texts are skipped, so empty labels add no separator.
			if (text != null && text.toString().trim().length() > 0) {
				out.append(text.toString().trim()).append(" | ");
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}
}
