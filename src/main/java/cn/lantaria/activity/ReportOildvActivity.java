/*
 * Shows a per-vehicle oil report for a chosen time range and can print it on a Bluetooth printer.
 * onCreate wires the range buttons, the vehicle picker and the printer panel, registers a
 * discovery receiver, then calls loadReportOildv. loadReportOildv posts the vehicle ids, the time
 * window and type to the server, stores the parsed result in EXData.jiaYouData and rebuilds the
 * adapter's tree from the odList array. Tapping a group copies that vehicle's detailOil values
 * into EXData.IncomeBeanlist before opening the chart screen. Printer open, print and close run as
 * Runnables on the shared executor es, and the IOCallBack methods switch back to the UI thread to
 * toggle the buttons.
 */
package cn.lantaria.activity;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lantaria.application.GlobalApplication;
import cn.lantaria.data.EXData;
import cn.lantaria.data.IncomeBean;
import cn.lantaria.data.JiaYouData;
import cn.lantaria.data.OilStatementData;
import cn.lantaria.tool.tree.ReportOildvTreeViewAdapter;
import cn.lantaria.ui.UpdateUi;
import cn.lantaria.util.GsonUtils;
import cn.lantaria.util.HelpUtil;
import cn.lantaria.util.ToastUtils;
import cn.lantaria.util.YouHaoPrints;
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
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements OnClickListener for the range, back, picker and printer buttons, and IOCallBack so
 * that mBt reports connection changes back to this activity.
 */
public class ReportOildvActivity extends Activity implements OnClickListener, IOCallBack {
	private TextView titleTextView;
	private Button oneweekBtn;
	private Button threedaysBtn;
	private Button onedayBtn;
	private Button onemonthBtn;
    /**
     * Sent as the "pids" body parameter; it starts from the launching intent and is replaced by
     * the picker result in onActivityResult.
     */
    private String vhcIds;
    private Dialog dialog;
    /**
     * Number of days subtracted from today to get the start date of the query; 0 covers today
     * only, and 2 covers today plus the two previous days.
     */
    private Integer days = 0;

    private Integer type;
    
    private ExpandableListView listView;
    
    List<ReportOildvTreeViewAdapter.TreeNode> treeNode;
    
	private ReportOildvTreeViewAdapter adapter;

	private Button backBtn;
	private TextView rightBtn;
	/**
	 * Request code that onActivityResult matches to recognise the vehicle picker's reply.
	 */
	private int REQUEST_REGION_PICK = 3;
	private int dayType = 1;
	
	private Context context;
	 public RelativeLayout lanyaview;
	  public LinearLayout sousuodayin;
	  public LinearLayout kaishidayin;
	  public LinearLayout duankai;
	  private ProgressBar progressBarSearchStatus = null;
	    Button btnSearch = null;
	    Button btnDisconnect = null;// 断开连接按钮
	    Button btnPrint = null;// 打印按钮

	private BroadcastReceiver broadcastReceiver = null;
	private IntentFilter intentFilter = null;

	/**
	 * Pool that runs TaskOpen, TaskPrint and TaskClose, so Bluetooth IO never blocks the UI
	 * thread.
	 */
	ExecutorService es = Executors.newScheduledThreadPool(30);
	/**
	 * mPage prints through mBt once onCreate binds them with mPage.Set(mBt).
	 */
	Page mPage = new Page();
	BTPrinting mBt = new BTPrinting();
	TextView quxiaodayin;
	TextView dayin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_oildv);
		vhcIds = getIntent().getStringExtra("vhcIds");

		type = getIntent().getIntExtra("type", 0);// 类型：0-加油统计，1-漏油统计

		rightBtn = (TextView) findViewById(R.id.rightBtn);
		rightBtn.setOnClickListener(this);
		backBtn = (Button) findViewById(R.id.btn_back);
		
		onedayBtn = (Button) findViewById(R.id.onedayBtn);
		// Preselected so the highlighted button matches the initial days value of 0.
		onedayBtn.setSelected(true);
		threedaysBtn = (Button) findViewById(R.id.threedaysBtn);
		oneweekBtn = (Button) findViewById(R.id.oneweekBtn);
		onemonthBtn = (Button) findViewById(R.id.onemonthBtn);
		
		onedayBtn.setOnClickListener(this);
		threedaysBtn.setOnClickListener(this);
		oneweekBtn.setOnClickListener(this);
		onemonthBtn.setOnClickListener(this);
		
		backBtn.setOnClickListener(this);

		context = this;
		lanyaview = (RelativeLayout) findViewById(R.id.lanyaview);
		
		sousuodayin = (LinearLayout) findViewById(R.id.sousuodayin);
		sousuodayin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Turns the adapter on if needed, then restarts discovery with an empty device
				// list so the receiver repopulates it.
				BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

				if (adapter == null) {
					Toast.makeText(context, "请手动打开蓝牙功能", 0).show();
				} else {
					if (!adapter.isEnabled()) {
						if (adapter.enable()) {
							while (!adapter.isEnabled())
								;// 如果还没打开继续等待，直到打开
						} else {
							/* 如果打开蓝牙失败,退出应用程序。 */
							finish();
						}
					}

					// Cancelling first makes a tap during a running scan start a fresh scan rather
					// than being ignored.
					adapter.cancelDiscovery();

					/* 把设备列表清空 */
					linearlayoutdevices.removeAllViews();
					adapter.startDiscovery();// 扫描蓝牙
				}
			}
		});

		// 断开打印机连接
		duankai = (LinearLayout) findViewById(R.id.duankai);
		duankai.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The close runs off the UI thread; the resulting OnClose callback re-enables
				// searching.
				es.submit(new TaskClose(mBt));
			}
		});

		// 开始打印
		kaishidayin = (LinearLayout) findViewById(R.id.kaishidayin);
		kaishidayin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Prints whatever EXData.jiaYouData holds, which is the result of the most recent
				// successful loadReportOildv.
				es.submit(new TaskPrint(mPage));
			}
		});

		dayin = (TextView) findViewById(R.id.dayin);
		dayin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens only the printer panel; if the device has no Bluetooth adapter the panel
				// is still shown.
				BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
				if (adapter != null) {
					if (!adapter.isEnabled()) {
						if (!adapter.enable()) {
							/* 打开蓝牙失败 */
							Toast.makeText(context, "请手动打开蓝牙功能", 0).show();
							return;
						}
					}
				}
				if (lanyaview.getVisibility() == View.GONE) {
					lanyaview.setVisibility(View.VISIBLE);
				}
			}
		});

		// 隐藏选车按钮并调整打印按钮的边距
		if (EXData.kind == 1) {
			// When EXData.kind is 1 the vehicle picker is hidden and the print button is moved to
			// the right edge.
			if (rightBtn.getVisibility() == View.VISIBLE) {
				rightBtn.setVisibility(View.GONE);
			}
			RelativeLayout.LayoutParams l = (RelativeLayout.LayoutParams) dayin.getLayoutParams();
			l.setMargins(0, 0, 10, 0);
			dayin.setLayoutParams(l);
		}

		quxiaodayin = (TextView) findViewById(R.id.quxiaodayin);
		quxiaodayin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (lanyaview.getVisibility() == View.VISIBLE) {
					lanyaview.setVisibility(View.GONE);
				}
			}
		});

		progressBarSearchStatus = (ProgressBar) findViewById(R.id.progressBarSearchStatus);
		linearlayoutdevices = (LinearLayout) findViewById(R.id.linearlayoutdevices);
		btnSearch = (Button) findViewById(R.id.buttonSearch);
		btnDisconnect = (Button) findViewById(R.id.buttonDisconnect);
		btnPrint = (Button) findViewById(R.id.buttonPrint);

		btnSearch.setOnClickListener(this);
		btnDisconnect.setOnClickListener(this);
		btnPrint.setOnClickListener(this);

		btnSearch.setEnabled(true);
		btnDisconnect.setEnabled(false);
		btnPrint.setEnabled(false);

		// Both links must exist before any task runs: TaskPrint prints through mPage's IO, and the
		// callback must be set before TaskOpen so that OnOpen or OnOpenFailed reaches this
		// activity.
		mPage.Set(mBt);
		mBt.SetCallBack(this);

		// Registered here and unregistered in onDestroy, so it lives as long as the activity.
		initBroadcast();
		
		titleTextView = (TextView) findViewById(R.id.titleTextView);
		
		if (type == 0) {
			titleTextView.setText(getResources().getString(R.string.fuelStat));
			// Keeps the report type in shared EXData state as well as in the local type field.
			EXData.isjiayou = 0;
		} else {
			titleTextView.setText(getResources().getString(R.string.leakStat));
			EXData.isjiayou = 1;
		}
		
		listView = (ExpandableListView) findViewById(R.id.listView);
		
		listView.setGroupIndicator(null);

		// The handler passes position straight into EXData.jiaYouData's odList, which relies on
		// the tree groups being built in the same order from the same response.
		adapter=new ReportOildvTreeViewAdapter(this, 38, type);
		adapter.setsubClickListener(new ReportOildvTreeViewAdapter.SubClickListener() {
			
			@Override
			public void OntopicClickListener(View v, String vhcName, int position) {
				Intent intent = new Intent();
				intent.putExtra("vhcname", vhcName);
				if (type == 0) {
					intent.putExtra("type", 0);
				} else {
					intent.putExtra("type", 1);
				}
				
				// Cleared first so the chart shows only the tapped vehicle's points, not points
				// left from an earlier tap.
				EXData.IncomeBeanlist.clear();
				
				List<JiaYouData.OdListBean.DetailOilBean> list = EXData.jiaYouData.getOdList().get(position).getDetailOil();
				
				for (int i = 0; i < list.size(); i++) {
					IncomeBean bean = new IncomeBean();
					// Each oildv string is parsed with Double.valueOf, so a non-numeric value
					// throws NumberFormatException here.
					bean.setValue(Double.valueOf(list.get(i).getOildv()));
					bean.setTradeDate(list.get(i).getCreatetime());
					EXData.IncomeBeanlist.add(bean);
				}
				intent.setClass(ReportOildvActivity.this, ZheXianTongJiTuActivity.class);
				startActivity(intent);
			}
		});
		
		listView.setAdapter(adapter);
		loadReportOildv();
	}

	@Override
	public void onClick(View v) {
		// The page count is computed on every click as a ceiling; for example, 25 alarms with a
		// page size of 10 give z = 2.5 > z1 = 2, so x = 3. It is only printed.
		Resources r = getResources();
		int white = r.getColor(R.color.white);
		int ex_login_ziti = r.getColor(R.color.ex_login_ziti);
		
		double z = ((double)OilStatementData.ALARMVHC_COUNT)/OilStatementData.PAGE_SIZE;
		int z1 = OilStatementData.ALARMVHC_COUNT/OilStatementData.PAGE_SIZE;
		int x = 0;
		if (z>z1) {
			x = z1 + 1;
		} else {
			x = z1;
		}
		
		System.out.println("最大页数" + x);
			// Each range button selects itself, deselects the other three, recolours them and
			// reloads the report with its own days offset.
			switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
			case R.id.rightBtn:
				Intent intent = new Intent();
				intent.setClass(this, XuancheActivity.class);
				startActivityForResult(intent, REQUEST_REGION_PICK);
				break;
			case R.id.onedayBtn:
				dayType = 1;
				onedayBtn.setSelected(true);
				threedaysBtn.setSelected(false);
				oneweekBtn.setSelected(false);
				onemonthBtn.setSelected(false);
				
				onedayBtn.setTextColor(white);
				threedaysBtn.setTextColor(ex_login_ziti);
				oneweekBtn.setTextColor(ex_login_ziti);
				onemonthBtn.setTextColor(ex_login_ziti);
				
				days = 0;
				loadReportOildv();
				break;
			case R.id.threedaysBtn:
				dayType = 3;
				onedayBtn.setSelected(false);
				threedaysBtn.setSelected(true);
				oneweekBtn.setSelected(false);
				onemonthBtn.setSelected(false);
				
				onedayBtn.setTextColor(ex_login_ziti);
				threedaysBtn.setTextColor(white);
				oneweekBtn.setTextColor(ex_login_ziti);
				onemonthBtn.setTextColor(ex_login_ziti);
				
				days = 2;
				loadReportOildv();
				break;
			case R.id.oneweekBtn:
				dayType = 7;
				onedayBtn.setSelected(false);
				threedaysBtn.setSelected(false);
				oneweekBtn.setSelected(true);
				onemonthBtn.setSelected(false);
				
				onedayBtn.setTextColor(ex_login_ziti);
				threedaysBtn.setTextColor(ex_login_ziti);
				oneweekBtn.setTextColor(white);
				onemonthBtn.setTextColor(ex_login_ziti);
				
				days = 6;
				loadReportOildv();
				break;
			case R.id.onemonthBtn:
				dayType = 30;
				onedayBtn.setSelected(false);
				threedaysBtn.setSelected(false);
				oneweekBtn.setSelected(false);
				onemonthBtn.setSelected(true);
				
				onedayBtn.setTextColor(ex_login_ziti);
				threedaysBtn.setTextColor(ex_login_ziti);
				oneweekBtn.setTextColor(ex_login_ziti);
				onemonthBtn.setTextColor(white);
				
				days = 29;
				loadReportOildv();
				break;
			default:
				break;
			}
	}

	@Override
	protected void onActivityResult(
			int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode 1 from the picker is handled; any other result keeps the current
		// vehicles and report.
		if (requestCode == REQUEST_REGION_PICK && resultCode == 1) {
			System.out.println("回调了");
			vhcIds = data.getStringExtra("vhcIds");
			// An empty selection shows a toast and leaves both vhcIds and the displayed report as
			// they were.
			if (vhcIds != null && vhcIds.length() > 0) {
				loadReportOildv();
			} else {
				ToastUtils.show(context, "请选择设备", 2000);
			}
			
		}
	}
	
	
	/**
	 * 加载加油/漏油统计数据
	 */
	public void loadReportOildv() {
		// Each call shows its own loading dialog.
		dialog = UpdateUi.createLoadingDialog(this, getResources().getString(R.string.dataSumbit));
		dialog.show();
		// The callback captures this local copy, so it dismisses the dialog of its own request
		// even if a later call has replaced the dialog field.
		final Dialog loadingDialog = dialog;
		// Built from the server host in EXData.sip, port 89 and the application's report_method
		// path segment.
		String url = "http://"+EXData.sip+":89/"+GlobalApplication.getInstance(getApplicationContext()).report_method+"/phoneVehicleAction_oildv.action";
		
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("pids", vhcIds);
		// The window runs from midnight days ago to the end of today; with days = 6 it spans seven
		// calendar days.
		params.addBodyParameter("btime",todaysCalendar(0,days)+" 00:00:00");
		params.addBodyParameter("etime",todaysCalendar(0,0)+" 23:59:59");
		// type is sent as its decimal string, "0" or "1".
		params.addBodyParameter("otype", type+"");
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				loadingDialog.dismiss();
				// On network failure only a toast is shown; the tree keeps the previous data.
				ToastUtils.show(ReportOildvActivity.this,getResources().getString(R.string.requestback));
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String data = responseInfo.result;
				if (data != null) {
					System.out.println("加油统计=="+data);
					// The same body is parsed twice: into JiaYouData for the chart and the
					// printer, and as raw JSON for the tree.
					EXData.jiaYouData = GsonUtils.GsonToBean(data, JiaYouData.class);
					JSONObject json = HelpUtil.getJSONObject(data);
					
					try {
						// If odList is absent, getJSONArray throws, and the catch below shows the
						// same no-data toast as an empty list.
						JSONArray odDataList = json.getJSONArray("odList");
						if (odDataList != null) {
							if (odDataList.length() == 0) {
								ToastUtils.show(context, context.getResources().getString(R.string.notmessage), 2000);
							}
						}
						
						// The adapter's own list is cleared and refilled in place, then handed
						// back through updateTreeNode before the view is notified.
						treeNode = adapter.getTreeNode();
						treeNode.clear();
						for(int i = 0;i < odDataList.length();i ++) {
							ReportOildvTreeViewAdapter.TreeNode node = new ReportOildvTreeViewAdapter.TreeNode();
							
							JSONObject group = (JSONObject) odDataList.get(i);
							node.parent = group;
							// Every detailOil entry becomes a child row of its vehicle group; a
							// group without a detailOil key throws into the catch below.
							JSONArray detailOil = group.getJSONArray("detailOil");
							for(int j = 0;j < detailOil.length();j ++) {
								node.childs.add(detailOil.get(j));
							}
							treeNode.add(node);
						}
						adapter.updateTreeNode(treeNode);
						adapter.notifyDataSetChanged();
					} catch (Exception e) {
						ToastUtils.show(context, context.getResources().getString(R.string.notmessage), 2000);
					}
					
				}loadingDialog.dismiss();
			}
		});
	}

	/**
	 * 日时间处理
	 * @param type 0 返回年月日格式，否则返回年月日时分秒格式
	 * @param day 往前推的天数
	 * @return
	 */
	public static String todaysCalendar(int type,int day) {
		// The current time is taken in the device's default time zone.
		Date date = new Date();
		 SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置时间格式
		 System.out.println("当前日期"+sdf.format(date));//打印当前时间
		 Calendar calendar = Calendar.getInstance();
		 calendar.setTime(date);
		 //日期减去 day 天
		 calendar.add(Calendar.DAY_OF_MONTH, -day);
		 // Any type other than 0 keeps the time of day in the result.
		 if (type==0) {
			 return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
		 }else{
			 return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(calendar.getTime());
		 }
		
	}

	/**
	 * Called from the IO side, so the UI changes are posted to the main thread; while connected,
	 * searching and picking another device are disabled and only disconnect and print stay active.
	 */
	@Override
	public void OnOpen() {
		runOnUiThread(new Runnable() {
			public void run() {
				btnDisconnect.setEnabled(true);
				btnPrint.setEnabled(true);
				btnSearch.setEnabled(false);
				linearlayoutdevices.setEnabled(false);
				// The cast holds because the receiver is the only code that adds children to this
				// list, and it adds only Buttons.
				for (int i = 0; i < linearlayoutdevices.getChildCount(); ++i) {
					((Button) linearlayoutdevices.getChildAt(i))
							.setEnabled(false);
				}
				Toast.makeText(ReportOildvActivity.this, "连接成功", 0).show();
			}
		});
	}

	@Override
	public void OnOpenFailed() {
		// Restores the state from before the connection attempt, so the user can search again or
		// pick another device.
		runOnUiThread(new Runnable() {
			public void run() {
				btnDisconnect.setEnabled(false);
				btnPrint.setEnabled(false);
				btnSearch.setEnabled(true);
				linearlayoutdevices.setEnabled(true);
				for (int i = 0; i < linearlayoutdevices.getChildCount(); ++i) {
					((Button) linearlayoutdevices.getChildAt(i)).setEnabled(true);
				}
				Toast.makeText(ReportOildvActivity.this, "连接失败", 0).show();
			}
		});
	}

	@Override
	public void OnClose() {
		// Restores the same state as a failed open, but without a toast.
		runOnUiThread(new Runnable() {
			public void run() {
				btnDisconnect.setEnabled(false);
				btnPrint.setEnabled(false);
				btnSearch.setEnabled(true);
				linearlayoutdevices.setEnabled(true);
				for (int i = 0; i < linearlayoutdevices.getChildCount(); ++i) {
					((Button) linearlayoutdevices.getChildAt(i)).setEnabled(true);
				}
			}
		});
	}
	
	/**
	 * Runs on es; the printed data comes from EXData.jiaYouData and the paper size from
	 * EXData.nPrintWidth and EXData.nPrintHeight.
	 */
	public class TaskPrint implements Runnable {
		Page page = null;

		public TaskPrint(Page page) {
			this.page = page;
		}

		public void run() {
			boolean bPrintResult = false;
			bPrintResult = YouHaoPrints.PrintTicket(getApplicationContext(),
					page, EXData.nPrintWidth, EXData.nPrintHeight,EXData.jiaYouData);
			final boolean bFinalPrintResult = bPrintResult;
			// Read after printing so the print button stays enabled only while the link is still
			// open.
			final boolean bIsOpened = page.GetIO().IsOpened();
			
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(
							getApplicationContext(),
							(bFinalPrintResult?getResources().getString(R.string.printsuccess):getResources().getString(R.string.printfailed)),
							Toast.LENGTH_SHORT).show();
					btnPrint.setEnabled(bIsOpened);
				}
			});

		}
	}

	/**
	 * Wraps BTPrinting.Close so disconnecting runs on es, both from the disconnect panel and from
	 * onDestroy.
	 */
	public class TaskClose implements Runnable {
		BTPrinting bt = null;

		public TaskClose(BTPrinting bt) {
			this.bt = bt;
		}

		public void run() {
			bt.Close();
		}
	}

	/**
	 * Wraps BTPrinting.Open with the device address chosen in the device list; the outcome arrives
	 * through OnOpen or OnOpenFailed.
	 */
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
			bt.Open(address, context);
		}
	}
	
	// 连接蓝牙
	private void initBroadcast() {
		// Handles three actions: each found device adds a button to the list, and discovery start
		// and finish toggle the progress bar.
		broadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(final Context context, Intent intent) {
				String action = intent.getAction();
				BluetoothDevice device = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				if (BluetoothDevice.ACTION_FOUND.equals(action)) {
					if (device == null)
						return;
					final String address = device.getAddress();
					String name = device.getName();
					// A missing name, or a name that is just the address, is shown as "BT".
					if (name == null)
						name = "BT";
					else if (name.equals(address))
						name = "BT";
					Button btn = new Button(context);
					btn.setText(name + ": " + address);
					// Duplicates are detected by label text, so a device reported several times
					// during one scan gets only one button.
					int i = 0;
					for (; i < linearlayoutdevices.getChildCount(); ++i) {
						if (((Button) linearlayoutdevices.getChildAt(i))
								.getText().equals(btn.getText()))
							break;
					}
					if (i == linearlayoutdevices.getChildCount()) {
						btn.setGravity(Gravity.LEFT
								| Gravity.CENTER_VERTICAL);
						// Tapping a device locks all controls until the open callback unlocks
						// them, which stops a second connection attempt from starting in parallel.
						btn.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								Toast.makeText(context, "蓝牙连接中...", 0).show();
								btnSearch.setEnabled(false);
								linearlayoutdevices.setEnabled(false);
								for (int i = 0; i < linearlayoutdevices
										.getChildCount(); ++i) {
									((Button) linearlayoutdevices
											.getChildAt(i)).setEnabled(false);
								}
								btnDisconnect.setEnabled(false);
								btnPrint.setEnabled(false);
								es.submit(new TaskOpen(mBt, address,
										ReportOildvActivity.this));
							}
						});
						// Alpha ranges from 0 to 255, so 100 makes the button background partly
						// transparent.
						btn.getBackground().setAlpha(100);// 0~255透明度值
						linearlayoutdevices.addView(btn);
					}
				} else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED
						.equals(action)) {
					// An indeterminate bar shows that scanning is in progress; finishing the scan
					// stops it.
					progressBarSearchStatus.setIndeterminate(true);
				} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED
						.equals(action)) {
					progressBarSearchStatus.setIndeterminate(false);
				}
			}
		};

		intentFilter = new IntentFilter();
		intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
		intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
		intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		registerReceiver(broadcastReceiver, intentFilter);
	}

	private void uninitBroadcast() {
		// The null check guards against onDestroy running when initBroadcast never registered the
		// receiver.
		if (broadcastReceiver != null)
			unregisterReceiver(broadcastReceiver);
	}

	/**
	 * Assigned in onCreate before initBroadcast registers the receiver that adds buttons to it.
	 */
	private LinearLayout linearlayoutdevices;// 搜索到的蓝牙设备列表

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver registered in onCreate is unregistered here, and the printer connection is
		// then closed on the executor.
		uninitBroadcast();
		es.submit(new TaskClose(mBt));
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// No menu resource is inflated, so the options menu has no items.
		return true;
	}

}
