/*
 * Shows fault-code statistics for one vehicle over a chosen time range. The vehicle ids come from
 * the launching intent's "vhcIds" extra or from the result of XuancheActivity. The start and end
 * buttons both hold the time range. Picking a new time or a new vehicle clears the paging state
 * and calls loadReportDistance. That method POSTs the range and the vehicle to the server at
 * EXData.sip, then fills the list from the JSON reply through GuZhangMaAdapter. Only a single
 * vehicle id is queried; a comma-separated list with more ids only shows a toast.
 */
package cn.lantaria.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import cn.lantaria.adapter.GuZhangMaAdapter;
import cn.lantaria.adapter.OBDTreeAdapter;
import cn.lantaria.data.EXData;
import cn.lantaria.data.GuZhangMaData;
import cn.lantaria.data.obdtongjiData;
import cn.lantaria.ui.UpdateUi;
import cn.lantaria.util.HelpUtil;
import cn.lantaria.util.ToastUtils;
import cn.calrivex.monitor.R;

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

public class OBDGuZhuangMaTJActivity extends Activity implements OnClickListener {
	private Button backBtn;
	TextView titleTextView;
	private TextView textview;
	private TextView rightBtn;
	private Context context;

	private ListView listView;
	private LinearLayout listfirstLinearLayout;//listView和第一行
	private List<obdtongjiData> obdtongjiList;
	private Dialog dialog;
	private String vhcIds;
	private OBDTreeAdapter adapter = null;
	private Integer days = 0;

	/**
	 * Request code passed to startActivityForResult for XuancheActivity; onActivityResult acts
	 * only when this code arrives together with result code 1.
	 */
	private int REQUEST_REGION_PICK = 5;

	private Button btn_beginTime;
	private Button btn_endTime;

	/**
	 * Reset to 1 before every new query; loadReportDistance shows its loading dialog only while
	 * this is 1.
	 */
	private int obdpage=1;//页数
	private int obdrow=10;//一页多少条数据
	private boolean isLast=false;
	private List<GuZhangMaData> GuZhangMaDatas;
	GuZhangMaAdapter guZhangMaAdapter;
	int visiableLastIndex = 0;
	/**
	 * 当前时间格式
	 */
	public static final String YYYYMMDDHHMMSS = "yyyy-MM-dd HH:mm:ss";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		obdpage=1;
		setContentView(R.layout.activity_obd);

		Intent intent = getIntent();
		vhcIds = intent.getStringExtra("vhcIds");
		obdtongjiList = new ArrayList<obdtongjiData>();
		listfirstLinearLayout = (LinearLayout)findViewById(R.id.listfirstLinearLayout);
		textview = (TextView) findViewById(R.id.text_view);
		GuZhangMaDatas=new ArrayList<GuZhangMaData>();
		// Tapping the header row toggles the list between VISIBLE and INVISIBLE, so the list keeps
		// its layout space while hidden.
		listfirstLinearLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (listView.getVisibility() == View.INVISIBLE) {
					listView.setVisibility(View.VISIBLE);
				} else {
					listView.setVisibility(View.INVISIBLE);
				}
			}
		});
		// The header stays hidden until a query returns at least one row.
		listfirstLinearLayout.setVisibility(View.GONE);
		titleTextView=(TextView)findViewById(R.id.titleTextView);
		titleTextView.setText(getResources().getString(R.string.guzhangtongji));
		textview.setVisibility(View.GONE);
		backBtn=(Button) findViewById(R.id.btn_back);
		backBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		context=this;

		rightBtn=(TextView)this.findViewById(R.id.rightBtn);
		rightBtn.setOnClickListener(this);

		// When EXData.kind is 1, the vehicle chooser is hidden, so queries always use the vehicles
		// from the launching intent.
		if(EXData.kind==1){
			if(rightBtn.getVisibility()==View.VISIBLE){
				//kind为1时隐藏选择设备按钮
				rightBtn.setVisibility(View.GONE);
			}
		}

		btn_beginTime = (Button)findViewById(R.id.btn_beginTime);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date d = new Date();
		String s = formatter.format(d);
		// The button holds "yyyy-MM-dd HH:mm" without seconds; the picker and the request both
		// append ":00" so the text parses as a full timestamp.
		btn_beginTime.setText(s + " 00:00");
		btn_beginTime.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 调用DatePicker对话框获取日期
				// 首先创建构造器
				AlertDialog.Builder builder = new AlertDialog.Builder(OBDGuZhuangMaTJActivity.this);
				View timedateview = View.inflate(OBDGuZhuangMaTJActivity.this,
						R.layout.date_time_dialog, null);
				final DatePicker datePicker = (DatePicker) timedateview.findViewById(R.id.date_picker);
				final TimePicker timePicker = (TimePicker) timedateview.findViewById(R.id.time_picker);
				builder.setView(timedateview);
				Calendar cal = Calendar.getInstance();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				try {
					// Appending ":00" makes the text match the seconds pattern; if parsing fails,
					// the calendar keeps the current time and the pickers open on now.
					cal.setTime(sdf.parse(btn_beginTime.getText().toString() + ":00"));
				} catch (ParseException e1) {
					e1.printStackTrace();
				}
				datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
						cal.get(Calendar.DAY_OF_MONTH), null);
				timePicker.setIs24HourView(true);
				timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
				timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));
				// 设置确定按钮
				builder.setPositiveButton(getResources().getString(R.string.queding),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								StringBuffer sb = new StringBuffer();
								// Rebuilds the "yyyy-MM-dd HH:mm" text. DatePicker months are
								// zero-based, hence the +1. Hour and minute are padded by hand, so
								// hour 7 becomes "07" and hour 15 stays "15".
								sb.append(
										String.format("%d-%02d-%02d",
												datePicker.getYear(),
												datePicker.getMonth() + 1,
												datePicker.getDayOfMonth()))
										.append(" ")
										.append(timePicker.getCurrentHour() >= 10 ? timePicker
												.getCurrentHour() : "0"
												+ timePicker.getCurrentHour())
										.append(":")
										.append(timePicker.getCurrentMinute() >= 10 ? timePicker
												.getCurrentMinute() : "0"
												+ timePicker.getCurrentMinute());

								btn_beginTime.setText(sb);

								// Clears old rows and returns to the first page before reloading,
								// so the new range starts fresh and the loading dialog appears.
								obdtongjiList.clear();
								obdpage=1;

								loadReportDistance();
							}
						});
				// 生成最终的日期时间对话框
				AlertDialog alertDialog = builder.create();
				alertDialog.show();

			}
		});
		btn_endTime=(Button)findViewById(R.id.btn_endTime);

		SimpleDateFormat endformatter = new SimpleDateFormat("yyyy-MM-dd");
		Date enddate = new Date();
		String endstring = endformatter.format(enddate);
		// The end time defaults to 23:59 of today; the request adds ":59" seconds, so the default
		// range covers the whole day.
		btn_endTime.setText(endstring + " 23:59");
		btn_endTime.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 调用DatePicker对话框获取日期
				// 首先创建构造器
				AlertDialog.Builder builder = new AlertDialog.Builder(OBDGuZhuangMaTJActivity.this);
				View timedateview = View.inflate(OBDGuZhuangMaTJActivity.this,
						R.layout.date_time_dialog, null);
				final DatePicker datePicker = (DatePicker) timedateview.findViewById(R.id.date_picker);
				final TimePicker timePicker = (TimePicker) timedateview.findViewById(R.id.time_picker);
				builder.setView(timedateview);
				Calendar cal = Calendar.getInstance();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				try {
					// ":59" matches the seconds suffix the request uses for the end time.
					cal.setTime(sdf.parse(btn_endTime.getText().toString() + ":59"));
				} catch (ParseException e1) {
					e1.printStackTrace();
				}
				datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
						cal.get(Calendar.DAY_OF_MONTH), null);
				timePicker.setIs24HourView(true);
				timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
				timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));
				// 设置确定按钮
				builder.setPositiveButton(getResources().getString(R.string.queding),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								StringBuffer sb = new StringBuffer();
								sb.append(
										String.format("%d-%02d-%02d",
												datePicker.getYear(),
												datePicker.getMonth() + 1,
												datePicker.getDayOfMonth()))
										.append(" ")
										.append(timePicker.getCurrentHour() >= 10 ? timePicker
												.getCurrentHour() : "0"
												+ timePicker.getCurrentHour())
										.append(":")
										.append(timePicker.getCurrentMinute() >= 10 ? timePicker
												.getCurrentMinute() : "0"
												+ timePicker.getCurrentMinute());

								btn_endTime.setText(sb);

								obdtongjiList.clear();
								obdpage=1;
								loadReportDistance();
							}
						});
				// 生成最终的日期时间对话框
				AlertDialog alertDialog = builder.create();
				alertDialog.show();
			}
		});

		listView=(ListView)findViewById(R.id.listView);
		// The list starts hidden; the header row click listener reveals it.
		listView.setVisibility(View.INVISIBLE);
		loadReportDistance();
	}


	/**
	 * 读取故障码统计信息
	 *
	 **/
	public void loadReportDistance(){
		// Clears the previous results and hides the label and header before sending the request,
		// so rows from an earlier range are not shown while loading or after a failed query.
		textview.setVisibility(View.GONE);
		listfirstLinearLayout.setVisibility(View.GONE);
		GuZhangMaDatas.clear();
		if (guZhangMaAdapter != null) guZhangMaAdapter.notifyDataSetChanged();
		// vhcIds is comma-separated. "a,b" splits into two parts and only shows the toast. Java's
		// split drops trailing empty parts, so "a," counts as one id.
		String[] obdids = vhcIds.split(",");
		Log.i("打印", ""+obdids.length);
		if(obdids.length == 1){
			if(obdpage==1) {
				// The dialog is dismissed in both callbacks, so a request that starts with obdpage
				// at 1 always closes its own dialog.
				dialog = UpdateUi.createLoadingDialog(context, "正在处理数据,请稍候…");
			}
			String url ="http://" + EXData.sip + ":89/exstatic/json/pageAction_findOBDFail.action";
			HttpUtils http = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("btime", btn_beginTime.getText().toString()+":00");
			params.addBodyParameter("etime", btn_endTime.getText().toString()+":59");
			// The server receives the ids wrapped in parentheses, e.g. "(123)" for vehicle 123.
			params.addBodyParameter("vhcids", "("+vhcIds+")");
			params.addBodyParameter("page", "1");
			params.addBodyParameter("rows", "10");
			params.addBodyParameter("type", "0");
			params.addBodyParameter("outInto", "0");
			System.out.println("故障码=="+url+"?btime="+ btn_beginTime.getText().toString() + ":00&etime=" + btn_endTime.getText().toString()+":59&vhcids=("+vhcIds+")&page=1&rows=10");
			http.send(HttpRequest.HttpMethod.POST,
					url,
					params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							dialog.dismiss();
							ToastUtils.show(OBDGuZhuangMaTJActivity.this,getResources().getString(R.string.requestback));
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							String s=arg0.result;
							System.out.println("故障码"+s);
							if (s != null) {
								Gson gson = new Gson();
								// Expects an object with an integer "count" and an array
								// "listData". Any exception from a missing key or a bad entry is
								// printed, and the rows added so far stay in the list.
								JSONObject jsonObj = HelpUtil.getJSONObject(s);
								try {
									int count = jsonObj.getInt("count");
									JSONArray list = jsonObj.getJSONArray("listData");

									/**没有故障码 **/
									if(list.length() == 0){
										// An empty listData only shows a toast; the label and
										// header stay hidden from the reset at the start of the
										// method.
										Toast.makeText(OBDGuZhuangMaTJActivity.this, getResources().getString(R.string.notmessage), Toast.LENGTH_LONG).show();
									}else{
										textview.setVisibility(View.VISIBLE);
										listfirstLinearLayout.setVisibility(View.VISIBLE);

										for (int i = 0; i < list.length(); i++) {

											GuZhangMaData guZhangMaData=gson.fromJson(list.get(i).toString(), GuZhangMaData.class);
											// Set on every pass, so the label ends up with the
											// last record's vehicle name and the total count, e.g.
											// "name(12)".
											textview.setText(guZhangMaData.getVname()+"("+count+")");

											GuZhangMaDatas.add(guZhangMaData);
										}

										// A new adapter is built over the shared GuZhangMaDatas
										// list after each successful load.
										guZhangMaAdapter=new GuZhangMaAdapter(context,GuZhangMaDatas);
										listView.setAdapter(guZhangMaAdapter);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							// Reached after parsing, even when the result is null or parsing
							// threw, so the loading dialog always closes on success.
							dialog.dismiss();
						}
					}
			);
		}else{
			Toast.makeText(this, "因数据量较大,只能查询单辆车", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Parses both "yyyy-MM-dd HH:mm:ss" strings and returns the whole days between them, truncated
	 * toward zero. A gap of 1 day 23 hours gives 1, and an end before the begin gives a negative
	 * count. If either string fails to parse, it returns 0.
	 */
	public static long getBetweenDays(String beginTime,String endTime){
		long day=0;
		try {
			SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date b1 = format.parse(beginTime);
			Date e1 = format.parse(endTime);
			long time=e1.getTime()-b1.getTime();
			time/= 1000;
			day=time/(3600*24);
			int hour=(int) (time%(3600*24)/3600);
			int minute=(int) (time%3600/60);
			int ss=(int) ((time%60)/60);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return day;
	}
	/**
	 * Returns the current time moved back q days, formatted as "yyyy-MM-dd" when i is 0 and as a
	 * full timestamp otherwise. For example, q=7 and i=0 gives the date a week ago, and a negative
	 * q moves forward.
	 */
	public static String todaysCalendar(int i,int q){
		String calendarstr=null;

		Date date1 = new Date();
		SimpleDateFormat   formatter_str   =   new   SimpleDateFormat   ("yyyy-MM-dd HH:mm:ss");
		String   today   =   formatter_str.format(date1);

		System.out.println("当前日期"+today);

		//设置开始日期
		Calendar c   =   Calendar.getInstance();
		Date  startdate = date1;

		c.setTime(startdate);
		c.add(Calendar.DATE, -q);

		Date end = c.getTime();


		if(i==0){
			SimpleDateFormat   formatter_calendar   =   new   SimpleDateFormat   ("yyyy-MM-dd");
			calendarstr =  formatter_calendar.format(end);
		}else{
			SimpleDateFormat   formatter_calendar   =   new   SimpleDateFormat   ("yyyy-MM-dd HH:mm:ss");
			calendarstr =  formatter_calendar.format(end);
		}
		return calendarstr;
	}
	@Override
	public void onClick(View view) {
		// Only the chooser button is handled; its result comes back to onActivityResult under
		// REQUEST_REGION_PICK.
		switch (view.getId()) {
			case R.id.rightBtn:
				Intent in=new Intent();
				in.setClass(this, XuancheActivity.class);
				startActivityForResult(in, REQUEST_REGION_PICK);
				break;
		}

	}
	//回调函数
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result code, such as 0 from a cancelled chooser, leaves the current vehicle
		// and results unchanged.
		if(requestCode==REQUEST_REGION_PICK&&resultCode==1){
			System.out.println("回调了");
			vhcIds = data.getStringExtra("vhcIds");
			obdtongjiList.clear();
			obdpage=1;
			// vhcIds has already been replaced by the returned extra, so an empty selection shows
			// a 2000 ms toast and leaves the field empty.
			if(vhcIds!=null&&vhcIds.length()>0){
				//单车查询
				String[] obdids = vhcIds.split(",");
				if(obdids.length == 1){
					loadReportDistance();
				}else{
					Toast.makeText(this, "因数据量较大,只能查询单辆车", Toast.LENGTH_LONG).show();
				}
			}else{
				ToastUtils.show(context,"请选择设备",2000);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating any menu items.
		return true;
	}



}
