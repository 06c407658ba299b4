/*
 * Collects a new user's name and password and, unless the picked type has level -1, user, group
 * and vehicle counts plus a type and a client, then posts them to the server. The type, group and
 * client pickers are started with startActivityForResult. onActivityResult stores what they return
 * in static fields, in groupIntArray and in UtilData.ownGroupIds. Update checks the form on the UI
 * thread, shows a loading dialog and runs saveOrUpdateUser as a background task. The HTTP callback
 * parses the JSON reply; on success it sets result 100, clears the form and asks whether to add
 * another user or leave.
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
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lantaria.data.EXData;
import cn.lantaria.manage.other.ClientShowActivity;
import cn.lantaria.manage.other.GroupShowActivity;
import cn.lantaria.manage.other.UserTypeShowActivity;
import cn.lantaria.pojo.GroupInUser;
import cn.lantaria.pojo.User;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.x;

/**
 * Acts as its own click listener; onClick picks the action by view id, so each button registered
 * in initMainView must have a case there.
 */
public class UserAddActivity extends Activity implements View.OnClickListener {
	private Button btn_back, btnUserType, btnUserGroup, btnOwnClient;
	private TextView btn_finish, tv_titles, tv_showOwnType, tv_showOwnnClient,
			tv_showOwnnGroup;
	private EditText etUserCount, etGroupCount, etVhcCount, etUserName,
			etUserPwd, etTwiceUserPwd;

	private RelativeLayout rl_pwd, rl_twicePwd, rl003, rl002, rl001;

	private TextView textView3;
	/**
	 * Read only when the group picker returns an empty selection; nothing in this class assigns
	 * it.
	 */
	private static String USER_GROUP;
	private static int USER_GROUP_ID;
	private ProgressDialog pd; // 进度条
	/**
	 * Never assigned here, so all three pickers share the default 0, and onActivityResult tells
	 * their answers apart by result code instead.
	 */
	private static int REQUEST_CODE;

	/**
	 * Static and replaced on every submit by a client with a 60-second timeout, so the instance
	 * made in onCreate is only a starting value.
	 */
	private static HttpUtils http;
	private Dialog dialog;
	private static int USER_ID;
	private static String MSG = "";
	// 添加用户成功与否判断
	private static boolean IS_ADD_SUC;
	private static User UPDATE_USER;
	/**
	 * True after the type picker returns level -1; then the counts rows are hidden, the counts,
	 * type and client are not validated, and the counts are sent as "0".
	 */
	private static boolean ISLEVEL_1;
	/**
	 * Both ids keep their default 0 until a picker returns, and being static they carry over
	 * between instances of this activity.
	 */
	private static int USER_TYPE_NUM;
	private static int USER_CLIENT_ID;
	private int lastItem = -1;

	private Context context;
	public Intent intentToManage;
	/**
	 * Group ids sent as repeated gid parameters; it is replaced with a new list, never cleared in
	 * place, on each group return and after a successful add.
	 */
	List<Integer> groupIntArray = new ArrayList<Integer>();
	private View oldView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_manage_user_add);
		context = this;
		intentToManage = new Intent();
		http = new HttpUtils();
		// Reset because the static flag would otherwise keep the last instance's value; starting
		// false means the counts are required until a level -1 type is picked.
		ISLEVEL_1 = false;
		initMainView();
		UtilData.ownGroupIds = new ArrayList<Integer>();// 清空已选择的组列表
	}

	private void initMainView() {
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_finish = (TextView) findViewById(R.id.btn_finish);

		btnUserType = (Button) findViewById(R.id.btnUserType);
		btnUserGroup = (Button) findViewById(R.id.btnUserGroup);
		btnOwnClient = (Button) findViewById(R.id.btnOwnClient);

		btnUserType.setOnClickListener(this);
		btnUserGroup.setOnClickListener(this);
		btnOwnClient.setOnClickListener(this);

		tv_titles = (TextView) findViewById(R.id.tv_titles);
		tv_titles.setText(getResources().getString(R.string.userAdd));

		rl_pwd = (RelativeLayout) findViewById(R.id.rl_pwd);
		rl_twicePwd = (RelativeLayout) findViewById(R.id.rl_twicePwd);
		rl003 = (RelativeLayout) findViewById(R.id.rl003);
		rl002 = (RelativeLayout) findViewById(R.id.rl002);
		rl001 = (RelativeLayout) findViewById(R.id.rl001);

		tv_showOwnType = (TextView) findViewById(R.id.tv_showOwnType);
		tv_showOwnnClient = (TextView) findViewById(R.id.tv_showOwnnClient);
		tv_showOwnnGroup = (TextView) findViewById(R.id.tv_showOwnnGroup);
		etVhcCount = (EditText) findViewById(R.id.etVhcCount);
		etGroupCount = (EditText) findViewById(R.id.etGroupCount);
		etUserCount = (EditText) findViewById(R.id.etUserCount);
		etTwiceUserPwd = (EditText) findViewById(R.id.etTwiceUserPwd);
		etUserPwd = (EditText) findViewById(R.id.etUserPwd);
		etUserName = (EditText) findViewById(R.id.etUserName);

		btn_back.setOnClickListener(this);
		btn_finish.setOnClickListener(this);

	}

	/**
	 * Checks the fields in order and stops at the first failure with a toast. The name must be
	 * 1–16 characters, the password 6–16, and the confirmation non-empty and equal to the
	 * password. Lengths are counted after trim, so "  abc123  " passes as 6 characters.
	 */
	public void Update() {

		// 用户名
		String userName = etUserName.getText().toString().trim();
		if (userName.equals("")) {
			ToastUtils.show(context, context.getString(R.string.userNameEmpty));
			return;
		}
		if (userName.length() > 16) {
			ToastUtils.show(context,
					context.getString(R.string.userNameTooLang));
			return;
		}
		String userPwd = etUserPwd.getText().toString().trim();
		// 密码
		if (userPwd.equals("")) {
			ToastUtils.show(context, context.getString(R.string.userPassEmpty));
			return;
		}
		if (userPwd.length() > 16) {
			ToastUtils.show(context, context.getString(R.string.PWDTooLang));
			return;
		}
		if (userPwd.length() < 6) {
			ToastUtils.show(context, context.getString(R.string.PWDTooShort));
			return;
		}
		String twicePwd = etTwiceUserPwd.getText().toString().trim();
		if (twicePwd.equals("")) {
			ToastUtils
					.show(context, context.getString(R.string.twicePWDEmpty));
			return;
		}
		if (!twicePwd.equals(userPwd)) {
			ToastUtils.show(context,
					context.getString(R.string.twicePWDNotSame));
			return;
		}
		if (twicePwd.length() > 16) {
			ToastUtils.show(context,
					context.getString(R.string.twicePWDTooLang));
			return;
		}

		// 非一级用户需填写数量、类型和客户
		if (!ISLEVEL_1) {
			String userCount = etUserCount.getText().toString().trim();
			if (userCount.equals("")) {
				ToastUtils.show(context,
						context.getString(R.string.userCountEmpty));
				return;
			}
			if (userCount.length() > 8) {
				ToastUtils.show(context,
						context.getString(R.string.userCountTooLang));
				return;
			}

			String groupCount = etGroupCount.getText().toString().trim();
			if (groupCount.equals("")) {
				ToastUtils.show(context,
						context.getString(R.string.groupCountEmpty));
				return;
			}
			if (groupCount.length() > 11) {
				ToastUtils.show(context,
						context.getString(R.string.groupCountTooLang));
				return;
			}

			String vhcCount = etVhcCount.getText().toString().trim();
			if (vhcCount.equals("")) {
				ToastUtils.show(context,
						context.getString(R.string.vhcCountEmpty));
				return;
			}
			if (vhcCount.length() > 8) {
				ToastUtils.show(context,
						context.getString(R.string.vhcCountTooLang));
				return;
			}

			// Type and client are judged by the label text that onActivityResult sets, not by the
			// stored ids.
			String userType = tv_showOwnType.getText().toString().trim();
			if (userType.equals("")) {
				ToastUtils.show(context,
						context.getString(R.string.userTypeEmpty));
				return;
			}
			String ownClient = tv_showOwnnClient.getText().toString().trim();
			if (ownClient.equals("")) {
				ToastUtils.show(context,
						context.getString(R.string.ownClientEmpty));
				return;
			}
		}

		// Created before the task starts; both HTTP callbacks cancel it, so every path closes it.
		dialog = UpdateUi.createLoadingDialog(UserAddActivity.this,
				getResources().getString(R.string.dataSumbit));
		dialog.show();
		x.task().run(new Runnable() {
			@Override
			public void run() {
				saveOrUpdateUser();
			}
		});

	}

	// 保存或修改用户
	private void saveOrUpdateUser() {
		// Defaults of "0" make sure the level -1 path still sends ucount, gcount and vcount.
		String userCount = "0";
		String vhcCount = "0";
		String groupCount = "0";
		if (!ISLEVEL_1) {
			vhcCount = etVhcCount.getText().toString().trim();
			userCount = etUserCount.getText().toString().trim();
			groupCount = etGroupCount.getText().toString().trim();
		}
		String userName = etUserName.getText().toString().trim();
		String twicePwd = etTwiceUserPwd.getText().toString().trim();
		String userPwd = etUserPwd.getText().toString().trim();

		// Host comes from EXData.sip; the port and path are fixed.
		String requestUrl = "http://" + EXData.sip + ":89/gpsonline/NBAPI";
		RequestParams params = new RequestParams();
		// 添加参数
		params.addBodyParameter("version", UtilData.serverVersion + "");
		params.addBodyParameter("method", "saveOrUpdateUser");
		// uid, key and sid come from the session values held in UtilData.
		params.addBodyParameter("uid", UtilData.id + "");
		params.addBodyParameter("key", UtilData.key + "");
		params.addBodyParameter("sid", UtilData.serverId + "");
		params.addBodyParameter("name", userName + "");
		params.addBodyParameter("cid", USER_CLIENT_ID + "");
		params.addBodyParameter("ucount", userCount + "");
		params.addBodyParameter("gcount", groupCount + "");
		params.addBodyParameter("vcount", vhcCount + "");
		params.addBodyParameter("pwd", twicePwd + "");
		params.addBodyParameter("repwd", userPwd + "");
		params.addBodyParameter("type", USER_TYPE_NUM + "");
		// Each id becomes its own gid body parameter, so a selection of [3, 7] sends gid=3 and
		// gid=7.
		if (groupIntArray.size() != 0 && groupIntArray != null) {
			for (int i = 0; i < groupIntArray.size(); i++) {
				params.addBodyParameter("gid", groupIntArray.get(i) + "");
			}
		}
		http = new HttpUtils(60000);
		http.send(HttpRequest.HttpMethod.POST, requestUrl, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						if (dialog != null) {
							dialog.cancel();
						}
						Toast.makeText(context, "访问服务器超时", Toast.LENGTH_LONG)
								.show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						System.out.println("添加用户" + result);
						try {
							if (result != null) {
								String jsonParam = result.toString();
								JSONObject jsonObject = new JSONObject(
										jsonParam);
								// Result 100 tells the calling activity that a user was added,
								// while the form stays open for more.
								if (jsonObject.getBoolean("success")) {
									IS_ADD_SUC = true;
									Intent intent = new Intent();
									setResult(100, intent);
									ToastUtils.show(
											context,
											context.getString(R.string.addUserSucc));
									// Clearing happens through x.task().post; both group lists are
									// replaced so the next user starts with no groups.
									x.task().post(new Runnable() {
										@Override
										public void run() {
											etUserName.setText("");
											etVhcCount.setText("");
											etUserCount.setText("");
											etTwiceUserPwd.setText("");
											etUserPwd.setText("");
											tv_showOwnnClient.setText("");
											tv_showOwnType.setText("");
											tv_showOwnnGroup.setText("");
											groupIntArray = new ArrayList<Integer>();
											UtilData.ownGroupIds = new ArrayList<Integer>();
											if (IS_ADD_SUC) {
												// The dialog lets the user keep adding users or
												// close this screen.
												showChooseDialog(
														UserAddActivity.this,
														getResources()
																.getString(
																		R.string.AddSuccess),
														getResources()
																.getString(
																		R.string.isContinueAdd));
											}
										}
									});
								} else {
									// On failure, the server's msg is appended right after the
									// addUserFail text; without a msg only that text is shown.
									if (jsonObject.has("msg")) {
										String msg = jsonObject
												.getString("msg");
										if (msg != "" && msg != null) {
											MSG = getResources()
													.getString(
															R.string.addUserFail)
													+ msg;
										} else {
											MSG = getResources().getString(
													R.string.addUserFail);
										}
									} else {
										MSG = getResources().getString(
												R.string.addUserFail);
									}
									IS_ADD_SUC = false;
									ToastUtils.show(context, MSG);
								}
							} else {
								ToastUtils.show(context,
										context.getString(R.string.addUserFail));
							}
						} catch (Exception e) {
							ToastUtils.show(context,
									context.getString(R.string.addUserFail));
							IS_ADD_SUC = false;
						}

						// Placed outside the try, so the dialog closes after success, failure and
						// exceptions alike.
						if (dialog != null) {
							dialog.cancel();
						}
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回上级
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

		case R.id.btn_finish:
			Update();
			break;
		case R.id.btnUserType:
			Intent intentUserType = new Intent(UserAddActivity.this,
					UserTypeShowActivity.class);
			startActivityForResult(intentUserType, REQUEST_CODE);
			break;
		case R.id.btnUserGroup:
			Intent intentgroup = new Intent(UserAddActivity.this,
					GroupShowActivity.class);
			startActivityForResult(intentgroup, REQUEST_CODE);
			break;
		case R.id.btnOwnClient:
			Intent intentClient = new Intent(UserAddActivity.this,
					ClientShowActivity.class);
			startActivityForResult(intentClient, REQUEST_CODE);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 99 carries clientId and clientName, 222 carries IntentPutLevel and typeName, and
		// 333 means a group selection is ready in UtilData.groupChecked.
		if (requestCode == REQUEST_CODE) {
			if (resultCode == 99) {
				// A missing clientId extra gives 0.
				int id = data.getIntExtra("clientId", 0);
				String clientName = data.getStringExtra("clientName");
				USER_CLIENT_ID = id;
				tv_showOwnnClient.setText(clientName);
			} else if (resultCode == 222) {
				int level = data.getIntExtra("IntentPutLevel", 0);
				String typeName = data.getStringExtra("typeName");
				USER_TYPE_NUM = level;
				tv_showOwnType.setText(typeName);
				// Level -1 hides rows rl001–rl003; any other level shows them again, so picking a
				// different type switches the form back.
				if (level == -1) {
					ISLEVEL_1 = true;
					rl001.setVisibility(View.GONE);
					rl002.setVisibility(View.GONE);
					rl003.setVisibility(View.GONE);
				} else {
					ISLEVEL_1 = false;
					rl001.setVisibility(View.VISIBLE);
					rl002.setVisibility(View.VISIBLE);
					rl003.setVisibility(View.VISIBLE);
				}
			} else if (resultCode == 333) {
				System.out.println("分组返回处理请求");
				if (UtilData.groupChecked.size() == 0) {
					tv_showOwnnGroup.setText(USER_GROUP);
					groupIntArray = new ArrayList<Integer>();
					// After this, groupIntArray and UtilData.ownGroupIds refer to the same list.
					UtilData.ownGroupIds = groupIntArray;
				} else {
					List<String> groupArray = new ArrayList<String>();
					// Names and ids are read in two passes over the same order, so index i in each
					// list belongs to the same group.
					for (int i = 0; i < UtilData.groupChecked.size(); i++) {
						GroupInUser groupUser = new GroupInUser();
						groupUser = UtilData.groupChecked.get(i);
						String name = groupUser.getName();
						groupArray.add(i, name);
					}
					groupIntArray = new ArrayList<Integer>();
					for (int i = 0; i < UtilData.groupChecked.size(); i++) {
						GroupInUser groupUser = new GroupInUser();
						groupUser = UtilData.groupChecked.get(i);
						int id = groupUser.getId();
						groupIntArray.add(i, id);
					}
					UtilData.ownGroupIds = groupIntArray;
					String groupStr = "";
					// Joins the names with commas and no trailing comma: ["A","B","C"] gives
					// "A,B,C" and ["A"] gives "A".
					for (int i = 0; i < groupArray.size(); i++) {
						if (i < groupArray.size() - 1) {
							groupStr += groupArray.get(i) + ",";
						} else {
							groupStr += groupArray.get(i);
						}
					}
					tv_showOwnnGroup.setText(groupStr);
				}
			}
		}
	}

	/**
	 * These lifecycle overrides only call super.
	 */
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
		// Dismissed so the loading dialog does not outlive the activity's window.
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * Builds a two-button dialog on an AlertDialog; setContentView is called on the window after
	 * show, so the custom layout replaces the default content.
	 */
	public void showChooseDialog(Activity activity, String sTitle, String sName) {
		// The flag stays true while the dialog is open, and either button clears it.
		UtilData.isDialogShowed = true;
		final AlertDialog dlg = new AlertDialog.Builder(activity).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.shrew_choose_dialog);
		Button btn_ok = (Button) window.findViewById(R.id.btn_ok);
		TextView show_message_name = (TextView) window
				.findViewById(R.id.show_message_name);
		show_message_name.setText(sTitle.toString());
		TextView show_message_content = (TextView) window
				.findViewById(R.id.show_message_content);
		show_message_content.setText(sName.toString());

		// OK only closes the dialog, leaving the cleared form ready for another user.
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UtilData.isDialogShowed = false;
				dlg.cancel();
			}
		});

		Button btn_cancel = (Button) window.findViewById(R.id.btn_cancel);
		// Cancel closes the dialog and finishes, returning the result 100 set before the dialog
		// opened.
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
				UtilData.isDialogShowed = false;
				finish();
			}
		});
	}

}
