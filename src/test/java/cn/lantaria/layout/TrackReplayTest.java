/*
 * Signs in as a single vehicle, opens its Track tab and starts a replay. The tests then check the
 * points loaded into GlobalApplication.allPoint, the stop count, the trip and fuel figures from
 * the replay's popup menu, the screens it opens and the share text. trackTab finds EXTabGuiJiFm
 * among the root's fragments, and menu opens the popup behind dateilBtn and clicks one entry in
 * it. The tab's buttons choose the mode, the day and whether all stops are marked before
 * huifangBtn starts the replay.
 */
package cn.lantaria.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.calrivex.monitor.R;
import cn.lantaria.AppHost;
import cn.lantaria.ReportScreens;
import cn.lantaria.activity.EXRootActivity;
import cn.lantaria.activity.EXTrackDateliActivity;
import cn.lantaria.activity.EXTrackParkDetailActivity;
import cn.lantaria.activity.TrackFenDuanActivity;
import cn.lantaria.application.GlobalApplication;
import cn.lantaria.fragment.EXTabGuiJiFm;
import cn.lantaria.map.MarkerShowOnmap;
import cn.lantaria.pojo.Vehicle;

/**
 * Job 23: a vehicle login's Track tab replays the day's track animated (TrackActivity) or as
 * points (TrackOldActivity), with its stops, trips, fuel figures and a share link, against the
 * stand-in's track rows of 陕A12345.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackReplayTest {

	private static String day(int back) {
		// Today minus back days as yyyy-MM-dd; the replay times checked below are this date plus a
		// clock time.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -back);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	/** Signs in as the vehicle, opens the Track tab and returns its view. */
	private static View trackTab(String plate) {
		EXRootActivity root = ReportScreens.loginVehicle(plate, "123456");
		root.findViewById(R.id.tab_rb_b).performClick();
		AppHost.idle(300);
		// The Track tab is found by type among the fragment manager's fragments; if none is found
		// the test fails.
		for (Fragment f : root.getSupportFragmentManager().getFragments()) {
			if (f instanceof EXTabGuiJiFm) {
				return f.getView();
			}
		}
		throw new AssertionError("no Track tab");
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Opens the replay's menu and taps one of its entries. */
	private static void menu(Activity replay, int entry) {
		replay.findViewById(R.id.dateilBtn).performClick();
		AppHost.idle(200);
		// The popup is the latest one recorded for the application; its entry is clicked and the
		// idle lets the result run.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
		AppHost.idle(300);
	}

	private static float lat(Vehicle v) {
		// The drawn latitude of a point: its latitude plus its offset, summed in float as
		// MapTab.place does.
		return v.getLat().floatValue() + v.getLat_xz().floatValue();
	}

	@Test
	public void animatedReplayWithStopsTripsFuelAndShareLink() {
		View tab = trackTab("陕A12345");
		assertEquals("陕A12345", ((TextView) tab.findViewById(R.id.tv_title)).getText().toString());
		// mode_rightBtn selects the animated replay, which opens TrackActivity; the other tests
		// leave it unpressed and get TrackOldActivity.
		tab.findViewById(R.id.mode_rightBtn).performClick();
		tab.findViewById(R.id.huifangBtn).performClick();
		Activity replay = AppHost.openNext();
		assertEquals(TrackActivity.class, replay.getClass());
		// The replay must start at midnight of today, passed as bTime.
		assertEquals(day(0) + " 00:00:00", replay.getIntent().getStringExtra("bTime"));
		List<Vehicle> points = GlobalApplication.getInstance().allPoint;
		// today's 10 rows, the 12:00 stop folded into the 12:05 refuel that follows it
		assertTrue(AppHost.waitFor(() -> points.size() == 9));
		assertEquals(day(0) + " 07:50:00", points.get(0).getRecvtime());
		// Index 5 holds the 12:05 point, since the 12:00 stop is merged into it.
		assertEquals(day(0) + " 12:05:00", points.get(5).getRecvtime());
		AppHost.waitFor(() -> text(replay, R.id.parkcount).endsWith("次"));
		// one stop of at least the 30 minutes set: 09:00 to 12:30
		assertEquals("停车次数:1次", text(replay, R.id.parkcount));

		menu(replay, R.id.xingchengtongjilinear);
		AppHost.waitFor(() -> replay.findViewById(R.id.youhaoview) != null);
		// 135.8 L at the start, 40 L refuelled, 173.7 L at the end: 2.1 L over 17.5 km
		assertEquals("2.1L", text(replay, R.id.youhaoview));
		assertEquals("17.5km", text(replay, R.id.xingshilichengview));
		assertEquals("12.0L/100KM", text(replay, R.id.pingjunyouhaoview));
		assertEquals("60.0km/h", text(replay, R.id.cankaoyoufeiview));

		menu(replay, R.id.tingchejilulinear);
		Activity stops = AppHost.openNext();
		assertEquals(EXTrackParkDetailActivity.class, stops.getClass());
		// The stop screen gets the count as its parkcount extra, and row 1 of its list must hold
		// the 09:00 to 12:30 stop.
		assertEquals("1次", stops.getIntent().getStringExtra("parkcount"));
		String[] stopRows = ReportScreens.rows((ListView) stops.findViewById(R.id.park_listview));
		assertTrue(stopRows[1], stopRows[1].contains("09:00:00") && stopRows[1].contains("12:30:00"));

		menu(replay, R.id.xiangxiliebiaolinear);
		Activity detail = AppHost.openNext();
		assertEquals(EXTrackDateliActivity.class, detail.getClass());
		String[] pointRows = ReportScreens.rows((ListView) detail.findViewById(R.id.dlv_main));
		assertTrue(pointRows.length >= 9);
		assertTrue(String.join("\n", pointRows), String.join("\n", pointRows).contains("西安市碑林区南大街加油站"));

		menu(replay, R.id.xingchengjilulinear);
		Activity trips = AppHost.openNext();
		assertEquals(XingChengJiLuActivity.class, trips.getClass());
		assertTrue(text(trips, R.id.xingcheng_range).endsWith("共2段行程"));
		ListView tripList = trips.findViewById(R.id.xingcheng_listview);
		String[] tripRows = ReportScreens.rows(tripList);
		// 08:00 -> 08:40 (1214.9 -> 1221.4 km) and 12:30 -> 13:10 (1226.7 -> 1232.4 km)
		assertTrue(tripRows[0], tripRows[0].contains(day(0) + " 08:00:00") && tripRows[0].contains(day(0) + " 08:40:00") && tripRows[0].contains("6.50KM"));
		assertTrue(tripRows[1], tripRows[1].contains(day(0) + " 12:30:00") && tripRows[1].contains("5.70KM"));
		// Tapping the first trip opens its segment map, which must hold two markers at points 1
		// and 3 of the day, the first trip's ends, in that order.
		ReportScreens.tapRow(tripList, 0);
		Activity segment = AppHost.openNext();
		assertEquals(TrackFenDuanActivity.class, segment.getClass());
		AppHost.idle(500);
		List<Marker> ends = ((MapView) segment.findViewById(R.id.mapView)).getMap().getMapScreenMarkers();
		List<Float> lats = new ArrayList<Float>();
		for (Marker m : ends) {
			lats.add((float) m.getPosition().latitude);
		}
		assertEquals(2, ends.size());
		assertTrue(lats.toString(), Math.abs(lats.get(0) - lat(points.get(1))) < 1e-4 && Math.abs(lats.get(1) - lat(points.get(3))) < 1e-4);

		replay.findViewById(R.id.guiji_fenxiang).performClick();
		// Sharing starts a chooser whose wrapped EXTRA_INTENT carries the text: the plate, the
		// date heading, then a link with carid=1, shareTime, playTime of today and key.
		Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		String link = share.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(link, link.startsWith("陕A12345\n" + day(0) + "轨迹回放分享:\nhttp://127.0.0.1:89/mygpsonline/playShare.jsp?carid=1&shareTime=")
				&& link.contains("&playTime=" + day(0) + "&key="));
	}

	@Test
	public void pointReplayOfYesterdayMarksEveryPoint() {
		View tab = trackTab("陕A12345");
		tab.findViewById(R.id.date_rightBtn).performClick();
		// every stop point, and the stops counted
		tab.findViewById(R.id.allparkbtn).performClick();
		tab.findViewById(R.id.huifangBtn).performClick();
		Activity replay = AppHost.openNext();
		assertEquals(TrackOldActivity.class, replay.getClass());
		// The point replay must receive playBackType 0 and end at 23:59:59 yesterday.
		assertEquals(0, replay.getIntent().getIntExtra("playBackType", -1));
		assertEquals(day(1) + " 23:59:59", replay.getIntent().getStringExtra("eTime"));
		List<Vehicle> points = GlobalApplication.getInstance().allPoint;
		// Yesterday keeps all ten rows, with nothing merged, unlike today's nine.
		assertTrue(AppHost.waitFor(() -> points.size() == 10));
		assertEquals(day(1) + " 07:50:00", points.get(0).getRecvtime());
		// every point gets its marker as the replay steps through them
		assertTrue(AppHost.waitFor(() -> {
			int marked = 0;
			for (Vehicle p : points) {
				for (Marker m : new ArrayList<Marker>(MarkerShowOnmap.mapTrackMarkers)) {
					if (m.getPosition() != null && Math.abs(m.getPosition().latitude - lat(p)) < 1e-4) {
						marked++;
						break;
					}
				}
			}
			return marked == points.size();
		}));
		AppHost.waitFor(() -> text(replay, R.id.parkcount).endsWith("次"));
		// 09:00 to 12:30 is the one stop of at least 30 minutes
		assertEquals("停车次数:1次", text(replay, R.id.parkcount));
	}

	@Test
	public void replayOfAVehicleWithoutTrackSaysSo() {
		View tab = trackTab("京A00003");
		tab.findViewById(R.id.huifangBtn).performClick();
		Activity replay = AppHost.openNext();
		// A vehicle with no rows in the range still opens the point replay, which shows the
		// no-data toast and leaves allPoint empty.
		assertTrue(AppHost.waitFor(() -> ShadowToast.showedToast("该时间段内没有回放数据")));
		assertEquals(TrackOldActivity.class, replay.getClass());
		assertEquals(0, GlobalApplication.getInstance().allPoint.size());
	}
}
