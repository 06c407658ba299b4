/*
 * Creates a new group. The user enters a name and user and vehicle limits, picks an owning client
 * through ClientShowActivity, and submits with an HTTP POST. btnOwnClient starts the picker for a
 * result, and onActivityResult stores the chosen id and shows the client's name, which Update
 * later requires to be non-empty. A successful response puts the new group into the shared
 * UtilData caches, resets the form to its defaults and shows a dialog that offers to add another
 * group or leave. Result code 99 tells the caller that a group was added.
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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.lantaria.data.EXData;
import cn.lantaria.manage.other.ClientShowActivity;
import cn.lantaria.pojo.Group;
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
import org.xutils.x;

public class GroupAddActivity extends Activity implements View.OnClickListener {
	private static HttpUtils http;
	private static int groupId;
	private static String group_name;
	private static String group_vhcCount;
	private static String group_userCount;
	private Button btn_back;
	private TextView tv_titles;
	private TextView btn_finish;
	private TextView textView1;
	private TextView textView2;
	private TextView textView3;
	// 页面输入控件
	private EditText etGroupName;
	private EditText etClientCount;
	private EditText etVhcCount;
	private Button btnOwnClient;
	private TextView tv_showOwnClient;
	/**
	 * Must match the requestCode check in onActivityResult. The picker's reply is accepted only
	 * when both the request code and result code 99 agree.
	 */
	private static int REQUEST_CODE=0;
	private Context context;
	//拥有客户id
	private static int ownClientId;

	// 页面变量
	private View oldView;
	private ProgressDialog pd;
	private int lastItem = -1;
	public Intent intentToManage;
	private Dialog dialog = null;


	// 本分组详细信息
	public GroupInUser theGroup = new GroupInUser();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_manage_group_add);
		context = this;
		intentToManage = new Intent();
		http = new HttpUtils();
		Intent intent = getIntent();
		groupId = intent.getIntExtra("groupId", -1);
		group_name = intent.getStringExtra("group_name");
		group_vhcCount = intent.getStringExtra("group_vhcCount");
		group_userCount = intent.getStringExtra("group_userCount");
		initMainView();
	}

	private void initMainView() {
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_finish = (TextView) findViewById(R.id.btn_finish);
		btnOwnClient= (Button) findViewById(R.id.btnOwnClient);
		tv_titles = (TextView) findViewById(R.id.tv_titles);
		tv_titles.setText(getResources().getString(R.string.groupAdd));
		textView1 = (TextView) findViewById(R.id.textView1);
		textView2 = (TextView) findViewById(R.id.txtvhcId);
		textView3 = (TextView) findViewById(R.id.textView3);
		tv_showOwnClient= (TextView) findViewById(R.id.tv_showOwnClient);
		etGroupName = (EditText) findViewById(R.id.etGroupName);
		etClientCount = (EditText) findViewById(R.id.etClientCount);
		etVhcCount = (EditText) findViewById(R.id.etVhcCount);
		// These are the form defaults: an empty name, no owner chosen, and both limits set to
		// "10". The success path restores the same values after each add.
		etGroupName.setText("");
		tv_showOwnClient.setText("");
		etClientCount.setText("10");
		etVhcCount.setText("10");
		btn_back.setOnClickListener(this);
		btn_finish.setOnClickListener(this);
		btnOwnClient.setOnClickListener(this);
	}

	public void Update() {

		// The name must be 1 to 16 characters after trimming. The count fields are only
		// length-checked, at 11 and 10 characters, so an empty count passes. The owner check reads
		// the label text, which stays empty until a client has been picked.
		String sGroupName = etGroupName.getText().toString().trim();

		if (sGroupName.equals("")) {
			ToastUtils.show(context, context.getString(R.string.groupNameEmpty));
			return;
		} else {
			if (sGroupName.length() > 16) {
				ToastUtils.show(context,
						context.getString(R.string.groupNameTooLang));
				return;
			}
		}
		String sClientCount = etClientCount.getText().toString().trim();
		if(sClientCount.length() > 11){
			ToastUtils.show(context,
					context.getString(R.string.userCountTooLang));
			return;
		}
		String sVhcCount = etVhcCount.getText().toString().trim();
		if(sVhcCount.length() > 10){
			ToastUtils.show(context,
					context.getString(R.string.vhcCountTooLang));
			return;
		}
		String sOwnCLient = tv_showOwnClient.getText().toString();
		if (sOwnCLient.equals("")) {
			ToastUtils.show(context,
					context.getString(R.string.ownClientEmpty));
			return;
		}
		// 显示dialog
		dialog = UpdateUi.createLoadingDialog(this,
				getResources().getString(R.string.dataSumbit));
		dialog.show();
		groupAdd();
	}

	/***
	 * 修改或添加分组信息
	 */
	private void groupAdd() {
		// These locals are final so the strings built below can use them. The JSON handler
		// declares its own name, ucount and vcount, which shadow them.
		final String name = etGroupName.getText().toString().trim();
		final String ucount= etClientCount.getText().toString().trim();
		final String vcount = etVhcCount.getText().toString().trim();

		String urlpath = "http://" + EXData.sip + ":89/gpsonline/NBAPI";
		RequestParams params = new RequestParams();
		params.addBodyParameter("version", UtilData.serverVersion + "");
		params.addBodyParameter("method", "saveOrUpdateGroup");
		params.addBodyParameter("uid", UtilData.id + "");
		params.addBodyParameter("key", UtilData.key + "");
		params.addBodyParameter("sid", UtilData.serverId + "");
		params.addBodyParameter("name", name);
		params.addBodyParameter("ucount", ucount + "");
		params.addBodyParameter("vcount", vcount + "");
		params.addBodyParameter("cid", ownClientId + "");
		// str is only printed to standard output as a readable copy of the call. The request
		// actually sends params as a POST body.
		String str = "http://" + EXData.sip
				+ ":89/gpsonline/NBAPI?version=" + UtilData.serverVersion +
				"&method=saveOrUpdateGroup&uid="+ UtilData.id+
				"&sid="+UtilData.serverId+"&name="+name+
				"&ucount="+ucount+"&vcount="+vcount+"&cid="+
				ownClientId;
		System.out.print("添加分组"+str);

		http.send(HttpRequest.HttpMethod.POST, urlpath, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException e, String s) {
				if (dialog != null) {
					dialog.cancel();
				}
				ToastUtils.show(context, context.getString(R.string.addGroupFail));
			}
			// 分组添加成功处理
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				//监听jason是否存值
				if (result != null) {
					try{
                        String temp = result.toString();
                        try {
                            // On success, "data" must hold id, name, ucount, vcount and cid. A
                            // missing key throws before any cache is touched, and the generic
                            // failure toast is shown instead.
                            JSONObject jsonObject = new JSONObject(temp);
                            boolean success = jsonObject.getBoolean("success");
                            if (success) {
                                GroupInUser group_temp = new GroupInUser();
                                //新建分组对象
                                Group group_in = new Group();
                                //获取json数据
                                JSONObject temp_obj = jsonObject.getJSONObject("data");
                                int id = temp_obj.getInt("id");
                                String name = temp_obj.getString("name");
                                int ucount = temp_obj.getInt("ucount");
                                int vcount = temp_obj.getInt("vcount");
                                int cid = temp_obj.getInt("cid");
                                //分组数据进入缓存
                                group_temp.setId(id);
                                group_temp.setName(name);
                                group_temp.setUserCount(ucount);
                                group_temp.setVhcCount(vcount);
                                group_temp.setClientId(cid);
                                //分组统计信息
                                group_in.setId(id);
                                group_in.setName(name);
                                group_in.setTotal(0);
                                group_in.setOnlines(0);
                                //分组信息进入缓存
                                UtilData.GroupInUsers.put(String.valueOf(id), group_temp);
                                //分组统计进入缓存
                                UtilData.vhc_group.put(String.valueOf(id), group_in);
                                //设置返回结果
                                Intent intent = new Intent();
                                // Result code 99 is set on every successful add, so it is already
                                // in place if the user later leaves with back or cancel.
                                GroupAddActivity.this
                                        .setResult(99, intent);
                                //更新界面
                                x.task().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (dialog != null) {
                                            dialog.cancel();
                                        }
                                        etGroupName.setText("");
                                        tv_showOwnClient.setText("");
                                        etClientCount.setText("10");
                                        etVhcCount.setText("10");
                                        showChooseDialog(GroupAddActivity.this,getResources().getString(R.string.AddSuccess),getResources().getString(R.string.isContinueAdd));
                                    }
                                });

                            } else {
                                // An empty msg becomes the failure text. When there is no "msg"
                                // key, the generic failure toast is shown instead.
                                if (jsonObject.has("msg")) {
                                    String msg = jsonObject.getString("msg");
                                    String str = "";
                                    if (str.equals(msg) || msg == null) {
                                        msg += getResources().getString(R.string.addGroupFail);
                                    }
                                    ToastUtils.show(context, msg
                                    );
                                } else {
                                    ToastUtils.show(context, context.getString(R.string.addGroupFail)
                                    );
                                }
                            }
                        } catch (JSONException e) {
                            ToastUtils.show(context, context.getString(R.string.addGroupFail)
                            );
                        }
                    }catch(Exception e){
                        ToastUtils.show(context, context.getString(R.string.addGroupFail)
                        );
                    }

				}
				// Reached after every onSuccess, whether it succeeded, failed on the server or
				// failed to parse, so the loading dialog never stays up after a response.
				if (dialog != null) {
					dialog.cancel();
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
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
		case R.id.btnOwnClient:
			startActivityForResult(new Intent(this, ClientShowActivity.class),REQUEST_CODE);
			break;
		}
	}

	/***
	 * 接收返回数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
			// Other results, such as the picker closing without a choice, leave the previous owner
			// selection and label unchanged.
			if(requestCode==REQUEST_CODE&&resultCode==99){
				String clientName=data.getStringExtra("clientName");
				// Falls back to -1 if the picker's Intent has no "clientId" extra.
				ownClientId=data.getIntExtra("clientId",-1);
				tv_showOwnClient.setText(clientName);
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
		if(dialog!=null){
			dialog.dismiss();
		}
	}
	/**
	 * UtilData.isDialogShowed is set to true while this dialog is up, and both buttons set it back
	 * to false. The ok button only closes the dialog so another group can be entered. The cancel
	 * button also finishes the activity.
	 */
	public void showChooseDialog(Activity activity,String title,String Content) {
		UtilData.isDialogShowed = true;
		final AlertDialog dlg = new AlertDialog.Builder(activity).create();
		// The custom layout is set on the window after show(). setLayout makes the dialog as wide
		// as the screen and as tall as its content.
		dlg.show();
		Window window = dlg.getWindow();
		// 设置窗口里的内容,且填充整个窗体
		window.setLayout(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT
		);
		window.setContentView(R.layout.shrew_choose_dialog);
		Button okButton = (Button) window.findViewById(R.id.btn_ok);
		TextView textview = (TextView) window
				.findViewById(R.id.show_message_name);
		textview.setText(title.toString());
		TextView textview_content = (TextView) window
				.findViewById(R.id.show_message_content);
		textview_content.setText(Content.toString());

		// 继续添加
		okButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				UtilData.isDialogShowed = false;
				dlg.cancel();
			}
		});
		// 取消退出
		Button btn_cancel = (Button) window.findViewById(R.id.btn_cancel);
		// Closes the dialog and finishes the activity. The result code 99 set earlier still
		// reaches the caller.
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.cancel();
				UtilData.isDialogShowed = false;
				GroupAddActivity.this.finish();
			}
		});
	}
}
