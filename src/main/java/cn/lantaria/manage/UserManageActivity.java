/*
 * Shows the users cached in UtilData.users_all as a list, filters them by name as the search box
 * changes, and lets a tapped user be edited or deleted through bottom dialogs. Loading goes
 * through getData, which posts loadUsers, rebuilds UtilData.users_all and the users list, then
 * calls showListView. If the server answers with the login message checked in getData, denglu logs
 * in again and calls getData once more. Deletion runs showDialog, then showChooseDialog, then
 * delClient and delClientFromInterface; on success the entry leaves the cache and the row is
 * animated out by deleteItem. userInUse, lastItem and oldView carry the tapped row between these
 * steps, and isSearchIng decides whether a list position indexes users or searchList.
 */
package cn.lantaria.manage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.lantaria.data.EXData;
import cn.lantaria.pojo.Client;
import cn.lantaria.pojo.User;
import cn.lantaria.ui.UpdateUi;
import cn.lantaria.util.HelpUtil;
import cn.lantaria.util.JsonUitl;
import cn.lantaria.util.MD5;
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
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class UserManageActivity extends Activity implements View.OnClickListener,
		TextWatcher {

	/**
	 * -1 means no row has been tapped yet; together with oldView it lets the previous row's
	 * background be reset, and it gives the row position that a successful delete animates out.
	 */
	private int lastItem = -1; // 记录上一个点击的position位置
	private View oldView; // 记录上一个被点击的view，对应上面的pos
	private Button backToManage;
	private Button client_add;
	private ListView listView_manage_cilent;
	private LinearLayout ll_manage_updateAndDel;
	private RelativeLayout client_update, client_del, client_cancel;
	private TextView manage_title;
	private EditText editText_search;
	private List<User> searchList = null;
	/**
	 * Set only by search; while true, a tapped position is read from searchList instead of the
	 * users list captured by showListView.
	 */
	private boolean isSearchIng = false; // 是否处于查找状态
	/**
	 * User of the most recently tapped row; delete sends its id and update hands it to
	 * UserUpdateActivity, so it must be set before either dialog button is pressed.
	 */
	private User userInUse = new User();
	private ListView listView;
	private Dialog dialog = null;
	private ProgressDialog pd;
	private Context context;// 上下文信息
	/** 记录删除的是第几行 */
	private static int clickPositon;
	private static boolean IS_DEL_SUC;// 标记删除是否成功
	/**
	 * Static and only assigned when a failed delete response carries "msg", so a reply without
	 * "msg" shows whatever text an earlier failure left here (initially empty).
	 */
	private static String MSG = ""; // 接口提示信息
	private Animation animation;// 动画

	private SimpleAdapter theAdapter;
	private SimpleAdapter theSearchAdapter;

	/**
	 * Never assigned, so it holds the int default 0; add and update screens both start with it and
	 * onActivityResult handles them under the same code.
	 */
	private static int REQUEST_CODE;
	/**
	 * One instance shared by all requests; onCreate replaces it, and the timeouts set in getData
	 * stay on it for later delete and client requests.
	 */
	private static HttpUtils http;
	private List<User> users = new ArrayList<User>();
	/**
	 * Rows behind theAdapter, one map per user in users order, with "tv_item" for the name and
	 * "img" for the icon; deleteItem removes a row from it by position.
	 */
	List<HashMap<String, Object>> listUser = new ArrayList<HashMap<String, Object>>();
	/**
	 * Same row format as listUser but built from searchList; rebuilt on every search call.
	 */
	List<HashMap<String, Object>> listForSearch = new ArrayList<HashMap<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_manage_client);
		this.context = this;
		http = new HttpUtils();
		animation = AnimationUtils.loadAnimation(this,
				R.anim.item_remove);

		// 初始化界面
		initMainView();
		// An empty cache means a server load with a loading dialog; a filled cache (for example on
		// reopening this screen) shows the cached users with no request.
		if (UtilData.users_all.values().size() == 0) {
			userNewData();
		} else {
			// getData fills users_all as a HashMap, so this list follows hash order rather than
			// server order, and tapped positions index this same order.
			users = new ArrayList<User>(UtilData.users_all.values());
			if (users != null && users.size() > 0) {
				showListView(users);
			}
		}
	}

	private void initMainView() {
		backToManage = (Button) findViewById(R.id.backToManage);
		client_add = (Button) findViewById(R.id.client_add);
		listView_manage_cilent = (ListView) findViewById(R.id.listView_manage_cilent);
		// Kept as an alias of the same ListView; showListView and search set adapters on it.
		listView = listView_manage_cilent;
		manage_title = (TextView) findViewById(R.id.manage_title);
		manage_title.setText(getResources().getString(R.string.userManage));
		editText_search = (EditText) super.findViewById(R.id.editText_search);
		editText_search.addTextChangedListener(this);

		backToManage.setOnClickListener(this);
		client_add.setOnClickListener(this);
	}

	/** listview Adapter适配器 */
	public void showListView(final List<User> users) {
		// Each call rebuilds listUser, makes a new adapter and registers a new click listener that
		// captures the users argument passed this time.
		listView = (ListView) findViewById(R.id.listView_manage_cilent);
		listView.setCacheColorHint(0);
		listUser = new ArrayList<HashMap<String, Object>>();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id) {
				// item点击事件来控制更新和删除按钮的显示和隐藏
				LinearLayout layout = (LinearLayout) view;
                layout.setBackgroundResource(R.color.gray);
                // The tapped row turns gray and the previously tapped row goes back to
                // view_click_style only when a different row is tapped; oldView is kept for the
                // delete animation.
                if (lastItem != -1 && lastItem != position) {
                    oldView.setBackgroundResource(R.drawable.view_click_style);
                }
                oldView = layout;
                lastItem = position;
				// 获取相应item显示详细信息
				showDialog(UserManageActivity.this);
				User user = new User();

				// With an empty captured list the dialog still shows but userInUse keeps its
				// earlier value.
				if (users == null || users.size() == 0) {
					return;
				} else {
					// The position belongs to whichever adapter is shown. Example: filtering on
					// "ad" shows two matches, so tapping position 1 takes searchList.get(1), not
					// users.get(1).
					if (!isSearchIng) {
						user = users.get(position); // 点击的哪一行
					} else {
						user = searchList.get(position); // 点击的哪一行
					}
					clickPositon = position;
					userInUse = user;
				}
			}

		});

		// Key names must match the from array of the adapter below ("img" to client_ico, "tv_item"
		// to tv_client_name).
		for (int i = 0; i < users.size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("tv_item", users.get(i).getUserName());
			map.put("img", R.drawable.ex_guanli_yonghu);
			listUser.add(map);
		}

		theAdapter = new SimpleAdapter(UserManageActivity.this, listUser,
				R.layout.item_manage_client, new String[] { "img", "tv_item" },
				new int[] { R.id.client_ico, R.id.tv_client_name });
		if (theAdapter != null) {
			theAdapter.notifyDataSetChanged();
		}
		this.listView.setAdapter(theAdapter);
	}

	/** 按下back键时关闭界面 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The activity finishes, and the key event is still passed on to the superclass.
		if (keyCode == event.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 重写按钮点击方法
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backToManage:
			finish();
			break;
		case R.id.client_add:
			// The add screen opens only when JsonUitl.is accepts this code; otherwise a
			// noPermissionAddUser toast is shown.
			if (JsonUitl.is(105010)) {
				Intent addIntent = new Intent(this, UserAddActivity.class);
				// The add screen's result arrives in onActivityResult, where codes 99 and 100
				// reload the list.
				startActivityForResult(addIntent, REQUEST_CODE);
			} else {
				UpdateUi.showToast(UserManageActivity.this,
						R.string.noPermissionAddUser);
			}
			break;
		}
	}

	/** 点击删除按钮事件 */
	public void delClient() {
		dialog = UpdateUi.createLoadingDialog(this, getResources().getString(
				R.string.dataSumbit));
		dialog.show();
		delClientFromInterface();

	}

	/** 远程删除服务器端用户 */
	private void delClientFromInterface() {
		// Posts deleteUser with the session fields from UtilData and the id of userInUse; the
		// loading dialog opened by delClient is cancelled in both callbacks.
		String url = "http://" + EXData.sip + ":89/gpsonline/NBAPI";
		RequestParams params = new RequestParams();
		params.addBodyParameter("version", UtilData.serverVersion + "");
		params.addBodyParameter("method", "deleteUser");
		params.addBodyParameter("uid", UtilData.id + "");
		params.addBodyParameter("key", UtilData.key + "");
		params.addBodyParameter("sid", UtilData.serverId + "");
		params.addBodyParameter("id", userInUse.getUserId() + "");

		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				if (dialog != null) {
					dialog.cancel();
				}
				ToastUtils.show(context,
						context.getString(R.string.deleteClientFail));
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String result = arg0.result;
				if (dialog != null) {
					dialog.cancel();
				}
				try {
					if (result != null) {
						String string = result.toString();
						JSONObject json;
						try {
							json = new JSONObject(string);
							// On success the cache entry is removed under the same String id key
							// that getData used, users is rebuilt from the cache, and the tapped
							// row is animated out.
							if (json.getBoolean("success")) {
								IS_DEL_SUC = true;
								// 删除成功，让数据源也更新
								if (userInUse != null) {
									UtilData.users_all.remove(String
											.valueOf(userInUse.getUserId()));
								}
								if(UtilData.users_all != null && UtilData.users_all.size() > 0){
									users = new ArrayList<User>(UtilData.users_all.values());
								}else{
									users = new ArrayList<User>();
								}
								// lastItem is the position in the list that was shown at tap time,
								// and deleteItem removes that index from listUser.
								if (oldView != null && lastItem > -1) {
									deleteItem(oldView, lastItem);
								}
							} else {
								// Example: msg "x" gives the deleteUserFail text followed by "x";
								// with no "msg" key MSG is left as it was.
								if(json.has("msg")){
									String msg = json.getString("msg");
									System.out.println("DELCLIENT.MSG" + msg);
									MSG = msg != "" && msg != null ? getResources()
											.getString(R.string.deleteUserFail) + msg
											: getResources().getString(
													R.string.deleteUserFail);
								}
								IS_DEL_SUC = false;
								ToastUtils.show(context, MSG);
							}
						} catch (JSONException e) {
							// A body that is not JSON, lacks "success", or is null ends with the
							// same deleteClientFail toast.
							ToastUtils.show(context,
									context.getString(R.string.deleteClientFail));
						}
					} else {
						ToastUtils.show(context,
								context.getString(R.string.deleteClientFail));
					}
				} catch (Exception e) {
					ToastUtils.show(context,
							context.getString(R.string.deleteClientFail));
				}
			}
		});
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both result codes do the same thing. Clearing the text fires onTextChanged, so
		// search("") first redraws the old users; then users is emptied and reloaded from the
		// server.
		if (requestCode == REQUEST_CODE) {
			switch (resultCode) {
			case 100: // 列表要刷新
				editText_search.setText("");
				users = new ArrayList<User>(); // 重新获取新的数据
				userNewData();
				break;
			case 99:
				editText_search.setText(""); // 输入框内容置为 空
				users = new ArrayList<User>(); // 重新获取新的数据
				userNewData();
				break;
			}
		}
	}

	/**
	 * Shows the loading dialog and calls getData, whose callbacks cancel it; the dialog field is
	 * overwritten, so only the latest dialog is cancelled.
	 */
	public void userNewData() {
		dialog = UpdateUi.createLoadingDialog(this, getResources().getString(
				R.string.dataSumbit));
		dialog.show();
		getData();
	}

	/**
	 * Logs in again with the stored name and password, using a key that is the MD5 of a fixed
	 * prefix plus EXData.name; clientid is sent only when non-null. It uses a local HttpUtils and
	 * UtilData.address. Only a success reply leads on to getData; failures and parse errors end
	 * silently.
	 */
	public void denglu() {

		MD5 md5 = new MD5();
		String key = md5.md5String("LANTARIA_NBAPI" + EXData.name);
		String url = "http://" + UtilData.address + ":89/gpsonline/NBAPI";
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("version", "" + 2);
		params.addBodyParameter("method", "loginSystemInUser");
		params.addBodyParameter("name", EXData.name);
		params.addBodyParameter("pwd", EXData.pwd);
		params.addBodyParameter("key", key);
		if (EXData.clientid != null) {
			params.addBodyParameter("clientid", EXData.clientid);
		}
		params.addBodyParameter("m", "" + 1);
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@SuppressWarnings("static-access")
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String result = arg0.result;
						System.out.println("登录数据=" + result);
						if (result != null) {
							JSONObject json;
							json = HelpUtil.getJSONObject(result);
							try {
								if (json.getBoolean("success")) {
									
									getData();
								}
							} catch (JSONException e) {

							}
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
					}
				});
	}

	/**
	 * Posts loadUsers with the session fields; connect and socket timeouts are 120000 ms, two
	 * minutes each.
	 */
	private void getData() {
		String url = "http://" + EXData.sip + ":89/gpsonline/NBAPI";
		RequestParams params = new RequestParams();
		params.addBodyParameter("version", UtilData.serverVersion + "");
		params.addBodyParameter("method", "loadUsers");
		params.addBodyParameter("uid", UtilData.id + "");
		params.addBodyParameter("key", UtilData.key + "");
		params.addBodyParameter("sid", UtilData.serverId + "");
		
		//设置请求的超时时间
		http.configTimeout(120000);
		// 1000 * 60 = 60000 ms, so a cached response can be reused for one minute.
		http.configCurrentHttpCacheExpiry(1000 * 60);
		http.configSoTimeout(120000);
		
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ToastUtils.show(context, context.getString(R.string.requesterror));
				if (dialog != null) {
					dialog.cancel();
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				if (dialog != null) {
					dialog.cancel();
				}
				String result = arg0.result;
				try {
					JSONObject json = new JSONObject(result);
					if (json.getBoolean("success")) {
						// The cache is replaced by a new HashMap keyed by the String form of id. A
						// missing or wrongly typed field throws JSONException, which stops the
						// loop at that entry and leaves the entries read so far in the new map and
						// the list unchanged.
						UtilData.users_all = new HashMap<String, User>();
						JSONArray usersArr = json.getJSONArray("data");
						for (int i = 0; i < usersArr.length(); i++) {
							JSONObject userJson = usersArr.getJSONObject(i);
							User user = new User();
							int id = userJson.getInt("id");
							String userName = userJson.getString("userName");
							String overduetime = userJson
									.getString("overduetime");
							int userType = userJson.getInt("userType");
							int groupCount = userJson.getInt("groupCount");
							int vhcCount = userJson.getInt("vhcCount");
							int userCount = userJson.getInt("userCount");
							int clientID = userJson.getInt("clientID");
							user.setUserId(id);
							user.setUserName(userName);
							user.setOverduetime(overduetime);
							user.setUserType(userType);
							user.setGroupCount(groupCount);
							user.setVhcCount(vhcCount);
							user.setUserCount(userCount);
							user.setClientID(clientID);
							UtilData.users_all.put(String.valueOf(id), user);
						}
						users = new ArrayList<User>(UtilData.users_all.values());
						// An empty data array skips showListView, so the rows shown before stay on
						// screen.
						if (users != null && users.size() > 0) {
							showListView(users);
						}

					} else {
						// Only a reply whose "msg" equals this literal triggers a new login and
						// reload; a missing "msg" throws and is caught below.
						if(json.getString("msg").equals("请登录")){
							denglu();
						}else if (dialog != null) {
							dialog.dismiss();
						}
					}

				} catch (JSONException e) {

				}

			}
		});
	}

	protected void onStart() {
		super.onStart();
	}

	protected void onRestart() {
		super.onRestart();
	}

	protected void onResume() {
		super.onResume();
	}

	protected void onPause() {
		super.onPause();
	}

	protected void onStop() {
		super.onStop();
	}

	/**
	 * Dismisses any loading dialog still open so it does not outlive the activity window.
	 */
	protected void onDestroy() {
		super.onDestroy();
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * Empty or whitespace-only text leaves search mode and shows users again. Otherwise matching
	 * is a case-insensitive substring test on userName: "ad" matches both "Admin" and "Road",
	 * since both contain "AD" once upper-cased.
	 */
	private void search(String searchStr) {
		System.out.println("search......................");
		listForSearch = new ArrayList<HashMap<String, Object>>();
		if (searchStr == null || "".equals(searchStr.toString().trim())) {
			if (users != null && users.size() > 0) {
				showListView(users);
			}
			isSearchIng = false;
			return;
		}

		isSearchIng = true;
		searchList = new ArrayList<User>();
		// users is refreshed from the cache on every search, so clearing the filter later shows
		// the list without deleted entries.
		users = new ArrayList<User>(UtilData.users_all.values());
		if (users != null) {

			for (int i = 0; i < users.size(); i++) {

				if (users.get(i).getUserName().toUpperCase()
						.indexOf(searchStr.toString().toUpperCase()) > -1) {
					searchList.add(users.get(i));
				}
			}
		}
		for (int i = 0; i < searchList.size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("tv_item", searchList.get(i).getUserName());
			map.put("img", R.drawable.ex_guanli_yonghu);
			listForSearch.add(map);
		}
		// A new adapter is set on each keystroke, while the click listener from showListView stays
		// registered and reads searchList through isSearchIng.
		theSearchAdapter = new SimpleAdapter(this, listForSearch,
				R.layout.item_manage_client,
				new String[] { "img", "tv_item" }, new int[] {
						R.id.client_ico, R.id.tv_client_name });
		theSearchAdapter.notifyDataSetChanged();
		listView.setAdapter(theSearchAdapter);
	}

	/** 添加搜索对话框内容监听 */
	@Override
	public void afterTextChanged(Editable arg0) {

	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {

	}

	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		// Runs on every change, including the setText("") calls in onActivityResult and
		// deleteItem.
		search(arg0.toString()); // 搜索对话框内容变化时，及时进行用户查找
	}

	/**
	 * 获取所有客户信息
	 */
	private void getClientData() {
		String url = "http://" + EXData.sip + ":89/gpsonline/NBAPI";
		RequestParams params = new RequestParams();
		params.addBodyParameter("version", UtilData.serverVersion + "");
		params.addBodyParameter("method", "loadClients");
		params.addBodyParameter("uid", UtilData.id + "");
		params.addBodyParameter("key", UtilData.key + "");
		params.addBodyParameter("sid", UtilData.serverId + "");
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				if (dialog != null) {
					dialog.cancel();
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				if (dialog != null) {
					dialog.cancel();
				}
				String result = arg0.result;
				try {
					JSONObject json = new JSONObject(result);
					if (json.getBoolean("success")) {
						UtilData.clients_all = new TreeMap<String, Client>();
						JSONArray clientsArr = json.getJSONArray("data");
						for (int i = 0; i < clientsArr.length(); i++) {
							JSONObject clientJson = clientsArr.getJSONObject(i);
							Client client = new Client();
							int id = clientJson.getInt("id");
							String compyname = clientJson
									.getString("compyname");
							String compyperson = clientJson
									.getString("compyperson");
							String officeaddrs = clientJson
									.getString("officeaddrs");
							String phone = clientJson.getString("phone");
							client.setId(id);
							client.setName(compyname);
							client.setCompyperson(compyperson);
							client.setPhone(phone);
							client.setOfficeAddr(officeaddrs);
							UtilData.clients_all.put(String.valueOf(id), client);
						}

					}
				} catch (JSONException e) {

				}

			}
		});
	}

	/**
	 * Bottom-aligned dialog with update, delete and cancel; UtilData.isDialogShowed is true while
	 * it is open, and each of its buttons resets it.
	 */
	public void showDialog(Activity activity) {
		UtilData.isDialogShowed = true;
		final AlertDialog dlg = new AlertDialog.Builder(activity).create();
		dlg.show();
		Window window = dlg.getWindow();
		// 设置窗口内容不能超过整个手机屏幕
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.item_client_update);
		window.setGravity(Gravity.BOTTOM);
		TextView update = (TextView) window.findViewById(R.id.client_update);
		TextView del = (TextView) window.findViewById(R.id.client_del);
		TextView cancel = (TextView) window.findViewById(R.id.client_cancel);
		// 修改
		update.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.cancel();
				// Update opens only when JsonUitl.is accepts this code; the user goes both as a
				// "userId" extra and as the serialized "User" bundle entry.
				if(JsonUitl.is(10105020)){
					Intent intent = new Intent(UserManageActivity.this,
							UserUpdateActivity.class);
					intent.putExtra("userId", userInUse.getUserId());
					Bundle bdl = new Bundle();
					bdl.putSerializable("User", userInUse);
					intent.putExtras(bdl);
					startActivityForResult(intent, REQUEST_CODE);
				}else{
					UpdateUi.showToast(UserManageActivity.this,
							R.string.noPermissionUpdateUser);
				}
				UtilData.isDialogShowed = false;
			}

		});
		// 删除
		del.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.cancel();
				// Delete first asks for confirmation through showChooseDialog, after its own
				// JsonUitl.is check.
				if(JsonUitl.is(20105020)){
					showChooseDialog(UserManageActivity.this, getResources().getString(R.string.DEL),
								getResources().getString(R.string.delUserConfirm));
				}else{
					UpdateUi.showToast(UserManageActivity.this,
							R.string.noPermissionDeleteUser);
				}
				UtilData.isDialogShowed = false;
			}
		});
		// 取消
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.cancel();
				UtilData.isDialogShowed = false;
			}

		});
	}

	public void showChooseDialog(Activity activity, String title,
			String message) {
		// Confirmation dialog whose title and message are passed in; only btn_ok leads on to the
		// delete request.
		UtilData.isDialogShowed = true;
		final AlertDialog dlg = new AlertDialog.Builder(activity).create();
		dlg.show();
		Window window = dlg.getWindow();
		// 设置窗口内容不能超过整个手机屏幕
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.shrew_choose_dialog);
		// 为确认按钮添加事件,执行删除操作
		Button ok = (Button) window.findViewById(R.id.btn_ok);
		TextView dialog_title = (TextView) window
				.findViewById(R.id.show_message_name);
		TextView dialog_message = (TextView) window
				.findViewById(R.id.show_message_content);
		dialog_title.setText(title.toString());
		dialog_message.setText(message.toString());
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.cancel();
				// delClient shows the loading dialog and posts the delete for userInUse.
				delClient();
				UtilData.isDialogShowed = false;
			}
		});

		// 关闭alert对话框架
		Button cancel = (Button) window.findViewById(R.id.btn_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.cancel();
				UtilData.isDialogShowed = false;
			}

		});
	}

	/**
	 * Plays item_remove on the tapped row; only when it ends is the row removed and the list
	 * refreshed.
	 */
	public void deleteItem(View view, final int position) {
		view.startAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// 执行实际的删除操作
				x.task().post(new Runnable() {
					@Override
					public void run() {
						// The bounds check keeps a position outside listUser from throwing.
						if (listUser != null && position < listUser.size()) {
							listUser.remove(position);
						}
						if (theAdapter != null) {
							theAdapter.notifyDataSetChanged();
						}
						// 显示提示信息
						ToastUtils.show(context,
								context.getString(R.string.deleteUserSucc));
						// search("") calls showListView with the users rebuilt after the delete,
						// so the final rows come from the cache rather than from the removal
						// above.
						search("");
						editText_search.setText("");
					}// end run
				});
			}
		});
	}
}
