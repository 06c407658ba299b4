package cn.lantaria.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import cn.lantaria.activity.MyCardActivtity;
import cn.lantaria.adapter.EXGongNengListViewAdapter;
import cn.lantaria.data.EXData;
import cn.lantaria.db.UserSettingDB;
import cn.lantaria.model.UserSetting;
import cn.lantaria.pojo.MapMarker;
import cn.lantaria.pojo.SheFangBean;
import cn.lantaria.pojo.Vehicle;
import cn.lantaria.service.PlayerMusicService;
import cn.lantaria.tool.cameraUtil.CameraUtil;
import cn.lantaria.tool.sliding.SlidingMenu;
import cn.lantaria.util.AmapTTSController;
import cn.lantaria.util.ShakeListener;
import cn.lantaria.util.TTSController;
import cn.calrivex.monitor.R;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.utils.overlay.SmoothMoveMarker;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.trace.LBSTraceClient;
import com.amap.api.trace.TraceLocation;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("UseSparseArrays")
public class EXTabJianKongFm extends Fragment implements
		AMap.OnMapLoadedListener, AMap.OnMarkerClickListener,
		AMap.InfoWindowAdapter, AMap.OnInfoWindowClickListener, AMap.OnCameraChangeListener,
		AMap.OnMapLongClickListener, AMap.OnMarkerDragListener,
		View.OnClickListener, AMap.OnMapTouchListener,
		AMap.OnMapClickListener {
	public UserSetting userSetting;
	public EXGongNengListViewAdapter listViewAdapter;
	private static EXTabJianKongFm fragment;
	private Handler mainHandler;
	private Context context;
	public SlidingMenu ex_tab_jiankong;
	public MapView mapView;
	private AMap aMap;
	private AmapTTSController amapTTSController;
	private TTSController mTtsManager;

	private static Marker centermarker;
	SharedPreferences preferences;
	String tubiao = null;
	LinearLayout tishi, tbsm, wodeguanzhu;
	Button button_daohang;
	RelativeLayout bottomlinear;
	Button button_queren, button_quxiao;
	private ArrayList<Vehicle> mFilterData;
	SousuAdapter sousuAdapter;
	public AutoCompleteTextView sousuoTxt;
	// 设置初始化时显示的设备最大图标数
	private static int SHOW_INIT_SHEBEI = 100;
	// 标注的最大数
	private static int SHOW_MAX_BIAOZHU = 50;
	private static int REQUEST_CODE;
	private Button simka;
	private NotificationManager nm;
	private Broadcast broadcast;
	private Addvhclebroadcast addvhclebroadcast;
	private CardVhcBroadcast cardVhcBroadcast;
	private String groupname;

	TextView marker_lanlat;
	private TextView marker_message;
	private Button markerbtn_daohang;
	public TextView ex_gongneng;
	public TextView tv_title;
	private static final int REQEST_CODE_CAMERA = 100;// 调用相机请求码
	private static final int REQEST_CODE_ALBUM = 101;// 调用相册请求码
	private Button rightBtn;
	private AlertDialog paizhaodlg;
	private Dialog dialog;
	private AlertDialog dlg;
	private Button bt_shebei;
	private Button bt_dangqian;
	private Button shipin;
	private Button tablukuang;
	private Button tixing;
	public TextView locationBtn;
	private Button button_zhuizong;
	private Button shebeibt_prev;
	private Button shebeibt_next;
	private LinearLayout shebeifenyebtnlinear;
	private Button tabmap;
	private Button tabweixing;

	public boolean isshuaxin = false;
	private int gid = 0;
	private Circle circle = null;
	private LatLng latlng = null;
	private Marker marker = null;
	private String str_latlng = "";

	@ViewInject(R.id.text_latlng)
	private TextView text_latlng;

	public static LatLng clv;

	private RelativeLayout rl_daohang = null;
	private TextView countTime = null;
	private TextView countlu = null;

	private int ZHUIZONG_STATE = 0;

	private static Polyline currzuizong = null;
	private ArrayList<Marker> ZHUIZONG_Marker = new ArrayList<Marker>();
	private ArrayList<Polyline> ZHUIZONG_Line = new ArrayList<Polyline>();
	public Vehicle selectVehicle;

	private static Drawable movedraw;
	private static BitmapDescriptor movebitmap;
	private ShakeListener mShakeListener = null;
	private Vibrator mVibrator;
	TextView hide_tv;
	private int currIndex = -1;
	private Marker currmarker = null;

	private List<Vehicle> soonovertime = new ArrayList<Vehicle>();
	private List<Vehicle> overtime = new ArrayList<Vehicle>();
	private HttpUtils http;

	private float maxzoom = 0;

	private List<Circle> list = new ArrayList<Circle>();

	private LinearLayout julibtnlinear;
	private TextView julitext;

	public final static int REQUEST_CALL_PERMISSION = 10111;
	public final static int HIDESHEBEILINEAR = 0;
	public static final int STOPSHAKE = 1;
	private String simString = "";
	private AlertDialog dlgd;

	boolean qiehuanview = true;
	int[] loc = null;
	PopupWindow pop;
	private PopupWindow popupWindow;
	private View popupWindow_view;
	public List<LatLng> zzpoints = new ArrayList<LatLng>(); // 坐标点
	public List<LatLng> points = new ArrayList<LatLng>(); // 坐标点
	public String jsessionid = null;

	// 路线规划节点
	public static final String ROUTE_PLAN_NODE = "routePlanNode";

	List<NaviLatLng> sList = null;
	List<NaviLatLng> eList = null;
	NaviLatLng mStartLatlng = null;
	NaviLatLng mEndLatlng = null;

	TextView quxiaotxt, huifangtxt, shitxt;

	private LatLng fistOldlatlng = null;
	float juliDistance = 0.0F;

	public int shefangindex = -1;
	private List<SheFangBean> sfbs;
	Vehicle createVhc = null;

	public static boolean isok;

	private static LatLng currlatlng;

	int showInfo = 0;

	MapMarker mapmarker = null;

	private int type = 0;

	private double rightlat = 0.0;
	private double rightlng = 0.0;
	private double leftlat = 0.0;
	private double leftlng = 0.0;

	private static int SHOW_MAX_SHEBEI = 200;

	SmoothMoveMarker newsmoothMarker;

	private LBSTraceClient lbstraceclient;

	private List<TraceLocation> tracelist;

	private TraceLocation tracelocation;

	Handler xiaoxihandler;

	private Map<Integer, LatLng> movelatlngs = new HashMap<Integer, LatLng>();
	private Map<Integer, LatLng> movelatlngs1 = new HashMap<Integer, LatLng>();

	// 拍照对话框：从相册选择或调用相机
	View.OnClickListener paizhaolistener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.client_del) {
				startActivityForResult(CameraUtil.getAlbumIntent(), REQEST_CODE_ALBUM);
				paizhaodlg.cancel();
			} else if (id == R.id.client_update) {
				startActivityForResult(CameraUtil.getCameraIntent(), REQEST_CODE_CAMERA);
				paizhaodlg.cancel();
			}
		}
	};

	// 定位回调：更新当前位置标记
	AMapLocationListener locationListener = new AMapLocationListener() {
		@Override
		public void onLocationChanged(AMapLocation location) {
			// Fixes that arrive after destroyLocationLocation has cleared locationClient are
			// ignored. This keeps markers from being added to a map that is being torn down.
			if (locationClient != null && location != null) {
				EXData.dangqianLatLng = new LatLng(location.getLatitude(),
						location.getLongitude());
				// The centre marker is static, so it is created once and then only moved. It
				// outlives this instance and is shared by later instances of the fragment.
				if (centermarker == null) {
					Log.i("ceshibb33==", "ceshibb33");
					centermarker = aMap.addMarker(new MarkerOptions()
							.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.mapcenter))
							.position(EXData.dangqianLatLng));
				} else if (EXData.dangqianLatLng != null) {
					centermarker.setPosition(EXData.dangqianLatLng);
				}
				// Stores the last fix as JSON for other screens to read. A serialization failure
				// is ignored, and the previous value is left in place.
				try {
					EXData.zblatlng = new Gson().toJson(EXData.dangqianLatLng);
				} catch (Exception e) {
				}
			}
		}
	};

	// 摇一摇切换显示下一个设备
	ShakeListener.OnShakeListener onshake = new ShakeListener.OnShakeListener() {
		@Override
		public void onShake() {
			try {
				if (EXData.shebei_map != null && EXData.shebei_map.size() > 0
						&& EXData.shebei_marker_map != null
						&& EXData.shebei_marker_map.size() > 0
						&& EXData.shebeiId_list != null
						&& EXData.shebeiId_list.size() > 0) {
					int vhcid;
					if (currIndex == -1 && selectVehicle != null) {
						// Plays the selected vehicle first, then advances from index 0. After this
						// first shake, currIndex is 0 and the next shake shows the vehicle at
						// position 1.
						vhcid = selectVehicle.getId();
						currIndex++;
					} else if (currIndex + 1 >= EXData.shebei_map.size()) {
						currIndex = 0;
						vhcid = EXData.shebeiId_list.get(currIndex);
					} else {
						// Advances one place in the id list. With 3 ids and currIndex 1, this
						// shows the id at index 2, and the next shake wraps back to index 0.
						vhcid = EXData.shebeiId_list.get(currIndex + 1);
						currIndex++;
					}
					// Ids of zero or below are skipped on purpose. The vibration and the shake
					// pause below still happen for them.
					if (vhcid > 0) {
						showSheBeiInfo(vhcid);
					}
					startVibrato();
					// Stops listening for shakes so that one physical shake is not handled several
					// times. The STOPSHAKE message sent 2000 ms later starts the listener again.
					if (mShakeListener != null) {
						mShakeListener.stop();
					}
					Message msg = new Message();
					msg.what = STOPSHAKE;
					handler.sendMessageDelayed(msg, 2000);
					if (currmarker != null) {
						Log.i("gghh1u02==", "gghh1u02");
						currmarker.showInfoWindow();
					}
				}
			} catch (Exception e) {
				currIndex = 0;
			}
		}
	};

	// 0：隐藏设备分页按钮；1：停止震动并重新监听摇动
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HIDESHEBEILINEAR:
				if (shebeifenyebtnlinear != null) {
					shebeifenyebtnlinear.setVisibility(View.GONE);
				}
				break;
			case STOPSHAKE:
				// Both objects must exist. mShakeListener is only created when EXData.kind is not
				// 1, so for that kind a STOPSHAKE message does nothing.
				if (mVibrator != null && mShakeListener != null) {
					mVibrator.cancel();
					mShakeListener.start();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(getActivity());
		context = getActivity();
		http = new HttpUtils();

	}
	private AMapLocationClient locationClient = null;
	private AMapLocationClientOption mOption = new AMapLocationClientOption();

	/**
	 * Must run after context is set in onCreate. It reuses mOption, which destroyLocationLocation
	 * sets to null, so calling this again after a destroy would fail.
	 */
	private void initLocation() {
		locationClient = new AMapLocationClient(context.getApplicationContext());
		locationClient.setLocationOption(getDefaultOption());
		// 设置定位监听
		locationClient.setLocationListener(locationListener);
		// 开始定位
		locationClient.startLocation();
	}
	private void destroyLocationLocation() {
		if (null != locationClient) {
			// Clearing the client also makes the listener ignore any fix that is still pending.
			locationClient.onDestroy();
			locationClient = null;
			mOption = null;
		}
	}

	private AMapLocationClientOption getDefaultOption(){
		mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度
		mOption.setGpsFirst(true);//gps优先
		// Both the timeout and the interval are in milliseconds: 30000 ms is 30 seconds.
		mOption.setHttpTimeOut(30000);//网络请求超时时间30秒
		mOption.setInterval(30000);//定位间隔30秒
		mOption.setNeedAddress(false);//不返回逆地理地址信息
		mOption.setOnceLocation(false);//持续定位
		mOption.setOnceLocationLatest(false);//不等待wifi刷新
		// This setting is static, so it applies to every location client in the process, not only
		// this one.
		AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//网络请求协议为HTTP
		mOption.setSensorEnable(false);//不使用传感器
		mOption.setWifiScan(true); //开启wifi扫描
		mOption.setLocationCacheEnable(true); //使用缓存定位
		return mOption;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		sList = new ArrayList<NaviLatLng>();
		eList = new ArrayList<NaviLatLng>();
		// The preference file and the key are both built from the uid. For example, uid 7 reads
		// the key "7_morendadian" from the file "7_morendadian", and the value defaults to 0.
		EXData.loginshowtype = getActivity().getSharedPreferences(
				EXData.uid + "_morendadian", Context.MODE_PRIVATE).getInt(
				EXData.uid + "_morendadian", 0);
		Log.i("gthfhghg===", "" + EXData.loginshowtype);
		preferences = getActivity().getSharedPreferences("" + EXData.uid,
				Context.MODE_PRIVATE);
		try {
			// Any value other than "0" or "1", including the empty default, leaves the tishi
			// visibility as the layout sets it.
			tubiao = preferences.getString("" + EXData.uid, "");
		} catch (Exception e) {
		}

		if (userSetting == null) {
			userSetting = UserSettingDB.getInstance(
					getActivity().getApplicationContext()).findUserSettingByUVId(
					EXData.uid, EXData.kind);
		}

		DisplayMetrics outMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(outMetrics);
		ex_tab_jiankong = (SlidingMenu) inflater.inflate(
				R.layout.ex_tab_jiankong, container, false);
		// Dividing by 5 and then multiplying by 5 rounds the width down to a multiple of 5. For
		// example, 1082 px becomes 1080 px.
		ex_tab_jiankong.setAlignScreenWidth(outMetrics.widthPixels / 5 * 5);
		View leftMenu = inflater.inflate(R.layout.ex_tab_jiankong_left,
				null);
		ex_tab_jiankong.setLeftView(leftMenu, 10);
		View rightMenu = inflater.inflate(R.layout.ex_tab_jiankong_right,
				null);
		ex_tab_jiankong.setRightView(rightMenu);
		View center = inflater.inflate(R.layout.ex_tab_jiankong_center,
				null);
		tishi = (LinearLayout) center.findViewById(R.id.tishi);
		wodeguanzhu = (LinearLayout) center.findViewById(R.id.wodeguanzhu);
		wodeguanzhu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						MyCardActivtity.class);
				getActivity().startActivity(intent);
			}
		});
		tbsm = (LinearLayout) center.findViewById(R.id.tbsm);
		bottomlinear = (RelativeLayout) center.findViewById(R.id.bottomlinear);
		shitxt = (TextView) center.findViewById(R.id.shitxt);
		huifangtxt = (TextView) center.findViewById(R.id.huifangtxt);
		quxiaotxt = (TextView) center.findViewById(R.id.quxiaotxt);
		// tubiao is still null here if the getString call above threw, and equals would then throw
		// a NullPointerException.
		if (tubiao.equals("0")) {
			if (tishi.getVisibility() == View.GONE) {
				tishi.setVisibility(View.VISIBLE);
			}
		} else if (tubiao.equals("1")) {
			if (tishi.getVisibility() == View.VISIBLE) {
				tishi.setVisibility(View.GONE);
			}
		}
		tishi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (tbsm.getVisibility() == View.GONE) {
					tbsm.setVisibility(View.VISIBLE);
				} else {
					tbsm.setVisibility(View.GONE);
				}
			}
		});
		ex_tab_jiankong.setCenterView(center);
		initRight(rightMenu);
		initCenter(center, savedInstanceState);
		mVibrator = (Vibrator) getActivity().getApplication()
				.getSystemService(Context.VIBRATOR_SERVICE);
		// Shake-to-switch is turned off when EXData.kind is 1. Every later use of mShakeListener
		// checks for null because of this.
		if (EXData.kind != 1) {
			mShakeListener = new ShakeListener(getActivity());
			mShakeListener.setOnShakeListener(onshake);
		}
		return ex_tab_jiankong;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		System.out.println("AAAAAAAAAA____onActivityCreated");

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The map view needs its own saved state, which the fragment's super call does not store.
		mapView.onSaveInstanceState(outState);
	}

	@Override
	public void onStart() {
		super.onStart();
		EXData.visualvids = "";

	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			tubiao = preferences.getString("" + EXData.uid, "");
			if (tubiao.equals("0")) {
				if (tishi.getVisibility() == View.GONE) {
					tishi.setVisibility(View.VISIBLE);
				}
			} else if (tubiao.equals("1")) {
				if (tishi.getVisibility() == View.VISIBLE) {
					tishi.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
		}

		mapView.onResume();
		EXData.visualvids = "";
		// The timer is only created once. If the vehicle map was empty on an earlier resume,
		// openAutoRefreshTimer made no timer, so this check retries it on each resume.
		if (autoRefreshTimer == null) {
			openAutoRefreshTimer();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Hides every info window so that none is left open over the map when the fragment comes
		// back.
		for (Marker marker : EXData.shebei_marker_map.values()) {
			marker.hideInfoWindow();
		}
		try {
			// Any failure while hiding the info windows of the smooth-move markers is ignored.
			for (SmoothMoveMarker marker : movemarks.values()) {
				marker.getMarker().hideInfoWindow();
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		destroyLocationLocation();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Starts the background playback service every time this fragment is destroyed.
		mapView.onDestroy();
		Intent intent = new Intent();
		intent.setClass(context, PlayerMusicService.class);
		context.startService(intent);
		System.out.println("开启后台播放服务3");
		if (mShakeListener != null) {
			mShakeListener.stop();
		}
		if (autoRefreshTimer != null) {
			autoRefreshTimer.cancel();
		}
		// The receivers are unregistered here rather than in onDestroyView. The cardVhcBroadcast
		// receiver is not unregistered here.
		if (broadcast != null) {
			getActivity().unregisterReceiver(broadcast);
		}
		if (addvhclebroadcast != null) {
			getActivity().unregisterReceiver(addvhclebroadcast);
		}
		destroyLocationLocation();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		mapView.onLowMemory();
	}

	// 定时刷新定时器
	public Timer autoRefreshTimer;

	/**
	 * 开启定时刷新设备信息
	 */
	public void openAutoRefreshTimer() {
		// No timer is created while the vehicle map is empty. The refresh period is the user's
		// interval in seconds: an interval of 15 gives a 15000 ms delay and period.
		if (EXData.shebei_map.size() > 0) {
			autoRefreshTimer = new Timer();
			autoRefreshTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					// This runs on the Timer's background thread, not on the main thread.
					loadVehiclesByRangeInUser();
				}
			}, userSetting.getInterval() * 1000,
					userSetting.getInterval() * 1000);
		}
	}

	class CardVhcBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The cardid extra must be a numeric string. Integer.valueOf throws on null or on
			// non-numeric text.
			String vhcid = intent.getStringExtra("cardid");

			// Kind 0 combined with login show type 1 loads an alarm vehicle. Every other
			// combination switches to the device info view for that id.
			if (EXData.kind == 0 && EXData.loginshowtype == 1) {
				EXData.qiehuanmarker = false;
				getbaojingVhice(Integer.valueOf(vhcid));
			}else {
				EXData.isfenzuqiehuanjiankong = true;
				EXData.qiehuanmarker = false;
				showSheBeiInfo(Integer.valueOf(vhcid));
			}
		}
	}

	public class Addvhclebroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The vhclist extra must be present. If it is null, the loop throws before adding
			// anything.
			List<Vehicle> vhclist = (List<Vehicle>) intent
					.getSerializableExtra("vhclist");
			for (int i = 0; i < vhclist.size(); i++) {
				addSheBeiToMap(context, vhclist.get(i));
			}
		}
	}

	private LatLng lefttoplatlnt, centerlatlnt;
	private List<Integer> intlistNew;

	/**
	 * This map is static, so the smooth-move markers are shared across fragment instances and
	 * outlive any single one.
	 */
	private static Map<Integer, SmoothMoveMarker> movemarks = new HashMap<Integer, SmoothMoveMarker>();
}
