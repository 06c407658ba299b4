package cn.lantaria.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;

import com.amap.api.maps.model.Marker;

import cn.calrivex.monitor.R;
import cn.lantaria.AppHost;
import cn.lantaria.MoreTabs;
import cn.lantaria.LoginActivity;
import cn.lantaria.data.EXData;
import cn.lantaria.db.UserSettingDB;
import cn.lantaria.fragment.EXTabJianKongFm;
import cn.lantaria.model.UserSetting;

/**
 * The vehicle jobs' common start: signed in, on the map tab, a vehicle's window open, as a person
 * gets there (login, tap the vehicle's marker, tap a window button or a row of the vehicle menu).
 */
final class VehicleMap {

	private VehicleMap() {
	}

	/** Signs in with the account and waits until the map shows the fleet. */
	static EXTabJianKongFm signIn(String name, String pwd) {
		AppHost.loggedOut();
		EXTabJianKongFm map = main(AppHost.login(AppHost.open(LoginActivity.class), name, pwd));
		if (!AppHost.waitFor(() -> EXData.shebei_marker_map.size() > 0 && map.mapView != null)) {
			throw new AssertionError("the map never showed the vehicles");
		}
		AppHost.idle(500);
		return map;
	}

	/** Signs in with a vehicle account (车辆登录) and waits until the map shows the vehicle. */
	static EXTabJianKongFm signInVehicle(String plate, String pwd) {
		AppHost.loggedOut();
		LoginActivity login = AppHost.open(LoginActivity.class);
		login.findViewById(R.id.login_tab_personal).performClick();
		EXTabJianKongFm map = main(AppHost.login(login, plate, pwd));
		if (!AppHost.waitFor(() -> EXData.shebei_marker_map.size() > 0 && map.mapView != null)) {
			throw new AssertionError("the map never showed the vehicle");
		}
		AppHost.idle(500);
		return map;
	}

	private static EXTabJianKongFm main(Activity next) {
		if (!(next instanceof EXRootActivity)) {
			// the login may have been taken for the server list it opened first
			next = next(EXRootActivity.class);
		}
		return ((EXRootActivity) next).jianKongFm;
	}

	static EXTabJianKongFm signIn() {
		return signIn("demo", "123456");
	}

	/**
	 * Forgets the screens the app asked for so far. A screen opened for a result stays on the
	 * host's list of started screens after its result came back; this keeps it from being taken
	 * for the next screen the app asks for.
	 */
	static void forgetStarted() {
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			// drained
		}
	}

	/** Waits until the app asks for a screen of the type, and opens it. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Class<T> type) {
		boolean asked = AppHost.waitFor(() -> {
			Intent i = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
			return i != null && i.getComponent() != null && type.getName().equals(i.getComponent().getClassName());
		});
		if (!asked) {
			throw new AssertionError("the app never asked for " + type.getSimpleName() + " (toast: " + MoreTabs.toast() + ")");
		}
		return (T) AppHost.openNext();
	}

	/** Taps the vehicle's marker as the map does (its click listener, then its window). */
	static void tapVehicle(EXTabJianKongFm map, int vid) {
		if (!AppHost.waitFor(() -> EXData.shebei_marker_map.get("" + vid) != null)) {
			throw new AssertionError("no marker for vehicle " + vid);
		}
		Marker marker = EXData.shebei_marker_map.get("" + vid);
		if (!map.onMarkerClick(marker)) {
			marker.showInfoWindow();
		}
		AppHost.idle(300);
		if (map.mapView.findViewById(R.id.button_gengduo) == null) {
			throw new AssertionError("the window of vehicle " + vid + " did not open");
		}
	}

	/** Taps a button of the open vehicle window; returns the screen the app asked for, opened. */
	static Activity button(EXTabJianKongFm map, int buttonId) {
		View button = map.mapView.findViewById(buttonId);
		if (button.getVisibility() != View.VISIBLE) {
			// a person first has the window show the button (settings screen or bubble screen)
			int vid = map.selectVehicle.getId();
			if (buttonId == R.id.button_simka) {
				bubbleFields(map, vid, R.id.showsimBtn);
			} else if (buttonId == R.id.button_shipin) {
				bubbleFields(map, vid, R.id.shipinBtn);
			} else {
				windowButtons(map, vid, R.id.button_mingling, buttonId);
			}
			button = map.mapView.findViewById(buttonId);
			if (button.getVisibility() != View.VISIBLE) {
				throw new AssertionError("the vehicle window does not show " + map.getResources().getResourceEntryName(buttonId));
			}
		}
		forgetStarted();
		button.performClick();
		AppHost.idle(300);
		return AppHost.openNext();
	}

	/** The window's function buttons and their show and hide buttons on the settings screen (气泡设置). */
	private static final int[][] WINDOW_BUTTONS = {
			{ R.id.button_guiji, R.id.showGuiJiBtn, R.id.hiddenGuiJiBtn },
			{ R.id.button_mingling, R.id.showMingLingBtn, R.id.hiddenMingLingBtn },
			{ R.id.button_tuku, R.id.showTuKuBtn, R.id.hiddenTuKuBtn },
			{ R.id.button_obd, R.id.showOBDBtn, R.id.hiddenOBDBtn },
			{ R.id.button_daohang, R.id.showDaoHangBtn, R.id.hiddenDaoHangBtn },
			{ R.id.button_zhuizong, R.id.showZhuiZongBtn, R.id.hiddenZhuiZongBtn },
			{ R.id.button_jiejing, R.id.showJieJingBtn, R.id.hiddenJieJingBtn },
			{ R.id.button_hujiao, R.id.showHuJiaoBtn, R.id.hiddenHuJiaoBtn } };

	/**
	 * Chooses which function buttons the vehicle window shows, on its settings screen (气泡设置,
	 * reached from the window): every button hidden, then the given window buttons shown; back on
	 * the map the vehicle's window is opened again. The settings stay with the account, as on a
	 * phone, so a test sets the buttons it taps.
	 */
	static void windowButtons(EXTabJianKongFm map, int vid, int... shownButtons) {
		tapVehicle(map, vid);
		Activity root = map.getActivity();
		map.mapView.findViewById(R.id.button_shezhi).performClick();
		SheZhiQiPaoActivity settings = AppHost.openForResult(root, SheZhiQiPaoActivity.class);
		for (int[] b : WINDOW_BUTTONS) {
			settings.findViewById(b[2]).performClick();
		}
		for (int shown : shownButtons) {
			for (int[] b : WINDOW_BUTTONS) {
				if (b[0] == shown) {
					settings.findViewById(b[1]).performClick();
				}
			}
		}
		settings.findViewById(R.id.btn_back).performClick();
		AppHost.returnResult(root, settings);
		forgetStarted();
		tapVehicle(map, vid);
	}

	/**
	 * Puts the window's buttons and the fields a test changed back to a new account's settings
	 * (the settings database outlives a test in this JVM, as it outlives a login on a phone).
	 */
	static void restoreWindowDefaults() {
		if (EXData.uid == null || EXData.uid == 0) {
			return;
		}
		UserSettingDB db = UserSettingDB.getInstance(RuntimeEnvironment.getApplication());
		UserSetting s = db.findUserSettingByUVId(EXData.uid, EXData.kind);
		s.setShowInfoBtns(1779);
		s.setSpeed(0);
		s.setSim(0);
		for (String column : new String[] { "showInfoBtns", "speed", "sim" }) {
			db.updateUserSetting(s, column);
		}
	}

	/** Chooses bubble fields on the bubble screen (气泡), back on the map, and opens the vehicle's window again. */
	static void bubbleFields(EXTabJianKongFm map, int vid, int... taps) {
		tapVehicle(map, vid);
		Activity root = map.getActivity();
		map.mapView.findViewById(R.id.bubblebtn).performClick();
		BubbleAcitivty bubble = AppHost.openForResult(root, BubbleAcitivty.class);
		for (int id : taps) {
			bubble.findViewById(id).performClick();
		}
		bubble.findViewById(R.id.btn_back).performClick();
		AppHost.returnResult(root, bubble);
		forgetStarted();
		tapVehicle(map, vid);
	}

	/** Opens the vehicle menu from the window ("更多") and taps the row named by the string id. */
	static Activity menu(EXTabJianKongFm map, int titleId) {
		forgetStarted();
		map.mapView.findViewById(R.id.button_gengduo).performClick();
		ListView list = (ListView) map.getView().findViewById(R.id.ex_gongnengListView);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object row = list.getAdapter().getItem(i);
			if (row instanceof HashMap && Integer.valueOf(titleId).equals(((HashMap<?, ?>) row).get("id"))) {
				AppHost.clickItem((AdapterView<?>) list, i);
				return AppHost.openNext();
			}
		}
		throw new AssertionError("the vehicle menu has no row " + map.getString(titleId));
	}

	/** A vehicle action the menu code handles but offers no row for, run through the menu's own handler. */
	static Activity action(EXTabJianKongFm map, int titleId) {
		forgetStarted();
		map.itemClick(null, titleId);
		AppHost.idle(300);
		return AppHost.openNext();
	}

	/** Taps the first row of a list whose shown item contains the text. */
	static void pickRow(ListView list, String text) {
		if (!AppHost.waitFor(() -> rowOf(list, text) >= 0)) {
			throw new AssertionError("no row '" + text + "' in the list");
		}
		AppHost.clickItem((AdapterView<?>) list, rowOf(list, text));
	}

	static int rowOf(ListView list, String text) {
		if (list.getAdapter() == null) {
			return -1;
		}
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (String.valueOf(list.getAdapter().getItem(i)).contains(text)) {
				return i;
			}
		}
		return -1;
	}

	/** The stand-in's row of the vehicle. */
	static Map<String, Object> vehicle(long id) {
		for (Map<String, Object> r : AppHost.server().rows("vehicles")) {
			if (String.valueOf(r.get("id")).equals(String.valueOf(id))) {
				return r;
			}
		}
		return null;
	}

	/** The rows of a server table that belong to the vehicle. */
	static List<Map<String, Object>> rows(String table, long vid) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> r : AppHost.server().rows(table)) {
			if (String.valueOf(r.get("vid")).equals(String.valueOf(vid))) {
				out.add(r);
			}
		}
		return out;
	}

	/** The last command the platform got for the vehicle ("" when none). */
	static String lastCommand(long vid) {
		List<Map<String, Object>> l = rows("commands", vid);
		return l.isEmpty() ? "" : String.valueOf(l.get(l.size() - 1).get("cmd"));
	}
}
