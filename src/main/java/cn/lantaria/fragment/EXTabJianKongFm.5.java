package cn.lantaria.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import cn.lantaria.data.BiaoZhuData;
import cn.lantaria.data.EXData;
import cn.lantaria.model.UserSetting;
import cn.lantaria.pojo.MapMarker;
import cn.lantaria.pojo.MarkerGroup;
import cn.lantaria.pojo.Vehicle;
import cn.lantaria.tool.GsonUtil;
import cn.lantaria.tool.map.EXMapTool;
import cn.lantaria.util.HelpUtil;
import cn.lantaria.util.MapAbout;
import cn.calrivex.monitor.R;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.utils.overlay.SmoothMoveMarker;
import com.amap.api.trace.LBSTraceClient;
import com.amap.api.trace.TraceListener;
import com.amap.api.trace.TraceLocation;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.x;

// 监控页：设备实时位置地图
@SuppressLint("UseSparseArrays")
public class EXTabJianKongFm extends Fragment implements AMap.OnCameraChangeListener, AMap.OnMapClickListener,
        AMap.OnMarkerClickListener,
        AMap.InfoWindowAdapter, AMap.OnInfoWindowClickListener, AMap.OnMapTouchListener, AMap.OnMapLongClickListener,
        AMap.OnMarkerDragListener, AMap.OnMapLoadedListener,
        View.OnClickListener {
    public List<LatLng> points = new ArrayList<LatLng>();// 存放坐标集合

    private static Polyline currzuizong;// 最新追踪轨迹线段
    public Vehicle selectVehicle;// 选中的车辆
    public UserSetting userSetting;// 用户设置
    public List<LatLng> zzpoints = new ArrayList<LatLng>();// 存放坐标集合

    private Map<Integer, LatLng> movelatlngs = new HashMap<Integer, LatLng>();

    private static Map<Integer, SmoothMoveMarker> movemarks = new HashMap<Integer, SmoothMoveMarker>();
    private static Drawable movedraw;// 平滑移动点的Drawable
    private static BitmapDescriptor movebitmap;// 平滑移动点的BitmapDescriptor

    private AMap aMap;
    private LBSTraceClient lbstraceclient;//轨迹纠正类

    private Context context;

    private TraceLocation tracelocation;

    private List<TraceLocation> tracelist;

    private Handler mainHandler;

    SmoothMoveMarker newsmoothMarker;

    private Marker marker = null;
    private int ZHUIZONG_STATE = 0;
    private ArrayList<Marker> ZHUIZONG_Marker = new ArrayList<Marker>();
    private ArrayList<Polyline> ZHUIZONG_Line = new ArrayList<Polyline>();
    private List<Circle> list = new ArrayList<Circle>();


    public void addVhcMarkerToMap( Context context, Vehicle vhc) {
        Log.i("ceshibbaa0611==", "ceshibbaa0611==" + vhc.getId() + "," + vhc.getName());
        Marker marker =  EXData.shebei_marker_map.get("" + vhc.getId());
        Log.i("ceshibbaa0622==", "ceshibbaa0622==" +  marker);
        LatLng oldll = null;
        if (marker == null) {
            oldll = movelatlngs.get(vhc.getId());

        } else {
            oldll = marker.getPosition();
        }
        MarkerOptions markerOption = EXMapTool.addVhcMarker(getActivity(), aMap, vhc, userSetting.getShowSheBeiName());

        if (selectVehicle == null) {
            selectVehicle = vhc;
        }
        if (selectVehicle != null) {
            Log.i("youyouyoubb155", "youyouyoubb155" + userSetting);
            if (userSetting != null) {
                if(userSetting.getJksmooth() == 1 ){
                    if(movemarks != null && movemarks.size() > 0){
                        Log.i("youyouyou", "youyouyou=="+ movemarks.size());
                        for(Integer mid:movemarks.keySet()){
                            if(mid != null && mid > 0){
                                SmoothMoveMarker sv = movemarks.get(mid);
                                Log.i("youyouyou44", "youyouyou=="+ sv);
                                if(sv!= null){
                                    sv.removeMarker();
                                    Log.i("youyouyou22", "youyouyou=="+ movemarks.size());
                                }
                                Log.i("youyouyou33", "youyouyou=="+mid);

                                Vehicle  vhc1 =  EXData.shebei_map.get(mid);
                                Log.i("youyouyou11", "youyouyou=="+vhc1);
                                if(vhc1!= null){
                                    Log.i("youyouyou", "youyouyou");
                                    MarkerOptions markerOption1 = EXMapTool.addVhcMarker(getActivity(), aMap,vhc1, userSetting.getShowSheBeiName());
                                    Log.i("youyouyoubb11", "youyouyoubb11");
                                    Log.i("ceshibbaa05==", "ceshibbaa05");

                                    UpdateMark(markerOption1,null,vhc);
                                }
                            }

                        }
                    }else{
                        Log.i("youyouyoubb122", "youyouyou122");
                        Log.i("ceshibbaa06==", "ceshibbaa06");
                        UpdateMark(markerOption,marker,vhc);
                        zhuiZong(vhc,markerOption);
                    }

                }else{
                    int vstate = EXMapTool.getIconState(vhc);
                    if (ZHUIZONG_STATE == 1 && selectVehicle != null
                            && vhc.getId().intValue() == selectVehicle.getId().intValue()) {// 追踪最新选中的，自动移动
                        float jl = juli(oldll, vhc);// 获取新位置和老位置的距离
                        if (markerOption != null && oldll != null && vhc.getState().indexOf("补发") == -1 && vhc.getState().indexOf("无效") == -1 && (vstate == 0) &&(jl < 1000)) {
                            points = new ArrayList<LatLng>();// 存放坐标集合
                            points.add(oldll);// 第一个轨迹坐标
                            points.add(markerOption.getPosition());
                            Log.i("ggghhrr01===", vhc.getName());
                            startSmoothMoveMarker(markerOption, vhc, points);
                        } else {
                            if (markerOption != null&&selectVehicle != null) {
                                Log.i("youyouyoubb133", "youyouyoubb133");
                                Log.i("ceshibbaa07==", "ceshibbaa07");
                                UpdateMark(markerOption, marker, vhc);
                            }
                        }
                        zhuiZong(vhc, markerOption);

                    } else if (markerOption != null && oldll != null && vhc.getState().indexOf("补发") == -1
                            && vhc.getState().indexOf("无效") == -1
                            && (vstate== 0) && aMap.getCameraPosition().zoom >= 10 && vhc.getSpeed()>1) {// 在规定zoom级移动（别太小）
                        Log.i("youyouyoubb188", "youyouyoubb188"+vhc.getName());
                        MoveMarker(vhc, markerOption, marker);
                    }else{
                        if (markerOption != null&&selectVehicle != null) {
                            Log.i("youyouyoubb199", "youyouyoubb199"+vhc.getName());
                            UpdateMark(markerOption, marker, vhc);
                        }
                    }
                }
            }
        }
    }
    public void MoveMarker(final Vehicle vhc, final MarkerOptions markerOption,
                           Marker oldmarker) {
        try {
            Collection<SmoothMoveMarker> marks =  movemarks.values();
            for(SmoothMoveMarker smoothmark: marks){
                if (smoothmark != null) {
                    smoothmark.getMarker().hideInfoWindow();
                }
            }
        } catch (Exception e) {
        }
        LatLng oldll = null;
        Log.i("ggghhrr06", vhc.getName()+","+oldmarker);
        if (oldmarker == null) {
            oldll = movelatlngs.get(vhc.getId());
            Log.i("ggghhrr011", oldll+","+vhc.getName());
        } else {
            oldll = oldmarker.getPosition();
            Log.i("ggghhrr012", oldll+","+vhc.getName());
        }
        //判断是否使用平滑移动代替方法
        int vstate = EXMapTool.getIconState(vhc);
        if(vstate == 0 && vhc.isOnline() && aMap.getCameraPosition().zoom >= 10 && oldll != null){
            boolean isonscreen = MapAbout.isOnMapmarker(aMap, oldll);
            if(isonscreen){
            if((aMap.getMapScreenMarkers() != null) && (aMap.getMapScreenMarkers().size() < 50)){
                    // 基站/WIFI定位点直接平滑移动，不做轨迹纠正
                    if (vhc.getState().toUpperCase().indexOf("LBS") != -1
                            || vhc.getState().toUpperCase().indexOf("WIFI") != -1) {
                        points = new ArrayList<LatLng>();// 存放坐标集合
                        points.add(oldll);// 第一个轨迹坐标
                        points.add(markerOption.getPosition());
                        Log.i("ggghhrr02===", vhc.getName());
                        startSmoothMoveMarker(markerOption, vhc, points);// 移动
                    } else {
                        updateSmoothMoveMarker(markerOption, vhc, oldll);
                    }
            } else {//屏幕上marker的数量超过最大限制50个
            if(vhc.getId() != null && vhc.getId().equals(selectVehicle.getId())){
                if (vhc.getState().toUpperCase().indexOf("LBS") != -1
                        || vhc.getState().toUpperCase().indexOf("WIFI") != -1) {
                    points = new ArrayList<LatLng>();// 存放坐标集合
                    points.add(oldll);// 第一个轨迹坐标
                    points.add(markerOption.getPosition());
                    Log.i("ggghhrr03===", vhc.getName());
                    startSmoothMoveMarker(markerOption, vhc, points);// 移动
                } else {
                    updateSmoothMoveMarker(markerOption, vhc, oldll);
                }
            } else {
                Log.i("ceshibbaa09==", "ceshibbaa09");
                UpdateMark(markerOption, oldmarker, vhc);
            }
            }
            } else {// 旧位置不在屏幕内
            if(vhc.getId() != null && vhc.getId().equals(selectVehicle.getId())) {
                if(newsmoothMarker!= null){
                if(!MapAbout.isOnMapmarker(aMap,newsmoothMarker.getPosition())){
                    aMap.animateCamera(CameraUpdateFactory.changeLatLng(newsmoothMarker.getPosition()));
                }
                }
            }
            UpdateMark(markerOption, oldmarker, vhc);
        }
        } else if (markerOption != null && oldmarker != null) {
            Log.i("ceshibbaa11==", "ceshibbaa11");
            UpdateMark(markerOption, oldmarker, vhc);
        } else if (markerOption != null && oldmarker == null) {
            Log.i("ceshibbaa12==", "ceshibbaa12");
            UpdateMark(markerOption, oldmarker, vhc);
        }
    }

    /**
     * 地图上屏幕存在点平滑移动
     *
     * @param markerOption
     * @param vhc
     * @param oldll
     */
    public void updateSmoothMoveMarker(final MarkerOptions markerOption,
                                       final Vehicle vhc, LatLng oldll) {


        Log.i("经纬度======", oldll.latitude+"//"+oldll.longitude);


        points = new ArrayList<LatLng>();// 存放坐标集合
        points.add(oldll);// 第一个轨迹坐标
        points.add(markerOption.getPosition());// 第二个轨迹坐标

        tracelist = new ArrayList<TraceLocation>();// 轨迹点数据类，可以添加复数
        tracelocation = new TraceLocation();
        tracelocation.setLatitude(oldll.latitude);
        tracelocation.setLongitude(oldll.longitude);
        tracelocation.setBearing(vhc.getDirect());
        tracelocation.setSpeed(vhc.getSpeed());
        tracelist.add(tracelocation);
        tracelocation = new TraceLocation();
        tracelocation.setLatitude(markerOption.getPosition().latitude);
        tracelocation.setLongitude(markerOption.getPosition().longitude);
        tracelocation.setBearing(vhc.getDirect());
        tracelocation.setSpeed(vhc.getSpeed());
        tracelist.add(tracelocation);
        lbstraceclient.queryProcessedTrace(vhc.getId(), tracelist, LBSTraceClient.TYPE_AMAP, new TraceListener() {


            @Override
            public void onRequestFailed(int arg0, String reason) {
                if(vhc.getId() == arg0){
                    x.task().post(new Runnable() {
                        @Override
                        public void run() {
                            Log.i("ggghhrr04===", vhc.getName());

                            startSmoothMoveMarker(markerOption, vhc, points);
                        }
                    });

                }

            }



            @Override
            public void onTraceProcessing(int lineID, int index, List<LatLng> segments) {

            }

            @Override
            public void onFinished(int id, final List<LatLng> linepoints, int distance,
                                   int waittime) {
                if(vhc.getId() == id){
                    x.task().post(new Runnable() {
                        @Override
                        public void run() {
                                Log.i("ggghhrr05===", vhc.getName());
                                startSmoothMoveMarker(markerOption, vhc, points);
                        }
                    });
                }

            }



        });
    }


    public void startSmoothMoveMarker(final MarkerOptions markerOption, final Vehicle vhc,
                                      final List<LatLng> points) {
        try {
            Collection<SmoothMoveMarker> marks =  movemarks.values();
            for (SmoothMoveMarker mark : marks) {
                if (mark != null) {
                    mark.getMarker().hideInfoWindow();
                }
            }
        } catch (Exception e) {
        }
        if (points.isEmpty()) {
            return;
        }
        x.task().post(new Runnable() {
            @Override
            public void run() {
                Marker fake = EXData.shebei_marker_map.get(""
                        + vhc.getId());
                SmoothMoveMarker smoothMarker =  movemarks.get(vhc.getId());
                if (movedraw == null) {
                    if (vhc.getIcon() != 0) {
                        movedraw = context.getResources().getDrawable(R.drawable.a_green_0);
                    } else {

                        movedraw = context.getResources().getDrawable(R.drawable.green_0);
                    }
                }
                // 画图标
                movebitmap = EXMapTool.createVhcIcon(context,false, vhc, movedraw);
                if (movebitmap == null) {
                    Log.i("ceshibbaa13==", "ceshibbaa13");
                    UpdateMark(markerOption, fake, vhc);
                    return;
                } else {
                    if (smoothMarker == null) {
                        smoothMarker = new SmoothMoveMarker(aMap);
                    } else {
                        smoothMarker.setVisible(true);
                        smoothMarker.stopMove();
                    }
                    smoothMarker.setDescriptor(movebitmap);
                    Log.i("ggghhrr07",movelatlngs.size()+"");
                    movelatlngs.put(vhc.getId(),markerOption.getPosition());
                    Log.i("ggghhrr08",movelatlngs.size()+"");
                    if(fake != null){
                        fake.remove();
                        Log.i("ceshibbaa0614==", "ceshibbaa0614");
                        EXData.shebei_marker_map.remove(""
                                + vhc.getId());
                    }

                    smoothMarker.setPoints(points);
                    smoothMarker
                            .setTotalDuration(userSetting
                                    .getInterval() + 8);
                    smoothMarker.getMarker().setSnippet(
                            markerOption.getSnippet());
                    smoothMarker.getMarker().setTitle(
                            markerOption.getTitle());
                    smoothMarker.startSmoothMove();
                    newsmoothMarker = smoothMarker;
                    movemarks.put(vhc.getId(),smoothMarker);
                }
            }
        });
    }

    /**
     * 更新设备点
     *
     * @param markerOption
     * @param marker
     * @param vhc
     * @return
     */
    public Marker UpdateMark(MarkerOptions markerOption, Marker marker,
                             Vehicle vhc) {
        if (marker != null) {
            Log.i("ceshibb66t77==", "ceshibb66===" + EXData.shebei_map.size());
            marker.setTitle(markerOption.getTitle());
            marker.setSnippet(markerOption.getSnippet());
            marker.setIcon(markerOption.getIcon());
            if(markerOption.getPosition() != null){
                marker.setPosition(markerOption.getPosition());
            }
            marker.setVisible(true);
        } else {
            SmoothMoveMarker smoothmark = movemarks.get(vhc.getId());
            if(smoothmark != null){
                smoothmark.setVisible(false);
                smoothmark.stopMove();
            }
            Log.i("ceshibb66t88==", "ceshibb6688===" + EXData.shebei_map.size()+","+vhc.getName());
            marker = aMap.addMarker(markerOption);
            Log.i("gghh1u011==", "gghh1u011==" + vhc.getName());
            EXData.shebei_marker_map.put("" + vhc.getId(), marker);
            Log.i("ceshibb66t66hhhh111=", EXData.shebei_marker_map.size() + "");
        }

        return marker;
    }

	/**
	 * 实时追踪方法
	 *
	 * @param newvhc 新车辆
	 */
    public void zhuiZong(final Vehicle newvhc,
                         final MarkerOptions markerOption) {
        if (ZHUIZONG_STATE == 1 && selectVehicle != null
                && newvhc.getId().intValue() == selectVehicle.getId().intValue()
                && ZHUIZONG_Marker.size() > 0) {// 追踪最新选中的，自动移动
            Marker old = ZHUIZONG_Marker.get(ZHUIZONG_Marker.size() - 1);
            if (old != null) {
                UserDis();// 测距
                if (currzuizong != null) {
                    currzuizong.remove();
                }// 删除最新那个测距
                if (EXData.dangqianLatLng != null) {// 最新测距线
                    currzuizong = aMap.addPolyline(new PolylineOptions()
                            .add(EXData.dangqianLatLng,
                                    markerOption.getPosition())
                            .color(Color.GREEN));
                }

                x.task().post(new Runnable() {
                    @Override
                    public void run() {
                        boolean isonmap = MapAbout.isOnMapmarker(aMap,
                                markerOption.getPosition());
                        if (!isonmap) {
                            aMap.animateCamera(CameraUpdateFactory
                                    .changeLatLng(markerOption.getPosition()));
                        }
                    }
                });

                // 如果是追踪最新位置，则划线
                zzpoints = new ArrayList<LatLng>();// 存放坐标集合
                zzpoints.add(old.getPosition());
                zzpoints.add(markerOption.getPosition());
                Polyline p = aMap
                        .addPolyline(new PolylineOptions()
                                .setCustomTexture(
                                        BitmapDescriptorFactory
                                                .fromResource(R.drawable.map_alr_night))
                                .addAll(zzpoints).useGradient(true).width(22));
                ZHUIZONG_Line.add(p);
            }

        }
    }
    public boolean getMarkerByScreenMarks(Vehicle vhc,Marker wantmarker){
        try {
            List<Marker> marks =  aMap.getMapScreenMarkers();
            if(marks != null && marks.size() > 0){
                if(marks.contains(wantmarker)){
                    return true;
                }
                for(Marker mark:marks){
                    if(mark.getTitle().indexOf(vhc.getId().toString()) > -1){
                        return true;
                    }
                }
            }
        }catch (Exception e){

        }
        return true;
    }
	public void loadMarkerTreeInUser(final int mid) {
        EXData.biaozhu_tree_data.clear();
		if (mid > 0) {
			if (marker != null) {
				marker.remove();
			}
		}

		String url = "http://" + EXData.sip + ":89/gpsonline/NBAPI";
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("version", EXData.version + "");
		params.addBodyParameter("method", "loadMarkerTreeInUser");
		params.addBodyParameter("uid", EXData.uid + "");
		params.addBodyParameter("key", EXData.key);
		String msg = "标注=" + url + "?version=" + EXData.version + "&method="
				+ "loadMarkerTreeInUser&uid=" + EXData.uid + "&key=***";
		System.out.print(msg);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> arg) {
                        String str = arg.result;
                        System.out.print("标注==" + str);
                        if (str == null) {
                            return;
                        }
                        JSONObject obj = HelpUtil.getJSONObject(str);
                        try {
                            JSONArray jArr = obj.getJSONArray("data");
                            EXData.bzData = GsonUtil.GsonToBean(str, BiaoZhuData.class);
                            for (int i = 0; i < jArr.length(); i++) {
                                obj = jArr.getJSONObject(i);
                                MarkerGroup mg = new MarkerGroup();
                                MarkerGroup cacheMg = new MarkerGroup();
                                mg.setId(obj.getInt("id"));
                                cacheMg.setId(obj.getInt("id"));
                                mg.setName(obj.getString("name"));
                                cacheMg.setName(obj.getString("name"));
                                mg.setOperate(obj.getBoolean("op"));
                                cacheMg.setOperate(obj.getBoolean("op"));
                                //计算其中marker项
                                if (obj.has("markers")) {
                                    JSONArray mArr = obj.getJSONArray("markers");
                                    for (int j = 0; j < mArr.length(); j++) {
                                        if (getActivity() == null) {
                                            break;
                                        }
                                        MapMarker mm = EXData.markerJsonToObj(
                                                mArr.getJSONObject(j), mg);
                                        cacheMg.getList().add(mm);
                                        EXData.biaozhu_map.put("" + mm.getId(), mm);//标注放入缓存

                                        Marker ShowBZ = EXData.biaozhu_marker_map.get("" + mm.getId());
                                        if (ShowBZ != null) {
                                            ShowBZ.remove();
                                        }


                                    }
                                }

                                EXData.biaozhu_tree_data.add(mg);
                                EXData.biaozhu_tree_datagroup.add(cacheMg);
                            }
                            getRigion();

                            if (mid > 0) {
                                mainHandler.sendEmptyMessage(4);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
					}
				});
        System.out.println(EXData.biaozhu_map);
	}

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        getRigion();
    }

}
