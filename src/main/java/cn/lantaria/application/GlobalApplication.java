/*
 * Holds app-wide state in public fields (user, group, vehicle and message lists, map markers,
 * patrol track data) and starts the map, ad, navigation, HTTP, push and crash-report SDKs when the
 * process starts. Other code reaches this state through static accessors: getInstance(Context)
 * caches the application context, and getInstance1 returns the instance stored in onCreate.
 * addActivity records activities in a static list so exit can finish them together.
 */
package cn.lantaria.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import cn.lantaria.data.EXData;
import cn.lantaria.pojo.Client;
import cn.lantaria.pojo.DriverItemize;
import cn.lantaria.pojo.GroupInUser;
import cn.lantaria.pojo.MapMarker;
import cn.lantaria.pojo.MarkerGroup;
import cn.lantaria.pojo.MobileType;
import cn.lantaria.pojo.Msgs;
import cn.lantaria.pojo.Vehicle;
import cn.lantaria.pojo.VehicleItemize;
import cn.lantaria.pojo.VhcType;
import cn.lantaria.service.ReceiveService;

import com.fenvezo.polyunion.view.AdView;
import com.amap.api.navi.AMapNavi;
import com.baidu.lbsapi.BMapManager;
import com.baidu.lbsapi.MKGeneralListener;
import com.igexin.sdk.PushManager;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.x;

public class GlobalApplication extends Application implements Thread.UncaughtExceptionHandler{
	/** 自定义标记 */
	public final boolean IS_CUSTOM = true;
	/** 定义版本 */
	public int gpsonline_ver = 0;
	/** 定义上报方式 */
	public String report_method = "Interface";
	/** 定义超时时间 */
	public final int timeOut = 1000 * 30;
	/** 链接超时 */
	public final int connecttimeOut = 1000 * 10;
	/** 用户基础类 */
	public List<Client> kehulist = new ArrayList<Client>();
	public Client client = new Client();
	public List<GroupInUser> grouplist = new ArrayList<GroupInUser>();
	public List<Vehicle> vhclist = new ArrayList<Vehicle>();
	public List<VhcType> vhctypelist = new ArrayList<VhcType>();
	public List<MobileType> mtypelist = new ArrayList<MobileType>();
	public List<Integer> groupintarr = new ArrayList<Integer>();
	public VhcType vtype = new VhcType();
	public MobileType mtype = new MobileType();
	public List<GroupInUser> grouplisted = new ArrayList<GroupInUser>();
	public DriverItemize driver = new DriverItemize();
	public VehicleItemize vehicle = new VehicleItemize();

	// 小红点定义
	public List<Msgs> msglist = new ArrayList<Msgs>();
	public ArrayList<Msgs> broadcastlist = new ArrayList<Msgs>();
	/**
	 * Maps an integer key to its own list of messages, alongside the flat msglist and
	 * broadcastlist.
	 */
	public Map<Integer,ArrayList<Msgs>> msgmap = new HashMap<Integer,ArrayList<Msgs>>();

	/**
	 * 静态 点标记
	 */
	public MarkerGroup mg = null;
	public MapMarker mm = null;
	/**
	 * 存当前巡查轨迹
	 */
	public List<Map<String, Object>> xcjllist = new ArrayList<Map<String, Object>>();
	public Map<String, Object> xctongji = new HashMap<String, Object>();
	public List<Vehicle> allPoint = new ArrayList<Vehicle>();
	/**
	 * Static, so entries outlive any single Activity until exit clears the list.
	 */
	public static List<Activity> activitylist = new ArrayList<Activity>();
	/**
	 * 懒加载定义
	 */
	public List<Integer> intlist = new ArrayList<Integer>();
	/**
	 * 判断即将过期
	 */
	public static boolean soonovertimeboo = false;
	public static boolean IsCheckAbl = false;
	public static GlobalApplication globalapplication;

	/**
	 * Only the first call uses its argument; later calls return the cached instance whatever
	 * context is passed.
	 */
	public static GlobalApplication getInstance(Context context) {
		if (globalapplication == null) {
			globalapplication = (GlobalApplication) context
					.getApplicationContext();
		}
		return globalapplication;
	}

	/**
	 * Returns the instance cached by an earlier getInstance call; if none exists yet, it
	 * constructs and caches a new GlobalApplication object.
	 */
	public static GlobalApplication getInstance() {
		if (globalapplication == null) {
			globalapplication = new GlobalApplication();
		}
		return globalapplication;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before initEngineManager because that method's error toast reaches the context
		// through getInstance1.
		mInstance = this;
		initEngineManager(this);
		//广告 初始化广告sdk
		AdView.onPreload(this);
		AdView.setAppId(this,"YOUR_FENVEZO_APP_ID");//设置聚合appid
		AdView.setFileProviderAuthority("cn.calrivex.monitor.fileprovider");//设置fileProvider 适配Android 7.0及以上多媒体文件权限处理
		AdView.setTTAdAppName("ADroi广告demo");
		AdView.setRewardVideoScreen(1);//设置穿山甲激励视频方向 竖屏
		AdView.setTTAdAllowDownloadNetworkTypes(5, 3, 4);//设置穿山甲sdk在什么样的网络状态下，可以进行下载
		AMapNavi.setApiKey(this, "YOUR_AMAP_API_KEY"); // 设置高德导航key
		Context applicationContext = getApplicationContext();
		x.Ext.init(this);
		x.Ext.setDebug(true);
		// 个推推送初始化
		PushManager.getInstance().initialize(applicationContext, null);
		PushManager.getInstance().registerPushIntentService(applicationContext, ReceiveService.class);
		// Stores the push client id in the shared EXData.clientid field for other code to read.
		EXData.clientid = PushManager.getInstance().getClientid(getApplicationContext());
		CrashReport.initCrashReport(applicationContext, "YOUR_BUGLY_APP_ID", true);
	}

	/**
	 * Creates the BMapManager only when none exists; if init returns false, a long toast reports
	 * the failure and startup continues.
	 */
	public void initEngineManager(Context context) {
		if (mBMapManager == null) {
			mBMapManager = new BMapManager(context);
		}

		if (!mBMapManager.init(new MyGeneralListener())) {
			Toast.makeText(getInstance1().getApplicationContext(),
					"BMapManager  初始化错误!", Toast.LENGTH_LONG).show();
		}
		Log.d("ljx", "initEngineManager");
	}

	/**
	 * Receives the map engine's permission-state callback and does nothing with it.
	 */
	public static class MyGeneralListener implements MKGeneralListener {
		@Override
		public void onGetPermissionState(int iError) {
		}
	}

	private static GlobalApplication mInstance = null;
	public BMapManager mBMapManager = null;

	public static GlobalApplication getInstance1() {
		return mInstance;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		System.exit(0);
	}

	/**
	 * Clears the lazy-load list, finishes each non-null registered Activity, then empties
	 * activitylist so later calls start fresh.
	 */
	public static void exit() {
		GlobalApplication.getInstance().intlist.clear();
		if (activitylist != null && activitylist.size() > 0) {
			for (Activity activity : activitylist) {
				if (activity != null) {
					activity.finish();
				}
			}
		}
		activitylist.clear();
	}

	/**
	 * Adds without checking for null or duplicates; exit skips null entries.
	 */
	public static void addActivity(Activity activity){
		activitylist.add(activity);
	}
}
