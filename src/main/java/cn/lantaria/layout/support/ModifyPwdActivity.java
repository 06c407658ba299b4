/*
 * Screen for changing the logged-in account's password. The finish control runs Update, which
 * checks the three fields and shows a loading dialog. pwdModify then posts the old and new
 * passwords to the server with xUtils, and its callback reports the outcome by toast. The shared
 * UtilData.isPersonalLogined flag picks which API method and id field are sent; the session key
 * and server id also come from UtilData. On success the shared isDialogShowed flag is reset and
 * the activity closes; on any failure the user stays on the screen.
 */
package cn.lantaria.layout.support;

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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.lantaria.data.EXData;
import cn.lantaria.pojo.GroupInUser;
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

public class ModifyPwdActivity extends Activity implements View.OnClickListener{
	private TextView tv_titles;
	private EditText etOldPwd,etNewPwd_1,etNewPwd_2;
	private ProgressDialog pd;
	private static int REQUEST_CODE;
	/**
	 * Static, so one HttpUtils instance is shared by every instance of this activity; onCreate
	 * replaces it each time the screen is created.
	 */
	private static HttpUtils http;
	private Context context;
	private boolean IS_UPDATE_SUC;
	private int lastItem=-1;
	private View oldView;
	private Button btn_back;
	private TextView btn_finish;
	/**
	 * Loading dialog created in Update; both callbacks cancel it and onDestroy dismisses it, each
	 * after a null check because it stays null until the first submit.
	 */
	private Dialog dialog = null;
	GroupInUser theGroup = new GroupInUser();
	Intent intentToManage=new Intent();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_settings_pwdmodify);
		context=this;
		http = new HttpUtils();
		initMainView();
	}
	private void initMainView() {
		btn_back=(Button)findViewById(R.id.btn_back);
		btn_finish=(TextView)findViewById(R.id.btn_finish);
		tv_titles=(TextView)findViewById(R.id.tv_titles);
		etOldPwd=(EditText)findViewById(R.id.etOldPwd);
		etNewPwd_1=(EditText)findViewById(R.id.etNewPwd_1);
		etNewPwd_2=(EditText)findViewById(R.id.etNewPwd_2);
		btn_back.setOnClickListener(this);
		btn_finish.setOnClickListener(this);
	}
	
	/**
	 * Checks run in a fixed order and stop at the first failure with its own toast: old password
	 * empty, first new password empty or under 6 characters after trimming, the second the same
	 * way, then the two must match. For example "abc12" fails the length check and nothing is
	 * sent.
	 */
	public void Update(){
		if(etOldPwd.getText().toString().trim().equals("")){
			ToastUtils.show(context, R.string.oldPwdEmpty);
			return;
		}
		String newPwd1=etNewPwd_1.getText().toString().trim();
		if(newPwd1.equals("")){
			ToastUtils.show(context, R.string.newPwdEmpty_1);
			return;
		}
		if(newPwd1.length()<6){
			ToastUtils.show(context, R.string.PWDTooShort);
			return;
		}
		String newPwd2=etNewPwd_2.getText().toString().trim();
		if(newPwd2.equals("")){
			ToastUtils.show(context, R.string.newPwdEmpty_2);
			return;
		}
		if(newPwd2.length()<6){
			ToastUtils.show(context, R.string.PWDTooShort);
			return;
		}
		if(!newPwd2.equals(newPwd1)){
			ToastUtils.show(context, R.string.twicePWDNotSame);
			return;
		}
		
		// The dialog is shown before the request starts, so the callbacks always have one to
		// cancel.
		dialog = UpdateUi.createLoadingDialog(ModifyPwdActivity.this, getResources().getString(R.string.dataSumbit));
		dialog.show();
		pwdModify();
	}
	/**
	 * Reads and trims the fields again rather than taking values from Update; both new-password
	 * copies are sent, so the server receives the same pair Update compared.
	 */
	private void pwdModify(){
		String oldPwd=etOldPwd.getText().toString().trim();
		String newPwd1=etNewPwd_1.getText().toString().trim();
		String newPwd2=etNewPwd_2.getText().toString().trim();
		// The endpoint is built from the server address in EXData.sip on port 89.
		String url="http://"+EXData.sip+":89/gpsonline/NBAPI";
		RequestParams params=new RequestParams();
		params.addBodyParameter("version", UtilData.serverVersion+"");
		// A personal login changes the password by vehicle and sends vid; otherwise it changes it
		// by user and sends uid. Both checks test the same flag, so the method and the id always
		// agree.
		if(!UtilData.isPersonalLogined){
			params.addBodyParameter("method", "modifyPassByUser");
		}else{
			params.addBodyParameter("method", "modifyPassByVehicle");
		}
		if(!UtilData.isPersonalLogined){
			params.addBodyParameter("uid", UtilData.id+"");
		}else{
			params.addBodyParameter("vid", UtilData.vid+"");
		}
		params.addBodyParameter("key", UtilData.key+"");
		params.addBodyParameter("sid", UtilData.serverId+"");
		params.addBodyParameter("pwd", oldPwd+"");
		params.addBodyParameter("newPwd1", newPwd1+"");
		params.addBodyParameter("newPwd2", newPwd2+"");
		// The callback runs when the request completes; onFailure only cancels the dialog and
		// shows no message.
		http.send(HttpRequest.HttpMethod.POST, url,params, new RequestCallBack<String>(){
				@Override
				public void onFailure(HttpException error, String msg) {
					if (dialog != null) {
						dialog.cancel();
                   }
				}
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					if (dialog != null) {
						dialog.cancel();
	               }
					String result=responseInfo.result;
					try{
						if(result!=null){
							String resultStr=result.toString();
							try {
								JSONObject map=new JSONObject(resultStr);
								// A reply that parses as JSON with success true shows the success
								// toast, clears UtilData.isDialogShowed and finishes the activity.
								if(map.getBoolean("success")){//修改成功
									ToastUtils.show(context,context.getString(R.string.mdfPwdSuc));
									IS_UPDATE_SUC=true;
									if(IS_UPDATE_SUC){
										UtilData.isDialogShowed = false;// 弹出对话框标志复位为false
										finish();
									}
								}else{//修改失败
									// A failed reply shows the server's msg when it is present and
									// the generic failure text when it is missing; for an empty
									// msg the generic text is appended to it.
									if(!map.has("msg")){
										ToastUtils.show(context,context.getString(R.string.mdfPwdFail));
									}else{
										String msg=map.getString("msg");
										if(msg==null||msg.equals("")){
											msg+=getResources().getString(R.string.mdfPwdFail);
										}
										ToastUtils.show(context, msg);
									}
									IS_UPDATE_SUC=false;
								}
							} catch (JSONException e) {
								IS_UPDATE_SUC=false;
								ToastUtils.show(context,R.string.mdfPwdFail);
							}
						}else{
							IS_UPDATE_SUC=false;
							ToastUtils.show(context,R.string.networkError);
						}
					}catch(Exception e){
						IS_UPDATE_SUC=false;
						ToastUtils.show(context,R.string.mdfPwdFail);
					}
				}
			});
	}	
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity here, and the key is still passed on to the default handling
		// afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every branch is empty, so results from activities started here have no effect.
		switch(REQUEST_CODE){
			case 0:
				break;
			case 1:
				break;
			default:{
				
			}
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
		// Dismisses a loading dialog that may still be open if the activity is destroyed before
		// the request returns, so it does not outlive its window.
		if (dialog != null) {
			dialog.dismiss();
         }
	}
	/** 选择对话框 **/
	public void showChooseDialog(Activity activity,String messageName,String messageContent){
		UtilData.isDialogShowed = true;// 弹出对话框标志置为true
		final android.app.AlertDialog dlg = new AlertDialog.Builder(activity).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.shrew_choose_dialog);
		  Button okButton = (Button) window.findViewById(R.id.btn_ok);
		  TextView shareName = (TextView) window.findViewById(R.id.show_message_name);
		  TextView shareContetn = (TextView) window.findViewById(R.id.show_message_content);
		  // messageName and messageContent must not be null, because toString is called on both.
		  shareName.setText(messageName.toString());
		  shareContetn.setText(messageContent.toString());
		  okButton.setOnClickListener(new View.OnClickListener() {
			   public void onClick(View v) {
				   UtilData.isDialogShowed = false;// 弹出对话框标志复位为false
				   dlg.cancel();
				   etOldPwd.setText("");
				   etNewPwd_1.setText("");
				   etNewPwd_2.setText("");
			   }
		  });
		  Button cancleButton = (Button) window.findViewById(R.id.btn_cancel);
		  cancleButton.setOnClickListener(new android.view.View.OnClickListener() {
			   public void onClick(View v) {
				   dlg.cancel();
				   UtilData.isDialogShowed = false;// 弹出对话框标志复位为false
				   finish();
			   }
		  });
	}
}
