/*
 * Lets the user pick a client from a list and hands that client's name and id back to the
 * launching activity with result code 99. onCreate fills the list from the shared
 * UtilData.clients_all cache. Only when that cache is empty does it post a loadClients request,
 * whose success handler rebuilds the cache and then draws the list. Typing in the search box
 * filters rows by a case-insensitive name substring, and the isSearchIng flag tells the shared
 * item-click handler whether a position indexes clients or searchList. Picking an item, the back
 * button or the back key all finish the activity with a slide-out animation.
 */
package cn.lantaria.manage.other;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.lantaria.data.EXData;
import cn.lantaria.pojo.Client;
import cn.lantaria.ui.UpdateUi;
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
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户选择列表，选中后将客户名称和编号返回给调用方
 */
public class ClientShowActivity extends Activity implements View.OnClickListener {

	/**
	 * Static, so each onCreate replaces the instance shared by every instance of this activity.
	 */
	private static HttpUtils http;
	private ListView listView_manage_cilent;
	private ProgressDialog pd;
	private static int REQUEST_CODE;
	private Button backToManage, client_add;
	private TextView manage_title;
	private ListView listView;
	private Context context = null;
	/**
	 * Holds the full, unfiltered list in cache value order; list positions index into it when no
	 * search is active.
	 */
	private List<Client> clients = new ArrayList<Client>();
	/**
	 * oldView and lastItem remember the last highlighted row so that row's background can be
	 * restored on the next click.
	 */
	private View oldView = null;
	private Client clientInUse = new Client();
	private int lastItem = -1;
	/**
	 * Rebuilt on each non-empty search; its order matches the rows shown while isSearchIng is
	 * true.
	 */
	private List<Client> searchList = null;
	private boolean isSearchIng = false;
	
	
	private Dialog dialog;

	/**
	 * 系统默认执行
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);// 先写父类

		setContentView(R.layout.layout_manage_client);

		context = this;
		http = new HttpUtils();

		initMainView();


		// Copying the cache values keeps their iteration order; when getData filled the cache, it
		// is a TreeMap keyed by id strings, so "10" sorts before "9".
		clients = new ArrayList<Client>(UtilData.clients_all.values());
		if (clients.size() != 0) {
			showListView();
		}else{
			// An empty cache triggers a network load, and the list stays blank until the response
			// arrives.
			ClientNewData();
		}

	}

	/**
	 * 初始化视图
	 */
	private void initMainView() {
		backToManage = (Button) findViewById(R.id.backToManage);
		client_add = (Button) findViewById(R.id.client_add);
		client_add.setVisibility(View.GONE);
		manage_title = (TextView) findViewById(R.id.manage_title);
		listView = (ListView) findViewById(R.id.listView_manage_cilent);
		manage_title.setText(getResources().getString(R.string.ClientList));
		backToManage.setOnClickListener(this);

		// 输入框事件监听
		final EditText editText = (EditText)super.findViewById(R.id.editText_search);
		// Every change reruns search with the whole current text, so the filter always starts from
		// the full clients list rather than the previous result.
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				search(s.toString());
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
	}
	
	/**
	 * 搜索
	 */
	private void search(String vin) {
		System.out.println("search......................");
		List data = new ArrayList();
		// Blank or whitespace-only text restores the full list and leaves search mode;
		// showListView also registers the click listener again.
		if (vin == null || "".equals(vin.toString().trim())) {
			showListView();
			isSearchIng = false;
			
		}else {
			isSearchIng = true;
			
			searchList = new ArrayList<Client>(); 
			if (clients != null) {
				for (int i = 0; i < clients.size(); i++) {
					// The match is a case-insensitive substring test, so "ab" matches "Lab Co".
					if (clients.get(i).getName().toUpperCase().indexOf(vin.toString().toUpperCase()) > -1) {
						searchList.add(clients.get(i));
					}
				}
			}
			
			// Each row map holds only the name and a fixed icon; the keys must match the
			// from-array passed to the adapter.
			for (int i = 0; i < searchList.size(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("tv_item", searchList.get(i).getName());
				map.put("img", R.drawable.ex_guanli_kehu);
				data.add(map);
			}
			// Rows follow searchList order, so the click handler can index searchList by position.
			SimpleAdapter myAdapter = new SimpleAdapter(this,
					data, R.layout.item_manage_client, new String[] { "img", "tv_item" },
					new int[] {R.id.client_ico, R.id.tv_client_name});

			myAdapter.notifyDataSetChanged();// 刷新数据源和界面
			listView.setAdapter(myAdapter);// 绑定数据
		}
	}

	/**
	 * 初始化列表
	 */
	public void showListView() {

		// Rebuilds both the click listener and the adapter from clients every time it is called.
		listView = (ListView) findViewById(R.id.listView_manage_cilent);
		listView.setCacheColorHint(0x00000000);//设置拖动列表的时候防止出现黑色背影  
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
                                    int position, final long id) {// 点击列表中的客户，返回所选客户

				// Turns the clicked row gray and resets the previous row's style, unless the same
				// position is clicked again.
				view.setBackgroundResource(R.color.gray);
				if (lastItem != -1 && lastItem != position) {
					oldView.setBackgroundResource(R.drawable.view_click_style);
				}
				oldView = view;
				lastItem = position;
				Client client = new Client();


				if (clients == null || clients.size() == 0) {
					return;
				}
				// While a search is active, position refers to searchList; otherwise it refers to
				// clients.
				if (!isSearchIng) {
					client = clients.get(position);
				}else {
					client = searchList.get(position);
				}

				clientInUse = client;

				Intent intent = new Intent();
				//使用Bundle类来传值
				Bundle bundle=new Bundle();
				bundle.putString("clientName", clientInUse.getName());
				bundle.putInt("clientId", clientInUse.getId());
				intent.putExtras(bundle);
				// The caller receives result code 99 with the clientName and clientId extras.
				setResult(99, intent);
				//结束自身
				finish();
				// Called after finish so that the slide-out animation applies to this activity's
				// exit.
				overridePendingTransition(0, R.anim.slide_out_right);

			}
		});
		int icon = R.drawable.ex_guanli_kehu;

		// 生成动态数组，并且转载数据
		List data = new ArrayList();
		for (int i = 0; i < clients.size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("tv_item", clients.get(i).getName());
			map.put("img", icon);
			data.add(map);
		}
		SimpleAdapter myAdapter = new SimpleAdapter(ClientShowActivity.this,
				data, R.layout.item_manage_client, new String[] { "img", "tv_item" },
				new int[] {R.id.client_ico, R.id.tv_client_name});

		myAdapter.notifyDataSetChanged();// 刷新数据源和界面
		listView.setAdapter(myAdapter);// 绑定数据
	}

	/**
	 * 监听事件
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.backToManage:
			finish();
			overridePendingTransition(0, R.anim.slide_out_right);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// The back key finishes with the same animation as the back button and still passes the
		// event to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(0, R.anim.slide_out_right);
		}
		
		return super.onKeyDown(keyCode, event);
	}

	public void ClientNewData(){
		// Shows a loading dialog before the request; both the success and the failure callbacks
		// cancel it.
		dialog = UpdateUi.createLoadingDialog(this, getResources().getString(R.string.dataSumbit));
		dialog.show();
		getData();
	}

	private void getData() {
		// The server host comes from EXData.sip, and the session values from UtilData are sent as
		// POST body fields.
		String url = "http://"+ EXData.sip +":89/gpsonline/NBAPI";
		RequestParams params = new RequestParams();
		params.addBodyParameter("version", UtilData.serverVersion + "");
		params.addBodyParameter("method", "loadClients");
		params.addBodyParameter("uid", UtilData.id + "");
		params.addBodyParameter("key", UtilData.key + "");
		params.addBodyParameter("sid", UtilData.serverId + "");
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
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
						String result = responseInfo.result;

						try {
							JSONObject jsonObject = new JSONObject(result);
							boolean b = jsonObject.getBoolean("success");
							if (b) {
								// A successful response replaces the shared cache outright. If any
								// entry lacks one of the five fields, JSONException ends parsing:
								// the cache keeps only the entries read before that point, and
								// clients is not refreshed.
								UtilData.clients_all = new TreeMap<String, Client>();
								JSONArray jsonArray = jsonObject.getJSONArray("data");
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObject2 = jsonArray.getJSONObject(i);
									Client client = new Client();
									int id = jsonObject2.getInt("id");
									String compyName = jsonObject2.getString("compyname");
									String compyPerson = jsonObject2.getString("compyperson");
									String officeAddr = jsonObject2.getString("officeaddrs");
									String phone = jsonObject2.getString("phone");
									client.setId(id);
									client.setName(compyName);
									client.setCompyperson(compyPerson);
									client.setPhone(phone);
									client.setOfficeAddr(officeAddr);

									// Keyed by the id as a string, so a duplicate id overwrites
									// the earlier entry.
									UtilData.clients_all.put("" + id, client);
								}
								clients = new ArrayList<Client>(UtilData.clients_all.values());
							}
						} catch (JSONException e) {
							
						}

						// The list is redrawn only when at least one client is present; after a
						// failure or empty data the screen stays blank.
						if (clients != null && clients.size() > 0) {
							showListView();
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
		// Dismisses a loading dialog that is still showing if the activity is destroyed before the
		// request returns.
		if (dialog != null){
			dialog.dismiss();
		}
	}

}
