/*
 * Shows a paged per-vehicle distance report, as a chart and a list, over a period of 0, 7 or 30
 * days chosen by three tabs. Paging and period state lives in static fields of DisStatementData
 * (DAYS, PAGE, PAGE_SIZE, DISVHC_COUNT), and the rows live in the shared list
 * UtilData.vehicles_dis. Each period or page change empties that list and calls alarmNewData.
 * alarmNewData shows a loading dialog and runs a background task that calls
 * DisStatementData.getChartData only while the list is empty, then messages handlerData.
 * handlerData rebuilds the adapter and chart on the main thread. Leaving through the back button
 * or back key restores DAYS 0, PAGE_SIZE 5 and PAGE 1, because those static values would otherwise
 * carry into the next opening.
 */
package cn.lantaria.layout;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.lantaria.data.DisStatementData;
import cn.lantaria.ui.UpdateUi;
import cn.lantaria.util.UtilData;
import cn.calrivex.monitor.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.xutils.x;

public class StatementDisActivity extends Activity implements View.OnClickListener{

	// 翻页、一天、一周、一月
	TextView tv_pageUp = null;
	TextView tv_pageDown = null;
	TextView tv_oneday = null;
	TextView tv_oneweek = null;
	TextView tv_onemonth = null;

	/**
	 * Container the chart is drawn into; handlerData passes it to DisStatementData.initChart on
	 * every refresh.
	 */
	LinearLayout layoutChartView_alarm;

	ListView ListView_dis_detail;

	/**
	 * Replaced by a new adapter on each refresh rather than updated in place.
	 */
	BaseAdapter disdapter = null;

	// 回退
	private Button btn_back;
	
	/**
	 * Loading dialog made by each alarmNewData call; dismissed by handlerData and, if still
	 * present, in onDestroy.
	 */
	private Dialog dialog;
	private ProgressDialog pd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.layout_disstatement_detail);
		// Runs before the first alarmNewData, so DisStatementData has already received this
		// activity when the first fetch starts.
		DisStatementData.setGpsMobileService(this);
		initMainView();
		
		alarmNewData();
		
		DisStatementData.disVhcs_top = new ArrayList<>();
	}
	
	private void initMainView() {
		btn_back = (Button) findViewById(R.id.btn_back);
		
		tv_pageUp = (TextView) findViewById(R.id.tv_pageUp);
		tv_pageDown = (TextView) findViewById(R.id.tv_pageDown);
		tv_oneday = (TextView) findViewById(R.id.tv_oneday);
		tv_oneweek = (TextView) findViewById(R.id.tv_oneweek);
		tv_onemonth = (TextView) findViewById(R.id.tv_onemonth);

		tv_pageUp.setOnClickListener(this);
		tv_pageDown.setOnClickListener(this);
		tv_oneday.setOnClickListener(this);
		tv_oneweek.setOnClickListener(this);
		tv_onemonth.setOnClickListener(this);

		btn_back.setOnClickListener(this);
		
		
		layoutChartView_alarm = (LinearLayout) findViewById(R.id.layoutChartView_alarm);
		ListView_dis_detail = (ListView) findViewById(R.id.listview_dis_detail);
		// A transparent cache colour hint keeps the list from painting a solid colour behind rows
		// while scrolling.
		ListView_dis_detail.setCacheColorHint(0);
	}

	/**
	 * Builds a fresh adapter that reads UtilData.vehicles_dis live, so counts and rows always
	 * reflect whatever the list holds when the ListView draws.
	 */
	public void showExpandableListView() {
		disdapter = new BaseAdapter() {

			@Override
			public int getCount() {
				return UtilData.vehicles_dis.size();
			}

			@Override
			public Object getItem(int position) {
				return UtilData.vehicles_dis.get(position);
			}

			@Override
			public long getItemId(int position) {
				// The id is narrowed to int before being widened to the long the ListView expects.
				return UtilData.vehicles_dis.get(position).getId().intValue();
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				convertView = null;
				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_dis_listview_item, null);

				TextView textView_detail = (TextView) convertView.findViewById(R.id.textView_detail);
				// Row text is the vehicle name, a fixed label, then its distance.
				textView_detail.setText(UtilData.vehicles_dis.get(position).getName() + "   ??????:"
						+ UtilData.vehicles_dis.get(position).getDistance());

				return convertView;
			}
		};
		if (disdapter != null) {
			disdapter.notifyDataSetChanged();
		}
		ListView_dis_detail.setAdapter(disdapter);

	}

	@Override
	public void onClick(View v) {
		// 选择按键后其他两个要取消选中
		double maxPage_double = (double) DisStatementData.DISVHC_COUNT / DisStatementData.PAGE_SIZE;
		int maxPage_int = DisStatementData.DISVHC_COUNT / DisStatementData.PAGE_SIZE;
		// 最大页
		if (maxPage_double > maxPage_int) {
			maxPage_int += 1;
		}
		System.out.println("??????" + maxPage_int);

		switch (v.getId()) {
		// Resets the shared paging state before finishing, so the next opening starts on day 0,
		// page 1, size 5.
		case R.id.btn_back:
			DisStatementData.DAYS = 0;
			DisStatementData.PAGE_SIZE = 5;
			DisStatementData.PAGE = 1;
			
			finish();
			overridePendingTransition(0, R.anim.slide_out_right);
			break;
		case R.id.tv_oneday:
			tv_oneday.setBackgroundResource(R.drawable.tv_bg_blue);
			tv_oneweek.setBackgroundResource(R.drawable.tv_bg_white);
			tv_onemonth.setBackgroundResource(R.drawable.tv_bg_white);
			
			// Returns to page 1 and empties the list. alarmNewData only fetches when the list is
			// empty, so without the clear the old rows would be shown again.
			DisStatementData.DAYS = 0;
			DisStatementData.PAGE = 1;
			UtilData.vehicles_dis = new ArrayList<>();
			alarmNewData();
			// DISVHC_COUNT may still hold the previous period's count here; the fetch's handler
			// sets the button again once the new count is in.
			if (DisStatementData.DISVHC_COUNT > 5) {
				tv_pageDown.setClickable(true);
			} else {
				tv_pageDown.setClickable(false);
			}
			
			break;
		case R.id.tv_oneweek:
			tv_oneweek.setBackgroundResource(R.drawable.tv_bg_blue);
			tv_oneday.setBackgroundResource(R.drawable.tv_bg_white);
			tv_onemonth.setBackgroundResource(R.drawable.tv_bg_white);

			// Same steps as the one-day tab, with a seven-day period.
			DisStatementData.DAYS = 7;
			DisStatementData.PAGE = 1;
			UtilData.vehicles_dis = new ArrayList<>();
			alarmNewData();
			if (DisStatementData.DISVHC_COUNT > 5) {
				tv_pageDown.setClickable(true);
			} else {
				tv_pageDown.setClickable(false);
			}
			
			break;
		case R.id.tv_onemonth:
			tv_onemonth.setBackgroundResource(R.drawable.tv_bg_blue);
			tv_oneweek.setBackgroundResource(R.drawable.tv_bg_white);
			tv_oneday.setBackgroundResource(R.drawable.tv_bg_white);

			// Same steps as the one-day tab, with a thirty-day period.
			DisStatementData.DAYS = 30;
			DisStatementData.PAGE = 1;
			UtilData.vehicles_dis = new ArrayList<>();
			alarmNewData();
			if (DisStatementData.DISVHC_COUNT > 5) {
				tv_pageDown.setClickable(true);
			} else {
				tv_pageDown.setClickable(false);
			}
			
			break;
		case R.id.tv_pageUp:
			// Page up only moves above page 1; the cleared list forces alarmNewData to refetch the
			// earlier page.
			if (DisStatementData.PAGE > 1) {
				DisStatementData.PAGE--;
				UtilData.vehicles_dis = new ArrayList<>();
				tv_pageUp.setClickable(true);
				alarmNewData();
			} else {
				tv_pageUp.setClickable(false);
			}
			break;
		case R.id.tv_pageDown:
			// Paging down is allowed while PAGE < maxPage_int. For example, with a count of 12
			// and a page size of 5, 12/5 rounds up to 3, so PAGE can still advance from 2 to 3.
			if (maxPage_int > DisStatementData.PAGE) {
				DisStatementData.PAGE++;
				UtilData.vehicles_dis = new ArrayList<>();
				tv_pageDown.setClickable(true);
				tv_pageUp.setClickable(true);
				alarmNewData();
			} else {
				tv_pageDown.setClickable(false);
			}
			break;
		}
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Mirrors the back button's reset of DAYS, PAGE_SIZE and PAGE.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			DisStatementData.DAYS = 0;
			DisStatementData.PAGE_SIZE = 5;
			DisStatementData.PAGE = 1;
			new Intent();
			finish();
			overridePendingTransition(0, R.anim.slide_out_right);
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	
	// 请求数据
	public void alarmNewData() {
		dialog = UpdateUi.createLoadingDialog(StatementDisActivity.this,getResources().getString(R.string.dataSumbit));
		dialog.show();
		x.task().run(new Runnable() {
			@Override
			public void run() {
				System.out.println("size===" + UtilData.vehicles_dis.size());
				if (UtilData.vehicles_dis.size() == 0) {
					DisStatementData.getChartData();
				}

				handlerData.sendEmptyMessage(0);
			}
		});
	}

	
	// 处理数据
	Handler handlerData = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			post(new Runnable() {
				@Override
				public void run() {
					// 展示刷新后的数据
					showExpandableListView();
					DisStatementData.initChart(StatementDisActivity.this, layoutChartView_alarm, UtilData.vehicles_dis, 1);
					// Page down is enabled only when the count is above 5, the same value as the
					// PAGE_SIZE default restored on exit.
					tv_pageDown.setClickable(DisStatementData.DISVHC_COUNT > 5);
				}
			});
			dialog.dismiss();
		}
	};
	
	// 获取系统时间
	public static String todaysCalendar(int isAll, int DAYS) {
		Date d = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String today = sdf.format(d);
		System.out.println("???????" + today);

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(d);
		calendar.add(calendar.DATE, -DAYS);// 日期往前推 DAYS 天

		if (isAll == 0) {
			return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
		} else {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(calendar.getTime());
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// dialog is null until the first alarmNewData call; dismissing it here keeps a showing
		// dialog from outliving the activity's window.
		if (dialog!=null) {
			dialog.dismiss();
		}
	}
}
