/*
 * Shows one vehicle's stop records for a chosen span of days ending today, in an expandable list.
 * The vehicle id string comes from the launching intent or from the vehicle picker started by the
 * right button. The four period buttons set `days` and reload. `loadReporttingche` posts the id
 * and date range to the report service and rebuilds the adapter's tree from the `afList` array.
 * The fields `days`, `vhcIds`, `dialog` and `adapter` are shared between the click handler, the
 * picker result and the asynchronous callback, which always reads the values current when the
 * response arrives.
 */
package cn.lantaria.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import cn.lantaria.adapter.TingCheAdapter;
import cn.lantaria.application.GlobalApplication;
import cn.lantaria.data.EXData;
import cn.lantaria.data.OilStatementData;
import cn.lantaria.pojo.Vehicle;
import cn.lantaria.ui.UpdateUi;
import cn.lantaria.util.HelpUtil;
import cn.lantaria.util.ToastUtils;
import cn.lantaria.util.UtilData;
import cn.calrivex.monitor.R;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Title:停车报警 <br>
 * Description: 停车报警界面<br>
 * 
 */

public class TingcheActivity extends Activity implements View.OnClickListener{
	private Context context;
	private Button onedayBtn;
	private Button threedaysBtn;
	private Button oneweekBtn;
	private Button onemonthBtn;
	private List<Map<String, String>> mapList;
	private Button backBtn;
	private TextView titleTextView;
	/**
	 * Number of days before today at which the query starts; 0 means today only. For example, the
	 * three-days button sets 2, so `btime` is two days ago at 00:00:00 and `etime` is today at
	 * 23:59:59, covering three calendar days.
	 */
	private Integer days = 0;
	// 定义返回请求码
	private int REQUEST_REGION_PICK = 7;
	private ExpandableListView listView;
	private Dialog dialog;
	/**
	 * Comma separated vehicle ids; a load goes ahead only when it holds at most one id.
	 */
	private String vhcIds;
	private TextView rightBtn;
	/**
	 * Length of the chosen span in days, kept one greater than `days` by each period button.
	 */
	private int dayType=1;
	private TingCheAdapter adapter;
	/**
	 * Rebuilt on each successful response as a list holding a single list of row maps.
	 */
	private List<List<Map<String, String>>> listData;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_alarm);
		
		// The first load uses the id passed by the launching screen; it is replaced later only by
		// a picker result.
		vhcIds=this.getIntent().getStringExtra("vhcIds");
		
		
		context = this;
		rightBtn = (TextView) findViewById(R.id.rightBtn);
		rightBtn.setOnClickListener(this);
		titleTextView = (TextView) findViewById(R.id.titleTextView);
		titleTextView.setText(getString(R.string.stopcartotal));
		backBtn = (Button) findViewById(R.id.btn_back);
		onedayBtn = (Button) findViewById(R.id.onedayBtn);
		// Starts selected to match the default `days` of 0.
		onedayBtn.setSelected(true);
		threedaysBtn = (Button) findViewById(R.id.threedaysBtn);
		oneweekBtn = (Button) findViewById(R.id.oneweekBtn);
		onemonthBtn = (Button) findViewById(R.id.onemonthBtn);

		onedayBtn.setOnClickListener(this);
		threedaysBtn.setOnClickListener(this);
		oneweekBtn.setOnClickListener(this);
		onemonthBtn.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		titleTextView = (TextView) findViewById(R.id.titleTextView);
		listView=(ExpandableListView)findViewById(R.id.listView);
		listView.setGroupIndicator(null); 
		// When `EXData.kind` is 1 the picker button is hidden, so the user stays with the vehicle
		// passed in.
		if(EXData.kind==1){
			if(rightBtn.getVisibility()==View.VISIBLE){
				rightBtn.setVisibility(View.GONE);
			}
		}
		// Created once and reused; each load clears and refills its tree nodes instead of
		// replacing the adapter.
		adapter=new TingCheAdapter(TingcheActivity.this, 38);
		listView.setAdapter(adapter);
		loadReporttingche();
			
	}
	@Override
	public void onClick(View v) {
		// Text colors used to mark which of the four period buttons is current.
		Resources resource = getResources();
		int zitiSelected = resource.getColor(R.color.white);
		int zitiNoSelected = resource.getColor(R.color.ex_login_ziti);
		double locDou = OilStatementData.ALARMVHC_COUNT
				/ OilStatementData.PAGE_SIZE;
		double newDou = OilStatementData.ALARMVHC_COUNT
				/ OilStatementData.PAGE_SIZE;
		int compare = locDou > newDou ? 1 : locDou == newDou ? 0 : -1;
		switch (v.getId()) {
		// Each period case sets `days` to the span minus one, selects and colors only its own
		// button, then reloads.
		case R.id.onedayBtn:// 一天

			dayType = 1;
			onedayBtn.setSelected(true);
			threedaysBtn.setSelected(false);
			oneweekBtn.setSelected(false);
			onemonthBtn.setSelected(false);
			onedayBtn.setTextColor(zitiSelected);
			threedaysBtn.setTextColor(zitiNoSelected);
			oneweekBtn.setTextColor(zitiNoSelected);
			onemonthBtn.setTextColor(zitiNoSelected);
			days = 0;

			loadReporttingche();
			break;

		case R.id.threedaysBtn:// 三天

			dayType = 3;
			onedayBtn.setSelected(false);
			threedaysBtn.setSelected(true);
			oneweekBtn.setSelected(false);
			onemonthBtn.setSelected(false);
			onedayBtn.setTextColor(zitiNoSelected);
			threedaysBtn.setTextColor(zitiSelected);
			oneweekBtn.setTextColor(zitiNoSelected);
			onemonthBtn.setTextColor(zitiNoSelected);

			days = 2;
			loadReporttingche();
			break;
		case R.id.oneweekBtn:// 一周

			dayType = 7;
			onedayBtn.setSelected(false);
			threedaysBtn.setSelected(false);
			oneweekBtn.setSelected(true);
			onemonthBtn.setSelected(false);
			onedayBtn.setTextColor(zitiNoSelected);
			threedaysBtn.setTextColor(zitiNoSelected);
			oneweekBtn.setTextColor(zitiSelected);
			onemonthBtn.setTextColor(zitiNoSelected);

			days = 6;
			loadReporttingche();
			break;
		case R.id.onemonthBtn:// 一月

			dayType = 30;
			onedayBtn.setSelected(false);
			threedaysBtn.setSelected(false);
			oneweekBtn.setSelected(false);
			onemonthBtn.setSelected(true);
			onedayBtn.setTextColor(zitiNoSelected);
			threedaysBtn.setTextColor(zitiNoSelected);
			oneweekBtn.setTextColor(zitiNoSelected);
			onemonthBtn.setTextColor(zitiSelected);
			days = 29;
			loadReporttingche();
			break;
		case R.id.btn_back:
			finish();
			break;
		case R.id.rightBtn:
			Intent intent = new Intent();
			intent.setClass(this, XuancheActivity.class);
			//设置返回码 便于子页面返回后调用
			startActivityForResult(intent, REQUEST_REGION_PICK);
			break;

		default:
			break;
		}
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 from the picker is handled; any other result leaves `vhcIds`
		// unchanged.
		if (requestCode == REQUEST_REGION_PICK && 
				resultCode ==1) {
			System.out.println("回调了");
			// Stored even when several ids came back, so later period presses are also refused by
			// loadReporttingche until a single vehicle is picked.
			this.vhcIds=data.getStringExtra("vhcIds");
			if(vhcIds!=null && vhcIds.length()>0){
				// For example "12,15" splits into two ids and only shows the toast, while "12"
				// loads.
				String[] str=vhcIds.split(",");
				if(str.length>1){
					ToastUtils.show(context, "只支持单辆车查询", 2000);
				}else{
					//vhcIds确认
					loadReporttingche();
				}
			}else{
				ToastUtils.show(context, "请选择设备", 2000);
			}
		}
	}
	public void loadReporttingche(){
		// Repeats the single-vehicle check because the period buttons call this method directly.
		if(vhcIds!=null && vhcIds.length()>0){
			String[] str=vhcIds.split(",");
			if(str.length>1){
				ToastUtils.show(context, "只支持单辆车查询", 2000);
				return;
			}
		}
		// Kept in a field so the callbacks can close it; each path through both callbacks
		// dismisses it before finishing.
		dialog = UpdateUi.createLoadingDialog(TingcheActivity.this,
				getResources()
						.getString(R.string.dataSumbit));
		dialog.show();
		String url = "http://" + UtilData.address + ":89/"
				+ GlobalApplication.getInstance(getApplicationContext()).report_method + "/selectVehicleAction_tcbb.action";
		// 请求接口的方法
		HttpUtils httpUtils = new HttpUtils();
		// 上传的参数
		RequestParams params = new RequestParams();
		
		// The id is sent in parentheses, so "12" goes out as "(12)".
		params.addBodyParameter("carids", "("+vhcIds+")");
		// Dates come from todaysCalendar with format 0, so only the date is returned and the time
		// of day is appended here; with `days` 6 the range starts six days before today at
		// midnight.
		params.addBodyParameter("btime", todaysCalendar(0, days)+" 00:00:00");
		params.addBodyParameter("etime", todaysCalendar(0, 0)+" 23:59:59");
		params.addBodyParameter("min", String.valueOf(0));
		params.addBodyParameter("dataType", "1");
		System.out.println(url+"?carids=("+vhcIds+")&btime="+  todaysCalendar(0, days)+" 00:00:00"+"&etime="+todaysCalendar(0, 0)+" 23:59:59&min="+0+"&dataType="+"1");
		// The request is asynchronous, and its results are handled only in the two callbacks
		// below.
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Log.i("nmmmbb---", arg0.getLocalizedMessage()+","+arg1);
						dialog.dismiss();
						ToastUtils.show(TingcheActivity.this, getResources().getString(R.string.requestback));
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						// 网络请求成功时会回调这里，arg0.result就是返回的字符串
						String json = arg0.result;
						System.out.println(json);
						if (json != null) {
							JSONObject jsonObject=HelpUtil.getJSONObject(json);
							
							try {
								// getJSONArray throws when `afList` is missing; the catch below
								// then shows the no-data toast.
								JSONArray jsonArray=jsonObject.getJSONArray("afList");  
								
								// Clears and redraws before any result check, so the empty and
								// unknown-vehicle exits below show an empty list instead of the
								// previous period's rows.
								List<TingCheAdapter.TreeNode> treeNode=adapter.getTreeNode();
								treeNode.clear();
								adapter.updateTreeNode(treeNode);
								adapter.notifyDataSetChanged();
								// An empty record array ends here with the no-data toast.
								if(jsonArray!=null && jsonArray.length()==0){
									dialog.dismiss();
									ToastUtils.show(context, context.getResources()
											.getString(R.string.notmessage), 2000);
									return;
								}
								
								listData=new ArrayList<List<Map<String, String>>>();
								
								TingCheAdapter.TreeNode tNode=new TingCheAdapter.TreeNode();
								
								// Only the first id is used, and its name is looked up in
								// `EXData.shebei_map`; an id not found there ends with the no-data
								// toast.
								String[] ids=vhcIds.split(",");
								
								if(ids.length>0){
									
								}else{
									dialog.dismiss();
									ToastUtils.show(context, context.getResources()
											.getString(R.string.notmessage), 2000);
									return;
								}
								String vhcId=ids[0];
								Vehicle vhc=EXData.shebei_map.get(vhcId);  
								
								if(vhc==null){
									dialog.dismiss();
									ToastUtils.show(context, context.getResources()
											.getString(R.string.notmessage), 2000);
									return;
								}
								
								
								if(vhc!=null){
									tNode.parent=vhc.getName();
								}
								// Each `afList` entry is added to the node's children as the raw
								// object and also copied into a row map with labelled start and
								// end times; a missing key makes getString throw, and the node is
								// then never added.
								mapList = new ArrayList<Map<String, String>>();
								Map<String, String> map=null;
								for(int i=0;i<jsonArray.length();i++){
									
									tNode.childs.add(jsonArray.get(i));
									JSONObject child=(JSONObject)jsonArray.get(i);
									map = new HashMap<String, String>();
									
									
									map.put("times", child.getString("times"));
									map.put("beginTime", "开始时间："+child.getString("beginTime"));
									map.put("endTime", "结束时间："+child.getString("endTime"));
									map.put("beginPos", child.getString("beginPos"));
									map.put("vhcCode", child.getString("vhcCode"));
									
									mapList.add(map);
								}
								
								// Each load produces exactly one group node, headed by the vehicle
								// name.
								listData.add(mapList);
								treeNode.add(tNode);
								
								
								adapter.updateTreeNode(treeNode);
								adapter.notifyDataSetChanged();
							} catch (Exception e) {
								ToastUtils.show(context, context.getResources()
										.getString(R.string.notmessage), 2000);
							}
						
						}
						dialog.dismiss();

					}
			});
	}
	/**
	 * @param format
	 *            返回日期格式类型
	 *            format=0只返回日期2015-08-10；format=1返回日期和时间2015-08-10 21:00:15;
	 * @param oneDay
	 *            往前推的天数
	 * @return 返回当前日期的前oneDay天的日期格式
	 */
	public static String todaysCalendar(int format, int oneDay) {
        // Returns the current time moved back `oneDay` days with Calendar.add, formatted as date
        // only when `format` is 0 and as date and time otherwise; a negative `oneDay` moves
        // forward. The first formatting of the current time is only printed.
        SimpleDateFormat sDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        // 当前时间
        String format_date = sDateFormat.format(date);
        System.out.println("当前日期" + format_date);
        Calendar calendar = Calendar.getInstance();
        // 设置当前日期
        calendar.setTime(date);
        calendar.add(Calendar.DATE, -oneDay);
        // 根据需求返回日期格式（返回日期或日期和时间）
        if (format == 0) {
            sDateFormat = new SimpleDateFormat("yyyy-MM-dd");               
        } else {
            sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
        }
        // 前oneDay 天的时间
        return sDateFormat.format(calendar.getTime());

    }
		

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating any menu items.
		return true;
	}

}
