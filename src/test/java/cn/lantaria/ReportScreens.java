/*
 * Helpers for the report, track and group tests. login takes the login screen to the main screen
 * and waits for the vehicle map to fill. choose and chosenIds set and read the vehicles ticked in
 * the Statistics tab's tree, and openReport then taps a report row, whose screen gets those
 * vehicles. tapRow, tapText, waitText, text, rows and tree click and read views, and printerFound
 * sends a Bluetooth discovery broadcast for the printing screens. Tests call login first, because
 * the other steps read root.tongjiFm and the EXData state that login fills.
 */
package cn.lantaria;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import cn.calrivex.monitor.R;
import cn.lantaria.activity.EXRootActivity;
import cn.lantaria.data.EXData;
import cn.lantaria.pojo.Group;
import cn.lantaria.pojo.Vehicle;

/**
 * Shared steps of the report, track and group tests: signing in, choosing vehicles in the
 * Statistics tab, opening a report from its row, and reading what a list shows.
 */
public final class ReportScreens {

	/** Rows of the Statistics tab's report list (EXTabTongJiFm). */
	public static final int MILEAGE = 0, ALARM = 1, REFUEL = 2, LEAK = 3, IGNITION = 4, TEMPERATURE = 5, FUEL_100KM = 6,
			PARKING = 7, OBD = 8, DRIVING = 9, FAULTS = 10, ADAS = 11, IDLING = 12;

	private ReportScreens() {
	}

	/**
	 * Signs in and returns the main screen. Frames come on a 16 ms vsync of the test clock, as on
	 * a device (Robolectric's default fires each frame at once, so views that lay each other out
	 * again on every frame would never let the looper rest).
	 */
	public static EXRootActivity login(String name, String pwd) {
		return login(name, pwd, false);
	}

	/** Signs in as a vehicle (the login screen's vehicle tab) and returns the main screen. */
	public static EXRootActivity loginVehicle(String plate, String pwd) {
		return login(plate, pwd, true);
	}

	/**
	 * The choreographer is paused with a 16 ms frame delay before any activity opens. These
	 * settings are static, so every screen opened afterwards draws on the same paced clock.
	 */
	private static EXRootActivity login(String name, String pwd, boolean vehicle) {
		ShadowChoreographer.setPaused(true);
		ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
		AppHost.loggedOut();
		System.out.println("[reports] login as " + name);
		LoginActivity login = AppHost.open(LoginActivity.class);
		if (vehicle) {
			// The login_tab_personal button is the one tapped for a vehicle login, so the mode is
			// switched before AppHost.login enters the credentials.
			login.findViewById(R.id.login_tab_personal).performClick();
		}
		Activity next = AppHost.login(login, name, pwd);
		// the server list the login screen opened may still be the newest screen asked for while
		// the login answer is on its way: the main screen comes after it
		if (!(next instanceof EXRootActivity)) {
			// Polls until a recorded start names EXRootActivity, then opens it. If none comes, the
			// check below fails with the account name.
			AppHost.waitFor(() -> {
				Intent asked = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
				return asked != null && EXRootActivity.class.getName().equals(asked.getComponent().getClassName());
			});
			next = AppHost.openNext();
		}
		if (!(next instanceof EXRootActivity)) {
			throw new AssertionError("login as " + name + " did not reach the main screen");
		}
		EXRootActivity root = (EXRootActivity) next;
		// A filled shebei_map shows the session's vehicles have loaded, and choose and chosenIds
		// depend on that data.
		AppHost.waitFor(() -> !EXData.shebei_map.isEmpty());
		AppHost.idle(500);
		return root;
	}

	/**
	 * In the Statistics tab, opens the vehicle panel and taps vehicles until exactly the given
	 * plates are ticked (the map's vehicle comes ticked), then goes back to the report list.
	 */
	public static void choose(EXRootActivity root, String... plates) {
		// The tab button and then rightBtn are pressed, each followed by a pause, so the panel is
		// laid out before the tree is read.
		root.findViewById(R.id.tab_rb_c).performClick();
		AppHost.idle(300);
		View tab = root.tongjiFm.getView();
		tab.findViewById(R.id.rightBtn).performClick();
		AppHost.idle(500);
		ExpandableListView tree = tab.findViewById(R.id.shebeilistview);
		List<String> want = new ArrayList<String>(Arrays.asList(plates));
		ExpandableListAdapter adapter = tree.getExpandableListAdapter();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			// A collapsed group's children have no flat list position, so the group row is tapped
			// open before its children are touched.
			if (!tree.isGroupExpanded(g)) {
				tapRow(tree, tree.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g)));
			}
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				Vehicle v = (Vehicle) adapter.getChild(g, c);
				// a vehicle of two groups is ticked once, in the first
				boolean tick = want.remove(v.getName());
				// want.remove is true only for the first row with that name. With plates A and B,
				// and A in groups 1 and 2, A is ticked in group 1 and then left unticked in group
				// 2. A row is tapped only when its state differs from the wanted one, since each
				// tap toggles it, and a null selected counts as unticked.
				if (Boolean.TRUE.equals(v.getSelected()) != tick) {
					tapRow(tree, tree.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)));
				}
			}
		}
		// backBtn returns the pane to the report list, where openReport looks for its rows.
		tab.findViewById(R.id.backBtn).performClick();
		AppHost.idle(300);
	}

	/** The ids the Statistics tab hands to the report it opens. */
	public static String chosenIds() {
		StringBuilder b = new StringBuilder();
		// Walks the groups in tree order and joins the ids of ticked vehicles with commas. Ticked
		// ids 1 and 2 give "1,2", and with nothing ticked the result is an empty string.
		for (Group g : EXData.getShebei_tree_datagroup) {
			for (Object o : g.getList()) {
				Vehicle v = (Vehicle) o;
				if (Boolean.TRUE.equals(v.getSelected())) {
					b.append(b.length() > 0 ? "," : "").append(v.getId());
				}
			}
		}
		return b.toString();
	}

	/** Taps a report's row in the Statistics tab and opens the screen it starts. */
	public static Activity openReport(EXRootActivity root, int row) {
		root.findViewById(R.id.tab_rb_c).performClick();
		AppHost.idle(200);
		ListView list = root.tongjiFm.getView().findViewById(R.id.ex_tongjiListView);
		AppHost.clickItem(list, row);
		Activity report = AppHost.openNext();
		if (report == null) {
			throw new AssertionError("report row " + row + " opened nothing");
		}
		return report;
	}

	/** Taps a laid-out row of a list, scrolling it into view first. */
	public static void tapRow(AdapterView<?> list, int position) {
		// Only a ListView is scrolled with setSelection; for other adapter views the position must
		// already be laid out.
		if (list instanceof ListView) {
			((ListView) list).setSelection(position);
		}
		AppHost.idle(200);
		// getChildAt takes an index among the laid-out rows, so the position is offset by the
		// first visible one. Position 12 with row 10 first visible is child 2.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		list.performItemClick(row, position, list.getAdapter().getItemId(position));
		AppHost.idle(200);
	}

	/** Taps the first shown view under root whose text is exactly the given text. */
	public static void tapText(View root, String label) {
		View v = find(root, label);
		if (v == null) {
			throw new AssertionError("no \"" + label + "\" in " + text(root));
		}
		v.performClick();
		AppHost.idle(300);
	}

	/**
	 * Depth-first, in child order. Only GONE subtrees are skipped, so an INVISIBLE view can still
	 * be found. Each view's text is trimmed before the exact comparison.
	 */
	private static View find(View view, String label) {
		if (view.getVisibility() == View.GONE) {
			return null;
		}
		if (view instanceof TextView && label.equals(((TextView) view).getText().toString().trim())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View f = find(((ViewGroup) view).getChildAt(i), label);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/** Waits until the activity's visible text contains the given text; returns the text seen. */
	public static String waitText(Activity activity, String expected, long ms) {
		// The result of the wait is not checked. The returned text lets the caller's assertion
		// show what was on screen when the expected text never came.
		AppHost.waitFor(() -> AppHost.visibleText(activity).contains(expected), ms);
		return AppHost.visibleText(activity);
	}

	/** Every text of a view and its children, " | " between them. */
	public static String text(View view) {
		StringBuilder b = new StringBuilder();
		collect(view, b);
		return b.toString();
	}

	/**
	 * Pre-order walk that skips GONE subtrees and blank texts. Each text is trimmed and followed
	 * by " | ", so two texts give "A | B | ", trailing separator included.
	 */
	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() == View.GONE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence t = ((TextView) view).getText();
			if (t != null && t.toString().trim().length() > 0) {
				out.append(t.toString().trim()).append(" | ");
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/** What a list's adapter shows for each row, one string a row. */
	public static String[] rows(ListView list) {
		ListAdapter a = list.getAdapter();
		// A list without an adapter gives an empty array.
		String[] out = new String[a == null ? 0 : a.getCount()];
		for (int i = 0; i < out.length; i++) {
			// Every row is inflated anew with no convert view, so rows off screen are read as well
			// as those shown.
			out[i] = text(a.getView(i, null, list));
		}
		return out;
	}

	/** What an expandable list shows, every group followed by its rows, one string each. */
	public static String[] tree(ExpandableListView list) {
		ExpandableListAdapter a = list.getExpandableListAdapter();
		java.util.List<String> out = new java.util.ArrayList<String>();
		for (int g = 0; g < a.getGroupCount(); g++) {
			// Each group view is built as expanded, whatever the tree shows, and child texts are
			// prefixed with two spaces. isLastChild is passed as true only for a group's final
			// child.
			out.add(text(a.getGroupView(g, true, null, list)));
			for (int c = 0; c < a.getChildrenCount(g); c++) {
				out.add("  " + text(a.getChildView(g, c, c == a.getChildrenCount(g) - 1, null, list)));
			}
		}
		return out.toArray(new String[0]);
	}

	/**
	 * A receipt printer is found while the screen searches: the system's discovery broadcast for a
	 * device of that name and address. Returns the button the screen adds for it.
	 */
	public static View printerFound(Activity screen, String name, String address) {
		// The device gets its name from the shadow before the ACTION_FOUND broadcast is sent, so
		// the name is already set when the screen's receiver reads it.
		BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
		shadowOf(device).setName(name);
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
		AppHost.idle(300);
		LinearLayout devices = screen.findViewById(R.id.linearlayoutdevices);
		for (int i = 0; i < devices.getChildCount(); i++) {
			// A button is matched by the address appearing in its text. Each child of
			// linearlayoutdevices is cast to TextView.
			if (((TextView) devices.getChildAt(i)).getText().toString().contains(address)) {
				return devices.getChildAt(i);
			}
		}
		throw new AssertionError("no button for printer " + address + ": " + text(devices));
	}
}
