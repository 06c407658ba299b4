/*
 * Edits an existing vehicle group. onCreate copies the group's id, name, counts and owning client
 * id from the launching Intent into static fields, and initMainView fills the form and looks up
 * the client's name in UtilData.clients_all. The owner button opens ClientShowActivity, and its
 * result replaces ownClientId and the shown name. The finish button runs Update, which checks the
 * form, shows a loading dialog and POSTs saveOrUpdateGroup. When the response carries a true
 * success flag, the group is cached in UtilData.vhc_group, result code 100 is set and the screen
 * closes.
 */
package cn.lantaria.manage;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.lantaria.data.EXData;
import cn.lantaria.manage.other.ClientShowActivity;
import cn.lantaria.pojo.Client;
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

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

/**
 * 修改 分组管理
 */
public class GroupUpdateActivity extends Activity implements View.OnClickListener {
	/**
	 * Outcome of the last submit: true on a success flag, false on a false flag, a JSON error or
	 * another exception.
	 */
	private static boolean IS_ADD_SUC;
	/**
	 * Failure toast text: the updateGroupFail string, with the server's msg appended when the
	 * response has one.
	 */
	private static String MSG = "";

	private View oldView;
	private int lastItem = -1;

	private TextView tv_titles;
	private Button btn_back;// 返回按钮
	private Button btnOwnClient;
	private EditText etGroupName;
	private EditText etClientCount;
	private EditText etVhcCount;
	private TextView tv_showOwnClient;
	private TextView textView1;
	private TextView textView2;
	private TextView textView3;
	private TextView btn_finish;

	private Context context;
	private Dialog dialog;
	public Intent intentToManage;

	/**
	 * Static, and replaced with a new instance on every onCreate.
	 */
	private static HttpUtils http;// 网络请求工具
	/**
	 * Never assigned here, so it keeps Java's default of 0; onActivityResult compares against this
	 * same field, so the request and the result check always agree.
	 */
	private static int REQUEST_CODE;// 修改所属客户请求码

	/**
	 * These static group fields are overwritten on each onCreate; a missing int extra leaves -1.
	 */
	private static int groupId;
	private static String group_name;
	private static int group_userCount;
	private static int group_vhcCount;
	private static int group_clientId;
	/**
	 * Client id sent as cid on submit; it starts as the group's original owner and changes only
	 * when the picker returns a different client.
	 */
	private static int ownClientId;
	private static String ownClientName;
	private ProgressDialog pd;

	GroupInUser theGroup = new GroupInUser();

	/**
	 * Snapshot of the client cache taken when the activity is constructed; an empty cache gives an
	 * empty list.
	 */
	List<Client> clients = new ArrayList<>(UtilData.clients_all.values());

	/**
	 * Receives the message that getClient sends after its background fetch, then shows the name of
	 * the client whose id equals group_clientId. If no client matches, the label is set to an
	 * empty string.
	 */
	Handler handlerGetGroup = new Handler() {
		// 在handler里执行UI更新
		public void handleMessage(Message msg) {
			String clientName = "";
			// Re-reads the cache because getClientData may have replaced UtilData.clients_all with
			// a new map.
			clients = new ArrayList<>(UtilData.clients_all.values());
			// 更新对应客户名称
			for (Client client : clients) {
				if (client.getId() == group_clientId) {
					clientName = client.getName();
					break;
				}
			}
			tv_showOwnClient.setText(clientName);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_manage_group_add);
		context = this;
		http = new HttpUtils();// 网络请求工具初始化
		intentToManage = new Intent();
		// 获得调用该Activity的groupId
		Intent intent = getIntent();
		groupId = intent.getIntExtra("groupId", -1);
		group_clientId = intent.getIntExtra("group_clientId", -1);
		// Because of this, submitting without using the picker keeps the original owner.
		ownClientId = group_clientId;
		System.out.println("\ufffd\ufffd\ufffd\ufffd\ufffd\u00fb\ufffdID\ufffd\ufffd" + group_clientId);
		group_name = intent.getStringExtra("group_name");
		group_vhcCount = intent.getIntExtra("group_vhcCount", -1);
		group_userCount = intent.getIntExtra("group_userCount", -1);
		initMainView();

	}

	/**
	 * @Description:初始化界面
	 */
	private void initMainView() {
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_finish = (TextView) findViewById(R.id.btn_finish);
		btnOwnClient = (Button) findViewById(R.id.btnOwnClient);
		tv_titles = (TextView) findViewById(R.id.tv_titles);
		tv_titles.setText(getResources().getString(R.string.groupUpdate));// 修改标题
		textView1 = (TextView) findViewById(R.id.textView1);
		textView2 = (TextView) findViewById(R.id.txtvhcId);
		textView3 = (TextView) findViewById(R.id.textView3);
		tv_showOwnClient = (TextView) findViewById(R.id.tv_showOwnClient);
		etGroupName = (EditText) findViewById(R.id.etGroupName);
		etClientCount = (EditText) findViewById(R.id.etClientCount);
		etVhcCount = (EditText) findViewById(R.id.etVhcCount);
		etGroupName.setText(group_name);
		// Counts are shown as plain text, so a missing extra appears as "-1" in the field.
		etClientCount.setText(group_userCount + "");
		etVhcCount.setText(group_vhcCount + "");

		// The owner name is looked up only when the Intent supplied a client id.
		if (group_clientId != -1) {
			String ownClientName = "";
			if (clients.size() == 0) {
				// 客户为空时，重新cache数据
				getClient();
				clients = new ArrayList<>(UtilData.clients_all.values());
				for (Client client : clients) {
					if (client.getId() == group_clientId) {
						ownClientName = client.getName();
						break;
					}
				}
			} else {
				clients = new ArrayList<Client>(UtilData.clients_all.values());
				for (Client client : clients) {
					if (client.getId() == group_clientId) {
						ownClientName = client.getName();
						break;
					}
				}
			}
			// Stores the resolved name in the static field as well as showing it.
			GroupUpdateActivity.ownClientName = ownClientName;
			tv_showOwnClient.setText(ownClientName);
		}
		btn_back.setOnClickListener(this);
		btn_finish.setOnClickListener(this);
		btnOwnClient.setOnClickListener(this);
	}

	/**
	 * 分组修改 提交到服务器
	 */
	public void Update() {
		// 1.判断键盘输入是否有误
		String groupName = etGroupName.getText().toString().trim();
		// The name is trimmed first, so a name of only spaces is treated as empty.
		if (groupName.equals("")) {
			ToastUtils.show(context, context.getString(R.string.groupNameEmpty));
			return;
		}
		// Up to 16 characters are allowed; a 17-character name is rejected.
		if (groupName.length() > 16) {// 名称过长
			ToastUtils.show(context, context.getString(R.string.groupNameTooLang));
			return;
		}

		// Only the text length is checked here; parsing happens in UpdateFromInterface.
		if (etClientCount.getText().toString().trim().length() > 11) {
			ToastUtils.show(context, context.getString(R.string.userCountTooLang));
			return;
		}

		if (etVhcCount.getText().toString().trim().length() > 50) {
			ToastUtils.show(context, context.getString(R.string.vhcCountTooLang));
			return;
		}

		// The label stays empty when no cached client matched the group's client id.
		if (tv_showOwnClient.getText().toString().equals("")) {
			ToastUtils.show(context, context.getString(R.string.ownClientEmpty));
			return;
		}

		// Every exit path of UpdateFromInterface and its callbacks cancels this dialog.
		dialog = UpdateUi.createLoadingDialog(this, getResources().getString(R.string.dataSumbit));
		dialog.show();
		UpdateFromInterface();
	}

	/**
	 * @Description:从网络接口修改到服务器
	 */
	private void UpdateFromInterface() {
		String groupName = etGroupName.getText().toString().trim();
		int userCount;
		int vhcCount;
		try {
			// Input such as "12a", or "99999999999" (11 characters, so it passes the length check
			// but exceeds 2147483647), throws NumberFormatException. The code then cancels the
			// dialog and shows a failure toast.
			userCount = Integer.valueOf(etClientCount.getText().toString().trim());
			vhcCount = Integer.valueOf(etVhcCount.getText().toString().trim());
		} catch (NumberFormatException e) {
			if (dialog != null) {
				dialog.cancel();
			}
			ToastUtils.show(context, context.getString(R.string.updateGroupFail));
			return;
		}
		// The server address comes from EXData.sip, on fixed port 89.
		String url = "http://" + EXData.sip + ":89/gpsonline/NBAPI";
		RequestParams params = new RequestParams();
		params.addBodyParameter("version", UtilData.serverVersion + "");
		params.addBodyParameter("method", "saveOrUpdateGroup");
		// Session values from UtilData are sent with every request.
		params.addBodyParameter("uid", UtilData.id + "");
		params.addBodyParameter("key", UtilData.key + "");
		params.addBodyParameter("sid", UtilData.serverId + "");
		params.addBodyParameter("name", groupName);
		params.addBodyParameter("ucount", userCount + "");
		params.addBodyParameter("vcount", vhcCount + "");
		params.addBodyParameter("cid", ownClientId + "");
		// The group's own id from the Intent, so the request targets the group being edited.
		params.addBodyParameter("id", groupId + "");

		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				if (dialog != null) {
					dialog.cancel();
				}
				ToastUtils.show(context, context.getString(R.string.updateGroupFail));
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				try {
					JSONObject json;
					if (result != null) {
						String str = result.toString();
						try {
							json = new JSONObject(str);
							// A response without a boolean success field throws JSONException,
							// which is handled below.
							if (json.getBoolean("success")) {
								IS_ADD_SUC = true;
								Intent intent = new Intent();
								// Result code 100 is set before finish, so the caller can tell a
								// saved edit from a plain back press.
								setResult(100, intent);

								// The cached group has its total and online counts reset to 0, and
								// it replaces any entry under the same id key.
								Group group = new Group();// 创建一个分组
								group.setId(groupId);
								group.setName(groupName);
								group.setTotal(0);// 默认数量
								group.setOnlines(0);
								// 将分组添加到map中
								UtilData.vhc_group.put(String.valueOf(groupId), group);
								ToastUtils.show(context, context.getString(R.string.updateGroupSucc));
								GroupUpdateActivity.this.finish();
							} else {
								IS_ADD_SUC = false;
								if (json.has("msg")) {
									String msg = json.getString("msg");
									if (msg != "" && msg != null) {
										MSG = getResources().getString(R.string.updateGroupFail) + msg;
									}
								} else {
									MSG = getResources().getString(R.string.updateGroupFail);
								}
								ToastUtils.show(context, MSG);
							}
						} catch (JSONException e) {
							// A malformed response only clears the flag and shows no toast; the
							// dialog is still cancelled below.
							IS_ADD_SUC = false;
						}
					} else {
						ToastUtils.show(context, context.getString(R.string.updateGroupFail));
					}
				} catch (Exception e) {
					ToastUtils.show(context, context.getString(R.string.updateGroupFail));
					IS_ADD_SUC = false;
				}
				// Runs after every branch, so the loading dialog always closes once a response
				// arrives.
				if (dialog != null) {
					dialog.cancel();
				}
			}

		});
	}

	/**
	 * 获得客户信息
	 */
	public void getClient() {
		// The runnable runs off the UI thread. The fetch must finish before the message is sent so
		// the handler reads the refreshed cache.
		x.task().run(new Runnable() {
			@Override
			public void run() {
				getClientData();
				handlerGetGroup.sendEmptyMessage(0);
			}
		});
	}

	/**
	 * @Description: 获取客户的请求提交
	 */
	private void getClientData() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("version", UtilData.serverVersion + ""));
		params.add(new BasicNameValuePair("method", "loadClients"));
		params.add(new BasicNameValuePair("uid", UtilData.id + ""));
		params.add(new BasicNameValuePair("key", UtilData.key + ""));
		params.add(new BasicNameValuePair("sid", UtilData.serverId + ""));
		// Same session parameters as the submit request; a null response skips parsing and leaves
		// the cache untouched.
		String response = UtilData.search(params);
		if (response != null) {
			String str = response.toString();
			try {
				JSONObject json = new JSONObject(str);
				JSONArray jsonArray;
				// 构造一个客户的map
				boolean success = json.getBoolean("success");
				if (success) {
					// The cache is replaced only on success, so a failed load keeps the old
					// clients. Keys are id strings, so the TreeMap sorts them as text; for example
					// "10" comes before "9".
					UtilData.clients_all = new TreeMap<>();// 初始化
					jsonArray = json.getJSONArray("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject object = jsonArray.getJSONObject(i);
						// 创建一个客户
						Client client = new Client();
						// A missing field throws JSONException and ends the loop, leaving the new
						// map with only the clients parsed so far.
						int id = object.getInt("id");
						String name = object.getString("compyname");
						String compyperson = object.getString("compyperson");
						String compyaddrs = object.getString("officeaddrs");
						String compyphone = object.getString("phone");
						// 赋值
						client.setId(id);
						client.setName(name);
						client.setCompyperson(compyperson);// 联系人
						client.setPhone(compyphone);// 联系电话
						client.setOfficeAddr(compyaddrs);// 公司地址

						// 将客户添加到clients_all 里
						UtilData.clients_all.put(String.valueOf(id), client);

					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			System.out.println("\ufffd\ufffd\ufffd\ufffd\ufffd\ucce3");
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Finishes the screen, then still passes the key on to the default handling.
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			GroupUpdateActivity.this.finish();
			break;
		case R.id.btn_finish:
			Update();
			break;
		case R.id.btnOwnClient:
			// The shared checked-group list is reset before the client picker opens.
			UtilData.groupChecked = new ArrayList<>();
			Intent intentToClientShow = new Intent(this, ClientShowActivity.class);
			startActivityForResult(intentToClientShow, REQUEST_CODE);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 99 means the picker returned a selection.
		if (requestCode == REQUEST_CODE && resultCode == 99) {// 返回成功
			String clienName = data.getStringExtra("clientName");
			int clientId = data.getIntExtra("clientId", -1);
			// If the original owner is picked again, the id stays group_clientId. If another
			// client is picked (say 7 instead of 3), both the id and the name change and cid
			// becomes 7.
			if (group_clientId != clientId) {
				ownClientId = clientId;
				ownClientName = clienName;
			} else {
				ownClientId = group_clientId;
			}
			tv_showOwnClient.setText(clienName);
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
		// Dismisses the loading dialog if the activity is destroyed while a submit is still
		// pending.
		if (dialog != null) {
			dialog.dismiss();
		}
	}

}
