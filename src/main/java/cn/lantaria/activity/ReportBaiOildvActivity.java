/*
 * Shows a per-vehicle report of distance, fuel used, fuel added, fuel leaked and the boil figure
 * for a chosen time range, one list row per vehicle. onCreate sets the range to today 00:00–23:59,
 * wires the two date-time pickers and the vehicle picker, binds a BglAdapter to the activity's own
 * list objects and posts a first load. loadReportBaiOildv POSTs the vehicle ids and range, then
 * groups the returned drList records by vehicle name into parallel lists indexed like car and
 * refreshes the adapter. The adapter reports its row height through setSelectedNum, and onScroll
 * uses those heights to keep a floating header naming the vehicle currently scrolled to.
 */
package cn.lantaria.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.lantaria.adapter.BglAdapter;
import cn.lantaria.application.GlobalApplication;
import cn.lantaria.data.EXData;
import cn.lantaria.ui.UpdateUi;
import cn.lantaria.util.FindDates;
import cn.lantaria.util.HelpUtil;
import cn.lantaria.util.ToastUtils;
import cn.lantaria.util.Utils;
import cn.calrivex.monitor.R;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.x;

/**
 * 百公里油耗报表
 * 
 */
public class ReportBaiOildvActivity extends Activity implements AbsListView.OnScrollListener, View.OnClickListener,
		BglAdapter.OnClickListener {

	/**开始日期 结束日期*/
	private Button btn_beginTime,btn_endTime;
	private TextView tv1,tv_cp;
	private Dialog dialog;
	/**返回*/
	private Button backBtn;
	private TextView rightBtn;
	private Context context;
	/**车辆，以及每辆车的总行程、油耗、加油量、漏油量、日期、百公里油耗*/
	private List<String> car;
	/**
	 * Each outer list holds one inner list per vehicle, and within a vehicle the inner lists are
	 * parallel: entry k in each comes from the same response record.
	 */
	private List<List<String>>alldistanceList,dayDateList,oilList,addoilList,leakoilList,boilList;
	private Integer days = 0;
	private String vhcIds;
	/**
	 * Request code for the vehicle picker; onActivityResult only acts on results carrying this
	 * code.
	 */
	private int REQUEST_REGION_PICK = 6;
	private int width, height;
	private int listViewH=0;
	private int mCurrentfirstVisibleItem = 0;
	private ListView listbgl_view;
	List<Date> lDate =null;
	String fistData = null;
	private LinearLayout bgl_layout;
	/**
	 * Row boundaries in pixels, built by setSelectedNum: 0, h, 2h, … up to one per vehicle.
	 */
	private List<Integer> intH;
	private BglAdapter bglAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_bai_oildv);
		vhcIds = this.getIntent().getStringExtra("vhcIds");
		car = new ArrayList<String>();
		dayDateList = new ArrayList<List<String>>();
		alldistanceList =new ArrayList<List<String>>();
		boilList =new ArrayList<List<String>>();		
		oilList =new ArrayList<List<String>>();	
		addoilList = new ArrayList<List<String>>();
		leakoilList = new ArrayList<List<String>>();
		rightBtn = (TextView) findViewById(R.id.rightBtn);
		rightBtn.setOnClickListener(this);
		// When EXData.kind is 1 the vehicle-picker button is hidden, so the ids passed in the
		// launching intent stay the only selection.
		if (EXData.kind == 1) {
			if (rightBtn.getVisibility() == View.VISIBLE) {
				rightBtn.setVisibility(View.GONE);
			}
		}
		tv1 = (TextView) findViewById(R.id.tv1);
		tv_cp = (TextView) findViewById(R.id.tv_cp);
		DisplayMetrics metric = getResources().getDisplayMetrics();
		width = metric.widthPixels; // 宽度
		height = metric.heightPixels; // 高度
		bgl_layout = (LinearLayout) findViewById(R.id.bgl_layout);
		listbgl_view = (ListView) findViewById(R.id.listbgl_view);
		listbgl_view.setOnScrollListener(this);
		
		backBtn = (Button) findViewById(R.id.btn_back);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ReportBaiOildvActivity.this.finish();
			}
		});
		context=this;
		btn_beginTime = (Button) findViewById(R.id.btn_beginTime);
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
		"yyyy-MM-dd");
		Date date = new Date();
		// The buttons show minutes only; seconds are appended (":00" here, ":59" for the end)
		// wherever the text is parsed or sent, so the range covers whole minutes.
		btn_beginTime.setText(sDateFormat.format(date) + " 00:00");
		btn_beginTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
				ReportBaiOildvActivity.this);
				View view = View.inflate(
				ReportBaiOildvActivity.this,
				R.layout.date_time_hengpingdialog, null);
				final DatePicker datePicker = (DatePicker) view
				.findViewById(R.id.date_picker);
				final TimePicker timePicker = (TimePicker) view
				.findViewById(R.id.time_picker);
				builder.setView(view);

				Calendar cal = Calendar.getInstance();
				SimpleDateFormat sdf = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
				try {
					// If parsing fails the calendar keeps the current time, so the pickers open at
					// now instead of the shown value.
					cal.setTime(sdf.parse(btn_beginTime.getText().toString() + ":00"));
				} catch (ParseException e) {
					e.printStackTrace();
				}

				datePicker.init(cal.get(Calendar.YEAR),
				cal.get(Calendar.MONTH),
				cal.get(Calendar.DAY_OF_MONTH), null);

				timePicker.setIs24HourView(true);
				timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
				timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));

				builder.setPositiveButton(
				getResources().getString(R.string.queding),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
					int which) {
						StringBuffer sb = new StringBuffer();
						// DatePicker months are zero-based, hence +1; hours and minutes are
						// zero-padded by hand, e.g. 9:5 becomes "09:05", matching the text the
						// parser expects.
						sb.append(
						String.format("%d-%02d-%02d",
								datePicker.getYear(),
								datePicker.getMonth() + 1,
								datePicker.getDayOfMonth()))
								.append(" ").append(
										timePicker.getCurrentHour() >= 10 ? timePicker
												.getCurrentHour()
												: "0"
														+ timePicker
																.getCurrentHour())
								.append(":")
								.append(timePicker
										.getCurrentMinute() >= 10 ? timePicker
										.getCurrentMinute()
										: "0"
												+ timePicker
														.getCurrentMinute());
						btn_beginTime.setText(sb);
						// Each confirmed change reloads the report with the new range.
						x.task().post(new Runnable() {
							@Override
							public void run() {
								ReportBaiOildvActivity.this.loadReportBaiOildv();
							}
						});
					}
				});
				builder.create().show();
			}
		});
		btn_endTime = (Button) findViewById(R.id.btn_endTime);
		btn_endTime.setText(sDateFormat.format(date) + " 23:59");
		btn_endTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
				ReportBaiOildvActivity.this);
				View view = View.inflate(
				ReportBaiOildvActivity.this,
				R.layout.date_time_hengpingdialog, null);
				final DatePicker datePicker = (DatePicker) view
				.findViewById(R.id.date_picker);
				final TimePicker timePicker = (TimePicker) view
				.findViewById(R.id.time_picker);
				builder.setView(view);

				Calendar cal = Calendar.getInstance();
				SimpleDateFormat sdf = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
				try {
					cal.setTime(sdf.parse(btn_endTime.getText().toString() + ":59"));
				} catch (ParseException e) {
					e.printStackTrace();
				}

				datePicker.init(cal.get(Calendar.YEAR),
				cal.get(Calendar.MONTH),
				cal.get(Calendar.DAY_OF_MONTH), null);

				timePicker.setIs24HourView(true);
				timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
				timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));

				builder.setPositiveButton(
				getResources().getString(R.string.queding),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
					int which) {
						StringBuffer sb = new StringBuffer();
						sb.append(
						String.format("%d-%02d-%02d",
								datePicker.getYear(),
								datePicker.getMonth() + 1,
								datePicker.getDayOfMonth()))
								.append(" ").append(
										timePicker.getCurrentHour() >= 10 ? timePicker
												.getCurrentHour()
												: "0"
														+ timePicker
																.getCurrentHour())
								.append(":")
								.append(timePicker
										.getCurrentMinute() >= 10 ? timePicker
										.getCurrentMinute()
										: "0"
												+ timePicker
														.getCurrentMinute());
						btn_endTime.setText(sb);
						x.task().post(new Runnable() {
							@Override
							public void run() {
								ReportBaiOildvActivity.this.loadReportBaiOildv();
							}
						});
					}
				});
				builder.create().show();
			}
		});
		// The adapter receives the same list instances that onSuccess clears and refills.
		bglAdapter = new BglAdapter(context,car,alldistanceList,oilList,addoilList,leakoilList,dayDateList,boilList);
		listbgl_view.setAdapter(bglAdapter);
		x.task().post(new Runnable() {

			@Override
			public void run() {
				ReportBaiOildvActivity.this.loadReportBaiOildv();
			}
		});

	}

	public void loadReportBaiOildv() {
		// Both bounds are parsed from the button text so the check below uses what will be sent.
		long btime = Utils.getStringToDate(btn_beginTime.getText().toString() + ":00", "yyyy-MM-dd HH:mm:ss");
		long etime = Utils.getStringToDate(btn_endTime.getText().toString() + ":59", "yyyy-MM-dd HH:mm:ss");
		// An inverted range shows a message and returns before any dialog or request is created.
		if(btime > etime){
			HelpUtil.makeText(context, context.getResources().getString(R.string.timeerror));
			return;
		}
		dialog = UpdateUi.createLoadingDialog(ReportBaiOildvActivity.this, getResources().getString(R.string.dataSumbit));
		dialog.show();
		// A final copy lets the callback dismiss the dialog of this request even if a later load
		// replaces the dialog field.
		final Dialog loadingDialog = dialog;
		String url = "http://" + EXData.sip + ":89/"
				+ GlobalApplication.getInstance(getApplicationContext()).report_method
				+ "/phoneVehicleAction_boil.action";
		com.lidroid.xutils.HttpUtils http = new com.lidroid.xutils.HttpUtils();
		com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
		params.addBodyParameter("pids", vhcIds);
		params.addBodyParameter("btime", btn_beginTime.getText().toString() + ":00");
		params.addBodyParameter("etime", btn_endTime.getText().toString() + ":59");
		// Timeout of 1000 * 30 ms, i.e. 30 seconds, after which onFailure runs.
		http.configTimeout(1000 * 30);
		http.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST,
		url, params, new com.lidroid.xutils.http.callback.RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String err) {
				loadingDialog.dismiss();
				ToastUtils.show(ReportBaiOildvActivity.this,
				getResources().getString(R.string.requestback));
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String data = responseInfo.result;
				System.out.println("百公里油耗数据" + data);
				if (data != null) {
					JSONObject json = HelpUtil.getJSONObject(data);
					try {
						JSONArray reportDrList = json.getJSONArray("drList");
						// An empty array only shows a message; processing continues, so the lists
						// are cleared and the layout hidden below.
						if (reportDrList == null || reportDrList.length() == 0) {
							ToastUtils.show(context, context.getResources().getString(R.string.notmessage), 2000);
						}
						lDate = FindDates.FindDay(btn_beginTime.getText().toString(), btn_endTime.getText().toString());
						SimpleDateFormat df = new SimpleDateFormat("MM月dd日");
						// Names are collected from every record and then reduced to first
						// occurrences, giving one entry per vehicle in response order.
						car.clear();
						for (int i = 0; i < reportDrList.length(); i++) {
							JSONObject val = (JSONObject) reportDrList.get(i);
							car.add(val.getString("vname"));
						}
						removeDuplicate(car);
						dayDateList.clear();
						alldistanceList.clear();
						boilList.clear();
						oilList.clear();
						addoilList.clear();
						leakoilList.clear();
						// For each vehicle the whole array is rescanned and matching records
						// appended, so the cost grows with vehicles × records.
						for (int j = 0; j < car.size(); j++) {
							List<String> alldistance = new ArrayList<String>();
							List<String> oillist = new ArrayList<String>();
							List<String> addoil = new ArrayList<String>();
							List<String> leakoil = new ArrayList<String>();
							// These locals shadow the fields of the same name, which is why the
							// fields are reached below through ReportBaiOildvActivity.this.
							List<String> dayDateList = new ArrayList<String>();
							List<String> boilList = new ArrayList<String>();
							dayDateList.clear();
							for (int k = 0; k < reportDrList.length(); k++) {
								JSONObject val = (JSONObject) reportDrList.get(k);
								if (val.getString("vname").equals(car.get(j))) {
									alldistance.add(val.getString("alldistance"));
									oillist.add(val.getString("oil"));
									addoil.add(val.getString("addoil"));
									leakoil.add(val.getString("leakoil"));
									boilList.add(val.getString("boil"));
									// static_date is optional; a record without it gets an empty
									// entry so the date list stays aligned with the other lists.
									if(val.has("static_date")){
										dayDateList.add(val.getString("static_date"));
									} else {
										dayDateList.add("");
									}
								}
							}

							try {
								// Appending one inner list per vehicle in car order keeps the
								// outer lists aligned with car.
								ReportBaiOildvActivity.this.alldistanceList.add(alldistance);
								ReportBaiOildvActivity.this.oilList.add(oillist);
								ReportBaiOildvActivity.this.boilList.add(boilList);
								ReportBaiOildvActivity.this.addoilList.add(addoil);
								ReportBaiOildvActivity.this.leakoilList.add(leakoil);
								ReportBaiOildvActivity.this.dayDateList.add(dayDateList);

							} catch (Exception e) {
							}

						}
						
						// More than five records for the first vehicle turns on the floating plate
						// header, seeded with the first name. When car is empty the header is
						// hidden.
						if(car.size() > 0 && alldistanceList.get(0).size() > 5){
							tv_cp.setVisibility(View.GONE);
							if(car.size() > 0){
								tv_cp.setText(car.get(0));
								tv_cp.setVisibility(View.VISIBLE);
							}
						}else {
							if(tv_cp.getVisibility() == View.VISIBLE){
								tv_cp.setVisibility(View.GONE);
							}
						}
						// With no vehicles the adapter is still notified so it redraws from the
						// cleared lists before the layout is hidden.
						if (car.size() > 0) {
							if(bgl_layout.getVisibility() == View.GONE){
								bgl_layout.setVisibility(View.VISIBLE);
							}
							bglAdapter.setItems(car,alldistanceList,oilList,addoilList,leakoilList,dayDateList,boilList);
							bglAdapter.notifyDataSetChanged();
						}else {
							bglAdapter.notifyDataSetChanged();
							if(bgl_layout.getVisibility() == View.VISIBLE){
								bgl_layout.setVisibility(View.GONE);
							}
						}
					} catch (Exception e) {
						ToastUtils.show(context, context.getResources().getString(R.string.notmessage), 2000);
					}
				}
				// The dialog is dismissed whatever the outcome, including a null body.
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}

			}

		});

	}

	/**
	 * Keeps the first occurrence of each value and removes later ones in place, returning the same
	 * list. The inner loop runs from the end so a removal never shifts an element not yet checked.
	 * Example: [A, B, A, C, B] loses index 2 at i=0, giving [A, B, C, B], then index 3 at i=1,
	 * giving [A, B, C].
	 */
	public static List removeDuplicate(List list) { // 去除集合中的重复值
		for (int i = 0; i < list.size() - 1; i++) {
			for (int j = list.size() - 1; j > i; j--) {
				if (list.get(j).equals(list.get(i))) {
					list.remove(j);
				}
			}
		}
		return list;
	}

	/**
	 * Returns the current moment moved back by offset days, formatted as date only when kind is 0
	 * and as date and time otherwise; e.g. offset 1 with kind 0 gives yesterday's date.
	 */
	public static String todaysCalendar(int kind, int offset) {
		String date = null;
		java.util.Date datestar = new java.util.Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		System.out.println("当前日期" + sdf.format(datestar));
		Calendar cl = Calendar.getInstance();
		cl.setTime(datestar);
		cl.add(Calendar.DATE, -offset);
		if (0 == kind) {
			SimpleDateFormat y = new SimpleDateFormat("yyyy-MM-dd");
			String s2 = y.format(cl.getTime());
			date = s2;
		} else {
			SimpleDateFormat y = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String s2 = y.format(cl.getTime());
			date = s2;
		}
		return date;

	}

	/**
	 * 回调方法
	 */
	@Override
	public void setSelectedNum(int listViewH) {
		// Builds boundaries for equal-height rows; with h=300 and three vehicles intH becomes [0,
		// 300, 600, 900].
		this.listViewH = listViewH;
		intH = new ArrayList<Integer>();
		intH.add(0);
		for (int i = 1; i <= car.size(); i++) {
			intH.add(listViewH * i);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		 mCurrentfirstVisibleItem = firstVisibleItem;

		 // Relies on intH having been built by setSelectedNum before the header is visible.
		 if (view.getChildAt(0) != null) {
			 if(tv_cp.getVisibility() == View.VISIBLE){
				 // Finds the interval holding the scroll offset; with [0, 300, 600, 900] and
				 // offset 450 the header shows car.get(1). At exactly 300 both the first and
				 // second intervals match and the later one wins, since the loop keeps going.
				 for (int i = 0; i < intH.size(); i++) {
						if (i != intH.size() - 1) {
							if (intH.get(i) <= getScrollY()
									   && getScrollY() <= intH.get(i + 1)) {
								tv_cp.setText(car.get(i));
							}
						}
					} 
			 }
			
		} 

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	/**
	 * Estimates pixels scrolled from the first visible row, taking every row to be as tall as that
	 * one: position 2, height 300 and top -120 give 120 + 600 = 720. Returns 0 when no row is laid
	 * out.
	 */
	public int getScrollY() {
		View c = listbgl_view.getChildAt(0);
		if (c == null) {
			return 0;
		}
		int firstVisiblePosition = listbgl_view.getFirstVisiblePosition();
		int top = c.getTop();
		return -top + firstVisiblePosition * c.getHeight();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The picker's answer arrives in onActivityResult under REQUEST_REGION_PICK.
		case R.id.rightBtn:
			Intent intent = new Intent();
			intent.setClass(this, XuancheActivity.class);
			startActivityForResult(intent, REQUEST_REGION_PICK);
			break;

		default:
			break;
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 is handled; other codes leave the current selection and report
		// unchanged.
		if (requestCode == REQUEST_REGION_PICK && resultCode == 1) {
			System.out.println("回调了");
			vhcIds = data.getStringExtra("vhcIds");
			// A non-empty id string triggers a reload; an empty or missing one only asks the user
			// to choose a device.
			if (vhcIds != null && vhcIds.length() > 0) {
				x.task().post(new Runnable() {

					@Override
					public void run() {
						ReportBaiOildvActivity.this.loadReportBaiOildv();
					}
				});
			} else {
				ToastUtils.show(context,context.getString(R.string.xuanceshebei), 2000);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true without adding items gives an empty options menu.
		return true;
	}

}
