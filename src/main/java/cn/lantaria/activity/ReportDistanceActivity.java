/*
 * Shows a per-vehicle mileage report for a chosen period and can print it on a Bluetooth printer.
 * A period button, or a return from the vehicle picker, sets dayType, days or stDate/edDate and
 * then calls loadReportDistance. That method POSTs the vehicle ids and time range, parses each
 * vehicle into a map in lichengdata, pads missing days with "0.0" and labels from the lists made
 * by test(n), and refreshes two adapters whose ListViews scroll together. A handler message then
 * runs tatie or benyuetatie to write the date header and size the table. The printer panel finds
 * devices through a broadcast receiver, runs TaskOpen, TaskPrint and TaskClose on the executor,
 * and updates its buttons from the IOCallBack methods on the UI thread.
 */
package cn.lantaria.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lantaria.adapter.LichengTongjiAdapter;
import cn.lantaria.adapter.LichengTongjileftAdapter;
import cn.lantaria.application.GlobalApplication;
import cn.lantaria.data.EXData;
import cn.lantaria.data.IncomeBean;
import cn.lantaria.data.LiChengData;
import cn.lantaria.data.OilStatementData;
import cn.lantaria.ui.UpdateUi;
import cn.lantaria.util.GsonUtils;
import cn.lantaria.util.HelpUtil;
import cn.lantaria.util.LCPrints;
import cn.lantaria.util.ToastUtils;
import cn.lantaria.util.Utils;
import cn.calrivex.monitor.R;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lvrenyang.io.BTPrinting;
import com.lvrenyang.io.IOCallBack;
import com.lvrenyang.io.Page;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.x;

/**
 * 
 * 里程报表
 * 
 *
 */
public class ReportDistanceActivity extends Activity implements OnClickListener,OnItemClickListener,IOCallBack {
	private Button onedayBtn;
	private Button threedaysBtn;//3天
	private Button oneweekBtn;//一周
	private Button onemonthBtn;//30天
	private Button benoneweekBtn;//本周
	private Button benonemonthBtn;//本月
	private Button backBtn;//返回按键
	private TextView titleTextView;//标题
	private TextView rightBtn;//右上角标题里选取设备
	private String vhcIds;//选择车辆的id
	private LinearLayout Line_content;//没有里程的时候
	private LinearLayout Line_content4;//有里程的时候的外部布局
	/**
	 * Offset in days from today used for btime, one less than the period length: 0 for today, 2
	 * for three days, 29 for thirty days. It is ignored when benyue is true, because the range
	 * then comes from stDate and edDate.
	 */
	private Integer  days = 0;//查询的天数
	/**
	 * Static so that the static getPastDate can read string resources; it is set in onCreate, so
	 * test and getPastDate must not run before that.
	 */
	private  static Context context;
	/**
	 * Set to 1 in onActivityResult when the picker returns no ids; while it is 1, every period
	 * button only shows a toast and does not reload.
	 */
	private int XuanCheType = 0;//0 可以查询 1进行过选择但是还没有选择车辆
	/**
	 * Replaced with a new list for each vehicle during parsing, so after a response this and
	 * drlistsdate hold the last vehicle's values, which tatie uses for the header labels.
	 */
	private List<String> drlistsdaydis;//每天的里程数
	private List<String> drlistsdate;//里程对应的日期
	/**
	 * One list object shared by both adapters and by the row-click listener; each response clears
	 * it and refills it in place, one map per vehicle with keys totaldis, vname, vid, drCount,
	 * daydis and date.
	 */
	private List<Map<String, Object>> lichengdata;
	public ListView list_view1;
	public ListView list_view2;
	private LichengTongjiAdapter lichengAdapter;
	private LichengTongjileftAdapter lichengTongjileftAdapter;
	/**
	 * True only after the current-week or current-month button; it makes loadReportDistance use
	 * stDate/edDate and makes the handler call benyuetatie instead of tatie.
	 */
	private boolean benyue = false;
	private TextView tv4_1;
	   private TextView tv4_2;
	   private TextView tv4_3;
	   private TextView tv4_4;
	   private TextView tv4_5;
	   private TextView tv4_6;
	   private TextView tv4_7;
	   private TextView tv4_8;
	   private TextView tv4_9;
	   private TextView tv4_10;
	   private TextView tv4_11;
	   private TextView tv4_12;
	   private TextView tv4_13;
	   private TextView tv4_14;
	   private TextView tv4_15;

	   private TextView tv4_16;
	   private TextView tv4_17;
	   private TextView tv4_18;
	   private TextView tv4_19;
	   private TextView tv4_20;

	   private TextView tv4_21;

	   private TextView tv4_22;

	   private TextView tv4_23;

	   private TextView tv4_24;

	   private TextView tv4_25;

	   private TextView tv4_26;

	   private TextView tv4_27;

	   private TextView tv4_28;

	   private TextView tv4_29;

	   private TextView tv4_30;

	   private TextView tv4_31;

	   private TextView tv4_32;

	   private TextView tv4_33;
	   private View Line_item;
	   /**
	    * Day labels from test(n), index 0 being today; the parser appends their tail to a
	    * vehicle's dates so each vehicle has a full set. Each period button rebuilds its list just
	    * before loading.
	    */
	   private ArrayList<String> oneDayList;
	   private ArrayList<String> TridList;
	   private ArrayList<String> aWeekList;
	   private ArrayList<String> JanList;
	   /**
	    * The initializer copies the tv4_ fields while they are still null; initView later writes
	    * the found views into this array's slots, not into the tv4_ fields.
	    */
	   private TextView[] tv  = {tv4_1, tv4_2, tv4_3, tv4_4, tv4_5,
			   tv4_6, tv4_7, tv4_8, tv4_9, tv4_10,
			   tv4_11, tv4_12, tv4_13, tv4_14, tv4_15,
			   tv4_16, tv4_17, tv4_18, tv4_19, tv4_20,
			   tv4_21, tv4_22, tv4_23, tv4_24, tv4_25,
			   tv4_26, tv4_27, tv4_28, tv4_29, tv4_30,
			   tv4_31, tv4_32, tv4_33	 
	   };	 
	   /**
	    * Parallel to tv: slot i of tv is filled with the view whose id is rId[i], 33 entries each.
	    */
	   private Integer[] rId  = {R.id.tv4_1,R.id.tv4_2,R.id.tv4_3,R.id.tv4_4,R.id.tv4_5,
			   R.id.tv4_6,R.id.tv4_7,R.id.tv4_8,R.id.tv4_9,R.id.tv4_10,
			   R.id.tv4_11,R.id.tv4_12,R.id.tv4_13,R.id.tv4_14,R.id.tv4_15,
			   R.id.tv4_16,R.id.tv4_17,R.id.tv4_18,R.id.tv4_19,R.id.tv4_20,
			   R.id.tv4_21,R.id.tv4_22,R.id.tv4_23,R.id.tv4_24,R.id.tv4_25,
			   R.id.tv4_26,R.id.tv4_27,R.id.tv4_28,R.id.tv4_29,R.id.tv4_30,
			   R.id.tv4_31,R.id.tv4_32,R.id.tv4_33
	  };
	   /**
	    * Header cells in on-screen order: index 0 is the plate-number cell, 1 is the total or the
	    * single day, and 2 onward are the day labels.
	    */
	   private List<TextView> textList = null;
	   /**
	    * Period code 1, 3, 7, 30 or 31; besides choosing the padding rule, any value above 3 makes
	    * the cancel-print button go back to landscape.
	    */
	   private int dayType = 1;
	   /**
	    * Copied from dayType while parsing, so tatie picks its branch from the period of the data
	    * just loaded.
	    */
	   private int drCounts = 0;
	   /**
	    * Display width and height in pixels, read once in onCreate; tatie passes height as the
	    * space to fill for the 7- and 30-day layouts, which are shown in landscape.
	    */
	   private int width;
	   private int height;
	   private Handler mHandler;
	   private static final int REQUEST_REGION_PICK = 1;
	
	   //蓝牙相关的
	   public LinearLayout sousuodayin;//搜索打印机
	   public LinearLayout kaishidayin;//开始打印
	   public LinearLayout duankai;//断开
	   public RelativeLayout lanyaview;//蓝牙的页面
	   TextView dayin;//打印
	   TextView quxiaodayin;//取消打印
	   private ProgressBar progressBarSearchStatus;
		private LinearLayout linearlayoutdevices;
		Button btnSearch;
		Button btnDisconnect;
		Button btnPrint;
		private BroadcastReceiver broadcastReceiver = null;
		private IntentFilter intentFilter = null;
		/**
		 * Bluetooth open, print and close are submitted here so that the blocking printer calls
		 * stay off the UI thread.
		 */
		ExecutorService es = Executors.newScheduledThreadPool(30);
		/**
		 * mPage writes through mBt once onCreate has called mPage.Set(mBt); mBt reports open and
		 * close results back to this activity.
		 */
		Page mPage = new Page();
		BTPrinting mBt = new BTPrinting();
		   private String stDate = "";//本月开始日期
		   private String edDate = "";//本月结束日期
		   /**
		    * Set from the last vehicle's drList length while parsing a current-week or
		    * current-month response; benyuetatie shows this many date columns.
		    */
		   private int benyuecount = 0;//本月有里程的个数
	/**
	 * Finds the views, wires the period buttons and the printer panel, links the printer objects,
	 * registers the Bluetooth receiver, then loads today's report. The handler only reacts to what
	 * 0 and fills the table header according to benyue.
	 */
	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_distance);
		context = this;
		lanyaview = (RelativeLayout) findViewById(R.id.lanyaview);//蓝牙的页面
		Intent intent = getIntent();
		vhcIds = intent.getStringExtra("vhcIds");
		backBtn = (Button) findViewById(R.id.btn_back);
		rightBtn = (TextView) findViewById(R.id.rightBtn);
		Line_item = findViewById(R.id.mileage_item);
		//初始化右边选择设备按键
		rightBtn.setOnClickListener(this);
		  onedayBtn = (Button) findViewById(R.id.onedayBtn);
			// Today is the preselected period, matching days = 0 and the label list set up at the
			// end of onCreate.
			onedayBtn.setSelected(true);//默认首先选中一天
			  Line_content4 = (LinearLayout) findViewById(R.id.mileage_table);//有里程的时候的外部布局
			  Line_content = (LinearLayout) findViewById(R.id.mileage_content);//没有里程的时候的布局
			   threedaysBtn = (Button) findViewById(R.id.threedaysBtn);
			   oneweekBtn = (Button) findViewById(R.id.oneweekBtn);
			   onemonthBtn = (Button) findViewById(R.id.onemonthBtn);
			   benoneweekBtn = (Button) findViewById(R.id.benoneweekBtn);
			   benonemonthBtn = (Button) findViewById(R.id.benonemonthBtn);
				  onedayBtn.setOnClickListener(this);
				  threedaysBtn.setOnClickListener(this);
				  oneweekBtn.setOnClickListener(this);
				  onemonthBtn.setOnClickListener(this);
				 backBtn.setOnClickListener(this);
				  benoneweekBtn.setOnClickListener(this);
				  benonemonthBtn.setOnClickListener(this);
				 
				  DisplayMetrics dm = getResources().getDisplayMetrics();
					width = dm.widthPixels;
					height = dm.heightPixels;
			titleTextView = (TextView) findViewById(R.id.titleTextView);
			initView();//初始化动态添加的控件
			 list_view1 = (ListView) findViewById(R.id.list_view1);
			 list_view2 = (ListView) findViewById(R.id.list_v2);
			 list_view1.setOnScrollListener(new MyScrollListener());
				list_view2.setOnScrollListener(new MyScrollListener());
				mHandler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						switch (msg.what) {
						case 0:
							if (!benyue) {
								tatie();
							}else {
							    benyuetatie();
							}
							break;
					
						default:
							break;
						}

					}
				};
				
				
				//蓝牙的打印
				sousuodayin = (LinearLayout) findViewById(R.id.sousuodayin);
				sousuodayin.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Without an adapter it stops with a toast. If Bluetooth is off it asks to
						// enable it and then spins until isEnabled is true; if enable() returns
						// false the activity closes. Any running discovery is cancelled before the
						// device list is cleared, and a new scan is started.
						BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
						if (adapter == null) {
							Toast.makeText(context, "请手动打开蓝牙功能", Toast.LENGTH_SHORT).show();
							return;
						}
						if (!adapter.isEnabled()) {
							if (adapter.enable()) {
								while (!adapter.isEnabled())
									;
							} else {
								finish();
							}
						}

						adapter.cancelDiscovery();
						linearlayoutdevices.removeAllViews();
						adapter.startDiscovery();
					}
				});
				
				//断开蓝牙连接
				duankai = (LinearLayout) findViewById(R.id.duankai);
				duankai.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Closing runs on the executor; OnClose then re-enables searching and the
						// device buttons.
						es.submit(new TaskClose(mBt));
					}
				});
				
				//开始打印
				kaishidayin = (LinearLayout) findViewById(R.id.kaishidayin);
				kaishidayin.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						// Prints with whatever EXData.liChengData holds, which is the last parsed
						// response.
						es.submit(new TaskPrint(mPage));
					}
				});
				
				dayin = (TextView) findViewById(R.id.dayin);
				dayin.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Only stops when an adapter exists, is off and refuses to enable; with no
						// adapter at all it still opens the panel, and the search button handles
						// that case.
						BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
						if (adapter != null && !adapter.isEnabled() && !adapter.enable()) {
							Toast.makeText(context, "请手动打开蓝牙功能", Toast.LENGTH_SHORT).show();
							return;
						}
						if (lanyaview.getVisibility()==View.GONE) {
							lanyaview.setVisibility(View.VISIBLE);
						}
						// The printer panel is shown in portrait whatever the current period is;
						// the cancel button restores the period's orientation.
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//翻转成竖屏
						
					}
				});
				
				//kind为1时隐藏右上角选择设备按键
				if (EXData.kind == 1) {
					if (rightBtn.getVisibility() == View.VISIBLE) {
						rightBtn.setVisibility(View.GONE);
					}
					
					 RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) dayin.getLayoutParams();
					 layoutParams.setMargins(0,0,10,0);
					 dayin.setLayoutParams(layoutParams);
					
				}
				quxiaodayin =(TextView) findViewById(R.id.quxiaodayin);
				quxiaodayin.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (lanyaview.getVisibility() == View.VISIBLE) {
							lanyaview.setVisibility(View.GONE);
						}
						// Periods longer than three days (7, 30, 31) use landscape, the same as
						// the period buttons that select them.
						if (dayType > 3) {
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//翻转成横屏
						}else {
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//翻转成竖屏
						}
					
					}
				});
				
				
				progressBarSearchStatus = (ProgressBar)this.findViewById(R.id.progressBarSearchStatus);					

				linearlayoutdevices = (LinearLayout)this.findViewById(R.id.linearlayoutdevices);
		
				btnSearch = (Button)this.findViewById(R.id.buttonSearch);
				btnDisconnect = (Button)this.findViewById(R.id.buttonDisconnect);
				btnPrint = (Button)this.findViewById(R.id.buttonPrint);
				
				btnSearch.setOnClickListener(this);
				btnDisconnect.setOnClickListener(this);
				btnPrint.setOnClickListener(this);
				

				
				// Until a connection opens, only searching is possible; OnOpen enables disconnect
				// and print.
				btnSearch.setEnabled(true);
				btnDisconnect.setEnabled(false);				
				btnPrint.setEnabled(false);
				
				// The page must be bound to the Bluetooth port and the callback set before any
				// TaskOpen or TaskPrint runs.
				mPage.Set(mBt);
				mBt.SetCallBack(this);
				
				initBroadcast();
				
	
				lichengdata = new ArrayList<Map<String, Object>>();
				// The left list gets the same lichengdata object as the right list, so one
				// response updates both.
				lichengTongjileftAdapter = new LichengTongjileftAdapter(this, lichengdata);
				list_view1.setAdapter(lichengTongjileftAdapter);
				lichengTongjileftAdapter
						.setsubClickListener(new LichengTongjileftAdapter.SubClickListener() {

							@SuppressWarnings("unchecked")
							@Override
							public void OntopicClickListener(View view, String vhcName,int poItion) {
								 // Builds the chart data for the tapped vehicle. The global
								 // IncomeBeanlist is cleared first so repeated taps do not add to
								 // it, then each date is paired with the mileage at the same
								 // index. Double.valueOf throws on a value that is not numeric,
								 // and the two lists must be the same length.
								 Intent intent = new Intent();
								 intent.putExtra("vhcname", vhcName);
							     intent.putExtra("type", 2);//从统计的页面进入的
								EXData.IncomeBeanlist.clear();//进入之前清空数据，避免重复加入
								List<String> dlistsdaydis = (List<String>) lichengdata.get(poItion).get("daydis");
								List<String> dlistsdate = (List<String>) lichengdata.get(poItion).get("date");
								for (int i = 0; i < dlistsdate.size(); i++) {
									IncomeBean mIncomeBean = new IncomeBean();
									mIncomeBean.setValue(Double.valueOf(dlistsdaydis.get(i)));//每天的里程数
									mIncomeBean.setTradeDate(dlistsdate.get(i));//每天对应的日期
									EXData.IncomeBeanlist.add(mIncomeBean);//单辆车的数据
								}
								intent.setClass(ReportDistanceActivity.this, ZheXianTongJiTuActivity.class);
								startActivity(intent);	
								
							
							}
							
						});
				lichengAdapter = new LichengTongjiAdapter(this, lichengdata);
				list_view2.setAdapter(lichengAdapter);
				oneDayList = new ArrayList<>();
				// Must be filled before loadReportDistance, because one-day padding reads
				// oneDayList.get(0) when a vehicle returns no rows.
				oneDayList = test(1);//初始化一天的数据
				days = 0;//默认查询一天的时间段
			 loadReportDistance();//加载数据
			
	}
	
	
	
	/**
	 * Creates and registers the receiver for discovery results; onDestroy unregisters it. A found
	 * device becomes a button labelled "name: address", where the name falls back to "BT" when it
	 * is null or the same as the address. A button with identical text already in the list means
	 * the device is skipped. Tapping a button disables all device buttons and the search,
	 * disconnect and print buttons, then opens the connection on the executor. Discovery start and
	 * finish switch the progress bar between indeterminate and not.
	 */
	private void initBroadcast() {// 通过广播获取搜索到的设备
		broadcastReceiver = new BroadcastReceiver() {// 广播用于接收搜索到的蓝牙设备对象信息
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				BluetoothDevice device = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);// 获取到一个蓝牙设备对象
				if (BluetoothDevice.ACTION_FOUND.equals(action)) {
					if (device == null)
						return;
					String address = device.getAddress();
					String name = device.getName();
					if (name == null)
						name = "BT";
					else if (name.equals(address))
						name = "BT";
					Button button = new Button(context);
					button.setText(name + ": " + address);

					// 避免所搜过程中存在相同设备，在列表去重
					for (int i = 0; i < linearlayoutdevices.getChildCount(); i++) {
						Button btn = (Button) linearlayoutdevices.getChildAt(i);
						if (btn.getText().equals(button.getText())) {
							return;
						}
					}

					button.setGravity(Gravity.LEFT
							| Gravity.CENTER_VERTICAL);
					button.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// 开启一个蓝牙连接
							Toast toast = Toast.makeText(context,
									"蓝牙连接中...", Toast.LENGTH_SHORT);
							toast.show();
							
							//点击选中后，所有的设备都不能选中
							btnSearch.setEnabled(false);
							linearlayoutdevices.setEnabled(false);
			    			for (int i = 0; i < linearlayoutdevices.getChildCount(); i++) {
			    				Button btn = (Button)linearlayoutdevices.getChildAt(i);
			    				btn.setEnabled(false);
			    			}
			    			btnDisconnect.setEnabled(false);
			    			btnPrint.setEnabled(false);	
							
							es.submit(new TaskOpen(mBt, address, ReportDistanceActivity.this));
						}
					});
					button.getBackground().setAlpha(100);// 设置按钮的透明度
					linearlayoutdevices.addView(button);
				} else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED
						.equals(action)) {
					progressBarSearchStatus.setIndeterminate(true);
				} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED
						.equals(action)) {
					progressBarSearchStatus.setIndeterminate(false);
				}
			}
		};
	
		intentFilter = new IntentFilter();
		intentFilter.addAction(BluetoothDevice.ACTION_FOUND);// 用BroadcastReceiver来取得搜索结果
		intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
		intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		registerReceiver(broadcastReceiver, intentFilter);// 注册监听函数
	}

	private void uninitBroadcast() {
		if(broadcastReceiver != null)
			unregisterReceiver(broadcastReceiver);
	}
	
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    // The receiver is unregistered before the printer close is queued; the close itself runs
	    // on the executor after the activity is gone.
	    uninitBroadcast();
		es.submit(new TaskClose(mBt));
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Both orientation branches are empty, so only the superclass handling applies.
		super.onConfigurationChanged(newConfig);

	    if (this.getResources().getConfiguration().orientation  == Configuration.ORIENTATION_LANDSCAPE) {

	    }
	    else if (this.getResources().getConfiguration().orientation  == Configuration.ORIENTATION_PORTRAIT){
	    	
		}
	}
	
	
	/**
	 * Fills tv and textList in rId order, so textList index i always matches R.id.tv4_(i+1).
	 */
	public void initView() {
        textList = new ArrayList<TextView>();
        for (int i = 0; i < tv.length; i++) {
            tv[i]= (TextView) findViewById(rId[i]);
            textList.add(tv[i]);
        }

    }
	@Override
	public void onClick(View v) {
		// Selected buttons get the white text colour and the others get the ex_login_ziti colour.
		Resources res = getResources();
		int idColor = res.getColor(R.color.white);//选中字体颜色
		int nidColor = res.getColor(R.color.ex_login_ziti);
		// Page count rounded up: for example 25 items with a page size of 10 gives 2.5 against 2,
		// so 3 pages; 20 items gives exactly 2. The value is only printed.
		double pageCounts = (double) OilStatementData.ALARMVHC_COUNT/ OilStatementData.PAGE_SIZE;
		int ount = OilStatementData.ALARMVHC_COUNT/ OilStatementData.PAGE_SIZE;
		int pageSize = 0;
		if (pageCounts > ount) {
			pageSize = ount+1;
		}else {
			pageSize = ount;
		}
		System.out.println("最大页数" + pageSize);
		
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.rightBtn://右上角选择设备
			 Intent intent = new Intent();  
	            /* 指定intent要启动的类 */  
	           intent.setClass(ReportDistanceActivity.this, XuancheActivity.class); 
	           this.startActivityForResult(intent, REQUEST_REGION_PICK);//跳转到选择车辆页面
			break;
		// Each period case follows the same order: set dayType and benyue, set the orientation,
		// rebuild the label list the parser pads from, update selection and colours, set days,
		// then load. The label list must be rebuilt before loading, since onSuccess reads it.
		case R.id.onedayBtn:
			if (XuanCheType == 0) {
				dayType = 1;
				benyue = false;
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//翻转成竖屏
				oneDayList = new ArrayList<>();
				oneDayList = test(1);//初始化一天的数据
				onedayBtn.setSelected(true);
				threedaysBtn.setSelected(false);
				oneweekBtn.setSelected(false);
				onemonthBtn.setSelected(false);		
				benonemonthBtn.setSelected(false);
				benoneweekBtn.setSelected(false);
				benonemonthBtn.setTextColor(nidColor);
				benoneweekBtn.setTextColor(nidColor);
				onedayBtn.setTextColor(idColor);
				threedaysBtn.setTextColor(nidColor);
				oneweekBtn.setTextColor(nidColor);
				onemonthBtn.setTextColor(nidColor);
				days = 0;//查询一天的时间段（代表今天）
			  loadReportDistance();
			}else if (XuanCheType == 1) {
				Context mContext = context;
				ToastUtils.show(mContext, context.getString(R.string.xuanceshebei), 2000);
			}
			break;
		case R.id.threedaysBtn:
			if (XuanCheType == 0) {
				dayType = 3;
				benyue = false;
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//翻转成竖屏
				TridList= new ArrayList<>();
				TridList = test(3);//初始化3天的数据
				onedayBtn.setSelected(false);
				threedaysBtn.setSelected(true);
				oneweekBtn.setSelected(false);
				onemonthBtn.setSelected(false);	
				benonemonthBtn.setSelected(false);
				benoneweekBtn.setSelected(false);
				benonemonthBtn.setTextColor(nidColor);
				benoneweekBtn.setTextColor(nidColor);
				onedayBtn.setTextColor(nidColor);
				threedaysBtn.setTextColor(idColor);
				oneweekBtn.setTextColor(nidColor);
				onemonthBtn.setTextColor(nidColor);
				// With days 2, btime is two days before today at 00:00:00 and etime is today at
				// 23:59:59, which covers three calendar days.
				days = 2;//查询三天的时间段
				loadReportDistance();
			}else if (XuanCheType == 1) {
				Context mContext = context;
				ToastUtils.show(mContext, context.getString(R.string.xuanceshebei), 2000);
			}
		
			break;
		case R.id.oneweekBtn:
			if (XuanCheType == 0) {
				dayType = 7;
				benyue = false;
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//翻转成横屏
				aWeekList= new ArrayList<>();
				aWeekList  = test(7);//初始化一个星期的数据
				onedayBtn.setSelected(false);
				threedaysBtn.setSelected(false);
				oneweekBtn.setSelected(true);
				onemonthBtn.setSelected(false);	
				benonemonthBtn.setSelected(false);
				benoneweekBtn.setSelected(false);
				benonemonthBtn.setTextColor(nidColor);
				benoneweekBtn.setTextColor(nidColor);
				onedayBtn.setTextColor(nidColor);
				threedaysBtn.setTextColor(nidColor);
				oneweekBtn.setTextColor(idColor);
				onemonthBtn.setTextColor(nidColor);
				days = 6;//查询一周的时间段
				loadReportDistance();
			}else if (XuanCheType == 1) {
				Context mContext = context;
				ToastUtils.show(mContext, context.getString(R.string.xuanceshebei), 2000);
			}
			
			break;
		case R.id.onemonthBtn:
			if (XuanCheType == 0) {
				dayType = 30;
				benyue = false;
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//翻转成横屏
				JanList= new ArrayList<>();
				JanList  = test(30);//初始化一个月的数据
				onedayBtn.setSelected(false);
				threedaysBtn.setSelected(false);
				oneweekBtn.setSelected(false);
				onemonthBtn.setSelected(true);	
				benonemonthBtn.setSelected(false);
				benoneweekBtn.setSelected(false);
				benonemonthBtn.setTextColor(nidColor);
				benoneweekBtn.setTextColor(nidColor);
				onedayBtn.setTextColor(nidColor);
				threedaysBtn.setTextColor(nidColor);
				oneweekBtn.setTextColor(nidColor);
				onemonthBtn.setTextColor(idColor);
				days = 29;//查询30天的时间段
				loadReportDistance();
			}else if (XuanCheType == 1) {
				Context mContext = context;
				ToastUtils.show(mContext, context.getString(R.string.xuanceshebei), 2000);
			}
		
			break;
		case R.id.benoneweekBtn:
			if (XuanCheType == 0) {
				dayType = 7;
				benyue = true;
				// stDate and edDate come from Utils as yyyy-MM-dd strings; with benyue true,
				// loadReportDistance sends these instead of using days.
				stDate= DateToStr(Utils.getBeginDayOfWeek());
				edDate = DateToStr(Utils.getEndDayOfWeek());
				System.out.println("本周开始时间"+stDate +"结束时间" +edDate );
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//翻转成横屏
				aWeekList= new ArrayList<>();
				aWeekList  = test(7);//初始化一个星期的数据
				onedayBtn.setSelected(false);
				threedaysBtn.setSelected(false);
				benoneweekBtn.setSelected(true);
				benonemonthBtn.setSelected(false);
				oneweekBtn.setSelected(false);
				onemonthBtn.setSelected(false);	
				onedayBtn.setTextColor(nidColor);
				threedaysBtn.setTextColor(nidColor);
				benoneweekBtn.setTextColor(idColor);
				benonemonthBtn.setTextColor(nidColor);
				oneweekBtn.setTextColor(nidColor);
				onemonthBtn.setTextColor(nidColor);
				days = 6;//代表本周的天数
				loadReportDistance();
			}else if (XuanCheType == 1) {
				Context mContext = context;
				ToastUtils.show(mContext, context.getString(R.string.xuanceshebei), 2000);
			}
		
			break;
		case R.id.benonemonthBtn:
			if (XuanCheType == 0) {
				// Code 31 together with benyue true; the 31 labels in JanList are what the
				// current-month padding draws on.
				dayType = 31;
				benyue =true;
				stDate= DateToStr(Utils.getBeginDayOfMonth());
				edDate = DateToStr(Utils.getEndDayOfMonth());
				System.out.println("本月开始时间"+stDate +"结束时间" +edDate );
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//翻转成横屏
				JanList= new ArrayList<>();
				JanList  = test(31);//初始化一个月的数据
				onedayBtn.setSelected(false);
				threedaysBtn.setSelected(false);
				oneweekBtn.setSelected(false);
				onemonthBtn.setSelected(false);	
				benonemonthBtn.setSelected(true);
				benoneweekBtn.setSelected(false);
				benonemonthBtn.setTextColor(idColor);
				benoneweekBtn.setTextColor(nidColor);
				onedayBtn.setTextColor(nidColor);
				threedaysBtn.setTextColor(nidColor);
				oneweekBtn.setTextColor(nidColor);
				onemonthBtn.setTextColor(nidColor);
				days = 30;//代表本月的天数
				loadReportDistance();
			}else if (XuanCheType == 1) {
				Context mContext = context;
				ToastUtils.show(mContext, context.getString(R.string.xuanceshebei), 2000);
			}
			
			break;
		default:
			break;
		}
	}
	
	  /**
	   * Formats with a new yyyy-MM-dd formatter in the default time zone on each call.
	   */
	  public static String DateToStr(Date date) {
	    	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	    	String str = format.format(date);
	    	return str;
	    }
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    	  // Only result code 1 from the picker counts; a non-empty id list re-enables the period
    	  // buttons and reloads, and an empty or null list blocks them until a vehicle is picked.
    	  if (requestCode == REQUEST_REGION_PICK && resultCode == 1) {
    		  System.out.println("回调了");
    		  vhcIds = data.getStringExtra("vhcIds");//返回的车辆的id
    		  if (vhcIds != null && vhcIds.length() > 0) {
    			  XuanCheType = 0;
    			  loadReportDistance();//访问网络加载数据
			}else {
				Context mContext = context;
				ToastUtils.show(mContext, context.getString(R.string.xuanceshebei), 2000);
				XuanCheType = 1;
			}
    	  }
    }
	
	  /**
	 * 产生前n天的日期
	 */
	public static ArrayList<String> test(int count) {
		// Index 0 is today and index i is i days back, so test(3) gives the labels for today,
		// yesterday and the day before, in that order.
		ArrayList<String> dateLists = new ArrayList<>();  
		for(int i=0;i<count;i++)  
		{  
		 dateLists.add(getPastDate(i));  
		}  
			System.out.println(dateLists+"");  
		return dateLists;
		        }
	/**
	 * 得到前n天的时间
	 * @param i
	 * @return
	 */
	public static String getPastDate(int i){  
		Calendar calendar = Calendar.getInstance();  
		// Calendar is lenient by default, so a day-of-year below 1 rolls back into the previous
		// year instead of failing.
		calendar.set(Calendar.DAY_OF_YEAR,calendar.get(Calendar.DAY_OF_YEAR)-i);  
		Date today=calendar.getTime();  
		SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");  
		String result=format.format(today); 
	    // The first element is the year, the second the month and the third the day; a leading
	    // zero is removed by keeping only the last character, so month 07 becomes 7 while a day of
	    // 10 stays 10. The label format is the same one onSuccess builds from server dates.
	    String[] arr=result.split("-");
	    String yearStr = arr[1];
	    String dayStr = arr[2];
	    if (arr[1].substring(0,1).equals("0")) {
	    	yearStr = arr[1].substring(arr[1].length() - 1, arr[1].length());
		}
	    if (arr[2].substring(0,1).equals("0")) {
	    	dayStr = arr[2].substring(arr[2].length() - 1, arr[2].length());
		}
	    result = yearStr + context.getString(R.string.yue) +dayStr + context.getString(R.string.ri);
	    System.out.println(result);
		return result;  
	    }  
	
	
	private Dialog dialog;
	//http://ip:89/report/phoneVehicleAction_dailyReportByIds.action?pids=id1,id2,id3,id4&btime=2015-07-01 00:00:00&etime=2015-07-01 23:00:00
	//连接网络获取数据
	public void loadReportDistance() {
		// The dialog is kept in a final local so each callback dismisses the dialog of its own
		// request.
		dialog=UpdateUi.createLoadingDialog(ReportDistanceActivity.this,
				getResources().getString(R.string.dataSumbit));
		dialog.show();
		final Dialog loadingDialog = dialog;
		String url = "http://" + EXData.sip + ":89/"
				+ GlobalApplication.getInstance(ReportDistanceActivity.this.getApplicationContext()).report_method + "/phoneVehicleAction_dailyReportByIds.action";
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("pids",vhcIds);
		// For rolling periods the range runs from today minus days at 00:00:00 to today at
		// 23:59:59; for example days 6 sends seven calendar days including today.
		if (!benyue) {
			params.addBodyParameter("btime", todaysCalendar(0,days) + " " + "00:00:00");
			params.addBodyParameter("etime", todaysCalendar(0,0) + " " + "23:59:59");
			System.out.println("获取里程统计数据" + url + "?pids=" +vhcIds + "&btime" + todaysCalendar(0,days) + " " + "00:00:00" 
					+ "&etime=" + todaysCalendar(0,0) + " " + "23:59:59");
		  }else {//查询本周或本月的
			    params.addBodyParameter("btime",stDate + " " + "00:00:00" );
				params.addBodyParameter("etime",edDate + " " + "23:59:59");
				System.out.println("获取里程统计数据" + url + "?pids=" +vhcIds + "&btime" + stDate + " " + "00:00:00" 
						+ "&etime=" + edDate + " " + "23:59:59");
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String content) {
				// On failure the dialog is closed and a toast is shown; lichengdata and the
				// adapters keep the previous data.
				loadingDialog.dismiss();
				ToastUtils.show(ReportDistanceActivity.this,
						getResources().getString(R.string.requestback));
			}

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				// A null body skips parsing but still closes the dialog. The raw text is also
				// mapped to LiChengData and stored globally for TaskPrint. Any JSON error, such as
				// a missing drListAll or a missing field in a vehicle, jumps to the catch and
				// shows the no-data toast, leaving the lists as far as they were filled.
				String result = arg0.result;
				System.out.println("里程数据" + result);
				if (result != null) {
					EXData.liChengData = GsonUtils.GsonToBean(result, LiChengData.class);
					JSONObject jsonObject = HelpUtil.getJSONObject(result);
					try {
						JSONArray mJsonAll = jsonObject.getJSONArray("drListAll");
						if (mJsonAll != null) {
							// An empty array only shows a toast; parsing continues, and with zero
							// vehicles lichengdata ends up empty.
							if (mJsonAll.length() == 0) {
								ToastUtils.show(context,
										context.getResources().getString(
												R.string.notmessage), 2000);
							}
							}
						//这一层主要是获取所有车辆的所有天数的里程统计的列表
						JSONArray drListAll = jsonObject.getJSONArray("drListAll");
						lichengdata.clear();
						for (int i = 0; i < drListAll.length(); i++) {
							JSONObject drListJson = (JSONObject) drListAll.get(i);
							JSONArray drList = drListJson.getJSONArray("drList");//根据日期统计
							Map<String, Object> map = new HashMap<String, Object>();
							map.clear();
							String totaldis = drListJson.getString("totaldis");
							map.put("totaldis", totaldis);
							String vname = drListJson.getString("vname");
							map.put("vname", vname);
							String vid = drListJson.getString("vid");
							map.put("vid", vid);
							//每天的里程数
							 drlistsdaydis = new ArrayList<String>();
							//每天的里程时间
							 drlistsdate = new ArrayList<String>();
							for (int j = 0; j < drList.length(); j++) {
								JSONObject drListJson2 = (JSONObject) drList.get(j);
								drlistsdaydis.add(drListJson2.getString("daydis"));
								String date = drListJson2.getString("date");
								// Server dates are turned into the same month/day label format as
								// getPastDate, so they line up with the padding labels taken from
								// test(n).
								String[] arr=date.split("-");
							    String yearStr = arr[1];
							    String dayStr = arr[2];
							    if (arr[1].substring(0,1).equals("0")) {
							    	yearStr = arr[1].substring(arr[1].length()-1, arr[1].length());
								}
							    if (arr[2].substring(0,1).equals("0")) {
							    	dayStr = arr[2].substring(arr[2].length()-1, arr[2].length());
								}
							    date = yearStr + context.getString(R.string.yue) + dayStr + context.getString(R.string.ri);
								drlistsdate.add(date);
							}
							if (!benyue) {
								//补充里程数据和日期以方便下面的前台页面的取值
								if (dayType == 1) {
									if (drlistsdate.size() == 0 && oneDayList.size()>0) {
										drlistsdaydis.add("0.0");
										drlistsdate.add(oneDayList.get(0));
									}
								}else if (dayType == 3) {
									if (drlistsdate.size() < 3 && TridList.size()> 0) {
										for (int j = drlistsdate.size(); j < TridList.size(); j++) {
											drlistsdaydis.add("0.0");
											drlistsdate.add(TridList.get(j));
										}
									}
								}else if (dayType == 7) {
									if (drlistsdate.size() < 7 && aWeekList.size()>0) {
										for (int j = drlistsdate.size(); j < aWeekList.size(); j++) {
											drlistsdaydis.add("0.0");
											drlistsdate.add(aWeekList.get(j));
										}
									 }
								}else {
								     	if (dayType == 30) {
								     		// Up to 30 rows are padded to JanList's 30 labels.
								     		// With more than 30, the last two entries of both
								     		// lists are dropped before padding: 32 rows become 30
								     		// and nothing is added, while 31 rows become 29 and
								     		// JanList.get(29) is added.
								     		if (drlistsdate.size() <= 30) {//正常的一个月的数据
												 if (JanList.size()> 0) {
													 for (int j = drlistsdate.size(); j < JanList.size(); j++) {
														drlistsdaydis.add("0.0");
														drlistsdate.add(JanList.get(j));
													}
												}
											}else {//出现多余两天的情况
												
												drlistsdate.remove(drlistsdate.size()-1);
												drlistsdate.remove(drlistsdate.size()-1);
												drlistsdaydis.remove(drlistsdaydis.size()-1);
												drlistsdaydis.remove(drlistsdaydis.size()-1);
												if (JanList.size()> 0) {
													for (int j = drlistsdate.size(); j < JanList.size(); j++) {
														drlistsdaydis.add("0.0");
														drlistsdate.add(JanList.get(j));
													}
												}
											}
										}
								     	if (dayType == 31) {
											if (drlistsdate.size() < 31 && JanList.size()> 0) {
												 for (int j = drlistsdate.size(); j < JanList.size(); j++) {
													drlistsdaydis.add("0.0");
													drlistsdate.add(JanList.get(j));
												}
											}
										}	
								}
							}else {
								// For current week or month the column count is the number of rows
								// the server returned, not a fixed period length.
								benyuecount = drList.length();//本月有里程是数据的个数
									if (drlistsdate.size() < 32 && drList.length() > 0) {
							       	for (int j = drlistsdate.size(); j < drList.length(); j++) {
							       		drlistsdaydis.add("0.0");
								    	drlistsdate.add(JanList.get(j));
						    	    }
							      }
							}
							// drCount stores the padded length of each vehicle's lists as a
							// string, while drCounts keeps the period code that tatie switches on.
							drCounts = Integer.valueOf(dayType);//1天 3天 7天 30天 31天
							map.put("drCount", String.valueOf(drlistsdate.size()));
							map.put("daydis", drlistsdaydis);
							map.put("date", drlistsdate);
							lichengdata.add(map);
						}
						lichengTongjileftAdapter.setItems(lichengdata);
						lichengTongjileftAdapter.notifyDataSetChanged();
						
						lichengAdapter.setItems(lichengdata,benyue);
						lichengAdapter.notifyDataSetChanged();
						
						//数据个数大于0 再改变
						if (drlistsdate.size() > 0) {
							if (Line_content.getVisibility() == View.GONE && Line_item.getVisibility() == View.GONE) {
								Line_content.setVisibility(View.VISIBLE);
								Line_item.setVisibility(View.GONE);
							}
							updateWeather();
						}else {
							if ( Line_content.getVisibility() == View.VISIBLE && Line_item.getVisibility() == View.VISIBLE) {
								Line_content.setVisibility(View.GONE);
								Line_item.setVisibility(View.GONE);
							}
						}
					} catch (Exception e) {
						ToastUtils.show(context,context.getResources().getString(R.string.notmessage), 2000);
					}
				}
				// Runs after both the parsed and the null-body cases, so the dialog is always
				// closed on a successful response.
				loadingDialog.dismiss();
			}
		});
	}
	    
	/**
	 *得到当前日期减去n天的日期
	 */
	public static String todaysCalendar(int announcement,int i){
		// Subtracts i days from now; announcement 0 returns only the yyyy-MM-dd date, any other
		// value returns the date with the current time. For example, todaysCalendar(0, 2) gives
		// the date two days ago.
		String isSue = "";
		Date date=new Date();  
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
		System.out.println("当前日期"+sdf.format(date));  
		Calendar ca=Calendar.getInstance();
		ca.setTime(date);  

	      ca.add(Calendar.DATE, -i);//减去 n天
	      SimpleDateFormat sdf1=new SimpleDateFormat("yyyy-MM-dd");  
	      SimpleDateFormat sdf2=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
	      if (announcement == 0) {
	    	  isSue = sdf1.format(ca.getTime());
	    	 
		} else {
			 isSue = sdf2.format(ca.getTime());
		}
		return isSue;
	}

		//为解决每天里程柱状图的问题，设置textview的宽度，方便能自适应，不至于出现错位
		   public void tatie() {
			   // Every cell is made visible first so that cells hidden by an earlier period come
			   // back. Cell 0 is hidden while the labels change and shown again before the width
			   // is set. Each branch writes labels from index 2 and hides the cells past the last
			   // date: 3 days fill cells 2 to 4, 7 days fill 2 to 8, 30 days fill 2 to 31.
			   for (int i = 0; i < textList.size(); i++) {
			      if (textList.get(i).getVisibility() == View.GONE) {
			    	  textList.get(i).setVisibility(View.VISIBLE);
				}
			}
			   textList.get(0).setText(context.getString(R.string.chepaihaoma));//车牌号码
			   textList.get(0).setVisibility(View.GONE);
			   if (drCounts == 1) {
				   textList.get(1).setText(""+drlistsdate.get(0));
				   for (int i = 2;i < textList.size(); i++) {
					   textList.get(i).setVisibility(View.GONE);
					}
				   textList.get(0).setVisibility(View.VISIBLE);
				   setWidth(width,textList.get(0),0);//为解决每天里程柱状图的问题，设置textview的宽度，方便能自适应，不至于出现错位
			   }else if (drCounts == 3) {
				   textList.get(1).setText(context.getString(R.string.zongji));
						for (int i = 2;i < 5; i++) {
							textList.get(i).setText(""  + drlistsdate.get(i-2));
						}
						for (int i = 5; i < textList.size(); i++) {
							   textList.get(i).setVisibility(View.GONE);
						}
					textList.get(0).setVisibility(View.VISIBLE);
					    setWidth(width,textList.get(0),0);//为解决每天里程柱状图的问题，设置textview的宽度，方便能自适应，不至于出现错位
			    }else if (drCounts == 7) {
			    	textList.get(1).setText(context.getString(R.string.zongji));
					for (int i = 2;i < 9; i++) {
						textList.get(i).setText(""  +drlistsdate.get(i-2));
					}
					for (int i = 9; i < textList.size(); i++) {
						   textList.get(i).setVisibility(View.GONE);
					}
			
				textList.get(0).setVisibility(View.VISIBLE);
				 setWidth(height,textList.get(0),0);//为解决每天里程柱状图的问题，设置textview的宽度，方便能自适应，不至于出现错位
			   }else if (drCounts == 30) {
					// If drlistsdate has fewer than 30 entries, get throws, the remaining labels
					// keep their old text and the width is not set; the exception is only printed.
					try {
						textList.get(1).setText(context.getString(R.string.zongji));
						for (int i = 2;i < 32; i++) {
							textList.get(i).setText(""  +drlistsdate.get(i-2));
						}
						for (int i = 32; i < textList.size(); i++) {
							   textList.get(i).setVisibility(View.GONE);
						}
				
							textList.get(0).setVisibility(View.VISIBLE);
						    setWidth(height,textList.get(0),0);//为解决每天里程柱状图的问题，设置textview的宽度，方便能自适应，不至于出现错位
					} catch (Exception e) {
						e.printStackTrace();
					}
				   }else if (drCounts == 31) {
						try {
							textList.get(1).setText(context.getString(R.string.zongji));
							// With 33 cells this fills cells 2 to 32 from dates 0 to 30, so it
							// needs 31 dates; the table width is then set directly to WRAP_CONTENT
							// instead of being measured.
							for (int i = 2;i < textList.size(); i++) {
								textList.get(i).setText(""  +drlistsdate.get(i-2));
								System.out.println("时间个数" + drlistsdate.size()+ "=时间=" +drlistsdate.get(i-2) + "=textList.size()=" + textList.size());
							}
							
								textList.get(0).setVisibility(View.VISIBLE);
							    setWidth(WindowManager.LayoutParams.WRAP_CONTENT,null,1);//为解决每天里程柱状图的问题，设置textview的宽度，方便能自适应，不至于出现错位
						} catch (Exception e) {
							e.printStackTrace();
						}
				
				   }
		}
		   public void benyuetatie() {
			   for (int i = 0; i < textList.size(); i++) {
			      if (textList.get(i).getVisibility() == View.GONE) {
			    	  textList.get(i).setVisibility(View.VISIBLE);
				}
			}
			   textList.get(0).setText(context.getString(R.string.chepaihaoma));//车牌号码
			   textList.get(0).setVisibility(View.GONE);
			   if (drCounts == 1) {
				   textList.get(1).setText(""+drlistsdate.get(0));
				   for (int i = 2;i < textList.size(); i++) {
					   textList.get(i).setVisibility(View.GONE);
					}
				   textList.get(0).setVisibility(View.VISIBLE);
				   setWidth(width,textList.get(0),0);//为解决每天里程柱状图的问题，设置textview的宽度，方便能自适应，不至于出现错位
			   }else {
				
				    // The header has two fixed cells followed by benyuecount dates; for example 5
				    // returned days fill cells 2 to 6 and hide cells 7 to 32.
				    int count = benyuecount + 2;
					    textList.get(1).setText(context.getString(R.string.zongji));
						for (int i = 2;i < count; i++) {
							textList.get(i).setText(""  + drlistsdate.get(i-2));
						}
						for (int i = count; i < textList.size(); i++) {
							   textList.get(i).setVisibility(View.GONE);
						}
				
							textList.get(0).setVisibility(View.VISIBLE);
						    setWidth(width,textList.get(0),0);//为解决每天里程柱状图的问题，设置textview的宽度，方便能自适应，不至于出现错位
			   		
		}
		   }
		   /**
		    * With r 0, Line_content4's unconstrained width is measured and the first header cell's
		    * current width is added. If the sum exceeds s, the table wraps its content; otherwise
		    * it fills what is left of s. For example, s 1080 with cell 200 and content 600 gives
		    * 800, which is not above 1080, so the width becomes 880. With r 1, s is used as the
		    * width and view is not read.
		    */
		   public void setWidth(int s,View view,int r) {
			   LinearLayout.LayoutParams layoutParams = 
	    		(LinearLayout.LayoutParams) Line_content4.getLayoutParams();
	    		if (r == 0) {
	    			int ihiht = getViewHeight(Line_content4,false);//测量得到的宽度
		    		int amount_layoutWidth = textList.get(0).getWidth();
		    		if (ihiht + amount_layoutWidth > s) {
		    		layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;//设置宽度
		    		}else {
		    		layoutParams.width = s - textList.get(0).getWidth();
		    	    }
				}else if (r == 1) {
					layoutParams.width = s;
				}
	    		
	    		Line_content4.setLayoutParams(layoutParams);	
		   }
	        //为解决每天里程柱状图的问题，设置textview的宽度，设置本月的宽度
		   public void setbenyueWidth(int s) {
			   // Sets Line_content4's width to s with no measuring.
			   LinearLayout.LayoutParams layoutParams = 
	    		(LinearLayout.LayoutParams) Line_content4.getLayoutParams();
	    		
	    		layoutParams.width = s;
	    		Line_content4.setLayoutParams(layoutParams);	
		   }
	/**
	 * Returns 0 for a null view. Otherwise it measures with both specs unspecified and size 0, so
	 * the view reports the size it wants, then returns the height or the width according to
	 * isHeight.
	 */
	public static int getViewHeight(View itemView,boolean isHeight){
		if (itemView == null) {
		return 0;
		}
		if (isHeight) {
		    itemView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),MeasureSpec.UNSPECIFIED);
		    return itemView.getMeasuredHeight();
		} else {
			itemView.measure(MeasureSpec.UNSPECIFIED,MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		    return itemView.getMeasuredWidth();
		}
		}
	/**
	 * The same listener type is set on both lists. Whichever list scrolls, both are moved to its
	 * first visible row and pixel offset, so the vehicle names on the left stay in line with their
	 * mileage rows on the right.
	 */
	private class MyScrollListener implements AbsListView.OnScrollListener{
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// 静止或者触摸滚动时
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
					|| scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
				View firstVisiableChildView = view.getChildAt(0);
				if (firstVisiableChildView != null) {
					// 获取第一个可见的位置
					int firstVisiablePosition = view.getFirstVisiblePosition();
					// 获取y值
					int y = firstVisiableChildView.getTop();
					((ListView) list_view1)
					.setSelectionFromTop(firstVisiablePosition, y);
					((ListView) list_view2)
					.setSelectionFromTop(firstVisiablePosition, y);
				}
			}

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// 获取第一个可见itemview
			View firstVisiableChildView = view.getChildAt(0);
			if (firstVisiableChildView != null) {

				// 获取y值
				int y = firstVisiableChildView.getTop();
				((ListView) list_view1).setSelectionFromTop(
						firstVisibleItem, y);
				((ListView) list_view2).setSelectionFromTop(
						firstVisibleItem, y);
			}
		}
	}
	/**
	 * Runs on the executor. It prints with the global print width and height and the last stored
	 * report, then reads whether the port is still open. The result toast and the print button
	 * state are applied back on the UI thread.
	 */
	public class TaskPrint implements Runnable {
		Page page = null;
		
		public TaskPrint(Page page) {
			this.page = page;
		}

		@Override
		public void run() {
			final boolean bPrintResult = LCPrints.PrintTicket(getApplicationContext(), page, EXData.nPrintWidth, EXData.nPrintHeight,EXData.liChengData);
			final boolean bIsOpened = page.GetIO().IsOpened();
			
			ReportDistanceActivity.this.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(), bPrintResult?ReportDistanceActivity.this.getResources().getString(R.string.printsuccess):ReportDistanceActivity.this.getResources().getString(R.string.printfailed), Toast.LENGTH_SHORT).show();
					btnPrint.setEnabled(bIsOpened);
				}
			});
		}
	}

	/**
	 * Blocks the executor thread until the connection attempt ends; the outcome arrives through
	 * OnOpen or OnOpenFailed.
	 */
	public class TaskOpen implements Runnable {
		BTPrinting bt = null;
		String address = null;
		Context context = null;
		
		public TaskOpen(BTPrinting bt, String address, Context context) {
			this.bt = bt;
			this.address = address;
			this.context = context;
		}
		
		@Override
		public void run() {
			bt.Open(address, context);
		}
	}
	
	public class TaskClose implements Runnable {
		BTPrinting bt = null;
		
		public TaskClose(BTPrinting bt) {
			this.bt = bt;
		}
		
		@Override
		public void run() {
			bt.Close();
		}
	}

	@Override
	public void OnOpen() {
		// The views are only changed inside runOnUiThread. Once connected, disconnect and print
		// are enabled and search and every device button are disabled, so no second connection can
		// be started.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				btnDisconnect.setEnabled(true);
				btnPrint.setEnabled(true);
				
				//连接成功后，所有的设备都不能选中
				btnSearch.setEnabled(false);
				linearlayoutdevices.setEnabled(false);
    			for (int i = 0; i < linearlayoutdevices.getChildCount(); i++) {
    				Button btn = (Button)linearlayoutdevices.getChildAt(i);
    				btn.setEnabled(false);
    			}
				
				Toast.makeText(ReportDistanceActivity.this, "连接成功", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void OnOpenFailed() {
		// After a failed attempt, search and every device button become usable again and
		// disconnect and print are disabled, undoing what the device button's click had set.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				btnDisconnect.setEnabled(false);
				btnPrint.setEnabled(false);
				
				//连接失败后，恢复使能
				btnSearch.setEnabled(true);
				linearlayoutdevices.setEnabled(true);
    			for (int i = 0; i < linearlayoutdevices.getChildCount(); i++) {
    				Button btn = (Button)linearlayoutdevices.getChildAt(i);
    				btn.setEnabled(true);
    			}
    			
				Toast.makeText(ReportDistanceActivity.this, "连接失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void OnClose() {
		// Restores the same search-ready state as a failed open, without a toast.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				btnDisconnect.setEnabled(false);
				btnPrint.setEnabled(false);
				
				btnSearch.setEnabled(true);
				linearlayoutdevices.setEnabled(true);
    			for (int i = 0; i < linearlayoutdevices.getChildCount(); i++) {
    				Button btn = (Button)linearlayoutdevices.getChildAt(i);
    				btn.setEnabled(true);
    			}
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true with no items adds nothing to the options menu.
		return true;
	}


	private void updateWeather() {
		// Both messages carry what 0, the second through a default Message, so handleMessage
		// rebuilds the header once for each of them.
		x.task().post(new Runnable() {
			
			@Override
			public void run() {
				mHandler.sendEmptyMessage(0);
				final Message msg = new Message();
				mHandler.sendMessage(msg);
			}
		});
			
		}



	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}
	
}
