package cn.lantaria.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.Toast;
import cn.lantaria.data.EXData;
import cn.lantaria.data.SheFangData;
import cn.lantaria.model.UserSetting;
import cn.lantaria.pojo.MapMarker;
import cn.lantaria.pojo.Vehicle;
import cn.lantaria.pojo.VhcPhoto;
import cn.lantaria.tool.map.EXMapTool;
import cn.lantaria.tool.sliding.SlidingMenu;
import cn.calrivex.monitor.R;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import java.util.HashMap;
import java.util.Map;
import org.xutils.x;

@SuppressLint("UseSparseArrays")
public class EXTabJianKongFm extends Fragment implements AMap.OnMapLoadedListener, AMap.OnMarkerClickListener, AMap.InfoWindowAdapter, AMap.OnInfoWindowClickListener, AMap.OnCameraChangeListener, AMap.OnMapLongClickListener, AMap.OnMarkerDragListener, View.OnClickListener, AMap.OnMapTouchListener, AMap.OnMapClickListener{
	
	private AMap aMap;
	private Context context;
	public SlidingMenu ex_tab_jiankong;
	public UserSetting userSetting;
	public Vehicle selectVehicle;
	public AutoCompleteTextView sousuoTxt;//搜索

	private Circle circle= null;
	private Marker marker = null;//被点击的marker对象

	private int ZHUIZONG_STATE =0;//不追踪车

	public boolean isshuaxin=false;//数据是否刷新中
	private int currIndex=-1;//默认-1
	public int shefangindex=-1;// 设防车辆下标
	boolean qiehuanview =true;
	private Button shebeibt_prev,shebeibt_next;
	// 地图移动后的最新坐标
	private double rightlat =0.0;
	private double rightlng =0.0;
	private double leftlat =0.0;
	private double leftlng =0.0;
	// 记录车辆上次定位的坐标
	private Map<Integer, LatLng> movelatlngs1=new HashMap<Integer, LatLng>();
	/**
	 * 选择某辆车
	 * @param id
	 */
	public void showSheBeiInfo(final int id){
		// Alarm entry path: when kind is 0, loginshowtype is 1 and isbtbaojing is set, the vehicle
		// is picked through getbaojingVhice and the flag is cleared so the next call takes the
		// normal path.
		if (EXData.kind == 0&& EXData.loginshowtype==1&& EXData.isbtbaojing) {
			getbaojingVhice(id);
			EXData.isbtbaojing=false;
		}else{
		Log.i("mjjkkkkk====", EXData.shebeiId_list.size()+"");
		if (EXData.isfenzuqiehuanjiankong) {
			int m=EXData.shebeiId_list.indexOf(id);
			// The prev/next arrows follow the position m of id in shebeiId_list: grey left at the
			// first entry, grey right at the last, both grey for a single entry. If id is not in
			// the list, m is -1, no branch matches, the arrows stay as they were and currIndex
			// becomes -1.
			if(m>0&&m<EXData.shebeiId_list.size()-1){
				if (id>0) {
					shebeibt_prev.setBackgroundResource(R.drawable.map_left);
					shebeibt_next.setBackgroundResource(R.drawable.map_right);
				}
			}else if(m==0&&m==EXData.shebeiId_list.size()-1){//只有一个
				if (id>0) {
					shebeibt_prev.setBackgroundResource(R.drawable.map_left_hui);
					shebeibt_next.setBackgroundResource(R.drawable.map_right_hui);
				}
			}else if(m==0&&m<EXData.shebeiId_list.size()-1){
				if (id>0) {
					shebeibt_prev.setBackgroundResource(R.drawable.map_left_hui);
					shebeibt_next.setBackgroundResource(R.drawable.map_right);
				}
			}else if(m>0&&m==EXData.shebeiId_list.size()-1){
				if (id>0) {
					shebeibt_prev.setBackgroundResource(R.drawable.map_left);
					shebeibt_next.setBackgroundResource(R.drawable.map_right_hui);
				}
			}
			currIndex=m;
			// This is a one-shot flag, so the arrow refresh runs only on the call right after a
			// group switch.
			EXData.isfenzuqiehuanjiankong=false;
		}

		Vehicle vehicle = EXData.shebei_map.get(""+id);//最初初始化的车
		// Tracking is dropped only for map provider 0, while tracking is on (state 1), and only
		// when a different vehicle is chosen. selectVehicle must already be set here whenever
		// tracking is on.
		if (userSetting.getMapProvider().intValue()==0&&ZHUIZONG_STATE==1&&vehicle != null&&selectVehicle.getId().intValue()!=vehicle.getId().intValue()) {//ZHUIZONG_STATE等于1一直在追踪车辆
			cancelZhuiZong();
		}

		if(vehicle != null){
			System.out.print("显示车辆气泡窗1");

			selectVehicle = vehicle;//选中的车
			EXData.currvhc=selectVehicle;
			System.out.print("显示的车辆是"+vehicle.getName());

			Marker mkr = EXData.shebei_marker_map.get(""+selectVehicle.getId());//获取点击的点的maker,
			System.out.print("显示的车辆是11"+mkr);

			MarkerOptions markerOptions = EXMapTool.addVhcMarker(getActivity(), aMap, selectVehicle, userSetting.getShowSheBeiName());

			System.out.print("显示的车辆是22"+mkr);
			Log.i("ceshibbaa01==", "ceshibbaa01");
			// The returned marker replaces the one in shebei_marker_map, so the old mkr is not
			// used after this line.
			final Marker mkrNew = UpdateMark(markerOptions, mkr, vehicle);//替换新的marker

			System.out.print("显示的车辆是33"+mkrNew);

			// qiehuanview latches to false once EXData.qiehuanmarker is false and stays false
			// until shuXinData is "1". This makes the camera re-centre once after a map switch
			// rather than on every refresh.
			if (!EXData.qiehuanmarker) {
				qiehuanview=EXData.qiehuanmarker;
			}

			// The camera is moved only on the first locate (shuXinData "0") or after a map switch.
			// Ordinary refreshes leave the view where the user put it.
			if (EXData.shuXinData.equals("0")||qiehuanview==false) {// 第一次定位或者切换地图，每次只定位一次
				if (EXData.shuXinData.equals("1")){// 进入地图模式
					qiehuanview=true;
					EXData.qiehuanmarker=true;
				}

				isshuaxin=false;
				x.task().post(new Runnable() {
					@Override
					public void run() {
						if (mkrNew != null) {
							if (isshuaxin){//数据刷新定位进入中心
								aMap.animateCamera(CameraUpdateFactory.changeLatLng(mkrNew.getPosition()));
							}else {
								aMap.animateCamera(CameraUpdateFactory.changeLatLng(mkrNew.getPosition()));
							}
						}
					}
				});
			}
			// The info window is opened in a queued task, after the camera task posted above, so
			// it opens on the replaced marker.
			x.task().post(new Runnable() {
				@Override
				public void run() {
					if (mkrNew != null) {
						Log.i("gghh1u04==", "gghh1u04");
						mkrNew.showInfoWindow();	//显示窗口
					}
				}
			});
			//底部显示车辆信息
			sousuoTxt.setHint(selectVehicle.getName());
			sousuoTxt.setText("");
			sousuoTxt.clearFocus();
		}
	}
	}
	/**
	 * 选择某辆车
	 * @param id
	 */
	public void showSheBeiInfo1(final int id){
		Vehicle vehicle = EXData.shebei_map.get(""+id);

		if (userSetting.getMapProvider().intValue()==0&&ZHUIZONG_STATE==1&&vehicle != null&&selectVehicle.getId().intValue()!=vehicle.getId().intValue()) {//ZHUIZONG_STATE等于1一直在追踪车辆
			cancelZhuiZong();
		}

		if(vehicle != null){
			selectVehicle = vehicle;//选中的车
			EXData.currvhc=selectVehicle;
			System.out.print("显示的车辆是"+vehicle.getName());

			Marker mkr = EXData.shebei_marker_map.get(""+selectVehicle.getId());//获取点击的点的maker,
			System.out.print("显示的车辆是11"+mkr);

			MarkerOptions markerOptions = EXMapTool.addVhcMarker(getActivity(), aMap, selectVehicle, userSetting.getShowSheBeiName());

			System.out.print("显示的车辆是22"+mkr);
			Log.i("ceshibbaa01==", "ceshibbaa01");

			System.out.print("显示的车辆是33"+mkr);


			x.task().post(new Runnable() {
						@Override
						public void run() {
							if (mkr != null){
								if (isshuaxin) {//数据刷新定位进入中心
									if (EXData.shuXinData.equals("0")||qiehuanview==false) {// 第一次定位或者切换地图，每次只定位一次
										if (EXData.shuXinData.equals("1")){// 进入地图模式
											qiehuanview=true;
										}
										// movelatlngs1 holds the position recorded at the last
										// call for each vehicle id. With no earlier entry, the
										// camera is not moved; the position is only recorded
										// below.
										if (movelatlngs1.get(id) != null) {
											// 车辆还在当前显示的方位内
											if ((movelatlngs1.get(id).latitude < rightlat &&movelatlngs1.get(id).latitude > leftlat	&& movelatlngs1.get(id).longitude < rightlng&& movelatlngs1.get(id).longitude > leftlng	)){

											}else{
												aMap.animateCamera(CameraUpdateFactory.changeLatLng(markerOptions.getPosition()));//更换标记后的位置
												Log.i("mmmkkk05==", markerOptions.getPosition().latitude+","+markerOptions.getPosition().longitude );

											}
										}
									}
									// isshuaxin is reset here, so only one refresh-driven centring
									// happens per refresh.
									isshuaxin = false;
								}else{
									if (movelatlngs1.get(id) !=null){
										if ((movelatlngs1.get(id).latitude < rightlat
												&&movelatlngs1.get(id).latitude > leftlat
												&& movelatlngs1.get(id).longitude < rightlng
												&& movelatlngs1.get(id).longitude > leftlng
										)){
										//画面车辆位置不变

										}else {
											aMap.animateCamera(CameraUpdateFactory.changeLatLng(markerOptions.getPosition()));//更换标记后的位置
										}

									}

								}
								// The position is recorded after the bounds check. The next call
								// therefore compares against this call's position, not the new
								// one.
								movelatlngs1.put(id,markerOptions.getPosition());
							}
							if (mkr != null) {
								Log.i("gghh1u04==", "gghh1u04");
								mkr.showInfoWindow();	//显示窗口
							}
						}
					});

			//底部显示车辆信息
			sousuoTxt.setHint(selectVehicle.getName());
			sousuoTxt.setText("");
			sousuoTxt.clearFocus();

		}
	}
	/**
	 * 显示标注
	 * @param mpid
	 */
	public void showBiaoZhuInfo(int mpid){
		//因为取消不了 之前的marker重置一下
		Marker bzmarker = EXData.biaozhu_marker_map.get(""+mpid);
		// The old marker is removed and a new one is added, so each mpid keeps exactly one marker
		// on the map. mpid must be present in biaozhu_map.
		if(bzmarker != null){
			bzmarker.remove();
		}

		MapMarker mapmarker = EXData.biaozhu_map.get(mpid+"");
		bzmarker = EXMapTool.addMarkerForMarker(getActivity(), aMap, mapmarker);
		EXData.biaozhu_marker_map.put(mapmarker.getId()+"", bzmarker);

		aMap.animateCamera(CameraUpdateFactory.changeLatLng(bzmarker.getPosition()));
		Log.i("gghh1u05==", "gghh1u05");
		bzmarker.showInfoWindow();//显示窗口
	}

	/**
	 * 显示需要设防的圈圈
	 */
	public void Circles(){
		System.out.println("监控设防的车共有:" + EXData.shefangVehicle.size()+"个");
		if (EXData.isShowSheFangYuan.equals("0")) {

			for (int i = 0; i <EXData.shefangVehicle.size() ;i++){
				LatLng latLng = new LatLng(EXData.shefangVehicle.get(i).getLat(), EXData.shefangVehicle.get(i).getLng());
				Circle circle = aMap.addCircle(new CircleOptions().center(latLng)
						.radius(EXData.shefangVehicle.get(i).getDis()).strokeColor(Color.WHITE).fillColor(0x7f387ede)
						.strokeWidth(2f));
				System.out.println("设防"+i+":经纬度"+EXData.shefangVehicle.get(i).getLat()+"/"+EXData.shefangVehicle.get(i).getLng()+"半径"+EXData.shefangVehicle.get(i).getDis());
				EXData.shefangCircle.add(circle);
			}
		}
	}
	/**
	 *显示新的车辆设防范围圈
	 */
	public void sheFang(int dis) {
		System.out.print("设防1===========================================================" + dis);
		// The radius must be 0 to 5000 inclusive. Anything else only shows a toast and leaves
		// every list unchanged.
		if (dis >= 0&&dis <= 5000) {
			System.out.print("EXData.shefangVhcId="+EXData.shefangVhcId.size());
			// 判断车辆是否已经设防过
				 shefangindex=EXData.shefangVhcId.indexOf(selectVehicle.getId());
					System.out.println("index=="+shefangindex);
						SheFangData shefangA =new SheFangData();
						// Any earlier entry for this vehicle is removed from all the lists at the
						// same index before the new one is appended, so each vehicle id appears at
						// most once. The new entry always goes to the end.
						if (shefangindex > -1){
							EXData.shefangVehicle.remove(shefangindex);
							EXData.shefangVhcId.remove(shefangindex);
							if (EXData.isShowSheFangYuan.equals("0")) {

								EXData.shefangCircle.get(shefangindex).remove();
								EXData.shefangCircle.remove(shefangindex);
							}
							System.out.println("删除原来的设防");
							System.out.println("设防个数b=="+EXData.shefangVehicle.size());
							System.out.println("设防圈数b=="+EXData.shefangCircle.size());
						}
				shefangA.setVhcId(selectVehicle.getId());//车辆ID
				shefangA.setDis(dis);//半径
				// The centre adds the correction offsets to the raw position. For example, lat
				// 23.100 plus lat_xz 0.003 gives 23.103.
				shefangA.setLat((double) (selectVehicle.getLat() + selectVehicle.getLat_xz()));//车辆经纬度
				shefangA.setLng((double) (selectVehicle.getLng() + selectVehicle.getLng_xz()));
				EXData.shefangVehicle.add(shefangA);
				EXData.shefangVhcId.add(selectVehicle.getId());

				System.out.println("新设防distance"+dis+"设防经纬度"+Double.valueOf(selectVehicle.getLat().floatValue()+selectVehicle.getLat_xz().floatValue())+"//"+Double.valueOf(selectVehicle.getLng().floatValue()+selectVehicle.getLng_xz().floatValue()));
			if (EXData.isShowSheFangYuan.equals("0")) {

				LatLng latLng = new LatLng(shefangA.getLat(), shefangA.getLng());
				Circle shefangCircle = aMap.addCircle(new CircleOptions().center(latLng)
						.radius(shefangA.getDis()).strokeColor(Color.WHITE).fillColor(0x7f387ede)
						.strokeWidth(2f));
				EXData.shefangCircle.add(shefangCircle);
				System.out.println("设防个数c=="+EXData.shefangVehicle.size());
				System.out.println("设防圈数c=="+EXData.shefangCircle.size());
				}
			} else {
				Toast.makeText(context, "设防范围大于5000不能设防", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 *重新设防
	 */
	public void sheFangUpdata(int dis, Double lat, Double lng, int vhcId) {
		System.out.print("设防2===========================================================" + dis);
		System.out.println("设防distance"+dis+"设防圈数lat//lng"+lat+"//"+lng+"当前车辆id"+vhcId);
		System.out.println("设防个数a=="+EXData.shefangVehicle.size()+"设防圈数a=="+EXData.shefangCircle.size());
		// 判断车辆是否已经设防过
		this.shefangindex=EXData.shefangVhcId.indexOf(selectVehicle.getId());
		System.out.println("刷新index=="+shefangindex);
			SheFangData shefangA =new SheFangData();
			// Nothing happens, not even removal, unless isShowSheFangYuan is "0".
			if (EXData.isShowSheFangYuan.equals("0")) {
				if(shefangindex > -1){
					System.out.println("替换设防");
					EXData.shefangVehicle.remove(shefangindex);
					EXData.shefangVhcId.remove(shefangindex);
					if (EXData.isShowSheFangYuan.equals("0")) {

						EXData.shefangCircle.get(shefangindex).remove();
						EXData.shefangCircle.remove(shefangindex);
					}
					System.out.println("删除原来的设防");
					System.out.println("设防个数b=="+EXData.shefangVehicle.size());
					System.out.println("设防圈数b=="+EXData.shefangCircle.size());
					// Here the radius must be 1 to 5000. A dis of 0 removes the existing entry and
					// adds nothing back, which clears that vehicle's zone.
					if (dis > 0 && dis <= 5000) {
						shefangA.setVhcId(vhcId);
						shefangA.setDis(dis);//半径
						shefangA.setLat(lat);//车辆经纬度
						shefangA.setLng(lng);
						EXData.shefangVehicle.add(shefangA);
						EXData.shefangVhcId.add(vhcId);
						LatLng latLng = new LatLng(shefangA.getLat(), shefangA.getLng());
						Circle shefangCircle = aMap.addCircle(new CircleOptions().center(latLng)
								.radius(shefangA.getDis()).strokeColor(Color.WHITE).fillColor(0x7f387ede)
								.strokeWidth(2f));
						EXData.shefangCircle.add(shefangCircle);
					}
				}else if(shefangindex == -1){
					System.out.println("重新设防");
					if (dis > 0  && dis <= 5000) {
						shefangA.setVhcId(vhcId);
						shefangA.setDis(dis);//半径
						shefangA.setLat(lat);//车辆经纬度
						shefangA.setLng(lng);
						EXData.shefangVehicle.add(shefangA);
						EXData.shefangVhcId.add(vhcId);
						LatLng latLng = new LatLng(shefangA.getLat(), shefangA.getLng());
						Circle shefangCircle = aMap.addCircle(new CircleOptions().center(latLng)
								.radius(shefangA.getDis()).strokeColor(Color.WHITE).fillColor(0x7f387ede)
								.strokeWidth(2f));
						EXData.shefangCircle.add(shefangCircle);
					}
				}


			}
			System.out.println("设防个数b=="+EXData.shefangVehicle.size());
			System.out.println("设防圈数b=="+EXData.shefangCircle.size());
			}
		
	// 绘制撒点
	public void showPhoto(VhcPhoto photo){
		
		// The centre view is shown first so that the map is visible when the photo marker is added
		// and focused.
		ex_tab_jiankong.showCenterView();

		MarkerOptions markerOptions = EXMapTool.addPhotoMarker(getActivity(), aMap, photo);
		Log.i("ceshibb22==", "ceshibb22");
		Marker mkr = aMap.addMarker(markerOptions);
		
		aMap.animateCamera(CameraUpdateFactory.changeLatLng(mkr.getPosition()));
		Log.i("gghh1u00==", "gghh1u00");
		mkr.showInfoWindow();//显示窗口
	}
}
