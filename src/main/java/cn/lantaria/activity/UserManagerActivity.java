/*
 * Shows the signed-in account's name, server IP, server name and type from static EXData fields,
 * and handles sign-out. The back button only finishes the activity. The sign-out button opens a
 * confirmation dialog. Its OK handler asks the server to drop this device's client id, then logs
 * in each locally saved account again so that its client id can be cleared too. It then turns push
 * off, empties the shared static state and opens LoginActivity. ClearCid and CheckLogin send
 * asynchronous HTTP posts, and a CheckLogin reply is what starts that account's ClearCid.
 */
package cn.lantaria.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.lantaria.LoginActivity;
import cn.lantaria.application.GlobalApplication;
import cn.lantaria.data.EXData;
import cn.lantaria.db.LantariaDB;
import cn.lantaria.db.UserDAO;
import cn.lantaria.pojo.User;
import cn.lantaria.util.HelpUtil;
import cn.lantaria.util.MD5;
import cn.lantaria.util.UtilData;
import cn.calrivex.monitor.R;

import com.igexin.sdk.PushManager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

import org.json.JSONObject;

public class UserManagerActivity extends Activity {

	/**
	 * ViewUtils.inject in onCreate fills these fields, so they stay null until that call has run.
	 */
	@ViewInject(R.id.serverIP)
	private TextView serverIP;
	@ViewInject(R.id.loginname)
	private TextView loginname;
	@ViewInject(R.id.servername)
	private TextView servername;
	@ViewInject(R.id.usertype)
	private TextView usertype;
	/**
	 * Set to this in onCreate and used for string lookups and for opening the local database.
	 */
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_manager);
		ViewUtils.inject(this);
		// Registering here lets GlobalApplication.exit() close this activity along with the others
		// during sign-out.
		GlobalApplication.addActivity(this);
		context = this;
		loginname.setText(EXData.name);
		serverIP.setText(EXData.sip);
		// The label depends on kind first and looks at utype only when kind is 0. For example,
		// kind 0 with utype 1 shows yijiguanliyuan, while kind 0 with utype 3 reaches default and
		// keeps the layout's own text. Any kind other than -1 or 0 shows gerenyonghu.
		if (EXData.kind == -1) {// 试用账号
			usertype.setText(context.getString(R.string.tiyanzhuanghao));
		} else {
			if (EXData.kind == 0) {
				switch (EXData.utype) {
				case 10:
					usertype.setText(context.getString(R.string.yanshizhanghao));
					break;
				case -1:// 普通管理员
					usertype.setText(context
							.getString(R.string.putongguanliyuan));
					break;
				case 0:// 系统管理员
					usertype.setText(context
							.getString(R.string.xitongguanliyuan));
					break;
				case 1:
					usertype.setText(context.getString(R.string.yijiguanliyuan));
					break;
				case 2:
					usertype.setText(context.getString(R.string.erjiguanliyuan));
					break;
				default:
					break;
				}
			} else// 普通用户
			{
				usertype.setText(context.getString(R.string.gerenyonghu));
			}
		}
		servername.setText(EXData.sname);
	}

	/**
	 * 返回 返回按钮
	 * 
	 * @param view
	 */
	@OnClick(R.id.user_manager_back_btn)
	private void back(View view) {
		finish();
	}

	/**
	 * 注销账号
	 * 
	 * @param view
	 */
	@OnClick(R.id.zhuxiaoBtn)
	private void zhuxiaoBtn(View view) {
		queren();
	}

	private void queren() {
		// The dialog is shown first, then its window is stretched to full width and its content is
		// replaced with shrew_choose_dialog.
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		// 设置窗口的内容页面,shrew_choose_dialog.xml文件中定义view内容
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.shrew_choose_dialog);
		// Despite its name, cancel holds btn_ok, the button that confirms sign-out.
		Button cancel = (Button) window.findViewById(R.id.btn_ok);
		TextView name = (TextView) window.findViewById(R.id.show_message_name);
		name.setText(getResources().getString(R.string.exit));
		TextView content = (TextView) window
				.findViewById(R.id.show_message_content);
		content.setText(getResources().getString(R.string.isexit));
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					dlg.cancel();
					// Kind 1 clears by vid with type 1; every other kind clears by uid with type
					// 0. The host comes from UtilData.address, which is read here before
					// UtilData.clearData empties it further down.
					if (EXData.kind != 1) {
						ClearCid(EXData.uid, 0, UtilData.address);// 清除cid
					} else {
						ClearCid(EXData.vid, 1, UtilData.address);// 清除cid
					}
					// Every saved account gets its own CheckLogin request. A null or empty list
					// skips this step.
					UserDAO dao = new UserDAO(new LantariaDB(context));
					List<User> list = dao.selectAll();
					if (null != list && list.size() > 0) {
						for (User u : list) {
							CheckLogin(u);
						}
					}
					PushManager.getInstance().turnOffPush(
							getApplicationContext());
					// The requests above build their parameters from EXData and UtilData at call
					// time, so clearing that state afterwards does not change what they send.
					UtilData.isDialogShowed = false;
					GlobalApplication.exit();
					EXData.timeLoop = false;
					EXData.clearData();
					UtilData.clearData();
					PushManager.getInstance().turnOffPush(
							getApplicationContext());
					EXData.shefangVehicle.clear();
					EXData.shefangVhcId.clear();
					EXData.shefangCircle.clear();
					EXData.bdShefangCircle.clear();
					EXData.listids.clear();

					EXData.loginshowtype = 0;
					EXData.shebeiId_list.clear();
					Intent intent = new Intent(UserManagerActivity.this,
							LoginActivity.class);
					// The launch is marked with zhuxiaologin set to true.
					intent.putExtra("zhuxiaologin", true);
					startActivity(intent);
					EXData.shefangVehicle.clear();
				} catch (Exception e) {
				}

			}
		});
		Button cancelbtn = (Button) window.findViewById(R.id.btn_cancel);
		cancelbtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				dlg.cancel();
				// isDialogShowed is reset on both buttons, so neither way of closing the dialog
				// leaves it set.
				UtilData.isDialogShowed = false;
			}
		});

	}

	/*************** 含义：注销后,执行清除CID *********************/
	// user或vid
	protected void ClearCid(Integer id, Integer type, String severip) {

		// The endpoint is the given host on port 89. The two branches send the same fields except
		// for the id key (uid or vid) and the type value. Any other type leaves the body empty.
		String url = "http://" + severip + ":89/gpsonline/NBAPI";
		// 10 * 1000 gives 10000, the timeout in milliseconds passed to HttpUtils.
		HttpUtils httpUtils = new HttpUtils(10 * 1000);
		RequestParams params = new RequestParams();

		if (type == 0) {
			params.addBodyParameter("version", EXData.version + "");
			params.addBodyParameter("method", "LoginOut");
			params.addBodyParameter("uid", id + "");
			params.addBodyParameter("clientid", EXData.clientid + "");
			params.addBodyParameter("m", "1");
			params.addBodyParameter("type", "0");
		} else if (type == 1) {
			params.addBodyParameter("version", EXData.version + "");
			params.addBodyParameter("method", "LoginOut");
			params.addBodyParameter("vid", id + "");
			params.addBodyParameter("clientid", EXData.clientid + "");
			params.addBodyParameter("m", "1");
			params.addBodyParameter("type", "1");
		}

		// send returns at once, and neither callback changes any state.
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
					}

					@Override
					public void onFailure(HttpException error, String msg) {
					}
				});
	}

	/***
	 * 含义：挨个执行账号重新登录
	 * ****/
	protected void CheckLogin(final User user) {
		// Nothing is sent for a null user.
		HttpUtils httpUtils = new HttpUtils(10 * 1000);
		if (null != user) {
			String url = "http://" + user.getServerIp() + ":89/gpsonline/NBAPI";
			RequestParams params = new RequestParams();
			MD5 md5 = new MD5();
			// The key is md5String applied to a fixed prefix joined with the user name. For user
			// "abc", the string hashed is "LANTARIA_NBAPIabc".
			String key = md5.md5String("LANTARIA_NBAPI" + user.getUserName());
			// The body is filled only while UtilData.address is non-empty. On the sign-out path
			// that still holds, because CheckLogin runs before UtilData.clearData.
			if (UtilData.address != null && !"".equals(UtilData.address)) {

				params.addBodyParameter("version", "2");
				// User type 0 selects loginSystemInUser, and any other value selects
				// loginSystemInVehicle.
				if (user.getUserType() == 0) {
					params.addBodyParameter("method", "loginSystemInUser");
				} else {
					params.addBodyParameter("method", "loginSystemInVehicle");
				}
				params.addBodyParameter("name", user.getUserName());
				params.addBodyParameter("pwd", user.getUserPass());
				params.addBodyParameter("key", key);
				params.addBodyParameter("m", "1");
			}
			httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							String result = responseInfo.result;
							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(result);
								SharedPreferences sp = getSharedPreferences(
										"infouser", Context.MODE_PRIVATE);
								String username = sp.getString("username", "");
								// When the "infouser" preferences remember this account, its
								// stored name, password, key and IP are blanked and "uesrtype" is
								// set to 0. That key is spelled as written, and readers must use
								// the same spelling.
								if (username.equals(user.getUserName())) {

									SharedPreferences.Editor editor = sp.edit();
									editor.putString("username", "");
									editor.putString("userpwd", "");
									editor.putString("userkey", "");
									editor.putString("userip", "");
									editor.putInt("uesrtype", 0);
									editor.commit();
								}
								// Both branches read "uid" from the reply. Only a positive id
								// starts ClearCid on the account's own server, with type 0 or 1
								// matching the user type. Any other user type clears nothing.
								if (user.getUserType() == 0) {
									int id;
									id = HelpUtil.convertIntKey(jsonObject,
											"uid");
									if (id > 0) {
										ClearCid(id, 0, user.getServerIp());// 清除cid
									}
								} else if (user.getUserType() == 1) {
									int id;
									id = HelpUtil.convertIntKey(jsonObject,
											"uid");
									if (id > 0) {
										ClearCid(id, 1, user.getServerIp());// 清除cid
									}
								}
							} catch (Exception e) {
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
						}
					});
		}
	}

}
