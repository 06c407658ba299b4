package cn.lantaria.fragment;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import cn.lantaria.application.GlobalApplication;
import cn.lantaria.data.EXData;
import cn.lantaria.data.SheFangData;
import cn.lantaria.model.UserSetting;
import cn.lantaria.pojo.Vehicle;
import cn.lantaria.tool.map.EXBaiduMapTool;
import cn.lantaria.util.HelpUtil;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class EXTabJianKongBaiduFm extends Fragment implements View.OnClickListener,
		BaiduMap.OnMarkerClickListener, BaiduMap.OnMapStatusChangeListener,
		BaiduMap.OnMapLongClickListener, BaiduMap.OnMapClickListener, BaiduMap.OnMarkerDragListener {

	

	private Marker marker = null;
	public UserSetting userSetting;

	private int ZHUIZONG_STATE = 0;
	private ArrayList<Marker> ZHUIZONG_Marker = new ArrayList<Marker>();

	private BaiduMap mBaiduMap;

	private Handler mainHandler;

	public Vehicle selectVehicle;

	private LatLng centerlatlnt;
	private LatLng lefttoplatlnt;

	private float maxzoom = 0;

	private static int SHOW_MAX_SHEBEI = 150;

	/**
	 * 从服务器获取车辆位置并刷新地图上的车辆
	 */
	public void loadVehiclesByRangeInUser() {
		if (selectVehicle != null) {
			mainHandler.sendEmptyMessage(1);
			// 是否追踪中
			if (ZHUIZONG_STATE == 1) {
				MarkerOptions optionzhuizong = EXBaiduMapTool.addZhuiZongMarker(getActivity(),
						selectVehicle, false);
				marker = (Marker) mBaiduMap.addOverlay(optionzhuizong);
				ZHUIZONG_Marker.add(marker);
			}
		} else {
			if (EXData.kind == 1) {
				// 监控车辆里的获取所有车
			} else {
				return;
			}
		}
		String servers_method = "http://" + EXData.sip
				+ ":89/gpsonline/NBAPI";
		HttpUtils uvhtttps = new HttpUtils();
		RequestParams uvparams = new RequestParams();

		if (EXData.kind == 0 && selectVehicle != null) {
			uvparams.addBodyParameter("version", "3"); // 车队监控传
			uvparams.addBodyParameter("method", "loadVehiclesByRangeInUser");
			uvparams.addBodyParameter("uid", EXData.uid + "");
			uvparams.addBodyParameter("key", EXData.key);
			uvparams.addBodyParameter("timestamp", EXData.timestamp + "");
			uvparams.addBodyParameter("vid", selectVehicle.getId() + "");

			if (mBaiduMap != null && centerlatlnt != null
					&& lefttoplatlnt != null) {
				uvparams.addBodyParameter("lng", centerlatlnt.longitude + "");
				uvparams.addBodyParameter("lat", centerlatlnt.latitude + "");
			} else {
				uvparams.addBodyParameter("lng", "108.8888");
				uvparams.addBodyParameter("lat", "34.4444");
			}
			uvparams.addBodyParameter("radius", 100000000d + ""); // 半径范围

			if (EXData.shebei_map != null && EXData.shebei_map.size() < 10) {
				uvparams.addBodyParameter("maxnum", "100");
			} else {
				if (maxzoom <= 6) {
					uvparams.addBodyParameter("maxnum", "100");
				} else if (maxzoom > 6 && maxzoom <= 11) {
					uvparams.addBodyParameter("maxnum", "500");
				} else {
					uvparams.addBodyParameter("maxnum", "1000");
				}
			}

		} else if (EXData.kind == 1) {
			uvparams.addBodyParameter("version", EXData.version + "");
			uvparams.addBodyParameter("method", "loadVehiclesInVehicle");
			uvparams.addBodyParameter("vid", EXData.vid + "");

			uvparams.addBodyParameter("key", EXData.key);
			uvparams.addBodyParameter("timestamp", EXData.timestamp + "");

		} else if (EXData.kind == -1 && selectVehicle != null) {
			uvparams.addBodyParameter("version", EXData.version + "");
			uvparams.addBodyParameter("method", "loadVehiclesInVehicle");
			uvparams.addBodyParameter("vid", selectVehicle.getId() + "");

			uvparams.addBodyParameter("key", "experience");
			uvparams.addBodyParameter("timestamp", EXData.timestamp + "");
			System.out.println(servers_method + "?version=" + EXData.version
					+ "&method=loadVehiclesInVehicle&vid="
					+ selectVehicle.getId() + "&key=experience&timestamp="
					+ EXData.timestamp);

		}
		uvhtttps.send(HttpRequest.HttpMethod.POST, servers_method, uvparams,
				new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				GlobalApplication.activitylist.size();
			}

			@Override
			public void onSuccess(ResponseInfo<String> resultsr) {
				try {
					if (GlobalApplication.activitylist.size() > 1) {
						String info = resultsr.result;
						if (info != null) {
							JSONObject datahehe = HelpUtil.getJSONObject(info); // 获取最外面的json结构
							JSONArray data = datahehe.getJSONArray("data");
							for (int i = 0; i < data.length(); i++) {
								FragmentActivity context = getActivity();
								if (context == null) {
									break;
								}
								JSONObject vhcobj = data.getJSONObject(i);
								Vehicle vehicle = EXData.jsonObjToVhcByKind(vhcobj, EXData.kind);
								if (EXData.kind != 1) {
									sheFangUpdata(vhcobj.getInt("stopDefDis"), vhcobj.getDouble("stopDefLat") + vhcobj.getDouble("lat_xz"), vhcobj
											.getDouble("stopDefLng") + vhcobj.getDouble("lng_xz"), vhcobj.getInt("id"));
								} else {
									int stopDefDis = vhcobj.getInt("stopDefDis");
									if (EXData.shefangVhcId.size() == 0) {
										if (stopDefDis > 0 && stopDefDis <= 5000) {
											SheFangData shefangData = new SheFangData();
											shefangData.setVhcId(vhcobj.getInt("id"));
											shefangData.setDis(stopDefDis);
											shefangData.setLat(vhcobj.getDouble("stopDefLat") + vhcobj.getDouble("lat_xz"));
											shefangData.setLng(vhcobj.getDouble("stopDefLng") + vhcobj.getDouble("lng_xz"));
											EXData.shefangVehicle.add(shefangData);
											EXData.shefangVhcId.add(vhcobj.getInt("id"));
										}
									} else {
										sheFangUpdata(vhcobj.getInt("stopDefDis"), vhcobj.getDouble("stopDefLat") + vhcobj.getDouble("lat_xz"), vhcobj
												.getDouble("stopDefLng") + vhcobj.getDouble("lng_xz"), vhcobj.getInt("id"));
									}
								}
								if (vehicle != null) {
									if (vehicle.isOnline()) {
										if (EXData.onlinevhccount
												.indexOf(vehicle.getId()) == -1) {
											HelpUtil.addOnlineId(
													EXData.shebeiId_list,
													vehicle.getId());
										}
									} else {
										HelpUtil.removeInteger(
												EXData.onlinevhccount,
												vehicle.getId());
									}
								}

								if (selectVehicle == null) {// 某些车辆没有选中时
									addSheBeiToMap(context, vehicle);
									LatLng latlng2 = new LatLng(vehicle
											.getLat().floatValue(), vehicle
											.getLng().floatValue());
									MapStatusUpdate updater2 = MapStatusUpdateFactory
											.newLatLng(latlng2);
									mBaiduMap.animateMapStatus(updater2);
									selectVehicle = vehicle;
									EXData.currvhc = selectVehicle;

									mainHandler.sendEmptyMessage(3);
								} else {
									if (selectVehicle.getId().intValue() == vehicle
											.getId().intValue()) {
										addSheBeiToMap(context, vehicle);
										if (EXData.kind == 1 || ZHUIZONG_STATE == 1) {
											LatLng latlngzhuizong = new LatLng(vehicle.getLat().floatValue(),
													vehicle.getLng().floatValue());
											MapStatusUpdate updaterzhuizong = MapStatusUpdateFactory.newLatLng(latlngzhuizong);
											mBaiduMap.animateMapStatus(updaterzhuizong);
										}
										selectVehicle = vehicle;
										showSheBeiInfo(selectVehicle.getId());
									} else {
										if (userSetting.getShowOtherSheBei()) {
											if (EXData.shebei_marker_baidumap
													.get(vehicle.getId() + "") != null) {
												addSheBeiToMap(context, vehicle);
												if (EXData.kind == 1) { // 监控车辆里车辆切换
													LatLng latlngjiankong = new LatLng(vehicle.getLat().floatValue(),
															vehicle.getLng().floatValue());
													MapStatusUpdate updaterjiankong = MapStatusUpdateFactory
															.newLatLng(latlngjiankong);
													mBaiduMap.animateMapStatus(updaterjiankong);
												}

											} else if (EXData.shebei_marker_baidumap.size() < SHOW_MAX_SHEBEI) {
												addSheBeiToMap(context, vehicle);
												if (EXData.kind == 1) { // 监控车辆里车辆切换
													LatLng latlngjiankong = new LatLng(vehicle.getLat().floatValue(),
															vehicle.getLng().floatValue());
													MapStatusUpdate updaterjiankong = MapStatusUpdateFactory
															.newLatLng(latlngjiankong);
													mBaiduMap.animateMapStatus(updaterjiankong);
												}

											}
										}

									}
								}
							}
							
							Intent fenzuchanges = new Intent();
							fenzuchanges.setAction("cn.lantaria.vhc.fenzu.refresh");
							getActivity().sendBroadcast(fenzuchanges);

							EXData.timestamp = datahehe.getLong("timestamp");
							Intent refreshjiejings = new Intent();
							refreshjiejings.setAction("cn.lantaria.vhc.jiejing.refresh");
							refreshjiejings.putExtra("lat", selectVehicle.getLat().doubleValue() + selectVehicle.getLat_xz().doubleValue());
							refreshjiejings.putExtra("lng", selectVehicle.getLng().doubleValue() + selectVehicle.getLng_xz().doubleValue());
							getActivity().sendBroadcast(refreshjiejings);

							Intent daohangs = new Intent();
							daohangs.setAction("cn.lantaria.map.daohang");
							daohangs.putExtra("lat", selectVehicle.getLat().doubleValue() + selectVehicle.getLat_xz().doubleValue());
							daohangs.putExtra("lng", selectVehicle.getLng().doubleValue() + selectVehicle.getLng_xz().doubleValue());
							getActivity().sendBroadcast(daohangs);
						}
					}
				} catch (Exception e) {
				}
			}

		});
	}

}
