/*
 * Signs in once and builds, for each activity class, the intent its caller would send. It then
 * opens every activity declared in the manifest with Robolectric, requires each to reach RESUMED,
 * and closes it again, collecting all failures into one assertion. The second test checks what the
 * map, groups and statistics tabs show against the vehicle rows of the server that
 * AppHost.server() returns. callers() reads the fields app and main, so the first test sets them
 * before calling it. Several entries also read server rows, or EXData that the login filled.
 */
package cn.lantaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import cn.calrivex.monitor.R;
import cn.lantaria.activity.EXRootActivity;
import cn.lantaria.data.EXData;
import cn.lantaria.data.LishishipinData;
import cn.lantaria.fragment.MapTab;
import cn.lantaria.manage.VehicleManageActivity;
import cn.lantaria.pojo.Order;
import cn.lantaria.pojo.User;
import cn.lantaria.pojo.Vehicle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.function.Function;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Every screen of the manifest opens from the intent its caller sends, after an account login. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/** Each test signs in as after a logout, whatever an earlier test left. */
	@Before
	public void loggedOut() {
		AppHost.closeSession();
	}

	/**
	 * Both fields are set inside the tests. The lambdas in callers() read main only when an intent
	 * is built.
	 */
	private Application app;
	private EXRootActivity main;

	/**
	 * Both sides are compared as strings, so the number 7011 matches whatever numeric type the row
	 * holds, and "fleet01" matches a text column. The first matching row is returned.
	 */
	private Map<String, Object> row(String table, String key, Object value) {
		for (Map<String, Object> r : AppHost.server().rows(table)) {
			if (String.valueOf(value).equals(String.valueOf(r.get(key)))) {
				return r;
			}
		}
		throw new AssertionError("no " + table + " row with " + key + "=" + value);
	}

	/**
	 * EXData.shebei_map is keyed by the id as text, so id 1 is looked up as "1".
	 */
	private Vehicle vehicle(int id) {
		Vehicle v = EXData.shebei_map.get(id + "");
		assertNotNull("vehicle " + id + " on the map", v);
		return v;
	}

	/**
	 * setClassName with the application context gives an explicit intent for a class in the app's
	 * own package.
	 */
	private Intent to(String cls) {
		return new Intent().setClassName(app, cls);
	}

	/** The intent the app started last, as its own code built it. */
	private Intent started(Runnable caller) {
		// Clearing first and then polling until a start is recorded means the intent taken is the
		// one the caller itself built, extras included.
		shadowOf(app).clearNextStartedActivities();
		caller.run();
		AppHost.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent i = shadowOf(app).getNextStartedActivity();
		assertNotNull("the caller started nothing", i);
		return i;
	}

	/**
	 * kv holds names and values in turn and must have an even length. Only values are URL-encoded,
	 * so ("a", "x y", "b", "1") gives a=x+y&b=1.
	 */
	private static String post(String url, String... kv) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < kv.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		c.setRequestMethod("POST");
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
			// The \A delimiter makes Scanner return the whole response body as one token.
			return in.useDelimiter("\\A").next();
		}
	}

	/** The intents the screens' callers send, by class name; a screen nothing starts gets a plain one. */
	private Map<String, Function<Intent, Intent>> callers() throws Exception {
		// Keys are fully qualified activity names. Each function gets the bare intent from
		// to(name) and returns the one to launch, which may be a different object, as for
		// FirstActivity, VehicleUpdateActivity and the OBD screens.
		Map<String, Function<Intent, Intent>> m = new HashMap<>();
		final Vehicle v = vehicle(1);
		// now has only minutes, so end times add ":59" for the seconds, while start times use
		// today at 00:00:00. Together they span midnight to the current minute.
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

		// The launcher intent is resolved by the package manager instead of being built from the
		// class name.
		m.put("cn.lantaria.FirstActivity", i -> app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		m.put("cn.lantaria.LoginActivity", i -> i.putExtra("islogin", true));
		for (String report : new String[] { "ADSBaoJingActivity", "DaiSuBaoJingActivity", "OBDGuZhuangMaTJActivity",
				"OBDJiaShiTongJiActivity", "OBDTongJiActivity", "ReportAlarmActivity", "ReportBaiOildvActivity",
				"ReportDistanceActivity", "ReportIgnitionActivity", "TempActivity", "TingcheActivity" }) {
			// The lambda holds only constants, so every report listed gets the same two vehicle
			// ids.
			m.put("cn.lantaria.activity." + report, i -> i.putExtra("vhcIds", "1,2"));
		}
		m.put("cn.lantaria.activity.ReportOildvActivity", i -> i.putExtra("vhcIds", "1,2").putExtra("type", 0));
		// This screen's key is vhcids, in lower case, and Bundle keys are case-sensitive, so each
		// entry uses the exact key of its own screen.
		m.put("cn.lantaria.activity.ADSTJActivity", i -> i.putExtra("vhcids", "1").putExtra("vName", v.getName())
				.putExtra("btime", today + " 00:00:00").putExtra("etime", now + ":59"));
		m.put("cn.lantaria.activity.ADSPhotoActivity", i -> i.putExtra("vName", v.getName()).putExtra("type", "疲劳驾驶报警")
				.putExtra("photo", "http://127.0.0.1:89/gpsonline/adas/1.png"));
		m.put("cn.lantaria.activity.ADSVedioActivity", i -> i.putExtra("vName", v.getName()).putExtra("type", "疲劳驾驶报警")
				.putExtra("vedio", "http://127.0.0.1:89/gpsonline/adas/1.h264"));
		// The casts choose the double overload of putExtra, so the extras are stored as doubles.
		m.put("cn.lantaria.activity.ADSWeiZhiActivity", i -> i.putExtra("lat", (double) v.getLat()).putExtra("lng", (double) v.getLng())
				.putExtra("vName", v.getName()));
		for (String withVehicle : new String[] { "cn.lantaria.activity.AnzhuangInfoActivity", "cn.lantaria.activity.SimSelectActivity",
				"cn.lantaria.activity.VhcDetailActivity", "cn.lantaria.pay.SimRenewActivity" }) {
			m.put(withVehicle, i -> i.putExtra("vehicle", v));
		}
		m.put("cn.lantaria.pay.SmsRenewActivity", i -> i.putExtra("vehicle", v).putExtra("huoqu", true));
		m.put("cn.lantaria.activity.WeiZhangActivity", i -> i.putExtra("userSetting", main.userSetting).putExtra("vehicle", v));
		// The lat_xz and lng_xz values are added to the raw position, the same sum the map test
		// checks its marker against.
		m.put("cn.lantaria.activity.BaiDuJieJingActivity", i -> i.putExtra("lat", v.getLat() + v.getLat_xz())
				.putExtra("lng", v.getLng() + v.getLng_xz()).putExtra("vhcName", v.getName()));
		m.put("cn.lantaria.activity.BubbleAcitivty", i -> i.putExtra("userSetting", main.userSetting));
		m.put("cn.lantaria.activity.SheZhiBaoJingActivity", i -> i.putExtra("userSetting", main.userSetting));
		m.put("cn.lantaria.activity.SheZhiQiPaoActivity", i -> i.putExtra("userSetting", main.userSetting));
		m.put("cn.lantaria.activity.CmdRecordActivity", i -> i.putExtra("id", v.getId()).putExtra("kind", 1));
		m.put("cn.lantaria.activity.CropActivity", i -> {
			// The bitmap goes into EXData.bitmapphoto while the intent is built, which is just
			// before this screen opens.
			EXData.bitmapphoto = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
			return i.putExtra("type", "1021");
		});
		m.put("cn.lantaria.activity.DaiSuMingXiTJActivity", i -> i.putExtra("vhcid", "1").putExtra("btime", today + " 00:00:00")
				.putExtra("etime", now + ":59").putExtra("inTimes", "5").putExtra("maxTimes", "60"));
		m.put("cn.lantaria.activity.EXGuiJiActivity", i -> i.putExtra("id", v.getId()).putExtra("name", v.getName()));
		m.put("cn.lantaria.activity.EXMarkerAddActivity", i -> {
			Bundle b = new Bundle();
			b.putString("str_latlng", v.getLat() + "," + v.getLng());
			b.putInt("type", 0);
			b.putInt("gid", 0);
			return i.putExtras(b);
		});
		m.put("cn.lantaria.activity.EXTrackParkDetailActivity", i -> i.putExtra("parktimes", "1小时").putExtra("parkcount", "0次")
				.putExtra("vhcname", v.getName()));
		m.put("cn.lantaria.activity.JieSuoActivity", i -> {
			// The order is built from the commandTypes row with mask 7011 and sent for vehicle 2,
			// not for vehicle 1 like most entries. It travels in a Bundle nested under the "order"
			// extra.
			Map<String, Object> cmd = row("commandTypes", "mask", 7011);
			Order order = new Order();
			order.setId(((Number) cmd.get("id")).intValue());
			order.setMobileId(((Number) cmd.get("mobileId")).intValue());
			order.setMask(7011);
			order.setMean((String) cmd.get("mean"));
			order.setPass((String) cmd.get("pass"));
			order.setDescription((String) cmd.get("description"));
			order.setParamsCount(0);
			Bundle b = new Bundle();
			b.putSerializable("order", order);
			Vehicle lock = vehicle(2);
			return i.putExtra("gprs", lock.getGprs()).putExtra("order", b).putExtra("vhcId", lock.getId())
					.putExtra("mobileId", lock.getMobileId());
		});
		m.put("cn.lantaria.activity.LishishipinActivity", i -> i.putExtra("vehiclegprs", v.getGprs()).putExtra("vhcId", v.getId())
				.putExtra("vhcname", v.getName()).putExtra("vhc_mobileId", v.getMobileId()));
		m.put("cn.lantaria.activity.LishiShiPinPlayActivity", i -> {
			// Channel, start and end come from the first videoFiles row with vid 1. Here mobileId
			// is sent as a string, unlike the other screens.
			Map<String, Object> file = row("videoFiles", "vid", 1);
			LishishipinData data = new LishishipinData();
			data.setChannel(((Number) file.get("channel")).intValue());
			data.setVhcname(v.getName());
			data.setStarttime(String.valueOf(file.get("start")));
			data.setEndtime(String.valueOf(file.get("end")));
			return i.putExtra("vehiclegprs", v.getGprs()).putExtra("tongdao", data.getChannel()).putExtra("obj", data)
					.putExtra("mobileId", v.getMobileId() + "");
		});
		m.put("cn.lantaria.activity.LiveActivity", i -> i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		m.put("cn.lantaria.activity.OBDContentActivity", i -> i.putExtra("type", "1").putExtra("title", "CAN信息").putExtra("vhcId", "1"));
		m.put("cn.lantaria.activity.OBDJiaShiXIngWeiActivity", i -> i.putExtra("vhcId", "1"));
		m.put("cn.lantaria.activity.OBDViewActivity", i -> i.putExtra("vhcId", "1"));
		m.put("cn.lantaria.activity.OBDJiaShixingweiTJActivity", i -> i.putExtra("id", 1).putExtra("beginTime", today + " 00:00:00")
				.putExtra("endTime", now + ":59").putExtra("vhcIds", "1,2"));
		m.put("cn.lantaria.activity.PopPhotoToenlargeActivity", i -> i.putExtra("path", "http://127.0.0.1:89/gpsonline/photos/1.png"));
		m.put("cn.lantaria.activity.ShiPinActivity", i -> i.putExtra("vehiclegprs", v.getGprs()).putExtra("datecode", v.getDatecode()));
		m.put("cn.lantaria.activity.ShiPinDuoLuActivity", i -> {
			Vehicle many = vehicle(4);
			// shipinlushu is parsed from vehicle 4's datecode after its first two characters.
			// Integer.valueOf throws if the rest is not a number, and that failure is recorded
			// against this screen.
			EXData.shipinlushu = Integer.valueOf(many.getDatecode().substring(2));
			return i.putExtra("vehiclegprs", many.getGprs()).putExtra("datecode", many.getDatecode());
		});
		m.put("cn.lantaria.activity.TrackBaiduMapActivity", i -> i.putExtra("vhcId", v.getId()).putExtra("vhcName", v.getName())
				.putExtra("playBackType", 0));
		m.put("cn.lantaria.activity.TrackFenDuanActivity", i -> i.putExtra("startIndex", 0).putExtra("endIndex", 1));
		m.put("cn.lantaria.activity.WeiZhangInfoAcitvity", i -> {
			Map<String, Object> form = row("violationForms", "vid", 1);
			// The lambda may not throw checked exceptions, so a failed POST is rethrown unchecked.
			// The test's catch then records it under this screen's name.
			try {
				// The query is sent with the session's EXData.sid and EXData.uid plus the form
				// row's fields. The response body is passed whole as weizhangjson.
				String json = post("http://app.vendor.example/synthReports/mobile_to_synth/weiZhangAction_search.action",
						"wz.city_code", (String) form.get("city_name"), "wz.vhcid", "1", "wz.serverId", EXData.sid + "",
						"userid", EXData.uid + "", "wz.hpzl", (String) form.get("hpzl"), "wz.engineno", (String) form.get("engineno"),
						"wz.classno", (String) form.get("classno"));
				return i.putExtra("vhccode", v.getName()).putExtra("cityname", (String) form.get("city_name")).putExtra("weizhangjson", json);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		// the power-saving schedules of the 252 terminals (commands 7018 and 7552)
		Vehicle saver = vehicle(4);
		// The two schedule screens get the same vehicle 4 extras and differ only in maskId.
		m.put("cn.lantaria.activity.XingQIActivity", i -> i.putExtra("vhcId", saver.getId()).putExtra("gprs", saver.getGprs())
				.putExtra("vhcName", saver.getName()).putExtra("maskId", 7018).putExtra("mobileId", saver.getMobileId()));
		m.put("cn.lantaria.activity.YouHuaXingQIActivity", i -> i.putExtra("vhcId", saver.getId()).putExtra("gprs", saver.getGprs())
				.putExtra("vhcName", saver.getName()).putExtra("maskId", 7552).putExtra("mobileId", saver.getMobileId()));
		m.put("cn.lantaria.activity.ZheXianTongJiTuActivity", i -> i.putExtra("type", 1).putExtra("vhcname", v.getName()));
		m.put("cn.lantaria.data.JieChuBaoJingActivty", i -> i.putExtra("vhcId", v.getId()).putExtra("vName", v.getName())
				.putExtra("createtime", today + " 00:00:00"));
		m.put("cn.lantaria.data.OrderViewActivty", i -> i.putExtra("vhcId", v.getId()).putExtra("vhc_mobileId", v.getMobileId())
				.putExtra("vhc_gprs", v.getGprs()).putExtra("vhc_name", v.getName()).putExtra("vhc_lat", (double) v.getLat())
				.putExtra("vhc_lng", (double) v.getLng()));
		m.put("cn.lantaria.data.ServiceAcitvity", i -> i.putExtra("params", "business"));
		m.put("cn.lantaria.layout.AppShowActivity", i -> i.putExtra("type", 1));
		// These six screens take the same two extras, vhcId and vhcName of vehicle 1.
		for (String oneVehicle : new String[] { "cn.lantaria.layout.MainTopRightDialog", "cn.lantaria.layout.VhcDriverActivity",
				"cn.lantaria.layout.VhcInfoActivity", "cn.lantaria.layout.statement.AlarmStatementActivity",
				"cn.lantaria.layout.statement.DistanceStatementActivity", "cn.lantaria.layout.statement.RefuelStatementActivity" }) {
			m.put(oneVehicle, i -> i.putExtra("vhcId", v.getId()).putExtra("vhcName", v.getName()));
		}
		m.put("cn.lantaria.layout.TrackActivity", i -> i.putExtra("vhcId", v.getId()).putExtra("vhcName", v.getName())
				.putExtra("bTime", today + " 00:00:00").putExtra("eTime", now + ":59"));
		m.put("cn.lantaria.layout.TrackOldActivity", i -> i.putExtra("vhcId", v.getId()).putExtra("vhcName", v.getName())
				.putExtra("bTime", today + " 00:00:00").putExtra("eTime", now + ":59").putExtra("playBackType", 0));
		m.put("cn.lantaria.layout.VhcPhotosActivity", i -> i.putExtra("vhcId", v.getId()).putExtra("vhcGprs", v.getGprs())
				.putExtra("vhcName", v.getName()));
		m.put("cn.lantaria.manage.ClientUpdateActivity", i -> {
			// Client 1's row supplies the compyname, phone and officeaddrs values for the name,
			// phone and address extras.
			Map<String, Object> c = row("clients", "id", 1);
			return i.putExtra("clientId", 1).putExtra("client_name", (String) c.get("compyname"))
					.putExtra("client_phone", (String) c.get("phone")).putExtra("client_address", (String) c.get("officeaddrs"));
		});
		m.put("cn.lantaria.manage.DanVehicleUpdateActivity", i -> i.putExtra("name", v.getOwner()).putExtra("phone", v.getPhone())
				.putExtra("sim", v.getSim()).putExtra("vhcId", v.getId()).putExtra("vhcGprs", v.getGprs()).putExtra("vhcName", v.getName()));
		m.put("cn.lantaria.manage.GroupAddActivity", i -> i.putExtra("groupId", 1));
		m.put("cn.lantaria.manage.GroupUpdateActivity", i -> {
			// Group 2's counts and client id come from numeric columns and are passed as ints.
			Map<String, Object> g = row("groups", "id", 2);
			return i.putExtra("groupId", 2).putExtra("group_name", (String) g.get("name"))
					.putExtra("group_vhcCount", ((Number) g.get("vcount")).intValue())
					.putExtra("group_userCount", ((Number) g.get("ucount")).intValue())
					.putExtra("group_clientId", ((Number) g.get("clientId")).intValue());
		});
		m.put("cn.lantaria.manage.UserUpdateActivity", i -> {
			// The User is rebuilt from the accounts row named fleet01 and added as the
			// Serializable "User" extra, next to userId.
			Map<String, Object> a = row("accounts", "name", "fleet01");
			User u = new User();
			u.setUserId(((Number) a.get("id")).intValue());
			u.setUserName("fleet01");
			u.setUserType(((Number) a.get("userType")).intValue());
			u.setClientID(((Number) a.get("clientId")).intValue());
			u.setGroupCount(((Number) a.get("gcount")).intValue());
			u.setVhcCount(((Number) a.get("vcount")).intValue());
			u.setUserCount(((Number) a.get("ucount")).intValue());
			Bundle b = new Bundle();
			b.putSerializable("User", u);
			return i.putExtra("userId", u.getUserId()).putExtras(b);
		});
		m.put("cn.lantaria.manage.VehicleUpdateActivity", i -> {
			// the vehicle list's row menu: 修改
			Activity manage = AppHost.open(VehicleManageActivity.class);
			// This entry opens the real vehicle list and taps row 1, which shows a dialog. Its
			// client_update button starts the screen for a result, and that recorded intent is
			// returned as built, so the bare intent i is not used.
			AppHost.clickItem((AdapterView<?>) manage.findViewById(R.id.listView_manage_cilent), 1);
			ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.client_update).performClick();
			return shadowOf(manage).getNextStartedActivityForResult().intent;
		});
		m.put("cn.lantaria.manage.other.DeviceActivity", i -> i.putExtra("isAddVehilce", false));
		m.put("cn.lantaria.tool.cameraUtil.CropImageActivity", i -> {
			// A 320 by 240 PNG is written to the cache directory so that the PATH extra names a
			// readable file URI.
			File png = new File(app.getCacheDir(), "photo.png");
			try (FileOutputStream out = new FileOutputStream(png)) {
				Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			return i.putExtra("PATH", "file://" + png.getPath());
		});
		m.put("cn.lantaria.tool.cameraUtil.ImageShower", i -> i.putExtra("str", "http://127.0.0.1:89/gpsonline/photos/1.png"));
		m.put("com.fenvezo.union.AppActivity", i -> i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
				.putExtra("url", "http://app.vendor.example/app/guangchang.html").putExtra("extra", ""));
		for (String reward : new String[] { "com.fenvezo.union.RewardVideoActivity", "com.fenvezo.union.LandscapeRewardVideoActivity" }) {
			m.put(reward, i -> i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}

		// The OBD screens get the reading the map's vehicle menu loads for the chosen vehicle.
		for (int[] obd : new int[][] { { 1, 0 }, { 3, 1 } }) {
			// For vehicles 1 and 3, loadOBDBySheBei runs on the map fragment with that vehicle
			// selected. The intent it starts is stored under whatever class it names, so if both
			// name the same class, vehicle 3's intent replaces vehicle 1's.
			Vehicle chosen = vehicle(obd[0]);
			Intent sent = started(() -> {
				main.jianKongFm.selectVehicle = chosen;
				main.jianKongFm.loadOBDBySheBei();
			});
			// A copy is returned on each call, so launching the screen cannot change the stored
			// intent.
			m.put(sent.getComponent().getClassName(), i -> new Intent(sent));
		}
		// Sets the map's selection back to vehicle 1 after the loop changed it.
		main.jianKongFm.selectVehicle = v;
		m.put("cn.lantaria.activity.EXOBDActivity", i -> {
			// a battery terminal's reading (the demo account has none; the stand-in keeps one)
			Map<String, Object> r = row("obd", "vid", 6);
			return i.putExtra("vhcId", 6).putExtra("vhcName", "京A00002")
					.putExtra("OBDJsonObj", new JSONObject((Map<?, ?>) r.get("f")).toString());
		});
		return m;
	}

	@Test
	public void everyActivityOpensFromItsCallersIntent() throws Exception {
		app = RuntimeEnvironment.getApplication();
		main = (EXRootActivity) AppHost.login(AppHost.open(LoginActivity.class), "demo", "123456");
		// callers() reads vehicles 1 to 4 and the map's selected vehicle, so the test first waits
		// until the map has four vehicles and one is chosen.
		assertTrue(AppHost.waitFor(() -> main.jianKongFm.selectVehicle != null && EXData.shebei_map.size() >= 4));
		Map<String, Function<Intent, Intent>> callers = callers();

		ActivityInfo[] activities = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
		// Requiring more than 100 activities catches a manifest read that returned too few.
		assertTrue(activities.length > 100);
		List<String> failures = new ArrayList<>();
		for (ActivityInfo info : activities) {
			String name = info.name;
			Intent intent;
			ActivityController<? extends Activity> controller = null;
			try {
				Function<Intent, Intent> caller = callers.get(name);
				// An activity without an entry gets the bare explicit intent.
				intent = caller == null ? to(name) : caller.apply(to(name));
				@SuppressWarnings("unchecked")
				Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
				// setup runs the activity through create, start, post-create, resume and making it
				// visible. An exception in any of these steps is caught below and recorded under
				// the name.
				controller = Robolectric.buildActivity(type, intent).setup();
				// The stage is read right after setup. A screen that finished, or did not resume,
				// during setup shows another stage and is listed with it.
				Stage stage = ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(controller.get());
				AppHost.idle(300);
				if (stage != Stage.RESUMED) {
					failures.add(name + ": reached " + stage);
				}
				// Each screen's visible text is printed on one line, so the log shows what every
				// screen drew.
				System.out.println("[screens] " + name + ": " + AppHost.visibleText(controller.get()).replace('\n', ' '));
			} catch (Throwable t) {
				t.printStackTrace();
				failures.add(name + ": " + t);
			}
			// Closing is tried whenever the controller was built, even after a failed check, so
			// one screen's state does not carry into the next. Errors while closing are listed
			// separately.
			if (controller != null) {
				try {
					controller.pause().stop().destroy();
				} catch (Throwable t) {
					t.printStackTrace();
					failures.add(name + " (closing): " + t);
				}
			}
		}
		// The joined list is the assertion message, so one run reports every failing screen at
		// once.
		assertEquals(String.join("\n", failures), 0, failures.size());
	}

	/**
	 * Unlike ReportScreens.text, this keeps GONE views and blank texts and puts a single space
	 * after each text.
	 */
	private static String texts(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText() + " ";
		}
		StringBuilder out = new StringBuilder();
		if (view instanceof android.view.ViewGroup) {
			for (int k = 0; k < ((android.view.ViewGroup) view).getChildCount(); k++) {
				out.append(texts(((android.view.ViewGroup) view).getChildAt(k)));
			}
		}
		return out.toString();
	}

	/** The demo account's vehicles, as the stand-in keeps them (its groups 1-3). */
	private static List<String> demoVehicles() {
		// Used by the tab test to know which vehicle names should appear on the screens.
		List<String> names = new ArrayList<>();
		for (Map<String, Object> v : AppHost.server().rows("vehicles")) {
			for (Object g : (List<?>) v.get("groups")) {
				// A vehicle counts when any of its group ids is 3 or below. Names keep first-seen
				// order and appear once each, so names.get(0) is the first such vehicle row.
				if (((Number) g).intValue() <= 3 && !names.contains(v.get("name"))) {
					names.add((String) v.get("name"));
				}
			}
		}
		return names;
	}

	@Test
	public void eachTabsFirstScreenShowsTheStandInsVehicles() {
		main = (EXRootActivity) AppHost.login(AppHost.open(LoginActivity.class), "demo", "123456");
		List<String> names = demoVehicles();
		MapTab.drawn(main);
		AppHost.idle(1000);

		// map: the chosen vehicle's marker stands on the AMap stand-in at its position
		Vehicle first = main.jianKongFm.selectVehicle;
		boolean marked = false;
		for (com.amap.api.maps.model.Marker mk : EXData.aMap.getMapScreenMarkers()) {
			// Markers are compared with the corrected position, the raw value plus the _xz offset,
			// within 1e-4 degrees. One matching marker is enough.
			marked |= Math.abs(mk.getPosition().latitude - (first.getLat() + first.getLat_xz())) < 1e-4
					&& Math.abs(mk.getPosition().longitude - (first.getLng() + first.getLng_xz())) < 1e-4;
		}
		assertTrue("marker of " + first.getName(), marked);
		assertTrue(names.contains(first.getName()));
		System.out.println("[tabs] map: " + AppHost.visibleText(main));

		// groups: the group rows, and a group's vehicle rows
		RadioGroup tabs = (RadioGroup) main.findViewById(R.id.tabs_rg);
		tabs.check(R.id.tab_rb_b);
		AppHost.idle(1000);
		View groups = main.fenzuFm.getView();
		ListView groupRows = (ListView) groups.findViewById(R.id.shebeiFenZulistview);
		// Tapping group row 0 must show names.get(0), so that vehicle has to be in the first group
		// listed.
		AppHost.clickItem(groupRows, 0);
		AppHost.idle(1000);
		String text = AppHost.visibleText(main);
		System.out.println("[tabs] groups: " + text);
		assertTrue(text, text.contains(names.get(0)));

		// statistics: the vehicle chooser beside the report list
		tabs.check(R.id.tab_rb_c);
		AppHost.idle(500);
		main.tongjiFm.getView().findViewById(R.id.rightBtn).performClick();
		ExpandableListView tree = (ExpandableListView) main.tongjiFm.getView().findViewById(R.id.shebeilistview);
		// Every group is expanded first, and the child texts are then built from the adapter for
		// each group and child.
		for (int g = 0; g < tree.getExpandableListAdapter().getGroupCount(); g++) {
			tree.expandGroup(g);
		}
		AppHost.idle(500);
		StringBuilder rows = new StringBuilder();
		for (int g = 0; g < tree.getExpandableListAdapter().getGroupCount(); g++) {
			for (int c = 0; c < tree.getExpandableListAdapter().getChildrenCount(g); c++) {
				View row = tree.getExpandableListAdapter().getChildView(g, c, false, null, tree);
				rows.append(texts(row)).append(' ');
			}
		}
		System.out.println("[tabs] statistics: " + rows);
		// Every vehicle in names must appear among the chooser's child rows.
		for (String name : names) {
			assertTrue(name + " in " + rows, rows.toString().contains(name));
		}
	}
}
