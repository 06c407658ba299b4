/*
 * Checks the settings screen of the more tab: what it stores in UserSettingDB for the signed-in
 * account, in EXData.userSetting, in per-account SharedPreferences and in a map-type broadcast.
 * keep() snapshots the account's row right after sign-in, and the @After method writes four of its
 * columns back, because the settings database lasts beyond one test. Other tests cover a refused
 * empty play time, an alarm type hidden on the alarm-choice screen being dropped from pushed
 * messages, and a map-provider switch that finishes the root screen. After that switch the next
 * login uses the new provider and its own permissions.
 */
package cn.lantaria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.calrivex.monitor.R;
import cn.lantaria.AppHost;
import cn.lantaria.LoginActivity;
import cn.lantaria.MoreTabs;
import cn.lantaria.data.EXData;
import cn.lantaria.db.UserSettingDB;
import cn.lantaria.layout.support.MessageActivty;
import cn.lantaria.model.UserSetting;
import cn.lantaria.pojo.Msgs;
import cn.lantaria.util.AlarmType;
import cn.lantaria.util.JsonUitl;

/** Job 42: settings of the more tab, kept for the account and used by the app. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Looks up by EXData.uid and kind, so the answer always belongs to whoever is signed in at the
	 * time of the call.
	 */
	private static UserSetting stored() {
		return UserSettingDB.getInstance(RuntimeEnvironment.getApplication()).findUserSettingByUVId(EXData.uid, EXData.kind);
	}

	/** The app's settings database outlives a test here: the account's settings are put back after each. */
	private UserSetting before;

	/**
	 * Must run after sign-in, when EXData.uid names the account.
	 */
	private void keep() {
		before = stored();
	}

	@After
	public void putBack() {
		// Tests that never called keep() leave the stored settings alone.
		if (before == null) {
			return;
		}
		UserSettingDB db = UserSettingDB.getInstance(RuntimeEnvironment.getApplication());
		// The row is found by the saved uvid and type rather than by EXData, because a later login
		// may have switched accounts (fleet01, then demo) before this runs.
		UserSetting now = db.findUserSettingByUVId(before.getUvid(), before.getUvtype());
		now.setInterval(before.getInterval());
		now.setMapType(before.getMapType());
		now.setMapProvider(before.getMapProvider());
		now.setShowAlarmBtns(before.getShowAlarmBtns());
		// updateUserSetting is given one column name per call, so each of the four restored fields
		// is passed by its own name.
		for (String column : new String[] { "interval", "mapType", "mapProvider", "showAlarmBtns" }) {
			db.updateUserSetting(now, column);
		}
	}

	/** Opens the alarm choices from the settings, taps the buttons given and goes back. */
	private static void alarmChoices(EXSheZhiActivity settings, int... buttons) {
		// The alarm-choice screen opens for a result; the given buttons are tapped, and
		// returnResult hands the result back to the settings screen.
		settings.findViewById(R.id.rl_baojing).performClick();
		SheZhiBaoJingActivity alarms = AppHost.openForResult(settings, SheZhiBaoJingActivity.class);
		for (int b : buttons) {
			alarms.findViewById(b).performClick();
		}
		alarms.findViewById(R.id.btn_back).performClick();
		AppHost.returnResult(settings, alarms);
	}

	@Test
	public void changedSettingsAreKeptForTheAccount() {
		EXRootActivity root = MoreTabs.signIn();
		keep();
		EXSheZhiActivity settings = (EXSheZhiActivity) MoreTabs.pickMore(root, R.string.shezhi);
		// The interval shown must match the stored one, e.g. a stored 30 shows "30".
		int interval = stored().getInterval();
		assertEquals(String.valueOf(interval), ((TextView) settings.findViewById(R.id.etSetTime)).getText().toString());

		// btup raises the interval by one, which is checked below as interval + 1.
		settings.findViewById(R.id.btup).performClick();
		// Satellite is checked below as map type 1, both in the database and in the broadcast.
		settings.findViewById(R.id.mapSatelliteBtn).performClick();
		((EditText) settings.findViewById(R.id.shipinfuquqitext)).setText("127.0.0.1");
		settings.findViewById(R.id.shipinfuquqibtn).performClick();
		((EditText) settings.findViewById(R.id.shipinduankoutext)).setText("9917");
		settings.findViewById(R.id.shipinduankoubtn).performClick();
		alarmChoices(settings, R.id.hiddenALARM_LOWSPEEDBtn);
		settings.findViewById(R.id.ex_shezhi_backBtn).performClick();
		AppHost.returnResult(root, settings);

		UserSetting kept = stored();
		assertEquals(interval + 1, kept.getInterval().intValue());
		assertEquals(1, kept.getMapType().intValue());
		// showAlarmBtns is a bitmask: hiding low speed clears its bit, and the overspeed bit stays
		// set.
		assertEquals(0, kept.getShowAlarmBtns() & AlarmType.ALARM_LOWSPEED);
		assertEquals(AlarmType.ALARM_OVERSPEED.intValue(), kept.getShowAlarmBtns() & AlarmType.ALARM_OVERSPEED);
		assertEquals(kept.getShowAlarmBtns(), EXData.userSetting.getShowAlarmBtns());
		// The loop keeps the last map-type broadcast sent; if none was sent, mapType stays null
		// and the next line fails.
		Intent mapType = null;
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if ("cn.lantaria.map.maptype".equals(sent.getAction())) {
				mapType = sent;
			}
		}
		assertEquals(1, mapType.getIntExtra("maptype", -1));
		// The preference files are named after the uid, so video IP and port are kept per account,
		// e.g. uid 7 uses "7shipinIP".
		assertEquals("127.0.0.1", root.getSharedPreferences(EXData.uid + "shipinIP", Context.MODE_PRIVATE).getString("shipinIp", ""));
		assertEquals("9917", root.getSharedPreferences(EXData.uid + "shipinPort", Context.MODE_PRIVATE).getString("shipinPort", ""));
	}

	@Test
	public void anEmptyPlayTimeIsRefused() {
		EXRootActivity root = MoreTabs.signIn();
		EXSheZhiActivity settings = (EXSheZhiActivity) MoreTabs.pickMore(root, R.string.shezhi);
		// The play time saved before the attempt must still be there after the empty entry is
		// refused.
		String kept = root.getSharedPreferences(EXData.uid + "shezhiplaytime", Context.MODE_PRIVATE).getString("shezhiplaytime", "");
		((EditText) settings.findViewById(R.id.shezhiplaytimetext)).setText("");
		settings.findViewById(R.id.shezhiplaytimebtn).performClick();
		assertTrue(MoreTabs.toastShows("最短播放时长为1分钟"));
		assertEquals(kept, root.getSharedPreferences(EXData.uid + "shezhiplaytime", Context.MODE_PRIVATE).getString("shezhiplaytime", ""));
	}

	@Test
	public void aHiddenAlarmTypeIsNotKeptWhenPushed() {
		EXRootActivity root = MoreTabs.signIn();
		keep();
		EXSheZhiActivity settings = (EXSheZhiActivity) MoreTabs.pickMore(root, R.string.shezhi);
		// Hides tired driving and shows SOS before the two alarms are raised.
		alarmChoices(settings, R.id.hiddenALARM_TIREDDRIVEBtn, R.id.showALARM_SOSBtn);
		settings.findViewById(R.id.ex_shezhi_backBtn).performClick();
		AppHost.returnResult(root, settings);

		// nanoTime suffixes keep these alarm texts apart from messages left by earlier runs; the
		// "\n" in the checks below anchors each suffix at the end of a message.
		String tired = " " + System.nanoTime();
		String sos = " " + System.nanoTime();
		AppHost.server().raiseAlarm(1, "疲劳驾驶" + tired);
		AppHost.server().raiseAlarm(1, "防劫报警" + sos);
		MoreTabs.deliverPushes();
		MessageActivty inbox = (MessageActivty) MoreTabs.pickMore(root, R.string.xiaoxi);
		ListView list = (ListView) inbox.findViewById(R.id.listView_message);
		String shown = "";
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Joins every shown message's content, one per line, so one contains() check covers
			// the whole inbox.
			shown += ((Msgs) list.getAdapter().getItem(i)).getContent() + "\n";
		}
		assertTrue(shown, shown.contains(sos + "\n"));
		assertTrue(shown, !shown.contains(tired + "\n"));
	}

	@Test
	public void choosingBaiduSignsOutAndTheNextSessionUsesIt() {
		EXRootActivity root = MoreTabs.signIn();
		keep();
		// The default provider gives the root its jianKongFm map fragment.
		assertNotNull(root.jianKongFm);
		EXSheZhiActivity settings = (EXSheZhiActivity) MoreTabs.pickMore(root, R.string.shezhi);
		settings.findViewById(R.id.baiduBtn).performClick();
		AppHost.returnResult(root, settings);
		// Choosing another provider finishes the root screen, and the app asks for the login
		// screen next.
		assertTrue(root.isFinishing());
		LoginActivity login = (LoginActivity) AppHost.openNext();

		EXRootActivity next = (EXRootActivity) AppHost.login(login, "demo", "123456");
		// In the next session the Baidu fragment is used instead, and the stored provider reads 1.
		assertNull(next.jianKongFm);
		assertNotNull(next.jianKongBaiduFm);
		assertEquals(1, stored().getMapProvider().intValue());
	}

	/** A map switch signs out; the account that signs in next works with its own permissions, not the last one's. */
	@Test
	public void theAccountAfterAMapSwitchHasItsOwnPermissions() {
		EXRootActivity root = MoreTabs.signIn("fleet01", "888888");
		keep();
		// JsonUitl.is reports whether the session holds the given permission code: fleet01 has
		// 991030 and not 101010, and after demo signs in 101010 must appear.
		assertTrue(AppHost.waitFor(() -> JsonUitl.is(991030)));
		assertFalse(JsonUitl.is(101010));
		EXSheZhiActivity settings = (EXSheZhiActivity) MoreTabs.pickMore(root, R.string.shezhi);
		settings.findViewById(R.id.gaodeBtn).performClick();
		AppHost.returnResult(root, settings);
		LoginActivity login = (LoginActivity) AppHost.openNext();

		AppHost.login(login, "demo", "123456");
		assertTrue(AppHost.waitFor(() -> JsonUitl.is(101010)));
	}
}
