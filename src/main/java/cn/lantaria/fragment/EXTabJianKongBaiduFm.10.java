package cn.lantaria.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;
import android.widget.Toast;
import cn.lantaria.data.AddData;
import cn.lantaria.data.EXData;
import cn.lantaria.db.UserSettingDB;
import cn.lantaria.manage.DanVehicleUpdateActivity;
import cn.lantaria.model.UserSetting;
import cn.lantaria.pojo.Vehicle;
import cn.lantaria.tool.GsonUtil;
import cn.lantaria.tool.map.EXMapTool;
import cn.lantaria.util.HelpUtil;
import cn.lantaria.util.JsonUitl;
import cn.lantaria.util.ToastUtils;
import cn.lantaria.util.UtilData;
import cn.calrivex.monitor.R;

import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.amap.api.navi.INaviInfoCallback;
import com.amap.api.navi.model.AMapNaviLocation;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Circle;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import io.reactivex.annotations.NonNull;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class EXTabJianKongBaiduFm extends Fragment implements
		View.OnClickListener, BaiduMap.OnMarkerClickListener, BaiduMap.OnMapStatusChangeListener,
		BaiduMap.OnMapLongClickListener, BaiduMap.OnMapClickListener, BaiduMap.OnMarkerDragListener {
	
	private Context context;

	private ArrayList<Vehicle> mFilterData;
	private BaiduMap mBaiduMap;
	private List<Circle> list = new ArrayList<Circle>();
	// 车的信息
	public Vehicle selectVehicle;

	// 用户信息
	public UserSetting userSetting;

	public MapView mapView = null;

	private String simString = "";

	// 管理设备
	public void sheBeiGuanLi() {
		if (EXData.isvip > 0) {
			if (EXData.utype != -1 && EXData.utype != 10) {
				if (!JsonUitl.is(103000) && !JsonUitl.is(103030)
						&& !JsonUitl.is(992010) && !JsonUitl.is(992020)
						&& !JsonUitl.is(992030) && !JsonUitl.is(992060)
						&& !JsonUitl.is(992070)) {
					ToastUtils.show(context, context.getResources().getString(
							R.string.powershebei));
					return;
				}
				EXData.updateChePai = false;
				Intent i_guanli = new Intent(context,
						DanVehicleUpdateActivity.class);
				i_guanli.putExtra("name", selectVehicle.getOwner());
				i_guanli.putExtra("phone", selectVehicle.getPhone());
				i_guanli.putExtra("sim", selectVehicle.getSim());
				i_guanli.putExtra("vhcId", selectVehicle.getId());
				i_guanli.putExtra("vhcGprs", selectVehicle.getGprs());
				i_guanli.putExtra("vhcName", selectVehicle.getName());
				context.startActivity(i_guanli);
			} else {
				ToastUtils.show(context,
						context.getResources().getString(R.string.powershebei));
			}
		}
	}

	public class BaiduLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null || mapView == null)
				return;
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius()).direction(100)
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			
			EXData.baidudangqianLatLng = new LatLng(
					location.getLatitude(), location.getLongitude());
			try {
				EXData.zblatlng = new Gson().toJson(EXData.baidudangqianLatLng);
			} catch (Exception e) {
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * 自动导航前往汽车位置
	 * 
	 * @param myLatLng
	 *            自己的位置
	 * @param lng
	 *            车的位置
	 */
	public void autonAvi(com.amap.api.maps.model.LatLng myLatLng,
			com.amap.api.maps.model.LatLng lng) {
		Poi start = new Poi("我的位置", myLatLng, "");
		Poi end = new Poi("车的位置", lng, "");
		AmapNaviPage.getInstance().showRouteActivity(context,
				new AmapNaviParams(start, null, end, AmapNaviType.DRIVER),
				new naviInfoCallback());
	}
	
	public class naviInfoCallback implements INaviInfoCallback {

		@Override
		public View getCustomNaviView() {
			return null;
		}

		@Override
		public View getCustomNaviBottomView() {
			return null;
		}

		@Override
		public void onArriveDestination(boolean arg0) {
		}

		@Override
		public void onArrivedWayPoint(int arg0) {
		}

		@Override
		public void onCalculateRouteFailure(int arg0) {
			Toast.makeText(context, "路径规划失败!", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCalculateRouteSuccess(int[] arg0) {
		}

		@Override
		public void onExitPage(int arg0) {

		}

		@Override
		public void onGetNavigationText(String arg0) {
		}

		@Override
		public void onInitNaviFailure() {
		}

		@Override
		public void onLocationChange(AMapNaviLocation arg0) {
		}

		@Override
		public void onMapTypeChanged(int arg0) {
		}

		@Override
		public void onReCalculateRoute(int arg0) {
		}

		@Override
		public void onStartNavi(int arg0) {
		}

		@Override
		public void onStopSpeaking() {
		}

		@Override
		public void onStrategyChanged(int arg0) {
		}
	}

	@SuppressWarnings("unused")
	private void launchNavigator(BaiduMap baiduMap, Double la, Double lng) {
	}

	public void hideshebeibtnlinear() {
	}

	public void isoks(boolean ok) {
	}

	public void showWayInfo() {
	}

	public class Broadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				int pos = intent.getIntExtra("maptype", -1);
				if (mBaiduMap == null || userSetting == null) {
					return;
				}
				if (userSetting == null) {
					userSetting = UserSettingDB.getInstance(
							getActivity().getApplicationContext())
							.findUserSettingByUVId(EXData.uid, EXData.kind);
				}
				if (pos == -1 && userSetting != null) {
					if (userSetting.getMapType() == 0) {
						mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
					} else if (userSetting.getMapType() == 1) {
						mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
					} else if (userSetting.getMapType() == 2) {
						mBaiduMap.setTrafficEnabled(true);
						return;
					}
				} else if (pos == 0) {
					
					mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
				} else if (pos == 1) {
					
					mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
				} else if (pos == 2) {
					
					mBaiduMap.setTrafficEnabled(true);
					return;
				}
				mBaiduMap.setTrafficEnabled(false);
			} catch (Exception e) {

			}

		}
	}

	// 查询SIM卡流量
	public void simKa() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobile", simString);

		httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://sim.vendor.example/sim/card/api/weixin/queryCard.do?", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							String result = arg0.result;
							JSONObject object = new JSONObject(result);
							if (object.getBoolean("flag")) {
								JSONObject obj = object.getJSONObject("result");
								// 总量，单位M
								double M = obj.getInt("defaultGprsCount") / 1024;
								// 已用，单位M
								double needMegS = obj.getInt("gprs") / 1024;
								double sy = M - needMegS;

								EXData.baiDuSimString = "已用:"
										+ String.valueOf(needMegS) + "M  剩余:"
										+ String.valueOf(sy) + "M 过期:"
										+ obj.getString("expireTime");
								EXData.ispingtaika = true;

							} else {
								EXData.baiDuSimString = object
										.getString("error");
								EXData.ispingtaika = false;

							}
							if (EXData.wulianka != null) {
								EXData.wulianka
										.setText(EXData.baiDuSimString);
								if (EXData.ispingtaika) {
									EXData.liuliang.setVisibility(View.VISIBLE);
									EXData.wulianka
											.setVisibility(View.VISIBLE);
								} else {
									EXData.liuliang.setVisibility(View.GONE);
									EXData.wulianka
											.setVisibility(View.GONE);
								}
							}

						} catch (Exception e) {
						}

					}
				});

	}

	/** 自动补全适配器 */
	public class MyAdapter extends BaseAdapter implements Filterable {

		@Override
		public int getCount() {
			return mFilterData.size();
		}

		@Override
		public Object getItem(int position) {
			return mFilterData.get(position).getName();

		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View arg1, ViewGroup arg2) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.item_autosearch, null);
			TextView tv = (TextView) view.findViewById(R.id.jk_autosearch);
			TextView state = (TextView) view.findViewById(R.id.jk_vhcstate);
			if (mFilterData != null && mFilterData.size() > 0) {
				Vehicle vehicle = mFilterData.get(position);
				Resources res = context.getResources();
				if (vehicle != null) {

					int pos = EXMapTool.getIconState(vehicle);

					String str;
					if (!vehicle.isOnline()) {
						str = context.getString(R.string.vhcoff);
					} else {
						str = context.getString(R.string.vhconline);
					}
					if (!vehicle.isOnline()) {
						state.setTextColor(res.getColor(R.color.gary));
					}
					if (pos == 0) {
						str = context.getString(R.string.vhcdriving);
						state.setTextColor(res.getColor(R.color.ex_login_ziti));
					}
					if (vehicle.isOnline()) {
						if (vehicle.getState().indexOf(
								context.getString(R.string.vhcalarm)) > -1) {
							str = context.getString(R.string.vhcalarm);
							state.setTextColor(res.getColor(R.color.red));
						}
					}

					tv.setText(vehicle.getName() + " [" + vehicle.getGprs()
							+ "]");
					state.setText(str);
				}
			}
			return view;
		}

		@Override
		public Filter getFilter() {
			return new Filter() {
				/** 自动搜索 */
				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					Log.d("AutoCompleteTest",
							String.format("prefix = %s", constraint));
					FilterResults results = new FilterResults();
					ArrayList<Vehicle> filterArr = new ArrayList<Vehicle>();
					// 按名称、GPRS号、手机号匹配
					int size = EXData.shebei_map.values().size();
					List<Vehicle> vehicles = new ArrayList<Vehicle>(
							EXData.shebei_map.values());
					for (int i = 0; i < size; i++) {
						// 超过10个后停止
						if (filterArr.size() > 10) {
							break;
						}
						Vehicle vehicle = vehicles.get(i);
						if (vehicle.getName().toUpperCase()
								.contains(constraint.toString().toUpperCase())) {
							filterArr.add(vehicles.get(i));
						} else if (vehicle
								.getGprs()
								.toUpperCase()
								.contains(constraint.toString().toUpperCase())) {
							filterArr.add(vehicles.get(i));
						} else if (vehicle
								.getMobile()
								.toUpperCase()
								.contains(constraint.toString().toUpperCase())) {
							filterArr.add(vehicles.get(i));
						}
					}

					results.values = filterArr;
					results.count = filterArr.size();

					return results;
				}

				@SuppressWarnings("unchecked")
				@Override
				protected void publishResults(CharSequence constraint,
						FilterResults results) {

					mFilterData = (ArrayList<Vehicle>) results.values;
					if (results.count > 0) {
						notifyDataSetChanged();
					} else {
						notifyDataSetInvalidated();
					}
				}
			};
		}

	}

	
	@Override
	public boolean onMapPoiClick(MapPoi pointer) {
		return false;
	}

	@Override
	public void onMapStatusChange(MapStatus point) {
	}

	@Override
	public void onMapStatusChangeStart(MapStatus point) {
	}

	@Override
	public void onMapStatusChangeStart(MapStatus arg0, int arg1) {
	}
	
	/** 按用户设置的间隔刷新气泡窗数据 */
	class QPThreadShow implements Runnable {
		@Override
		public void run() {
			while (EXData.qipaotimeLoop == true) {
				try {
					Thread.sleep(1000 * userSetting.getInterval());
					qpaddData();
					System.out.println("气泡窗增加数据send...");
				} catch (Exception e) {
					e.printStackTrace();
					System.out.println("气泡窗增加数据thread error...");
				}
			}
		}
	}

	/** 气泡窗增加数据 */
	public void qpaddData() {

		String url = "http://" + UtilData.address
				+ ":89/mygpsonline/json/vehicleAction_getExternalData.action";
		HttpUtils utils = new HttpUtils();
		RequestParams params = new RequestParams();
		// 获取key
		params.addBodyParameter("key", EXData.key);
		int gscid;
		if (EXData.kind == 0) {
			gscid = selectVehicle.getId();
		} else {
			gscid = EXData.vid;
		}
		params.addBodyParameter("gids", String.valueOf(gscid));
		String urla = url + "?key=" + EXData.key + "&gids="
				+ String.valueOf(gscid);
		System.out.print("url=" + urla);
		utils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					// 请求失败
					@Override
					public void onFailure(HttpException error, String msg) {
						System.out.println("气泡窗增加数据请求失败===============================");
					}

					// 请求成功
					@Override
					public void onSuccess(ResponseInfo<String> info) {
						String result = info.result;
						System.out.println("气泡窗增加数据0===============================" + result);
						if (result != null) {
							System.out
									.println("气泡窗增加数据1===============================" + result);
							JSONObject json = HelpUtil.getJSONObject(result);
							// 判断是否成功
							try {
								if (json.getBoolean("success")) {
									System.out
											.println("气泡窗增加数据2==============================="
													+ result);
									EXData.qpAddData = GsonUtil.GsonToBean(result,
											AddData.class);
								}
							} catch (JSONException e) {
								System.out
										.println("气泡窗增加数据3==============================="
												+ result);

							}

						}
					}
				});
	}
	
	/************************************************** 一键拨号 **************************************************/
	 /**一键拨号
     * 先检查权限再拨号
     * @param phoneNumber 拨号用的 Uri 字符串
     */
    public void call(String phoneNumber) {
        if (checkReadPermission(Manifest.permission.CALL_PHONE,10111)) {
            Intent intent2 = new Intent(Intent.ACTION_DIAL, Uri.parse(phoneNumber));
            startActivity(intent2);
        }
    }
    /**
     * 检查是否已有指定权限，没有则申请
     * @param permissionName
     * @param requestCode
     * @return
     */
    public boolean checkReadPermission(String permissionName, int requestCode) {
        int checkCallPhonePermission = ContextCompat.checkSelfPermission(context, permissionName);
        if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{permissionName}, requestCode);
            return false;
        }
        return true;
    }


	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		if (requestCode==10111){
			 if (permissions.length != 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
		            Toast.makeText(context,"请允许拨号权限后再试",Toast.LENGTH_SHORT).show();
		        }
		}
	}
}
