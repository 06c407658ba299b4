package cn.lantaria.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import cn.lantaria.application.GlobalApplication;
import cn.lantaria.data.EXData;
import cn.lantaria.data.SheFangData;
import cn.lantaria.manage.DanVehicleUpdateActivity;
import cn.lantaria.pojo.Vehicle;
import cn.lantaria.tool.map.EXMapTool;
import cn.lantaria.util.HelpUtil;
import cn.lantaria.util.JsonUitl;
import cn.lantaria.util.MapAbout;
import cn.lantaria.util.ToastUtils;
import cn.calrivex.monitor.R;
import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.amap.api.navi.INaviInfoCallback;
import com.amap.api.navi.model.AMapNaviLocation;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.x;

@SuppressLint("UseSparseArrays")
public class EXTabJianKongFm extends Fragment implements AMap.OnMapLoadedListener, AMap.OnMarkerClickListener,
		AMap.InfoWindowAdapter, AMap.OnInfoWindowClickListener, AMap.OnCameraChangeListener,
		AMap.OnMapLongClickListener, AMap.OnMarkerDragListener, View.OnClickListener, AMap.OnMapTouchListener,
		AMap.OnMapClickListener {

	private Context context;
	private Handler mainHandler;

	private Vibrator mVibrator;

	/**
	 * 地图中心位置
	 */
	private LatLng centerlatlnt;

	/**
	 * 选中车对象
	 */
	public Vehicle selectVehicle;
	private AMap aMap;
	private Marker marker = null;

	private int ZHUIZONG_STATE = 0;
	private ArrayList<Marker> ZHUIZONG_Marker = new ArrayList<>();

	private int currIndex = -1;// 当前所在设备位置

	/**
	 * 震动
	 */
	public void startVibrato() {
		if (mVibrator != null) {
			mVibrator.vibrate(new long[] { 500, 200, 500, 200 }, -1);
		}
	}

	private LinearLayout shebeifenyebtnlinear;
	private Button shebeibt_prev;
	private Button shebeibt_next;

	boolean qiehuanview = true;// 是否切换视角

	public class naviInfoCallback implements INaviInfoCallback {

		@Override
		public void onArriveDestination(boolean arg0) {

		}

		@Override
		public void onArrivedWayPoint(int arg0) {

		}

		@Override
		public void onStartNavi(int arg0) {

		}

		@Override
		public void onStopSpeaking() {

		}

		@Override
		public void onLocationChange(AMapNaviLocation arg0) {

		}

		@Override
		public View getCustomNaviBottomView() {
			return null;
		}

		@Override
		public View getCustomNaviView() {
			return null;
		}

		@Override
		public void onInitNaviFailure() {

		}

		@Override
		public void onGetNavigationText(String arg0) {

		}

		@Override
		public void onCalculateRouteSuccess(int[] arg0) {

		}

		@Override
		public void onCalculateRouteFailure(int arg0) {

		}

		@Override
		public void onReCalculateRoute(int arg0) {

		}

		@Override
		public void onExitPage(int arg0) {

		}

		@Override
		public void onStrategyChanged(int arg0) {

		}

		@Override
		public void onMapTypeChanged(int arg0) {

		}

	}

	/**
	 * 导航
	 * 
	 * @param startpos
	 *            出发点
	 * @param targetpos
	 *            终点
	 */
	public void autonAvi(LatLng startpos,LatLng targetpos){
		Poi start = new Poi("我的位置", startpos, "");
		Poi end = new Poi("车的位置", targetpos, "");
		AmapNaviPage.getInstance().showRouteActivity(context,
				new AmapNaviParams(start, null, end, AmapNaviType.DRIVER),
				new naviInfoCallback());
	}

	/**
	 * 上一个设备
	 */
	public void prevshebei() {
		if (EXData.shebei_map != null && EXData.shebei_map.size() > 0 && EXData.shebei_marker_map != null
				&& EXData.shebei_marker_map.size() > 0 && EXData.shebeiId_list != null
				&& EXData.shebeiId_list.size() > 0) {
			Log.i("mmnn78====", currIndex + "");
			if (currIndex - 1 > 0) {
				currIndex--;
				Log.i("mmnn0==", currIndex + "");
				int shebeiId = EXData.shebeiId_list.get(currIndex);

				if (shebeiId > 0) {
					/**
					 * 上一个恢复
					 */
					shebeibt_prev.setBackgroundResource(R.drawable.map_left);
					/**
					 * 下一个恢复
					 */
					shebeibt_next.setBackgroundResource(R.drawable.map_right);
					/**
					 * 判断是否需要请求位置信息
					 */
					if (EXData.shebei_map.get(shebeiId + "").getIsBtFenzuReuqest()
							|| EXData.shebei_map.get(shebeiId + "").getGid() == -1) {// 需要请求位置信息
						getVhice(shebeiId, EXData.shebei_map.get(shebeiId + "").getGid());
					} else {// 直接显示信息
						showSheBeiInfo(shebeiId);
					}
				}
			} else {
				if (currIndex - 1 == 0) {
					Log.i("mmnn1==", currIndex + "");
					Log.i("mmnn2==", currIndex + "");
					currIndex--;
					int shebeiId = EXData.shebeiId_list.get(currIndex);

					if (shebeiId > 0) {
						/**
						 * 上一个恢复
						 */
						shebeibt_prev.setBackgroundResource(R.drawable.map_left);
						/**
						 * 下一个恢复
						 */
						shebeibt_next.setBackgroundResource(R.drawable.map_right);
						/**
						 * 判断是否需要请求位置信息
						 */
						if (EXData.shebei_map.get(shebeiId + "").getIsBtFenzuReuqest()
								|| EXData.shebei_map.get(shebeiId + "").getGid() == -1) {// 需要请求位置信息
							getVhice(shebeiId, EXData.shebei_map.get(shebeiId + "").getGid());
						} else {// 直接显示信息
							showSheBeiInfo(shebeiId);
						}
					}
				}
				/**
				 * 上一个置灰
				 */
				shebeibt_prev.setBackgroundResource(R.drawable.map_left_hui);
				/**
				 * 下一个恢复
				 */
				shebeibt_next.setBackgroundResource(R.drawable.map_right);
			}
			hideshebeibtnlinear();
		}
	}

	/**
	 * 下一个设备
	 */
	public void nextshebei() {
		if (EXData.shebei_map != null && EXData.shebei_map.size() > 0 && EXData.shebei_marker_map != null
				&& EXData.shebei_marker_map.size() > 0 && EXData.shebeiId_list != null
				&& EXData.shebeiId_list.size() > 0) {
			if (currIndex == -1)
				currIndex = 0;
			Log.i("mmyyyyttrr==", selectVehicle.getName() + ",");
			Log.i("mmnn1112==", currIndex + "," + EXData.shebei_map.size());
			if (currIndex + 1 < EXData.shebei_map.size() - 1) {
				currIndex++;
				Log.i("mmnn4==", currIndex + "");
				int shebeiId = EXData.shebeiId_list.get(currIndex);

				if (shebeiId > 0) {
					/**
					 * 上一个恢复
					 */
					shebeibt_prev.setBackgroundResource(R.drawable.map_left);
					/**
					 * 下一个恢复
					 */
					shebeibt_next.setBackgroundResource(R.drawable.map_right);
					/**
					 * 判断是否需要请求位置信息
					 */
					if (EXData.shebei_map.get(shebeiId + "").getIsBtFenzuReuqest()
							|| EXData.shebei_map.get(shebeiId + "").getGid() == -1) {// 需要请求位置信息
						getVhice(shebeiId, EXData.shebei_map.get(shebeiId + "").getGid());
					} else {// 直接显示信息
						showSheBeiInfo(shebeiId);
					}
				}
			} else if (currIndex + 1 == EXData.shebei_map.size() - 1) {
				Log.i("mmnn5==", currIndex + "");
				currIndex++;
				int shebeiId = EXData.shebeiId_list.get(currIndex);

				if (shebeiId > 0) {
					/**
					 * 上一个恢复
					 */
					shebeibt_prev.setBackgroundResource(R.drawable.map_left);
					/**
					 * 下一个恢复
					 */
					shebeibt_next.setBackgroundResource(R.drawable.map_right);
					/**
					 * 判断是否需要请求位置信息
					 */
					if (EXData.shebei_map.get(shebeiId + "").getIsBtFenzuReuqest()
							|| EXData.shebei_map.get(shebeiId + "").getGid() == -1) {// 需要请求位置信息
						getVhice(shebeiId, EXData.shebei_map.get(shebeiId + "").getGid());
					} else {// 直接显示信息
						showSheBeiInfo(shebeiId);
					}
				}
				/**
				 * 上一个恢复
				 */
				shebeibt_prev.setBackgroundResource(R.drawable.map_left);
				/**
				 * 下一个置灰
				 */
				shebeibt_next.setBackgroundResource(R.drawable.map_right_hui);
			}
			hideshebeibtnlinear();
		}
	}

	/**
	 * 获取设备索引
	 * 
	 * @param id
	 *            设备id
	 */
	public void getShebeiIndex(int id) {
		try {
			if (currIndex == -1 && EXData.shebeiId_list != null && EXData.shebeiId_list.size() > 0
					&& EXData.shebeiId_list.indexOf(id) > -1)
				currIndex = EXData.shebeiId_list.indexOf(id);
			if (currIndex > -1) {
				shebeifenyebtnlinear.setVisibility(View.VISIBLE);
				hideshebeibtnlinear();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 加载设备数据
	 */
	public void DanloadVehiclesByRangeInUser() {
		if (selectVehicle != null) {
			mainHandler.sendEmptyMessage(1);
			/**
			 * 追踪模式下画轨迹
			 */
			if (ZHUIZONG_STATE == 1) {
				MarkerOptions ml = EXMapTool.addZhuiZongMarker(getActivity(), aMap, selectVehicle, false);
				Log.i("ceshibb55==", "ceshibb55");
				marker = aMap.addMarker(ml);
				ZHUIZONG_Marker.add(marker);
			}
		} else if (EXData.kind == 1) {

		} else {
			return;
		}

		String url = "http://" + EXData.sip + ":89/gpsonline/NBAPI";
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		if (EXData.kind == 0) {
			params.addBodyParameter("version", "3");
			params.addBodyParameter("method", "loadVehiclesByRangeInUser");
			params.addBodyParameter("uid", EXData.uid + "");
			params.addBodyParameter("key", EXData.key);
			params.addBodyParameter("timestamp", EXData.timestamp + "");
			params.addBodyParameter("vid", selectVehicle.getId() + "");
			if (centerlatlnt != null && MapAbout.isOnMapmarker(aMap, centerlatlnt)) {
				params.addBodyParameter("lng", centerlatlnt.longitude + "");
				System.out.println(centerlatlnt.longitude + "");
				params.addBodyParameter("lat", centerlatlnt.latitude + "");
				System.out.println(centerlatlnt.latitude + "");
			}
			if (selectVehicle != null && MapAbout.isOnMapmarker(aMap,
					new LatLng(selectVehicle.getLat().floatValue() + selectVehicle.getLat_xz().floatValue(),
							selectVehicle.getLng().floatValue() + selectVehicle.getLng_xz().floatValue()))) {
				params.addBodyParameter("lng",
						(selectVehicle.getLng().floatValue() + selectVehicle.getLng_xz().floatValue()) + "");
				System.out.println((selectVehicle.getLng().floatValue() + selectVehicle.getLng_xz().floatValue()) + "");
				params.addBodyParameter("lat",
						(selectVehicle.getLat().floatValue() + selectVehicle.getLat_xz().floatValue()) + "");
				System.out.println((selectVehicle.getLat().floatValue() + selectVehicle.getLat_xz().floatValue()) + "");

				LatLng latLng = new LatLng(selectVehicle.getLat().floatValue() + selectVehicle.getLat_xz().floatValue(),
						selectVehicle.getLng().floatValue() + selectVehicle.getLng_xz().floatValue());

			} else if (aMap.getCameraPosition() != null
					&& MapAbout.isOnMapmarker(aMap, aMap.getCameraPosition().target)) {
				params.addBodyParameter("lng", aMap.getCameraPosition().target.longitude + "");
				params.addBodyParameter("lat", aMap.getCameraPosition().target.latitude + "");
				LatLng latLng = aMap.getCameraPosition().target;
			} else if (aMap.getCameraPosition() != null) {
				params.addBodyParameter("lng", aMap.getCameraPosition().target.longitude + "");
				params.addBodyParameter("lat", aMap.getCameraPosition().target.latitude + "");
			} else if (selectVehicle != null) {
				params.addBodyParameter("lng",
						(selectVehicle.getLng().floatValue() + selectVehicle.getLng_xz().floatValue()) + "");
				params.addBodyParameter("lat",
						(selectVehicle.getLat().floatValue() + selectVehicle.getLat_xz().floatValue()) + "");
			} else {
				params.addBodyParameter("lng", "108.8888");
				params.addBodyParameter("lat", "34.4444");
			}

			params.addBodyParameter("radius", 0.0 + "");
			Log.i("vvvvurl===",
					url + ",version=3&method=loadVehiclesByRangeInUser" + "&uid=" + EXData.uid + "&key=***"
					+ "&timestamp=" + EXData.timestamp + "&vid=" + selectVehicle.getId() + "lng=" + selectVehicle.getLng() + selectVehicle.getLng_xz() + "&lat="
					+ selectVehicle.getLat() + selectVehicle.getLat_xz() + "radius=" + 0.0 );
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> json) {
				try {
					if (GlobalApplication.activitylist.size() > 1) {
						String jso = json.result;
						Log.i("vvvvurl11===", jso);

						if (jso != null) {
							final JSONObject jsonObject = HelpUtil.getJSONObject(jso);
							System.out.println("单个车辆数据为" + jsonObject);
							x.task().post(new Runnable() {

								@Override
								public void run() {
									try {
										JSONArray json = jsonObject.getJSONArray("data");
										for (int i = 0; i < json.length(); i++) {
											FragmentActivity fgm = EXTabJianKongFm.this.getActivity();
											if (fgm == null)
												break;
											JSONObject jcu = json.getJSONObject(i);
											Vehicle v = EXData.jsonObjToVhcByKind(jcu, EXData.kind);
											if (!(EXData.kind == 1)) {
												sheFangUpdata(jcu.getInt("stopDefDis"),
														jcu.getDouble("stopDefLat") + jcu.getDouble("lat_xz"),
														jcu.getDouble("stopDefLng") + jcu.getDouble("lng_xz"),
														jcu.getInt("id"));
											} else {
												int dis = jcu.getInt("stopDefDis");
												if (EXData.shefangVhcId.size() == 0) {
													if (dis > 0 && dis <= 5000) {
														SheFangData sheVhc = new SheFangData();
														sheVhc.setVhcId(jcu.getInt("id"));
														sheVhc.setDis(dis);
														sheVhc.setLat(
																jcu.getDouble("stopDefLat") + jcu.getDouble("lat_xz"));
														sheVhc.setLng(
																jcu.getDouble("stopDefLng") + jcu.getDouble("lng_xz"));
														EXData.shefangVehicle.add(sheVhc);
														EXData.shefangVhcId.add(jcu.getInt("id"));
													}
												} else {
													sheFangUpdata(jcu.getInt("stopDefDis"),
															jcu.getDouble("stopDefLat") + jcu.getDouble("lat_xz"),
															jcu.getDouble("stopDefLng") + jcu.getDouble("lng_xz"),
															jcu.getInt("id"));
												}
											}

											if (v.isOnline()) {
												if (EXData.onlinevhccount.indexOf(v.getId()) == -1) {
													HelpUtil.addOnlineId(EXData.shebeiId_list, v.getId());
												}
											} else {
												HelpUtil.removeInteger(EXData.onlinevhccount, v.getId());
											}

											v.setOverdueDays(HelpUtil.convertIntKey(jcu, "overdueDays"));
											EXData.shebei_map.put(v.getId() + "", v);
											// 当前正在查看的车辆,更新到全局selectVehicle变量和数据变量集合里面
											if (selectVehicle.getId().intValue() == v.getId().intValue()) {
												addSheBeiToMap(fgm, v);
												if (EXData.shuXinData.equals("0") || !qiehuanview) {
													if (EXData.shuXinData.equals("1"))
														qiehuanview = true;
													centerVhcMark(v);
												}
												selectVehicle = v;
												EXData.currvhc = selectVehicle;
												showSheBeiInfo(v.getId());
												mainHandler.sendEmptyMessage(7);
											}
										}
										Intent fenzuIntent = new Intent();
										fenzuIntent.setAction("cn.lantaria.vhc.fenzu.refresh");
										EXTabJianKongFm.this.getActivity().sendBroadcast(fenzuIntent);
										EXData.timestamp = jsonObject.getLong("timestamp");
										Intent jiejingIntent = new Intent();
										jiejingIntent.setAction("cn.lantaria.vhc.jiejing.refresh");
										jiejingIntent.putExtra("lat",
												selectVehicle.getLat().doubleValue() + selectVehicle.getLat_xz().doubleValue());
										jiejingIntent.putExtra("lng",
												selectVehicle.getLng().doubleValue() + selectVehicle.getLng_xz().doubleValue());
										EXTabJianKongFm.this.getActivity().sendBroadcast(jiejingIntent);

										/**
										 * 发送广播到导航类里
										 */
										Intent daoHang = new Intent();
										daoHang.setAction("cn.lantaria.map.daohang");
										daoHang.putExtra("lat",
												selectVehicle.getLat().doubleValue() + selectVehicle.getLat_xz().doubleValue());
										daoHang.putExtra("lng",
												selectVehicle.getLng().doubleValue() + selectVehicle.getLng_xz().doubleValue());
										EXTabJianKongFm.this.getActivity().sendBroadcast(daoHang);
									} catch (Exception e) {

									}
								}
							});
						}
					}
				} catch (Exception e2) {
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {

			}
		});
	}

	/**
	 * 设备管理
	 */
	public void sheBeiGuanLi() {
		if (EXData.isvip > 0) {
			if (EXData.utype == -1 || EXData.utype == 10) {
				ToastUtils.show(context, context.getResources().getString(R.string.powershebei));
				return;
			}
			if (JsonUitl.is(103000) || JsonUitl.is(103030) || JsonUitl.is(992010) || JsonUitl.is(992020)
					|| JsonUitl.is(992030) || JsonUitl.is(992060) || JsonUitl.is(992070)) {
				EXData.updateChePai = false;
				Intent intent = new Intent(context, DanVehicleUpdateActivity.class);
				intent.putExtra("name", selectVehicle.getOwner());
				intent.putExtra("phone", selectVehicle.getPhone());
				intent.putExtra("sim", selectVehicle.getSim());
				intent.putExtra("vhcId", selectVehicle.getId());
				intent.putExtra("vhcGprs", selectVehicle.getGprs());
				intent.putExtra("vhcName", selectVehicle.getName());
				context.startActivity(intent);
			} else {
				ToastUtils.show(context, context.getResources().getString(R.string.powershebei));
			}
		} else {
			ToastUtils.show(context, context.getResources().getString(R.string.wupower));
		}
	}

}
