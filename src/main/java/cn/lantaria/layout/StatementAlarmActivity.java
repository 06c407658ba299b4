/*
 * Shows a paged alarm report: an ExpandableListView with one group per vehicle, plus a chart drawn
 * by StatementData.initChart. All query state lives in static fields: StatementData.DAYS, PAGE and
 * PAGE_SIZE, and the result list UtilData.vehicles_alarm. alarmNewData shows a loading dialog and
 * fetches on an xutils background task only when that list is empty. It then signals handlerData,
 * which rebuilds the list and chart on the main thread and dismisses the dialog. Controls change
 * the static state, clear the list to force a refetch and call alarmNewData, and leaving resets
 * days, page size and page to their defaults.
 */
package cn.lantaria.layout;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lantaria.adapter.AlarmTreeAdapter;
import cn.lantaria.data.StatementData;
import cn.lantaria.pojo.Vehicle;
import cn.lantaria.ui.UpdateUi;
import cn.lantaria.util.UtilData;
import cn.calrivex.monitor.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.xutils.x;

public class StatementAlarmActivity extends Activity implements View.OnClickListener{
	
	TextView  tv_pageUp=null;
	TextView  tv_pageDown=null;
	
	TextView tv_oneday=null;
	TextView tv_oneweek=null;
	TextView tv_onemonth=null;
	
	private Button btn_back;
	
	ExpandableListView expandableListView_alarm_detail ;
	LinearLayout layoutChartView_alarm;
	AlarmTreeAdapter alarmdapter=null;
	private Dialog dialog;
	
	@SuppressLint("SimpleDateFormat")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_statement_invhcmnt);
		StatementData.setGpsMobileService(this);
		initMainView();
		alarmNewData();
		StatementData.alarmVhcs_top=new ArrayList<Vehicle>();
	}
	
	private ProgressDialog pd;
	
	/**
	 * Created on the UI thread, so handleMessage runs there. The post re-queues the rebuild, so it
	 * runs after dialog.dismiss() below.
	 */
	Handler handlerData = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			post(new Runnable() {
				@Override
				public void run() {
					showExpandableListView();
					StatementData.initChart
					(StatementAlarmActivity.this,layoutChartView_alarm,UtilData.vehicles_alarm,1);
				}
			});
			dialog.dismiss();
		}
	};
	
	private void initMainView()
	{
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
		
		layoutChartView_alarm= (LinearLayout) findViewById(R.id.layoutChartView_alarm);
		expandableListView_alarm_detail = (ExpandableListView)findViewById(R.id.expandableListView_alarm_detail);
		// A cache colour hint of 0 (transparent) stops a solid background from being drawn while
		// the list scrolls.
		expandableListView_alarm_detail.setCacheColorHint(0);
	}
	
	public void showExpandableListView()
	{
		// Rebuilds the adapter from scratch each time. Each vehicle becomes a group titled with
		// its name, and that vehicle is the group's only child.
		alarmdapter=new AlarmTreeAdapter(StatementAlarmActivity.this, 50, UtilData.vehicles_alarm);
		List<AlarmTreeAdapter.TreeNode> data1=alarmdapter.GetTreeNode();
		for (int i = 0; i < UtilData.vehicles_alarm.size(); i++) {
			AlarmTreeAdapter.TreeNode treenode=new AlarmTreeAdapter.TreeNode();
			Vehicle vhc = UtilData.vehicles_alarm.get(i);
			treenode.parent=vhc.getName();
			vhc.getDetailAlarmInfo();
			treenode.childs.add(vhc);
			data1.add(treenode);
		}
		alarmdapter.UpdateTreeNode(data1);
		if(alarmdapter!=null)
			alarmdapter.notifyDataSetChanged();
		expandableListView_alarm_detail.setAdapter(alarmdapter);
	}
	
	@Override
	public void onClick(View v) {
		// The page count is the ceiling of ALARMVHC_COUNT / PAGE_SIZE. For example, 12 alarms at
		// page size 5 give 2 in integer division but 2.4 as a double, so the count is raised to 3.
		double pageDown = (double) StatementData.ALARMVHC_COUNT/StatementData.PAGE_SIZE;
		int pageallcount=StatementData.ALARMVHC_COUNT/StatementData.PAGE_SIZE;
		if(pageDown>pageallcount){
			pageallcount=pageallcount+1;
		}
		System.out.println("最大页数"+pageallcount);
		switch (v.getId()) {
			case R.id.tv_pageUp:
				
				// PAGE is 1-based. On page 1, the previous button is made unclickable instead of
				// refetching.
				if(StatementData.PAGE>1)
				{
					StatementData.PAGE--;
					UtilData.vehicles_alarm = new ArrayList<Vehicle>();
					tv_pageUp.setClickable(true);
					alarmNewData();
				}else{
					tv_pageUp.setClickable(false);
				}
				break;
			case R.id.tv_pageDown:
				
				// Moving past the last page is refused. Clearing vehicles_alarm is what makes
				// alarmNewData fetch again instead of redrawing the old page.
				if(pageallcount>StatementData.PAGE)
				{
					StatementData.PAGE++;
					UtilData.vehicles_alarm = new ArrayList<Vehicle>();
					tv_pageDown.setClickable(true);
					tv_pageUp.setClickable(true);
					alarmNewData();
				}else{
					tv_pageDown.setClickable(false);
				}
				break;
			case R.id.tv_oneday:
				tv_oneday.setBackgroundResource(R.drawable.tv_bg_blue);
				tv_oneweek.setBackgroundResource(R.drawable.tv_bg_white);
				tv_onemonth.setBackgroundResource(R.drawable.tv_bg_white);
				// Each range button sets DAYS to 0, 7 or 30, highlights itself and always returns
				// to page 1.
				StatementData.DAYS = 0;
				StatementData.PAGE = 1;
				UtilData.vehicles_alarm = new ArrayList<Vehicle>();
				alarmNewData();
				// The threshold 5 equals the default PAGE_SIZE restored on exit; a count above it
				// means a second page exists.
				if(StatementData.ALARMVHC_COUNT > 5)
					tv_pageDown.setClickable(true);
				else
					tv_pageDown.setClickable(false);
				break;
			case R.id.tv_oneweek:
				tv_oneweek.setBackgroundResource(R.drawable.tv_bg_blue);
				tv_oneday.setBackgroundResource(R.drawable.tv_bg_white);
				tv_onemonth.setBackgroundResource(R.drawable.tv_bg_white);
				StatementData.DAYS = 7;
				StatementData.PAGE = 1;
				UtilData.vehicles_alarm = new ArrayList<Vehicle>();
				alarmNewData();
				if(StatementData.ALARMVHC_COUNT > 5)
					tv_pageDown.setClickable(true);
				else
					tv_pageDown.setClickable(false);
				break;
			case R.id.tv_onemonth:
				tv_onemonth.setBackgroundResource(R.drawable.tv_bg_blue);
				tv_oneweek.setBackgroundResource(R.drawable.tv_bg_white);
				tv_oneday.setBackgroundResource(R.drawable.tv_bg_white);
				StatementData.DAYS = 30;
				StatementData.PAGE = 1;
				UtilData.vehicles_alarm = new ArrayList<Vehicle>();
				alarmNewData();
				if(StatementData.ALARMVHC_COUNT > 5)
					tv_pageDown.setClickable(true);
				else
					tv_pageDown.setClickable(false);
				break;
			case R.id.btn_back:
				// The paging state is static and outlives this activity, so it is reset to DAYS 0,
				// PAGE_SIZE 5 and PAGE 1 before leaving. The back key below does the same.
				StatementData.DAYS = 0;
				StatementData.PAGE_SIZE = 5;
				StatementData.PAGE = 1;
				finish();
				overridePendingTransition(0, R.anim.slide_out_right);
				break;
			default:
				break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK){
			StatementData.DAYS = 0;
			StatementData.PAGE_SIZE = 5;
			StatementData.PAGE = 1;
			Intent it=new Intent();
			finish();
			overridePendingTransition(0, R.anim.slide_out_right);
		}
			return super.onKeyDown(keyCode, event);
	}
	
	public void alarmNewData(){	
		// Each call replaces the dialog field with a new dialog; handlerData dismisses whichever
		// dialog the field holds when its message arrives.
		dialog = UpdateUi.createLoadingDialog(StatementAlarmActivity.this, getResources().getString(R.string.dataSumbit));
		dialog.show();
		x.task().run(new Runnable() {
			@Override
			public void run() {
				// The fetch runs only when the list was emptied; otherwise the existing list is
				// redrawn. The message is sent in both cases so the dialog is dismissed.
				if(UtilData.vehicles_alarm.size() == 0)
				{
					StatementData.getChartData();
				}
				handlerData.sendEmptyMessage(0);
			}
		});
	}
	
	@SuppressLint("SimpleDateFormat")
	public static String todaysCalendar(int type,int days){
		String ret = "";
		SimpleDateFormat formatter = null;
		Date date = new Date();
		System.out.println("当前日期"+ new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date));
		Calendar now = Calendar.getInstance();
		now.setTime(date);
		now.add(Calendar.DAY_OF_MONTH, -days);
		if(type==0){
			formatter = new SimpleDateFormat("yyyy-MM-dd");
		}else{
			 formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		}
		ret = formatter.format(now.getTime());
		return ret;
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
		// Dismisses a loading dialog that may still be showing so it does not outlive the
		// activity's window.
		if(dialog!=null){
			dialog.dismiss();
		}
	}
}
