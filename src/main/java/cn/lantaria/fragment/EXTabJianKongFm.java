/*
 * Runs the vehicle-monitoring map screen. It sits inside a three-pane SlidingMenu, loads the
 * user's vehicles, labels and fences from the NBAPI server, draws them on an AMap map, refreshes
 * positions on a timer and lets the user step through, search, track and act on one selected
 * vehicle. Most state is shared through static EXData collections such as shebei_map,
 * shebei_marker_map, shebeiId_list and the fence lists, which network callbacks, map callbacks and
 * the pager buttons all read and write. selectVehicle is the vehicle every action works on. Call
 * order matters: onCreate sets context, onCreateView builds the panes, onMapLoaded calls initData,
 * and mainHandler messages then refresh the panes and start the timer.
 */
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

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.Toast;
import cn.lantaria.activity.AnzhuangInfoActivity;
import cn.lantaria.activity.BubbleAcitivty;
import cn.lantaria.activity.CanOBDActivity;
import cn.lantaria.activity.EXGuiJiActivity;
import cn.lantaria.activity.EXMarkerAddActivity;
import cn.lantaria.activity.EXOBDActivity;
import cn.lantaria.activity.EXRootActivity;
import cn.lantaria.activity.HuoyuActivity;
import cn.lantaria.activity.LishishipinActivity;
import cn.lantaria.activity.LiveActivity;
import cn.lantaria.activity.OBDViewActivity;
import cn.lantaria.activity.SheZhiQiPaoActivity;
import cn.lantaria.activity.ShiPinActivity;
import cn.lantaria.activity.ShiPinDuoLuActivity;
import cn.lantaria.activity.SimSelectActivity;
import cn.lantaria.activity.VhcDetailActivity;
import cn.lantaria.activity.WeiZhangActivity;
import cn.lantaria.application.GlobalApplication;
import cn.lantaria.data.AddData;
import cn.lantaria.data.BiaoZhuData;
import cn.lantaria.data.CardData;
import cn.lantaria.data.GongZuoTime;
import cn.lantaria.data.JiankongSousuData;
import cn.lantaria.data.OrderViewActivty;
import cn.lantaria.data.SheFangData;
import cn.lantaria.layout.VhcDriverActivity;
import cn.lantaria.layout.VhcInfoActivity;
import cn.lantaria.layout.VhcOBDActivity;
import cn.lantaria.layout.VhcPhotosActivity;
import cn.lantaria.manage.DanVehicleUpdateActivity;
import cn.lantaria.pay.SimRenewActivity;
import cn.lantaria.pay.SmsRenewActivity;
import cn.lantaria.pojo.Group;
import cn.lantaria.pojo.MarkerGroup;
import cn.lantaria.pojo.Msgs;
import cn.lantaria.pojo.Order;
import cn.lantaria.pojo.OrderParams;
import cn.lantaria.pojo.VhcPhoto;
import cn.lantaria.tool.GsonUtil;
import cn.lantaria.tool.map.EXMapTool;
import cn.lantaria.ui.UpdateUi;
import cn.lantaria.util.DownShowDialog;
import cn.lantaria.util.GsonUtils;
import cn.lantaria.util.HelpUtil;
import cn.lantaria.util.JsonUitl;
import cn.lantaria.util.MD5;
import cn.lantaria.util.MapAbout;
import cn.lantaria.util.ToastUtils;
import cn.lantaria.util.UdpClientSocket;
import cn.lantaria.util.UtilData;
import cn.lantaria.widget.GuanZhuDialog;
import com.amap.api.maps.AMap.InfoWindowAdapter;
import com.amap.api.maps.AMap.OnCameraChangeListener;
import com.amap.api.maps.AMap.OnInfoWindowClickListener;
import com.amap.api.maps.AMap.OnMapClickListener;
import com.amap.api.maps.AMap.OnMapLoadedListener;
import com.amap.api.maps.AMap.OnMapLongClickListener;
import com.amap.api.maps.AMap.OnMapTouchListener;
import com.amap.api.maps.AMap.OnMarkerClickListener;
import com.amap.api.maps.AMap.OnMarkerDragListener;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.Poi;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.VisibleRegion;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.amap.api.navi.INaviInfoCallback;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.trace.TraceListener;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import io.reactivex.annotations.NonNull;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

/**
 * In initGaoDe this fragment is registered as the map's listener for load, marker click,
 * info-window content, info-window click, camera change, long press, drag, touch and map click. It
 * is also the click listener for the pager arrows and for several dialog and info-window buttons,
 * so the single onClick below has to tell apart view ids that come from several different layouts.
 */
@SuppressLint("UseSparseArrays")
public class EXTabJianKongFm extends Fragment implements
		AMap.OnMapLoadedListener, AMap.OnMarkerClickListener,
		AMap.InfoWindowAdapter, AMap.OnInfoWindowClickListener, AMap.OnCameraChangeListener,
		AMap.OnMapLongClickListener, AMap.OnMarkerDragListener,
		View.OnClickListener, AMap.OnMapTouchListener,
		AMap.OnMapClickListener {
	/**
	 * Display and refresh preferences for the current uid and kind. onCreateView loads them from
	 * UserSettingDB when this is still null, and refreshUserSetting replaces the whole object.
	 * getInterval is the refresh period in seconds, getShowInfoBtns is a bitmask of info-window
	 * buttons, and getJksmooth chooses between the two marker-update paths in addVhcMarkerToMap.
	 */
	public UserSetting userSetting;
	/**
	 * Backs the right-pane function list. Each entry is a map holding a display "title" and an
	 * "id" that is a string resource id. itemClick switches on that id, so a new entry also needs
	 * a matching case there or tapping it does nothing.
	 */
	public EXGongNengListViewAdapter listViewAdapter;
	private static EXTabJianKongFm fragment;
	/**
	 * Created in initRight. onCreateView runs initRight before initCenter starts the map, so the
	 * handler exists before any load callback posts to it. It handles what 0 (refresh the group
	 * pane, labels and timer), 3 (show the selected name), 4 (refresh label groups), 6 (expiry
	 * notification) and 7 (distance text). What 1, which both refresh methods send, matches no
	 * case.
	 */
	private Handler mainHandler;
	/**
	 * The host activity, captured in onCreate. The location client, the dialogs, the toasts and
	 * the resource lookups all use it, so initLocation and everything after it depend on onCreate
	 * having run.
	 */
	private Context context;
	/**
	 * Root view returned from onCreateView: a SlidingMenu whose left, center and right panes are
	 * inflated separately. showCenterView returns to the map, and showRightView opens the function
	 * list.
	 */
	public SlidingMenu ex_tab_jiankong;
	public MapView mapView;
	/**
	 * Obtained from the MapView in initGaoDe and copied to EXData.aMap in initData. Every overlay
	 * in this class is added to this one map, so aMap.clear in refreshUserSetting removes
	 * vehicles, labels, fences and tracking lines together.
	 */
	private AMap aMap;
	private AmapTTSController amapTTSController;
	private TTSController mTtsManager;

	/**
	 * Marks the device's own location. It is static, so it belongs to the class rather than to one
	 * fragment instance. It is created on the first location update and only moved after that.
	 */
	private static Marker centermarker;
	SharedPreferences preferences;
	/**
	 * Per-uid preference string. "0" makes the tip button visible and "1" hides it; any other
	 * stored value leaves the current visibility unchanged. onResume reads it again so a change
	 * made on another screen shows up.
	 */
	String tubiao = null;
	LinearLayout tishi, tbsm, wodeguanzhu;
	Button button_daohang;
	RelativeLayout bottomlinear;
	Button button_queren, button_quxiao;
	/**
	 * Vehicles that matched the last local search, set by MyAdapter's filter. The dropdown
	 * position the user taps indexes straight into this list, so the list and the displayed rows
	 * must come from the same filter result.
	 */
	private ArrayList<Vehicle> mFilterData;
	SousuAdapter sousuAdapter;
	public AutoCompleteTextView sousuoTxt;
	// 设置初始化时显示的设备最大图标数
	private static int SHOW_INIT_SHEBEI = 100;
	// 标注的最大数
	private static int SHOW_MAX_BIAOZHU = 50;
	/**
	 * Never assigned in this class, so it keeps Java's default of 0. It is the request code for
	 * the command screen opened from the menu and from the info window.
	 */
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
	/**
	 * onActivityResult switches on the literals 100 and 101 rather than on these two constants, so
	 * they must be changed together.
	 */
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

	/**
	 * Set true for every vehicle that the timed refresh parses. showSheBeiInfo1 reads it to tell a
	 * refresh-driven call from a user-driven one and sets it back to false once it has handled
	 * that call.
	 */
	public boolean isshuaxin = false;
	/**
	 * Sent as the group id when the long-press confirm button opens the label editor; nothing
	 * shown here changes it from 0.
	 */
	private int gid = 0;
	private Circle circle = null;
	/**
	 * Point of the last long press, used as the position of the single long-press marker.
	 */
	private LatLng latlng = null;
	private Marker marker = null;
	/**
	 * Text form "lat,lng" of the long-press marker, kept up to date while it is dragged. It is
	 * shown in the marker's info window and passed to EXMarkerAddActivity as str_latlng.
	 */
	private String str_latlng = "";

	@ViewInject(R.id.text_latlng)
	private TextView text_latlng;

	/**
	 * Last map position that centerVhcMark computed for the selected vehicle. It is static, and
	 * the runnable posted by centerVhcMark reads it after that method has returned.
	 */
	public static LatLng clv;

	private RelativeLayout rl_daohang = null;
	private TextView countTime = null;
	private TextView countlu = null;

	/**
	 * Tracking flag: 1 while following the selected vehicle, 0 otherwise. While it is 1, each
	 * refresh drops a track marker and draws a segment, and the person-to-vehicle distance panel
	 * replaces the pager arrows.
	 */
	private int ZHUIZONG_STATE = 0;

	/**
	 * Green line from the device's own position to the tracked vehicle. zhuiZong removes the
	 * previous line before adding the next, so at most one is on the map at a time.
	 */
	private static Polyline currzuizong = null;
	/**
	 * Track point markers. loadVehiclesByRangeInUser adds one per refresh before the request goes
	 * out, zhuiZong uses the last one as the start of the next segment, and cancelZhuiZong removes
	 * and clears them.
	 */
	private ArrayList<Marker> ZHUIZONG_Marker = new ArrayList<Marker>();
	/**
	 * Textured segments that zhuiZong draws between consecutive track points; cancelZhuiZong
	 * removes them from the map.
	 */
	private ArrayList<Polyline> ZHUIZONG_Line = new ArrayList<Polyline>();
	public Vehicle selectVehicle;

	/**
	 * Base drawable for smooth-move icons. It is static and is chosen once, on the first smooth
	 * move, from that vehicle's icon setting. Later vehicles reuse it, and createVhcIcon is called
	 * with it on every move.
	 */
	private static Drawable movedraw;
	private static BitmapDescriptor movebitmap;
	private ShakeListener mShakeListener = null;
	private Vibrator mVibrator;
	TextView hide_tv;
	/**
	 * Position of the shown vehicle within EXData.shebeiId_list, used by the pager arrows and the
	 * shake listener. -1 means not yet known; getShebeiIndex fills it in only from that state.
	 */
	private int currIndex = -1;
	private Marker currmarker = null;

	/**
	 * Filled while the vehicle tree is parsed: vehicles with 1 to 10 days left go into
	 * soonovertime, and those at 0 or below go into overtime. Message 6 turns the sizes of the two
	 * lists into the expiry notification.
	 */
	private List<Vehicle> soonovertime = new ArrayList<Vehicle>();
	private List<Vehicle> overtime = new ArrayList<Vehicle>();
	private HttpUtils http;

	/**
	 * Zoom level from the last finished camera change. loadVehiclesByRangeInUser uses it to decide
	 * how many vehicles to request.
	 */
	private float maxzoom = 0;

	private List<Circle> list = new ArrayList<Circle>();

	private LinearLayout julibtnlinear;
	private TextView julitext;

	/**
	 * Same value as the literal request code used in call and matched in
	 * onRequestPermissionsResult.
	 */
	public final static int REQUEST_CALL_PERMISSION = 10111;
	/**
	 * Message codes for handler. HIDESHEBEILINEAR hides the pager row, and STOPSHAKE stops the
	 * vibration and restarts the shake listener.
	 */
	public final static int HIDESHEBEILINEAR = 0;
	public static final int STOPSHAKE = 1;
	/**
	 * Mobile number of the last vehicle whose SIM data was requested. renderVhc compares the
	 * selected vehicle's number against it, and it queries again only when the two differ.
	 */
	private String simString = "";
	private AlertDialog dlgd;

	/**
	 * When false, the next showSheBeiInfo or getbaojingVhice moves the camera to the vehicle. The
	 * pager buttons and the locate-vehicle button set it to false, and it becomes true again only
	 * when EXData.shuXinData is "1".
	 */
	boolean qiehuanview = true;
	int[] loc = null;
	PopupWindow pop;
	private PopupWindow popupWindow;
	private View popupWindow_view;
	/**
	 * Two-point list for the latest tracking segment, rebuilt by zhuiZong on each update.
	 */
	public List<LatLng> zzpoints = new ArrayList<LatLng>(); // 坐标点
	/**
	 * Two-point path (old position, new position) handed to startSmoothMoveMarker. It is rebuilt
	 * before every smooth move and read again later by the trace callbacks in
	 * updateSmoothMoveMarker.
	 */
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
	/**
	 * Last result of juli, stored in this field as well as returned.
	 */
	float juliDistance = 0.0F;

	/**
	 * Index of the vehicle in EXData.shefangVhcId, or -1 when the vehicle has no fence. sheFang
	 * and sheFangUpdata set it before removing or replacing entries.
	 */
	public int shefangindex = -1;
	private List<SheFangBean> sfbs;
	Vehicle createVhc = null;

	public static boolean isok;

	private static LatLng currlatlng;

	/**
	 * Set to 0 by a marker click, so the next map click only changes it to 1. Once it is 1, every
	 * map click hides all info windows.
	 */
	int showInfo = 0;

	/**
	 * The label whose info window was rendered last, found by getMarker. The edit and delete
	 * actions in onClick and deleteMarker act on this label.
	 */
	MapMarker mapmarker = null;

	/**
	 * 0 when EXMarkerAddActivity is opened to add a label from the long-press marker, 1 when it is
	 * opened to edit mapmarker.
	 */
	private int type = 0;

	/**
	 * Bounds of the visible map from the last getRigion call: the far-right corner in
	 * rightlat/rightlng and the near-left corner in leftlat/leftlng. Label drawing and the
	 * recenter test in showSheBeiInfo1 compare points against these values.
	 */
	private double rightlat = 0.0;
	private double rightlng = 0.0;
	private double leftlat = 0.0;
	private double leftlng = 0.0;

	/**
	 * Limit on plain vehicle markers during a timed refresh. A vehicle that already has a marker
	 * is still updated when the limit has been reached.
	 */
	private static int SHOW_MAX_SHEBEI = 200;

	/**
	 * The smooth marker started most recently. MoveMarker moves the camera to it when the selected
	 * vehicle's old position is off screen.
	 */
	SmoothMoveMarker newsmoothMarker;

	/**
	 * AMap trace client created in initGaoDe. updateSmoothMoveMarker sends each two-point move to
	 * it before animating.
	 */
	private LBSTraceClient lbstraceclient;

	private List<TraceLocation> tracelist;

	private TraceLocation tracelocation;

	Handler xiaoxihandler;

	/**
	 * Maps a vehicle id to the end point of its last smooth move. startSmoothMoveMarker removes
	 * the plain marker, so on the next update this map is the only source of the vehicle's old
	 * position.
	 */
	private Map<Integer, LatLng> movelatlngs = new HashMap<Integer, LatLng>();
	/**
	 * Maps a vehicle id to the position showSheBeiInfo1 handled last. When there is no entry, the
	 * first call only records the position and does not move the camera.
	 */
	private Map<Integer, LatLng> movelatlngs1 = new HashMap<Integer, LatLng>();

	// 拍照对话框：从相册选择或调用相机
	View.OnClickListener paizhaolistener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.client_del) {
				// Started with the fragment's own startActivityForResult, so the result comes back
				// to this fragment's onActivityResult, where 101 means the album and 100 means the
				// camera.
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
			// The locationClient check drops updates that arrive after destroyLocationLocation has
			// released the client. Each update becomes EXData.dangqianLatLng, which the locate
			// button, navigation, the tracking line and the distance text all read.
			if (locationClient != null && location != null) {
				EXData.dangqianLatLng = new LatLng(location.getLatitude(),
						location.getLongitude());
				// The marker is created once, on the first update, and moved on every later
				// update.
				if (centermarker == null) {
					Log.i("ceshibb33==", "ceshibb33");
					centermarker = aMap.addMarker(new MarkerOptions()
							.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.mapcenter))
							.position(EXData.dangqianLatLng));
				} else if (EXData.dangqianLatLng != null) {
					centermarker.setPosition(EXData.dangqianLatLng);
				}
				try {
					// The position is also stored as Gson JSON in EXData.zblatlng. A serialisation
					// failure is ignored and leaves the previous value in place.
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
				// Runs only when vehicles, their markers and the id list are all loaded. The next
				// id comes from EXData.shebeiId_list and wraps around to the start: with three ids
				// and currIndex 2, a shake shows index 0.
				if (EXData.shebei_map != null && EXData.shebei_map.size() > 0
						&& EXData.shebei_marker_map != null
						&& EXData.shebei_marker_map.size() > 0
						&& EXData.shebeiId_list != null
						&& EXData.shebeiId_list.size() > 0) {
					int vhcid;
					// The first shake, when no position is known yet, shows the selected vehicle
					// again and moves currIndex from -1 to 0.
					if (currIndex == -1 && selectVehicle != null) {
						vhcid = selectVehicle.getId();
						currIndex++;
					} else if (currIndex + 1 >= EXData.shebei_map.size()) {
						currIndex = 0;
						vhcid = EXData.shebeiId_list.get(currIndex);
					} else {
						vhcid = EXData.shebeiId_list.get(currIndex + 1);
						currIndex++;
					}
					if (vhcid > 0) {
						showSheBeiInfo(vhcid);
					}
					// Vibrates, stops listening, and posts STOPSHAKE two seconds later. handler
					// then cancels the vibration and restarts the listener, so one physical shake
					// cannot step through several vehicles.
					startVibrato();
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
				// Any failure, such as an id missing from the list, resets the position to the
				// start of the list.
				currIndex = 0;
			}
		}
	};

	// 0：隐藏设备分页按钮；1：停止震动并重新监听摇动
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs on the main thread. STOPSHAKE checks both objects because kind 1 logins never
			// get a shake listener.
			switch (msg.what) {
			case HIDESHEBEILINEAR:
				if (shebeifenyebtnlinear != null) {
					shebeifenyebtnlinear.setVisibility(View.GONE);
				}
				break;
			case STOPSHAKE:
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
		// context is set here, before onCreateView. http is a shared client reused by
		// fenxiangquanxian and visitMethod; the other requests each build their own HttpUtils with
		// their own timeout.
		context = getActivity();
		http = new HttpUtils();

	}
	/**
	 * Null until initLocation runs from initGaoDe, and null again after destroyLocationLocation.
	 */
	private AMapLocationClient locationClient = null;
	private AMapLocationClientOption mOption = new AMapLocationClientOption();

	/**
	 * Must run after context is set in onCreate. It reuses mOption, or creates a new one when
	 * destroyLocationLocation has set it to null.
	 */
	private void initLocation() {
		if (mOption == null) {
			mOption = new AMapLocationClientOption();
		}
		locationClient = new AMapLocationClient(context.getApplicationContext());
		locationClient.setLocationOption(getDefaultOption());
		// 设置定位监听
		locationClient.setLocationListener(locationListener);
		// 开始定位
		locationClient.startLocation();
	}
	/**
	 * Called from both onDestroyView and onDestroy. The null check makes the second call do
	 * nothing.
	 */
	private void destroyLocationLocation() {
		if (null != locationClient) {
			locationClient.onDestroy();
			locationClient = null;
			mOption = null;
		}
	}

	/**
	 * Configures the shared mOption in place and returns it, so initLocation must have replaced a
	 * nulled mOption before calling this.
	 */
	private AMapLocationClientOption getDefaultOption(){
		mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度
		mOption.setGpsFirst(true);//gps优先
		mOption.setHttpTimeOut(30000);//网络请求超时时间30秒
		mOption.setInterval(30000);//定位间隔30秒
		mOption.setNeedAddress(false);//不返回逆地理地址信息
		mOption.setOnceLocation(false);//持续定位
		mOption.setOnceLocationLatest(false);//不等待wifi刷新
		// setLocationProtocol is a static setter, so it applies to the option class as a whole
		// rather than to mOption alone.
		AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//网络请求协议为HTTP
		mOption.setSensorEnable(false);//不使用传感器
		mOption.setWifiScan(true); //开启wifi扫描
		mOption.setLocationCacheEnable(true); //使用缓存定位
		return mOption;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Start and end lists for route nodes, created fresh for each new view.
		sList = new ArrayList<NaviLatLng>();
		eList = new ArrayList<NaviLatLng>();
		// Reads the login display mode stored under "<uid>_morendadian". A value of 1 together
		// with kind 0 switches the whole screen to watched-vehicles mode, with server search and
		// refresh by id list; 0, the default, loads the full vehicle tree.
		EXData.loginshowtype = getActivity().getSharedPreferences(
				EXData.uid + "_morendadian", Context.MODE_PRIVATE).getInt(
				EXData.uid + "_morendadian", 0);
		Log.i("gthfhghg===", "" + EXData.loginshowtype);
		preferences = getActivity().getSharedPreferences("" + EXData.uid,
				Context.MODE_PRIVATE);
		try {
			tubiao = preferences.getString("" + EXData.uid, "");
		} catch (Exception e) {
		}

		// Loaded only when absent, so a setting handed in through refreshUserSetting survives when
		// the view is recreated.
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
		// Integer division rounds the width down to a multiple of 5: a 1082-pixel screen gives
		// 1082 / 5 = 216, and 216 × 5 = 1080.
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
		if (tubiao.equals("0")) {
			if (tishi.getVisibility() == View.GONE) {
				tishi.setVisibility(View.VISIBLE);
			}
		} else if (tubiao.equals("1")) {
			if (tishi.getVisibility() == View.VISIBLE) {
				tishi.setVisibility(View.GONE);
			}
		}
		// Tapping the tip button toggles the icon legend panel tbsm. Marker clicks and map clicks
		// hide the panel again.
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
		// initRight must run before initCenter. It creates mainHandler and the menu adapter, and
		// initCenter starts the map whose load callback leads to initData and to the handler
		// messages.
		initRight(rightMenu);
		initCenter(center, savedInstanceState);
		mVibrator = (Vibrator) getActivity().getApplication()
				.getSystemService(Context.VIBRATOR_SERVICE);
		// kind 1 logins get no shake listener, so mShakeListener stays null for them, and every
		// use of it is null-checked.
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
		// The MapView needs the fragment's lifecycle passed on to it. onResume, onPause, onDestroy
		// and onLowMemory do the same for their events.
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
			// Read again because the preference can change on another screen while this fragment
			// is paused.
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
		// Starts a timer only if none exists. openAutoRefreshTimer leaves autoRefreshTimer null
		// while no vehicles are loaded, so message 0 tries again once they are.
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
		// Closes info windows on both plain and smooth markers when the screen is left; exceptions
		// from the smooth markers are ignored.
		for (Marker marker : EXData.shebei_marker_map.values()) {
			marker.hideInfoWindow();
		}
		try {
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
		mapView.onDestroy();
		// The fragment starts PlayerMusicService as it goes away.
		Intent intent = new Intent();
		intent.setClass(context, PlayerMusicService.class);
		context.startService(intent);
		System.out.println("开启后台播放服务3");
		if (mShakeListener != null) {
			mShakeListener.stop();
		}
		// Stops the periodic refresh; without this the Timer thread would keep calling
		// loadVehiclesByRangeInUser.
		if (autoRefreshTimer != null) {
			autoRefreshTimer.cancel();
		}
		// The receivers are unregistered here rather than in onDestroyView. The cardVhcBroadcast
		// receiver is unregistered here as well.
		if (broadcast != null) {
			getActivity().unregisterReceiver(broadcast);
		}
		if (cardVhcBroadcast != null) {
			getActivity().unregisterReceiver(cardVhcBroadcast);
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
		// Needs at least one loaded vehicle; otherwise no timer is created and autoRefreshTimer
		// stays null. The first run waits one period and later runs repeat at the same period: an
		// interval of 15 gives runs at 15000 ms, 30000 ms and so on, all on the Timer's own
		// thread.
		if (EXData.shebei_map.size() > 0) {
			autoRefreshTimer = new Timer();
			autoRefreshTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					loadVehiclesByRangeInUser();
				}
			}, userSetting.getInterval() * 1000,
					userSetting.getInterval() * 1000);
		}
	}

	/**
	 * Receives "cn.lantaria.map.cardvhc" with the vehicle id as the string extra "cardid". In
	 * watched mode (kind 0, loginshowtype 1) getbaojingVhice fetches the position fresh. In other
	 * modes the cached vehicle is shown, and isfenzuqiehuanjiankong makes showSheBeiInfo also
	 * update the pager arrows and currIndex. Setting qiehuanmarker false makes the camera move to
	 * the vehicle.
	 */
	class CardVhcBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String vhcid = intent.getStringExtra("cardid");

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

	/**
	 * Receives "cn.lantaria.map.addvhcle" with a serializable List<Vehicle> under "vhclist". Each
	 * vehicle goes through addSheBeiToMap, so the zoom and marker-count limits there still apply.
	 */
	public class Addvhclebroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			List<Vehicle> vhclist = (List<Vehicle>) intent
					.getSerializableExtra("vhclist");
			for (int i = 0; i < vhclist.size(); i++) {
				addSheBeiToMap(context, vhclist.get(i));
			}
		}
	}

	/**
	 * centerlatlnt is the camera target of the last finished camera change, or of the initial
	 * camera before any change. The refresh requests send it as their center while it is still on
	 * screen.
	 */
	private LatLng lefttoplatlnt, centerlatlnt;
	private List<Integer> intlistNew;

	/**
	 * Maps a vehicle id to its SmoothMoveMarker. It is static, so animated markers outlive a
	 * single fragment instance. UpdateMark hides and stops a vehicle's entry when it draws a plain
	 * marker for that vehicle instead.
	 */
	private static Map<Integer, SmoothMoveMarker> movemarks = new HashMap<Integer, SmoothMoveMarker>();

    /**
     * Builds the center pane: the map, the broadcast receivers, the toolbar buttons, the search
     * box and the map-type tabs. The map provider is set to 0 and saved, so every later
     * mapProvider check in this class takes the map branch.
     */
    public void initCenter(View view, Bundle savedInstanceState) {
        mapView = (MapView) view.findViewById(R.id.mapView_map);
        // MapView.onCreate must run before initGaoDe calls getMap.
        mapView.onCreate(savedInstanceState);

        userSetting.setMapProvider(0);
        UserSettingDB.getInstance(getActivity().getApplicationContext()).updateUserSetting(userSetting, "mapProvider");

        initGaoDe(mapView);
        mapView.setVisibility(View.VISIBLE);
        // All three receivers are registered on the activity here and unregistered in onDestroy.
        InitBroadcast();
        InitCardCast();
        InitAddVhicleBroadcast();

        rl_daohang = (RelativeLayout) view.findViewById(R.id.rl_daohang);
        countTime = (TextView) view.findViewById(R.id.countTime);
        countlu = (TextView) view.findViewById(R.id.countlu);

        bt_dangqian = (Button) view.findViewById(R.id.bt_dangqian);
        bt_dangqian.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Moves the camera to the device's last known position. If no position has arrived
                // yet, a permission hint is shown instead.
                if (EXData.dangqianLatLng != null) {
                    aMap.animateCamera(CameraUpdateFactory.changeLatLng(new LatLng(EXData.dangqianLatLng.latitude,
                            EXData.dangqianLatLng.longitude)));
                } else {
                    String message = getResources().getString(R.string.dingweipower);
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                }

            }
        });
        bt_shebei = (Button) view.findViewById(R.id.bt_shebei);
        bt_shebei.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Setting qiehuanview false lets showSheBeiInfo move the camera to the vehicle.
                qiehuanview = false;
                if (selectVehicle != null) {
                    getShebeiIndex(selectVehicle.getId());
                    showSheBeiInfo(selectVehicle.getId());
                } else {
                    String message = getResources().getString(R.string.zhengzaijiazai);
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                }

                // After the vehicle is shown, a background task sends the UDP datagram
                // "*EXCMD,DATA,008,<id>#" to the server address on port 6767. For vehicle 42 the
                // text is "*EXCMD,DATA,008,42#". Send errors are swallowed, so the button gives no
                // feedback if the send fails.
                x.task().run(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            if (selectVehicle != null) {
                                UdpClientSocket socket = new UdpClientSocket();
                                String cmd = "*EXCMD,DATA,008," + selectVehicle.getId() + "#";
                                socket.send(EXData.sip, 6767, cmd.getBytes());
                            }
                        } catch (Exception e) {
                        }
                    }
                });
            }
        });

        rightBtn = (Button) view.findViewById(R.id.rightBtn);
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 立即更新设备数据
                ToastUtils.show(context, context.getString(R.string.dataSumbit));
                // Runs the same refresh the timer performs, immediately.
                loadVehiclesByRangeInUser();
            }
        });

        tv_title = (TextView) view.findViewById(R.id.tv_title);

        sousuoTxt = (AutoCompleteTextView) view.findViewById(R.id.sousuoTxt);
        // Suggestions appear after one typed character.
        sousuoTxt.setThreshold(1);
        sousuoTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The hint shows the selected vehicle's name. It is cleared while the user types
                // and restored when focus leaves the box.
                if (hasFocus) {
                    sousuoTxt.setHint("");
                } else {
                    if (selectVehicle != null)
                        sousuoTxt.setHint(selectVehicle.getName());
                }

            }
        });

        // 根据当前权限来决定如何进行设备搜索
        if (EXData.kind == 0 && EXData.loginshowtype == 1) {
            // Watched mode asks the server on every text change and shows the results through
            // SousuAdapter. Other logins filter the vehicles already loaded, locally, through
            // MyAdapter.
            sousuAdapter = new SousuAdapter();
            sousuoTxt.setAdapter(sousuAdapter);
            sousuoTxt.addTextChangedListener(new TextWatcher() {
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                }

                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                }

                public void afterTextChanged(Editable editable) {
                    getSousuData(sousuoTxt.getText().toString());
                }
            });
        } else {
            sousuoTxt.setAdapter(new MyAdapter());
        }

        // 点击搜索结果时显示设备详细面板
        sousuoTxt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In server mode the row only holds search data, so the vehicle is fetched by id.
                // In local mode the row already holds the Vehicle.
                if (EXData.kind == 0 && EXData.loginshowtype == 1) {
                    if (sousuAdapter.getCount() > 0) {
                        JiankongSousuData jsd = (JiankongSousuData) sousuAdapter.getItem(position);
                        getSousuVhice(jsd.getId());
                    }
                } else {

                    if (mFilterData != null && mFilterData.size() > 0) {
                        Vehicle v = mFilterData.get(position);
                        // 只有在地图模式下才需要判断追踪
                        if (userSetting.getMapProvider() == 0) {
                            // 如果车辆被追踪，则取消追踪
                            if (ZHUIZONG_STATE == 1 && selectVehicle.getId().intValue() != v.getId().intValue()) {
                                cancelZhuiZong();
                            }
                        }
                        selectVehicle = v;
                        EXData.currvhc = selectVehicle;
                        // 刷新车辆所在位置图标
                        Marker marker = EXData.shebei_marker_map.get("" + v.getId());
                        MarkerOptions markerOption = EXMapTool.addVhcMarker(getActivity(), aMap, selectVehicle,
                                userSetting.getShowSheBeiName());
                        Log.i("ceshibbaa04==", "ceshibbaa04");
                        // Reuses the vehicle's marker when it has one; otherwise UpdateMark adds a
                        // marker and stores it in EXData.shebei_marker_map.
                        final Marker mkr = UpdateMark(markerOption, marker, v);
                        System.out.print("显示车辆气泡窗2");
                        // Posted so the camera move and the info window come after the marker
                        // update.
                        x.task().post(new Runnable() {
                            @Override
                            public void run() {
                                aMap.animateCamera(CameraUpdateFactory.changeLatLng(mkr.getPosition()));
                                Log.i("gghh1u03==", "gghh1u03");
                                mkr.showInfoWindow();
                            }
                        });

                        // 显示当前所选设备
                        sousuoTxt.setHint(v.getName());
                        // The text is cleared and the hint set, so the box shows the chosen name
                        // without leaving a filter term behind.
                        sousuoTxt.setText("");

                        // 隐藏键盘
                        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                                .hideSoftInputFromWindow(getActivity().getCurrentFocus().getApplicationWindowToken(),
                                        InputMethodManager.HIDE_NOT_ALWAYS);
                        sousuoTxt.clearFocus();
                    }
                }
            }
        });

        // kind 1 logins see a fixed title instead of the search box.
        if (EXData.kind == 1) {
            tv_title.setVisibility(View.VISIBLE);
            sousuoTxt.setVisibility(View.GONE);
        }
        shebeibt_prev = (Button) view.findViewById(R.id.shebeibt_prev);
        shebeibt_next = (Button) view.findViewById(R.id.shebeibt_next);
        shebeifenyebtnlinear = (LinearLayout) view.findViewById(R.id.shebeifenyebtnlinear);
        julibtnlinear = (LinearLayout) view.findViewById(R.id.julibtnlinear);
        julitext = (TextView) view.findViewById(R.id.juli);

        final int currIndex = this.currIndex;

        // 根据用户模式来决定是否显示上一辆、下一辆
        if (EXData.kind != 1) {
            // kind 1 logins have no pager. Other kinds send arrow clicks to onClick, which calls
            // prevshebei or nextshebei.
            shebeibt_prev.setOnClickListener(EXTabJianKongFm.this);
            shebeibt_next.setOnClickListener(EXTabJianKongFm.this);
        } else {
            shebeibt_prev.setVisibility(View.GONE);
            shebeibt_next.setVisibility(View.GONE);
        }

        tabmap = (Button) view.findViewById(R.id.tabmap);
        tabweixing = (Button) view.findViewById(R.id.tabweixing);
        tablukuang = (Button) view.findViewById(R.id.tablukuang);

        // The tabs start on the plain map. Each of the three click handlers below selects its own
        // tab, deselects the other two and sets the text colors to match, so exactly one tab is
        // selected after any click.
        tabmap.setSelected(true);
        tabweixing.setSelected(false);
        tablukuang.setSelected(false);

        final Resources resources = getResources();
        tabmap.setTextColor(resources.getColor(R.color.white));
        tabweixing.setTextColor(resources.getColor(R.color.green_btbg));
        tablukuang.setTextColor(resources.getColor(R.color.green_btbg));

        tabmap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                aMap.setMapType(AMap.MAP_TYPE_NORMAL);
                aMap.setTrafficEnabled(false);
                tabmap.setSelected(true);
                tabweixing.setSelected(false);
                tablukuang.setSelected(false);
                tabmap.setTextColor(resources.getColor(R.color.white));
                tabweixing.setTextColor(resources.getColor(R.color.green_btbg));
                tablukuang.setTextColor(resources.getColor(R.color.green_btbg));
            }
        });

        tabweixing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
                aMap.setTrafficEnabled(false);
                tabmap.setSelected(false);
                tabweixing.setSelected(true);
                tablukuang.setSelected(false);
                tabmap.setTextColor(resources.getColor(R.color.green_btbg));
                tabweixing.setTextColor(resources.getColor(R.color.white));
                tablukuang.setTextColor(resources.getColor(R.color.green_btbg));
            }
        });

        // The traffic tab shows the normal map with the traffic layer on; the other two tabs turn
        // traffic off.
        tablukuang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                aMap.setMapType(AMap.MAP_TYPE_NORMAL);
                aMap.setTrafficEnabled(true);
                tabmap.setSelected(false);
                tabweixing.setSelected(false);
                tablukuang.setSelected(true);
                tabmap.setTextColor(resources.getColor(R.color.green_btbg));
                tabweixing.setTextColor(resources.getColor(R.color.green_btbg));
                tablukuang.setTextColor(resources.getColor(R.color.white));
            }
        });
    }

    /**
     * 获取搜索设备数据
     */
    public void getSousuData(String keyword) {
        // Posts the same keyword as vehicle name, SIM and GPRS number to searchVehicle with a
        // two-minute timeout, then replaces SousuAdapter's list with the parsed JiankongSousuData
        // rows. Each keystroke sends one request, replies are applied in whatever order they
        // arrive, and a failure leaves the list unchanged.
        String requestUrl = "http://" + EXData.sip + ":89/gpsonline/NBAPI";
        HttpUtils http = new HttpUtils(120000);
        RequestParams params = new RequestParams();
        params.addBodyParameter("method", "searchVehicle");
        params.addBodyParameter("uid", EXData.uid + "");
        params.addBodyParameter("key", EXData.key + "");
        params.addBodyParameter("vhcname", keyword);
        params.addBodyParameter("vhcsim", keyword);
        params.addBodyParameter("vhcgprs", keyword);

        System.out.println("所有搜索设备数据Url," + requestUrl + "?method=searchVehicle&uid=" + EXData.uid + "&vhcname="
                + keyword + "&vhcsim=" + keyword + "&vhcgprs=" + keyword);

        http.send(HttpRequest.HttpMethod.POST, requestUrl, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> info) {
                String jsondata = info.result;
                System.out.println("所有搜索设备数," + jsondata);
                JSONObject json = HelpUtil.getJSONObject(jsondata);

                try {
                    // A reply without success true, or one that fails to parse, leaves the list as
                    // it was.
                    if (json.getBoolean("success")) {
                        JSONArray jsonarray = json.getJSONArray("result");
                        Gson gs = new Gson();
                        List<JiankongSousuData> list = new ArrayList<JiankongSousuData>();
                        for (int i = 0; i < jsonarray.length(); i++) {
                            list.add(gs.fromJson(jsonarray.get(i).toString(), JiankongSousuData.class));
                        }

                        sousuAdapter.setSousuData(list);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });
    }

    /**
     * Registers this fragment for the map callbacks, restores the saved map type, zooms to level
     * 14 and starts location updates. Long-press labels are enabled only for kind 0 logins.
     */
    public void initGaoDe(MapView mapView) {
        // 初始化地图
        aMap = mapView.getMap();
        aMap.setOnMapLoadedListener(this);// 设置地图加载完成回调函数
        aMap.setOnMarkerClickListener(this);// 设置点击marker事件监听器
        aMap.setOnInfoWindowClickListener(this);// 注册infowindow监听器
        aMap.setInfoWindowAdapter(this);// 设置自定义InfoWindow样式
        aMap.setOnCameraChangeListener(this);// 监听地图视角变化
        aMap.setOnMapTouchListener(this); // 添加地图手势监听器
        aMap.setOnMapClickListener(this); // 监听地图单击事件
        aMap.setOnMarkerDragListener(this); // 监听marker拖动事件

        if (EXData.kind == 0) {
            aMap.setOnMapLongClickListener(this);// 对amap添加长按地图事件监听器
        }

        aMap.getUiSettings().setScaleControlsEnabled(true);// 设置默认显示比例尺

        aMap.getUiSettings().setRotateGesturesEnabled(false); // 禁止旋转

        // 恢复用户上一次使用的地图类型
        if (userSetting.getMapType() == 0) {
            aMap.setMapType(AMap.MAP_TYPE_NORMAL);// 矢量地图模式
        } else if (userSetting.getMapType() == 1) {
            aMap.setMapType(AMap.MAP_TYPE_SATELLITE);// 卫星地图模式
        } else if (userSetting.getMapType() == 2) {
            // Map type 2 only turns on traffic and keeps the default map type.
            aMap.setTrafficEnabled(true);// 显示实时交通状况
        }

        // 获取到地图上心点
        if (aMap.getCameraPosition() != null && aMap.getCameraPosition().target != null) {
            // Initial center, used by the refresh request until the first finished camera change
            // replaces it.
            centerlatlnt = aMap.getCameraPosition().target;
        }
        // 放大地图
        aMap.animateCamera(CameraUpdateFactory.zoomTo(14.0f));
        // initLocation needs the context set in onCreate.
        lbstraceclient = LBSTraceClient.getInstance(context);
        initLocation();
    }

    /**
     * These receivers handle vehicle selection from the watched list, map-type changes and added
     * vehicles. The fields keep them so onDestroy can unregister each one.
     */
    public void InitCardCast() {
        IntentFilter intentFilter2 = new IntentFilter();
        intentFilter2.addAction("cn.lantaria.map.cardvhc");
        cardVhcBroadcast = new CardVhcBroadcast();
        getActivity().registerReceiver(cardVhcBroadcast, intentFilter2);
    }

    public void InitBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cn.lantaria.map.maptype");
        broadcast = new Broadcast();
        getActivity().registerReceiver(broadcast, intentFilter);
    }

    public void InitAddVhicleBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cn.lantaria.map.addvhcle");
        addvhclebroadcast = new Addvhclebroadcast();
        getActivity().registerReceiver(addvhclebroadcast, intentFilter);
    }

    /**
     * Runs from onMapLoaded. The only guard is that the static tree caches are empty, so a
     * fragment recreated while they are still filled skips loading and relies on the cached data.
     */
    public void initData() {
        EXData.aMap = aMap;
        // 首次初始化设备树
        if (EXData.shebei_tree_data.size() == 0 && EXData.biaozhu_tree_data.size() == 0) {
            // 集团&调度依据组织架构获取所有设备
            if (EXData.kind == -1) {
                // kind -1 loads through the "experience" method and hides the watched-list entry.
                loadVehicleTreeInUser();
                wodeguanzhu.setVisibility(View.GONE);
            } else if (EXData.kind == 0 && EXData.loginshowtype == 0) {
                // getCardVehiclelist loads the watched list. In this mode it then calls
                // loadVehicleTreeInUser from both its success and failure paths, so the tree
                // always loads.
                getCardVehiclelist();
                wodeguanzhu.setVisibility(View.VISIBLE);
            } else if (EXData.kind == 0 && EXData.loginshowtype == 1) {
                // Watched mode starts with an empty id list and grey arrows, then requests all
                // vehicle ids and the watched list. Messages 6 and 0 are posted right away, not
                // after those requests finish.
                if (EXData.shebeiId_list != null) {
                    EXData.shebeiId_list.clear();
                }
                wodeguanzhu.setVisibility(View.VISIBLE);
                shebeibt_prev.setBackgroundResource(R.drawable.map_left_hui);
                shebeibt_next.setBackgroundResource(R.drawable.map_right_hui);
                getvhcids();
                getCardVehiclelist();
                x.task().autoPost(new Runnable() {

                    @Override
                    public void run() {
                        mainHandler.sendEmptyMessage(6);
                        mainHandler.sendEmptyMessage(0);
                    }
                });

            } else {
                // 查询单个设备时
                wodeguanzhu.setVisibility(View.GONE);
                // Single-vehicle logins: a placeholder holding only EXData.vid goes into
                // shebei_map so that openAutoRefreshTimer, which needs a non-empty map, starts the
                // timer. The first refresh then replaces the placeholder with full data.
                Vehicle vehicle = new Vehicle();
                vehicle.setId(EXData.vid);
                EXData.shebei_map.put("" + vehicle.getId(), vehicle);

                // 打开自动刷新计时器
                openAutoRefreshTimer();
                loadVehiclesByRangeInUser();
            }
        }
    }

    /**
     * 初始化右侧功能栏
     */
    public void initRight(View view) {
        // Builds the right-pane function list and creates mainHandler. Track replay, commands,
        // violations and details are always listed; management is listed only for kind 0, and SIM
        // query and installation info only for kinds 0 and 1.
        ex_gongneng = (TextView) view.findViewById(R.id.ex_gongneng);
        EXData.exGongNeng = ex_gongneng;

        Button back = (Button) view.findViewById(R.id.backBtn);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // EXData.updateChePai marks an edit made on the management screen. The vehicle is
                // then added again and recentred from the refreshed shebei_map entry before its
                // window opens. Both branches read selectVehicle's id, so a vehicle must already
                // be selected.
                if (EXData.updateChePai == true) {

                    Vehicle vehicle = EXData.shebei_map.get(selectVehicle.getId() + "");
                    addSheBeiToMap(context, vehicle);
                    centerVhcMark(vehicle);
                    showSheBeiInfo(vehicle.getId());
                    EXData.updateChePai = false;
                } else {
                    Vehicle vehicle = EXData.shebei_map.get(selectVehicle.getId() + "");
                    showSheBeiInfo(vehicle.getId());
                }

                ex_tab_jiankong.showCenterView();

            }
        });

        listViewAdapter = new EXGongNengListViewAdapter(getActivity());
        ListView listView = (ListView) view.findViewById(R.id.ex_gongnengListView);
        listView.setAdapter(listViewAdapter);
        HashMap<String, Object> map1 = new HashMap<String, Object>();
        // Spaces are removed from this title before it is shown.
        map1.put("title", getResources().getString(R.string.guijihuifang).replace(" ", ""));
        map1.put("id", R.string.guijihuifang);
        listViewAdapter.addData(map1);

        HashMap<String, Object> map2 = new HashMap<String, Object>();
        map2.put("title", getResources().getString(R.string.fasongmingling));
        map2.put("id", R.string.fasongmingling);
        listViewAdapter.addData(map2);

        HashMap<String, Object> map3 = new HashMap<String, Object>();
        map3.put("title", getResources().getString(R.string.weizhangselect));
        map3.put("id", R.string.weizhangselect);
        listViewAdapter.addData(map3);

        // 设备详情
        HashMap<String, Object> map5 = new HashMap<String, Object>();
        map5.put("title", getResources().getString(R.string.vhcdetail));
        map5.put("id", R.string.vhcdetail);
        listViewAdapter.addData(map5);

        if (EXData.kind == 0) {
            HashMap<String, Object> map7 = new HashMap<String, Object>();
            map7.put("title", getResources().getString(R.string.vhcManage));
            map7.put("id", R.string.vhcManage);
            listViewAdapter.addData(map7);

        }

        if (EXData.kind == 0 || EXData.kind == 1) {
            HashMap<String, Object> map4 = new HashMap<String, Object>();
            map4.put("title", getResources().getString(R.string.simselect));
            map4.put("id", R.string.simselect);
            listViewAdapter.addData(map4);

        }
        if (EXData.kind == 0 || EXData.kind == 1) {

            HashMap<String, Object> m = new HashMap<String, Object>();
            m.put("title", getResources().getString(R.string.anzhuangxinxi));
            m.put("id", R.string.anzhuangxinxi);
            listViewAdapter.addData(m);

        }
        GlobalApplication.getInstance().getClass();
        listViewAdapter.notifyDataSetChanged();

        listView.setItemsCanFocus(false);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            Intent intent = null;

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every menu action works on selectVehicle, so nothing opens until a vehicle has
                // loaded.
                if (selectVehicle != null) {
                    HashMap map = (HashMap) listViewAdapter.getDatas().get(position);
                    itemClick(intent, Integer.parseInt(map.get("id").toString()));
                } else {
                    ToastUtils.show(context, context.getString(R.string.wushuju));
                }

            }

        });

        mainHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // Message 0 refreshes the group pane, reloads labels and starts the timer if
                    // it is still missing. That last step is what starts periodic refreshing once
                    // vehicles exist.
                    case 0:
                        EXRootActivity rootActivity = (EXRootActivity) getActivity();
                        if (rootActivity != null && rootActivity.fenzuFm != null) {
                            rootActivity.fenzuFm.refreshSheBeiFenZu();
                        }
                        if (userSetting.getMapProvider() == 0)
                            loadMarkerTreeInUser(0);
                        if (autoRefreshTimer == null)
                            openAutoRefreshTimer();
                        break;
                    // Message 3 shows the selected vehicle's name. kind 1 also sets the title, and
                    // kind 0 reveals the refresh button.
                    case 3:
                        sousuoTxt.setHint(selectVehicle.getName());
                        sousuoTxt.clearFocus();
                        if (EXData.kind == 1) {
                            tv_title.setText(selectVehicle.getName());
                        }
                        if (EXData.kind == 0) {
                            rightBtn.setVisibility(View.VISIBLE);
                        }
                        break;

                    // Message 4 refreshes the label groups after labels load or one is deleted.
                    case 4:
                        EXRootActivity rootActivity2 = (EXRootActivity) getActivity();
                        if (rootActivity2 != null && rootActivity2.fenzuFm != null) {
                            rootActivity2.fenzuFm.refreshBiaoZhuFenZu();
                        }
                        break;
                    // Message 6 shows at most one notification per app run, guarded by
                    // GlobalApplication.soonovertimeboo, and only when some vehicle is expiring or
                    // expired. With 2 expiring and 1 expired the text is "您有2辆车即将过期,1辆车已经过期".
                    case 6:
                        if (GlobalApplication.getInstance().soonovertimeboo) {

                        } else {
                            if ((soonovertime == null || soonovertime.size() < 1)
                                    && (overtime == null || overtime.size() < 1)) {
                            } else {
                                String notes = "您有" + soonovertime.size() + "辆车即将过期," + overtime.size() + "辆车已经过期";
                                NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                                // On Android 8 and later a notification channel must exist before
                                // notify is called; older versions use the helper method instead.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    NotificationChannel channel = new NotificationChannel("guoqi_01", "车辆过期提醒",
                                            NotificationManager.IMPORTANCE_HIGH);
                                    Log.i(LiveActivity.TAG, channel.toString());
                                    mNM.createNotificationChannel(channel);
                                    Notification mNotification = new Notification.Builder(context)
                                            .setChannelId("guoqi_01").setContentTitle("车辆过期提醒").setContentText(notes)
                                            .setSmallIcon(R.drawable.gps).build();
                                    mNM.notify(1, mNotification);
                                } else {
                                    HelpUtil.showNotificationByParam(context, notes);
                                }
                                GlobalApplication.getInstance().soonovertimeboo = true;

                                // The text is also saved as a message row with vhcid -1. Deleting
                                // before saving keeps exactly one such row.
                                Msgs m = new Msgs();
                                m.setVhcid(-1);
                                m.setTime(HelpUtil.ConverDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
                                m.setVhcnumber("");
                                m.setContent(notes);
                                m.setMsgtype("BROADCAST");
                                // kind 0 stores the user id; other kinds store the vehicle id.
                                if (EXData.kind == 0)
                                    m.setUid(EXData.uid);
                                else
                                    m.setUid(EXData.vid);
                                DbUtils dbUtils;
                                try {
                                    dbUtils = DbUtils.create(context, "msg.db");
                                    dbUtils.configAllowTransaction(true);
                                    dbUtils.configDebug(true);
                                    dbUtils.delete(Msgs.class, WhereBuilder.b("vhcid", "=", -1));
                                    dbUtils.save(m);
                                } catch (Exception e) {
                                }
                            }

                        }

                        break;
                    // Message 7 refreshes the distance panel.
                    case 7:
                        UserDis();
                        break;
                }
            }
        };
    }

    /**
     * Opens the screen for a menu entry's string id and always passes selectVehicle. The intent
     * argument is only a holder and is overwritten. Ids without a case here do nothing.
     */
    public void itemClick(Intent intent, int id) {
        switch (id) {
            case R.string.shebeituku:
                intent = new Intent(getActivity(), VhcPhotosActivity.class);
                intent.putExtra("vhcId", selectVehicle.getId());
                intent.putExtra("vhcGprs", selectVehicle.getGprs());
                intent.putExtra("vhcName", selectVehicle.getName());
                // Started through the activity with request code 10002, so the result goes to the
                // activity rather than to this fragment.
                getActivity().startActivityForResult(intent, 10002);
                break;
            case R.string.anzhuangxinxi:
                intent = new Intent(getActivity(), AnzhuangInfoActivity.class);
                intent.putExtra("vehicle", selectVehicle);
                context.startActivity(intent);
                break;
            case R.string.vhcdetail:
                intent = new Intent(getActivity(), VhcDetailActivity.class);
                intent.putExtra("vehicle", selectVehicle);
                context.startActivity(intent);
                break;
            case R.string.cheliangziliao:
                intent = new Intent(getActivity(), VhcInfoActivity.class);
                intent.putExtra("vhcId", selectVehicle.getId());
                intent.putExtra("vhcName", selectVehicle.getName());
                getActivity().startActivity(intent);
                break;

            case R.string.jiashiyuanziliao:
                intent = new Intent(getActivity(), VhcDriverActivity.class);
                intent.putExtra("vhcId", selectVehicle.getId());
                intent.putExtra("vhcName", selectVehicle.getName());
                getActivity().startActivity(intent);
                break;
            case R.string.fasongmingling:
                intent = new Intent(getActivity(), OrderViewActivty.class);
                intent.putExtra("vhcId", selectVehicle.getId());
                UtilData.vhcOrderId = selectVehicle.getId();
                intent.putExtra("vhc_mobileId", selectVehicle.getMobileId());
                intent.putExtra("vhc_gprs", selectVehicle.getGprs());
                intent.putExtra("vhc_name", selectVehicle.getName());
                // Raw coordinates, without the _xz offsets, are passed here.
                intent.putExtra("vhc_lat", selectVehicle.getLat().doubleValue());
                intent.putExtra("vhc_lng", selectVehicle.getLng().doubleValue());
                getActivity().startActivityForResult(intent, REQUEST_CODE);
                break;
            case R.string.guijihuifang:
                intent = new Intent(getActivity(), EXGuiJiActivity.class);
                intent.putExtra("id", selectVehicle.getId());
                intent.putExtra("name", selectVehicle.getName());
                getActivity().startActivity(intent);
                break;
            case R.string.vhcManage:
                sheBeiGuanLi();
                break;
            case R.string.smsrenew:
                intent = new Intent(getActivity(), SmsRenewActivity.class);
                intent.putExtra("vehicle", selectVehicle);
                intent.putExtra("huoqu", true);
                context.startActivity(intent);
                break;

            case R.string.simrenew:
                intent = new Intent(getActivity(), SimRenewActivity.class);
                intent.putExtra("vehicle", selectVehicle);
                context.startActivity(intent);
                break;
            case R.string.simselect:
                // SIM query rights: kind 0 with utype 0, 1 or 2 opens the screen directly; utype
                // -1 or 10 also needs permission code 991030 from JsonUitl.is; any other utype
                // does nothing. kind 1 depends on EXData.simPermissions.
                if (EXData.kind == 0) {
                    if (EXData.utype.intValue() == 0 || EXData.utype.intValue() == 1
                            || EXData.utype.intValue() == 2) {
                        intent = new Intent(getActivity(), SimSelectActivity.class);
                        intent.putExtra("vehicle", selectVehicle);
                        context.startActivity(intent);
                    } else if (EXData.utype.intValue() == -1 || EXData.utype.intValue() == 10) {
                        if (JsonUitl.is(991030)) {
                            intent = new Intent(getActivity(), SimSelectActivity.class);
                            intent.putExtra("vehicle", selectVehicle);
                            context.startActivity(intent);
                        } else {
                            ToastUtils.show(context, getResources().getString(R.string.powersim));
                        }
                    }
                } else if (EXData.kind == 1) {
                    if (EXData.simPermissions) {
                        intent = new Intent(getActivity(), SimSelectActivity.class);
                        intent.putExtra("vehicle", selectVehicle);
                        context.startActivity(intent);
                    } else {
                        ToastUtils.show(context, getResources().getString(R.string.powersim));
                    }
                }

                break;
            case R.string.huoyun:
                intent = new Intent(getActivity(), HuoyuActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.string.weizhangselect:
                intent = new Intent(context, WeiZhangActivity.class);
                intent.putExtra("userSetting", userSetting);
                intent.putExtra("vehicle", selectVehicle);
                context.startActivity(intent);
                break;
        }
    }

    /**
     * Requests the user's watched vehicles and rebuilds three parallel static lists in the same
     * order: cardlist (CardData objects), cardIDlist (vehicle ids) and cardindexidlist (watch
     * record ids). The lists are cleared before the request, so they stay empty until the reply
     * has been parsed.
     */
    public void getCardVehiclelist() {
        EXData.cardlist.clear();
        EXData.cardIDlist.clear();
        EXData.cardindexidlist.clear();
        String url = "http://" + EXData.sip + ":89/gpsonline/NBAPI";
        HttpUtils http = new HttpUtils(120000);
        RequestParams params = new RequestParams();
        params.addBodyParameter("method", "getXingBiaoByUserId");
        params.addBodyParameter("uid", EXData.uid + "");
        params.addBodyParameter("key", EXData.key + "");
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                // In the default kind 0 mode the tree load follows whether this request fails or
                // succeeds.
                if (EXData.kind == 0 && EXData.loginshowtype == 0) {
                    loadVehicleTreeInUser();
                }

            }

            @Override
            public void onSuccess(ResponseInfo<String> result) {
                if (EXData.kind == 0 && EXData.loginshowtype == 0) {
                    loadVehicleTreeInUser();
                }
                final String s = result.result;
                System.out.println("关注数据" + s);
                if (s != null) {
                    JSONObject json = HelpUtil.getJSONObject(s);
                    try {
                        if (json.getBoolean("success") == true) {
                            final JSONArray vhcJsonObject = HelpUtil.convertArrayKey(json, "data");
                            // A reply with no data array has nothing to parse, and the lists stay
                            // empty.
                            if (vhcJsonObject == null)
                                return;
                            // Parsing runs on a background task and stops early if the fragment
                            // has lost its activity.
                            x.task().run(new Runnable() {

                                @Override
                                public void run() {
                                    try {
                                        Log.i("yyuuuu1213===", EXData.shebeiId_list.size() + "");
                                        for (int i = 0; i < vhcJsonObject.length(); i++) {
                                            if (getActivity() == null)
                                                break;
                                            JSONObject vhcJson = vhcJsonObject.getJSONObject(i);
                                            CardData cardData = new CardData();
                                            cardData.setVidId(vhcJson.getString("vehicleid"));
                                            cardData.setVidname(vhcJson.getString("vhcname"));
                                            cardData.setCardid(vhcJson.getString("id"));
                                            EXData.cardlist.add(cardData);
                                            EXData.cardIDlist.add(vhcJson.getString("vehicleid"));
                                            EXData.cardindexidlist.add(vhcJson.getString("id"));
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }
        });
    }

    /**
     * Replaces EXData.listids with the vehicle ids the server returns for this user. A failed
     * request or a reply with success false leaves the list empty.
     */
    public void getvhcids() {
        String url = "http://" + EXData.sip + ":89/gpsonline/NBAPI";
        HttpUtils http = new HttpUtils(120000);
        RequestParams params = new RequestParams();
        params.addBodyParameter("method", "getVehicleIdByUserId");
        params.addBodyParameter("uid", EXData.uid + "");
        params.addBodyParameter("key", EXData.key + "");
        System.out.println("设备id数据Url," + url + "?method=getVehicleIdByUserId&uid=" + EXData.uid);
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {

                EXData.listids.clear();
            }

            @Override
            public void onSuccess(ResponseInfo<String> result) {

                final String s = result.result;
                System.out.println("设备id数据," + s);
                x.task().run(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            JSONObject json = HelpUtil.getJSONObject(s);
                            EXData.listids.clear();
                            if (json.getBoolean("success") == true) {

                                String vhcJsonObject = json.getJSONArray("vehicleids").toString();
                                List<Integer> testBeanList = new Gson().fromJson(vhcJsonObject,
                                        new TypeToken<List<Integer>>() {
                                        }.getType());
                                EXData.listids = testBeanList;
                                Log.i("ytytutu==", EXData.listids.size() + "");

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            }
        });
    }

    /*
     * 查询支付功能开关，开启时添加续费菜单项
     */
    public void getPayFunState() {
        // Adds the SIM and SMS renewal entries when the server reports pay true, and also when the
        // request fails, the body is null or cannot be parsed. Only an explicit pay false leaves
        // them out. EXData.pay records the flag.
        String url = "http://" + EXData.sip + ":89/gpsonline/NBAPI";
        HttpUtils http = new HttpUtils(10000);
        RequestParams params = new RequestParams();
        params.addBodyParameter("method", "getPayFunState");
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                addSimrenew();

            }

            @Override
            public void onSuccess(ResponseInfo<String> result) {
                final String s = result.result;
                if (s != null) {
                    try {
                        JSONObject json = HelpUtil.getJSONObject(s);
                        boolean pay = json.getBoolean("pay");
                        EXData.pay = pay;
                        if (pay) {
                            addSimrenew();
                        }
                    } catch (Exception e) {
                        addSimrenew();
                    }
                } else {
                    addSimrenew();
                }

            }
        });
    }

    /**
     * Adds the two renewal entries for kind 0 only. Each call appends them again.
     */
    public void addSimrenew() {
        if (listViewAdapter != null) {
            HashMap<String, Object> map4 = new HashMap<String, Object>();
            if (EXData.kind == 0) {
                map4.put("title", context.getResources().getString(R.string.simrenew));
                map4.put("id", R.string.simrenew);
                listViewAdapter.addData(map4);
                HashMap<String, Object> smsall = new HashMap<String, Object>();
                smsall.put("title", context.getResources().getString(R.string.smsrenew));
                smsall.put("id", R.string.smsrenew);
                listViewAdapter.addData(smsall);
                listViewAdapter.notifyDataSetChanged();
            }
        }
    }

	/**
	 * 初始化弹出窗口
	 */
	protected void initPopuptWindow() {
		// Popup as wide as the search box and 400 pixels high. Any touch on it dismisses it, and
		// when the search box loses focus the popup is dismissed and the field cleared. This
		// replaces the focus listener that initCenter set on the search box.
		popupWindow = new PopupWindow(popupWindow_view,
				sousuoTxt.getWidth(), 400, false);
		// popupWindow触屏点击事件
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				popupWindow.setFocusable(false);
				popupWindow.dismiss();
				return true;
			}
		});
		sousuoTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					popupWindow.dismiss();
					popupWindow = null;
				}
			}
		});
	}

	// 打开可模糊查询的设备
	private void getPopupWindow() {
		// An open popup is dismissed; a new one is created only when none exists.
		if (null != popupWindow) {
			popupWindow.dismiss();
		} else {
			initPopuptWindow();
		}

	}

	/**
	 * Loads every group and vehicle for the user and fills the static caches: shebei_map,
	 * shebeiId_list, the tree data, the fences and the counters. It places the first vehicle, and
	 * optionally others, on the map, then parses the command definitions. The fence lists are
	 * cleared first because parsing fills them again.
	 */
	public void loadVehicleTreeInUser() {
		EXData.shefangVehicle.clear();
		EXData.shefangVhcId.clear();
		EXData.shefangCircle.clear();
		// The loading dialog stays until the parse task finishes or the request fails.
		dialog = UpdateUi.createLoadingDialog(
				getActivity(),
				getResources()
						.getString(R.string.dataSumbit));
		dialog.show();

		String host = "http://" + EXData.sip+":89/gpsonline/NBAPI";

		HttpUtils httpUtils = new HttpUtils(2 * 60 * 1000);
		RequestParams params = new RequestParams();
		// kind -1 calls the "experience" method without a uid or key.
		if (EXData.kind == -1) {
			params.addBodyParameter("method", "experience");
		} else {
			params.addBodyParameter("version", "" + EXData.version);
			params.addBodyParameter("method", "loadVehicleTreeInUser");
			params.addBodyParameter("uid", "" + EXData.uid);
			params.addBodyParameter("key", "" + EXData.key);
		}
		Log.i("54646====", host + "?version=2&method=loadVehicleTreeInUser&uid=" + EXData.uid + "&key=***");
		System.out.println("所有设备数据Url,"+ host + "?version=2&method=loadVehicleTreeInUser&uid=" + EXData.uid + "&key=***");
		httpUtils.send(HttpRequest.HttpMethod.POST, host, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtils.show(context,
								context.getString(R.string.requesterror));
						if (null != dialog) {
							dialog.dismiss();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						final String result = responseInfo.result;
						System.out.println("所有设备" + result);
						if (result != null) {
							final JSONObject jsonObject = HelpUtil
									.getJSONObject(result);
							try {
								// 每次重新从服务器请求数据时，把在线设备列表清空
								EXData.onlinevhccount.clear();
								// The online id list is rebuilt from this reply.
								final boolean success = jsonObject
										.getBoolean("success");
								if (success) {
									final JSONArray jsonArray = HelpUtil
											.convertArrayKey(jsonObject,
													"groups");
									if (EXData.shebeiId_list != null) {
										EXData.shebeiId_list.clear();
									}
									if (null == jsonArray) { // 没数据，就退出
										return;
									}

									EXData.oldAllmFilterData = EXData.allmFilterData;
									EXData.allmFilterData.clear();
									// Groups are parsed on one background task; the command
									// definitions below are parsed on a separate one.
									x.task().run(new Runnable() {
										public void run() {
											try {

												for (int i = 0; i < jsonArray
														.length(); i++) {
													JSONObject jsonObject = jsonArray
															.getJSONObject(i);
													final int id = HelpUtil
															.convertIntKey(
																	jsonObject,
																	"id");
													final String name = HelpUtil
															.convertStrKey(
																	jsonObject,
																	"name");
													final JSONArray jsonArray = HelpUtil
															.convertArrayKey(
																	jsonObject,
																	"vehicles");
													Group sheBeiTreeData = null;
													Group sheBeiTreeDatagroup = null;

													if (null == jsonArray) { // 没数据，就退出
														break;
													}
													int sl;
													int sl6;

													for (int s = 0; s < jsonArray
															.length(); s++) {
														JSONObject object = (JSONObject) jsonArray
																.get(s);
														Vehicle vehicle = new Vehicle();
														// First pass: search data for each vehicle goes into
														// EXData.allmFilterData, keyed by id. An empty or
														// missing "datecode" falls back to "datacode".
														vehicle.setOwner(object
																.getString("owner"));
														vehicle.setPhone(object
																.getString("phone"));
														if (object
																.has("datecode")) {
															vehicle.setDatecode(object
																	.getString("datecode"));
														} else {
															vehicle.setDatecode("");
														}

														if (vehicle
																.getDatecode()
																.length() == 0) {
															if (object
																	.has("datacode")) {
																vehicle.setDatecode(object
																		.getString("datacode"));
															}
														}

														if (object
																.has("overduetime")) {
															vehicle.setOverduetime(object
																	.getString("overduetime"));
														}
														EXData.allmFilterData
																.put(String
																		.valueOf(object
																				.getInt("id")),
																		vehicle);

														double lat = object
																.getDouble("lat");
														double lng = object
																.getDouble("lng");

														// A fence is kept only when its radius is above 0
														// and at most 5000 and the vehicle's own lat and lng
														// are both positive. Its center is the stored fence
														// point plus the correction offset: stopDefLat
														// 30.100 with lat_xz 0.002 gives 30.102.
														if (object
																.has("stopDefDis")) {
															int dis = object
																	.getInt("stopDefDis");
															if (dis > 0
																	&& dis <= 5000
																	&& lat > 0.0
																	&& lng > 0.0) {
																SheFangData sf = new SheFangData();

																sf.setVhcId(object
																		.getInt("id"));
																sf.setDis(dis);
																sf.setLat(object
																		.getDouble("stopDefLat")
																		+ object.getDouble("lat_xz"));
																sf.setLng(object
																		.getDouble("stopDefLng")
																		+ object.getDouble("lng_xz"));
																EXData.shefangVehicle
																		.add(sf);
																EXData.shefangVhcId
																		.add(object
																				.getInt("id"));
															}

														}

													}

													// kind -1 gets no counts from the server, so both
													// online and total are set to the vehicle count.
													// Other kinds read "onlines" and "total", each
													// defaulting to 0.
													if (EXData.kind == -1) {
														sl = jsonArray
																.length();
														sl6 = jsonArray
																.length();
													} else {
														sl = HelpUtil
																.convertIntKey(
																		jsonObject,
																		"onlines",
																		0);
														sl6 = HelpUtil.convertIntKey(
																jsonObject,
																"total", 0);

													}

													// Two Group objects are made per server group:
													// sheBeiTreeData is passed to jsonObjToVhc as each
													// vehicle's group, and sheBeiTreeDatagroup collects
													// the vehicles in its getList.
													sheBeiTreeData = new Group();
													sheBeiTreeDatagroup = new Group();

													sheBeiTreeData.setId(id);
													sheBeiTreeDatagroup.setId(id);

													sheBeiTreeData
															.setName(name);
													sheBeiTreeDatagroup
															.setName(name);
													sheBeiTreeData
															.setOnlines(sl);
													sheBeiTreeDatagroup
															.setOnlines(sl);
													sheBeiTreeData.setTotal(sl6);
													sheBeiTreeDatagroup
															.setTotal(sl6);
													// Runs "total" times and reads vehicles by index
													// from the group's array. It stops early when the
													// activity is gone.
													for (int j = 0; j < sl6; j++) { // 一次把每组的设备放进组
														final FragmentActivity activity=getActivity();
														if(activity==null) {
															break;
														}
														JSONObject jsonObjectvhc = jsonArray
																.getJSONObject(j);
														// 解析到期天数，<=0表示到期，=10000表示无到期时间
														final int overdueDays = HelpUtil.convertIntKey(
																jsonObjectvhc,
																"overdueDays",
																10000);
														final Vehicle vhc = EXData
																.jsonObjToVhc(
																		jsonObjectvhc,
																		sheBeiTreeData); // 解析数据到设备对象
														vhc.setOverdueDays(overdueDays);
														sheBeiTreeDatagroup
																.getList()
																.add(vhc);
														EXData.shebei_map
																.put(vhc.getId()
																		+ "",
																		vhc);

														// The count is taken before the id is added, because
														// after the add the second check would always find
														// it. Together the two checks count and list each id
														// once.
														if (EXData.shebeiId_list
																.indexOf(vhc
																		.getId()) == -1) {
															EXData.allcar++;
														}
														if (EXData.shebeiId_list
																.indexOf(vhc
																		.getId()) == -1) {
															EXData.shebeiId_list
																	.add(vhc
																			.getId());
														}

														if (vhc.isOnline()) {
															if (!(EXData.onlinevhccount
																	.indexOf(vhc
																			.getId()) != -1)) {
																HelpUtil.addOnlineId(
																		EXData.shebeiId_list,
																		vhc.getId());
																EXData.onlinecar++;
															}
														} else {
															HelpUtil.removeInteger(
																	EXData.onlinevhccount,
																	vhc.getId());
															EXData.offlinecar++;
														}
														// 统计设备到期情况
														if (overdueDays < 11
																&& overdueDays > 0) {
															// Expiry buckets: 1 to 10 days left counts as
															// expiring, 0 or less as expired, and the
															// missing-value default of 10000 as neither. Either
															// bucket increments both group objects and the
															// global counters.
															soonovertime
																	.add(vhc);
															sheBeiTreeData
																	.setOvervhcs(sheBeiTreeData
																			.getOvervhcs() + 1);
															sheBeiTreeDatagroup
																	.setOvervhcs(sheBeiTreeDatagroup
																			.getOvervhcs() + 1);
															EXData.overvhccount
																	.add(vhc.getId());
															EXData.overdaycar++;

														} else if (overdueDays <= 0) {
															// 已到期用户
															overtime.add(vhc);
															sheBeiTreeData
																	.setOvervhcs(sheBeiTreeData
																			.getOvervhcs() + 1);
															sheBeiTreeDatagroup
																	.setOvervhcs(sheBeiTreeDatagroup
																			.getOvervhcs() + 1);
															EXData.overvhccount
																	.add(vhc.getId());
															EXData.overdaycar++;
														}

														// The first vehicle parsed becomes the selection: it
														// is placed on the map and centred, its extra window
														// data is requested, and message 3 is sent. Later
														// vehicles are placed only when other vehicles are
														// shown and the marker map holds fewer than
														// SHOW_INIT_SHEBEI entries.
														if (selectVehicle == null) {// 初始化设备,把第一个设备添加到地图上默认显示
															addSheBeiToMap(activity, vhc);
															centerVhcMark(vhc);
															selectVehicle = vhc;

															// Lets QPThreadShow keep polling the extra window
															// data.
															EXData.qipaotimeLoop = true;
															qipaoaddData();
															EXData.currvhc = selectVehicle;
															mainHandler
																	.sendEmptyMessage(3);

														} else { // 根据界面配置设置，添加其它车辆图标到地图上
															if (userSetting
																	.getShowOtherSheBei()
																	&& (EXData.shebei_marker_map
																			.values()
																			.size() < SHOW_INIT_SHEBEI)) {
																addSheBeiToMap(activity,
																		vhc);
																centerVhcMark(vhc);

															}
														}

													}

													EXData.shebei_tree_data
															.add(sheBeiTreeData);
													EXData.getShebei_tree_datagroup
															.add(sheBeiTreeDatagroup);

												}

												if (null != dialog) {
													dialog.dismiss();
												}

												// After all groups are parsed, message 6 (the expiry
												// notice, now with filled lists) is sent, followed
												// by message 0.
												x.task().autoPost(
														new Runnable() {
															@Override
															public void run() {
																mainHandler
																		.sendEmptyMessage(6);
																mainHandler
																		.sendEmptyMessage(0);

															}
														});
												// Fences are drawn only after every group has added
												// its entries.
												x.task().run(new Runnable() {//绘制电子围栏
													public void run() {
														Circles();
													}
												});
											} catch (Exception e) {

												e.printStackTrace();
											}

										}
									});

									x.task().run(new Runnable() {
										@Override
										public void run() {

											// kind 0 stores the server timestamp, which the timed
											// refresh sends back with its next request.
											if (EXData.kind == 0) {
												EXData.timestamp = HelpUtil
														.convertLongKey(
																jsonObject,
																"timestamp");

											}
											if (EXData.kind > -1) {
												UtilData.TOTAL_VEHICLE = UtilData.vehicle__map
														.size();
												// Each "cmd" entry becomes an Order with its
												// parameter list and is stored in
												// UtilData.order_show under its id, for use by the
												// command screen.
												try {
													// order_show指令解析到键值列表
													final JSONArray cmdArray = jsonObject
															.getJSONArray("cmd");
													for (int i = 0; i < cmdArray
															.length(); i++) {
														JSONObject cmdjson = cmdArray.getJSONObject(i);
				
														final JSONArray paramsArray = HelpUtil
																.convertArrayKey(
																		cmdjson,
																		"params");
														// An entry with no params array ends the whole
														// command parse, so any later entries are not
														// stored.
														if (paramsArray == null) {
															return;
														}
														final int paramsCount = paramsArray
																.length();
														final Order order = new Order();
														String paramsName = "";
														String size = "";
														String type = "";
														String value = "";

														List<OrderParams> list = null;
														final int oid = HelpUtil
																.convertIntKey(
																		cmdjson,
																		"id");
														int mobileId = HelpUtil
																.convertIntKey(
																		cmdjson,
																		"mobileId");
														int mask = HelpUtil
																.convertIntKey(
																		cmdjson,
																		"mask");
														String pass = HelpUtil
																.convertStrKey(
																		cmdjson,
																		"pass");

														String mean = HelpUtil
																.convertStrKey(
																		cmdjson,
																		"mean");
														String description = HelpUtil
																.convertStrKey(
																		cmdjson,
																		"description");
														order.setMobileId(mobileId);
														order.setId(oid);
														order.setMean(mean);
														order.setPass(pass);
														order.setMask(mask);
														order.setDescription(description);
														order.setParamsCount(paramsCount);
														list = new ArrayList<OrderParams>();
														for (int j = 0; j < paramsCount; j++) {
															OrderParams params = new OrderParams();
															JSONObject jsonobj1 = paramsArray
																	.getJSONObject(j);
															paramsName = HelpUtil
																	.convertStrKey(
																			jsonobj1,
																			"name");
															size = HelpUtil
																	.convertStrKey(
																			jsonobj1,
																			"size");
															type = HelpUtil
																	.convertStrKey(
																			jsonobj1,
																			"type");
															value = "";
															if (jsonobj1
																	.has("value")) {
																value = HelpUtil
																		.convertStrKey(
																				jsonobj1,
																				"value");
															}

															if (!"password"
																	.equals(type)) {
																params.setNeedPwd(true);
															} else {
																params.setNeedPwd(false);
															}
															params.setParamsName(paramsName);
															params.setSize(size);
															params.setType(type);
															params.setValue(value);
															params.setParamsId(j);

															list.add(params);
														}

														order.setParamsList(list);
														UtilData.order_show
																.put(String
																		.valueOf(oid),
																		order);
													}
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										}
									});

								} else {
									// With success false the dialog closes and the caches stay as
									// they were cleared.
									if (null != dialog) {
										dialog.dismiss();
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

				});
	}

	/**
	 * Moves the camera only for the selected vehicle, and only when its corrected position (lat +
	 * lat_xz, lng + lng_xz) is off screen. The sums are done in float, which keeps roughly seven
	 * significant digits.
	 */
	public void centerVhcMark(Vehicle vData) {
		if (vData != null
				&& (selectVehicle != null && selectVehicle.getId().intValue() == vData
						.getId().intValue())) {
			clv = new LatLng(
					(vData.getLat().floatValue() + vData.getLat_xz()
							.floatValue()),
					(vData.getLng().floatValue() + vData.getLng_xz()
							.floatValue()));
			// The move is posted and clv is static, so the runnable reads whatever clv holds at
			// the time it runs.
			x.task().post(new Runnable() {
				@Override
				public void run() {
					if (!MapAbout.isOnMapmarker(aMap, clv)) {
						aMap.animateCamera(CameraUpdateFactory
								.changeLatLng(clv));
					}
				}
			});
		}
Log.i("youyouyou1414","youyouyou1414=="+movemarks.size());
	}

	/**
	 * Limits marker drawing by zoom and by the number of markers on screen: below zoom 8 up to 50
	 * markers, from 8 to 14 up to 100, and at 14 and above up to 200. At exactly zoom 14 with at
	 * most 100 markers, both of the last two checks pass and addVhcMarkerToMap runs twice for the
	 * same vehicle.
	 */
	public void addSheBeiToMap(Context context, Vehicle vhc) {

		if (aMap.getCameraPosition().zoom < 8
				&& aMap.getMapScreenMarkers().size() <= 50) { // 地图加载同一组车辆数量
			addVhcMarkerToMap(context, vhc);

		}
		if (aMap.getCameraPosition().zoom >= 8
				&& aMap.getCameraPosition().zoom <= 14
				&& aMap.getMapScreenMarkers().size() <= 100) { // 地图加载同一组车辆数量
			addVhcMarkerToMap(context, vhc);
		}
		if (aMap.getCameraPosition().zoom >= 14
				&& aMap.getMapScreenMarkers().size() <= 200) { // 地图加载同一组车辆数量
			addVhcMarkerToMap(context, vhc);

		}

	}


    /**
     * Decides how one vehicle's new position reaches the map. The old position comes from its
     * plain marker or, after a smooth move has removed that marker, from movelatlngs. Depending on
     * getJksmooth, tracking and the vehicle's state, it then updates the plain marker, animates a
     * smooth marker, or extends the tracking line.
     */
    public void addVhcMarkerToMap( Context context, Vehicle vhc) {
        Log.i("ceshibbaa0611==", "ceshibbaa0611==" + vhc.getId() + "," + vhc.getName());
        Marker marker =  EXData.shebei_marker_map.get("" + vhc.getId());
        Log.i("ceshibbaa0622==", "ceshibbaa0622==" +  marker);
        LatLng oldll = null;
        if (marker == null) {
            oldll = movelatlngs.get(vhc.getId());

        } else {
            oldll = marker.getPosition();
        }
        MarkerOptions markerOption = EXMapTool.addVhcMarker(getActivity(), aMap, vhc, userSetting.getShowSheBeiName());

        // The first vehicle seen becomes the selection if none exists yet.
        if (selectVehicle == null) {
            selectVehicle = vhc;
        }
        if (selectVehicle != null) {
            Log.i("youyouyoubb155", "youyouyoubb155" + userSetting);
            if (userSetting != null) {
                // In smooth mode 1, when smooth markers exist, every one of them is removed and
                // its vehicle is drawn again as a plain marker. When none exist, this vehicle is
                // updated plainly and the tracking line is extended.
                if(userSetting.getJksmooth() == 1 ){
                    if(movemarks != null && movemarks.size() > 0){
                        Log.i("youyouyou", "youyouyou=="+ movemarks.size());
                        for(Integer mid:movemarks.keySet()){
                            if(mid != null && mid > 0){
                                SmoothMoveMarker sv = movemarks.get(mid);
                                Log.i("youyouyou44", "youyouyou=="+ sv);
                                if(sv!= null){
                                    sv.removeMarker();
                                    Log.i("youyouyou22", "youyouyou=="+ movemarks.size());
                                }
                                Log.i("youyouyou33", "youyouyou=="+mid);

                                Vehicle  vhc1 =  EXData.shebei_map.get("" + mid);
                                Log.i("youyouyou11", "youyouyou=="+vhc1);
                                if(vhc1!= null){
                                    Log.i("youyouyou", "youyouyou");
                                    MarkerOptions markerOption1 = EXMapTool.addVhcMarker(getActivity(), aMap,vhc1, userSetting.getShowSheBeiName());
                                    Log.i("youyouyoubb11", "youyouyoubb11");
                                    Log.i("ceshibbaa05==", "ceshibbaa05");

                                    UpdateMark(markerOption1,EXData.shebei_marker_map.get("" + mid),vhc1);
                                }
                            }

                        }
                    }else{
                        Log.i("youyouyoubb122", "youyouyou122");
                        Log.i("ceshibbaa06==", "ceshibbaa06");
                        UpdateMark(markerOption,marker,vhc);
                        zhuiZong(vhc,markerOption);
                    }

                }else{
                    int vstate = EXMapTool.getIconState(vhc);
                    // For the tracked vehicle, animation happens only for a real move: a state
                    // without "补发" or "无效", icon state 0, a known old position, and a juli result
                    // under 1000. Anything else makes the marker jump. The tracking segment is
                    // added either way.
                    if (ZHUIZONG_STATE == 1 && selectVehicle != null
                            && vhc.getId().intValue() == selectVehicle.getId().intValue()) {// 追踪最新选中的，自动移动
                        float jl = juli(oldll, vhc);// 获取新位置和老位置的距离
                        if (markerOption != null && oldll != null && vhc.getState().indexOf("补发") == -1 && vhc.getState().indexOf("无效") == -1 && (vstate == 0) &&(jl < 1000)) {
                            points = new ArrayList<LatLng>();// 存放坐标集合
                            points.add(oldll);// 第一个轨迹坐标
                            points.add(markerOption.getPosition());
                            Log.i("ggghhrr01===", vhc.getName());
                            startSmoothMoveMarker(markerOption, vhc, points);
                        } else {
                            if (markerOption != null&&selectVehicle != null) {
                                Log.i("youyouyoubb133", "youyouyoubb133");
                                Log.i("ceshibbaa07==", "ceshibbaa07");
                                UpdateMark(markerOption, marker, vhc);
                            }
                        }
                        zhuiZong(vhc, markerOption);

                    } else if (markerOption != null && oldll != null && vhc.getState().indexOf("补发") == -1
                            && vhc.getState().indexOf("无效") == -1
                            && (vstate== 0) && aMap.getCameraPosition().zoom >= 10 && vhc.getSpeed()>1) {// 在规定zoom级移动（别太小）
                        // Other vehicles animate only when the map is at zoom 10 or closer and the
                        // speed is above 1; otherwise their marker jumps to the new position.
                        Log.i("youyouyoubb188", "youyouyoubb188"+vhc.getName());
                        MoveMarker(vhc, markerOption, marker);
                    }else{
                        if (markerOption != null&&selectVehicle != null) {
                            Log.i("youyouyoubb199", "youyouyoubb199"+vhc.getName());
                            UpdateMark(markerOption, marker, vhc);
                        }
                    }
                }
            }
        }
    }

    /**
     * Animates a moving vehicle or makes its marker jump. Animation needs icon state 0, an online
     * vehicle, zoom 10 or closer, and a known old position that is on screen, plus either fewer
     * than 50 markers on screen or the vehicle being the selected one. LBS or WIFI positions move
     * in a straight line; all other moves go through trace correction first.
     */
    public void MoveMarker(final Vehicle vhc, final MarkerOptions markerOption,
                           Marker oldmarker) {
        try {
            // Info windows open on smooth markers are closed before anything moves.
            Collection<SmoothMoveMarker> marks =  movemarks.values();
            for(SmoothMoveMarker smoothmark: marks){
                if (smoothmark != null) {
                    smoothmark.getMarker().hideInfoWindow();
                }
            }
        } catch (Exception e) {
        }
        LatLng oldll = null;
        Log.i("ggghhrr06", vhc.getName()+","+oldmarker);
        if (oldmarker == null) {
            oldll = movelatlngs.get(vhc.getId());
            Log.i("ggghhrr011", oldll+","+vhc.getName());
        } else {
            oldll = oldmarker.getPosition();
            Log.i("ggghhrr012", oldll+","+vhc.getName());
        }
        //判断是否使用平滑移动代替方法
        int vstate = EXMapTool.getIconState(vhc);
        if(vstate == 0 && vhc.isOnline() && aMap.getCameraPosition().zoom >= 10 && oldll != null){
            boolean isonscreen = MapAbout.isOnMapmarker(aMap, oldll);
            if(isonscreen){
            if((aMap.getMapScreenMarkers() != null) && (aMap.getMapScreenMarkers().size() < 50)){
                    // 基站/WIFI定位点直接平滑移动，不做轨迹纠正
                    if (vhc.getState().toUpperCase().indexOf("LBS") != -1
                            || vhc.getState().toUpperCase().indexOf("WIFI") != -1) {
                        points = new ArrayList<LatLng>();// 存放坐标集合
                        points.add(oldll);// 第一个轨迹坐标
                        points.add(markerOption.getPosition());
                        Log.i("ggghhrr02===", vhc.getName());
                        startSmoothMoveMarker(markerOption, vhc, points);// 移动
                    } else {
                        updateSmoothMoveMarker(markerOption, vhc, oldll);
                    }
            } else {//屏幕上marker的数量超过最大限制50个
            // On a crowded screen only the selected vehicle still animates; other vehicles jump.
            if(vhc.getId() != null && vhc.getId().equals(selectVehicle.getId())){
                if (vhc.getState().toUpperCase().indexOf("LBS") != -1
                        || vhc.getState().toUpperCase().indexOf("WIFI") != -1) {
                    points = new ArrayList<LatLng>();// 存放坐标集合
                    points.add(oldll);// 第一个轨迹坐标
                    points.add(markerOption.getPosition());
                    Log.i("ggghhrr03===", vhc.getName());
                    startSmoothMoveMarker(markerOption, vhc, points);// 移动
                } else {
                    updateSmoothMoveMarker(markerOption, vhc, oldll);
                }
            } else {
                Log.i("ceshibbaa09==", "ceshibbaa09");
                UpdateMark(markerOption, oldmarker, vhc);
            }
            }
            } else {// 旧位置不在屏幕内
            // When the old position is off screen, the selected vehicle pulls the camera to the
            // last smooth marker if that marker is off screen too. The vehicle's marker then jumps
            // to its new spot.
            if(vhc.getId() != null && vhc.getId().equals(selectVehicle.getId())) {
                if(newsmoothMarker!= null){
                if(!MapAbout.isOnMapmarker(aMap,newsmoothMarker.getPosition())){
                    aMap.animateCamera(CameraUpdateFactory.changeLatLng(newsmoothMarker.getPosition()));
                }
                }
            }
            UpdateMark(markerOption, oldmarker, vhc);
        }
        } else if (markerOption != null && oldmarker != null) {
            Log.i("ceshibbaa11==", "ceshibbaa11");
            UpdateMark(markerOption, oldmarker, vhc);
        } else if (markerOption != null && oldmarker == null) {
            Log.i("ceshibbaa12==", "ceshibbaa12");
            UpdateMark(markerOption, oldmarker, vhc);
        }
    }

    /**
     * 地图上屏幕存在点平滑移动
     *
     * @param markerOption
     * @param vhc
     * @param oldll
     */
    public void updateSmoothMoveMarker(final MarkerOptions markerOption,
                                       final Vehicle vhc, LatLng oldll) {


        Log.i("经纬度======", oldll.latitude+"//"+oldll.longitude);


        // points is the shared field, and the trace callbacks below read it again.
        points = new ArrayList<LatLng>();// 存放坐标集合
        points.add(oldll);// 第一个轨迹坐标
        points.add(markerOption.getPosition());// 第二个轨迹坐标

        // Both trace points carry the vehicle's current direction and speed.
        tracelist = new ArrayList<TraceLocation>();// 轨迹点数据类，可以添加复数
        tracelocation = new TraceLocation();
        tracelocation.setLatitude(oldll.latitude);
        tracelocation.setLongitude(oldll.longitude);
        tracelocation.setBearing(vhc.getDirect());
        tracelocation.setSpeed(vhc.getSpeed());
        tracelist.add(tracelocation);
        tracelocation = new TraceLocation();
        tracelocation.setLatitude(markerOption.getPosition().latitude);
        tracelocation.setLongitude(markerOption.getPosition().longitude);
        tracelocation.setBearing(vhc.getDirect());
        tracelocation.setSpeed(vhc.getSpeed());
        tracelist.add(tracelocation);
        // The vehicle id is used as the trace line id, and each callback checks it, so a result
        // for a different vehicle is ignored. Success and failure both animate along the two
        // points held in the points field.
        lbstraceclient.queryProcessedTrace(vhc.getId(), tracelist, LBSTraceClient.TYPE_AMAP, new TraceListener() {


            @Override
            public void onRequestFailed(int arg0, String reason) {
                if(vhc.getId() == arg0){
                    x.task().post(new Runnable() {
                        @Override
                        public void run() {
                            Log.i("ggghhrr04===", vhc.getName());

                            startSmoothMoveMarker(markerOption, vhc, points);
                        }
                    });

                }

            }



            @Override
            public void onTraceProcessing(int lineID, int index, List<LatLng> segments) {

            }

            @Override
            public void onFinished(int id, final List<LatLng> linepoints, int distance,
                                   int waittime) {
                if(vhc.getId() == id){
                    x.task().post(new Runnable() {
                        @Override
                        public void run() {
                                Log.i("ggghhrr05===", vhc.getName());
                                startSmoothMoveMarker(markerOption, vhc, points);
                        }
                    });
                }

            }



        });
    }


    /**
     * Animates one vehicle along points with a SmoothMoveMarker on the UI thread. The smooth
     * marker replaces the vehicle's plain marker, the end point is recorded in movelatlngs, and
     * the smooth marker is registered in movemarks. An empty points list does nothing, and a
     * failed icon falls back to a plain update.
     */
    public void startSmoothMoveMarker(final MarkerOptions markerOption, final Vehicle vhc,
                                      final List<LatLng> points) {
        try {
            Collection<SmoothMoveMarker> marks =  movemarks.values();
            for (SmoothMoveMarker mark : marks) {
                if (mark != null) {
                    mark.getMarker().hideInfoWindow();
                }
            }
        } catch (Exception e) {
        }
        if (points.isEmpty()) {
            return;
        }
        x.task().post(new Runnable() {
            @Override
            public void run() {
                Marker fake = EXData.shebei_marker_map.get(""
                        + vhc.getId());
                SmoothMoveMarker smoothMarker =  movemarks.get(vhc.getId());
                // movedraw is picked once, from the first vehicle animated.
                if (movedraw == null) {
                    if (vhc.getIcon() != 0) {
                        movedraw = context.getResources().getDrawable(R.drawable.a_green_0);
                    } else {

                        movedraw = context.getResources().getDrawable(R.drawable.green_0);
                    }
                }
                // 画图标
                movebitmap = EXMapTool.createVhcIcon(context,false, vhc, movedraw);
                if (movebitmap == null) {
                    Log.i("ceshibbaa13==", "ceshibbaa13");
                    UpdateMark(markerOption, fake, vhc);
                    return;
                } else {
                    // An existing smooth marker is reused: it is made visible and stopped before
                    // the new points are set.
                    if (smoothMarker == null) {
                        smoothMarker = new SmoothMoveMarker(aMap);
                    } else {
                        smoothMarker.setVisible(true);
                        smoothMarker.stopMove();
                    }
                    smoothMarker.setDescriptor(movebitmap);
                    Log.i("ggghhrr07",movelatlngs.size()+"");
                    movelatlngs.put(vhc.getId(),markerOption.getPosition());
                    Log.i("ggghhrr08",movelatlngs.size()+"");
                    // The plain marker is removed from both the map and the marker map, so later
                    // lookups take the old position from movelatlngs.
                    if(fake != null){
                        fake.remove();
                        Log.i("ceshibbaa0614==", "ceshibbaa0614");
                        EXData.shebei_marker_map.remove(""
                                + vhc.getId());
                    }

                    smoothMarker.setPoints(points);
                    // The duration is the refresh interval plus 8 seconds. With a 10-second
                    // interval a move lasts 18 seconds, so the next refresh normally arrives
                    // mid-move and stopMove restarts the animation from the new points.
                    smoothMarker
                            .setTotalDuration(userSetting
                                    .getInterval() + 8);
                    // Title and snippet are copied so the info window adapter treats the smooth
                    // marker as a vehicle.
                    smoothMarker.getMarker().setSnippet(
                            markerOption.getSnippet());
                    smoothMarker.getMarker().setTitle(
                            markerOption.getTitle());
                    smoothMarker.startSmoothMove();
                    newsmoothMarker = smoothMarker;
                    movemarks.put(vhc.getId(),smoothMarker);
                }
            }
        });
    }

    /**
     * 更新设备点
     *
     * @param markerOption
     * @param marker
     * @param vhc
     * @return
     */
    public Marker UpdateMark(MarkerOptions markerOption, Marker marker,
                             Vehicle vhc) {
        // An existing marker keeps its identity and gets the new title, snippet and icon, plus the
        // new position when one is given. Otherwise any smooth marker for the vehicle is hidden
        // and stopped, and a new plain marker is added and registered under the vehicle id.
        if (marker != null) {
            Log.i("ceshibb66t77==", "ceshibb66===" + EXData.shebei_map.size());
            marker.setTitle(markerOption.getTitle());
            marker.setSnippet(markerOption.getSnippet());
            marker.setIcon(markerOption.getIcon());
            if(markerOption.getPosition() != null){
                marker.setPosition(markerOption.getPosition());
            }
            marker.setVisible(true);
        } else {
            SmoothMoveMarker smoothmark = movemarks.get(vhc.getId());
            if(smoothmark != null){
                smoothmark.setVisible(false);
                smoothmark.stopMove();
            }
            Log.i("ceshibb66t88==", "ceshibb6688===" + EXData.shebei_map.size()+","+vhc.getName());
            marker = aMap.addMarker(markerOption);
            Log.i("gghh1u011==", "gghh1u011==" + vhc.getName());
            EXData.shebei_marker_map.put("" + vhc.getId(), marker);
            Log.i("ceshibb66t66hhhh111=", EXData.shebei_marker_map.size() + "");
        }

        return marker;
    }

	/**
	 * 实时追踪方法
	 *
	 * @param newvhc 新车辆
	 */
    public void zhuiZong(final Vehicle newvhc,
                         final MarkerOptions markerOption) {
        // Runs only while the selected vehicle is being tracked and at least one track marker
        // exists. That last marker, dropped before the refresh request, is where the new segment
        // starts.
        if (ZHUIZONG_STATE == 1 && selectVehicle != null
                && newvhc.getId().intValue() == selectVehicle.getId().intValue()
                && ZHUIZONG_Marker.size() > 0) {// 追踪最新选中的，自动移动
            Marker old = ZHUIZONG_Marker.get(ZHUIZONG_Marker.size() - 1);
            if (old != null) {
                // Updates the distance text, then replaces the single green line from the device
                // to the vehicle.
                UserDis();// 测距
                if (currzuizong != null) {
                    currzuizong.remove();
                }// 删除最新那个测距
                if (EXData.dangqianLatLng != null) {// 最新测距线
                    currzuizong = aMap.addPolyline(new PolylineOptions()
                            .add(EXData.dangqianLatLng,
                                    markerOption.getPosition())
                            .color(Color.GREEN));
                }

                // Moves the camera only when the new position is off screen.
                x.task().post(new Runnable() {
                    @Override
                    public void run() {
                        boolean isonmap = MapAbout.isOnMapmarker(aMap,
                                markerOption.getPosition());
                        if (!isonmap) {
                            aMap.animateCamera(CameraUpdateFactory
                                    .changeLatLng(markerOption.getPosition()));
                        }
                    }
                });

                // 如果是追踪最新位置，则划线
                zzpoints = new ArrayList<LatLng>();// 存放坐标集合
                zzpoints.add(old.getPosition());
                zzpoints.add(markerOption.getPosition());
                // Draws the segment from the last track marker to the new position, 22 wide with a
                // gradient texture, and keeps it so cancelZhuiZong can remove it.
                Polyline p = aMap
                        .addPolyline(new PolylineOptions()
                                .setCustomTexture(
                                        BitmapDescriptorFactory
                                                .fromResource(R.drawable.map_alr_night))
                                .addAll(zzpoints).useGradient(true).width(22));
                ZHUIZONG_Line.add(p);
            }

        }
    }

    public boolean getMarkerByScreenMarks(Vehicle vhc,Marker wantmarker){
        try {
            List<Marker> marks =  aMap.getMapScreenMarkers();
            if(marks != null && marks.size() > 0){
                if(marks.contains(wantmarker)){
                    return true;
                }
                for(Marker mark:marks){
                    if(mark.getTitle().indexOf(vhc.getId().toString()) > -1){
                        return true;
                    }
                }
            }
        }catch (Exception e){

        }
        return true;
    }

	/**
	 * Reloads all label groups. A positive mid also removes the long-press marker and, after
	 * loading, sends message 4 so the label pane refreshes; message 0 calls this with 0. The
	 * caches are cleared before the request, so they stay empty if it fails.
	 */
	public void loadMarkerTreeInUser(final int mid) {
        EXData.biaozhu_tree_data.clear();
        EXData.biaozhu_tree_datagroup.clear();
		if (mid > 0) {
			if (marker != null) {
				marker.remove();
			}
		}

		String url = "http://" + EXData.sip + ":89/gpsonline/NBAPI";
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("version", EXData.version + "");
		params.addBodyParameter("method", "loadMarkerTreeInUser");
		params.addBodyParameter("uid", EXData.uid + "");
		params.addBodyParameter("key", EXData.key);
		String msg = "标注=" + url + "?version=" + EXData.version + "&method="
				+ "loadMarkerTreeInUser&uid=" + EXData.uid + "&key=***";
		System.out.print(msg);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> arg) {
                        String str = arg.result;
                        System.out.print("标注==" + str);
                        if (str == null) {
                            return;
                        }
                        JSONObject obj = HelpUtil.getJSONObject(str);
                        try {
                            JSONArray jArr = obj.getJSONArray("data");
                            // The whole reply is also kept as BiaoZhuData, which getRigion reads
                            // to draw labels.
                            EXData.bzData = GsonUtil.GsonToBean(str, BiaoZhuData.class);
                            for (int i = 0; i < jArr.length(); i++) {
                                obj = jArr.getJSONObject(i);
                                MarkerGroup mg = new MarkerGroup();
                                // mg goes into biaozhu_tree_data and serves as each label's group;
                                // cacheMg, stored in biaozhu_tree_datagroup, collects the labels
                                // themselves.
                                MarkerGroup cacheMg = new MarkerGroup();
                                mg.setId(obj.getInt("id"));
                                cacheMg.setId(obj.getInt("id"));
                                mg.setName(obj.getString("name"));
                                cacheMg.setName(obj.getString("name"));
                                mg.setOperate(obj.getBoolean("op"));
                                cacheMg.setOperate(obj.getBoolean("op"));
                                //计算其中marker项
                                if (obj.has("markers")) {
                                    JSONArray mArr = obj.getJSONArray("markers");
                                    for (int j = 0; j < mArr.length(); j++) {
                                        if (getActivity() == null) {
                                            break;
                                        }
                                        MapMarker mm = EXData.markerJsonToObj(
                                                mArr.getJSONObject(j), mg);
                                        cacheMg.getList().add(mm);
                                        EXData.biaozhu_map.put("" + mm.getId(), mm);//标注放入缓存

                                        // Old label markers are removed here; getRigion then draws
                                        // again the ones inside the visible area.
                                        Marker ShowBZ = EXData.biaozhu_marker_map.get("" + mm.getId());
                                        if (ShowBZ != null) {
                                            ShowBZ.remove();
                                        }


                                    }
                                }

                                EXData.biaozhu_tree_data.add(mg);
                                EXData.biaozhu_tree_datagroup.add(cacheMg);
                            }
                            getRigion();

                            if (mid > 0) {
                                mainHandler.sendEmptyMessage(4);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
					}
				});
        System.out.println(EXData.biaozhu_map);
	}

    /**
     * Draws labels again for the current view whenever the fragment is shown or hidden.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        getRigion();
    }


	/**
	 * The timed and manual refresh. It builds one of three requests depending on the login
	 * (watched list, kind 0 range query, or kind 1 / -1 per-vehicle), sends it, and merges each
	 * returned vehicle into shebei_map, the fences and the online lists. It then updates the
	 * markers of the selected vehicle and of other vehicles and broadcasts the selected position.
	 */
	public void loadVehiclesByRangeInUser() {
		// 获取用户下的设备
		String url="http://" + EXData.sip + ":89/gpsonline/NBAPI";
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		// Watched mode asks for the last positions of the listed ids, joined with commas: ids "12"
		// and "7" become "12,7".
		if (EXData.kind==0 && EXData.loginshowtype==1) {
			StringBuffer sb=new StringBuffer();
			for (int i = 0; i < EXData.dadianvhcids.size(); i++) {
				if (i==EXData.dadianvhcids.size()-1) {
					sb.append(EXData.dadianvhcids.get(i).toString().trim());
				}else{
					sb.append(EXData.dadianvhcids.get(i).toString().trim()+",");
				}
			}
			params.addBodyParameter("method", "loadPositionlastByVhcIds");
			params.addBodyParameter("uid", EXData.uid + "");
			params.addBodyParameter("vhcids", sb.toString() + "");
			params.addBodyParameter("key", EXData.key + "");
		}else {
			// The other modes need a selected vehicle, except kind 1, which goes ahead without
			// one.
			if(selectVehicle!=null) {
				mainHandler.sendEmptyMessage(1);
				// While tracking, a track marker is dropped from selectVehicle before the new data
				// arrives, and zhuiZong starts the next segment from it.
				if (ZHUIZONG_STATE == 1) {
					MarkerOptions markerOptions = EXMapTool.addZhuiZongMarker(getActivity(), aMap, selectVehicle, false);
					Log.i("ceshibb11==","ceshibb11");
					marker = aMap.addMarker(markerOptions);
					ZHUIZONG_Marker.add(marker);
				}
			} else if(EXData.kind!=1){
				return;
			}
			if (EXData.kind == 0) {
				params.addBodyParameter("version", "3");
				params.addBodyParameter("method", "loadVehiclesByRangeInUser");
				params.addBodyParameter("uid", EXData.uid + "");
				params.addBodyParameter("key", EXData.key);
				params.addBodyParameter("timestamp", EXData.timestamp + "");
				// selectVehicle is non-null here, because kind 0 without a selection returned
				// above.
				params.addBodyParameter("vid", selectVehicle.getId()+"");
				// Center for the range query; the first match wins: the last camera target if on
				// screen, then the selected vehicle if on screen, then the current target if on
				// screen, then the current target anyway, then the selected vehicle, then a fixed
				// default point.
				if (centerlatlnt!=null&&MapAbout.isOnMapmarker(aMap, centerlatlnt)) {
					params.addBodyParameter("lng", ""+centerlatlnt.longitude);
					params.addBodyParameter("lat", ""+centerlatlnt.latitude);
					System.out.println("所有刷新区域经纬度==1");
				}else if (selectVehicle!=null&&MapAbout.isOnMapmarker(aMap, new LatLng(selectVehicle.getLat().floatValue()+selectVehicle.getLat_xz().floatValue(), selectVehicle.getLng().floatValue()+selectVehicle.getLng_xz().floatValue()))) {
					Log.i("vvbbbcc333===",selectVehicle.getName());
					params.addBodyParameter("lng", ""+(selectVehicle.getLng().floatValue()+selectVehicle.getLng_xz().floatValue()));
					params.addBodyParameter("lat", ""+(selectVehicle.getLat().floatValue()+selectVehicle.getLat_xz().floatValue()));
					new LatLng(selectVehicle.getLat().floatValue()+selectVehicle.getLat_xz().floatValue(), selectVehicle.getLng().floatValue()+selectVehicle.getLng_xz().floatValue());
					System.out.println("所有刷新区域经纬度==2");
				}else if (aMap.getCameraPosition()!=null&& MapAbout.isOnMapmarker(aMap,aMap.getCameraPosition().target)) {
					params.addBodyParameter("lng", ""+aMap.getCameraPosition().target.longitude);
					params.addBodyParameter("lat", ""+aMap.getCameraPosition().target.latitude);
					LatLng lntL=aMap.getCameraPosition().target;
					System.out.println("所有刷新区域经纬度==3");
				}else if (aMap.getCameraPosition()!=null) {
					params.addBodyParameter("lng", ""+aMap.getCameraPosition().target.longitude);
					params.addBodyParameter("lat", ""+aMap.getCameraPosition().target.latitude);
					System.out.println("所有刷新区域经纬度==4");
				}else{
					if (selectVehicle!=null) {
						Log.i("vvbbbcc444===",selectVehicle.getName());
						params.addBodyParameter("lng", ""+(selectVehicle.getLng().floatValue()+selectVehicle.getLng_xz().floatValue()));
						params.addBodyParameter("lat", ""+(selectVehicle.getLat().floatValue()+selectVehicle.getLat_xz().floatValue()));
						System.out.println("所有刷新区域经纬度==5");
					}else {
						/**如果车辆为空 则使用默认中心点**/
						params.addBodyParameter("lng", "108.8888");
						params.addBodyParameter("lat", "34.4444");
						System.out.println("所有刷新区域经纬度==6");
					}
				}
				// 1E08 + "" gives the string "1.0E8".
				params.addBodyParameter("radius", 1E08+"");

				// With fewer than 10 vehicles the request asks for 100. Otherwise the last zoom
				// decides: up to 6 gives 100, above 6 up to 11 gives 500, and above 11 gives 1000,
				// so a zoom of 9.5 asks for 500.
				if (EXData.shebei_map!=null&&EXData.shebei_map.size()<10){//如果该用户下的车辆比较少，就获取所有车
					params.addBodyParameter("maxnum", "100");
				}else if(maxzoom<=6){//如果放大倍数比较小，就获取100辆车的数据
					params.addBodyParameter("maxnum", "100");
				}else if(maxzoom>6 && maxzoom<=11){//如果放大倍数适中，就获取500辆车的数据
					params.addBodyParameter("maxnum", "500");
				}else{//如果放大倍数比较大，就获取1000辆车的数据
					params.addBodyParameter("maxnum", "1000");
				}
			} else if (EXData.kind == 1) {
				params.addBodyParameter("version", EXData.version + "");
				params.addBodyParameter("method", "loadVehiclesInVehicle");
				params.addBodyParameter("vid", EXData.vid + "");
				params.addBodyParameter("key", EXData.key);
				params.addBodyParameter("timestamp", EXData.timestamp + "");
				Log.i("pppoo===",url + "?version="+EXData.version+"&method=loadVehiclesInVehicle&vid="+EXData.vid+"&key=***&timestamp="+EXData.timestamp+"");
			} else if (EXData.kind == -1) {
				params.addBodyParameter("version", EXData.version + "");
				params.addBodyParameter("method", "loadVehiclesInVehicle");
				params.addBodyParameter("vid", selectVehicle.getId()+"");
				params.addBodyParameter("key", "experience");
				params.addBodyParameter("timestamp", EXData.timestamp.toString());
				System.out.println("所有刷新数据是"+url + "?version="+EXData.version+"&method=loadVehiclesInVehicle&vid="+selectVehicle.getId().toString()+"&key=experience&timestamp="+EXData.timestamp);
			}
		}
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> info) {
				try {
					// The reply is parsed only while GlobalApplication.activitylist holds more
					// than one activity.
					if (GlobalApplication.activitylist.size()>1) {
						String json = info.result;
						if (json != null) {
							JSONObject jsonObject = HelpUtil.getJSONObject(json);
							Log.i("所有刷新===========",json);
							
							JSONArray jsonarray = null;
							// Watched mode returns vehicles under "vehicles"; the other modes
							// return them under "data".
							if(EXData.kind==0 && EXData.loginshowtype==1){
								jsonarray = jsonObject.getJSONArray("vehicles");
							}else{
								jsonarray = jsonObject.getJSONArray("data");
							}

							for (int i = 0; i < jsonarray.length(); i++) {
								FragmentActivity activity = getActivity();
								if (activity == null) {
									break;
								} else {
									JSONObject object = jsonarray.getJSONObject(i);
									Vehicle vhc = EXData.jsonObjToVhcByKind(object, EXData.kind);
									int stopDefDis=0;
										// Fence bookkeeping: replies for kinds other than 1 go
										// through sheFangUpdata. kind 1 adds a fence directly
										// while no fence is known yet and updates through
										// sheFangUpdata afterwards.
										if(EXData.kind!=1){//kind不为1时 更新设防
											Log.i("youyouyou1599","youyouyou99=="+movemarks.size()+","+EXData.shebei_marker_map.size());
											sheFangUpdata(object.getInt("stopDefDis"),object.getDouble("stopDefLat")+object.getDouble("lat_xz"),object.getDouble("stopDefLng")+object.getDouble("lng_xz"),object.getInt("id"));
										}else if(EXData.kind==1){
												stopDefDis = object.getInt("stopDefDis");
												if(EXData.shefangVhcId.size()==0){
													if(stopDefDis>0&&stopDefDis<=5000){
														SheFangData vDarta=new SheFangData();
														vDarta.setVhcId(object.getInt("id"));
														vDarta.setDis(stopDefDis);
														vDarta.setLat(object.getDouble("stopDefLat")+object.getDouble("lat_xz"));
														vDarta.setLng(object.getDouble("stopDefLng") + object.getDouble("lng_xz"));
														EXData.shefangVehicle.add(vDarta);
														EXData.shefangVhcId.add(object.getInt("id"));
													}
												}else{
													sheFangUpdata(object.getInt("stopDefDis"),object.getDouble("stopDefLat")+object.getDouble("lat_xz"),object.getDouble("stopDefLng")+object.getDouble("lng_xz"),object.getInt("id"));
												}
										}
										if (vhc.isOnline()) {
											if(EXData.onlinevhccount.indexOf(vhc.getId())==-1){
												HelpUtil.addOnlineId(EXData.shebeiId_list, vhc.getId());
											}

										} else {
											HelpUtil.removeInteger(EXData.onlinevhccount, vhc.getId());
										}

										vhc.setOverdueDays(HelpUtil.convertIntKey(object, "overdueDays"));

										// The cached vehicle is replaced by the new object, so
										// references such as selectVehicle are swapped for it
										// below.
										EXData.shebei_map.put(vhc.getId() + "", vhc);
											Log.i("所有刷新1111===========", vhc.getRecvtime());
											isshuaxin = true;
										// When nothing is selected, the first vehicle becomes the
										// selection, as in the tree load.
										if (selectVehicle == null) {
												addSheBeiToMap(activity, vhc);
											centerVhcMark(vhc);
											selectVehicle = vhc;
											EXData.currvhc = selectVehicle;
											mainHandler.sendEmptyMessage(3);

											mainHandler.sendEmptyMessage(7);
												System.out.print("11111111111111====");
										} else {
											// The selected vehicle is drawn again; centerVhcMark
											// runs only for kind 1 or while tracking. Its window
											// is then reopened through showSheBeiInfo1 in smooth
											// mode 0, or through showSheBeiInfo otherwise.
											if (selectVehicle.getId().intValue() == vhc.getId().intValue()) {
												addSheBeiToMap(activity, vhc);
												if(EXData.kind==1||ZHUIZONG_STATE==1) {//kind为1或者追踪开启时 定位到车辆位置上
													centerVhcMark(vhc);
												}
												selectVehicle = vhc;
												EXData.currvhc = selectVehicle;
												Log.i("gghh1u07==","gghh1u07==");
												if(userSetting.getJksmooth()==0){
													showSheBeiInfo1(vhc.getId());

												}else{
													showSheBeiInfo(vhc.getId());
												}
												mainHandler.sendEmptyMessage(7);
													System.out.print("21111111111111====");
											} else if (userSetting.getShowOtherSheBei()) {
												if (EXData.shebei_marker_map.get(vhc.getId()+"")!=null || EXData.shebei_marker_map.size() < SHOW_MAX_SHEBEI) {
													Log.i("youyouyougg1513","youyouyou1313=="+movemarks.size()+","+EXData.shebei_marker_map.size());
													addSheBeiToMap(activity, vhc);
													if(EXData.kind==1) {//kind为1时 自动定位到车辆位置
														centerVhcMark(vhc);
													}
														System.out.print("31111111111111====");
												}
											}

										}
									}
								}

							// After the loop: the group pane is told to refresh, the timestamp is
							// stored for the next request, and the selected vehicle's corrected
							// position is sent to the "jiejing.refresh" and "map.daohang"
							// receivers. Any failure while handling the reply is swallowed.
							Intent intent = new Intent();
							intent.setAction("cn.lantaria.vhc.fenzu.refresh");
							getActivity().sendBroadcast(intent);
								
								EXData.timestamp = jsonObject.getLong("timestamp");

							Intent intent1 = new Intent();
							intent1.setAction("cn.lantaria.vhc.jiejing.refresh");
							intent1.putExtra("lat", selectVehicle.getLat().doubleValue() + selectVehicle.getLat_xz().doubleValue());
							intent1.putExtra("lng", selectVehicle.getLng().doubleValue() + selectVehicle.getLng_xz().doubleValue());
							getActivity().sendBroadcast(intent1);

							Intent intent6 = new Intent();
							intent6.setAction("cn.lantaria.map.daohang");
							intent6.putExtra("lat", selectVehicle.getLat().doubleValue() + selectVehicle.getLat_xz().doubleValue());
							intent6.putExtra("lng", selectVehicle.getLng().doubleValue() + selectVehicle.getLng_xz().doubleValue());
							getActivity().sendBroadcast(intent6);
						}
					}
				}
				catch (Exception e) {
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});

	}


	/**
	 * 点中设备marker时 选中该设备并将地图移动到其位置
	 *
	 */
	@Override
	public boolean onMarkerClick(final Marker mrk) {
		if (tbsm.getVisibility()==View.VISIBLE){
			tbsm.setVisibility(View.GONE);
		}
		System.out.print("刷新时长"+userSetting.getInterval());
		// Resets the map-click toggle, so the first map tap after this marker click leaves the
		// window open.
		showInfo = 0;
		// Vehicle marker titles contain "s", and removing every "s" leaves the shebei_map key.
		// Other markers only hide the legend.
		if (mrk.getTitle().indexOf("s") > -1) {
			final String pos = mrk.getTitle().replaceAll("s", "");
			Vehicle vhc = EXData.shebei_map.get(pos);
			try {
				getShebeiIndex(Integer.parseInt(pos));
			} catch (Exception e) {
			}
			// Switching away from a tracked vehicle ends tracking.
			if (ZHUIZONG_STATE==1&&selectVehicle.getId().intValue() != vhc.getId().intValue()) {
				cancelZhuiZong();
			}
			selectVehicle = vhc;
			Log.i("vvbbbcc111===",selectVehicle.getName());
			EXData.currvhc = selectVehicle;

			sousuoTxt.setHint(vhc.getName());
			sousuoTxt.setHint(vhc.getName());
			sousuoTxt.clearFocus();
			EXMapTool.addVhcMarker(getActivity(), aMap, selectVehicle, userSetting.getShowSheBeiName());
			EXMapTool.getIconState(selectVehicle);
			x.task().post(new Runnable() {
				@Override
				public void run() {
					// Both camera moves are posted, zoom first.
					aMap.animateCamera(CameraUpdateFactory.zoomTo(14.0f));
					aMap.animateCamera(CameraUpdateFactory.changeLatLng(mrk.getPosition()));
				}
			});



		}


		// Returning false lets the map run its default handling, which opens the info window that
		// this adapter then builds.
		return false;
	}




	/**
	 * Picks a layout from letters in the marker title, checked in this order: "s" for a vehicle,
	 * "m" for a saved label, "t" for the long-press marker, "z" for a message window. A title
	 * matching none of them returns null, and a title containing several of these letters takes
	 * the first matching branch.
	 */
	@Override
	public View getInfoContents(Marker marker) {

		View view = null;
		if (marker.getTitle().indexOf("s") > -1) {
			view = LayoutInflater.from(getActivity()).inflate(R.layout.ex_show_top_shebei, null);
			view.getBackground().setAlpha(200);
			renderVhc(marker, view);
		} else if (marker.getTitle().indexOf("m") > -1) {
			view = LayoutInflater.from(getActivity()).inflate(R.layout.ex_show_top_biaozhu, null);
			view.getBackground().setAlpha(200);
			renderMarker(marker, view, 0);
		} else if (marker.getTitle().indexOf("t") > -1) {
			view = LayoutInflater.from(getActivity()).inflate(R.layout.ex_show_biaozhu, null);
			view.getBackground().setAlpha(200);
			renderMarker(marker, view, 1);
		} else if (marker.getTitle().indexOf("z") > -1) {
			view = LayoutInflater.from(getActivity()).inflate(R.layout.ex_show_infowindow, null);
			view.getBackground().setAlpha(200);
			final String id = marker.getTitle().substring(marker.getTitle().indexOf("&") + 1);
			final String info = marker.getSnippet();
			TextView biaozhu = (TextView) view.findViewById(R.id.marker_message);
			biaozhu.setText(info);
		}
		return view;
	}

	/**
	 * Two-state tap handler. After a marker click showInfo is 0, so the first map tap only sets it
	 * to 1. Every later tap hides all vehicle info windows and the legend, until another marker
	 * click resets the state.
	 */
	@Override
	public void onMapClick(LatLng latLng) {
		if (showInfo == 0) {
			showInfo = 1;
		} else {
			for (Marker marker : EXData.shebei_marker_map.values()) {
				marker.hideInfoWindow();
			}
			try {
				for (SmoothMoveMarker marker : movemarks.values()) {
					if(marker!=null){
						marker.getMarker().hideInfoWindow();
					}
				}
			}catch (Exception e){
			}
			if (tbsm.getVisibility()==View.VISIBLE){
				tbsm.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Same title dispatch as getInfoContents, except that the "z" branch takes the id from the
	 * second character onward.
	 */
	@Override
	public View getInfoWindow(Marker marker) {
		View view = null;
		if (marker.getTitle().indexOf("s") > -1) {
			view = LayoutInflater.from(getActivity()).inflate(R.layout.ex_show_top_shebei, null);
			view.getBackground().setAlpha(200);
			renderVhc(marker, view);
		} else if (marker.getTitle().indexOf("m") > -1) {
			view = LayoutInflater.from(getActivity()).inflate(R.layout.ex_show_top_biaozhu, null);
			view.getBackground().setAlpha(200);
			renderMarker(marker, view, 0);
		} else if (marker.getTitle().indexOf("t") > -1) {
			view = LayoutInflater.from(getActivity()).inflate(R.layout.ex_show_biaozhu, null);
			view.getBackground().setAlpha(200);
			renderMarker(marker, view, 1);
		} else if (marker.getTitle().indexOf("z") > -1) {
			view = LayoutInflater.from(getActivity()).inflate(R.layout.ex_show_infowindow, null);
			view.getBackground().setAlpha(200);
			final String id = marker.getTitle().substring(1);
			final String info = marker.getSnippet();
			TextView biaozhu = (TextView) view.findViewById(R.id.marker_message);
			biaozhu.setText(info);
		}
		return view;
	}

    /**
     * 渲染车辆信息窗口
     */
    public void renderVhc(Marker marker, View view) {
        // The window always shows selectVehicle; the id taken from the title is used only by the
        // track button.
        final String id = marker.getTitle().replaceAll("s", "");
        if (selectVehicle != null) {
            // Work-hour data is requested on every render. Its success handler shows the vehicle
            // again only when the vehicle changed or no data was cached, so the cycle of render,
            // request and render again ends after one extra round.
            shichang();
            // A different mobile number triggers a SIM data query on a background task, with a
            // placeholder text shown meanwhile.
            if (simString != selectVehicle.getMobile()) {
                simString = selectVehicle.getMobile();
                EXData.simString = context.getString(R.string.simhuoquzhong);
                x.task().run(new Runnable() {
                    @Override
                    public void run() {
                        simKa();
                    }
                });
            }

            final Button guanzhubt = (Button) view.findViewById(R.id.guanzhubtn);

            if (selectVehicle.getisIscard()) {
                guanzhubt.setBackgroundResource(R.drawable.guanwei);

            } else {
                guanzhubt.setBackgroundResource(R.drawable.weiguanzhu);

            }
            // Watch toggle for kind 0 only: it adds the selected vehicle to the watched list or
            // removes it, based on the vehicle's isIscard flag.
            if (EXData.kind == 0) {
                guanzhubt.setVisibility(View.VISIBLE);
                guanzhubt.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        Log.i("rgg1=", ""
                                + guanzhubt.getBackground().getCurrent()
                                .getConstantState());
                        Log.i(
                                "rgg=",
                                ""
                                        + getResources().getDrawable(
                                        R.drawable.weiguanzhu)
                                        .getConstantState());
                        if (!selectVehicle.getisIscard()) {
                            addguanzhu(guanzhubt);  //关注
                        } else {
                            cancleguanzhu(guanzhubt);
                        }
                    }
                });

            } else {
                guanzhubt.setVisibility(View.GONE);

            }
            // 渲染paopaoInfo
            EXMapTool.InitWindowInfo(context, selectVehicle, view, userSetting);
            //直客提交数据
            if (EXData.kind == 0) {
                // kind 0 also gets an in-window refresh button that runs the single-vehicle
                // reload.
                locationBtn = (TextView) view.findViewById(R.id.locationBtn);
                if (locationBtn.getVisibility() == View.GONE) {
                    locationBtn.setVisibility(View.VISIBLE);
                }
                locationBtn.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        ToastUtils.show(context, context.getString(R.string.dataSumbit));
                        DanloadVehiclesByRangeInUser();
                    }
                });
            }

            final Button button_xiangxi = (Button) view.findViewById(R.id.sharebtn);
            button_xiangxi.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    fenxiangquanxian();
                }
            });
            final Button button_bubble = (Button) view.findViewById(R.id.bubblebtn);
            button_bubble.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent it = new Intent(getActivity(), BubbleAcitivty.class);
                    getActivity().startActivityForResult(it, 10000);
                }
            });
            Button button_needshow2 = (Button) view.findViewById(R.id.button_xiangxi);
            button_needshow2.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(context, VhcDetailActivity.class);
                    intent.putExtra("vehicle", selectVehicle);
                    getActivity().startActivityForResult(intent, 10000);

                }
            });
            Button button_needshow3 = (Button) view
                    .findViewById(R.id.button_guanli);
            button_needshow3.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    sheBeiGuanLi();
                }
            });
            Button button_needshow4 = (Button) view.findViewById(R.id.button_guiji);
            button_needshow4.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    //车辆轨迹
                    Vehicle vehicle = EXData.shebei_map.get(id);
                    Intent intent = new Intent(getActivity(),
                            EXGuiJiActivity.class);
                    intent.putExtra("id", vehicle.getId());
                    intent.putExtra("name", vehicle.getName());
                    getActivity().startActivity(intent);
                }
            });
            // 车辆指令
            Button button_needshow5 = (Button) view.findViewById(R.id.button_mingling);
            button_needshow5.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(),
                            OrderViewActivty.class);
                    intent.putExtra("vhcId", selectVehicle.getId());
                    UtilData.vhcOrderId = selectVehicle.getId();
                    intent.putExtra("vhc_mobileId", selectVehicle.getMobileId());
                    intent.putExtra("vhc_gprs", selectVehicle.getGprs());
                    intent.putExtra("vhc_name", selectVehicle.getName());
                    intent.putExtra("vhc_lat", selectVehicle.getLat().doubleValue());
                    intent.putExtra("vhc_lng", selectVehicle.getLng().doubleValue());
                    getActivity().startActivityForResult(intent, REQUEST_CODE);
                }
            });
            // 图库
            Button button_needshow6 = (Button) view.findViewById(R.id.button_tuku);
            button_needshow6.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(getActivity(),
                            VhcPhotosActivity.class);
                    intent.putExtra("vhcId", selectVehicle.getId());
                    intent.putExtra("vhcGprs", selectVehicle.getGprs());
                    intent.putExtra("vhcName", selectVehicle.getName());
                    getActivity().startActivityForResult(intent, 10002);
                }
            });
            // OBD
            Button button_needshow7 = (Button) view.findViewById(R.id.button_obd);
            button_needshow7.setOnClickListener(new OnClickListener()
                    {
                        @Override
                        public void onClick(View v) {
                            // Vehicles with mobileId 251 open OBDViewActivity directly; other
                            // vehicles first load OBD data and choose a screen from its type.
                            if (selectVehicle.getMobileId() != null
                                    && selectVehicle.getMobileId() == 251) {
                                System.out.println("vid是=="+selectVehicle.getId());
                                System.out.println("MobileId=="+selectVehicle.getMobileId());
                                Intent intent = new Intent(getActivity(), OBDViewActivity.class);
                                intent.putExtra("vhcId", selectVehicle.getId() + "");
                              getActivity().startActivity(intent);

                            } else {
                                loadOBDBySheBei();
                            }
                        }
                    });

            Button button_needshow8 = (Button) view.findViewById(R.id.button_daohang);
            button_needshow8.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    isok = true;
                    // Navigation needs both a device position and vehicle coordinates; the target
                    // uses the corrected position.
                    if (selectVehicle.getLng() != null && EXData.dangqianLatLng != null) {
                        autonAvi(new LatLng(EXData.dangqianLatLng.latitude, EXData.dangqianLatLng.longitude), new LatLng(selectVehicle.getLat()+selectVehicle.getLat_xz(), selectVehicle.getLng()+selectVehicle.getLng_xz()));
                    } else {
                        Toast.makeText(getActivity(), "定位中", Toast.LENGTH_LONG)
                                .show();
                    }
                }

            });

            simka = (Button) view.findViewById(R.id.button_simka);
            simka.setOnClickListener(new OnClickListener()
                    {
                        @Override
                        public void onClick(View v) {
                            // Same SIM rights as in itemClick, except that kind 0 with a utype
                            // outside 0, 1, 2, -1 and 10 does nothing at all.
                            if (EXData.kind == 0) {
                                if (EXData.utype != -1 && EXData.utype != 10) {
                                    if (EXData.utype == 0 || EXData.utype == 1
                                            || EXData.utype == 2) {
                                        Intent intent = new Intent(
                                                getActivity(),
                                                cn.lantaria.activity.SimSelectActivity.class);
                                        intent.putExtra("vehicle", selectVehicle);
                                        context.startActivity(intent);
                                    }
                                } else {
                                    if (JsonUitl.is(991030)) {
                                        Intent intent = new Intent(
                                                getActivity(),
                                                cn.lantaria.activity.SimSelectActivity.class);
                                        intent.putExtra("vehicle", selectVehicle);
                                        context.startActivity(intent);
                                    } else {
                                        ToastUtils.show(context,context
                                                .getResources().getString(
                                                        R.string.powersim));
                                    }
                                }
                            } else if (EXData.kind == 1) {
                                if (EXData.simPermissions) {
                                    Intent intent = new Intent(getActivity(),
                                            cn.lantaria.activity.SimSelectActivity.class);
                                    intent.putExtra("vehicle", selectVehicle);
                                    context.startActivity(intent);
                                } else {
                                    ToastUtils.show(context,context
                                            .getResources().getString(
                                                    R.string.powersim));
                                }
                            }

                        }
                    });

            shipin = (Button) view.findViewById(R.id.button_shipin);
            // Video: the datecode text after "CH" is parsed as the channel count. A datecode
            // ending in "CH8" gives 8, which is above 4, so the multi-channel screen opens; "CH4",
            // a datecode without "CH", or no datecode opens the single screen.
            shitxt.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    bottomlinear.setVisibility(View.GONE);
                    System.out.println("Datecode==" + selectVehicle.getDatecode());
                    EXData.SurfaceViewList.clear();
                    EXData.disList.clear();
                    EXData.guanbiList.clear();
                    EXData.zantingList.clear();
                    EXData.quanpingduofangList.clear();
                    EXData.fistadapter = true;
                    Log.i("545====", selectVehicle.getName() + ","
                            + selectVehicle.getDatecode());
                    if (selectVehicle.getDatecode() != null
                            && selectVehicle.getDatecode().length() > 0) {
                        // "CH" 之后为视频路数
                        String kkk = "";
                        if (selectVehicle.getDatecode().indexOf("CH") > -1) {

                            int chIndex = selectVehicle.getDatecode().indexOf("CH");
                            kkk = selectVehicle.getDatecode().substring(chIndex + 2,
                                    selectVehicle.getDatecode().length());
                        }
                        Log.i("545====1=", kkk + "");
                        System.out.println("Datecode1==" + kkk);
                        if (kkk.length() > 0) {
                            int k = Integer.valueOf(kkk);
                            if (k > 4) {
                                EXData.shipinlushu = Integer.valueOf(kkk);
                                Intent intent = new Intent(getActivity(),
                                        ShiPinDuoLuActivity.class);
                                intent.putExtra("vehiclegprs",
                                        selectVehicle.getGprs());
                                intent.putExtra("datecode",
                                        selectVehicle.getDatecode());
                                context.startActivity(intent);
                            } else {
                                Intent intent = new Intent(getActivity(),
                                        ShiPinActivity.class);
                                intent.putExtra("vehiclegprs",
                                        selectVehicle.getGprs());
                                intent.putExtra("datecode",
                                        selectVehicle.getDatecode());
                                context.startActivity(intent);
                            }
                        } else {
                            Intent intent = new Intent(getActivity(),
                                    ShiPinActivity.class);
                            intent.putExtra("vehiclegprs",
                                    selectVehicle.getGprs());
                            intent.putExtra("datecode",
                                    selectVehicle.getDatecode());
                            context.startActivity(intent);
                        }

                    } else {
                        Intent intent = new Intent(getActivity(),
                                ShiPinActivity.class);
                        intent.putExtra("vehiclegprs", selectVehicle.getGprs());
                        intent.putExtra("datecode", selectVehicle.getDatecode());
                        context.startActivity(intent);
                    }

                }

            });

            huifangtxt.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    bottomlinear.setVisibility(View.GONE);

                    Intent intent = new Intent(getActivity(),
                            LishishipinActivity.class);
                    intent.putExtra("vehiclegprs", selectVehicle.getGprs());
                    intent.putExtra("vhcId", selectVehicle.getId());
                    intent.putExtra("vhcname", selectVehicle.getName());
                    Log.i("34355===6=", selectVehicle.getId().toString());
                    intent.putExtra("vhc_mobileId", selectVehicle.getMobileId());
                    getActivity().startActivity(intent);

                }
            });

            quxiaotxt.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    bottomlinear.setVisibility(View.GONE);

                }
            });

            // The video button only reveals the bottom choice panel; live video, history and
            // cancel all hide it again.
            shipin.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    bottomlinear.setVisibility(View.VISIBLE);

                }
            });

            // Toggles tracking of the selected vehicle on and off.
            button_zhuizong = (Button) view.findViewById(R.id.button_zhuizong);
            button_zhuizong.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (ZHUIZONG_STATE == 0) {
                        openZhuiZong();
                    } else {
                        cancelZhuiZong();
                    }
                }
            });
            Button button_needshow9 = (Button) view.findViewById(R.id.button_jiejing);
            button_needshow9.setOnClickListener(new OnClickListener()
                    {
                        @Override
                        public void onClick(View v) {

                            Intent intent = new Intent(getActivity(),
                                    cn.lantaria.activity.BaiDuJieJingActivity.class);
                            intent.putExtra("lat", selectVehicle.getLat()+selectVehicle.getLat_xz());
                            intent.putExtra("lng", selectVehicle.getLng()+selectVehicle.getLng_xz());
                            intent.putExtra("vhcName", selectVehicle.getName());
                            getActivity().startActivity(intent);

                        }
                    });

            Button button_needshow10 = (Button) view.findViewById(R.id.button_hujiao);
            button_needshow10.setOnClickListener(new OnClickListener()
                    {
                        @Override
                        public void onClick(View v) {

                            // Places a call only when the phone number is not blank.
                            if (selectVehicle.getPhone() != null
                                    && !selectVehicle.getPhone().trim().equals("")) {
                                call("tel:" + selectVehicle.getPhone());
                            } else {
                                Toast.makeText(getActivity(), getActivity().getString(R.string.konghaoma),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
            Button button_needshow11 = (Button) view.findViewById(R.id.button_shezhi);
            button_needshow11.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(),
                            SheZhiQiPaoActivity.class);
                    intent.putExtra("userSetting", userSetting);
                    getActivity().startActivityForResult(intent, 10000);
                }
            });
            Button button_needshow12 = (Button) view.findViewById(R.id.button_paizhao);
            button_needshow12.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    paizhaodlg = DownShowDialog.showDialog(context, paizhaolistener, "拍照", "相册");
                }
            });
            Button button_needshow13 = (Button) view.findViewById(R.id.button_gengduo);
            button_needshow13.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    ex_gongneng.setText(getActivity().getResources().getString(
                            R.string.ex_jiankong_gongneng)
                            + "("
                            + selectVehicle.getName()
                            + ")");
                    ex_tab_jiankong.showRightView();
                }
            });


            // The video button shows when EXData.shipinValue is 0 and the login is not kind 1; the
            // SIM button shows when EXData.simValue is 0.
            if (EXData.shipinValue == 0 && EXData.kind != 1) {   //判断视频是否有权限
                shipin.setVisibility(View.VISIBLE);
            } else {
                shipin.setVisibility(View.GONE);
            }

            if (EXData.simValue == 0) {   //判断流量是否有权限
                simka.setVisibility(View.VISIBLE);
            } else {
                simka.setVisibility(View.GONE);
            }
            if (EXData.kind == 0) {
                button_needshow12.setVisibility(View.GONE);
            } else {
                button_needshow12.setVisibility(View.GONE);
            }

            // 位操作，按位决定各按钮是否显示
            if ((userSetting.getShowInfoBtns() & 0x01) == 0x01) {
                // Each bit of getShowInfoBtns shows one button: 0x01 track, 0x02 commands, 0x04
                // photos, 0x08 OBD, 0x10 navigation, 0x20 tracking, 0x40 jiejing, 0x80 call, 0x100
                // management, 0x200 details. A value of 0x23 (35) shows only track, commands and
                // tracking.
                button_needshow4.setVisibility(View.VISIBLE);
            } else {
                button_needshow4.setVisibility(View.GONE);

            }
            if ((userSetting.getShowInfoBtns() & 0x02) == 0x02) {
                button_needshow5.setVisibility(View.VISIBLE);
            } else {
                button_needshow5.setVisibility(View.GONE);

            }
            if ((userSetting.getShowInfoBtns() & 0x04) == 0x04) {
                button_needshow6.setVisibility(View.VISIBLE);
            } else {
                button_needshow6.setVisibility(View.GONE);
            }
            if ((userSetting.getShowInfoBtns() & 0x08) == 0x08) {
                button_needshow7.setVisibility(View.VISIBLE);
            } else {
                button_needshow7.setVisibility(View.GONE);

            }
            if ((userSetting.getShowInfoBtns() & 0x10) == 0x10) {
                button_needshow8.setVisibility(View.VISIBLE);
            } else {
                button_needshow8.setVisibility(View.GONE);
            }
            if ((userSetting.getShowInfoBtns() & 0x20) == 0x20) {
                button_zhuizong.setVisibility(View.VISIBLE);
            } else {
                button_zhuizong.setVisibility(View.GONE);
            }
            if ((userSetting.getShowInfoBtns() & 0x040) == 0x040) {
                button_needshow9.setVisibility(View.VISIBLE);
            } else {
                button_needshow9.setVisibility(View.GONE);
            }
            if ((userSetting.getShowInfoBtns() & 0x080) == 0x080) {
                button_needshow10.setVisibility(View.VISIBLE);
            } else {
                button_needshow10.setVisibility(View.GONE);
            }
            if ((userSetting.getShowInfoBtns() & 0x100) == 0x100) {
                button_needshow3.setVisibility(View.VISIBLE);
            } else {
                button_needshow3.setVisibility(View.GONE);
            }
            if ((userSetting.getShowInfoBtns() & 0x200) == 0x200) {
                button_needshow2.setVisibility(View.VISIBLE);
            } else {
                button_needshow2.setVisibility(View.GONE);
            }

        }
    }

    /**
     * 方法说明：分享权限
     */
    public void fenxiangquanxian() {

        // Calls the server's version-check action first. Only success true leads to sharing;
        // anything else shows the update hint.
        RequestParams params = new RequestParams();
        String url = "http://" + EXData.sip + ":89/mygpsonline/pub/mobileAction_versioncheck.action";
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                Log.i("34355===", msg + "," + error.getExceptionCode() + "," + error.getMessage());
                HelpUtil.makeText(context, context.getResources().getString(R.string.imUpdate));
            }

            @Override
            public void onSuccess(ResponseInfo<String> info) {
                JSONObject obj = HelpUtil.getJSONObject(info.result);
                System.out.println("命令" + info.result);
                Log.i("pppppuuii===", info.result);
                Log.i("34355===1=", info.result);
                if (HelpUtil.convertBooleanKey(obj, "success")) {
                    fenXiangWeizhi();
                } else {
                    HelpUtil.makeText(context, context.getResources().getString(R.string.imUpdate));
                }
            }
        });
    }

    /**
     * 方法说明：分享车辆实时位置
     */
    public void fenXiangWeizhi() {
        // Builds a share text with the vehicle name, the time and a link to the real-time location
        // page. The link carries the vehicle id, the time with the space already written as %20, a
        // validity of 12 hours and a key: the MD5 of "elive_play_share_", the plain time, "_" and
        // 12. The system chooser sends it as plain text.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd%20HH:mm:ss");
        SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        String s = dateFormat.format(new Date()).trim();
        String s2 = dateFormat1.format(new Date()).trim();
        int h = 12;
        MD5 md5 = new MD5();
        String key = md5.md5String("elive_play_share_" + s2 + "_" + h);
        System.out.println("Key===" + key);
        String url = selectVehicle.getName() + "\n" + dateFormat1.format(date) + "实时位置分享:\n" + "http://" + EXData.sip + ":89/mygpsonline/appshare/realtimelocationsharing.jsp?carid=" + selectVehicle.getId() + "&shareTime=" + s + "&effectivetime=" + h + "&key=" + key;
        System.out.println("Url=" + url);
        Log.i("e3434234===", "" + url);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, url);
        intent.setType("text/plain");
        getActivity().startActivity(Intent.createChooser(intent, "以下方式分享到"));
    }


    /**
     * 方法说明：添加关注
     */
    public void addguanzhu(final Button button) {

        // Adds the selected vehicle to the watched list. On success the button and isIscard flip,
        // the returned record id becomes the vehicle's cardid, and one entry is appended to each
        // of the three card lists so they stay aligned. dialog is shared with other requests.
        dialog = UpdateUi.createLoadingDialog(context, getResources().getString(R.string.dataSumbit));
        dialog.show();
        String Url = "http://" + EXData.sip + ":89/gpsonline/NBAPI";
        HttpUtils http = new HttpUtils(120000);
        RequestParams params = new RequestParams();
        params.addBodyParameter("method", "addXingBiao");
        params.addBodyParameter("uid",""+EXData.uid);
        params.addBodyParameter("key",""+EXData.key);
        params.addBodyParameter("vid",""+selectVehicle.getId());
        Log.i("5666661===", ""+EXData.uid+","+selectVehicle.getId());
        http.send(HttpRequest.HttpMethod.POST, Url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                ToastUtils.show(context, context.getString(R.string.requesterror));
            }

            @Override
            public void onSuccess(ResponseInfo<String> info) {
                String responseInfo = info.result;
                System.out.println("关注数据"+responseInfo);
                if (responseInfo != null) {
                    JSONObject object = HelpUtil.getJSONObject(responseInfo);
                    try {
                        if (object.getBoolean("success")) {
                            button.setBackgroundResource(R.drawable.guanwei);
                            selectVehicle.setIscard(true);
                            GuanZhuDialog(context, "添加关注成功！", R.layout.dialog_guanzhujieguo);
                            JSONObject data = object.getJSONObject("data");
                            selectVehicle.setCardid(data.getString("id"));
                            CardData cd = new CardData();
                            cd.setVidId(data.getString("vehicleid"));
                            cd.setVidname(selectVehicle.getName());
                            cd.setCardid(data.getString("id"));
                            EXData.cardlist.add(cd);
                            EXData.cardIDlist.add(data.getString("vehicleid"));
                            EXData.cardindexidlist.add(data.getString("id"));
                        } else {
                            GuanZhuDialog(context, "添加关注失败！", R.layout.dialog_guanzhujieguo);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * 方法说明：取消关注
     */
    public void cancleguanzhu(final Button button) {
        // Removes the watch record named by the vehicle's cardid. On success the id strings are
        // removed from cardIDlist and cardindexidlist, and the flag and button are reset.
        Log.i("关注数据1===", selectVehicle.getCardid());
        dialog = UpdateUi.createLoadingDialog(context, getResources().getString(R.string.dataSumbit));
        dialog.show();
        String Url = "http://" + EXData.sip + ":89/gpsonline/NBAPI";
        HttpUtils http = new HttpUtils(120000);
        RequestParams params = new RequestParams();
        params.addBodyParameter("method", "delXingBiao");
        params.addBodyParameter("uid",""+EXData.uid);
        params.addBodyParameter("key",""+EXData.key);
        params.addBodyParameter("vid",""+selectVehicle.getId());
        params.addBodyParameter("id",""+selectVehicle.getCardid());
        Log.i("566666===", ""+EXData.uid+","+selectVehicle.getId()+","+selectVehicle.getCardid());

        http.send(HttpRequest.HttpMethod.POST, Url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                ToastUtils.show(context, context.getString(R.string.requesterror));
            }

            @Override
            public void onSuccess(ResponseInfo<String> info) {
                String responseInfo = info.result;
                System.out.println("关注数据"+responseInfo);
                if (responseInfo != null) {
                    try {
                        // Parsed with new JSONObject, so a malformed body throws JSONException,
                        // which is caught; the dialog closes either way.
                        JSONObject object = new JSONObject(responseInfo);
                        if (object.getBoolean("success")) {
                            JSONObject data = object.getJSONObject("data");
                            selectVehicle.setCardid(data.getString("id"));
                            CardData cd = new CardData();
                            cd.setVidId(data.getString("vehicleid"));
                            cd.setVidname(selectVehicle.getName());
                            cd.setCardid(data.getString("id"));
                            EXData.cardlist.remove(cd);
                            EXData.cardIDlist.remove(data.getString("vehicleid"));
                            EXData.cardindexidlist.remove(data.getString("id"));
                            button.setBackgroundResource(R.drawable.weiguanzhu);
                            selectVehicle.setIscard(false);
                            GuanZhuDialog(context, "取消关注成功！", R.layout.dialog_guanzhujieguo);

                        } else {
                            GuanZhuDialog(context, "取消关注失败！", R.layout.dialog_guanzhujieguo);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * 方法说明：关注结果提示框
     */
    public void GuanZhuDialog(Context context, String content, int layout) {
        // Shows a result dialog with the given text; confirming closes it.
        new GuanZhuDialog(context, R.style.dialog, layout,  new GuanZhuDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                if (confirm) {
                    dialog.dismiss();
                }
            }
        }).setTitle(content).show();
    }

    /**
     * 方法说明：启动相机和相册的回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the photo chosen through paizhaolistener. 100 is the camera, which reads the
        // shot from CameraUtil.getRealFilePath, and 101 is the album, which resolves the returned
        // URI. Both go through DownShowDialog.getImage with the name "lantaria.JPEG", and the file
        // is uploaded only if it exists.
        getActivity();
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 100:
                    String filePath=null;
                    String newPath=CameraUtil.getRealFilePath();
                    filePath = DownShowDialog.getImage(newPath , "lantaria.JPEG");
                    if (filePath!=null &&new File(filePath).exists()) {
                        method(filePath);
                    }else{
                        UpdateUi.showToast(getActivity(),"提示:没有找到图片");
                    }
                    break;
                case 101:
                    if(data!=null){
                          String urlpath;
                        try {
                            urlpath=CameraUtil.urifilePath(data.getData(),getActivity());
                            if(urlpath!=null && !urlpath.equals("")){
                                urlpath=DownShowDialog.getImage(urlpath, "lantaria.JPEG");
                            }
                        } catch (Exception e) {
                            urlpath=null;
                        }
                        if (urlpath!=null &&new File(urlpath).exists()) {
                            method(urlpath);
                        }else{
                            UpdateUi.showToast(getActivity(),"提示:没有找到图片");
                        }

                    }
                    break;

                default:
                    break;
            }
        }
    }


    /**
     * 方法说明：图片上传
     */
    private void method(String filePath) {
        // Uploads the image with the selected vehicle's GPRS number as "imei" and its mobile
        // number, then shows the loading dialog; visitMethod closes it when the reply arrives.
        final RequestParams params = new RequestParams();
        params.addBodyParameter("imei", selectVehicle.getGprs());
        params.addBodyParameter("mobile", selectVehicle.getMobile());
        params.addBodyParameter("image", new File(filePath));
        String url = "http://" + UtilData.address + ":89/mygpsonline/pub/upImgAction_upload.action";
        visitMethod(url,params);
        if (dialog!=null) {
            dialog.show();
        }else{
            dialog = UpdateUi.createLoadingDialog(getActivity(), getResources().getString(R.string.dataSumbit));
                dialog.show();
        }
    }

    /**
     * 方法说明：图片上传网访请求
     */
    private void visitMethod(String url, RequestParams params) {

        // Uses the shared http client. The reply's "flag" decides which toast is shown, and the
        // dialog closes on every outcome.
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtils.show(context, "请求失败");
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> info) {
                String result = info.result;
                if (result != null) {
                    JSONObject object = HelpUtil.getJSONObject(result);
                    try {
                        if (object.getBoolean("flag")) {
                            ToastUtils.show(context, "上传成功");
                        } else {
                            ToastUtils.show(context, "请求失败");
                        }
                    } catch (Exception e) {
                        ToastUtils.show(context, "请求失败");
                    }
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }




    /**
     * 方法说明：根据marker对象展示弹窗。 也可以在此类多个弹窗类型
     */
    public void renderMarker(final Marker marker,final View view, final int flag) {
        // Fills a label window. flag 0 is a saved label: its snippet as text, the remind button
        // opening the edit/delete sheet, navigation to the label, and mapmarker set from the
        // title. flag 1 is the long-press marker: the coordinate text, confirm and cancel handled
        // by onClick, and navigation.
        if (flag == 0) {
            String title = marker.getSnippet();
            marker_message = (TextView) view
                    .findViewById(R.id.marker_message);
            tixing = (Button)view.findViewById(
                    R.id.tixing);
            markerbtn_daohang=(Button)view.findViewById(R.id.markerbtn_daohang);
            tixing.setOnClickListener(this);
            markerbtn_daohang.setOnClickListener(this);
            // This replaces the click listener set just above, so navigation taps never reach
            // onClick.
            markerbtn_daohang.setOnClickListener(new android.view.View.OnClickListener() {
                @SuppressWarnings("deprecation")
                @Override
                public void onClick(View clicked) {
                    isok=false;
                    if(EXData.dangqianLatLng==null){
                        Toast.makeText(getActivity(), "正在获取位置信息",Toast.LENGTH_LONG).show();
                    }else{
                        autonAvi(
                                new LatLng(EXData.dangqianLatLng.latitude,EXData.dangqianLatLng.longitude),
                                new LatLng(marker.getPosition().latitude,marker.getPosition().longitude)
                        );
                    }
                }
            });
            marker_message.setText(title);
            //根据marker标题获取marker对象
            getMarker(marker.getTitle());
        } else {
            marker_lanlat = (TextView) view.findViewById(R.id.marker_lanlat);
            button_queren = (Button) view.findViewById(R.id.button_queren);
            button_quxiao = (Button) view.findViewById(R.id.button_quxiao);
            button_daohang = (Button) view.findViewById(R.id.button_daohang);
            button_quxiao.setOnClickListener(this);
            button_queren.setOnClickListener(this);
            button_daohang.setOnClickListener(this);
            button_daohang.setOnClickListener(new android.view.View.OnClickListener() {
                @SuppressWarnings("deprecation")
                @Override
                public void onClick(View clicked) {
                    isok=false;
                    if(EXData.dangqianLatLng==null){
                        Toast.makeText(getActivity(), "正在获取位置信息",Toast.LENGTH_LONG).show();
                    }else{
                        autonAvi(
                                new LatLng(EXData.dangqianLatLng.latitude,EXData.dangqianLatLng.longitude),
                                new LatLng(marker.getPosition().latitude,marker.getPosition().longitude)
                        );
                    }
                }
            });
            marker_lanlat.setText(str_latlng);

        }

    }

    /**
     * 方法说明：根据标题查找marker
     * @param title
     */
    private void getMarker(String title) {
        // Removing every "m" from the title leaves the biaozhu_map key.
        mapmarker=EXData.biaozhu_map.get(title.replace("m", ""));
    }

    @Override
    public void onInfoWindowClick(com.amap.api.maps.model.Marker clickedMarker) {
        // Tapping an info window just closes it.
        clickedMarker.hideInfoWindow();
    }


    @Override
    public void onMapLoaded() {
        // Data loading starts only once the map has finished loading.
        initData();

    }

    /**
     * 方法说明：地图可见范围控制
     */
    private void getRigion(){
        // Records the visible bounds and draws labels again. Above zoom 12 every drawn label is
        // removed and, when labels are enabled, those strictly inside the bounds are drawn again;
        // at 12 or below they are only removed. With latitude bounds 30 to 31, a label at 30.5 is
        // drawn and one at exactly 31 is not.
        VisibleRegion region=aMap.getProjection().getVisibleRegion();
        rightlat=region.farRight.latitude;
        rightlng=region.farRight.longitude;
        leftlat=region.nearLeft.latitude;
        leftlng=region.nearLeft.longitude;
        // Depends on the label data loaded by loadMarkerTreeInUser.
        if(EXData.bzData.getData()!=null && EXData.bzData.getData().size()>0) {
            if (aMap.getCameraPosition().zoom > 12) {
                x.task().run(new Runnable() {
                    @Override
                    public void run() {
                        if (EXData.biaozhulist.size() > 0) {
                            for (int i = 0; i < EXData.biaozhulist.size(); i++) {
                                EXData.biaozhulist.get(i).remove();
                            }
                        }
                        if (userSetting.getShowBiaoZhu()) {
                            EXData.biaozhulist.clear();
                            for (int j = 0; j < EXData.bzData.getData().size(); j++) {
                                List<BiaoZhuData.DataBean.MarkersBean> mks = EXData.bzData.getData().get(j).getMarkers();
                                if (EXData.bzData.getData().get(j).getMarkers() != null) {
                                    for (int i = 0; i < mks.size(); i++) {
                                        double lat = mks.get(i).getLat();
                                        double lng = mks.get(i).getLng();
                                        if (leftlat < lat && lat < rightlat && leftlng < lng && lng < rightlng) {
                                            Marker marker = null;
                                            marker = EXData.biaozhu_marker_map.get(mks.get(i).getId() + "");
                                            if (marker != null) {
                                                marker.remove();
                                            }
                                            MapMarker marker1 = EXData.ObjTomarker(EXData.bzData.getData().get(j), mks.get(i));
                                            marker = EXMapTool.addMarkerForMarker(context, aMap, marker1);
                                            EXData.biaozhu_marker_map.put(marker1.getId() + "", marker);
                                            EXData.biaozhulist.add(marker);
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
            } else {
                x.task().run(new Runnable() {
                    @Override
                    public void run() {
                        if (EXData.biaozhulist.size() > 0) {
                            for (int i = 0; i < EXData.biaozhulist.size(); i++) {
                                EXData.biaozhulist.get(i).remove();
                            }
                        }
                    }
                });
            }
        }

    }

    /**
     * 方法说明：地图区域改变结束后触发
     */
    @Override
    public void onCameraChangeFinish(CameraPosition position) {

        // Stores the new center, the bottom-left screen point as a map position, and the zoom used
        // for request sizes, then draws labels again. dianjiflag, which the pager buttons set, is
        // cleared at the end.
        centerlatlnt = position.target;
        lefttoplatlnt = aMap.getProjection().fromScreenLocation(new Point(0, mapView.getHeight()));
        maxzoom = position.zoom;
        getRigion();
        if (!EXData.dianjiflag) {
            boolean touchflag = EXData.touchflag;
        }
        EXData.dianjiflag = false;
    }

    /**
     * Requests the latest position of one vehicle by id and makes it the selection. The vehicle
     * joins shebeiId_list and dadianvhcids, so later pager steps and watched-mode refreshes
     * include it. On failure the cached vehicle is shown instead.
     */
    public void getbaojingVhice(final int vhcid){
        final String url = "http://"+ EXData.sip+":89/gpsonline/NBAPI";
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("method", "loadPositionlastByVhcIds");
        params.addBodyParameter("uid", "" + EXData.uid);
        params.addBodyParameter("vhcids", ""+ vhcid);
        params.addBodyParameter("key", ""+ EXData.key);
        System.out.println("车数据搜索Url,"+url+"?method=loadPositionlastByVhcIds&uid="+EXData.uid+"&vhcids="+vhcid+"&key=***");
        http.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        System.out.println("车数据搜索Url===," + result);
                        if(result!=null){
                            org.json.JSONObject json =  HelpUtil.getJSONObject(result);
                            if (json==null) return;
                            JSONArray jsonArray;
                            try {
                                if (json.getBoolean("success")){
                                    jsonArray =  HelpUtil.convertArrayKey(json,"vehicles");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        org.json.JSONObject jsonObj = (org.json.JSONObject)jsonArray.get(i);// 获取json中一条数据
                                        Vehicle mfilter=new Vehicle();
                                        mfilter.setOwner(jsonObj.getString("owner"));
                                        mfilter.setPhone(jsonObj.getString("phone"));
                                        if (jsonObj.has("datecode")) {
                                            mfilter.setDatecode(jsonObj.getString("datecode"));
                                        } else {
                                            mfilter.setDatecode("");
                                        }
                                        if (mfilter.getDatecode().length() == 0) {
                                            if (jsonObj.has("datacode")) {
                                                mfilter.setDatecode(jsonObj.getString("datacode"));
                                            }
                                        }
                                        EXData.allmFilterData.put(String.valueOf(jsonObj.getInt("id")), mfilter);
                                        final Vehicle vehicle = EXData.sousujsonObjToVhc(jsonObj);
                                        if (EXData.shebeiId_list.indexOf(vehicle.getId())==-1){
                                            EXData.shebeiId_list.add(vehicle.getId());
                                        }
                                        if (EXData.dadianvhcids.indexOf(""+vehicle.getId())==-1){
                                            EXData.dadianvhcids.add(""+vehicle.getId());
                                        }
                                        // Stored under the requested id.
                                        EXData.shebei_map.put(""+vhcid, vehicle);
                                        Log.i("mjjkkkkk====", ""+EXData.shebeiId_list.size());
                                        // Arrow state from the vehicle's place in shebeiId_list:
                                        // in the middle, both arrows active; the only entry, both
                                        // grey; first, back arrow grey; last, forward arrow grey.
                                        // In [5, 9, 12], id 9 is at index 1, so both arrows are
                                        // active and currIndex becomes 1.
                                        if (EXData.isfenzuqiehuanjiankong == true){
                                            int index = EXData.shebeiId_list.indexOf(vehicle.getId());
                                            if (index > 0 && index < EXData.shebeiId_list.size()-1){
                                                if (vehicle.getId() > 0){
                                                    shebeibt_prev.setBackgroundResource(R.drawable.map_left);
                                                    shebeibt_next.setBackgroundResource(R.drawable.map_right);
                                                }
                                            }
                                            else if (index == 0 && index == EXData.shebeiId_list.size()-1){
                                                if (vehicle.getId() > 0){
                                                    shebeibt_prev.setBackgroundResource(R.drawable.map_left_hui);
                                                    shebeibt_next.setBackgroundResource(R.drawable.map_right_hui);
                                                }
                                            }
                                            else if (index == 0 && index < EXData.shebeiId_list.size()-1){
                                                if (vehicle.getId () > 0){
                                                    shebeibt_prev.setBackgroundResource(R.drawable.map_left_hui);
                                                    shebeibt_next.setBackgroundResource(R.drawable.map_right);
                                                }
                                            }
                                            else if (index > 0 && index == EXData.shebeiId_list.size()-1){
                                                if (vehicle.getId()> 0){
                                                    shebeibt_prev.setBackgroundResource(R.drawable.map_left);
                                                    shebeibt_next.setBackgroundResource(R.drawable.map_right_hui);
                                                }
                                            }
                                            currIndex = index;
                                            EXData.isfenzuqiehuanjiankong = false;
                                        }
                                        if (userSetting.getMapProvider() == 0
                                                && ZHUIZONG_STATE == 1) {
                                            if (selectVehicle.getId().intValue() != vehicle.getId().intValue()) {
                                                cancelZhuiZong();
                                            }
                                        }

                                        if (vehicle!=null){
                                            System.out.print("显示车辆气泡窗1");
                                            selectVehicle = vehicle;
                                            EXData.currvhc = vehicle;
                                            System.out.print("显示的车辆是"+vehicle.getName());
                                            Marker mkr = EXData.shebei_marker_map.get(""+ selectVehicle.getId());
                                            System.out.print("显示的车辆是11"+mkr);
                                            MarkerOptions markerOptions = EXMapTool.addVhcMarker(getActivity(),
                                                    aMap, selectVehicle, userSetting.getShowSheBeiName());
                                            System.out.print("显示的车辆是22"+mkr);
                                            Log.i("ceshibbaa01==","ceshibbaa01");
                                            final Marker mkr1 = UpdateMark(markerOptions,mkr,vehicle);
                                            System.out.print("显示的车辆是33"+mkr1);
                                            // The camera moves only when qiehuanview is false or
                                            // shuXinData is "0". shuXinData "1" sets qiehuanview
                                            // and qiehuanmarker back to true, so later refreshes
                                            // leave the camera where it is.
                                            if (!EXData.qiehuanmarker){
                                                qiehuanview = EXData.qiehuanmarker;
                                            }
                                            if (EXData.shuXinData.equals("0") || !qiehuanview){
                                                if (EXData.shuXinData.equals("1")){
                                                    qiehuanview = true;
                                                    EXData.qiehuanmarker = true;
                                                }
                                                isshuaxin = false;
                                                x.task().post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (mkr1 != null){
                                                            if (isshuaxin == true){
                                                                aMap.animateCamera(CameraUpdateFactory.changeLatLng(mkr1.getPosition()));
                                                            }else {
                                                                aMap.animateCamera(CameraUpdateFactory.changeLatLng(mkr1.getPosition()));
                                                            }
                                                        }else {
                                                            System.out.print("显示的车辆是22"+String.valueOf(mkr1));
                                                        }
                                                    }
                                                });
                                            }
                                            // Opening the info window is posted so it comes after
                                            // the marker update.
                                            x.task().post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (mkr1 != null){
                                                        Log.i("gghh1u04==","gghh1u04");
                                                        mkr1.showInfoWindow();
                                                    }
                                                }
                                            });
                                            sousuoTxt.setHint(selectVehicle.getName());
                                            sousuoTxt.setText("");
                                            sousuoTxt.clearFocus();
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        ToastUtils.show(context, context.getString(R.string.requesterror));
                        showSheBeiInfo(vhcid);
                    }

                });
    }

    /**
     * Same request as getbaojingVhice, for a search result, except that the arrows are always
     * updated, the camera always moves to the vehicle, and the keyboard is hidden. The search text
     * and hint are cleared before the request goes out.
     */
    public void getSousuVhice(final int vhcid) {
        String url = "http://" + EXData.sip + ":89/gpsonline/NBAPI";
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("method", "loadPositionlastByVhcIds");
        params.addBodyParameter("uid", "" + EXData.uid);
        params.addBodyParameter("vhcids", "" + vhcid);
        params.addBodyParameter("key", "" + EXData.key);
        System.out.println("车数据搜索Url," + url + "?method=loadPositionlastByVhcIds&uid=" + EXData.uid + "&vhcids=" + vhcid + "&key=***");
        sousuoTxt.setHint("");
        sousuoTxt.setText("");
        http.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        System.out.println("车数据搜索Url===," + result);
                        if(result!=null){
                            JSONObject json =  HelpUtil.getJSONObject(result);
                            if (json==null) return;
                            JSONArray jsonArray;
                            try {
                                if (json.getBoolean("success")){
                                    jsonArray =  HelpUtil.convertArrayKey(json,"vehicles");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObj = (JSONObject)jsonArray.get(i);// 获取json中一条数据
                                        Vehicle mfilter=new Vehicle();
                                        mfilter.setOwner(jsonObj.getString("owner"));
                                        mfilter.setPhone(jsonObj.getString("phone"));
                                        if (jsonObj.has("datecode")) {
                                            mfilter.setDatecode(jsonObj.getString("datecode"));
                                        } else {
                                            mfilter.setDatecode("");
                                        }
                                        if (mfilter.getDatecode().length() == 0) {
                                            if (jsonObj.has("datacode")) {
                                                mfilter.setDatecode(jsonObj.getString("datacode"));
                                            }
                                        }
                                        EXData.allmFilterData.put(String.valueOf(jsonObj.getInt("id")), mfilter);
                                        final Vehicle vehicle = EXData.sousujsonObjToVhc(jsonObj);
                                        if (EXData.shebeiId_list.indexOf(vehicle.getId())==-1){
                                            EXData.shebeiId_list.add(vehicle.getId());
                                        }
                                        if (EXData.dadianvhcids.indexOf(""+vehicle.getId())==-1){
                                            EXData.dadianvhcids.add(""+vehicle.getId());
                                        }
                                        int index = EXData.shebeiId_list.indexOf(vehicle.getId());
                                        if (index > 0 && index < EXData.shebeiId_list.size()-1){
                                            if (vehicle.getId() > 0){
                                                shebeibt_prev.setBackgroundResource(R.drawable.map_left);
                                                shebeibt_next.setBackgroundResource(R.drawable.map_right);
                                            }
                                        }
                                        else if (index == 0 && index == EXData.shebeiId_list.size()-1){
                                            if (vehicle.getId() > 0){
                                                shebeibt_prev.setBackgroundResource(R.drawable.map_left_hui);
                                                shebeibt_next.setBackgroundResource(R.drawable.map_right_hui);
                                            }
                                        }
                                        else if (index == 0 && index < EXData.shebeiId_list.size()-1){
                                            if (vehicle.getId() > 0){
                                                shebeibt_prev.setBackgroundResource(R.drawable.map_left_hui);
                                                shebeibt_next.setBackgroundResource(R.drawable.map_right);
                                            }
                                        }
                                        else if (index > 0 && index == EXData.shebeiId_list.size()-1){
                                            if (vehicle.getId() > 0){
                                                shebeibt_prev.setBackgroundResource(R.drawable.map_left);
                                                shebeibt_next.setBackgroundResource(R.drawable.map_right_hui);
                                            }
                                        }
                                        EXData.shebei_map.put(""+vhcid, vehicle);
                                        if (userSetting.getMapProvider() == 0
                                                && ZHUIZONG_STATE == 1) {
                                            if (selectVehicle.getId().intValue() != vehicle.getId().intValue()) {
                                                cancelZhuiZong();
                                            }
                                        }
                                        selectVehicle = vehicle;
                                        EXData.currvhc = vehicle;

                                        Marker mkr = EXData.shebei_marker_map.get(""+vehicle.getId());
                                        MarkerOptions markerOptions = EXMapTool.addVhcMarker(getActivity(),
                                                aMap, selectVehicle, userSetting.getShowSheBeiName());
                                        Log.i("ceshibbaa04==","ceshibbaa04");
                                        final Marker mkr1 = UpdateMark(markerOptions,mkr,vehicle);
                                        x.task().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                aMap.animateCamera(CameraUpdateFactory.changeLatLng(mkr1.getPosition()));
                                                Log.i("gghh1u03==","gghh1u03");
                                                mkr1.showInfoWindow();
                                            }
                                        });

                                        sousuoTxt.setHint(vehicle.getName());
                                        sousuoTxt.setText("");
                                        InputMethodManager inputManager = (InputMethodManager) getActivity()
                                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                                        inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getApplicationWindowToken(),
                                                InputMethodManager.HIDE_NOT_ALWAYS);
                                        sousuoTxt.clearFocus();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        ToastUtils.show(context, context.getString(R.string.requesterror));
                        showSheBeiInfo(vhcid);
                    }

                });
    }

    /**
     * Refreshes one vehicle inside its group before the pager shows it. The group comes from
     * EXData.groupmap and its list position from groupmapstr, and the new Vehicle replaces the old
     * one at the position given by EXData.vhcindex. A valid fence is appended, a
     * "fenzuvhicle.refresh" broadcast follows, and the vehicle is shown whether the request
     * succeeds or fails.
     */
    public void getVhice(final int vhcid,int groupId) {
        final Group g = EXData.groupmap.get(groupId);
        final Integer gindex = EXData.groupmapstr.get(groupId);
        String url = "http://"+ EXData.sip+":89/gpsonline/NBAPI";
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("method", "loadPositionlastByVhcIds");
        params.addBodyParameter("uid", "" + EXData.uid);
        params.addBodyParameter("vhcids", ""+ vhcid);
        params.addBodyParameter("key", ""+ EXData.key);
        System.out.println("车数据Url,"+url+"?method=loadPositionlastByVhcIds&uid="+EXData.uid+"&vhcids="+vhcid+"&key=***");
        http.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        System.out.println("车数据Url===," + result);
                        if(result!=null){
                            org.json.JSONObject json =  HelpUtil.getJSONObject(result);
                            if (json==null) return;
                            JSONArray jsonArray;
                            try {
                                if (json.getBoolean("success")){
                                    jsonArray =  HelpUtil.convertArrayKey(json,"vehicles");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        org.json.JSONObject jsonObj = (org.json.JSONObject)jsonArray.get(i);// 获取json中一条数据

                                        Vehicle mfilter=new Vehicle();
                                        mfilter.setOwner(jsonObj.getString("owner"));
                                        mfilter.setPhone(jsonObj.getString("phone"));
                                        if (jsonObj.has("datecode")) {
                                            mfilter.setDatecode(jsonObj.getString("datecode"));
                                        } else {
                                            mfilter.setDatecode("");
                                        }
                                        if (mfilter.getDatecode().length() == 0) {
                                            if (jsonObj.has("datacode")) {
                                                mfilter.setDatecode(jsonObj.getString("datacode"));
                                            }
                                        }
                                        EXData.allmFilterData.put(String.valueOf(jsonObj.getInt("id")), mfilter);
                                        double la = jsonObj.getDouble("lat");
                                        double lo = jsonObj.getDouble("lng");
                                        if (jsonObj.has("stopDefDis")){
                                            int dis = jsonObj.getInt("stopDefDis");
                                            if (dis > 0 && dis <= 5000){
                                                if (la > 0 && lo > 0){
                                                    SheFangData sfData = new SheFangData();
                                                    sfData.setVhcId(jsonObj.getInt("id"));
                                                    sfData.setDis(dis);
                                                    sfData.setLat(jsonObj.getDouble("stopDefLat") + jsonObj.getDouble("lat_xz"));
                                                    sfData.setLng(jsonObj.getDouble("stopDefLng") + jsonObj.getDouble("lng_xz"));
                                                    EXData.shefangVehicle.add(sfData);
                                                    EXData.shefangVhcId.add(jsonObj.getInt("id"));
                                                }
                                            }
                                        }
                                        Vehicle vhb = EXData.jsonObjToVhc(jsonObj,g);
                                        Log.i("mmuuuu11===",EXData.getShebei_tree_datagroup.get(gindex).getName());
                                        Log.i("mmuuuu22===", "" + String.valueOf(EXData.vhcindex.get(vhb.getId())));
                                        EXData.getShebei_tree_datagroup.get(gindex).getList().set(EXData.vhcindex.get(vhb.getId()),vhb);
                                        if (EXData.dadianvhcids.indexOf("" + vhb.getId()) == -1) {
                                            EXData.dadianvhcids.add("" + vhb.getId());
                                        }
                                        EXData.shebei_map.put("" + vhcid, vhb);
                                    }
                                    Intent intent = new Intent();
                                    intent.setAction(
                                            "cn.lantaria.vhc.fenzuvhicle.refresh");
                                    getActivity().sendBroadcast(intent);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        showSheBeiInfo(vhcid);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        ToastUtils.show(context, context.getString(R.string.requesterror));
                        showSheBeiInfo(vhcid);
                    }


                });

    }

	/**
	 * 选择某辆车
	 * @param id
	 */
	public void showSheBeiInfo(final int id){
		// In watched mode with EXData.isbtbaojing set, the work is handed to getbaojingVhice once
		// and the flag is cleared. Otherwise this method updates the pager arrows when asked, ends
		// tracking when the vehicle changes, refreshes or adds the marker, and recentres under the
		// qiehuanview rule. An id missing from shebei_map changes only the pager state.
		if (EXData.kind == 0&& EXData.loginshowtype==1&& EXData.isbtbaojing) {
			getbaojingVhice(id);
			EXData.isbtbaojing=false;
		}else{
		Log.i("mjjkkkkk====", EXData.shebeiId_list.size()+"");
		// Same arrow rule as in getbaojingVhice: the position in shebeiId_list decides which
		// arrows are grey.
		if (EXData.isfenzuqiehuanjiankong) {
			int m=EXData.shebeiId_list.indexOf(id);
			if(m>0&&m<EXData.shebeiId_list.size()-1){
				if (id>0) {
					shebeibt_prev.setBackgroundResource(R.drawable.map_left);
					shebeibt_next.setBackgroundResource(R.drawable.map_right);
				}
			}else if(m==0&&m==EXData.shebeiId_list.size()-1){//只有一个
				if (id>0) {
					shebeibt_prev.setBackgroundResource(R.drawable.map_left_hui);
					shebeibt_next.setBackgroundResource(R.drawable.map_right_hui);
				}
			}else if(m==0&&m<EXData.shebeiId_list.size()-1){
				if (id>0) {
					shebeibt_prev.setBackgroundResource(R.drawable.map_left_hui);
					shebeibt_next.setBackgroundResource(R.drawable.map_right);
				}
			}else if(m>0&&m==EXData.shebeiId_list.size()-1){
				if (id>0) {
					shebeibt_prev.setBackgroundResource(R.drawable.map_left);
					shebeibt_next.setBackgroundResource(R.drawable.map_right_hui);
				}
			}
			currIndex=m;
			EXData.isfenzuqiehuanjiankong=false;
		}

		Vehicle vehicle = EXData.shebei_map.get(""+id);//最初初始化的车
		if (userSetting.getMapProvider().intValue()==0&&ZHUIZONG_STATE==1&&vehicle != null&&selectVehicle.getId().intValue()!=vehicle.getId().intValue()) {//ZHUIZONG_STATE等于1一直在追踪车辆
			cancelZhuiZong();
		}

		if(vehicle != null){
			System.out.print("显示车辆气泡窗1");

			selectVehicle = vehicle;//选中的车
			EXData.currvhc=selectVehicle;
			System.out.print("显示的车辆是"+vehicle.getName());

			Marker mkr = EXData.shebei_marker_map.get(""+selectVehicle.getId());//获取点击的点的maker,
			System.out.print("显示的车辆是11"+mkr);

			MarkerOptions markerOptions = EXMapTool.addVhcMarker(getActivity(), aMap, selectVehicle, userSetting.getShowSheBeiName());

			System.out.print("显示的车辆是22"+mkr);
			Log.i("ceshibbaa01==", "ceshibbaa01");
			final Marker mkrNew = UpdateMark(markerOptions, mkr, vehicle);//替换新的marker

			System.out.print("显示的车辆是33"+mkrNew);

			if (!EXData.qiehuanmarker) {
				qiehuanview=EXData.qiehuanmarker;
			}

			// Recentres when shuXinData is "0" or when a pager or locate action set qiehuanview
			// false. With shuXinData "1" the flag is reset, so only the first call after such an
			// action moves the camera.
			if (EXData.shuXinData.equals("0")||qiehuanview==false) {// 第一次定位或者切换地图，每次只定位一次
				if (EXData.shuXinData.equals("1")){// 进入地图模式
					qiehuanview=true;
					EXData.qiehuanmarker=true;
				}

				isshuaxin=false;
				x.task().post(new Runnable() {
					@Override
					public void run() {
						if (mkrNew != null) {
							if (isshuaxin){//数据刷新定位进入中心
								aMap.animateCamera(CameraUpdateFactory.changeLatLng(mkrNew.getPosition()));
							}else {
								aMap.animateCamera(CameraUpdateFactory.changeLatLng(mkrNew.getPosition()));
							}
						}
					}
				});
			}
			x.task().post(new Runnable() {
				@Override
				public void run() {
					if (mkrNew != null) {
						Log.i("gghh1u04==", "gghh1u04");
						mkrNew.showInfoWindow();	//显示窗口
					}
				}
			});
			//底部显示车辆信息
			sousuoTxt.setHint(selectVehicle.getName());
			sousuoTxt.setText("");
			sousuoTxt.clearFocus();
		}
	}
	}

	/**
	 * 选择某辆车
	 * @param id
	 */
	public void showSheBeiInfo1(final int id){
		// Lighter selection update used by refreshes when getJksmooth is 0; the marker is already
		// updated, so only the selection, camera and window change. The camera moves only when the
		// previously recorded position has left the visible bounds: with bounds 30 to 31 and a
		// last position of 31.2, the map moves to the new spot. With no recorded position nothing
		// moves.
		Vehicle vehicle = EXData.shebei_map.get(""+id);

		if (userSetting.getMapProvider().intValue()==0&&ZHUIZONG_STATE==1&&vehicle != null&&selectVehicle.getId().intValue()!=vehicle.getId().intValue()) {//ZHUIZONG_STATE等于1一直在追踪车辆
			cancelZhuiZong();
		}

		if(vehicle != null){
			selectVehicle = vehicle;//选中的车
			EXData.currvhc=selectVehicle;
			System.out.print("显示的车辆是"+vehicle.getName());

			Marker mkr = EXData.shebei_marker_map.get(""+selectVehicle.getId());//获取点击的点的maker,
			System.out.print("显示的车辆是11"+mkr);

			MarkerOptions markerOptions = EXMapTool.addVhcMarker(getActivity(), aMap, selectVehicle, userSetting.getShowSheBeiName());

			System.out.print("显示的车辆是22"+mkr);
			Log.i("ceshibbaa01==", "ceshibbaa01");

			System.out.print("显示的车辆是33"+mkr);


			x.task().post(new Runnable() {
						@Override
						public void run() {
							if (mkr != null){
								// After a refresh the extra shuXinData/qiehuanview check applies
								// and isshuaxin is cleared. The position is recorded whenever a
								// marker exists.
								if (isshuaxin) {//数据刷新定位进入中心
									if (EXData.shuXinData.equals("0")||qiehuanview==false) {// 第一次定位或者切换地图，每次只定位一次
										if (EXData.shuXinData.equals("1")){// 进入地图模式
											qiehuanview=true;
										}
										if (movelatlngs1.get(id) != null) {
											// 车辆还在当前显示的方位内
											if ((movelatlngs1.get(id).latitude < rightlat &&movelatlngs1.get(id).latitude > leftlat	&& movelatlngs1.get(id).longitude < rightlng&& movelatlngs1.get(id).longitude > leftlng	)){

											}else{
												aMap.animateCamera(CameraUpdateFactory.changeLatLng(markerOptions.getPosition()));//更换标记后的位置
												Log.i("mmmkkk05==", markerOptions.getPosition().latitude+","+markerOptions.getPosition().longitude );

											}
										}
									}
									isshuaxin = false;
								}else{
									if (movelatlngs1.get(id) !=null){
										if ((movelatlngs1.get(id).latitude < rightlat
												&&movelatlngs1.get(id).latitude > leftlat
												&& movelatlngs1.get(id).longitude < rightlng
												&& movelatlngs1.get(id).longitude > leftlng
										)){
										//画面车辆位置不变

										}else {
											aMap.animateCamera(CameraUpdateFactory.changeLatLng(markerOptions.getPosition()));//更换标记后的位置
										}

									}

								}
								movelatlngs1.put(id,markerOptions.getPosition());
							}
							if (mkr != null) {
								Log.i("gghh1u04==", "gghh1u04");
								mkr.showInfoWindow();	//显示窗口
							}
						}
					});

			//底部显示车辆信息
			sousuoTxt.setHint(selectVehicle.getName());
			sousuoTxt.setText("");
			sousuoTxt.clearFocus();

		}
	}

	/**
	 * 显示标注
	 * @param mpid
	 */
	public void showBiaoZhuInfo(int mpid){
		//因为取消不了 之前的marker重置一下
		Marker bzmarker = EXData.biaozhu_marker_map.get(""+mpid);
		if(bzmarker != null){
			bzmarker.remove();
		}

		// The label's marker is recreated from biaozhu_map and registered, then centred with its
		// window open; the id must exist in biaozhu_map.
		MapMarker mapmarker = EXData.biaozhu_map.get(mpid+"");
		bzmarker = EXMapTool.addMarkerForMarker(getActivity(), aMap, mapmarker);
		EXData.biaozhu_marker_map.put(mapmarker.getId()+"", bzmarker);

		aMap.animateCamera(CameraUpdateFactory.changeLatLng(bzmarker.getPosition()));
		Log.i("gghh1u05==", "gghh1u05");
		bzmarker.showInfoWindow();//显示窗口
	}

	/**
	 * 显示需要设防的圈圈
	 */
	public void Circles(){
		// Draws one circle for each entry in EXData.shefangVehicle when isShowSheFangYuan is "0",
		// appending to shefangCircle in the same order, so circle i belongs to fence i.
		System.out.println("监控设防的车共有:" + EXData.shefangVehicle.size()+"个");
		if (EXData.isShowSheFangYuan.equals("0")) {

			for (int i = 0; i <EXData.shefangVehicle.size() ;i++){
				LatLng latLng = new LatLng(EXData.shefangVehicle.get(i).getLat(), EXData.shefangVehicle.get(i).getLng());
				Circle circle = aMap.addCircle(new CircleOptions().center(latLng)
						.radius(EXData.shefangVehicle.get(i).getDis()).strokeColor(Color.WHITE).fillColor(0x7f387ede)
						.strokeWidth(2f));
				System.out.println("设防"+i+":经纬度"+EXData.shefangVehicle.get(i).getLat()+"/"+EXData.shefangVehicle.get(i).getLng()+"半径"+EXData.shefangVehicle.get(i).getDis());
				EXData.shefangCircle.add(circle);
			}
		}
	}

	/**
	 *显示新的车辆设防范围圈
	 */
	public void sheFang(int dis) {
		// Sets a fence of radius dis around the selected vehicle's corrected position. Values from
		// 0 to 5000 are accepted here, and larger values get a toast. Any existing fence for the
		// vehicle is first removed by index from all lists, and the new fence goes to the end of
		// each list, which keeps the lists aligned.
		System.out.print("设防1===========================================================" + dis);
		if (dis >= 0&&dis <= 5000) {
			System.out.print("EXData.shefangVhcId="+EXData.shefangVhcId.size());
			// 判断车辆是否已经设防过
				 shefangindex=EXData.shefangVhcId.indexOf(selectVehicle.getId());
					System.out.println("index=="+shefangindex);
						SheFangData shefangA =new SheFangData();
						if (shefangindex > -1){
							EXData.shefangVehicle.remove(shefangindex);
							EXData.shefangVhcId.remove(shefangindex);
							// Circles are kept only while fences are shown, so only then is the
							// circle list changed.
							if (EXData.isShowSheFangYuan.equals("0")) {

								EXData.shefangCircle.get(shefangindex).remove();
								EXData.shefangCircle.remove(shefangindex);
							}
							System.out.println("删除原来的设防");
							System.out.println("设防个数b=="+EXData.shefangVehicle.size());
							System.out.println("设防圈数b=="+EXData.shefangCircle.size());
						}
				shefangA.setVhcId(selectVehicle.getId());//车辆ID
				shefangA.setDis(dis);//半径
				shefangA.setLat((double) (selectVehicle.getLat() + selectVehicle.getLat_xz()));//车辆经纬度
				shefangA.setLng((double) (selectVehicle.getLng() + selectVehicle.getLng_xz()));
				EXData.shefangVehicle.add(shefangA);
				EXData.shefangVhcId.add(selectVehicle.getId());

				System.out.println("新设防distance"+dis+"设防经纬度"+Double.valueOf(selectVehicle.getLat().floatValue()+selectVehicle.getLat_xz().floatValue())+"//"+Double.valueOf(selectVehicle.getLng().floatValue()+selectVehicle.getLng_xz().floatValue()));
			if (EXData.isShowSheFangYuan.equals("0")) {

				LatLng latLng = new LatLng(shefangA.getLat(), shefangA.getLng());
				Circle shefangCircle = aMap.addCircle(new CircleOptions().center(latLng)
						.radius(shefangA.getDis()).strokeColor(Color.WHITE).fillColor(0x7f387ede)
						.strokeWidth(2f));
				EXData.shefangCircle.add(shefangCircle);
				System.out.println("设防个数c=="+EXData.shefangVehicle.size());
				System.out.println("设防圈数c=="+EXData.shefangCircle.size());
				}
			} else {
				Toast.makeText(context, "设防范围大于5000不能设防", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 *重新设防
	 */
	public void sheFangUpdata(int dis, Double lat, Double lng, int vhcId) {
		// Applies a fence from a refresh reply, and only while fences are shown. A radius above 0
		// and up to 5000 replaces or adds the fence; any other radius removes an existing one. For
		// example, 900 replaces the fence; 0 or 6000 removes it from a fenced vehicle; 0 on a
		// vehicle without a fence does nothing.
		System.out.print("设防2===========================================================" + dis);
		System.out.println("设防distance"+dis+"设防圈数lat//lng"+lat+"//"+lng+"当前车辆id"+vhcId);
		System.out.println("设防个数a=="+EXData.shefangVehicle.size()+"设防圈数a=="+EXData.shefangCircle.size());
		// 判断车辆是否已经设防过
		this.shefangindex=EXData.shefangVhcId.indexOf(vhcId);
		System.out.println("刷新index=="+shefangindex);
			SheFangData shefangA =new SheFangData();
			if (EXData.isShowSheFangYuan.equals("0")) {
				if(shefangindex > -1){
					System.out.println("替换设防");
					EXData.shefangVehicle.remove(shefangindex);
					EXData.shefangVhcId.remove(shefangindex);
					if (EXData.isShowSheFangYuan.equals("0")) {

						EXData.shefangCircle.get(shefangindex).remove();
						EXData.shefangCircle.remove(shefangindex);
					}
					System.out.println("删除原来的设防");
					System.out.println("设防个数b=="+EXData.shefangVehicle.size());
					System.out.println("设防圈数b=="+EXData.shefangCircle.size());
					if (dis > 0 && dis <= 5000) {
						shefangA.setVhcId(vhcId);
						shefangA.setDis(dis);//半径
						shefangA.setLat(lat);//车辆经纬度
						shefangA.setLng(lng);
						EXData.shefangVehicle.add(shefangA);
						EXData.shefangVhcId.add(vhcId);
						LatLng latLng = new LatLng(shefangA.getLat(), shefangA.getLng());
						Circle shefangCircle = aMap.addCircle(new CircleOptions().center(latLng)
								.radius(shefangA.getDis()).strokeColor(Color.WHITE).fillColor(0x7f387ede)
								.strokeWidth(2f));
						EXData.shefangCircle.add(shefangCircle);
					}
				}else if(shefangindex == -1){
					System.out.println("重新设防");
					if (dis > 0  && dis <= 5000) {
						shefangA.setVhcId(vhcId);
						shefangA.setDis(dis);//半径
						shefangA.setLat(lat);//车辆经纬度
						shefangA.setLng(lng);
						EXData.shefangVehicle.add(shefangA);
						EXData.shefangVhcId.add(vhcId);
						LatLng latLng = new LatLng(shefangA.getLat(), shefangA.getLng());
						Circle shefangCircle = aMap.addCircle(new CircleOptions().center(latLng)
								.radius(shefangA.getDis()).strokeColor(Color.WHITE).fillColor(0x7f387ede)
								.strokeWidth(2f));
						EXData.shefangCircle.add(shefangCircle);
					}
				}


			}
			System.out.println("设防个数b=="+EXData.shefangVehicle.size());
			System.out.println("设防圈数b=="+EXData.shefangCircle.size());
			}

		
	// 绘制撒点
	public void showPhoto(VhcPhoto photo){
		
		// Shows the map pane and adds a photo marker, centred with its window open. The marker is
		// not stored anywhere, so only aMap.clear removes it.
		ex_tab_jiankong.showCenterView();

		MarkerOptions markerOptions = EXMapTool.addPhotoMarker(getActivity(), aMap, photo);
		Log.i("ceshibb22==", "ceshibb22");
		Marker mkr = aMap.addMarker(markerOptions);
		
		aMap.animateCamera(CameraUpdateFactory.changeLatLng(mkr.getPosition()));
		Log.i("gghh1u00==", "gghh1u00");
		mkr.showInfoWindow();//显示窗口
	}

	/**
	 * Applies new preferences by comparing them with the current ones. userSetting is replaced
	 * only at the end, so every comparison here sees the old values.
	 */
	public void refreshUserSetting(final UserSetting us) {
		
//		showInfoBtns选择模式改变，隐藏已显示的信息栏
		if(userSetting.getShowInfoBtns().intValue()!=us.getShowInfoBtns().intValue())
		{
			//隐藏已显示的弹层
			Collection<Marker>markers=EXData.shebei_marker_map.values();
			// A changed button mask closes all open windows so they are rebuilt with the new
			// buttons.
			for(Marker marker:markers)
			{
				marker.hideInfoWindow();
			}
			try {
				Collection<SmoothMoveMarker>smoves=movemarks.values();
				for (SmoothMoveMarker sm:smoves) 
				{
					sm.getMarker().hideInfoWindow();
				}
			} catch (Exception e) {
			}

		}
		
		// A change to showing other vehicles, labels or names clears the whole map and rebuilds
		// everything: fences, map type, vehicles and labels.
		if(userSetting.getShowOtherSheBei().booleanValue()!=us.getShowOtherSheBei().booleanValue()||userSetting.getShowBiaoZhu().booleanValue() != us.getShowBiaoZhu().booleanValue()||userSetting.getShowSheBeiName().booleanValue() != us.getShowSheBeiName().booleanValue())
		{
			//偏好更改，重新加载地图标注
			aMap.clear();
			// the fences went with the clear: drawn again, their circle list in step with shefangVehicle
			EXData.shefangCircle.clear();
			Circles();
			if(us.getMapType()==0)
			{
				aMap.setMapType(AMap.MAP_TYPE_NORMAL);
			}else
			{
				aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
			}
			x.task().post(new Runnable() {
				@Override
				public void run() {
					// With other vehicles hidden only the selected vehicle is drawn again;
					// otherwise as many vehicles are drawn as had markers before the clear.
					// UpdateMark gets null because aMap.clear already removed the old markers, so
					// each vehicle gets a new marker and a new entry in the map.
					if(userSetting.getShowOtherSheBei()==false && userSetting.getShowSheBeiName().booleanValue() == us.getShowSheBeiName().booleanValue()){
						
						x.task().run(new Runnable() {
							@Override
							public void run() {
									MarkerOptions markOptions=EXMapTool.addVhcMarker(getActivity(), aMap, selectVehicle,userSetting.getShowSheBeiName());
									
									Marker marker0 =  EXData.shebei_marker_map.get(""+ selectVehicle.getId());
									Log.i("ceshibb66t55==","ceshibb66t55=="+selectVehicle.getId()+","+selectVehicle.getName());

										UpdateMark(markOptions, null, selectVehicle);
							}
						});
					}else
					{
						Log.i("ceshibb66t66hhhh==",""+EXData.shebei_map.size()+","+EXData.shebei_marker_map.size());
						final int acoount= EXData.shebei_marker_map.size();
						x.task().run(new Runnable() {
							@Override
							public void run() {
								int mark = 0;
								for(Vehicle vhc:EXData.shebei_map.values()){
									FragmentActivity ac=getActivity();
									
									if(ac==null)
									{
										break;
									}
									if(mark < acoount ){
										MarkerOptions markOptions=EXMapTool.addVhcMarker(ac, aMap, vhc, userSetting.getShowSheBeiName());

										Marker marker1 =  EXData.shebei_marker_map.get(""+ vhc.getId());
										
											UpdateMark(markOptions, null, vhc);
									}
									mark++;
								}
							}
						});
					}
					// At most SHOW_MAX_BIAOZHU labels are drawn.
					if(userSetting.getShowBiaoZhu()){
						int mk = 0;
						for(MapMarker mptMarker:EXData.biaozhu_map.values())
						{
							FragmentActivity ac=getActivity();
							if(ac==null)
							{
								return;
							}
							if(mk < SHOW_MAX_BIAOZHU )
							{
								Marker markerb=EXMapTool.addMarkerForMarker(ac, aMap, mptMarker);
								EXData.biaozhu_marker_map.put(""+mptMarker.getId(), markerb);
								mk++;
							}
							
						}
					}
						
					
				}
			});
			
		}
		
		// Keeps the pager position in step with the selection.
		if(selectVehicle!=null)
		{
			getShebeiIndex(selectVehicle.getId());
			Log.i("gghh1u06==","gghh1u06==");
		}
		
		userSetting = us;
	}

	// 长按地图时在该处添加标记
	@Override
	public void onMapLongClick(LatLng arg0) {
		// Registered only for kind 0. Stores the pressed point and its text and replaces the
		// single long-press marker.
		latlng = new LatLng(arg0.latitude,arg0.longitude);
		str_latlng = arg0.latitude + "," + arg0.longitude;

		addMarkersToMap();// 往地图上添加Marker。
	}

	//在地图上加标注点
	private void addMarkersToMap() {
		if (marker != null) 
		{
			marker.remove();
		}
		Log.i("ceshibb44==", "ceshibb44");
		// The title "t" makes the info window adapter use the coordinate layout; the marker is
		// draggable so the point can be adjusted.
		this.marker = aMap
				.addMarker(new MarkerOptions()
						.anchor(0.5f, 0.5f)
						.position(latlng)
						.title("t")
						.snippet("成都市:30.679879, 104.064855")
						.icon(BitmapDescriptorFactory
								.defaultMarker(210.0f))
						.perspective(true)
						.draggable(true).period(50));

		marker.setRotateAngle(0);
		Log.i("gghh1u01==","gghh1u01");
		marker.showInfoWindow();
	}

	// 移动Marker代码
	@Override
	public void onMarkerDrag(Marker arg0) {
		// Each drag step updates the stored text and the coordinate field of the open window.
		str_latlng = arg0.getPosition().latitude + ","+ arg0.getPosition().longitude;
		marker_lanlat.setText(str_latlng);
	}

	@Override
	public void onMarkerDragEnd(Marker arg0) {
		str_latlng = arg0.getPosition().latitude + ","+ arg0.getPosition().longitude;
		marker_lanlat.setText(str_latlng);
	}

	@Override
	public void onMarkerDragStart(Marker arg0) {
		str_latlng = arg0.getPosition().latitude + ","+ arg0.getPosition().longitude;
		marker_lanlat.setText(str_latlng);
	}

	/**
	 * Handles clicks from the pager, the long-press window and the label dialogs by view id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shebeibt_next:
			// Clearing gongZuoTime makes the next work-hour reply count as new, so the window is
			// refreshed. dianjiflag true and qiehuanview false make the next selection recentre.
			EXData.gongZuoTime=null;
			EXData.dianjiflag=true;
			qiehuanview=false;
			nextshebei(); 
			break;
			
		case R.id.shebeibt_prev:
			EXData.gongZuoTime=null;
			EXData.dianjiflag=true;
			qiehuanview=false;
			prevshebei(); 
			break;
			
		// Adds a label at the long-press point; the editor is started through the activity with
		// request code 10001.
		case R.id.button_queren: // 标记对话框:确认
			type = 0;
			Intent e_intent = new Intent(getActivity(),EXMarkerAddActivity.class);
			Bundle bundle3 = new Bundle();
			bundle3.putString("str_latlng", str_latlng);
			bundle3.putInt("type", type);
			bundle3.putInt("gid", gid);
			e_intent.putExtras(bundle3);
			getActivity().startActivityForResult(e_intent, 10001);
			break;
			
		case R.id.button_quxiao: // 取消标记对话框
			if (marker != null) {
				marker.remove();
			}
			break;
		case R.id.tixing:
			showDialog(getActivity());
			break;
			
		// Edits the label in mapmarker: its group name is looked up in biaozhu_tree_data and
		// passed along with the label's fields.
		case R.id.client_update:
			dlg.cancel();
			type = 1;
			for(MarkerGroup mg:EXData.biaozhu_tree_data)
			{
				if(mg.getId().intValue()==mapmarker.getGid().intValue())
				{
					groupname = mg.getName();
					break;
				}
			}
			Intent client_intent = new Intent(getActivity(), EXMarkerAddActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("str_latlng", mapmarker.getLat()+","+mapmarker.getLng());
			bundle.putString("groupname", groupname);
			bundle.putInt("type", type);
			bundle.putString("markername", mapmarker.getName());
			bundle.putString("markerdesc", mapmarker.getRemark());
			bundle.putInt("gid", mapmarker.getGid());
			bundle.putInt("mid", mapmarker.getId());
			client_intent.putExtras(bundle);
			getActivity().startActivityForResult(client_intent, 10001);
			break;
		case R.id.client_del:
			showChooseDialog(getActivity(),getResources().getString(R.string.wenxintishi),
					getResources().getString(R.string.querenshanchu));
			break;
		case R.id.client_cancel:
			dlg.cancel();
			break;
			
		// Confirm button of the delete dialog.
		case R.id.btn_ok:
			dlgd.cancel();
			deleteMarker();
			break;
		case R.id.btn_cancel:
			dlgd.cancel();
			
			break;
		}

	}

	/**
	 * Deletes mapmarker on the server at UtilData.address. On success its drawn marker, its entry
	 * in the group list and its cache entry are removed, and message 4 refreshes the label pane;
	 * errorType 9 shows a no-permission toast.
	 */
	private void deleteMarker() {
		// 提交删除标注请求
		dialog = UpdateUi
				.createLoadingDialog(getActivity(), getResources().getString(R.string.dataSumbit));
		dialog.show();
		String url = "http://" + UtilData.address + ":89/gpsonline/NBAPI";
		HttpUtils http = new HttpUtils();
		com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
		params.addBodyParameter("version", EXData.version + "".trim());
		params.addBodyParameter("method", "deleteMarker".trim());
		params.addBodyParameter("uid", EXData.uid + "".trim());
		params.addBodyParameter("key", EXData.key + "".trim());
		params.addBodyParameter("gid", mapmarker.getGid() + "".trim());
		params.addBodyParameter("mid", mapmarker.getId() + "".trim());// mid

		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dialog.dismiss();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						dialog.dismiss();
						String result = arg0.result;
						System.out.print("标注删除===" + result);
						if (result != null) {
							JSONObject obj = HelpUtil.getJSONObject(result);
							try {
								if (obj.getBoolean("success")) {
									dialog.hide();
									Marker delMk=EXData.biaozhu_marker_map.get(""+mapmarker.getId());
									if(delMk!=null)
									{
										delMk.remove();
									}
									
									//删除分组树缓存
									for(MarkerGroup mg:EXData.biaozhu_tree_data)
									{
										//找到分组
										if(mg.getId().intValue()==mapmarker.getGid().intValue())
										{
											//获取选中的标注点
											MapMarker selectMM=EXData.biaozhu_map.get(""+mapmarker.getId()); 
											mg.getList().remove(selectMM);
										}
									}
									//标注列表缓存
									EXData.biaozhu_map.remove(""+mapmarker.getId());
									mainHandler.sendEmptyMessage(4);
								} else {
									if (obj.getInt("errorType") == 9) {
										Toast.makeText(context, "无权限", Toast.LENGTH_LONG).show();
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
	}

	/**
	 * Bottom sheet for a label with edit, delete and cancel, all handled by onClick. dlg is kept
	 * so those handlers can close it.
	 */
	public void showDialog( Activity activity) {
		dlg = new AlertDialog.Builder(activity).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.item_client_update);
		window.setGravity(Gravity.BOTTOM);

		// 初始化控件
		TextView client_update = (TextView) window.findViewById(R.id.client_update);
		TextView client_del = (TextView) window.findViewById(R.id.client_del);
		TextView client_cancel = (TextView) window.findViewById(R.id.client_cancel);

		// 设置监听
		client_update.setOnClickListener(this);
		client_del.setOnClickListener(this);
		client_cancel.setOnClickListener(this);
	}

	/**
	 * 弹出提示对话框
	 * 
	 * @param activity
	 */
	public void showChooseDialog( Activity activity,String titleStr,String messageStr) {
		// Confirmation dialog for deleting a label. It closes dlg first, so it must come after
		// showDialog.
		dlg.cancel();
		dlgd = new AlertDialog.Builder(activity).create();
		dlgd.show();
		Window window = dlgd.getWindow();
		window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// 设置窗口的内容页面,shrew_choose_dialog.xml文件中定义view内容
		window.setContentView(R.layout.shrew_choose_dialog);
		// 确认按钮
		Button ok = (Button) window.findViewById(R.id.btn_ok);
		// 取消按钮
		Button cancel = (Button) window.findViewById(R.id.btn_cancel);
		ok.setOnClickListener(this);
		cancel.setOnClickListener(this);

		TextView tv_title_name = (TextView) window.findViewById(R.id.show_message_name);
		tv_title_name.setText(titleStr.toString());
		TextView tv_title_conetnt = (TextView) window.findViewById(R.id.show_message_content);
		tv_title_conetnt.setText(messageStr.toString());
	}

	public void openDaoHang(Boolean isburied,Double lat,Double lng) {
				// Needs a device position; without one a hint is shown.
				if (EXData.dangqianLatLng != null) {
					launchNavigator(EXData.dangqianLatLng, lat, lng);
				}else{
					String s = getResources().getString(R.string.dingweipower);
					Toast.makeText(getActivity(), s, Toast.LENGTH_SHORT).show();
				}
	}

	// 开启追踪
	public void openZhuiZong() {
		// Turns tracking on: changes the icon, shows a toast and updates the distance panel. Track
		// markers and segments start with the next refresh.
		ZHUIZONG_STATE = 1;
		Drawable drawable = getResources().getDrawable(R.drawable.ex_ico_zhuizong_quxiao);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		button_zhuizong.setCompoundDrawables(null, drawable, null, null);
		String s = getResources().getString(R.string.zhuizongkaiqi);
		Toast.makeText(getActivity(), s, Toast.LENGTH_SHORT).show();
		UserDis();
	}

	
//	距离人为标记变化而变化
	public void UserDis()
	{
		// Updates the panel on the UI thread. While tracking with a device position and a
		// selection, it shows the straight-line distance in kilometres from AMapUtils, fixed to
		// two decimals by HelpUtil: 12345.6 m is passed as 12.3456. Otherwise the pager row comes
		// back.
		x.task().post(new Runnable() {
			@Override
			public void run() {
				if(ZHUIZONG_STATE==1)
				{
					if(EXData.dangqianLatLng!=null&&selectVehicle!=null){
						
						julibtnlinear.setVisibility(View.VISIBLE);
						shebeifenyebtnlinear.setVisibility(View.GONE);
						LatLng ll = new LatLng(EXData.dangqianLatLng.latitude,EXData.dangqianLatLng.longitude);
						System.out.println("当前经纬度"+EXData.dangqianLatLng.latitude+","+EXData.dangqianLatLng.longitude);
						LatLng ll1 = new LatLng(selectVehicle.getLat().floatValue()+selectVehicle.getLat_xz().floatValue(),selectVehicle.getLng().floatValue()+selectVehicle.getLng_xz().floatValue());
						System.out.println("车辆经纬度"+selectVehicle.getLat()+selectVehicle.getLat_xz()+","+selectVehicle.getLng()+selectVehicle.getLng_xz());

						julitext.setText(HelpUtil.convertFloatFix(AMapUtils.calculateLineDistance(ll,ll1)/1000, 2)+"");//人车距离
						System.out.println("人车距离"+HelpUtil.convertFloatFix(AMapUtils.calculateLineDistance(ll,ll1)/1000, 2));
					}
				}else
				{
					julibtnlinear.setVisibility(View.GONE);
					shebeifenyebtnlinear.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	
	//取消追踪
	public void cancelZhuiZong() {
		// Turns tracking off and removes its overlays: track markers, segments and the device
		// line.
		ZHUIZONG_STATE = 0;
		for (Marker marker : ZHUIZONG_Marker) {
			marker.remove();
		}
		for (Polyline line : ZHUIZONG_Line) {
			line.remove();
		}
		if (currzuizong != null) {
			currzuizong.remove();
		}
		Drawable drawable = getResources().getDrawable(R.drawable.ex_ico_zhuizong);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		button_zhuizong.setCompoundDrawables(null, drawable, null, null);
		ZHUIZONG_Marker.clear();
		String s = getResources().getString(R.string.zhuizongguanbi);
		Toast.makeText(getActivity(), s, Toast.LENGTH_SHORT).show();
		julibtnlinear.setVisibility(View.GONE);
		shebeifenyebtnlinear.setVisibility(View.VISIBLE);
	}

	
	// OBD
	public void loadOBDBySheBei() {
		// Loads the latest OBD record (offset 0, length 1). kind 0 sends the uid and the selected
		// id; other kinds send EXData.vid. Reply type 0, 1 or 2 chooses the OBD screen, and an
		// empty data array or success false shows a toast.
		String url = "http://" + EXData.sip + ":89/gpsonline/NBAPI";
		HttpUtils http = new HttpUtils();
		com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
		params.addBodyParameter("version", EXData.version + "");
		params.addBodyParameter("method", "loadOBD");
		if (EXData.kind == 0) {
			params.addBodyParameter("uid", EXData.uid + "");
			params.addBodyParameter("vid", selectVehicle.getId()+ "");
		}else{
			params.addBodyParameter("vid", EXData.vid + "");
		}
		params.addBodyParameter("key", EXData.key);
		params.addBodyParameter("offsetTime", "0");
		params.addBodyParameter("length", "1");
		params.addBodyParameter("type", "0");

		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String result = arg0.result;
						if (result != null) {
							JSONObject json = HelpUtil.getJSONObject(result);

							try {
								if (json.getBoolean("success")) {
									JSONArray cmdToJson = json.getJSONArray("data");
									if (cmdToJson.length() > 0) {

										Intent obdIntent = null;
										if (json.getInt("type") == 0) {
											obdIntent = new Intent(getActivity(), VhcOBDActivity.class);
											obdIntent.putExtra("vhcId", selectVehicle.getId());
											obdIntent.putExtra("vhcName", selectVehicle.getName());
											obdIntent.putExtra("OBDJsonObj", cmdToJson.getJSONObject(0).toString());

										} else if (json.getInt("type") == 1) {
											obdIntent = new Intent(getActivity(), CanOBDActivity.class);
											obdIntent.putExtra("vhcId", selectVehicle.getId());
											obdIntent.putExtra("vhcName", selectVehicle.getName());
											obdIntent.putExtra("OBDJsonObj", cmdToJson.getJSONObject(0).toString());
											
										} else if (json.getInt("type") == 2) {
											obdIntent = new Intent(getActivity(), EXOBDActivity.class);
											obdIntent.putExtra("vhcId", selectVehicle.getId());
											obdIntent.putExtra("vhcName", selectVehicle.getName());
											obdIntent.putExtra("OBDJsonObj", cmdToJson.getJSONObject(0).toString());
											
										}

										
										getActivity().startActivity(obdIntent);

									} else {
										// 提示车辆没有OBD数据
										ToastUtils.show(context, context.getString(R.string.noOBDData));
									}

								} else {
									// 提示无法获取车辆OBD数据
									ToastUtils.show(context,context.getString(R.string.loadVhcOBDFail));
								}
							} catch (Exception e) {

							}

						}

					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}
				});
	}

	/**
	 * 震动
	 */
	public void startVibrato() {
		// Pattern: wait 500 ms, vibrate 200 ms, wait 500 ms, vibrate 200 ms; -1 means the pattern
		// does not repeat.
		if (mVibrator != null) {
			mVibrator.vibrate(new long[] { 500, 200, 500, 200 }, -1);
		}
	}

	/**
	 * Callback required by the navigation page; every method is empty.
	 */
	public class naviInfoCallback implements INaviInfoCallback {

		@Override
		public void onArriveDestination(boolean arg0) {

		}

		@Override
		public void onArrivedWayPoint(int arg0) {

		}

		@Override
		public void onStartNavi(int arg0) {

		}

		@Override
		public void onStopSpeaking() {

		}

		@Override
		public void onLocationChange(AMapNaviLocation arg0) {

		}

		@Override
		public View getCustomNaviBottomView() {
			return null;
		}

		@Override
		public View getCustomNaviView() {
			return null;
		}

		@Override
		public void onInitNaviFailure() {

		}

		@Override
		public void onGetNavigationText(String arg0) {

		}

		@Override
		public void onCalculateRouteSuccess(int[] arg0) {

		}

		@Override
		public void onCalculateRouteFailure(int arg0) {

		}

		@Override
		public void onReCalculateRoute(int arg0) {

		}

		@Override
		public void onExitPage(int arg0) {

		}

		@Override
		public void onStrategyChanged(int arg0) {

		}

		@Override
		public void onMapTypeChanged(int arg0) {

		}

	}

	/**
	 * 导航
	 * 
	 * @param startpos
	 *            出发点
	 * @param targetpos
	 *            终点
	 */
	public void autonAvi(LatLng startpos,LatLng targetpos){
		// Opens the navigation route page in driving mode from startpos to targetpos, with no
		// waypoints.
		Poi start = new Poi("我的位置", startpos, "");
		Poi end = new Poi("车的位置", targetpos, "");
		AmapNaviPage.getInstance().showRouteActivity(context,
				new AmapNaviParams(start, null, end, AmapNaviType.DRIVER),
				new naviInfoCallback());
	}

	/**
	 * 上一个设备
	 */
	public void prevshebei() {
		// Steps back one vehicle in shebeiId_list. Above index 1 it moves back and keeps both
		// arrows active; from index 1 it moves to 0 and greys the back arrow; at 0 it only greys
		// that arrow. A vehicle flagged by getIsBtFenzuReuqest, or with gid -1, is requested again
		// through getVhice; other vehicles are shown from the cache.
		if (EXData.shebei_map != null && EXData.shebei_map.size() > 0 && EXData.shebei_marker_map != null
				&& EXData.shebei_marker_map.size() > 0 && EXData.shebeiId_list != null
				&& EXData.shebeiId_list.size() > 0) {
			Log.i("mmnn78====", currIndex + "");
			if (currIndex - 1 > 0) {
				currIndex--;
				Log.i("mmnn0==", currIndex + "");
				int shebeiId = EXData.shebeiId_list.get(currIndex);

				if (shebeiId > 0) {
					/**
					 * 上一个恢复
					 */
					shebeibt_prev.setBackgroundResource(R.drawable.map_left);
					/**
					 * 下一个恢复
					 */
					shebeibt_next.setBackgroundResource(R.drawable.map_right);
					/**
					 * 判断是否需要请求位置信息
					 */
					if (EXData.shebei_map.get(shebeiId + "").getIsBtFenzuReuqest()
							|| EXData.shebei_map.get(shebeiId + "").getGid() == -1) {// 需要请求位置信息
						getVhice(shebeiId, EXData.shebei_map.get(shebeiId + "").getGid());
					} else {// 直接显示信息
						showSheBeiInfo(shebeiId);
					}
				}
			} else {
				if (currIndex - 1 == 0) {
					Log.i("mmnn1==", currIndex + "");
					Log.i("mmnn2==", currIndex + "");
					currIndex--;
					int shebeiId = EXData.shebeiId_list.get(currIndex);

					if (shebeiId > 0) {
						/**
						 * 上一个恢复
						 */
						shebeibt_prev.setBackgroundResource(R.drawable.map_left);
						/**
						 * 下一个恢复
						 */
						shebeibt_next.setBackgroundResource(R.drawable.map_right);
						/**
						 * 判断是否需要请求位置信息
						 */
						if (EXData.shebei_map.get(shebeiId + "").getIsBtFenzuReuqest()
								|| EXData.shebei_map.get(shebeiId + "").getGid() == -1) {// 需要请求位置信息
							getVhice(shebeiId, EXData.shebei_map.get(shebeiId + "").getGid());
						} else {// 直接显示信息
							showSheBeiInfo(shebeiId);
						}
					}
				}
				/**
				 * 上一个置灰
				 */
				shebeibt_prev.setBackgroundResource(R.drawable.map_left_hui);
				/**
				 * 下一个恢复
				 */
				shebeibt_next.setBackgroundResource(R.drawable.map_right);
			}
			hideshebeibtnlinear();
		}
	}

	/**
	 * 下一个设备
	 */
	public void nextshebei() {
		// Steps forward one vehicle. The bound is EXData.shebei_map.size() - 1: with 4 vehicles,
		// index 1 moves to 2 with both arrows active, index 2 moves to 3 and greys the forward
		// arrow, and at index 3 nothing changes.
		if (EXData.shebei_map != null && EXData.shebei_map.size() > 0 && EXData.shebei_marker_map != null
				&& EXData.shebei_marker_map.size() > 0 && EXData.shebeiId_list != null
				&& EXData.shebeiId_list.size() > 0) {
			if (currIndex == -1)
				currIndex = 0;
			Log.i("mmyyyyttrr==", selectVehicle.getName() + ",");
			Log.i("mmnn1112==", currIndex + "," + EXData.shebei_map.size());
			if (currIndex + 1 < EXData.shebei_map.size() - 1) {
				currIndex++;
				Log.i("mmnn4==", currIndex + "");
				int shebeiId = EXData.shebeiId_list.get(currIndex);

				if (shebeiId > 0) {
					/**
					 * 上一个恢复
					 */
					shebeibt_prev.setBackgroundResource(R.drawable.map_left);
					/**
					 * 下一个恢复
					 */
					shebeibt_next.setBackgroundResource(R.drawable.map_right);
					/**
					 * 判断是否需要请求位置信息
					 */
					if (EXData.shebei_map.get(shebeiId + "").getIsBtFenzuReuqest()
							|| EXData.shebei_map.get(shebeiId + "").getGid() == -1) {// 需要请求位置信息
						getVhice(shebeiId, EXData.shebei_map.get(shebeiId + "").getGid());
					} else {// 直接显示信息
						showSheBeiInfo(shebeiId);
					}
				}
			} else if (currIndex + 1 == EXData.shebei_map.size() - 1) {
				Log.i("mmnn5==", currIndex + "");
				currIndex++;
				int shebeiId = EXData.shebeiId_list.get(currIndex);

				if (shebeiId > 0) {
					/**
					 * 上一个恢复
					 */
					shebeibt_prev.setBackgroundResource(R.drawable.map_left);
					/**
					 * 下一个恢复
					 */
					shebeibt_next.setBackgroundResource(R.drawable.map_right);
					/**
					 * 判断是否需要请求位置信息
					 */
					if (EXData.shebei_map.get(shebeiId + "").getIsBtFenzuReuqest()
							|| EXData.shebei_map.get(shebeiId + "").getGid() == -1) {// 需要请求位置信息
						getVhice(shebeiId, EXData.shebei_map.get(shebeiId + "").getGid());
					} else {// 直接显示信息
						showSheBeiInfo(shebeiId);
					}
				}
				/**
				 * 上一个恢复
				 */
				shebeibt_prev.setBackgroundResource(R.drawable.map_left);
				/**
				 * 下一个置灰
				 */
				shebeibt_next.setBackgroundResource(R.drawable.map_right_hui);
			}
			hideshebeibtnlinear();
		}
	}

	/**
	 * 获取设备索引
	 * 
	 * @param id
	 *            设备id
	 */
	public void getShebeiIndex(int id) {
		// Sets currIndex only when it is still -1 and the id is in the list, then shows the pager
		// row; errors are ignored.
		try {
			if (currIndex == -1 && EXData.shebeiId_list != null && EXData.shebeiId_list.size() > 0
					&& EXData.shebeiId_list.indexOf(id) > -1)
				currIndex = EXData.shebeiId_list.indexOf(id);
			if (currIndex > -1) {
				shebeifenyebtnlinear.setVisibility(View.VISIBLE);
				hideshebeibtnlinear();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 加载设备数据
	 */
	public void DanloadVehiclesByRangeInUser() {
		// Manual refresh from the info window. It builds the kind 0 range request with radius 0.0
		// and parses the reply on the UI thread. Fences, online lists and shared caches are
		// updated for every vehicle, but only the selected vehicle's marker and window are
		// updated.
		if (selectVehicle != null) {
			mainHandler.sendEmptyMessage(1);
			/**
			 * 追踪模式下画轨迹
			 */
			if (ZHUIZONG_STATE == 1) {
				MarkerOptions ml = EXMapTool.addZhuiZongMarker(getActivity(), aMap, selectVehicle, false);
				Log.i("ceshibb55==", "ceshibb55");
				marker = aMap.addMarker(ml);
				ZHUIZONG_Marker.add(marker);
			}
		} else if (EXData.kind == 1) {

		} else {
			return;
		}

		String url = "http://" + EXData.sip + ":89/gpsonline/NBAPI";
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		if (EXData.kind == 0) {
			params.addBodyParameter("version", "3");
			params.addBodyParameter("method", "loadVehiclesByRangeInUser");
			params.addBodyParameter("uid", EXData.uid + "");
			params.addBodyParameter("key", EXData.key);
			params.addBodyParameter("timestamp", EXData.timestamp + "");
			params.addBodyParameter("vid", selectVehicle.getId() + "");
			if (centerlatlnt != null && MapAbout.isOnMapmarker(aMap, centerlatlnt)) {
				params.addBodyParameter("lng", centerlatlnt.longitude + "");
				System.out.println(centerlatlnt.longitude + "");
				params.addBodyParameter("lat", centerlatlnt.latitude + "");
				System.out.println(centerlatlnt.latitude + "");
			}
			if (selectVehicle != null && MapAbout.isOnMapmarker(aMap,
					new LatLng(selectVehicle.getLat().floatValue() + selectVehicle.getLat_xz().floatValue(),
							selectVehicle.getLng().floatValue() + selectVehicle.getLng_xz().floatValue()))) {
				params.addBodyParameter("lng",
						(selectVehicle.getLng().floatValue() + selectVehicle.getLng_xz().floatValue()) + "");
				System.out.println((selectVehicle.getLng().floatValue() + selectVehicle.getLng_xz().floatValue()) + "");
				params.addBodyParameter("lat",
						(selectVehicle.getLat().floatValue() + selectVehicle.getLat_xz().floatValue()) + "");
				System.out.println((selectVehicle.getLat().floatValue() + selectVehicle.getLat_xz().floatValue()) + "");

				LatLng latLng = new LatLng(selectVehicle.getLat().floatValue() + selectVehicle.getLat_xz().floatValue(),
						selectVehicle.getLng().floatValue() + selectVehicle.getLng_xz().floatValue());

			} else if (aMap.getCameraPosition() != null
					&& MapAbout.isOnMapmarker(aMap, aMap.getCameraPosition().target)) {
				params.addBodyParameter("lng", aMap.getCameraPosition().target.longitude + "");
				params.addBodyParameter("lat", aMap.getCameraPosition().target.latitude + "");
				LatLng latLng = aMap.getCameraPosition().target;
			} else if (aMap.getCameraPosition() != null) {
				params.addBodyParameter("lng", aMap.getCameraPosition().target.longitude + "");
				params.addBodyParameter("lat", aMap.getCameraPosition().target.latitude + "");
			} else if (selectVehicle != null) {
				params.addBodyParameter("lng",
						(selectVehicle.getLng().floatValue() + selectVehicle.getLng_xz().floatValue()) + "");
				params.addBodyParameter("lat",
						(selectVehicle.getLat().floatValue() + selectVehicle.getLat_xz().floatValue()) + "");
			} else {
				params.addBodyParameter("lng", "108.8888");
				params.addBodyParameter("lat", "34.4444");
			}

			params.addBodyParameter("radius", 0.0 + "");
			Log.i("vvvvurl===",
					url + ",version=3&method=loadVehiclesByRangeInUser" + "&uid=" + EXData.uid + "&key=***"
					+ "&timestamp=" + EXData.timestamp + "&vid=" + selectVehicle.getId() + "lng=" + selectVehicle.getLng() + selectVehicle.getLng_xz() + "&lat="
					+ selectVehicle.getLat() + selectVehicle.getLat_xz() + "radius=" + 0.0 );
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> json) {
				try {
					if (GlobalApplication.activitylist.size() > 1) {
						String jso = json.result;
						Log.i("vvvvurl11===", jso);

						if (jso != null) {
							final JSONObject jsonObject = HelpUtil.getJSONObject(jso);
							System.out.println("单个车辆数据为" + jsonObject);
							// The reply is parsed inside a posted runnable, and any failure there
							// is swallowed.
							x.task().post(new Runnable() {

								@Override
								public void run() {
									try {
										JSONArray json = jsonObject.getJSONArray("data");
										for (int i = 0; i < json.length(); i++) {
											FragmentActivity fgm = EXTabJianKongFm.this.getActivity();
											if (fgm == null)
												break;
											JSONObject jcu = json.getJSONObject(i);
											Vehicle v = EXData.jsonObjToVhcByKind(jcu, EXData.kind);
											if (!(EXData.kind == 1)) {
												sheFangUpdata(jcu.getInt("stopDefDis"),
														jcu.getDouble("stopDefLat") + jcu.getDouble("lat_xz"),
														jcu.getDouble("stopDefLng") + jcu.getDouble("lng_xz"),
														jcu.getInt("id"));
											} else {
												int dis = jcu.getInt("stopDefDis");
												if (EXData.shefangVhcId.size() == 0) {
													if (dis > 0 && dis <= 5000) {
														SheFangData sheVhc = new SheFangData();
														sheVhc.setVhcId(jcu.getInt("id"));
														sheVhc.setDis(dis);
														sheVhc.setLat(
																jcu.getDouble("stopDefLat") + jcu.getDouble("lat_xz"));
														sheVhc.setLng(
																jcu.getDouble("stopDefLng") + jcu.getDouble("lng_xz"));
														EXData.shefangVehicle.add(sheVhc);
														EXData.shefangVhcId.add(jcu.getInt("id"));
													}
												} else {
													sheFangUpdata(jcu.getInt("stopDefDis"),
															jcu.getDouble("stopDefLat") + jcu.getDouble("lat_xz"),
															jcu.getDouble("stopDefLng") + jcu.getDouble("lng_xz"),
															jcu.getInt("id"));
												}
											}

											if (v.isOnline()) {
												if (EXData.onlinevhccount.indexOf(v.getId()) == -1) {
													HelpUtil.addOnlineId(EXData.shebeiId_list, v.getId());
												}
											} else {
												HelpUtil.removeInteger(EXData.onlinevhccount, v.getId());
											}

											v.setOverdueDays(HelpUtil.convertIntKey(jcu, "overdueDays"));
											EXData.shebei_map.put(v.getId() + "", v);
											// 当前正在查看的车辆,更新到全局selectVehicle变量和数据变量集合里面
											if (selectVehicle.getId().intValue() == v.getId().intValue()) {
												// Only the selected vehicle is drawn again, and it
												// recentres under the shuXinData/qiehuanview rule.
												addSheBeiToMap(fgm, v);
												if (EXData.shuXinData.equals("0") || !qiehuanview) {
													if (EXData.shuXinData.equals("1"))
														qiehuanview = true;
													centerVhcMark(v);
												}
												selectVehicle = v;
												EXData.currvhc = selectVehicle;
												showSheBeiInfo(v.getId());
												mainHandler.sendEmptyMessage(7);
											}
										}
										Intent fenzuIntent = new Intent();
										fenzuIntent.setAction("cn.lantaria.vhc.fenzu.refresh");
										EXTabJianKongFm.this.getActivity().sendBroadcast(fenzuIntent);
										EXData.timestamp = jsonObject.getLong("timestamp");
										Intent jiejingIntent = new Intent();
										jiejingIntent.setAction("cn.lantaria.vhc.jiejing.refresh");
										jiejingIntent.putExtra("lat",
												selectVehicle.getLat().doubleValue() + selectVehicle.getLat_xz().doubleValue());
										jiejingIntent.putExtra("lng",
												selectVehicle.getLng().doubleValue() + selectVehicle.getLng_xz().doubleValue());
										EXTabJianKongFm.this.getActivity().sendBroadcast(jiejingIntent);

										/**
										 * 发送广播到导航类里
										 */
										Intent daoHang = new Intent();
										daoHang.setAction("cn.lantaria.map.daohang");
										daoHang.putExtra("lat",
												selectVehicle.getLat().doubleValue() + selectVehicle.getLat_xz().doubleValue());
										daoHang.putExtra("lng",
												selectVehicle.getLng().doubleValue() + selectVehicle.getLng_xz().doubleValue());
										EXTabJianKongFm.this.getActivity().sendBroadcast(daoHang);
									} catch (Exception e) {

									}
								}
							});
						}
					}
				} catch (Exception e2) {
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {

			}
		});
	}

	/**
	 * 设备管理
	 */
	public void sheBeiGuanLi() {
		// Opens vehicle editing only when EXData.isvip is above 0, utype is not -1 or 10, and at
		// least one of the listed permission codes passes JsonUitl.is. updateChePai is reset
		// before the screen opens.
		if (EXData.isvip > 0) {
			if (EXData.utype == -1 || EXData.utype == 10) {
				ToastUtils.show(context, context.getResources().getString(R.string.powershebei));
				return;
			}
			if (JsonUitl.is(103000) || JsonUitl.is(103030) || JsonUitl.is(992010) || JsonUitl.is(992020)
					|| JsonUitl.is(992030) || JsonUitl.is(992060) || JsonUitl.is(992070)) {
				EXData.updateChePai = false;
				Intent intent = new Intent(context, DanVehicleUpdateActivity.class);
				intent.putExtra("name", selectVehicle.getOwner());
				intent.putExtra("phone", selectVehicle.getPhone());
				intent.putExtra("sim", selectVehicle.getSim());
				intent.putExtra("vhcId", selectVehicle.getId());
				intent.putExtra("vhcGprs", selectVehicle.getGprs());
				intent.putExtra("vhcName", selectVehicle.getName());
				context.startActivity(intent);
			} else {
				ToastUtils.show(context, context.getResources().getString(R.string.powershebei));
			}
		} else {
			ToastUtils.show(context, context.getResources().getString(R.string.wupower));
		}
	}

    /**
     * Queries the SIM card service for simString and writes a summary to EXData.simString. Counts
     * are divided by 1024 as integers: defaultGprsCount 10240 and gprs 3000 give 10 and 2, so 2.0
     * is shown as used and 8.0 as remaining. flag false stores the error text and, when the views
     * exist, hides them.
     */
    public void simKa() {
        HttpUtils loginutil = new HttpUtils();
        RequestParams localParams = new RequestParams();
        localParams.addBodyParameter("mobile", simString);
        loginutil.send(HttpRequest.HttpMethod.POST,
                "http://sim.provider.example/sim/card/api/weixin/queryCard.do?",
                localParams, new RequestCallBack<String>() {
                    public void onFailure(HttpException arg0, String arg1) {
                    }

                    public void onSuccess(ResponseInfo<String> arg0) {
                        try {
                            String str = arg0.result;
                            JSONObject json = new JSONObject(str);
                            if (!(json.getBoolean("flag"))) {
                                EXData.simString = context.getString(R.string.liuliangka1)
                                        + json.getString("error");
                                EXData.ispingtaika = false;
                            } else {
                                JSONObject jsonresult = json.getJSONObject("result");
                                int allgprs = jsonresult.getInt("defaultGprsCount") / 1024;
                                double hasgprs = jsonresult.getInt("gprs") / 1024;
                                double shengyumb = allgprs - hasgprs;
                                String shengyumbs = String.valueOf(shengyumb);
                                String hctime = jsonresult.getString("expireTime");
                                EXData.simString = context.getString(R.string.liuliangka1) + context.getString(R.string.yiyong) + ":" +
                                        hasgprs + "M  " + context.getString(R.string.shengyu) + ":" + (shengyumbs+ "M  " + context.getString(R.string.guoqi) + ":" +
                                        hctime);
                                EXData.ispingtaika = true;
                            }
                            if (EXData.wulianka != null) {
                                EXData.wulianka.setText(EXData.simString);
                                if (EXData.ispingtaika) {
                                    EXData.liuliang.setVisibility(View.VISIBLE);
                                    EXData.wulianka.setVisibility(View.VISIBLE);
                                } else {
                                    EXData.liuliang.setVisibility(View.GONE);
                                    EXData.wulianka.setVisibility(View.GONE);
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                });
    }

    /** The vehicle whose work hours EXData.gongZuoTime holds. */
    private String gongZuoVid;

    /**
     * Requests work-hour data for the selected vehicle. The key is the MD5 of the vehicle id, a
     * fixed interface key and EXData.sid. On success the data is stored, and showSheBeiInfo runs
     * only if nothing was cached or the vehicle changed, which ends the loop between rendering and
     * requesting. Failure clears the cache.
     */
    public void shichang() {
        String url = "http://" + EXData.sip + ":89/comac/json/stolenVhcAction_getWorkHourData.action";
        //创建utils类
        HttpUtils httpUtils = new HttpUtils();
        //安全验证
        String userid = selectVehicle.getId() + "";
        String serverid = EXData.sid + "";
        String md5 = userid + "YOUR_INTERFACE_KEY" + serverid;
        MD5 key = new MD5();
        String keys = key.md5String(md5);
        // 设置参数
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("key", keys);
        requestParams.addBodyParameter("serverid", serverid);
        requestParams.addBodyParameter("userid", userid);

        // 定义回调请求类
        RequestCallBack<String> requestCallBack = new RequestCallBack<String>() {

            public void onFailure(HttpException arg0, String info) {
                EXData.gongZuoTime = null;
            }

            //成功获得
            public void onSuccess(ResponseInfo<String> arg0) {
                String str = arg0.result;
                System.out.println("工作时长" + str);
                // 使用JSONObject解析
                try {
                    JSONObject localJSONObject = new JSONObject(str);
                    boolean flag = localJSONObject.getBoolean("success");
                    String info = localJSONObject.getString("msg");
                    if (flag) {
                        // The change test compares vehicle ids as strings.
                        boolean changed = EXData.gongZuoTime == null || !userid.equals(gongZuoVid);
                        gongZuoVid = userid;
                        EXData.gongZuoTime = GsonUtils.GsonToBean(str, GongZuoTime.class);
                        //true 刷新
                        if (changed) {
                            showSheBeiInfo(selectVehicle.getId());
                        }
                    } else {
                        EXData.gongZuoTime = null;
                        Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    EXData.gongZuoTime = null;
                }

            }
        };
        //设置请求方式
        HttpRequest.HttpMethod method = HttpRequest.HttpMethod.POST;
        //执行
        httpUtils.send(method, url, requestParams, requestCallBack);

    }

    //计算距离
    public float juli(LatLng startLat, Vehicle vhc) {
        // Measures with AMapUtils.calculateLineDistance, in metres, from startLat to a point built
        // with the vehicle's getLng() as the first argument and getLat() as the second, with no
        // _xz offsets. The result is also stored in juliDistance, and addVhcMarkerToMap compares
        // it against 1000.
        LatLng endLat = new LatLng(vhc.getLng().floatValue(), vhc.getLat().floatValue());
        juliDistance = AMapUtils.calculateLineDistance(endLat, startLat);
        return juliDistance;
    }

    /**
     * 气泡窗增加数据
     */
    public void qipaoaddData() {
        // Requests extra window data for the selected vehicle (kind 0) or for EXData.vid (other
        // kinds) and stores a successful reply in EXData.qpAddData for the info window.
        String url = "http://" + UtilData.address + ":89/mygpsonline/json/vehicleAction_getExternalData.action";
        //创建utils类
        HttpUtils httpUtils = new HttpUtils();
        //设置请求方式
        HttpRequest.HttpMethod method = HttpRequest.HttpMethod.POST;
        // 设置参数
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("key", EXData.key);
        int gids = 0;
        if (EXData.kind == 0) {
            gids = selectVehicle.getId();
        } else {
            gids = EXData.vid;
        }
        requestParams.addBodyParameter("gids", String.valueOf(gids));
        String url2 = url + "?gids=" + String.valueOf(gids);
        System.out.print("url=" + url2);
        RequestCallBack<String> requestCallBack = new RequestCallBack<String>() {

            public void onFailure(HttpException arg0, String arg1) {

            }

            public void onSuccess(ResponseInfo<String> arg0) {
                String str = arg0.result;
                System.out.println("气泡窗增加数据=" + str);
                if (str != null) {
                    JSONObject jsonRoot = HelpUtil.getJSONObject(str);
                    try {
                        boolean flag = jsonRoot.getBoolean("success");
                        if (flag) {
                            EXData.qpAddData = GsonUtil.GsonToBean(str, AddData.class);
                        }
                    } catch (JSONException e) {

                    }
                }
            }
        };
        //执行
        httpUtils.send(method, url, requestParams, requestCallBack);
    }

    public void hideshebeibtnlinear() {

    }


    // 气泡窗服务线程
    class QPThreadShow implements Runnable {
        /**
         * Polls the extra window data every refresh interval while EXData.qipaotimeLoop stays
         * true. Errors are logged and the loop continues.
         */
        public void run() {
            while (EXData.qipaotimeLoop) {
                try {
                    Thread.sleep(userSetting.getInterval() * 1000);
                    qipaoaddData();
                    System.out.println("气泡窗增加数据send...");
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("气泡窗增加数据thread error...");
                }
            }
        }
    }

    // 车辆搜索适配器
    public class MyAdapter extends BaseAdapter implements Filterable {
        /**
         * Local search adapter over mFilterData. Every count and row comes from the last filter
         * result, and an empty result gives zero rows.
         */
        @Override
        public int getCount() {
            if ((mFilterData != null) && (mFilterData.size() > 0)) {
                return mFilterData.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            if ((mFilterData != null) && (mFilterData.size() > 0)) {
                return mFilterData.get(position).getName();
            } else {
                return "";
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View sousunView = inflater.inflate(R.layout.item_autosearch, null);
            TextView jk_vhcname = (TextView) sousunView
                    .findViewById(R.id.jk_autosearch);
            TextView jk_vhcstate = (TextView) sousunView
                    .findViewById(R.id.jk_vhcstate);
            if ((mFilterData != null) && (mFilterData.size() > 0)) {
                Vehicle vhc = mFilterData.get(position);
                Resources resources = context.getResources();
                if (vhc != null) {
                    int i = EXMapTool.getIconState(vhc);
                    String vhcst = null;
                    if (!vhc.isOnline()) {
                        vhcst = context.getString(R.string.vhcoff);
                    } else {
                        vhcst = context.getString(R.string.vhconline);
                    }
                    // Later checks override earlier ones: alarm wins over driving, and driving
                    // wins over plain online or offline.
                    if (!vhc.isOnline()) {
                        jk_vhcstate.setTextColor(resources.getColor(R.color.gary));
                    }
                    if (i == 0) {
                        vhcst = context.getString(R.string.vhcdriving);
                        jk_vhcstate.setTextColor(resources.getColor(R.color.ex_login_ziti));
                    }
                    if (vhc.isOnline()
                            && vhc.getState().indexOf(
                            context.getString(R.string.vhcalarm)) > -1) {
                        vhcst = context.getString(R.string.vhcalarm);
                        jk_vhcstate.setTextColor(resources.getColor(R.color.red));
                    }
                    jk_vhcname.setText(vhc.getName() + " [" + vhc.getGprs() + "]");
                    jk_vhcstate.setText(vhcst);
                }
            }
            return sousunView;
        }

        @Override
        public Filter getFilter() {
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence prefix) {
                    Log.d("AutoCompleteTest", String.format("prefix = %s", prefix));
                    FilterResults filterResults = new FilterResults();
                    ArrayList<Object> tempList = new ArrayList<Object>();//resultList to return
                    int size = EXData.shebei_map.values().size();
                    ArrayList<Vehicle> allvhc = new ArrayList<Vehicle>(EXData.shebei_map.values());
                    // Stops once more than 10 matches have been collected, so up to 11 come back.
                    // The match is a case-insensitive substring test on name, GPRS number and
                    // mobile number, run on the filter's worker thread.
                    for (int i = 0; i < size && tempList.size() <= 10; i++) {
                        Vehicle vhc = allvhc.get(i);
                        if (prefix != null) {
                            String prefixs = prefix.toString();
                            // 名称、GPRS 号、电话搜索
                            if (vhc.getName().toUpperCase()
                                    .contains(prefixs.toUpperCase())
                                    || vhc.getGprs().toUpperCase()
                                    .contains(prefixs.toUpperCase())
                                    || vhc.getMobile().toUpperCase()
                                    .contains(prefixs.toUpperCase())) {
                                tempList.add(allvhc.get(i));
                            }
                        }
                    }
                    //set Result
                    filterResults.values = tempList;
                    filterResults.count = tempList.size();
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // The result becomes mFilterData, which getCount and getView read.
                    mFilterData = (ArrayList<Vehicle>) results.values;
                    if (results.count > 0) {
                        MyAdapter.this.notifyDataSetChanged();
                    } else {
                        MyAdapter.this.notifyDataSetInvalidated();
                    }
                }
            };
        }
    }

    // 搜索结果适配器
    public class SousuAdapter extends BaseAdapter implements Filterable {
        /**
         * Server search adapter. setSousuData replaces the whole list whenever a getSousuData
         * reply arrives.
         */
        private List<JiankongSousuData> sousulist = new ArrayList<>();
        private ArrayFilter mFilter;
        private ArrayList<JiankongSousuData> mFilteredData;
        public ArrayList<JiankongSousuData> newvalues;

        public void setSousuData(List<JiankongSousuData> list) {
            sousulist = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return sousulist.size();
        }

        @Override
        public Object getItem(int position) {
            return sousulist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyViewHolder myViewHolder = null;
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                convertView = inflater.inflate(R.layout.item_autosearch, null);
                myViewHolder = new MyViewHolder();
                myViewHolder.vhcname = (TextView) convertView.findViewById(R.id.jk_autosearch);
                myViewHolder.vhcstate = (TextView) convertView.findViewById(R.id.jk_vhcstate);
                convertView.setTag(myViewHolder);
            } else {
                myViewHolder = (MyViewHolder) convertView.getTag();
            }
            JiankongSousuData sousu = sousulist.get(position);
            String vhcname = sousu.getVehicleName() + " [" + sousu.getGprsCode() + "]";
            myViewHolder.vhcname.setText(vhcname);
            return convertView;
        }

        @Override
        public Filter getFilter() {
            if (mFilter == null) {
                mFilter = new ArrayFilter();
            }
            return mFilter;
        }

        class ArrayFilter extends Filter {

            @Override
            protected FilterResults performFiltering(CharSequence prefix) {
                FilterResults results = new FilterResults();
                // A copy of sousulist is made the first time filtering runs.
                if (mFilteredData == null) {
                    mFilteredData = new ArrayList<JiankongSousuData>(sousulist);
                }
                if (prefix == null || prefix.length() == 0) {
                    ArrayList<JiankongSousuData> list = mFilteredData;
                    results.values = list;
                    results.count = list.size();
                } else {
                    // The prefix is lower-cased and matched with startsWith against vehicle names.
                    String prefixString = prefix.toString().toLowerCase();
                    ArrayList<JiankongSousuData> unfilteredValues = mFilteredData;
                    int count = unfilteredValues.size();
                    newvalues = new ArrayList<JiankongSousuData>(count);
                    for (int i = 0; i < count; i++) {
                        JiankongSousuData value = unfilteredValues.get(i);
                        if (value != null) {
                            if (value.getVehicleName() != null) {
                                if (value.getVehicleName().startsWith(prefixString)) {
                                    newvalues.add(value);
                                }
                            }
                        }
                        results.values = newvalues;
                        results.count = newvalues.size();
                    }
                }
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // An empty result keeps the current list and only invalidates the view.
                if (results.count > 0) {
                    sousulist = (List<JiankongSousuData>) results.values;
                    Log.i("ggggty===", "" + sousulist.size());
                    notifyDataSetChanged();
                } else {

                    notifyDataSetInvalidated();
                }
            }
        }

        class MyViewHolder {
            TextView vhcname, vhcstate;
        }
    }

    /**
     * 切换地图类型和路况的广播
     */
    public class Broadcast extends BroadcastReceiver {

        /**
         * Applies a map type sent by broadcast. A "maptype" extra of -1 applies the stored setting
         * again; 0 selects the normal map, 1 satellite, and 2 turns traffic on and returns. Every
         * other path ends with traffic off, so maptype 1 gives satellite without traffic.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                int maptype = intent.getIntExtra("maptype", -1);
                if (aMap == null || userSetting == null) {
                    return;
                }
                //根据数据库把地图类型设置给它
                if (userSetting == null) {
                    UserSettingDB userSettingDB = UserSettingDB.getInstance(getActivity().getApplicationContext());
                    //根据用户id 和登录类型
                    userSetting = userSettingDB.findUserSettingByUVId(EXData.uid, EXData.kind);
                }
                if (maptype == -1 && userSetting != null) {
                    if (userSetting.getMapType() == 0) {//正常地图
                        aMap.setMapType(AMap.MAP_TYPE_NORMAL);
                    } else if (userSetting.getMapType() == 1) {//卫星地图
                        aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
                    } else if (userSetting.getMapType() == 2) {//路况
                        aMap.setTrafficEnabled(true);
                        return;
                    }
                } else {
                    if (maptype == 0) {//正常地图
                        aMap.setMapType(AMap.MAP_TYPE_NORMAL);
                    } else if (maptype == 1) {//卫星地图
                        aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
                    } else if (maptype == 2) {//路况
                        aMap.setTrafficEnabled(true);
                        return;
                    }
                }
                aMap.setTrafficEnabled(false);
            } catch (Exception e) {

            }

        }

    }

    private void launchNavigator(LatLng startLatlng, Double d, Double d2) {
    }

    /**
     * 打电话
     * uri 形如 tel:号码
     */
    public void call(String mobileuri) {
        // 打电话
        boolean canread = checkReadPermission(
                Manifest.permission.CALL_PHONE,
                10111);
        // Dials only when CALL_PHONE is already granted; otherwise the permission request starts
        // and the user has to tap again.
        if (canread) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(mobileuri));
            startActivity(intent);
        }
    }

    /**
     * 申请拨打电话的权限
     *
     * @param premission
     * @param requestCode
     * @return
     */
    public boolean checkReadPermission(String premission, int requestCode) {
        // Returns true only when the permission is already granted. Otherwise it starts the
        // request and returns false.
        boolean flag = true;
        int i = ContextCompat.checkSelfPermission(context, premission);
        if (i != PackageManager.PERMISSION_GRANTED) {
            flag = false;
            ActivityCompat.requestPermissions(getActivity(), new String[]{premission}, requestCode);
        }
        return flag;
    }

    /**
     * 获取权限的结果
     * 对于上面 ActivityCompat.requestPermissions(getActivity(),
     * new String[]{premission}, requestCode);方法的调用结果
     *
     * @param requestCode  每次申请权限的标识码
     * @param permissions  保存权限名字的数组
     * @param grantResults 保存权限申请结果的数组
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // For request code 10111, a denial shows a toast asking the user to allow the permission
        // and try again.
        switch (requestCode) {
            case 10111:  // 拨打电话的权限
                if (permissions.length != 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(context, "请允许拨号权限后再试", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Required by the interface. Nothing happens during camera movement; onCameraChangeFinish does
     * the work once it stops.
     */
    @Override
    public void onCameraChange(CameraPosition position) {
    }

    /**
     * Required by the interface; touches are not handled here.
     */
    @Override
    public void onTouch(MotionEvent event) {
    }
}
