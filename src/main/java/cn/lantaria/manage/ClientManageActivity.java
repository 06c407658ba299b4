/*
 * Shows the user's clients in a list, taking them from the shared cache UtilData.clients_all or,
 * when that cache is empty, fetching them with a loadClients POST that rebuilds the cache. Tapping
 * a row remembers the client in clientInUse and opens a bottom dialog to update or delete it, each
 * behind a JsonUitl.is permission check. Delete goes through a confirm dialog, then deleteClient,
 * then a cache removal and an animated row removal. Typing in the search box filters rows by name
 * with a separate adapter, and isSearchIng tells the click handler which list a tapped position
 * belongs to.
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
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.lantaria.data.EXData;
import cn.lantaria.pojo.Client;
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

/**
 * Listens to its own buttons and to the search box, so onClick and the TextWatcher methods below
 * are called for this activity's views.
 */
public class ClientManageActivity extends Activity implements View.OnClickListener, TextWatcher {
	private ListView listView_manage_cilent;
	private Button client_add;
	private Button backToManage;
	private LinearLayout ll_manage_updateAndDel;
	private static int clickPositon = 0;
	private SimpleAdapter theAdapter;
	
	private EditText editText_search;
	private static String MSG = "";
	private ListView listView;
	/**
	 * -1 means no row has been tapped yet; onItemClick uses it to restore the previous row's
	 * background, and the delete success path passes it to deleteItem as the row position.
	 */
	private int lastItem = -1;// 记录上次点击的位置
	/**
	 * Row view that was tapped last; it gets the default style back when another row is tapped and
	 * is the view animated away after a delete.
	 */
	private View oldView;// 记录上一个view
	/**
	 * Clients matching the current search, in the same order as listForSearch; it is only filled
	 * while a non-blank search is active.
	 */
	private List<Client> searchList = null;
	/**
	 * Chooses whether a tapped position indexes the full clients list or searchList.
	 */
	private boolean isSearchIng = false;
	/**
	 * Client that the update and delete actions work on, set by the last row tap.
	 */
	private Client clientInUse = new Client();
	/**
	 * Loading dialog shared by the load and delete requests; their callbacks and onDestroy close
	 * it.
	 */
	private Dialog dialog = null;
	private static boolean IS_DEL_SUC = false;
	private ProgressDialog pd;
	private Context context;
	private TextView manage_title;
	/**
	 * Copy of the cache values, rebuilt from UtilData.clients_all after every load or delete.
	 */
	private List<Client> clients = new ArrayList<Client>();
	// 需要清空数据，所以把adapter定义为全局变量
	private SimpleAdapter theSearchAdapter;
	/**
	 * Static and shared by all requests here, so the timeouts and cache expiry set in getData stay
	 * set on this instance for the later deleteClient calls.
	 */
	private static HttpUtils http;
	private Animation animation;

	/**
	 * Row maps behind theAdapter, one per client and in the same order as clients.
	 */
	List<HashMap<String, Object>> listClient = new ArrayList<HashMap<String, Object>>();
	List<HashMap<String, Object>> listForSearch = new ArrayList<HashMap<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_manage_client);
		context = this;
		animation = AnimationUtils.loadAnimation(this,
				R.anim.item_remove);
		http = new HttpUtils();
		initMainView();
		// With a filled cache the list is drawn with no network call; only an empty cache triggers
		// a fetch.
		if (UtilData.clients_all.values().size() == 0) {
			ClientNewData();
		} else {
			clients = new ArrayList<Client>(UtilData.clients_all.values());
			showListView(clients);
		}
	}

	private void initMainView() {
		backToManage = (Button) findViewById(R.id.backToManage);
		client_add = (Button) findViewById(R.id.client_add);
		listView_manage_cilent = (ListView) findViewById(R.id.listView_manage_cilent);
		listView = listView_manage_cilent;
		manage_title = (TextView) findViewById(R.id.manage_title);
		manage_title.setText(getResources().getString(R.string.clientManage));
		editText_search = (EditText) super.findViewById(R.id.editText_search);
		editText_search.addTextChangedListener(this);
		backToManage.setOnClickListener(this);
		client_add.setOnClickListener(this);
	}

	/**
	 * Builds a fresh row list and adapter on every call; the click listener captures the clients
	 * argument, so a tapped position indexes the list last passed in.
	 */
	public void showListView(final List<Client> clients) {
		listView = (ListView) findViewById(R.id.listView_manage_cilent);
		listView.setCacheColorHint(0);// 取消背景色，以避免闪烁
		listClient = new ArrayList<HashMap<String, Object>>();
		// ListView单击事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int pos, long id) {
				// 点击哪个颜色为灰色
				LinearLayout rl = (LinearLayout) view;
				rl.setBackgroundResource(R.color.gray);

				// 颜色恢复默认
				if (lastItem == -1 || lastItem == pos) {
				} else {
					oldView.setBackgroundResource(R.drawable.view_click_style);
				}
				oldView = view;
				lastItem = pos;
				showDialog(ClientManageActivity.this);
				Client client = new Client();

				// An empty list leaves clientInUse as it was, even though the action dialog has
				// already been opened.
				if (clients != null && clients.size() != 0) {
					if (!isSearchIng) {
						client = clients.get(pos);
					} else {
						// 这里注意设备搜索得到的所有list都有所不同
						client = searchList.get(pos);
					}
					clickPositon = pos;
					clientInUse = client;
				}
			}
		});
		// The keys match the from array of the adapter, so "img" fills the icon and "tv_item" the
		// name.
		for (int i = 0; i < clients.size(); i++) {
			HashMap<String, Object> mapClient = new HashMap<String, Object>();
			mapClient.put("tv_item", clients.get(i).getName());
			mapClient.put("img", R.drawable.ex_guanli_kehu);
			listClient.add(mapClient);
		}
		theAdapter = new SimpleAdapter(this, listClient,
				R.layout.item_manage_client, new String[] { "img", "tv_item" },
				new int[] { R.id.client_ico, R.id.tv_client_name });
		if (null != theAdapter) {
			theAdapter.notifyDataSetChanged();
		}
		listView.setAdapter(theAdapter);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity and still passes the key on to the default handling.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.client_add:
			// The result of the add screen comes back in onActivityResult under REQUEST_CODE.
			if (JsonUitl.is(101010)) {
				Intent intent = new Intent(this, ClientAddActivity.class);
				startActivityForResult(intent, REQUEST_CODE);
			} else {
				UpdateUi.showToast(this, R.string.noPermissionAddClient);
			}
			break;
		case R.id.backToManage:
			finish();
			break;
		}
	}

	/******** 三、删除客户，成功后listView刷新 ********/
	public void delClient() {
		dialog = UpdateUi.createLoadingDialog(this,
				getResources().getString(R.string.dataSumbit));
		dialog.show();
		delClientFromInterface();

	}

	// 先向接口传递数据
	private void delClientFromInterface() {
		// Posts the delete for clientInUse to the same endpoint getData uses, identifying the
		// session with the cached uid, key and sid.
		if (clientInUse == null)
			return;
		RequestParams params = new RequestParams();
		params.addBodyParameter("version", "" + UtilData.serverVersion);// 参数
		params.addBodyParameter("method", "deleteClient");
		params.addBodyParameter("uid", "" + UtilData.id);
		params.addBodyParameter("key", "" + UtilData.key);
		params.addBodyParameter("sid", "" + UtilData.serverId);
		params.addBodyParameter("id", "" + clientInUse.getId());
		String url = "http://" + EXData.sip + ":89/gpsonline/NBAPI";
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						if (null != dialog) {
							dialog.dismiss();
						}
						String del_client_fail = context
								.getString(R.string.deleteClientFail);
						ToastUtils.show(context, del_client_fail);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String result = arg0.result;
						if (result != null) {
							try {
								String jsonText = result.toString();
								JSONObject backData = new JSONObject(jsonText);
								boolean suess = backData.getBoolean("success");
								// The cache key is the id as a string, matching how getData fills
								// the map; the cache is updated first because deleteItem rebuilds
								// clients from it.
								if (suess) {
									// 刷新listView
									UtilData.clients_all
											.remove(String
													.valueOf(clientInUse.getId()));
									if (oldView != null && lastItem > -1)
										deleteItem(oldView, lastItem);
								} else {
									// A server message, when present, is appended to the localized
									// failure text; without one only the localized text is shown.
									if (backData.has("msg")) {
										String msg = backData.getString("msg");
										System.out.println("DELCLIENT.MSG" + msg);
										if (msg == ""
												|| msg == null) {
											msg = getResources()
													.getString(
															R.string.deleteClientFail);
										} else {
											msg = getResources()
													.getString(
															R.string.deleteClientFail)
													+ msg;
										}
										ToastUtils.show(context, msg);
									} else {
										ToastUtils
												.show(context,
														context.getString(R.string.deleteClientFail));
									}

								}
							} catch (Exception e) {
								String del_client_fail = context
										.getString(R.string.deleteClientFail);
								ToastUtils.show(context, del_client_fail);
							}
						}
						// Reached for every response body, including a null one, so the loading
						// dialog always closes once the server answers.
						if (null != dialog) {
							dialog.dismiss();
						}
					}
				});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 100 means the cache is already current, so the list is redrawn from it, and an
		// empty cache leaves the current adapter as it is; 99 discards the list and fetches again
		// from the server. Both first clear the search box, which the text watcher turns into
		// search on the new text.
		if (requestCode == REQUEST_CODE) {
			switch (resultCode) {
			case 100:
				editText_search.setText("");
				clients = new ArrayList<Client>(UtilData.clients_all.values());
				if (clients != null && clients.size() > 0) {
					showListView(clients);
				}
				break;
			case 99:
				editText_search.setText("");
				clients = new ArrayList<Client>();
				ClientNewData();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * One request code serves both the add and the update screens, so results are told apart only
	 * by resultCode.
	 */
	private static int REQUEST_CODE = 0;

	/*************************************************************************************
	 * 登录获取新数据操作
	 *******************************/

	public void ClientNewData() {

		// The dialog opened here is closed by getData's callbacks, or left to onDestroy if none
		// runs.
		dialog = UpdateUi.createLoadingDialog(this, getResources()
				.getString(R.string.dataSumbit));
		dialog.show(); // 显示
		getData();
		
	}

	/**
	 * Logs in again and, on success, calls getData to reload the clients. The key parameter is the
	 * MD5 of a fixed prefix followed by EXData.name. It posts to UtilData.address with version
	 * fixed at 2, while the other requests use EXData.sip and UtilData.serverVersion. A failure
	 * does nothing, and getData has already cancelled the loading dialog before this runs.
	 */
	public void denglu() {
		String md5Pwd = "LANTARIA_NBAPI"+EXData.name;
		MD5 md5 = new MD5();
		md5Pwd = md5.md5String(md5Pwd);
		String url = "http://" + UtilData.address + ":89/gpsonline/NBAPI";
		// Local instance that shadows the static field, so the timeouts from getData do not apply
		// to this login.
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();

		params.addBodyParameter("version", "2");// 参数
		params.addBodyParameter("method", "loginSystemInUser");
		params.addBodyParameter("name", EXData.name);
		params.addBodyParameter("pwd", EXData.pwd);
		params.addBodyParameter("key", md5Pwd);
		if (EXData.clientid != null) {
			params.addBodyParameter("clientid", EXData.clientid);
		}
		params.addBodyParameter("m", "1");
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String result = arg0.result;
						System.out.println("登录数据=" + result);
						if (result != null) {
							JSONObject backData = HelpUtil.getJSONObject(result);
							try {
								// 登录成功后重新获取客户数据
								boolean suess = backData.getBoolean("success");
								if (suess) {
									getData();
								}
							} catch (JSONException e) {
							}
						}
					}

				});
	}
	/**
	 * Loads all clients with a two-minute connect and socket timeout. On success it replaces the
	 * cache with a TreeMap keyed by the id string and redraws the list. When the reply carries the
	 * login-required message it calls denglu, which runs this method again after logging in.
	 */
	private void getData(){
		String url = "http://" + EXData.sip + ":89/gpsonline/NBAPI";
		
		RequestParams params = new RequestParams();
		params.addBodyParameter("version", "" + UtilData.serverVersion);// 参数
		params.addBodyParameter("method", "loadClients");
		params.addBodyParameter("uid", "" + UtilData.id);
		params.addBodyParameter("key", "" + UtilData.key);
		params.addBodyParameter("sid", "" + UtilData.serverId);
		http.configTimeout(1000*120);// 设置较长的超时时间
		http.configCurrentHttpCacheExpiry(1000 * 60);//设置缓存60秒
		http.configSoTimeout(1000*120);// 设置较长的超时时间
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						ToastUtils.show(context,
								context.getString(R.string.requesterror));
						if (null != dialog) {
							dialog.cancel();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String result = arg0.result;
						try {
							JSONObject backData = new JSONObject(result);
							boolean suess = backData.getBoolean("success");
							if (suess) {
									// The new map is assigned before parsing, so if an entry lacks
									// any of the five fields, the JSONException leaves the cache
									// holding only the entries read before it and the list is not
									// redrawn.
									UtilData.clients_all = new TreeMap<String, Client>();
									JSONArray data = backData.getJSONArray("data");
									for (int i = 0; i < data.length(); i++) {
										JSONObject obj = data.getJSONObject(i);
										Client oneMsg = new Client();
										int id = obj.getInt("id");
										String compyname = obj.getString("compyname");
										String compyperson = obj
												.getString("compyperson");
										String officeaddrs = obj.getString("officeaddrs");
										String phone = obj.getString("phone");

										oneMsg.setId(id);
										oneMsg.setName(compyname);
										oneMsg.setCompyperson(compyperson);
										oneMsg.setPhone(phone);
										oneMsg.setOfficeAddr(officeaddrs);

										UtilData.clients_all.put(String.valueOf(id),
												oneMsg);
									}
									clients = new ArrayList<Client>(
											UtilData.clients_all.values());
									if (clients != null) {
										showListView(clients);
									}

							} else {
								String msg = backData.getString("msg");
								// Any other failure message only closes the dialog, with no toast.
								if (msg.equals("请登录")) {
									denglu();

								} else {
									if (null != dialog) {
										dialog.dismiss();
									}
								}
							}
						} catch (JSONException e) {
						}
						// Runs after every parsed or failed reply, so the dialog closes even when
						// denglu is still pending.
						if (null != dialog) {
							dialog.cancel();
						}

					}
				});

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
		if (null != dialog) {
			dialog.dismiss();
		}

	}

	/*************************************************************************************
	 * 点击搜索所触发的事件
	 *******************************************************************************************/

	private void search(final String text) {
		// 每次输入字符都会执行，获取搜索关键字，结合关键字得到list
		listForSearch = new ArrayList<HashMap<String, Object>>();
		// 清空输入 就代表全部显示清空搜索数据
		if (text == null || "".equals(text.toString().trim())) {
			// This also reinstalls the click listener over the full cached list.
			showListView(new ArrayList<Client>(UtilData.clients_all.values()));
			isSearchIng = false;
		} else {
			// 设置搜索标识
			isSearchIng = true;
			// 必须清空数据再加入
			searchList = new ArrayList<Client>();
			// Filtering runs over clients, not the cache, so it sees the list as of the last load
			// or delete.
			if (clients != null) {
				for (int i = 0; i < clients.size(); i++) {
					// 结合关键字得到所有list
					if (clients.get(i).getName().toUpperCase()
							.indexOf(text.toString().toUpperCase()) > -1)
						searchList.add(clients.get(i));
				}
			}

			for (int i = 0; i < searchList.size(); i++) {
				HashMap<String, Object> mapClient = new HashMap<String, Object>();
				mapClient.put("tv_item", searchList.get(i).getName());
				mapClient.put("img", R.drawable.ex_guanli_kehu);
				listForSearch.add(mapClient);
			}
			theSearchAdapter = new SimpleAdapter(this, listForSearch,
					R.layout.item_manage_client, new String[] { "img",
							"tv_item" }, new int[] { R.id.client_ico,
							R.id.tv_client_name });
			theSearchAdapter.notifyDataSetChanged();
			listView.setAdapter(theSearchAdapter);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Each change searches with the whole current text, not just the changed range.
		search(s.toString());
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	/**
	 * Opens a bottom sheet with update, delete and cancel, and marks UtilData.isDialogShowed while
	 * it is open; each button closes the sheet and clears that flag.
	 */
	public void showDialog(Activity atv) {
		UtilData.isDialogShowed = true;
		final AlertDialog dlg = new AlertDialog.Builder(atv).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		window.setContentView(R.layout.item_client_update);
		window.setGravity(Gravity.BOTTOM);

		TextView tvUpdate = (TextView) window
				.findViewById(R.id.client_update);
		TextView tvDel = (TextView) window.findViewById(R.id.client_del);
		TextView tvCancel = (TextView) window.findViewById(R.id.client_cancel);

		tvUpdate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.cancel();
				// The update screen gets clientInUse's id, name, phone and address as extras, and
				// its result returns under REQUEST_CODE.
				if (JsonUitl.is(10101020)) {
					Intent intent = new Intent(ClientManageActivity.this,
							ClientUpdateActivity.class);
					intent.putExtra("clientId", clientInUse.getId());
					intent.putExtra("client_name", clientInUse.getName());
					intent.putExtra("client_phone", clientInUse.getPhone());
					intent.putExtra("client_address", clientInUse.getOfficeAddr());
					startActivityForResult(intent, REQUEST_CODE);
				} else {
					UpdateUi.showToast(ClientManageActivity.this,
							R.string.noPermissionUpdateClient);
				}
				UtilData.isDialogShowed = false;
			}
		});
		tvDel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.cancel();
				// Delete is not sent at once; it first asks for confirmation in showChooseDialog.
				if (JsonUitl.is(20101020)) {
					showChooseDialog(
							ClientManageActivity.this,
							getResources().getString(R.string.DEL),
							getResources().getString(
									R.string.delClientConfirm));
				} else {
					UpdateUi.showToast(ClientManageActivity.this,
							R.string.noPermissionDeleteClient);
				}
				UtilData.isDialogShowed = false;
			}
		});
		tvCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.cancel();
				UtilData.isDialogShowed = false;
			}
		});
	}

	/**
	 * Confirmation dialog with caller-supplied title and message; OK starts delClient for
	 * clientInUse, cancel only closes it.
	 */
	public void showChooseDialog(Activity activity, String messageName,
			String message) {
		UtilData.isDialogShowed = true;
		final AlertDialog dlg = new AlertDialog.Builder(activity).create();
		dlg.show();
		Window window = dlg.getWindow();

		// 设置窗口的大小和内容页面
		window.setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.shrew_choose_dialog);
		final Button btn_ok = (Button) window.findViewById(R.id.btn_ok);
		Button btn_cancel = (Button) window.findViewById(R.id.btn_cancel);
		TextView mName = (TextView) window
				.findViewById(R.id.show_message_name);
		TextView mContent = (TextView) window
				.findViewById(R.id.show_message_content);
		mName.setText(messageName.toString());
		mContent.setText(message.toString());
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
				delClient();
				UtilData.isDialogShowed = false;
			}
		});

		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
				UtilData.isDialogShowed = false;
			}
		});
	}

	/**
	 * Plays the remove animation on the tapped row. When it ends, it drops that row's map and
	 * rebuilds clients from the cache, from which the deleted id is already gone. It then shows
	 * the success toast and calls search with empty text, which redraws the whole list from the
	 * cache.
	 */
	public void deleteItem(View view, final int position) {
		// 定义收缩动画
		view.startAnimation(animation);
		// 为收缩动画加上监听
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The data update waits until the animation has ended, so the row is not redrawn
				// while it is still collapsing.
				x.task().post(new Runnable() {

					@Override
					public void run() {
						// 收缩动画完之后，进行相应的数据移除和刷新
						if (listClient != null && position < listClient.size()) {
							// The bounds check skips the removal when the position comes from a
							// filtered list longer than listClient.
							listClient.remove(position);
						}

						// 只操作这个集合
						if (UtilData.clients_all != null
								&& UtilData.clients_all.size() > 0) {
							clients = new ArrayList<Client>(
									UtilData.clients_all.values());
						} else {
							clients = new ArrayList<Client>();
						}
						if (null != theAdapter) {
							theAdapter.notifyDataSetChanged();
						}
						String del_client_succ = context
								.getString(R.string.deleteClientSucc);
						ToastUtils.show(context, del_client_succ);
						search("");
						// Clearing the box after the redraw also resets the search state through
						// the text watcher.
						editText_search.setText("");
					}
				});
			}
		});
	}

}
