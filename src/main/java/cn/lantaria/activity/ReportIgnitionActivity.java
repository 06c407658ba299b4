/*
 * Shows an ignition report for one or more vehicles over a chosen day range, as an expandable list
 * grouped by vehicle code. onCreate reads the vehicle ids from the launching intent, wires every
 * button to the single onClick and makes the first request. The range buttons change the shared
 * days field, and the vehicle picker's result replaces vhcIds; both then call loadReportDistance
 * again. That method posts the range and ids to the server, and its callback rebuilds the
 * adapter's tree nodes from the returned "data" array. todaysCalendar supplies the date strings
 * for each request.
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
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import cn.lantaria.data.EXData;
import cn.lantaria.data.OilStatementData;
import cn.lantaria.tool.tree.ReportIgnitTreeViewAdapter;
import cn.lantaria.tool.tree.ReportIgnitTreeViewAdapter.TreeNode;
import cn.lantaria.ui.UpdateUi;
import cn.lantaria.util.HelpUtil;
import cn.lantaria.util.ToastUtils;
import cn.calrivex.monitor.R;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportIgnitionActivity extends Activity implements OnClickListener {
	private Button backBtn, oneweekBtn, threedaysBtn, onemonthBtn, onedayBtn;
	/**
	 * How many days before today the range starts; 0 means today only. The buttons set 0, 2, 6 and
	 * 29 because today is included, so 2 covers three calendar days.
	 */
	private Integer days = 0;
	private Context context;
	/**
	 * Request code that onActivityResult checks to recognise the vehicle picker's result.
	 */
	private int REQUEST_REGION_PICK = 4;
	private ExpandableListView listView;
	private TextView rightBtn, titleTextView;
	JSONObject jsonObject = null;
	/**
	 * Sent as the "pids" parameter; set from the launching intent and replaced by each non-empty
	 * picker result.
	 */
	private String vhcIds;
	private ReportIgnitTreeViewAdapter adapter;
	private List<List<Map<String, String>>> listData;
	List<TreeNode> treeNode;
	private Dialog dialog;
	private int dayType = 1;
	/**
	 * Distinct vhcCode values in order of first appearance, one list group each; cleared at the
	 * start of every parse.
	 */
	List<Object> lists = new ArrayList<Object>();
	List<Object> lista = new ArrayList<Object>();
	private List<String> vhcCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ignition_report);
		Intent it = this.getIntent();
		vhcIds = it.getStringExtra("vhcIds");
		backBtn = (Button) findViewById(R.id.btn_back);
		onedayBtn = (Button) findViewById(R.id.onedayBtn);
		// Preselected to match the initial days value of 0.
		onedayBtn.setSelected(true);
		threedaysBtn = (Button) findViewById(R.id.threedaysBtn);
		oneweekBtn = (Button) findViewById(R.id.oneweekBtn);
		onemonthBtn = (Button) findViewById(R.id.onemonthBtn);
		rightBtn = (TextView) findViewById(R.id.rightBtn);

		rightBtn.setOnClickListener(this);
		onedayBtn.setOnClickListener(this);
		threedaysBtn.setOnClickListener(this);
		oneweekBtn.setOnClickListener(this);
		onemonthBtn.setOnClickListener(this);
		backBtn.setOnClickListener(this);

		context = this;
		titleTextView = (TextView) findViewById(R.id.titleTextView);

		listView = (ExpandableListView) findViewById(R.id.listView);
		listView.setGroupIndicator(null);

		// When EXData.kind is 1 the picker button is hidden, so the vehicles stay those passed in
		// the intent.
		if (EXData.kind == 1 && rightBtn.getVisibility() == View.VISIBLE) {
			rightBtn.setVisibility(View.GONE);
		}
		// Created once; every later load clears and refills the node list it hands out.
		adapter = new ReportIgnitTreeViewAdapter(38, this);// 初始化一个adapter
		listView.setAdapter(adapter);
		// The first request covers today from 00:00:00 to 23:59:59, because days is still 0.
		loadReportDistance();// 数据请求
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public void onClick(View v) {

		Resources r = getResources();
		int seleteColor = r.getColor(R.color.white);
		int norColor = r.getColor(R.color.ex_login_ziti);
		double count = OilStatementData.ALARMVHC_COUNT / OilStatementData.PAGE_SIZE;
		int maxPage = (int) (OilStatementData.ALARMVHC_COUNT / OilStatementData.PAGE_SIZE);
		if (count > maxPage) {
			maxPage = maxPage + 1;
		}
		System.out.println("最大页数" + maxPage);
		switch (v.getId()) {
		// Each range button selects itself, deselects the other three, gives itself the white text
		// colour, sets days and reloads.
		case R.id.onedayBtn:
			dayType = 1;
			onedayBtn.setSelected(true);
			threedaysBtn.setSelected(false);
			oneweekBtn.setSelected(false);
			onemonthBtn.setSelected(false);
			onedayBtn.setTextColor(seleteColor);
			threedaysBtn.setTextColor(norColor);
			oneweekBtn.setTextColor(norColor);
			onemonthBtn.setTextColor(norColor);
			days = 0;
			loadReportDistance();
			break;
		case R.id.threedaysBtn:
			dayType = 3;
			onedayBtn.setSelected(false);
			threedaysBtn.setSelected(true);
			oneweekBtn.setSelected(false);
			onemonthBtn.setSelected(false);
			onedayBtn.setTextColor(norColor);
			threedaysBtn.setTextColor(seleteColor);
			oneweekBtn.setTextColor(norColor);
			onemonthBtn.setTextColor(norColor);
			days = 2;
			loadReportDistance();
			break;
		case R.id.oneweekBtn:
			dayType = 7;
			onedayBtn.setSelected(false);
			threedaysBtn.setSelected(false);
			oneweekBtn.setSelected(true);
			onemonthBtn.setSelected(false);
			onedayBtn.setTextColor(norColor);
			threedaysBtn.setTextColor(norColor);
			oneweekBtn.setTextColor(seleteColor);
			onemonthBtn.setTextColor(norColor);
			days = 6;
			loadReportDistance();
			break;
		case R.id.onemonthBtn:
			dayType = 30;
			onedayBtn.setSelected(false);
			threedaysBtn.setSelected(false);
			oneweekBtn.setSelected(false);
			onemonthBtn.setSelected(true);
			onedayBtn.setTextColor(norColor);
			threedaysBtn.setTextColor(norColor);
			oneweekBtn.setTextColor(norColor);
			onemonthBtn.setTextColor(seleteColor);
			days = 29;
			loadReportDistance();
			break;
		case R.id.rightBtn:
			Intent intent = new Intent();
			intent.setClass(ReportIgnitionActivity.this, XuancheActivity.class);
			// The chosen vehicles come back through onActivityResult with this request code.
			startActivityForResult(intent, REQUEST_REGION_PICK);
			break;
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 选车回调
		if (requestCode == REQUEST_REGION_PICK) {
			// The picker reports success with result code 1, not RESULT_OK; other codes leave the
			// current list unchanged.
			if (resultCode == 1) {
				System.out.println("回调了");
				vhcIds = data.getStringExtra("vhcIds");
				if (vhcIds != null && vhcIds.length() > 0) {
					loadReportDistance(); // 数据请求
				} else {
					// An empty selection keeps the previous vhcIds and list and only shows a
					// toast.
					ToastUtils.show(context, "请选择设备", 2000);
				}
			}

		}
	}

	public void loadReportDistance() {
		dialog = UpdateUi.createLoadingDialog(ReportIgnitionActivity.this, getResources().getString(R.string.dataSumbit));
		dialog.show();
		// The callback captures this local copy, so it dismisses the dialog of its own request
		// even if a later call has replaced the dialog field.
		final Dialog loadingDialog = dialog;
		String url = "http://" + EXData.sip + ":89/exstatic/json/phoneVehicleAction_accReport.action";
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("pids", vhcIds);
		// The start is the date days before today plus midnight; with days 6 it is six days ago at
		// 00:00:00, and the end is today at 23:59:59.
		params.addBodyParameter("btime", todaysCalendar(0, days) + " 00:00:00");
		params.addBodyParameter("etime", todaysCalendar(0, 0) + " 23:59:59");
		httpUtils.send(HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				// On failure the list keeps its previous contents.
				loadingDialog.dismiss();
				ToastUtils.show(ReportIgnitionActivity.this, getResources().getString(R.string.requestback));
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String resultString = responseInfo.result;
				System.out.println(resultString);
				// A null body skips parsing, but the dialog is still dismissed below.
				if (resultString != null) {
					jsonObject = HelpUtil.getJSONObject(resultString);
						try {
							// A response without a "data" key throws JSONException, which lands in
							// the catch below and shows the no-data toast.
							JSONArray array = jsonObject.getJSONArray("data");
							
							// An empty array shows a toast but still runs the rebuild, so the list
							// ends up empty.
							if (array != null && array.length() == 0) {
								ToastUtils.show(context, context.getResources().getString(R.string.notmessage),
										2000);
							}
							treeNode = adapter.getTreeNode();
							// Clears the node list returned by the adapter before it is refilled,
							// so groups from the previous range do not remain.
							treeNode.clear();
							lists.clear();
							vhcCode = new ArrayList<String>();
							vhcCode.clear();
							listData = new ArrayList<List<Map<String, String>>>();
							// 先将不重复的vhcCode装入lists数组中，用于分组
							for (int i = 0; i < array.length(); i++) {
								JSONObject jsonObject = (JSONObject) array.get(i);
								if (lists.size() == 0) {
									lists.add(jsonObject.getString("vhcCode"));
									vhcCode.add(jsonObject.getString("vhcCode"));
								} else {
									if (!lists.contains(jsonObject.getString("vhcCode"))) {
										lists.add(jsonObject.getString("vhcCode"));
										vhcCode.add(jsonObject.getString("vhcCode"));
									}
								}
							}

							// Second pass scans the whole array once per group and attaches every
							// matching record, so A gets records 0 and 2 and B gets record 1.
							for (int i = 0; i < lists.size(); i++) {

								List<Map<String, String>> listDataChild = new ArrayList<Map<String, String>>();
								TreeNode treeNode_ = new TreeNode();
								treeNode_.parent = lists.get(i);
								for (int j = 0; j < array.length(); j++) {
									Map<String, String> map = new HashMap<String, String>();
									JSONObject jsonObject = (JSONObject) array.get(j);
									if (jsonObject.getString("vhcCode").equals(lists.get(i))) {
										// The raw JSON record is the child the tree adapter
										// receives; the labelled map is collected in listData
										// alongside it.
										treeNode_.childs.add(jsonObject);
											// Any missing field throws JSONException, which skips
											// updateTreeNode, so the adapter is not refreshed with
											// the rebuilt nodes.
											map.put("beginPosition",
													"起始位置：" + jsonObject.getString("beginPosition"));
											map.put("endPosition",
													"结束位置：" + jsonObject.getString("endPosition"));
											map.put("beginTime", "起始时间：" + jsonObject.getString("beginTime"));
											map.put("endTime", "结束时间：" + jsonObject.getString("endTime"));
											map.put("distance", jsonObject.getString("distance"));
											map.put("times",jsonObject.getString("times"));
											map.put("vhcCode", jsonObject.getString("vhcCode"));
											map.put("hourOil", jsonObject.getString("hourOil"));
											map.put("cstate", jsonObject.getString("cstate"));		
											listDataChild.add(map);
									}
								}
								treeNode.add(treeNode_);
								listData.add(listDataChild);
							}
							// The adapter is given the rebuilt nodes first and then notified, so
							// the list redraws with the new groups.
							adapter.updateTreeNode(treeNode);
							adapter.notifyDataSetChanged();
						} catch (Exception e) {
							ToastUtils.show(context, context.getResources().getString(R.string.notmessage),
									2000);
						}
				}
				// Runs on every success path, including a null body or a caught exception.
				loadingDialog.dismiss();
			}

		});
	}

	/*********************************
	 * 日历方法
	 **********************************/
	public static String todaysCalendar(int selectDate, int baseDays) {
		// Returns now minus baseDays, as a date only when selectDate is 0 and as a full timestamp
		// otherwise; (0, 6) gives the date six days ago.
		Date date = new Date();
		String date1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
		System.out.println("当前日期" + date1);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Calendar.add carries across month and year ends, so going two days back from the 1st
		// lands in the previous month.
		calendar.add(Calendar.DATE, -baseDays); // 前推baseDays天
		if (selectDate == 0) {
			// Callers pass 0 and append their own time of day to this date.
			return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
		} else {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(calendar.getTime());
		}
	}
}
