/*
 * Shows the signed-in user's groups in a list, filters them by name and lets the user edit, add or
 * delete a group. Group data lives in the shared UtilData.GroupInUsers cache: onCreate draws the
 * list straight from the cache, or calls getData to fetch loadGroups from the server when the
 * cache is empty. Tapping a row stores the group in groupInUse and opens a bottom sheet. Its
 * delete path runs through showChooseDialog, groupDelData, delData and deleteItem, which animates
 * the row away and redraws the list from the cache. Every keystroke in the search box reruns
 * search, and isSearchIng tells the row click handler whether positions index groups or
 * searchList.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.lantaria.data.EXData;
import cn.lantaria.pojo.Group;
import cn.lantaria.pojo.GroupInUser;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

/**
 * As the TextWatcher for the search box, it reruns the filter on every text change.
 */
public class GroupManageActivity extends Activity implements OnClickListener,
		TextWatcher {
	private Button backToManage, client_add;
	private EditText editText_search;
	private RelativeLayout client_del, client_update, client_cancel;
	/**
	 * Static and replaced in every onCreate; getData sets its timeouts before each request, and
	 * delData reuses the same instance.
	 */
	private static HttpUtils http;
	private ListView listView, listView_manage_cilent;
	
	/**
	 * Position of the last tapped row in whichever adapter was showing, so during a search it
	 * indexes the filtered list.
	 */
	private static int clickPositon; 
	private SimpleAdapter theAdapter, theSearchAdapter;
	private Dialog dialog;
	private ProgressDialog pd;
	private TextView manage_title;
	private LinearLayout ll_manage_updateAndDel;
	/**
	 * The last tapped row view and its position; lastItem stays -1 until a row is tapped. They
	 * restore the previous row's background and tell deleteItem which row to animate and remove.
	 */
	private View oldView;
	private int lastItem = -1;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_manage_client);
		context = this;
		http = new HttpUtils();
		animation = AnimationUtils.loadAnimation(this,
				R.anim.item_remove);
		initMainView();

		// An empty cache means a server fetch; otherwise the cached values are drawn with no
		// network call.
		if (UtilData.GroupInUsers.values().size() == 0) {
			groupNewData();
		} else {
			groups = new ArrayList<GroupInUser>(UtilData.GroupInUsers.values());
			if (groups != null && groups.size() > 0) {
				showListView(groups);
			}
		}
	}

	private void initMainView() {
		backToManage = (Button) findViewById(R.id.backToManage);
		client_add = (Button) findViewById(R.id.client_add);
		manage_title = (TextView) findViewById(R.id.manage_title);
		manage_title.setText(getResources().getString(R.string.groupManage));
		listView_manage_cilent = (ListView) findViewById(R.id.listView_manage_cilent);

		editText_search = (EditText) super.findViewById(R.id.editText_search);
		editText_search.addTextChangedListener(this);

		backToManage.setOnClickListener(this);
		client_add.setOnClickListener(this);
	}

	/**
	 * Filtered subset built by search; it is only read while isSearchIng is true, and its order
	 * matches the rows of theSearchAdapter.
	 */
	private List<GroupInUser> searchList = null;

	/**
	 * Rebuilds listGroup from the given list and installs a new adapter and click listener on each
	 * call. The listener captures this particular list, so later clicks index the list passed most
	 * recently.
	 */
	public void showListView(final List<GroupInUser> groups) {

		listView = (ListView) findViewById(R.id.listView_manage_cilent);
		listView.setCacheColorHint(0);
		listGroup = new ArrayList<HashMap<String, Object>>();
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped row turns gray; the previous row gets its normal style back only if
				// it differs. Example: tapping row 2 and then row 5 restores row 2 and leaves
				// oldView as row 5 with lastItem 5.
				view.setBackgroundResource(R.color.gray);
				// 判断是否是第一次点击某个列表项
				if (lastItem != -1 && lastItem != position) {
					oldView.setBackgroundResource(R.drawable.view_click_style);
				}
				oldView = view;
				lastItem = position;
				// The sheet opens before groupInUse is set below. Its buttons read groupInUse only
				// when pressed, and by then this handler has finished on the same thread.
				showDialog(GroupManageActivity.this);
				GroupInUser groupUse = new GroupInUser();
				// With an empty list the method returns early, so groupInUse keeps the previous
				// selection.
				if (null == groups || groups.size() == 0) {
					return;
				}
				// The filtered adapter's rows follow searchList order, so a position must index
				// the list that is currently displayed.
				if (!isSearchIng) {
					groupUse = groups.get(position);
				} else {
					groupUse = searchList.get(position);
				}
				groupInUse = groupUse;
				clickPositon = position;
			}
		});
		for (int i = 0; i < groups.size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("tv_item", groups.get(i).getName());
			map.put("img", R.drawable.ex_guanli_fenzu);
			listGroup.add(map);
		}

		// Each row map puts its "img" value into client_ico and its "tv_item" name into
		// tv_client_name.
		theAdapter = new SimpleAdapter(
				this, // 上下文对象
				listGroup, // 数据
				R.layout.item_manage_client, // ListView的一个子项的布局
				new String[] { "img", "tv_item" },
				// 要绑定到子项上的数据类型
				new int[] { R.id.client_ico, R.id.tv_client_name }); // 要绑定到ListView的item的控件类型
		if (theAdapter != null) {
			theAdapter.notifyDataSetChanged();
		}
		listView.setAdapter(theAdapter);
	}

	/**
	 * Opens a full-width sheet anchored at the bottom, with update, delete and cancel actions.
	 * UtilData.isDialogShowed stays true until one of the three buttons clears it.
	 */
	public void showDialog(Activity activity) {

		UtilData.isDialogShowed = true;
		final AlertDialog dlg = new AlertDialog.Builder(activity).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// This call must follow show(), because AlertDialog installs its own layout when first
		// shown and would otherwise replace this one.
		window.setContentView(R.layout.item_client_update);
		window.setGravity(Gravity.BOTTOM);

		final TextView tv_client_update = (TextView) window
				.findViewById(R.id.client_update);
		final TextView tv_client_del = (TextView) window
				.findViewById(R.id.client_del);
		final TextView tv_client_cancel = (TextView) window
				.findViewById(R.id.client_cancel);
		tv_client_update.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.cancel();
				// The group's fields go to GroupUpdateActivity only if JsonUitl.is accepts this
				// code; otherwise a toast is shown. The result returns through onActivityResult.
				if (JsonUitl.is(10102020)) {
				Intent intent = new Intent(GroupManageActivity.this,
						GroupUpdateActivity.class);
				intent.putExtra("groupId", groupInUse.getId());
				intent.putExtra("group_name", groupInUse.getName());
				intent.putExtra("group_vhcCount", groupInUse.getVhcCount());
				intent.putExtra("group_userCount", groupInUse.getUserCount());
				intent.putExtra("group_clientId", groupInUse.getClientId());

				startActivityForResult(intent, REQUEST_CODE);
				}
				else
				{
					UpdateUi.showToast(GroupManageActivity.this,
							R.string.noPermissionUpdateGroup);
				}
				UtilData.isDialogShowed = false;
			}
		});
		tv_client_del.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.cancel();
				// Deletion is never sent directly from here; it needs a second confirmation, and
				// only its OK button starts the request.
				if (JsonUitl.is(20102020)) {
				showChooseDialog(
						GroupManageActivity.this,
						getResources().getString(R.string.DEL),
						getResources().getString(R.string.delGroupConfirm));
				}
				else
				{
					UpdateUi.showToast(GroupManageActivity.this,
							R.string.noPermissionDeleteGroup);
				}
				UtilData.isDialogShowed = false;
			}
		});

		tv_client_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.cancel();
				UtilData.isDialogShowed = false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.client_add:
			// Passes the id of the currently selected group, which is the default-constructed
			// GroupInUser if no row has been tapped yet.
			if (JsonUitl.is(102010)) {
			Intent intent = new Intent(this, GroupAddActivity.class);
			intent.putExtra("groupId", groupInUse.getId());
			startActivityForResult(intent, REQUEST_CODE);
			}
			else
			{
				UpdateUi.showToast(GroupManageActivity.this,
						R.string.noPermissionAddGroup);
			}
			break;
		case R.id.backToManage:
			finish();
			break;

		}
	}

	private Animation animation;
	private static int REQUEST_CODE;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// finish() runs first, and the event is then still passed to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
				finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Result 100 refetches from the server, and 99 redraws from the cache without a request. Both
	 * clear the search box first so the full list is what appears.
	 */
	@Override
	protected void onActivityResult(int requestCode, final int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE) {
			switch (resultCode) {
			case 100:
				editText_search.setText("");

				// Emptied so the list is drawn only from fresh data; getData replaces it after a
				// successful load.
				groups = new ArrayList<GroupInUser>();
				groupNewData();
				break;
			case 99:
				editText_search.setText("");
				groups = new ArrayList<GroupInUser>(
						UtilData.GroupInUsers.values());
				if (groups != null && groups.size() > 0) {
					showListView(groups);
				}
				break;
			}
		}
	}

	/**
	 * Backs theAdapter, and deleteItem removes entries from it by row position; listForSearch
	 * plays the same role for theSearchAdapter.
	 */
	List<HashMap<String, Object>> listGroup = new ArrayList<HashMap<String, Object>>();
	List<HashMap<String, Object>> listForSearch = new ArrayList<HashMap<String, Object>>();

	public void groupNewData() {
		getData();
	}
	/**
	 * Logs in again with the stored name and password, plus a key that is the MD5 of a fixed
	 * prefix followed by the name; clientid is sent only when it is set. A reply with success true
	 * reruns getData, so this is called only after a loadGroups reply asks for a login.
	 */
	public void denglu()
	{
		String key = new MD5().md5String("LANTARIA_NBAPI" + EXData.name);
		String url = "http://" + UtilData.address + ":89/gpsonline/NBAPI";
		HttpUtils loginHttp = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("version", "2");
		params.addBodyParameter("method", "loginSystemInUser");
		params.addBodyParameter("name", EXData.name);
		params.addBodyParameter("pwd", EXData.pwd);
		params.addBodyParameter("key", key);
		if(EXData.clientid!=null)
		{
			params.addBodyParameter("clientid", EXData.clientid);
		}
		params.addBodyParameter("m", "1");
		loginHttp.send(HttpRequest.HttpMethod.POST, url,
				params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> info) {
				String result = info.result;
				System.out.println("登录数据="+result);

				if (result != null) {
					JSONObject jsonObject=HelpUtil.getJSONObject(result);//解析移动端登录返回数据jsn
					try {

					if (jsonObject.getBoolean("success")) {
						getData();
					}
				} catch (JSONException e) {
					ToastUtils.show(context,
							context.getString(R.string.requesterror));
				}
				}
			}
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ToastUtils.show(context,
						context.getString(R.string.requesterror));
			}
		});
	}
	/**
	 * Shows a loading dialog and posts loadGroups with the EXData session values. Connect and
	 * socket timeouts are 1000*60*2 = 120000 ms, and cached responses expire after 60000 ms.
	 */
	private void getData() {
		dialog = UpdateUi.createLoadingDialog(this,
				getResources().getString(R.string.dataSumbit));
		dialog.show();

		String url = "http://" + EXData.sip + ":89/gpsonline/NBAPI";
		RequestParams params = new RequestParams();
		params.addBodyParameter("version", EXData.version + "");
		params.addBodyParameter("method", "loadGroups");
		params.addBodyParameter("uid", EXData.uid + "");
		params.addBodyParameter("key", EXData.key + "");
		params.addBodyParameter("sid", EXData.sid + "");
		http.configTimeout(1000 * 60 * 2);
		http.configCurrentHttpCacheExpiry(1000 * 60);
		http.configSoTimeout(1000 * 60 * 2);

		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ToastUtils.show(context,
						context.getString(R.string.requesterror));
				if (dialog != null) {
					dialog.dismiss();
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {

				String result = arg0.result;
				System.out.println("分组" + result);
				if (result == null)
					return;

				try {
					JSONObject j = HelpUtil.getJSONObject(result);
					// Each entry is cached twice under its string id: as a full GroupInUser and as
					// a Group holding only name and id. A repeated id overwrites the older entry
					// instead of adding a duplicate.
					if (j.getBoolean("success")) {
						if (dialog != null) {
							dialog.dismiss();
						}
						JSONArray jsonArray = j.getJSONArray("data");

						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject userGroupJson = jsonArray
									.getJSONObject(i);
							GroupInUser userGroup = new GroupInUser();
							int id = userGroupJson.getInt("id");
							String groupName = userGroupJson
									.getString("groupName");
							String createtime = userGroupJson
									.getString("createtime");
							int userCount = userGroupJson.getInt("userCount");
							int vhcCount = userGroupJson.getInt("vhcCount");
							int mintime = userGroupJson.getInt("mintime");
							int maxtime = userGroupJson.getInt("maxtime");
							int clientId = userGroupJson.getInt("clientId");
							userGroup.setId(id);
							userGroup.setName(groupName);
							userGroup.setCreatetime(createtime);
							userGroup.setMaxtime(maxtime);
							userGroup.setMintime(mintime);
							userGroup.setUserCount(userCount);
							userGroup.setVhcCount(vhcCount);
							userGroup.setClientId(clientId);
							UtilData.GroupInUsers.put(String.valueOf(id),
									userGroup);

							Group group = new Group();
							group.setName(groupName);
							group.setId(id);
							UtilData.vhc_group.put(String.valueOf(id), group);
						}

						// Rebuilt from the whole cache, so groups that were cached earlier but are
						// missing from this response stay in the list.
						groups = new ArrayList<GroupInUser>(
								UtilData.GroupInUsers.values());
					} else {
						// Only this exact msg text starts the re-login path; any other failure
						// message just closes the dialog.
						String msg=j.getString("msg");
						if(msg.equals("请登录"))
						{
							if (dialog != null) {
								dialog.dismiss();
							}
							denglu();
						}
						else
						{
							if (dialog != null) {
								dialog.dismiss();
							}
						}
					}

				} catch (Exception e) {
					if (dialog != null) {
						dialog.dismiss();
					}
					ToastUtils.show(context,
							context.getString(R.string.requesterror));
				}

				// Runs after the try block whatever the outcome, so after a failed reply the
				// previous groups are redrawn if there are any.
				if (groups != null && groups.size() > 0) {
					showListView(groups);
				}

			}
		});

	}

	/**
	 * The loading dialog opened here is closed by delData's callbacks on both success and failure.
	 */
	public void groupDelData() {
		dialog = UpdateUi.createLoadingDialog(this,
				getResources().getString(R.string.dataSumbit));
		dialog.show();

		delData();

	}

	/**
	 * Last error text to show; a server msg that is empty leaves the previous value in place.
	 */
	private String MSG = "";
	private boolean IS_DEL_SUC = false;
	/**
	 * The selected group, shared by the row click handler, the sheet's actions, the add button and
	 * delData.
	 */
	private GroupInUser groupInUse = new GroupInUser();
	private List<GroupInUser> groups = new ArrayList<GroupInUser>();

	/**
	 * Builds the request from UtilData's session values and address, where getData uses EXData's.
	 */
	private void delData() {
		RequestParams params = new RequestParams();

		params.addBodyParameter("version", UtilData.serverVersion + "");
		params.addBodyParameter("method", "deleteGroup");

		params.addBodyParameter("uid", UtilData.id+ "");
		params.addBodyParameter("key", UtilData.key+ "");
		params.addBodyParameter("sid", UtilData.serverId+ "");
		params.addBodyParameter("id", groupInUse.getId() + "");

		String url = "http://" + UtilData.address + ":89/gpsonline/NBAPI";

		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						if (dialog != null) {
							dialog.cancel();
						}
						ToastUtils.show(context,
								context.getString(R.string.deleteGroupFail));
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						if (dialog != null) {
							dialog.cancel();
						}

						String result = arg0.result;

						try {
							JSONObject resultJson = new JSONObject(result);
							// On success the group is removed from both caches, groups is rebuilt,
							// and the tapped row is animated out.
							if (resultJson.getBoolean("success")) {
								UtilData.GroupInUsers.remove(String
										.valueOf(groupInUse.getId()));
								groups = new ArrayList<GroupInUser>(
										UtilData.GroupInUsers.values());
								IS_DEL_SUC = true;

								// 删除数据库组的信息

								UtilData.vhc_group.remove(String
										.valueOf(groupInUse.getId()));
								ToastUtils
										.show(context, R.string.deleteGroupSucc);
								if (oldView != null && lastItem > -1) {
									deleteItem(oldView, lastItem);
								}

							} else {
								IS_DEL_SUC = false;
								// A non-empty msg becomes MSG; if msg is missing, the default
								// deletion-failure string is used instead.
								if (resultJson.has("msg")) {
									String tempMsg = resultJson
											.getString("msg");
									if (tempMsg != null && !"".equals(tempMsg)) {
										MSG = tempMsg;
									}
								} else {
									MSG = getResources().getString(
											R.string.deleteGroupFail);
								}
								ToastUtils.show(context, MSG);
							}
						} catch (Exception e) {
							ToastUtils.show(context,
									context.getString(R.string.deleteGroupFail));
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

	/**
	 * Dismisses any loading dialog still showing, so it is not left attached to a destroyed
	 * window.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (dialog != null)
			dialog.dismiss();
	}

	/**
	 * Blank or whitespace-only text restores the full list from the cache and ends search mode.
	 * Other text keeps each group whose upper-cased name contains the upper-cased query. Example:
	 * "ab" matches "Cabin" because "CABIN".indexOf("AB") is 1.
	 */
	private void search(String searchTxt) {
		System.out.println("search......................");

		// 新建一个列表用来保存搜索到的内容

		listForSearch = new ArrayList<HashMap<String, Object>>();

		if (searchTxt == null || "".equals(searchTxt.toString().trim())) {
			isSearchIng = false;

			List<GroupInUser> groups = new ArrayList<GroupInUser>(
					UtilData.GroupInUsers.values());
			// With an empty cache the old adapter stays in place.
			if (groups.size() > 0) {
				showListView(groups);
			}

		} else {
			isSearchIng = true;

			searchList = new ArrayList<GroupInUser>();

			// Filters groups, the list from the last load or deletion, not the cache itself.
			if (groups != null)
				for (int i = 0; i < groups.size(); i++) {
					// 分组名称转成大写后判断是否包含输入的字符（不区分大小写）
					if (groups.get(i).getName()
							.toUpperCase()
							.indexOf(searchTxt.toString().toUpperCase()) > -1) {
						searchList.add(groups.get(i));
					}
				}

			for (int i = 0; i < searchList.size(); i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("tv_item", searchList.get(i).getName());
				map.put("img", R.drawable.ex_guanli_fenzu);
				listForSearch.add(map);
			}
			theSearchAdapter = new SimpleAdapter(
					this, // 上下文对象
					listForSearch, // 数据
					R.layout.item_manage_client, // ListView的一个子项的布局
					new String[] { "img", "tv_item" }, // 要绑定到子项上的数据类型
					new int[] { R.id.client_ico, R.id.tv_client_name }); // 要绑定到ListView的item的控件类型

			theSearchAdapter.notifyDataSetChanged();

			// listView is set only by showListView, so before the first draw the filtered adapter
			// is built but never attached.
			if (listView != null) {
				listView.setAdapter(theSearchAdapter);
			}

		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

			// Runs on every character typed or deleted, and also when the code calls setText.
			search(s.toString());

	}

	private boolean isSearchIng = false;

    /**
     * Confirmation dialog whose OK button starts the delete request through groupDelData; both
     * buttons close it and clear UtilData.isDialogShowed.
     */
    public void showChooseDialog(Activity activity, String dialog_name,String dialog_content )
    {
        UtilData.isDialogShowed= true;
        final AlertDialog dlg = new AlertDialog.Builder(activity).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.shrew_choose_dialog);
        Button ok = (Button) window
                .findViewById(R.id.btn_ok);

        TextView content_dialog_name = (TextView) window
                .findViewById(R.id.show_message_name);

        TextView content_dialog_content = (TextView) window
                .findViewById(R.id.show_message_content);
        content_dialog_name.setText(dialog_name.toString());
        content_dialog_content.setText(dialog_content.toString());
        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                dlg.cancel();
                groupDelData();
                UtilData.isDialogShowed= false;

            }
        });
        Button cancel = (Button) window
                .findViewById(R.id.btn_cancel);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
                UtilData.isDialogShowed= false;
            }
        });
    }

    /**
     * Plays the item_remove animation on the given row, then removes that position from listGroup
     * and refreshes the views once it ends.
     */
    public void deleteItem(View view,final int position) {
        /*******监听动画************/
        animation .setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // The end-of-animation work is posted through x.task() rather than run inside the
                // animation callback.
                x.task().post(new Runnable() {
                    @Override
                    public void run() {
                        // The bounds check skips the removal if the list has shrunk below
                        // position, for example after a redraw.
                        if(listGroup!=null && position<listGroup.size()){
                            listGroup.remove(position);

                        }

                        if(theAdapter!=null){
                            theAdapter.notifyDataSetChanged();
                        }

                        ToastUtils.show(context, context.getString(R.string.deleteGroupSucc));
                        // Rebuilds the list from the cache, which no longer holds the deleted
                        // group, whenever the cache is not empty. Clearing the search box
                        // afterwards leaves the full list showing.
                        search("");
                        editText_search.setText("");
                    }
                });


            }


            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(animation);
    }
}
