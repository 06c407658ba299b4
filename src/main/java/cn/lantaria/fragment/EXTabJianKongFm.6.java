package cn.lantaria.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;
import cn.lantaria.application.GlobalApplication;
import cn.lantaria.data.EXData;
import cn.lantaria.data.SheFangData;
import cn.lantaria.model.UserSetting;
import cn.lantaria.pojo.Vehicle;
import cn.lantaria.tool.map.EXMapTool;
import cn.lantaria.util.HelpUtil;
import cn.lantaria.util.MapAbout;
import cn.calrivex.monitor.R;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.utils.overlay.SmoothMoveMarker;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.x;

@SuppressLint("UseSparseArrays") 
public class EXTabJianKongFm extends Fragment implements AMap.OnMapLoadedListener, AMap.OnMarkerClickListener, AMap.InfoWindowAdapter,
        AMap.OnInfoWindowClickListener, AMap.OnCameraChangeListener, AMap.OnMapLongClickListener, AMap.OnMarkerDragListener,
		View.OnClickListener, AMap.OnMapTouchListener, AMap.OnMapClickListener {

	private static int SHOW_MAX_SHEBEI = 200;

	private static Map<Integer, SmoothMoveMarker> movemarks=new HashMap<>();

	public boolean isshuaxin = false;
	
	public AutoCompleteTextView sousuoTxt;

	LinearLayout tbsm;

	private AMap aMap;
	private Marker marker = null;
	public Vehicle selectVehicle;
	public UserSetting userSetting;
	private int ZHUIZONG_STATE = 0;
	private ArrayList<Marker> ZHUIZONG_Marker = new ArrayList<>();
	private Handler mainHandler;
	private LatLng centerlatlnt;

	private float maxzoom = 0;

	int showInfo = 0;


	public void loadVehiclesByRangeInUser() {
		// 获取用户下的设备
		String url="http://" + EXData.sip + ":89/gpsonline/NBAPI";
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		if (EXData.kind==0 && EXData.loginshowtype==1) {
			StringBuffer sb=new StringBuffer();
			for (int i = 0; i < EXData.dadianvhcids.size(); i++) {
				if (i==EXData.dadianvhcids.size()-1) {
					sb.append(EXData.dadianvhcids.get(i).toString().trim());
				}else{
					sb.append(EXData.dadianvhcids.get(i).toString().trim()+",");
				}
			}
			params.addBodyParameter("method", "loadPositionlastByVhcIds");
			params.addBodyParameter("uid", EXData.uid + "");
			params.addBodyParameter("vhcids", sb.toString() + "");
			params.addBodyParameter("key", EXData.key + "");
		}else {
			if(selectVehicle!=null) {
				mainHandler.sendEmptyMessage(1);
				if (ZHUIZONG_STATE == 1) {
					MarkerOptions markerOptions = EXMapTool.addZhuiZongMarker(getActivity(), aMap, selectVehicle, false);
					Log.i("ceshibb11==","ceshibb11");
					marker = aMap.addMarker(markerOptions);
					ZHUIZONG_Marker.add(marker);
				}
			} else if(EXData.kind!=1){
				return;
			}
			if (EXData.kind == 0) {
				params.addBodyParameter("version", "3");
				params.addBodyParameter("method", "loadVehiclesByRangeInUser");
				params.addBodyParameter("uid", EXData.uid + "");
				params.addBodyParameter("key", EXData.key);
				params.addBodyParameter("timestamp", EXData.timestamp + "");
				params.addBodyParameter("vid", selectVehicle.getId()+"");
				if (centerlatlnt!=null&&MapAbout.isOnMapmarker(aMap, centerlatlnt)) {
					params.addBodyParameter("lng", ""+centerlatlnt.longitude);
					params.addBodyParameter("lat", ""+centerlatlnt.latitude);
					System.out.println("所有刷新区域经纬度==1");
				}else if (selectVehicle!=null&&MapAbout.isOnMapmarker(aMap, new LatLng(selectVehicle.getLat().floatValue()+selectVehicle.getLat_xz().floatValue(), selectVehicle.getLng().floatValue()+selectVehicle.getLng_xz().floatValue()))) {
					Log.i("vvbbbcc333===",selectVehicle.getName());
					params.addBodyParameter("lng", ""+(selectVehicle.getLng().floatValue()+selectVehicle.getLng_xz().floatValue()));
					params.addBodyParameter("lat", ""+(selectVehicle.getLat().floatValue()+selectVehicle.getLat_xz().floatValue()));
					new LatLng(selectVehicle.getLat().floatValue()+selectVehicle.getLat_xz().floatValue(), selectVehicle.getLng().floatValue()+selectVehicle.getLng_xz().floatValue());
					System.out.println("所有刷新区域经纬度==2");
				}else if (aMap.getCameraPosition()!=null&& MapAbout.isOnMapmarker(aMap,aMap.getCameraPosition().target)) {
					params.addBodyParameter("lng", ""+aMap.getCameraPosition().target.longitude);
					params.addBodyParameter("lat", ""+aMap.getCameraPosition().target.latitude);
					LatLng lntL=aMap.getCameraPosition().target;
					System.out.println("所有刷新区域经纬度==3");
				}else if (aMap.getCameraPosition()!=null) {
					params.addBodyParameter("lng", ""+aMap.getCameraPosition().target.longitude);
					params.addBodyParameter("lat", ""+aMap.getCameraPosition().target.latitude);
					System.out.println("所有刷新区域经纬度==4");
				}else{
					if (selectVehicle!=null) {
						Log.i("vvbbbcc444===",selectVehicle.getName());
						params.addBodyParameter("lng", ""+(selectVehicle.getLng().floatValue()+selectVehicle.getLng_xz().floatValue()));
						params.addBodyParameter("lat", ""+(selectVehicle.getLat().floatValue()+selectVehicle.getLat_xz().floatValue()));
						System.out.println("所有刷新区域经纬度==5");
					}else {
						/**如果车辆为空 则使用默认中心点**/
						params.addBodyParameter("lng", "108.8888");
						params.addBodyParameter("lat", "34.4444");
						System.out.println("所有刷新区域经纬度==6");
					}
				}
				params.addBodyParameter("radius", 1E08+"");

				if (EXData.shebei_map!=null&&EXData.shebei_map.size()<10){//如果该用户下的车辆比较少，就获取所有车
					params.addBodyParameter("maxnum", "100");
				}else if(maxzoom<=6){//如果放大倍数比较小，就获取100辆车的数据
					params.addBodyParameter("maxnum", "100");
				}else if(maxzoom>6 && maxzoom<=11){//如果放大倍数适中，就获取500辆车的数据
					params.addBodyParameter("maxnum", "500");
				}else{//如果放大倍数比较大，就获取1000辆车的数据
					params.addBodyParameter("maxnum", "1000");
				}
			} else if (EXData.kind == 1) {
				params.addBodyParameter("version", EXData.version + "");
				params.addBodyParameter("method", "loadVehiclesInVehicle");
				params.addBodyParameter("vid", EXData.vid + "");
				params.addBodyParameter("key", EXData.key);
				params.addBodyParameter("timestamp", EXData.timestamp + "");
				Log.i("pppoo===",url + "?version="+EXData.version+"&method=loadVehiclesInVehicle&vid="+EXData.vid+"&key=***&timestamp="+EXData.timestamp+"");
			} else if (EXData.kind == -1) {
				params.addBodyParameter("version", EXData.version + "");
				params.addBodyParameter("method", "loadVehiclesInVehicle");
				params.addBodyParameter("vid", selectVehicle.getId()+"");
				params.addBodyParameter("key", "experience");
				params.addBodyParameter("timestamp", EXData.timestamp.toString());
				System.out.println("所有刷新数据是"+url + "?version="+EXData.version+"&method=loadVehiclesInVehicle&vid="+selectVehicle.getId().toString()+"&key=experience&timestamp="+EXData.timestamp);
			}
		}
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> info) {
				try {
					if (GlobalApplication.activitylist.size()>1) {
						String json = info.result;
						if (json != null) {
							JSONObject jsonObject = HelpUtil.getJSONObject(json);
							Log.i("所有刷新===========",json);
							
							JSONArray jsonarray = null;
							if(EXData.kind==0 && EXData.loginshowtype==1){
								jsonarray = jsonObject.getJSONArray("vehicles");
							}else{
								jsonarray = jsonObject.getJSONArray("data");
							}

							for (int i = 0; i < jsonarray.length(); i++) {
								FragmentActivity activity = getActivity();
								if (activity == null) {
									break;
								} else {
									JSONObject object = jsonarray.getJSONObject(i);
									Vehicle vhc = EXData.jsonObjToVhcByKind(object, EXData.kind);
									int stopDefDis=0;
										if(EXData.kind!=1){//kind不为1时 更新设防
											Log.i("youyouyou1599","youyouyou99=="+movemarks.size()+","+EXData.shebei_marker_map.size());
											sheFangUpdata(object.getInt("stopDefDis"),object.getDouble("stopDefLat")+object.getDouble("lat_xz"),object.getDouble("stopDefLng")+object.getDouble("lng_xz"),object.getInt("id"));
										}else if(EXData.kind==1){
												stopDefDis = object.getInt("stopDefDis");
												if(EXData.shefangVhcId.size()==0){
													if(stopDefDis>0&&stopDefDis<=5000){
														SheFangData vDarta=new SheFangData();
														vDarta.setVhcId(object.getInt("id"));
														vDarta.setDis(stopDefDis);
														vDarta.setLat(object.getDouble("stopDefLat")+object.getDouble("lat_xz"));
														vDarta.setLng(object.getDouble("stopDefLng") + object.getDouble("lng_xz"));
														EXData.shefangVehicle.add(vDarta);
														EXData.shefangVhcId.add(object.getInt("id"));
													}
												}else{
													sheFangUpdata(object.getInt("stopDefDis"),object.getDouble("stopDefLat")+object.getDouble("lat_xz"),object.getDouble("stopDefLng")+object.getDouble("lng_xz"),object.getInt("id"));
												}
										}
										if (vhc.isOnline()) {
											if(EXData.onlinevhccount.indexOf(vhc.getId())==-1){
												HelpUtil.addOnlineId(EXData.shebeiId_list, vhc.getId());
											}

										} else {
											HelpUtil.removeInteger(EXData.onlinevhccount, vhc.getId());
										}

										vhc.setOverdueDays(HelpUtil.convertIntKey(object, "overdueDays"));

										EXData.shebei_map.put(vhc.getId() + "", vhc);
											Log.i("所有刷新1111===========", vhc.getRecvtime());
											isshuaxin = true;
										if (selectVehicle == null) {
												addSheBeiToMap(activity, vhc);
											centerVhcMark(vhc);
											selectVehicle = vhc;
											EXData.currvhc = selectVehicle;
											mainHandler.sendEmptyMessage(3);

											mainHandler.sendEmptyMessage(7);
												System.out.print("11111111111111====");
										} else {
											if (selectVehicle.getId().intValue() == vhc.getId().intValue()) {
												addSheBeiToMap(activity, vhc);
												if(EXData.kind==1||ZHUIZONG_STATE==1) {//kind为1或者追踪开启时 定位到车辆位置上
													centerVhcMark(vhc);
												}
												selectVehicle = vhc;
												EXData.currvhc = selectVehicle;
												Log.i("gghh1u07==","gghh1u07==");
												if(userSetting.getJksmooth()==0){
													showSheBeiInfo1(vhc.getId());

												}else{
													showSheBeiInfo(vhc.getId());
												}
												mainHandler.sendEmptyMessage(7);
													System.out.print("21111111111111====");
											} else if (userSetting.getShowOtherSheBei()) {
												if (EXData.shebei_marker_map.get(vhc.getId()+"")!=null || EXData.shebei_marker_map.size() < SHOW_MAX_SHEBEI) {
													Log.i("youyouyougg1513","youyouyou1313=="+movemarks.size()+","+EXData.shebei_marker_map.size());
													addSheBeiToMap(activity, vhc);
													if(EXData.kind==1) {//kind为1时 自动定位到车辆位置
														centerVhcMark(vhc);
													}
														System.out.print("31111111111111====");
												}
											}

										}
									}
								}

							Intent intent = new Intent();
							intent.setAction("cn.lantaria.vhc.fenzu.refresh");
							getActivity().sendBroadcast(intent);
								
								EXData.timestamp = jsonObject.getLong("timestamp");

							Intent intent1 = new Intent();
							intent1.setAction("cn.lantaria.vhc.jiejing.refresh");
							intent1.putExtra("lat", selectVehicle.getLat().doubleValue() + selectVehicle.getLat_xz().doubleValue());
							intent1.putExtra("lng", selectVehicle.getLng().doubleValue() + selectVehicle.getLng_xz().doubleValue());
							getActivity().sendBroadcast(intent1);

							Intent intent6 = new Intent();
							intent6.setAction("cn.lantaria.map.daohang");
							intent6.putExtra("lat", selectVehicle.getLat().doubleValue() + selectVehicle.getLat_xz().doubleValue());
							intent6.putExtra("lng", selectVehicle.getLng().doubleValue() + selectVehicle.getLng_xz().doubleValue());
							getActivity().sendBroadcast(intent6);
						}
					}
				}
				catch (Exception e) {
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});

	}


	/**
	 * 点中设备marker时 选中该设备并将地图移动到其位置
	 *
	 */
	@Override
	public boolean onMarkerClick(final Marker mrk) {
		if (tbsm.getVisibility()==View.VISIBLE){
			tbsm.setVisibility(View.GONE);
		}
		System.out.print("刷新时长"+userSetting.getInterval());
		showInfo = 0;
		if (mrk.getTitle().indexOf("s") > -1) {
			final String pos = mrk.getTitle().replaceAll("s", "");
			Vehicle vhc = EXData.shebei_map.get(pos);
			try {
				getShebeiIndex(Integer.parseInt(pos));
			} catch (Exception e) {
			}
			if (ZHUIZONG_STATE==1&&selectVehicle.getId().intValue() != vhc.getId().intValue()) {
				cancelZhuiZong();
			}
			selectVehicle = vhc;
			Log.i("vvbbbcc111===",selectVehicle.getName());
			EXData.currvhc = selectVehicle;

			sousuoTxt.setHint(vhc.getName());
			sousuoTxt.setHint(vhc.getName());
			sousuoTxt.clearFocus();
			EXMapTool.addVhcMarker(getActivity(), aMap, selectVehicle, userSetting.getShowSheBeiName());
			EXMapTool.getIconState(selectVehicle);
			x.task().post(new Runnable() {
				@Override
				public void run() {
					aMap.animateCamera(CameraUpdateFactory.zoomTo(14.0f));
					aMap.animateCamera(CameraUpdateFactory.changeLatLng(mrk.getPosition()));
				}
			});



		}


		return false;
	}




	@Override
	public View getInfoContents(Marker marker) {

		View view = null;
		if (marker.getTitle().indexOf("s") > -1) {
			view = LayoutInflater.from(getActivity()).inflate(R.layout.ex_show_top_shebei, null);
			view.getBackground().setAlpha(200);
			renderVhc(marker, view);
		} else if (marker.getTitle().indexOf("m") > -1) {
			view = LayoutInflater.from(getActivity()).inflate(R.layout.ex_show_top_biaozhu, null);
			view.getBackground().setAlpha(200);
			renderMarker(marker, view, 0);
		} else if (marker.getTitle().indexOf("t") > -1) {
			view = LayoutInflater.from(getActivity()).inflate(R.layout.ex_show_biaozhu, null);
			view.getBackground().setAlpha(200);
			renderMarker(marker, view, 1);
		} else if (marker.getTitle().indexOf("z") > -1) {
			view = LayoutInflater.from(getActivity()).inflate(R.layout.ex_show_infowindow, null);
			view.getBackground().setAlpha(200);
			final String id = marker.getTitle().substring(marker.getTitle().indexOf("&") + 1);
			final String info = marker.getSnippet();
			TextView biaozhu = (TextView) view.findViewById(R.id.marker_message);
			biaozhu.setText(info);
		}
		return view;
	}

	@Override
	public void onMapClick(LatLng latLng) {
		if (showInfo == 0) {
			showInfo = 1;
		} else {
			for (Marker marker : EXData.shebei_marker_map.values()) {
				marker.hideInfoWindow();
			}
			try {
				for (SmoothMoveMarker marker : movemarks.values()) {
					if(marker!=null){
						marker.getMarker().hideInfoWindow();
					}
				}
			}catch (Exception e){
			}
			if (tbsm.getVisibility()==View.VISIBLE){
				tbsm.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public View getInfoWindow(Marker marker) {
		View view = null;
		if (marker.getTitle().indexOf("s") > -1) {
			view = LayoutInflater.from(getActivity()).inflate(R.layout.ex_show_top_shebei, null);
			view.getBackground().setAlpha(200);
			renderVhc(marker, view);
		} else if (marker.getTitle().indexOf("m") > -1) {
			view = LayoutInflater.from(getActivity()).inflate(R.layout.ex_show_top_biaozhu, null);
			view.getBackground().setAlpha(200);
			renderMarker(marker, view, 0);
		} else if (marker.getTitle().indexOf("t") > -1) {
			view = LayoutInflater.from(getActivity()).inflate(R.layout.ex_show_biaozhu, null);
			view.getBackground().setAlpha(200);
			renderMarker(marker, view, 1);
		} else if (marker.getTitle().indexOf("z") > -1) {
			view = LayoutInflater.from(getActivity()).inflate(R.layout.ex_show_infowindow, null);
			view.getBackground().setAlpha(200);
			final String id = marker.getTitle().substring(1);
			final String info = marker.getSnippet();
			TextView biaozhu = (TextView) view.findViewById(R.id.marker_message);
			biaozhu.setText(info);
		}
		return view;
	}


}
