/*
 * Collects a new client's name, phone and address, checks them locally, and then posts them to the
 * server's NBAPI endpoint as a saveOrUpdateClient request. Clicking the finish view runs Update,
 * which validates the trimmed fields and shows a loading dialog before spandTimeMethod sends the
 * request through HttpUtils. On success, the returned id is used to cache a Client in
 * UtilData.clients_all and result code 100 is set. The form is then cleared and a dialog asks
 * whether to add another client; on a server error a localized toast is shown. The loading dialog
 * is state shared by every outcome and by onDestroy, which all close it.
 */
package cn.lantaria.manage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.lantaria.data.EXData;
import cn.lantaria.pojo.Client;
import cn.lantaria.ui.ToastThread;
import cn.lantaria.ui.UpdateUi;
import cn.lantaria.util.AttrToEnglish;
import cn.lantaria.util.ToastUtils;
import cn.lantaria.util.UtilData;
import cn.calrivex.monitor.R;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;
import org.xutils.x;

public class ClientAddActivity extends Activity implements View.OnClickListener{
	private Context context;
	private View oldView;
	private int lastItem =-1;
	private ProgressDialog pd;
	/**
	 * Loading dialog created in Update, and null until the first submit, which is why every path
	 * that closes it checks for null first.
	 */
	private Dialog dialog =null;
	public Intent intentToManage;//启动activity意图
	private Button btn_back;
	private EditText etCompanyName;
	private EditText etPhone;
	private EditText etAddress;
	private TextView btn_finish;
	private TextView tv_titles,textView1,textView2,textView3;
	private static int clientId = 0;
	private static String client_name;
	private static String client_phone;
	private static String client_address;
	/**
	 * Static, so one HttpUtils instance is shared across instances of this activity and is
	 * replaced each time onCreate runs.
	 */
	private static HttpUtils http = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_manage_client_add);

		context = this;
		intentToManage = new Intent();
		http = new HttpUtils();

		/**
		 * 初始化监听View
		 */
		initMainView();

	}


	private void initMainView()
	{
		btn_back =(Button)findViewById(R.id.btn_back);
        btn_finish =(TextView)findViewById(R.id.btn_finish);
        tv_titles = (TextView)findViewById(R.id.tv_titles);
        tv_titles.setText(getResources().getString(R.string.clientAdd));

		textView1 =(TextView)findViewById(R.id.textView1);
		textView2 =(TextView)findViewById(R.id.txtvhcId);
        textView3 =(TextView)findViewById(R.id.textView3);

		etCompanyName = (EditText)this.findViewById(R.id.etCompanyName);
        etPhone = (EditText)this.findViewById(R.id.etPhone);
        etAddress = (EditText)this.findViewById(R.id.etAddress);

		// The fields start empty, and the same three calls clear the form again after a successful
		// add so another client can be entered.
		etCompanyName.setText("");
		etPhone.setText("");
		etAddress.setText("");

		btn_back.setOnClickListener(this);
		btn_finish.setOnClickListener(this);

	}


	/**
	 * Checks the trimmed inputs in the order name, phone, address and stops at the first failure
	 * with one toast. Limits are character counts after trimming: name 1 to 16, phone 1 to 11,
	 * address 1 to 50. For example, a 12-character phone fails here and nothing is sent.
	 */
	public void Update(){

		String 		Cname		= etCompanyName.getText().toString().trim();
		if(Cname.equals("")){
			ToastUtils.show(context, context.getString(R.string.businessNameEmpty));
			return;
		}
		if(Cname.length()>16){
			ToastUtils.show(context, context.getString(R.string.businessNameTooLang));
			return;
		}
		String Cphone  		= etPhone.getText().toString().trim();
		if(Cphone.equals("")){
			ToastUtils.show(context, context.getString(R.string.phoneEmpty));
			return;
		}
		if(Cphone.length()>11){
			ToastUtils.show(context, context.getString(R.string.pboneTooLang));

			return;
		}

		String Caddress 	= etAddress.getText().toString().trim();
		if(Caddress.equals("")){
			ToastUtils.show(context, context.getString(R.string.addressEmpty));

			return;
		}
		if(Caddress.length()>50){
			ToastUtils.show(context, context.getString(R.string.addressTooLang));
			return;
		}

		// The dialog is shown before the request starts, and the network callbacks are responsible
		// for cancelling it.
		dialog = UpdateUi.createLoadingDialog(this,getResources().getString(R.string.dataSumbit));;
		dialog.show();
		spandTimeMethod();
	}

	/**
	 * 以下为线程方法
	 */
	private void spandTimeMethod() {
		//获得Url
		final String comname = etCompanyName.getText().toString().trim();
		// The fields are read again here rather than passed in from Update; the final copies
		// captured by the callback make the cached Client hold exactly the values that were sent,
		// even if the form changes meanwhile.
		final String comphone = etPhone.getText().toString().trim();
		final String comaddress =etAddress.getText().toString().trim();

		// The host comes from EXData.sip, with a fixed port of 89.
		String urlall = "http://"+ EXData.sip +":89/gpsonline/NBAPI";

		RequestParams params = new RequestParams(); // 默认编码UTF-8

		// The session values from UtilData are concatenated with an empty string, so numbers (or
		// null) are sent as text.
		params.addBodyParameter("version",""+ UtilData.serverVersion);
		params.addBodyParameter("method", "saveOrUpdateClient");
		params.addBodyParameter("uid", "" + UtilData.id);
		params.addBodyParameter("key", "" + UtilData.key);
		params.addBodyParameter("sid", "" + UtilData.serverId);

		params.addBodyParameter("name", comname);
		params.addBodyParameter("phone", comphone);
		params.addBodyParameter("address", comaddress);

		http.send(HttpRequest.HttpMethod.POST, urlall, params, new RequestCallBack<String>(){
			@Override
			public void onFailure(HttpException error, String msg) {

				// A network failure only closes the loading dialog, and no message is shown to the
				// user.
				if(dialog!=null)
					dialog.cancel();
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String stats = responseInfo.result;
				if(stats !=null){
					String resString =stats.toString();
					try {
						// Expects a boolean success and, on success, a data object holding a
						// numeric id; invalid JSON or a missing key throws and falls into the
						// catch below.
						JSONObject   responseJSONObject  = new JSONObject(resString);
						if(responseJSONObject.getBoolean("success")){

							Client client = new Client();
							JSONObject jsonObject = responseJSONObject.getJSONObject("data");
							int id = jsonObject.getInt("id");
							client.setId(id);
							client.setName(comname);
							client.setPhone(comphone);
							client.setOfficeAddr(comaddress);
							// Keyed by the id as a string, so an id already in the map has its
							// entry replaced.
							UtilData.clients_all.put(String.valueOf(id),client);
							//单个点刷新列表
							Intent intent = new Intent( );
							// Set inside the success branch, so the caller receives code 100 only
							// if at least one add succeeded before this activity finishes.
							setResult(100, intent);

							// Clearing the fields and showing the choose dialog are posted through
							// x.task() rather than done directly in this callback.
							x.task().post(new Runnable() {
								@Override
								public void run() {
									if(dialog!=null)
										dialog.cancel();
									etCompanyName.setText("");
									etPhone.setText("");
									etAddress.setText("");
									showChooseDialog(ClientAddActivity.this,getResources().getString(R.string.AddSuccess), getResources().getString(R.string.isContinueAdd));
								}
							});
						}else if(responseJSONObject.has("msg")){
							String 		errMsg = responseJSONObject.getString("msg");
							// An empty server message becomes the generic add-failed text; the +=
							// appends to an empty string, so the result is just that text.
							if("".equals(errMsg)){
								errMsg +=getResources().getString(R.string.addClientFail);
							}
							// In the zh-CN locale the server text is toasted unchanged. In en-US
							// and zh-TW, only two exact server messages are mapped to msg1 and
							// msg2, and any other text produces no toast.
							if("zh-CN".equalsIgnoreCase(AttrToEnglish.getLocaleLanguage())){
								new ToastThread(errMsg,ClientAddActivity.this,1).start();
							}else if("en-US".equalsIgnoreCase(AttrToEnglish.getLocaleLanguage())){
								if (errMsg.equalsIgnoreCase("客户名称已存在!")){
									errMsg =  getResources().getString(R.string.msg1);
									new ToastThread(errMsg,ClientAddActivity.this,1).start();
								}else if (errMsg.equalsIgnoreCase("此组名已经存在请重新输入!")){
									errMsg =  getResources().getString(R.string.msg2);
									new ToastThread(errMsg,ClientAddActivity.this,1).start();
								}
							}else if("zh-TW".equalsIgnoreCase(AttrToEnglish.getLocaleLanguage())){
								if (errMsg.equalsIgnoreCase("客户名称已存在!")){
									errMsg =  getResources().getString(R.string.msg1);
									new ToastThread(errMsg,ClientAddActivity.this,1).start();
								}else if (errMsg.equalsIgnoreCase("此组名已经存在请重新输入!")){
									errMsg =  getResources().getString(R.string.msg2);
									new ToastThread(errMsg,ClientAddActivity.this,1).start();
								}
							}
						}
					} catch (Exception e1) {
						if(dialog!=null)
							dialog.cancel();
					}
				}
				// Runs after every non-failure response, including success, so the loading dialog
				// closes at once; the posted runnable later finds it already cancelled.
				if(dialog!=null)
					dialog.cancel();
			}
		});
	}

	//监听返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//判断返回键
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// finish is called and the event is still passed to super, whose default back handling
			// also finishes the activity.
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId){
			case R.id.btn_back:
				finish();
				break;
			case R.id.btn_finish:
				Update();
				break;
			default:break;
		}
	}

	/**
	 * 继续添加地址
	 */
	public void showChooseDialog(Activity context, String message, String message2)
	{
		// Marks a dialog as open in UtilData.isDialogShowed; both buttons reset the flag when they
		// close it.
		UtilData.isDialogShowed = true;
		final AlertDialog deleteDlg =new AlertDialog.Builder(context).create();
		deleteDlg.show();
		Window window =deleteDlg.getWindow(); //得到对话框
		// Called after show, so the custom layout replaces the builder's empty content and the
		// window takes the full screen width.
		window.setLayout(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.shrew_choose_dialog); //为对话框设置布局

		Button Btn_ok = (Button) window.findViewById(R.id.btn_ok);
		TextView  show_message =(TextView) window.findViewById(R.id.show_message_name);
		show_message.setText(message.toString());
		TextView  show_message_contetn =(TextView) window.findViewById(R.id.show_message_content);
		show_message_contetn.setText(message2.toString());

		// OK only closes the dialog, leaving this activity open with the cleared form so another
		// client can be added.
		Btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UtilData.isDialogShowed = false;
				deleteDlg.cancel();

			}
		});

		Button Btn_cancel = (Button) window.findViewById(R.id.btn_cancel);

		Btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					deleteDlg.cancel();
					UtilData.isDialogShowed = false;
					// Cancel closes both the dialog and the activity, returning to the caller with
					// the result set on success.
					finish();
			}
		});
	}


	@Override
	protected void onStart() {
		super.onStart();

	}

	/*
	 * 从停止状态到运行状态
	 */
	@Override
	protected void onRestart() {
		super.onRestart();

	}

	/*
	 * 可见可操作 活动状态
	 */
	@Override
	protected void onResume() {
		super.onResume();

	}

	/*
	 * 可见不可操作 暂停状态
	 */
	@Override
	protected void onPause() {
		super.onPause();

	}

	/*
	 * 不可见不可操作 停止状态
	 */
	@Override
	protected void onStop() {
		super.onStop();

	}

	/*
	 * 销毁状态
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses the loading dialog if it is still showing, so it is not left attached to the
		// window of a destroyed activity.
		if(dialog !=null ){

			dialog.dismiss();
		}

	}



}
