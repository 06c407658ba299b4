package cn.lantaria.fragment;

import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import cn.lantaria.model.UserSetting;
import cn.lantaria.pojo.Vehicle;
import cn.lantaria.tool.map.EXBaiduMapTool;
import cn.lantaria.util.ToastUtils;
import cn.lantaria.util.UdpClientSocket;
import cn.calrivex.monitor.R;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import java.util.ArrayList;
import org.xutils.x;

/**
 * Map screen fragment that shows vehicles on a Baidu map, listens for marker, map click, long
 * click, status change and drag events, and switches between map, satellite and traffic layers.
 */
public class EXTabJianKongBaiduFm extends Fragment implements View.OnClickListener, BaiduMap.OnMarkerClickListener,
		BaiduMap.OnMapStatusChangeListener, BaiduMap.OnMapLongClickListener, BaiduMap.OnMapClickListener,
		BaiduMap.OnMarkerDragListener {

	
	// 百度地图相关
	public MapView mapView = null;
	private Marker marker = null;
	private RelativeLayout rl_daohang = null;
	private TextView countTime = null;
	private TextView countlu = null;

	// 设备
	public Vehicle selectVehicle;

	/**
	 * 0 默认不追踪 1追踪状态
	 */
	private int ZHUIZONG_STATE = 0;
	// 广播
	private Broadcast broadcast;
	private Button tabmap, tabweixing, tablukuang;
	private ArrayList<Vehicle> mFilterData;

	// 用户设置
	public UserSetting userSetting;
	// 顶部标题栏
	private LinearLayout julibtnlinear;
	private LinearLayout shebeifenyebtnlinear;
	private TextView julitext;
	private Button bt_shebei;
	public TextView tv_title;
	public AutoCompleteTextView sousuoTxt;
	private Button rightBtn;

	/**
	 * 上一个车
	 */
	private Button shebeibt_prev;
	/**
	 * 下一个车
	 */
	private Button shebeibt_next;

	private Context context;

	public void initCenter(View view, Bundle savedInstanceState) {
		// 地图
		mapView = (MapView) view.findViewById(R.id.bmapView);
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
				x.task().post(new Runnable() {
					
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

		sousuoTxt.setAdapter(new MyAdapter());
		// A threshold of 1 starts suggestions after the first typed character.
		sousuoTxt.setThreshold(1);
		// 焦点事件
		sousuoTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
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
				Marker newmarker = (Marker) mBaiduMap.addOverlay(options);

				EXData.shebei_marker_baidumap.put("" + selectVehicle.getId(), newmarker);

				showSheBeiInfo(selectVehicle.getId());
				sousuoTxt.setHint(vhc.getName());
				sousuoTxt.setText("");
				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// getCurrentFocus() is used without a null check, so this relies on the search
				// field still holding focus at this point.
				imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getApplicationWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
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
		shebeifenyebtnlinear = (LinearLayout) view.findViewById(R.id.shebeifenyebtnlinear);
		julibtnlinear = (LinearLayout) view.findViewById(R.id.julibtnlinear);
		julitext = (TextView) view.findViewById(R.id.juli);

		// 左右箭头切换（按钮事件）
		if (shebeibt_prev != null && shebeibt_next != null) {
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

		Resources resources = getResources();
		tabmap.setTextColor(resources.getColor(R.color.white));
		tabweixing.setTextColor(resources.getColor(R.color.green_btbg));
		tablukuang.setTextColor(resources.getColor(R.color.green_btbg));
		// 地图
		tabmap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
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

	// 百度地图
	public LocationClient mLocClient;
	private BaiduMap mBaiduMap;
	public BaiduLocationListenner baiduListener = new BaiduLocationListenner();

	/** 当前被选择的设备的位置索引 */
	private int currIndex = -1;

	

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
		mLocClient.start();
		// 设置地图加载完毕事件监听
		mBaiduMap.setOnMapLoadedCallback(callback);
		mBaiduMap.setOnMarkerClickListener(this);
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
		mBaiduMap.setOnMapStatusChangeListener(this);
	}

	BaiduMap.OnMapLoadedCallback callback = new BaiduMap.OnMapLoadedCallback() {

		@Override
		public void onMapLoaded() {
			initData();
		}
	};


	/**
	 * 初始化广播
	 */
	public void InitBroadcast() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.lantaria.map.maptype");
		broadcast = new Broadcast();
		// Registered against the activity, so the receiver has to be unregistered with the same
		// activity before it is destroyed.
		getActivity().registerReceiver(broadcast, intentFilter);
	}

	
	public void initData() {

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
				openAutoRefreshTimer();
				loadVehiclesByRangeInUser();
			}
		}
	}
	private Button bt_dangqian;

	
}
