/*
 * Screen that shows the SMS amount and price for one vehicle's SIM number and pays for a renewal
 * through Alipay. onCreate binds the views, then InitData either copies price and count from
 * intent extras or asks the server through getSmsNumAndMoney. Both of those paths set money,
 * request and flag, which onClick checks before it allows a payment. Paying posts the amount to
 * the renewal endpoint, hands the returned data string to PayTask on a worker thread, and mHandler
 * shows the outcome back on the main thread.
 */
package cn.lantaria.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.lantaria.data.EXData;
import cn.lantaria.pojo.Vehicle;
import cn.lantaria.util.HelpUtil;
import cn.lantaria.util.ToastUtils;
import cn.calrivex.monitor.R;

import com.alipay.sdk.app.PayTask;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class SmsRenewActivity extends Activity implements OnClickListener {

	private Button btnpay;
	private TextView simnumber,smsnumber,smsmoney;
	private Context context;
	/**
	 * Vehicle taken from the "vehicle" extra. Its mobile number addresses both server endpoints,
	 * and every request path returns early when the vehicle or its mobile is null.
	 */
	private Vehicle vehicle;
	private Button ex_fankhui_backBtn;
	private TextView rightBtn;
	/**
	 * Launch intent, kept so the runnable posted in InitData can read the huoqu, smsnum and
	 * smsmoney extras.
	 */
	private Intent intent;
	/**
	 * Set to true together with request once price and count have been loaded. onClick refuses
	 * payment while it is false.
	 */
	private boolean flag;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sms_renew);
		context = this;
		// Views must be bound before InitData, because its posted runnables write into simnumber,
		// smsmoney and smsnumber.
		InitView();
		InitData();
	}

	private void InitView() {
		btnpay = (Button) findViewById(R.id.btnpay);
		simnumber = (TextView) findViewById(R.id.simnumber);
		smsmoney = (TextView) findViewById(R.id.smsmoney);
		smsnumber = (TextView) findViewById(R.id.smsnumber);
		ex_fankhui_backBtn = (Button) findViewById(R.id.ex_fankhui_backBtn);
		rightBtn = (TextView) findViewById(R.id.rightBtn);
		
		btnpay.setOnClickListener(this);
		ex_fankhui_backBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
	}

	private void InitData() {
		vehicle = (Vehicle) getIntent().getSerializableExtra("vehicle");
		// Without a vehicle or mobile the method stops here and request stays false. A later tap
		// on the pay button then only shows the "正在查询金额" toast.
		if(vehicle == null||vehicle != null&&vehicle.getMobile() == null){
			return;
		}
		x.task().post(new Runnable() {
			@Override
			public void run() {
				simnumber.setText(vehicle.getMobile());
			}
		});
		
		intent = getIntent();
		x.task().post(new Runnable() {
			@Override
			public void run() {
				try {
					// huoqu true means fetch from the server; otherwise the extras supply the
					// values, each defaulting to 0. For example, with no smsmoney extra the screen
					// shows "0.0", and a later pay tap is refused because the amount is not above
					// 0.
					if(intent.getBooleanExtra("huoqu", false)){
						//从平台获取短信数量和金额
						getSmsNumAndMoney();
					}else{
						int sn = intent.getIntExtra("smsnum", 0);
						money = intent.getDoubleExtra("smsmoney", 0);
						// Marking the data as loaded here mirrors a successful server query and
						// enables the pay button.
						request = true;
						flag = true;
						
						smsmoney.setText(money+"");
						smsnumber.setText(sn+"");
					}
				} catch (Exception e) {}
			}
		});
		
	}
	
	private void smsZhifu(){
		if(vehicle == null||vehicle != null&&vehicle.getMobile() == null){
			ToastUtils.show(context, "未找到此车辆信息...");
			return;
		}
		// The renewal endpoint puts the SIM mobile number in its path, and the amount travels as
		// body parameter m.
		String smsUrl = EXData.simpay+"xufei/1/"+vehicle.getMobile()+"/android_data.do";
		
		// Connection timeout of 60000 ms, that is 60 seconds.
		HttpUtils httpUtils = new HttpUtils(60000);
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("m", money+"");
		httpUtils.send(HttpRequest.HttpMethod.POST, smsUrl, requestParams,new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException e, String info) {
				ToastUtils.show(context, context.getString(R.string.accessServerFail));
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String info = responseInfo.result;
				final JSONObject jsonObject = HelpUtil.getJSONObject(info);
				try {
					// A false flag means the server refused. Its numeric code is turned into a
					// message, and no payment starts.
					if(!jsonObject.getBoolean("flag")){
						//服务器返回结果失败
						ToastUtils.show(context, HelpUtil.ErrorCodeToMessage(HelpUtil.convertIntKey(jsonObject, "code")));
						return;
					}
					// payV2 blocks while the Alipay payment runs, so it executes on a new thread
					// and reports back through mHandler instead of touching views directly.
					Runnable payRunnable = new Runnable() {

						@Override
						public void run() {
							try {
								PayTask alipay = new PayTask(SmsRenewActivity.this);
								Map<String, String> result = alipay.payV2(jsonObject.getString("data"), true);
								Message msg = new Message();
								msg.what = SDK_PAY_FLAG;
								msg.obj = result;
								mHandler.sendMessage(msg);
							} catch (Exception e) {}
						}
					};
					Thread payThread = new Thread(payRunnable);
					payThread.start();
				} catch (JSONException e) {
					//服务器返回结果异常
					ToastUtils.show(context, context.getString(R.string.accessServerFail));
				}
				
			}
		});		
	}
	
	/**
	 * Message code that tags Alipay results so handleMessage can tell them apart from other
	 * messages.
	 */
	private static final int SDK_PAY_FLAG = 1;
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// obj holds the Map returned by payV2. Only its result status decides between the
				// two toasts, and the failure toast appends that status.
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				String resultInfo = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultInfo, "9000")) {
					Toast.makeText(SmsRenewActivity.this,"支付成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(SmsRenewActivity.this,"支付失败("+resultInfo+")", Toast.LENGTH_SHORT).show();
				}
				break;
			}
			default:
				break;
			}
		};
	};

	/**
	 * Shows the Alipay SDK version string reported by PayTask as a short toast.
	 */
	public void getSDKVersion() {
		PayTask payTask = new PayTask(this);
		String version = payTask.getVersion();
		Toast.makeText(this, version, Toast.LENGTH_SHORT).show();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnpay:
			// request stays false until price data has been loaded from the extras or the server,
			// so early taps only show a waiting toast.
			if(request){
				// Payment also needs flag, a vehicle, and non-blank price and SIM texts. Spaces
				// are stripped first, so a text of only spaces counts as empty.
				if(!flag||vehicle == null||(smsmoney.getText().toString().replace(" ", "").equals(""))
						||(simnumber.getText().toString().replace(" ","").equals(""))){
					Toast.makeText(SmsRenewActivity.this, "非本平台sim卡", Toast.LENGTH_LONG).show();
				}else{
					try {
						// The amount is read again from the displayed text, so "10.0" becomes
						// 10.0. Non-numeric text throws and lands in the catch, which shows a
						// failure toast.
						money = Double.valueOf(smsmoney.getText().toString());
						if(money >0){
							smsZhifu();
						}else{
							ToastUtils.show(context, "支付金额必须大于0");
						}
					} catch (Exception e) {
						ToastUtils.show(context, "支付失败");
					}
				}
			}else{
				Toast.makeText(SmsRenewActivity.this, "正在查询金额", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.ex_fankhui_backBtn:
			finish();
			break;
		case R.id.rightBtn:
			// The right button runs the server query again, refreshing price and count.
			getSmsNumAndMoney();
			break;
		default:
			break;
		}
		
	}

	/**
	 * Amount to pay. It is filled from the extras or the query, then overwritten from the smsmoney
	 * text before each payment and sent as m.
	 */
	private double money = 0;
	/**
	 * Becomes true once price and count are available. No code in this class sets it back to
	 * false.
	 */
	private boolean request = false;
	/**
	 * 从平台获取短信数量和金额
	 */
	public void getSmsNumAndMoney(){
		// Same guard as smsZhifu: no query is sent without a vehicle mobile.
		if(vehicle == null||vehicle != null&&vehicle.getMobile() == null){
			ToastUtils.show(context, "未找到此车辆信息...");
			return;
		}
		HttpUtils http = new HttpUtils();
		RequestParams requestParams = new RequestParams();
		String smsUrl = EXData.simpay+"api/sms/query.do";
		// The query is keyed by the SIM mobile number only.
		requestParams.addBodyParameter("mobile", vehicle.getMobile());
		ToastUtils.show(context, "正在查询短信信息...");
		http.send(HttpRequest.HttpMethod.POST, smsUrl, requestParams,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException e, String info) {
						ToastUtils.show(context, context.getString(R.string.accessServerFail));
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String info = responseInfo.result;
						System.out.println("短信续费"+info);
						JSONObject jsonObject;
						// A null body is handled like a network failure.
						if (info != null) {
							jsonObject = HelpUtil.getJSONObject(info);
							try {
								if(jsonObject.getBoolean("flag")){
									request = true;
									flag = true;
//									{"flag":true,"code":0,"data":10,"sms":10}
									money = HelpUtil.convertDoubleKey(jsonObject, "data", 2);
									// money+"" prints a double with a decimal point, so a money of
									// 10 shows as 10.0.
									smsmoney.setText(money+"");
									smsnumber.setText(HelpUtil.convertIntKey(jsonObject, "sms", 0)+"");
								}else{
									ToastUtils.show(context, HelpUtil.ErrorCodeToMessage(HelpUtil.convertIntKey(jsonObject, "code")));
								}
							} catch (JSONException e) {
								ToastUtils.show(context, context.getString(R.string.accessServerFail));
							}
						} else {
							ToastUtils.show(context, context.getString(R.string.accessServerFail));
						}
					}
				});
	}
}
