/*
 * Shows an alarm report for a set of vehicles as an expandable list, over a date range picked with
 * four buttons. onCreate wires the buttons, attaches the tree adapter and loads the default
 * one-day range. Each range button restyles the buttons, sets the day offset and reloads. The
 * right button opens XuancheActivity, and a result code of 1 with a non-empty id list reloads for
 * the new vehicles. loadReportAlarm posts the ids and time range and rebuilds the adapter's nodes
 * from the reply; vhcIds and days are the state shared by the click, result and load paths.
 */
package cn.lantaria.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import cn.lantaria.application.GlobalApplication;
import cn.lantaria.data.EXData;
import cn.lantaria.data.OilStatementData;
import cn.lantaria.tool.tree.ReportAlarmTreeViewAdapter;
import cn.lantaria.ui.UpdateUi;
import cn.lantaria.util.HelpUtil;
import cn.lantaria.util.ToastUtils;
import cn.calrivex.monitor.R;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.params.CoreConnectionPNames;
import org.json.JSONArray;
import org.json.JSONObject;

public class ReportAlarmActivity extends Activity implements
		View.OnClickListener {

	private Button backBtn;
	
	private ExpandableListView listView;
	
	private ReportAlarmTreeViewAdapter adapter;
	
	private Dialog dialog;
	
	private Button onedayBtn;
	
	private Button threedaysBtn;
	
	private Button oneweekBtn;
	
	private Button onemonthBtn;
	
	/**
	 * Number of days subtracted from today for the start date; today is also counted, so 0 covers
	 * today only and 6 covers seven calendar days.
	 */
	private Integer days=0;
	
	private TextView rightBtn;
	
	private TextView titleTextView;
	
	private Context context;
	
	private String vhcIds;
	
	/**
	 * Request code that onActivityResult matches to recognise the vehicle picker's reply.
	 */
	private int REQUEST_REGION_PICK=2;
	private int dayType=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_alarm);
		
		// Null when the starting intent has no such extra; it is sent as the pids parameter
		// unchanged.
		vhcIds=this.getIntent().getStringExtra("vhcIds");
		
		backBtn=(Button) findViewById(R.id.btn_back);
		
		onedayBtn=(Button) this.findViewById(R.id.onedayBtn);
		// Pre-selected so the styling matches the default days value of 0 used by the first load.
		onedayBtn.setSelected(true);
		threedaysBtn=(Button) this.findViewById(R.id.threedaysBtn);
		oneweekBtn=(Button) this.findViewById(R.id.oneweekBtn);
		onemonthBtn=(Button) this.findViewById(R.id.onemonthBtn);
		onedayBtn.setOnClickListener(this);
		threedaysBtn.setOnClickListener(this);
		oneweekBtn.setOnClickListener(this);
		onemonthBtn.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		
		rightBtn = (TextView) findViewById(R.id.rightBtn);
		rightBtn.setOnClickListener(this);
		// When EXData.kind is 1 the picker button is hidden, so the report stays on the vehicles
		// passed in the intent.
		if (EXData.kind == 1 && rightBtn.getVisibility() == View.VISIBLE) {
			rightBtn.setVisibility(View.GONE);
		}
		titleTextView=(TextView) this.findViewById(R.id.titleTextView);

		context=this;
		
		listView=(ExpandableListView)this.findViewById(R.id.listView);
		// Passing null removes the list's default expand or collapse arrow on group rows.
		listView.setGroupIndicator(null);
		adapter=new ReportAlarmTreeViewAdapter(this, 38);
		listView.setAdapter(adapter);
		
		// First load uses days = 0, so the range is today from 00:00:00 to 23:59:59.
		loadReportAlarm();
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	
	@Override
	public void onClick(View v) {
		
		Resources resource = getResources();
		int selectTextColor=resource.getColor(R.color.white);
		int unselectTextColor=resource.getColor(R.color.ex_login_ziti);
		//计算最大页数
		double total=(double)OilStatementData.ALARMVHC_COUNT/OilStatementData.PAGE_SIZE;
		int current=OilStatementData.ALARMVHC_COUNT/OilStatementData.PAGE_SIZE;
		// Rounds the page count up, e.g. 45 alarms with a page size of 20 give total 2.25 and
		// current 2, so 3; 40 gives exactly 2. The value is only printed.
		int totalPage=(total>current)?(current+1):current;
		System.out.println("最大页数"+totalPage);
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			break;
		case R.id.onedayBtn:
			dayType=1;
			onedayBtn.setSelected(true);
			threedaysBtn.setSelected(false);
			oneweekBtn.setSelected(false);
			onemonthBtn.setSelected(false);
			onedayBtn.setTextColor(selectTextColor);
			threedaysBtn.setTextColor(unselectTextColor);
			oneweekBtn.setTextColor(unselectTextColor);
			onemonthBtn.setTextColor(unselectTextColor);
			// Each range button sets days to its span minus one, because the end day is today:
			// three days uses 2, covering today and the two days before.
			days=0;
			loadReportAlarm();
			break;
		case R.id.threedaysBtn:
			dayType=3;
			onedayBtn.setSelected(false);
			threedaysBtn.setSelected(true);
			oneweekBtn.setSelected(false);
			onemonthBtn.setSelected(false);
			onedayBtn.setTextColor(unselectTextColor);
			threedaysBtn.setTextColor(selectTextColor);
			oneweekBtn.setTextColor(unselectTextColor);
			onemonthBtn.setTextColor(unselectTextColor);
			days=2;
			loadReportAlarm();
			break;
		case R.id.oneweekBtn:
			dayType=7;
			onedayBtn.setSelected(false);
			threedaysBtn.setSelected(false);
			oneweekBtn.setSelected(true);
			onemonthBtn.setSelected(false);
			onedayBtn.setTextColor(unselectTextColor);
			threedaysBtn.setTextColor(unselectTextColor);
			oneweekBtn.setTextColor(selectTextColor);
			onemonthBtn.setTextColor(unselectTextColor);
			days=6;
			loadReportAlarm();
			break;
		case R.id.onemonthBtn:
			dayType=30;
			onedayBtn.setSelected(false);
			threedaysBtn.setSelected(false);
			oneweekBtn.setSelected(false);
			onemonthBtn.setSelected(true);
			onedayBtn.setTextColor(unselectTextColor);
			threedaysBtn.setTextColor(unselectTextColor);
			oneweekBtn.setTextColor(unselectTextColor);
			onemonthBtn.setTextColor(selectTextColor);
			days=29;
			loadReportAlarm();
			break;
		case R.id.rightBtn:
			Intent intent = new Intent();
			intent.setClass(this,
					XuancheActivity.class);
			// The reply arrives in onActivityResult under this request code.
			startActivityForResult(intent, REQUEST_REGION_PICK);
			break;
		default:
			break;
		}
		
		
		
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 is handled; any other code, including a cancel, keeps the current
		// vehicles and list.
		if (requestCode == REQUEST_REGION_PICK && resultCode==1) {
			System.out.println("回调了");
			vhcIds=data.getStringExtra("vhcIds");
			// An empty pick still overwrites vhcIds but triggers no reload, so the list keeps
			// showing the previous vehicles' data.
			if(vhcIds!=null&&vhcIds.length()>0){
				loadReportAlarm();
			}else{
				ToastUtils.show(context, "请选择设备", 2000);	
			}
			
		}
	}
	
	
	
	
	public void loadReportAlarm(){
		dialog = UpdateUi.createLoadingDialog(this, this.getResources().getString(R.string.dataSumbit));
		dialog.show();
		// Captured locally so each callback dismisses the dialog of its own request even if a
		// later load overwrites the dialog field.
		final Dialog loadingDialog = dialog;
		String infoUrl = "http://" + EXData.sip + ":89/"
				+ GlobalApplication.getInstance(this.getApplicationContext()).report_method + "/vehicleAction_PhoneVehicleByuserId.action";
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("pids", vhcIds);
		// Start is midnight days ago and end is 23:59:59 today, e.g. days = 6 on the 10th gives
		// btime on the 4th and etime on the 10th.
		params.addBodyParameter("btime", todaysCalendar(0,days)+" 00:00:00");
		params.addBodyParameter("etime", todaysCalendar(0,0)+" 23:59:59");
		//设置超时
		httpUtils.getHttpClient().getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 60000); 
	    httpUtils.getHttpClient().getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 60000);

	    System.out.println("报警"+infoUrl+"?pids="+vhcIds+"&btime="+todaysCalendar(0,days)+" 00:00:00&etime="+todaysCalendar(0,0)+" 23:59:59");
		
	    httpUtils.send(HttpRequest.HttpMethod.POST, infoUrl, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						loadingDialog.dismiss();
						ToastUtils.show(ReportAlarmActivity.this, ReportAlarmActivity.this.getResources().getString(
                                R.string.requestback));
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						
						String result = responseInfo.result;
					    try{
					    	JSONObject jsonObject = HelpUtil.getJSONObject(result);
					    	JSONArray jarrayAlarm=jsonObject.getJSONArray("accdata");
					    	// With an empty array the old nodes stay on screen and only a no-data
					    	// toast appears; a missing accdata key throws instead and is caught
					    	// below.
					    	if(jarrayAlarm!=null&&jarrayAlarm.length()>0){
					    		List<ReportAlarmTreeViewAdapter.TreeNode> nodes=adapter.getTreeNode();
					    		// The adapter's list is cleared and refilled before
					    		// updateTreeNode, so rows from the previous range or vehicles are
					    		// replaced rather than appended.
					    		nodes.clear();
					    		for(int i=0;i<jarrayAlarm.length();i++){
					    			ReportAlarmTreeViewAdapter.TreeNode node=new ReportAlarmTreeViewAdapter.TreeNode();
					    			JSONObject data=(JSONObject)jarrayAlarm.get(i);
									node.parent=data;
									// Each detailAlarm element is added as a child of the entry's
									// node exactly as parsed, without conversion.
									JSONArray detailAlarm=data.getJSONArray("detailAlarm");
									for(int j=0;j<detailAlarm.length();j++){
										node.childs.add(detailAlarm.get(j));
									}
									
					    			nodes.add(node);
					    		}
					    		adapter.updateTreeNode(nodes);
					    		adapter.notifyDataSetChanged();
					    	}else{
								ToastUtils.show(context, context.getResources().getString(R.string.notmessage), 
										2000);
					    	}
					    	
					    } catch (Exception e) {
					    	// Any parse error, such as a missing detailAlarm key, shows the
					    	// request-failed toast; control then still reaches the dismiss call
					    	// below.
					    	loadingDialog.dismiss();
							ToastUtils.show(context, context.getResources().getString(R.string.requestback));
						}
						loadingDialog.dismiss();
					}
				});
	
	}
	
	/**
	 * Returns the moment day days before now, formatted as yyyy-MM-dd when i is 0 and as a full
	 * timestamp otherwise; a negative day moves forward in time.
	 */
	public static String todaysCalendar(int i,int day) {
		
		 //获取系统时间
		Date d = new Date();
		
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		System.out.println("当前日期"+sdf1.format(d));
		
		Calendar date = Calendar.getInstance();
		date.setTime(d);
        //当前日期天数减去所设天数得到所要日期
		date.add(Calendar.DAY_OF_MONTH, -day);
		String dateString="";
		if (i == 0) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			dateString = sdf.format(date.getTime());
		} else {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			dateString = sdf.format(date.getTime());
		}
		return dateString;
	}
	
	

}
