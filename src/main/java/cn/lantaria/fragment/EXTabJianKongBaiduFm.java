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

public class EXTabJianKongBaiduFm extends Fragment implements View.OnClickListener,BaiduMap.OnMarkerClickListener, BaiduMap.OnMapStatusChangeListener, BaiduMap.OnMapLongClickListener,BaiduMap.OnMapClickListener,BaiduMap.OnMarkerDragListener {
    public SlidingMenu ex_tab_jiankong;

    TextView hide_tv;
    public MapView mapView = null;
    private Context context;
    private com.amap.api.maps.model.LatLng slat;
    private com.amap.api.maps.model.LatLng elat;

    public AutoCompleteTextView sousuoTxt;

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


    public Timer autoRefreshTimer;

    private Circle circle=null;
    private LatLng latlng=null;
    private String groupname;
    private Marker marker=null;
    private  String str_latlng="";

    Button button_daohang,button_queren,button_quxiao;

    private PopupWindow popupWindow;
    private View popupWindow_view;
    PopupWindow pop;
    public static boolean isok;
    private int DAOHANG_STATE=0;

    private Button shebeibt_prev,shebeibt_next;
    private Button markerbtn_daohang;
    public static final String ROUTE_PLAN_NODE = "routePlanNode";
    public Vehicle selectVehicle;

    TextView marker_lanlat;
    private TextView marker_message;
    @ViewInject(R.id.text_latlng)
    private TextView text_latlng;
    private View shebeiInfoWindow;

    private Button button_zhuizong;
    private  int ZHUIZONG_STATE=0;
    private ArrayList<Marker> ZHUIZONG_Marker=new ArrayList<>();
    private ArrayList<Polyline> ZHUIZONG_Line=new ArrayList<>();
    private static PolylineOptions currpolylineoptions=null;
    private static Polyline currzuizong=null;

    private RelativeLayout rl_daohang=null;
    LinearLayout wodeguanzhu;
    LinearLayout tbsm;
    private TextView countTime=null;
    private TextView countlu=null;
    private Button bt_dangqian;
    private LinearLayout julibtnlinear;
    private TextView julitext;
    private Button bt_shebei;

    private BaiduMap mBaiduMap;
    private LatLng centerlatlnt;
    private LatLng lefttoplatlnt;
    private ArrayList<Vehicle> mFilterData;
    private Handler mainHandler;

    private Dialog dialog;
    private AlertDialog paizhaodlg;
    private AlertDialog dlg;
    private AlertDialog dlgd;
    private static final int REQEST_CODE_CAMERA = 100;
    private static final int REQEST_CODE_ALBUM = 101;
    public static final int REQUEST_CALL_PERMISSION = 10111;

    private static int REQUEST_CODE;

    public LocationClient mLocClient;
    public Boolean isFirstLoc = true;
    public BaiduLocationListenner baiduListener = new BaiduLocationListenner();

    private NotificationManager nm;
    private List<SheFangBean>  sfbs;
    public int shefangindex = -1;
    private int currIndex=-1;
    private Marker currmarker=null;

    private ShakeListener mShakeListener = null;// 传建摇动对象
    private Vibrator mVibrator;// 声明一个震动对象
    private static int SHOW_INIT_SHEBEI=100;
    private static  int SHOW_MAX_SHEBEI=150;
    private static  int SHOW_MAX_BIAOZHU=50;
    private static EXTabJianKongBaiduFm fragment;
    private List<Vehicle> soonovertime=new ArrayList<Vehicle>();
    private  List<Vehicle> overtime=new ArrayList<Vehicle>();

    public EXGongNengListViewAdapter listViewAdapter;

    public static final int HIDESHEBEILINEAR=0;
    public static final int STOPSHAKE=1;

    public UserSetting userSetting;

    private HttpUtils http;
    SharedPreferences preferences;
    String tubiao = null;


    Button tubiaoshuoming;
    private LinearLayout shebeifenyebtnlinear;
    private float maxzoom=0;
    private List<Circle>list = new ArrayList<Circle>();

    private String simString = "";
    LinearLayout tishi;//感叹号图标布局

    MapMarker mapmarker = null;
    private int type = 0;

    /**
     * 定位SDK监听函数
     */
    public class BaiduLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null || mapView == null) {
                return;
            }
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                            // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            EXData.baidudangqianLatLng = new LatLng(location.getLatitude(), location.getLongitude());
            try {
                EXData.zblatlng = new Gson().toJson(EXData.baidudangqianLatLng);
            }catch(Exception e){

            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    private Broadcast broadcast;

    // client_update 打开相机，client_del 打开相册
    View.OnClickListener paizhaolistener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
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
            try {
                if (EXData.shebei_map != null && EXData.shebei_map.size() > 0 && EXData.shebei_marker_baidumap != null
                        && EXData.shebei_marker_baidumap.size() > 0 && EXData.shebeiId_list != null
                        && EXData.shebeiId_list.size() > 0) {
                    int vid;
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
                    if (vid > 0) {
                        showSheBeiInfo(vid);
                    }
                    startVibrato();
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
                currIndex = -1;
            }
        }
    };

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
        context = getActivity();
        http = new HttpUtils();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        preferences = getActivity().getSharedPreferences("" + EXData.uid, Context.MODE_PRIVATE);
        try {
            tubiao = preferences.getString("" + EXData.uid, "");
        } catch (Exception e) {
        }
        if (userSetting == null) {
            userSetting = UserSettingDB.getInstance(getActivity().getApplicationContext())
                    .findUserSettingByUVId(EXData.uid, EXData.kind);
        }
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        ex_tab_jiankong = (SlidingMenu) inflater.inflate(R.layout.ex_tab_jiankong, container, false);
        ex_tab_jiankong.setAlignScreenWidth(metrics.widthPixels / 5 * 5);
        View leftView = inflater.inflate(R.layout.ex_tab_jiankong_left, null);
        ex_tab_jiankong.setLeftView(leftView, 10);
        View rightView = inflater.inflate(R.layout.ex_tab_jiankong_right, null);
        ex_tab_jiankong.setRightView(rightView);
        View centerView = inflater.inflate(R.layout.ex_tab_jiankong_center, null);
        tishi = (LinearLayout) centerView.findViewById(R.id.tishi);
        tbsm = (LinearLayout) centerView.findViewById(R.id.tbsm);
        wodeguanzhu = (LinearLayout) centerView.findViewById(R.id.wodeguanzhu);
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
        initRight(rightView);
        initCenter(centerView, savedInstanceState);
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
            getActivity().unregisterReceiver(broadcast);
        }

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
        EXData.visualvids="";
        if (autoRefreshTimer == null) {
            openAutoRefreshTimer();//打开刷新
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    public void openAutoRefreshTimer() {
        if (EXData.shebei_map.size() > 0) {
            autoRefreshTimer = new Timer();
            autoRefreshTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    loadVehiclesByRangeInUser();
                }
            }, userSetting.getInterval() * 1000, userSetting.getInterval() * 1000);
        }

    }


}
