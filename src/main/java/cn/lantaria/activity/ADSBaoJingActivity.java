/*
 * Shows alarm statistics for a time range, either for the chosen vehicles or for every group in
 * the shared device tree. Two buttons hold the begin and end times as "yyyy-MM-dd HH:mm" text, and
 * each loader reads that text directly, adding ":00" or ":59" seconds. In single mode (viewindex
 * 0), loadTongJiTu fills a pie chart and a legend grid, and loadReportDistance fills a per-vehicle
 * list. In group mode (viewindex 1), isQuanBu fills the same chart and grid plus a summary panel.
 * All of them refill shared lists in place, because the adapters hold those same list objects.
 */
package cn.lantaria.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import cn.lantaria.adapter.ADSBaoJingAdapter;
import cn.lantaria.adapter.AdasGridAdapter;
import cn.lantaria.adapter.OBDTreeAdapter;
import cn.lantaria.data.ADSBJData;
import cn.lantaria.data.EXData;
import cn.lantaria.data.TongJiTuData;
import cn.lantaria.pojo.Group;
import cn.lantaria.tool.PieData;
import cn.lantaria.ui.UpdateUi;
import cn.lantaria.util.HelpUtil;
import cn.lantaria.util.ToastUtils;
import cn.calrivex.monitor.R;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One activity is the listener for the picker and mode buttons and for taps on list rows. It also
 * registers as a chart-selection listener, but both chart callbacks are empty.
 */
public class ADSBaoJingActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener,OnChartValueSelectedListener{
	/**
	 * Holds the per-vehicle rows that loadReportDistance parses. ADSBaoJingAdapter holds this same
	 * list, so it is only cleared and appended, never reassigned. onItemClick reads it by row
	 * position.
	 */
	private List<ADSBJData> ADSBJDatas;
    private Dialog dialog;
    ADSBaoJingAdapter ADSBaoJingAdapter;
	private OBDTreeAdapter adapter = null;
	private Button btn_beginTime,btn_endTime;
	private TextView rightBtn;
	private Button backBtn,leftadasBtn,rightadasBtn;;
	TextView titleTextView;
	private ListView listview;
	private Integer days = 0;
	/**
	 * Request code for the vehicle picker; onActivityResult compares against it.
	 */
	private int REQUEST_REGION_PICK = 5;
	/**
	 * Every reload path sets this to 1 before calling loadReportDistance, and that method shows
	 * the loading dialog only when it equals 1.
	 */
	private int obdpage = 1;
	private int obdrow = 10;
	private boolean isLast = false;
	TongJiTuData tongJiTuData;
	public static final String YYYYMMDDHHMMSS = "yyyy-MM-dd HH:mm:ss";
	/**
	 * Comma-separated vehicle ids. They come from the launching intent, or later from the picker
	 * result, and are sent as "vhcids". Both loaders call split on it for logging, so it must not
	 * be null when they run.
	 */
	private String vhcIds;
	private TextView usernamestring,baojingzongshu,cheliangzongshu;
	private LinearLayout qunbuview;
	TextView xian_view1,xian_view2;
	private cn.lantaria.tool.PieChart mPieChart;
	private List<PieData> pieData;
	
	private double quarterlyData;
	private ArrayList<String>  xValues;
	GridView gridView;
	AdasGridAdapter adasGridAdapter;
	float quarterly1 = 0,quarterly2 = 0,quarterly3 = 0,quarterly4 = 0,quarterly5 = 0,quarterly6 = 0,quarterly7 = 0,quarterly8 = 0,quarterly9 = 0,quarterly10 = 0;
	private int quarterlyAdd = 0;
	private double one = 1;
	LinearLayout bili;
	/**
	 * Also decides which loader the two time dialogs call after the user confirms a new time.
	 */
	int viewindex = 0;//0为单独报警、1为群体报警
	/**
	 * Alarm-type labels, filled in the same loop as bjCountData, so entry i of each list describes
	 * the same alarm type.
	 */
	private List<String> bjdate = null;
	/**
	 * Alarm counts kept as strings, because the grid adapter takes them in this form.
	 */
	private List<String> bjCountData = null;
	private List<Integer> bjColor = null;
	/**
	 * Group ids joined with commas, rebuilt from scratch on each isQuanBu call.
	 */
	private String zuIds = "";
	PieChart chart;
	private Context context;
	int visiableLastIndex = 0;   //最后的可视项索引  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reset here so the first loadReportDistance call shows its loading dialog.
		obdpage = 1;
		setContentView(R.layout.activity_adsbj);
		xValues = new ArrayList<String>();
		chart = (PieChart)findViewById(R.id.chart);
		context = this;
		usernamestring = (TextView) findViewById(R.id.usernamestring);
		baojingzongshu = (TextView) findViewById(R.id.baojingzongshu);
		cheliangzongshu = (TextView) findViewById(R.id.cheliangzongshu);

		qunbuview = (LinearLayout) findViewById(R.id.qunbuview);
		leftadasBtn = (Button) findViewById(R.id.leftadasBtn);
		rightadasBtn = (Button) findViewById(R.id.rightadasBtn);
		leftadasBtn.setOnClickListener(this);
		rightadasBtn.setOnClickListener(this);
		// Single mode is the starting state, which matches viewindex 0 and the visibility set by
		// loadTongJiTu.
		leftadasBtn.setSelected(true);
		rightadasBtn.setSelected(false);

		 gridView = (GridView) findViewById(R.id.gridview);
		bjdate = new ArrayList<String>();
		bjColor = new ArrayList<Integer>();
		bjCountData = new ArrayList<String>();
		// A fixed palette of fourteen colours; it is handed to the grid adapter together with the
		// labels and counts.
		bjColor.add(Color.rgb(50, 69, 79));
		bjColor.add(Color.rgb(191, 55, 57));
		bjColor.add(Color.rgb(103, 159, 169));
		bjColor.add(Color.rgb(147, 198, 175));
		bjColor.add(Color.rgb(203, 131, 58));
		bjColor.add(Color.rgb(205, 131, 112));
		bjColor.add(Color.rgb(114, 159, 131));
		bjColor.add(Color.rgb(84, 101, 110));
		bjColor.add(Color.rgb(187, 162, 154));
		bjColor.add(Color.rgb(109, 113, 116));
		bjColor.add(Color.rgb(255, 208, 140));
		bjColor.add(Color.rgb(53, 194, 209));
		bjColor.add(Color.rgb(52, 152, 219));
		bjColor.add(Color.rgb(255, 255, 240));
		// Built over lists that are still empty. Later responses refill those lists and call
		// setAdasGridAdapter instead of creating a new adapter.
		adasGridAdapter = new AdasGridAdapter(context,
				bjdate, bjCountData, bjColor,this);
		gridView.setAdapter(adasGridAdapter);
		// The grid only displays the legend, so touch, press and click handling are turned off.
		gridView.setClickable(false);
		gridView.setPressed(false);
		gridView.setEnabled(false);
		vhcIds = getIntent().getStringExtra("vhcIds");
		ADSBJDatas = new ArrayList<ADSBJData>();
		titleTextView = (TextView) findViewById(R.id.titleTextView);
        titleTextView.setText(getResources().getString(R.string.adstongji));
        listview = (ListView) findViewById(R.id.listview);
        listview.setOnItemClickListener(this);
        // Puts this instance in a static field of EXData so that code outside this activity can
        // reach it.
        EXData.ADSBaoJingActivity = this;
        xian_view1 = (TextView) findViewById(R.id.xian_view1);
        xian_view2 = (TextView) findViewById(R.id.xian_view2);

        backBtn = (Button) this.findViewById(R.id.btn_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

        mPieChart = (cn.lantaria.tool.PieChart) findViewById(R.id.mPieChart);
		pieData = new ArrayList<PieData>();
		rightBtn = (TextView)findViewById(R.id.rightBtn);
        rightBtn.setOnClickListener(this);
        // When EXData.kind is 1 the picker button is hidden, so vhcIds can only come from the
        // launching intent.
        if(EXData.kind ==1 ){//判断用户类型
        	if(rightBtn.getVisibility() == View.VISIBLE){
        		rightBtn.setVisibility(View.GONE);
        	}
        }
        btn_beginTime=(Button)findViewById(R.id.btn_beginTime);
        SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd");
        // 获取当前时间
        Date date1 = new Date(System.currentTimeMillis());
        
        // The default range starts at midnight today. The text has no seconds; loaders append
        // ":00", giving "yyyy-MM-dd 00:00:00".
        btn_beginTime.setText(dateFormat1.format(date1)+" 00:00");
        btn_beginTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(ADSBaoJingActivity.this);
		        View findView = View.inflate(ADSBaoJingActivity.this, R.layout.date_time_dialog, null);
		        final DatePicker datePicker = (DatePicker) findView.findViewById(R.id.date_picker);
		        final TimePicker timePicker = (TimePicker) findView.findViewById(R.id.time_picker);
		        
		        builder.setView(findView);
		        Calendar cal = Calendar.getInstance();
		        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		        try {
					// Parses the button text with ":00" added so it fits the pattern. If parsing
					// fails, the trace is printed and the calendar stays at the current time.
					cal.setTime(simpleDate.parse(btn_beginTime.getText().toString() +":00"));
				}  catch (ParseException e) {
					e.printStackTrace();
				}
		        // Calendar.MONTH and DatePicker both count months from 0, so the value passes
		        // through unchanged here. The confirm handler adds 1 when it formats the date.
		        datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), null);
		        timePicker.setIs24HourView(true);
		        timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
		        timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));
		        
		        builder.setPositiveButton(getResources().getString(R.string.queding), new DialogInterface.OnClickListener() {
		            @Override
		            public void onClick(DialogInterface dialog, int which) {
		                StringBuffer sb = new StringBuffer();
		                
		                // The date is zero-padded by the format string; hour and minute are padded
		                // by hand. For example, hour 7 and minute 5 append "07:05", while 14 and
		                // 30 append "14:30" unchanged.
		                sb.append(String.format("%d-%02d-%02d",
		                                datePicker.getYear(), 
		                                datePicker.getMonth() + 1,
		                                datePicker.getDayOfMonth()))
		                	.append(" ")
		                   .append(timePicker.getCurrentHour()>=10 ? timePicker.getCurrentHour() : "0"+timePicker.getCurrentHour())
		                   .append(":")
		                   .append(timePicker.getCurrentMinute()>=10 ? timePicker.getCurrentMinute() : "0"+timePicker.getCurrentMinute());
		                
		                btn_beginTime.setText(sb);
			            // A new begin time clears the old rows at once and reloads only the views
			            // of the current mode.
			            ADSBJDatas.clear();
				        obdpage = 1;
			            
				        if(viewindex == 0){
				        	loadTongJiTu();
							loadReportDistance();
				        }else if(viewindex == 1){
				        	isQuanBu();
				        }
			        }
			    });
		        builder.create().show();
			}
			});
        
        btn_endTime=(Button)findViewById(R.id.btn_endTime);
        // The default end is 23:59 today; loaders append ":59", so the range covers the whole day
        // up to 23:59:59.
        final String endTime = dateFormat1.format(date1)+" 23:59";
        btn_endTime.setText(endTime);
        btn_endTime.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				 AlertDialog.Builder builder = new AlertDialog.Builder(ADSBaoJingActivity.this);
			        View findView = View.inflate(ADSBaoJingActivity.this, R.layout.date_time_dialog, null);
			        final DatePicker datePicker = (DatePicker) findView.findViewById(R.id.date_picker);
			        final TimePicker timePicker = (TimePicker) findView.findViewById(R.id.time_picker);
			        
			        builder.setView(findView);
			        Calendar cal = Calendar.getInstance();
			        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			        try {
						// Adds ":59" so the text fits the seconds pattern; only the date, hour and
						// minute are read back into the pickers.
						cal.setTime(simpleDate.parse(btn_endTime.getText().toString() +":59"));
					}  catch (ParseException e) {
						e.printStackTrace();
					}
			        datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), null);
			        timePicker.setIs24HourView(true);
			        timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
			        timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));
			        
			        builder.setPositiveButton(getResources().getString(R.string.queding), new DialogInterface.OnClickListener() {
			            @Override
			            public void onClick(DialogInterface dialog, int which) {
			                StringBuffer sb = new StringBuffer();
			                
			                sb.append(String.format("%d-%02d-%02d",
			                                datePicker.getYear(), 
			                                datePicker.getMonth() + 1,
			                                datePicker.getDayOfMonth()))
			                	.append(" ")
			                   .append(timePicker.getCurrentHour()>=10 ? timePicker.getCurrentHour() : "0"+timePicker.getCurrentHour())
			                   .append(":")
			                   .append(timePicker.getCurrentMinute()>=10 ? timePicker.getCurrentMinute() : "0"+timePicker.getCurrentMinute());
			                
			                // Same reload rule as the begin-time dialog: single mode reloads chart
			                // and list, group mode calls isQuanBu.
			                btn_endTime.setText(sb);
				            ADSBJDatas.clear();
					        obdpage = 1;
				            
					        if(viewindex == 0){
					        	loadTongJiTu();
								loadReportDistance();
					        }else if(viewindex == 1){
					        	isQuanBu();
					        }
				        }
				    });
			        builder.create().show();
			}
		});
        
        /**
         * 图片统计
         */
        loadTongJiTu();
        
		// Must be created before loadReportDistance, which calls notifyDataSetChanged on this
		// adapter as its first steps.
		ADSBaoJingAdapter = new ADSBaoJingAdapter(context, this.ADSBJDatas);
		listview.setAdapter(ADSBaoJingAdapter);
		loadReportDistance();
	}
	
	public static final int COUNT = 1;
	
	/**
	 * Posts the time range and vehicle ids to the per-vehicle endpoint and turns each element of
	 * the response's "listData" array into an ADSBJData row. The result arrives through the xUtils
	 * callback, after this method has returned.
	 */
	public void loadReportDistance() {
		// Clears the list and tells the adapter straight away, so rows from an earlier range
		// disappear while the request is running.
		ADSBJDatas.clear();
		ADSBaoJingAdapter.notifyDataSetChanged();
		Log.i("打印", ""+vhcIds.split(",").length);
		// Keeps the dialog in the shared field, so the callbacks below and loadTongJiTu's empty
		// branch can dismiss it.
		if(obdpage == 1){
            dialog = UpdateUi.createLoadingDialog(context, "正在处理数据,请稍候…");
	        dialog.show();
		}
		// The host comes from EXData.sip. Parameters go in the POST body, not in the URL.
		String u = "http://"+EXData.sip+":89/exstatic/json/pageAction_adasDriv.action";
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// 要传的参数
		
		params.addBodyParameter("btime", btn_beginTime.getText().toString()+":00");
		params.addBodyParameter("etime", btn_endTime.getText().toString()+":59");
		params.addBodyParameter("vhcids", vhcIds);
		params.addBodyParameter("type", "");
		// Prints the request as an equivalent query string for debugging only; the ids appear in
		// parentheses here but are sent without them.
		System.out.println("ADS==" + u + "?btime="+btn_beginTime.getText().toString()+":00"+"&etime="+btn_endTime.getText().toString()+":59"+"&vhcids="+"("+vhcIds+")"+"&type=");
		// 第三个参数传上你的要传的那三个参数
		httpUtils.send(HttpRequest.HttpMethod.POST, u, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// Closes the loading dialog on network failure and leaves the list empty
						// from the earlier clear.
						dialog.dismiss();
						ToastUtils.show(ADSBaoJingActivity.this, ADSBaoJingActivity.this.getResources().getString(R.string.requestback));
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String result = arg0.result;
						System.out.println("ADS"+result);
						if(result != null){
							Gson gson = new Gson();  
							JSONObject jsonObject = HelpUtil.getJSONObject(result);
							try {
								// The count itself is not used, but getInt throws if the key is
								// missing or not numeric, so the catch below then skips the list.
								jsonObject.getInt("count");
								JSONArray jsonArray = jsonObject.getJSONArray("listData");
								
								ADSBJData stu=null;
								//JSONArray转实体类ADSBJData对象
								  if(jsonArray.length() == 0){
									  dialog.dismiss();
									 Toast.makeText(ADSBaoJingActivity.this, ADSBaoJingActivity.this.getResources().getString(R.string.notmessage), Toast.LENGTH_LONG).show();
									 return;
								}else{
									 // Each array element goes through Gson on its own; the
									 // adapter is told once, after the whole array is added.
									 for(int i=0;i<jsonArray.length();i++){
										  stu = gson.fromJson(jsonArray.get(i).toString(),  
										         ADSBJData.class); 
										  ADSBJDatas.add(stu);
									 }
									 ADSBaoJingAdapter.notifyDataSetChanged();
									
								}
									
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// Reached after a filled list, after a caught parse error, or when the
						// response body is null; each of these closes the dialog.
						dialog.dismiss();
					}
				});
	}
	
	/**
	 * Posts the same time range and ids to the alarm-type endpoint. From each element of
	 * "listData" it builds one pie slice plus one legend label and count. It does not open a
	 * loading dialog of its own.
	 */
	public void loadTongJiTu(){
	
		// The quarterly totals are zeroed and xValues is emptied on each call, before the request
		// goes out.
		quarterly1 = 0;quarterly2 = 0;quarterly3 = 0;quarterly4 = 0;quarterly5 = 0;quarterly6=0;quarterly7=0;quarterly8=0;quarterly9=0;quarterly10=0;
		xValues.clear();
		Log.i("打印", ""+vhcIds.split(",").length);
		String u = "http://"+EXData.sip+":89/exstatic/json/pageAction_adasAlarmType.action";
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// 要传的参数
		
		params.addBodyParameter("btime", btn_beginTime.getText().toString()+":00");
		params.addBodyParameter("etime", btn_endTime.getText().toString()+":59");
		params.addBodyParameter("vhcids", vhcIds);
		params.addBodyParameter("type", "");
		System.out.println("统计图==" + u + "?btime="+btn_beginTime.getText().toString()+":00"+"&etime="+btn_endTime.getText().toString()+":59"+"&vhcids="+"("+vhcIds+")"+"&type=");
		// 第三个参数传上你的要传的那三个参数

		httpUtils.send(HttpRequest.HttpMethod.POST, u, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// On failure, every chart, list, panel and divider view is hidden, so no
						// figures from an earlier range stay on screen.
						if(mPieChart.getVisibility()==View.VISIBLE){
				    		mPieChart.setVisibility(View.GONE);
				    	}
				    	if(gridView.getVisibility()==View.VISIBLE){
				    		gridView.setVisibility(View.GONE);
				    	}
				    	if(listview.getVisibility()==View.VISIBLE){
				    		listview.setVisibility(View.GONE);
				    	}
				    	if(qunbuview.getVisibility()==View.VISIBLE){
				    		qunbuview.setVisibility(View.GONE);
				    	}
				    	if(xian_view1.getVisibility()==View.VISIBLE){
				    		xian_view1.setVisibility(View.GONE);
				    	}
				    	if(xian_view2.getVisibility()==View.VISIBLE){
				    		xian_view2.setVisibility(View.GONE);
				    	}
						ToastUtils.show(ADSBaoJingActivity.this, ADSBaoJingActivity.this.getResources().getString(R.string.requestback));
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String result = arg0.result;
						System.out.println("统计图=="+result);
						if(result != null){
							Gson gson = new Gson();
							JSONObject jsonObject = HelpUtil.getJSONObject(result);
							try {
								// As in loadReportDistance, this only checks that "count" exists;
								// a failure jumps to the catch and leaves the views as they were.
								jsonObject.getInt("count");
								JSONArray jsonArray1 = jsonObject.getJSONArray("listData");
								
								//JSONArray转实体类TongJiTuData对象
								  if(jsonArray1.length() == 0){
									  if(mPieChart.getVisibility()==View.VISIBLE){
									    		mPieChart.setVisibility(View.GONE);
									    	}
									    	if(gridView.getVisibility()==View.VISIBLE){
									    		gridView.setVisibility(View.GONE);
									    	}
									    	if(listview.getVisibility()==View.VISIBLE){
									    		listview.setVisibility(View.GONE);
									    	}
									    	if(qunbuview.getVisibility()==View.VISIBLE){
									    		qunbuview.setVisibility(View.GONE);
									    	}
									    	if(xian_view1.getVisibility()==View.VISIBLE){
									    		xian_view1.setVisibility(View.GONE);
									    	}
									    	if(xian_view2.getVisibility()==View.VISIBLE){
									    		xian_view2.setVisibility(View.GONE);
									    	}
									  // No data for the range: the views are hidden as on failure,
									  // and the shared loading dialog from loadReportDistance is
									  // dismissed too.
									  dialog.dismiss();
									 Toast.makeText(ADSBaoJingActivity.this, ADSBaoJingActivity.this.getResources().getString(R.string.notmessage), Toast.LENGTH_LONG).show();
								}else{
									// The three lists are emptied before refilling, so a new range
									// replaces the old slices and legend entries instead of adding
									// to them.
									bjdate.clear();
									pieData.clear();
									bjCountData.clear();
									 for(int i=0;i<jsonArray1.length();i++){
										 JSONObject jsonObject45 = (JSONObject) jsonArray1.get(i);
										 tongJiTuData = gson.fromJson(jsonObject45.toString(),  
										        		 TongJiTuData.class);
										 // Slices get an empty label and the alarm count as their
										 // value; the text labels appear only in the grid legend.
										 pieData.add(new PieData("",tongJiTuData.getAlarmCount()));
										 Log.i("数据有111", tongJiTuData.getAlarmStr());
										 bjdate.add(tongJiTuData.getAlarmStr());
										 Log.i("数据有122", tongJiTuData.getAlarmCount()+"");

										 bjCountData.add(tongJiTuData.getAlarmCount()+"");
									 }
								
									 mPieChart.setData(pieData, 1);
								
					            	 System.out.print("数据有" + bjdate.size());
					            	 // Passes the same list objects again, so the grid shows the
					            	 // labels and counts just filled.
					            	 adasGridAdapter.setAdasGridAdapter(context,	
											bjdate, bjCountData, bjColor);
					            	 
					            	 // Single-mode layout: chart, grid, list and both divider
					            	 // texts are shown, and the group summary panel is hidden.
					            	 if(mPieChart.getVisibility()==View.GONE){
									    		mPieChart.setVisibility(View.VISIBLE);
									    	}
									    	if(gridView.getVisibility()==View.GONE){
									    		gridView.setVisibility(View.VISIBLE);
									    	}
									    	if(listview.getVisibility()==View.GONE){
									    		listview.setVisibility(View.VISIBLE);
									    	}
									    	if(qunbuview.getVisibility()==View.VISIBLE){
									    		qunbuview.setVisibility(View.GONE);
									    	}
									    	if(xian_view1.getVisibility()==View.GONE){
									    		xian_view1.setVisibility(View.VISIBLE);
									    	}
									    	if(xian_view2.getVisibility()==View.GONE){
									    		xian_view2.setVisibility(View.VISIBLE);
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
     * 获取当前时间
     * @param type 0返回年月日  1返回年月日时分秒
     * @param i 某天
     * **/  
	public static String todaysCalendar(int type,int i) {  
        Date date = new Date();  
        System.out.println("当前日期"+new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss").format(date));
        Calendar calendar = Calendar.getInstance();  
        calendar.setTime(date);  
        
        calendar.add(Calendar.DATE, -i);  
        if(type == 0){
        	return new SimpleDateFormat( "yyyy-MM-dd").format(calendar.getTime());  
        } else {
        	return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(calendar.getTime());  
        }
    } 
	
	

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.rightBtn:
			Intent intent = new Intent();
			intent.setClass(this, XuancheActivity.class);
			// The chosen ids come back in onActivityResult under REQUEST_REGION_PICK.
			startActivityForResult(intent, REQUEST_REGION_PICK);
			break;
		// Switches to group mode. isQuanBu hides every panel again until its response arrives, so
		// the visibility set here holds only until that call.
		case R.id.rightadasBtn:
        	switchBtnBackground(false);
        	if(qunbuview.getVisibility() == View.GONE){
        		qunbuview.setVisibility(View.VISIBLE);
        	}
        	if(listview.getVisibility() == View.VISIBLE){
        		listview.setVisibility(View.GONE);
        	}
			viewindex = 1;
			ADSBJDatas.clear();
			isQuanBu();
            break;
        // Switches back to single mode. It reloads only when vehicles are selected; otherwise it
        // shows a hint toast and leaves the views as they are.
        case R.id.leftadasBtn:
        	switchBtnBackground(true);
        	
        	if(qunbuview.getVisibility() == View.VISIBLE){
        		qunbuview.setVisibility(View.GONE);
        	}
        	if(listview.getVisibility() == View.GONE){
        		listview.setVisibility(View.VISIBLE);
        	}
        	viewindex = 0;
        	ADSBJDatas.clear();
        	obdpage = 1;
        	if(vhcIds != null && vhcIds.length() > 0){
        		loadTongJiTu();
				loadReportDistance();
        	}else{
        		ToastUtils.show(context, context.getString(R.string.xuanceshebei), 2000);
        	}
			break;
		}
	}
	/**
	 * true highlights the left (single-mode) button, false the right one. The selected button gets
	 * the white text colour and the other gets ex_login_ziti.
	 */
	public void switchBtnBackground(boolean mode){
        Resources resources = this.getResources();
        int colorLeft = resources.getColor(R.color.white);
        int colorRight = resources.getColor(R.color.ex_login_ziti);
        
        if(mode){
        	leftadasBtn.setSelected(true);
            rightadasBtn.setSelected(false);
            leftadasBtn.setTextColor(colorLeft);
            rightadasBtn.setTextColor(colorRight);
        }else {
        	rightadasBtn.setSelected(true);
            leftadasBtn.setSelected(false);
            rightadasBtn.setTextColor(colorLeft);
            leftadasBtn.setTextColor(colorRight);
        }
        	
    }
	/**
	 * Only result code 1 from the picker is handled. The new ids are stored in either mode, but
	 * they are reloaded at once only in single mode; group mode does not use vhcIds.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (requestCode == REQUEST_REGION_PICK
				&& resultCode == 1) {
			System.out.println("回调了");
			vhcIds = data.getStringExtra("vhcIds");
			ADSBJDatas.clear();
			obdpage = 1;
			if(vhcIds != null && vhcIds.length() > 0){
				if(viewindex == 0){
					loadTongJiTu();
					loadReportDistance();
				}
			}else{
				ToastUtils.show(context, context.getString(R.string.xuanceshebei), 2000);
			}
			
		}
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Intent intent = new Intent();
		intent.setClass(this, ADSTJActivity.class);
		intent.putExtra("vhcids", ADSBJDatas.get(arg2).getVid()+"");
		intent.putExtra("vName",ADSBJDatas.get(arg2).getVname());
		intent.putExtra("btime", btn_beginTime.getText().toString()+":00");
		intent.putExtra("etime", btn_endTime.getText().toString()+":59");
        startActivity(intent);
	}
	/**
	 * Typed shortcut for findViewById; the cast is unchecked, so a wrong type shows up as a
	 * ClassCastException where the result is used.
	 */
	public <T extends View> T f(int id) {
        return (T) findViewById(id);
    }
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating anything, so the options menu has no items.
		return true;
	}
	/**
	 * Required by OnChartValueSelectedListener; selecting or deselecting does nothing.
	 */
	@Override
	public void onNothingSelected() {
		
	}
	@Override
	public void onValueSelected(Entry arg0, Highlight arg1) {
		
	}
	  
	  /**
	   * Group-mode loader. It hides every view, joins the ids of all groups in
	   * EXData.shebei_tree_data, and posts them as "vid" with the time range. On a response with
	   * data it fills the chart, grid and summary panel.
	   */
	  private void isQuanBu(){
		  zuIds = "";
	    	if(mPieChart.getVisibility()==View.VISIBLE){
	    		mPieChart.setVisibility(View.GONE);
	    	}
	    	if(gridView.getVisibility()==View.VISIBLE){
	    		gridView.setVisibility(View.GONE);
	    	}
	    	if(listview.getVisibility()==View.VISIBLE){
	    		listview.setVisibility(View.GONE);
	    	}
	    	if(qunbuview.getVisibility()==View.VISIBLE){
	    		qunbuview.setVisibility(View.GONE);
	    	}
	    	if(xian_view1.getVisibility()==View.VISIBLE){
	    		xian_view1.setVisibility(View.GONE);
	    	}
	    	if(xian_view2.getVisibility()==View.VISIBLE){
	    		xian_view2.setVisibility(View.GONE);
	    	}
		  // Adds a comma after every id except the last. For group ids 4, 7 and 9 the result is
		  // "4,7,9"; an empty tree leaves zuIds as "".
		  for(int i = 0;i < EXData.shebei_tree_data.size();i++){
				Group group = EXData.shebei_tree_data.get(i);
				if(i == EXData.shebei_tree_data.size() - 1){
					zuIds+=group.getId();
				}else{
					zuIds+=group.getId()+",";
				}
			}
		  System.out.print("组Id="+zuIds);
			 HttpUtils httpUtils = new HttpUtils();
		     // Ends in "?" but adds nothing to the URL; the parameters travel in the POST body.
		     String u = "http://"+EXData.sip+":89/exstatic/json/phoneVehicleAction_allAdasAlarm.action?";
		     // 设置传递的参数
			RequestParams params = new RequestParams();
			// 要传的参数
			params.addBodyParameter("btime", btn_beginTime.getText().toString()+":00");
			params.addBodyParameter("etime", btn_endTime.getText().toString()+":59");
			params.addBodyParameter("vid", zuIds);
			// 第三个参数传上你的要传的那三个参数
			httpUtils.send(HttpRequest.HttpMethod.POST, u, params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							// Failure hides all views, as in loadTongJiTu. This mode opens no
							// loading dialog, so there is none to dismiss.
							System.out.println("失败：");
							if(mPieChart.getVisibility()==View.VISIBLE){
					    		mPieChart.setVisibility(View.GONE);
					    	}
					    	if(gridView.getVisibility()==View.VISIBLE){
					    		gridView.setVisibility(View.GONE);
					    	}
					    	if(listview.getVisibility()==View.VISIBLE){
					    		listview.setVisibility(View.GONE);
					    	}
					    	if(qunbuview.getVisibility()==View.VISIBLE){
					    		qunbuview.setVisibility(View.GONE);
					    	}
					    	if(xian_view1.getVisibility()==View.VISIBLE){
					    		xian_view1.setVisibility(View.GONE);
					    	}
					    	if(xian_view2.getVisibility()==View.VISIBLE){
					    		xian_view2.setVisibility(View.GONE);
					    	}
							//请求失败提示
						
							ToastUtils.show(ADSBaoJingActivity.this, ADSBaoJingActivity.this.getResources().getString(R.string.requestback));
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							String result = arg0.result;
							  System.out.println("成功："+result);
							
										if(result != null){
											int allAlarmCount = 0,vhcCount = 0;
											Gson gson = new Gson();
											JSONObject jsonObject = HelpUtil.getJSONObject(result);
											try {
												jsonObject.getInt("count");
												// Both totals must be present and numeric. If either
												// is missing, getInt throws, the catch skips the
												// rest, and the summary texts are not updated.
												allAlarmCount = jsonObject.getInt("allAlarmCount");
												vhcCount = jsonObject.getInt("vhcCount");
												if(listview.getVisibility()==View.VISIBLE){
										    		listview.setVisibility(View.GONE);
										    	}
												JSONArray jsonArray1 = jsonObject.getJSONArray("listData");
												
												//JSONArray转实体类TongJiTuData对象
												  if(jsonArray1.length() == 0){
													  	if(mPieChart.getVisibility()==View.VISIBLE){
												    		mPieChart.setVisibility(View.GONE);
												    	}
												    	if(gridView.getVisibility()==View.VISIBLE){
												    		gridView.setVisibility(View.GONE);
												    	}
												    	if(listview.getVisibility()==View.VISIBLE){
												    		listview.setVisibility(View.GONE);
												    	}
												    	if(xian_view1.getVisibility()==View.VISIBLE){
												    		xian_view1.setVisibility(View.GONE);
												    	}
												    	if(xian_view2.getVisibility()==View.VISIBLE){
												    		xian_view2.setVisibility(View.GONE);
												    	}
												    	if(qunbuview.getVisibility()==View.VISIBLE){
												    		qunbuview.setVisibility(View.GONE);
												    	}
													 Toast.makeText(ADSBaoJingActivity.this, ADSBaoJingActivity.this.getResources().getString(R.string.notmessage), Toast.LENGTH_LONG).show();
												}else{
													// Refills the same shared lists as loadTongJiTu, so
													// the chart and grid switch to the group-wide
													// figures.
													bjdate.clear();
													pieData.clear();
													bjCountData.clear();
													 for(int i=0;i<jsonArray1.length();i++){
														 JSONObject jsonObject45 = (JSONObject) jsonArray1.get(i);
														 tongJiTuData = gson.fromJson(jsonObject45.toString(),  
														        		 TongJiTuData.class);
														 pieData.add(new PieData("",tongJiTuData.getAlarmCount()));
														 Log.i("数据有111", tongJiTuData.getAlarmStr());
														 bjdate.add(tongJiTuData.getAlarmStr());
														 Log.i("数据有122", tongJiTuData.getAlarmCount()+"");

														 bjCountData.add(tongJiTuData.getAlarmCount()+"");
													 }
												
													 mPieChart.setData(pieData, 1);
											
								            	 System.out.print("数据有" + bjdate.size());
								            	 adasGridAdapter.setAdasGridAdapter(context,	
														bjdate, bjCountData, bjColor);
												
								            	 // Group-mode layout: chart, grid, dividers and
								            	 // summary panel are shown, and the per-vehicle list
								            	 // stays hidden.
								            	 if(mPieChart.getVisibility()==View.GONE){
												    		mPieChart.setVisibility(View.VISIBLE);
												    	}
												    	if(gridView.getVisibility()==View.GONE){
												    		gridView.setVisibility(View.VISIBLE);
												    	}
												    	if(listview.getVisibility()==View.VISIBLE){
												    		listview.setVisibility(View.GONE);
												    	}
												    	if(xian_view1.getVisibility()==View.GONE){
												    		xian_view1.setVisibility(View.VISIBLE);
												    	}
												    	if(xian_view2.getVisibility()==View.GONE){
												    		xian_view2.setVisibility(View.VISIBLE);
												    	}
												    	if(qunbuview.getVisibility()==View.GONE){
												    		qunbuview.setVisibility(View.VISIBLE);
												    	}
												// The summary shows the user name from EXData.name,
												// the total alarm count and the vehicle count read
												// above.
												usernamestring.setText("所属用户："+EXData.name);
												baojingzongshu.setText("全部报警总数："+allAlarmCount);
												cheliangzongshu.setText("报警车辆总数："+vhcCount);
											}
												
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
						});
	  }


}
