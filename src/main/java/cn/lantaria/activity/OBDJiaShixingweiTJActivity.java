/*
 * Shows one kind of driving-behaviour record for a single vehicle over a time range, loaded from
 * the server. onCreate reads the vehicle ids, the begin and end times and an "id" from the
 * starting Intent, sets the title and the numeric type, then runs one of two loaders.
 * loadReportDistance posts to the general endpoint with that type, while loadReportDistance2 posts
 * to the turn endpoint. Each loader parses "listData" with Gson into its own list and binds a
 * matching adapter to the one ListView. The loading dialog field is shared by both loaders and
 * their callbacks. Two static helpers count whole days between timestamps and format a date some
 * days back.
 */
package cn.lantaria.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.lantaria.adapter.JiZhuanWanAdapter;
import cn.lantaria.adapter.JiaShiXingWeiAdapter;
import cn.lantaria.adapter.OBDTreeAdapter;
import cn.lantaria.data.EXData;
import cn.lantaria.data.JiZhuanWanData;
import cn.lantaria.data.JiaShiXingWeiData;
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

/**
 * Implements OnClickListener so onClick can route view clicks by view id.
 */
public class OBDJiaShixingweiTJActivity extends Activity implements View.OnClickListener {

	
	
	
	/**
	 * Filled by loadReportDistance for ids 1 to 4; turn records go to JiZhuanWanDatas instead.
	 */
	List<JiaShiXingWeiData> JiaShiXingWeiDatas;
	List<JiZhuanWanData> JiZhuanWanDatas;
	JiaShiXingWeiAdapter jiaShiXingWeiAdapter;
	JiZhuanWanAdapter jiZhuanWanAdapter;
	private Button backBtn;
	/**
	 * Same pattern that getBetweenDays parses with.
	 */
	public static final String YYYYMMDDHHMMSS = "yyyy-MM-dd HH:mm:ss";

	private TextView titleTextView;
	private Context context;
	private Dialog dialog; // 加载框

	private String vhcIds;
	private String beginTime;
	private String endTime;

	private ListView listView;

	private OBDTreeAdapter adapter = null;

	// 单天，还是多天
	private Integer days = 0;

	/**
	 * Request code passed to startActivityForResult when the vehicle picker opens.
	 */
	private int REQUEST_REGION_PICK = 5;

	/**
	 * Reset to 1 in onCreate; the loaders create and show the loading dialog only while it equals
	 * 1.
	 */
	private int obdpage = 1;

	private int obdrow = 10;
	private boolean isLast = false;

	// 驾驶行为 0 急加速 1急减速 2刹车 3碰撞 4急转弯
	int type = -1;

	Intent intent;

	/**
	 * Behaviour selector from the Intent: 1 to 5 map to type 0 to 4, so id 3 gives type 2.
	 */
	private Integer id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		obdpage = 1;
		setContentView(R.layout.activity_obdjiashixingwei);
		context = this;
		JiaShiXingWeiDatas = new ArrayList<>();
		JiZhuanWanDatas = new ArrayList<>();

		titleTextView = (TextView) findViewById(R.id.titleTextView);
		vhcIds = getIntent().getStringExtra("vhcIds");
		beginTime = getIntent().getStringExtra("beginTime");
		endTime = getIntent().getStringExtra("endTime");
		
		intent = getIntent();

		// getIntExtra returns 0 when the extra is absent; 0 and any value above 5 match no branch,
		// leaving type at -1 and the title unchanged.
		id = intent.getIntExtra("id", 0);
		if (id == 1) {
			titleTextView.setText(context.getString(R.string.jijiasuxinxitongji));
			type = 0;
		} else if (id == 2) {
			titleTextView.setText(context.getString(R.string.jijiansuxinxitongji));
			type = 1;
		} else if (id == 3) {
			titleTextView.setText(context.getString(R.string.shachexinxitongji));
			type = 2;
		}else if (id == 4) {
			titleTextView.setText(context.getString(R.string.pengzhuagxinxitongji));
			type = 3;
			
		}else if (id == 5) {
			titleTextView.setText(context.getString(R.string.jizhuangwanxinxitongji));
			type = 4;
			
		}
		backBtn = (Button) findViewById(R.id.btn_back);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date now = new Date();

		listView = (ListView) findViewById(R.id.listView);
		listView.setVisibility(View.VISIBLE);
		
		// Any id below 5, including the default 0, uses the general endpoint with the type
		// parameter; 5 or more uses the turn endpoint, which sends no type.
		if(id < 5){
			loadReportDistance();
		}else{
			loadReportDistance2();
		}
		
	}

	
	
	/**
	 * Fetches the records for one vehicle, then fills the list through the adapter in the success
	 * callback.
	 */
	public void loadReportDistance() {
		
		// Cleared before the request so a reload replaces earlier rows instead of appending to
		// them.
		JiaShiXingWeiDatas.clear();
		// Only one id is accepted: "12,34" splits into 2 parts, skips the request and only shows
		// the tip1 toast.
		String[] vhcIds1 = vhcIds.split(",");
		Log.i("打印", vhcIds1.length + "");
		// 判断是单台车还是多台车
		if (vhcIds1.length == 1) {
			// The dialog is created here, and the callbacks dismiss it through the same field.
			if (obdpage == 1) {
				dialog = UpdateUi.createLoadingDialog(context,
						context.getString(R.string.dataSumbit));
				dialog.show();
			}
			String url = "http://" + EXData.sip + ":89/exstatic/json/pageAction_mxDataDiv.action";
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("rows", "10");
			params.addBodyParameter("page", "1");
			params.addBodyParameter("outInto", "0");
			params.addBodyParameter("btime", beginTime);
			params.addBodyParameter("etime", endTime);
			// The id string is wrapped in parentheses, so "12" is sent as "(12)".
			params.addBodyParameter("vhcids", "(" + vhcIds + ")");
			params.addBodyParameter("type", type + "");

			System.out.println("驾驶行为" + url + "?btime=" + beginTime + "&etime="
					+ endTime + "&vhcids=(" + vhcIds + ")" + "&type=" + 1);
			httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {
							dialog.dismiss();
							ToastUtils.show(OBDJiaShixingweiTJActivity.this,getResources().getString(R.string.requestback));

						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String result = responseInfo.result;
							System.out.println("驾驶行为" + result);
							if (result != null) {
								Gson gson = new Gson();
								JSONObject jsonObject = HelpUtil.getJSONObject(result);
								try {
									// getJSONArray throws when "listData" is missing; the catch
									// below logs it, and the dialog is still dismissed after the
									// try.
									JSONArray jsonArray = jsonObject.getJSONArray("listData");
									// An empty array shows the "no data" toast and returns early,
									// so the dismiss call after the try is not reached and is done
									// here instead.
									if (jsonArray.length() == 0) {
										Toast.makeText(OBDJiaShixingweiTJActivity.this, getResources().getString(R.string.notmessage), Toast.LENGTH_LONG).show();
										dialog.dismiss();
										return;
									} else {
										for (int i = 0; i < jsonArray.length(); i++) {
											// Each element is turned back into JSON text and
											// mapped by Gson onto one record.
											JiaShiXingWeiData data = gson.fromJson(jsonArray.get(i) + "", JiaShiXingWeiData.class);
											JiaShiXingWeiDatas.add(data);
										}
										// A new adapter is built on every success, and it also
										// receives id.
										jiaShiXingWeiAdapter = new JiaShiXingWeiAdapter(context, JiaShiXingWeiDatas,id);
										listView.setAdapter(jiaShiXingWeiAdapter);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							// Reached after a successful parse, after a caught exception, or when
							// the result is null.
							dialog.dismiss();

						}
					});

		} else {
			Toast.makeText(OBDJiaShixingweiTJActivity.this, context.getString(R.string.tip1), Toast.LENGTH_LONG).show();
		}

	}
	
	

	/**
	 * Same flow as loadReportDistance but for turn records, with its own list, endpoint and
	 * adapter.
	 */
	public void loadReportDistance2() {
		JiZhuanWanDatas.clear();
		String[] vhcIds1 = vhcIds.split(",");
		Log.i("打印", vhcIds1.length + "");
		// 判断是单台车还是多台车
		if (vhcIds1.length == 1) {
			if (obdpage == 1) {
				dialog = UpdateUi.createLoadingDialog(context,
						context.getString(R.string.dataSumbit));
				dialog.show();
			}
			// Turn endpoint; the request body carries no type field.
			String url = "http://" + EXData.sip + ":89/exstatic/json/pageAction_turnMxData.action";
			HttpUtils httpUtils = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addBodyParameter("rows", "10");
			params.addBodyParameter("page", "1");
			params.addBodyParameter("outInto", "0");
			params.addBodyParameter("btime", beginTime);
			params.addBodyParameter("etime", endTime);
			params.addBodyParameter("vhcids", "(" + vhcIds + ")");

			System.out.println("驾驶行为（急转弯）" + url + "?btime=" + beginTime + "&etime="
					+ endTime + "&vhcids=(" + vhcIds + ")");
			httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {
							dialog.dismiss();
							ToastUtils.show(OBDJiaShixingweiTJActivity.this,getResources().getString(R.string.requestback));

						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String result = responseInfo.result;
							System.out.println("驾驶行为（急转弯）" + result);
							if (result != null) {
								Gson gson = new Gson();
								JSONObject jsonObject = HelpUtil.getJSONObject(result);
								try {
									JSONArray jsonArray = jsonObject.getJSONArray("listData");
									if (jsonArray.length() == 0) {
										Toast.makeText(OBDJiaShixingweiTJActivity.this, getResources().getString(R.string.notmessage), Toast.LENGTH_LONG).show();
										dialog.dismiss();
										return;
									} else {
										for (int i = 0; i < jsonArray.length(); i++) {
											JiZhuanWanData data = gson.fromJson(jsonArray.get(i) + "", JiZhuanWanData.class);
											JiZhuanWanDatas.add(data);
										}
										// Unlike the other loader, this adapter is not given id.
										jiZhuanWanAdapter = new JiZhuanWanAdapter(context, JiZhuanWanDatas);
										listView.setAdapter(jiZhuanWanAdapter);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							dialog.dismiss();

						}
					});

		} else {
			Toast.makeText(OBDJiaShixingweiTJActivity.this, context.getString(R.string.tip1), Toast.LENGTH_LONG).show();
		}

	}
	

	/**
	 * Returns true without inflating anything, so the menu gets no items.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	// 计算时间差 多少天

	public static long getBetweenDays(String begin, String end) {
		// Stays 0 when either string fails to parse with the pattern below.
		long day = 0;
		try {

			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			java.util.Date beginDate = format.parse(begin);
			java.util.Date endDate = format.parse(end);
			// The gap is converted from milliseconds to whole seconds, and any leftover
			// milliseconds are dropped.
			long between = (endDate.getTime() - beginDate.getTime()) / 1000;// 除以1000是为了转换成秒

			// Integer division keeps only full days: a gap of 90,000 seconds gives 1, and -90,000
			// gives -1 because division truncates toward zero.
			day = between / (24 * 3600);

			long hour = between % (24 * 3600) / 3600;

			long minute = between % 3600 / 60;

			long second = between % 60 / 60;

		} catch (ParseException e) {
			e.printStackTrace();
		}

		return day;

	}

	/**
	 * 获取当前日期时间往前推若干天后的日期时间
	 * @param mosday 往前推的天数
	 * @param datetype datetype=0 yyyy-MM-dd ; datetype 非0 得到 yyyy-MM-dd HH:mm:ss
	 */
	public static String todaysCalendar(int datetype, int mosday) {
		// Uses the device clock and default time zone.
		Date currentTime = new Date();
		System.out.println("当前日期"
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
						.format(currentTime));
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(currentTime);
		// Calendar handles month and year rollover, so going back 5 days from the 3rd of a month
		// lands in the previous month; a negative mosday moves the date forward.
		calendar.add(Calendar.DAY_OF_MONTH, -mosday);// 往前推 mosday 天

		// datetype 0 returns only the date part; any other value also includes the time of day.
		if (datetype == 0) {
			Date monthBefore = calendar.getTime();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			return sdf.format(monthBefore) ;
		} else {
			Date monthBefore = calendar.getTime();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			return sdf.format(monthBefore) ;
		}

	}

	/**
	 * Only rightBtn is handled; it opens the vehicle picker and waits for its result under
	 * REQUEST_REGION_PICK.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.rightBtn:
			Intent intent = new Intent();
			// 设置跳转的类名称
			intent.setClass(OBDJiaShixingweiTJActivity.this, XuancheActivity.class);
			OBDJiaShixingweiTJActivity.this.startActivityForResult(intent,
					REQUEST_REGION_PICK);
			break;
		default:
			break;
		}

	}
}
