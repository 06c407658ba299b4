/*
 * Loads the current user's permission ids and names through the server's loadPermission method and
 * keeps them in UtilData.permission_all, keyed by id; isEnabled then checks those keys. The
 * request goes through xUtils' asynchronous HttpUtils, so the handler message from permissionData
 * is sent before the reply is parsed.
 */
package cn.lantaria.data;

import android.os.Handler;
import android.os.Message;

import cn.lantaria.pojo.Permission;
import cn.lantaria.util.UtilData;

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
 * 权限
 *
 */
public class PermissionData {

	public static void permissionData() {
		x.task().post(new Runnable() {

			@Override
			public void run() {
				getPermissionData();
				handler.sendEmptyMessage(0);

			}
		});
	}
	
	private static void getPermissionData() {
		String url = "http://" + EXData.sip + ":89/gpsonline/NBAPI";
		RequestParams params = new RequestParams();
		params.addBodyParameter("version", "" + UtilData.serverVersion);
		params.addBodyParameter("method", "loadPermission");
		params.addBodyParameter("uid", "" + UtilData.id);
		params.addBodyParameter("key", "" + UtilData.key);
		params.addBodyParameter("sid", "" + UtilData.serverId);
		HttpUtils httpUtils=new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result=responseInfo.result;
				try {
					JSONObject jsonObject = new JSONObject(result);
					boolean bool =jsonObject.getBoolean("success");
					// The map is replaced only when success is true; a failed request or an
					// unparseable reply leaves the previous map untouched.
					if (bool) {
						UtilData.permission_all=new HashMap<Integer,Permission>();
						JSONArray jsonArray=jsonObject.getJSONArray("data");
						for (int i = 0; i < jsonArray.length(); i++) {
							Permission pem = new Permission();
							JSONObject object=jsonArray.getJSONObject(i);
							int pid=object.getInt("id");
							String name=object.getString("name");
							pem.setId(pid);
							pem.setName(name);
							UtilData.permission_all.put(pid, pem);
						}
					}
				} catch (JSONException e) {
				}
			}
			
			@Override
			public void onFailure(HttpException e, String msg) {
				
			}
		});
	}
	
	/**
	 * Expects permission_all to be non-null. With keys {3, 7}, isEnabled(7) returns true; the
	 * Integer is unboxed, so values are compared. While the map is empty, the call starts a reload
	 * and returns false, so a first check can deny a permission that the load would grant.
	 */
	public static boolean isEnabled(int permissionId) {
		List<Integer> keys = new ArrayList<Integer>(
				UtilData.permission_all.keySet());
		if (keys.size() != 0) {
			boolean bool=false;
			for (int i = 0; i < keys.size(); i++) {
				if(keys.get(i)==permissionId)
					bool=true;
			}
			return bool;
		}else{
			// 权限尚未加载，重新请求
			permissionData();
			return false;
		}
	}

	static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			this.post(new Runnable() {

				@Override
				public void run() {

				}
			});
		};
	};
}
