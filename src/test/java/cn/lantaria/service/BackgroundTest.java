/*
 * Tests what happens in the background: pushed alarms become a notification, a stored message, a
 * broadcast and red dots; pushes from unwatched vehicles and pushes under do-not-disturb are
 * dropped; an inspection question opens its answer screen; a video notice is passed on whole. It
 * also checks the UDP heartbeat and the keep-alive screen. Some tests let the sign-in helpers
 * deliver pushes, while others start ReceiveService or UdpService themselves with the intent the
 * app produced. The helpers read the broadcasts sent so far, the rows of msg.db and the first
 * BadgeView in a view tree. The do-not-disturb test changes EXData.msgMode and the push switch,
 * and resets both at its end.
 */
package cn.lantaria.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.igexin.sdk.PushManager;

import cn.calrivex.monitor.R;
import cn.lantaria.AppHost;
import cn.lantaria.MoreTabs;
import cn.lantaria.activity.ChaGangActivity;
import cn.lantaria.activity.EXRootActivity;
import cn.lantaria.activity.LiveActivity;
import cn.lantaria.data.EXData;
import cn.lantaria.pojo.Msgs;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;

/** Job 45: pushes and UDP messages in the background; the position heartbeat; the keep-alive. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

	private static List<Intent> broadcasts(String action) {
		List<Intent> l = new ArrayList<Intent>();
		// Keeps, in the order they were sent, the broadcasts with the given action among all those
		// the application has sent, so get(0) is the first.
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (action.equals(i.getAction())) {
				l.add(i);
			}
		}
		return l;
	}

	/** The messages kept in msg.db, one a line. */
	private static String stored() throws Exception {
		String s = "";
		// findAll may give null when nothing is stored, and then the empty string is returned;
		// each row becomes "plate,content" plus a newline, so contains(title + "\n") matches a
		// whole stored line.
		List<Msgs> rows = DbUtils.create(RuntimeEnvironment.getApplication(), "msg.db").findAll(Selector.from(Msgs.class));
		if (rows != null) {
			for (Msgs m : rows) {
				s += m.getVhcnumber() + "," + m.getContent() + "\n";
			}
		}
		return s;
	}

	private static BadgeView badgeIn(View view) {
		// Depth-first search that returns the first BadgeView found, or null.
		if (view instanceof BadgeView) {
			return (BadgeView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				BadgeView b = badgeIn(((ViewGroup) view).getChildAt(i));
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	@Test
	public void pushedAlarmBecomesNotificationStoredMessageAndRedDots() throws Exception {
		EXRootActivity root = MoreTabs.signIn();
		Fragment more = MoreTabs.tab(root, R.id.tab_rb_e);
		String mark = " " + System.nanoTime();
		AppHost.server().raiseAlarm(1, "超速报警" + mark);
		MoreTabs.deliverPushes();

		NotificationManager nm = (NotificationManager) root.getSystemService(Context.NOTIFICATION_SERVICE);
		// The alarm is posted as notification id 1, with the plate, a comma and the alarm text as
		// its title.
		Notification shown = shadowOf(nm).getNotification(1);
		String title = shown.extras.getString(Notification.EXTRA_TITLE);
		assertTrue(title, title.startsWith("陕A12345,") && title.endsWith(mark));
		assertTrue(stored().contains(title + "\n"));
		Intent announced = broadcasts("cn.lantaria.chache.msgapplybroadcast").get(0);
		// The announcing broadcast carries chagang 1.
		assertEquals(1, announced.getIntExtra("chagang", -1));
		// Tab d's background switches to the drawable for unread messages.
		assertEquals(R.drawable.ex_menu_normal_msg, shadowOf(root.findViewById(R.id.tab_rb_d).getBackground()).getCreatedFromResId());
		BadgeView badge = badgeIn(more.getView());
		assertEquals(View.VISIBLE, badge.getVisibility());
		// The more tab's badge is visible and shows EXData.count.
		assertEquals(String.valueOf(EXData.count), badge.getText().toString());
	}

	@Test
	public void alarmOfAVehicleNotWatchedIsDropped() throws Exception {
		MoreTabs.signIn();
		String mark = " " + System.nanoTime();
		// Vehicle 5 is not among the signed-in account's watched vehicles, so its alarm must leave
		// neither a stored line nor a broadcast.
		AppHost.server().raiseAlarm(5, "超速报警" + mark);
		MoreTabs.deliverPushes();
		assertTrue(!stored().contains(mark + "\n"));
		assertTrue(broadcasts("cn.lantaria.chache.msgapplybroadcast").isEmpty());
	}

	@Test
	public void inspectionQuestionOpensTheAnswerScreen() {
		EXRootActivity root = MoreTabs.signIn();
		// Clearing first makes openNext return the screen started by this push.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		AppHost.server().askInspection("请报告当前在线车辆数");
		MoreTabs.deliverPushes();
		Activity next = AppHost.openNext();
		assertTrue(next instanceof ChaGangActivity);
		assertEquals("请报告当前在线车辆数", EXData.chagangString);
		assertTrue(AppHost.visibleText(next).contains("请报告当前在线车辆数"));
	}

	@Test
	public void videoListNoticeIsPassedOnWhole() {
		MoreTabs.signIn();
		String notice = "#EXMOBILE,1,VIDEOMSG,陕A12345,CH1#";
		// sendTransmitMessage returns the intent that starts ReceiveService; the test runs the
		// service itself with it, and the notice must come out unchanged in the shipin extra.
		Intent started = PushManager.getInstance().sendTransmitMessage(notice.getBytes(java.nio.charset.StandardCharsets.UTF_8));
		Robolectric.buildService(ReceiveService.class, started).create().startCommand(0, 1);
		assertEquals(notice, broadcasts("cn.lantaria.chache.lishishipin").get(0).getStringExtra("shipin"));
	}

	@Test
	public void doNotDisturbTurnsPushOff() throws Exception {
		MoreTabs.signIn();
		// msgMode 2 is set before the push is handled; pushes are taken directly so that
		// deliverPushes does not handle them first, and the last payload carrying the mark is
		// used.
		EXData.msgMode = 2;
		String mark = " " + System.nanoTime();
		AppHost.server().raiseAlarm(1, "超速报警" + mark);
		String payload = null;
		for (String p : AppHost.server().takePushes()) {
			if (p.contains(mark)) {
				payload = p;
			}
		}
		Intent started = PushManager.getInstance().sendTransmitMessage(payload.getBytes(java.nio.charset.StandardCharsets.UTF_8));
		Robolectric.buildService(ReceiveService.class, started).create().startCommand(0, 1);
		assertTrue(!PushManager.getInstance().isPushTurnedOn(RuntimeEnvironment.getApplication()));
		assertTrue(!stored().contains(mark + "\n"));
		// With push turned off, sending gives null instead of an intent.
		assertNull(PushManager.getInstance().sendTransmitMessage(payload.getBytes(java.nio.charset.StandardCharsets.UTF_8)));
		// Turning push back on and resetting msgMode to 0 lets later tests receive pushes; an
		// assertion failing above skips this and leaves both changed.
		PushManager.getInstance().turnOnPush(RuntimeEnvironment.getApplication());
		EXData.msgMode = 0;
	}

	/**
	 * The UDP link the main screen starts: its heartbeat makes the account known to the platform's
	 * message port. What the platform then sends back is read through UdpClientSocket, whose
	 * charset is a hidden (empty) string, so receiving stops there and is not tested further.
	 */
	@Test
	public void udpHeartbeatMakesTheAccountKnownToThePlatform() {
		EXRootActivity root = MoreTabs.signIn();
		Intent udp = null;
		Intent next;
		// Drains every service started so far, keeping the last one aimed at UdpService.
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (next.getComponent() != null && UdpService.class.getName().equals(next.getComponent().getClassName())) {
				udp = next;
			}
		}
		assertNotNull("the main screen did not start the UDP service", udp);
		Robolectric.buildService(UdpService.class, udp).create().startCommand(0, 1);
		// The platform lists the account as "0:" followed by EXData.uid once the heartbeat has
		// arrived.
		assertTrue(AppHost.waitFor(() -> AppHost.server().udpClients().contains("0:" + EXData.uid)));
	}

	@Test
	public void keepAliveShowsItsScreenWhileTheScreenIsOff() {
		Activity root = MoreTabs.signIn();
		LiveService.toLiveService(root);
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// Running the service with the intent toLiveService sent is what makes it react to the
		// screen broadcasts below.
		Robolectric.buildService(LiveService.class, start).create().startCommand(0, 1);
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

		// Screen off opens LiveActivity, and screen on finishes it again.
		root.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		AppHost.idle(200);
		Activity live = AppHost.openNext();
		assertTrue(live instanceof LiveActivity);
		root.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		AppHost.idle(200);
		assertTrue(live.isFinishing());
	}
}
