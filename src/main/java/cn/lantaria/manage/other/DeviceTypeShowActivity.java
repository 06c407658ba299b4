/*
 * Shows a selectable list of device types and hands the chosen one back to the activity that
 * opened it. On creation it reads the shared UtilData.mobileType map. If the map is empty, it
 * shows a loading dialog and getData fetches the types over HTTP, refills the map and list, and
 * signals handlerData to redraw and close the dialog. A search box filters by case-insensitive
 * substring, and the isSearchIng flag tells the click handler which list a tapped position
 * indexes. When the server reports no login, denglu logs in and calls getData again.
 */
package cn.lantaria.manage.other;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.lantaria.data.EXData;
import cn.lantaria.pojo.MobileType;
import cn.lantaria.ui.UpdateUi;
import cn.lantaria.util.AttrToEnglish;
import cn.lantaria.util.HelpUtil;
import cn.lantaria.util.MD5;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class DeviceTypeShowActivity extends Activity implements View.OnClickListener {
	
	/**
	 * Holds the position of the row last highlighted, or -1 before the first tap; with oldView it
	 * lets the previous row's background be restored.
	 */
	private int lastItem = -1;// 上次点击的 item
	private Button backToManage,client_add;
	private ListView listView_manage_cilent;
	private TextView manage_title;
	private ListView listView;
	private MobileType theMobileType = new MobileType();
	/**
	 * Holds the working copy of the device types in the cached map's iteration order; row
	 * positions index into it when no search is active.
	 */
	private List<MobileType> mobileType_all = new ArrayList<MobileType>();
	private ProgressDialog pd;
	private View oldView;
	private Dialog dialog;
	private static int REQUEST_CODE;
	/**
	 * Holds the filtered subset built by search; it stays null until the first non-empty query and
	 * is only read while isSearchIng is true.
	 */
	private List<MobileType> searchList=null;
	private boolean isSearchIng = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_manage_client);
		initMainView();
		// Copies the cached map's values; an empty cache triggers a network load, otherwise the
		// list is built straight away.
		mobileType_all = new ArrayList<MobileType>(UtilData.mobileType
				.values());
		if (mobileType_all.size() != 0) {
			showListView();
		} else {
			typeNewData();
		}
	}
	
	private void initMainView() {
		backToManage = (Button)findViewById(R.id.backToManage);
		client_add = (Button)findViewById(R.id.client_add);
		manage_title = (TextView)findViewById(R.id.manage_title);
		listView = (ListView)findViewById(R.id.listView_manage_cilent);
		client_add.setVisibility(View.GONE);
		manage_title.setText(this.getResources().getString(R.string.deviceType));
		backToManage.setOnClickListener(this);
		
		EditText edit = (EditText) super.findViewById(R.id.editText_search);
		// 添加一个内容改变监听器，可以监听编辑状态的改变
		edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 调用过滤的方法, 参数 s 表示搜索框中输入的文本
				DeviceTypeShowActivity.this.search(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	
	}
	
	//模糊搜索
		private void search(String str)
		{
			System.out.println("search......................");
			List<Map<String, Object>> list_after_client = new ArrayList<Map<String, Object>>();
			
			// A blank or whitespace-only query restores the full list and clears the flag, so
			// clicks index mobileType_all again.
			if(str==null || "".equals(str.toString().trim())){
				this.showListView();
				isSearchIng = false;
			}
			else{
				isSearchIng = true;
				searchList = new ArrayList<MobileType>();
				if(mobileType_all!=null)
				{
					for(int i=0;i<mobileType_all.size();i++)
					{
						//包含的情况
						if(mobileType_all.get(i).getName().toUpperCase().	
								indexOf(str.toString().toUpperCase())>-1){
							searchList.add(mobileType_all.get(i));
						}
					}
				}
				for (int i = 0; i < searchList.size(); i++) {
					Map<String, Object> map_client = new HashMap<String, Object>();
					map_client.put("tv_item", searchList.get(i).getName());
					map_client.put("img", R.drawable.device_type);
					list_after_client.add(map_client);
				}
			
				//填充数据
				SimpleAdapter adapter =new SimpleAdapter(this,list_after_client,R.layout.item_manage_client,
						new String[]{"img","tv_item"},
						new int[]{R.id.client_ico,R.id.tv_client_name});
				// Only the adapter is replaced here; the click listener set in showListView stays
				// attached and reads searchList because isSearchIng is now true.
				adapter.notifyDataSetChanged();
				listView.setAdapter(adapter);
			}
		}

	// 列表填充
	public void showListView() {
		listView = (ListView) findViewById(R.id.listView_manage_cilent);
		listView.setCacheColorHint(0);
		// 设置item的单击监听器
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View arg1, int pos,
					long arg3) {
				// The tapped row turns gray, and the previously tapped row, if it is a different
				// one, gets its normal style back.
				arg1.setBackgroundResource(R.color.gray);
				if (lastItem != -1 && lastItem != pos)
					oldView.setBackgroundResource(R.drawable.view_click_style);
				oldView = arg1;
				lastItem = pos;
				MobileType modileType = new MobileType();

				// With no data loaded, a tap only changes the highlight.
				if (mobileType_all.size() == 0) {
				} else {
				
					// The position refers to whichever list the adapter currently shows; for
					// example, tapping row 0 with query "x" returns the first matching type, not
					// the first overall.
					if(!isSearchIng)
						modileType = mobileType_all.get(pos);
					else{
						modileType = searchList.get(pos);
					}
					
					theMobileType = modileType;
					Intent intent = new Intent();
					
					intent.putExtra("mobileTypeName", theMobileType.getName());
					intent.putExtra("mobileTypeId", theMobileType.getId());
					// Result code 222 with the name and id extras returns the choice to the
					// starting activity, and the slide-out animation replaces the default exit
					// transition.
					setResult(222, intent);
					 finish();
					 overridePendingTransition(0, R.anim.slide_out_right);
				}
			}
		});
		List<Map<String, Object>> list_client = new ArrayList<Map<String, Object>>();

		for (int i = 0; i < mobileType_all.size(); i++) {

			Map<String, Object> map_client = new HashMap<String, Object>();
			String name=mobileType_all.get(i).getName();
			
			// In the en-US locale, names are swapped for short codes before display, while the
			// stored MobileType names stay unchanged.
			if("en-US".equals(AttrToEnglish.getLocaleLanguage())) 
			{
				name = stateReplace(name);	
			}
			map_client.put("tv_item", name);
			map_client.put("img", R.drawable.device_type);
			list_client.add(map_client);
		}
		SimpleAdapter adapter = new SimpleAdapter(this, list_client,
				R.layout.item_manage_client, new String[] { "img", "tv_item" },
				new int[] { R.id.client_ico, R.id.tv_client_name });
		adapter.notifyDataSetChanged();
		listView.setAdapter(adapter);
	}


	//状态转换
		public String stateReplace(String name)
		{
			// A name containing one of the fixed substrings becomes its short code; since each
			// code is plain ASCII, later checks can no longer match, so the first listed match
			// wins and unmatched names pass through unchanged.
			name = name.indexOf("美力高")>-1?"MLG":name;
			name = name.indexOf("鸿远信通")>-1?"FC5G":name;
			name = name.indexOf("河北甲壹")>-1?"HBJY":name;
			name = name.indexOf("普力飞")>-1?"PLF":name;
			name = name.indexOf("江西甲天行")>-1?"JTX":name;
			return name;
		}
	
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		// The title-bar back button closes the screen without setting a result, using the same
		// slide-out animation as a selection.
		case R.id.backToManage:
			finish();
			overridePendingTransition(0,
					R.anim.slide_out_right);
			break;
		}
	}

	@SuppressWarnings("unused")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// The back key finishes with the same exit animation, and super.onKeyDown still runs
		// afterwards.
		case KeyEvent.KEYCODE_BACK: // 返回键
			finish();
			overridePendingTransition(0,
					R.anim.slide_out_right);
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void typeNewData() {
		// The dialog is created and shown on the UI thread before the request starts, and
		// handlerData dismisses it once getData reports back.
		dialog = UpdateUi.createLoadingDialog(
				DeviceTypeShowActivity.this,
				DeviceTypeShowActivity.this.getResources().getString(
						R.string.dataSumbit));
		dialog.show();
		// 子线程请求数据
		x.task().run(new Runnable() {
			@Override
			public void run() {
				getData();
			}
		});
	}

	/**
	 * The handler is created as a field during construction on the UI thread, so handleMessage
	 * runs there; the redraw is posted as a further message while the dialog is dismissed straight
	 * away.
	 */
	Handler handlerData = new Handler() {
		public void handleMessage(Message msg) {
			handlerData.post(new Runnable() {
				@Override
				public void run() {
					showListView();
				}
			});
			dialog.dismiss();
		}
	};

	//登录
	public void denglu() {
		String name = EXData.name;
		String pass = EXData.pwd;
		MD5 m = new MD5();
		// The request key is the MD5 of a fixed prefix joined to the user name, so it differs per
		// account.
		String key = m.md5String("LANTARIA_NBAPI" + name);
		String address = "http://" + UtilData.address
				+ ":89/gpsonline/NBAPI";
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// 服务器参数
		params.addBodyParameter("version", "2");
		params.addBodyParameter("method", "loginSystemInUser");
		// 用户参数
		params.addBodyParameter("name",name);
		params.addBodyParameter("pwd",pass);
		params.addBodyParameter("key", key);
		// The client id is sent only when one has been set.
		if (EXData.clientid != null) {
			params.addBodyParameter("clientid", EXData.clientid);
		}
		params.addBodyParameter("m", "1");
		httpUtils.send(HttpRequest.HttpMethod.POST, address, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String jsonString = arg0.result;
						System.out.println("登录数据=" + jsonString);
						if(jsonString!=null){
							JSONObject jO = HelpUtil.getJSONObject(jsonString);
							try {
								// Only a successful login triggers a new device-type request; a
								// failure or a parse error leaves the list as it was.
								if(jO.getBoolean("success")){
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

	public void getData() {
		String address = "http://" + UtilData.address
				+ ":89/gpsonline/NBAPI";
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// 服务器参数
		params.addBodyParameter("version", UtilData.serverVersion + "");
		params.addBodyParameter("method", "loadVehicles");
		// 用户参数
		params.addBodyParameter("uid", UtilData.id + "");
		params.addBodyParameter("key", UtilData.key + "");
		params.addBodyParameter("sid", UtilData.serverId + "");

		// 请求地址（仅用于打印）

		String URL = address + "?" + "version" + "=" + UtilData.serverVersion
			+ "&" + "method" + "=" + "loadVehicles" + "&" + "uid" + "="
			+ UtilData.id + "&" + "key" + "=***"
			+ "&" + "sid" + "=" + UtilData.serverId;

		System.out.println(URL);
		httpUtils.send(HttpRequest.HttpMethod.POST, address, params,
				new RequestCallBack<String>() {
					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						JSONArray jsonObject;
						String jsonString = arg0.result;
						System.out.println("设备类型="+jsonString);
						if(jsonString!=null){
							JSONObject jo;
							try {
								jo = new JSONObject(jsonString);
								if(jo.getBoolean("success")){
									// 设备类型
									UtilData.mobileType = new HashMap<String, MobileType>();
									jsonObject = jo.getJSONArray("mobileType");
									System.out.print("mobileType=="+jsonObject.toString());
									for (int i = 0; i < jsonObject.length(); i++) {
										MobileType mobileType = new MobileType();
										JSONObject object = jsonObject
												.getJSONObject(i);
										int id = object.getInt("id");
										int level = object.getInt("level");
										int pid = object.getInt("pid");
										String name = object.getString("name");
										System.out.print("设备类型================="+name+"\n");
										String cparam = object.getString("cparam");
										mobileType.setId(id);
										Log.i("uuuu=====", id + "," + name);
										try {
											mobileType.setName(name);
										} catch (Exception e) {
											mobileType.setName(name);
											e.printStackTrace();
										}
										mobileType.setCparam(cparam);
										mobileType.setLevel(level);
										mobileType.setPid(pid);
										// Entries are keyed by the id as text, so a repeated id
										// overwrites the earlier entry and the list shows one row
										// per id.
										UtilData.mobileType.put(String.valueOf(id), mobileType);
										System.out.print("设备类型=="+mobileType);
									}
									// Row order follows the HashMap's iteration, not the order of
									// the server array.
									mobileType_all = new ArrayList<MobileType>(UtilData.mobileType
											.values());

								}else if(jo.getString("msg").equals("请登录")){
									denglu();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						// The message is sent whether or not parsing succeeded, and the failure
						// path sends it too, so the list always redraws and the dialog always
						// closes.
						handlerData.sendEmptyMessage(0);
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						handlerData.sendEmptyMessage(0);
					}
				});
	}

	/**
	 * The lifecycle overrides from here on only delegate to the superclass and add no behaviour.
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
	}
}
