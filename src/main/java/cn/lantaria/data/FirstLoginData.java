/*
 * Fetches the vehicle tree and the command list from the server and caches them in static
 * collections on UtilData. getLoginData posts version, method, uid and key, and on a successful
 * reply fills UtilData.vhc_group with groups, UtilData.vehicle__map with vehicles,
 * UtilData.TOTAL_VEHICLE with the vehicle count and UtilData.order_show with commands and their
 * parameters. getExpData posts only a method name and fills the same group and vehicle caches.
 * Both return once the request is sent and the caches change later in the callback, so
 * UtilData.id, UtilData.key and EXData.sip must be set first, and the caches must not be read as
 * filled right after the call.
 */
package cn.lantaria.data;

import cn.lantaria.pojo.Group;
import cn.lantaria.pojo.Order;
import cn.lantaria.pojo.OrderParams;
import cn.lantaria.pojo.Vehicle;
import cn.lantaria.util.UtilData;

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

public class FirstLoginData {

	/**
	 * Does nothing but call getLoginData.
	 */
	public static void loginData() {
		getLoginData();
	}
	
	public static void getLoginData() {
		// The host is read from EXData.sip on every call, so a changed value takes effect on the
		// next request.
		String url = "http://" + EXData.sip + ":89/gpsonline/NBAPI";
		RequestParams params = new RequestParams();
		params.addBodyParameter("version", UtilData.serverVersion + "");
		params.addBodyParameter("method", "loadVehicleTreeInUser");//请求
		params.addBodyParameter("uid", UtilData.id + "");
		params.addBodyParameter("key", UtilData.key + "");
		HttpUtils util = new HttpUtils();
		util.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			// Left empty, so on a network failure no cache is touched and the caller is not told.
			@Override
			public void onFailure(HttpException e, String msg) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String string = responseInfo.result;
				// A JSONException ends parsing wherever it occurs, and the entries already put
				// into the UtilData maps stay there.
				try {
					JSONObject jsonobj = new JSONObject(string);
					// getBoolean throws JSONException when success is missing; that exception is
					// caught below, so nothing is cached from such a reply.
					boolean success = jsonobj.getBoolean("success");

					// Checked before success, so a timestamp is saved even from a reply whose
					// success is false.
					if(jsonobj.has("timestamp")){
						UtilData.TimeStamp = jsonobj.getString("timestamp");
					}
					if (success) {
						//取分组
						JSONArray groups = jsonobj.getJSONArray("groups");
						int grouplen = groups.length();
						for (int i = 0; i < grouplen; i++) {
							JSONObject jogroup = groups.getJSONObject(i);
							int id = jogroup.getInt("id");
							String name = jogroup.getString("name");
							int os = jogroup.getInt("onlines");
							int to = jogroup.getInt("total");
							Group group = new Group();
							group.setId(id);
							group.setName(name);
							group.setOnlines(os);
							group.setTotal(to);
							// Keyed by the id's string form, so a group id seen again replaces the
							// earlier entry; nothing in this method clears entries from earlier
							// loads.
							UtilData.vhc_group.put(group.getId().toString(), group);//存group


							//取这个组下的车
							JSONArray vhcs = jogroup.getJSONArray("vehicles");//取车
							int vhclng = vhcs.length();
							for (int j = 0; j < vhclng; j++) {
								JSONObject jvhc = vhcs.getJSONObject(j);
								// Each vehicle is built with its enclosing group passed in and
								// stored under its own id, so a vehicle id listed under two groups
								// keeps only the last one read.
								Vehicle vhc = UtilData.jsonObjToVhc(jvhc, group);
								//缓存车对象
								UtilData.vehicle__map.put(vhc.getId().toString(), vhc);
							}
						}
						//缓存总车数
						UtilData.TOTAL_VEHICLE = UtilData.vehicle__map.size();

						//取指令
						JSONArray jcmds = jsonobj.getJSONArray("cmd");
						// Commands are read only after every group and vehicle, so a malformed
						// command leaves the vehicle caches complete and order_show partly filled;
						// a missing cmd array ends parsing with no commands stored.
						for (int i = 0; i < jcmds.length(); i++) {
							JSONObject orderobj = jcmds.getJSONObject(i);
							JSONArray orderParamsArray = orderobj.getJSONArray("params");
							// Saved on the order as paramsCount and also used as the loop bound,
							// so the two always agree.
							int paramsCount = orderParamsArray.length();

							Order order = new Order();
							int id = orderobj.getInt("id");
							int mobile = orderobj.getInt("mobileId");
							int mask = orderobj.getInt("mask");
							String pass = orderobj.getString("pass");
							String mean = orderobj.getString("mean");
							String description = orderobj.getString("description");
							order.setMobileId(mobile);
							order.setId(id);
							order.setMean(mean);
							order.setPass(pass);
							order.setMask(mask);
							order.setDescription(description);
							order.setParamsCount(paramsCount);
							//遍历一个指令下的参数对象
							List<OrderParams> paramsList = new ArrayList<OrderParams>();
							for (int j = 0; j < paramsCount; j++) {
								OrderParams orderParams = new OrderParams();
								JSONObject paramsObject = orderParamsArray.getJSONObject(j);
								String name = paramsObject.getString("name");
								String size = paramsObject.getString("size");
								String type = paramsObject.getString("type");
								// An absent value becomes "" rather than null, so every
								// OrderParams built here gets a non-null value.
								String value = "";
								if (paramsObject.has("value")) {
									value = paramsObject.getString("value");
								}
								if ("password".equals(type)) {
									orderParams.setNeedPwd(false);
								} else {
									orderParams.setNeedPwd(true);
								}
								orderParams.setParamsName(name);
								orderParams.setSize(size);
								orderParams.setType(type);
								orderParams.setValue(value);
								// paramsId is the position in the params array, starting at 0.
								orderParams.setParamsId(j);
								//存一个参数对象到集合里
								paramsList.add(orderParams);
							}
							//将参数集合设置到指令对象
							order.setParamsList(paramsList);
							//保存一个指令对象到集合里
							UtilData.order_show.put(String.valueOf(id), order);
						}
					}
				} catch (JSONException e) {
					
				}
			}
		});
	}

	
	/**
	 * Unlike getLoginData, sends no version, uid or key, reads no onlines, total or timestamp, and
	 * stores no commands. It adds groups and vehicles to the same maps, so if both methods have
	 * run, TOTAL_VEHICLE counts vehicles from both.
	 */
	public static void getExpData() {

		String url = "http://" + EXData.sip + ":89/gpsonline/NBAPI";
		RequestParams params = new RequestParams();
		params.addBodyParameter("method", "experience");//请求
		HttpUtils util = new HttpUtils();
		util.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException e, String msg) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				String string = responseInfo.result;
				// A JSONException part way through stops the loops, and the groups and vehicles
				// stored before it stay in the maps.
				try {
					JSONObject jsonobj = new JSONObject(string);
					boolean success = jsonobj.getBoolean("success");
					if (success) {
						//取分组
						JSONArray groups = jsonobj.getJSONArray("groups");
						int grouplen = groups.length();
						for (int i = 0; i < grouplen; i++) {
							JSONObject jogroup = groups.getJSONObject(i);
							// For example, a group with id 5 in the reply is stored as id 7 under
							// key "7", and its vehicles are built with that shifted group.
							int id = jogroup.getInt("id") + 2;//分组id偏移2
							String name = jogroup.getString("name");
							Group group = new Group();
							group.setId(id);
							group.setName(name);
							UtilData.vhc_group.put(group.getId().toString(), group);//存group
							//取这个组下的车
							JSONArray vhcs = jogroup.getJSONArray("vehicles");//取车
							int vhclng = vhcs.length();
							for (int j = 0; j < vhclng; j++) {
								JSONObject jvhc = vhcs.getJSONObject(j);
								Vehicle vhc = UtilData.jsonObjToVhc(jvhc, group);
								//缓存车对象
								UtilData.vehicle__map.put(vhc.getId().toString(), vhc);
							}
						}
						//缓存总车数
						UtilData.TOTAL_VEHICLE = UtilData.vehicle__map.size();
					}
				} catch (JSONException e) {

				}
			}
		});
	}

}
