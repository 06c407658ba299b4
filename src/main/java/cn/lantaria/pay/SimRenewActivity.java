/*
 * Shows a vehicle's SIM renewal quote and pays it through the Alipay SDK. On create it reads the
 * vehicle passed in the intent and queries the renewal endpoint by mobile number. A successful
 * reply fills in the amount, expiry date and package, and enables the pay button. Tapping pay
 * after the query has answered re-reads the amount from the screen and calls simdata, which
 * fetches an order string and hands it to PayTask on a worker thread. mHandler brings the result
 * back to the UI thread, where a success moves the shown expiry forward one year; the refresh
 * button repeats the query.
 */
package cn.lantaria.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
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

public class SimRenewActivity extends Activity implements OnClickListener {
	/**
	 * 支付结果消息标识
	 */
	private static final int SDK_PAY_FLAG = 1;

	private Context context;
	private Vehicle vehicle;
	/**
	 * Set true by the first query reply that reaches onSuccess and never reset. onClick refuses to
	 * pay until it is set.
	 */
	private boolean request = false;
	/**
	 * Filled from the query reply, then overwritten from the amount text when pay is tapped.
	 * simdata sends it as the m form field.
	 */
	private double money = 0.00;//金额
	/**
	 * The expiry text from the query is kept so that a successful payment can add one year to it.
	 */
	private String expiry;

	private Button ex_fankhui_backBtn;
	private TextView refrashmoney;
	private Button btnpay;
	private TextView simnumber, simmoney, simoverdate, simpackage;
	/**
	 * Holds the flag from the latest query reply; a pay tap requires it to be true.
	 */
	private boolean flag;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SDK_PAY_FLAG: {
					@SuppressWarnings("unchecked")
					PayResult payResult = new PayResult((Map<String, String>) msg.obj);
					String resultStatus = payResult.getResultStatus();
					// 判断resultStatus 为9000则代表支付成功
					if (TextUtils.equals(resultStatus, "9000")) {
						Toast.makeText(SimRenewActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
						try {
							// Expects expiry in yyyy-MM-dd. Any exception, including one caused by
							// an unparseable or missing expiry, is swallowed and leaves the shown
							// date unchanged.
							expiry = HelpUtil.addDateYear(expiry, 1, "yyyy-MM-dd");
							simoverdate.setText(expiry);
						} catch (Exception e) {
						}
					} else {
						Toast.makeText(SimRenewActivity.this, "支付失败(" + resultStatus + ")", Toast.LENGTH_SHORT).show();
					}
					break;
				}
				default:
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sim_renew);
		context = this;

		// InitView must run first, because InitData and its callbacks write into the views that
		// InitView looks up.
		InitView();
		InitData();
	}


	/**
	 * 初始化控件
	 */
	private void InitView() {
		btnpay = (Button) findViewById(R.id.btnpay);
		btnpay.setOnClickListener(this);

		simnumber = (TextView) findViewById(R.id.simnumber);
		simmoney = (TextView) findViewById(R.id.simmoney);
		simoverdate = (TextView) findViewById(R.id.simoverdate);
		simpackage = (TextView) findViewById(R.id.simpackage);

		refrashmoney = (TextView) findViewById(R.id.rightBtn);
		refrashmoney.setOnClickListener(this);

		ex_fankhui_backBtn = (Button) findViewById(R.id.ex_fankhui_backBtn);
		ex_fankhui_backBtn.setOnClickListener(this);
	}

	/**
	 * 初始化数据
	 */
	private void InitData() {
		// Without the vehicle extra or its mobile number, no query is sent and only a toast
		// appears.
		vehicle = (Vehicle) getIntent().getSerializableExtra("vehicle");
		if (vehicle != null && vehicle.getMobile() != null) {
			x.task().post(new Runnable() {
				@Override
				public void run() {
					simnumber.setText(vehicle.getMobile());
				}
			});
			String url = EXData.simpay + "api/xufei/query.do";
			// 60 * 1000 ms gives a 60-second timeout.
			HttpUtils httpUtils = new HttpUtils(60 * 1000);
			RequestParams params = new RequestParams();
			params.addBodyParameter("mobile", vehicle.getMobile());
			httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException error, String msg) {
					ToastUtils.show(context, context.getString(R.string.accessServerFail));
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String body = responseInfo.result;
					System.out.println("sim续费" + body);
					// Marks the query as answered whatever flag says, so a later pay tap reaches
					// the flag check instead of the still-querying message.
					request = true;
					JSONObject jsonObject = HelpUtil.getJSONObject(body);
					try {
						// getBoolean throws JSONException when flag is missing or not a boolean;
						// that case is reported as a server access failure.
						flag = jsonObject.getBoolean("flag");
						if (flag) {
							money = HelpUtil.convertDoubleKey(jsonObject, "data");
							// An amount under 0.01 leaves the pay button and the detail fields as
							// they were.
							if (money < 0.01) {
								ToastUtils.show(context, "金额不能为空或零");
							} else {
								simmoney.setText(money + "");
								btnpay.setEnabled(true);
								//搞到期时间，套餐
								expiry = HelpUtil.convertStrKey(jsonObject, "expiry");
								simoverdate.setText(expiry);
								simpackage.setText(HelpUtil.convertStrKey(jsonObject, "package"));
							}
						} else {
							ToastUtils.show(context, HelpUtil.ErrorCodeToMessage(HelpUtil.convertIntKey(jsonObject, "code")));
						}
					} catch (JSONException e) {
						ToastUtils.show(context, context.getString(R.string.accessServerFail));
					}
				}

			});
		} else {
			ToastUtils.show(context, "未找到此车辆信息...");
		}
	}

	private void simdata() {
		if (vehicle != null && vehicle.getMobile() != null) {
			// The mobile number goes into the URL path, while the amount travels as the form field
			// m in Java's double-to-string form, e.g. 30.0.
			String url = EXData.simpay + "xufei/0/" + vehicle.getMobile() + "/android_data.do";
			HttpUtils httpUtils = new HttpUtils(60 * 1000);
			RequestParams params = new RequestParams();
			params.addBodyParameter("m", money + "");
			httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException error, String msg) {
					ToastUtils.show(context, context.getString(R.string.accessServerFail));
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String body = responseInfo.result;
					JSONObject jsonObject = HelpUtil.getJSONObject(body);
					try {
						boolean flag = jsonObject.getBoolean("flag");
						if (flag) {
							Runnable payRunnable = new Runnable() {
								@Override
								public void run() {
									try {
										PayTask alipay = new PayTask(SimRenewActivity.this);
										// The data field is the order string given to payV2. Any
										// exception in this block is dropped, so no message
										// reaches mHandler and no result toast appears.
										Map<String, String> resultMap = alipay.payV2(jsonObject.getString("data"), true);
										Log.i("msp", resultMap.toString());

										Message msg = new Message();
										msg.what = SDK_PAY_FLAG;
										msg.obj = resultMap;
										// The raw result map travels as msg.obj under
										// SDK_PAY_FLAG, and PayResult parses it on the handler's
										// thread.
										mHandler.sendMessage(msg);
									} catch (Exception e) {
									}
								}
							};
							// 在子线程中调起支付
							Thread payThread = new Thread(payRunnable);
							payThread.start();
						} else {
							ToastUtils.show(context, HelpUtil.ErrorCodeToMessage(HelpUtil.convertIntKey(jsonObject, "code")));
						}
					} catch (JSONException e) {
						ToastUtils.show(context, context.getString(R.string.accessServerFail));
					}

				}

			});
		} else {
			ToastUtils.show(context, "未找到此车辆信息...");
		}
	}

	public void getSDKVersion() {
		PayTask payTask = new PayTask(this);
		String version = payTask.getVersion();
		Toast.makeText(this, version, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ex_fankhui_backBtn:
				finish();
				break;

			case R.id.rightBtn:
				// Refresh re-runs the whole query, which reloads the amount, expiry and package
				// and sets request again.
				InitData();
				break;

			case R.id.btnpay:
				// Payment passes three gates: the query has answered; then flag is true, the
				// vehicle is present and both text fields are non-blank; then the parsed amount is
				// positive. The blank checks strip spaces only.
				if (request) {
					if (flag && vehicle != null && !simmoney.getText().toString().replace(" ", "").equals("")
							&& !simnumber.getText().toString().replace(" ", "").equals("")
					) {
						try {
							// The amount is parsed from the displayed text, so non-numeric text
							// ends in the catch branch.
							money = Double.valueOf(simmoney.getText().toString());
							if (money > 0) {
								simdata();
							} else {
								ToastUtils.show(context, "支付金额必须大于0");
							}
						} catch (Exception e) {
							ToastUtils.show(context, "支付失败");
						}
					} else {
						// This one message covers a false flag, a null vehicle and a blank amount
						// or number field.
						Toast.makeText(this, "非本平台sim卡", Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(this, "正在查询金额", Toast.LENGTH_LONG).show();
				}
				break;
		}
	}
}
