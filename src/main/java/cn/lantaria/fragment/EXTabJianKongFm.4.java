package cn.lantaria.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.PopupWindow;
import cn.lantaria.data.EXData;
import cn.lantaria.data.SheFangData;
import cn.lantaria.model.UserSetting;
import cn.lantaria.pojo.Group;
import cn.lantaria.pojo.Order;
import cn.lantaria.pojo.OrderParams;
import cn.lantaria.pojo.Vehicle;
import cn.lantaria.ui.UpdateUi;
import cn.lantaria.util.HelpUtil;
import cn.lantaria.util.MapAbout;
import cn.lantaria.util.ToastUtils;
import cn.lantaria.util.UtilData;
import cn.calrivex.monitor.R;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.utils.overlay.SmoothMoveMarker;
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
import org.json.JSONObject;
import org.xutils.x;

@SuppressLint("UseSparseArrays")
public class EXTabJianKongFm extends Fragment implements AMap.OnMapLoadedListener,
		AMap.OnMarkerClickListener, AMap.InfoWindowAdapter, AMap.OnInfoWindowClickListener,
		AMap.OnCameraChangeListener, AMap.OnMapLongClickListener,
		AMap.OnMarkerDragListener, View.OnClickListener, AMap.OnMapTouchListener,
		AMap.OnMapClickListener {
	public static LatLng clv;
	// AMap是地图对象
	private AMap aMap;
	private Context context;
	public UserSetting userSetting;

	private List<Vehicle> soonovertime = new ArrayList<Vehicle>();

	private List<Vehicle> overtime = new ArrayList<Vehicle>();
	private static Map<Integer, SmoothMoveMarker> movemarks = new HashMap<Integer, SmoothMoveMarker>();
	public Vehicle selectVehicle;

	private Handler mainHandler;


	private Dialog dialog; // 加载对话框

	// 初始显示多少个设备的配置个数
	private static int SHOW_INIT_SHEBEI = 100;

	/** 围栏 半径-圆心点 列表 **/
	private List<Circle> list = new ArrayList<Circle>();
	/** 弹窗 **/
	private PopupWindow popupWindow;
	/** 设备搜索 **/
	public AutoCompleteTextView sousuoTxt;

	private View popupWindow_view;

	/**
	 * 初始化弹出窗口
	 */
	protected void initPopuptWindow() {
		popupWindow = new PopupWindow(popupWindow_view,
				sousuoTxt.getWidth(), 400, false);
		// popupWindow触屏点击事件
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				popupWindow.setFocusable(false);
				popupWindow.dismiss();
				return true;
			}
		});
		sousuoTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					popupWindow.dismiss();
					popupWindow = null;
				}
			}
		});
	}

	// 打开可模糊查询的设备
	private void getPopupWindow() {
		if (null != popupWindow) {
			popupWindow.dismiss();
		} else {
			initPopuptWindow();
		}

	}

	public void loadVehicleTreeInUser() {
		EXData.shefangVehicle.clear();
		EXData.shefangVhcId.clear();
		EXData.shefangCircle.clear();
		dialog = UpdateUi.createLoadingDialog(
				getActivity(),
				getResources()
						.getString(R.string.dataSumbit));
		dialog.show();

		String host = "http://" + EXData.sip+":89/gpsonline/NBAPI";

		HttpUtils httpUtils = new HttpUtils(2 * 60 * 1000);
		RequestParams params = new RequestParams();
		if (EXData.kind == -1) {
			params.addBodyParameter("method", "experience");
		} else {
			params.addBodyParameter("version", "" + EXData.version);
			params.addBodyParameter("method", "loadVehicleTreeInUser");
			params.addBodyParameter("uid", "" + EXData.uid);
			params.addBodyParameter("key", "" + EXData.key);
		}
		Log.i("54646====", host + "?version=2&method=loadVehicleTreeInUser&uid=" + EXData.uid + "&key=***");
		System.out.println("所有设备数据Url,"+ host + "?version=2&method=loadVehicleTreeInUser&uid=" + EXData.uid + "&key=***");
		httpUtils.send(HttpRequest.HttpMethod.POST, host, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtils.show(context,
								context.getString(R.string.requesterror));
						if (null != dialog) {
							dialog.dismiss();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						final String result = responseInfo.result;
						System.out.println("所有设备" + result);
						if (result != null) {
							final JSONObject jsonObject = HelpUtil
									.getJSONObject(result);
							try {
								// 每次重新从服务器请求数据时，把在线设备列表清空
								EXData.onlinevhccount.clear();
								final boolean success = jsonObject
										.getBoolean("success");
								if (success) {
									final JSONArray jsonArray = HelpUtil
											.convertArrayKey(jsonObject,
													"groups");
									if (EXData.shebeiId_list != null) {
										EXData.shebeiId_list.clear();
									}
									if (null == jsonArray) { // 没数据，就退出
										return;
									}

									EXData.oldAllmFilterData = EXData.allmFilterData;
									EXData.allmFilterData.clear();
									x.task().run(new Runnable() {
										public void run() {
											try {

												for (int i = 0; i < jsonArray
														.length(); i++) {
													JSONObject jsonObject = jsonArray
															.getJSONObject(i);
													final int id = HelpUtil
															.convertIntKey(
																	jsonObject,
																	"id");
													final String name = HelpUtil
															.convertStrKey(
																	jsonObject,
																	"name");
													final JSONArray jsonArray = HelpUtil
															.convertArrayKey(
																	jsonObject,
																	"vehicles");
													Group sheBeiTreeData = null;
													Group sheBeiTreeDatagroup = null;

													if (null == jsonArray) { // 没数据，就退出
														break;
													}
													int sl;
													int sl6;

													for (int s = 0; s < jsonArray
															.length(); s++) {
														JSONObject object = (JSONObject) jsonArray
																.get(s);
														Vehicle vehicle = new Vehicle();
														vehicle.setOwner(object
																.getString("owner"));
														vehicle.setPhone(object
																.getString("phone"));
														if (object
																.has("datecode")) {
															vehicle.setDatecode(object
																	.getString("datecode"));
														} else {
															vehicle.setDatecode("");
														}

														if (vehicle
																.getDatecode()
																.length() == 0) {
															if (object
																	.has("datacode")) {
																vehicle.setDatecode(object
																		.getString("datacode"));
															}
														}

														if (object
																.has("overduetime")) {
															vehicle.setOverduetime(object
																	.getString("overduetime"));
														}
														EXData.allmFilterData
																.put(String
																		.valueOf(object
																				.getInt("id")),
																		vehicle);

														double lat = object
																.getDouble("lat");
														double lng = object
																.getDouble("lng");

														if (object
																.has("stopDefDis")) {
															int dis = object
																	.getInt("stopDefDis");
															if (dis > 0
																	&& dis <= 5000
																	&& lat > 0.0
																	&& lng > 0.0) {
																SheFangData sf = new SheFangData();

																sf.setVhcId(object
																		.getInt("id"));
																sf.setDis(dis);
																sf.setLat(object
																		.getDouble("stopDefLat")
																		+ object.getDouble("lat_xz"));
																sf.setLng(object
																		.getDouble("stopDefLng")
																		+ object.getDouble("lng_xz"));
																EXData.shefangVehicle
																		.add(sf);
																EXData.shefangVhcId
																		.add(object
																				.getInt("id"));
															}

														}

													}

													if (EXData.kind == -1) {
														sl = jsonArray
																.length();
														sl6 = jsonArray
																.length();
													} else {
														sl = HelpUtil
																.convertIntKey(
																		jsonObject,
																		"onlines",
																		0);
														sl6 = HelpUtil.convertIntKey(
																jsonObject,
																"total", 0);

													}

													sheBeiTreeData = new Group();
													sheBeiTreeDatagroup = new Group();

													sheBeiTreeData.setId(id);
													sheBeiTreeDatagroup.setId(id);

													sheBeiTreeData
															.setName(name);
													sheBeiTreeDatagroup
															.setName(name);
													sheBeiTreeData
															.setOnlines(sl);
													sheBeiTreeDatagroup
															.setOnlines(sl);
													sheBeiTreeData.setTotal(sl6);
													sheBeiTreeDatagroup
															.setTotal(sl6);
													for (int j = 0; j < sl6; j++) { // 一次把每组的设备放进组
														final FragmentActivity activity=getActivity();
														if(activity==null) {
															break;
														}
														JSONObject jsonObjectvhc = jsonArray
																.getJSONObject(j);
														// 解析到期天数，<=0表示到期，=10000表示无到期时间
														final int overdueDays = HelpUtil.convertIntKey(
																jsonObjectvhc,
																"overdueDays",
																10000);
														final Vehicle vhc = EXData
																.jsonObjToVhc(
																		jsonObjectvhc,
																		sheBeiTreeData); // 解析数据到设备对象
														vhc.setOverdueDays(overdueDays);
														sheBeiTreeDatagroup
																.getList()
																.add(vhc);
														EXData.shebei_map
																.put(vhc.getId()
																		+ "",
																		vhc);

														if (EXData.shebeiId_list
																.indexOf(vhc
																		.getId()) == -1) {
															EXData.allcar++;
														}
														if (EXData.shebeiId_list
																.indexOf(vhc
																		.getId()) == -1) {
															EXData.shebeiId_list
																	.add(vhc
																			.getId());
														}

														if (vhc.isOnline()) {
															if (!(EXData.onlinevhccount
																	.indexOf(vhc
																			.getId()) != -1)) {
																HelpUtil.addOnlineId(
																		EXData.shebeiId_list,
																		vhc.getId());
																EXData.onlinecar++;
															}
														} else {
															HelpUtil.removeInteger(
																	EXData.onlinevhccount,
																	vhc.getId());
															EXData.offlinecar++;
														}
														// 统计设备到期情况
														if (overdueDays < 11
																&& overdueDays > 0) {
															soonovertime
																	.add(vhc);
															sheBeiTreeData
																	.setOvervhcs(sheBeiTreeData
																			.getOvervhcs() + 1);
															sheBeiTreeDatagroup
																	.setOvervhcs(sheBeiTreeDatagroup
																			.getOvervhcs() + 1);
															EXData.overvhccount
																	.add(vhc.getId());
															EXData.overdaycar++;

														} else if (overdueDays <= 0) {
															// 已到期用户
															overtime.add(vhc);
															sheBeiTreeData
																	.setOvervhcs(sheBeiTreeData
																			.getOvervhcs() + 1);
															sheBeiTreeDatagroup
																	.setOvervhcs(sheBeiTreeDatagroup
																			.getOvervhcs() + 1);
															EXData.overvhccount
																	.add(vhc.getId());
															EXData.overdaycar++;
														}

														if (selectVehicle == null) {// 初始化设备,把第一个设备添加到地图上默认显示
															addSheBeiToMap(activity, vhc);
															centerVhcMark(vhc);
															selectVehicle = vhc;

															EXData.qipaotimeLoop = true;
															qipaoaddData();
															EXData.currvhc = selectVehicle;
															mainHandler
																	.sendEmptyMessage(3);

														} else { // 根据界面配置设置，添加其它车辆图标到地图上
															if (userSetting
																	.getShowOtherSheBei()
																	&& (EXData.shebei_marker_map
																			.values()
																			.size() < SHOW_INIT_SHEBEI)) {
																addSheBeiToMap(activity,
																		vhc);
																centerVhcMark(vhc);

															}
														}

													}

													EXData.shebei_tree_data
															.add(sheBeiTreeData);
													EXData.getShebei_tree_datagroup
															.add(sheBeiTreeDatagroup);

												}

												if (null != dialog) {
													dialog.dismiss();
												}

												x.task().autoPost(
														new Runnable() {
															@Override
															public void run() {
																mainHandler
																		.sendEmptyMessage(6);
																mainHandler
																		.sendEmptyMessage(0);

															}
														});
												x.task().run(new Runnable() {//绘制电子围栏
													public void run() {
														Circles();
													}
												});
											} catch (Exception e) {

												e.printStackTrace();
											}

										}
									});

									x.task().run(new Runnable() {
										@Override
										public void run() {

											if (EXData.kind == 0) {
												EXData.timestamp = HelpUtil
														.convertLongKey(
																jsonObject,
																"timestamp");

											}
											if (EXData.kind > -1) {
												UtilData.TOTAL_VEHICLE = UtilData.vehicle__map
														.size();
												try {
													// order_show指令解析到键值列表
													final JSONArray cmdArray = jsonObject
															.getJSONArray("cmd");
													for (int i = 0; i < cmdArray
															.length(); i++) {
														JSONObject cmdjson = cmdArray.getJSONObject(i);
				
														final JSONArray paramsArray = HelpUtil
																.convertArrayKey(
																		cmdjson,
																		"params");
														if (paramsArray == null) {
															return;
														}
														final int paramsCount = paramsArray
																.length();
														final Order order = new Order();
														String paramsName = "";
														String size = "";
														String type = "";
														String value = "";

														List<OrderParams> list = null;
														final int oid = HelpUtil
																.convertIntKey(
																		cmdjson,
																		"id");
														int mobileId = HelpUtil
																.convertIntKey(
																		cmdjson,
																		"mobileId");
														int mask = HelpUtil
																.convertIntKey(
																		cmdjson,
																		"mask");
														String pass = HelpUtil
																.convertStrKey(
																		cmdjson,
																		"pass");

														String mean = HelpUtil
																.convertStrKey(
																		cmdjson,
																		"mean");
														String description = HelpUtil
																.convertStrKey(
																		cmdjson,
																		"description");
														order.setMobileId(mobileId);
														order.setId(oid);
														order.setMean(mean);
														order.setPass(pass);
														order.setMask(mask);
														order.setDescription(description);
														order.setParamsCount(paramsCount);
														list = new ArrayList<OrderParams>();
														for (int j = 0; j < paramsCount; j++) {
															OrderParams params = new OrderParams();
															JSONObject jsonobj1 = paramsArray
																	.getJSONObject(j);
															paramsName = HelpUtil
																	.convertStrKey(
																			jsonobj1,
																			"name");
															size = HelpUtil
																	.convertStrKey(
																			jsonobj1,
																			"size");
															type = HelpUtil
																	.convertStrKey(
																			jsonobj1,
																			"type");
															value = "";
															if (jsonobj1
																	.has("value")) {
																value = HelpUtil
																		.convertStrKey(
																				jsonobj1,
																				"value");
															}

															if (!"password"
																	.equals(type)) {
																params.setNeedPwd(true);
															} else {
																params.setNeedPwd(false);
															}
															params.setParamsName(paramsName);
															params.setSize(size);
															params.setType(type);
															params.setValue(value);
															params.setParamsId(j);

															list.add(params);
														}

														order.setParamsList(list);
														UtilData.order_show
																.put(String
																		.valueOf(oid),
																		order);
													}
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										}
									});

								} else {
									if (null != dialog) {
										dialog.dismiss();
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

				});
	}

	public void centerVhcMark(Vehicle vData) {
		if (vData != null
				&& (selectVehicle != null && selectVehicle.getId().intValue() == vData
						.getId().intValue())) {
			clv = new LatLng(
					(vData.getLat().floatValue() + vData.getLat_xz()
							.floatValue()),
					(vData.getLng().floatValue() + vData.getLng_xz()
							.floatValue()));
			x.task().post(new Runnable() {
				@Override
				public void run() {
					if (!MapAbout.isOnMapmarker(aMap, clv)) {
						aMap.animateCamera(CameraUpdateFactory
								.changeLatLng(clv));
					}
				}
			});
		}
Log.i("youyouyou1414","youyouyou1414=="+movemarks.size());
	}

	public void addSheBeiToMap(Context context, Vehicle vhc) {

		if (aMap.getCameraPosition().zoom < 8
				&& aMap.getMapScreenMarkers().size() <= 50) { // 地图加载同一组车辆数量
			addVhcMarkerToMap(context, vhc);

		}
		if (aMap.getCameraPosition().zoom >= 8
				&& aMap.getCameraPosition().zoom <= 14
				&& aMap.getMapScreenMarkers().size() <= 100) { // 地图加载同一组车辆数量
			addVhcMarkerToMap(context, vhc);
		}
		if (aMap.getCameraPosition().zoom >= 14
				&& aMap.getMapScreenMarkers().size() <= 200) { // 地图加载同一组车辆数量
			addVhcMarkerToMap(context, vhc);

		}

	}



}
