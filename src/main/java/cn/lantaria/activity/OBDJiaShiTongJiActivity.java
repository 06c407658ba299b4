/*
 * Shows driving-behaviour totals for one vehicle over a chosen time window, and opens a detail
 * screen for each behaviour. onCreate reads the comma-separated vehicle ids from the launching
 * Intent, wires the five behaviour rows, and fills the begin and end buttons with today's 00:00
 * and 23:59. The text of those two buttons is the shared state that every query and every detail
 * Intent reads. loadReportDistance posts that window and the ids to the server; on success it
 * writes the vehicle name and five counts into the headers and reveals the list area, or hides the
 * area when no rows come back. Picking a new time, or a new vehicle through the selector screen,
 * clears the cached list, resets the page to 1 and queries again.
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
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import cn.lantaria.adapter.OBDTreeAdapter;
import cn.lantaria.data.EXData;
import cn.lantaria.data.obdtongjiData;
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
 * 驾驶统计
 */
public class OBDJiaShiTongJiActivity extends Activity implements View.OnClickListener,
		AbsListView.OnScrollListener {

	/**
	 * Full timestamp pattern; the buttons hold only minutes, so seconds are appended before their
	 * text is parsed against this.
	 */
	public static final String YYYYMMDDHHMMSS = "yyyy-MM-dd HH:mm:ss";
	private OBDTreeAdapter adapter = null;
	private Button backBtn;
	private TextView rightBtn;
	private Integer days = 0;
	private Button btn_beginTime;
	private Button btn_endTime;
	private Context context;
	private Dialog dialog;
	/**
	 * Request code shared by startActivityForResult for the vehicle selector and the check in
	 * onActivityResult.
	 */
	private int REQUEST_REGION_PICK = 5;
	private TextView textview;
	RelativeLayout jijiasuview;// 急加速
	RelativeLayout jijiansuview;// 急减速
	RelativeLayout shacheview;// 急刹车
	RelativeLayout pengzhuangview;// 剧烈碰撞

	RelativeLayout jizhuanwanview;// 剧烈转弯
	/**
	 * Comma-separated vehicle ids; a query is only sent when this splits into exactly one id.
	 */
	private String vhcIds;
	private TextView title1;
	private TextView title2;
	private TextView title3;
	private TextView title4;
	private TextView title5;
	private LinearLayout listfirstLinearLayout;
	private LinearLayout liebiao;
	private TextView jiange;
	private TextView jiange2;
	private int obdpage = 1;// 查询记录的起始页
	private int obdrow = 10;// 每页大小
	private boolean isLast = false;// 是否加载到最后一页
	TextView titleTextView;

	/**
	 * Results accumulate here across calls; every reload triggered by a time or vehicle change
	 * clears it first.
	 */
	private List<obdtongjiData> obdtongjiList = new ArrayList<obdtongjiData>();

	int visiableLastIndex = 0;// 最后的一个item的位置

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each new instance starts paging from the first page.
		obdpage = 1;
		setContentView(R.layout.activity_jiashitj);

		Intent intent = getIntent();// 获取当前Intent
		vhcIds = intent.getStringExtra("vhcIds");// 从Intent取出数据
		listfirstLinearLayout = (LinearLayout) findViewById(R.id.listfirstLinearLayout);
		liebiao = (LinearLayout) findViewById(R.id.liebiao);

		textview = (TextView) findViewById(R.id.text_view);
		jijiasuview = (RelativeLayout) findViewById(R.id.jijiasuview);// 急加速
		jijiansuview = (RelativeLayout) findViewById(R.id.jijiansuview);// 急减速
		shacheview = (RelativeLayout) findViewById(R.id.shacheview);
		pengzhuangview = (RelativeLayout) findViewById(R.id.pengzhuangview);
		jizhuanwanview = (RelativeLayout) findViewById(R.id.jizhuanwanview);

		// 监听
		jijiasuview.setOnClickListener(this);// 急加速监听
		jijiansuview.setOnClickListener(this);// 急减速监听
		shacheview.setOnClickListener(this);// 急刹车监听
		pengzhuangview.setOnClickListener(this);// 剧烈碰撞监听
		jizhuanwanview.setOnClickListener(this);// 剧烈转弯监听
		// The header row, separators, list and vehicle name stay hidden until a query returns at
		// least one row.
		listfirstLinearLayout.setVisibility(View.GONE);
		jiange = (TextView) findViewById(R.id.jiange);
		jiange2 = (TextView) findViewById(R.id.jiange2);
		title1 = (TextView) findViewById(R.id.title1);
		title2 = (TextView) findViewById(R.id.title2);
		title3 = (TextView) findViewById(R.id.title3);
		title4 = (TextView) findViewById(R.id.title4);
		title5 = (TextView) findViewById(R.id.title5);
		jiange.setVisibility(View.GONE);
		jiange2.setVisibility(View.GONE);
		liebiao.setVisibility(View.GONE);
		titleTextView = (TextView) findViewById(R.id.titleTextView);
		titleTextView.setText(getResources().getString(R.string.jiashitongji));
		textview.setVisibility(View.GONE);
		backBtn = (Button) findViewById(R.id.btn_back);
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				OBDJiaShiTongJiActivity.this.finish();
			}
		});
		this.context = this;
		rightBtn = (TextView) findViewById(R.id.rightBtn);

		rightBtn.setOnClickListener(this);

		// When EXData.kind is 1 the vehicle selector button is removed, so the vehicle passed in
		// cannot be changed from this screen.
		if (EXData.kind == 1 && rightBtn.getVisibility() == View.VISIBLE)
			rightBtn.setVisibility(View.GONE);
		btn_beginTime = (Button) findViewById(R.id.btn_beginTime);
		/************ 获取当前时间 **********************/
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		java.util.Date dt = new Date();
		/************ *********** *********** *********** **********************/
		btn_beginTime.setText(simpleDateFormat.format(dt) + " 00:00");
		btn_beginTime.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						OBDJiaShiTongJiActivity.this);
				View dview = View.inflate(OBDJiaShiTongJiActivity.this,
						R.layout.date_time_dialog, null);
				final DatePicker datePicker = (DatePicker) dview
						.findViewById(R.id.date_picker);
				final TimePicker timePicker = (TimePicker) dview
						.findViewById(R.id.time_picker);
				builder.setView(dview);
				Calendar calendar = Calendar.getInstance();
				SimpleDateFormat sdf = new SimpleDateFormat(YYYYMMDDHHMMSS);
				try {
					// Appending ":00" makes the button text match YYYYMMDDHHMMSS; if parsing fails
					// the calendar keeps the current time, so the pickers open on now.
					calendar.setTime(sdf.parse(btn_beginTime.getText()
							.toString() + ":00"));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// DatePicker months are zero-based like Calendar.MONTH, so the value passes
				// straight through; the confirm handler adds 1 back when formatting.
				datePicker.init(calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DAY_OF_MONTH), null);
				timePicker.setIs24HourView(true);
				timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
				timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));

				builder.setPositiveButton(OBDJiaShiTongJiActivity.this
						.getResources().getString(R.string.queding),
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								// Hour and minute are zero-padded by hand, e.g. hour 7 and minute
								// 5 give "07:05", so the text keeps the form that the later parse
								// and the seconds suffix expect.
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
												.getCurrentMinute()
												: "0"
														+ timePicker
																.getCurrentMinute());

								btn_beginTime.setText(sb);
								
								obdtongjiList.clear();// 重新加载，将旧值清除
								// The page resets so that the reload starts again from the first
								// page.
								obdpage=1;
								loadReportDistance();
			

							}
						});
				builder.create().show();
			}
		});

		btn_endTime = (Button) findViewById(R.id.btn_endTime);
		// The query appends ":59" to this, so the default window ends at 23:59:59 and includes the
		// last minute of the day.
		btn_endTime.setText(simpleDateFormat.format(dt) + " 23:59");

		btn_endTime.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						OBDJiaShiTongJiActivity.this);
				View dview = View.inflate(OBDJiaShiTongJiActivity.this,
						R.layout.date_time_dialog, null);
				final DatePicker datePicker = (DatePicker) dview
						.findViewById(R.id.date_picker);
				final TimePicker timePicker = (TimePicker) dview
						.findViewById(R.id.time_picker);
				builder.setView(dview);
				Calendar calendar = Calendar.getInstance();
				SimpleDateFormat sdf = new SimpleDateFormat(YYYYMMDDHHMMSS);
				try {
					// The ":59" suffix only satisfies the seconds field of the pattern; the
					// pickers use just the date, hour and minute.
					calendar.setTime(sdf.parse(btn_endTime.getText()
							.toString() + ":59"));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				datePicker.init(calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH),
						calendar.get(Calendar.DAY_OF_MONTH), null);
				timePicker.setIs24HourView(true);
				timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
				timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));

				builder.setPositiveButton(OBDJiaShiTongJiActivity.this
						.getResources().getString(R.string.queding),
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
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
												.getCurrentMinute()
												: "0"
														+ timePicker
																.getCurrentMinute());

								btn_endTime.setText(sb);

								obdtongjiList.clear();// 重新加载，将旧值清除
								obdpage=1;
								loadReportDistance();

							}
						});
				builder.create().show();
			}
		});
		System.out.print("31111111");
		// Initial query using the default window and the ids from the Intent.
		loadReportDistance();
	}

	/**
	 * Queries behaviour totals for the current window and vehicle. A POST is only sent when vhcIds
	 * holds exactly one id; otherwise a tip toast is shown and nothing is requested. The reply
	 * arrives asynchronously, and the callback updates the views on success.
	 */
	public void loadReportDistance() {
		// Counts ids by splitting on commas; e.g. "12,34" gives 2, so the request is skipped.
		int ids = vhcIds.split(",").length;
		if (ids == 1) {
			// The server host comes from EXData.sip, and the port is fixed at 89.
			String queryReportUrl = "http://" + EXData.sip + ":"
					+ "89/exstatic/json/pageAction_findOBDDriv.action";
			HttpUtils httpUtils = new HttpUtils();
			RequestParams param = new RequestParams();
			// The seconds suffixes turn "... 00:00" into "... 00:00:00" and "... 23:59" into "...
			// 23:59:59", so the whole end minute is inside the window.
			param.addBodyParameter("btime", btn_beginTime.getText().toString()
					+ ":00");
			param.addBodyParameter("etime", btn_endTime.getText().toString()
					+ ":59");
			// The id is sent wrapped in parentheses, e.g. "(12)".
			param.addBodyParameter("vhcids", "(" + vhcIds + ")");
			System.out.println("OBD==" + queryReportUrl + "?btime="
					+ btn_beginTime.getText().toString() + ":00" + "&etime="
					+ btn_endTime.getText().toString() + ":59" + "&vhcids=("
					+ vhcIds + ")");
			// 开始请求接口
			httpUtils.send(HttpRequest.HttpMethod.POST, queryReportUrl, param,
					new RequestCallBack<String>() {
						// A network failure only shows a toast; the views and the cached list are
						// left as they were.
						public void onFailure(HttpException exception,
								String msg) {
							ToastUtils
									.show(OBDJiaShiTongJiActivity.this, OBDJiaShiTongJiActivity.this.getResources().getString(R.string.requestback));
						}

						public void onSuccess(ResponseInfo<String> response) {
							// 本次请求接口成功
							String result = (String) response.result;
							System.out.println("驾驶行为信息" + result);

							if (result != null) {
								Gson gson = new Gson();
								// A failure reading listData or any of the five count keys falls
								// into the catch below, leaving the views unchanged.
								JSONObject json = HelpUtil.getJSONObject(result);
								try {
									JSONArray objs = json
											.getJSONArray("listData");
									// When rows exist, the first entry supplies the vehicle name
									// and the counts read from the keys jijiasu, jijiansu, brake,
									// pengzhuang and jizhuanwan.
									if (objs.length() > 0) {
										for (int i = 0; i < objs.length(); i++) {
											String obdinfo = objs.get(0)
													.toString();
											JSONObject object = (JSONObject) objs
													.get(0);
											obdtongjiData jiashitong = gson.fromJson(
													obdinfo, obdtongjiData.class);
											textview.setText(jiashitong
													.getVname());
											obdtongjiList.add(jiashitong);
											// Each header is its localized label followed by the
											// count in parentheses, e.g. label + "(3)".
											title1.setText(OBDJiaShiTongJiActivity.this.getString(R.string.jijiasu)+"("+object.getString("jijiasu")+")" );
											title2.setText(OBDJiaShiTongJiActivity.this.getString(R.string.jijiansu)+"("+object.getString("jijiansu")+")" );
											title3.setText(OBDJiaShiTongJiActivity.this.getString(R.string.shache)+"("+object.getString("brake")+")" );
											title4.setText(OBDJiaShiTongJiActivity.this.getString(R.string.pengzhuang)+"("+object.getString("pengzhuang")+")" );
											title5.setText(OBDJiaShiTongJiActivity.this.getString(R.string.jizhuangwan)+"("+object.getString("jizhuanwan")+")" );
											
											
										}
										// The name, header, list and separators are revealed only
										// after the counts have been filled in.
										textview.setVisibility(View.VISIBLE);// 设备名称
										listfirstLinearLayout
												.setVisibility(View.VISIBLE);
										liebiao.setVisibility(View.VISIBLE);
										jiange.setVisibility(View.VISIBLE);
										jiange2.setVisibility(View.VISIBLE);
									} else {
										// An empty listData hides the whole result area again and
										// shows the "no message" toast.
										textview.setVisibility(View.GONE);// 设备名称
										listfirstLinearLayout
												.setVisibility(View.GONE);
										liebiao.setVisibility(View.GONE);
										jiange.setVisibility(View.GONE);
										jiange2.setVisibility(View.GONE);
										Toast.makeText(OBDJiaShiTongJiActivity.this,OBDJiaShiTongJiActivity.this.getString(R.string.notmessage), Toast.LENGTH_LONG).show();
									}

								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}

					});
		} else {
			// Reached when more than one id is selected; a tip asks for a single vehicle instead
			// of sending a request.
			Toast.makeText(OBDJiaShiTongJiActivity.this, context.getString(R.string.tip1),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 字符串的日期格式的计算
	 */
	public static long getBetweenDays(String startTime, String endTime) {
		// Returns the whole days between two "yyyy-MM-dd HH:mm:ss" strings, truncated toward zero;
		// e.g. 00:00:00 to 12:00:00 the next day is 129600000 ms, and dividing by 86400000 gives
		// 1. It returns 0 if either string fails to parse.
		long day = 0;
		try {
			SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			java.util.Date now = ft.parse(startTime);
			java.util.Date now1 = ft.parse(endTime);
			long diff = now1.getTime() - now.getTime();
			day = diff / (1000 * 60 * 60 * 24);
			long hour = (diff % (1000 * 60 * 60 * 24) / (1000 * 60 * 60));
			long minute = (diff % (1000 * 60 * 60) / (1000 * 60));
			long second = (diff % (1000 * 60) / (1000 * 60));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return day;
	}

	/**
	 * 获取当前日期往前推若干天的日期; param timeFlag 0:只返回日期 其他：返回日期和时间
	 * param i_d 往前推的天数
	 * 
	 * @return 结束日期
	 */
	public static String todaysCalendar(int timeFlag, int i_d) {
		// Moves back i_d days from now with Calendar.add, which rolls over month and year
		// boundaries; a negative i_d moves forward instead. timeFlag 0 returns only the date, and
		// any other value also keeps the current time of day.
		java.util.Date today = new java.util.Date();
		SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		System.out.println("当前日期" + simpleDateFormat1.format(today));
		Calendar canlendar = Calendar.getInstance(); // java.util包
		canlendar.setTime(today);
		canlendar.add(Calendar.DAY_OF_MONTH, i_d * (-1)); // 往前推 i_d 天
		String endTime = "";
		if (timeFlag == 0) {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd");
			endTime = simpleDateFormat.format(canlendar.getTime());
		} else {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			endTime = simpleDateFormat.format(canlendar.getTime());
		}
		return endTime;
	}

	@Override
	public void onClick(View v) {

		// rightBtn opens the vehicle selector for a result. Each of the five behaviour rows opens
		// OBDJiaShixingweiTJActivity with its own id from 1 to 5, the current window with seconds
		// appended, and the current vhcIds.
		switch (v.getId()) {
		case R.id.rightBtn:
			Intent intent = new Intent();
			intent.setClass(this, XuancheActivity.class);
			startActivityForResult(intent, REQUEST_REGION_PICK);// 启动XuancheActivity并回调之
			break;
		case R.id.jijiasuview: {
			Intent intenet = new Intent();
			intenet.setClass(this, OBDJiaShixingweiTJActivity.class);
			// The id values follow the row order: 1 acceleration, 2 deceleration, 3 braking, 4
			// collision, 5 turning.
			intenet.putExtra("id", 1);
			intenet.putExtra("beginTime", btn_beginTime.getText().toString()
					+ ":00");
			intenet.putExtra("endTime", btn_endTime.getText().toString()
					+ ":59");
			intenet.putExtra("vhcIds", vhcIds);
			startActivity(intenet);
		}
			break;
		case R.id.jijiansuview: {
			Intent intent1 = new Intent();
			intent1.setClass(this, OBDJiaShixingweiTJActivity.class);
			intent1.putExtra("id", 2);
			intent1.putExtra("beginTime", btn_beginTime.getText().toString()
					+ ":00");
			intent1.putExtra("endTime", btn_endTime.getText().toString()
					+ ":59");
			intent1.putExtra("vhcIds", vhcIds);
			startActivity(intent1);
		}
			break;
		case R.id.shacheview: {
			Intent intent2 = new Intent();
			intent2.setClass(this, OBDJiaShixingweiTJActivity.class);
			intent2.putExtra("id", 3);
			intent2.putExtra("beginTime", btn_beginTime.getText().toString()
					+ ":00");
			intent2.putExtra("endTime", btn_endTime.getText().toString()
					+ ":59");
			intent2.putExtra("vhcIds", vhcIds);
			startActivity(intent2);
		}
			break;
		case R.id.pengzhuangview:// 剧烈碰撞
		{
			Intent intent3 = new Intent();
			intent3.setClass(this, OBDJiaShixingweiTJActivity.class);
			intent3.putExtra("id", 4);
			intent3.putExtra("beginTime", btn_beginTime.getText().toString()
					+ ":00");
			intent3.putExtra("endTime", btn_endTime.getText().toString()
					+ ":59");
			intent3.putExtra("vhcIds", vhcIds);
			startActivity(intent3);
		}
			break;
		case R.id.jizhuanwanview:// 剧烈转弯
		{
			Intent intent4 = new Intent();
			intent4.setClass(this, OBDJiaShixingweiTJActivity.class);
			intent4.putExtra("id", 5);
			intent4.putExtra("beginTime", btn_beginTime.getText().toString()
					+ ":00");
			intent4.putExtra("endTime", btn_endTime.getText().toString()
					+ ":59");
			intent4.putExtra("vhcIds", vhcIds);
			startActivity(intent4);
		}
			break;

		default:
			break;
		}

	}

	/**
	 * 回调方法,处理从选车界面返回过来的数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 from the selector is handled; any other result leaves the ids, list
		// and page as they were.
		if (requestCode == REQUEST_REGION_PICK && resultCode == 1) {
			System.out.println("回调了");
			// The new ids replace the old ones, and the list and page are reset before validation,
			// so an invalid pick still clears the previous results.
			this.vhcIds = data.getStringExtra("vhcIds");
			obdtongjiList.clear();// 重新加载，将旧值清除
			obdpage = 1;
			// A null or empty selection shows a "select device" toast for 2000 ms; more than one
			// id shows the single-vehicle tip; only a single id reloads.
			if (vhcIds != null && vhcIds.length() > 0) {
				 if(vhcIds.split(",").length==1){
					 loadReportDistance();
				 }else{
						Toast.makeText(OBDJiaShiTongJiActivity.this,context.getString(R.string.tip1), Toast.LENGTH_LONG).show();
				 }
				 
			} else {
				ToastUtils.show(
						context,
						context.getString(R.string.xuanceshebei),
						2000);
			}

		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		Log.i("adapter11===", adapter.getCount() + "," + visiableLastIndex + ","
				+ scrollState);
		// When scrolling stops and visiableLastIndex equals the adapter's count, the page number
		// is advanced before the query runs again.
		if (adapter.getCount() == visiableLastIndex
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// 滑动到最后一条并停止时加载下一页
			obdpage++;
			Log.i("adapter22===", "" + obdpage);
			System.out.print("11111111");
			loadReportDistance();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Index of the last visible row; e.g. first row 4 with 6 rows visible gives 9.
		visiableLastIndex = firstVisibleItem + visibleItemCount - 1;

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true without adding items shows no options menu.
		return true;
	}
}
