/*
 * Replays one vehicle's stored positions on an AMap map and sums them up as a speed and oil chart,
 * a stop list and trip statistics. onCreate reads the vehicle and time range from the intent,
 * builds the map and panels, and trackPlay (called from initview) starts a query. readDataHandler
 * posts the history request, and parseJSONTOList turns the reply into Vehicle points in
 * GlobalApplication's allPoint list while filling the EXData totals. startPlayBack and InitTrack
 * then draw the line and move a SmoothMoveMarker along it. State is shared through static fields
 * and the EXData and GlobalApplication holders, so other screens can read the results.
 * endInitTrack, through handler message 1, resets the controls after a run.
 */
package cn.lantaria.layout;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import cn.lantaria.activity.EXTrackDateliActivity;
import cn.lantaria.activity.EXTrackParkDetailActivity;
import cn.lantaria.application.GlobalApplication;
import cn.lantaria.data.EXData;
import cn.lantaria.db.UserSettingDB;
import cn.lantaria.map.MarkerShowOnmap;
import cn.lantaria.map.NBAPIService;
import cn.lantaria.model.UserSetting;
import cn.lantaria.pojo.Park;
import cn.lantaria.pojo.ParkPoint;
import cn.lantaria.pojo.Vehicle;
import cn.lantaria.tool.map.EXMapTool;
import cn.lantaria.ui.DialogThread;
import cn.lantaria.ui.UpdateUi;
import cn.lantaria.util.DateUtil;
import cn.lantaria.util.HelpUtil;
import cn.lantaria.util.MD5;
import cn.lantaria.util.MapAbout;
import cn.lantaria.util.PhoneEnvUtils;
import cn.lantaria.util.PopWindow;
import cn.lantaria.util.ToastUtils;
import cn.lantaria.util.UtilData;
import cn.lantaria.util.Utils;
import cn.calrivex.monitor.R;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.utils.overlay.SmoothMoveMarker;
import com.amap.api.trace.LBSTraceClient;
import com.amap.api.trace.TraceLocation;
import com.amap.api.trace.TraceOverlay;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.SeriesSelection;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 *轨迹回放显示类 
 */
public class TrackActivity extends Activity implements View.OnClickListener,GestureDetector.OnGestureListener,AMap.OnMapLoadedListener,AMap.OnMarkerClickListener,AMap.OnInfoWindowClickListener,AMap.OnMapTouchListener,AdapterView.OnItemClickListener,View.OnFocusChangeListener
{

	/**开始回放时间 */
	public Button date_beginBtn = null;
	/**结束回放时间 */
	public Button date_endBtn = null;
	/**回放按钮*/
	public Button huifangBtn;
    /**上一个设备按钮*/
	@ViewInject(R.id.shebeibt_prev)
	public Button shebeibt_prev;
	/**下一个设备按钮*/
	@ViewInject(R.id.shebeibt_next)
	public Button shebeibt_next;
	/**选择回放模式面板*/
	@ViewInject(R.id.iv_track_choose_btn)
	public ImageView track_choose_btn;
	/**回放查询条件面板*/
	private View TrackParamView;
	/**轨迹底部面板*/
	private LinearLayout layout_show_twopage;
	private LinearLayout trackmoresettingcontent;
	private TextView trackmoresettingbtn;
	@ViewInject(R.id.hiddenvhcstatebtn)
	public ImageView hiddenvhcstatebtn;
	private RelativeLayout trackmoresettingrelat;
	private View iv_track_play;
	private View iv_track_stop;
	private ImageView iv_track_finish;
	/**更多设置*/
	private Button allparkbtn;
	private Button noparkbtn;
	private Button guiji_gpstime;
	private Button guiji_recvtime;
	private Button onjiupianbtn;
	private Button offjiupianbtn;
	private Button onlbsbtn;
	private Button offlbsbtn;
	private Button s_date_beginBtn;
	private Button s_date_endBtn;
	private Button onavbtn;
	private Button offavbtn;
	private LinearLayout trackmodelinear;
	
	@ViewInject(R.id.track_speed)
	public TextView track_speed;
	@ViewInject(R.id.track_dis)
	public TextView track_dis;
	public static int IS_SHOW_TIPS=0;
	@ViewInject(R.id.parkcount)
	private TextView parkcount;
	@ViewInject(R.id.parkduration)
	private TextView parkduration;
	/**轨迹状态长显示面板*/
    @ViewInject(R.id.trackoldvhcinfo)
	public TextView trackoldvhcinfo;
    @ViewInject(R.id.minzoombtn)
    private TextView minzoombtn;
    @ViewInject(R.id.fastbtn)
    private ImageView fastbtn;
    @ViewInject(R.id.guiji_speed)
    private TextView guiji_speed;
    @ViewInject(R.id.rewindbtn)
    private ImageView rewindbtn;
    @ViewInject(R.id.maxzoombtn)
    private TextView maxzoombtn;
    @ViewInject(R.id.tv_guiji_vhcname)
    private TextView tv_guiji_vhcname;
    /**轨迹分享按钮*/
    @ViewInject(R.id.guiji_fenxiang)
    private TextView guiji_fenxiang;
    /**tab_map_satellite*/
    private Button tabmap;
    private Button tabweixing;
    /**菜单*/
	private View mPopView,mDownPopView;
	private PopWindow mPopWindow;
	
	/**查询总统计与汇总UI*/
	private View TotalDownView,statement_view;
	/**油耗统计XX公里显示*/
	private TextView youhaoview,cankaoyoufeiview,xingshilichengview,pingjunyouhaoview,xingshishijianview;
	@ViewInject(R.id.shebeifenyebtnlinear)
	public LinearLayout shebeifenyebtnlinear;
	/**平均速度显示*/
	private TextView pingjunsuduview;
	private GestureDetector gesture_detector = null;
	public	static Vehicle vhcstop = null;
	public	static Vehicle newVhcstop = null;
	/**
	 * Stop points found by parseJSONTOList. The list is static, so every instance shares it. It is
	 * cleared at the start of each parse, and startPlayBack later turns each entry into a stop
	 * marker.
	 */
	public static List<ParkPoint> pps = new ArrayList<ParkPoint>();
	public static long newMin = 0;
	/**
	 * Minutes of the latest stop that reached EXData.stopAlarmTime. parseJSONTOList writes it,
	 * adds it into parktime and formats it for the Park entry.
	 */
	public static long min = 0;
	private static boolean isShowTowPage=true;
	/**
	 * Total minutes of all qualifying stops in the current reply. startQueryData resets it to 0;
	 * the stop labels and the stop-detail screen read it.
	 */
	public static int parktime = 0;
	private static int typeFlag=0;
	private static int timePickerFlag=0;
	
	/**
	 * Set by the stop button and cleared by play and endInitTrack. While it is true, the play
	 * button resumes the existing SmoothMoveMarker instead of rebuilding it.
	 */
	private static boolean isPause = false;
	private static boolean isAllTrack = false;
	private static boolean isPoint = false;
	/**
	 * True from the end of InitTrack until endInitTrack. If the play button finds it false while a
	 * marker exists, it destroys that marker and calls InitTrack to replay from the first point.
	 */
	private static boolean isRun = false;
	/**
	 * Guard so the move listener schedules overtimer only once per run. onCreate and endInitTrack
	 * leave it false.
	 */
	private static boolean moveover = false;
	
	private Bundle mySavedInstanceState;
	private Drawable movedraw;
	
	/**
	 * Vehicle id sent as vid in the history request. It is -1 when the intent has no vhcId, and
	 * search, prev and next replace it.
	 */
	private int vhcId = -1;
    private String vhcName;
    /**回放开始时间*/
	private String startTime = null; 
	/**
	 * startTime and endTime use the pattern yyyy-MM-dd HH:mm:ss, which readDataHandler and the
	 * date dialogs parse. The dialogs append :00 to the start minute and :59 to the end minute.
	 */
	private String endTime = null;
	private int amMapZoomLevel = 12;
	/**最大油箱容量*/
	private double theMaxOil = 0.0;
	/**轨迹回放类型*/
	private int playBackType = 2;
	/**设备停车数*/
	int stopCarNum = 0;
	/** 刷新数据提示进度框 */
	private Dialog dialog = null;
	private MapView mapView = null;
	/** 高德地图 */
	private AMap aMap;
	private UiSettings mUiSettings;
	private View amap = null;
	FrameLayout frameLayout_amap;
	public Context context;
	private LayoutInflater inflater = null;
	private Button backBtn;
	private Button dateilBtn;

	private XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer(); // 这个类用来存放折线的样式
	private XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset(); // 这个类用来存放数据的(点)
	private TimeSeries series = null;
	private LinearLayout chartLayout = null;
	private GraphicalView chartView = null;
	
	private int fontSize = 13;  //图形显示字体大小
	private int titleFontSize = 15;
	
	private String date = null;
	private Handler chartHandler = null;

	public Polyline polyline;
	private SmoothMoveMarker smoothMarker;	
	/**轨迹GPS纠偏数据点*/
	private List<LatLng> points = new ArrayList<LatLng>();
	/**
	 * After startPlayBack this is the same list object as GlobalApplication's allPoint. Its
	 * indexes therefore match points and the SmoothMoveMarker index used by the move listener.
	 */
	public List<Vehicle> vhcPoints = new ArrayList<Vehicle>();
	/**
	 * Vehicles from the last autocomplete filter pass. MyAdapter and onItemClick both index into
	 * it by position.
	 */
	public List<Vehicle> searchVhcs = new ArrayList<Vehicle>();
	/**
	 * Position of vhcId in EXData.shebeiId_list, or -1 when absent. prevshebei and nextshebei step
	 * it.
	 */
	private int currIndex = -1;
	/**高德轨迹纠偏数据点集**/
	private List<TraceLocation> tracelist = new ArrayList<TraceLocation>();
    public Vehicle selectVehicle;

    private AutoCompleteTextView tv_vhcname_search;
    /**
     * EXECUTE_DELAY runs from 1 to 5 and sets the marker's total duration to EXECUTE_DELAY*100.
     * EXECUTE_SPEED is the multiplier shown as X1 to X5 and moves the opposite way. Because
     * onCreate resets them to 5 and 1, the two always add up to 6.
     */
    private static  int EXECUTE_SPEED =1;
    private static int EXECUTE_DELAY=5;
    
    /**用户配置*/
    private UserSetting userSetting;
    /**
     * Cumulative distance of the point under the moving marker, shown in track_dis.
     */
    private double huifangdis=0;
    /**
     * Zoom level used by the zoom buttons. It is refreshed from the camera on each press and never
     * goes below 3 through the zoom-out button.
     */
    private int aMapZoom=3;
    
    private LBSTraceClient mlbstraceclient;
    
    private TraceOverlay traceoverlay;
    private Button mode_leftBtn;
	private Button mode_centerBtn;
	private Button mode_rightBtn;
	
	public String fenXiangUrl = null;
	/**
	 * The current run of consecutive zero-speed points plus the first moving point that ends it.
	 * parseJSONTOList measures a stop from the run's first element to its last.
	 */
	List<Vehicle> stopCarAllList;
	List<Vehicle> stopCarList;
	List<List<Vehicle>> stopCarListObj;
	Boolean stopCarbool = false;
	Vehicle stopCar = null;
	/**
	 * Count of qualifying stops. It is only incremented in parseJSONTOList and is printed after
	 * each reply.
	 */
	private int countp = 0;
	/**
	 * Odometer value of the first history point. Each later point's distance is its odometer minus
	 * this value.
	 */
	private Float dangritotaldistance =0f;
	
	/**
	 * 请求历史轨迹数据
	 */
	private Handler readDataHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// This handler is created while the activity is constructed, so handleMessage runs on
			// the main thread and only after onCreate has returned. By then startTime and endTime
			// hold the intent values, even though initview asked for the query earlier.
			try {
				NBAPIService.setGpsMobileService(TrackActivity.this);
				// Both times are parsed with this pattern into epoch milliseconds. A
				// ParseException falls into the outer catch, which only dismisses the dialog, so
				// no request is sent.
				SimpleDateFormat _sdateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				final String url = "http://"+EXData.sip+":89/gpsonline/NBAPI";
				// Timeout of 1000*120 for the history request, which is two minutes.
				HttpUtils utils = new HttpUtils(1000 * 120);
				RequestParams params = new RequestParams();
				params.addBodyParameter("version", "2");
				params.addBodyParameter("method", "loadHistory");
	            params.addBodyParameter("vid",vhcId+"");
	            params.addBodyParameter("bTime", ""+_sdateformat.parse(startTime).getTime());
	            params.addBodyParameter("eTime",""+_sdateformat.parse(endTime).getTime());
	            // Credentials depend on EXData.kind: 0 sends uid and key, 1 sends only key, and
	            // any other value sends a fixed key string.
	            if (EXData.kind==0) {
	            	params.addBodyParameter("uid", ""+UtilData.id);
	            	params.addBodyParameter("key", UtilData.key);
	            }
	            else if (EXData.kind==1) params.addBodyParameter("key", UtilData.key); 
	            else params.addBodyParameter("key", "experience");
	            
	            
	            //只有开启全部轨迹时按设置返回数据类型，否则为0
	            if(userSetting!=null&&userSetting.getVhcalltrack()!=null&&userSetting.getVhcalltrack()==1){
	            	 params.addBodyParameter("datatype",""+userSetting.getVhcalltrack());
	            	}else{
	            		params.addBodyParameter("datatype","0");
	            	}
	            

	            //轨迹数据按GPS时间排序，否则按接收时间
	            if(userSetting!=null&&userSetting.getGpstimetrack()!=null&&userSetting.getGpstimetrack()==0){
	            	 params.addBodyParameter("timeorder","0");
	            	}else{
	            		params.addBodyParameter("timeorder","1");
	            	}
				// Both callbacks dismiss the loading dialog. Success also rebuilds the chart, the
				// trip records and the playback from the reply.
				utils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						if(TrackActivity.this.dialog!=null) TrackActivity.this.dialog.dismiss();
						ToastUtils.show(context, context.getString(R.string.networkTimeout));
					}

					@Override
					public void onSuccess(ResponseInfo<String> res) {
						String result = res.result;
						System.out.println("轨迹数据"+result);
						// An empty body shows a toast but does not return. Parsing then exits
						// early, allPoint stays empty, the no-data toast follows, and
						// startPlayBack runs on an empty list.
						if("".equals(result)){
							if(TrackActivity.this.dialog!=null)
								TrackActivity.this.dialog.dismiss();
								ToastUtils.show(context, R.string.noPlaybackData);
						     }
						try {	
							// The shared lists are emptied before parsing, so points from a
							// previous vehicle or range never mix with the new reply.
							GlobalApplication.getInstance().vhclist.clear();
							GlobalApplication.getInstance().allPoint.clear();
						} 	catch (Exception e) 
						{
							if(TrackActivity.this.dialog!=null) TrackActivity.this.dialog.dismiss();
						}
						// parseJSONTOList must run first, because the chart, the trip records and
						// startPlayBack all read the allPoint list it fills.
						parseJSONTOList(result,GlobalApplication.getInstance().allPoint);
						chartHandler.post(runnableUi);
						// Trip records need at least two points. Message 2 then loads the
						// server-side distance and oil figures into xctongji.
						if(GlobalApplication.getInstance().allPoint.size() > 1){
							
							xingShiJiLu(GlobalApplication.getInstance().allPoint);
							handler.sendEmptyMessage(2);
						}
						//判断是否有轨迹数据，有就播放 
						if (GlobalApplication.getInstance().allPoint==null||GlobalApplication.getInstance().allPoint.size()==0) {
							x.task().post(new Runnable()
							{
								@Override
								public void run()
								{
									iv_track_play.setVisibility(View.VISIBLE);
									iv_track_stop.setVisibility(View.GONE);
								}
							});
							
							ToastUtils.show(context, context.getResources().getString(R.string.noPlaybackDataInTime), 0);
						}else {
							x.task().post(new Runnable()
							{
								@Override
								public void run()
								{
									iv_track_play.setVisibility(View.GONE);
									iv_track_stop.setVisibility(View.VISIBLE);
									if(guiji_fenxiang.getVisibility()==View.GONE)
										guiji_fenxiang.setVisibility(View.VISIBLE);
								}
							});
							
						}
						// The dialog is dismissed before playback starts. startPlayBack runs even
						// with no data, and InitTrack then returns at once for an empty list.
						System.out.println("停车点有"+countp);
						if(TrackActivity.this.dialog!=null) TrackActivity.this.dialog.dismiss();
						startPlayBack();
					}
				});
			} catch (Exception e) {if(TrackActivity.this.dialog!=null) TrackActivity.this.dialog.dismiss();}
			super.handleMessage(msg);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.vhc_track);
		context = this;
		// The stop-detection lists are created here, before any reply can be parsed.
		stopCarListObj= new ArrayList<List<Vehicle>>();
		stopCarAllList = new ArrayList<Vehicle>();
		stopCarList = new ArrayList<Vehicle>();
		
		// The map and satellite tabs act as a pair. Each one sets the map type, turns traffic off,
		// and swaps the selected state and text colour of both tabs.
		tabmap = (Button) findViewById(R.id.tabmap);
		tabweixing = (Button) findViewById(R.id.tabweixing);
		
		tabmap.setSelected(true);
    	tabweixing.setSelected(false);
    	Resources _rs = getResources();
    	tabmap.setTextColor(_rs.getColor(R.color.white));
		tabweixing.setTextColor(_rs.getColor(R.color.green_btbg));
    	tabmap.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				aMap.setMapType(AMap.MAP_TYPE_NORMAL);
    			aMap.setTrafficEnabled(false);// 关闭实时交通状况
    			tabmap.setSelected(true);
    			tabweixing.setSelected(false);
    			tabmap.setTextColor(_rs.getColor(R.color.white));
    			tabweixing.setTextColor(_rs.getColor(R.color.green_btbg));
			}
		});
		
		tabweixing.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				aMap.setMapType(AMap.MAP_TYPE_SATELLITE);// 显示卫星图
    			aMap.setTrafficEnabled(false);
    			tabmap.setSelected(false);
    			tabweixing.setSelected(true);
    			tabmap.setTextColor(_rs.getColor(R.color.green_btbg));
    			tabweixing.setTextColor(_rs.getColor(R.color.white));
			}
		});
		
		// The shared parks list is emptied so stop entries from an earlier replay are not shown
		// for this vehicle.
		EXData.parks.clear();
		x.view().inject(this);
		//获取轨迹参数设置
		Intent intent = this.getIntent();
		// playBackType defaults to -1, which InitTrackLine treats like point mode.
		vhcId = intent.getIntExtra("vhcId", -1);
		vhcName = intent.getStringExtra("vhcName");
		playBackType=intent.getIntExtra("playBackType", -1);

	    // allPoint is emptied so that trackPlay, called from initview, always starts a fresh query
	    // instead of replaying old points.
	    try {
	 		if (GlobalApplication.getInstance().allPoint != null && GlobalApplication.getInstance().allPoint.size() > 0) {
	 			GlobalApplication.getInstance().allPoint.clear();
	 		}	
	 	} catch (Exception e) {}
		//获取用户配置
		userSetting=UserSettingDB.getInstance(getApplicationContext()).findUserSettingByUVId(EXData.uid, EXData.kind);
		EXData.stopAlarmTime = userSetting.getStopAlarmTime();
		//初始化轨迹回放数据
		InitTrackLine();
	
		this.frameLayout_amap = (FrameLayout) super.findViewById(R.id.frameLayout_amap_track);
		inflater = this.getLayoutInflater();	
		amap = inflater.inflate(R.layout.mapvew_amap, null);
		initMapViewLayout(amap); 
		
		
		this.gesture_detector = new GestureDetector(this, new MyGestureListener());
		
		//获取下拉框车牌号文本
		tv_vhcname_search=(AutoCompleteTextView) super.findViewById(R.id.tv_vhcname_search);
		tv_vhcname_search.setAdapter(new MyAdapter());
		tv_vhcname_search.setThreshold(1);
		tv_vhcname_search.setOnItemClickListener(TrackActivity.this);
		tv_vhcname_search.setOnFocusChangeListener(this);
		tv_vhcname_search.clearFocus();
		
		tv_vhcname_search.setHint(vhcName);
		tv_guiji_vhcname.setText(vhcName);
		// Kind 1 shows only a fixed vehicle name and hides search and device paging. Other kinds
		// can switch vehicles.
		if(EXData.kind==1){
			tv_guiji_vhcname.setVisibility(View.VISIBLE);
			this.tv_vhcname_search.setVisibility(View.GONE);
			this.shebeibt_next.setVisibility(View.GONE);
			this.shebeibt_prev.setVisibility(View.GONE);
		}else{
			this.tv_vhcname_search.setVisibility(View.VISIBLE);
			tv_guiji_vhcname.setVisibility(View.GONE);
			this.shebeibt_next.setVisibility(View.VISIBLE);
			this.shebeibt_prev.setVisibility(View.VISIBLE);
		}
		maxzoombtn.setOnClickListener(this);
		minzoombtn.setOnClickListener(this);
		guiji_fenxiang.setOnClickListener(this);
		trackoldvhcinfo.setSelected(true);
		hiddenvhcstatebtn.setOnClickListener(this);
		
		// currIndex is -1 when the vehicle is not in the list, which keeps prevshebei from
		// stepping back.
		this.currIndex = EXData.shebeiId_list.indexOf(vhcId);
		
		this.selectVehicle=EXData.currvhc;

		//初始化界面元素
		initview();
		
		// These are read after initview has already asked for a query. The request itself is built
		// later in readDataHandler, which reads them when it runs.
		startTime = intent.getStringExtra("bTime");
		endTime = intent.getStringExtra("eTime");
		
		initMap(); //初始化地图
		
		MarkerShowOnmap.setGpsMobileService(this,aMap);
		
		// statement_view is inflated in initview, so initview must come before this lookup.
		this.chartLayout = (LinearLayout) this.statement_view.findViewById(R.id.layoutChartView);
		
		// Font sizes are stored in dp and converted to pixels once here, before initChart uses
		// them.
		this.fontSize = PhoneEnvUtils.dpTopx(this, this.fontSize);
		this.titleFontSize = PhoneEnvUtils.dpTopx(this, this.titleFontSize);
		
		this.chartHandler = new Handler();
		
		initPopWindow();
		initTotalDownView();
		initTrackParamView();
		
		mlbstraceclient = LBSTraceClient.getInstance(getApplicationContext());
		// These statics outlive the activity. Resetting them means every new screen starts at the
		// slowest speed, X1, with moveover cleared.
		EXECUTE_DELAY=5;
		EXECUTE_SPEED =1;
		moveover = false;
	
	}
	private void initMapViewLayout(View v)
  	{
  		// Replaces anything in the map frame with the inflated map layout, stretched to fill it.
  		this.frameLayout_amap.removeAllViews();
  		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
  		this.frameLayout_amap.addView(v, params);
  	}
	/**
	 * 根据回放类型初始化回放轨迹类型
	 */
	public void InitTrackLine(){
	    	//如果回放类型是点回放
    	if(this.playBackType==0){
    		// playBackType 0 and any unknown value select point mode, and 1 selects line mode. 2
    		// only sets isAllTrack and leaves isPoint as it was.
    		isPoint=true;
			isAllTrack=false;
    		
			//如果回放类型是线回放
    	}else if(this.playBackType==1){
    		isPoint=false;
			isAllTrack=false;
    	}else if(this.playBackType==2){
			//如果回放类型是轨迹
			isAllTrack=true;
    	}else {
    		isPoint=true;
			isAllTrack=false;
    	}
    }
  
	/**
	 * 初始化地图布局及内容
	 */
	private void initMap() {
		mapView = (MapView)findViewById(R.id.mapView);
		mapView.onCreate(mySavedInstanceState);
		// The AMap is fetched and configured only on the first call, so its listeners are not
		// registered twice.
		if (aMap == null) {
			aMap = mapView.getMap();
			mUiSettings = aMap.getUiSettings();
			setUpMap();
		}
	}
	
	/**
	 * 设置地图默认属性
	 */
	private void setUpMap() {
		// The activity itself handles map load, marker clicks, info-window clicks and map touches.
		// The custom adapter suppresses info windows.
		aMap.setOnMapLoadedListener(this);
		aMap.setOnMarkerClickListener(this);
		aMap.setOnInfoWindowClickListener(this);
		aMap.setInfoWindowAdapter(infoWindowAdapter);
		
		// 指南针
		mUiSettings.setCompassEnabled(false);
		// 比例尺
		mUiSettings.setScaleControlsEnabled(true);
		// 定位按钮
		mUiSettings.setMyLocationButtonEnabled(false);
		// 地图缩放控件
		mUiSettings.setZoomControlsEnabled(false);
		// 关闭地图定位
		aMap.setMyLocationEnabled(false);
		
		// Map touches go to onTouch, which closes the bottom panel.
		aMap.setOnMapTouchListener(TrackActivity.this);
		aMap.getUiSettings().setRotateGesturesEnabled(false);
		
		aMap.getUiSettings().setScaleControlsEnabled(true);
	}
	
	//初始化界面各元素指针
	public void initview(){	
		
		this.layout_show_twopage = (LinearLayout) super.findViewById(R.id.layout_show_twopage);
		// statement_view holds the chart layout. It is created here and filled later by initChart.
		this.statement_view = inflater.inflate(R.layout.chart_track_showbottom, null); // 底部控制界面面板
		// The bottom panel feeds a gesture detector, so a downward fling closes it.
		this.layout_show_twopage.setOnTouchListener(new MyGestureListener());
		
		this.iv_track_play =  super.findViewById(R.id.iv_track_play);
		this.iv_track_stop =  super.findViewById(R.id.iv_track_stop);
		this.iv_track_finish = (ImageView) super.findViewById(R.id.iv_track_finish);	
		
		this.backBtn = (Button)findViewById(R.id.backBtn);
	    this.dateilBtn = (Button)findViewById(R.id.dateilBtn);
	
		iv_track_play.setOnClickListener(this);
		iv_track_stop.setOnClickListener(this);
		iv_track_finish.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		dateilBtn.setOnClickListener(this);
		shebeibt_prev.setOnClickListener(this);
		shebeibt_next.setOnClickListener(this);
		track_choose_btn.setOnClickListener(this);
		fastbtn.setOnClickListener(this);
		rewindbtn.setOnClickListener(this);
		
		//自动开始轨迹回放和播放
		this.trackPlay();
	}
	
	public void trackPlay(){
		// An empty allPoint means no reply has been parsed yet, so a query starts. Otherwise the
		// stored points are replayed without a new request.
		if(GlobalApplication.getInstance().allPoint!=null&&GlobalApplication.getInstance().allPoint.size()==0){//如果还未查询数据
			startQueryData();//启动查询
		}else{
			//显示轨迹到地图
		   startPlayBack();
		}
		
	}
	
	
	
		/**
		 * 查询历史轨迹信息数据
		 */
	private void startQueryData() {
	
		// The posted cleanup clears the previous run before the new data arrives. It removes the
		// old moving marker, the overlay and the start and end markers, clears the map, and resets
		// the stop list and parktime.
		x.task().post(new Runnable()
		{
			@Override
			public void run()
			{
				// The marker and the overlay are torn down only when both exist.
				if(smoothMarker!=null&&traceoverlay!=null){
					smoothMarker.getMarker().hideInfoWindow();
					smoothMarker.destroy();
					smoothMarker = null;
					traceoverlay.remove();
					traceoverlay=null;
				}
				if(MarkerShowOnmap.mapTrackMarkers!=null&&MarkerShowOnmap.mapTrackMarkers.size()>0){
					for(Marker marker:MarkerShowOnmap.mapTrackMarkers){
						if(marker!=null){
							marker.hideInfoWindow();
							marker.remove();
							}
						}	
				    }
				if(aMap!=null){
					aMap.clear();
				}
				
				if(EXData.parks!=null){
					   EXData.parks.clear();
				 }else
				{
					 EXData.parks = new ArrayList<Park>();
				}
				parktime=0;
			}
		});
		
		
		
		// The dialog is kept in a field because readDataHandler and its callbacks dismiss it on
		// every exit path.
		dialog = UpdateUi.createLoadingDialog(this, getResources().getString(R.string.dataSumbit));
		dialog.show();

		// DialogThread receives readDataHandler and the dialog. The request itself is built in
		// readDataHandler.handleMessage.
		new DialogThread(readDataHandler, this.dialog).start();
	}

	/**
	 * countTotal sums the dis field of every parsed element and is never reset. startime holds the
	 * first element's recvt, and _i holds the DateUtil.datejiandate result for the last element.
	 */
	double countTotal = 0;
	String startime = "";
	long _i = 0;
	/**
	 * 解析轨迹返回的JSONObject对象到vehicle对象
	 * */
	private void parseJSONTOList(String result,List<Vehicle> vflist) {
		//清除平均速度数据
		EXData.pingjunsudu.clear();
		//清除平均油耗数据
		EXData.pingjunyouhao.clear();
		// The average lists, the stop run and pps are cleared before the empty check, so an empty
		// reply also leaves them empty.
		stopCarAllList.clear();
		pps.clear();
		// A null or blank reply only dismisses the dialog. The totals in EXData keep their
		// previous values.
		if (result == null || "".equals(result.trim())) {	
			 if(TrackActivity.this.dialog!=null) TrackActivity.this.dialog.dismiss();	
			return;
		}

		try {	
				JSONObject _jsonobj = new JSONObject(result);
				// The reply must hold a history array. A missing key or a bad number jumps to the
				// final catch, which keeps the points added so far and skips the totals.
				JSONArray _jsonarray = _jsonobj.getJSONArray("history");
				final int n  = _jsonarray.length();
				// Running totals for the whole reply: p is the top speed, distem the odometer
				// base, t2 the distance since that base, oilAdjust the refuel and leak correction,
				// o2 the fuel used, and timeOh the moving time in milliseconds.
				double p = 0.0;	//最高速度
				double distem=0.0;  //起始总里程
				double t2=0.0;	//当前里程
				double oilAdjust=0.0;	//加油与漏油的修正量
				double o2=0.0;	//油耗量
				double firstOil=0.0;	//第一个点的油量
				long timeOh=0;
				
				// Every history element updates the speed, distance, time and fuel totals and
				// appends one entry to each average list before any filtering. Those lists
				// therefore have one entry per element, not one per kept point.
				for (int i = 0; i < _jsonarray.length(); i++) {
					final JSONObject vo = _jsonarray.getJSONObject(i);
					/**车辆GPS时速km/h*/
					if(i==0) p = vo.getDouble("veo");
					else 	if(vo.getDouble("veo") > p ){ p = vo.getDouble("veo"); }
								
					/**车辆总里程*/
					double totaldis = vo.getDouble("totaldistance");
					// If the odometer falls by more than 5 below the base, the base moves to the
					// new reading. Example: base 1000 and reading 990 give 10, so the base becomes
					// 990 and t2 becomes 0. A reading of 997 keeps the base and gives a t2 of -3.
					if(i==0) distem=totaldis;
					else  {
						double mem = distem - totaldis;
						if(mem>5){
						   System.out.println("kkkhkjkjkkjk===="+distem+","+totaldis+","+mem);
						   distem=totaldis;
						}
						t2 = totaldis - distem;
					}
					
					 // Moving time is the gap from the previous element, counted only when this
					 // element's veo is above 1. The timestamps come from gpst or recvt, depending
					 // on the gpstimetrack setting.
					 if(vo.getInt("veo")>1&&i!=0){
						   JSONObject vo_tmp =  _jsonarray.getJSONObject(i-1);
						   long starttime=0;
						   long endtime=0;
						 //按GPS时间或接收时间计算两点间隔
							if(userSetting!=null&&userSetting.getGpstimetrack()!=null&&userSetting.getGpstimetrack()==0){
								 starttime=getStringToDate(vo.getString("gpst"));
							     endtime=getStringToDate(vo_tmp.getString("gpst"));
								}else{
								 starttime=getStringToDate(vo.getString("recvt"));
								 endtime=getStringToDate(vo_tmp.getString("recvt"));
								
							    }
							
							// Gaps of ten minutes or more are not added. Example: gaps of 30 s, 45
							// s and 15 min add up to 75 s of moving time.
							if((starttime-endtime)<10*60*1000){
							  timeOh=timeOh+(starttime-endtime);
							}
							  
					}
					// Grouping is off so the stored average strings are plain numbers such as
					// 1234.5, with no separators.
					final NumberFormat nf = NumberFormat.getInstance();
					nf.setGroupingUsed(false);
					System.out.println("当前里程=="+t2+"当前时间=="+timeOh+"平均速度"+nf.format(t2/(timeOh/1000.0/60/60)));
					
					//每个点的平均速度
					if(timeOh==0||(nf.format(t2/(timeOh/1000.0/60/60))+"").equals("NaN")){
						EXData.pingjunsudu.add("0");
					}else{
						EXData.pingjunsudu.add(nf.format(t2/(timeOh/1000.0/60/60))+"");
					}
					
					//加油与漏油修正
					if(vo.getString("state").indexOf("车辆加油(约")>-1){
						// The litres between 约 and 升 in the state text are added for a refuel and
						// subtracted for a leak alarm. Example: a refuel state holding 约12.5升 adds
						// 12.5.
						oilAdjust+=Double.parseDouble(vo.getString("state").substring(vo.getString("state").indexOf('约')+1, vo.getString("state").indexOf('升')));
						System.out.println("ppppppp444============="+oilAdjust);
					}
					if(vo.getString("state").indexOf("漏油报警(约")>-1){
						oilAdjust-=Double.parseDouble(vo.getString("state").substring(vo.getString("state").indexOf('约')+1, vo.getString("state").indexOf('升')));
						System.out.println("ppppppp444============="+oilAdjust);
					}
					if(i==0){
						firstOil = vo.getDouble("oil");
						System.out.println("第一次油耗"+firstOil);
					}else{
						if(i==_jsonarray.length()-1){
							System.out.println("最后一次油耗"+vo.getDouble("oil"));
						}
						// Fuel used is the first level plus the corrections minus the current
						// level. Example: a start of 80 L, a 20 L refuel and 90 L now give 10 L.
						// Over a t2 of 100 km, the average entry is 10.00 L/100km.
						o2 = oilAdjust+firstOil-vo.getDouble("oil");
					}
					if(t2==0){
						EXData.pingjunyouhao.add("0");
					}else{
						EXData.pingjunyouhao.add(String.format("%.2f", o2/t2*100));
					}
					
					// Only the Vehicle built from a kept point reaches vhclist and allPoint.
					// Filtered elements still count in the totals above.
					Vehicle _v = new Vehicle();
					_v.setName(vhcName);
					if(EXData.currvhc!=null){
						_v.setSim(EXData.currvhc.getSim());
						_v.setGname(EXData.currvhc.getGname());
					}else{
						_v.setSim("");
						_v.setGname("");
					}
					Double dis = HelpUtil.convertDoubleKey(vo, "dis");
					// The first point keeps its own dis value. Later points get their odometer
					// minus the first odometer: readings of 12000.5 then 12030.0 give 29.5.
					if(i==0){
						_v.setDistance(dis.floatValue());
						dangritotaldistance = Float.valueOf(vo.getString("totaldistance"));
					}else{
						Float dangrilicheng = Float.valueOf(vo.getString("totaldistance"))-dangritotaldistance;
						_v.setDistance(dangrilicheng);
						System.out.println("当日里程"+dangrilicheng);
					}
					countTotal+=dis;
					
					//不显示LBS与WIFI定位点
					if(userSetting.getLbs()==0){
						// When lbs is 0, points whose state marks an LBS or WIFI fix are skipped.
						String _state = HelpUtil.convertStrKey(vo, "state");
						if(_state.indexOf("LBS(精度")>-1||_state.indexOf("WIFI(精度")>-1||_state.indexOf("WIFI")>-1){
							continue;
						}
					}
					//不显示无效定位点
					if(userSetting.getAv()==0){
						// When av is 0, points whose state says 无效定位 or whose av is 0 are skipped.
						// Every kept point is then stored with av 1.
						String _state = HelpUtil.convertStrKey(vo, "state");
						int _av = HelpUtil.convertIntKey(vo, "av", 0);
						if(_state.indexOf("无效定位")>-1) continue;
						if(_av==0) continue;
					}
					_v.setAv(1);
					_v.setDirect(HelpUtil.convertIntKey(vo, "dir", 0));
					_v.setGpstime(HelpUtil.convertStrKey(vo, "gpst"));
					Double lat = HelpUtil.convertDoubleKey(vo, "lat", 7);
					_v.setLat_xz(HelpUtil.convertDoubleKey(vo, "lat_xz", 7).floatValue());
					_v.setLat(lat.floatValue());
					Double lng_xz = HelpUtil.convertDoubleKey(vo, "lng_xz", 7);
					Double lng = HelpUtil.convertDoubleKey(vo, "lng", 7);
					// Points with a zero latitude or longitude are dropped here, after their
					// distance and totals have been counted.
					if(lat.doubleValue()!=0.0&&lng.doubleValue()!=0.0){
						_v.setLng_xz(lng_xz.floatValue());
						_v.setLng(lng.floatValue());
						_v.setInfo(HelpUtil.convertStrKey(vo, "posinfo"));
						_v.setRecvtime(HelpUtil.convertStrKey(vo, "recvt"));
						_v.setState(HelpUtil.convertStrKey(vo, "state"));
						// temp is read with Float.valueOf. A missing or non-numeric value throws,
						// and the outer catch then ends the parse for all remaining elements.
						_v.setTemp(Float.valueOf(vo.getString("temp")));
						_v.setTemp1(HelpUtil.convertStrKey(vo, "temp1"));
						_v.setTemp2(HelpUtil.convertStrKey(vo, "temp2"));
						_v.setTemp3(HelpUtil.convertStrKey(vo, "temp3"));
						_v.setTemp4(HelpUtil.convertStrKey(vo, "temp4"));
						_v.setOil(HelpUtil.convertDoubleKey(vo, "oil"));
						_v.setOilMN1(HelpUtil.convertDoubleKey(vo, "oilMN1"));
						_v.setOilMN2(HelpUtil.convertDoubleKey(vo, "oilMN2"));
						_v.setOilMN1(HelpUtil.convertDoubleKey(vo, "p1"));
						_v.setOilMN2(HelpUtil.convertDoubleKey(vo, "p2"));
						_v.setOil1(HelpUtil.convertDoubleKey(vo, "oil1"));
						_v.setOil2(HelpUtil.convertDoubleKey(vo, "oil2"));
						_v.setSpeed(Float.valueOf(HelpUtil.convertStrKey(vo, "veo")));
						// startime and _i are set only when the first and last elements survive
						// the filters above.
						if(i==0){
							startime = vo.getString("recvt");
						}
						if(i==n-1){
							_i = DateUtil.datejiandate(startime, vo.getString("recvt"));
						}
						if(selectVehicle!=null){
							_v.setIcon(selectVehicle.getIcon());
						}
						_v.setTotalDistance(Float.valueOf(vo.getString("totaldistance")));
						_v.setId(vhcId);
						// Each kept point goes to both shared lists. allPoint drives the chart and
						// playback, and vhclist gates the detail screens.
						GlobalApplication.getInstance().vhclist.add(_v);
						GlobalApplication.getInstance().allPoint.add(_v);
						
						//停车点统计
						try{
							// A zero-speed point extends the current stop run. A moving point with
							// no run pending is skipped here, and a moving point after a run
							// closes it.
							if(_v.getSpeed()==0){
								stopCarAllList.add(_v);
								continue;
							}
							if(stopCarAllList.size()<=0){
								continue;
							}
							stopCarAllList.add(_v);
							// Dashes become slashes and T becomes a space so the Date(String)
							// constructor can parse the recvt text.
							String strTimes = stopCarAllList.get(0).getRecvtime().replace("-", "/").replace("-", "/").replace("T", " ");
							String ov_Times = stopCarAllList.get(stopCarAllList.size()-1).getRecvtime().replace("-", "/").replace("-", "/").replace("T", " ");
							// The duration runs from the first zero-speed point to the moving
							// point that ended the run, in milliseconds and then whole minutes. It
							// counts as a stop only if it reaches EXData.stopAlarmTime.
							int b = (int)(new Date(ov_Times).getTime()-new Date(strTimes).getTime());
							int stopMin = b/1000/60;
							if(stopMin>=EXData.stopAlarmTime){
								min = stopMin;
								countp++;
								// Splits b into days, hours, minutes and seconds. Example: b of
								// 3,725,000 ms gives 0 days, 1 hour, 2 minutes and 5 seconds, so
								// staySring uses the form without days.
								double totalDays = Math.floor(b/(1000*60*60*24));
								int dayRest = b%(1000*60*60*24);
								double totalHours = Math.floor(dayRest/(60*60*1000));
								int hourRest = dayRest%(60*60*1000);
								double totalMins = Math.floor(hourRest/(60*1000));
								double totalSecs = Math.round(hourRest%(60*1000)/1000);
								String staySring;
								if(totalDays==0)
								   staySring = totalHours+" 小时 "+totalMins+" 分钟 "+totalSecs+" 秒";
								else{
									staySring = "停车时间："+totalDays+" 天 "+totalHours+" 小时 "+totalMins+" 分钟 "+totalSecs+" 秒";
								}
								// The stop marker goes at the position of the moving point that
								// ended the stop. ParkPoint keeps both the first stopped point and
								// that moving point.
								LatLng vhcStoplatLng = MarkerShowOnmap.getLatlng(stopCarAllList.get(stopCarAllList.size()-1));
								System.out.println("停车点经纬度修正前"+_v.getLat()+"/"+_v.getLng()+"\n停车点经纬度修正后"+(_v.getLat()+_v.getLat_xz())+"/"+(_v.getLng()+_v.getLng_xz()));
								ParkPoint _pp = new ParkPoint();
								_pp.setVhcstop(stopCarAllList.get(0));
								_pp.setCurrvhc(stopCarAllList.get(stopCarAllList.size()-1));
								_pp.setLatlng(vhcStoplatLng);
								pps.add(_pp);
								Park park = new Park();
								if(min<0){
									park.setParkstarttime(strTimes);
									park.setParkendtime(ov_Times);
									min = Math.abs(min);
								}else{
									park.setParkstarttime(strTimes);
									park.setParkendtime(ov_Times);
								}
								// parktime adds the whole minutes of each qualifying stop. The
								// Park entry shows the same minutes through
								// HelpUtil.minConvertDayHourMin.
								parktime = (int)(parktime+min);
								// The address is the current point's info only when the run's last
								// point has no posinfo; otherwise it is empty.
								park.setAddress(stopCarAllList.get(stopCarAllList.size()-1).getPosinfo()==null?_v.getInfo():"");
								System.out.println("停车位置"+park.getAddress());
								park.setParkingtime(HelpUtil.minConvertDayHourMin(Double.parseDouble(""+min)));
								EXData.parks.add(park);
							}
							// The run is cleared after any moving point that closes it, whether or
							// not it qualified, so the next stop starts fresh.
							stopCarAllList.clear();
						}catch(Exception e){}
					}
				}
				
				/**行驶时长(小时)*/
				float aa = timeOh/1000f/60/60;
				// aa is the moving time in hours, and ftime is the same time as hours and minutes.
				// Example: 5,430,000 ms gives 1 hour and 90 minutes mod 60, which is 1时30分.
				System.out.println("转换成小时"+aa);

				 String ftime = timeOh/3600000+"时"+timeOh/60000%60+"分";
				 System.out.println("时间是:"+ftime);
				 
				 long travelMin = timeOh/1000/60;
				 
				// Both averages fall back to 0 when their divisor is not positive.
				double pingjunSpeed = aa>0 ? t2/aa : 0;
				double qiatato = t2>0 ? o2/t2*100 : 0;
				System.out.println("点或线轨迹............................111");
				// Totals are rounded half up to two decimals and stored as strings in EXData for
				// the statistics panel.
				EXData.allOil=(String.valueOf(new BigDecimal(o2).setScale(2, BigDecimal.ROUND_HALF_UP)
			            .doubleValue()));
				EXData.meanOil=(String.valueOf(new BigDecimal(qiatato).setScale(2, BigDecimal.ROUND_HALF_UP)
			            .doubleValue()));
				EXData.travelTime=ftime;
				EXData.maxSpeed=(String.valueOf(new BigDecimal(p).setScale(2, BigDecimal.ROUND_HALF_UP)
	            	.doubleValue()));
				EXData.range=(((String.valueOf(new BigDecimal(t2).setScale(2, BigDecimal.ROUND_HALF_UP)
			            .doubleValue()))));	
				
				// meanSpeed is set to "0" whenever the rounded text would read NaN.
				if((String.valueOf(new BigDecimal(pingjunSpeed).setScale(2, BigDecimal.ROUND_HALF_UP)
			            .doubleValue())).equals("NaN")){
							EXData.meanSpeed="0";
						}else{
							EXData.meanSpeed=(String.valueOf(new BigDecimal(pingjunSpeed).setScale(2, BigDecimal.ROUND_HALF_UP)
							.doubleValue()));
						}
				System.out.println("点或线轨迹............................222");
				System.out.println("点或线轨迹时间戳=="+timeOh+"\n平均速度=="+pingjunSpeed+"\n百公里油耗值=="+qiatato+"\n行驶里程=="+t2+"油耗量"+o2+"最大速度"+p);
				// theMaxOil only grows, keeping the highest oil value of any parse in this
				// activity. initChart uses it for the top of the Y axis.
				if(vflist!=null){
					for(int k=0;k<vflist.size();k++){
						final Vehicle _av=vflist.get(k);
						double o4 = _av.getOil();
						if(o4>theMaxOil) theMaxOil=o4;
					}
				}

		} catch (NumberFormatException | JSONException ex) {
		}
	}
	
	/**
	 * Parses a yyyy-MM-dd HH:mm:ss string to epoch milliseconds. On a parse failure it prints the
	 * trace and returns the current time.
	 */
	public long getStringToDate(String dateString) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        try{
            date = dateFormat.parse(dateString);
        } catch(ParseException e) {
            e.printStackTrace();
        }
        return date.getTime();
    }
	
/**
 * 启动轨迹回放
 */
	private void startPlayBack()
	{
		
		
		// A new overlay is made only when the field is null, which startQueryData arranges before
		// each query.
		if(traceoverlay==null)
			traceoverlay = new TraceOverlay(aMap);
		// vhcPoints becomes the shared allPoint list itself, not a copy.
		vhcPoints = GlobalApplication.getInstance().allPoint;
		if(this.points!=null) this.points.clear();
		if(this.tracelist!=null) this.tracelist.clear();
		//显示停车点标注
		
		if(pps!=null&&pps.size()>0){
			// A failure to add one stop marker is ignored, so the remaining stops still get their
			// markers.
			for(ParkPoint _pp:pps){
				try{
					MarkerShowOnmap.addTrackStopVhcMarker(aMap,_pp.getVhcstop(),_pp.getCurrvhc() ,_pp.getLatlng());
				}catch(Exception e){}
			}
			// The stop count and total stop time labels are refreshed only when pps has stops.
			x.task().post(new Runnable()
			          {
				        @Override
				         public void run()
				         {
				        	 try{
				        		 parkcount.setText(context.getString(R.string.vhcstopcount) + ":" + EXData.parks.size() + "次");
				        		 parkduration.setText(context.getString(R.string.vhcstoptime) + HelpUtil.minConvertDayHourMin(Double.parseDouble("" + parktime)));
				        	 }catch(Exception e){}
				         }
			          });
		}
		
		// Display positions add the lat_xz and lng_xz offsets to the raw coordinates. points and
		// tracelist stay index-aligned with vhcPoints.
		for( Vehicle _v:vhcPoints)
		{
			LatLng _ll=new LatLng(_v.getLat()+_v.getLat_xz(),_v.getLng()+_v.getLng_xz());
			this.points.add(_ll);
			TraceLocation _l=new TraceLocation();
			_l.setLatitude(_v.getLat()+_v.getLat_xz());
			_l.setLongitude(_v.getLng()+_v.getLng_xz());
			this.tracelist.add(_l);	
		}
		if(this.points!=null&&this.points.size()>0)
		{
			// The camera is first framed on the first and last points. InitTrack later applies the
			// overlay's own framing for the whole line.
			LatLngBounds bounds = new LatLngBounds(this.points.get(0), this.points.get(this.points.size()-1));
			aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 0));
		}
	
			// Each value of the correction setting is handled the same way: trace status 2, the
			// points added to the overlay, then InitTrack.
			if(userSetting.getGuijijiupian()!=null&&userSetting.getGuijijiupian()==0){
		    	 //轨迹纠偏关闭
		    	 this.traceoverlay.setTraceStatus(2);
				 this.traceoverlay.add(this.points);
				 InitTrack(this.points);
		    }else if(userSetting.getGuijijiupian()!=null&&userSetting.getGuijijiupian()==1){
		    	//轨迹纠偏开启
		    	 this.traceoverlay.setTraceStatus(2);
		    	 this.traceoverlay.add(this.points);
		    	 InitTrack(this.points);
		    }else{
		    	this.traceoverlay.setTraceStatus(2);
		    	 this.traceoverlay.add(this.points);
		    	 InitTrack(this.points);
		    }
		
	}
	/**
	 * Starts the moving-marker replay over ps, which must be index-aligned with vhcPoints.
	 * startPlayBack calls it, and so does the play button after a finished run.
	 */
	public void InitTrack(List<LatLng> ps) {
		// Returns at once for an empty list.
		if(ps!=null&&ps.size()==0) return;
		huifangdis=0;
		if(traceoverlay!=null){
			this.traceoverlay.setProperCamera(ps);
		}
		LatLng b_latlng = ps.get(0);
		LatLng e_latlng = ps.get(ps.size()-1);
		// Start and end markers, types 1 and 2, are added only when there are at least two points.
		if (ps!=null&&!ps.isEmpty()&&ps.size()>1) {
			MarkerShowOnmap.addTrackVhcMarker(this.aMap,this.vhcPoints.get(0), false,1,b_latlng);
			MarkerShowOnmap.addTrackVhcMarker(this.aMap,this.vhcPoints.get(this.vhcPoints.size()-1), false,2,e_latlng);	
		}
		// A new marker is built only when none exists. Otherwise the existing marker just receives
		// the new points and keeps its listener and icon.
		if(smoothMarker == null){
			smoothMarker = new SmoothMoveMarker(this.aMap);
			// The first icon depends on whether the selected vehicle has an icon set. movedraw is
			// cached here and later swapped by the move listener.
			if(movedraw == null){
       		 if(selectVehicle.getIcon()!=0){
      	 		movedraw = context.getResources().getDrawable(R.drawable.a_green_0);
      	 	 }else{
      	 		movedraw = context.getResources().getDrawable(R.drawable.green_0);
      	 	 }
       	}
         	smoothMarker.setDescriptor(BitmapDescriptorFactory.fromBitmap(EXMapTool.convertDrawable2BitmapByCanvas(movedraw,0,selectVehicle)));
         	smoothMarker.setPoints(ps);
         	// The total duration is EXECUTE_DELAY*100: the default delay of 5 gives 500 and the
         	// fastest, 1, gives 100. startSmoothMove begins at the first point.
         	smoothMarker.setTotalDuration(EXECUTE_DELAY*100);
            smoothMarker.startSmoothMove();
		// A single off-screen point gets its info shown at once, the camera moves to it, and
		// endInitTrack resets the controls.
		if(ps!=null&&ps.size()==1&& !MapAbout.isOnMapmarker(this.aMap, ps.get(0)))
		{
			final Vehicle vhc = this.vhcPoints.get(0);
			x.task().post(new Runnable()
			{
				@Override
				public void run()
				{					
					Log.i("?????01--=", "01=="+vhc.getSpeed());
					track_speed.setText(context.getString(R.string.speeds) + ":" + vhc.getSpeed() +"km/h");
					huifangdis=vhc.getDistance();
					track_dis.setText(context.getString(R.string.ex_guiji_huifang)+context.getString(R.string.distance)+":"+HelpUtil.convertDoubleFix(huifangdis, 2)+"km");
					trackoldvhcinfo.setText(NBAPIService.getMapVhcShowmsg(vhc,huifangdis)+"\n平均速度:"+EXData.pingjunsudu.get(0)+"km/h");
				}
			});
			
			this.aMap.animateCamera(CameraUpdateFactory.changeLatLng(ps.get(0)));
			this.endInitTrack();
		}
		
		// The listener runs as the marker moves. It reads the marker index, which lines up with
		// vhcPoints because ps was built from that list.
		smoothMarker.setMoveListener(new SmoothMoveMarker.MoveListener() {
			@Override
			public void move(double distance) {
				// The camera follows only when the marker leaves the visible area.
				if(smoothMarker!=null&&!MapAbout.isOnMapmarker(aMap, smoothMarker.getPosition()))
				   aMap.animateCamera(CameraUpdateFactory.changeLatLng(smoothMarker.getPosition()));
				try
				{	if(vhcPoints!=null&&smoothMarker!=null&&smoothMarker.getIndex()<vhcPoints.size()){
						// The index check keeps the lookup inside vhcPoints.
						final Vehicle vhc = vhcPoints.get(smoothMarker.getIndex());
						smoothMarker.getMarker();
						//车辆标注 图标数据
						x.task().post(new Runnable()
						{
							@Override
							public void run()
							{
								// The icon follows the current point's state. EXMapTool gives a
								// drawable name, which is resolved by name in the app's package.
								String iconString = EXMapTool.getVhcIcon1(EXMapTool.getIconState(vhc), vhc,0).toString();
								int drawId = context.getResources().getIdentifier(iconString,"drawable", "cn.calrivex.monitor");
								movedraw = context.getResources().getDrawable(drawId);
								smoothMarker.setDescriptor(BitmapDescriptorFactory.fromBitmap(EXMapTool.convertDrawable2BitmapByCanvas(movedraw,0,selectVehicle)));
								track_speed.setText(context.getString(R.string.speeds) + ":" + vhc.getSpeed() +"km/h");
								// Speed, cumulative distance and the info panel show the point
								// under the marker. The average speed is taken from
								// EXData.pingjunsudu at the same index.
								huifangdis=vhc.getDistance();
								track_dis.setText(context.getString(R.string.ex_guiji_huifang)+context.getString(R.string.distance)+":"+HelpUtil.convertDoubleFix(huifangdis, 2)+"km");
								trackoldvhcinfo.setText(NBAPIService.getMapVhcShowmsg(vhc,huifangdis)+"\n平均速度:"+EXData.pingjunsudu.get(smoothMarker.getIndex())+"km/h");
							}	
						});

						x.task().post(new Runnable()
						{
							@Override
							public void run()
							{
								if (smoothMarker!=null) {
									// Once 60% of the points are passed, overtimer is scheduled
									// once with a 10*1000 delay. Example: with 200 points, this
									// happens at index 120.
									double s0_d = smoothMarker.getIndex();
									double s1_d = ps.size();
									if (!moveover&&s0_d/s1_d>=0.6) {
										moveover=true;
										x.task().postDelayed(overtimer,10*1000);
									}
								}	
							}
						});	
					}
					
				} catch (Exception e) {}
			}

		});
		}else{
			if (smoothMarker!=null) smoothMarker.setPoints(ps);
		}	
		// isRun stays true until endInitTrack, so during a run the play button resumes the marker
		// rather than rebuilding it.
		isRun=true;
	}

	/**
	 * Ends the run after the delay that was scheduled at 60% of the path.
	 */
	Runnable overtimer = new Runnable() {
		@Override
		public void run() {
			endInitTrack();
		}
	};
	
	/**
	 * Clears the playback flags, leaving moveover false so the next run can schedule overtimer
	 * again. It then asks handler to restore the play button and remove the start and end markers.
	 */
	public void endInitTrack(){
		moveover=true;
		isPause=false;
		isRun=false;
		moveover=false;
		handler.sendEmptyMessage(1);
	}

	/**
	 * Posted from the history reply so the chart is rebuilt from the new allPoint.
	 */
	Runnable runnableUi = new Runnable() {
		@Override
		public void run() {
			initChart();
		}
	};

	Runnable showUi = new Runnable() {
		@Override
		public void run() {
			layout_show_twopage.removeAllViews();
			statement_view.setBackgroundResource(R.color.down_back);
			layout_show_twopage.addView(statement_view);
			Animation anim = AnimationUtils.loadAnimation(TrackActivity.this, R.anim.slide_in_bottom);
			layout_show_twopage.startAnimation(anim);
		}
	};

	/**
	 *	绘制速度与油量的线性图
	 */
	private void initChart() 
	{
		// The renderer and dataset are replaced on each call, so an earlier chart's series never
		// remain. With no points, the chart layout is left unchanged.
		List<Vehicle> datalist= GlobalApplication.getInstance().allPoint;
		renderer = new XYMultipleSeriesRenderer();
		dataset = new XYMultipleSeriesDataset();
		
		if (datalist==null||datalist.size()==0){
			return; //没有数据则不初始化绘图
		}
		
		Vehicle lastVo = null;//上一个对象
		// Two series share the X index: speed first, then oil. The series renderers added below
		// follow the same order, green for speed and blue for oil.
		for (int ii = 0; ii < 2; ii ++) 
		{
			if (ii == 0 ) {
				series = new TimeSeries(getString(R.string.veos));
				for (int i = 0, length = datalist.size(); i < length; i++) 
				{
					Vehicle d = datalist.get(i);
					float dv =  d.getSpeed();
					series.add(i, dv);
				}
				dataset.addSeries(series);
			}
			else 
			{
				series = new TimeSeries(getString(R.string.oils));
				for (int i = 0, length = datalist.size(); i < length; i++) 
				{
					Vehicle d = datalist.get(i);
					// A missing, zero or negative oil reading repeats the last positive reading,
					// or 0 before there is one. Example: 50, 0, null, 48 plot as 50, 50, 50, 48.
					if (d.getOil()==null) 
					{
						if (lastVo!=null) series.add(i, (lastVo.getOil()));
						else series.add(i, 0);
						continue;
					}
					if (d.getOil()<0||d.getOil()==0) 
					{
						if (lastVo!=null) series.add(i, (lastVo.getOil()));
						else series.add(i, 0);
					} else {
						series.add(i, (d.getOil()));
						lastVo = d;
					}
					
				}
				dataset.addSeries(series);
			}
		}
		
		// Custom Y labels are placed every 100 from -100 to 9900. The automatic labels are
		// switched off below with setXLabels(0) and setYLabels(0).
		for(int yy=-1;yy<100;yy++){	
			renderer.addYTextLabel(yy*100,yy*100+"");
			}
		
		int theColor = getResources().getColor(R.color.down_back);
		renderer.setMarginsColor(theColor);//设置线性图之外体背景色
		renderer.setApplyBackgroundColor(false);//设置是否开启线性图背景色
		renderer.setBackgroundColor(theColor);//设置线性图背景色

		renderer.setChartTitle(getString(R.string.chartTitle));
		renderer.setChartTitleTextSize(this.titleFontSize);

		//设置是否可拖动
		renderer.setPanEnabled(true, false);
	
		double yMax =500;
		// Panning is horizontal only. It stops 10 beyond the last X of the oil series, which is
		// the series assigned last.
		renderer.setPanLimits(new double[] { -0.05, series.getMaxX()+10, -0.1, yMax });
		// 设置图表边距
		int left = PhoneEnvUtils.dpTopx(this, 20);
		
		int top = PhoneEnvUtils.dpTopx(this, 35);
        
        int right = PhoneEnvUtils.dpTopx(this, 10);
        
        int bottom = PhoneEnvUtils.dpTopx(this, 15);
        
		renderer.setMargins(new int[]{left, top, right, bottom});
		
		renderer.setXTitle(getString(R.string.timeOnly));
		renderer.setYTitle(getString(R.string.veoOil));
		//Y轴最小刻度定为0
		renderer.setYAxisMin(0);
		//X轴最小刻度定为0
		renderer.setXAxisMin(0);
		
		renderer.setYLabelsAlign(Paint.Align.RIGHT);
		renderer.setXLabelsAlign(Paint.Align.LEFT);
		// The top of the Y axis starts from the highest oil value and is raised to at least 800.
		int theMaxOiLctM = (int) theMaxOil;
		if ( (theMaxOiLctM&100)!= 0)
		{
			theMaxOiLctM = ((int) theMaxOil / 50+1) * 100;
		}
		if (theMaxOiLctM <= 800) theMaxOiLctM = 800; //最小显示位置800
		//设置X轴和y轴的最大刻度。
		renderer.setYAxisMax(theMaxOiLctM);
		
		
		// The X axis ends at the number of speed points in both branches.
		double xMax=0.0;
		if(this.dataset.getSeriesAt(0).getItemCount() < 100)
		{
			xMax=this.dataset.getSeriesAt(0).getItemCount()+0.0;
			
		}else
		{
			 xMax=this.dataset.getSeriesAt(0).getItemCount();
			
		}
		
		System.out.println("xMax"+xMax);
		renderer.setXAxisMax(xMax);
		//坐标轴标题字体大小设置
		renderer.setAxisTitleTextSize(this.fontSize);
		
		//设置点的大小
		renderer.setPointSize((float) 2);
		//设置不显示网格
		renderer.setShowGrid(false);
		renderer.setShowLabels(true);
		renderer.setShowCustomTextGrid(true);
		renderer.setLabelsTextSize(this.fontSize);
		renderer.setShowLegend(true); //显示图例
		renderer.setLegendTextSize(this.fontSize);
		
		renderer.setLabelsColor(Color.BLACK);
		renderer.setOrientation(XYMultipleSeriesRenderer.Orientation.HORIZONTAL);//设置线性图横向排版
		renderer.setXLabels(0);
		renderer.setYLabels(0);
		
		//设置可点击
		renderer.setClickEnabled(true);
		// A click within 2 of a point selects that point for the click handler below.
		renderer.setSelectableBuffer(2);
		
		XYSeriesRenderer r = new XYSeriesRenderer();
		r.setLineWidth(3);
		r.setColor(Color.GREEN);
		r.setPointStyle(PointStyle.CIRCLE);  //点的类型为圆点
		r.setFillPoints(true);	
		//设置线性图中点的标示的大小
		r.setChartValuesTextSize(this.fontSize);
		renderer.addSeriesRenderer(r);	
		
		XYSeriesRenderer r2 = new XYSeriesRenderer();
		r2.setLineWidth(3);
		r2.setColor(Color.BLUE);
		r2.setPointStyle(PointStyle.CIRCLE);  //点的类型为圆点
		r2.setFillPoints(true);	
		r2.setChartValuesTextSize(this.fontSize);	
		renderer.addSeriesRenderer(r2);	
		
		// The chart view replaces anything already in chartLayout.
		this.chartView = ChartFactory.getLineChartView(this, dataset, renderer);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		this.chartLayout.removeAllViews();
		this.chartView.setBackgroundResource(R.color.down_back);
		this.chartLayout.addView(this.chartView, params);
		this.chartLayout.setBackgroundResource(R.color.down_back);	
		//绑定线性图点击触摸事件
		this.chartView.setOnClickListener(new Button.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// A click near a point shows a toast with the real Y value at the touched
				// position, to two decimals.
				SeriesSelection seriesSelection = chartView.getCurrentSeriesAndPoint();
				
				double[] xy = chartView.toRealPoint(0);
				if (seriesSelection != null) 
				{
					Toast.makeText(TrackActivity.this
							, String.format("%.2f", xy[1])
							, Toast.LENGTH_SHORT
							).show();
				}

				chartView.repaint();
			}
		});		
	}	
	
	@Override
	public void onClick(View v)
	{
	  	//点击事件判断
		switch (v.getId())
		{
		  // Back clears the map before finishing, with a slide-out animation.
		  case R.id.backBtn:
        	aMap.clear();
    		isShowTowPage=true;
			finish();    		
			overridePendingTransition(0, R.anim.slide_out_right);
			break;
		case R.id.dateilBtn:
					Animation anim = AnimationUtils.loadAnimation(this, R.anim.fade_in);
					anim.setInterpolator(new LinearInterpolator());
					anim.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							mPopView.setVisibility(View.VISIBLE);
						 }
					});
			// The menu window is shown under dateilBtn, 5 down.
			mPopWindow.show(dateilBtn, 0, 5);	
			break;
		case R.id.rewindbtn:
			// Slower playback raises the delay toward 5 and lowers the multiplier. Example: at X3
			// the delay is 3, so one press gives delay 4, duration 400 and X2. At delay 5, nothing
			// changes.
			if(EXECUTE_DELAY<5&&smoothMarker!=null)
			   {
				EXECUTE_DELAY= EXECUTE_DELAY+1;
				EXECUTE_SPEED = EXECUTE_SPEED-1;
				smoothMarker.setTotalDuration(EXECUTE_DELAY*100);
				x.task().post(new Runnable()
				{
					@Override
					public void run()
					{
						guiji_speed.setText("X"+EXECUTE_SPEED);
					}
				});
			   }
			break;
		case R.id.fastbtn:
			// Faster playback lowers the delay toward 1. Example: at X1 the delay is 5, so one
			// press gives delay 4, duration 400 and X2. At delay 1, nothing changes.
			if(EXECUTE_DELAY>1&&smoothMarker!=null)
			   {
				EXECUTE_DELAY= EXECUTE_DELAY-1;
				EXECUTE_SPEED = EXECUTE_SPEED+1;
				smoothMarker.setTotalDuration(EXECUTE_DELAY*100);
				x.task().post(new Runnable()
				{
					@Override
					public void run()
					{
						guiji_speed.setText("X"+EXECUTE_SPEED);
					}
				});
			   }
			break;
			case R.id.maxzoombtn:
				// The camera zoom is truncated to a whole level before stepping. Example: 12.7
				// becomes 12 and then zooms to 13, unless the map is already at its maximum.
				if(aMap.getCameraPosition()!=null) this.aMapZoom=(int) aMap.getCameraPosition().zoom;
				if(this.aMapZoom<aMap.getMaxZoomLevel()){
					this.aMapZoom=(int)(this.aMapZoom+1);
					aMap.animateCamera(CameraUpdateFactory.zoomTo(this.aMapZoom));
				}
				break;
			case R.id.minzoombtn:
				if(aMap.getCameraPosition()!=null) this.aMapZoom=(int) aMap.getCameraPosition().zoom;
				// Zooming out stops at level 3.
				if(this.aMapZoom>3){
					this.aMapZoom=(int)(this.aMapZoom-1);
					aMap.animateCamera(CameraUpdateFactory.zoomTo(this.aMapZoom));
				}
				break;
		   // date is the start day set by initTrackParamView.
		   case R.id.guiji_fenxiang:
			   fenXiangGuiJi(this.context,String.valueOf(vhcId),date, vhcName);
			   break;
		   case R.id.hiddenvhcstatebtn:
			   // The selected state records whether the info panel is shown and toggles with each
			   // press.
			   if(trackoldvhcinfo.isSelected()){
				   trackoldvhcinfo.setVisibility(View.GONE); 
				   trackoldvhcinfo.setSelected(false);
			   }else{
				   trackoldvhcinfo.setVisibility(View.VISIBLE); 
				   trackoldvhcinfo.setSelected(true);
			   }
			 break;
		case R.id.iv_track_play:
			iv_track_play.setVisibility(View.GONE);
			iv_track_stop.setVisibility(View.VISIBLE);
			//播放|停止
			if(isPause){
				// A paused marker resumes. If the run has already ended, the old marker is
				// destroyed and InitTrack replays from the start.
				if(smoothMarker!=null) smoothMarker.startSmoothMove();
			}
			isPause=false;
			if(!isRun && smoothMarker!=null){
				smoothMarker.destroy();
				this.smoothMarker=null;
				InitTrack(this.points);
			}
			break;
		case R.id.iv_track_stop:
			iv_track_play.setVisibility(View.VISIBLE);
		    iv_track_stop.setVisibility(View.GONE);
			//播放|停止
			if(!isPause){
				// Pausing stops the marker only if it was moving. isPause then lets the play
				// button resume it.
				if(smoothMarker!=null) smoothMarker.stopMove();
			}
			isPause=true;
			break;
		case R.id.iv_track_finish:
			//结束回放，销毁当前回放车辆标注
			iv_track_play.setVisibility(View.VISIBLE);
		    iv_track_stop.setVisibility(View.GONE);
			// Finish removes the moving marker entirely, so the next play builds a new one, as
			// after a finished run.
			if(smoothMarker!=null){
			  smoothMarker.getMarker().hideInfoWindow();
			  smoothMarker.destroy();
			  this.smoothMarker=null;
			}
			isRun=false;
			endInitTrack();
			break;
		// Next resets the play button before loading the next device. Prev starts its query
		// without that reset.
		case R.id.shebeibt_next:
			iv_track_play.setVisibility(View.VISIBLE);
		    iv_track_stop.setVisibility(View.GONE);
		    nextshebei();
			break;
		case R.id.shebeibt_prev:
			prevshebei();		
			break;
		case R.id.iv_track_choose_btn:
			this.showTrackParam();
			break;
		// Both sets of date buttons open the same start and end dialogs.
		case R.id.s_date_beginBtn:
		case R.id.date_beginBtn:
			this.openStartDate();
			break;
		case R.id.s_date_endBtn:
		case R.id.date_endBtn:
			this.openEndDate();
			break;
		case R.id.huifangBtn:
			// The chosen range and settings are broadcast before validation, so listeners receive
			// them even when the range is rejected.
			Intent _intent = new Intent();
			_intent.setAction("cn.lantaria.vhc.fenzuvhicle.initsetting");
			_intent.putExtra("starttime", date_beginBtn.getText().toString());
			_intent.putExtra("endtime", date_endBtn.getText().toString());
			this.context.sendBroadcast(_intent);
			Log.i("jjjjkk118==",userSetting.getVhcalltrack()+"");
			
			// The range is compared at minute precision. A start after the end stops here with a
			// toast.
			if(Utils.getStringToDate(date_beginBtn.getText().toString(),"yyyy-MM-dd HH:mm")>
		   Utils.getStringToDate(date_endBtn.getText().toString(),"yyyy-MM-dd HH:mm")){
			   HelpUtil.makeText(context, context.getResources().getString(R.string.timeerror));
			  return;
		   }
		// Modes other than 2 hand off to TrackOldActivity and close this screen. The times are
		// sent with :00 added to the start and :59 to the end.
		if(playBackType!=2){
			Intent intent = new Intent(this.context,TrackOldActivity.class);
			intent.putExtra("vhcId", this.selectVehicle.getId());
			intent.putExtra("vhcName", this.selectVehicle.getName());
			intent.putExtra("bTime",date_beginBtn.getText().toString()+":00");
			intent.putExtra("eTime", date_endBtn.getText().toString()+":59");
			intent.putExtra("playBackType", playBackType);
			this.context.startActivity(intent);
			finish();
			break;
		}else{
			// Mode 2 stays on this screen. The panels are closed, the current run is ended, and a
			// new query starts with the edited startTime and endTime.
			x.task().post(new Runnable()
	          {
		        @Override
		         public void run()
		         {
		    	  if(mDownPopView!=null){
						mDownPopView.setVisibility(View.GONE);
						
					}
					if(mPopWindow!=null){
						mPopWindow.dissmiss();
					}
					if(layout_show_twopage!=null) layout_show_twopage.removeAllViews();
		         }
	          });
		  this.endInitTrack();
		  this.startQueryData();
		}
			  break;	
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Back resets isShowTowPage. If a picker flag pair is set, it clears the flags and returns
		// false; otherwise it removes the marker and overlay and finishes.
		if ( keyCode == KeyEvent.KEYCODE_BACK )
		{
			isShowTowPage=true;
			if(timePickerFlag==1&&typeFlag==1){
				timePickerFlag=0;
				typeFlag=0;
				return false;
			}else  if(timePickerFlag==1&&typeFlag==2){
				timePickerFlag=0;
				typeFlag=0;
				return false;
			}		
			
			if(smoothMarker!=null) smoothMarker.destroy();
			if(traceoverlay!=null) traceoverlay.remove();
			finish();
			overridePendingTransition(0, R.anim.slide_out_right);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onDown(MotionEvent paramMotionEvent)
	{
		return false;
	}
	
	@Override
	public boolean onFling(MotionEvent paramMotionEvent1, MotionEvent paramMotionEvent2, float paramFloat1, float paramFloat2) 
	{
		return false;
	}
	
	@Override
	public void onLongPress(MotionEvent paramMotionEvent)
	{
	}
	
	@Override
	public boolean onScroll(MotionEvent paramMotionEvent1, MotionEvent paramMotionEvent2, float paramFloat1, float paramFloat2) 
	{
		return false;
	}
	
	@Override
	public void onShowPress(MotionEvent paramMotionEvent)
	{
	}
	
	@Override
	public boolean onSingleTapUp(MotionEvent paramMotionEvent) 
	{
		return false;
	}
  
	@Override
	protected void onDestroy()
	{
		// The MapView gets its destroy call, the marker and overlay are released, and a loading
		// dialog that is still open is dismissed.
		super.onDestroy();
		if (this.mapView != null)
		{
			this.mapView.onDestroy();
		}
		if(smoothMarker!=null) smoothMarker.destroy();
		if(traceoverlay!=null) traceoverlay.remove();
		isShowTowPage=true;
		if (dialog!=null) dialog.dismiss();

	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
  	
		// AMap's MapView expects the activity to forward onResume and onPause to it.
		if (this.mapView != null)
		{
			this.mapView.onResume();
		}
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		if (this.mapView != null)
		{
			this.mapView.onPause();
		}
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		
	}
	
	@Override
	protected void onRestart()
	{
		super.onRestart();

	}
	
	@Override
	protected void onStop() {
		super.onStop();

	}

	
	//初始化菜单窗口
	private void initPopWindow(){
		
		// The top menu pop-up. Its dismiss animation hides mPopView when it ends.
		mPopView = LayoutInflater.from(this).inflate(R.layout.track_pop_top, null);
		mPopWindow = new PopWindow(this, mPopView);
		mPopWindow.setAnimationDissmissListener(new PopWindow.AnimationDissmissListener() {			
			@Override
			public void onAnimationDissmissStart() {
				Animation anim = AnimationUtils.loadAnimation(TrackActivity.this, R.anim.fade_out);
				anim.setInterpolator(new LinearInterpolator());
				anim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {}
					
					@Override
					public void onAnimationRepeat(Animation animation) {}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						mPopView.setVisibility(View.GONE);
					 }
				});
			}
		});
		//详细列表显示事件
		ViewGroup xiangxiliebiaolinear=(ViewGroup)mPopView.findViewById(R.id.xiangxiliebiaolinear);	
		//分析曲线事件
		ViewGroup fenxiquxianlinear=(ViewGroup)mPopView.findViewById(R.id.fenxiquxianlinear);	
		//行程记录事件
		ViewGroup xingchengjilulinear=(ViewGroup)mPopView.findViewById(R.id.xingchengjilulinear);	
		//行程统计事件
		ViewGroup xingchengtongjilinear=(ViewGroup)mPopView.findViewById(R.id.xingchengtongjilinear);	
	   //详细停车显示事件
		ViewGroup jsliebiaolinear=(ViewGroup)mPopView.findViewById(R.id.tingchejilulinear);	

		// Stop details open only when there are parsed points. The total stop time and the stop
		// count are passed as text extras.
		jsliebiaolinear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					if((GlobalApplication.getInstance().vhclist!= null) && (GlobalApplication.getInstance().vhclist.size() > 0)){
						Intent intent = new Intent(TrackActivity.this,EXTrackParkDetailActivity.class);
						intent.putExtra("parktimes",  HelpUtil.minConvertDayHourMin(Double.parseDouble("" + parktime)));
						intent.putExtra("parkcount",  EXData.parks.size() + "次");
						intent.putExtra("vhcname", selectVehicle.getName());
						startActivity(intent);
						
					}else{
						HelpUtil.makeText(TrackActivity.this,TrackActivity.this.getResources().getString(R.string.wushuju));
					}
			}
		});
		
		// The full point list opens only when vhclist has points.
		xiangxiliebiaolinear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if((GlobalApplication.getInstance().vhclist!= null) && (GlobalApplication.getInstance().vhclist.size() > 0)){
					Intent intent = new Intent(TrackActivity.this,EXTrackDateliActivity.class);
					startActivity(intent);
				}else{
					HelpUtil.makeText(TrackActivity.this,TrackActivity.this.getResources().getString(R.string.wutrackdata));
				}
			}
		});
		
		
		// Trip statistics need xctongji, which xingShiJiLu and the server stats fill. The text is
		// refreshed before the panel slides in.
		xingchengtongjilinear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Animation anim = AnimationUtils.loadAnimation(TrackActivity.this, R.anim.fade_in);
				anim.setInterpolator(new LinearInterpolator());
				anim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						if(mDownPopView!=null)
						mDownPopView.setVisibility(View.VISIBLE);
					}
				});
				if(TotalDownView!=null&&layout_show_twopage!=null){
					if(GlobalApplication.getInstance().xctongji!=null&&GlobalApplication.getInstance().xctongji.size()>0){
						initTotalDownText();
						layout_show_twopage.removeAllViews();
						layout_show_twopage.addView(TotalDownView);
						Animation anim2 = AnimationUtils.loadAnimation(TrackActivity.this, R.anim.slide_in_bottom);
						layout_show_twopage.startAnimation(anim2);
					}else{
						HelpUtil.makeText(TrackActivity.this,getString(R.string.tracknodata));
					}
				}	
				mPopWindow.dissmiss();
			}
		});
		
		// The chart panel uses the same xctongji check, so it stays hidden until trip statistics
		// exist.
		fenxiquxianlinear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Animation anim = AnimationUtils.loadAnimation(TrackActivity.this, R.anim.fade_in);
				anim.setInterpolator(new LinearInterpolator());
				anim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						if(mDownPopView!=null)
						mDownPopView.setVisibility(View.VISIBLE);
					}
				});
				if(statement_view!=null&&layout_show_twopage!=null){
					if(GlobalApplication.getInstance().xctongji!=null&&GlobalApplication.getInstance().xctongji.size()>0){
						layout_show_twopage.removeAllViews();
						layout_show_twopage.addView(statement_view);
						Animation anim2 = AnimationUtils.loadAnimation(TrackActivity.this, R.anim.slide_in_bottom);
						layout_show_twopage.startAnimation(anim2);
					}else{
						HelpUtil.makeText(TrackActivity.this,getString(R.string.tracknodata));
					}
				}	
				mPopWindow.dissmiss();
			}
		});
		
		xingchengjilulinear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
				// Trip records open only when xingShiJiLu found at least one trip. The vehicle id
				// and time range are passed through EXData.
				if((GlobalApplication.getInstance().xcjllist!= null) && (GlobalApplication.getInstance().xcjllist.size() > 0)){
					HelpUtil.switchActivity(TrackActivity.this, XingChengJiLuActivity.class);
					SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					EXData.guijivhcid = vhcId+"";
					EXData.kaishitime = startTime;
					EXData.jieshutime = endTime;
				}else{
					HelpUtil.makeText(TrackActivity.this,getString(R.string.tracknodata));
				}

				  
				mPopWindow.dissmiss();
			}
		});
		
	
		
	}
	


	//初始化轨迹历史统计数据UI面板
	private void initTotalDownView(){
		// Statistics panel views, filled by initTotalDownText.
		TotalDownView = LayoutInflater.from(this).inflate(R.layout.track_pop_down, null);
		
		//行程总耗油(L)
		youhaoview = (TextView) TotalDownView.findViewById(R.id.youhaoview);	
		//行程里程(km)
		xingshilichengview = (TextView) TotalDownView.findViewById(R.id.xingshilichengview);	
		//平均油耗(L/100km)
		pingjunyouhaoview = (TextView) TotalDownView.findViewById(R.id.pingjunyouhaoview);	
		//最高速度(km/h)
		cankaoyoufeiview = (TextView) TotalDownView.findViewById(R.id.cankaoyoufeiview);
		//行使时长
	    xingshishijianview = (TextView)TotalDownView.findViewById(R.id.xingshishijianview);
		//平均速度
	    pingjunsuduview = (TextView)TotalDownView.findViewById(R.id.pingjunsuduview);
	}
	

	
	
	//轨迹回放UI操作面板
	private void initTrackParamView(){
		 SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		 // The query panel shown by showTrackParam. Its mode, date and option buttons are wired
		 // here.
		 TrackParamView = LayoutInflater.from(this).inflate(R.layout.ex_pop_gui_ji, null);
		 x.view().inject(TrackParamView);
		 this.huifangBtn = (Button)TrackParamView.findViewById(R.id.huifangBtn);
		 this.date_beginBtn = (Button)TrackParamView.findViewById(R.id.date_beginBtn);
		 this.date_endBtn = (Button)TrackParamView.findViewById(R.id.date_endBtn);
		 
		 this.allparkbtn=(Button)TrackParamView.findViewById(R.id.allparkbtn);
		 this.noparkbtn=(Button)TrackParamView.findViewById(R.id.noparkbtn);
		 this.guiji_gpstime=(Button)TrackParamView.findViewById(R.id.guiji_gpstime);
		 this.guiji_recvtime=(Button)TrackParamView.findViewById(R.id.guiji_recvtime);
		 this.onjiupianbtn=(Button)TrackParamView.findViewById(R.id.onjiupianbtn);
		 this.offjiupianbtn=(Button)TrackParamView.findViewById(R.id.offjiupianbtn);
		 this.onlbsbtn=(Button)TrackParamView.findViewById(R.id.onlbsbtn);
		 this.offlbsbtn=(Button)TrackParamView.findViewById(R.id.offlbsbtn);
		 this.s_date_beginBtn = (Button)TrackParamView.findViewById(R.id.s_date_beginBtn);
		 this.s_date_endBtn = (Button)TrackParamView.findViewById(R.id.s_date_endBtn);
		 this.onavbtn=(Button)TrackParamView.findViewById(R.id.onavbtn);
		 this.offavbtn=(Button)TrackParamView.findViewById(R.id.offavbtn);
		 
		 this.mode_leftBtn = (Button)TrackParamView.findViewById(R.id.mode_leftBtn);
		 this.trackmodelinear=(LinearLayout)TrackParamView.findViewById(R.id.trackmodelinear);
		 // The left mode button selects line replay (1) and updates the flags through
		 // InitTrackLine. The center and right buttons only record 0 and 2 until huifangBtn acts
		 // on playBackType.
		 this.mode_leftBtn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					switchBtnBackground(1);
					playBackType = 1;
					InitTrackLine();
				}
			});		
			
			this.mode_centerBtn = (Button)TrackParamView.findViewById(R.id.mode_centerBtn);
			this.mode_centerBtn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					switchBtnBackground(2);
					playBackType = 0;
				}
			});		
			
			this.mode_rightBtn = (Button)TrackParamView.findViewById(R.id.mode_rightBtn);
			this.mode_rightBtn.setSelected(false);
			this.mode_rightBtn.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					switchBtnBackground(3);
					playBackType = 2;
				}
			});
	     
	     // The mode buttons start in the state of the incoming playBackType; -1 is shown like mode
	     // 2.
	     if (playBackType == 0){
	    	 mode_leftBtn.setSelected(false);
	    	 mode_centerBtn.setSelected(true);
	    	 this.mode_rightBtn.setSelected(false);
	    	 switchBtnBackground(2);
	     }else if (playBackType == 1){
	    	 mode_leftBtn.setSelected(true);
	    	 mode_centerBtn.setSelected(false);
	    	 this.mode_rightBtn.setSelected(false);
	    	 switchBtnBackground(1);
	     }else{
	    	 mode_leftBtn.setSelected(false);
	    	 mode_centerBtn.setSelected(false);
	    	 this.mode_rightBtn.setSelected(true);
	    	 switchBtnBackground(3);
	     }
	     
	    this.huifangBtn.setOnClickListener(this);
	    this.date_beginBtn.setOnClickListener(this);
	    this.date_endBtn.setOnClickListener(this);
	    this.s_date_beginBtn.setOnClickListener(this);
	    this.s_date_endBtn.setOnClickListener(this);
	    
	    // Track correction is set to 0 and saved every time this panel is built, before the checks
	    // below read it, so the off button is the one highlighted.
	    this.userSetting.setGuijijiupian(0);
	    UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting, "guijijiupian");
		 // The date buttons show the range at minute precision, and date keeps only the day, for
		 // sharing. A failed conversion leaves them unchanged.
		 x.task().post(new Runnable()
	          {
		        @Override
		         public void run()														
		         {
		        	 try {
						 date_beginBtn.setText(HelpUtil.ConverStrDate(startTime,"yyyy-MM-dd HH:mm"));
						 date_endBtn.setText(HelpUtil.ConverStrDate(endTime,"yyyy-MM-dd HH:mm"));
						 date = HelpUtil.ConverStrDate(startTime,"yyyy-MM-dd");
						} catch (Exception e)
						{
						}    	  
		         }
	          });
		 
		 // Each option reflects the saved setting, and a null value is first saved with a default.
		 // The flag pairs are 6 and 7 for all-track, 8 and 9 for time order, 10 and 11 for
		 // correction, 12 and 13 for LBS, and 14 and 15 for valid fixes.
		 if(userSetting!=null&&userSetting.getVhcalltrack()!=null){
			 if(userSetting.getVhcalltrack()==1)
				 switchBtnBackground(6);
			 else  if(userSetting.getVhcalltrack()==0)
				 switchBtnBackground(7);
		    }else{
		    	userSetting.setVhcalltrack(0);
		    	 UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting, "vhcalltrack");
		    	 switchBtnBackground(7);
		    }
		 if(userSetting!=null&&userSetting.getGpstimetrack()!=null){
			 if(userSetting.getGpstimetrack()==0)
				 switchBtnBackground(8);
			 else   if(userSetting.getGpstimetrack()==1)
				 switchBtnBackground(9);
		    }else{
		    	userSetting.setGpstimetrack(0);
		    	 UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting, "gpstimetrack");
		    	 switchBtnBackground(8);
		    }
		 if(userSetting!=null&&userSetting.getGuijijiupian()!=null){
			 if(userSetting.getGuijijiupian()==1)
				 switchBtnBackground(10);
			 else   if(userSetting.getGuijijiupian()==0)
				 switchBtnBackground(11);
		    }else{
		    	userSetting.setGuijijiupian(1);
		    	 UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting, "guijijiupian");
		    	 switchBtnBackground(10);
		    }
		 if(userSetting!=null&&userSetting.getLbs()!=null){
			 if(userSetting.getLbs()==1)
				 switchBtnBackground(12);
			 else   if(userSetting.getLbs()==0)
				 switchBtnBackground(13);
		    }else{
		    	userSetting.setLbs(0);
		    	 UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting, "lbs");
		    	 switchBtnBackground(13);
		    }
		 if(userSetting!=null&&userSetting.getAv()!=null){
			 if(userSetting.getAv()==1)
				 switchBtnBackground(14);
			 else   if(userSetting.getAv()==0)
				 switchBtnBackground(15);
		    }else{
		    	userSetting.setAv(0);
		    	 UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting, "av");
		    	 switchBtnBackground(15);
		    }  
		 // Each option button highlights itself, saves the new value and broadcasts the settings
		 // change. The value takes effect in the next query, parse or replay that reads it.
		 allparkbtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					switchBtnBackground(6);
					userSetting.setVhcalltrack(1);
					 UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting, "vhcalltrack");
					 Intent _intent = new Intent();
					 _intent.setAction("cn.lantaria.vhc.fenzuvhicle.initsetting");
					 context.sendBroadcast(_intent);
				}
			});
		 noparkbtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					switchBtnBackground(7);
					userSetting.setVhcalltrack(0);
					 UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting, "vhcalltrack");
					 Intent _intent = new Intent();
					 _intent.setAction("cn.lantaria.vhc.fenzuvhicle.initsetting");
					 context.sendBroadcast(_intent);
				}
			});
		 guiji_gpstime.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					switchBtnBackground(8);
					userSetting.setGpstimetrack(0);
					 UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting, "gpstimetrack");
					 Intent _intent = new Intent();
					 _intent.setAction("cn.lantaria.vhc.fenzuvhicle.initsetting");
					 context.sendBroadcast(_intent);
					 
				}
			});
		 guiji_recvtime.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					switchBtnBackground(9);
					userSetting.setGpstimetrack(1);
					 UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting, "gpstimetrack");
					 Intent _intent = new Intent();
					 _intent.setAction("cn.lantaria.vhc.fenzuvhicle.initsetting");
					 context.sendBroadcast(_intent);
					
				}
			});
		 
		 onjiupianbtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					switchBtnBackground(10);
					userSetting.setGuijijiupian(1);
					 UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting, "guijijiupian");
					 Intent _intent = new Intent();
					 _intent.setAction("cn.lantaria.vhc.fenzuvhicle.initsetting");
					 context.sendBroadcast(_intent);
				}
			});
		 
		 offjiupianbtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					switchBtnBackground(11);
					userSetting.setGuijijiupian(0);
					 UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting, "guijijiupian");
					 Intent _intent = new Intent();
					 _intent.setAction("cn.lantaria.vhc.fenzuvhicle.initsetting");
					 context.sendBroadcast(_intent);
				}
			});
		 
		 onlbsbtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					switchBtnBackground(12);
					userSetting.setLbs(1);
					 UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting, "lbs");
					 Intent _intent = new Intent();
					 _intent.setAction("cn.lantaria.vhc.fenzuvhicle.initsetting");
					 context.sendBroadcast(_intent);
				}
			});
		 
		 offlbsbtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					switchBtnBackground(13);
					userSetting.setLbs(0);
					 UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting, "lbs");
					 Intent _intent = new Intent();
					 _intent.setAction("cn.lantaria.vhc.fenzuvhicle.initsetting");
					 context.sendBroadcast(_intent);
				}
			});
		 
		 onavbtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					switchBtnBackground(14);
					userSetting.setAv(1);
					 UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting, "av");
					 Intent _intent = new Intent();
					 _intent.setAction("cn.lantaria.vhc.fenzuvhicle.initsetting");
					 context.sendBroadcast(_intent);
				}
			});
		 
		 offavbtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					switchBtnBackground(15);
					userSetting.setAv(0);
					 UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting, "av");
					 Intent _intent = new Intent();
					 _intent.setAction("cn.lantaria.vhc.fenzuvhicle.initsetting");
					 context.sendBroadcast(_intent);
				}
			});
		 
		 trackmoresettingrelat=(RelativeLayout) TrackParamView.findViewById(R.id.trackmoresettingrelat);
		 trackmoresettingbtn=(TextView) TrackParamView.findViewById(R.id.trackmoresettingbtn);
		 trackmoresettingcontent=(LinearLayout)TrackParamView.findViewById(R.id.trackmoresettingcontent);
		 
		 // More settings reveals the hidden options and hides its own row. Once the options are
		 // shown, it does nothing.
		 trackmoresettingbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!trackmoresettingcontent.isShown()){
					trackmoresettingrelat.setVisibility(View.GONE);
					trackmoresettingcontent.setVisibility(View.VISIBLE);
				}
			}
		});
	   }
	
	private void initTotalDownText()
	{
		// The statistics panel shows totals that parseJSONTOList wrote to EXData; xctongji only
		// gates the panel and the mean-fuel check.
		if((GlobalApplication.getInstance().xctongji!= null) && (GlobalApplication.getInstance().xctongji.size() > 0)){
			
			Map<String, Object> _xctongji = GlobalApplication.getInstance().xctongji;
			youhaoview.setText(EXData.allOil+"L");	
			
			xingshilichengview.setText(EXData.range+"km");
			
			double oildv = HelpUtil.convertMapDoubleKey(_xctongji, "oildv");
			double dis = HelpUtil.convertMapDoubleKey(_xctongji, "dis");
			
			// Mean fuel is shown only when the server stats give a positive ratio of oil to
			// distance.
			if ((oildv / dis) > 0)  pingjunyouhaoview.setText(EXData.meanOil+"L/100KM");
			cankaoyoufeiview.setText(EXData.maxSpeed+"km/h");
			xingshishijianview.setText(EXData.travelTime);
			if(EXData.meanSpeed.equals("NaN")){
				EXData.meanSpeed="0";
			}
		}else{
			
			HelpUtil.makeText(TrackActivity.this,getString(R.string.tracknodata));
		}
		
	}


	@Override
	public boolean onMarkerClick(Marker marker)  
	{
		// Tapping a marker hides its window. When the marker carries an object, that object's text
		// is shown in the info panel. Returning false leaves AMap's default handling in place.
		marker.hideInfoWindow();
		String titleStr = "";
		try{
		if (marker.getObject()!=null) titleStr = marker.getObject().toString();
		} catch (Exception e) {}
		
		if (titleStr.length()>0)	trackoldvhcinfo.setText(titleStr);
		
		return false;
	}
		
	/**
	 * 点击InfoWindow触发事件回调
	 * */
	@Override
	public void onInfoWindowClick(Marker marker)
	{
		marker.hideInfoWindow();
	}
	
	/**
	 * 监听amap地图加载成功事件回调
	 * */
	@Override
	public void onMapLoaded()
	{
	}
	
	/**
	 * 监听自定义infowindow窗口的infocontents事件回调
	 * */
	 AMap.InfoWindowAdapter infoWindowAdapter = new AMap.InfoWindowAdapter() {
		
		@Override  
		public View getInfoWindow(Marker marker) {
			return getInfoWindowView(marker);
		}
		
		@Override  
		public View getInfoContents(Marker marker) {
			return getInfoWindowView(marker);
			
		}
	};
	
	/**
	 * 自定义infowinfow窗口
	 * */
	private View getInfoWindowView(Marker marker)
	{
		// Both adapter methods hide the window and return null.
		marker.hideInfoWindow();
		return null;
	}
	
	/**
	 * 计算行程记录与行程统计
	 * @param vehicles
	 */
	public void xingShiJiLu(List<Vehicle> vehicles)
	{
		// Splits the points into trips, stored in xcjllist, and puts summary values in xctongji.
		// It is called only when allPoint has more than one point, so sv is set by the time the
		// last point is reached.
		GlobalApplication.getInstance().xcjllist.clear();
		GlobalApplication.getInstance().xctongji.clear();
		try
		{
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Float zgs = 0.0f;
			Double zyh = 0.0;//总油耗
			Float _zgspd = 0.0f;
			Integer _vehicletime = 0;
			String startTime = "";
			Map<String,Object> xc = null;
			Vehicle sv = null;
			 for(int i = 0;i<vehicles.size();i++){

		        	Vehicle vehicle = vehicles.get(i);
					// A trip opens at the first moving point and records that point's time, place,
					// odometer and index.
					if(xc==null){
						if(vehicle.getSpeed()>0){
							xc = new HashMap<String, Object>();
							xc.put("startTime", vehicle.getRecvtime());
							xc.put("startLoc", vehicle.getInfo());
							xc.put("startTotalDis", vehicle.getTotalDistance());
							xc.put("startIndex", i);
						}
					}else{
						//停车超过5分钟则结束一段行程
						if(sv!=null&&vehicle.getSpeed()<0.01
								&&(df.parse(vehicle.getRecvtime()).getTime()-df.parse(sv.getRecvtime()).getTime())>(5*60*1000)){
				 		  // A trip closes when a point with speed under 0.01 arrives more than
				 		  // five minutes after the previous point. Its end data come from that
				 		  // previous point.
				 		  xc.put("endTime",sv.getRecvtime());
				 		  xc.put("endLoc", sv.getInfo());
				 		  xc.put("endTotalDis", sv.getTotalDistance());
				 		  xc.put("endIndex", i);
				 		  try{
				 			  // A trip is kept only if the odometer grew by more than 1e-05, or by
				 			  // more than 0.001 at the last point. If the comparison throws, the
				 			  // trip is kept anyway.
				 			  if(HelpUtil.convertMapDouble2Key(xc, "endTotalDis")!=null&&HelpUtil.convertMapDouble2Key(xc, "startTotalDis")!=null&&(HelpUtil.convertMapDouble2Key(xc, "endTotalDis")-HelpUtil.convertMapDouble2Key(xc, "startTotalDis"))>1e-05){
				 				 GlobalApplication.getInstance().xcjllist.add(xc);
					 		  }
				 		  }catch(Exception e){
				 			 GlobalApplication.getInstance().xcjllist.add(xc);
				 		  }
				 		  xc = null;
						}
					}
					
					// The average speed uses only moving points. Example: speeds 0, 40, 60, 0 give
					// 100 over 2, which is 50.
					if(vehicle.getSpeed()>0){
						_vehicletime += 1;
						_zgspd += vehicle.getSpeed();
					}
					
					if(i==0){
						startTime = vehicle.getRecvtime();
						vehicle.getTotalDistance();
					}
					
					if(sv!=null){
						// Fuel drops between consecutive points add to zyh. Rises under 10 are
						// added as negative values, and larger rises are skipped. Example: 50 to
						// 48 adds 2, 48 to 49 adds -1, and 49 to 70 adds nothing.
						double yh = sv.getOil() - vehicle.getOil();
						if((yh)>0){
							zyh+=yh;
						}else{
							if(yh+10>0){
								zyh+=yh;
					 	   }
						}
					}
					
					//最后一个点
					if(i==vehicles.size()-1){
						// The last point closes any open trip. It also stores the vehicle name,
						// the elapsed time since the first point and the average moving speed.
						if(xc!=null){
							 xc.put("endTime",sv.getRecvtime());
					 		  xc.put("endLoc", sv.getInfo());
					 		  xc.put("endTotalDis", sv.getTotalDistance());
					 		  xc.put("endIndex", i);
					 		  try{
					 			  if(HelpUtil.convertMapDouble2Key(xc, "endTotalDis")!=null&&HelpUtil.convertMapDouble2Key(xc, "startTotalDis")!=null&&(HelpUtil.convertMapDouble2Key(xc, "endTotalDis")-HelpUtil.convertMapDouble2Key(xc, "startTotalDis"))>0.001){
					 				 GlobalApplication.getInstance().xcjllist.add(xc);
						 		  }
					 		  }catch(Exception e){
					 			 GlobalApplication.getInstance().xcjllist.add(xc);
					 		  }
					 		  xc = null;
						}
						
						Long time_length = DateUtil.datejiandate(startTime, vehicle.getRecvtime());
						
						GlobalApplication.getInstance().xctongji.put("vhcname", vehicle.getName());
						GlobalApplication.getInstance().xctongji.put("timeLength", time_length);
						GlobalApplication.getInstance().xctongji.put("speed",_zgspd/_vehicletime);

					}
					
					sv=vehicle;
			  }
		}	catch (Exception e) {e.printStackTrace();}
	}
	@Override
	 public void onTouch(MotionEvent paramMotionEvent)
	 {
	 	// Any touch on the map closes whatever panel is shown at the bottom.
	 	if(layout_show_twopage!=null){
	 		 if(layout_show_twopage!=null) layout_show_twopage.removeAllViews();
				//开始动画
				Animation anim2 =  AnimationUtils.loadAnimation(this,R.anim.slide_out_bottom);
				layout_show_twopage.startAnimation(anim2);
			}
	 }
	 /**
	  * 行程统计
	  * */
	 public void loadReportBaiOildv(){
			// Loads trip distance and fuel from the server into xctongji. A failure, a null body
			// or an unparsable reply falls back to oldReportBaiOildv.
			String url = "http://"+EXData.sip+":89/exstatic/json/selectVehicleAction_trafficCount.action";
			HttpUtils utils = new HttpUtils(1000 * 30);
			RequestParams params = new RequestParams();
			// The vehicle id is wrapped in parentheses, and the times are sent exactly as held in
			// startTime and endTime.
			params.addBodyParameter("carids", "("+vhcId+")");
			params.addBodyParameter("btime", startTime);
	        params.addBodyParameter("etime", endTime);
	      
	        String _url = url+"?carids=("+vhcId+")&btime="+startTime+"&etime="+endTime;
			System.out.print("=============="+_url);
			
			utils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					oldReportBaiOildv();
				}

				@Override
				public void onSuccess(ResponseInfo<String> res) 
				{
					String result = res.result;
		        	System.out.println(result);
		        	if(result!=null){
		        		JSONObject obj = HelpUtil.getJSONObject(result);
		        		try {
							JSONArray jsonarrays = obj.getJSONArray("tfList");
							// Each array entry overwrites dis and oildv, so the last entry wins.
							for(int index = 0;index<jsonarrays.length();index++){
								JSONObject jsonobj = (JSONObject) jsonarrays.get(index);
								GlobalApplication.getInstance().xctongji.put("dis", jsonobj.getString("distance"));
								GlobalApplication.getInstance().xctongji.put("oildv", jsonobj.getString("s_oil"));
							}
							
						} catch (Exception e) {
							oldReportBaiOildv();
						}
		        	}else{
		        		oldReportBaiOildv();
		        	}
			    }
				
			});
	}
	 
	 private void oldReportBaiOildv(){
			// Fallback endpoint on the report_method path. It reads drList with alldistance and
			// oil, and only a network failure shows a toast.
			String url = "http://"+EXData.sip+":89/"+GlobalApplication.getInstance(getApplicationContext()).report_method+"/phoneVehicleAction_boil.action";
			HttpUtils utils = new HttpUtils(1000 * 30);
			RequestParams params = new RequestParams();
			params.addBodyParameter("pids", vhcId+"");
			params.addBodyParameter("btime", startTime);
	        params.addBodyParameter("etime", endTime);
			utils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException arg0, String arg1) {
					ToastUtils.show(TrackActivity.this,TrackActivity.this.getResources().getString(R.string.requestback));
				}

				@Override
				public void onSuccess(ResponseInfo<String> res){
					String result = res.result;
		        	System.out.println(result);
		        	if(result!=null){
		        		JSONObject obj = HelpUtil.getJSONObject(result);
		        		try {
							JSONArray jsonarrays = obj.getJSONArray("drList");
							for(int index = 0;index<jsonarrays.length();index++){
								JSONObject jsonobj = (JSONObject) jsonarrays.get(index);
								GlobalApplication.getInstance().xctongji.put("dis", jsonobj.getString("alldistance"));
								GlobalApplication.getInstance().xctongji.put("oildv", jsonobj.getString("oil"));
							}
							
						} catch (Exception e) {}
		        	}
			    }
				
			});
	 }
	 /**
	  * 下拉车辆项目点击
	  */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id)
	{
		// Position indexes the current filter results. The chosen vehicle becomes the selected
		// one, and a new query starts.
		if(this.searchVhcs!=null&&this.searchVhcs.size()>0)
		{
			Vehicle vv =TrackActivity.this.searchVhcs.get(position);
			TrackActivity.this.tv_vhcname_search.setHint(vv.getName());			
			vhcId = vv.getId();
			vhcName =vv.getName();
			TrackActivity.this.selectVehicle=vv;
			// currIndex follows the chosen vehicle, so prev and next continue from it.
			currIndex=EXData.shebeiId_list.indexOf(vhcId);
			this.startQueryData();
			HelpUtil.collapseSoftInputMethod(this.context, view);
		}
	}
	
	public class MyAdapter extends BaseAdapter implements
		Filterable {

			@Override
			public int getCount()
			{
				// The count and items follow searchVhcs, which each filter pass replaces.
				if(TrackActivity.this.searchVhcs!=null&&TrackActivity.this.searchVhcs.size()>0) return TrackActivity.this.searchVhcs.size();
				else return 0;
			}

			@Override
			public Object getItem(int position)
			{
				if(TrackActivity.this.searchVhcs!=null&&TrackActivity.this.searchVhcs.size()>0) return TrackActivity.this.searchVhcs.get(position).getName();
				else return "";
			}
		
			@Override
			public long getItemId(int id) {
				return id;
			}
		
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A row is inflated on every call; convertView is not reused.
				View view = LayoutInflater.from(TrackActivity.this.context).inflate(R.layout.item_autosearch, null);
				TextView tv_vhcname = (TextView) view.findViewById(R.id.jk_autosearch);
				TextView tv_vhcstate = (TextView) view.findViewById(R.id.jk_vhcstate);
				if(TrackActivity.this.searchVhcs!=null&&TrackActivity.this.searchVhcs.size()>0)
				{
					Vehicle vv = TrackActivity.this.searchVhcs.get(position);
					Resources rs = context.getResources();
					if(vv!=null){
						int type = EXMapTool.getIconState(vv);
						int color = rs.getColor(R.color.gary);
						String vhcstate = "";
						if(!vv.isOnline())//离线
						{
							vhcstate= context.getString(R.string.vhcoff);
						}else{
							vhcstate= context.getString(R.string.vhconline);
						}
						
						//离线 变灰
						if(!vv.isOnline()){
							tv_vhcstate.setTextColor(color);
						}
						
						// The state text is chosen in order: offline or online first, then driving
						// for icon state 0, then alarm when the vehicle is online and its state
						// contains the alarm text. Later matches override earlier ones.
						if(type == 0)//0:行驶
						{
							vhcstate = context.getString(R.string.vhcdriving);
							color = rs.getColor(R.color.ex_login_ziti);
							tv_vhcstate.setTextColor(color);
						}
						
						if(vv.isOnline()&& vv.getState().indexOf(context.getString(R.string.vhcalarm))>-1 )//报警
						{
							vhcstate= context.getString(R.string.vhcalarm);
							tv_vhcstate.setTextColor(rs.getColor(R.color.red));
						}
						
						//显示车牌号
						tv_vhcname.setText(vv.getName()+" ["+vv.getGprs()+"]");
						//显示车辆状态
						tv_vhcstate.setText(vhcstate);
						
					}
				}
				
				return view;
			}
		
			@Override
			public Filter getFilter()
			{
				// performFiltering runs on the filter's worker thread, and publishResults runs on
				// the UI thread, where it replaces searchVhcs.
				Filter filter = new Filter()
				{	
					@Override
					protected void publishResults(CharSequence constraint ,FilterResults results)
					{
						TrackActivity.this.searchVhcs = (ArrayList<Vehicle>) results.values;
						if (results.count > 0)
						{
							notifyDataSetChanged();
						}else 
						{
							notifyDataSetInvalidated();
						}
					}
		
					@Override
					protected FilterResults performFiltering(CharSequence constraint)
					{
						// 查询过滤
						FilterResults results = new FilterResults();
						
							// Matches the typed text, case-insensitively, against the name or gprs
							// of every vehicle in EXData.shebei_map. A null constraint matches
							// nothing.
							ArrayList<Vehicle> resultVoarrayList = new ArrayList<Vehicle>();
							int count = EXData.shebei_map.values().size();
							for(int i=0;i<count;i++)
							{
								// Scanning stops once more than 10 matches exist, so at most 11
								// are returned.
								if(resultVoarrayList.size()>10) break;
								ArrayList<Vehicle> _datalist = new ArrayList<Vehicle>(EXData.shebei_map.values());
								Vehicle _v = _datalist.get(i);
								
								if(constraint!=null &&(
									(_v.getName().toUpperCase() )	//车牌
										.contains((CharSequence) constraint .toString().toUpperCase())
										|| _v.getGprs().toUpperCase() //GPS
										.contains((CharSequence) constraint .toString().toUpperCase())
									   ))  
									resultVoarrayList.add(_datalist.get(i));
							}
							results.values = resultVoarrayList;
							results.count = resultVoarrayList.size();
						return results;
					}
				};
				return filter;
				
			}
	}
	public void showTrackParam(){
	    Animation anim = AnimationUtils.loadAnimation(TrackActivity.this, R.anim.fade_in);
		anim.setInterpolator(new LinearInterpolator());
		anim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				if(mDownPopView!=null)
				mDownPopView.setVisibility(View.VISIBLE);
			}
		});
		// The query panel replaces whatever is in the bottom area and slides in, and the menu is
		// closed.
		if(TrackParamView!=null&&layout_show_twopage!=null){
			this.layout_show_twopage.removeAllViews();
			this.layout_show_twopage.addView(TrackParamView);
			Animation anim2 = AnimationUtils.loadAnimation(TrackActivity.this, R.anim.slide_in_bottom);
			layout_show_twopage.startAnimation(anim2);
		}
	  mPopWindow.dissmiss();
			
	}
	  /**
		 * 翻动上一辆车
		 */
		public void prevshebei(){
			// Stepping back needs a current index above 0. The name labels are updated in a posted
			// runnable, and a new query starts.
			if((EXData.shebei_map!=null)&&
			   (EXData.shebei_map.size()>0)&&
			   (EXData.shebeiId_list!=null)&&
			   (EXData.shebeiId_list.size()>0)&&(this.currIndex>0)
			  ){
				  this.currIndex = this.currIndex - 1;
				  vhcId = EXData.shebeiId_list.get(this.currIndex);
				  final Vehicle vhc = EXData.shebei_map.get(""+vhcId);
				  // An id of 0 or below starts no query, although currIndex has already moved.
				  if(vhcId>0){
					 x.task().post(new Runnable()
			          {
				        @Override
				         public void run()
				         {	 
				        	 if(vhc!=null){
				        		 vhcName = vhc.getName();
				        		 tv_vhcname_search.setHint(vhcName);
				     		     tv_guiji_vhcname.setText(vhcName);
				        	 }  	  
				         }
			          });	
					 this.startQueryData();
				  }
			}
		}
		
	public void nextshebei(){
		// Stepping forward stops when the next index equals the map's size. Example: with 3
		// vehicles, index 2 cannot move on.
		if((EXData.shebei_map!=null)&&
		   (EXData.shebei_map.size()>0)&&
		   (EXData.shebeiId_list!=null)&&
		   (EXData.shebeiId_list.size()>0)&&(this.currIndex+1!=EXData.shebei_map.size())
		  ){
			  this.currIndex=this.currIndex+1;
			  vhcId = EXData.shebeiId_list.get(this.currIndex);
			  final Vehicle vhc = EXData.shebei_map.get(""+vhcId);
			  if(vhcId>0){
				  x.task().post(new Runnable()
		          {
			        @Override
			         public void run()
			         {	 
			        	 if(vhc!=null){
			        		 vhcName = vhc.getName();
			        		 tv_vhcname_search.setHint(vhcName);
			     		     tv_guiji_vhcname.setText(vhcName);
			        	 }  	  
			         }
		          });	
			    this.startQueryData();
			  }
		}
	}
		
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Focus clears the hint so typing starts blank. Losing focus restores the selected
			// vehicle's name.
			if(hasFocus){
	    		tv_vhcname_search.setHint("");
				
	    	}else{
	    		if(this.selectVehicle!=null)
	    			tv_vhcname_search.setHint(this.selectVehicle.getName());
	    		
	    	}
			
		}
		/**
		 * Flags 1 to 3 highlight one mode button. Flags 6 to 15 set one option pair each. The
		 * selected button gets white text and its partner the default colour. Other flags change
		 * nothing.
		 */
		public void switchBtnBackground(int flag){
			Resources rs = getResources();
			int white = rs.getColor(R.color.white);
			int ziti_color = rs.getColor(R.color.ex_login_ziti);
			
		   if(flag==1){
			 this.mode_leftBtn.setSelected(true);
	    	 this.mode_centerBtn.setSelected(false);
	    	 this.mode_rightBtn.setSelected(false);
	    	 this.mode_leftBtn.setTextColor(white);
	    	 this.mode_centerBtn.setTextColor(ziti_color);
	    	 this.mode_rightBtn.setTextColor(ziti_color);
		}else if(flag==2){
			 this.mode_leftBtn.setSelected(false);
	    	 this.mode_centerBtn.setSelected(true);
	    	 this.mode_rightBtn.setSelected(false);
	    	 this.mode_leftBtn.setTextColor(ziti_color);
	    	 this.mode_centerBtn.setTextColor(white);
	    	 this.mode_rightBtn.setTextColor(ziti_color);
		}else if(flag==3){
			 this.mode_leftBtn.setSelected(false);
	    	 this.mode_centerBtn.setSelected(false);
	    	 this.mode_rightBtn.setSelected(true);
	    	 this.mode_leftBtn.setTextColor(ziti_color);
	    	 this.mode_centerBtn.setTextColor(ziti_color);
	    	 this.mode_rightBtn.setTextColor(white);
		}
		else if(flag==6){
			this.allparkbtn.setSelected(true);
	    	this.noparkbtn.setSelected(false);
	    	this.allparkbtn.setTextColor(white);
	    	this.noparkbtn.setTextColor(ziti_color);
		}
		else if(flag==7){
			this.allparkbtn.setSelected(false);
	    	this.noparkbtn.setSelected(true);
	    	this.allparkbtn.setTextColor(ziti_color);
	    	this.noparkbtn.setTextColor(white);
		}
		
		else if(flag==8){
			 this.guiji_gpstime.setSelected(true);
		    	 this.guiji_recvtime.setSelected(false);
		    	 this.guiji_gpstime.setTextColor(white);
		    	 this.guiji_recvtime.setTextColor(ziti_color);
		}else if(flag==9){
			this.guiji_gpstime.setSelected(false);
	    	this.guiji_recvtime.setSelected(true);
	    	this.guiji_gpstime.setTextColor(ziti_color);
	    	this.guiji_recvtime.setTextColor(white);
		}
		
		else if(flag==10){
			 this.onjiupianbtn.setSelected(true);
		    	 this.offjiupianbtn.setSelected(false);
		    	 this.onjiupianbtn.setTextColor(white);
		    	 this.offjiupianbtn.setTextColor(ziti_color);
		}else if(flag==11){
			this.onjiupianbtn.setSelected(false);
	    	this.offjiupianbtn.setSelected(true);
	    	this.onjiupianbtn.setTextColor(ziti_color);
	    	this.offjiupianbtn.setTextColor(white);
		}
		
		else if(flag==12){
			 this.onlbsbtn.setSelected(true);
		    	 this.offlbsbtn.setSelected(false);
		    	 this.onlbsbtn.setTextColor(white);
		    	 this.offlbsbtn.setTextColor(ziti_color);
		}else if(flag==13){
			this.onlbsbtn.setSelected(false);
	    	this.offlbsbtn.setSelected(true);
	    	this.onlbsbtn.setTextColor(ziti_color);
	    	this.offlbsbtn.setTextColor(white);
		}
		
		else if(flag==14){
			 this.onavbtn.setSelected(true);
		    	 this.offavbtn.setSelected(false);
		    	 this.onavbtn.setTextColor(white);
		    	 this.offavbtn.setTextColor(ziti_color);
		}else if(flag==15){
			this.onavbtn.setSelected(false);
	    	this.offavbtn.setSelected(true);
	    	this.onavbtn.setTextColor(ziti_color);
	    	this.offavbtn.setTextColor(white);
		}
	}
		public void openStartDate(){		
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			final View view = View.inflate(context, R.layout.date_time_dialog, null);
			final DatePicker datePicker = (DatePicker) view
					.findViewById(R.id.date_picker);
			final TimePicker timePicker = (TimePicker) view
					.findViewById(R.id.time_picker);
			builder.setView(view);

			// The dialog starts at startTime. If startTime does not parse, the pickers show the
			// current time.
			Calendar cal = Calendar.getInstance();
			SimpleDateFormat dd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try
			{
				cal.setTime(dd.parse(startTime));
			} catch (ParseException e)
			{
			}
			datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
					cal.get(Calendar.DAY_OF_MONTH), null);
			timePicker.setIs24HourView(true);
			timePicker.setCurrentHour((cal.get(Calendar.HOUR_OF_DAY)));
			timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));

			builder.setPositiveButton(context.getResources().getString(R.string.queding),
					new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {
							StringBuffer sb = new StringBuffer();
							sb.append(String.format("%d-%02d-%02d",
									datePicker.getYear(),
									 datePicker.getMonth() + 1,
									datePicker.getDayOfMonth()));
							// Hour and minute are padded to two digits, so 9:05 becomes 09:05.
							sb.append(" ").append((timePicker.getCurrentHour()>=10 ? timePicker.getCurrentHour():("0"+timePicker.getCurrentHour()))).append(":").append((timePicker.getCurrentMinute()>=10 ? timePicker.getCurrentMinute():("0"+timePicker.getCurrentMinute())));
							date_beginBtn.setText(sb);
							// startTime gets :00 so the query starts at the first second of the
							// chosen minute.
							startTime = date_beginBtn.getText().toString()+":00";
						}
					});
			AlertDialog dd_ = builder.create();
			dd_.show();
			
		}
		
		public void openEndDate(){			
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
					final View view = View.inflate(context, R.layout.date_time_dialog, null);
					final DatePicker datePicker = (DatePicker) view
							.findViewById(R.id.date_picker);
					final TimePicker timePicker = (TimePicker) view
							.findViewById(R.id.time_picker);
					builder.setView(view);

					Calendar cal = Calendar.getInstance();
					SimpleDateFormat dd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					try
					{
						// Works like the start dialog, but starts from endTime.
						cal.setTime(dd.parse(endTime));
			         }
						catch (ParseException e)
						{
						}
							datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
									cal.get(Calendar.DAY_OF_MONTH), null);
							timePicker.setIs24HourView(true);
							timePicker.setCurrentHour((cal.get(Calendar.HOUR_OF_DAY)));
							timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));

					builder.setPositiveButton(context.getResources().getString(R.string.queding),
							 								new DialogInterface.OnClickListener(){
								@Override
								public void onClick(DialogInterface dialog, int which) {
									StringBuffer sb = new StringBuffer();
									sb.append(String.format("%d-%02d-%02d",
											datePicker.getYear(),
											 datePicker.getMonth() + 1,
											datePicker.getDayOfMonth()));
									sb.append(" ").append((timePicker.getCurrentHour()>=10 ? timePicker.getCurrentHour():("0"+timePicker.getCurrentHour()))).append(":").append((timePicker.getCurrentMinute()>=10 ? timePicker.getCurrentMinute():("0"+timePicker.getCurrentMinute())));
									date_endBtn.setText(sb);
									// endTime gets :59 so the chosen minute is included in full.
									endTime = date_endBtn.getText().toString()+":59";
								}
							});
							
					AlertDialog dd_ = builder.create();
					dd_.show();
					
				}

	
		public static void fenXiangGuiJi(Context context,String vhcId,String sdate,String vhcName){
		// shareTime is written with %20 in place of the space, while the key's time text keeps a
		// plain space.
		SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd%20HH:mm:ss");
		SimpleDateFormat format3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String sdatestr = format2.format(new Date()).trim();
		String sdatestr_ = format3.format(new Date()).trim();
		// The key is the MD5 of a fixed prefix followed by the current time in seconds.
		String key = "SHARE_KEY_SALT_PLACEHOLDER_"+sdatestr_;
		MD5 md5 = new MD5();
		key = md5.md5String(key);
		System.out.println("Key==="+key);
		// The share text holds the vehicle name, the start day and a link that carries the vehicle
		// id, share time, play day and key.
		String url = vhcName+"\n"+sdate+"轨迹回放分享:\nhttp://"+EXData.sip+":89/mygpsonline/playShare.jsp?carid="+vhcId+"&shareTime="+sdatestr+"&playTime="+sdate+"&key="+key;
		
		System.out.println("Url="+url);
	
		
		Intent intent=new Intent();  
		// Sent as plain text through the system chooser.
		intent.setAction(Intent.ACTION_SEND);  
        intent.putExtra(Intent.EXTRA_TEXT, url);  
        intent.setType("text/plain");
        context.startActivity(Intent.createChooser(intent, "以下方式分享到"));  
		}
   /**
    * Message 1 resets the play buttons and removes the start and end markers after a run. Message
    * 2 starts loading the trip stats.
    */
   private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			switch(msg.what) {
			    case 1:
			    	if(iv_track_play!=null){
			    	 iv_track_play.setVisibility(View.VISIBLE);
			        }
				    if(iv_track_stop!=null){
				       iv_track_stop.setVisibility(View.GONE);
				      }
				   if(MarkerShowOnmap.mapTrackMarkers!=null&&MarkerShowOnmap.mapTrackMarkers.size()>0){
						for(Marker marker:MarkerShowOnmap.mapTrackMarkers){
							if(marker!=null){
								marker.hideInfoWindow();
								marker.remove();
								}
							}	
					    }
			     break;
			    case 2:
			    	loadReportBaiOildv();
			    	break;
			}
		
			
		}
	};
	/**
	 * Gesture listener for the bottom panel. onTouch forwards events to the detector and returns
	 * false, so the panel's own handling continues.
	 */
	class MyGestureListener implements GestureDetector.OnGestureListener,View.OnTouchListener
	 {
	  @Override
	  public boolean onTouch(View v, MotionEvent event)
	  {
	   gesture_detector.onTouchEvent(event);
	   return false;
	  }
		 @Override
	  public boolean onDown(MotionEvent e)
	  {
		  return false;
	  }
		 @Override
	  public void onLongPress(MotionEvent e)
	  {
	   
	  }
	  
		 @Override
	  public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	  {
		  return false;
	  }
	  
		 @Override
	  public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	  {     
		   //下滑收起底部面板
		   if (e1.getY() - e2.getY() < -50)
		   {
			   // A fling that ends more than 50 pixels below its start closes the panel. Example:
			   // from y 300 to y 400 gives -100.
			   isShowTowPage=false;
			   timePickerFlag=0;
		    Animation anim = AnimationUtils.loadAnimation(TrackActivity.this,R.anim.slide_out_bottom);
		    layout_show_twopage.startAnimation(anim);
		    if(layout_show_twopage!=null) layout_show_twopage.removeAllViews();
		   }
		   return true;
	  }
		 @Override
	  public void onShowPress(MotionEvent e)
	  {
	   
	  }
		 @Override
	  public boolean onSingleTapUp(MotionEvent e)
	  {
	   return false;
	  }


	 
	 }
}
