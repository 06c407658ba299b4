/*
 * Drives the ADAS alarm and idling reports end to end under Robolectric. Each test logs in as the
 * demo account, ticks plates and opens a report through ReportScreens, then waits with
 * AppHost.waitFor until an adapter is filled before it reads rows as " | "-joined cell text.
 * Drill-down screens are reached by tapping a row or button and then taking the started activity
 * with AppHost.openNext, so every tap must come before its openNext. Expected values follow from
 * the server's ADAS and track rows for today, and TODAY builds the timestamps the idling detail
 * must show.
 */
package cn.lantaria.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.calrivex.monitor.R;
import cn.lantaria.AppHost;
import cn.lantaria.ReportScreens;

/**
 * Jobs 35 and 36: ADAS alarms by type and by vehicle with each alarm's photo, video and place,
 * and the idling episodes by vehicle and in detail, against the stand-in's ADAS and track rows.
 */
@RunWith(RobolectricTestRunner.class)
public class AdasIdleReportsTest {

	/**
	 * Formatted once when the class loads, in the same yyyy-MM-dd shape the idling detail rows use
	 * before their clock times.
	 */
	private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

	/**
	 * Logs in, ticks the given plates and only then opens the Statistics report at position row,
	 * returning that report activity.
	 */
	private static Activity open(int row, String... plates) {
		EXRootActivity root = ReportScreens.login("demo", "123456");
		ReportScreens.choose(root, plates);
		return ReportScreens.openReport(root, row);
	}

	// Job 35: today's ADAS alarms by type and by vehicle, then one alarm's photo, video and place.
	@Test
	public void adasAlarmsWithPhotoVideoAndPlace() {
		Activity report = open(ReportScreens.ADAS, "陕A12345", "陕AB1234");
		ListView byVehicle = report.findViewById(R.id.listview);
		// The adapter may be set before the rows arrive, so the wait is for exactly two rows, one
		// per ticked plate.
		AppHost.waitFor(() -> byVehicle.getAdapter() != null && byVehicle.getAdapter().getCount() == 2);
		assertArrayEquals(new String[] { "车牌号码： | 陕A12345 | 所属分组： | 西安车队 | 设备号： | 013912345678 | 报警次数： | 1 | ",
				"车牌号码： | 陕AB1234 | 所属分组： | 冷链车队 | 设备号： | 013955556666 | 报警次数： | 1 | " }, ReportScreens.rows(byVehicle));
		// One grid cell per alarm type with its count; getView with a null convertView builds a
		// fresh cell whose text can be read.
		GridView types = report.findViewById(R.id.gridview);
		AppHost.waitFor(() -> types.getAdapter() != null && types.getAdapter().getCount() == 2);
		String[] legend = new String[2];
		for (int i = 0; i < 2; i++) {
			legend[i] = ReportScreens.text(types.getAdapter().getView(i, null, types));
		}
		assertArrayEquals(new String[] { "疲劳驾驶 | 1 | ", "接打电话 | 1 | " }, legend);

		// Index 1 is the second plate, and its detail screen receives "4" as the vhcids extra.
		ReportScreens.tapRow(byVehicle, 1);
		Activity detail = AppHost.openNext();
		assertEquals(ADSTJActivity.class, detail.getClass());
		assertEquals("4", detail.getIntent().getStringExtra("vhcids"));
		ListView alarms = detail.findViewById(R.id.listview);
		AppHost.waitFor(() -> alarms.getAdapter() != null && alarms.getAdapter().getCount() > 0);
		String row = ReportScreens.rows(alarms)[0];
		assertTrue(row, row.startsWith("报警类型： | 疲劳驾驶报警 | 经纬度： | 108.79,34.32 | "));

		// One inflated row serves all three buttons below; each click starts its own screen, which
		// is taken with openNext before the next click.
		View item = alarms.getAdapter().getView(0, null, alarms);
		item.findViewById(R.id.btn_ads_photo).performClick();
		Activity photo = AppHost.openNext();
		assertEquals(ADSPhotoActivity.class, photo.getClass());
		assertEquals("陕AB1234", ((TextView) photo.findViewById(R.id.manage_title)).getText().toString());
		// The photo ends in adas/3.png and the video in adas/3.h264, so both point at the same
		// alarm record.
		assertTrue(photo.getIntent().getStringExtra("photo").endsWith("/gpsonline/adas/3.png"));
		ImageView picture = photo.findViewById(R.id.iv);
		assertTrue("the photo is shown", AppHost.waitFor(() -> picture.getBackground() != null));

		item.findViewById(R.id.btn_ads_vedio).performClick();
		Activity video = AppHost.openNext();
		assertEquals(ADSVedioActivity.class, video.getClass());
		// The expected title is the alarm type followed by a further 报警, exactly as the video
		// screen shows it.
		assertEquals("疲劳驾驶报警报警", ((TextView) video.findViewById(R.id.ads_vedio_type)).getText().toString());
		assertTrue(shadowOf((VideoView) video.findViewById(R.id.ads_videoview)).getVideoURIString().endsWith("/gpsonline/adas/3.h264"));
		video.findViewById(R.id.fenxiang).performClick();
		// The share goes through a chooser, so the text is read from the Intent carried in its
		// EXTRA_INTENT.
		Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("陕AB1234\t疲劳驾驶报警报警\n视频分享:\nhttp://"));

		item.findViewById(R.id.btn_ads_weizhi).performClick();
		Activity place = AppHost.openNext();
		assertEquals(ADSWeiZhiActivity.class, place.getClass());
		// Gives the map time to place its markers before they are read back.
		AppHost.idle(500);
		List<Marker> markers = ((MapView) place.findViewById(R.id.mapView)).getMap().getMapScreenMarkers();
		assertEquals(1, markers.size());
		assertEquals("陕AB1234", markers.get(0).getTitle());
		// The marker's position matches the 108.79,34.32 of the alarm row, where longitude comes
		// first.
		assertEquals(34.32, markers.get(0).getPosition().latitude, 1e-6);
		assertEquals(108.79, markers.get(0).getPosition().longitude, 1e-6);
	}

	// ADAS over all groups: the alarms of today and how many vehicles raised them.
	@Test
	public void adasTotalsOverAllGroups() {
		Activity report = open(ReportScreens.ADAS, "陕A12345");
		// Switches the report to totals over all groups; waitText polls for up to 10 s until the
		// text appears and returns what is shown.
		report.findViewById(R.id.rightadasBtn).performClick();
		String shown = ReportScreens.waitText(report, "报警车辆总数：", 10000);
		assertTrue(shown, shown.contains("所属用户：demo") && shown.contains("全部报警总数：2") && shown.contains("报警车辆总数：2"));
		// In the totals view the per-vehicle list is hidden.
		assertEquals(View.GONE, report.findViewById(R.id.listview).getVisibility());
	}

	// Job 36: idling per vehicle over 5 minutes, then over 20 minutes, and the detail of one.
	@Test
	public void idlingEpisodesPerVehicleAndInDetail() {
		Activity report = open(ReportScreens.IDLING, "陕A12345", "陕A67890");
		ListView list = report.findViewById(R.id.daisu_listview);
		AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// 陕A12345: 07:50-08:00 and 12:00-12:30 with the engine on at a standstill; 陕A67890: 08:30-08:40
		assertArrayEquals(new String[] { "陕A12345 | 40分钟 | 西安车队 | 张伟 | ", "陕A67890 | 10分钟 | 西安车队 | 刘洋 | " }, ReportScreens.rows(list));

		((EditText) report.findViewById(R.id.et_inTimes)).setText("20");
		report.findViewById(R.id.btn_query).performClick();
		AppHost.waitFor(() -> list.getAdapter().getCount() == 1);
		assertArrayEquals(new String[] { "陕A12345 | 30分钟 | 西安车队 | 张伟 | " }, ReportScreens.rows(list));

		// The detail screen uses the same threshold, so it shows only the one 30-minute episode.
		ReportScreens.tapRow(list, 0);
		Activity detail = AppHost.openNext();
		assertEquals(DaiSuMingXiTJActivity.class, detail.getClass());
		ListView episodes = detail.findViewById(R.id.dslistview);
		AppHost.waitFor(() -> episodes.getAdapter() != null && episodes.getAdapter().getCount() > 0);
		String[] rows = ReportScreens.rows(episodes);
		assertEquals(1, rows.length);
		assertTrue(rows[0], rows[0].contains(TODAY + " 12:00:00") && rows[0].contains(TODAY + " 12:30:00") && rows[0].contains("30分钟")
				&& rows[0].contains("西安市碑林区南大街"));
	}
}
