/*
 * Edits an existing user passed in through the launching intent. onCreate reads the User and its
 * id, fills the form from that User, and then asks the server in the background which groups this
 * user may monitor. The user type, groups and client are changed only through picker activities.
 * Their answers return in onActivityResult and are kept in static fields. On finish, Update checks
 * the form text and saveOrUpdateUser posts the edited fields and the collected group ids to the
 * NBAPI endpoint. Client and group names come from the shared UtilData maps, which are loaded from
 * the server when empty.
 */
package cn.lantaria.manage;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lantaria.data.EXData;
import cn.lantaria.manage.other.ClientShowActivity;
import cn.lantaria.manage.other.GroupShowActivity;
import cn.lantaria.manage.other.UserTypeShowActivity;
import cn.lantaria.pojo.Client;
import cn.lantaria.pojo.Group;
import cn.lantaria.pojo.GroupInUser;
import cn.lantaria.pojo.User;
import cn.lantaria.ui.UpdateUi;
import cn.lantaria.util.HelpUtil;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class UserUpdateActivity extends Activity implements View.OnClickListener{
	
	
	private Dialog dialog;
	private TextView tv_showOwnType, tv_showOwnnGroup, tv_showOwnnClient;
	private EditText etUserName,etUserCount,etGroupCount, etVhcCount,etUserPwd,etTwiceUserPwd;
	private Context context;
	private Button btnUserType, btnUserGroup, btnOwnClient, btn_back;
	private TextView btn_finish; //完成按钮
	private TextView tv_titles; 
	private TextView textView3;
	
	private ProgressDialog pd;
	private RelativeLayout rl_pwd, rl_twicePwd, rl001, rl002, rl003;
	
	/**
	 * Static, so these values outlive a single instance; USER_TYPE_ID and USER_CLIENT_ID are read
	 * again from UPDATE_USER in initMainView and later replaced by picker results.
	 */
	private static int USER_TYPE_ID;
	private static int USER_CLIENT_ID;
	private static String USER_CLIENT_NAME;
	/**
	 * REQUEST_CODE is never assigned here, so it stays 0 and all three pickers are launched with
	 * the same request code.
	 */
	private static int REQUEST_CODE;
	private static int USER_ID;
	public Intent intentToManage;//创建意图
	
	private static boolean IS_UPDATE_SUC;
	private static String MSG="";
	/**
	 * Set true only when the type picker returns level -1; saveOrUpdateUser then sends "0" for
	 * every count instead of the form values.
	 */
	private static boolean ISLEVEL_1;
	private static HttpUtils http;
	private static User UPDATE_USER;
	
	private int lastItem = -1;
	private View oldView;
	
	/**
	 * Group ids sent as repeated "gid" parameters: first filled from the server's list in
	 * getGroupId, then replaced by the group picker's checked list; while null, no gid is sent.
	 */
	List<Integer> groupIntArray = null;
	private static String USER_GROUP;
	private static int USER_GROUP_ID;
	private static int vhcTypeId;
	private static int backGroupId;
	private static int deviceId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_manage_user_add);  //设置视图
		context = this;
		// Each onCreate replaces the static HttpUtils shared by saveOrUpdateUser, getGroupId and
		// getGroupData; getClientsData makes its own instance.
		http = new HttpUtils();
		this.intentToManage = new Intent();
		//获取用户ID
		Intent userIntent = this.getIntent();
		// -1 when the extra is absent; that value is then sent as suid when loading groups and as
		// id when saving.
		USER_ID = userIntent.getIntExtra("userId", -1);
		ISLEVEL_1 = false;
		// Must be present: initMainView dereferences it at once for the counts, name, type and
		// client.
		UPDATE_USER = (User) getIntent().getSerializableExtra("User");
		//初始化主界面
		UtilData.ownGroupIds = new ArrayList<Integer>();
		initMainView();
		// getGroup is started through the xUtils task runner; its request completes later and the
		// group label is set from the callback.
		x.task().run(new Runnable() {
			
			@Override
			public void run() {
				getGroup();
			}
		});
	}
	
	//初始化主界面
	private void initMainView(){
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_finish = (TextView) findViewById(R.id.btn_finish);  // 完成
		
		btnUserType = (Button) findViewById(R.id.btnUserType);   //用户类型
		btnUserGroup = (Button) findViewById(R.id.btnUserGroup);//可监控集团
		btnOwnClient = (Button) findViewById(R.id.btnOwnClient);//所属客户
		btnUserType.setOnClickListener(this);
		btnUserGroup.setOnClickListener(this);
		btnOwnClient.setOnClickListener(this);
		//修改界面title
		tv_titles = (TextView) findViewById(R.id.tv_titles);
		tv_titles.setText(getResources().getString(R.string.userUpdate));

		//初始化密码框
		rl_pwd = (RelativeLayout) findViewById(R.id.rl_pwd);
		rl_twicePwd = (RelativeLayout) findViewById(R.id.rl_twicePwd);
		rl003 = (RelativeLayout) findViewById(R.id.rl003);
		rl002 = (RelativeLayout) findViewById(R.id.rl002);
		rl001 = (RelativeLayout) findViewById(R.id.rl001);
		//隐藏密码框
		rl_pwd.setVisibility(View.GONE);
		rl_twicePwd.setVisibility(View.GONE);	
		
		tv_showOwnType = (TextView) findViewById(R.id.tv_showOwnType);   //用户类型编辑区
		tv_showOwnnClient = (TextView) findViewById(R.id.tv_showOwnnClient);   //所属客户编辑区
		tv_showOwnnGroup = (TextView) findViewById(R.id.tv_showOwnnGroup); //可监控集团编辑区
		
		etVhcCount = (EditText) findViewById(R.id.etVhcCount); // 用户可拥有的车辆个数
		etGroupCount = (EditText) findViewById(R.id.etGroupCount); // 用户可添加的集团总数
		etUserCount = (EditText) findViewById(R.id.etUserCount); // 用户拥有的用户总数
		
		// With touch focus turned off, the three count fields show the stored numbers rather than
		// taking input on tap.
		etUserCount.setFocusableInTouchMode(false); // 用户拥有的用户总数
		etGroupCount.setFocusableInTouchMode(false); // 用户可添加的集团总数
		etVhcCount.setFocusableInTouchMode(false); // 用户可拥有的车辆个数
		
		etTwiceUserPwd = (EditText) findViewById(R.id.etTwiceUserPwd); // 再次输入密码
		etUserPwd = (EditText) findViewById(R.id.etUserPwd);  //输入密码
		etUserName = (EditText) findViewById(R.id.etUserName); // 用户名
		
		//赋值
		etVhcCount.setText(UPDATE_USER.getVhcCount()+"");
		etGroupCount.setText(UPDATE_USER.getGroupCount()+"");
		etUserCount.setText(UPDATE_USER.getUserCount()+"");
		etUserName.setText(UPDATE_USER.getUserName());
		
		String tmpUserType = "" ;
		// 1, 2 and -1 select managerLevel1, managerLevel2 and managerLevel_1; any other value
		// leaves the type label empty, which makes Update stop with userTypeEmpty. ISLEVEL_1 stays
		// false here even for -1, so the count rows stay visible until the type picker returns.
		USER_TYPE_ID = UPDATE_USER.getUserType();
		if(USER_TYPE_ID == 1){
			tmpUserType = getResources().getString(R.string.managerLevel1);
		}else if(USER_TYPE_ID == 2){
			tmpUserType = getResources().getString(R.string.managerLevel2);
		}else if(USER_TYPE_ID == -1){
			tmpUserType = getResources().getString(R.string.managerLevel_1);
		}
		tv_showOwnType.setText(tmpUserType);
		USER_CLIENT_ID = UPDATE_USER.getClientID();
		// The client name is found by id in the shared clients_all cache. If the cache is empty,
		// getClientsData loads it and its callback sets the label, so the row stays blank until
		// that response arrives. If several clients match, the last one wins. With no match the
		// label is empty, and Update then stops with ownClientEmpty.
		List<Client> clients = new ArrayList<Client>(UtilData.clients_all.values());
		if(clients.size() == 0){
			getClientsData();
			clients = new ArrayList<Client>(UtilData.clients_all.values());
		}else{
			for(Client tmpclient : clients){
				if(tmpclient.getId() == USER_CLIENT_ID){
					USER_CLIENT_NAME = tmpclient.getName();
				}
			}
			if(USER_CLIENT_NAME == null){
				USER_CLIENT_NAME = "";
			}
			tv_showOwnnClient.setText(""+USER_CLIENT_NAME);
		}

		btn_back.setOnClickListener(this);
		btn_finish.setOnClickListener(this);

	}
	
	private void getClientsData(){
		// Unlike the other requests here, loadClients takes version, uid, key and sid from EXData
		// instead of UtilData.
		String sip = "http://"+EXData.sip+":89/gpsonline/NBAPI";
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("version", EXData.version+"");
		params.addBodyParameter("method", "loadClients".trim());
		params.addBodyParameter("uid", EXData.uid+"".trim());
		params.addBodyParameter("key",EXData.key+"".trim());
		params.addBodyParameter("sid",EXData.sid+"".trim());
		http.send(HttpRequest.HttpMethod.POST,  sip,  params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ToastUtils.show(UserUpdateActivity.this, UserUpdateActivity.this.context.getString(R.string.requesterror));
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				// Each parsed client is stored in clients_all under its id as a string, and then
				// the whole cache is scanned again for USER_CLIENT_ID and the label reset, once
				// per array element. A JSONException ends the loop silently, and clients added
				// before it stay cached.
				String result = arg0.result;
				if(result != null){
					JSONObject rsjsonObject = HelpUtil.getJSONObject(result);
					JSONArray dataArray;
					try {
						if(rsjsonObject.getBoolean("success")){
							dataArray = rsjsonObject.getJSONArray("data");
							for(int i=0;i<dataArray.length();i++){
								JSONObject dataObject = dataArray.getJSONObject(i);
								Client client = new Client();
								int id = dataObject.getInt("id");
								String name = dataObject.getString("compyname");
								String person = dataObject.getString("compyperson");
								String officeAddr = dataObject.getString("officeaddrs");
								String phone = dataObject.getString("phone");
								client.setId(id);
								client.setName(name);
								client.setCompyperson(person);
								client.setPhone(phone);
								client.setOfficeAddr(officeAddr);
								UtilData.clients_all.put(String.valueOf(id), client);
								List<Client> clients = new ArrayList<Client>(UtilData.clients_all.values());
								for(Client tmpclient : clients){
									if(tmpclient.getId() == USER_CLIENT_ID){
										USER_CLIENT_NAME = tmpclient.getName();
									}
								}
								if(USER_CLIENT_NAME == null){
									USER_CLIENT_NAME = "";
								}
								tv_showOwnnClient.setText(""+USER_CLIENT_NAME);
								}
						}
					}catch (JSONException e) {
						
					}
				}
			}
		});
	}
	
	//更新
	public void Update(){
		// Only the text is checked, and lengths count trimmed characters: the name must have 1–16,
		// user and vehicle counts 1–8, and the group count 1–11. For example, "123456789" as user
		// count fails at 9 characters. The type and client labels must not be empty. Any failure
		// shows a toast and returns before anything is sent.
		String tmpUserName = etUserName.getText().toString().trim();
		
		if(tmpUserName.equals("")){
			ToastUtils.show(context, context.getString(R.string.userNameEmpty));
			return;
		}else if(tmpUserName.length() > 16){
			ToastUtils.show(context, context.getString(R.string.userNameTooLang));
			return;
		}
		
		String tmpUserCount = etUserCount.getText().toString().trim();
		
		if(tmpUserCount.equals("")){
			ToastUtils.show(context, context.getString(R.string.userCountEmpty));
			return;
		}else if(tmpUserCount.length() > 8){
			ToastUtils.show(context, context.getString(R.string.userCountTooLang));
			return;
		}
		
		String tmpGroupCount = etGroupCount.getText().toString().trim();
		
		if(tmpGroupCount.equals("")){
			ToastUtils.show(context, context.getString(R.string.groupCountEmpty));
			return;
		}else if(tmpGroupCount.length() > 11){
			ToastUtils.show(context, context.getString(R.string.groupCountTooLang));
			return;
		}
		
		String tmpVhcCount = etVhcCount.getText().toString().trim();
		
		if(tmpVhcCount.equals("")){
			ToastUtils.show(context, context.getString(R.string.vhcCountEmpty));
			return;
		}else if(tmpVhcCount.length() > 8){
			ToastUtils.show(context, context.getString(R.string.vhcCountTooLang));
			return;
		}
		

		
		String tmpShowOwnType  = tv_showOwnType.getText().toString().trim();
		if(tmpShowOwnType.equals("")){
			ToastUtils.show(context, context.getString(R.string.userTypeEmpty));
			return;
		}
		
		String tmpShowOwnnClient  = tv_showOwnnClient.getText().toString().trim();
		if(tmpShowOwnnClient.equals("")){
			ToastUtils.show(context, context.getString(R.string.ownClientEmpty));
			return;
		}
		// The dialog stays up until a callback cancels it; the getGroupId and getGroupData
		// callbacks also cancel this same field if it is set.
		dialog = UpdateUi.createLoadingDialog(this, getResources().getString(R.string.dataSumbit));
		dialog.show();
		x.task().run(new Runnable() {
			
			@Override
			public void run() {
				saveOrUpdateUser();
			}
		});
	}
	//更新用户
	private void saveOrUpdateUser(){
		// Counts default to "0" and are read from the form only when not level -1. By variable:
		// count holds vehicles and is sent as vcount, total holds users as ucount, and vtotal
		// holds groups as gcount.
		String count = "0";
		String total = "0";
		String vtotal = "0";
		if(!ISLEVEL_1){
			 count = etVhcCount.getText().toString().trim();
			 total = etUserCount.getText().toString().trim();
			 vtotal = etGroupCount.getText().toString().trim();
		}
		
	String name = etUserName.getText().toString().trim();
	String url = "http://"+EXData.sip+":89/gpsonline/NBAPI";
	RequestParams params = new RequestParams();
	params.addBodyParameter("version", UtilData.serverVersion+"");
	params.addBodyParameter("method", "saveOrUpdateUser");
	params.addBodyParameter("uid", UtilData.id+"");
	params.addBodyParameter("key", UtilData.key+"");
	params.addBodyParameter("sid", UtilData.serverId+"");
	params.addBodyParameter("name", name);
	params.addBodyParameter("cid", USER_CLIENT_ID+"");
	params.addBodyParameter("ucount", total);
	params.addBodyParameter("gcount", vtotal);
	params.addBodyParameter("vcount", count);
	params.addBodyParameter("type", USER_TYPE_ID+"");
	// Every id becomes another body parameter named "gid". For example, [4, 7] sends gid=4 and
	// gid=7. A null or empty list sends no gid at all.
	if(groupIntArray != null && groupIntArray.size()!=0){
		for(int i=0;i<groupIntArray.size();i++){
			params.addBodyParameter("gid", groupIntArray.get(i)+"");
		}
	}
	// Identifies the user being updated; -1 if the intent carried no userId.
	params.addBodyParameter("id", USER_ID+"");
		
		http.send(HttpRequest.HttpMethod.POST,  url,  params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				if(dialog!=null){
					dialog.cancel();
				}
				ToastUtils.show(context, context.getString(R.string.updateUserFail));
				return;
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				// Cancelled before parsing, so every outcome below removes the loading dialog.
				if(dialog!=null){
					dialog.cancel();
				}
				String res = arg0.result;
				try{
	    			if(res != null){
	    				String msg;
	    				JSONObject rsjsonObject;
	    				try{
		    				String aa = res.toString();
		    				rsjsonObject = new JSONObject(aa);
		    				// On success the caller gets result code 99 with an empty intent, but
		    				// this activity is not finished. If the server included msg, it is
		    				// appended to updateUserSucc in the toast.
		    				if(rsjsonObject.getBoolean("success")){
								Intent intentToManage = new Intent();
				    			setResult(99, intentToManage);
		    	    			if(rsjsonObject.has("msg")){
									msg = rsjsonObject.getString("msg");
				        			if(msg != ""&&msg != null)
				        				msg = getResources().getString(R.string.updateUserSucc)+msg;
				        			else
				        				msg = getResources().getString(R.string.updateUserSucc);
			        			}else {
			        				msg = getResources().getString(R.string.updateUserSucc);
								}
								ToastUtils.show(context,msg);
			        			return;
				    		}else{
				    			// On a failure reply the server's msg, when present, is appended
				    			// to updateUserFail; the text is also stored in the static MSG
				    			// before being shown.
				    			if(rsjsonObject.has("msg")){
				    				System.out.println("USERUPDATE.MSG_false"+"");
									msg = rsjsonObject.getString("msg");
				        			if(msg != ""&&msg != null)
				        				msg = getResources().getString(R.string.updateUserFail)+msg;
				        			else
				        				msg = getResources().getString(R.string.updateUserFail);
				        			
				        			
			        			}else {
			        				msg = getResources().getString(R.string.updateUserFail);
								}

								MSG=msg;
								ToastUtils.show(context,MSG);
				    		}
	    				}catch (JSONException e) {
	    					ToastUtils.show(context, context.getString(R.string.updateUserFail));
	    					return;
						}
	    			}else{
	    				ToastUtils.show(context, context.getString(R.string.updateUserFail));
						return;
	    			}
    			}catch(Exception e){
    				UserUpdateActivity.IS_UPDATE_SUC = false;
    				ToastUtils.show(context, context.getString(R.string.updateUserFail));
					return;
				}

				
			}
		});
	}
	
	public void getGroup() {
		
		// getGroup only forwards to getGroupId.
		getGroupId();
		
	}
	
	private void getGroupId() {
		UtilData.ownGroupIds = new ArrayList<Integer>();
		
		// Cleared so that the names are rebuilt from scratch; if parsing fails, the label is still
		// set from this empty string.
		USER_GROUP = "";
		String url = "http://"+EXData.sip+":89/gpsonline/NBAPI";
		RequestParams params = new RequestParams();
		params.addBodyParameter("version", UtilData.serverVersion+"");
		params.addBodyParameter("method", "loadGroupIDsByUserID");
		params.addBodyParameter("uid", UtilData.id+"");
		params.addBodyParameter("key", UtilData.key+"");
		params.addBodyParameter("sid", UtilData.serverId+"");
		// suid names the user whose groups are requested, while uid, key and sid come from
		// UtilData.
		params.addBodyParameter("suid", USER_ID+"");
		http.send(HttpRequest.HttpMethod.POST,  url,  params, new RequestCallBack<String>(){

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				if(dialog!=null){
					dialog.cancel();
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				if(dialog!=null){
					dialog.cancel();
				}
				String str = arg0.result;
				try{
					JSONObject rsjsonObject = new JSONObject(str);
						if(rsjsonObject.getBoolean("success")){
							JSONArray data = rsjsonObject.getJSONArray("data");
							List<Integer> groupIds = new ArrayList<Integer>();
							for(int i=0;i<data.length();i++){
								groupIds.add(data.getInt(i));
							}
							UtilData.ownGroupIds = groupIds;
							System.out.println("groupIdList"+groupIds);
							// getGroupData fills vhc_group in its own callback. The match below
							// reads the cache as it is at this moment, so only ids already cached
							// get a name.
							if(UtilData.vhc_group.size()==0){
								getGroupData();
							}
							List<Group> groupList = new ArrayList<Group>(UtilData.vhc_group.values());
							List<Group> myGroupList = new ArrayList<Group>();
							// The server's order of ids is kept, and an id with no cached Group is
							// skipped. For example, ids [3, 5] with cache entries 3 "A" and 5 "B"
							// give myGroupList A, B and USER_GROUP "A,B".
							for(int i=0;i<groupIds.size();i++){
								int id = groupIds.get(i);
								for(int j=0;j<groupList.size();j++){
									Group group = new Group();
									if(id==groupList.get(j).getId()){
										myGroupList.add(groupList.get(j));
									}
								}
								
							}
							
							for(int i=0;i<myGroupList.size();i++){
								// A comma follows every name except the last, so a single group
								// gives just its name and none gives "".
								if(i<myGroupList.size()-1){
									USER_GROUP = USER_GROUP+myGroupList.get(i).getName()+",";
								}else{
									USER_GROUP = USER_GROUP+myGroupList.get(i).getName();
								}
								
							}
							// Rebuilt from the matched groups only, so ids without a cached name
							// are not resubmitted on save.
							groupIntArray = new ArrayList<Integer>();
							for(int i = 0 ; i< myGroupList.size() ; i++){
								Group gui = new Group();
								gui = myGroupList.get(i);
								groupIntArray.add(i, gui.getId());
							}
						}
				}catch(Exception e){
					System.out.println("获取数据失败");
				}
				
				// x.task().post runs the label update on the UI thread. It runs whether parsing
				// succeeded or not, after a failed parse with the cleared or partly built
				// USER_GROUP.
				x.task().post(new Runnable() {
					
					@Override
					public void run() {
						tv_showOwnnGroup.setText(USER_GROUP);
					}
				});
			}
		});
	}
	//获取所有的分组信息
	private void getGroupData() {
		// Loads every group into UtilData.vhc_group under its id as a string, for getGroupId's
		// name lookup. Any exception is swallowed, and entries parsed before it stay in the map.
		RequestParams params = new RequestParams();
		params.addBodyParameter("version", UtilData.serverVersion+"");
		params.addBodyParameter("method", "loadGroups");
		params.addBodyParameter("uid", UtilData.id+"");
		params.addBodyParameter("key", UtilData.key+"");
		params.addBodyParameter("sid", UtilData.serverId+"");
		String url = "http://"+EXData.sip+":89/gpsonline/NBAPI";
		http.send(HttpRequest.HttpMethod.POST,  url,  params, new RequestCallBack<String>(){

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				if(dialog!=null){
					dialog.cancel();
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				if(dialog!=null){
					dialog.cancel();
				}
				String str = arg0.result;
				try{
					String aa = str.toString();
					JSONObject rsjsonObject = new JSONObject(aa);
					if(rsjsonObject.getBoolean("success")){
						JSONArray data = rsjsonObject.getJSONArray("data");
						for(int i=0;i<data.length();i++){
							JSONObject obj = data.getJSONObject(i);
							int groupId = obj.getInt("id");
							String groupName = obj.getString("groupName");
							Group group = new Group();
							group.setName(groupName);
							group.setId(groupId);
							UtilData.vhc_group.put(String.valueOf(groupId), group);
						}
					}
				}catch(Exception e){
					
				}
			}
		});
	}
	  

	//退出事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity; the event is still passed to the superclass afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	//点击事件
	@Override
	public void onClick(View v) {
		// All three pickers share REQUEST_CODE, so onActivityResult tells them apart by result
		// code alone.
		Intent intent = null;
		switch (v.getId()) {
			case R.id.btnUserType:  //用户类型
				intent = new Intent(this, UserTypeShowActivity.class);
				//通过点击传递requestCode到选择的页面
				startActivityForResult(intent, REQUEST_CODE);
				break;
			case R.id.btnUserGroup:  //可监控集团
				intent = new Intent(this, GroupShowActivity.class);
				//通过点击传递requestCode到选择的页面
				startActivityForResult(intent, REQUEST_CODE);
				break;
			case R.id.btnOwnClient:  //所属客户
				intent = new Intent(this, ClientShowActivity.class);
				//通过点击传递requestCode到选择的页面
				startActivityForResult(intent, REQUEST_CODE);
				break;
				
			case R.id.btn_back:  //返回按钮
				finish();
				break;
			case R.id.btn_finish:  //完成按钮
				Update();
				break;
		}
	}
	
	

	//事件委派--接受其它页面返回的信息
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (requestCode == REQUEST_CODE) {
			switch (resultCode) {
				case 99:  //所属客户返回页面
					// clientId defaults to 0 when missing; the label shows whatever clientName the
					// picker returned.
					int typeId = data.getIntExtra("clientId", 0);
					String typeName = data.getStringExtra("clientName");
					USER_CLIENT_ID = typeId;
					tv_showOwnnClient.setText(typeName);
					break;
					
				case 222:  //用户类型返回页面
					int levelId = data.getIntExtra("IntentPutLevel", 0);
					String levelName =  data.getStringExtra("typeName");
					USER_TYPE_ID = levelId;
					tv_showOwnType.setText(levelName);
					// Level -1 hides the three count rows and sets ISLEVEL_1 so that
					// saveOrUpdateUser sends zeros; any other level shows the rows again and sends
					// the form values.
					if(levelId == -1){
						ISLEVEL_1 = true;
						rl001.setVisibility(View.GONE);
						rl002.setVisibility(View.GONE);
						rl003.setVisibility(View.GONE);
					}else{
						ISLEVEL_1 = false;
						rl001.setVisibility(View.VISIBLE);
						rl002.setVisibility(View.VISIBLE);
						rl003.setVisibility(View.VISIBLE);
					}
					break;
					
					
					
				case 333:  //集团返回页面
					System.out.println("分组返回处理请求");
					// With nothing checked, the label returns to USER_GROUP and groupIntArray
					// keeps the ids loaded from the server. Otherwise names and ids are rebuilt in
					// the checked order.
					if(UtilData.groupChecked.size() == 0){
						tv_showOwnnGroup.setText(USER_GROUP);
					}else{
						List<String> groupNameList = new ArrayList<String>();
						for(int i = 0 ; i< UtilData.groupChecked.size() ; i++){
							GroupInUser gui = new GroupInUser();
							gui = UtilData.groupChecked.get(i);
							groupNameList.add(i, gui.getName());
						}
						groupIntArray = new ArrayList<Integer>();
						for(int i = 0 ; i< UtilData.groupChecked.size() ; i++){
							GroupInUser gui = new GroupInUser();
							gui = UtilData.groupChecked.get(i);
							groupIntArray.add(i, gui.getId());
						}
						// ownGroupIds now refers to the same list object as groupIntArray, not a
						// copy.
						UtilData.ownGroupIds = groupIntArray;
						String groupName = "";
						// Same comma join as in getGroupId: for example, checked names X, Y, Z
						// give "X,Y,Z".
						for(int i=0;i<groupNameList.size();i++){
							if(i<groupNameList.size()-1){
								groupName = groupName+groupNameList.get(i)+",";
							}else{
								groupName = groupName+groupNameList.get(i);
							}
							
						}
						tv_showOwnnGroup.setText(groupName);
						
					}
					
					break;
					
			}
		}
	}
	//页面开始启动执行函数
	@Override
	protected void onStart() {
		super.onStart();
	}
	//重新启动
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	@Override
	protected void onResume() {
		super.onResume();
	}
	//暂停
	@Override
	protected void onPause() {
		super.onPause();
	}
	//停止
	@Override
	protected void onStop() {
		super.onStop();
	}
	//销毁
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The loading dialog may still be showing if a request is pending, so it is dismissed here
		// rather than left attached to a destroyed activity.
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
