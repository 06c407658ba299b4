/*
 * Shows monitored vehicles, user annotations and fence circles on a Baidu map inside a three-pane
 * sliding menu, and lets the user act on one selected vehicle through an info window and a
 * right-hand function list. Control runs through onCreateView, which builds the right pane first
 * (creating mainHandler and the list adapter) and then the centre map. The map-loaded callback
 * calls initData; its tree load posts handler message 0, which loads the annotation tree and opens
 * the refresh timer. The timer repeatedly calls loadVehiclesByRangeInUser, whose replies update
 * markers, fences, the selected vehicle and several app broadcasts. Nearly all data is shared
 * through static EXData maps and lists keyed by the id as a decimal string, and tracking, shake,
 * prev/next and search all end in showSheBeiInfo.
 */
package cn.lantaria.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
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
import cn.lantaria.adapter.EXGongNengListViewAdapter;
import cn.lantaria.data.EXData;
import cn.lantaria.db.UserSettingDB;
import cn.lantaria.model.UserSetting;
import cn.lantaria.pojo.MapMarker;
import cn.lantaria.pojo.SheFangBean;
import cn.lantaria.pojo.Vehicle;
import cn.lantaria.tool.cameraUtil.CameraUtil;
import cn.lantaria.tool.sliding.SlidingMenu;
import cn.lantaria.util.ShakeListener;
import cn.calrivex.monitor.R;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Circle;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.Toast;
import cn.lantaria.activity.BaiDuJieJingActivity;
import cn.lantaria.activity.BubbleAcitivty;
import cn.lantaria.activity.EXGuiJiActivity;
import cn.lantaria.activity.EXMarkerAddActivity;
import cn.lantaria.activity.EXRootActivity;
import cn.lantaria.activity.OBDViewActivity;
import cn.lantaria.activity.SheZhiQiPaoActivity;
import cn.lantaria.activity.ShiPinActivity;
import cn.lantaria.activity.ShiPinDuoLuActivity;
import cn.lantaria.activity.SimSelectActivity;
import cn.lantaria.activity.VhcDetailActivity;
import cn.lantaria.activity.WeiZhangActivity;
import cn.lantaria.application.GlobalApplication;
import cn.lantaria.data.AddData;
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
import cn.lantaria.tool.map.EXBaiduMapTool;
import cn.lantaria.tool.map.EXMapTool;
import cn.lantaria.ui.UpdateUi;
import cn.lantaria.util.DownShowDialog;
import cn.lantaria.util.HelpUtil;
import cn.lantaria.util.JsonUitl;
import cn.lantaria.util.ToastUtils;
import cn.lantaria.util.UdpClientSocket;
import cn.lantaria.util.UtilData;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.amap.api.navi.INaviInfoCallback;
import com.amap.api.navi.model.AMapNaviLocation;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.utils.DistanceUtil;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import io.reactivex.annotations.NonNull;
import java.io.File;
import java.util.Date;
import java.util.HashMap;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

/**
 * The fragment is its own listener for marker clicks, map status changes, long presses, map clicks
 * and marker drags, all registered in initBaidu. Its View.OnClickListener side serves the
 * prev/next arrows, the annotation action sheet, the delete confirmation and the long-press popup
 * buttons, all dispatched by view id in onClick.
 */
public class EXTabJianKongBaiduFm extends Fragment implements View.OnClickListener,BaiduMap.OnMarkerClickListener, BaiduMap.OnMapStatusChangeListener, BaiduMap.OnMapLongClickListener,BaiduMap.OnMapClickListener,BaiduMap.OnMarkerDragListener {
    /**
     * Root view returned by onCreateView: a SlidingMenu whose centre holds the map and whose right
     * pane holds the function list; showCenterView and showRightView switch between them.
     */
    public SlidingMenu ex_tab_jiankong;

    TextView hide_tv;
    /**
     * Its lifecycle is driven from this fragment: onResume, onPause and onDestroy forward to the
     * matching MapView calls, so the view must exist before those callbacks run.
     */
    public MapView mapView = null;
    private Context context;
    /**
     * Start of the last AMap route request, taken from the user's location after conversion to
     * GCJ-02; elat below holds the matching end point.
     */
    private com.amap.api.maps.model.LatLng slat;
    private com.amap.api.maps.model.LatLng elat;

    public AutoCompleteTextView sousuoTxt;

    /**
     * Group id put into the "gid" extra when a new annotation is added from the long-press popup;
     * nothing in this class assigns it, so it stays 0.
     */
    private int gid = 0;
    private Button tabweixing;
    private Button tablukuang;
    private Button tabmap;
    private Button tixing;
    private Button rightBtn;
    private Button simka;

    public TextView locationBtn;
    private TextView ex_gongneng;
    public TextView tv_title;


    /**
     * Created by openAutoRefreshTimer. onResume and handler message 0 open a timer only while this
     * is null, so at most one is scheduled, and onDestroy cancels it.
     */
    public Timer autoRefreshTimer;

    private Circle circle=null;
    /**
     * The last long-pressed point in map (BD-09) coordinates; addMarkersToMap places the temporary
     * draggable marker here.
     */
    private LatLng latlng=null;
    private String groupname;
    /**
     * Holds the temporary long-press marker. The refresh methods also store each new tracking
     * point marker here, so whichever was added last is what loadMarkerTreeInUser or the popup's
     * cancel button removes.
     */
    private Marker marker=null;
    /**
     * GCJ-02 "lat,lng" text of the long-press marker, rewritten on every drag callback and passed
     * as "str_latlng" when a new annotation is created.
     */
    private  String str_latlng="";

    Button button_daohang,button_queren,button_quxiao;

    /**
     * Built lazily by initPopuptWindow and set back to null when the search box loses focus.
     */
    private PopupWindow popupWindow;
    private View popupWindow_view;
    PopupWindow pop;
    public static boolean isok;
    private int DAOHANG_STATE=0;

    private Button shebeibt_prev,shebeibt_next;
    private Button markerbtn_daohang;
    public static final String ROUTE_PLAN_NODE = "routePlanNode";
    /**
     * The vehicle that the info window, right-hand menu, navigation, tracking and refresh requests
     * act on. It is set by marker clicks, search picks and showSheBeiInfo, and by the first
     * vehicle of a load when none is selected. Most click handlers expect it to be non-null.
     */
    public Vehicle selectVehicle;

    TextView marker_lanlat;
    private TextView marker_message;
    @ViewInject(R.id.text_latlng)
    private TextView text_latlng;
    /**
     * The vehicle info window inflated by the last showBaiduInfoWindow call for an "s" marker.
     * addSheBeiToMap reuses this same view to reopen the window at the selected vehicle's new
     * position after a refresh.
     */
    private View shebeiInfoWindow;

    private Button button_zhuizong;
    /**
     * Tracking flag: 1 while the selected vehicle is being followed, 0 otherwise. openZhuiZong and
     * cancelZhuiZong are the only places that change it.
     */
    private  int ZHUIZONG_STATE=0;
    /**
     * Point markers added at the selected vehicle's position before each refresh while tracking.
     * addSheBeiToMap draws a red segment from the last one to the new position, and cancelZhuiZong
     * removes them all.
     */
    private ArrayList<Marker> ZHUIZONG_Marker=new ArrayList<>();
    /**
     * Red segments drawn between consecutive tracking points, kept so cancelZhuiZong can remove
     * them from the map.
     */
    private ArrayList<Polyline> ZHUIZONG_Line=new ArrayList<>();
    /**
     * Static pair for the green line from the user's own location to the tracked vehicle. The
     * options are reused with their points replaced on each update, and the previous line is
     * removed before the new one is added. Being static, both are shared by every instance of the
     * fragment.
     */
    private static PolylineOptions currpolylineoptions=null;
    private static Polyline currzuizong=null;

    private RelativeLayout rl_daohang=null;
    LinearLayout wodeguanzhu;
    LinearLayout tbsm;
    private TextView countTime=null;
    private TextView countlu=null;
    private Button bt_dangqian;
    /**
     * Distance bar shown during tracking in place of the prev/next bar; UserDis writes the
     * kilometre value into julitext.
     */
    private LinearLayout julibtnlinear;
    private TextView julitext;
    private Button bt_shebei;

    private BaiduMap mBaiduMap;
    /**
     * Map centre from the last finished map move; the range requests send it as the query centre.
     */
    private LatLng centerlatlnt;
    private LatLng lefttoplatlnt;
    /**
     * Current autocomplete results, replaced by the filter's publishResults. The adapter's
     * getCount, getItem and getView and the search item-click listener all index into it.
     */
    private ArrayList<Vehicle> mFilterData;
    /**
     * Created in initRight. It handles messages 0 (after tree load), 1 (refresh tick), 3
     * (selection changed), 4 (annotation groups changed), 6 (expiry reminder) and 7 (distance
     * update).
     */
    private Handler mainHandler;

    /**
     * Loading dialog shared by the photo upload and the annotation delete; it is created on demand
     * and dismissed or hidden by their callbacks.
     */
    private Dialog dialog;
    /**
     * Camera/album chooser opened by the photo button; paizhaolistener cancels it after launching
     * the picker.
     */
    private AlertDialog paizhaodlg;
    /**
     * Bottom action sheet for an annotation (edit, delete, cancel); dlgd below is the delete
     * confirmation that replaces it.
     */
    private AlertDialog dlg;
    private AlertDialog dlgd;
    private static final int REQEST_CODE_CAMERA = 100;
    private static final int REQEST_CODE_ALBUM = 101;
    public static final int REQUEST_CALL_PERMISSION = 10111;

    /**
     * Never assigned here, so it keeps its default 0 and the command screens are started with
     * request code 0.
     */
    private static int REQUEST_CODE;

    /**
     * Created and started in initBaidu, stopped in onDestroy.
     */
    public LocationClient mLocClient;
    public Boolean isFirstLoc = true;
    public BaiduLocationListenner baiduListener = new BaiduLocationListenner();

    private NotificationManager nm;
    private List<SheFangBean>  sfbs;
    /**
     * Scratch index written by sheFang and sheFangUpdata: the position of the vehicle in
     * EXData.shefangVhcId, or -1 when it has no fence.
     */
    public int shefangindex = -1;
    /**
     * Position in EXData.shebeiId_list of the vehicle last reached by shake, prev or next; -1
     * means not yet known. getShebeiIndex resolves it from a vehicle id only while it is -1.
     */
    private int currIndex=-1;
    private Marker currmarker=null;

    private ShakeListener mShakeListener = null;// 传建摇动对象
    private Vibrator mVibrator;// 声明一个震动对象
    /**
     * Marker caps: at most 100 vehicle markers during the initial tree load, 150 during refreshes
     * and redraws, and 50 annotation markers. Each cap is checked against the size of the matching
     * EXData marker map.
     */
    private static int SHOW_INIT_SHEBEI=100;
    private static  int SHOW_MAX_SHEBEI=150;
    private static  int SHOW_MAX_BIAOZHU=50;
    private static EXTabJianKongBaiduFm fragment;
    /**
     * Filled during the tree load: vehicles with 1 to 10 remaining days go into soonovertime,
     * those with 0 or fewer into overtime. Handler message 6 reads both sizes for the reminder.
     */
    private List<Vehicle> soonovertime=new ArrayList<Vehicle>();
    private  List<Vehicle> overtime=new ArrayList<Vehicle>();

    public EXGongNengListViewAdapter listViewAdapter;

    /**
     * What values for the local handler: HIDESHEBEILINEAR hides the prev/next bar, and STOPSHAKE
     * ends vibration and restarts shake detection.
     */
    public static final int HIDESHEBEILINEAR=0;
    public static final int STOPSHAKE=1;

    /**
     * Loaded from UserSettingDB in onCreateView when null and replaced by refreshUserSetting.
     * initBaidu and many handlers read it directly, so it must be set before initCenter runs.
     */
    public UserSetting userSetting;

    private HttpUtils http;
    /**
     * Preference file named after the user id; its entry under the same id gives tubiao. "0" shows
     * the tishi icon, "1" hides it, and any other value leaves it as the layout set it.
     */
    SharedPreferences preferences;
    String tubiao = null;


    Button tubiaoshuoming;
    private LinearLayout shebeifenyebtnlinear;
    /**
     * Zoom level from the last finished map move; the range requests use it to pick maxnum.
     */
    private float maxzoom=0;
    private List<Circle>list = new ArrayList<Circle>();

    /**
     * Mobile number of the vehicle whose SIM data was last requested. renderVhc starts a new simKa
     * query when the selected vehicle's number differs, and simKa sends this value.
     */
    private String simString = "";
    LinearLayout tishi;//感叹号图标布局

    /**
     * Annotation whose popup was rendered last, set through getMarker; the edit and delete actions
     * in onClick and deleteMarker read it.
     */
    MapMarker mapmarker = null;
    /**
     * Sent as the "type" extra to the annotation editor: 1 when editing mapmarker, 0 when adding
     * from the long-press point.
     */
    private int type = 0;

    /**
     * 定位SDK监听函数
     */
    public class BaiduLocationListenner implements BDLocationListener {

        /**
         * Called by mLocClient for each fix. It publishes the fix to the map's location layer,
         * which is what getLocationData() later returns to the navigation and locate buttons, and
         * stores it in EXData for the tracking line.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Null fixes, and fixes that arrive before the map view exists, are dropped.
            if (location == null || mapView == null) {
                return;
            }
            // Accuracy comes from the fix radius, but the heading is a fixed 100 degrees rather
            // than a sensor value.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                            // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            // This BD-09 position is the start point of the green tracking line in addSheBeiToMap.
            EXData.baidudangqianLatLng = new LatLng(location.getLatitude(), location.getLongitude());
            try {
                // The same position is also stored as Gson JSON in EXData.zblatlng; a
                // serialisation error leaves the previous text in place.
                EXData.zblatlng = new Gson().toJson(EXData.baidudangqianLatLng);
            }catch(Exception e){

            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    /**
     * Receiver for map-type changes, registered in InitBroadcast and unregistered in onDestroy.
     */
    private Broadcast broadcast;

    // client_update 打开相机，client_del 打开相册
    View.OnClickListener paizhaolistener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            // Only the two picker ids act; any other id is ignored and the chooser stays open. The
            // fragment starts the picker itself, so the result comes back to this fragment's
            // onActivityResult with code 100 or 101.
            if (id != R.id.client_del) {
                if (id == R.id.client_update) {
                    startActivityForResult(CameraUtil.getCameraIntent(), REQEST_CODE_CAMERA);
                    paizhaodlg.cancel();
                }
            } else {
                startActivityForResult(CameraUtil.getAlbumIntent(), REQEST_CODE_ALBUM);
                paizhaodlg.cancel();
            }
        }
    };

    /**
     * initData waits for this callback, so the tree load and the first markers start only after
     * the map has finished loading.
     */
    BaiduMap.OnMapLoadedCallback callback = new BaiduMap.OnMapLoadedCallback() {
        @Override
        public void onMapLoaded() {
            initData();
        }
    };

    // 摇一摇依次切换到下一个设备
    ShakeListener.OnShakeListener onshake = new ShakeListener.OnShakeListener() {
        @Override
        public void onShake() {
            // Nothing happens until vehicles, their markers and the id list are all present.
            try {
                if (EXData.shebei_map != null && EXData.shebei_map.size() > 0 && EXData.shebei_marker_baidumap != null
                        && EXData.shebei_marker_baidumap.size() > 0 && EXData.shebeiId_list != null
                        && EXData.shebeiId_list.size() > 0) {
                    int vid;
                    // Trace with three ids in shebeiId_list and currIndex -1: the first shake
                    // re-shows selectVehicle and sets currIndex to 0. The next shakes show the ids
                    // at 1 and 2, and the shake after that wraps to 0 because currIndex + 1
                    // reaches the shebei_map size. With no selection, the first shake shows the id
                    // at 0.
                    if (currIndex == -1 && selectVehicle != null) {
                        vid = selectVehicle.getId();
                        currIndex++;
                    } else if (currIndex + 1 >= EXData.shebei_map.size()) {
                        currIndex = 0;
                        vid = EXData.shebeiId_list.get(currIndex);
                    } else {
                        vid = EXData.shebeiId_list.get(currIndex + 1);
                        currIndex++;
                    }
                    // Ids of 0 or below are skipped, but the vibration and the shake pause still
                    // happen.
                    if (vid > 0) {
                        showSheBeiInfo(vid);
                    }
                    startVibrato();
                    // Shake detection stays paused for the 2 s until STOPSHAKE restarts it, so one
                    // shake moves at most one vehicle in that time.
                    if (mShakeListener != null) {
                        mShakeListener.stop();
                    }
                    // 2秒后停止震动并恢复摇一摇监听
                    Message message = new Message();
                    message.what = STOPSHAKE;
                    handler.sendMessageDelayed(message, 2000L);
                    if (currmarker != null) {
                        showBaiduInfoWindow(currmarker);
                    }
                }
            } catch (Exception e) {
                // Any failure, such as an index beyond the id list, resets currIndex so the next
                // shake starts again from the selection.
                currIndex = -1;
            }
        }
    };

    /**
     * Created with the no-argument constructor, so it delivers on the looper of the thread that
     * builds the fragment; the shake listener's delayed STOPSHAKE message is handled here.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HIDESHEBEILINEAR:
                    // Both cases test for null because the views and the shake listener are only
                    // set up in onCreateView, and the shake listener only when kind is not 1.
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
        System.out.println("AAAAAAAAAA____onAttach");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(getActivity());
        // context is the hosting activity from here on. The many toasts, dialogs and startActivity
        // calls below go through it, so it is null before onCreate.
        context = getActivity();
        // Shared HttpUtils used only by visitMethod for the photo upload; the other requests
        // create their own.
        http = new HttpUtils();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Opened before the views are inflated because the tishi icon's visibility below depends
        // on it.
        preferences = getActivity().getSharedPreferences("" + EXData.uid, Context.MODE_PRIVATE);
        try {
            tubiao = preferences.getString("" + EXData.uid, "");
        } catch (Exception e) {
        }
        // Loaded only once per fragment instance; a later refreshUserSetting replaces it, and a
        // recreated view keeps the existing object.
        if (userSetting == null) {
            userSetting = UserSettingDB.getInstance(getActivity().getApplicationContext())
                    .findUserSettingByUVId(EXData.uid, EXData.kind);
        }
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        ex_tab_jiankong = (SlidingMenu) inflater.inflate(R.layout.ex_tab_jiankong, container, false);
        // Integer division then multiplication rounds the screen width down to a multiple of 5;
        // for example, 1082 px becomes 1080 px.
        ex_tab_jiankong.setAlignScreenWidth(metrics.widthPixels / 5 * 5);
        View leftView = inflater.inflate(R.layout.ex_tab_jiankong_left, null);
        ex_tab_jiankong.setLeftView(leftView, 10);
        View rightView = inflater.inflate(R.layout.ex_tab_jiankong_right, null);
        ex_tab_jiankong.setRightView(rightView);
        View centerView = inflater.inflate(R.layout.ex_tab_jiankong_center, null);
        tishi = (LinearLayout) centerView.findViewById(R.id.tishi);
        tbsm = (LinearLayout) centerView.findViewById(R.id.tbsm);
        wodeguanzhu = (LinearLayout) centerView.findViewById(R.id.wodeguanzhu);
        // The follow list is always hidden when the view is built.
        if (wodeguanzhu.getVisibility() == View.VISIBLE) {
            wodeguanzhu.setVisibility(View.GONE);
        }
        if (tubiao.equals("0")) {
            if (tishi.getVisibility() == View.GONE) {
                tishi.setVisibility(View.VISIBLE);
            }
        } else if (tubiao.equals("1")) {
            if (tishi.getVisibility() == View.VISIBLE) {
                tishi.setVisibility(View.GONE);
            }
        }
        // The tishi icon toggles the tbsm legend; onMarkerClick and onMapClick hide the legend
        // again.
        tishi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tbsm.getVisibility() == View.GONE) {
                    tbsm.setVisibility(View.VISIBLE);
                } else {
                    tbsm.setVisibility(View.GONE);
                }
            }
        });
        ex_tab_jiankong.setCenterView(centerView);
        // The right pane is set up first because initRight creates mainHandler and
        // listViewAdapter. The map started by initCenter leads to loadVehicleTreeInUser, which
        // posts to mainHandler.
        initRight(rightView);
        initCenter(centerView, savedInstanceState);
        // The vibrator is fetched for every kind, but the shake listener only when kind is not 1,
        // so kind 1 never vibrates on a shake.
        mVibrator = (Vibrator) getActivity().getApplication().getSystemService(Context.VIBRATOR_SERVICE);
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
    public void onStart() {
        super.onStart();
        // visualvids is emptied on every start and resume, so the one-off locate request appends
        // no visible-vehicle ids unless the field is filled again in between.
        EXData.visualvids = "";
    }

    @Override
    public void onStop() {
        super.onStop();
        System.out.println("AAAAAAAAAA____onStop");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        System.out.println("AAAAAAAAAA____onDestroyView");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        System.out.println("AAAAAAAAAA____onDetach");
    }

    @Override
    public void onDestroy() {
        // Requires the view to have been created, because mapView, mBaiduMap and mLocClient are
        // used directly. The timer is cancelled so no further refresh runs against the destroyed
        // map.
        super.onDestroy();
        Log.i("ghhjjjj========","grg5555");
        mapView.onDestroy();
        mBaiduMap.clear();
        mLocClient.stop();
        if (mShakeListener != null) {
            mShakeListener.stop();
        }
        if (autoRefreshTimer != null) {
            autoRefreshTimer.cancel();
        }
        if (broadcast != null) {
            // The receiver is unregistered through the same activity it was registered with in
            // InitBroadcast.
            getActivity().unregisterReceiver(broadcast);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Read again so that a change to the preference made while the fragment was paused
            // shows on return; failures are ignored.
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
        EXData.visualvids="";
        // openAutoRefreshTimer leaves the field null while no vehicles are loaded, so each resume
        // tries again until a timer exists.
        if (autoRefreshTimer == null) {
            openAutoRefreshTimer();//打开刷新
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * Schedules loadVehiclesByRangeInUser at a fixed period of the user's interval in seconds,
     * with the first run one period after the call. For example, an interval of 10 gives a 10 000
     * ms delay and period. Does nothing while shebei_map is empty, leaving autoRefreshTimer null.
     */
    public void openAutoRefreshTimer() {
        if (EXData.shebei_map.size() > 0) {
            autoRefreshTimer = new Timer();
            autoRefreshTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's own background thread, not the main thread.
                    loadVehiclesByRangeInUser();
                }
            }, userSetting.getInterval() * 1000, userSetting.getInterval() * 1000);
        }

    }

	/**
	 * Wires the centre pane: map and location through initBaidu, the map-type receiver, the locate
	 * and selected-vehicle buttons, the hidden refresh button, the search box, the prev/next
	 * arrows and the three map-type tabs. mapView is found first because initBaidu reads it and
	 * the later listeners use mBaiduMap.
	 */
	public void initCenter(View view, Bundle savedInstanceState) {
		// 地图
		mapView = (MapView) view.findViewById(R.id.bmapView);
		// initBaidu reads userSetting, so the setting must be loaded before this call.
		initBaidu(mapView);
		// 导航
		rl_daohang = (RelativeLayout) view.findViewById(R.id.rl_daohang);
		countTime = (TextView) view.findViewById(R.id.countTime);
		countlu = (TextView) view.findViewById(R.id.countlu);
		// 初始化广播
		InitBroadcast();
		bt_dangqian = (Button) view.findViewById(R.id.bt_dangqian);
		bt_dangqian.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// getLocationData() stays null until the location layer has received a fix, so the
				// map only recenters on the user once a fix exists. Otherwise a toast is shown.
				if (mBaiduMap.getLocationData() != null) {
					 MapStatusUpdate update=MapStatusUpdateFactory.newLatLng(new LatLng(mBaiduMap.getLocationData()
					 .latitude,mBaiduMap.getLocationData().longitude));
					 mBaiduMap.animateMapStatus(update); }
				else {
					int a = R.string.dingweipower;
					String dingwei= getResources().getString(a);
					Toast.makeText(getActivity(),dingwei, Toast.LENGTH_SHORT).show();
				}

			}
		});

		// Re-shows the selected vehicle. getShebeiIndex runs first so currIndex can be resolved
		// and the prev/next bar made visible.
		bt_shebei = (Button) view.findViewById(R.id.bt_shebei);
		bt_shebei.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectVehicle != null) {
					getShebeiIndex(selectVehicle.getId());
					showSheBeiInfo(selectVehicle.getId());
				}else{
					 int a=R.string.zhengzaijiazai; 
					String zhengzaijiazai=getResources().getString(a);
					Toast.makeText(getActivity(),zhengzaijiazai, Toast.LENGTH_SHORT).show(); }
				
				// The UDP request runs through x.task() so the network send stays off the UI
				// thread. selectVehicle is checked again inside the task because the posted task
				// may run after the selection has changed.
				x.task().run(new Runnable() {
					
					@Override
					public void run() {
						try {
							if (selectVehicle != null) {
								UdpClientSocket client = new UdpClientSocket();
								// The command text is "*EXCMD,DATA,008," followed by the vehicle
								// id and "#". For example, id 42 gives "*EXCMD,DATA,008,42#", sent
								// to EXData.sip on port 6767. Any send error is swallowed, so a
								// failed request gives no feedback.
								String textString = "*EXCMD,DATA,008," + selectVehicle.getId() + "#";
								client.send(EXData.sip, 6767, textString.getBytes());
							}
						} catch (Exception e) {
						}
					}
				});
			}
		});

		// Hidden until handler message 3 shows it for kind 0; a tap shows a toast and runs an
		// immediate refresh outside the timer.
		rightBtn = (Button) view.findViewById(R.id.rightBtn);
		rightBtn.setVisibility(View.GONE);
		rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToastUtils.show(context, context.getString(R.string.dataSumbit));
				loadVehiclesByRangeInUser();
			}
		});

		tv_title = (TextView) view.findViewById(R.id.tv_title);
		// 左上搜索栏
		sousuoTxt = (AutoCompleteTextView) view.findViewById(R.id.sousuoTxt);

		// The adapter filters over EXData.shebei_map, so suggestions reflect whatever vehicles are
		// loaded when the user types.
		sousuoTxt.setAdapter(new MyAdapter());
		// A threshold of 1 starts suggestions after the first typed character.
		sousuoTxt.setThreshold(1);
		// 焦点事件
		sousuoTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The hint shows the selected vehicle's name while the box is idle and is cleared
				// while the user types.
				if (hasFocus) {
					sousuoTxt.setHint("");
				} else {
					if (selectVehicle != null) {
						sousuoTxt.setHint(selectVehicle.getName());
					}
				}
			}
		});
		sousuoTxt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> av, View v, int index, long id) {
				// index is a position in the current filtered list, so mFilterData has to be the
				// same list the adapter is showing when the click arrives.
				Vehicle vhc = (Vehicle) mFilterData.get(index);
				if (userSetting.getMapProvider().intValue() == 0) {
					// Tracking is cancelled only when the provider is 0, tracking is on and a
					// different vehicle is picked. Picking the vehicle already being tracked keeps
					// tracking on. selectVehicle is dereferenced here, so it must not be null
					// while ZHUIZONG_STATE is 1.
					if (ZHUIZONG_STATE == 1 && selectVehicle.getId().intValue() != vhc.getId().intValue()) {
						cancelZhuiZong();
					}
				}
				// selectVehicle is replaced only after the tracking check above, which still
				// compares against the previous selection.
				selectVehicle = vhc;
				if (selectVehicle != null) {
					EXData.currvhc = selectVehicle;
				}
				// Markers are keyed by the vehicle id as a string. The old marker is removed
				// before the new one is added so each vehicle has only one marker on the map.
				Marker oldMarker = EXData.shebei_marker_baidumap.get("" + vhc.getId());
				if (oldMarker != null) {
					oldMarker.remove();
				}
				// 添加新的车图标
				MarkerOptions options = EXBaiduMapTool.addVhcMarker(getActivity(), selectVehicle,
						userSetting.getShowSheBeiName());
				// showSheBeiInfo below finds this new marker in the map and only updates it in
				// place.
				Marker newmarker = (Marker) mBaiduMap.addOverlay(options);

				EXData.shebei_marker_baidumap.put("" + selectVehicle.getId(), newmarker);

				showSheBeiInfo(selectVehicle.getId());
				sousuoTxt.setHint(vhc.getName());
				// The typed text is cleared so the hint with the picked name shows.
				sousuoTxt.setText("");
				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// getCurrentFocus() is used without a null check, so this relies on the search
				// field still holding focus at this point.
				imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getApplicationWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				// Losing focus fires the focus listener, which restores the selected vehicle's
				// name as the hint.
				sousuoTxt.clearFocus();
			}
		});

		// When kind is 1 the screen follows a single vehicle, so the search box is replaced by a
		// plain title and the prev/next buttons are hidden.
		if (EXData.kind == 1) {
			tv_title.setVisibility(View.VISIBLE);
			sousuoTxt.setVisibility(View.GONE);
		}

		// 左右箭头切换
		shebeibt_prev = (Button) view.findViewById(R.id.shebeibt_prev);
		shebeibt_next = (Button) view.findViewById(R.id.shebeibt_next);
		// Prev/next bar; tracking swaps it with julibtnlinear, and getShebeiIndex makes it visible
		// once currIndex is known.
		shebeifenyebtnlinear = (LinearLayout) view.findViewById(R.id.shebeifenyebtnlinear);
		julibtnlinear = (LinearLayout) view.findViewById(R.id.julibtnlinear);
		julitext = (TextView) view.findViewById(R.id.juli);

		// 左右箭头切换（按钮事件）
		if (shebeibt_prev != null && shebeibt_next != null) {
			// Both arrows are handled by this fragment's onClick through their ids.
			if (EXData.kind != 1) {
				shebeibt_prev.setOnClickListener(this);
				shebeibt_next.setOnClickListener(this);
			} else {
				shebeibt_prev.setVisibility(View.GONE);
				shebeibt_next.setVisibility(View.GONE);
			}
		}

		// 地图type tab
		tabmap = (Button) view.findViewById(R.id.tabmap);
		tabweixing = (Button) view.findViewById(R.id.tabweixing);
		tablukuang = (Button) view.findViewById(R.id.tablukuang);

		// The initial tab highlight is always the plain map, whatever initBaidu applied from
		// userSetting.getMapType(), so the tabs can disagree with the layer shown until one is
		// tapped.
		tabmap.setSelected(true);
		tabweixing.setSelected(false);
		tablukuang.setSelected(false);

		// White text marks the selected tab and green marks the others; the three listeners below
		// keep exactly one tab white.
		Resources resources = getResources();
		tabmap.setTextColor(resources.getColor(R.color.white));
		tabweixing.setTextColor(resources.getColor(R.color.green_btbg));
		tablukuang.setTextColor(resources.getColor(R.color.green_btbg));
		// 地图
		tabmap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Each tab sets both the base map and traffic, so the three choices are exclusive:
				// map is normal without traffic, satellite has traffic off, and traffic uses the
				// normal base with the traffic layer on.
				mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
				mBaiduMap.setTrafficEnabled(false);
				tabmap.setSelected(true);
				tabweixing.setSelected(false);
				tablukuang.setSelected(false);

				tabmap.setTextColor(resources.getColor(R.color.white));
				tabweixing.setTextColor(resources.getColor(R.color.green_btbg));
				tablukuang.setTextColor(resources.getColor(R.color.green_btbg));
			}
		});
		// 卫星
		tabweixing.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
				mBaiduMap.setTrafficEnabled(false);
				tabmap.setSelected(false);
				tabweixing.setSelected(true);
				tablukuang.setSelected(false);

				tabmap.setTextColor(resources.getColor(R.color.green_btbg));
				tabweixing.setTextColor(resources.getColor(R.color.white));
				tablukuang.setTextColor(resources.getColor(R.color.green_btbg));
			}
		});
		// 路况
		tablukuang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
				mBaiduMap.setTrafficEnabled(true);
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
	 * 初始化百度地图,并加载配置设置
	 * 
	 * @param bmapView
	 */
	public void initBaidu(MapView bmapView) {
		// userSetting must be set before this runs, because getMapType() is read without a null
		// check.
		bmapView.setVisibility(View.VISIBLE);
		mBaiduMap = bmapView.getMap();
		Log.i("ghhjjjj========12", "12");
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		// 定位初始化
		mLocClient = new LocationClient(getActivity().getApplicationContext());
		mLocClient.registerLocationListener(baiduListener); // 注册监听函数
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		// Location is requested every 5000 ms, i.e. every 5 seconds, in bd09ll coordinates so
		// fixes line up with the Baidu map.
		option.setScanSpan(5000);
		mLocClient.setLocOption(option);
		// Fixes now start flowing to baiduListener; until the first one arrives, getLocationData()
		// stays null.
		mLocClient.start();
		// 设置地图加载完毕事件监听
		mBaiduMap.setOnMapLoadedCallback(callback);
		mBaiduMap.setOnMarkerClickListener(this);
		mBaiduMap.setOnMarkerDragListener(this);
		mBaiduMap.setOnMapLongClickListener(this);
		mBaiduMap.setOnMapClickListener(this);
		if (userSetting.getMapType().intValue() == 0) {
			mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
			// BaiduMap.MAP_TYPE_NORMAL 为普通地图
		} else if (userSetting.getMapType().intValue() == 1) {
			mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
			// BaiduMap.MAP_TYPE_SATELLITE 为卫星地图
		} else if (userSetting.getMapType().intValue() == 2) {
			// Map type 2 only turns on traffic and leaves the current base map type. Any other
			// value changes nothing.
			mBaiduMap.setTrafficEnabled(true);
			// true 为开启 实时路况图层
		}
		// Only onMapStatusChangeFinish does work for this listener; it records the centre and zoom
		// for the range requests.
		mBaiduMap.setOnMapStatusChangeListener(this);
	}


	/**
	 * 初始化广播
	 */
	public void InitBroadcast() {
		// Listens for the map-type action; the Broadcast receiver applies the "maptype" extra to
		// mBaiduMap.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.lantaria.map.maptype");
		broadcast = new Broadcast();
		// Registered against the activity, so the receiver has to be unregistered with the same
		// activity before it is destroyed.
		getActivity().registerReceiver(broadcast, intentFilter);
	}

	
	/**
	 * Runs from the map-loaded callback. A recreated view whose EXData trees are already filled
	 * loads nothing here and reuses the data kept in EXData.
	 */
	public void initData() {

		// Publishes the map through EXData.baiduMap for other classes before the trees load.
		EXData.baiduMap = mBaiduMap;

		// 如果还未加载车树，就进行加载
		if (EXData.shebei_tree_data.size() == 0 && EXData.biaozhu_tree_data.size() == 0) {
			// Kinds -1 and 0 both load the whole user tree. Any other kind loads only the single
			// vehicle EXData.vid.
			if (EXData.kind == -1) {
				loadVehicleTreeInUser();
			} else if (EXData.kind == 0) {
				loadVehicleTreeInUser();
			} else {
				// 只加载指定的单个设备
				Vehicle vhc = new Vehicle();
				vhc.setId(EXData.vid);
				// A placeholder Vehicle carrying only the id is stored so the range load and the
				// refresh timer have an entry to fill in.
				EXData.shebei_map.put("" + vhc.getId(), vhc);
				// The timer opens here because shebei_map now holds the placeholder. The immediate
				// refresh that follows fills in that vehicle and selects it.
				openAutoRefreshTimer();
				loadVehiclesByRangeInUser();
			}
		}
	}

	// 右菜单的功能点击
	public void initRight(View view) {
		// 右边功能 菜单
		ex_gongneng = (TextView) view.findViewById(R.id.ex_gongneng);
		// The right pane's title view is published through EXData.exGongNeng; the info window's
		// "more" button writes the selected vehicle's name into it.
		EXData.exGongNeng=ex_gongneng;
		Button backBtn = (Button) view.findViewById(R.id.backBtn);

		// Returns from the function list to the map and re-shows the selected vehicle;
		// selectVehicle must be set, as it is read directly.
		backBtn.setOnClickListener(new View.OnClickListener() {
			// 从右边功能 进入 监控界面或者地图界面
			@Override
			public void onClick(View v) {

				// When the plate number has changed, the vehicle's marker is re-added before its
				// info is shown, and the flag is reset so later returns only show info.
				if (EXData.updateChePai) {
					// Vehicles are keyed in shebei_map by the id as a string, so the id is
					// concatenated with "".
					Vehicle vehicle = EXData.shebei_map.get(""
							+ selectVehicle.getId());
					addSheBeiToMap(context, vehicle);
					showSheBeiInfo(vehicle.getId());
					EXData.updateChePai = false;
				} else {
					Vehicle vehicle = EXData.shebei_map.get(""
							+ selectVehicle.getId());
					showSheBeiInfo(vehicle.getId());
				}

				// Switches the sliding menu back to the map pane after the info window is
				// refreshed.
				ex_tab_jiankong.showCenterView();

			}
		});
		// 右边功能菜单列表
		listViewAdapter = new EXGongNengListViewAdapter(getActivity());
		ListView gongnengListView = (ListView) view
				.findViewById(R.id.ex_gongnengListView);
		gongnengListView.setAdapter(listViewAdapter);
		HashMap<String, Object> map1 = new HashMap<String, Object>();
		map1.put("title", getResources().getString(R.string.guijihuifang));
		map1.put("id", R.string.guijihuifang);
		listViewAdapter.addData(map1);
		HashMap<String, Object> map2 = new HashMap<String, Object>();
		map2.put("title", getResources().getString(R.string.fasongmingling));
		map2.put("id", R.string.fasongmingling);
		listViewAdapter.addData(map2);

		HashMap<String, Object> map5 = new HashMap<String, Object>();
		map5.put("title", getResources().getString(R.string.weizhangselect));
		map5.put("id", R.string.weizhangselect);
		listViewAdapter.addData(map5);

		HashMap<String, Object> map6 = new HashMap<String, Object>();
		map6.put("title", getResources().getString(R.string.vhcdetail));
		map6.put("id", R.string.vhcdetail);
		listViewAdapter.addData(map6);

		// Kind 0 alone gets device management; kinds 0 and 1 get SIM rebinding.
		if (EXData.kind == 0) {
			HashMap<String, Object> map8 = new HashMap<String, Object>();
			map8.put("title", getResources().getString(R.string.vhcManage));
			map8.put("id", R.string.vhcManage);
			listViewAdapter.addData(map8);
		}

		if (EXData.kind == 0 || EXData.kind == 1) {

			HashMap<String, Object> map9 = new HashMap<String, Object>();
			map9.put("title", getResources().getString(R.string.simselect));
			map9.put("id", R.string.simselect);
			listViewAdapter.addData(map9);
		}

		// One notify after all rows are added.
		listViewAdapter.notifyDataSetChanged();

		// Row children cannot take focus, so taps reach the list's item-click listener.
		gongnengListView.setItemsCanFocus(false);

		gongnengListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// A single null Intent is passed to itemClick on every click; itemClick builds its own
			// intents.
			Intent intent = null;

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int i,
					long rowId) {
				// Menu actions all need a selected vehicle, so without one only a toast is shown.
				if (selectVehicle != null) {
					@SuppressWarnings("unchecked")
					HashMap<String, Object> map = (HashMap<String, Object>) listViewAdapter
							.getDatas().get(i);
					// Each row's "id" is the string resource id of its title, which itemClick
					// switches on.
					itemClick(intent, Integer.parseInt(map.get("id").toString()));
				} else {
					ToastUtils.show(context,
							context.getString(R.string.wushuju));
				}

			}

		});

		mainHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Marker shebei_marker;
				switch (msg.what) {
				case 0:// 初始化地图的覆盖物
					// Message 0 comes from loadVehicleTreeInUser once the vehicle tree is parsed.
					// It refreshes the activity's group pane, loads the annotation tree and starts
					// the periodic refresh.
					EXRootActivity a = (EXRootActivity) getActivity();
					// getActivity() returns null once the fragment is detached, so the group
					// refresh is skipped then while the marker load and timer start still run.
					if (a != null) {
						if (a.fenzuFm != null) {
							a.fenzuFm.refreshSheBeiFenZu();
						}

					}

					// mid2 of 0 means no annotation was just added, so no temporary marker is
					// removed and no message 4 follows.
					loadMarkerTreeInUser(0);
					// Only one auto-refresh timer is opened; later case-0 messages reuse the
					// running timer instead of stacking another.
					if (autoRefreshTimer == null) {
						openAutoRefreshTimer();
					}
				
					break;

				case 1:// 刷新设备状态
					// Only map provider 0 reads the Baidu marker; the looked-up marker is not used
					// further in this case.
					if (userSetting.getMapProvider() == 0) {
						shebei_marker = EXData.shebei_marker_baidumap.get(""
								+ selectVehicle.getId());
					} 
					
					break;

				// Sent after a load picks the first vehicle as the selection. It updates the
				// search hint and, depending on kind, the title or the refresh button.
				case 3:// 下拉搜索选中监控车辆
					
					// Assumes selectVehicle was set before message 3 is sent.
					sousuoTxt.setHint(selectVehicle.getName());
					sousuoTxt.clearFocus();
					
					// Kind 1 shows the name in the title bar and kind 0 reveals the manual refresh
					// button; other kinds only update the hint.
					if (EXData.kind == 1) {
						tv_title.setText(selectVehicle.getName());
					}
					if (EXData.kind == 0) {
						rightBtn.setVisibility(View.VISIBLE);
					}

					
					break;
				// Message 4 follows a targeted annotation reload or a delete, and rebuilds the
				// activity's annotation group pane.
				case 4:// 标注车辆分组
					a = (EXRootActivity) getActivity();
					if (a != null) {
						if (a.fenzuFm != null) {
							a.fenzuFm.refreshBiaoZhuFenZu();
						}

					}
					
					break;
				case 6:// 车辆过期提醒
					// The reminder is shown at most once per application instance: the flag on
					// GlobalApplication is set after the first notification and never cleared
					// here.
					if(!GlobalApplication.getInstance().soonovertimeboo && ((soonovertime != null && soonovertime
							.size() > 0) || (overtime != null && overtime.size() > 0))) {
						// Example: 2 soon-expiring and 1 expired vehicle give "您有2辆车即将过期,1辆车已经过期".
						String content="您有"+soonovertime.size()+"辆车即将过期,"
								+ overtime.size()+"辆车已经过期";
						// The notification is shown first; the same text is then saved as a
						// message row.
						HelpUtil.showNotification(context,content, nm);
						GlobalApplication.getInstance().soonovertimeboo=true;

						Msgs msg1 = new Msgs();
						// Vehicle id -1 marks this as the single broadcast expiry message; the
						// delete below keys on it.
						msg1.setVhcid(-1);
						// The time text uses the yyyy-MM-dd HH:mm:ss pattern.
						String time = HelpUtil.ConverDate(new Date(),"yyyy-MM-dd HH:mm:ss");
						msg1.setTime(time);
						msg1.setVhcnumber("");
						msg1.setContent(content);
						msg1.setMsgtype("BROADCAST");
						// Kind 0 stores the message under the user id, other kinds under the
						// vehicle id.
						if(EXData.kind == 0){
							msg1.setUid(EXData.uid);
						}else{
							msg1.setUid(EXData.vid);
						}

						// Any database error is swallowed; the notification has already been shown
						// and the flag already set, so it is not retried.
						try {
							// Opens the msg.db database through xUtils DbUtils with transactions
							// allowed.
							DbUtils db = DbUtils.create(context, "msg.db");
							db.configAllowTransaction(true);
							db.configDebug(true);
							// Deleting the previous vhcid -1 row before saving keeps at most one
							// expiry broadcast in msg.db.
							db.delete(Msgs.class,WhereBuilder.b("vhcid", "=",-1));
							db.save(msg1);
						} catch (Exception e) {
						}
					}
					break;
				// Message 7 recomputes the tracking distance shown in the bar.
				case 7:
					UserDis();
					break;
				default:
					break;
				}
			}

		};
	}

	/** 查询支付功能状态，开启时添加续费菜单 **/
	public void getPayFunState() {
		// The request posts only the method name; the reply's "pay" flag decides whether the renew
		// rows are added.
		String url = "http://" + EXData.sip + ":89/gpsonline/NBAPI";
		final String funNameStr = "getPayFunState";
		// The request times out after 10 000 ms.
		HttpUtils httpUtils = new HttpUtils(10 * 1000);
		RequestParams params = new RequestParams();
		params.addBodyParameter("method", funNameStr);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String hinst) {
						// A failed request still adds the renew rows, and so do a null body and
						// unparsable JSON; only a parsed "pay" of false leaves them out. For
						// example, {"pay":false} adds nothing, while a timeout adds both rows for
						// kind 0.
						addSimrenew();
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						String info = response.result;
						if (info != null) {
							try {
								// EXData.pay is updated only when the response parses; on failure
								// it keeps its previous value.
								EXData.pay = HelpUtil.getJSONObject(info)
										.getBoolean("pay");
								if (EXData.pay) {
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
	 * Adds the SIM and SMS renew rows only for kind 0. Each call appends again, so calling it
	 * twice duplicates the rows.
	 */
	public void addSimrenew() {

		// The map is created for every kind but filled and added only under kind 0, so other kinds
		// leave the menu unchanged.
		HashMap<String, Object> map = new HashMap<String, Object>();

		if (EXData.kind == 0) {
			map.put("title",
					context.getResources().getString(R.string.simrenew));
			map.put("id", R.string.simrenew);
			listViewAdapter.addData(map);
			HashMap<String, Object> map7 = new HashMap<String, Object>();
			map7.put("title",
					context.getResources().getString(R.string.smsrenew));
			map7.put("id", R.string.smsrenew);
			listViewAdapter.addData(map7);
			listViewAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 功能项点击
	 * 
	 * @param intent
	 * @param i
	 */
	public void itemClick(Intent intent, int i) {
		// Dispatches on a row's string resource id. Every case reads selectVehicle, which the list
		// click listener requires to be set. The intent parameter is not used, since each case
		// builds its own, and ids not listed fall to default and do nothing.
		switch (i) {
		case R.string.cheliangziliao: // 车辆资料
			Intent vhcinfo = new Intent(getActivity(), VhcInfoActivity.class);
			// The info, driver and photo screens receive the id and name; the photo screen also
			// receives getGprs() as "vhcGprs".
			vhcinfo.putExtra("vhcId", this.selectVehicle.getId());
			vhcinfo.putExtra("vhcName", this.selectVehicle.getName());
			getActivity().startActivity(vhcinfo);
			break;
		// Both renew screens receive the whole Vehicle; the SMS one is also flagged with "huoqu"
		// set to true.
		case R.string.simrenew:
			Intent simActivity = new Intent(getActivity(),
					SimRenewActivity.class);
			// The whole Vehicle is passed as an extra, so it must be Serializable or Parcelable.
			simActivity.putExtra("vehicle", EXTabJianKongBaiduFm.this.selectVehicle);
			context.startActivity(simActivity);
			break;
		case R.string.smsrenew:
			Intent smsActivity = new Intent(context,
					SmsRenewActivity.class);
			smsActivity.putExtra("vehicle", EXTabJianKongBaiduFm.this.selectVehicle);
			smsActivity.putExtra("huoqu", true);
			context.startActivity(smsActivity);
			break;
		case R.string.jiashiyuanziliao:// 驾驶员资料
			Intent VhcDriverActivity = new Intent(getActivity(),
					VhcDriverActivity.class);
			VhcDriverActivity.putExtra("vhcId", this.selectVehicle.getId());
			VhcDriverActivity.putExtra("vhcName", this.selectVehicle.getName());
			getActivity().startActivity(VhcDriverActivity);
			break;
		case R.string.shebeituku:// 图库
			Intent vhcTuKuActivity = new Intent(getActivity(),
					VhcPhotosActivity.class);
			vhcTuKuActivity.putExtra("vhcId", this.selectVehicle.getId());
			vhcTuKuActivity.putExtra("vhcGprs", this.selectVehicle.getGprs());
			vhcTuKuActivity.putExtra("vhcName", this.selectVehicle.getName());
			// Result code 10002 is delivered to the activity, not this fragment, because the
			// activity starts it.
			getActivity().startActivityForResult(vhcTuKuActivity, 10002);
			
			break;

		// Track playback gets the id and name under "id" and "name", the same extras the info
		// window's track button sends.
		case R.string.guijihuifang:// 轨迹回放
			Intent guiji = new Intent(getActivity(), EXGuiJiActivity.class);
			guiji.putExtra("id", this.selectVehicle.getId());
			guiji.putExtra("name", this.selectVehicle.getName());
			getActivity().startActivity(guiji);
			break;
		// Same extras as the info window's command button: id, mobile id, gprs, name and raw
		// lat/lng. REQUEST_CODE is 0, and the result goes to the activity.
		case R.string.fasongmingling:// 发送命令
			Intent orderIntent = new Intent(getActivity(),
					OrderViewActivty.class);
			orderIntent.putExtra("vhcId", this.selectVehicle.getId());
			// The vehicle id is also kept in UtilData.vhcOrderId for the order screen.
			UtilData.vhcOrderId=this.selectVehicle.getId();
			orderIntent.putExtra("vhc_mobileId",
					this.selectVehicle.getMobileId());
			orderIntent.putExtra("vhc_gprs", this.selectVehicle.getGprs());
			orderIntent.putExtra("vhc_name", this.selectVehicle.getName());
			
			// The passed position is the raw coordinate, as the platform keeps it (the fence centre).
			orderIntent.putExtra("vhc_lat", this.selectVehicle.getLat().doubleValue());
			orderIntent.putExtra("vhc_lng", this.selectVehicle.getLng().doubleValue());
			getActivity().startActivityForResult(orderIntent, REQUEST_CODE);
			break;
		// The detail and violation screens are started on context, the hosting activity, and
		// receive the Vehicle; the violation screen also receives userSetting.
		case R.string.vhcdetail: // 车辆信息详细页面
			Intent vhcdetail = new Intent(this.context, VhcDetailActivity.class);
			vhcdetail.putExtra("vehicle", this.selectVehicle);
			this.context.startActivity(vhcdetail);
			break;
		case R.string.weizhangselect: // 违章查询
			Intent weizhang = new Intent(this.context, WeiZhangActivity.class);
			weizhang.putExtra("userSetting", this.userSetting);
			weizhang.putExtra("vehicle", this.selectVehicle);
			this.context.startActivity(weizhang);
			break;
		case R.string.simselect: {// SIM换绑

			// Kind 0 users of type -1 or 10 need permission 991030; types 0, 1 and 2 are let
			// through without a check. Other types get no response.
			if (EXData.kind == 0) {
				if (EXData.utype == -1 || EXData.utype == 10) {
					if (JsonUitl.is(991030)) {
						Intent simselect = new Intent(getActivity(),
								SimSelectActivity.class);
						simselect
								.putExtra("vehicle", this.selectVehicle);
						this.context.startActivity(simselect);
					} else {
						ToastUtils
								.show(this.context,
										getResources().getString(
												R.string.powersim));
					}
				} else if (EXData.utype == 0 || EXData.utype == 1
						|| EXData.utype == 2) {
					Intent simselect = new Intent(getActivity(),
							SimSelectActivity.class);
					simselect.putExtra("vehicle", this.selectVehicle);
					this.context.startActivity(simselect);
				}

			} else {
				// Kind 1 relies on EXData.simPermissions instead of a permission code.
				if (EXData.kind == 1) {
					if (EXData.simPermissions) {
						Intent simselect = new Intent(getActivity(),
								SimSelectActivity.class);
						simselect
								.putExtra("vehicle", this.selectVehicle);
						this.context.startActivity(simselect);
					} else {
						ToastUtils
								.show(this.context,
										getResources().getString(
												R.string.powersim));
					}

				}
			}

			break;
		}
		// Device management goes through sheBeiGuanLi, which applies its own vip and permission
		// checks.
		case R.string.vhcManage: // 设备管理
			sheBeiGuanLi();
			break;
		default:
			break;
		}
	}

	/** 创建PopupWindow */
	protected void initPopuptWindow() {
		// The popup matches the search box width, so it must be created after layout; before that
		// getWidth() is 0. Height is fixed at 400 px.
		popupWindow = new PopupWindow(popupWindow_view,sousuoTxt.getWidth(),400, false);
		// 触摸时取消PopupWindow
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// popupWindow隐藏时FLAG_NOT_FOCUSABLE
				// 取消，这样就点击就可以修改界面的元素了
				popupWindow.setFocusable(false);
				popupWindow.dismiss();
				return true;
			}
		});
		// This replaces the focus listener from initCenter, so after the first popup is built the
		// hint no longer switches between empty and the vehicle name.
		sousuoTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus == false) {
					// The popup is dropped when the search box loses focus, so getPopupWindow
					// builds a new one next time.
					popupWindow.dismiss();
					popupWindow = null;
				}
			}
		});
	}

	/** 获取PopupWindow实例 */
	private void getPopupWindow() {
		// An existing popup is only dismissed here, not shown; a new one is built only when none
		// exists.
		if (popupWindow != null) {
			popupWindow.dismiss();
		} else {
			initPopuptWindow();
		}
	}

    /**
     * Loads the whole vehicle tree for the user: groups with their vehicles and fences, plus the
     * command list for kinds 0 and above. It rebuilds EXData's group lists, id list, online
     * counts, fence lists and command map, and selects the first vehicle when none is selected. It
     * then sends messages 6 and 0 and draws the fences.
     */
    public void loadVehicleTreeInUser() {
        // The three fence lists are emptied together before the request, keeping them
        // index-aligned, so Circles at the end draws only fences from this reply.
        EXData.shefangVehicle.clear();
        EXData.shefangVhcId.clear();
        EXData.bdShefangCircle.clear();
        final String url = "http://" + EXData.sip + ":89/gpsonline/NBAPI";
        // Uses a 60 000 ms timeout, longer than the other requests in this class.
        HttpUtils utils = new HttpUtils(60000);
        RequestParams params = new RequestParams();
        // Kind -1 sends only the "experience" method, with no user id or key; every other kind
        // sends version, user id and key.
        if (EXData.kind == -1) {
            params.addBodyParameter("method", "experience");
        } else {
            params.addBodyParameter("version", EXData.version + "");
            params.addBodyParameter("method", "loadVehicleTreeInUser");
            params.addBodyParameter("uid", "" + EXData.uid);
            params.addBodyParameter("key", EXData.key + "");
        }
        utils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            // Failure is ignored; the trees stay empty, so initData loads again the next time it
            // runs.
            @Override
            public void onFailure(HttpException ex, String msg) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                System.out.println("\u6240\u6709\u8bbe\u5907" + result);
                // The online id list is recounted from scratch on every reply.
                EXData.onlinevhccount.clear();
                if (result != null) {
                    final JSONObject jsonObject = HelpUtil.getJSONObject(result);
                    try {
                        // Only a true "success" goes on to clear the id list and parse; a reply
                        // without the field throws and is printed.
                        if (jsonObject.getBoolean("success")) {
                            final JSONArray jsonArray = jsonObject
                                    .getJSONArray("groups");
                            if (EXData.shebeiId_list != null
                                    && EXData.shebeiId_list.size() > 0) {

                                EXData.shebeiId_list.clear();
                            }
                            EXData.allmFilterData.clear();
                            // Parsing, marker creation and camera moves are posted to the UI
                            // thread through x.task().post, and onSuccess returns before this
                            // runs.
                            x.task().post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObject = jsonArray
                                                    .getJSONObject(i);
                                            int groupId = jsonObject.getInt("id");
                                            String groupName = jsonObject
                                                    .getString("name");
                                            JSONArray vheicleArray = jsonObject
                                                    .getJSONArray("vehicles");
                                            int ol = 0;
                                            int sum = 0;
                                            // Kind -1 has no per-group counts, so every vehicle in
                                            // the group counts as online and in the total.
                                            if (EXData.kind == -1) {
                                                ol = vheicleArray.length();
                                                sum = vheicleArray.length();
                                            } else {
                                                ol = jsonObject.getInt("onlines");
                                                sum = jsonObject.getInt("total");
                                            }
                                            JSONObject vehicleObj = null;
                                            // First pass: records owner and phone in
                                            // allmFilterData by id and collects each vehicle's
                                            // fence.
                                            for (int j = 0; j < vheicleArray
                                                    .length(); j++) {
                                                vehicleObj = (JSONObject) vheicleArray
                                                        .get(j);
                                                Vehicle vhc = new Vehicle();
                                                vhc.setOwner(vehicleObj.getString("owner"));
                                                vhc.setPhone(vehicleObj.getString("phone"));
                                                EXData.allmFilterData.put(String.valueOf(vehicleObj.getInt("id")), vhc);
                                                double lat = vehicleObj.getDouble("lat");
                                                double lng = vehicleObj.getDouble("lng");
                                                if (vehicleObj.has("stopDefDis")) {
                                                    int dis = vehicleObj
                                                            .getInt("stopDefDis");
                                                    // A fence is kept only when its distance is 1 to
                                                    // 5000 and the vehicle's lat and lng are positive.
                                                    // Its centre is the stopDef position plus the _xz
                                                    // correction; for example, stopDefLat 30.000 with
                                                    // lat_xz 0.003 gives 30.003.
                                                    if (dis > 0 && dis <= 5000
                                                            && lat > 0 && lng > 0) {
                                                        SheFangData shefangDate = new SheFangData();
                                                        shefangDate
                                                                .setVhcId(vehicleObj
                                                                        .getInt("id"));

                                                        shefangDate
                                                                .setDis(dis);
                                                        shefangDate
                                                                .setLat(vehicleObj
                                                                        .getDouble("stopDefLat")
                                                                        + vehicleObj.getDouble("lat_xz"));
                                                        shefangDate
                                                                .setLng(vehicleObj
                                                                        .getDouble("stopDefLng")
                                                                        + vehicleObj.getDouble("lng_xz"));
                                                        EXData.shefangVehicle
                                                                .add(shefangDate);
                                                        EXData.shefangVhcId
                                                                .add(vehicleObj
                                                                        .getInt("id"));
                                                    }
                                                }
                                            }

                                            // Two Group objects with the same id, name, counts and
                                            // vehicles: group goes into shebei_tree_data and
                                            // group2 into getShebei_tree_datagroup.
                                            Group group = new Group();
                                            Group group2 = new Group();
                                            group.setId(groupId);
                                            group2.setId(groupId);
                                            group.setName(groupName);
                                            group2.setName(groupName);
                                            group.setOnlines(ol);
                                            group2.setOnlines(ol);
                                            group.setTotal(sum);
                                            group2.setTotal(sum);
                                            // Second pass: builds the full Vehicle objects, and
                                            // stops as soon as the fragment is detached, since
                                            // drawing needs the activity.
                                            for (int c = 0; c < vheicleArray.length(); c++) {
                                                FragmentActivity activity = getActivity();
                                                if (activity == null)
                                                    break;
                                                JSONObject vhcObj = vheicleArray
                                                        .getJSONObject(c);
                                                Vehicle vhc = EXData.jsonObjToVhc(
                                                        vhcObj, group);
                                                int remaining = HelpUtil
                                                        .convertIntKey(
                                                                vhcObj,
                                                                "overdueDays");
                                                vhc.setOverdueDays(remaining);
                                                group.getList().add(vhc);
                                                group2.getList().add(vhc);
                                                // Later replies replace entries with the same id
                                                // string, including the id-only placeholder that
                                                // initData stores for single-vehicle kinds.
                                                EXData.shebei_map.put(vhc.getId()
                                                        + "", vhc);
                                                // count each vehicle id only once
                                                if (EXData.shebeiId_list
                                                        .indexOf(vhc.getId()) == -1) {
                                                    EXData.allcar = EXData.allcar + 1;
                                                }
                                                EXData.shebeiId_list
                                                        .add(vhc.getId());
                                                if (vhc.isOnline()) {
                                                    EXData.onlinevhccount.add(vhc.getId());
                                                    EXData.onlinecar = EXData.onlinecar + 1;
                                                } else {
                                                    HelpUtil.removeInteger(EXData.onlinevhccount, vhc.getId());
                                                    EXData.offlinecar = EXData.offlinecar + 1;
                                                }
                                                // Remaining days decide the expiry bucket: 5 counts
                                                // as soon-expiring, 0 or -3 as expired, and 11 or
                                                // more as neither. Both buckets raise the group's
                                                // overvhcs and the global overdue counters.
                                                if (remaining < 11 && remaining > 0) {
                                                    soonovertime.add(vhc);
                                                    group.setOvervhcs(group.getOvervhcs() + 1);
                                                    group2.setOvervhcs(group2.getOvervhcs() + 1);
                                                    EXData.overvhccount.add(vhc.getId());
                                                    EXData.overdaycar = EXData.overdaycar + 1;

                                                } else if (remaining <= 0) {
                                                    overtime.add(vhc);
                                                    group.setOvervhcs(group.getOvervhcs() + 1);
                                                    group2.setOvervhcs(group2.getOvervhcs() + 1);
                                                    EXData.overvhccount.add(vhc.getId());
                                                    EXData.overdaycar = EXData.overdaycar + 1;
                                                }
                                                // When nothing is selected, the first vehicle of the
                                                // reply becomes the selection: it is drawn, the
                                                // camera moves to it and message 3 updates the hint.
                                                // Later vehicles are drawn only when other vehicles
                                                // are shown and fewer than 100 vehicle markers
                                                // exist.
                                                if (selectVehicle == null) {

                                                    addSheBeiToMap(activity, vhc);
                                                    // center the map on the first vehicle and select it
                                                    MapStatusUpdate u = MapStatusUpdateFactory
                                                            .newLatLng(new LatLng(vhc.getLat()
                                                                    .floatValue(), vhc.getLng()
                                                                    .floatValue()));
                                                    mBaiduMap.animateMapStatus(u);
                                                    selectVehicle = vhc;
                                                    EXData.currvhc = selectVehicle;
                                                    mainHandler.sendEmptyMessage(3);
                                                } else if (userSetting.getShowOtherSheBei() && EXData.shebei_marker_baidumap.values().size() < SHOW_INIT_SHEBEI) {
                                                    addSheBeiToMap(activity, vhc);
                                                }
                                            }
                                            EXData.shebei_tree_data.add(group);
                                            EXData.getShebei_tree_datagroup
                                                    .add(group2);
                                        }
                                        // Messages 6 and then 0 are sent from an xUtils background
                                        // task, and the handler receives them on its own thread in
                                        // that order.
                                        x.task().run(new Runnable() {

                                            @Override
                                            public void run() {

                                                mainHandler.sendEmptyMessage(6);
                                                mainHandler.sendEmptyMessage(0);
                                            }
                                        });
                                        // 绘制电子围栏, once the fences above are listed
                                        x.task().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Queued behind the parse task, so the fence lists
                                                // are complete when the circles are drawn.
                                                Circles();
                                            }
                                        });
                                        // Only kind 0 takes the server timestamp here; later range
                                        // requests send it back.
                                        if (EXData.kind == 0) {
                                            EXData.timestamp = jsonObject
                                                    .getLong("timestamp");
                                        }
                                        // Kinds 0 and above also receive the commands the user may
                                        // send. Each becomes an Order with its parameter list,
                                        // stored in UtilData.order_show under the command id as a
                                        // string.
                                        if (EXData.kind > -1) {
                                            UtilData.TOTAL_VEHICLE = UtilData.vehicle__map.size();
                                            // commands available to the user
                                            JSONArray order = jsonObject
                                                    .getJSONArray("cmd");
                                            int ordersize = order.length();
                                            for (int j = 0; j < ordersize; j++) {
                                                JSONObject orderobj = order
                                                        .getJSONObject(j);
                                                JSONArray orderpppp = orderobj
                                                        .getJSONArray("params");
                                                int paramsCount = orderpppp
                                                        .length();
                                                Order orders = new Order();
                                                int id = orderobj.getInt("id");
                                                int mobileId = orderobj
                                                        .getInt("mobileId");
                                                int mask = orderobj
                                                        .getInt("mask");
                                                String pass = orderobj
                                                        .getString("pass");
                                                String mean = orderobj
                                                        .getString("mean");
                                                String description = orderobj
                                                        .getString("description");

                                                orders.setMobileId(mobileId);
                                                orders.setId(id);
                                                orders.setMean(mean);
                                                orders.setPass(pass);
                                                orders.setMask(mask);
                                                orders.setDescription(description);
                                                orders.setParamsCount(paramsCount);
                                                List<OrderParams> oplist = new ArrayList<OrderParams>();
                                                for (int k = 0; k < paramsCount; k++) {
                                                    OrderParams op = new OrderParams();
                                                    JSONObject orderpp = orderpppp
                                                            .getJSONObject(k);
                                                    String name = orderpp
                                                            .getString("name");
                                                    String size = orderpp
                                                            .getString("size");
                                                    String type = orderpp
                                                            .getString("type");
                                                    String value = "";
                                                    if (orderpp.has("value")) {
                                                        value = orderpp
                                                                .getString("value");
                                                    }
                                                    if (!"password".equals(type)) {
                                                        op.setNeedPwd(true);
                                                    } else
                                                        op.setNeedPwd(false);
                                                    op.setParamsName(name);
                                                    op.setSize(size);
                                                    op.setType(type);
                                                    op.setValue(value);
                                                    // Each parameter's id is its position in the
                                                    // command's params array, starting at 0.
                                                    op.setParamsId(k);
                                                    oplist.add(op);
                                                }
                                                orders.setParamsList(oplist);
                                                UtilData.order_show.put(id + "",
                                                        orders);
                                            }

                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            });
                            Log.i("ffffffvvvv===", EXData.allcar + "," + EXData.onlinecar);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        e.printStackTrace();
                    }
                }

            }
        });

    }

    /**
     * Adds the vehicle's marker to the map or updates the existing one; while the
     * selected vehicle is being tracked, extends its track line.
     */
    public void addSheBeiToMap(final Context context, Vehicle vhc) {
        // Vehicle markers are keyed by the id as a string, so an existing marker is updated
        // instead of a second one being added.
        Marker marker = EXData.shebei_marker_baidumap.get(vhc.getId() + "");
        // The options are built fresh for every call; for an existing marker, only their title,
        // icon and position are copied across.
        MarkerOptions options = EXBaiduMapTool.addVhcMarker(context, vhc, userSetting.getShowSheBeiName());
        if (marker != null) {
            marker.setTitle(options.getTitle());
            marker.setIcon(options.getIcon());
            if (null != options.getPosition()) {
                marker.setPosition(options.getPosition());
            }
            // For the selected vehicle, the info window is reopened at the marker's new position,
            // reusing the last inflated window view.
            if (mBaiduMap != null && shebeiInfoWindow != null && selectVehicle != null
                    && selectVehicle.getId().intValue() == vhc.getId().intValue()) {
                mBaiduMap.showInfoWindow(new InfoWindow(shebeiInfoWindow, marker.getPosition(), 0));
            }
        } else {
            marker = (Marker) mBaiduMap.addOverlay(options);
            EXData.shebei_marker_baidumap.put(vhc.getId() + "", marker);
        }
        // Tracking work happens only for the selected vehicle, and only once
        // loadVehiclesByRangeInUser or DanloadVehiclesByRangeInUser has added a tracking point.
        if (ZHUIZONG_STATE == 1 && selectVehicle != null
                && vhc.getId().intValue() == selectVehicle.getId().intValue()) {
            if (ZHUIZONG_Marker.size() > 0) {
                UserDis();
                // The last tracking point was placed at the vehicle's position before this
                // refresh, so the red segment below runs from the previous position to the new
                // one. For example, a point at A followed by a refresh to B draws A to B.
                Marker lastMarker = ZHUIZONG_Marker.get(ZHUIZONG_Marker.size() - 1);
                if (currzuizong != null) {
                    currzuizong.remove();
                }
                // The green line is redrawn only when the user's own location is known, from that
                // location to the vehicle's marker.
                if (EXData.baidudangqianLatLng != null) {
                    List<LatLng> points = new ArrayList<LatLng>();
                    points.add(EXData.baidudangqianLatLng);
                    points.add(marker.getPosition());
                    if (currpolylineoptions == null) {
                        currpolylineoptions = new PolylineOptions();
                        currpolylineoptions.points(points);
                        currpolylineoptions.color(Color.GREEN);
                    } else {
                        currpolylineoptions.points(points);
                    }
                    currzuizong = (Polyline) mBaiduMap
                            .addOverlay(currpolylineoptions);

                }

                // Each refresh adds one red segment, and the segments stay until cancelZhuiZong
                // removes them.
                PolylineOptions polylineOptions = new PolylineOptions();
                List<LatLng> points1 = new ArrayList<LatLng>();
                points1.add(lastMarker.getPosition());
                points1.add(marker.getPosition());
                polylineOptions.points(points1);
                polylineOptions.color(Color.RED);
                Polyline polyline = (Polyline) mBaiduMap
                        .addOverlay(polylineOptions);
                ZHUIZONG_Line.add(polyline);
                // The camera follows the tracked vehicle.
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(marker
                        .getPosition());
                mBaiduMap.animateMapStatus(u);
            }
        }
    }

    /**
     * Rebuilds the annotation trees from the server. mid2 > 0 names an annotation just added or
     * edited: the temporary long-press marker is removed, that annotation is always drawn even
     * past the cap, and message 4 refreshes the group pane. With 0, only the visibility setting
     * and the 50-marker cap apply.
     */
    public void loadMarkerTreeInUser(int mid2) {
        // Both trees are emptied before the request, so they stay empty if it fails.
        EXData.biaozhu_tree_data.clear();
        EXData.biaozhu_tree_datagroup.clear();
        if (mid2 > 0) {
            if (marker != null) {
                marker.remove();
            }
        }
        String url = "http://" + EXData.sip + ":89/gpsonline/NBAPI";
        HttpUtils utils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("version", EXData.version + "");
        params.addBodyParameter("method", "loadMarkerTreeInUser");
        params.addBodyParameter("uid", EXData.uid + "");
        params.addBodyParameter("key", EXData.key);
        utils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String pwd) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                if (result != null) {
                    final JSONObject jsonObject = HelpUtil
                            .getJSONObject(result);
                    try {
                        final JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            // group and group1 share id, name and edit flag; markers are added
                            // explicitly only to group1, which goes into biaozhu_tree_datagroup.
                            MarkerGroup group = new MarkerGroup();
                            MarkerGroup group1 = new MarkerGroup();
                            group.setId(obj.getInt("id"));
                            group1.setId(obj.getInt("id"));
                            group.setName(obj.getString("name"));
                            group1.setName(obj.getString("name"));
                            group.setOperate(obj.getBoolean("op"));
                            group1.setOperate(obj.getBoolean("op"));
                            JSONArray subArraysub = obj.getJSONArray("markers");
                            for (int j = 0; j < subArraysub.length(); j++) {
                                FragmentActivity activity = getActivity();
                                if (activity == null)
                                    break;
                                JSONObject markerObj = subArraysub
                                        .getJSONObject(j);
                                MapMarker marker = EXData.markerJsonToObj(markerObj,
                                        group);
                                group1.getList().add(marker);
                                EXData.biaozhu_map.put(
                                        marker.getId() + "", marker);
                                // An annotation's old marker is removed before it may be drawn
                                // again, so a reload does not leave two markers for one id.
                                Marker mkk = EXData.biaozhu_marker_baidumap
                                        .get(marker.getId() + "");
                                if (mkk != null) {
                                    mkk.remove();
                                }
                                if (mid2 == marker.getId()) {
                                    Marker mm = EXBaiduMapTool
                                            .addMarkerForMarker(activity, mBaiduMap, marker);
                                    EXData.biaozhu_marker_baidumap.put(marker.getId() + "", mm);
                                } else {
                                    // The cap counts every entry in biaozhu_marker_baidumap,
                                    // including ids drawn by earlier loads.
                                    if (userSetting.getShowBiaoZhu() && EXData.biaozhu_marker_baidumap.size() < SHOW_MAX_BIAOZHU) {
                                        Marker mm = EXBaiduMapTool
                                                .addMarkerForMarker(activity, mBaiduMap, marker);
                                        EXData.biaozhu_marker_baidumap.put(marker.getId() + "", mm);

                                    }
                                }
                            }
                            EXData.biaozhu_tree_data.add(group);
                            EXData.biaozhu_tree_datagroup.add(group1);
                        }
                        // Message 4 is sent only for a targeted reload, after all groups are
                        // rebuilt.
                        if (mid2 > 0) {
                            mainHandler.sendEmptyMessage(4);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

	/**
	 * 从服务器获取车辆位置并刷新地图上的车辆
	 */
	public void loadVehiclesByRangeInUser() {
		// Called by the refresh timer and the hidden refresh button. With a selection it first
		// sends message 1 and, while tracking, adds a tracking point at the selected vehicle's
		// current position, so addSheBeiToMap can draw from it when the reply arrives.
		if (selectVehicle != null) {
			mainHandler.sendEmptyMessage(1);
			// 是否追踪中
			if (ZHUIZONG_STATE == 1) {
				MarkerOptions optionzhuizong = EXBaiduMapTool.addZhuiZongMarker(getActivity(),
						selectVehicle, false);
				marker = (Marker) mBaiduMap.addOverlay(optionzhuizong);
				ZHUIZONG_Marker.add(marker);
			}
		} else {
			// Without a selection only kind 1 goes on, because its request uses EXData.vid instead
			// of a selected id; the reply then selects a vehicle.
			if (EXData.kind == 1) {
				// 监控车辆里的获取所有车
			} else {
				return;
			}
		}
		String servers_method = "http://" + EXData.sip
				+ ":89/gpsonline/NBAPI";
		HttpUtils uvhtttps = new HttpUtils();
		RequestParams uvparams = new RequestParams();

		// Kind 0 asks by range: version fixed at "3", the map centre or a fixed fallback centre, a
		// radius sent as the text "1.0E8", and maxnum chosen by fleet size and zoom. For example,
		// 25 vehicles at zoom 9 ask for 500 and at zoom 14 for 1000, while 8 vehicles always ask
		// for 100.
		if (EXData.kind == 0 && selectVehicle != null) {
			uvparams.addBodyParameter("version", "3"); // 车队监控传
			uvparams.addBodyParameter("method", "loadVehiclesByRangeInUser");
			uvparams.addBodyParameter("uid", EXData.uid + "");
			uvparams.addBodyParameter("key", EXData.key);
			uvparams.addBodyParameter("timestamp", EXData.timestamp + "");
			uvparams.addBodyParameter("vid", selectVehicle.getId() + "");

			if (mBaiduMap != null && centerlatlnt != null
					&& lefttoplatlnt != null) {
				uvparams.addBodyParameter("lng", centerlatlnt.longitude + "");
				uvparams.addBodyParameter("lat", centerlatlnt.latitude + "");
			} else {
				uvparams.addBodyParameter("lng", "108.8888");
				uvparams.addBodyParameter("lat", "34.4444");
			}
			uvparams.addBodyParameter("radius", 100000000d + ""); // 半径范围

			if (EXData.shebei_map != null && EXData.shebei_map.size() < 10) {
				uvparams.addBodyParameter("maxnum", "100");
			} else {
				if (maxzoom <= 6) {
					uvparams.addBodyParameter("maxnum", "100");
				} else if (maxzoom > 6 && maxzoom <= 11) {
					uvparams.addBodyParameter("maxnum", "500");
				} else {
					uvparams.addBodyParameter("maxnum", "1000");
				}
			}

		} else if (EXData.kind == 1) {
			uvparams.addBodyParameter("version", EXData.version + "");
			uvparams.addBodyParameter("method", "loadVehiclesInVehicle");
			uvparams.addBodyParameter("vid", EXData.vid + "");

			uvparams.addBodyParameter("key", EXData.key);
			uvparams.addBodyParameter("timestamp", EXData.timestamp + "");

		} else if (EXData.kind == -1 && selectVehicle != null) {
			// Kind -1 uses the same method for the selected vehicle, with the key "experience".
			uvparams.addBodyParameter("version", EXData.version + "");
			uvparams.addBodyParameter("method", "loadVehiclesInVehicle");
			uvparams.addBodyParameter("vid", selectVehicle.getId() + "");

			uvparams.addBodyParameter("key", "experience");
			uvparams.addBodyParameter("timestamp", EXData.timestamp + "");
			System.out.println(servers_method + "?version=" + EXData.version
					+ "&method=loadVehiclesInVehicle&vid="
					+ selectVehicle.getId() + "&key=experience&timestamp="
					+ EXData.timestamp);

		}
		// A kind outside -1, 0 and 1 arrives here with no body parameters.
		uvhtttps.send(HttpRequest.HttpMethod.POST, servers_method, uvparams,
				new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				GlobalApplication.activitylist.size();
			}

			@Override
			public void onSuccess(ResponseInfo<String> resultsr) {
				try {
					// The reply is processed only while more than one activity is in
					// GlobalApplication.activitylist.
					if (GlobalApplication.activitylist.size() > 1) {
						String info = resultsr.result;
						if (info != null) {
							JSONObject datahehe = HelpUtil.getJSONObject(info); // 获取最外面的json结构
							JSONArray data = datahehe.getJSONArray("data");
							for (int i = 0; i < data.length(); i++) {
								FragmentActivity context = getActivity();
								if (context == null) {
									break;
								}
								JSONObject vhcobj = data.getJSONObject(i);
								Vehicle vehicle = EXData.jsonObjToVhcByKind(vhcobj, EXData.kind);
								// Kinds other than 1 always update fences through sheFangUpdata.
								// Kind 1 builds the list directly while it is empty, drawing
								// circles when they are shown, and uses sheFangUpdata once entries
								// exist.
								if (EXData.kind != 1) {
									sheFangUpdata(vhcobj.getInt("stopDefDis"), vhcobj.getDouble("stopDefLat") + vhcobj.getDouble("lat_xz"), vhcobj
											.getDouble("stopDefLng") + vhcobj.getDouble("lng_xz"), vhcobj.getInt("id"));
								} else {
									int stopDefDis = vhcobj.getInt("stopDefDis");
									if (EXData.shefangVhcId.size() == 0) {
										if (stopDefDis > 0 && stopDefDis <= 5000) {
											SheFangData shefangData = new SheFangData();
											shefangData.setVhcId(vhcobj.getInt("id"));
											shefangData.setDis(stopDefDis);
											shefangData.setLat(vhcobj.getDouble("stopDefLat") + vhcobj.getDouble("lat_xz"));
											shefangData.setLng(vhcobj.getDouble("stopDefLng") + vhcobj.getDouble("lng_xz"));
											EXData.shefangVehicle.add(shefangData);
											EXData.shefangVhcId.add(vhcobj.getInt("id"));
											if (EXData.isShowSheFangYuan.equals("0")) {
												Overlay m = mBaiduMap.addOverlay(new CircleOptions()
														.center(EXBaiduMapTool.Convert_GCJ02_To_BD09(shefangData.getLat(),
																shefangData.getLng())).radius(shefangData.getDis())
														.fillColor(Color.parseColor("#7f387ede")));
												EXData.bdShefangCircle.add(m);
											}
										}
									} else {
										sheFangUpdata(vhcobj.getInt("stopDefDis"), vhcobj.getDouble("stopDefLat") + vhcobj.getDouble("lat_xz"), vhcobj
												.getDouble("stopDefLng") + vhcobj.getDouble("lng_xz"), vhcobj.getInt("id"));
									}
								}
								// Online vehicles not yet in onlinevhccount are passed to
								// HelpUtil.addOnlineId with shebeiId_list; offline ones are
								// removed from onlinevhccount.
								if (vehicle != null) {
									if (vehicle.isOnline()) {
										if (EXData.onlinevhccount
												.indexOf(vehicle.getId()) == -1) {
											HelpUtil.addOnlineId(
													EXData.shebeiId_list,
													vehicle.getId());
										}
									} else {
										HelpUtil.removeInteger(
												EXData.onlinevhccount,
												vehicle.getId());
									}
								}

								// Each vehicle falls into one of three cases. With no selection,
								// it becomes the selection. The selected vehicle is redrawn and
								// its window re-shown. Any other vehicle is updated if it has a
								// marker, or newly drawn only while fewer than 150 vehicle markers
								// exist.
								if (selectVehicle == null) {// 某些车辆没有选中时
									addSheBeiToMap(context, vehicle);
									LatLng latlng2 = new LatLng(vehicle
											.getLat().floatValue(), vehicle
											.getLng().floatValue());
									MapStatusUpdate updater2 = MapStatusUpdateFactory
											.newLatLng(latlng2);
									mBaiduMap.animateMapStatus(updater2);
									selectVehicle = vehicle;
									EXData.currvhc = selectVehicle;

									mainHandler.sendEmptyMessage(3);
								} else {
									if (selectVehicle.getId().intValue() == vehicle
											.getId().intValue()) {
										addSheBeiToMap(context, vehicle);
										// The camera follows the selected vehicle for kind 1 and
										// while tracking.
										if (EXData.kind == 1 || ZHUIZONG_STATE == 1) {
											LatLng latlngzhuizong = new LatLng(vehicle.getLat().floatValue(),
													vehicle.getLng().floatValue());
											MapStatusUpdate updaterzhuizong = MapStatusUpdateFactory.newLatLng(latlngzhuizong);
											mBaiduMap.animateMapStatus(updaterzhuizong);
										}
										selectVehicle = vehicle;
										showSheBeiInfo(selectVehicle.getId());
									} else {
										// Other vehicles are drawn only when the user shows them;
										// for kind 1, the camera also moves to each one drawn.
										if (userSetting.getShowOtherSheBei()) {
											if (EXData.shebei_marker_baidumap
													.get(vehicle.getId() + "") != null) {
												addSheBeiToMap(context, vehicle);
												if (EXData.kind == 1) { // 监控车辆里车辆切换
													LatLng latlngjiankong = new LatLng(vehicle.getLat().floatValue(),
															vehicle.getLng().floatValue());
													MapStatusUpdate updaterjiankong = MapStatusUpdateFactory
															.newLatLng(latlngjiankong);
													mBaiduMap.animateMapStatus(updaterjiankong);
												}

											} else if (EXData.shebei_marker_baidumap.size() < SHOW_MAX_SHEBEI) {
												addSheBeiToMap(context, vehicle);
												if (EXData.kind == 1) { // 监控车辆里车辆切换
													LatLng latlngjiankong = new LatLng(vehicle.getLat().floatValue(),
															vehicle.getLng().floatValue());
													MapStatusUpdate updaterjiankong = MapStatusUpdateFactory
															.newLatLng(latlngjiankong);
													mBaiduMap.animateMapStatus(updaterjiankong);
												}

											}
										}

									}
								}
							}
							
							// After the loop, three broadcasts go out: the group pane refresh,
							// then street view and navigation updates carrying the selected
							// vehicle's position plus its _xz correction.
							Intent fenzuchanges = new Intent();
							fenzuchanges.setAction("cn.lantaria.vhc.fenzu.refresh");
							getActivity().sendBroadcast(fenzuchanges);

							// The server timestamp is stored before the last two broadcasts and
							// sent with the next request.
							EXData.timestamp = datahehe.getLong("timestamp");
							Intent refreshjiejings = new Intent();
							refreshjiejings.setAction("cn.lantaria.vhc.jiejing.refresh");
							refreshjiejings.putExtra("lat", selectVehicle.getLat().doubleValue() + selectVehicle.getLat_xz().doubleValue());
							refreshjiejings.putExtra("lng", selectVehicle.getLng().doubleValue() + selectVehicle.getLng_xz().doubleValue());
							getActivity().sendBroadcast(refreshjiejings);

							Intent daohangs = new Intent();
							daohangs.setAction("cn.lantaria.map.daohang");
							daohangs.putExtra("lat", selectVehicle.getLat().doubleValue() + selectVehicle.getLat_xz().doubleValue());
							daohangs.putExtra("lng", selectVehicle.getLng().doubleValue() + selectVehicle.getLng_xz().doubleValue());
							getActivity().sendBroadcast(daohangs);
						}
					}
				} catch (Exception e) {
				}
			}

		});
	}

	// 设备信息框
	public void renderVhc(Marker marker, View view2) {
		// Worked example: the title "s42&abc" becomes "s42", then the id "42".
		String title = marker.getTitle();
		// The marker title is expected to contain "&"; only the part before it is kept. Without
		// "&", indexOf returns -1 and substring throws.
		title = title.substring(0, title.indexOf("&"));
		// Every "s" is removed from that prefix, not just a leading one; the result is the key
		// used later to look up the vehicle in EXData.shebei_map.
		String id = title.replaceAll("s", "");

		// 渲染当前的选中车辆
		if (selectVehicle != null) {
			// This compares references, not text, so an equal number held in a different String
			// object still counts as changed and triggers a new SIM query.
			if (simString != selectVehicle.getMobile()) {
				simString = selectVehicle.getMobile();
				// The SIM status text is reset to placeholder values before the background query
				// starts, so the info window never shows figures left over from the previous
				// vehicle.
				EXData.baiDuSimString = "已用:获取中 剩余:获取中 过期:获取中";
				// simKa runs on an xUtils task rather than the calling thread, so this method
				// returns before the SIM data arrives.
				x.task().run(new Runnable() {
					@Override
					public void run() {
						simKa();
					}
				});
			}
			// The window is filled from selectVehicle, not from the clicked marker; onMarkerClick
			// sets selectVehicle before it asks for the window.
			EXBaiduMapTool.InitWindowInfo(context, selectVehicle, view2,userSetting);
		}

		// The locate button is only shown and wired when EXData.kind is 0.
		if (EXData.kind == 0) {
			// 定位过程显示的按钮
			locationBtn = (TextView) view2.findViewById(R.id.locationBtn);
			if (locationBtn.getVisibility() == View.GONE) {
				locationBtn.setVisibility(View.VISIBLE);
			}
			// Refreshes once, straight away, through DanloadVehiclesByRangeInUser instead of
			// waiting for the timer.
			locationBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					ToastUtils.show(context,
							context.getString(R.string.dataSumbit));
					// 定位
					DanloadVehiclesByRangeInUser();
				}
			});
		}

		// 气泡按钮
		((Button) view2.findViewById(R.id.bubblebtn))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The bubble, detail and bubble-settings screens are started by the
						// activity with request code 10000, so their results return there.
						Intent intent = new Intent(getActivity(),
								BubbleAcitivty.class);
						getActivity().startActivityForResult(intent, 10000);
					}
				});

		// 详情按钮
		Button buttonInfo = (Button) view2.findViewById(R.id.button_xiangxi);
		buttonInfo
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								VhcDetailActivity.class);
						intent.putExtra("vehicle", selectVehicle);
						getActivity().startActivityForResult(intent,
								10000);
					}
				});
		// 管理按钮
		Button buttonMange = (Button) view2.findViewById(R.id.button_guanli);
		// sheBeiGuanLi applies the vip and permission checks.
		buttonMange
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						sheBeiGuanLi();

					}
				});
		// 轨迹按钮
		Button guijiBtn = (Button) view2.findViewById(R.id.button_guiji);
		guijiBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This uses the id parsed from the marker title, not selectVehicle, so the track
				// screen opens for the clicked marker's vehicle. If the id has no entry in the
				// map, vhc is null and this throws.
				Vehicle vhc = EXData.shebei_map.get(id);
				Intent intent = new Intent(getActivity(),
						EXGuiJiActivity.class);
				intent.putExtra("id", vhc.getId());
				intent.putExtra("name", vhc.getName());
				getActivity().startActivity(intent);
			}
		});
		// 命令按钮
		Button orderbtn = (Button) view2.findViewById(R.id.button_mingling);
		// The order screen also receives the id through UtilData.vhcOrderId.
		orderbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						OrderViewActivty.class);
				intent.putExtra("vhcId", selectVehicle.getId());
				UtilData.vhcOrderId = selectVehicle.getId();
				intent.putExtra("vhc_mobileId", selectVehicle.getMobileId());
				intent.putExtra("vhc_gprs", selectVehicle.getGprs());
				intent.putExtra("vhc_name", selectVehicle.getName());
				// The position passed on is the stored coordinate, as the platform keeps it (the
				// fence centre); the refresh adds the _xz correction when it draws the fence.
				intent.putExtra("vhc_lat", selectVehicle.getLat().doubleValue());
				intent.putExtra("vhc_lng", selectVehicle.getLng().doubleValue());
				getActivity().startActivityForResult(intent, REQUEST_CODE);
			}
		});
		// 车辆相片
		Button photosBtn = (Button) view2.findViewById(R.id.button_tuku);
		photosBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent photoIntent = new Intent(getActivity(),
						VhcPhotosActivity.class);
				photoIntent.putExtra("vhcId", selectVehicle.getId());
				photoIntent.putExtra("vhcGprs", selectVehicle.getGprs());
				photoIntent.putExtra("vhcName", selectVehicle.getName());
				getActivity()
						.startActivityForResult(photoIntent, 10002);
			}
		});
		// OBD状态
		Button obdBtn = (Button) view2.findViewById(R.id.button_obd);

		obdBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// A mobileId of 251 opens the OBD screen directly; any other value goes through
				// loadOBDBySheBei.
				if (selectVehicle.getMobileId() == 251) {
					System.out.println("MobileId=="
							+ selectVehicle.getMobileId());
					Intent obdIntent = new Intent(getActivity(),
							OBDViewActivity.class);
					obdIntent.putExtra("vhcId",
							selectVehicle.getId() + "");
					getActivity().startActivity(obdIntent);
				} else {
					loadOBDBySheBei();

				}
			}
		});
		// 导航按钮
		Button buttonDaohang = (Button) view2.findViewById(R.id.button_daohang);
		// The start point is the user's fix converted to GCJ-02. The end point is the vehicle's
		// stored position plus its _xz correction, passed to AMap as it is.
		buttonDaohang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This button sets EXTabJianKongFm.isok to true; the annotation and long-press
				// navigation buttons set it to false.
				EXTabJianKongFm.isok = true;
				// Navigation needs the user's own location from the map's location layer. Until
				// that is available, the user gets a toast and nothing else happens.
				if (mBaiduMap.getLocationData() == null) {
					Toast.makeText(getActivity(), "正在获取位置信息", Toast.LENGTH_LONG).show();
					return;
				}
				if (selectVehicle == null) {
					return;
				}
				slat = toAmap(mBaiduMap.getLocationData().latitude,
						mBaiduMap.getLocationData().longitude);
				elat = new com.amap.api.maps.model.LatLng(selectVehicle.getLat().doubleValue()
						+ selectVehicle.getLat_xz().doubleValue(),
						selectVehicle.getLng().doubleValue()
						+ selectVehicle.getLng_xz().doubleValue());
				autonAvi(slat, elat);
			}
		});

		simka = (Button) view2.findViewById(R.id.button_simka);
		simka.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (EXData.kind == 0) {
					// With kind 0, utype 0, 1 or 2 may open the SIM screen. Any other utype except
					// -1 and 10 does nothing at all. Only -1 and 10 fall through to the
					// JsonUitl.is check.
					if ( EXData.utype != -1&& EXData.utype!= 10) {
						if(EXData.utype ==0 || EXData.utype ==1 || EXData.utype == 2){
							Intent simIntent = new Intent(getActivity(),
									SimSelectActivity.class);
							simIntent.putExtra("vehicle", selectVehicle);
							context.startActivity(simIntent);
						}
					} else if (JsonUitl.is(991030)) {
						Intent simIntent = new Intent(getActivity(),
								SimSelectActivity.class);
						simIntent.putExtra("vehicle", selectVehicle);
						context.startActivity(simIntent);
					} else {
						ToastUtils.show(context, context.getResources().getString(R.string.powersim));
					}
				}else if (EXData.kind == 1) {
					if(EXData.simPermissions){
						Intent simIntent = new Intent(getActivity(),
								SimSelectActivity.class);
						simIntent.putExtra("vehicle", selectVehicle);
						context.startActivity(simIntent);
					}else{
						ToastUtils.show(context, context.getResources().getString(R.string.powersim));
					}

				}
			}
		});
		//轨迹追踪
		button_zhuizong = (Button)view2.findViewById(R.id.button_zhuizong);
		// button_zhuizong is replaced on every render, so openZhuiZong and cancelZhuiZong change
		// the icon in the most recently built window.
		button_zhuizong.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ZHUIZONG_STATE switches the button's meaning: 0 starts tracking, and any other
				// value cancels it.
				if(ZHUIZONG_STATE == 0) {
					openZhuiZong();
				}else{
					cancelZhuiZong();
				}
			}
		});
		//街景
		Button button_jiejing = (Button)view2.findViewById(R.id.button_jiejing);
		// Street view receives the corrected position and the vehicle name.
		button_jiejing.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent jjintent = new Intent(getActivity(),
						BaiDuJieJingActivity.class);
				jjintent.putExtra("lat", selectVehicle.getLat().doubleValue()+selectVehicle.getLat_xz().doubleValue());
				jjintent.putExtra("lng", selectVehicle.getLng().doubleValue()+selectVehicle.getLng_xz().doubleValue());
				jjintent.putExtra("vhcName", selectVehicle.getName());
				getActivity().startActivity(jjintent);
			}
		});
		//呼叫
		Button button_hujiao = (Button)view2.findViewById(R.id.button_hujiao);
		// call() checks the dial permission first and opens the dialler only when it is already
		// granted.
		button_hujiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null or blank phone number shows a toast instead of dialling.
				if(selectVehicle.getPhone() ==null || selectVehicle.getPhone().trim().equals("")){
					Toast.makeText(getActivity(), getActivity().getString(R.string.konghaoma), Toast.LENGTH_SHORT).show();
				}else{
					call("tel:"+selectVehicle.getPhone());
				}
			}
		});
		//气泡设置
		Button button_shezhi = (Button)view2.findViewById(R.id.button_shezhi);
		button_shezhi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SheZhiQiPaoActivity.class);
				intent.putExtra("userSetting",userSetting);
				getActivity().startActivityForResult(intent,10000);
			}
		});
		//拍照
		Button button_paizhao = (Button)view2.findViewById(R.id.button_paizhao);
		// The chooser's picks go to paizhaolistener; the button itself is hidden further down for
		// every kind.
		button_paizhao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				paizhaodlg = DownShowDialog.showDialog(context,
						paizhaolistener, "拍照","相册");
			}
		});
		//更多
		Button button_gengduo = (Button)view2.findViewById(R.id.button_gengduo);
		// Writes "<function label>(<vehicle name>)" into the right pane's title and slides to that
		// pane.
		button_gengduo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ex_gongneng.setText(getActivity().getResources().getString(
						R.string.ex_jiankong_gongneng)
						+ "("
						+ selectVehicle.getName() + ")");
				ex_tab_jiankong.showRightView();
			}
		});
		//视频
		Button v_buttom_videoRec = (Button)view2.findViewById(R.id.button_shipin);
		// Both video screens receive the vehicle's gprs and datecode.
		v_buttom_videoRec.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				System.out
						.println("Datecode==" + selectVehicle.getDatecode());
				// The shared video lists and the adapter flag are reset before either video screen
				// opens, so state from an earlier session is not carried over.
				EXData.SurfaceViewList.clear();
				EXData.disList.clear();
				EXData.guanbiList.clear();
				EXData.zantingList.clear();
				EXData.quanpingduofangList.clear();
				EXData.fistadapter = true;
				if (selectVehicle.getDatecode() != null
						&& selectVehicle.getDatecode().length() > 0) {
					String ddd = "";
					// The channel count is the text after "CH" in the datecode. For example,
					// "xxCH8" gives 8. Integer.valueOf throws if that text is not numeric.
					if (selectVehicle.getDatecode().indexOf("CH") > -1) {
						int ind = selectVehicle.getDatecode().indexOf(
								"CH");
						ddd = selectVehicle.getDatecode().substring(
								ind + 2,
								selectVehicle.getDatecode().length());
					}
					System.out.println("Datecode1==" + ddd);
					if (ddd.length() > 0) {
						// More than 4 channels opens the multi-channel screen. In every other
						// case, including no "CH" marker or an empty datecode, the single video
						// screen opens.
						if (Integer.valueOf(ddd) > 4) {
							EXData.shipinlushu = Integer.valueOf(ddd);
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
					intent.putExtra("datecode",
							selectVehicle.getDatecode());
					context.startActivity(intent);
				}
			}
		});

		// A value of 0 in shipinValue or simValue means the matching button is shown; any other
		// value hides it.
		if (EXData.shipinValue == 0) {
			v_buttom_videoRec.setVisibility(View.VISIBLE);
		} else {
			v_buttom_videoRec.setVisibility(View.GONE);
		}
		if (EXData.simValue == 0) {
			simka.setVisibility(View.VISIBLE);
		} else {
			simka.setVisibility(View.GONE);
		}
		// Both branches hide the photo button, so it is hidden whatever kind is.
		if (EXData.kind == 0) {
			button_paizhao.setVisibility(View.GONE);
		} else {
			button_paizhao.setVisibility(View.GONE);
		}

		// Each bit of getShowInfoBtns controls one button: 0x0001 track, 0x0002 command, 0x0004
		// photos, 0x0008 OBD, 0x0010 navigation, 0x0020 tracking, 0x0040 street view, 0x0080 call,
		// 0x0100 manage, 0x0200 details. For example, a value of 0x0011 shows only the track and
		// navigation buttons.
		if ((userSetting.getShowInfoBtns() & 0x0001) == 0x0001) {
			guijiBtn.setVisibility(View.VISIBLE);
		} else
			guijiBtn.setVisibility(View.GONE);

		if ((userSetting.getShowInfoBtns() & 0x0002) == 0x0002) {
			orderbtn.setVisibility(View.VISIBLE);
		} else
			orderbtn.setVisibility(View.GONE);

		if ((userSetting.getShowInfoBtns() & 0x0004) == 0x0004) {
			photosBtn.setVisibility(View.VISIBLE);
		} else
			photosBtn.setVisibility(View.GONE);

		if ((userSetting.getShowInfoBtns() & 0x0008) == 0x0008) {
			obdBtn.setVisibility(View.VISIBLE);
		} else
			obdBtn.setVisibility(View.GONE);

		if ((userSetting.getShowInfoBtns() & 0x0010) == 0x0010) {
			buttonDaohang.setVisibility(View.VISIBLE);
		} else
			buttonDaohang.setVisibility(View.GONE);

		if ((userSetting.getShowInfoBtns() & 0x0020) == 0x0020) {
			button_zhuizong.setVisibility(View.VISIBLE);
		} else
			button_zhuizong.setVisibility(View.GONE);

		if ((userSetting.getShowInfoBtns() & 0x0040) == 0x0040) {
			button_jiejing.setVisibility(View.VISIBLE);
		} else
			button_jiejing.setVisibility(View.GONE);

		if ((userSetting.getShowInfoBtns() & 0x0080) == 0x0080) {
			button_hujiao.setVisibility(View.VISIBLE);
		} else
			button_hujiao.setVisibility(View.GONE);

		if ((userSetting.getShowInfoBtns() & 0x0100) == 0x0100) {
			//管理button_guanli
			buttonMange.setVisibility(View.VISIBLE);
		} else
			buttonMange.setVisibility(View.GONE);
		if ((userSetting.getShowInfoBtns() & 0x0200) == 0x0200) {
			//详情button_xiangxi
			buttonInfo.setVisibility(View.VISIBLE);
		} else
			buttonInfo.setVisibility(View.GONE);

	}

    /**
     * Handles the results of the pickers started by this fragment (codes 100 and 101); screens
     * started through getActivity() return to the activity instead.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        final Activity activity = getActivity();
        // Cancelled or failed picks are ignored.
        if (resultCode == Activity.RESULT_OK) {
            String path = null;
            switch (requestCode) {
                // Request code 100 returns from the camera. The photo is read from the path
                // CameraUtil recorded, not from the Intent, so data may be null here.
                case 100:
                    path = CameraUtil.getRealFilePath();
                    // The taken photo goes through DownShowDialog.getImage with a fixed file name,
                    // and the path it returns is the one checked and uploaded.
                    path = DownShowDialog.getImage(path, "lantaria.JPEG");
                    // 拍摄

                    if (path == null || !new File(path).exists()) {
                        UpdateUi.showToast(activity, "提示:没有找到图片");
                    } else {
                        // Upload only when the processed image file really exists on disk.
                        method(path);
                    }
                    break;
                // An album pick resolves its URI to a file path. An empty path skips processing
                // and then fails the existence check, so "" gives the not-found toast.
                case 101:
                    // 本地
                    if (data != null) {
                        try {
                            path = CameraUtil.urifilePath(data.getData(),
                                    activity);
                            if (path != null && !path.equals("")) {
                                path = DownShowDialog.getImage(path,
                                        "lantaria.JPEG");
                            }
                        } catch (Exception e) {
                            path = null;
                        }

                        if (path == null || !new File(path).exists()) {
                            UpdateUi.showToast(activity, "提示:没有找到图片");
                        } else {
                            method(path);
                        }
                    }

                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Uploads the photo for the selected vehicle, keyed by its imei and mobile. selectVehicle must
     * be set before a photo result arrives.
     */
    private void method(String path) {
        // Photo upload: its loading dialog is shown right after the send starts and is closed by
        // either callback in visitMethod.
        RequestParams params = new RequestParams();
        // 参数注入

        params.addBodyParameter("imei", selectVehicle.getGprs());

        params.addBodyParameter("mobile", selectVehicle.getMobile());
        params.addBodyParameter("image", new File(path));
        // Goes to UtilData.address rather than EXData.sip, the server the other requests use.
        visitMethod(
                "http://" + UtilData.address
                        + ":89/mygpsonline/pub/upImgAction_upload.action",
                params);

        // The loading dialog is created once and reused. It is dismissed by both callbacks in
        // visitMethod.
        if (dialog != null) {
            dialog.show();
        } else {
            dialog = UpdateUi.createLoadingDialog(getActivity(), getResources()
                    .getString(R.string.dataSumbit));
            dialog.show();
        }
    }

    /**
     * Sends through the shared http instance created in onCreate; both callbacks close the loading
     * dialog.
     */
    private void visitMethod(String path, RequestParams params) {
        http.send(HttpRequest.HttpMethod.POST, path, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        ToastUtils.show(context, "请求失败");
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // 方法调用失败

                    }

                    // The upload counts as a success only when the reply JSON has flag true. A
                    // false flag, a missing flag or unparsable JSON all show the failure toast. A
                    // null body shows no toast but still closes the dialog.
                    @Override
                    public void onSuccess(ResponseInfo<String> response) {
                        String info = response.result;
                        if (info != null) {
                            // 读取信息
                            JSONObject jsonObject = HelpUtil.getJSONObject(info);
                            try {
                                boolean flag = jsonObject.getBoolean("flag");
                                if (flag) {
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
     * Fills an info window. id 0 is a vehicle or annotation marker popup; any other id is the
     * long-press coordinate popup that shows str_latlng.
     */
    public void renderMarker(Marker marker, View view, int id) {
        if (id == 0) {
            marker_message = (TextView) view.findViewById(R.id.marker_message);
            tixing = (Button) view.findViewById(R.id.tixing);
            markerbtn_daohang = (Button) view
                    .findViewById(R.id.markerbtn_daohang);
            // tixing opens the annotation action sheet through onClick, which calls showDialog.
            tixing.setOnClickListener(this);
            markerbtn_daohang.setOnClickListener(this);
            // This listener replaces the one set just above, so the navigate button only starts
            // navigation and never reaches onClick(this).
            markerbtn_daohang.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    EXTabJianKongFm.isok = false;
                    // Navigation needs the user's own location first. Until the map has location
                    // data, only a toast is shown.
                    if (mBaiduMap.getLocationData() == null) {
                        Toast.makeText(getActivity(), "正在获取位置信息", Toast.LENGTH_LONG)
                                .show();
                    } else {
                        slat = toAmap(mBaiduMap.getLocationData().latitude,
                                mBaiduMap.getLocationData().longitude);
                        elat = toAmap(marker.getPosition().latitude, marker
                                .getPosition().longitude);
                        autonAvi(slat, elat);
                    }
                }
            });

            // Titles must look like "key&text". The text after the first '&' is shown, and the
            // part before it selects the annotation. A title without '&' makes substring(0, -1)
            // throw.
            marker_message.setText(marker.getTitle().substring(
                    marker.getTitle().indexOf("&") + 1));
            // The part before '&' becomes mapmarker through getMarker, so the action sheet edits
            // or deletes this annotation.
            getMarker(marker
                    .getTitle()
                    .substring(0, marker.getTitle().indexOf("&")));
        } else {
            // Long-press popup: confirm opens the annotation editor with str_latlng, and cancel
            // removes the temporary marker.
            marker_lanlat = (TextView) view.findViewById(R.id.marker_lanlat);
            button_queren = (Button) view.findViewById(R.id.button_queren);
            button_quxiao = (Button) view.findViewById(R.id.button_quxiao);
            button_daohang = (Button) view.findViewById(R.id.button_daohang);
            button_quxiao.setOnClickListener(this);
            button_queren.setOnClickListener(this);
            button_daohang.setOnClickListener(this);
            // As above, this listener overrides the onClick(this) listener set on button_daohang.
            button_daohang.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    EXTabJianKongFm.isok = false;
                    if (mBaiduMap.getLocationData() == null) {
                        Toast.makeText(getActivity(), "正在获取位置信息", Toast.LENGTH_LONG)
                                .show();
                    } else {
                        slat = toAmap(mBaiduMap.getLocationData().latitude,
                                mBaiduMap.getLocationData().longitude);
                        elat = toAmap(marker.getPosition().latitude, marker
                                .getPosition().longitude);
                        autonAvi(slat, elat);
                    }
                }
            });
            // Shows the GCJ-02 text of the long-press point; the drag callbacks keep it current.
            marker_lanlat.setText(str_latlng);
        }
    }

    private void getMarker(String key) {
        // Every 'm' is stripped from the key before the lookup, e.g. "m12" becomes "12".
        mapmarker = EXData.biaozhu_map.get(key.replace("m", ""));
    }

    /**
     * 显示车辆信息
     */
    public void showSheBeiInfo(int keyid) {
        // Vehicles and their markers are stored under the id as a decimal string, e.g. id 7 is
        // stored under "7".
        Vehicle v = EXData.shebei_map.get(keyid + "");
        // The tracking check compares against the current selection before it is replaced below.
        if (userSetting.getMapProvider() == 0) {
            // With map provider 0, tracking is cancelled when the user switches to a different
            // vehicle while it is active, so the old vehicle is no longer followed.
            if (ZHUIZONG_STATE == 1
                    && selectVehicle.getId() != (v.getId().intValue())) {
                cancelZhuiZong();
            }
        }
        // The selection and EXData.currvhc become the vehicle stored under this id.
        selectVehicle = EXData.shebei_map.get(keyid + "");
        EXData.currvhc = selectVehicle;

        Marker marker = EXData.shebei_marker_baidumap.get(selectVehicle.getId()
                + "");
        MarkerOptions markerOp = EXBaiduMapTool.addVhcMarker(getActivity(),
                selectVehicle, userSetting.getShowSheBeiName());
        // An existing marker is updated in place to avoid duplicates. Its position changes only
        // when the new options carry one, otherwise it keeps its old spot.
        if (marker != null) {
            marker.setTitle(markerOp.getTitle());
            marker.setIcon(markerOp.getIcon());
            if (markerOp.getPosition() != null) {
                marker.setPosition(markerOp.getPosition());
            }
        } else {
            marker = (Marker) mBaiduMap.addOverlay(markerOp);
            EXData.shebei_marker_baidumap.put(selectVehicle.getId() + "", marker);
        }
        // showBaiduInfoWindow inflates and fills the vehicle window, moves the camera and opens
        // the window at the marker.
        showBaiduInfoWindow(marker);

        // The search box shows the name as its hint, with its text and focus cleared.
        sousuoTxt.setHint(selectVehicle.getName());
        sousuoTxt.setText("");
        sousuoTxt.clearFocus();
    }

    public void showBiaoZhuInfo(int keyid) {
        // The old annotation marker is removed and drawn again, so the map never holds two markers
        // for one key.
        Marker marker = EXData.biaozhu_marker_baidumap.get(keyid + "");
        if (marker != null) {
            marker.remove();
        }
        // The annotation must exist in biaozhu_map, as its id is read directly.
        MapMarker biaoZhu = EXData.biaozhu_map.get(keyid + "");
        marker = EXBaiduMapTool.addMarkerForMarker(getActivity(), mBaiduMap,
                biaoZhu);
        EXData.biaozhu_marker_baidumap.put(biaoZhu.getId() + "", marker);
        showBaiduInfoWindow(marker);
    }

    // 绘制设防圆圈
    public void Circles() {
        // Draws one circle per entry of shefangVehicle when fences are shown ("0").
        // bdShefangCircle must be empty first, which refreshUserSetting and loadVehicleTreeInUser
        // ensure, or its indices would no longer match.
        System.out.println("设防的车:" + EXData.shefangVehicle.size() + "个");
        if (EXData.isShowSheFangYuan.equals("0")) {
            for (int i = 0; i < EXData.shefangVehicle.size(); i++) {

                // Fence centres are kept in GCJ-02 and converted to BD-09 for the map; the radius
                // is the fence distance in metres.
                Overlay m = mBaiduMap.addOverlay(new CircleOptions()
                        .center(EXBaiduMapTool.Convert_GCJ02_To_BD09(
                                EXData.shefangVehicle.get(i).getLat(),
                                EXData.shefangVehicle.get(i).getLng()))
                        .radius(EXData.shefangVehicle.get(i).getDis())
                        .fillColor(Color.parseColor("#7f387ede")));
                // bdShefangCircle is kept in the same order as shefangVehicle. sheFang and
                // sheFangUpdata remove circles by that shared index.
                EXData.bdShefangCircle.add(m);
                System.out.println("设防" + i + ":经纬度"
                        + EXData.shefangVehicle.get(i).getLat() + "/"
                        + EXData.shefangVehicle.get(i).getLng() + "半径"
                        + EXData.shefangVehicle.get(i).getDis());
            }
        }
    }

    /**
     * Accepts 0 to 5000 inclusive; anything else is rejected with a toast.
     */
    public void sheFang(int distance) {
        if (distance < 0 || distance > 5000) {
            Toast.makeText(context, "设防范围大于5000不能设防", Toast.LENGTH_LONG).show();
        } else {
            // 实时刷新新设防圈到地图上
            System.out.println("设防个数a==" + EXData.shefangVehicle.size());
            System.out.println("设防圈数a==" + EXData.bdShefangCircle.size());

            // shefangVehicle and shefangVhcId are parallel lists, and bdShefangCircle is too while
            // circles are shown. An entry must be removed from all of them at the same index, or
            // later lookups will hit the wrong fence.
            shefangindex = EXData.shefangVhcId.indexOf(selectVehicle.getId());
            System.out.println("index==" + shefangindex);
            // Example: with shefangVhcId [5, 9, 12], vehicle 9 gives index 1. The entries at 1 are
            // removed from each list, leaving [5, 12], and 9 is appended again, giving [5, 12, 9];
            // its circle moves to the end the same way.
            SheFangData she = new SheFangData();
            if (shefangindex > -1) {
                // A vehicle that already has a fence has it removed and re-added at the end of the
                // lists, so each vehicle keeps exactly one entry.
                EXData.shefangVehicle.remove(shefangindex);
                EXData.shefangVhcId.remove(shefangindex);
                if (EXData.isShowSheFangYuan.equals("0")) {
                    EXData.bdShefangCircle.get(shefangindex).remove();
                    EXData.bdShefangCircle.remove(shefangindex);
                }
                System.out.println("删除原来的设防");
                System.out.println("设防个数b==" + EXData.shefangVehicle.size());
                System.out.println("设防圈数b==" + EXData.bdShefangCircle.size());
                she.setVhcId(selectVehicle.getId());
                she.setDis(distance);
                // The centre is the raw position plus the vehicle's correction offsets, e.g. lat
                // 23.10 with lat_xz 0.002 gives 23.102.
                she.setLat((double) (selectVehicle.getLat() + selectVehicle.getLat_xz()));
                she.setLng((double) (selectVehicle.getLng() + selectVehicle.getLng_xz()));
                EXData.shefangVehicle.add(she);
                EXData.shefangVhcId.add(selectVehicle.getId());
            } else {
                she.setVhcId(selectVehicle.getId());
                she.setDis(distance);
                she.setLat((double) (selectVehicle.getLat() + selectVehicle.getLat_xz()));
                she.setLng((double) (selectVehicle.getLng() + selectVehicle.getLng_xz()));
                EXData.shefangVehicle.add(she);
                EXData.shefangVhcId.add(selectVehicle.getId());
            }
            // When circles are shown, the new one is appended, matching the entry just appended to
            // shefangVehicle.
            if (EXData.isShowSheFangYuan.equals("0")) {
                Overlay m = mBaiduMap.addOverlay(new CircleOptions()
                        .center(EXBaiduMapTool.Convert_GCJ02_To_BD09(she.getLat(),
                                she.getLng())).radius(she.getDis())
                        .fillColor(Color.parseColor("#7f387ede")));
                EXData.bdShefangCircle.add(m);
            }
            System.out.println("设防个数c==" + EXData.shefangVehicle.size());
            System.out.println("设防圈数c==" + EXData.bdShefangCircle.size());
        }
    }

    /**
     * The whole update runs only while isShowSheFangYuan is "0". Otherwise the lists are left
     * untouched.
     */
    public void sheFangUpdata(int distance, Double lat, Double lng,
                              int vehicleId) {
        System.out.println("设防distance" + distance + "设防圈数lat//lng" + lat + "//"
                + lng + "当前车辆id" + vehicleId);
        System.out.println("设防个数a==" + EXData.shefangVehicle.size() + "设防圈数a=="
                + EXData.bdShefangCircle.size());

        // Same index scheme as sheFang: -1 means the vehicle has no fence yet.
        shefangindex = EXData.shefangVhcId.indexOf(vehicleId);
        System.out.println("刷新index==" + shefangindex);
        SheFangData she = new SheFangData();

        if (EXData.isShowSheFangYuan.equals("0")) {
            // Replacing: for example, vehicle 12 at index 2 with a new distance of 300 is removed
            // from all three lists and appended with the reply's centre and 300.
            if (shefangindex > -1) {
                System.out.println("替换设防");
                EXData.shefangVehicle.remove(shefangindex);
                EXData.shefangVhcId.remove(shefangindex);
                if (EXData.isShowSheFangYuan.equals("0")) {
                    EXData.bdShefangCircle.get(shefangindex).remove();
                    EXData.bdShefangCircle.remove(shefangindex);
                }
                System.out.println("删除原来的设防");
                System.out.println("设防个数b==" + EXData.shefangVehicle.size());
                System.out.println("设防圈数b==" + EXData.bdShefangCircle.size());
                // Unlike sheFang, 0 is rejected here. A distance outside 1 to 5000 removes the old
                // fence without adding a new one.
                if (distance > 0 && distance <= 5000) {
                    she.setVhcId(vehicleId);
                    she.setDis(distance);
                    she.setLat(lat);
                    she.setLng(lng);
                    EXData.shefangVehicle.add(she);
                    EXData.shefangVhcId.add(vehicleId);
                    Overlay m = mBaiduMap.addOverlay(new CircleOptions()
                            .center(EXBaiduMapTool.Convert_GCJ02_To_BD09(she.getLat(),
                                    she.getLng())).radius(she.getDis())
                            .fillColor(Color.parseColor("#7f387ede")));
                    EXData.bdShefangCircle.add(m);
                }
            } else if (shefangindex == -1) {
                System.out.println("重新设防");
                if (distance > 0 && distance <= 5000) {
                    she.setVhcId(vehicleId);
                    she.setDis(distance);
                    she.setLat(lat);
                    she.setLng(lng);
                    EXData.shefangVehicle.add(she);
                    EXData.shefangVhcId.add(vehicleId);
                    Overlay m = mBaiduMap.addOverlay(new CircleOptions()
                            .center(EXBaiduMapTool.Convert_GCJ02_To_BD09(she.getLat(),
                                    she.getLng())).radius(she.getDis())
                            .fillColor(Color.parseColor("#7f387ede")));
                    EXData.bdShefangCircle.add(m);
                }
            }
        }
        System.out.println("设防个数b==" + EXData.shefangVehicle.size());
        System.out.println("设防圈数b==" + EXData.bdShefangCircle.size());
    }

    /**
     * 显示图片信息
     */
    public void showPhoto(VhcPhoto vp) {
        // The centre view is shown first so the photo marker and its info window are visible.
        ex_tab_jiankong.showCenterView();
        // Each photo marker is added as a new overlay and is not kept in any EXData map.
        MarkerOptions markerOp = EXBaiduMapTool.addPhotoMarker(getActivity(),
                vp);
        Marker marker = (Marker) mBaiduMap.addOverlay(markerOp);
        showBaiduInfoWindow(marker);
    }

    /**
     * Applies new settings: clears every overlay, redraws the fences, sets map type and traffic,
     * then redraws vehicle and annotation markers on the UI thread.
     */
    public void refreshUserSetting(UserSetting userSetting) {
        this.userSetting = userSetting;
        // clear() removes every overlay, including vehicle and annotation markers, fences and
        // tracking lines. The EXData marker maps keep the removed markers until the redraw below
        // overwrites their keys.
        mBaiduMap.clear();
        // the fences went with the clear: drawn again, their circle list in step with shefangVehicle
        EXData.bdShefangCircle.clear();
        Circles();
        // Types 0 and 2 use the normal base and all others satellite, and traffic is on only for
        // 2; for example, type 2 gives the normal map with traffic. Unlike initBaidu, type 2 here
        // also resets the base map.
        if (userSetting.getMapType() == 0 || userSetting.getMapType() == 2) {
            mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        } else {
            mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
        }
        mBaiduMap.setTrafficEnabled(userSetting.getMapType() == 2);

        x.task().post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (selectVehicle != null) {
                        EXData.currvhc = selectVehicle;
                    }
                    if (EXTabJianKongBaiduFm.this.userSetting.getShowOtherSheBei()) {
                        int n = 0;
                        // Draws up to 150 vehicles in shebei_map iteration order. Without the
                        // show-others setting only the selected vehicle is drawn, which must then
                        // be non-null.
                        for (Vehicle vehicle : EXData.shebei_map.values()) {
                            FragmentActivity activity = getActivity();
                            if (activity == null) {
                                break;
                            }
                            if (n < SHOW_MAX_SHEBEI) {
                                MarkerOptions options = EXBaiduMapTool.addVhcMarker(activity, vehicle, EXTabJianKongBaiduFm.this.userSetting.getShowSheBeiName());
                                Marker marker = (Marker) mBaiduMap.addOverlay(options);
                                EXData.shebei_marker_baidumap.put(vehicle.getId() + "", marker);
                                n++;
                            } else {
                                break;
                            }
                        }
                    } else {
                        MarkerOptions options = EXBaiduMapTool.addVhcMarker(getActivity(), selectVehicle, EXTabJianKongBaiduFm.this.userSetting.getShowSheBeiName());
                        Marker marker = (Marker) mBaiduMap.addOverlay(options);
                        EXData.shebei_marker_baidumap.put(selectVehicle.getId() + "", marker);
                    }

                    if (EXTabJianKongBaiduFm.this.userSetting.getShowBiaoZhu()) {
                        int n = 0;
                        // Draws up to 50 annotations; the early return just ends the task, since
                        // this is its last step.
                        for (MapMarker marker : EXData.biaozhu_map.values()) {
                            FragmentActivity activity = getActivity();
                            if (activity == null) {
                                return;
                            }
                            if (n < SHOW_MAX_BIAOZHU) {
                                Marker m =
                                        EXBaiduMapTool.addMarkerForMarker(activity, mBaiduMap, marker);
                                EXData.biaozhu_marker_baidumap.put(marker.getId() + "", m);
                                n++;
                            } else {
                                return;
                            }
                        }
                    }
                } catch (Exception e) {
                    // 加载过程中的异常忽略
                }
            }
        });
    }

    /**
     * Long-press marker: any previous one is removed first, so only one exists. Its "t" title
     * routes clicks to the coordinate popup, and it is draggable so the drag callbacks can update
     * str_latlng.
     */
    private void addMarkersToMap() {
        if (marker != null) {
            marker.remove();
        }
        MarkerOptions options = new MarkerOptions().anchor(0.5f, 0.5f).position(latlng)
                .title("t").icon(BitmapDescriptorFactory.fromResource(R.drawable.history_point))
                .perspective(true).draggable(true);

        marker = (Marker) mBaiduMap.addOverlay(options);

        showBaiduInfoWindow(marker);
    }

    @Override
    public void onClick(View v) {
        // Dispatches every click this fragment is registered for by view id.
        switch (v.getId()) {
            case R.id.shebeibt_next:
                nextshebei();
                break;
            case R.id.shebeibt_prev:
                prevshebei();
                break;
            // Edit opens the editor prefilled with mapmarker's position, name, remark, group and
            // id; if no group matches, groupname keeps its previous value.
            case R.id.client_update:
                dlg.cancel();
                type = 1;
                for (MarkerGroup group : EXData.biaozhu_tree_data) {
                    if (group.getId().intValue() == mapmarker.getGid().intValue()) {
                        groupname = group.getName();
                        break;
                    }
                }
                Intent intent = new Intent(getActivity(), EXMarkerAddActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("str_latlng", mapmarker.getLat() + "," + mapmarker.getLng());
                bundle.putString("groupname", groupname);
                bundle.putInt("type", type);
                bundle.putString("markername", mapmarker.getName());
                bundle.putString("markerdesc", mapmarker.getRemark());
                bundle.putInt("gid", mapmarker.getGid());
                bundle.putInt("mid", mapmarker.getId());
                intent.putExtras(bundle);
                // Result 10001 returns to the activity.
                getActivity().startActivityForResult(intent, 10001);
                break;
            case R.id.tixing:
                showDialog(getActivity());
                break;
            case R.id.client_del:
                // showChooseDialog cancels the action sheet and opens the delete confirmation.
                showChooseDialog(getActivity(), getResources().getString(R.string.wenxintishi), getResources().getString(R.string.querenshanchu));

                break;
            case R.id.client_cancel:
                dlg.cancel();
                break;
            // A confirmed delete closes the info window and the dialog before the request is sent.
            case R.id.btn_ok:
                mBaiduMap.hideInfoWindow();
                dlgd.cancel();
                deleteMarker();
                break;
            case R.id.btn_cancel:
                dlgd.cancel();
                break;
            // New annotation from the long-press point: type 0 with str_latlng and gid.
            case R.id.button_queren:
                mBaiduMap.hideInfoWindow();
                type = 0;
                Intent intent_marker_add = new Intent(getActivity(), EXMarkerAddActivity.class);
                Bundle bundle_add = new Bundle();
                bundle_add.putString("str_latlng", str_latlng);
                bundle_add.putInt("type", type);
                bundle_add.putInt("gid", gid);
                intent_marker_add.putExtras(bundle_add);
                getActivity().startActivityForResult(intent_marker_add, 10001);
                break;
            // Cancel removes the temporary marker and closes its popup.
            case R.id.button_quxiao:
                if (marker != null) {
                    marker.remove();
                    mBaiduMap.hideInfoWindow();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Deletes mapmarker on the server. On success it removes the marker from the map, from its
     * group in biaozhu_tree_data and from biaozhu_map, then sends message 4.
     */
    private void deleteMarker() {
        dialog = UpdateUi.createLoadingDialog(getActivity(), getResources().getString(R.string.dataSumbit));
        dialog.show();
        // Like the photo upload, this uses UtilData.address.
        String url = "http://" + UtilData.address + ":89/gpsonline/NBAPI";
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("version", EXData.version + "".trim());
        params.addBodyParameter("method", "deleteMarker".trim());
        params.addBodyParameter("uid", EXData.uid + "".trim());
        params.addBodyParameter("key", EXData.key + "".trim());
        params.addBodyParameter("gid", mapmarker.getGid() + "".trim());
        params.addBodyParameter("mid", mapmarker.getId() + "".trim());
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                String value = arg0.result;
                if (value != null) {
                    JSONObject jsonObject = HelpUtil.getJSONObject(value);
                    try {
                        boolean success = jsonObject.getBoolean("success");
                        // Only a true "success" changes local state.
                        if (success) {
                            dialog.hide();
                            Marker m = EXData.biaozhu_marker_baidumap.get(mapmarker.getId() + "");
                            if (m != null) {
                                m.remove();
                            }
                            for (MarkerGroup group : EXData.biaozhu_tree_data) {
                                if (group.getId().intValue() == mapmarker.getGid().intValue()) {
                                    MapMarker mapMarker = EXData.biaozhu_map.get(mapmarker.getId() + "");
                                    group.getList().remove(mapMarker);
                                }
                            }
                            EXData.biaozhu_map.remove(mapmarker.getId() + "");
                            mainHandler.sendEmptyMessage(4);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Full-width bottom sheet built from item_client_update; its three entries call back into
     * onClick.
     */
    public void showDialog(Activity mcontext) {
        dlg = new AlertDialog.Builder(mcontext).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置窗口的内容页面,item_client_update.xml文件中定义view内容
        window.setContentView(R.layout.item_client_update);
        window.setGravity(Gravity.BOTTOM);
        TextView client_update = (TextView) window.findViewById(R.id.client_update);
        TextView client_del = (TextView) window.findViewById(R.id.client_del);
        TextView client_cancel = (TextView) window.findViewById(R.id.client_cancel);
        client_update.setOnClickListener(this);
        client_del.setOnClickListener(this);
        client_cancel.setOnClickListener(this);
    }


    /**
     * Cancels the action sheet (dlg) and opens a full-width confirmation whose buttons call back
     * into onClick; the two strings fill its title and message.
     */
    public void showChooseDialog(Activity mcontex, String titletext, String messagetext) {
        dlg.cancel();
        dlgd = new AlertDialog.Builder(mcontex).create();
        dlgd.show();
        Window window = dlgd.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置窗口的内容页面,shrew_choose_dialog.xml文件中定义view内容
        window.setContentView(R.layout.shrew_choose_dialog);
        // 为确认和取消按钮添加事件
        Button ok = (Button) window.findViewById(R.id.btn_ok);
        Button cancel = (Button) window.findViewById(R.id.btn_cancel);
        ok.setOnClickListener(this);
        cancel.setOnClickListener(this);
        TextView title = (TextView) window
                .findViewById(R.id.show_message_name);
        title.setText(titletext.toString());
        TextView message = (TextView) window
                .findViewById(R.id.show_message_content);
        message.setText(messagetext.toString());
    }

    /**
     * Needs a location fix; without one, only a toast is shown.
     */
    public void openDaoHang(Double mylat, Double mylng) {
        MyLocationData myLocationData = mBaiduMap.getLocationData();
        if (myLocationData != null) {
            launchNavigator(mBaiduMap, mylat, mylng);
        } else {
            String t = getResources().getString(R.string.dingweipower);
            Toast.makeText(getActivity(), t, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Turns tracking on: the icon switches to the cancel variant, a toast confirms, and UserDis
     * shows the distance bar. Tracking points start with the next refresh.
     */
    public void openZhuiZong() {
        ZHUIZONG_STATE = 1;
        Drawable drawable = getResources().getDrawable(R.drawable.ex_ico_zhuizong_quxiao);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        button_zhuizong.setCompoundDrawables(null, drawable, null, null);
        String t = getResources().getString(R.string.zhuizongkaiqi);
        Toast.makeText(getActivity(), t, Toast.LENGTH_SHORT).show();
        UserDis();
    }

    /**
     * Posts to the UI thread. While tracking with a fix and a selection, it swaps in the distance
     * bar and shows the distance in kilometres; otherwise it restores the prev/next bar.
     */
    public void UserDis() {
        x.task().post(new Runnable() {
            @Override
            public void run() {
                if (ZHUIZONG_STATE == 1) {
                    MyLocationData myLocationData = mBaiduMap.getLocationData();
                    if (myLocationData != null && selectVehicle != null) {
                        julibtnlinear.setVisibility(android.view.View.VISIBLE);
                        shebeifenyebtnlinear.setVisibility(View.GONE);
                        // The user's BD-09 fix is converted to GCJ-02 so it can be compared with
                        // the vehicle position plus its _xz correction. For example, 12 345 m
                        // becomes 12.345 km before HelpUtil.convertDoubleFix trims it to 2 places.
                        LatLng vhcLatLng = EXBaiduMapTool.Convert_BD09_To_GCJ02(myLocationData.latitude, myLocationData.longitude);
                        LatLng app = new LatLng(selectVehicle.getLat() + selectVehicle.getLat_xz(), selectVehicle.getLng() + selectVehicle.getLng_xz());
                        double d = DistanceUtil.getDistance(vhcLatLng, app);
                        double dis = d / 1000;
                        julitext.setText(HelpUtil.convertDoubleFix(Double.valueOf(dis), 2) + "");
                    }
                } else {
                    julibtnlinear.setVisibility(View.GONE);
                    shebeifenyebtnlinear.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Turns tracking off: removes the point markers, red segments and green line, restores the
     * icon, shows a toast and brings back the prev/next bar.
     */
    public void cancelZhuiZong() {
        ZHUIZONG_STATE = 0;
        for (Marker marker : ZHUIZONG_Marker) {
            marker.remove();
        }
        for (Polyline polyline : ZHUIZONG_Line) {
            polyline.remove();
        }
        if (currzuizong != null) {
            currzuizong.remove();
        }
        Drawable drawable = getResources().getDrawable(R.drawable.ex_ico_zhuizong);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        button_zhuizong.setCompoundDrawables(null, drawable, null, null);
        ZHUIZONG_Marker.clear();
        String t = getResources().getString(R.string.zhuizongguanbi);
        Toast.makeText(getActivity(), t, Toast.LENGTH_SHORT).show();
        julibtnlinear.setVisibility(View.GONE);
        shebeifenyebtnlinear.setVisibility(View.VISIBLE);
    }

    /**
     * 调用远程接口，加载所选车辆的 OBD 数据
     */
    public void loadOBDBySheBei() {
        // Fetches the selected vehicle's latest OBD record with offset 0, length 1 and type 0. The
        // first element of "data" is passed as JSON text to VhcOBDActivity; an empty array or a
        // false success shows a toast.
        String url = "http://" + EXData.sip + ":89/gpsonline/NBAPI";
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("version", EXData.version + "");
        params.addBodyParameter("method", "loadOBD");
        params.addBodyParameter("uid", EXData.uid + "");
        params.addBodyParameter("vid", selectVehicle.getId() + "");
        params.addBodyParameter("key", EXData.key);
        params.addBodyParameter("offsetTime", "0");
        params.addBodyParameter("length", "1");
        params.addBodyParameter("type", "0");
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                String value = arg0.result;
                if (value != null) {
                    JSONObject jsonObject = HelpUtil.getJSONObject(value);
                    try {
                        boolean success = jsonObject.getBoolean("success");
                        if (success) {
                            JSONArray jsonArrData = jsonObject.getJSONArray("data");
                            System.out.println("jsonArrData"+jsonArrData);
                            if (jsonArrData.length() > 0) {
                                Intent intent = new Intent(getActivity(), VhcOBDActivity.class);
                                intent.putExtra("vhcId", selectVehicle.getId());
                                intent.putExtra("vhcName", selectVehicle.getName());
                                intent.putExtra("OBDJsonObj", jsonArrData.getJSONObject(0).toString());
                                getActivity().startActivity(intent);
                            } else {
                                ToastUtils.show(context, context.getString(R.string.noOBDData));
                            }
                        }else {
                            ToastUtils.show(context, context.getString(R.string.loadVhcOBDFail));
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    @Override
    public void onMarkerDrag(Marker marker) {
        // Reads the long-press marker field, the only marker made draggable in this class, and
        // keeps the popup text current during the drag.
        str_latlng = gcj02Text(this.marker.getPosition());
        marker_lanlat.setText(str_latlng);
    }

    @Override
    public void onMarkerDragEnd(Marker marker) {
        str_latlng = gcj02Text(this.marker.getPosition());
        marker_lanlat.setText(str_latlng);
    }

    @Override
    public void onMarkerDragStart(Marker marker) {
        str_latlng = gcj02Text(this.marker.getPosition());
        marker_lanlat.setText(str_latlng);
    }

    @Override
    public void onMapLongClick(LatLng point) {

        // The point is stored for addMarkersToMap, and its GCJ-02 text for the popup, before the
        // marker is drawn.
        latlng = new LatLng(point.latitude, point.longitude);
        str_latlng = gcj02Text(point);
        addMarkersToMap();
    }

    /** A point of this map (BD-09) as the platform stores it (GCJ-02), "lat,lng". */
    private static String gcj02Text(LatLng point) {
        LatLng gcj = EXBaiduMapTool.Convert_BD09_To_GCJ02(point.latitude, point.longitude);
        return gcj.latitude + "," + gcj.longitude;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // 0 is View.VISIBLE, so a visible legend is hidden on any marker click.
        if (tbsm.getVisibility() == 0) {
            tbsm.setVisibility(View.GONE);
        }
        // Titles start with a type letter: "s" vehicle, "m" annotation, "t" long-press point, "z"
        // plain text; other titles do nothing.
        if (marker.getTitle().startsWith("s")) {
            // 设备标记点
            String title = marker.getTitle();
            title = title.substring(0, title.indexOf("&"));
            title = title.replaceAll("s", "");
            Vehicle shebeiBean = EXData.shebei_map.get(title);
            try {
                // Resolves currIndex for the arrows; a title that is not a number is ignored here.
                getShebeiIndex(Integer.parseInt(title));
            } catch (Exception e) {

            }
            if (ZHUIZONG_STATE == 1) {
                // 当前处于追踪状态下，其他标记点击后，追踪标记删除
                if (this.selectVehicle.getId().intValue() != shebeiBean.getId().intValue()) {
                    cancelZhuiZong();
                }
            }
            // The clicked vehicle becomes the selection before the window is built, since
            // renderVhc fills the window from selectVehicle.
            selectVehicle = shebeiBean;
            if (this.selectVehicle != null) {
                EXData.currvhc = selectVehicle;
            }
            this.sousuoTxt.setHint(shebeiBean.getName());
            this.sousuoTxt.clearFocus();
            showBaiduInfoWindow(marker);
        } else if (marker.getTitle().startsWith("m")) {
            showBaiduInfoWindow(marker);
        } else if (marker.getTitle().startsWith("t")) {
            showBaiduInfoWindow(marker);
        } else if (marker.getTitle().startsWith("z")) {
            showBaiduInfoWindow(marker);
        }
        return false;
    }

    public void showBaiduInfoWindow(Marker marker) {
        // The map-type tabs are hidden while a window is open; onMapClick shows them again.
        tabmap.setVisibility(View.GONE);
        tabweixing.setVisibility(View.GONE);
        tablukuang.setVisibility(View.GONE);
        System.out.print("刷新时长" + userSetting.getInterval());
        View view = null;
        // Each prefix has its own layout. Vehicle windows are kept in shebeiInfoWindow for
        // addSheBeiToMap; the others use a local view.
        if (marker.getTitle().startsWith("s")) {
            this.shebeiInfoWindow = LayoutInflater.from(getActivity()).inflate(
                    R.layout.ex_show_top_baidushebei, null);
            this.renderVhc(marker, this.shebeiInfoWindow);
        } else if (marker.getTitle().startsWith("m")) {
            view = LayoutInflater.from(getActivity()).inflate(
                    R.layout.ex_show_top_baidubiaozhu, null);
            this.renderMarker(marker, view, 0);
        } else if (marker.getTitle().startsWith("t")) {
            view = LayoutInflater.from(getActivity()).inflate(
                    R.layout.ex_show_baidubiaozhu, null);
            this.renderMarker(marker, view, 1);
        } else if (marker.getTitle().startsWith("z")) {
            view = LayoutInflater.from(getActivity()).inflate(
                    R.layout.ex_show_infowindow, null);
            TextView message = (TextView) view.findViewById(R.id.marker_message);
            // For "z" titles, the text after the prefix letter is shown; for example, "zHello"
            // shows "Hello".
            message.setText(marker.getTitle().substring(1));
        }

        if (marker.getTitle().startsWith("s") && this.shebeiInfoWindow != null) {
            shebeiInfoWindow.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mBaiduMap.hideInfoWindow();
                }
            });
            // Any open window is closed, the camera moves to the marker, and the new window opens
            // at its position; tapping the window closes it.
            mBaiduMap.hideInfoWindow();
            MapStatusUpdate u = MapStatusUpdateFactory
                    .newLatLng(marker.getPosition());
            mBaiduMap.animateMapStatus(u);
            InfoWindow infoWindow = new InfoWindow(shebeiInfoWindow,
                    marker.getPosition(), 0);
            mBaiduMap.showInfoWindow(infoWindow);
        } else {
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mBaiduMap.hideInfoWindow();
                    }
                });
                mBaiduMap.hideInfoWindow();
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(marker
                        .getPosition());
                // 动画移动到点击的标记点
                mBaiduMap.animateMapStatus(u);
                InfoWindow infoWindow = new InfoWindow(view,
                        marker.getPosition(), 0);
                mBaiduMap.showInfoWindow(infoWindow);
            }
        }
    }

    /**
     * 震动
     */
    public void startVibrato() {
        if (mVibrator != null) {
            // Android reads the pattern as off/on pairs: wait 500 ms, vibrate 200 ms, wait 500 ms,
            // vibrate 200 ms. The -1 means no repeat.
            mVibrator.vibrate(new long[]{500, 200, 500, 200}, -1);
        }
    }

    /**
     * 前一个设备
     */
    public void prevshebei() {
        // Steps currIndex back through shebeiId_list. For example, from 2 it shows the id at 1,
        // from 0 it moves to -1 and greys the prev arrow, and at -1 it only greys the arrow again.
        if (EXData.shebei_map != null && EXData.shebei_map.size() > 0) {
            if (EXData.shebei_marker_baidumap != null
                    && EXData.shebei_marker_baidumap.size() > 0) {
                if (EXData.shebeiId_list != null
                        && EXData.shebeiId_list.size() > 0) {
                    if (currIndex > 0) {
                        currIndex--;
                        int id = EXData.shebeiId_list.get(currIndex);
                        if (id > 0) {
                            shebeibt_prev.setBackgroundResource(R.drawable.map_left);
                            shebeibt_next.setBackgroundResource(R.drawable.map_right);
                            showSheBeiInfo(id);
                        }
                    } else {
                        if (currIndex == 0) {
                            currIndex--;
                        }

                        shebeibt_prev
                                .setBackgroundResource(R.drawable.map_left_hui);
                        shebeibt_next
                                .setBackgroundResource(R.drawable.map_right);
                    }
                    hideshebeibtnlinear();
                }
            }
        }
    }

    /**
     * 下一个设备
     */
    public void nextshebei() {
        // Steps forward, and stops with the next arrow greyed when currIndex + 1 equals the
        // shebei_map size. With 3 vehicles, index 1 moves to 2, and from 2 nothing more is shown.
        if (EXData.shebei_map != null && EXData.shebei_map.size() > 0) {
            if (EXData.shebei_marker_baidumap != null
                    && EXData.shebei_marker_baidumap.size() > 0) {
                if (EXData.shebeiId_list != null
                        && EXData.shebeiId_list.size() > 0) {
                    if (currIndex + 1 != EXData.shebei_map.size()) {
                        currIndex++;
                        int id = EXData.shebeiId_list.get(currIndex);
                        if (id > 0) {
                            shebeibt_prev
                                    .setBackgroundResource(R.drawable.map_left);
                            shebeibt_next
                                    .setBackgroundResource(R.drawable.map_right);
                            showSheBeiInfo(id);
                        }
                    } else {
                        shebeibt_prev
                                .setBackgroundResource(R.drawable.map_left);
                        shebeibt_next
                                .setBackgroundResource(R.drawable.map_right_hui);
                    }
                    hideshebeibtnlinear();
                }
            }
        }
    }

    /**
     * 获取设备索引
     */
    public void getShebeiIndex(int id) {
        // Resolves currIndex from a vehicle id only while it is still -1; an id missing from the
        // list leaves it at -1. The arrows bar becomes visible once an index is known.
        try {
            if (currIndex == -1) {
                if (EXData.shebeiId_list != null
                        && EXData.shebeiId_list.size() > 0) {
                    int index = EXData.shebeiId_list.indexOf(id);
                    if (index > -1) {
                        currIndex = index;
                    }
                }
            }

            if (currIndex > -1) {
                shebeifenyebtnlinear.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {

        }
    }

    /**
     * 地图状态改变相关接口（含放大缩小）
     */
    @Override
    public void onMapStatusChangeFinish(MapStatus status) {
        // 获取地图中心位置以及缩放等级
        centerlatlnt = status.target;
        // The centre and zoom recorded here feed the range requests.
        maxzoom = status.zoom;
    }

    @Override
    public void onMapClick(LatLng point) {
        // Tapping the map closes the legend and any info window and brings back the map-type tabs.
        if (tbsm.getVisibility() == 0) {
            tbsm.setVisibility(View.GONE);
        }
        mBaiduMap.hideInfoWindow();
        tabmap.setVisibility(View.VISIBLE);
        tabweixing.setVisibility(View.VISIBLE);
        tablukuang.setVisibility(View.VISIBLE);
    }

    /**
     * 根据范围加载设备
     */
    public void DanloadVehiclesByRangeInUser() {
        // One-off refresh from the info window's locate button, mirroring
        // loadVehiclesByRangeInUser with four differences. It sends a radius measured from
        // lefttoplatlnt to the centre (0 without them) and appends EXData.visualvids to the URL.
        // On kind 1's first reply it stores fences without drawing circles. It limits the last two
        // broadcasts to this app's package.
        if (selectVehicle != null) {
            mainHandler.sendEmptyMessage(1);
            // 追踪状态下，更新标记点
            if (ZHUIZONG_STATE == 1) {
                MarkerOptions ooMarker = EXBaiduMapTool.addZhuiZongMarker(
                        getActivity(), selectVehicle, false);
                marker = (Marker) mBaiduMap.addOverlay(ooMarker);
                ZHUIZONG_Marker.add(marker);
            }
        } else {
            if (EXData.kind != 1) {
                // 未选定设备且 kind 不为 1 时，不执行加载设备命令
                return;
            }
        }
        String Url = "http://" + EXData.sip + ":89/gpsonline/NBAPI";
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        if (EXData.kind == 0 && selectVehicle != null) {
            params.addBodyParameter("version", "3");
            params.addBodyParameter("method", "loadVehiclesByRangeInUser");
            params.addBodyParameter("uid", "" + EXData.uid);
            params.addBodyParameter("key", EXData.key);
            params.addBodyParameter("timestamp", "" + EXData.timestamp);
            params.addBodyParameter("vid", "" + selectVehicle.getId());
            // Without both corner and centre points, the radius stays 0 and the fixed fallback
            // centre is sent.
            double radius = 0;
            if (mBaiduMap != null && centerlatlnt != null
                    && lefttoplatlnt != null) {
                radius = DistanceUtil.getDistance(lefttoplatlnt, centerlatlnt);
                params.addBodyParameter("lng", "" + centerlatlnt.longitude);
                params.addBodyParameter("lat", "" + centerlatlnt.latitude);
            } else {
                params.addBodyParameter("lng", "108.8888");
                params.addBodyParameter("lat", "34.4444");
            }
            // 附加可见设备参数
            if (EXData.visualvids != ""
                    && EXData.visualvids.length() > 0) {
                // A non-empty visualvids string is appended as the query after a "?"; for example,
                // "a=1" is added as it stands.
                Url += "?" + EXData.visualvids;
            }
            params.addBodyParameter("radius", radius + "");
            // 车辆小于10辆时最多请求100辆车
            if (EXData.shebei_map != null && EXData.shebei_map.size() < 10) {
                params.addBodyParameter("maxnum", "100");
            } else {
                if (maxzoom <= 6) {
                    params.addBodyParameter("maxnum", "100");
                } else if (maxzoom > 6 && maxzoom <= 11) {
                    params.addBodyParameter("maxnum", "500");
                } else {
                    params.addBodyParameter("maxnum", "1000");
                }
            }
        } else if (EXData.kind == 1) {
            params.addBodyParameter("version", EXData.version + "");
            params.addBodyParameter("method", "loadVehiclesInVehicle");
            params.addBodyParameter("vid", "" + EXData.vid);
            params.addBodyParameter("key", EXData.key);
            params.addBodyParameter("timestamp", "" + EXData.timestamp);
        } else if (EXData.kind == -1
                && selectVehicle != null) {
            params.addBodyParameter("version", "" + EXData.version);
            params.addBodyParameter("method", "loadVehiclesInVehicle");
            params.addBodyParameter("vid", "" + selectVehicle.getId());
            params.addBodyParameter("key", "experience");
            params.addBodyParameter("timestamp", EXData.timestamp + "");
            System.out.println(Url + "?version=" + EXData.version
                    + "&method=loadVehiclesInVehicle&vid=" + selectVehicle.getId()
                    + "&key=experience&timestamp=" + EXData.timestamp);
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, Url, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        GlobalApplication.activitylist.size();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            int acitvitycount = GlobalApplication.activitylist
                                    .size();

                            // Same guard as the timer refresh: the reply is processed only with
                            // more than one activity in the list.
                            if (acitvitycount > 1) {
                                String info = responseInfo.result;
                                if (info == null) {
                                    return;
                                }
                                JSONObject datainfo = HelpUtil
                                        .getJSONObject(info);
                                JSONArray infoarray = datainfo
                                        .getJSONArray("data");
                                for (int i = 0; i < infoarray.length(); i++) {
                                    FragmentActivity activity = getActivity();
                                    if (activity == null) {
                                        break;
                                    }
                                    JSONObject shebeiJson = infoarray.getJSONObject(i);
                                    Vehicle shebeiBean = EXData.jsonObjToVhcByKind(shebeiJson, EXData.kind);
                                    if(EXData.kind != 1){
                                        sheFangUpdata(shebeiJson.getInt("stopDefDis"),
                                                shebeiJson.getDouble("stopDefLat") + shebeiJson.getDouble("lat_xz"),
                                                shebeiJson.getDouble("stopDefLng") + shebeiJson.getDouble("lng_xz"),
                                                shebeiJson.getInt("id"));
                                    }else{
                                        // Kind 1's first reply fills the fence lists without
                                        // drawing circles; later replies go through sheFangUpdata.
                                        int is = shebeiJson.getInt("stopDefDis");
                                        if (EXData.shefangVhcId.size() == 0) {
                                            if (is > 0 && is <= 5000) {
                                                SheFangData sheCar = new SheFangData();
                                                sheCar.setVhcId(shebeiJson.getInt("id"));
                                                sheCar.setDis(is);
                                                sheCar.setLat(shebeiJson
                                                        .getDouble("stopDefLat")
                                                        + shebeiJson
                                                        .getDouble("lat_xz"));
                                                sheCar.setLng(shebeiJson
                                                        .getDouble("stopDefLng")
                                                        + shebeiJson
                                                        .getDouble("lng_xz"));
                                                EXData.shefangVehicle.add(sheCar);
                                                EXData.shefangVhcId.add(shebeiJson.getInt("id"));
                                            }
                                        } else {
                                            sheFangUpdata(shebeiJson.getInt("stopDefDis"),
                                                    shebeiJson.getDouble("stopDefLat") + shebeiJson.getDouble("lat_xz"),
                                                    shebeiJson.getDouble("stopDefLng") + shebeiJson.getDouble("lng_xz"),
                                                    shebeiJson.getInt("id"));
                                        }
                                    }
                                    // 更新在线ID列表
                                    if (shebeiBean != null) {
                                        if (shebeiBean.isOnline()) {
                                            if (EXData.onlinevhccount
                                                    .indexOf(shebeiBean.getId()) == -1) {// 判断是否已经被加入到在线队列
                                                HelpUtil.addOnlineId(
                                                        EXData.shebeiId_list,
                                                        shebeiBean.getId());
                                            }
                                        } else {// 移除离线态
                                            HelpUtil.removeInteger(EXData.onlinevhccount, shebeiBean.getId());
                                        }
                                    }
                                    if (selectVehicle == null) {
                                        addSheBeiToMap(activity, shebeiBean);
                                        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(new LatLng(shebeiBean.getLat().floatValue(), shebeiBean.getLng().floatValue()));
                                        mBaiduMap.animateMapStatus(u);
                                        selectVehicle = shebeiBean;
                                        EXData.currvhc = selectVehicle;
                                        mainHandler.sendEmptyMessage(3);
                                        // After the first vehicle is selected, the loop moves on,
                                        // so that vehicle skips the comparison below.
                                        continue;
                                    }
                                    // 选择了车辆，判断是不是选择了选择的车
                                    if (selectVehicle.getId().intValue() == shebeiBean.getId()) {
                                        // 选择的车
                                        addSheBeiToMap(activity, shebeiBean);
                                        if (EXData.kind == 1 || ZHUIZONG_STATE == 1) {
                                            // 地图移动
                                            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(new LatLng(shebeiBean.getLat().floatValue(), shebeiBean.getLng().floatValue()));
                                            mBaiduMap.animateMapStatus(u);
                                        }
                                        selectVehicle = shebeiBean;
                                        showSheBeiInfo(shebeiBean.getId());
                                    } else {
                                        if (userSetting.getShowOtherSheBei()) {
                                            // Other vehicles are updated when they already have a
                                            // marker, or drawn while fewer than 150 markers exist.
                                            if (EXData.shebei_marker_baidumap
                                                    .get("" + shebeiBean.getId()) != null
                                                    || EXData.shebei_marker_baidumap.size() < SHOW_MAX_SHEBEI) {
                                                // 其他车都添加标记点
                                                addSheBeiToMap(activity,
                                                        shebeiBean);
                                                if (EXData.kind == 1) {
                                                    // 地图移动
                                                    MapStatusUpdate u = MapStatusUpdateFactory
                                                            .newLatLng(new LatLng(
                                                                    shebeiBean
                                                                            .getLat().floatValue(),
                                                                    shebeiBean
                                                                            .getLng().floatValue()));
                                                    mBaiduMap
                                                            .animateMapStatus(u);
                                                }
                                            }
                                        }
                                    }
                                }
                                // 发送广播通知组控制UI更新
                                Intent intentAction = new Intent();
                                intentAction
                                        .setAction("cn.lantaria.vhc.fenzu.refresh");
                                getActivity().sendBroadcast(intentAction);
                                long timestamp = datainfo.getLong("timestamp");
                                EXData.timestamp = timestamp;

                                // 发送更新劫警的广播
                                Intent jiejing = new Intent();
                                jiejing.setAction("cn.lantaria.vhc.jiejing.refresh");
                                // setPackage restricts these two broadcasts to this app.
                                jiejing.setPackage(getActivity().getPackageName());
                                jiejing.putExtra("lat",
                                        selectVehicle.getLat()
                                                + selectVehicle.getLat_xz());
                                jiejing.putExtra("lng",
                                        selectVehicle.getLng()
                                                + selectVehicle.getLng_xz());
                                getActivity().sendBroadcast(jiejing);
                                // 发送更新导航的广播
                                Intent daohang = new Intent();
                                daohang.setAction("cn.lantaria.map.daohang");
                                daohang.setPackage(getActivity().getPackageName());
                                daohang.putExtra(
                                        "lat",
                                        selectVehicle.getLat()
                                                + selectVehicle.getLat_xz());
                                daohang.putExtra(
                                        "lng",
                                        selectVehicle.getLng()
                                                + selectVehicle.getLng_xz());
                                getActivity().sendBroadcast(daohang);
                            }
                        } catch (Exception e) {

                        }
                    }

                });
    }

	// 管理设备
	public void sheBeiGuanLi() {
		// Device management does nothing when isvip is 0 or less. User types -1 and 10 get a
		// toast. Other types need at least one of the listed permission codes from JsonUitl.is, or
		// they get a toast too.
		if (EXData.isvip > 0) {
			if (EXData.utype != -1 && EXData.utype != 10) {
				if (!JsonUitl.is(103000) && !JsonUitl.is(103030)
						&& !JsonUitl.is(992010) && !JsonUitl.is(992020)
						&& !JsonUitl.is(992030) && !JsonUitl.is(992060)
						&& !JsonUitl.is(992070)) {
					ToastUtils.show(context, context.getResources().getString(
							R.string.powershebei));
					return;
				}
				// The flag is reset so that the right pane's back button only re-shows the info
				// unless the management screen sets it again.
				EXData.updateChePai = false;
				Intent i_guanli = new Intent(context,
						DanVehicleUpdateActivity.class);
				i_guanli.putExtra("name", selectVehicle.getOwner());
				i_guanli.putExtra("phone", selectVehicle.getPhone());
				i_guanli.putExtra("sim", selectVehicle.getSim());
				i_guanli.putExtra("vhcId", selectVehicle.getId());
				i_guanli.putExtra("vhcGprs", selectVehicle.getGprs());
				i_guanli.putExtra("vhcName", selectVehicle.getName());
				context.startActivity(i_guanli);
			} else {
				ToastUtils.show(context,
						context.getResources().getString(R.string.powershebei));
			}
		}
	}

	/**
	 * 自动导航前往汽车位置
	 * 
	 * @param myLatLng
	 *            自己的位置
	 * @param lng
	 *            车的位置
	 */
	/** A point of this map (BD-09) as AMap's route page takes it (GCJ-02). */
	private static com.amap.api.maps.model.LatLng toAmap(double lat, double lng) {
		LatLng gcj = EXBaiduMapTool.Convert_BD09_To_GCJ02(lat, lng);
		return new com.amap.api.maps.model.LatLng(gcj.latitude, gcj.longitude);
	}

	public void autonAvi(com.amap.api.maps.model.LatLng myLatLng,
			com.amap.api.maps.model.LatLng lng) {
		// Opens AMap's route page with the start and end as POIs, no way points, and driving mode;
		// naviInfoCallback only reacts to a route failure.
		Poi start = new Poi("我的位置", myLatLng, "");
		Poi end = new Poi("车的位置", lng, "");
		AmapNaviPage.getInstance().showRouteActivity(context,
				new AmapNaviParams(start, null, end, AmapNaviType.DRIVER),
				new naviInfoCallback());
	}

	
	/**
	 * Callback for the AMap route page. Returning null views keeps its default layout, and only a
	 * route calculation failure shows a toast.
	 */
	public class naviInfoCallback implements INaviInfoCallback {

		@Override
		public View getCustomNaviView() {
			return null;
		}

		@Override
		public View getCustomNaviBottomView() {
			return null;
		}

		@Override
		public void onArriveDestination(boolean arg0) {
		}

		@Override
		public void onArrivedWayPoint(int arg0) {
		}

		@Override
		public void onCalculateRouteFailure(int arg0) {
			Toast.makeText(context, "路径规划失败!", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCalculateRouteSuccess(int[] arg0) {
		}

		@Override
		public void onExitPage(int arg0) {

		}

		@Override
		public void onGetNavigationText(String arg0) {
		}

		@Override
		public void onInitNaviFailure() {
		}

		@Override
		public void onLocationChange(AMapNaviLocation arg0) {
		}

		@Override
		public void onMapTypeChanged(int arg0) {
		}

		@Override
		public void onReCalculateRoute(int arg0) {
		}

		@Override
		public void onStartNavi(int arg0) {
		}

		@Override
		public void onStopSpeaking() {
		}

		@Override
		public void onStrategyChanged(int arg0) {
		}
	}

	@SuppressWarnings("unused")
	private void launchNavigator(BaiduMap baiduMap, Double la, Double lng) {
	}

	public void hideshebeibtnlinear() {
	}

	public void isoks(boolean ok) {
	}

	public void showWayInfo() {
	}

	/**
	 * Handles the map-type broadcast. The "maptype" extra 0 selects normal, 1 satellite, and 2
	 * turns traffic on while keeping the base; a missing extra (-1) re-applies userSetting's type.
	 * Every other path ends with traffic off, so 1 gives satellite without traffic.
	 */
	public class Broadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				int pos = intent.getIntExtra("maptype", -1);
				// Does nothing until the map and the setting both exist.
				if (mBaiduMap == null || userSetting == null) {
					return;
				}
				if (userSetting == null) {
					userSetting = UserSettingDB.getInstance(
							getActivity().getApplicationContext())
							.findUserSettingByUVId(EXData.uid, EXData.kind);
				}
				if (pos == -1 && userSetting != null) {
					if (userSetting.getMapType() == 0) {
						mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
					} else if (userSetting.getMapType() == 1) {
						mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
					} else if (userSetting.getMapType() == 2) {
						mBaiduMap.setTrafficEnabled(true);
						return;
					}
				} else if (pos == 0) {
					
					mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
				} else if (pos == 1) {
					
					mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
				} else if (pos == 2) {
					
					mBaiduMap.setTrafficEnabled(true);
					return;
				}
				mBaiduMap.setTrafficEnabled(false);
			} catch (Exception e) {

			}

		}
	}

	// 查询SIM卡流量
	public void simKa() {
		// Queries the SIM card service for simString and writes a summary into
		// EXData.baiDuSimString, showing or hiding the SIM views when they exist.
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobile", simString);

		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://sim.vendor.example/sim/card/api/weixin/queryCard.do?", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							String result = arg0.result;
							JSONObject object = new JSONObject(result);
							if (object.getBoolean("flag")) {
								JSONObject obj = object.getJSONObject("result");
								// 总量，单位M
								double M = obj.getInt("defaultGprsCount") / 1024;
								// 已用，单位M
								double needMegS = obj.getInt("gprs") / 1024;
								// Both counts are divided by 1024 as ints before being widened, so
								// whole numbers result; for example, 1536 yields 1.0. Remaining is
								// total minus used, e.g. 100.0 - 30.0 gives 70.0 in the text.
								double sy = M - needMegS;

								EXData.baiDuSimString = "已用:"
										+ String.valueOf(needMegS) + "M  剩余:"
										+ String.valueOf(sy) + "M 过期:"
										+ obj.getString("expireTime");
								EXData.ispingtaika = true;

							} else {
								// A false flag shows the service's error text and hides the SIM
								// views.
								EXData.baiDuSimString = object
										.getString("error");
								EXData.ispingtaika = false;

							}
							// The views are only touched when EXData.wulianka is set, and liuliang
							// is expected to be set along with it.
							if (EXData.wulianka != null) {
								EXData.wulianka
										.setText(EXData.baiDuSimString);
								if (EXData.ispingtaika) {
									EXData.liuliang.setVisibility(View.VISIBLE);
									EXData.wulianka
											.setVisibility(View.VISIBLE);
								} else {
									EXData.liuliang.setVisibility(View.GONE);
									EXData.wulianka
											.setVisibility(View.GONE);
								}
							}

						} catch (Exception e) {
						}

					}
				});

	}

	/** 自动补全适配器 */
	public class MyAdapter extends BaseAdapter implements Filterable {

		/**
		 * Backed by mFilterData, which the filter replaces on each publish.
		 */
		@Override
		public int getCount() {
			return mFilterData.size();
		}

		@Override
		public Object getItem(int position) {
			// Items are the vehicle names.
			return mFilterData.get(position).getName();

		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View arg1, ViewGroup arg2) {
			// A new row is inflated for every call, and the recycled view is ignored.
			View view = LayoutInflater.from(context).inflate(
					R.layout.item_autosearch, null);
			TextView tv = (TextView) view.findViewById(R.id.jk_autosearch);
			TextView state = (TextView) view.findViewById(R.id.jk_vhcstate);
			if (mFilterData != null && mFilterData.size() > 0) {
				Vehicle vehicle = mFilterData.get(position);
				Resources res = context.getResources();
				if (vehicle != null) {

					// The status label is decided in order, each step overriding the last. It
					// starts as offline (grey) or online, becomes driving when the icon state is
					// 0, and becomes alarm in red when an online vehicle's state contains the
					// alarm text. For example, an online vehicle with icon state 0 and an alarm
					// shows the alarm.
					int pos = EXMapTool.getIconState(vehicle);

					String str;
					if (!vehicle.isOnline()) {
						str = context.getString(R.string.vhcoff);
					} else {
						str = context.getString(R.string.vhconline);
					}
					if (!vehicle.isOnline()) {
						state.setTextColor(res.getColor(R.color.gary));
					}
					if (pos == 0) {
						str = context.getString(R.string.vhcdriving);
						state.setTextColor(res.getColor(R.color.ex_login_ziti));
					}
					if (vehicle.isOnline()) {
						if (vehicle.getState().indexOf(
								context.getString(R.string.vhcalarm)) > -1) {
							str = context.getString(R.string.vhcalarm);
							state.setTextColor(res.getColor(R.color.red));
						}
					}

					// Row text is "name [gprs]".
					tv.setText(vehicle.getName() + " [" + vehicle.getGprs()
							+ "]");
					state.setText(str);
				}
			}
			return view;
		}

		@Override
		public Filter getFilter() {
			return new Filter() {
				/** 自动搜索 */
				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					// Runs on the Filter's worker thread, and copies the shebei_map values into a
					// list first.
					Log.d("AutoCompleteTest",
							String.format("prefix = %s", constraint));
					FilterResults results = new FilterResults();
					ArrayList<Vehicle> filterArr = new ArrayList<Vehicle>();
					// 按名称、GPRS号、手机号匹配
					int size = EXData.shebei_map.values().size();
					List<Vehicle> vehicles = new ArrayList<Vehicle>(
							EXData.shebei_map.values());
					// Matches case-insensitively by name, then gprs, then mobile, and a null
					// constraint matches nothing. The size check comes before adding, so up to 11
					// results are returned: the 11th match makes the size 11, and the next pass
					// stops.
					for (int i = 0; constraint != null && i < size; i++) {
						// 超过10个后停止
						if (filterArr.size() > 10) {
							break;
						}
						Vehicle vehicle = vehicles.get(i);
						if (vehicle.getName().toUpperCase()
								.contains(constraint.toString().toUpperCase())) {
							filterArr.add(vehicles.get(i));
						} else if (vehicle
								.getGprs()
								.toUpperCase()
								.contains(constraint.toString().toUpperCase())) {
							filterArr.add(vehicles.get(i));
						} else if (vehicle
								.getMobile()
								.toUpperCase()
								.contains(constraint.toString().toUpperCase())) {
							filterArr.add(vehicles.get(i));
						}
					}

					results.values = filterArr;
					results.count = filterArr.size();

					return results;
				}

				@SuppressWarnings("unchecked")
				@Override
				protected void publishResults(CharSequence constraint,
						FilterResults results) {

					// Runs on the UI thread; an empty result invalidates the list rather than
					// updating it.
					mFilterData = (ArrayList<Vehicle>) results.values;
					if (results.count > 0) {
						notifyDataSetChanged();
					} else {
						notifyDataSetInvalidated();
					}
				}
			};
		}

	}

	
	@Override
	public boolean onMapPoiClick(MapPoi pointer) {
		return false;
	}

	/**
	 * Only onMapStatusChangeFinish records anything; the other status callbacks are empty.
	 */
	@Override
	public void onMapStatusChange(MapStatus point) {
	}

	@Override
	public void onMapStatusChangeStart(MapStatus point) {
	}

	@Override
	public void onMapStatusChangeStart(MapStatus arg0, int arg1) {
	}

	
	/** 按用户设置的间隔刷新气泡窗数据 */
	class QPThreadShow implements Runnable {
		/**
		 * Repeats while EXData.qipaotimeLoop is true: waits the user's interval in seconds, then
		 * requests bubble data. Errors are printed and the loop goes on.
		 */
		@Override
		public void run() {
			while (EXData.qipaotimeLoop == true) {
				try {
					Thread.sleep(1000 * userSetting.getInterval());
					qpaddData();
					System.out.println("气泡窗增加数据send...");
				} catch (Exception e) {
					e.printStackTrace();
					System.out.println("气泡窗增加数据thread error...");
				}
			}
		}
	}

	/** 气泡窗增加数据 */
	public void qpaddData() {

		// Requests extra bubble data for the selected vehicle with kind 0, otherwise for
		// EXData.vid. A true "success" stores the whole reply, parsed by GsonUtil, in
		// EXData.qpAddData.
		String url = "http://" + UtilData.address
				+ ":89/mygpsonline/json/vehicleAction_getExternalData.action";
		HttpUtils utils = new HttpUtils();
		RequestParams params = new RequestParams();
		// 获取key
		params.addBodyParameter("key", EXData.key);
		int gscid;
		if (EXData.kind == 0) {
			gscid = selectVehicle.getId();
		} else {
			gscid = EXData.vid;
		}
		params.addBodyParameter("gids", String.valueOf(gscid));
		// urla only feeds the log line; the request sends the same values as body parameters.
		String urla = url + "?key=" + EXData.key + "&gids="
				+ String.valueOf(gscid);
		System.out.print("url=" + urla);
		utils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					// 请求失败
					@Override
					public void onFailure(HttpException error, String msg) {
						System.out.println("气泡窗增加数据请求失败===============================");
					}

					// 请求成功
					@Override
					public void onSuccess(ResponseInfo<String> info) {
						String result = info.result;
						System.out.println("气泡窗增加数据0===============================" + result);
						if (result != null) {
							System.out
									.println("气泡窗增加数据1===============================" + result);
							JSONObject json = HelpUtil.getJSONObject(result);
							// 判断是否成功
							try {
								if (json.getBoolean("success")) {
									System.out
											.println("气泡窗增加数据2==============================="
													+ result);
									EXData.qpAddData = GsonUtil.GsonToBean(result,
											AddData.class);
								}
							} catch (JSONException e) {
								System.out
										.println("气泡窗增加数据3==============================="
												+ result);

							}

						}
					}
				});
	}

	
	/************************************************** 一键拨号 **************************************************/
	 /**一键拨号
     * 先检查权限再拨号
     * @param phoneNumber 拨号用的 Uri 字符串
     */
    public void call(String phoneNumber) {
        // The number must already carry the "tel:" scheme. Without the permission, a request is
        // made with code 10111 and nothing is dialled, so the user taps again after granting it.
        if (checkReadPermission(Manifest.permission.CALL_PHONE,10111)) {
            Intent intent2 = new Intent(Intent.ACTION_DIAL, Uri.parse(phoneNumber));
            startActivity(intent2);
        }
    }

    /**
     * 检查是否已有指定权限，没有则申请
     * @param permissionName
     * @param requestCode
     * @return
     */
    public boolean checkReadPermission(String permissionName, int requestCode) {
        // Returns true only when the permission is already granted; otherwise it asks through the
        // activity and returns false at once.
        int checkCallPhonePermission = ContextCompat.checkSelfPermission(context, permissionName);
        if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{permissionName}, requestCode);
            return false;
        }
        return true;
    }


	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Only a denial of the first permission shows a toast; a grant does nothing further.
		if (requestCode==10111){
			 if (permissions.length != 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
		            Toast.makeText(context,"请允许拨号权限后再试",Toast.LENGTH_SHORT).show();
		        }
		}
	}
}
