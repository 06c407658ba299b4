/*
 * Shows a paged OBD statistics report for one vehicle between a start and an end time, each chosen
 * through a button that opens a date and time dialog. loadReportDistance posts the time range,
 * vehicle id, page and row count. Its callback appends the parsed rows to obdtongjiList, which the
 * OBDTreeAdapter shows, and decides whether the footer loading view stays. Changing either time,
 * or picking vehicles through XuancheActivity, clears the list, resets the page and footer, and
 * loads page 1 again. Scroll callbacks raise the page and load more once the footer comes into
 * view, and the isLoading and isbottom flags hold those loads back.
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
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import cn.lantaria.adapter.OBDTreeAdapter;
import cn.lantaria.data.EXData;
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

/**
 * OBD报表
 * 
 */
public class OBDTongJiActivity extends Activity implements OnClickListener, OnScrollListener {
	/**
	 * Built on the same obdtongjiList instance that the request callback appends to, so
	 * notifyDataSetChanged is enough to show new rows.
	 */
	private OBDTreeAdapter adapter = null;
	private Context context;
	private Button backBtn, btn_beginTime, btn_endTime;
	private TextView textview;
	private LinearLayout listfirstLinearLayout;
	// 定义私有变量
	private Integer days = 0;
	/**
	 * Loading dialog, created only for page 1 requests; every response, from any page, calls
	 * dismiss on the latest instance.
	 */
	private Dialog dialog;

	/**
	 * Full timestamp pattern; the buttons show minute precision, so seconds are appended before
	 * parsing or sending.
	 */
	public static final String YYYYMMDDHHMMSS = "yyyy-MM-dd HH:mm:ss";// 定义日期变量
	// 车辆id
	private String vhcIds;
	/**
	 * Request code for XuancheActivity, checked again in onActivityResult.
	 */
	private int REQUEST_REGION_PICK = 8;
	/**
	 * Page number sent to the server; raised by scrolling and lowered again if that request fails.
	 */
	private int obdpage = 1;// 当前页
	/**
	 * Page size sent as rows; a response with fewer rows than this marks the last page.
	 */
	private int obdrow = 10;// 每页最大行
	/**
	 * Once true, the footer is removed and scrolling stops requesting more pages until a reset
	 * sets it back to false.
	 */
	private boolean isbottom = false;// 底部View是否显示,true为不显示
	// 是否滚动至最后一行
	private boolean isLast = false;
	// 是否有请求未返回
	private boolean isLoading = false;
	private ListView listView;

	private List<obdtongjiData> obdtongjiList = new ArrayList<obdtongjiData>();
	// 自定义标题栏右边按钮
	private TextView rightBtn;
	/**
	 * Footer loading view, inflated once and removed and re-added on each reset so the list never
	 * holds it twice.
	 */
	private View view1 = null;

	/**
	 * Index of the last visible row, kept up to date by onScroll and compared with the adapter
	 * count when scrolling stops.
	 */
	int visiableLastIndex = 0;// 最后的可视项索引

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		obdpage = 1;
		context = this;
		// The footer is inflated with no parent because ListView.addFooterView attaches it later.
		view1 = LayoutInflater.from(OBDTongJiActivity.this).inflate(R.layout.footload, null);
		setContentView(R.layout.activity_obd);
		Intent intent = getIntent();
		// Comma-separated vehicle ids; requests are only sent when this holds exactly one id.
		vhcIds = intent.getStringExtra("vhcIds");

		listfirstLinearLayout = (LinearLayout) this.findViewById(R.id.listfirstLinearLayout);
		textview = (TextView) this.findViewById(R.id.text_view);

		// Tapping the header row toggles the list between INVISIBLE and VISIBLE; the list starts
		// INVISIBLE.
		listfirstLinearLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listView.getVisibility() == View.INVISIBLE) {
					listView.setVisibility(View.VISIBLE);
				} else {
					listView.setVisibility(View.INVISIBLE);
				}
			}
		});
		// The header and the vehicle name stay hidden until a non-empty page arrives.
		listfirstLinearLayout.setVisibility(View.GONE);
		textview.setVisibility(View.GONE);

		// 返回键-事件
		backBtn = (Button) OBDTongJiActivity.this.findViewById(R.id.btn_back);
		backBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		// 自定义标题栏右边按钮-事件
		rightBtn = (TextView) OBDTongJiActivity.this.findViewById(R.id.rightBtn);
		rightBtn.setOnClickListener(this);

		// When EXData.kind is 1 the vehicle picker button is hidden, so the ids from the intent
		// cannot be changed here.
		if (EXData.kind == 1 && rightBtn.getVisibility() == View.VISIBLE) {
			rightBtn.setVisibility(View.GONE);
		}

		btn_beginTime = (Button) findViewById(R.id.btn_beginTime);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date();
		// The default range is today from 00:00 to 23:59, with minute precision and no seconds.
		btn_beginTime.setText(sdf.format(curDate) + " " + "00:00");
		btn_beginTime.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(OBDTongJiActivity.this);

				View view = View.inflate(OBDTongJiActivity.this, R.layout.date_time_dialog, null);

				final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);
				final TimePicker timePicker = (TimePicker) view.findViewById(R.id.time_picker);
				builder.setView(view);

				Calendar cal = Calendar.getInstance();
				SimpleDateFormat sdf = new SimpleDateFormat(YYYYMMDDHHMMSS);
				try {
					// ":00" is appended to the button text so it matches the seconds pattern; on a
					// ParseException the calendar keeps the current time.
					cal.setTime(sdf.parse(btn_beginTime.getText().toString() + ":" + "00"));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// Calendar.MONTH is zero-based, the same as DatePicker, so it can be passed
				// through unchanged.
				datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), null);
				timePicker.setIs24HourView(true);
				timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
				timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));
				// 设置确定按钮
				builder.setPositiveButton(OBDTongJiActivity.this.getResources().getString(R.string.queding), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						StringBuffer sb = new StringBuffer();
						// getMonth() + 1 turns the zero-based month back into a calendar month;
						// for example month index 2 with day 3 becomes -03-03.
						sb.append(String.format("%d-%02d-%02d", datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth()));

						// Hour and minute are zero-padded by hand, so hour 9 and minute 5 become
						// 09:05, which is the form the parse above expects.
						sb.append(" ").append(timePicker.getCurrentHour() >= 10 ? timePicker.getCurrentHour() : "0" + timePicker.getCurrentHour()).append(":")
								.append(timePicker.getCurrentMinute() >= 10 ? timePicker.getCurrentMinute() : "0" + timePicker.getCurrentMinute());
						btn_beginTime.setText(sb);
						// A new range starts a fresh result set, so the rows, the page and the
						// last-page flag are all reset before reloading.
						obdtongjiList.clear();
						obdpage = 1;
						isbottom = false;
						Log.i("getFooterViewsCount1===", listView.getFooterViewsCount() + "");
						// The footer is removed first if present, so the add below leaves exactly
						// one footer, including after a last page removed it.
						if (listView.getFooterViewsCount() > 0) {
							Log.i("getFooterViewsCount2===", listView.getFooterViewsCount() + "");
							listView.removeFooterView(view1);
							Log.i("getFooterViewsCount0===", listView.getFooterViewsCount() + "");
						}
						Log.i("getFooterViewsCount3===", listView.getFooterViewsCount() + "");
						listView.addFooterView(view1);
						// Refreshes the adapter so the cleared list shows empty while page 1 of
						// the new range loads.
						adapter.notifyDataSetChanged();

						loadReportDistance();

					}
				});

				builder.create().show();

			}
		});

		btn_endTime = (Button) findViewById(R.id.btn_endTime);
		btn_endTime.setText(sdf.format(curDate) + " " + "23:59");
		btn_endTime.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(OBDTongJiActivity.this);

				View view = View.inflate(OBDTongJiActivity.this, R.layout.date_time_dialog, null);

				final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);
				final TimePicker timePicker = (TimePicker) view.findViewById(R.id.time_picker);
				builder.setView(view);

				Calendar cal = Calendar.getInstance();
				SimpleDateFormat sdf = new SimpleDateFormat(YYYYMMDDHHMMSS);
				try {
					// ":59" is appended so the stored end time parses; only the date, hour and
					// minute are shown in the dialog.
					cal.setTime(sdf.parse(btn_endTime.getText().toString() + ":" + "59"));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), null);
				timePicker.setIs24HourView(true);
				timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
				timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));
				// 设置确定按钮
				builder.setPositiveButton(OBDTongJiActivity.this.getResources().getString(R.string.queding), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						StringBuffer sb = new StringBuffer();
						sb.append(String.format("%d-%02d-%02d", datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth()));

						sb.append(" ").append(timePicker.getCurrentHour() >= 10 ? timePicker.getCurrentHour() : "0" + timePicker.getCurrentHour()).append(":")
								.append(timePicker.getCurrentMinute() >= 10 ? timePicker.getCurrentMinute() : "0" + timePicker.getCurrentMinute());
						// Same reset and reload as for the start time, applied after the end time
						// changes.
						btn_endTime.setText(sb);
						obdtongjiList.clear();
						obdpage = 1;
						isbottom = false;

						Log.i("getFooterViewsCount4===", listView.getFooterViewsCount() + "");
						if (listView.getFooterViewsCount() > 0) {
							Log.i("getFooterViewsCount5===", listView.getFooterViewsCount() + "");
							listView.removeFooterView(view1);
						}
						Log.i("getFooterViewsCount6===", listView.getFooterViewsCount() + "");
						listView.addFooterView(view1);
						adapter.notifyDataSetChanged();
						loadReportDistance();
					}
				});

				builder.create().show();

			}
		});
		listView = (ListView) findViewById(R.id.listView);
		listView.setVisibility(View.INVISIBLE);
		listView.setOnScrollListener(this);
		listView.addFooterView(view1);
		// Issues the first page request for the vehicle ids passed in the intent.
		loadReportDistance();
		adapter = new OBDTreeAdapter(OBDTongJiActivity.this, obdtongjiList);

		listView.setAdapter(adapter);
	}

	/**
	 * 分页加载单辆车的OBD统计数据
	 */
	public void loadReportDistance() {

		// A value with no comma splits into one element, so "12" is queried while "12,15" only
		// shows the single-vehicle toast below.
		String vhcs[] = vhcIds.split(",");
		Log.i("打印", vhcs.length + "");
		if (vhcs.length == 1) {
			// Only page 1 shows a blocking dialog; later pages rely on the footer view as their
			// loading indicator.
			if (obdpage == 1) {
				dialog = UpdateUi.createLoadingDialog(OBDTongJiActivity.this, "正在处理数据,请稍候…");
				dialog.show();
			}

			// The host comes from EXData.sip on port 89.
			String url = "http://" + EXData.sip + ":89/exstatic/json/pageAction_findCarOBD.action";
			HttpUtils http = new HttpUtils();
			RequestParams params = new RequestParams();
			// Seconds are appended so the range covers whole minutes, for example 00:00 becomes
			// 00:00:00 and 23:59 becomes 23:59:59.
			params.addBodyParameter("btime", btn_beginTime.getText().toString() + ":00");
			params.addBodyParameter("etime", btn_endTime.getText().toString() + ":59");
			// The id is wrapped in parentheses, so 12 is sent as (12).
			params.addBodyParameter("vhcids", "(" + vhcIds + ")");
			params.addBodyParameter("page", obdpage + "");
			params.addBodyParameter("rows", obdrow + "");
			params.addBodyParameter("type", "1");
			System.out.println("OBD==" + url + "?btime=" + btn_beginTime.getText().toString() + ":00" +

					"&etime=" + btn_endTime.getText().toString() + ":59" + "&vhcids=(" + vhcIds + ")" + "&page=" + obdpage + "&rows=" + obdrow + "&type=1");
			// Set before sending so onScrollStateChanged does not start a second request; both
			// callbacks clear it.
			isLoading = true;
			http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException error, String msg) {
					isLoading = false;
					// Undoes the increment made by onScrollStateChanged, so the next scroll asks
					// for the same page again; page 1 is never lowered.
					if (obdpage > 1) {
						obdpage--;
					}
					dialog.dismiss();
					ToastUtils.show(OBDTongJiActivity.this, getResources().getString(R.string.requestback));
				}

				@Override
				public void onSuccess(ResponseInfo<String> info) {
					isLoading = false;
					String msg = info.result;// 得到的数据
					System.out.println("OBD列表" + msg);
					if (msg != null) {
						Gson gson = new Gson();
						// Rows are read from the listData array; a missing key or a bad row is
						// caught below, printed, and the rows added up to that point stay.
						JSONObject obj = HelpUtil.getJSONObject(msg);
						try {
							JSONArray arr = obj.getJSONArray("listData");
							// An empty page shows a toast, drops the footer and returns early; on
							// page 1 the header is hidden as well.
							if (arr.length() == 0) {
								Toast toast = Toast.makeText(OBDTongJiActivity.this, getResources().getString(R.string.notmessage),
										Toast.LENGTH_LONG);

								toast.show();
								listView.removeFooterView(view1);
								if (obdpage == 1) {
									listfirstLinearLayout.setVisibility(View.GONE);
								}
								dialog.dismiss();
								return;
							} else {
								// A non-empty page shows the header row and the vehicle name above
								// the list.
								textview.setVisibility(View.VISIBLE);
								listfirstLinearLayout.setVisibility(View.VISIBLE);

							}

							// A short page is the last one: with rows at 10, a 7-row page sets
							// isbottom and removes the footer, while a 10-row page keeps it.
							if (arr.length() < obdrow) {
								isbottom = true;
								listView.removeFooterView(view1);

							}
							for (int i = 0; i < arr.length(); i++) {
								obdtongjiData obd = gson.fromJson(arr.get(i)
										.toString(), obdtongjiData.class);// 字符串转对象
								// The name text ends up showing the last parsed row's vehicle
								// name.
								textview.setText(obd.getVname());
								obdtongjiList.add(obd);
							}
							Log.i("kkkk====", obdtongjiList.size() + "");
							// Passes the accumulated list to the adapter before refreshing, so
							// earlier pages stay above the new rows.
							adapter.setOBDTreeAdapter(context, obdtongjiList);
							adapter.notifyDataSetChanged();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// Dismisses the dialog after a null result or a parse error as well as after a
					// normal page.
					dialog.dismiss();
				}
			});

		} else {
			// With several ids no request is sent; only the toast is shown.
			Toast toast = Toast.makeText(OBDTongJiActivity.this, "因数据量较大,只能查询单辆车", Toast.LENGTH_LONG);
			toast.show();
		}
	}

	/** 计算两个日期之间的天数差 **/
	public static long getBetweenDays(String startDate, String endDate) {
		// Returns whole days, truncated: an end 36 hours after the start gives 129600 seconds,
		// which is 1 day. An unparsable input returns 0.
		long datetime = 0;
		long hour = 0;
		long min = 0;
		long sec = 0;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date start = sdf.parse(startDate);
			Date end = sdf.parse(endDate);
			// The difference is in milliseconds and is negative when the end is earlier; the
			// divisions below truncate toward zero.
			long cha = end.getTime() - start.getTime();// 这样得到的差值是毫秒级别
			long between = (cha / 1000);// 除以1000得到两个时间的间隔秒数
			datetime = between / (24 * 60 * 60);
			hour = between % (24 * 60 * 60) / (60 * 60);
			min = between % (60 * 60) / (60);
			sec = between % (60) / 60;

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return datetime;

	}

	/************************************************************************************
	 *               计算往前推若干天的日期                           *
	 *      @int format  0 yyyy-MM-dd  ,其他 yyyy-MM-dd HH:mm:ss  *
	 *      @int day  往前推的天数  *
	 ************************************************************************************/

	public static String todaysCalendar(int format, int day) {
		// Takes the current time and moves it back by day days; a negative day moves it forward.
		Date currentTime = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat(YYYYMMDDHHMMSS);
		System.out.println("当前日期" + formatter.format(currentTime));

		Calendar ca = Calendar.getInstance();
		ca.setTime(currentTime);
		// Calendar.add rolls over month and year boundaries, so going back from the first of a
		// month lands in the previous month.
		ca.add(Calendar.DATE, -day);
		// format 0 returns the date only; any other value returns date and time.
		if (format == 0) {
			SimpleDateFormat formatter2 = new SimpleDateFormat("yyyy-MM-dd");
			return formatter2.format(ca.getTime());
		} else {
			SimpleDateFormat formatter1 = new SimpleDateFormat(YYYYMMDDHHMMSS);
			return formatter1.format(ca.getTime());
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating a menu, so no items are shown.
		return true;
	}

	@Override
	public void onClick(View v) {
		// 自定义标题栏右边按钮-事件
		if (v.getId() == R.id.rightBtn) {
			// Opens the vehicle picker; its result comes back through onActivityResult with
			// REQUEST_REGION_PICK.
			Intent intent = new Intent();
			intent.setClass(this, XuancheActivity.class);
			startActivityForResult(intent, REQUEST_REGION_PICK);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 from the picker is handled; any other result leaves the current ids
		// and rows unchanged.
		if (requestCode == REQUEST_REGION_PICK && resultCode == 1) {
			System.out.println("回调了");
			Log.i("vhcIds===", data.getStringExtra("vhcIds"));
			vhcIds = data.getStringExtra("vhcIds");
			// Resets the rows, page and footer in the same way as a time change, before the new
			// ids are checked.
			obdtongjiList.clear();
			obdpage = 1;
			isbottom = false;
			if (listView.getFooterViewsCount() > 0) {
				listView.removeFooterView(view1);
			}
			listView.addFooterView(view1);
			adapter.notifyDataSetChanged();
			// An empty selection shows a prompt and leaves the list empty, with no request sent.
			if (vhcIds == null || vhcIds.length() <= 0) {
				ToastUtils.show(context, "请选择设备", 2000);
			} else {
				// The single-vehicle check is repeated here, so several ids only produce the
				// toast.
				if (vhcIds.split(",").length == 1) {
					loadReportDistance();
				} else {
					Toast toast = Toast.makeText(OBDTongJiActivity.this, "因数据量较大,只能查询单辆车", Toast.LENGTH_LONG);
					toast.show();
				}
			}

		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		Log.i("adapter11===", adapter.getCount() + "," + visiableLastIndex + "," + scrollState);
		// Loads the next page only when the list is idle, the last visible index equals
		// adapter.getCount(), the last page hasn't been reached, and no request is pending. The
		// index reaches the count only when the footer row is visible, one past the last data row.
		if (!isbottom && !isLoading && adapter.getCount() == visiableLastIndex && scrollState == OnScrollListener.SCROLL_STATE_IDLE) {

			// The page is raised before loading; onFailure lowers it again if the request fails.
			obdpage++;

			Log.i("adapter22===", obdpage + "");
			loadReportDistance();
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// For example, with 10 data rows the footer sits at index 10; if row 3 is first and 8 rows
		// are visible, the index is 3 + 8 - 1 = 10, equal to the count.
		visiableLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

}
