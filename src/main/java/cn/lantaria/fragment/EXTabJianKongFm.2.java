package cn.lantaria.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import cn.lantaria.data.EXData;
import cn.lantaria.data.JiankongSousuData;
import cn.lantaria.db.UserSettingDB;
import cn.lantaria.model.UserSetting;
import cn.lantaria.pojo.Vehicle;
import cn.lantaria.tool.map.EXMapTool;
import cn.lantaria.util.HelpUtil;
import cn.lantaria.util.ToastUtils;
import cn.lantaria.util.UdpClientSocket;
import cn.calrivex.monitor.R;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.trace.LBSTraceClient;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.x;

/**
 * 监控页面
 */
@SuppressLint("UseSparseArrays")
public class EXTabJianKongFm extends Fragment implements AMap.OnMapLoadedListener, AMap.OnMarkerClickListener,
        AMap.InfoWindowAdapter, AMap.OnInfoWindowClickListener, AMap.OnCameraChangeListener,
        AMap.OnMapLongClickListener, AMap.OnMarkerDragListener, View.OnClickListener, AMap.OnMapTouchListener,
        AMap.OnMapClickListener {

    // 声名地图
    public MapView mapView;
    public Vehicle selectVehicle;// 当前选择时时数据
    public UserSetting userSetting;

    public TextView tv_title;// 头部信息
    public AutoCompleteTextView sousuoTxt;// 搜索文本框
    LinearLayout wodeguanzhu;// 我的关注的布局

    private Button shebeibt_prev, shebeibt_next;
    private LinearLayout shebeifenyebtnlinear;
    private ArrayList<Vehicle> mFilterData;
    private Marker marker = null;
    private LatLng centerlatlnt;
    private LBSTraceClient lbstraceclient;
    private int ZHUIZONG_STATE = 0;
    private Button tabmap, tabweixing, tablukuang;
    private Button bt_dangqian, bt_shebei;
    private RelativeLayout rl_daohang = null;
    private TextView countTime = null;
    private TextView countlu = null;
    private Broadcast broadcast;
    private CardVhcBroadcast cardVhcBroadcast;
    private Context context;
    private Button rightBtn;
    private Addvhclebroadcast addvhclebroadcast;
    private int currIndex = -1;// 给当前上一辆下一辆设备设置标识位
    SousuAdapter sousuAdapter;
    private AMap aMap;
    private LinearLayout julibtnlinear;
    private TextView julitext;
    private Handler mainHandler;
    // 地图上的圆形覆盖物
    private List<Circle> list = new ArrayList<Circle>();
    boolean qiehuanview = true;

    public void initCenter(View view, Bundle savedInstanceState) {
        mapView = (MapView) view.findViewById(R.id.mapView_map);
        mapView.onCreate(savedInstanceState);

        userSetting.setMapProvider(0);
        UserSettingDB.getInstance(getActivity().getApplicationContext()).updateUserSetting(userSetting, "mapProvider");

        initGaoDe(mapView);
        mapView.setVisibility(View.VISIBLE);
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
                qiehuanview = false;
                if (selectVehicle != null) {
                    getShebeiIndex(selectVehicle.getId());
                    showSheBeiInfo(selectVehicle.getId());
                } else {
                    String message = getResources().getString(R.string.zhengzaijiazai);
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                }

                x.task().post(new Runnable() {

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
                loadVehiclesByRangeInUser();
            }
        });

        tv_title = (TextView) view.findViewById(R.id.tv_title);

        sousuoTxt = (AutoCompleteTextView) view.findViewById(R.id.sousuoTxt);
        sousuoTxt.setThreshold(1);
        sousuoTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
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
                        final Marker mkr = UpdateMark(markerOption, marker, v);
                        System.out.print("显示车辆气泡窗2");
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
            shebeibt_prev.setOnClickListener(EXTabJianKongFm.this);
            shebeibt_next.setOnClickListener(EXTabJianKongFm.this);
        } else {
            shebeibt_prev.setVisibility(View.GONE);
            shebeibt_next.setVisibility(View.GONE);
        }

        tabmap = (Button) view.findViewById(R.id.tabmap);
        tabweixing = (Button) view.findViewById(R.id.tabweixing);
        tablukuang = (Button) view.findViewById(R.id.tablukuang);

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
            aMap.setTrafficEnabled(true);// 显示实时交通状况
        }

        // 获取到地图上心点
        if (aMap.getCameraPosition() != null && aMap.getCameraPosition().target != null) {
            centerlatlnt = aMap.getCameraPosition().target;
        }
        // 放大地图
        aMap.animateCamera(CameraUpdateFactory.zoomTo(14.0f));
        lbstraceclient = LBSTraceClient.getInstance(context);
        initLocation();
    }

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

    // 批量添加设备到地图上显示
    public class Addvhclebroadcast extends BroadcastReceiver {
        @SuppressWarnings("unchecked")
        @Override
        public void onReceive(Context context, Intent intent) {
            final List<Vehicle> vhclist = (List<Vehicle>) intent.getSerializableExtra("vhclist");
            for (int i = 0; i < vhclist.size(); i++) {
                addSheBeiToMap(context, vhclist.get(i));
            }

        }
    }

    class CardVhcBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String vid = intent.getStringExtra("cardid");
            if (EXData.kind == 0 && EXData.loginshowtype == 1) {
                EXData.qiehuanmarker = false;
                getbaojingVhice(Integer.valueOf(vid));
            } else {
                EXData.isfenzuqiehuanjiankong = true;
                EXData.qiehuanmarker = false;
                showSheBeiInfo(Integer.valueOf(vid));
            }

        }

    }

    public void initData() {
        EXData.aMap = aMap;
        // 首次初始化设备树
        if (EXData.shebei_tree_data.size() == 0 && EXData.biaozhu_tree_data.size() == 0) {
            // 集团&调度依据组织架构获取所有设备
            if (EXData.kind == -1) {
                loadVehicleTreeInUser();
                wodeguanzhu.setVisibility(View.GONE);
            } else if (EXData.kind == 0 && EXData.loginshowtype == 0) {
                getCardVehiclelist();
                wodeguanzhu.setVisibility(View.VISIBLE);
            } else if (EXData.kind == 0 && EXData.loginshowtype == 1) {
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
                Vehicle vehicle = new Vehicle();
                vehicle.setId(EXData.vid);
                EXData.shebei_map.put("" + vehicle.getId(), vehicle);

                // 打开自动刷新计时器
                openAutoRefreshTimer();
                loadVehiclesByRangeInUser();
            }
        }
    }


}
