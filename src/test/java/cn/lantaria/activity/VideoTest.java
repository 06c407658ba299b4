package cn.lantaria.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TimePicker;

import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;

import cn.calrivex.monitor.R;
import cn.lantaria.AppHost;
import cn.lantaria.MoreTabs;
import cn.lantaria.data.EXData;
import cn.lantaria.fragment.EXTabJianKongFm;
import cn.lantaria.util.Utils;

/**
 * Jobs 21 and 22: live camera video and recorded video of a vehicle. Both stop where the
 * decoder looks for the H.264 start markers, which are hidden strings (empty literals): the
 * stand-in's stream reaches the screen and waits there undecoded.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {

	@After
	public void windowAsNew() {
		VehicleMap.restoreWindowDefaults();
	}


	/** The window's video button (shown through the bubble screen), then one entry of its panel. */
	private static Activity video(EXTabJianKongFm map, int vid, int entry) {
		VehicleMap.tapVehicle(map, vid);
		Activity none = VehicleMap.button(map, R.id.button_shipin);
		assertEquals(null, none);
		assertEquals(View.VISIBLE, map.getView().findViewById(R.id.bottomlinear).getVisibility());
		map.getView().findViewById(entry).performClick();
		return AppHost.openNext();
	}

	@Test
	public void liveVideoConnectsUpToTheDecoder() {
		EXTabJianKongFm map = VehicleMap.signIn();
		Activity a = video(map, 1, R.id.shitxt);
		assertTrue(String.valueOf(a), a instanceof ShiPinActivity);
		ShiPinActivity live = (ShiPinActivity) a;
		assertTrue(AppHost.waitFor(() -> live.tcpConnection != null && live.tcpConnection.socket != null
				&& live.tcpConnection.socket.isConnected()));
		// the stand-in's JT/T 1078 packets arrive; their H.264 payload reaches the frame search ...
		assertTrue(AppHost.waitFor(() -> live.stringBuilder.length() > 0));
		byte[] stream = Utils.hexString2Bytes(live.stringBuilder.toString());
		assertEquals("00000001", Utils.bytesToHexString(stream).substring(0, 8));
		// ... which looks for the next start marker with the hidden (empty) literals: it answers
		// "3 bytes on" whatever the stream holds, so no whole frame is ever cut out of it
		assertEquals(3, live.findHead(stream, 0, stream.length));
		live.findViewById(R.id.back).performClick();
		live.tcpConnection.close();
	}

	@Test
	public void manyChannelsOpenTheGrid() {
		EXTabJianKongFm map = VehicleMap.signIn();
		Activity a = video(map, 4, R.id.shitxt);
		assertTrue(String.valueOf(a), a instanceof ShiPinDuoLuActivity);
		assertEquals(8, EXData.shipinlushu);
		assertEquals("013955556666", a.getIntent().getStringExtra("vehiclegprs"));
		assertEquals(8, ((android.widget.GridView) a.findViewById(R.id.shipingridview)).getAdapter().getCount());
	}

	/** A video server name that does not resolve (as set in Settings): the cell says so and offers to play again. */
	@Test
	public void unknownVideoServerIsReported() {
		EXTabJianKongFm map = VehicleMap.signIn();
		RuntimeEnvironment.getApplication().getSharedPreferences(EXData.uid + "shipinIP", 0).edit()
				.putString("shipinIp", "video.unknown.invalid").commit();
		ShiPinActivity live = (ShiPinActivity) video(map, 1, R.id.shitxt);
		assertTrue(MoreTabs.toastShows(live.getString(R.string.shipinchucuo)));
		assertEquals(View.VISIBLE, live.findViewById(R.id.zanting).getVisibility());
		assertEquals(View.GONE, live.findViewById(R.id.dis).getVisibility());
	}

	private static void setTime(Activity a, int button, int hour) {
		a.findViewById(button).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		Calendar today = Calendar.getInstance();
		((DatePicker) dialog.findViewById(R.id.date_picker)).updateDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH),
				today.get(Calendar.DAY_OF_MONTH));
		TimePicker time = (TimePicker) dialog.findViewById(R.id.time_picker);
		time.setCurrentHour(hour);
		time.setCurrentMinute(0);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idle(200);
	}

	@Test
	public void recordedVideoIsFoundAndPlaysUpToTheDecoder() throws Exception {
		EXTabJianKongFm map = VehicleMap.signIn();
		Activity a = video(map, 1, R.id.huifangtxt);
		assertTrue(String.valueOf(a), a instanceof LishishipinActivity);
		setTime(a, R.id.btn_beginTime, 7);
		setTime(a, R.id.btn_endTime, 9);
		AppHost.server().takePushes();
		a.findViewById(R.id.chake).performClick();
		assertTrue(MoreTabs.toastShows(a.getString(R.string.minglingchenggong)));
		assertTrue(VehicleMap.lastCommand(1).contains("<id>7052</id><param>7e9205"));

		// the terminal's answer comes back as the platform's push ("VIDEOMSG")
		String list = null;
		for (String p : AppHost.server().takePushes()) {
			if (p.contains("VIDEOMSG") && p.contains("013912345678")) {
				list = p;
			}
		}
		assertNotNull(list);
		Intent push = PushManager.getInstance().sendTransmitMessage(list.getBytes("UTF-8"));
		assertNotNull(push);
		@SuppressWarnings("unchecked")
		Class<? extends GTIntentService> service = (Class<? extends GTIntentService>) Class.forName(push.getComponent().getClassName());
		Robolectric.buildService(service, push).create().startCommand(0, 1);
		AppHost.idle(300);
		boolean listed = false;
		for (Intent b : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			listed |= "cn.lantaria.chache.lishishipin".equals(b.getAction());
		}
		assertTrue("the file list was not handed on", listed);
		ListView files = (ListView) a.findViewById(R.id.listView);
		assertEquals(2, files.getAdapter().getCount());
		assertTrue(AppHost.visibleText(a), AppHost.visibleText(a).contains("主码流"));
		assertTrue(AppHost.visibleText(a), AppHost.visibleText(a).contains("25.5M"));

		AppHost.clickItem(files, 0);
		Activity p = AppHost.openNext();
		assertTrue(String.valueOf(p), p instanceof LishiShiPinPlayActivity);
		LishiShiPinPlayActivity play = (LishiShiPinPlayActivity) p;
		assertTrue(AppHost.waitFor(() -> play.tcpConnection != null && play.tcpConnection.socket != null
				&& play.tcpConnection.socket.isConnected()));
		// the 0x9201 playback request went out, the stand-in streams the file ...
		assertTrue(AppHost.waitFor(() -> VehicleMap.lastCommand(1).contains("<id>7052</id><param>")));
		assertTrue(AppHost.waitFor(() -> play.stringBuilder.length() > 0));
		byte[] stream = Utils.hexString2Bytes(play.stringBuilder.toString());
		// ... up to the frame search with the hidden start markers: "3 bytes on", whatever the stream holds
		assertEquals(3, play.findHead(stream, 0, stream.length));
		play.tcpConnection.socket.close();

		// where the video server can't be reached, the pause button shown with the error tries again
		RuntimeEnvironment.getApplication().getSharedPreferences(EXData.uid + "shipinIP", 0).edit()
				.putString("shipinIp", "video.unknown.invalid").commit();
		play.finish();
		AppHost.clickItem(files, 0);
		LishiShiPinPlayActivity retry = (LishiShiPinPlayActivity) AppHost.openNext();
		View pause = retry.findViewById(R.id.zanting);
		assertTrue(MoreTabs.toastShows(retry.getString(R.string.shipinchucuo)));
		assertEquals(View.VISIBLE, pause.getVisibility());
		pause.performClick();
		assertEquals(View.GONE, pause.getVisibility());
		assertTrue(AppHost.waitFor(() -> pause.getVisibility() == View.VISIBLE));
	}
}
