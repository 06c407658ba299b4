/*
 * Lets the user choose a start and end time, builds a hex command frame asking a vehicle terminal
 * for its recorded video files in that window, and posts it to the NBAPI endpoint over HTTP. The
 * query button must run getData before ruquest, because getData fills gprs and mingling1, which
 * ruquest sends. The file list itself arrives later through a broadcast with action
 * cn.lantaria.chache.lishishipin. jiexishuju parses that list into the shared list and hands it to
 * the ShipinAdapter. Tapping a row opens LishiShiPinPlayActivity with that file's data and
 * channel; the receiver registered in onCreate is released in onDestroy.
 */
package cn.lantaria.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import cn.lantaria.data.EXData;
import cn.lantaria.data.LishishipinData;
import cn.lantaria.ui.UpdateUi;
import cn.lantaria.util.HelpUtil;
import cn.lantaria.util.Utils;
import cn.calrivex.monitor.R;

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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own row clicks, so onItemClick maps a tapped position straight into list.
 */
public class LishishipinActivity extends Activity implements
		AdapterView.OnItemClickListener {
	private Button btn_beginTime;
	private Button btn_endTime;
	/**
	 * gprs holds the zero-padded terminal number used inside the hex frame, while gprs1 keeps the
	 * raw intent value for the text command and the play screen.
	 */
	String gprs = "";
	String vhcId = "";
	String mobileId = "";
	String vhcname = "";
	String gprs1 = "";
	/**
	 * Refilled by jiexishuju and indexed by row position in onItemClick, so it must stay in step
	 * with what the adapter shows.
	 */
	List<LishishipinData> list = new ArrayList<LishishipinData>();
	private ListView listView;
	private Context context;
	private Dialog dialog;
	private Broadcast1 broadcast1;
	ShipinAdapter shipinAdapter;
	private SharedPreferences shipinIpPreferences = null;
	private SharedPreferences shipinPortPreferences = null;
	private String ip = "";
	private String port = "";
	/**
	 * Hex frame built by getData, starting and ending with 7e; empty until the query button is
	 * first pressed.
	 */
	String mingling1 = "";
	String mingling2 = "";
	/**
	 * Channel of the most recently tapped file, passed on to the play screen.
	 */
	int tongdao = 1;
	private int postion = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lishishipin);
		context = this;
		Log.i("34355===23=", EXData.cid);
		list.clear();
		listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		gprs = getIntent().getStringExtra("vehiclegprs");
		gprs1 = getIntent().getStringExtra("vehiclegprs");
		// getIntExtra falls back to -1, so a missing extra becomes the text "-1" rather than null.
		vhcId = getIntent().getIntExtra("vhcId", -1) + "";
		mobileId = getIntent().getIntExtra("vhc_mobileId", -1) + "";
		vhcname = getIntent().getStringExtra("vhcname");
		TextView view = (TextView) findViewById(R.id.titleTextView);
		view.setText(vhcname);
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.lantaria.chache.lishishipin");
		broadcast1 = new Broadcast1();
		// Registered here and unregistered in onDestroy, so results are received only while this
		// activity exists.
		registerReceiver(broadcast1, filter);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});
		findViewById(R.id.chake).setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Order matters: getData rebuilds mingling1 from the current button texts before
				// ruquest sends it.
				getData();
				dialog = UpdateUi.createLoadingDialog(context, getResources()
						.getString(R.string.dataSumbit));
				dialog.show();
				ruquest(mingling1, 1);
			}
		});
		shipinIpPreferences = getSharedPreferences(
				EXData.uid + "shipinIP", Context.MODE_PRIVATE);
		shipinPortPreferences = getSharedPreferences(EXData.uid
				+ "shipinPort", Context.MODE_PRIVATE);
		// A stored per-user value wins; an empty or missing entry falls back to EXData.sip for the
		// address and 9917 for the port.
		if (shipinIpPreferences
				.getString("shipinIp", "").length() == 0) {
			ip = EXData.sip;
		} else {
			ip = shipinIpPreferences.getString("shipinIp", "");
		}
		if (shipinPortPreferences.getString("shipinPort", "").length() == 0) {
			port = "9917";
		} else {
			port = shipinPortPreferences.getString("shipinPort", "");
		}
		btn_beginTime = (Button) findViewById(R.id.btn_beginTime);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date date = new Date();		
		
		SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd");
		
		// default start time: one hour before now
		Date before = new Date(date.getTime() - 60 * 60 * 1000L);
		// Hour and minute are padded to two digits, e.g. 9 and 5 become 09:05, so the text matches
		// the pattern the picker dialog parses back.
		String hour = before.getHours()+"";	
		int minute =  before.getMinutes();	 
		hour=(String) (before.getHours()<10?("0"+hour):hour);
		String minutes=(String) (minute<10?("0"+minute):minute+"");
		String  time =  formatDate.format(before);	
		
		btn_beginTime.setText(time+" "+hour+":"+minutes);
		
		btn_beginTime.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				
				AlertDialog.Builder builder = new AlertDialog.Builder(
						LishishipinActivity.this);
				 View view = View.inflate(LishishipinActivity.this,
					 R.layout.date_time_dialog, null);
				 final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);
				 final TimePicker timePicker = (TimePicker) view.findViewById(R.id.time_picker);
				 builder.setView(view);

				 // The button text plus ":00" is parsed with seconds; if parsing fails, cal keeps
				 // the current time so the pickers still open on a valid moment.
				 Calendar cal=Calendar.getInstance();
					 SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
  				  try {
  					  cal.setTime(f.parse(btn_beginTime.getText().toString()+":00"));
  				  } catch (ParseException e1) {
  					  e1.printStackTrace();
  				  }

				 // Calendar.MONTH is zero-based like DatePicker's month, so no adjustment is
				 // needed here; the +1 is added only when the result is formatted.
				 datePicker.init(cal.get(Calendar.YEAR), 
							cal.get(Calendar.MONTH), 
							cal.get(Calendar.DAY_OF_MONTH),
							null);
				 timePicker.setIs24HourView(true);
				 timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
				 timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));

				 //设置AlertDialog的“确定”按钮，并进行监听
				 builder.setPositiveButton(getResources().getString(R.string.queding), new DialogInterface.OnClickListener(){
					 //更新UI
					 public void onClick(DialogInterface dialog, int which) {
						 StringBuffer sb = new StringBuffer();
						 sb.append(String.format("%d-%02d-%02d", 
							 datePicker.getYear(),
							 datePicker.getMonth() + 1,
							 datePicker.getDayOfMonth()))
							 .append(" ")
							 .append(timePicker.getCurrentHour()>=10?timePicker.getCurrentHour():"0"+timePicker.getCurrentHour())
							 .append(":")
							 .append(timePicker.getCurrentMinute()>=10?timePicker.getCurrentMinute():"0"+timePicker.getCurrentMinute());
						 btn_beginTime.setText(sb);
					 }
				 });
				 AlertDialog dialog = builder.create();
					  // 显示窗口
				 dialog.show();
			}
		});
		btn_endTime = (Button) findViewById(R.id.btn_endTime);
		// The end time defaults to now, in yyyy-MM-dd HH:mm.
		btn_endTime.setText(format.format(date));
		btn_endTime.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				AlertDialog.Builder builder = new AlertDialog.Builder(
						LishishipinActivity.this);
				View view = View.inflate(LishishipinActivity.this,
						R.layout.date_time_dialog, null);
				final DatePicker datePicker = (DatePicker) view
						.findViewById(R.id.date_picker);
				final TimePicker timePicker = (TimePicker) view
						.findViewById(R.id.time_picker);
				builder.setView(view);

				// Same parse-and-fallback as the start picker, applied to the end button.
				Calendar cal = Calendar.getInstance();
				SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				try {
					cal.setTime(f.parse(btn_endTime.getText().toString()
							+ ":00"));
				} catch (ParseException e1) {
					e1.printStackTrace();
				}

				datePicker.init(cal.get(Calendar.YEAR),
						cal.get(Calendar.MONTH),
						cal.get(Calendar.DAY_OF_MONTH), null);
				timePicker.setIs24HourView(true);
				timePicker.setCurrentHour(cal.get(Calendar.HOUR_OF_DAY));
				timePicker.setCurrentMinute(cal.get(Calendar.MINUTE));

				// 设置AlertDialog的“确定”按钮，并进行监听
				builder.setPositiveButton(
						getResources().getString(R.string.queding),
						new DialogInterface.OnClickListener() {
							// 更新UI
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
							}
						});
				AlertDialog dialog = builder.create();
				// 显示窗口
				dialog.show();
			}
		});
		shipinAdapter = new ShipinAdapter(context);
		listView.setAdapter(shipinAdapter);
	}

	/**
	 * Builds mingling1 from the padded terminal number and the two button times; it reads the
	 * buttons, so it sees whatever the pickers last set.
	 */
	public void getData() {
		// pad the terminal number with leading zeros to 12 digits
		if (gprs1.trim().length() < 12) {
			// E.g. an 8-character number 12345678 gets 4 zeros and becomes 000012345678. A number
			// of 12 or more characters leaves gprs as the intent value.
			int lenght = 12 - gprs1.trim().length();
			StringBuilder builder = new StringBuilder();
			for (int i = 0; i < lenght; i++) {
				builder.append("0");
			}
			gprs = builder.toString() + gprs1;
		}
		String time1 = btn_beginTime.getText().toString();
		String time2 = btn_endTime.getText().toString();
		Log.i("5343===3=", time1 + "," + time2);
		// Stripping separators turns yyyy-MM-dd HH:mm into yyyyMMddHHmm; dropping the first two
		// characters and appending 00 gives yyMMddHHmm00, twelve digits with seconds set to zero.
		time1 = time1.trim().replaceAll("-", "").replaceAll(":", "")
				.replaceAll(" ", "");
		time2 = time2.trim().replaceAll("-", "").replaceAll(":", "")
				.replaceAll(" ", "");
		time1 = time1.substring(2, time1.length()) + "00";
		time2 = time2.substring(2, time2.length()) + "00";

		// 您的指令数据
		String dataStr = "";

		// Joins fixed hex fields, the 12-digit terminal number and both 12-digit times into a
		// 72-character body, which is 36 bytes.
		dataStr += "92050018" + gprs + "00" + "6100" + time1 + time2
				+ "0000000000000000000000";
		// The checksum covers only the body bytes; the 7e markers are added around body and
		// checksum afterwards.
		int xor = getXYValue(dataStr);
		mingling1 = "7e" + dataStr + getHexString(xor) + "7e";
		Log.i("5343===", mingling1);
	}

	/**
	 * Wraps the frame in a cmd element and posts it with the user's uid and key; type 1 also adds
	 * vid, cid and mobile. The callbacks only report whether the command was accepted; the file
	 * list comes through the broadcast.
	 */
	public void ruquest(final String mingling, final int type) {

		// "70" + 52 concatenates as text, giving the id 7052.
		String cmd = "*EXCMD,XML2," + gprs1 + "," + "<cmd><id>70" + 52
				+ "</id><param>" + mingling + "</param><param></param></cmd>,"
				+ EXData.uid + "," + mobileId + "";
		final String sendCMD = "http://" + EXData.sip + ":89/gpsonline/NBAPI";
		Log.i("34355===4=", sendCMD + "," + mingling);
		Log.i("34355===1=", cmd);
		Log.i("34355===2=", sendCMD + "," + vhcId);
		Log.i("34355===4=", EXData.cid + "," + EXData.uid + "".trim());
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("version", "" + EXData.version);
		params.addBodyParameter("method", "sendCmd");
		params.addBodyParameter("uid", EXData.uid + "".trim());
		params.addBodyParameter("key", EXData.key + "".trim());
		params.addBodyParameter("cmd", cmd);
		if (type == 1) {
			params.addBodyParameter("vid", "" + vhcId);
			params.addBodyParameter("cid", EXData.cid);
			params.addBodyParameter("mobile", "1");
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, sendCMD, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Log.i("34355===", arg1);
						// dialog may be null when ruquest runs without the loading dialog having
						// been created.
						if (dialog != null) {
							dialog.dismiss();
						}
						HelpUtil.makeText(
								getApplicationContext(),
								getResources().getString(
										R.string.minglingfalse));
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						if (dialog != null) {
							dialog.dismiss();
						}
						JSONObject object = HelpUtil.getJSONObject(arg0.result);
						System.out.println("命令" + arg0.result);
						Log.i("pppppuuii===", arg0.result);
						Log.i("34355===1=", arg0.result);
						// The success key of the JSON reply decides which message is shown.
						if (HelpUtil.convertBooleanKey(object, "success")) {
							HelpUtil.makeText(
									getApplicationContext(),
									getResources().getString(
											R.string.minglingchenggong));

						} else {
							HelpUtil.makeText(
									getApplicationContext(),
									getResources().getString(
											R.string.minglingfalse));
						}

					}

				});

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// arg2 is the row position, used directly as an index into list.
		this.postion = arg2;
		LishishipinData data = list.get(arg2);
		tongdao = data.getChannel();
		Intent intent = new Intent(LishishipinActivity.this,
				LishiShiPinPlayActivity.class);
		// The play screen gets the raw gprs1, not the padded gprs.
		intent.putExtra("vehiclegprs", gprs1);
		intent.putExtra("tongdao", tongdao);
		intent.putExtra("obj", data);
		intent.putExtra("mobileId", mobileId);
		startActivity(intent);
	}

	/**
	 * Rebuilds list from the files array of the JSON text. A JSONException stops the loop before
	 * setData, so the adapter keeps showing its previous rows.
	 */
	public void jiexishuju(String result) {
		Log.i("43434===", result);
		
		try {
			JSONObject json = new JSONObject(result);	
			
			
			list.clear();		
			JSONArray array=json.getJSONArray("files");	
			for(int i=0;i<array.length();i++){
				JSONObject object=array.getJSONObject(i);	
				LishishipinData data = new LishishipinData();
				// A stream value of 2 is labelled sub-stream and any other value main stream.
				// Likewise, a storage value of 2 is labelled backup storage and any other value
				// main storage.
				String streamstr =object.getInt("stream")==2?"子码流":"主码流";
				data.setStream(object.getInt("stream"));
				data.setStreamstr(streamstr);
				
				String setstoragestr = object.getInt("storage")==2?"灾备存储器":"主存储器";
				data.setStorage(object.getInt("storage"));
				data.setStoragestr(setstoragestr);		
					
				
			
				// filetype 1 means audio, 2 means video, and any other value means audio and
				// video.
				String setFiletypeStr = object.getInt("filetype")==1?"音频":object.getInt("filetype")==2?"视频":"音视频";
				data.setFiletype(object.getInt("filetype"));
				data.setFiletypestr(setFiletypeStr);				
	
				
				data.setChannel(object.getInt("channel"));
				// filesize in bytes is converted to megabytes, and above 1024 MB it is shown in
				// gigabytes. E.g. 1610612736 bytes is 1536 MB and prints 1.5G, while 52428800
				// bytes prints 50.0M.
				float maxtime= object.getLong("filesize") /1024f / 1024;				
				if(maxtime>1024){
					float nowtime = maxtime/1024;
					String lastTime = String.format("%.1f", nowtime);
					data.setShipindaxiao(lastTime+"G");
				}else{
					String lastTime = String.format("%.1f", maxtime);
					data.setShipindaxiao(lastTime+"M");
				}
				data.setShipinshichang(gettime(object.getString("starttime"),object.getString("endtime")));
				data.setStarttime(object.getString("starttime"));
				data.setEndtime(object.getString("endtime"));
				list.add(data);			
			}	
			shipinAdapter.setData(list);			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * Returns the span between two yyyy-MM-dd HH:mm:ss texts as hours, minutes and seconds in
	 * Chinese units, dropping leading zero parts. A text that fails to parse stays 0, so the span
	 * is computed from 0 rather than throwing.
	 */
	public String gettime(String time1,String time2){
		long between = 0;		 
		String datetime =""; 
		long start = 0;
		long end = 0;
		try {           
			SimpleDateFormat d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");           
			start = d.parse(time1).getTime();            
			end = d.parse(time2).getTime();            
		} catch (ParseException e) {                 
				e.printStackTrace();
		}  
		between = (end - start);           
		// Worked example: 3725000 ms gives h 1, m 2 and s 5, printed as 1小时02分钟05秒, while 45000 ms
		// prints only 45秒. Milliseconds are discarded.
		long second1 = between% (1000 * 60);        
		int h = (int) (between / (1000*60*60));         
		int m = (int) (between % (1000*60*60) / (1000*60));         
		int s =(int) (second1 / 1000);                 
		String ms = String.valueOf(m);         
		ms = (m<10?("0"+ms):(ms));                 
		String ss = String.valueOf(s);         
		ss=(s<10?("0"+ss):(ss));              
		if (h!=0){  
			datetime = String.valueOf(h)+"小时"+ms+"分钟"+ss+"秒";         
			}else if (m!=0){  
				datetime =ms+"分钟"+ss+"秒";         
		} else{
			datetime = ss+"秒";        
		}
		return datetime;
	}
	

	/**
	 * 10进制转16进制
	 * 
	 * @param value
	 * @return
	 */

	public String getHexString(Integer value) {
		// Renders the low byte of value as exactly two lowercase hex digits; null is treated as 0.
		String value2 = "" + value;
		if (value == null) {
			value2 = "" + 0;
			Integer value3 = Integer.valueOf(value2);
			value = value3;
		}
		String result = Integer.toHexString(value);
		// A single digit is zero-padded, e.g. 10 gives a, then 0a. Longer results keep only the
		// last two digits, e.g. 300 gives 12c, then 2c.
		if (result.length() == 1)
			result = "0" + result;
		else {
			int len = result.length();
			result = result.substring(len - 2, len);

		}
		return result;
	}

	/**
	 * 获取异或值
	 * 
	 * @param value
	 * @return
	 */

	private int getXYValue(String value) {
		// XORs every byte, starting from the first, e.g. 0x92 and 0x05 give 0x97. If the
		// conversion yields null or no bytes, the result is 0.
		byte[] b = Utils.hexString2Bytes(value);
		int Res = 0;
		if (b != null && b.length > 0) {
			Res = (b[0] & 0xff);
			for (int i = 1; i < b.length; i++) {
				// & 0xff maps a negative byte into 0 to 255, so the XOR and the later hex
				// conversion stay within one byte.
				int temp = b[i] & 0xff;
				Res = Res ^ temp;
			}
		}
		return Res;

	}

	/**
	 * Takes the file list as JSON text from the shipin extra and feeds it to jiexishuju; a
	 * dynamically registered receiver like this runs on the main thread, so the adapter can be
	 * updated directly.
	 */
	public class Broadcast1 extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			list.clear();
			String result = arg1.getStringExtra("shipin");
			jiexishuju(result);
			Log.i("434535====", result);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Pairs with registerReceiver in onCreate. Leaving it registered would leak the receiver
		// after the activity is gone.
		if (broadcast1 != null) {
			unregisterReceiver(broadcast1);
		}
	}

}
