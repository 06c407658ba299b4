/*
 * Runs the login screen. Two tabs pick the login type, and each type has its own server, stored in
 * the "data" preferences under name_, address_ and serverId_ followed by business or personal.
 * onCreate restores the last name, password and checkbox states from the two preference files and
 * may call login() straight away. login() checks the input, runs the account or vehicle request on
 * a worker thread and returns to the UI thread. There loginSucceeded copies the session into the
 * static fields of EXData and UtilData, the preferences and the saved-account table, and then
 * openMain replaces this screen. trialLogin needs no credentials and always uses the business
 * server.
 */
package cn.lantaria;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.lantaria.activity.EXRootActivity;
import cn.lantaria.application.GlobalApplication;
import cn.lantaria.data.ErrorTypeShow;
import cn.lantaria.data.EXData;
import cn.lantaria.data.FirstLoginData;
import cn.lantaria.data.ServiceAcitvity;
import cn.lantaria.db.LantariaDB;
import cn.lantaria.db.UserDAO;
import cn.lantaria.layout.AccountManageActivity;
import cn.lantaria.pojo.User;
import cn.lantaria.ui.UpdateUi;
import cn.lantaria.util.HelpUtil;
import cn.lantaria.util.ToastUtils;
import cn.lantaria.util.UtilData;
import cn.lantaria.util.Utils;
import cn.calrivex.monitor.R;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 登录: account login (kind 0), vehicle login (kind 1) and trial login (kind -1).
 * The server of each login type is chosen in ServiceAcitvity (prefs "data": name_/address_/serverId_
 * business or personal); saved accounts come from AccountManageActivity (table user_log).
 * The extras "islogin" (logout from settings) and "zhuxiaologin" (logout from the account screen)
 * mean the user has just logged out, so no automatic login is made.
 */
public class LoginActivity extends Activity implements View.OnClickListener {

	/**
	 * Names of the two preference files, and the two suffixes that typeName appends to the
	 * per-type server keys.
	 */
	private static final String DATA = "data";
	private static final String INFOUSER = "infouser";
	private static final String BUSINESS = "business";
	private static final String PERSONAL = "personal";

	/**
	 * Request codes that let onActivityResult tell a server choice apart from a saved-account
	 * pick.
	 */
	private static final int REQUEST_SERVER = 1;
	private static final int REQUEST_ACCOUNT = 2;

	private Context context;
	private SharedPreferences dataPreferences;
	private SharedPreferences userPreferences;

	private Button tabBusiness, tabPersonal;
	private TextView serverName;
	private EditText nameEdit, pwdEdit;
	private CheckBox rememberBox, autoBox;
	/**
	 * Loading dialog of the running login; it is dismissed in the UI-thread callback of login()
	 * and again in onDestroy.
	 */
	private Dialog dialog;

	/** 0 account login, 1 vehicle login */
	private int loginType = 0;
	/**
	 * Set just before the worker thread starts and cleared only in its UI-thread callback, so a
	 * second tap or an automatic login during a request returns at once.
	 */
	private boolean logining = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		context = this;
		// The open activities of the session: the map tab takes a refresh only while more than the
		// main screen is listed (GlobalApplication.activitylist.size() > 1).
		GlobalApplication.addActivity(this);
		dataPreferences = getSharedPreferences(DATA, Context.MODE_PRIVATE);
		userPreferences = getSharedPreferences(INFOUSER, Context.MODE_PRIVATE);

		tabBusiness = (Button) findViewById(R.id.login_tab_business);
		tabPersonal = (Button) findViewById(R.id.login_tab_personal);
		serverName = (TextView) findViewById(R.id.login_server);
		nameEdit = (EditText) findViewById(R.id.login_name);
		pwdEdit = (EditText) findViewById(R.id.login_pwd);
		rememberBox = (CheckBox) findViewById(R.id.login_remember);
		autoBox = (CheckBox) findViewById(R.id.login_auto);

		tabBusiness.setOnClickListener(this);
		tabPersonal.setOnClickListener(this);
		serverName.setOnClickListener(this);
		findViewById(R.id.login_accounts).setOnClickListener(this);
		findViewById(R.id.login_btn).setOnClickListener(this);
		findViewById(R.id.login_trial).setOnClickListener(this);

		// This "islogin" is the remember-password preference written by loginSucceeded, not the
		// intent extra of the same name read further down.
		boolean remember = dataPreferences.getBoolean("islogin", false);
		boolean auto = dataPreferences.getBoolean("isAutoLogin", false);
		rememberBox.setChecked(remember);
		autoBox.setChecked(auto);

		// The last account that logged in (written by Utils.validateLoginBusiness or by the vehicle
		// login below).
		String name = userPreferences.getString("username", "");
		String pwd = userPreferences.getString("userpwd", "");
		// Any stored value other than 1 counts as account login, so an unknown or missing type
		// opens tab 0.
		loginType = userPreferences.getInt("uesrtype", 0) == 1 ? 1 : 0;
		nameEdit.setText(name);
		// The password is stored either way, but it is only shown when remember was checked at the
		// last successful login.
		if (remember) {
			pwdEdit.setText(pwd);
		}
		showLoginType();

		boolean fromLogout = getIntent().getBooleanExtra("islogin", false)
				|| getIntent().getBooleanExtra("zhuxiaologin", false);
		// All conditions must hold. For example, after a logout from settings the extra is true,
		// so no request is made even with both boxes checked and credentials stored.
		if (!fromLogout && auto && remember && name.length() > 0 && pwd.length() > 0
				&& serverAddress().length() > 0) {
			login();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_tab_business:
			loginType = 0;
			showLoginType();
			break;
		case R.id.login_tab_personal:
			loginType = 1;
			showLoginType();
			break;
		case R.id.login_server:
			chooseServer();
			break;
		case R.id.login_accounts:
			startActivityForResult(new Intent(this, AccountManageActivity.class), REQUEST_ACCOUNT);
			break;
		case R.id.login_btn:
			login();
			break;
		case R.id.login_trial:
			trialLogin();
			break;
		default:
			break;
		}
	}

	private String typeName() {
		return typeName(loginType);
	}

	/**
	 * Kind 1 maps to personal; 0, and the trial kind -1, map to business. The result is the suffix
	 * of every per-type server key.
	 */
	private static String typeName(int kind) {
		return kind == 1 ? PERSONAL : BUSINESS;
	}

	/**
	 * An empty result means no server is chosen for the current tab. That blocks the automatic
	 * login and makes login() open the chooser.
	 */
	private String serverAddress() {
		return dataPreferences.getString("address_" + typeName(), "");
	}

	/**
	 * The current type goes along as "params" so the chooser stores its choice under that type's
	 * keys.
	 */
	private void chooseServer() {
		Intent intent = new Intent(this, ServiceAcitvity.class);
		intent.putExtra("params", typeName());
		startActivityForResult(intent, REQUEST_SERVER);
	}

	/** Marks the chosen tab and shows the server chosen for that login type. */
	private void showLoginType() {
		tabBusiness.setSelected(loginType == 0);
		tabPersonal.setSelected(loginType == 1);
		tabBusiness.setTextColor(loginType == 0 ? getResources().getColor(R.color.ex_login_ziti)
				: getResources().getColor(R.color.gary));
		tabPersonal.setTextColor(loginType == 1 ? getResources().getColor(R.color.ex_login_ziti)
				: getResources().getColor(R.color.gary));
		nameEdit.setHint(loginType == 1 ? R.string.login_hint_vehicle : R.string.login_hint_user);
		// The stored display name is shown when there is one; otherwise the bare address is shown.
		String name = dataPreferences.getString("name_" + typeName(), "");
		if (serverAddress().length() == 0) {
			serverName.setText(R.string.login_choose_server);
		} else {
			serverName.setText(name.length() > 0 ? name : serverAddress());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 3 with data is taken here. A null IP is stored as "" so serverAddress
		// never returns null.
		if (requestCode == REQUEST_SERVER && resultCode == 3 && data != null) {
			// ServiceAcitvity has stored name_, address_ and serverId_ of this login type already;
			// the IP and id come back as well.
			String ip = data.getStringExtra("serverIP");
			int id = data.getIntExtra("serverID", 0);
			SharedPreferences.Editor editor = dataPreferences.edit();
			editor.putString("address_" + typeName(), ip == null ? "" : ip);
			editor.putInt("serverId_" + typeName(), id);
			editor.commit();
			showLoginType();
		} else if (requestCode == REQUEST_ACCOUNT && resultCode == 1 && data != null) {
			// A saved account was picked: its login type, name, password and server.
			loginType = data.getIntExtra("userType", 0) == 1 ? 1 : 0;
			nameEdit.setText(data.getStringExtra("selectedUserName"));
			pwdEdit.setText(data.getStringExtra("selectedUserPass"));
			String ip = data.getStringExtra("selectedServerIp");
			SharedPreferences.Editor editor = dataPreferences.edit();
			editor.putString("name_" + typeName(), data.getStringExtra("selectedServerName"));
			editor.putString("address_" + typeName(), ip == null ? "" : ip);
			editor.putInt("serverId_" + typeName(), data.getIntExtra("selectedServerId", 0));
			editor.commit();
			showLoginType();
		} else if (requestCode == REQUEST_ACCOUNT && resultCode == 2 && data != null) {
			// Accounts were deleted from the saved list; forget the one shown if it is among them.
			ArrayList<String> delItems = data.getStringArrayListExtra("del_items");
			String name = nameEdit.getText().toString().trim();
			if (delItems != null && delItems.contains(name)) {
				nameEdit.setText("");
				pwdEdit.setText("");
				// Stored credentials are cleared only when the deleted account is also the last
				// one that logged in, so onCreate will not fill it in or log it in again.
				if (name.equals(userPreferences.getString("username", ""))) {
					SharedPreferences.Editor editor = userPreferences.edit();
					editor.putString("username", "");
					editor.putString("userpwd", "");
					editor.putString("userkey", "");
					editor.putString("userip", "");
					editor.commit();
				}
			}
		}
	}

	/**
	 * Account or vehicle login against the server chosen for the current tab. The request is
	 * synchronous, so it runs off the UI thread.
	 */
	private void login() {
		if (logining) {
			return;
		}
		final String name = nameEdit.getText().toString().trim();
		final String pwd = pwdEdit.getText().toString().trim();
		final String address = serverAddress();
		// Checks run in this order: server, name, password, network. Each failure returns before
		// logining is set, so nothing needs to be reset.
		if (address.length() == 0) {
			ToastUtils.show(context, getString(R.string.login_choose_server));
			chooseServer();
			return;
		}
		if (name.length() == 0) {
			ToastUtils.show(context, getString(loginType == 1 ? R.string.login_hint_vehicle : R.string.login_hint_user));
			return;
		}
		if (pwd.length() == 0) {
			ToastUtils.show(context, getString(R.string.login_hint_pwd));
			return;
		}
		if (!HelpUtil.isNetworkAvailable(context)) {
			ToastUtils.show(context, getString(R.string.requesterror));
			return;
		}
		logining = true;
		// The type is copied so that a tab switch during the request cannot change the branch
		// taken or the keys loginSucceeded reads.
		final int kind = loginType;
		// Utils.search only posts when UtilData.address is set.
		UtilData.address = address;
		EXData.sip = address;
		dialog = UpdateUi.createLoadingDialog(this, getString(R.string.login_logining));
		dialog.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				final boolean ok;
				// Both branches block and return only whether the login worked. Their error toasts
				// are posted from this worker thread.
				if (kind == 0) {
					ok = Utils.validateLoginBusiness(LoginActivity.this, name, pwd);
				} else {
					ok = loginInVehicle(name, pwd, address);
				}
				// Back on the UI thread, the flag is cleared and the dialog closed whether or not
				// the login worked. On failure the screen simply stays open for another try.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						logining = false;
						if (dialog != null) {
							dialog.dismiss();
						}
						if (ok) {
							loginSucceeded(kind, name, pwd, address);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * loginSystemInVehicle: the returned uid is the vehicle's id. Runs on a worker thread; errors are
	 * shown through ErrorTypeShow.
	 */
	private boolean loginInVehicle(String name, String pwd, String address) {
		HelpUtil.getClientid(context);
		String result = Utils.search("loginSystemInVehicle", name, pwd);
		// A null response means the request itself failed, so the generic request error is shown.
		if (result == null) {
			showToast(getString(R.string.requesterror));
			return false;
		}
		try {
			JSONObject json = new JSONObject(result);
			if (json.getBoolean("success")) {
				int vid = json.getInt("uid");
				// A success reply with a uid of 0 or less still counts as a failure, shown with
				// the same message as a reply without errorType.
				if (vid <= 0) {
					showToast(ErrorTypeShow.showErrorType(this, 5));
					return false;
				}
				String key = json.getString("key");
				// Optional fields are read through HelpUtil with 0 as the fallback.
				int sid = HelpUtil.convertIntKey(json, "sid", 0);
				int port = HelpUtil.convertIntKey(json, "port", 0);
				int userType = HelpUtil.convertIntKey(json, "userType", 0);
				// The vehicle id serves as both the user id and the vehicle id, and UtilData and
				// EXData get the same session values.
				UtilData.id = vid;
				UtilData.vid = vid;
				UtilData.vname = name;
				UtilData.serverVersion = 2;
				UtilData.serverId = sid;
				UtilData.userType = userType;
				UtilData.key = key;
				UtilData.port = port;
				EXData.uid = vid;
				EXData.vid = vid;
				EXData.version = 2;
				EXData.utype = userType;
				EXData.key = key;
				EXData.sid = sid;
				EXData.port = port;
				EXData.entcode = HelpUtil.convertStrKey(json, "entCode");
				if (json.has("sname")) {
					EXData.sname = json.getString("sname");
				}
				EXData.kind = 1;
				EXData.name = name;
				// Storing type 1 makes the next onCreate open the vehicle tab with this name.
				SharedPreferences.Editor editor = userPreferences.edit();
				editor.putString("username", name);
				editor.putString("userpwd", pwd);
				editor.putString("userip", address);
				editor.putInt("uesrtype", 1);
				editor.commit();
				return true;
			}
			int errorType = json.has("errorType") ? json.getInt("errorType") : 5;
			showToast(ErrorTypeShow.showErrorType(this, errorType));
		} catch (Exception e) {
			showToast(getString(R.string.SERVER_EXCEPTION) + e.getMessage());
		}
		return false;
	}

	/**
	 * The worker thread cannot touch views, so the toast is posted to the UI thread.
	 */
	private void showToast(final String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ToastUtils.show(context, msg);
			}
		});
	}

	/** What every account or vehicle login leaves behind before the main screen opens. */
	private void loginSucceeded(int kind, String name, String pwd, String address) {
		EXData.pwd = pwd;
		EXData.sip = address;
		UtilData.address = address;
		UtilData.isPersonalLogined = kind == 1;
		// 1 lets EXRootActivity honour the default page the user saved in the settings.
		EXData.loginshowtype = kind == 0 ? 1 : 0;

		// EXData.key was filled during the login; for a vehicle it was set in loginInVehicle.
		SharedPreferences.Editor userEditor = userPreferences.edit();
		userEditor.putString("userkey", EXData.key);
		userEditor.commit();

		// The checkbox states are saved only after a successful login, so a failed attempt never
		// changes automatic login.
		SharedPreferences.Editor editor = dataPreferences.edit();
		editor.putBoolean("islogin", rememberBox.isChecked());
		editor.putBoolean("isAutoLogin", autoBox.isChecked());
		editor.commit();

		// The account list of AccountManageActivity; also replayed at logout to clear push ids.
		try {
			User user = new User();
			user.setUserName(name);
			user.setUserPass(pwd);
			user.setUserType(kind);
			// Server id and name are read with the login's kind, not the current tab, so they
			// match the address being saved.
			user.setServerId(String.valueOf(dataPreferences.getInt("serverId_" + typeName(kind), 0)));
			user.setServerName(dataPreferences.getString("name_" + typeName(kind), ""));
			user.setServerIp(address);
			new UserDAO(new LantariaDB(context)).insert(user);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// FirstLoginData.loginData runs only after an account login; vehicle logins skip it.
		if (kind == 0) {
			FirstLoginData.loginData();
		}
		openMain();
	}

	/** 体验账号: no credentials, the trial data of the business server. */
	private void trialLogin() {
		// The trial always uses the business server. When none is chosen, the business tab is
		// selected first so the chooser stores its result under the business keys.
		String address = dataPreferences.getString("address_" + BUSINESS, "");
		if (address.length() == 0) {
			loginType = 0;
			showLoginType();
			ToastUtils.show(context, getString(R.string.login_choose_server));
			chooseServer();
			return;
		}
		// No request, thread or preference write happens here. The session is marked as kind -1,
		// and loginshowtype 0 ignores the saved default page.
		EXData.sip = address;
		UtilData.address = address;
		UtilData.isPersonalLogined = false;
		EXData.kind = -1;
		EXData.loginshowtype = 0;
		HelpUtil.getClientid(context);
		FirstLoginData.getExpData();
		openMain();
	}

	private void openMain() {
		startActivity(new Intent(this, EXRootActivity.class));
		// finish() takes the login screen off the back stack, so Back from the main screen does
		// not return here.
		finish();
	}

	@Override
	protected void onDestroy() {
		// The dialog is closed before the window goes away, in case a login is still running when
		// the activity is destroyed.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}
}
