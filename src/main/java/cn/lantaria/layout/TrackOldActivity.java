/*
 * Replays one vehicle's recorded positions over a chosen period on an AMap map, together with a
 * speed and fuel chart, stop statistics and trip summaries. onCreate reads the vehicle id, name,
 * replay mode and period from the launching Intent and builds the views; initview ends in
 * trackPlay, which calls startQueryData when the shared GlobalApplication allPoint list is empty.
 * startQueryData resets the map and playback state and hands readDataHandler to a DialogThread.
 * The handler posts the history request, parseJSONTOList fills allPoint and the EXData statistics,
 * and then the chart, polyline, trip records and startPlayBack follow. Playback is a
 * java.util.Timer whose task reads skBar's progress as the index of the next point and advances
 * it, so skBar, timer and the static flags isPoint, isAllTrack and isRun together hold the replay
 * state; because a cancelled Timer cannot be rescheduled, every path that restarts playback first
 * creates a new Timer.
 */
package cn.lantaria.layout;

import android.annotation.SuppressLint;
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
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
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
import cn.lantaria.timepicker.JudgeDate;
import cn.lantaria.timepicker.ScreenInfo;
import cn.lantaria.timepicker.WheelMain;
import cn.lantaria.tool.map.EXMapTool;
import cn.lantaria.ui.DialogThread;
import cn.lantaria.ui.UpdateUi;
import cn.lantaria.util.DateUtil;
import cn.lantaria.util.HelpUtil;
import cn.lantaria.util.MapAbout;
import cn.lantaria.util.PhoneEnvUtils;
import cn.lantaria.util.PopWindow;
import cn.lantaria.util.ToastUtils;
import cn.lantaria.util.UtilData;
import cn.lantaria.util.Utils;
import cn.lantaria.util.VerticalSeekBar;
import cn.calrivex.monitor.R;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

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

@SuppressWarnings("deprecation")
@SuppressLint({ "ResourceAsColor", "HandlerLeak", "SimpleDateFormat" })
public class TrackOldActivity extends Activity
		implements View.OnClickListener, GestureDetector.OnGestureListener, SeekBar.OnSeekBarChangeListener, AMap.OnMapLoadedListener, AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter, AMap.OnMapTouchListener, AdapterView.OnItemClickListener, View.OnFocusChangeListener {
	// 地图
	private RadioButton rb_all_track, rb_point_track, rb_line_track;
	private UiSettings mUiSettings;
	//地图缩放按钮
	@ViewInject(R.id.maxzoombtn)
	private TextView maxzoombtn;
	@ViewInject(R.id.minzoombtn)
	private TextView minzoombtn;
	@ViewInject(R.id.hiddenvhcstatebtn)
	public ImageView hiddenvhcstatebtn;
	@ViewInject(R.id.trackoldvhcinfo)
	public TextView trackoldvhcinfo;
	//播放速度
	@ViewInject(R.id.playspeed)
	public TextView playspeed;
	private VerticalSeekBar verticalSeekBar;
	@ViewInject(R.id.guijihuifang_fenxiang)
	public TextView guijihuifang_fenxiang;

	 /**
     * <旧版状态信息view>
     * 
     */
    @ViewInject(R.id.oldvhcstate)
    public LinearLayout oldvhcstate;
	@ViewInject(R.id.trackold_speed)
	public TextView track_speed;
	@ViewInject(R.id.trackold_dis)
	public TextView track_dis;

	//查看设备
	@ViewInject(R.id.shebeioldbt_prev)
	public Button shebeibt_prev;
	@ViewInject(R.id.shebeioldbt_next)
	public Button shebeibt_next;
	@ViewInject(R.id.shebeifenyeoldbtnlinear)
	public LinearLayout shebeifenyebtnlinear;

	//停车次数与时长
	@ViewInject(R.id.parkcount)
	private TextView parkcount;
	@ViewInject(R.id.parkduration)
	private TextView parkduration;

	@ViewInject(R.id.iv_track_choose_btn)
	public ImageView track_choose_btn;

	//历史轨迹
	private AMap aMap;
	
	//地图、卫星切换按钮
	private Button tabmap,tabweixing;
	
	// Buffer of consecutive zero-speed points used by the stop statistics in parseJSONTOList; it
	// is cleared at the start of each parse and again after each moving point closes a stop.
	List<Vehicle> stopCarAllList;
	List<Vehicle> stopCarList;
	
	FrameLayout frameLayout_amap;

	private Drawable drawable;

	// Plain main-thread Handler; addTrackView uses it to move the camera while running on the
	// Timer thread.
	private Handler theHandler = new Handler();
	public static Vehicle vhcstop;
	public static Vehicle newVhcstop;
	// Stop records built by parseJSONTOList, one for each stop that lasted at least
	// EXData.stopAlarmTime minutes; startPlayBack draws a stop marker for each. The list is
	// static, so every instance shares it, and it is cleared on each parse.
	public static List<ParkPoint> pps = new ArrayList<ParkPoint>();
	// Id of the vehicle being replayed, or -1 when the Intent carries none. onItemClick,
	// prevshebei and nextshebei change it before starting a new query.
	private int vhcId = -1;
	private String vhcName = null;
	private String date = null;
	// Period bounds in "yyyy-MM-dd HH:mm:ss". readDataHandler parses them with that pattern, so
	// the date dialogs append ":00" to the start and ":59" to the end to keep the seconds present.
	private String startTime = null;
	private String endTime = null;
	// Playback timer. It is replaced before each start because a cancelled java.util.Timer throws
	// when asked to schedule; endInitTrack and the pause button cancel it.
	private Timer timer = null;
	private int amMapZoomLevel = 12;
	// Total stopped minutes, summed in parseJSONTOList, reset to 0 by startQueryData and displayed
	// through HelpUtil.minConvertDayHourMin.
	public static int parktime;// 总停车时间
	private boolean change = false;// 是否改变过
	// Highest oil reading seen across parses. parseJSONTOList only ever raises it, and initChart
	// uses it to size the Y axis.
	private double theMaxOil = 0.0;// 最大油量
	// Playback cursor. Its progress is the index into allPoint of the next point to show, its max
	// is set to size - 1 after each load, and the timer tasks read and advance it.
	private SeekBar skBar = null;// 拖动条
	private Thread playBackThread = null;
	// InitTrackLine turns this value into the isPoint and isAllTrack flags that addTrackMark and
	// startPlayBack read.
	private int playBackType = 0;// 回放类型(0:点回放，1：线回放，2：全部显示)
	private boolean isPuase = false;// 是否暂停
	public static long newMin;
	// Length in minutes of the most recent stop found by parseJSONTOList; it is added into
	// parktime.
	public static long min;
	private Dialog dialog = null;
	private GestureDetector gestureDetecotor;// 手势检测
	private MapView mapView = null;// 地图控件
	private View amap = null;// 高德
	private LayoutInflater inflater = null;// 加载视图
	// totaldistance of the first history record. Every later point's distance is its own
	// totaldistance minus this value.
	private Float dangritotaldistance = 0.0F;// 第一条数据的总里程
	private XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
	private XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
	// Last series built by initChart, which is the oil series; its largest X value sets the
	// right-hand pan limit.
	private TimeSeries series = null;// 标记线
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private LinearLayout chartLayout = null;// 图表父视图
	private GraphicalView chartView = null;// 图表子视图
	private int fontSize = 13;// 图表字体尺寸
	private int titleFontSize = 15;// 图表标题字体尺寸
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	// When true, the wheel picker in initview includes hour and minute, matching the "yyyy-MM-dd
	// HH:mm" text it reads back.
	private boolean hasTime = true;
	private Handler chartHandler = null;
	private Marker trackmarker = null;
	//点击显示两个页面的内容
    private LinearLayout layout_show_twopage;
    //点击显示页面的 view
   	private View statement_view,time_type_view;

	private double PI = 3.141592653589793D;
	private double r = 6371.229D;
	
	// Becomes true once endInitTrack has run. The play button then clears the map and markers so
	// the replay starts clean, and the speed bar reschedules only while this is false.
	private boolean isFilish = false;
	// True while a replay is scheduled. The seek-bar callbacks ignore drags while it is false, and
	// it is static, so all instances share it.
	private static boolean isRun;
	// Static, so the time-picker hint toast appears only once per process.
	public static int IS_SHOW_TIPS;
	private AutoCompleteTextView tv_vhcname_search;
	public Vehicle selectVehicle;	
	// Current autocomplete matches. The filter's publishResults replaces the whole list, and the
	// adapter and onItemClick read it.
	public List<Vehicle> searchVhcs=new ArrayList<Vehicle>();//搜索返回的结果	
	// Static mode flags. isPoint shows a single moving marker, and isAllTrack draws every sampled
	// point at once.
	private static boolean isPoint, isChangeProgress,
			isTypeChanged, isShowTowPage,isAllTrack;
	private static int finishFlag;
	private static int playflag;
	// Index of vhcId in EXData.shebeiId_list, or -1 when the id is not listed; prevshebei and
	// nextshebei step from it.
	private int  currIndex = -1;
	private Button guiji_gpstime,guiji_recvtime,onjiupianbtn,offjiupianbtn,onlbsbtn,offlbsbtn,allparkbtn,noparkbtn,onavbtn,offavbtn,s_date_beginBtn,s_date_endBtn;
	public Button date_beginBtn;// 开始时间
	public Button date_endBtn;// 结束时间
	public Button huifangBtn;// 轨迹回放按钮
	private Button mode_leftBtn,mode_centerBtn,mode_rightBtn;
	private TextView xingshilichengview,youhaoview, pingjunyouhaoview;
	private TextView cankaoyoufeiview,xingshishijianview, pingjunsuduview;
	private Button backBtn, dateilBtn;
	private double huifangdis=0.0;
	// Zoom level tracked by the +/- buttons. It is refreshed from the camera before each step and
	// never goes below 3.
	private int aMapZoom=3;
	//底部提示view
	private View TotalDownView;
	// Static panel flags. typeFlag records which field the wheel picker is editing (1 for start, 2
	// for end), and the start/end handlers and onKeyDown commit the edit only when it matches.
	private static int stypeTimeFlag,typeFlag,satementFlag;
	private TextView track_starttime, track_endtime;
	private View iv_track_play, iv_track_stop;
	private ImageView iv_track_finish;
    // timePickerFlag is 0 when no wheel edit is pending and 1 while one is. EXECUTE_DELAY is the
    // timer period in ms, progress * 50 + 50, so the speed bar's range 0..9 gives 50..500 ms.
    private static int timePickerFlag,EXECUTE_DELAY=500;
    WheelMain wheelMain;
	private View timepickerview;
	private LinearLayout ll_track_showother;

	private View mDownPopView;
	private View TrackParamView;
	private Context context;
	private TextView trackmoresettingbtn;
	private LinearLayout trackmoresettingcontent;
	private RelativeLayout trackmoresettingrelat;
	private LinearLayout trackmodelinear;
	// Per-user replay settings loaded in onCreate. Its fields decide the request's datatype and
	// timeorder and which points parseJSONTOList drops.
	private UserSetting userSetting;//用户设置
	private Bundle mySavedInstanceState;

	private PopWindow mPopWindow;
	private View mPopView;

	// 显示轨迹的点的间隔基数
	private static int basen = 1;

	double countTotal = 0.0;
	// Receive time of the first record, kept so that _i can hold the time from the first to the
	// last record via DateUtil.datejiandate.
	String startime = "";
	long _i = 0L;
	private GestureDetector gesture_detector;
	Vehicle stopCar = null;

	// 起点、当前点、离起点最远的点及中心点
	LatLng beginLatLng = null;
	// Like beginLatLng, these hold corrected coordinates (lat + lat_xz, lng + lng_xz).
	// parseJSONTOList keeps the point farthest in a straight line from the start, and
	// startPlayBack frames the camera on the start and that point.
	LatLng curLatLng = null;
	Float maxDis = 0.0F;
	LatLng maxLatLng = null;
	LatLng centerLatLng = null;

	// Posted to chartHandler after each parse so that initChart builds the chart from the new
	// allPoint on the main thread.
	Runnable runnableUi = new Runnable() {
		@Override
		public void run() {
			initChart();
		}
	};

	Runnable showUi = new Runnable() {
		@Override
		public void run() {
			iv_track_play.setVisibility(View.GONE);
			iv_track_stop.setVisibility(View.VISIBLE);
			layout_show_twopage.removeAllViews();
			statement_view.setBackgroundResource(R.color.down_back);
			layout_show_twopage.addView(statement_view);
			Animation animation = AnimationUtils.loadAnimation(TrackOldActivity.this,
					R.anim.slide_in_bottom);
			layout_show_twopage.startAnimation(animation);
			satementFlag = 1;
		}
	};
	
	// Builds the whole screen and starts the first query. Order matters: view injection must run
	// before the injected buttons are used, initview needs inflater and startTime/endTime, and
	// chartLayout is found inside the statement_view that initview inflates.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.vhc_track_old);

		context = this;

		// Created before any parse so that parseJSONTOList can clear them.
		stopCarAllList = new ArrayList<Vehicle>();
		stopCarList = new ArrayList<Vehicle>();

		// 显示地图选择按钮
		tabmap = (Button) findViewById(R.id.tabmap);// 切换地图！
		tabweixing = (Button) findViewById(R.id.tabweixing);// 切换卫星！
		tabmap.setSelected(true);// 默认选择地图
		tabweixing.setSelected(false);
		
		final Resources resources = getResources();
		tabmap.setTextColor(resources.getColor(R.color.white));// 切换地图按钮字体颜色
		tabweixing.setTextColor(resources.getColor(R.color.green_btbg));// 默认切换卫星按钮字体颜色

		// Both map-type buttons also turn traffic off and swap the selected state and text
		// colours, so exactly one of them looks active.
		tabmap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View pView) {
				aMap.setMapType(AMap.MAP_TYPE_NORMAL);// 设置普通地图
				aMap.setTrafficEnabled(false);// 关闭实时交通状况
				tabmap.setSelected(true);// 切换地图按钮选择
				tabweixing.setSelected(false);// 切换卫星按钮取消选择
				// 切换地图按钮字体颜色
				tabmap.setTextColor(resources.getColor(R.color.white));
				tabweixing.setTextColor(resources.getColor(R.color.green_btbg));
			}
		});
		tabweixing.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View pView) {
				aMap.setMapType(AMap.MAP_TYPE_SATELLITE);// 设置卫星地图
				aMap.setTrafficEnabled(false);// 关闭实时交通状况
				tabmap.setSelected(false);// 切换地图按钮取消选择
				tabweixing.setSelected(true);// 切换卫星按钮选择
				// 切换地图按钮字体颜色
				tabmap.setTextColor(resources.getColor(R.color.green_btbg));
				tabweixing.setTextColor(resources.getColor(R.color.white));
			}
		});
		
		// Drops stop records left in the shared EXData.parks by an earlier replay.
		EXData.parks.clear();

		// Fills the @ViewInject fields; the guijihuifang_fenxiang and shebeibt_* calls below
		// depend on it.
		x.view().inject(this);
		// 选择设备对象
		Intent intent = getIntent();
		vhcId = intent.getIntExtra("vhcId", -1);
		vhcName = intent.getStringExtra("vhcName");
		this.playBackType = intent.getIntExtra("playBackType", 0);

		// Emptying the shared allPoint makes trackPlay, reached through initview, see size 0 and
		// start a new query instead of replaying another vehicle's old points. Any failure here is
		// ignored.
		try {
			if (GlobalApplication.getInstance().allPoint != null && GlobalApplication.getInstance().allPoint.size() > 0) {
				GlobalApplication.getInstance().allPoint.clear();
			}
		} catch (Exception e) {

		}

		// 获取用户通用设置
		userSetting = UserSettingDB.getInstance(getApplicationContext())
				.findUserSettingByUVId(EXData.uid, EXData.kind);
		// Stop threshold in minutes; parseJSONTOList records a stop only when it lasts at least
		// this long.
		EXData.stopAlarmTime=userSetting.getStopAlarmTime();
		InitTrackLine();

		tv_vhcname_search = (AutoCompleteTextView) super
				.findViewById(R.id.tv_vhcname_search);
		// Suggestions appear after one typed character, and MyAdapter's filter supplies them.
		tv_vhcname_search.setAdapter(new MyAdapter());
		tv_vhcname_search.setThreshold(1);
		tv_vhcname_search.setOnItemClickListener(this);
		tv_vhcname_search.setOnFocusChangeListener(this);
		tv_vhcname_search.clearFocus();
		tv_vhcname_search.setHint(vhcName);
		
		// Kind 1 hides the vehicle search and the previous/next buttons, so only the launching
		// vehicle can be replayed.
		if (EXData.kind == 1) {
			tv_vhcname_search.setVisibility(View.GONE);	
			//查看设备
			shebeibt_next.setVisibility(View.GONE);
			shebeibt_prev.setVisibility(View.GONE);
		} else {
			tv_vhcname_search.setVisibility(View.VISIBLE);
			
			// 查看设备
			shebeibt_next.setVisibility(View.VISIBLE);
			shebeibt_prev.setVisibility(View.VISIBLE);
		}

		guijihuifang_fenxiang.setOnClickListener(this);
		
		//查看设备
		shebeibt_next.setOnClickListener(this);
		shebeibt_prev.setOnClickListener(this);
		track_choose_btn.setOnClickListener(this);
		hiddenvhcstatebtn.setOnClickListener(this);
		//调节等级按钮点击
		maxzoombtn.setOnClickListener(this);
		minzoombtn.setOnClickListener(this);
		// The bar runs 0..9 and starts at 9. The label shows 10 - progress, while the delay is
		// progress * 50 + 50 ms, so progress 9 reads X1 at 500 ms per point and progress 0 reads
		// X10 at 50 ms.
		verticalSeekBar = (VerticalSeekBar)findViewById(R.id.verticalSeekBar);
		verticalSeekBar.setMax(9);
		verticalSeekBar.setProgress(9);
		playspeed.setText("X" + (10 - verticalSeekBar.getProgress()));
		
		trackoldvhcinfo.setSelected(true);
		verticalSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar arg0) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar arg0) {
				
			}
			
			@Override
			public void onProgressChanged(final SeekBar seekBar, int progress, boolean fromUser) {
				playspeed.setText("X" +(10 - seekBar.getProgress()));			
				// While a replay runs (timer set, not finished, not paused), the old timer is
				// cancelled and a new one is scheduled with the new period; its task repeats
				// startPlayBack's point-by-point step. While paused, only EXECUTE_DELAY is stored
				// for the next start.
				if (timer!=null&&!isFilish&&!isPuase) {
					timer.cancel();
				    timer = new Timer();
				    timer.schedule(new TimerTask() {
						@Override
						public void run() {
							if (isPoint && MarkerShowOnmap.marker_static != null) {
								MarkerShowOnmap.marker_static.remove();
								MarkerShowOnmap.marker_static = null;
							}
						    // A single-point track shows that point, moves the cursor past it and
						    // ends playback at once.
						    if (GlobalApplication.getInstance().allPoint.size()==1) {
				                Vehicle thev=GlobalApplication.getInstance().allPoint.get(0);
				                addTrackMark(skBar.getProgress(), thev);
			                    addTrackView(skBar.getProgress(), thev);
			                    skBar.setProgress(skBar.getProgress() + 1);//默认前进
			                    endInitTrack();
						    }
							else if (skBar.getProgress() < GlobalApplication.getInstance().allPoint.size() - 1) {
								Vehicle thev = (Vehicle) GlobalApplication.getInstance().allPoint.get(skBar
										.getProgress());
								addTrackMark(skBar.getProgress(), thev);
								addTrackView(skBar.getProgress(), thev);
								skBar.setProgress(skBar.getProgress() + 1);//默认前进
							} else {
								endInitTrack();
							}
							
						}
					}, 0, verticalSeekBar.getProgress()*50+50);			 
					
				}else {
					// The paused case only records the new period; startPlayBack reads the bar
					// again when play resumes.
					if (isPuase) {
						EXECUTE_DELAY=verticalSeekBar.getProgress()*50+50;
					}
				}
			}
		});

		// 地图
		frameLayout_amap = (FrameLayout) super
				.findViewById(R.id.frameLayout_amap_track);// 获取地图
		inflater = getLayoutInflater();
		amap = inflater.inflate(R.layout.mapvew_amap, null);
		initMapViewLayout(amap);
		// 手势检测
		gestureDetecotor = new GestureDetector(this);
		// gesture_detector drives MyGestureListener, which hides the bottom panel on a downward
		// fling.
		gesture_detector = new GestureDetector(this, new MyGestureListener());

		// initview starts the query, whose thread reads the period
		startTime = intent.getStringExtra("bTime");
		endTime = intent.getStringExtra("eTime");

		// initview ends with trackPlay, which starts the query; aMap is assigned by initMap just
		// below.
		initview();
		
		// This is -1 when the vehicle is not in EXData.shebeiId_list; nextshebei then steps to
		// index 0.
		currIndex = EXData.shebeiId_list.indexOf(vhcId);
		selectVehicle = EXData.currvhc;

		// Fetches aMap once and attaches its listeners.
		initMap();
		
		MarkerShowOnmap.setGpsMobileService(this, aMap);
		// 获取图表父视图
		chartLayout = (LinearLayout) statement_view
				.findViewById(R.id.layoutChartView);

		// Chart text sizes are given in dp and converted to pixels once, here.
		fontSize = PhoneEnvUtils.dpTopx(this, fontSize);
		titleFontSize = PhoneEnvUtils.dpTopx(this, titleFontSize);
		chartHandler = new Handler();
		// initTrackParamView also fills in defaults for any null userSetting field and stores
		// them.
		initPopWindow();
		//设置底部提示框内控件的View
		initTotalDownView();
        //新的参数设置view
        initTrackParamView();
	}
	// Replaces whatever the map frame holds with the given view, stretched to fill it.
	private void initMapViewLayout(final View amap) {
		// 取消所有的子view
		frameLayout_amap.removeAllViews();

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);

		frameLayout_amap.addView(amap, lp);

	}
	/**
	 * 轨迹 显示样式 控制
	 */
	public void InitTrackLine() {
		// Turns playBackType into the static flags: 0 and any unknown value give point replay, 1
		// gives line replay and 2 gives all points. Type 2 sets only isAllTrack, so isPoint keeps
		// its previous value; addTrackMark tests isAllTrack in that case, and startPlayBack takes
		// the all-points branch.
		if (playBackType == 0) {
			isPoint = true;
			isAllTrack = false;
		} else if (playBackType == 1) {
			isPoint = false;
			isAllTrack = false;
		} else if (playBackType == 2) {
			isAllTrack = true;
		} else {
			isPoint = true;
			isAllTrack = false;
		}
	}

	// Builds the settings panel that showTrackParam displays: replay mode, period buttons and five
	// two-way options stored in userSetting. Each option button marks itself with
	// switchBtnBackground, saves its field through UserSettingDB and sends the settings broadcast;
	// the new values take effect on the next query.
	private void initTrackParamView() {
		new SimpleDateFormat("yyyy-MM-dd HH:mm");
		TrackParamView = LayoutInflater.from(context).inflate(
				R.layout.ex_pop_gui_ji, null);
		huifangBtn = (Button) TrackParamView.findViewById(R.id.huifangBtn);
		date_beginBtn = (Button) TrackParamView
				.findViewById(R.id.date_beginBtn);
		date_endBtn = (Button) TrackParamView.findViewById(R.id.date_endBtn);
		allparkbtn=(Button) TrackParamView.findViewById(R.id.allparkbtn);
		noparkbtn = (Button) TrackParamView.findViewById(R.id.noparkbtn);
		guiji_gpstime=(Button)TrackParamView.findViewById(R.id.guiji_gpstime);
		guiji_recvtime=(Button)TrackParamView.findViewById(R.id.guiji_recvtime);
		onjiupianbtn=(Button)TrackParamView.findViewById(R.id.onjiupianbtn);
		offjiupianbtn=(Button)TrackParamView.findViewById(R.id.offjiupianbtn);
		onlbsbtn=(Button)TrackParamView.findViewById(R.id.onlbsbtn);
		offlbsbtn=(Button)TrackParamView.findViewById(R.id.offlbsbtn);
		s_date_beginBtn=(Button)TrackParamView.findViewById(R.id.s_date_beginBtn);
		s_date_endBtn=(Button)TrackParamView.findViewById(R.id.s_date_endBtn);
		
		onavbtn=(Button)TrackParamView.findViewById(R.id.onavbtn);
		offavbtn=(Button)TrackParamView.findViewById(R.id.offavbtn);
		// 路线模式改变
		mode_leftBtn=(Button)TrackParamView.findViewById(R.id.mode_leftBtn);
		trackmodelinear=(LinearLayout)TrackParamView.findViewById(R.id.trackmodelinear);
		// Left selects line replay (type 1), centre selects point replay (type 0) and right
		// selects all points (type 2). Only the flags change here; huifangBtn starts the replay.
		mode_leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
					switchBtnBackground(1);
					playBackType = 1;
					InitTrackLine();
			}
		});
		mode_centerBtn=(Button)TrackParamView.findViewById(R.id.mode_centerBtn);
		mode_centerBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				switchBtnBackground(2);
				playBackType = 0;
				InitTrackLine();
			}
		});
		mode_rightBtn=(Button)TrackParamView.findViewById(R.id.mode_rightBtn);
		mode_rightBtn.setSelected(false);
		mode_rightBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
					 switchBtnBackground(3);
					 playBackType = 2;
					 InitTrackLine();
			}
		});
		// Highlights the button that matches the mode received in the Intent.
		if (playBackType == 0) {
			mode_leftBtn.setSelected(false);
			mode_centerBtn.setSelected(true);
			mode_rightBtn.setSelected(false);
			switchBtnBackground(2);
		} else if (playBackType == 1) {
			mode_leftBtn.setSelected(true);
			mode_centerBtn.setSelected(false);
			mode_rightBtn.setSelected(false);
			switchBtnBackground(1);
		} else {
			mode_leftBtn.setSelected(false);
			mode_centerBtn.setSelected(false);
			mode_rightBtn.setSelected(true);
			switchBtnBackground(3);
		}

		huifangBtn.setOnClickListener(this);
		date_beginBtn.setOnClickListener(this);
		date_endBtn.setOnClickListener(this);
		s_date_beginBtn.setOnClickListener(this);
		s_date_endBtn.setOnClickListener(this);
		// The track-correction option is written as 0 and stored each time this panel is built,
		// before the checks below read it.
		userSetting.setGuijijiupian(0);
		UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting, "guijijiupian");
		// Shows the Intent's period on the panel buttons and keeps the start day in date for
		// sharing. Conversion errors are ignored and leave the buttons unchanged.
		x.task().post(new Runnable() {
					@Override 
					public void run() {
						try {
							date_beginBtn.setText(HelpUtil.ConverStrDate(startTime, "yyyy-MM-dd HH:mm"));
							date_endBtn.setText(HelpUtil.ConverStrDate(endTime, "yyyy-MM-dd HH:mm"));
							date=HelpUtil.ConverStrDate(startTime, "yyyy-MM-dd");
						} catch (Exception e) {

						}
					}
		});
		
		// Every option follows the same rule: a stored 1 or 0 highlights the matching button, and
		// a null field gets a default that is saved before highlighting.
		if (userSetting!=null && userSetting.getVhcalltrack() != null) {
			if (userSetting.getVhcalltrack().intValue() == 1) {
				switchBtnBackground(6);
				
			} else if (userSetting.getVhcalltrack().intValue() == 0){
				switchBtnBackground(7);
			}
		}else {
			userSetting.setVhcalltrack(0);
			UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting, "vhcalltrack");
			switchBtnBackground(7);
		}
		if (userSetting!=null && userSetting.getGpstimetrack() != null) {
			if (userSetting.getGpstimetrack().intValue() == 0) {
				switchBtnBackground(8);// gps时间
				
			} else if (userSetting.getGpstimetrack().intValue() == 1){
				switchBtnBackground(9);// 接收时间
			}
		}else {
			userSetting.setGpstimetrack(0);
			UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting, "gpstimetrack");
			switchBtnBackground(8);// gps时间
		}
		if (userSetting!=null && userSetting.getGuijijiupian() != null) {
			if (userSetting.getGuijijiupian().intValue() == 1) {
				switchBtnBackground(10);
				
			} else if (userSetting.getGuijijiupian().intValue() == 0){
				switchBtnBackground(11);
			}
		}else {
			userSetting.setGuijijiupian(1);
			UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting, "guijijiupian");
			switchBtnBackground(10);
		}
		if (userSetting!=null && userSetting.getLbs() != null) {
			if (userSetting.getLbs().intValue() == 1) {
				switchBtnBackground(12);
				
			} else if (userSetting.getLbs().intValue() == 0){
				switchBtnBackground(13);
			}
		}else {
			userSetting.setLbs(0);
			UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting, "lbs");
			switchBtnBackground(13);
		}
		if (userSetting!=null && userSetting.getAv() != null) {
			if (userSetting.getAv().intValue() == 1) {
				switchBtnBackground(14);
				
			} else if (userSetting.getAv().intValue() == 0){
				switchBtnBackground(15);
			}
		}else {
			userSetting.setAv(0);
			UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting, "av");
			switchBtnBackground(15);
		}
		
		// Every option button below follows this pattern: highlight itself, update one userSetting
		// field, persist that field by name, then broadcast the settings-changed action.
		allparkbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchBtnBackground(6);
				userSetting.setVhcalltrack(1);
				UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting, "vhcalltrack");
				Intent thei = new Intent();
				thei.setAction("cn.lantaria.vhc.fenzuvhicle.initsetting");
				context.sendBroadcast(thei);
				
			}
		});
		noparkbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchBtnBackground(7);
				userSetting.setVhcalltrack(0);
				UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting, "vhcalltrack");
				Intent thei = new Intent();
				thei.setAction("cn.lantaria.vhc.fenzuvhicle.initsetting");
				context.sendBroadcast(thei);
			}
		});
		guiji_gpstime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchBtnBackground(8);
				userSetting.setGpstimetrack(0);
				UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting, "gpstimetrack");
				Intent thei = new Intent();
				thei.setAction("cn.lantaria.vhc.fenzuvhicle.initsetting");
				context.sendBroadcast(thei);
			}
		});
		guiji_recvtime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switchBtnBackground(9);
				userSetting.setGpstimetrack(1);
				UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting, "gpstimetrack");
				Intent thei = new Intent();
				thei.setAction("cn.lantaria.vhc.fenzuvhicle.initsetting");
				context.sendBroadcast(thei);
			}
		});
		onjiupianbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				switchBtnBackground(10);
				userSetting.setGuijijiupian(1);
				UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting, "guijijiupian");
				Intent thei = new Intent();
				thei.setAction("cn.lantaria.vhc.fenzuvhicle.initsetting");
				context.sendBroadcast(thei);
			}
		});	
		offjiupianbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				switchBtnBackground(11);
				userSetting.setGuijijiupian(0);
				UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting, "guijijiupian");
				Intent thei = new Intent();
				thei.setAction("cn.lantaria.vhc.fenzuvhicle.initsetting");
				context.sendBroadcast(thei);
			}
		});	
		onlbsbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				switchBtnBackground(12);
				userSetting.setLbs(1);
				UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting, "lbs");			
				Intent thei = new Intent();
				thei.setAction("cn.lantaria.vhc.fenzuvhicle.initsetting");
				context.sendBroadcast(thei);
			}
		});	
		offlbsbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				switchBtnBackground(13);
				userSetting.setLbs(0);
				UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting, "lbs");
				Intent thei = new Intent();
				thei.setAction("cn.lantaria.vhc.fenzuvhicle.initsetting");
				context.sendBroadcast(thei);
			}
		});	
		onavbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				switchBtnBackground(14);
				userSetting.setAv(1);
				UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting, "av");
				Intent thei = new Intent();
				thei.setAction("cn.lantaria.vhc.fenzuvhicle.initsetting");
				context.sendBroadcast(thei);
			}
		});	
		offavbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				switchBtnBackground(15);
				userSetting.setAv(0);
				UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(userSetting, "av");
				Intent thei = new Intent();
				thei.setAction("cn.lantaria.vhc.fenzuvhicle.initsetting");
				context.sendBroadcast(thei);
			}
		});	
		trackmoresettingrelat=(RelativeLayout)TrackParamView.findViewById(R.id.trackmoresettingrelat);
		trackmoresettingbtn=(TextView)TrackParamView.findViewById(R.id.trackmoresettingbtn);
		trackmoresettingcontent=(LinearLayout)TrackParamView.findViewById(R.id.trackmoresettingcontent);
		// The extra settings are revealed once; nothing here hides them again.
		trackmoresettingbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!trackmoresettingcontent.isShown()) {
					trackmoresettingrelat.setVisibility(View.GONE);
					trackmoresettingcontent.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	/**
	 * 初始化地图控制器对象
	 */
	private void initMap() {

		// aMap is fetched only while it is null, so the listeners are attached once per instance.
		mapView = (MapView) findViewById(R.id.mapView);// 获取地图
		mapView.onCreate(mySavedInstanceState);
		if (aMap == null) {
			aMap = mapView.getMap();
			mUiSettings = aMap.getUiSettings();
			setUpMap();
		}
	}

	/**
	 * 设置一些amap的属性
	 */
	private void setUpMap() {
		// 设置属性
		aMap.setOnMapLoadedListener(this);// 设置amap加载成功事件
		aMap.setOnMarkerClickListener(this);// 设置点击marker事件监听器
		aMap.setOnInfoWindowClickListener(this);// 设置点击infoWindow事件监听器
		aMap.setInfoWindowAdapter(this);// 设置自定义InfoWindow样式

		// 设置指南针
		mUiSettings.setCompassEnabled(false);
		// 设置比例尺
		mUiSettings.setScaleControlsEnabled(true);
		// 设置我的位置按钮
		mUiSettings.setMyLocationButtonEnabled(false);
		// 设置缩放按钮
		mUiSettings.setZoomControlsEnabled(false);

		aMap.setMyLocationEnabled(false);// 设置我的位置    

		// Map touches go to onTouch, which closes the bottom panel.
		aMap.setOnMapTouchListener(this);

	}

	// Inflates the two bottom-panel views, wires the playback controls and the start/end time
	// fields, fills those fields with today's whole-day range, and finally calls trackPlay. It
	// must run after inflater is set and before onCreate uses statement_view.
	public void initview() {
		// 提示框内容
		layout_show_twopage = (LinearLayout) super
				.findViewById(R.id.layout_show_twopage);
		
		// 声明点击弹出窗口内容
		statement_view = inflater.inflate(R.layout.chart_track_showbottom, null);
		time_type_view = inflater.inflate(R.layout.chart_track_time_type_bottom,
				null);
		stypeTimeFlag = 1;
		// 时间选择器
		timepickerview = findViewById(R.id.timePicker1);
		
		ll_track_showother = (LinearLayout) super
				.findViewById(R.id.ll_track_showother);
		ll_track_showother.setVisibility(View.GONE);

		// 手势检测
		layout_show_twopage.setOnTouchListener(new MyGestureListener());

		// 数据
		track_starttime = (TextView) time_type_view
				.findViewById(R.id.track_starttime);
		track_endtime = (TextView) time_type_view
				.findViewById(R.id.track_endtime);

		rb_line_track = (RadioButton) time_type_view
				.findViewById(R.id.rb_line_track);
		rb_point_track = (RadioButton) time_type_view
				.findViewById(R.id.rb_point_track);
		rb_all_track = (RadioButton) time_type_view
				.findViewById(R.id.rb_all_track);
		iv_track_play = (ImageView) super.findViewById(R.id.iv_track_play);
		iv_track_stop = (ImageView) super.findViewById(R.id.iv_track_stop);
		iv_track_finish = (ImageView) super.findViewById(R.id.iv_track_finish);
		backBtn = (Button) this.findViewById(R.id.backBtn);
		dateilBtn = (Button) this.findViewById(R.id.dateilBtn);

		track_starttime.setOnClickListener(this);
		track_endtime.setOnClickListener(this);
		iv_track_play.setOnClickListener(this);
		iv_track_stop.setOnClickListener(this);
		iv_track_finish.setOnClickListener(this);

		rb_line_track.setOnClickListener(this);
		rb_point_track.setOnClickListener(this);
		rb_all_track.setOnClickListener(this);

		// 拖动条
		skBar = (SeekBar) super.findViewById(R.id.skBar);
		skBar.setOnSeekBarChangeListener(this);

		// 回退按钮
		backBtn.setOnClickListener(this);
		dateilBtn.setOnClickListener(this);

		// Month and day are not zero-padded, so month 3 and day 5 give "year-3-5 00:00";
		// JudgeDate.isDate decides whether the picker can read this back.
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DATE);
		String currentbegin = year + "-" + month + "-" + day + " 00:00";
		track_starttime.setText(currentbegin);
		String currentend = year + "-" + month + "-" + day + " 23:59";
		track_endtime.setText(currentend);

		// Replaces the this-listener set above. The first tap (timePickerFlag 0) builds a
		// WheelMain from the field's text, or from now, and sets timePickerFlag to 1 and typeFlag
		// to 1. The next tap with those flags copies the wheel time back, sets startTime with
		// ":00" seconds and returns timePickerFlag to 0.
		track_starttime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (timePickerFlag == 0) {
					if (IS_SHOW_TIPS == 0) {
						UpdateUi.showToast(TrackOldActivity.this,
								R.string.ctimeTips,1);
						IS_SHOW_TIPS = 1;
					}
					LayoutInflater.from(TrackOldActivity.this);
					ScreenInfo screenInfo = new ScreenInfo(
							TrackOldActivity.this);
					wheelMain = new WheelMain(timepickerview, hasTime);
					wheelMain.screenheight = screenInfo.getHeight();
					String time = track_starttime.getText().toString();
					Calendar calendar = Calendar.getInstance();
					if (JudgeDate.isDate(time, "yyyy-MM-dd HH:mm")) {
						try {
							calendar.setTime(dateFormat.parse(time));
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
					int year = calendar.get(Calendar.YEAR);
					int month = calendar.get(Calendar.MONTH);
					int day = calendar.get(Calendar.DATE);
					int hour = calendar.get(Calendar.HOUR_OF_DAY);
					int minute = calendar.get(Calendar.MINUTE);
					calendar.get(Calendar.MILLISECOND);
					if (hasTime) {
						wheelMain.initDateTimePicker(year, month, day, hour,
								minute);
					} else {
						wheelMain.initDateTimePicker(year, month, day);
					}
					timepickerview.setVisibility(View.GONE);
					timePickerFlag = 1;
					typeFlag = 1;
					track_starttime.setTextColor(R.color.gray);
				} else if (timePickerFlag == 1&&typeFlag==1) {
					track_starttime.setText(wheelMain.getTime());
					track_starttime.setTextColor(Color.parseColor("#000000"));
					startTime=track_starttime.getText().toString()+":00";
					timepickerview.setVisibility(View.GONE);
					timePickerFlag = 0;
					typeFlag=1;
				}

			}
		});
		// Same two-tap cycle for the end field, using typeFlag 2. The commit appends ":59" so the
		// whole final minute falls inside the period, and resets typeFlag to 0.
		track_endtime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (timePickerFlag == 0) {
					LayoutInflater.from(TrackOldActivity.this);
					ScreenInfo screenInfo = new ScreenInfo(
							TrackOldActivity.this);
					wheelMain = new WheelMain(timepickerview, hasTime);
					wheelMain.screenheight = screenInfo.getHeight();
					String time = track_endtime.getText().toString();
					Calendar calendar = Calendar.getInstance();
					if (JudgeDate.isDate(time, "yyyy-MM-dd HH:mm")) {
						try {
							calendar.setTime(dateFormat.parse(time));
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
					int year = calendar.get(Calendar.YEAR);
					int month = calendar.get(Calendar.MONTH);
					int day = calendar.get(Calendar.DATE);
					int hour = calendar.get(Calendar.HOUR_OF_DAY);
					int minute = calendar.get(Calendar.MINUTE);
					if (hasTime) {
						wheelMain.initDateTimePicker(year, month, day, hour,
								minute);
					} else {
						wheelMain.initDateTimePicker(year, month, day);
					}
					timepickerview.setVisibility(View.GONE);
					timePickerFlag = 1;
					typeFlag=2;
					track_endtime.setTextColor(R.color.gray);
				} else if (timePickerFlag == 1&&typeFlag==2) {
						track_endtime.setText(wheelMain.getTime());
						track_endtime.setTextColor(Color.parseColor("#000000"));
						endTime= track_endtime.getText().toString()+":59";
						timepickerview.setVisibility(View.GONE);
						timePickerFlag = 0;
						typeFlag=0;		
						
					}

			}
		});
		
		// Starts the first query, or replays points already in allPoint.
		trackPlay();
	}

	/**
	 * 开始查询数据
	 */
	private void startQueryData() {
		// 正在加载。。。
		dialog = UpdateUi.createLoadingDialog(TrackOldActivity.this,
				getResources().getString(R.string.dataSumbit));
		// Shows a loading dialog, posts the reset of map and playback state, then starts the query
		// thread. DialogThread receives readDataHandler and the dialog, and each path in the
		// handler dismisses the dialog.
		dialog.show();

		// The reset ends any replay, shows the play icon, removes the moving marker, clears the
		// pause and finish flags, and recreates the timer so startPlayBack can schedule on it. It
		// then rewinds the cursor, removes the track markers, clears the map and the stop records,
		// and zeroes parktime. An exception skips the remaining steps.
		x.task().post(new Runnable() { 
			@Override
			public void run() {

				try {
					endInitTrack();

                    iv_track_play.setVisibility(View.VISIBLE);
                    iv_track_stop.setVisibility(View.GONE);

					if (trackmarker != null) {
						trackmarker.remove();
					}

					isFilish = false;
					isPuase = false;
					if (timer != null) {
						timer.cancel();
						timer = new Timer();
					}

					if (skBar != null) {
						skBar.setProgress(0);
					}

					isRun = false;
					if (MarkerShowOnmap.mapTrackMarkers != null && MarkerShowOnmap.mapTrackMarkers.size() > 0) {
						
						for (Marker mm : MarkerShowOnmap.mapTrackMarkers) {
							if (mm != null) {
								mm.hideInfoWindow();
								mm.remove();
							}
						}
					}
					if (aMap != null) {
						aMap.clear();
					}

					if (EXData.parks != null) {
						EXData.parks.clear();
					} else {
						EXData.parks = new ArrayList<Park>();
					}
					
					parktime = 0;
				} catch (Exception e) {
				}
			}
		});
		// 线程查询数据
		new DialogThread(readDataHandler, dialog).start();

	}

	// Runs on the main thread when DialogThread sends its message. It posts the loadHistory
	// request, with the period as epoch milliseconds and the settings as datatype and timeorder,
	// then processes the reply in onSuccess.
	private Handler readDataHandler = new Handler() {
		public void handleMessage(Message msg) {
			// 读取数据
			try {
				NBAPIService.setGpsMobileService(TrackOldActivity.this);

				// Parses startTime and endTime. A value not in this pattern throws, and the catch
				// below only dismisses the dialog, so no request is sent.
				SimpleDateFormat sdf_w = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				String url = "http://" + EXData.sip + ":89"
						+ "/gpsonline/NBAPI";
				// 120000 ms timeout for the history request.
				HttpUtils hUtils = new HttpUtils(120000);

				RequestParams params = new RequestParams(); // 默认编码UTF-8;
				params.addBodyParameter("version", "2");
				params.addBodyParameter("method", "loadHistory");
				params.addBodyParameter("vid", vhcId + "");
				params.addBodyParameter("bTime",
						sdf_w.parse(startTime).getTime() + "");
				params.addBodyParameter("eTime", sdf_w.parse(endTime).getTime()
						+ "");
				params.addBodyParameter("t", new Date().getTime() + "");

				// Credentials depend on EXData.kind: 0 sends uid and key, 1 sends only key, and
				// any other kind sends a fixed key value.
				if (EXData.kind == 0) {
					params.addBodyParameter("uid", UtilData.id + "");
					params.addBodyParameter("key", UtilData.key);
				} else if (EXData.kind == 1) {
					params.addBodyParameter("key", UtilData.key);
				} else {
					params.addBodyParameter("key", "experience");
				}
				 // datatype is 1 only when vhcalltrack is 1; otherwise it is 0.
				 if (userSetting!=null&&userSetting.getVhcalltrack() != null) {				 
		               if (userSetting.getVhcalltrack() == 1) {//获取要显示的数据
		            	   params.addBodyParameter("datatype", userSetting.getVhcalltrack()+"");
				        } else {//0
				            params.addBodyParameter("datatype", "0");
				        }
				 }else {
					params.addBodyParameter("datatype", "0");
				}
				 // timeorder 0 asks for GPS time and 1 for receive time; 1 is sent when there is
				 // no setting.
				 if (userSetting!=null&&userSetting.getGpstimetrack() != null) {				 
		               if (userSetting.getGpstimetrack() == 0) {
		            	   params.addBodyParameter("timeorder", "0");//gps时间
				        } else {//1
				        	params.addBodyParameter("timeorder", "1");//接收时间
				        }
				 }else {
					 params.addBodyParameter("timeorder", "1");// 接收时间
				}

				 System.out.println("轨迹URL=="+url+"?version=2&method=loadHistory&vid="+vhcId+"&bTime="+(sdf_w.parse(startTime).getTime()+"")+"&eTime="+(sdf_w.parse(endTime).getTime()+"")+"&datatype=0&timeorder=0&t="+(new Date().getTime()+"")+"&uid="+UtilData.id);
				hUtils.send(HttpRequest.HttpMethod.POST, url, params,
						new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException paramHttpException,
									String paramString) {
								if (dialog != null) {
									dialog.dismiss();
								}
								ToastUtils.show(context, context.getString(R.string.networkTimeout));
							}

							@Override
							public void onSuccess(ResponseInfo<String> info) {
								// Order of work: clear the shared lists, parse into allPoint,
								// build the chart, and compute trip records and the fuel report
								// when there are at least two points. Then draw the polyline, and
								// either report no data and stop, or frame the map, size skBar and
								// start playback.
								String response = info.result;
								
								System.out.println("轨迹数据"+response);
								// An empty body dismisses the dialog and shows a toast, but
								// processing continues; parsing then leaves allPoint empty and the
								// no-data branch below returns.
								if ("".equals(response)) {

									if (dialog != null) {
										dialog.dismiss();
									}

									ToastUtils.show(context, R.string.noPlaybackData);
								}

								try {
									GlobalApplication.getInstance().vhclist.clear();
									GlobalApplication.getInstance().allPoint.clear();

								} catch (Exception e) {
									if (dialog != null) {
										dialog.dismiss();
									}
								}

								// Fills allPoint in place, and sets the EXData summary strings,
								// parks and pps as side effects.
								parseJSONTOList(response,
										GlobalApplication.getInstance().allPoint);
								// Message 0 falls through to the handler's default case.
								handler.sendEmptyMessage(0);
								// 折线
								chartHandler.post(runnableUi);

								// Trip records and the fuel report need at least two points to
								// span a period.
								if (GlobalApplication.getInstance().allPoint
										.size() > 1) {
									xingShiJiLu(GlobalApplication.getInstance().allPoint);

									handler.sendEmptyMessage(2);
								}

								// 添加轨迹线
								addMapPolyline(GlobalApplication.getInstance().allPoint);

								// No point survived parsing and filtering, so the user is told and
								// the method returns before playback.
								if (GlobalApplication.getInstance().allPoint == null
										|| GlobalApplication.getInstance().allPoint.size() == 0) {
									
									if (dialog != null) {
										dialog.dismiss();
									}
									
									ToastUtils.show(context,
											context.getResources()
													.getString(
															R.string.noPlaybackDataInTime));
									
									return;
								
								} else {
									
									// On the main thread, the play icon swaps to the pause icon
									// and the share button appears.
									x.task().post(new Runnable() {
						                @Override
						                public void run() {
						                	
						                	iv_track_play.setVisibility(View.GONE);
						                	iv_track_stop.setVisibility(View.VISIBLE);
						                	
						                	if (guijihuifang_fenxiang.getVisibility()==View.GONE) {
						                		guijihuifang_fenxiang.setVisibility(View.VISIBLE);
											}
						                }
									});
									
									// In all-points mode startPlayBack moves the camera itself, so
									// only the other modes zoom onto the first point here.
									if (GlobalApplication.getInstance().allPoint
											.get(0) != null&&!isAllTrack) {
										
										MarkerShowOnmap
												.animateToVhc(
														aMap,
														GlobalApplication.getInstance().allPoint
																.get(0),
														amMapZoomLevel);
									}
									
									if (dialog != null) {
										dialog.dismiss();
									}

								}

								// Max is size - 1 so that every progress value is a valid index
								// into allPoint.
								skBar.setMax(GlobalApplication.getInstance().allPoint.size() - 1);

								startPlayBack();
								
								if (dialog != null) {
									dialog.dismiss();
								}
							}
						});
			} catch (Exception e) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
			super.handleMessage(msg);
		}

	};
	// Main-thread handler for messages sent from the timer thread and the response. Message 1
	// resets the play controls and rewinds the cursor after endInitTrack; message 2 loads the fuel
	// report used by the statistics panel.
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
            	//播放图标切换
                if (iv_track_play != null) iv_track_play.setVisibility(View.VISIBLE);
                if (iv_track_stop != null) iv_track_stop.setVisibility(View.GONE);
        
                if (skBar != null) skBar.setProgress(0);
                
                break;
            case 2:
                loadReportBaiOildv();
                break;
            default:
                break;
        }
       }
     };

	/**
	 * 分析数据
	 */
	private void parseJSONTOList(String dataString, List<Vehicle> vehicleList) {
		// Rebuilds everything derived from one response: per-record running averages in
		// EXData.pingjunsudu and pingjunyouhao, the kept points in vehicleList and vhclist, the
		// stop records, the framing points and the EXData summary strings. One averages entry is
		// added per JSON record.
		EXData.pingjunsudu.clear();
		EXData.pingjunyouhao.clear();
		
		stopCarAllList.clear();
		
		if (pps!=null) {
			pps.clear();
		}
		
		// Blank input only dismisses the dialog; nothing is added.
		if (dataString == null || "".equals(dataString.trim())) {
			if (dialog != null) {
				dialog.dismiss();
			}

		} else {
			// The framing points are reset so that a new vehicle does not inherit the previous
			// one's extent.
			beginLatLng = null;
			curLatLng = null;
			maxDis = 0.0f;
			maxLatLng = null;
			centerLatLng = null;
			try {
				JSONObject root = new JSONObject(dataString);
				// Each record's veo, totaldistance, time and state are read before the filters
				// below, so the summary statistics also count records that are later dropped as
				// LBS, invalid or zero-position.
				JSONArray array = root.getJSONArray("history");
				int len = array.length();
				System.out.println("轨迹数量"+len);
				Double tt = 0d;// 行驶时间(毫秒)
				Double ggtotal = 0d;// 加油、漏油量
				Double total = 0d;// 油耗
				Double lastupage = 0.0d;// 里程起点
				Double range = 0D;// 里程
				Double maxspeed = 0D;// 最大速度
				Double firstOil = 0d;// 第一条数据的油量
				for (int i = 0; i < array.length(); i++) {

					JSONObject object29 = array.getJSONObject(i);

					System.out.println("速度"+object29.getDouble("veo")+"\n");
					// 最大速度
					if (i == 0) {
						maxspeed = object29.getDouble("veo");
					} else if (object29.getDouble("veo") > maxspeed) {
						maxspeed = object29.getDouble("veo");
					}

					// range is the distance covered since the baseline lastupage, in the
					// odometer's units. If a reading falls more than 5 below the baseline, the
					// baseline moves to that reading. Example: baseline 1000 and reading 1003 give
					// range 3; a reading of 990 (difference 10) moves the baseline to 990, and
					// range becomes 0.
					Double gong = object29.getDouble("totaldistance");

					if (i == 0) {
						lastupage = gong;
					} else {
						Double xx =  lastupage - gong;
						
						if (xx > 5) {
							System.out.println("kkkhkjkjkkjk===="+lastupage+","+gong+","+xx);
							lastupage = gong;
						}
						
						range = gong - lastupage;
					}

					// Driving time counts only records whose speed, truncated to an int, is above
					// 1, and it measures the gap back to the previous record whatever that
					// record's speed. A 30 s gap adds 30000 ms.
					if (object29.getInt("veo") > 1) {

						if (i != 0) {

							JSONObject thelast = array.getJSONObject(i - 1);

							long currentTime;
							long lastTime;

							// A timeorder setting of 0 selects GPS time; otherwise receive time is
							// used, matching what the request asked for.
							if (userSetting!=null&&(userSetting.getGpstimetrack() != null
									&& userSetting.getGpstimetrack() == 0)) {
								// GPS时间
								currentTime = getStringToDate(object29.getString("gpst"));
								
								lastTime = getStringToDate(thelast.getString("gpst"));
							} else {
								// 接收时间
								currentTime = getStringToDate(object29.getString("recvt"));
								
								lastTime = getStringToDate(thelast.getString("recvt"));
							}

							// 连续行驶两条GPS数据之间的时间差小于10分钟的，纳入行驶时间
							if (currentTime - lastTime < 600000L) {
								tt += currentTime - lastTime;
							} 

						}

					} 

					Vehicle vehicle;

					NumberFormat f = NumberFormat.getInstance();
					f.setGroupingUsed(false);

					// Running average speed is range divided by driving hours. Example: range 12
					// with tt 1800000 ms is 12 / 0.5 = 24. When tt is 0 the entry is "0".
					double speedvvv = range / (tt / 1000 / 60 / 60);
					if (tt == 0 || (f.format(speedvvv) + "").equals("NaN")) {
						
						EXData.pingjunsudu.add("0");
					} else {
						EXData.pingjunsudu.add(f.format(speedvvv));
					}

					// 加油量
					if (object29.getString("state").indexOf("车辆加油(约") > -1) {
						// The refuel and leak-alarm state texts carry the litres between the
						// characters 约 and 升. Refuels add to ggtotal and leaks subtract from it; a
						// refuel text with 30 between them adds 30.
						ggtotal+=Double.parseDouble(object29.getString("state").substring(object29.getString("state").indexOf('约') + 1,object29.getString("state").indexOf('升')));
						  System.out.println("ppppppp444============="+ggtotal);
					}
					// 漏油量
					if (object29.getString("state").indexOf("漏油报警(约") > -1) {
						ggtotal-=Double.parseDouble(object29.getString("state").substring(object29.getString("state").indexOf('约') + 1,object29.getString("state").indexOf('升')));
						  System.out.println("ppppppp444============="+ggtotal);
					}

					// 开始
					if (i == 0) {
						// Consumption so far is the events total plus the first reading minus the
						// current reading. Example: first 60, current 50 and no events give 10;
						// after a 30 refuel with current 80, 30 + 60 - 80 = 10.
						firstOil = object29.getDouble("oil");
						System.out.println("第一次油耗"+firstOil);
					} else {
						if (i == array.length()-1) {
							System.out.println("最后一次油耗"+object29.getDouble("oil"));
						}
						total = ggtotal + firstOil - object29.getDouble("oil");
					}
					 // 百公里平均油耗
                    double yaohao = total / range * 100;
                    
                    // Litres per 100 units of range. With range 0 the division gives NaN or
                    // Infinity, which is formatted as text.
                    EXData.pingjunyouhao.add(String.format("%.2f", yaohao));

					vehicle = new Vehicle();
					//设置车牌号
					vehicle.setName(vhcName);
					// 设备的SIM卡
					if (EXData.currvhc != null) {
						vehicle.setSim(EXData.currvhc.getSim());
						vehicle.setGname(EXData.currvhc.getGname());
					} else {
						vehicle.setSim("");
						vehicle.setGname("");
					}
					//里程显示
					Double totaldistance = HelpUtil.convertDoubleKey(object29, "dis");
					// The first point's distance comes from its "dis" field. Later points get
					// totaldistance minus the first record's value, so a point at 1012.5 after a
					// first record at 1000.0 shows 12.5.
					if (i==0) {
						vehicle.setDistance(totaldistance.floatValue());
						System.out.println("当日里程="+totaldistance.floatValue());
						dangritotaldistance = Float.valueOf(object29.getString("totaldistance"));
					}else {
						Float dd = Float.valueOf(object29.getString("totaldistance")) - dangritotaldistance;
						vehicle.setDistance(dd);
						System.out.println( "当日里程="+dd+"==="+object29.getString("totaldistance")+"==="+dangritotaldistance);
					}
					
					countTotal += totaldistance;
					//判断哪些数据不显示
					int lbs=userSetting.getLbs();
					// With lbs 0, points whose state mentions LBS or WIFI positioning are skipped.
					// getLbs and getAv are unboxed here, so both settings must be non-null.
					if (lbs == 0) {
						String thestate = HelpUtil.convertStrKey(object29, "state");
						if (thestate.indexOf("LBS(精度") > -1
								|| thestate.indexOf("WIFI(精度") > -1
								|| thestate.indexOf("WIFI") > -1) {
							// 过滤掉LBS、WIFI的点
							continue;
						}
					}
						
					// With av 0, points flagged invalid in their state text, or whose av field is
					// 0 or missing (the default is 0), are skipped.
					if (userSetting.getAv().intValue() == 0) {
						String thestate = HelpUtil.convertStrKey(object29, "state");
						int theav = HelpUtil.convertIntKey(object29, "av", 0);
						if (thestate.indexOf("无效定位") > -1) {
							continue;
						}
						/**
						 * 过滤无效定位
						 */
						if (theav == 0) {
							// av==0 无效定位
							continue;
						}
					}

					// Every kept point is stored with av 1, whether or not the validity filter
					// ran.
					vehicle.setAv(1);
					vehicle.setDirect(HelpUtil.convertIntKey(object29, "dir", 0));

					vehicle.setGpstime(HelpUtil.convertStrKey(object29, "gpst"));
					Double lat = HelpUtil.convertDoubleKey(object29, "lat" ,7);
					vehicle.setLat_xz(HelpUtil.convertDoubleKey(object29, "lat_xz" ,7).floatValue());
					vehicle.setLat(lat.floatValue());
					Double lng_xz = HelpUtil.convertDoubleKey(object29, "lng_xz",7);
					Double lng = HelpUtil.convertDoubleKey(object29, "lng",7);
					
					// A zero latitude or longitude means there is no position, and such records
					// are skipped.
					if(!(lat == 0d || lng == 0d || lat == 0d || lng == 0d)){
						
						vehicle.setLng_xz(lng_xz.floatValue());
						vehicle.setLng(lng.floatValue());
			
					} else {
						continue;
					}

					vehicle.setInfo(HelpUtil.convertStrKey(object29, "posinfo"));
			
					vehicle.setRecvtime(HelpUtil.convertStrKey(object29, "recvt"));
					
					vehicle.setState(HelpUtil.convertStrKey(object29, "state"));
					vehicle.setTemp(Float.valueOf(object29.getString("temp")));
					vehicle.setTemp1(HelpUtil.convertStrKey(object29, "temp1"));
					vehicle.setTemp2(HelpUtil.convertStrKey(object29, "temp2"));
					vehicle.setTemp3(HelpUtil.convertStrKey(object29, "temp3"));
					vehicle.setTemp4(HelpUtil.convertStrKey(object29, "temp4"));
					vehicle.setOil(HelpUtil.convertDoubleKey(object29, "oil"));
					
					vehicle.setOilMN1(HelpUtil.convertDoubleKey(object29, "oilMN1"));
					vehicle.setOilMN2(HelpUtil.convertDoubleKey(object29, "oilMN2"));
					
					vehicle.setOilMN1(HelpUtil.convertDoubleKey(object29, "p1"));
					vehicle.setOilMN2(HelpUtil.convertDoubleKey(object29, "p2"));
					vehicle.setOil1(HelpUtil.convertDoubleKey(object29, "oil1"));
					vehicle.setOil2(HelpUtil.convertDoubleKey(object29, "oil2"));
					vehicle.setSpeed(Float.valueOf(HelpUtil.convertStrKey(object29, "veo")));

					if (i==0) {
						startime = object29.getString("recvt");
					}
					
					if (i==len-1) {
						_i = DateUtil.datejiandate(startime, object29.getString("recvt"));
					}

					if (selectVehicle != null) {
						vehicle.setIcon(selectVehicle.getIcon());
					}
					vehicle.setTotalDistance(Float.valueOf(object29.getString("totaldistance")));
					vehicle.setId(vhcId);
					
					// The same Vehicle object goes into both vhclist and allPoint.
					GlobalApplication.getInstance().vhclist.add(vehicle);
					GlobalApplication.getInstance().allPoint.add(vehicle);
					
					// The first record sets the start point and skips the stop statistics. Later
					// records update the farthest point by straight-line distance from the start.
					// The lookup indexes allPoint with the JSON index, and any failure is ignored.
					if (i == 0) {
						try {
							Vehicle firstPoint=GlobalApplication.getInstance().allPoint.get(i);
							beginLatLng = new LatLng(firstPoint.getLat()+firstPoint.getLat_xz(),firstPoint.getLng()+firstPoint.getLng_xz());
							// 起点取到后不做停车统计
							continue;
						} catch (Exception e) {
						}
					}else{
						try {
							Vehicle nowPoint=GlobalApplication.getInstance().allPoint.get(i);
							curLatLng = new LatLng(nowPoint.getLat()+nowPoint.getLat_xz(),nowPoint.getLng()+nowPoint.getLng_xz());
							Float dis=AMapUtils.calculateLineDistance(beginLatLng, curLatLng);
							if (dis>maxDis) {
								maxDis=dis;
								maxLatLng=curLatLng;
							}
						} catch (Exception e) {
						}
					}

					// 停车统计
					try {
						// Stop detection when vhcalltrack is 1. Zero-speed points are buffered;
						// the next moving point joins the buffer, and the span from the first
						// buffered receive time to its receive time is measured. Spans of at least
						// EXData.stopAlarmTime minutes become a ParkPoint and a Park.
						if (userSetting!=null&&userSetting.getVhcalltrack() != null&& userSetting.getVhcalltrack() == 1) {
							if (vehicle.getSpeed() == 0) {
								stopCarAllList.add(vehicle);
							}else if (stopCarAllList.size()>0) {
								stopCarAllList.add(vehicle);
								// Receive times are reshaped with slashes and a space so that the
								// Date(String) constructor can parse them.
								String minute_start = stopCarAllList.get(0).getRecvtime().replace("-","/").replace("-","/").replace("T"," ");
								String minute_last = stopCarAllList.get(stopCarAllList.size()-1).getRecvtime().replace("-","/").replace("-","/").replace("T"," ");

								// Example: a buffer starting at 10:00:00 closed by a moving point
								// at 10:12:30 gives 750000 ms, which is 750 s and 12 whole
								// minutes.
								int minute = (int) (new Date(minute_last).getTime() - new Date(minute_start).getTime());// 结束时间减去开始时间;
								int ss = minute/1000;
								int mm = ss/60;
								if (mm>=EXData.stopAlarmTime) {
									min = mm;
									Vehicle vhcstop = stopCarAllList.get(0);
									// Splits the span into days, hours, minutes and seconds;
									// 750000 ms gives 0, 0, 12 and 30.
									long days = (long) Math.floor(minute / (1000*60*60*24));
									long hours = (long) Math.floor((minute-days*86400000) / (60 * 60 * 1000));
									long minutes = (long) Math.floor((minute-days*86400000-hours*3600000) / (60 * 1000));
									long seconds = Math.round(((minute-days*86400000-hours*3600000)%60000)/ 1000);
									String workTime = null;
									if (days == 0) {
										workTime = "" + hours + " 小时 " + minutes + " 分钟 " + seconds + " 秒";												
									} else {
										workTime = "停车时间：" + days + " 天 " + hours + " 小时 " + minutes + " 分钟 " + seconds + " 秒";
									}

									LatLng lgc=MarkerShowOnmap.getLatlng(stopCarAllList.get(stopCarAllList.size()-1));
									
									System.out.println("停车点经纬度修正前" + vehicle.getLat()+"/"+vehicle.getLng()
											+ "\n停车点经纬度修正后" + (vehicle.getLat()+vehicle.getLat_xz())+"/"+(vehicle.getLng()+vehicle.getLng_xz()));
									
									// The stop marker uses the first and last buffered points and
									// the last point's map position.
									ParkPoint pp=new ParkPoint();
									pp.setVhcstop(stopCarAllList.get(0));
									pp.setCurrvhc(stopCarAllList.get(stopCarAllList.size()-1));
									pp.setLatlng(lgc);
									pps.add(pp);

									Park park = new Park();
									if (min < 0) {

										park.setParkstarttime(minute_start);
										park.setParkendtime(minute_last);
										
										min = Math.abs(min);
										
									} else {

										park.setParkstarttime(minute_start);
										park.setParkendtime(minute_last);
									}
									
									// parktime adds the stop's whole minutes, and the Park shows
									// the same value through minConvertDayHourMin.
									parktime += min;
									
									String theposinfo = "";
									
									// The address is taken from the moving point's info only when
									// the last buffered point has no posinfo; otherwise it stays
									// empty.
									if (stopCarAllList.get(stopCarAllList.size()-1).getPosinfo() == null) {
										theposinfo = vehicle.getInfo();
									}
									park.setAddress(theposinfo);
									System.out.println("停车位置"+park.getAddress());
									park.setParkingtime(HelpUtil.minConvertDayHourMin(Double.parseDouble("" + min)));
									EXData.parks.add(park);
								}
								// The buffer is emptied whether or not the stop was long enough,
								// so each moving point starts a fresh stop.
								stopCarAllList.clear();
							}
						}
					} catch (Exception e) {
					}
					
				}

				// 汇总统计
				double hourValue = tt / 1000 / 60 / 60;
				System.out.println("转换成小时" + hourValue);
				// The text of hourValue is split at the decimal point: the integer part gives
				// hours, and the fraction times 60 gives minutes. Example: tt 5400000 ms is 1.5 h,
				// so the parts are "1" and "0.5" * 60 = 30.0, giving "1时30分"; tt 0 gives "0.0" and
				// "0时0分".
				String[] hourParts = String.valueOf(hourValue).split("\\.");
				System.out.println("小时:" + hourParts[0]);
				System.out.println("分钟:" + hourParts[1]);
				String[] minuteParts = String.valueOf(Double.valueOf("0." + hourParts[1]).doubleValue() * 60.0).split("\\.");
				String travelTime = hourParts[0] + "时" + minuteParts[0] + "分";
				System.out.println("时间是:" + travelTime);
				String.valueOf(tt);
				// Mean speed and mean consumption fall back to "0" when they are NaN or infinite,
				// and every published number is rounded half-up to two decimals.
				double meanSpeed = range / hourValue;
				double meanOil = total / range * 100.0;
				EXData.allOil = String.valueOf(new BigDecimal(total).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
				EXData.meanOil = (Double.isNaN(meanOil) || Double.isInfinite(meanOil)) ? "0" : String.valueOf(new BigDecimal(meanOil).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
				EXData.travelTime = travelTime;
				EXData.maxSpeed = String.valueOf(new BigDecimal(maxspeed).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
				EXData.range = String.valueOf(new BigDecimal(range).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
				if (Double.isNaN(meanSpeed) || Double.isInfinite(meanSpeed)) {
					EXData.meanSpeed = "0";
				} else {
					EXData.meanSpeed = String.valueOf(new BigDecimal(meanSpeed).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
				}
				System.out.println("时间戳==" + tt + "\n平均速度==" + meanSpeed
						+ "\n百公里油耗==" + meanOil + "\n行驶里程=="
						+ range + "油耗量" + total + "最大速度" + maxspeed);
				// 设置最大油量
				if (vehicleList != null) {
					// theMaxOil is raised to the highest oil reading among the kept points; it is
					// not lowered for a later vehicle.
					for (int i = 0; i < vehicleList.size(); i++) {
						double oil = vehicleList.get(i).getOil();
						if (oil > theMaxOil) {
							theMaxOil = oil;
						}
					}
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				
			}
		}
	}

	/**
	 * 时间戳转换成字符窜
	 * 
	 * @param seconds
	 *            精确到秒的字符串
	 * @param format
	 * @return
	 */
	public String timeStamp2Date(String seconds, String format) {
		// Treats the input as whole seconds: appending "000" turns them into milliseconds, so "1"
		// becomes 1000 ms. Blank or "null" input gives "", and a missing format falls back to
		// "yyyy-MM-dd HH:mm:ss".
		if (seconds == null || seconds.isEmpty() || seconds.equals("null")) {
			return "";
		}
		if (format == null || format.isEmpty())
			format = "yyyy-MM-dd HH:mm:ss";
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(new Date(Long.valueOf(seconds + "000")));
	}

	// Parses "yyyy-MM-dd HH:mm:ss" into epoch milliseconds; a string that fails to parse yields
	// the current time instead.
	public long getStringToDate(String dateString) {  
		SimpleDateFormat dateFormat = new SimpleDateFormat(  
            "yyyy-MM-dd HH:mm:ss");  
        Date date = new Date();  
        try {  
            date = dateFormat.parse(dateString);  
        } catch (ParseException e) {  
            e.printStackTrace();  
        } 
       long tt = date.getTime();
        return tt;  
    }

	// Starts replaying allPoint from skBar's current progress. It sets the timer period from the
	// speed bar, picks the marker sampling step, draws the stop markers and counters, frames the
	// camera, then schedules one of two timer tasks on the existing timer, so the caller must
	// supply a fresh Timer.
	private void startPlayBack() {
		isFilish = false;
		huifangdis = 0.0;
		if (verticalSeekBar!=null) {
			EXECUTE_DELAY=verticalSeekBar.getProgress()*50+50;
		}
		// Line and all-points modes draw a marker every basen points: more than 2000 points use
		// 10, 1001 to 2000 use 5, and 200 to 1000 use 3. Below 200, the static basen keeps
		// whatever value it last had, starting at 1. Example: 1500 points give a marker on every
		// 5th point.
		if (!isPoint||isAllTrack) {
		   
		    if (GlobalApplication.getInstance().allPoint != null
	                && GlobalApplication.getInstance().allPoint.size() > 1000
	                && GlobalApplication.getInstance().allPoint.size() <= 2000) {
	            
	        	basen = 5;
	            
	        }else if (GlobalApplication.getInstance().allPoint != null
	                && GlobalApplication.getInstance().allPoint.size() >= 200
	                && GlobalApplication.getInstance().allPoint.size() <= 1000) {
	            
	        	basen = 3;
	            
	        } else if (GlobalApplication.getInstance().allPoint != null
	                && GlobalApplication.getInstance().allPoint.size() > 2000) {
	            
	        	basen = 10;
	            
	        }
		}
		// Stop markers and stop counts are shown only when stops were found.
		if (pps!=null&&pps.size()>0) {
			for (ParkPoint dd : pps) {
				try {
					MarkerShowOnmap.addTrackStopVhcMarker(aMap, dd.getVhcstop(),
							dd.getCurrvhc(), dd.getLatlng());
				} catch (Exception e) {
				}
			}
			x.task().post(new Runnable() {
				@Override
				public void run() {
					try {
						parkcount.setText(context.getString(R.string.vhcstopcount)+":"+EXData.parks.size()+"次");
						parkduration.setText(context.getString(R.string.vhcstoptime)+""+ HelpUtil.minConvertDayHourMin(Double.valueOf(Double.parseDouble(""+parktime))));
					} catch (Exception e) {
					}
								
				}
			});
		}

		// Frames the rectangle spanned by the start and the farthest point; when either is
		// missing, the first and last points are used with 50 px padding.
		if (beginLatLng!=null&&maxLatLng!=null) {
			centerLatLng = new LatLng((beginLatLng.latitude+maxLatLng.latitude)/2,(beginLatLng.longitude+maxLatLng.longitude)/2);
			
			LatLng southwest = new LatLng(Math.min(beginLatLng.latitude, maxLatLng.latitude), Math.min(beginLatLng.longitude, maxLatLng.longitude));
	         LatLng northeast = new LatLng(Math.max(beginLatLng.latitude, maxLatLng.latitude), Math.max(beginLatLng.longitude, maxLatLng.longitude));
	         MarkerShowOnmap.animateTo(aMap, new LatLngBounds(southwest, northeast));
		}else {
			if (GlobalApplication.getInstance().allPoint!=null&&GlobalApplication.getInstance().allPoint.size()>0) {
				LatLng southwest =MarkerShowOnmap.getLatlng(GlobalApplication.getInstance().allPoint.get(0));
		        LatLng northeast =MarkerShowOnmap.getLatlng(GlobalApplication.getInstance().allPoint.get(GlobalApplication.getInstance().allPoint.size()-1));
		        aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(new LatLngBounds(southwest,  
		                northeast), 50)); 
			}

		}
		
		// All-points mode draws every sampled marker at once in the loop below, while the timer
		// only walks the cursor and refreshes the speed, distance and info texts on the main
		// thread.
		if (isAllTrack) {
	        new Vehicle();
	        // Each tick shows the point at the cursor and advances the cursor; once it reaches the
	        // last index, neither branch runs.
	        timer.schedule(new TimerTask() {
	           
	            @Override
	            public void run() {
	            	
	            	if (GlobalApplication.getInstance().allPoint.size()==1) {
		                final Vehicle thev=GlobalApplication.getInstance().allPoint.get(0);
		                x.task().post(new Runnable() {
		                    @Override
		                    public void run() {

		                    	track_speed.setText(context.getString(R.string.speeds)+":"+thev.getSpeed()+"km/h");
		                        huifangdis = thev.getDistance();
		                        track_dis.setText(context.getString(R.string.ex_guiji_huifang)+context.getString(R.string.distance)+":"+HelpUtil.convertDoubleFix(huifangdis, 2)+"km");
		                    
		                        trackoldvhcinfo.setText(NBAPIService.getMapVhcShowmsg(thev,huifangdis)+"\n平均速度:"+EXData.pingjunsudu.get(0)+"km/h");
		                    }
		                });		                
		                // 移动进度
		                skBar.setProgress(skBar.getProgress() + 1);
		            }
		            else if (skBar.getProgress() < GlobalApplication.getInstance().allPoint.size() - 1) {
	                    final Vehicle vhc = (Vehicle) GlobalApplication.getInstance().allPoint
	                            .get(skBar.getProgress());
	                    x.task().post(new Runnable() {
	                        @Override
	                        public void run() {

	                            track_speed.setText(context.getString(R.string.speeds)+":"+vhc.getSpeed()+"km/h");
	                            huifangdis = vhc.getDistance();
	                          track_dis.setText(context.getString(R.string.ex_guiji_huifang)+context.getString(R.string.distance)+":"+HelpUtil.convertDoubleFix(huifangdis, 2)+"km");
	                        
	                            trackoldvhcinfo.setText(NBAPIService.getMapVhcShowmsg(vhc,huifangdis)+"\n平均速度:"+EXData.pingjunsudu.get(skBar.getProgress())+"km/h");
	                        }
	                    });                   
	                    // 移动进度
	                    skBar.setProgress(skBar.getProgress() + 1);
	                }
	            }
	        }, 0, EXECUTE_DELAY);
	        
	        // Markers are added on the calling thread, with the camera placed on the first point
	        // at amMapZoomLevel.
	        for (int i = 0; i < GlobalApplication.getInstance().allPoint.size(); i++) {                    
	            
	            Vehicle v = GlobalApplication.getInstance().allPoint.get(i);
	            
	            if (i == 0) {
	            	MarkerShowOnmap.animateToVhc(aMap, v,amMapZoomLevel);
				}
	            
	            addTrackMark(i, v);
	            
	            mapView.postInvalidate();
	        }
	    } else {
	        // Point and line modes. Each tick removes the static marker in point mode, draws the
	        // marker and texts for the cursor point and advances the cursor; at the last index,
	        // endInitTrack stops the replay.
	        timer.schedule(new TimerTask() {

	            @Override
	            public void run() {
	            	if (isPoint && MarkerShowOnmap.marker_static != null) {
						MarkerShowOnmap.marker_static.remove();
						MarkerShowOnmap.marker_static = null;
					}
	            	if (GlobalApplication.getInstance().allPoint.size()==1) {
		                Vehicle thev=GlobalApplication.getInstance().allPoint.get(0);
		                addTrackMark(0, thev);
	                    addTrackView(0, thev);
	                    skBar.setProgress(1);//默认前进
	                    endInitTrack();
					}
	            	else if (skBar.getProgress() < GlobalApplication.getInstance().allPoint.size() - 1) {
	                    Vehicle thev = (Vehicle) GlobalApplication.getInstance().allPoint
	                            .get(skBar.getProgress());
	                    addTrackMark(skBar.getProgress(), thev);
	                    addTrackView(skBar.getProgress(), thev);
	                    skBar.setProgress(skBar.getProgress() + 1);//默认前进
	                    
	                } else {
	                	endInitTrack();
	                }

	            }
	        }, 0, EXECUTE_DELAY);
	    }
		
		// Set after scheduling; the seek-bar callbacks check it.
		isRun = true;
	}
	
	// Stops the replay: marks it finished and paused, cancels the timer, and sends message 1 so
	// the play icon and cursor are reset on the main thread. It can be called from the timer
	// thread, which is why it sends a message.
	public void endInitTrack() {
	    
		isRun = false;
		isFilish = true;
	    isPuase = true;
	    timer.cancel();

	    handler.sendEmptyMessage(1);
	    
	}
	
	// Point mode (isPoint without isAllTrack) draws every point it is given. The other modes draw
	// the first point, the last point and every basen-th index; with basen 3 and 10 points that is
	// indices 0, 3, 6 and 9.
	public void addTrackMark(int pos, Vehicle thev) {
        if (isPoint && !isAllTrack) {
            
        	MarkerShowOnmap.addTrackVhcMarker(aMap, thev, false,0,null);
            
        } else {
            
            if (pos == 0) {
                
            	MarkerShowOnmap.addTrackVhcMarker(aMap, thev, false,0,null);
                
            } else if (GlobalApplication.getInstance().allPoint != null
                    && pos + 1 == GlobalApplication.getInstance().allPoint.size()){
                
            	MarkerShowOnmap.addTrackVhcMarker(aMap, thev, false,0,null);
                
            } else {

                if (pos % basen == 0) {
                    
                	MarkerShowOnmap.addTrackVhcMarker(aMap, thev, false,0,null);
                    
                }
            }
        }
    }

    // Called from the timer thread. When the vehicle lies outside MapAbout's visible circle, the
    // camera move is posted to theHandler; the label updates go through x.task(). The
    // average-speed text reads EXData.pingjunsudu at pos.
    public void addTrackView(final int pos, final Vehicle thev) {

        if (!MapAbout.isOnMapCircle(aMap,thev)) {
            
            theHandler.post(new Runnable() {
                public void run() {
                    
                    MarkerShowOnmap.animateToVhc(aMap, GlobalApplication.getInstance().allPoint.get(pos));
                    
                }
            });
        }

        x.task().post(new Runnable() {
            public void run() {

                track_speed.setText(context.getString(R.string.speeds)+":"+thev.getSpeed()+"km/h");
                huifangdis = thev.getDistance();
                track_dis.setText(context.getString(R.string.ex_guiji_huifang)+context.getString(R.string.distance)+":"+HelpUtil.convertDoubleFix(huifangdis, 2)+"km");
              
                trackoldvhcinfo.setText(NBAPIService.getMapVhcShowmsg(thev,huifangdis)+"\n平均速度:"+EXData.pingjunsudu.get(pos)+"km/h");
            }
        });
    }
	// Draws the whole track as one blue line, 15 px wide, through the corrected coordinates, with
	// start and end markers when there are at least two points.
	private void addMapPolyline(List<Vehicle> vhclist) {

		if (vhclist.size() == 0 || vhclist == null) {
			return;
		}
		
		PolylineOptions oo = new PolylineOptions();
		for (Vehicle vhc : vhclist) {
			// A null part counts as 0, so a point with only raw coordinates is drawn uncorrected.
			double dd = 0D;
			double jj = 0D;
			if (vhc.getLat() != null) {
				dd = dd + vhc.getLat();
			}

			if (vhc.getLng() != null) {
				jj = jj + vhc.getLng();
			}

			if (vhc.getLat_xz() != null) {
				dd = dd + vhc.getLat_xz();
			}
			if (vhc.getLng_xz() != null) {
				jj = jj + vhc.getLng_xz();
			}
			
			oo.add(new LatLng(dd, jj));
		}
		
		// 记录线属性
		Polyline polyline = aMap.addPolyline(oo);
		polyline.setColor(Color.BLUE);
		polyline.setWidth(15);

		if (vhclist.size() > 1) {						
			MarkerShowOnmap.addTrackVhcMarker(aMap, vhclist.get(0), false,1,null);
			MarkerShowOnmap.addTrackVhcMarker(aMap, vhclist.get(vhclist.size()-1), false,2,null);
		}

	}

	/**
	 * 初始化走势图
	 */
	private void initChart() {

		// Builds a two-series line chart indexed by point number: speed, and oil, where a null or
		// non-positive reading repeats the last positive one (0 before any). Example: oil readings
		// 40, 0, null, 38 plot as 40, 40, 40, 38. The renderer and dataset are replaced on every
		// call.
		List<Vehicle> vList = GlobalApplication.getInstance().allPoint;

		renderer = new XYMultipleSeriesRenderer();
		dataset = new XYMultipleSeriesDataset();

		if (vList == null || vList.size() == 0) {
			return;
		}

		Vehicle perVhc = null;
		// 数据柱
		for (int i = 0; i < 2; i++) {
			if (i == 0) {
				series = new TimeSeries(getString(R.string.veos));
				for (int m = 0; m < vList.size(); m++) {
					series.add(m, vList.get(m).getSpeed());
				}
				dataset.addSeries(series);// 加入第一根线：速度
			} else {
				series = new TimeSeries(getString(R.string.oils));
				for (int m = 0; m < vList.size(); m++) {
					Vehicle va = vList.get(m);

					if (va.getOil() == null) {

						if (perVhc != null) {
							series.add(m, perVhc.getOil());
						} else {
							series.add(m, 0.0);
						}

					} else if (va.getOil() < 0 || va.getOil() == 0) {

						if (perVhc != null) {
							series.add(m, perVhc.getOil());
						} else {
							series.add(m, 0.0);
						}

					} else {

						series.add(m, va.getOil());
						perVhc = va;
					}

				}
				dataset.addSeries(series);// 加入第二根线：油量
			}
		}

		// Y labels every 100, from -100 to 9900.
		for (int i = -1; i < 100; i++) {
			renderer.addYTextLabel(i * 100, i * 100 + "");
		}

		// 设置背景颜色
		int color = getResources().getColor(R.color.down_back);
		renderer.setMarginsColor(color);
		renderer.setApplyBackgroundColor(false);
		renderer.setBackgroundColor(color);

		// 设置图表标题
		renderer.setChartTitle(getString(R.string.chartTitle));
		renderer.setChartTitleTextSize(titleFontSize);

		// 允许移动
		renderer.setPanEnabled(true, false);
		// Panning is horizontal only, from just left of 0 to 10 past the last index.
		renderer.setPanLimits(new double[] { -0.05,
				series.getMaxX() + 10, -0.1, 500 });
		renderer.setMargins(new int[] { PhoneEnvUtils.dpTopx(this, 20.0F),
				PhoneEnvUtils.dpTopx(this, 35.0F), PhoneEnvUtils.dpTopx(this, 10.0F),
				PhoneEnvUtils.dpTopx(this, 15.0F) });

		// 设置坐标条标题
		renderer.setXTitle(getString(R.string.timeOnly));
		renderer.setYTitle(getString(R.string.veoOil));

		// 设置坐标轴最小值
		renderer.setYAxisMin(0d);
		renderer.setXAxisMin(0d);

		// 设置XY坐标轴标签的对齐方式
		renderer.setYLabelsAlign(Paint.Align.RIGHT);
		renderer.setXLabelsAlign(Paint.Align.LEFT);

		int maxY = ((int) theMaxOil & 100) != 0 ? (((int) theMaxOil / 50) + 1) * 100
				: (int) theMaxOil;

		// The Y axis maximum is at least 800.
		if (maxY <= 800) {
			maxY = 800;
		}

		renderer.setYAxisMax(maxY);

		double xMax = 0;

		if (vList.size() < 100) {
			xMax = xMax + vList.size();
		} else {
			xMax = vList.size();
		}
		System.out.println("xMax" + xMax);

		renderer.setXAxisMax(xMax);
		// 坐标轴标题字体尺寸
		renderer.setAxisTitleTextSize(fontSize);

		// 设置标记点尺寸
		renderer.setPointSize(2f);

		// 设置是否显示网格
		renderer.setShowGrid(false);
		renderer.setShowLabels(true);

		// 显示自定义的网格
		renderer.setShowCustomTextGrid(true);

		// 设置标签的字体大小
		renderer.setLabelsTextSize(fontSize);

		// 设定是否显示图例（即图标下面的几个同颜色矩形块和文字）
		renderer.setShowLegend(true);
		renderer.setLegendTextSize(fontSize);

		// 设置标签字体颜色，坐标轴的标签的字体颜色
		renderer.setLabelsColor(Color.BLACK);

		// 设置图表图示的位置（上下左右靠边）
		renderer.setOrientation(XYMultipleSeriesRenderer.Orientation.HORIZONTAL);

		// 设置xy轴的标签数量（即x轴上显示多少个坐标点）
		renderer.setXLabels(0);
		renderer.setYLabels(0);

		// 设置是否支持点击
		renderer.setClickEnabled(true);
		// 设置被选中像素范围。表示点击图表中的点的时候，允许的误差值。
		// 点击的位置距离离某点距离在SelectableBuffer之内，就视为选中该点。
		renderer.setSelectableBuffer(2);

		// 设置曲线渲染器，上面设置的属性是针对整个图表，而下面的只是针对一个曲线
		XYSeriesRenderer r = new XYSeriesRenderer();
		// 设置点为圆形实心点
		r.setLineWidth(3f);
		r.setColor(Color.GREEN);
		r.setPointStyle(PointStyle.CIRCLE);
		r.setFillPoints(true);

		// 设置数字显示大小
		r.setChartValuesTextSize(fontSize);

		renderer.addSeriesRenderer(r);

		XYSeriesRenderer r2 = new XYSeriesRenderer();
		// 设置点为圆形实心点
		r2.setLineWidth(3f);
		r2.setColor(Color.BLUE);
		r2.setPointStyle(PointStyle.CIRCLE);
		r2.setFillPoints(true);

		// 设置数字显示大小
		r2.setChartValuesTextSize(fontSize);

		renderer.addSeriesRenderer(r2);
		// 生成走势图
		chartView = ChartFactory.getLineChartView(this, dataset, renderer);

		// 显示走势图
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		chartLayout.removeAllViews();

		// 设置走势图背景颜色
		chartView.setBackgroundResource(R.color.down_back);

		chartLayout.addView(chartView, lp);

		chartLayout.setBackgroundResource(R.color.down_back);

		// Tapping the chart shows a toast with the Y value under the pointer when a series point
		// is selected.
		chartView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				SeriesSelection p = chartView.getCurrentSeriesAndPoint();
				double[] xy = chartView.toRealPoint(0);
				if (p == null) {
					System.out.println("没有选中点");
				} else {

					System.out.println("X:" + xy[0] + "、Y：" + xy[1]);
					Toast.makeText(TrackOldActivity.this,
							String.format("%.2f", xy[1]), Toast.LENGTH_SHORT)
							.show();
				}
				// 实时更新
				chartView.repaint();
			}
		});

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		System.out.println("onProgressChanged");
		return false;
	}

	// Progress changes need no work here, because the timer tasks read the progress directly.
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		System.out.println("onProgressChanged");
		if (!isRun) {
			return;
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		System.out.println("onStartTrackingTouch");
		if (!isRun) {
			return;
		}
	}

	// When the user releases the cursor during a replay, the timer's next tick continues from the
	// new progress. If nothing is running, the cursor snaps back to 0.
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		Float lttt=0f;
		Float llnn=0f;
		if (!isRun) {
			seekBar.setProgress(0);
			return;
		}
		int progress = seekBar.getProgress();
		
		Log.i("bhhgggggg1===", 0.0+"");
		
		// Only a playing replay recomputes the distance label, as the sum of getDistance over the
		// points before the cursor.
		if (timer != null && !isFilish && !isPuase) {
			
			huifangdis = 0.0;
			
			double sum = 0.0;
			for (int i = 0; i < progress; i++) {
				double um = (GlobalApplication.getInstance().allPoint.get(i).getDistance());
				sum = sum + um;
			}
			huifangdis = sum;
			
			Log.i("bhhgggggg===", huifangdis+"");
			
			track_dis.setText(context.getString(R.string.ex_guiji_huifang)+context.getString(R.string.distance)+":"+HelpUtil.convertDoubleFix(huifangdis, 2)+"km");
			
		}

		if (isRun) {
			
			iv_track_play.setVisibility(View.GONE);
			iv_track_stop.setVisibility(View.VISIBLE);
			for (int i = 0; i < GlobalApplication.getInstance().allPoint.size(); i++) {
			
			GlobalApplication.getInstance().allPoint.get(progress).getId().intValue();
			
			if (GlobalApplication.getInstance().allPoint.get(progress).getLat() != null) {
				
				lttt = lttt + GlobalApplication.getInstance().allPoint.get(progress).getLat();
				
				System.out.println("onProgressChanged..lat:"+ lttt);
			}

			if (GlobalApplication.getInstance().allPoint.get(progress).getLng() != null) {
				
				llnn = llnn + GlobalApplication.getInstance().allPoint.get(progress).getLng();
				
				System.out.println("onProgressChanged..lng:"+ llnn);
				break;
			}
		}

			// Writing the progress back records the jump, and the timer tasks pick it up on their
			// next tick.
			skBar.setProgress(progress);
			isChangeProgress = true;
			return;			

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {		
		// Zoom steps start from the camera's current zoom truncated to an integer; zooming out
		// stops at 3 and zooming in at the map's maximum.
		case R.id.minzoombtn:
			if (aMap.getCameraPosition()!=null) {
				aMapZoom=(int)aMap.getCameraPosition().zoom;
			}
			if (aMapZoom>3) {
				aMapZoom-=1;
				aMap.animateCamera(CameraUpdateFactory.zoomTo(aMapZoom));
			}
			break;
		case R.id.maxzoombtn:
			if (aMap.getCameraPosition()!=null) {
				aMapZoom=(int)aMap.getCameraPosition().zoom;
			}
			if (aMapZoom<aMap.getMaxZoomLevel()) {
				aMapZoom+=1;
				aMap.animateCamera(CameraUpdateFactory.zoomTo(aMapZoom));
			}		
			break;
		// The info text's selected state doubles as its visibility flag.
		case R.id.hiddenvhcstatebtn:
			if (trackoldvhcinfo.isSelected()) {
				trackoldvhcinfo.setVisibility(View.GONE);
				trackoldvhcinfo.setSelected(false);
			}else {
				trackoldvhcinfo.setVisibility(View.VISIBLE);
				trackoldvhcinfo.setSelected(true);
			}
			break;
		case R.id.iv_track_choose_btn://新参数设置
			showTrackParam();
			break;
		// Switching device stops playback, clears the map, then lets prevshebei or nextshebei load
		// the other vehicle.
		case R.id.shebeioldbt_prev:// 查看设备页,上一个
			iv_track_play.setVisibility(View.VISIBLE);
            iv_track_stop.setVisibility(View.GONE);
			endInitTrack();
			if (aMap != null) {
				aMap.clear();
			}
			prevshebei();
			break;
		case R.id.shebeioldbt_next:// 查看设备页,下一个
			iv_track_play.setVisibility(View.VISIBLE);
            iv_track_stop.setVisibility(View.GONE);
			endInitTrack();
			if (aMap != null) {
				aMap.clear();
			}
			nextshebei();
			break;	
		// The mode radio buttons only set the flags and backgrounds; the current replay continues
		// unchanged until the next start.
		case R.id.rb_all_track:
			isAllTrack = true;
			isPoint = false;
			rb_line_track
			.setBackgroundResource(R.drawable.line_track_n);
			rb_point_track
			.setBackgroundResource(R.drawable.points_track_n);
			rb_all_track
			.setBackgroundResource(R.drawable.all_track_s);
			break;
		case R.id.rb_line_track:
			isPoint = false;
			isAllTrack = false;
			rb_line_track
			.setBackgroundResource(R.drawable.line_track_s);
			rb_point_track
			.setBackgroundResource(R.drawable.points_track_n);
			rb_all_track
			.setBackgroundResource(R.drawable.all_track_n);
			break;
		case R.id.rb_point_track:
			isPoint = true;
			isAllTrack = false;
			rb_line_track
			.setBackgroundResource(R.drawable.line_track_n);
			rb_point_track
			.setBackgroundResource(R.drawable.points_track_s);
			rb_all_track
			.setBackgroundResource(R.drawable.all_track_n);
			break;
		// Leaving stops the timer and resets the run flags before finishing.
		case R.id.backBtn:
			if (timer != null) {
				timer.cancel();
			}
			skBar.setProgress(0);
			aMap.clear();
			isShowTowPage = false;
			isRun = false;
			isFilish = false;
			this.finish();
			overridePendingTransition(0, R.anim.slide_out_right);
			break;
		// Opens the statistics menu under the button with a 5 px offset.
		case R.id.dateilBtn:
			// 动画方式显示
			Animation alphaAnimation = AnimationUtils.loadAnimation(this,
					R.anim.fade_in);
			alphaAnimation.setInterpolator(new LinearInterpolator());
			alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation arg0) {

				}

				@Override
				public void onAnimationRepeat(Animation arg0) {

				}

				@Override
				public void onAnimationEnd(Animation arg0) {
					mPopView.setVisibility(View.VISIBLE);
				}
			});

			mPopWindow.show(dateilBtn, 0, 5);
			break;
		// Play needs a new Timer because the previous one may have been cancelled. After a
		// finished replay, the map and marker lists are cleared so it starts clean; otherwise
		// trackPlay resumes from the cursor.
		case R.id.iv_track_play:// 播放

			timer = new Timer();

			if (isFilish) {

				aMap.clear();

				trackmarker = null;
				MarkerShowOnmap.mapTrackMarkers.clear();
				
				MarkerShowOnmap.marker_static = null;
			}

			isFilish = false;
			isPuase = false;
            iv_track_play.setVisibility(View.GONE);

            iv_track_stop.setVisibility(View.VISIBLE);

            trackPlay();

			break;
		// Pause cancels the timer but keeps the cursor, so the next play continues from the same
		// point.
		case R.id.iv_track_stop:

			if (timer != null) {

				timer.cancel();

			}

			isFilish = false;
			isPuase = true;

			iv_track_play.setVisibility(View.VISIBLE);
            iv_track_stop.setVisibility(View.GONE);
			break;
		// Finish resets only when a replay is running: the cursor goes to 0, the map is cleared
		// and a fresh timer is prepared.
		case R.id.iv_track_finish:
			iv_track_play.setVisibility(View.VISIBLE);
            iv_track_stop.setVisibility(View.GONE);
			isFilish = false;
			isPuase = true;
			if (isRun) {
				timer.cancel();
				skBar.setProgress(0);
				aMap.clear();
				isRun = false;
				if (timer != null) {
					timer.cancel();
					timer = new Timer();
				}
			}
			break;
		case R.id.date_beginBtn:
			  openStartDate();
			break;
		case R.id.date_endBtn:
			openEndDate();
			break;
		case R.id.s_date_beginBtn:
			openStartDate();
			break;
		case R.id.s_date_endBtn:
			openEndDate();
			break;
		// Starts a replay with the panel's period. The settings broadcast goes out first, and a
		// begin later than the end stops with a message. Mode 2 hands over to TrackActivity with
		// seconds appended and closes this screen; other modes close the panels, stop playback and
		// query here.
		case R.id.huifangBtn:
			Intent theii = new Intent();
			theii.setAction("cn.lantaria.vhc.fenzuvhicle.initsetting");
			theii.putExtra("starttime", date_beginBtn.getText().toString());
			theii.putExtra("endtime", date_endBtn.getText().toString());
			context.sendBroadcast(theii);
			Log.i("jjjjkk111==", userSetting.getVhcalltrack()+"");
			
			// Both texts are compared as epoch ms in "yyyy-MM-dd HH:mm"; equal times pass.
			if (Utils.getStringToDate(date_beginBtn.getText().toString(), "yyyy-MM-dd HH:mm") > Utils.getStringToDate(
					date_endBtn.getText().toString(), "yyyy-MM-dd HH:mm")) {
				HelpUtil.makeText(context, context.getResources().getString(R.string.timeerror));

				return;
			}
			if (playBackType == 2) {
	        	Intent intent = new Intent(context, TrackActivity.class);
				intent.putExtra("vhcId", selectVehicle.getId());
				intent.putExtra("vhcName", selectVehicle.getName());
				intent.putExtra("bTime", date_beginBtn.getText().toString()+":00");
				intent.putExtra("eTime", date_endBtn.getText().toString()+":59");
				intent.putExtra("playBackType", playBackType);
				context.startActivity(intent);
				this.finish();
			}else {
				x.task().post(new Runnable() {
	                public void run() {
	                	
	                	if (mDownPopView != null ) {
	                		mDownPopView.setVisibility(View.GONE);		
						}
	                	if (mPopWindow != null) {
		                    mPopWindow.dissmiss();
		                }
	                	if (layout_show_twopage != null) {
	                		layout_show_twopage.removeAllViews();
	                	}
	                }
	            });
				if (aMap != null) {
					aMap.clear();
				}
				
				endInitTrack();
				
				startQueryData();
			}
			
			break;
		// Shares the track using vhcId and the start day that initTrackParamView stored.
		case R.id.guijihuifang_fenxiang:
			TrackActivity.fenXiangGuiJi(context,String.valueOf(vhcId),date,vhcName);
			break;
		default:
			break;
		}
	}

	/**
	 * 播放：点，线，所有
	 */
	public void trackPlay() {
		// Always replaces timer so that startPlayBack can schedule on it.
		timer = new Timer();
		
		// An empty allPoint means no data has been loaded yet, so a query starts. Otherwise the
		// loaded points replay, and the polyline is drawn only when no moving marker exists.
		if (GlobalApplication.getInstance().allPoint != null && GlobalApplication.getInstance().allPoint.size() == 0) {
			startQueryData();
		} else {
			
			if (trackmarker == null) {
				addMapPolyline(GlobalApplication.getInstance().allPoint);
			}
			startPlayBack();
		}

	}

	// Back stops playback. An open wheel edit is committed to startTime or endTime, and the method
	// returns false without calling super, so the screen stays; otherwise the screen closes with
	// the slide-out animation.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (timer != null) {
				timer.cancel();
			}
			isShowTowPage = false;
			isRun = false;
			isPuase = false;

			if (timePickerFlag == 1 && typeFlag == 1) {
				track_starttime.setText(wheelMain.getTime());
				track_starttime.setTextColor(Color.parseColor("#000000"));
				startTime = track_starttime.getText().toString() + ":00";
				timepickerview.setVisibility(View.GONE);
				timePickerFlag = 0;
				typeFlag = 0;
				return false;
			}
			if (timePickerFlag == 1 && typeFlag == 2) {
				track_endtime.setText(wheelMain.getTime());
				track_endtime.setTextColor(Color.parseColor("#000000"));
				endTime = track_endtime.getText().toString() + ":59";
				timepickerview.setVisibility(View.GONE);
				timePickerFlag = 0;
				typeFlag = 0;
				return false;
			}

			this.finish();
			overridePendingTransition(0, R.anim.slide_out_right);
		}
		return super.onKeyDown(keyCode, event);
	}
	
    // Builds the statistics menu. Each entry first checks that the data it needs exists, otherwise
    // it shows a no-data message: vhclist for the stop and detail lists, xctongji for the summary
    // and chart panels, and xcjllist for the trip records.
    private void initPopWindow() {

        mPopView = LayoutInflater.from(this).inflate(R.layout.track_pop_top, null);

        mPopWindow = new PopWindow(this, mPopView);

        mPopWindow.setAnimationDissmissListener(new PopWindow.AnimationDissmissListener() {

            @Override
            public void onAnimationDissmissStart() {
                // 动画方式显示
                Animation alphaAnimation = AnimationUtils.loadAnimation(TrackOldActivity.this,R.anim.fade_out);
                
                alphaAnimation.setInterpolator(new LinearInterpolator());
                
                alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation arg0) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation arg0) {

                    }

                    @Override
                    public void onAnimationEnd(Animation arg0) {
                        mPopView.setVisibility(View.GONE);
                    }
                });

            }
        });

        ViewGroup complexLayout = (ViewGroup) mPopView.findViewById(R.id.xiangxiliebiaolinear);// 详细列表
        ViewGroup fenxiquxianlinear_rlout = (ViewGroup) mPopView.findViewById(R.id.fenxiquxianlinear);// 分析曲线
        ViewGroup statisticalLayout = (ViewGroup) mPopView.findViewById(R.id.xingchengjilulinear);// 行程记录
        ViewGroup relatedLayout = (ViewGroup) mPopView.findViewById(R.id.xingchengtongjilinear);// 行程统计
        ViewGroup tingche_line=(ViewGroup)mPopView.findViewById(R.id.tingchejilulinear);//停车记录
        // Opens the stop details with the total stop time, the stop count and the vehicle name.
        tingche_line.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
						if(GlobalApplication.getInstance().vhclist!=null&&GlobalApplication.getInstance().vhclist.size()>0){
							Intent intent = new Intent(context, EXTrackParkDetailActivity.class);
							intent.putExtra("parktimes", HelpUtil.minConvertDayHourMin(Double.valueOf(Double.parseDouble(""+parktime))));
							intent.putExtra("parkcount", EXData.parks.size()+"次");
							intent.putExtra("vhcname", selectVehicle.getName());
							context.startActivity(intent);
						}else{
							HelpUtil.makeText(context, context.getResources().getString(R.string.wushuju));
						}
						
					}
		});
        // Opens the per-point detail list, which works from the shared vhclist.
        complexLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(GlobalApplication.getInstance().vhclist!=null&&GlobalApplication.getInstance().vhclist.size()>0){
				    Intent intent=new Intent(TrackOldActivity.this, EXTrackDateliActivity.class);
                	startActivity(intent);
				}else{
					HelpUtil.makeText(TrackOldActivity.this,TrackOldActivity.this.getResources().getString(R.string.wutrackdata));
				}
                
            }
        });

        relatedLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // 动画方式显示
                Animation alphaAnimation = AnimationUtils.loadAnimation(TrackOldActivity.this,R.anim.fade_in);
                
                alphaAnimation.setInterpolator(new LinearInterpolator());
                
                alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation arg0) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation arg0) {

                    }

                    @Override
                    public void onAnimationEnd(Animation arg0) {
                      
                      if (mDownPopView != null) {
                          mDownPopView.setVisibility(View.VISIBLE);
                      }
                        
                    }
                });

                // Fills the summary texts and slides the summary view into the bottom panel.
                if (TotalDownView != null && layout_show_twopage != null) {
                	
                	if(GlobalApplication.getInstance().xctongji!=null&&GlobalApplication.getInstance().xctongji.size()>0){
                		
                		initTotalDownText();	
					
					layout_show_twopage.removeAllViews();
					layout_show_twopage.addView(TotalDownView);
					
					Animation animation = AnimationUtils.loadAnimation(TrackOldActivity.this,
							R.anim.slide_in_bottom);
					
					layout_show_twopage.startAnimation(animation);
				}else {
					HelpUtil.makeText(TrackOldActivity.this,getString(R.string.tracknodata));
				}
                }
                
                mPopWindow.dissmiss();
            }
        });

        // Slides the chart view into the bottom panel.
        fenxiquxianlinear_rlout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // 动画方式显示
                Animation alphaAnimation = AnimationUtils.loadAnimation(TrackOldActivity.this,R.anim.fade_in);
                
                alphaAnimation.setInterpolator(new LinearInterpolator());
                
                alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation arg0) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation arg0) {
                       
                    }

                    @Override
                    public void onAnimationEnd(Animation arg0) {
                      
                      if (mDownPopView != null ) {
                          mDownPopView.setVisibility(View.VISIBLE);
                      }
                        
                    }
                });
                
                if (statement_view != null && layout_show_twopage != null) {
                	if(GlobalApplication.getInstance().xctongji!=null&&GlobalApplication.getInstance().xctongji.size()>0){
					// 滑动切换layout
					layout_show_twopage.removeAllViews();
					layout_show_twopage.addView(statement_view);
					Animation animation = AnimationUtils.loadAnimation(TrackOldActivity.this,
							R.anim.slide_in_bottom);
					layout_show_twopage.startAnimation(animation);
				}else {
					HelpUtil.makeText(TrackOldActivity.this,getString(R.string.tracknodata));
				}
                }
                
                mPopWindow.dissmiss();
            }
        });

        // Opens the trip records and stores the vehicle id and period in EXData for that screen.
        statisticalLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (GlobalApplication.getInstance().xcjllist != null && GlobalApplication.getInstance().xcjllist.size() > 0) {
                	HelpUtil.switchActivity(TrackOldActivity.this, XingChengJiLuActivity.class);
                          
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                          
                    EXData.guijivhcid = "" + vhcId;
                    EXData.kaishitime = startTime;
                    EXData.jieshutime = endTime;
                  }else {
                      HelpUtil.makeText(TrackOldActivity.this,getString(R.string.tracknodata));
                  }
                
                mPopWindow.dissmiss();
            }
        });
    }

    // Shows a marker's title and snippet on two lines in the view's marker_message text.
    public void renderVhc(Marker marker, View view) {

        // 标题显示
        String title = marker.getTitle();
        TextView titleUi = ((TextView) view.findViewById(R.id.marker_message));

        // 内容显示
        String message = marker.getSnippet();
        titleUi.setText(title + "\n" + message);
    }

	@Override
	protected void onStart() {
		
		super.onStart();
	}

	@Override
	protected void onRestart() {
		
		super.onRestart();
	}

	// MapView needs its host's lifecycle forwarded; onResume, onPause and onDestroy do that.
	@Override
	protected void onResume() {
		
		super.onResume();
		if (mapView != null){
			mapView.onResume();
		}
	}

	@Override
	protected void onPause() {
		
		super.onPause();
		if (mapView != null) {
			mapView.onPause();
		}

	}

	@Override
	protected void onStop() {
		
		super.onStop();
	}

	// Also cancels the timer so that no task runs after the map is gone, and dismisses the loading
	// dialog.
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		if (mapView != null)
		    mapView.onDestroy();
		mapView = null;
		if (timer != null)
			timer.cancel();
		isRun = false;
		isShowTowPage = false;

		if (dialog != null)
			dialog.dismiss();
	}

	// Returning null from both adapter methods leaves AMap's default info window in place.
	@Override
	public View getInfoWindow(Marker marker) {
		
		return null;
	}

	@Override
	public View getInfoContents(Marker marker) {
		
		return null;
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		
		marker.hideInfoWindow();
	}

	// The marker's attached object, as text, replaces the vehicle info text; returning false lets
	// the map apply its default marker-click handling.
	@Override
	public boolean onMarkerClick(Marker marker) {
		marker.hideInfoWindow();
		String objectbackid = "";
		try {
			if (marker.getObject() != null) {
				objectbackid = marker.getObject().toString();
			}
		} catch (Exception e) {

		}

		if (objectbackid.length() > 0) {
			trackoldvhcinfo.setText(objectbackid);
		}
		
		return false;
	}

	/**
	 * 行驶记录
	 */
	public void xingShiJiLu(List<Vehicle> lists) {

		// Splits the track into trips in xcjllist and writes summary values into xctongji. A trip
		// opens at a point with speed above 0 and closes at a stop point (speed under 0.01) that
		// arrives more than 300000 ms after the point before it; the close uses that earlier
		// point's time, place and distance. A trip whose totalDistance grows by no more than
		// 0.00001 is dropped (0.001 for a trip still open at the last point).
		GlobalApplication.getInstance().xcjllist.clear();
		GlobalApplication.getInstance().xctongji.clear();
		try {
			SimpleDateFormat sdf_w = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Float.valueOf(0.0F);
			Double my_oil=0d;
			Float speedd=0.0f;
			Integer n=0;
			String begintime="";
			Map<String, Object> xingche = null;
			Vehicle lastHist = null; // 上一条数据
			for (int i = 0; i < lists.size(); i++) {

				Vehicle hist = lists.get(i); // 获取数据

				if (xingche == null) {
					if (hist.getSpeed()>0) {
						
						xingche = new HashMap<String,Object>();
						xingche.put("startTime", hist.getRecvtime());
						xingche.put("startLoc", hist.getInfo());
						xingche.put("startTotalDis",hist.getTotalDistance());
						xingche.put("startIndex", i);
						
					}

				} else {
					// 停车时间超出5分钟，作为一段行程的结束
					if (lastHist != null && (hist.getSpeed() < 0.01)) {
						// Example: a previous point at 10:00:00 and a stop point at 10:06:00 give
						// 360000 ms, which exceeds 300000, so the trip closes with endIndex at the
						// stop point's index.
						long dateLong = (sdf_w.parse(hist.getRecvtime()).getTime() - sdf_w.parse(lastHist.getRecvtime()).getTime());
						if (dateLong > 300000) {
							
							xingche.put("endTime", lastHist.getRecvtime());
							xingche.put("endLoc", lastHist.getInfo());
							xingche.put("endTotalDis", lastHist.getTotalDistance());
							xingche.put("endIndex", i);
							
						 try {
							 // If either distance cannot be read, the exception path keeps the
							 // trip anyway.
							 if ((HelpUtil.convertMapDouble2Key(xingche, "endTotalDis") != null)&&(HelpUtil.convertMapDouble2Key(xingche, "startTotalDis") != null)) {
							        if (((HelpUtil.convertMapDouble2Key(xingche, "endTotalDis") - HelpUtil.convertMapDouble2Key(xingche, "startTotalDis"))) > 0.00001) {
							        	GlobalApplication.getInstance().xcjllist.add(xingche);
							        }
							    }
						    } catch (Exception e) {
							    GlobalApplication.getInstance().xcjllist.add(xingche);
						    }

							xingche = null;

						}

					}

				}
               // Average speed divides the sum of positive speeds by how many there were.
               if (hist.getSpeed() > 0) {
            	   n =n+1;
            	   speedd=speedd+hist.getSpeed();
				}
               if (i==0) {
            	    begintime = hist.getRecvtime();
            	    hist.getTotalDistance();
				}
               // Oil drops add to my_oil and rises under 10 subtract from it; a rise of 10 or more
               // is left out. Example: 50 to 48 adds 2, 48 to 49 subtracts 1, and 49 to 80 adds
               // nothing.
               if (lastHist!= null) {
					Double tt = lastHist.getOil() - hist.getOil();
					if (tt > 0) {
						
						my_oil=my_oil+tt;
					} else {
						
						if (tt > -10) {
							
							my_oil=my_oil+tt;
						}
					}
					
				}

			 // At the last point, a trip still open is closed with the previous point's values,
			 // and xctongji receives the vehicle name, the span from the first to the last receive
			 // time and the average moving speed.
			 if (i==lists.size()-1) {
				 if (xingche != null) {
						xingche.put("endTime", lastHist.getRecvtime());
						xingche.put("endLoc", lastHist.getInfo());
						xingche.put("endTotalDis", lastHist.getTotalDistance());
						xingche.put("endIndex", i);
						
					 try {
						 if ((HelpUtil.convertMapDouble2Key(xingche, "endTotalDis") != null)&&(HelpUtil.convertMapDouble2Key(xingche, "startTotalDis") != null)) {
						        if (((HelpUtil.convertMapDouble2Key(xingche, "endTotalDis") - HelpUtil.convertMapDouble2Key(xingche, "startTotalDis"))) > 0.001) {
						        	GlobalApplication.getInstance().xcjllist.add(xingche);
						        }
						    }
					    } catch (Exception e) {
						    GlobalApplication.getInstance().xcjllist.add(xingche);
					    }

						xingche = null;
				}
				 
				 long time_num = DateUtil.datejiandate(begintime, hist.getRecvtime());
					
				 GlobalApplication.getInstance().xctongji.put("vhcname",hist.getName());
				 GlobalApplication.getInstance().xctongji.put("timeLength", time_num);
				 GlobalApplication.getInstance().xctongji.put("speed",speedd/n);
			 }
				lastHist = hist;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
     * 初始化底部提示框内几个控件的信息
     * 
     */
    private void initTotalDownView() {
        // Looks up the summary texts once; initTotalDownText fills them.
        TotalDownView = LayoutInflater.from(this).inflate(
                R.layout.track_pop_down, null);
       
        youhaoview = (TextView) TotalDownView.findViewById(R.id.youhaoview);

        xingshilichengview = (TextView) TotalDownView
                .findViewById(R.id.xingshilichengview);
        
        pingjunyouhaoview = (TextView) TotalDownView
                .findViewById(R.id.pingjunyouhaoview);
        cankaoyoufeiview = (TextView) TotalDownView
                .findViewById(R.id.cankaoyoufeiview);
       
        xingshishijianview = (TextView) TotalDownView
                .findViewById(R.id.xingshishijianview);
        
        pingjunsuduview = (TextView) TotalDownView
                .findViewById(R.id.pingjunsuduview);
    }
    /**
     * 设置底部提示框内几个控件的信息
     * 
     */
    private void initTotalDownText() {
        // Fills the summary from the EXData strings computed in parseJSONTOList.
        if (GlobalApplication.getInstance().xctongji != null&&GlobalApplication.getInstance().xctongji.size()>0) {
            Map<String, Object> tmptotal = GlobalApplication.getInstance().xctongji;
            System.out.println(tmptotal);
            youhaoview.setText(EXData.allOil+"L");

            xingshilichengview.setText(EXData.range
                    + "km");

            // Mean consumption is shown only when the report's oildv divided by dis, as set by
            // loadReportBaiOildv, is positive.
            if (HelpUtil.convertMapDoubleKey(tmptotal,
                    "oildv")
                    / HelpUtil.convertMapDoubleKey(tmptotal,
                            "dis") > 0) {

                pingjunyouhaoview.setText(EXData.meanOil
                        + "L/100KM");

            }

            cankaoyoufeiview
            .setText(EXData.maxSpeed
                              + "km/h");

            xingshishijianview.setText(EXData.travelTime);
            
            if (EXData.meanSpeed.equals("NaN")) {
            	EXData.meanSpeed = "0";
			}
            pingjunsuduview
                    .setText(EXData.meanSpeed
                            + "km/h");

        } else {
        	HelpUtil.makeText(this,getString(R.string.tracknodata));
        }
    }

	// Touch listener for the bottom panel. It feeds events to gesture_detector, which calls back
	// into this class, and returns false so the panel's children still receive the touch.
	class MyGestureListener implements View.OnTouchListener, GestureDetector.OnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {

			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			try {
				if (e1 != null && e2 != null) {
					// e2 more than 50 px below e1 is a downward fling: the panel slides out and is
					// emptied, and any pending wheel edit is dropped.
					if (e1.getY() - e2.getY() < -50) {
						isShowTowPage = false;
						timePickerFlag = 0;
						Animation animation = AnimationUtils.loadAnimation(TrackOldActivity.this,
								R.anim.slide_out_bottom);
						layout_show_twopage.startAnimation(animation);
						// 滑动切换layout
						if (layout_show_twopage != null) {
							layout_show_twopage.removeAllViews();
						}
					}
				}
			} catch (Exception e) {

			}

			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {

		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {

			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {

		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {

			return false;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			gesture_detector.onTouchEvent(event);

			return false;
		}

	}

	// Any touch on the map empties the bottom panel and plays the slide-out animation.
	@Override
	public void onTouch(MotionEvent arg0) {
		if (layout_show_twopage != null) {
			if (layout_show_twopage != null) {
				layout_show_twopage.removeAllViews();
			}
			Animation animation = AnimationUtils.loadAnimation(TrackOldActivity.this,
					R.anim.slide_out_bottom);
			layout_show_twopage.startAnimation(animation);
		}

	}

	// Fetches distance and fuel for the period into xctongji under "dis" and "oildv". A network
	// failure, a null body or a missing tfList falls back to oldReportBaiOildv.
	public void loadReportBaiOildv() {
		String thepostURL = "http://" + EXData.sip + ":89"
				+ "/exstatic/json/selectVehicleAction_trafficCount.action";
		HttpUtils dHttpUtils = new HttpUtils(30000);
		RequestParams params = new RequestParams();
		params.addBodyParameter("carids", "(" + vhcId
				+ ")");
		params.addBodyParameter("btime", startTime);
		params.addBodyParameter("etime", endTime);
		
		dHttpUtils.send(HttpRequest.HttpMethod.POST,
				thepostURL, params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						oldReportBaiOildv();

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String jsoonString = arg0.result;
						if (jsoonString != null) {
							JSONObject jsonObject = HelpUtil
									.getJSONObject(jsoonString);
							JSONArray item_daAray;
							try {
								item_daAray = jsonObject
										.getJSONArray("tfList");

								// When tfList has several items, each overwrites the same keys, so
								// the last one wins.
								for (int i = 0; i < item_daAray.length(); i++) {
									JSONObject item_two = (JSONObject) item_daAray
											.get(i);

									GlobalApplication.getInstance().xctongji.put("dis",item_two.getString("distance"));

									GlobalApplication.getInstance().xctongji.put("oildv", item_two.getString("s_oil"));

								}
							} catch (Exception e) {
								oldReportBaiOildv();

							}

						} else {
							oldReportBaiOildv();
						}

					}

				});

	}

	// Fallback report through the report_method path, reading drList's alldistance and oil into
	// the same keys. A network failure shows a toast, and parse errors are ignored.
	private void oldReportBaiOildv() {
		String thepostURL = "http://"
				+ EXData.sip
				+ ":89"
				+ "/"
				+ GlobalApplication.getInstance(
						getApplicationContext()).report_method
				+ "/phoneVehicleAction_boil.action";

		HttpUtils dHttpUtils = new HttpUtils(30000);
		RequestParams params = new RequestParams();
		params.addBodyParameter("pids", vhcId + "");
		params.addBodyParameter("btime", startTime);
		params.addBodyParameter("etime", endTime);

		dHttpUtils.send(HttpRequest.HttpMethod.POST,
				thepostURL, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0,
							String arg1) {
					    ToastUtils.show(TrackOldActivity.this,TrackOldActivity.this.getResources().getString(R.string.requestback));

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String jsoonString = arg0.result;

						if (jsoonString != null) {
							JSONObject jsonObject = HelpUtil
									.getJSONObject(jsoonString);
							JSONArray item_daAray;
							try {
								item_daAray = jsonObject
										.getJSONArray("drList");

								for (int i = 0; i < item_daAray.length(); i++) {
									JSONObject item_two = (JSONObject) item_daAray
											.get(i);

									GlobalApplication.getInstance().xctongji.put("dis",
											item_two.getString("alldistance"));

									GlobalApplication.getInstance().xctongji.put("oildv",item_two.getString("oil"));

								}
							} catch (Exception e) {

							}

						}
					}

				});

	}

	// Switches to the chosen search result and queries its track; currIndex follows it so
	// previous/next continue from there.
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (searchVhcs != null&&searchVhcs.size()>0) {

			selectVehicle = searchVhcs.get(position);

			tv_vhcname_search.setHint(selectVehicle.getName());
			tv_vhcname_search.setText("");
			tv_vhcname_search.clearFocus();
			vhcId = selectVehicle.getId();
			vhcName = selectVehicle.getName();
			currIndex = EXData.shebeiId_list.indexOf(vhcId);
			startQueryData();
			HelpUtil.collapseSoftInputMethod(context, view);
		}
	}

	// Autocomplete adapter over searchVhcs; its filter searches EXData.shebei_map.
	public class MyAdapter extends BaseAdapter implements Filterable {

		@Override
		public int getCount() {
			if (searchVhcs != null&&searchVhcs.size()>0) {

				return searchVhcs.size();
			} else {
				return 0;
			}
		}

		@Override
		public Object getItem(int index) {
			if (searchVhcs != null&&searchVhcs.size()>0) {

				return searchVhcs.get(index).getName();
			} else {
				return "";
			}
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		/**
		 * A fresh row is inflated on every call. The status text starts as offline or online,
		 * becomes driving when EXMapTool reports icon state 0, and becomes alarm when an online
		 * vehicle's state contains the alarm string, later checks overriding earlier ones.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;

			TextView jk_autosearch;
			TextView  jk_vhcstate;
			
				view = LayoutInflater.from(context).inflate(
						R.layout.item_autosearch, null);

				jk_autosearch = (TextView) view
						.findViewById(R.id.jk_autosearch);

				jk_vhcstate = (TextView) view
						.findViewById(R.id.jk_vhcstate);

				if (searchVhcs != null&&searchVhcs.size()>0) {
					Vehicle vv = searchVhcs.get(position);

					Resources res = context.getResources();
					if (vv != null) {
						int vhcc = EXMapTool.getIconState(vv);
						
						String cn_status = "";
						if (!vv.isOnline()) {
							cn_status = context.getString(R.string.vhcoff);
						} else {
							cn_status = context.getString(R.string.vhconline);
						}

						if (vv.isOnline() == false) {
							jk_vhcstate.setTextColor(res.getColor(R.color.gary));
						}
						if (vhcc == 0) {
							cn_status = context.getString(R.string.vhcdriving);
							jk_vhcstate
									.setTextColor(res
											.getColor(R.color.ex_login_ziti));

						}

						if (vv.isOnline()) {
							
							String state = vv.getState();
								
							if (state.indexOf(context.getString(R.string.vhcalarm)) > -1) {
								cn_status = context.getString(R.string.vhcalarm);
								jk_vhcstate.setTextColor(res.getColor(R.color.red));

							}
						}
						
						jk_autosearch.setText(vv.getName() + " [" + vv.getGprs() + "]");

						jk_vhcstate.setText(cn_status);
					
					}
				}

			return view;
		}

		@Override
		public Filter getFilter() {
			// Filtering runs off the main thread and publishing runs on it, as Android's Filter
			// does.
			return new Filter() {
				protected FilterResults performFiltering(CharSequence constraint) {
					FilterResults filterResults = new FilterResults();
					ArrayList<Vehicle> searchlist = new ArrayList<Vehicle>();
					int size = EXData.shebei_map.values().size();
					for (int i = 0; i < size; i++) {
						// Matches name or GPRS text case-insensitively. The size check comes
						// before each add, so up to 11 vehicles can be returned; a null constraint
						// matches nothing.
						if (searchlist.size() <= 10) {
							List<Vehicle> values = new ArrayList<Vehicle>(
									EXData.shebei_map.values());
							Vehicle vehicle = values.get(i);
							if (constraint != null
									&& (vehicle.getName().toUpperCase()
											.contains(constraint.toString()
													.toUpperCase()) || vehicle
											.getGprs().toUpperCase()
											.contains(constraint.toString()
													.toUpperCase()))) {
								searchlist.add(values.get(i));
							}
						} else {
							break;
						}
					}

					filterResults.values = searchlist;
					filterResults.count = searchlist.size();
					return filterResults;
				}

				// Replaces searchVhcs with the filter's result and refreshes the dropdown.
				@SuppressWarnings("unchecked")
				protected void publishResults(CharSequence constraint,
						FilterResults results) {
					searchVhcs = (ArrayList<Vehicle>) results.values;
					if (results.count > 0) {
						notifyDataSetChanged();
					} else {
						notifyDataSetInvalidated();
					}

				}
			};
		}

	}

	// The hint shows the selected vehicle's name except while the field has focus.
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			tv_vhcname_search.setHint("");
		} else {
			if (selectVehicle != null) {

				tv_vhcname_search.setHint(selectVehicle.getName());
			}
		}

	}

	// Steps to the previous id in EXData.shebeiId_list and looks up its Vehicle in
	// EXData.shebei_map by the id's text. Nothing happens at index 0, and ids of 0 or less are not
	// queried. The name update is posted, while the query starts immediately.
	public void prevshebei() {
		if ((EXData.shebei_map != null && EXData.shebei_map.size() > 0)&&
				(EXData.shebeiId_list != null && EXData.shebeiId_list.size() > 0)) {
			if (currIndex > 0) {
				currIndex --;
				//切换前一个设备
				vhcId =  EXData.shebeiId_list.get(currIndex);
				selectVehicle = EXData.shebei_map.get(vhcId + "");
				
				if (vhcId > 0) {
					
					x.task().post(new Runnable() {
						
						@Override
						public void run() {
							if (selectVehicle!=null) {
								vhcName = selectVehicle.getName();
								tv_vhcname_search.clearFocus();
								tv_vhcname_search.setHint(vhcName);
							}
							
						}
					});

					startQueryData();
				}

			}
		}
	}

	public void nextshebei() {
		if ((EXData.shebei_map != null && EXData.shebei_map.size() > 0)&&
				(EXData.shebeiId_list != null && EXData.shebeiId_list.size() > 0)) {
			// Stops when the next index equals shebei_map's size. Example: from currIndex -1, for
			// a vehicle that is not listed, the first step goes to index 0.
			if (currIndex + 1 != EXData.shebei_map.size()) {

				currIndex++;
				//切换下一个设备
				vhcId =  EXData.shebeiId_list.get(currIndex);
				selectVehicle = EXData.shebei_map.get(vhcId+"");
				
				if (vhcId > 0) {
					
					x.task().post(new Runnable() {
						
						@Override
						public void run() {
							if (selectVehicle!=null) {
								vhcName = selectVehicle.getName();
								tv_vhcname_search.clearFocus();
								tv_vhcname_search.setHint(vhcName);
							}
							
						}
					});

					startQueryData();
				}

			}
		}

	}

	// Puts the settings panel into the bottom area with a slide-in and closes the statistics menu.
	public void showTrackParam() {
		Animation alphaAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_in);
		alphaAnimation.setInterpolator(new LinearInterpolator());
		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {

			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				if (mDownPopView != null) {
					mDownPopView.setVisibility(View.VISIBLE);
				}
			}
		});
		if (TrackParamView != null) {
			if (layout_show_twopage != null) {
				layout_show_twopage.removeAllViews();
				layout_show_twopage.addView(TrackParamView);
				Animation animation = AnimationUtils.loadAnimation(context,
						R.anim.slide_in_bottom);
				layout_show_twopage.startAnimation(animation);
			}
		}
		mPopWindow.dissmiss();
	}
	
	// Marks one button of a pair as selected with white text and gives the other the normal
	// colour: 1-3 replay mode, 6/7 stop records, 8/9 time source, 10/11 track correction, 12/13
	// LBS points, 14/15 invalid points. Any other value changes nothing.
	public void switchBtnBackground(int imgId) {
		Resources res = getResources();
		int on_color = res.getColor(R.color.white);
		int out_color = res.getColor(R.color.ex_login_ziti);
		if (imgId == 1) {
			mode_leftBtn.setSelected(true);
			mode_centerBtn.setSelected(false);
			mode_rightBtn.setSelected(false);
			mode_leftBtn
					.setTextColor(on_color);// 改变标签字体颜色
			mode_centerBtn
					.setTextColor(out_color);
			mode_rightBtn
					.setTextColor(out_color);
			
		} else if (imgId == 2) {
			mode_leftBtn.setSelected(false);
			mode_centerBtn.setSelected(true);
			mode_rightBtn.setSelected(false);
			mode_leftBtn
					.setTextColor(out_color);// 改变标签字体颜色
			mode_centerBtn
					.setTextColor(on_color);
			mode_rightBtn
					.setTextColor(out_color);
		}
		else if (imgId == 3) {
			mode_leftBtn.setSelected(false);
			mode_centerBtn.setSelected(false);
			mode_rightBtn.setSelected(true);
			mode_leftBtn
					.setTextColor(out_color);// 改变标签字体颜色
			mode_centerBtn
					.setTextColor(out_color);
			mode_rightBtn
					.setTextColor(on_color);

		} else if (imgId == 6) {
			allparkbtn.setSelected(true);
			noparkbtn.setSelected(false);
			
			allparkbtn.setTextColor(on_color);
			noparkbtn.setTextColor(out_color);

		} else if (imgId == 7) {
			allparkbtn.setSelected(false);
			noparkbtn.setSelected(true);
			
			allparkbtn.setTextColor(out_color);
			noparkbtn.setTextColor(on_color);

		}else if (imgId == 8) {
			guiji_gpstime.setSelected(true);
			guiji_recvtime.setSelected(false);
			
			guiji_gpstime.setTextColor(on_color);
			guiji_recvtime.setTextColor(out_color);
		}else if (imgId == 9) {
			guiji_gpstime.setSelected(false);
			guiji_recvtime.setSelected(true);
			
			guiji_gpstime.setTextColor(out_color);
			guiji_recvtime.setTextColor(on_color);
		}else if (imgId == 10) {
			onjiupianbtn.setSelected(true);
			offjiupianbtn.setSelected(false);
			
			onjiupianbtn.setTextColor(on_color);
			offjiupianbtn.setTextColor(out_color);
		}else if (imgId == 11) {
			onjiupianbtn.setSelected(false);
			offjiupianbtn.setSelected(true);
			
			onjiupianbtn.setTextColor(out_color);
			offjiupianbtn.setTextColor(on_color);
		}else if (imgId == 12) {
			onlbsbtn.setSelected(true);
			offlbsbtn.setSelected(false);
			
			onlbsbtn.setTextColor(on_color);
			offlbsbtn.setTextColor(out_color);
		}else if (imgId == 13) {
			onlbsbtn.setSelected(false);
			offlbsbtn.setSelected(true);
			
			onlbsbtn.setTextColor(out_color);
			offlbsbtn.setTextColor(on_color);
		}else if (imgId == 14) {
			onavbtn.setSelected(true);
			offavbtn.setSelected(false);
			
			onavbtn.setTextColor(on_color);
			offavbtn.setTextColor(out_color);
		}else if (imgId == 15) {
			onavbtn.setSelected(false);
			offavbtn.setSelected(true);
			
			onavbtn.setTextColor(out_color);
			offavbtn.setTextColor(on_color);
		}

	}
	
	// Date and time dialog seeded from startTime, or from now if startTime does not parse.
	// Confirming writes "yyyy-MM-dd HH:mm" to date_beginBtn and sets startTime with ":00".
	public void openStartDate() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View view = View.inflate(context, R.layout.date_time_dialog, null);
		final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);
		final TimePicker timePicker = (TimePicker) view.findViewById(R.id.time_picker);
		builder.setView(view);

		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat timeFomat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			calendar.setTime(timeFomat.parse(startTime));
		} catch (ParseException e) {

		}
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
		builder.setPositiveButton(context.getResources().getString(R.string.queding), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				// Hours and minutes under 10 get a leading zero, so 9:05 becomes "09:05".
				StringBuffer sBuffer = new StringBuffer().append(String.format("%d-%02d-%02d", datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth())).append(" ")
						.append(timePicker.getCurrentHour()>=10?timePicker.getCurrentHour():"0"+timePicker.getCurrentHour()).append(":").append(timePicker.getCurrentMinute()>=10?timePicker.getCurrentMinute():"0"+timePicker.getCurrentMinute());
				date_beginBtn.setText(sBuffer);
				startTime = date_beginBtn.getText().toString()+":00";
			}
		});
		builder.create().show();

	}
	
	// Same dialog for the end: it is seeded from endTime, and confirming sets endTime with ":59".
	public void openEndDate() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View view = View.inflate(context, R.layout.date_time_dialog, null);
		final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);
		final TimePicker timePicker = (TimePicker) view.findViewById(R.id.time_picker);
		builder.setView(view);

		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat timeFomat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			calendar.setTime(timeFomat.parse(endTime));
		} catch (ParseException e) {

		}
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
		builder.setPositiveButton(context.getResources().getString(R.string.queding), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				StringBuffer sBuffer = new StringBuffer().append(String.format("%d-%02d-%02d", datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth())).append(" ")
						.append(timePicker.getCurrentHour()>=10?timePicker.getCurrentHour():"0"+timePicker.getCurrentHour()).append(":").append(timePicker.getCurrentMinute()>=10?timePicker.getCurrentMinute():"0"+timePicker.getCurrentMinute());
				date_endBtn.setText(sBuffer);
				endTime = date_endBtn.getText().toString()+":59";
			}
		});
		builder.create().show();

	}

	// The activity-level gesture callbacks do nothing; MyGestureListener handles the panel's
	// gestures.
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	// Nothing waits for the map to finish loading.
	@Override
	public void onMapLoaded() {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}
	
}
