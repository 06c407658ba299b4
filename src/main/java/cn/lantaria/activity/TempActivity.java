/*
 * Drives the temperature report screen and its printer panel. Four range buttons set days and
 * reload. The interval dialog sets the shared EXData.jiange and reloads. loadTemp posts one
 * vehicle's range and interval and stores the reply both in rows, for the list, and in
 * EXData.wenDuBaoBiaoData, for printing. Separately, a broadcast receiver lists discovered
 * Bluetooth devices as buttons. Opening, printing and closing run as tasks on the executor, and
 * the IOCallBack methods switch the buttons back on the UI thread. Printing reads only the stored
 * report, so it prints the last data loaded.
 */
package cn.lantaria.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lantaria.application.GlobalApplication;
import cn.lantaria.data.EXData;
import cn.lantaria.data.WenDuBaoBiaoData;
import cn.lantaria.ui.UpdateUi;
import cn.lantaria.util.GsonUtils;
import cn.lantaria.util.Prints;
import cn.lantaria.util.ToastUtils;
import cn.calrivex.monitor.R;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lvrenyang.io.BTPrinting;
import com.lvrenyang.io.IOCallBack;
import com.lvrenyang.io.Page;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 温度统计: one vehicle's temperature (and humidity) readings over 1, 3, 7 or 30 days, one row per
 * EXData.jiange minutes, with the averages; the report (EXData.wenDuBaoBiaoData) prints on a
 * Bluetooth receipt printer through Prints, as the fuel report does through YouHaoPrints.
 */
public class TempActivity extends Activity implements OnClickListener, IOCallBack {

	/**
	 * Interval choices in minutes. chooseJiange shows them with a 分钟 suffix and stores the chosen
	 * string unchanged.
	 */
	private static final String[] JIANGE_VALUES = {"1", "3", "5", "10", "30", "60"};

	private Context context;
	private String vhcIds;
	/**
	 * Number of days before today at which the range starts. 0 means today only, and 2 covers
	 * three calendar days.
	 */
	private int days = 0;
	private int REQUEST_REGION_PICK = 3;
	private Dialog dialog;

	private Button onedayBtn, threedaysBtn, oneweekBtn, onemonthBtn, jiangeBtn;
	private TextView rightBtn, dayin, avgTemp, avgTemp1, avgTemp2;
	private ListView listView;
	private final List<WenDuBaoBiaoData.OdListBean> rows = new ArrayList<WenDuBaoBiaoData.OdListBean>();
	private TempAdapter adapter;

	public RelativeLayout lanyaview;
	private LinearLayout linearlayoutdevices;// 搜索到的蓝牙设备列表
	private ProgressBar progressBarSearchStatus;
	private Button btnSearch, btnDisconnect, btnPrint;
	private BroadcastReceiver broadcastReceiver = null;

	/**
	 * Runs the blocking printer open, print and close calls off the UI thread.
	 */
	ExecutorService es = Executors.newScheduledThreadPool(30);
	/**
	 * mPage writes through mBt once onCreate calls Set, so TaskPrint reaches the printer that
	 * TaskOpen connected.
	 */
	Page mPage = new Page();
	BTPrinting mBt = new BTPrinting();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_temp);
		context = this;
		vhcIds = getIntent().getStringExtra("vhcIds");

		((TextView) findViewById(R.id.titleTextView)).setText(getString(R.string.wendutongji));
		findViewById(R.id.btn_back).setOnClickListener(this);
		rightBtn = (TextView) findViewById(R.id.rightBtn);
		rightBtn.setOnClickListener(this);
		dayin = (TextView) findViewById(R.id.dayin);
		dayin.setOnClickListener(this);
		if (EXData.kind == 1) {
			rightBtn.setVisibility(View.GONE);
		}

		onedayBtn = (Button) findViewById(R.id.onedayBtn);
		threedaysBtn = (Button) findViewById(R.id.threedaysBtn);
		oneweekBtn = (Button) findViewById(R.id.oneweekBtn);
		onemonthBtn = (Button) findViewById(R.id.onemonthBtn);
		jiangeBtn = (Button) findViewById(R.id.jiangeBtn);
		onedayBtn.setOnClickListener(this);
		threedaysBtn.setOnClickListener(this);
		oneweekBtn.setOnClickListener(this);
		onemonthBtn.setOnClickListener(this);
		jiangeBtn.setOnClickListener(this);
		// EXData.jiange is shared, so the label and the first query start from the interval chosen
		// on any earlier visit.
		jiangeBtn.setText("间隔" + EXData.jiange + "分钟");
		// Highlights the one-day button to match the default days of 0.
		selectDays(onedayBtn);

		avgTemp = (TextView) findViewById(R.id.tv_avgtemp);
		avgTemp1 = (TextView) findViewById(R.id.tv_avgtemp1);
		avgTemp2 = (TextView) findViewById(R.id.tv_avgtemp2);
		listView = (ListView) findViewById(R.id.temp_listview);
		adapter = new TempAdapter();
		listView.setAdapter(adapter);

		lanyaview = (RelativeLayout) findViewById(R.id.lanyaview);
		findViewById(R.id.sousuodayin).setOnClickListener(this);
		findViewById(R.id.duankai).setOnClickListener(this);
		findViewById(R.id.kaishidayin).setOnClickListener(this);
		findViewById(R.id.quxiaodayin).setOnClickListener(this);
		progressBarSearchStatus = (ProgressBar) findViewById(R.id.progressBarSearchStatus);
		linearlayoutdevices = (LinearLayout) findViewById(R.id.linearlayoutdevices);
		btnSearch = (Button) findViewById(R.id.buttonSearch);
		btnDisconnect = (Button) findViewById(R.id.buttonDisconnect);
		btnPrint = (Button) findViewById(R.id.buttonPrint);
		btnSearch.setOnClickListener(this);
		btnDisconnect.setOnClickListener(this);
		btnPrint.setOnClickListener(this);
		// Only search is enabled at first. Disconnect and print wait for OnOpen.
		btnSearch.setEnabled(true);
		btnDisconnect.setEnabled(false);
		btnPrint.setEnabled(false);
		// The page is bound to mBt and the callbacks are set before any open task can be
		// submitted.
		mPage.Set(mBt);
		mBt.SetCallBack(this);
		// The receiver is registered before a search can start, so no discovered device is missed.
		initBroadcast();

		loadTemp();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.rightBtn:
			startActivityForResult(new Intent(this, XuancheActivity.class), REQUEST_REGION_PICK);
			break;
		case R.id.onedayBtn:
			// The offsets are one less than the span, since the current day is included: 0, 2, 6
			// and 29 give 1, 3, 7 and 30 days.
			days = 0;
			selectDays(onedayBtn);
			loadTemp();
			break;
		case R.id.threedaysBtn:
			days = 2;
			selectDays(threedaysBtn);
			loadTemp();
			break;
		case R.id.oneweekBtn:
			days = 6;
			selectDays(oneweekBtn);
			loadTemp();
			break;
		case R.id.onemonthBtn:
			days = 29;
			selectDays(onemonthBtn);
			loadTemp();
			break;
		case R.id.jiangeBtn:
			chooseJiange();
			break;
		case R.id.dayin:
			// Only shows the panel. Printing still needs a device to be connected from the list.
			lanyaview.setVisibility(View.VISIBLE);
			break;
		case R.id.quxiaodayin:
			lanyaview.setVisibility(View.GONE);
			break;
		case R.id.sousuodayin:
		case R.id.buttonSearch:
			searchPrinter();
			break;
		case R.id.duankai:
		case R.id.buttonDisconnect:
			// Closes asynchronously. OnClose then restores the search and device buttons.
			es.submit(new TaskClose(mBt));
			break;
		case R.id.kaishidayin:
		case R.id.buttonPrint:
			es.submit(new TaskPrint(mPage));
			break;
		default:
			break;
		}
	}

	private void selectDays(Button selected) {
		Resources r = getResources();
		// Only the four range buttons. The interval button keeps its own look.
		Button[] buttons = {onedayBtn, threedaysBtn, oneweekBtn, onemonthBtn};
		for (Button b : buttons) {
			b.setSelected(b == selected);
			b.setTextColor(b == selected ? r.getColor(R.color.white) : r.getColor(R.color.ex_login_ziti));
		}
	}

	private void chooseJiange() {
		String[] labels = new String[JIANGE_VALUES.length];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = JIANGE_VALUES[i] + "分钟";
		}
		new AlertDialog.Builder(this).setItems(labels, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int which) {
				// which indexes JIANGE_VALUES directly because the labels were built from it in
				// the same order.
				EXData.jiange = JIANGE_VALUES[which];
				jiangeBtn.setText("间隔" + EXData.jiange + "分钟");
				loadTemp();
			}
		}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_REGION_PICK && resultCode == 1 && data != null) {
			// Not checked here. loadTemp toasts and stops if the picker returned nothing.
			vhcIds = data.getStringExtra("vhcIds");
			loadTemp();
		}
	}

	/**
	 * 加载温度报表. The readings of several vehicles would mix in one list and one receipt, so one
	 * vehicle is asked for at a time.
	 */
	public void loadTemp() {
		if (vhcIds == null || vhcIds.length() == 0) {
			ToastUtils.show(context, "请选择设备", 2000);
			return;
		}
		// With no comma the split gives one element, so "12" and also "12," pass. "12,15" is
		// refused with a toast before any dialog shows.
		if (vhcIds.split(",").length != 1) {
			Toast.makeText(this, "因数据量较大,只能查询单辆车", Toast.LENGTH_LONG).show();
			return;
		}
		dialog = UpdateUi.createLoadingDialog(this, getString(R.string.dataSumbit));
		dialog.show();
		// The path segment comes from report_method of the GlobalApplication instance.
		String url = "http://" + EXData.sip + ":89/" + GlobalApplication.getInstance(getApplicationContext()).report_method
				+ "/phoneVehicleAction_tempReport.action";
		RequestParams params = new RequestParams();
		params.addBodyParameter("pids", vhcIds);
		// For example, days 6 sends 00:00:00 six days back and 23:59:59 today, which is seven
		// whole days.
		params.addBodyParameter("btime", todaysCalendar(days) + " 00:00:00");
		params.addBodyParameter("etime", todaysCalendar(0) + " 23:59:59");
		params.addBodyParameter("interval", EXData.jiange);
		new HttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dialog.dismiss();
				ToastUtils.show(context, getString(R.string.requestback));
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dialog.dismiss();
				WenDuBaoBiaoData data = null;
				try {
					data = GsonUtils.GsonToBean(responseInfo.result, WenDuBaoBiaoData.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A parse error or null reply falls back to an empty report. The code after this
				// never meets a null report, and the print task then finds no rows.
				if (data == null) {
					data = new WenDuBaoBiaoData();
				}
				// The receipt prints what the list shows.
				EXData.wenDuBaoBiaoData = data;
				rows.clear();
				// Rows are taken only when the flag is set. The averages are shown either way,
				// blank when null.
				if (data.isFlag() && data.getOdList() != null) {
					rows.addAll(data.getOdList());
				}
				avgTemp.setText(text(data.getAvgtemp()));
				avgTemp1.setText(text(data.getAvgtemp1()));
				avgTemp2.setText(text(data.getAvgtemp2()));
				adapter.notifyDataSetChanged();
				if (rows.isEmpty()) {
					ToastUtils.show(context, getString(R.string.notmessage), 2000);
				}
			}
		});
	}

	/** 日期: today less the given number of days, as yyyy-MM-dd. */
	private static String todaysCalendar(int day) {
		Calendar calendar = Calendar.getInstance();
		// Adding a negative day count rolls back across months and years; for example, 29 days
		// before the 3rd lands in the previous month.
		calendar.add(Calendar.DAY_OF_MONTH, -day);
		return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
	}

	private static String text(String s) {
		// Maps null to empty so views never show the text "null".
		return s == null ? "" : s;
	}

	private class TempAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return rows.size();
		}

		@Override
		public Object getItem(int position) {
			return rows.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused, and all six fields are set every time.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_temp, parent, false);
			}
			WenDuBaoBiaoData.OdListBean row = rows.get(position);
			((TextView) convertView.findViewById(R.id.temp_time)).setText(text(row.getRecvtime()));
			((TextView) convertView.findViewById(R.id.temp_temp)).setText(text(row.getTemp()));
			((TextView) convertView.findViewById(R.id.temp_temp1)).setText(text(row.getTemp1()));
			((TextView) convertView.findViewById(R.id.temp_temp2)).setText(text(row.getTemp2()));
			((TextView) convertView.findViewById(R.id.temp_temp3)).setText(text(row.getTemp3()));
			((TextView) convertView.findViewById(R.id.temp_temp4)).setText(text(row.getTemp4()));
			return convertView;
		}
	}

	private void searchPrinter() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// A null default adapter means the device has no Bluetooth.
		if (adapter == null) {
			Toast.makeText(context, "请手动打开蓝牙功能", Toast.LENGTH_SHORT).show();
			return;
		}
		// When Bluetooth is off, this asks the adapter to turn on. If the request is refused, the
		// method stops with the same toast.
		if (!adapter.isEnabled() && !adapter.enable()) {
			Toast.makeText(context, "请手动打开蓝牙功能", Toast.LENGTH_SHORT).show();
			return;
		}
		// Stops any running discovery and clears the found devices, so each search lists devices
		// afresh.
		adapter.cancelDiscovery();
		linearlayoutdevices.removeAllViews();
		adapter.startDiscovery();// 扫描蓝牙
	}

	@Override
	public void OnOpen() {
		runOnUiThread(new Runnable() {
			public void run() {
				// Connected, so device choice and search are blocked while disconnect and print
				// are enabled.
				setDeviceButtons(false);
				btnDisconnect.setEnabled(true);
				btnPrint.setEnabled(true);
				Toast.makeText(TempActivity.this, "连接成功", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void OnOpenFailed() {
		runOnUiThread(new Runnable() {
			public void run() {
				// Failed, so search and device choice come back and the printer actions stay off.
				setDeviceButtons(true);
				btnDisconnect.setEnabled(false);
				btnPrint.setEnabled(false);
				Toast.makeText(TempActivity.this, "连接失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void OnClose() {
		runOnUiThread(new Runnable() {
			public void run() {
				// Closed, so the panel returns to its starting state with only search and the
				// device buttons enabled.
				setDeviceButtons(true);
				btnDisconnect.setEnabled(false);
				btnPrint.setEnabled(false);
			}
		});
	}

	private void setDeviceButtons(boolean enabled) {
		btnSearch.setEnabled(enabled);
		// The container and each child button are toggled separately because a layout's enabled
		// state does not pass to its children.
		linearlayoutdevices.setEnabled(enabled);
		for (int i = 0; i < linearlayoutdevices.getChildCount(); ++i) {
			linearlayoutdevices.getChildAt(i).setEnabled(enabled);
		}
	}

	public class TaskPrint implements Runnable {
		Page page = null;

		public TaskPrint(Page page) {
			this.page = page;
		}

		public void run() {
			// Reads the shared report when the task runs, not when it was submitted.
			WenDuBaoBiaoData data = EXData.wenDuBaoBiaoData;
			if (data == null || data.getOdList() == null || data.getOdList().isEmpty()) {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(getApplicationContext(), getString(R.string.notmessage), Toast.LENGTH_SHORT).show();
					}
				});
				return;
			}
			boolean bPrintResult = false;
			try {
				// Print size comes from EXData. An exception counts as a failed print.
				bPrintResult = Prints.PrintTicket(getApplicationContext(), page, EXData.nPrintWidth, EXData.nPrintHeight, data);
			} catch (Exception e) {
				e.printStackTrace();
			}
			final boolean bFinalPrintResult = bPrintResult;
			// The connection state is read on the worker thread and then used on the UI thread to
			// decide whether print stays enabled.
			final boolean bIsOpened = page.GetIO().IsOpened();
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(getApplicationContext(),
							bFinalPrintResult ? getString(R.string.printsuccess) : getString(R.string.printfailed),
							Toast.LENGTH_SHORT).show();
					btnPrint.setEnabled(bIsOpened);
				}
			});
		}
	}

	public class TaskClose implements Runnable {
		BTPrinting bt = null;

		public TaskClose(BTPrinting bt) {
			this.bt = bt;
		}

		public void run() {
			// The result arrives through OnClose.
			bt.Close();
		}
	}

	public class TaskOpen implements Runnable {
		BTPrinting bt = null;
		String address = null;
		Context context = null;

		public TaskOpen(BTPrinting bt, String address, Context context) {
			this.bt = bt;
			this.address = address;
			this.context = context;
		}

		public void run() {
			// The outcome arrives through OnOpen or OnOpenFailed.
			bt.Open(address, context);
		}
	}

	// 连接蓝牙
	private void initBroadcast() {
		broadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(final Context context, Intent intent) {
				String action = intent.getAction();
				if (BluetoothDevice.ACTION_FOUND.equals(action)) {
					BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
					if (device == null)
						return;
					final String address = device.getAddress();
					String name = device.getName();
					// A device with no name, or whose name equals its address, is labelled "BT".
					if (name == null || name.equals(address))
						name = "BT";
					String label = name + ": " + address;
					// Discovery can report the same device more than once, so a label already
					// listed is skipped.
					for (int i = 0; i < linearlayoutdevices.getChildCount(); ++i) {
						if (((Button) linearlayoutdevices.getChildAt(i)).getText().equals(label))
							return;
					}
					Button btn = new Button(context);
					btn.setText(label);
					btn.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
					btn.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							Toast.makeText(context, "蓝牙连接中...", Toast.LENGTH_SHORT).show();
							// Everything is disabled while connecting, until OnOpen or
							// OnOpenFailed re-enables the right buttons.
							setDeviceButtons(false);
							btnDisconnect.setEnabled(false);
							btnPrint.setEnabled(false);
							es.submit(new TaskOpen(mBt, address, TempActivity.this));
						}
					});
					linearlayoutdevices.addView(btn);
				} else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
					// The spinner is shown from discovery start until discovery finishes.
					progressBarSearchStatus.setVisibility(View.VISIBLE);
				} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
					progressBarSearchStatus.setVisibility(View.GONE);
				}
			}
		};
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
		intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
		intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		registerReceiver(broadcastReceiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistered only if initBroadcast ran, since registering and unregistering must pair
		// up.
		if (broadcastReceiver != null) {
			unregisterReceiver(broadcastReceiver);
		}
		// The close is queued on the executor, so the printer is released after the activity is
		// gone.
		es.submit(new TaskClose(mBt));
	}
}
