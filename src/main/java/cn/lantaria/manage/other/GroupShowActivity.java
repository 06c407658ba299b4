/*
 * Shows a searchable list of groups with checkboxes, ticking the groups whose ids are in
 * UtilData.ownGroupIds and sharing the ticked set through UtilData.groupChecked. On create it
 * reuses groups cached in UtilData.GroupInUsers. When that cache is empty, it shows a loading
 * dialog and runs getData on a background task, which posts a loadGroups request and fills the
 * cache. When that request finishes, handlerData rebuilds the list from the cache and closes the
 * dialog. If the server replies with the login-required message, denglu logs in again and then
 * calls getData once more.
 */
package cn.lantaria.manage.other;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.lantaria.adapter.GroupAdapter;
import cn.lantaria.data.EXData;
import cn.lantaria.pojo.GroupInUser;
import cn.lantaria.ui.UpdateUi;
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class GroupShowActivity extends Activity implements View.OnClickListener {
	private static int REQUEST_CODE = 0; // 请求码
	/**
	 * Static, so the count carries over between instances of this screen; only row clicks change
	 * it, not the pre-ticking done in showListView.
	 */
	private static int checkNum;

	private ListView listView_manage_cilent, listView;

	private CheckedTextView checktv;
	private Button client_add, backToManage;

	private TextView manage_title;

	private ProgressDialog pd;

	private int lastItem = -1;
	private Dialog dialog;
	private GroupInUser theGroupInUser = new GroupInUser();

	/**
	 * Unfiltered snapshot of the cached groups; search always filters from this list, not from the
	 * list currently shown.
	 */
	private List<GroupInUser> groupInUser_all = new ArrayList<>();

	private List<GroupInUser> searchList = null;
	private View oldView;

	/**
	 * Every showListView call replaces this with a fresh list, so ticks are rebuilt from
	 * ownGroupIds whenever the list is redrawn, including on each search keystroke.
	 */
	private List<GroupInUser> mChoosedItemList = null;

	private boolean isSearchIng = false;
	GroupAdapter adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_manage_client);
		initMainView();
		
		groupInUser_all=new ArrayList<GroupInUser>(UtilData.GroupInUsers.values());
		if(groupInUser_all.size()!=0) {
			showListView(groupInUser_all);
			// Set after showListView because that call replaces mChoosedItemList with a new list.
			UtilData.groupChecked = mChoosedItemList;
		}else {
			groupNewData();
		}

	}
	

	
	
	/**
	 * 初始化界面控件和搜索框监听
	 * 
	 */
	private void initMainView() {
		backToManage = (Button) findViewById(R.id.backToManage);
		client_add = (Button) findViewById(R.id.client_add);
		client_add.setVisibility(View.GONE);
		manage_title = (TextView) findViewById(R.id.manage_title);
		manage_title.setText(getResources().getString(R.string.GroupList));
		// 回到最后一层监听
		backToManage.setOnClickListener(this);
		EditText editText_search = (EditText) super.findViewById(R.id.editText_search);
		editText_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Every keystroke filters the list again and builds a new adapter.
				search(s.toString());

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});
	}

	private void search(String newKey) {
		System.out.println("search......................");
		// Blank or whitespace-only text restores the full list and leaves search mode.
		if (newKey == null || "".equals(newKey.toString().trim())) {
			showListView(groupInUser_all);
			isSearchIng = false;
			return;
		}

		isSearchIng = true;

		searchList = new ArrayList<GroupInUser>();

		if (groupInUser_all != null) {
			for (int i = 0; i < groupInUser_all.size(); i++) {
				// Case-insensitive substring match: key "ab" matches "Lab 1" because "LAB
				// 1".indexOf("AB") is 1.
				if (groupInUser_all.get(i).getName().toUpperCase().indexOf(newKey.toString().toUpperCase()) > -1) {
					searchList.add(groupInUser_all.get(i));
				}
			}
		}

		showListView(searchList);
	}

	public void showListView(final List<GroupInUser> group_all) {
		mChoosedItemList = new ArrayList<>();
		int j = 0;
		listView = (ListView) findViewById(R.id.listView_manage_cilent);
		listView.setCacheColorHint(0);
		 // Ticks go into GroupAdapter's static isSelected map, keyed by position in group_all, so
		 // the positions refer to the list passed in, filtered or not.
		 adapter = new GroupAdapter(GroupShowActivity.this , group_all);
		if(UtilData.ownGroupIds!=null&&UtilData.ownGroupIds.size()!=0) {
				int id;
				for (int i = 0; i < UtilData.ownGroupIds.size(); i++) {
					id=UtilData.ownGroupIds.get(i);
					// For each owned id, the first group with that id is ticked and the break ends
					// the scan; with ownGroupIds [7] and group ids [3, 7], position 1 is ticked
					// and that group is added to mChoosedItemList.
					for ( j = 0; j <group_all.size(); j++) {
							GroupInUser groupInUser2 =new GroupInUser();
							groupInUser2=group_all.get(j);
							if (id==groupInUser2.getId()) {
								GroupAdapter.getIsSelected().put(j, true);
								mChoosedItemList.add((GroupInUser) groupInUser2);
								break;
							}
					}
				}
		}

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// The row tag is the adapter's ViewHolder; the toggled state is written back into
				// isSelected so the adapter's record matches the checkbox.
				GroupAdapter.ViewHolder holder = (GroupAdapter.ViewHolder) view.getTag();
				holder.checkBox.toggle();
				GroupAdapter.getIsSelected().put(position, holder.checkBox.isChecked());

				boolean is_ischeck = holder.checkBox.isChecked();

				if (is_ischeck == false) {
					checkNum--;

					// Entries are matched by id, not by object, because ticked entries are added
					// as new copies; only the first match is removed.
					for (int i = 0; i < mChoosedItemList.size(); i++) {
						if (mChoosedItemList.get(i).getId().intValue() == group_all.get(position).getId().intValue()) {
							mChoosedItemList.remove(mChoosedItemList.get(i));
							break;
						}
					}
				} else {
					checkNum++;
					// The copy carries only the id and name.
					GroupInUser item = new GroupInUser();
					item.setId( group_all.get(position).getId());
					item.setName(group_all.get(position).getName().toString());
					mChoosedItemList.add(item);
				}
				// The ticked set is shared after every click, so readers of UtilData.groupChecked
				// see the current choice without any confirm step.
				UtilData.groupChecked = mChoosedItemList;

				for (int i = 0; i < mChoosedItemList.size(); i++) {
					System.out.println("已选分组名称" + mChoosedItemList.get(i).getName());
				}
			}
		});

	}

	/**
	 * 点击相应的响应事件
	 * 
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.backToManage:

			// Result code 333 with an empty intent tells the calling screen that this list was
			// closed.
			setResult(333, intent);
			finish();
			overridePendingTransition(0, R.anim.slide_out_right);

			break;
		}

	}

	/**
	 *
	 * 全局退出按钮
	 *
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key closes the screen the same way as the back button.
			setResult(333, new Intent());
			finish();
			overridePendingTransition(0, R.anim.slide_out_right);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 *
	 * 加载和提交数据界面
	 *
	 */
	public void groupNewData() {
		// Kept in a field so that handlerData and onDestroy can dismiss it.
		dialog = UpdateUi.createLoadingDialog(this, getResources().getString(R.string.dataSumbit));
		dialog.show();
		x.task().run(new Runnable() {
			@Override
			public void run() {// 在子线程中加载分组数据
				getData();

			}
		});

	}

	public void denglu() {
		MD5 md5 = new MD5();
		// The request key is the MD5 of a fixed prefix followed by the stored login name.
		String key = md5.md5String("LANTARIA_NBAPI" + EXData.name);
		String address = UtilData.address;
		String url = "http://" + address + ":89/gpsonline/NBAPI";
		HttpUtils http1 = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("version", "2");
		params.addBodyParameter("method", "loginSystemInUser");
		params.addBodyParameter("name", EXData.name);
		params.addBodyParameter("pwd", EXData.pwd);
		params.addBodyParameter("key", key);
		// clientid is sent only when one is stored.
		if (EXData.clientid != null) {
			params.addBodyParameter("clientid", EXData.clientid);
		}

		params.addBodyParameter("m", "1");

		http1.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String result = arg0.result;
				System.out.println("登录数据=" + result);
				if (result != null) {
					JSONObject jsonObject = HelpUtil.getJSONObject(result);

					try {
						boolean isok = jsonObject.getBoolean("success");
						if (isok) {
							// After a successful login the groups are loaded again; a failed
							// login, a request failure or a JSON error leads to no further action.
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
		String address = UtilData.address;
		String url = "http://" + address + ":89/gpsonline/NBAPI";
		HttpUtils http1 = new HttpUtils();
		RequestParams params = new RequestParams();
		// Session values from UtilData identify the user and server for this request.
		params.addBodyParameter("version", "" + UtilData.serverVersion);
		params.addBodyParameter("method", "loadGroups");
		params.addBodyParameter("uid", "" + UtilData.id);
		params.addBodyParameter("key", "" + UtilData.key);
		params.addBodyParameter("sid", "" + UtilData.serverId);
		http1.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String result = arg0.result;
				try {
					System.out.println("分组" + result);
					JSONObject jsonObject = new JSONObject(result);
					boolean isok = jsonObject.getBoolean("success");

					if (isok) {
						GroupInUser groupInUser;
						JSONObject jsonObject2;
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						int i;
						int id;
						int userCount;
						int vhcCount;
						int minTime;
						int maxTime;
						String groupName;
						String createtime;

						// Each element is put into the cache under its id as a string, so a
						// repeated id replaces the earlier entry; cached groups missing from the
						// response stay in the cache.
						for (i = 0; i < jsonArray.length(); i++) {
							jsonObject2 = jsonArray.getJSONObject(i);

							groupInUser =new GroupInUser();

							// A missing field throws JSONException and stops the loop; groups
							// added before that point remain cached.
							id = jsonObject2.getInt("id");
							groupName = jsonObject2.getString("groupName");
							createtime = jsonObject2.getString("createtime");
							userCount = jsonObject2.getInt("userCount");
							vhcCount = jsonObject2.getInt("vhcCount");
							minTime = jsonObject2.getInt("mintime");
							maxTime = jsonObject2.getInt("maxtime");
							groupInUser.setId( id);
							groupInUser.setName( groupName);
							groupInUser.setCreatetime( createtime);
							groupInUser.setMaxtime( maxTime);
							groupInUser.setMintime( minTime);
							groupInUser.setUserCount( userCount);
							groupInUser.setVhcCount( vhcCount);
							groupInUser.setClientId(jsonObject2.getInt("clientId"));
							UtilData.GroupInUsers.put(String.valueOf(id), groupInUser);
						}

						groupInUser_all=new ArrayList<GroupInUser>(UtilData.GroupInUsers.values());
					} else {

						String msg = jsonObject.getString("msg");
						// When login is needed, a new login is started; the handler message below
						// is still sent, so the dialog closes before the second load.
						if (msg.equals("请登录")) {
							denglu();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();

				}
				// Sent whether parsing succeeds or fails, so the list is always redrawn and the
				// dialog dismissed.
				handlerData.sendEmptyMessage(0);

			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				handlerData.sendEmptyMessage(0);
			}

		});
	}

	Handler handlerData = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// The Runnable is queued on this handler, so the dialog is dismissed before the list
			// is rebuilt from the cache.
			post(new Runnable() {
				@Override
				public void run() {
					
					List<GroupInUser> values2 = new ArrayList(UtilData.GroupInUsers.values());
					showListView(values2);
					// Set after showListView for the same reason as in onCreate.
					UtilData.groupChecked = mChoosedItemList;
				}
			});
			dialog.dismiss();
		};
	};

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
		// The dialog exists only if groupNewData ran.
		if(dialog!=null) {
			dialog.dismiss();
		}

	}

}
