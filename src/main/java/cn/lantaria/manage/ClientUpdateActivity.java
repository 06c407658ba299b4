/*
 * Lets the user edit an existing client's name, phone and address, then saves them with an HTTP
 * POST. onCreate copies the client id and current values from the launching Intent into static
 * fields, and initMainView writes them into the three EditTexts. The finish button calls Update,
 * which checks the trimmed input, shows a loading dialog and calls spandTimeMethod. The network
 * callback reports the outcome with toasts, sets result code 99 on success and closes the dialog,
 * but the activity stays open until the user leaves it.
 */
package cn.lantaria.manage;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.lantaria.data.EXData;
import cn.lantaria.ui.UpdateUi;
import cn.lantaria.util.ToastUtils;
import cn.lantaria.util.UtilData;
import cn.calrivex.monitor.R;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientUpdateActivity extends Activity implements View.OnClickListener {
	/**
	 * The HTTP client and the client fields are static, so they hold whatever the most recent
	 * onCreate stored. clientId is -1 when the Intent carries no "clientId" extra.
	 */
	private static HttpUtils http;
	private static int clientId;
	private static String client_name;
	private static String client_phone;
	private static String client_address;
	private Button btn_back;
	private TextView tv_titles;
	private TextView btn_finish;
	private TextView textView1;
	private TextView textView2;
	private TextView textView3;
	private EditText etCompanyName;
	private EditText etPhone;
	private EditText etAddress;
	// 页面变量
	private View oldView;
	private ProgressDialog pd;
	private int lastItem = -1;
	public Intent intentToManage;
	private Dialog dialog;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView must come before initMainView, because its findViewById calls need the
		// inflated layout. The extras are read first because initMainView copies them into the
		// inputs.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_manage_client_add);
		context = this;
		http = new HttpUtils();
		intentToManage = new Intent();
		Intent intent = getIntent();
		clientId = intent.getIntExtra("clientId", -1);
		client_name = intent.getStringExtra("client_name");
		client_phone = intent.getStringExtra("client_phone");
		client_address = intent.getStringExtra("client_address");
		initMainView();
	}

	private void initMainView() {
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_finish = (TextView) findViewById(R.id.btn_finish);
		tv_titles = (TextView) findViewById(R.id.tv_titles);
		// The screen reuses the client-add layout, and only this title string makes it an update
		// screen.
		tv_titles.setText(getResources().getString(R.string.clientUpdate));
		textView1 = (TextView) findViewById(R.id.textView1);
		textView2 = (TextView) findViewById(R.id.txtvhcId);
		textView3 = (TextView) findViewById(R.id.textView3);
		etCompanyName = (EditText) findViewById(R.id.etCompanyName);
		etPhone = (EditText) findViewById(R.id.etPhone);
		etAddress = (EditText) findViewById(R.id.etAddress);
		etCompanyName.setText(client_name);
		etPhone.setText(client_phone);
		etAddress.setText(client_address);
		btn_back.setOnClickListener(this);
		btn_finish.setOnClickListener(this);
	}

	public void Update() {
		// Checks name, then phone, then address, and stops at the first failure with its own
		// toast. Lengths are counted after trimming: "  Acme Ltd  " counts as 8 and passes the 16
		// limit, while a 17-character name is rejected.
		String sCompanyName = etCompanyName.getText().toString().trim();
		if (sCompanyName.equals("")) {
			ToastUtils.show(context,
					context.getString(R.string.businessNameEmpty));
			return;
		} else {
			if (sCompanyName.length() > 16) {
				ToastUtils.show(context,
						context.getString(R.string.businessNameTooLang));
				return;
			}
		}
		String sPhone = etPhone.getText().toString().trim();
		if (sPhone.equals("")) {
			ToastUtils.show(context, context.getString(R.string.phoneEmpty));
			return;
		} else {
			if (sPhone.length() > 11) {
				ToastUtils.show(context, context.getString(R.string.pboneTooLang));
				return;
			}
		}

		String sAddress = etAddress.getText().toString().trim();
		if (sAddress.equals("")) {
			ToastUtils.show(context, context.getString(R.string.addressEmpty));
			return;
		} else {
			if (sAddress.length() > 50) {
				ToastUtils.show(context,
						context.getString(R.string.addressTooLang));
				return;
			}
		}
		// 显示dialog
		dialog = UpdateUi.createLoadingDialog(this,
				getResources().getString(R.string.dataSumbit));
		dialog.show();
		spandTimeMethod();
	}

	/***
	 * 获取修改或保存编辑客户信息
	 */
	private void spandTimeMethod() {

		// The inputs are read again here rather than passed in from Update, so the request sends
		// what the EditTexts hold when it is built. The session values uid, key and sid come from
		// UtilData.
		String urlpath = "http://" + EXData.sip
				+ ":89/gpsonline/NBAPI";
		RequestParams params = new RequestParams();
		params.addBodyParameter("version", UtilData.serverVersion+"");
		params.addBodyParameter("method", "saveOrUpdateClient");
		params.addBodyParameter("uid", UtilData.id+"");
		params.addBodyParameter("key", UtilData.key+"");
		params.addBodyParameter("sid", UtilData.serverId+"");
		params.addBodyParameter("name", etCompanyName.getText().toString().trim());
		params.addBodyParameter("phone", etPhone.getText().toString().trim());
		params.addBodyParameter("address", etAddress.getText().toString().trim());
		// Sends -1 when the activity was started without a "clientId" extra.
		params.addBodyParameter("id", clientId+"");

		http.send(HttpRequest.HttpMethod.POST, urlpath,
				params, new RequestCallBack<String>(){


					@Override
					public void onFailure(HttpException e, String s) {
						if (dialog != null) {
							dialog.cancel();
						}
						ToastUtils.show(context,
								context.getString(R.string.updateClientFail));
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// A body that is not JSON, or that lacks a boolean "success", throws
						// JSONException and shows the generic failure toast.
						String result = responseInfo.result;
						if(result!=null) {

                            try{
                                String temp = result.toString();
                                try {
                                    JSONObject jsonObject = new JSONObject(temp);
                                    boolean success = jsonObject.getBoolean("success");
                                    if (success == true) {
                                        ToastUtils.show(context, context.getString(R.string.updateClientSucc));
                                        Intent intent = new Intent();
                                        // The empty Intent only carries result code 99 back to the
                                        // caller. The activity is not finished here.
                                        ClientUpdateActivity.this.setResult(99, intent);
                                    } else {
                                        // An empty server msg becomes the failure text, because ""
                                        // plus the text is just the text. If there is no "msg"
                                        // key, no toast is shown and only the dialog closes.
                                        if (jsonObject.has("msg")) {
                                            String msg = jsonObject.getString("msg");
                                            String str = "";
                                            if (str.equals(msg)) {
                                                msg += getResources().getString(R.string.updateClientFail);
                                            }
                                            ToastUtils.show(context, msg);
                                        }
                                    }
                                } catch (JSONException e1) {
                                    ToastUtils.show(context, context.getString(R.string.updateClientFail));
                                }
                            }catch(Exception e){
                                ToastUtils.show(context, context.getString(R.string.updateClientFail));
                            }

						}
						// Runs for every response that reached onSuccess, including a null body
						// and server-reported failures, so the dialog closes on all of those
						// paths.
						if (dialog != null) {
							dialog.cancel();
						}
					}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 4 is KeyEvent.KEYCODE_BACK. The event is still passed to super after finish().
		if (keyCode == 4) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_finish:
			Update();
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps a dialog that is still showing from outliving the activity's
		// window.
		if(dialog!=null) {
			dialog.dismiss();
		}
	}
}
