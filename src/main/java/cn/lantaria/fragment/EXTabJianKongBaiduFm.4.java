package cn.lantaria.fragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import cn.lantaria.data.EXData;
import cn.lantaria.data.SheFangData;
import cn.lantaria.model.UserSetting;
import cn.lantaria.pojo.Group;
import cn.lantaria.pojo.MapMarker;
import cn.lantaria.pojo.MarkerGroup;
import cn.lantaria.pojo.Order;
import cn.lantaria.pojo.OrderParams;
import cn.lantaria.pojo.Vehicle;
import cn.lantaria.tool.map.EXBaiduMapTool;
import cn.lantaria.util.HelpUtil;
import cn.lantaria.util.UtilData;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Circle;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.x;

public class EXTabJianKongBaiduFm extends Fragment implements View.OnClickListener, BaiduMap.OnMarkerClickListener, BaiduMap.OnMapStatusChangeListener, BaiduMap.OnMapLongClickListener, BaiduMap.OnMapClickListener, BaiduMap.OnMarkerDragListener {
    private static int SHOW_MAX_BIAOZHU = 50;
    private static int SHOW_INIT_SHEBEI = 100;
    public UserSetting userSetting;
    public Vehicle selectVehicle;
    private Marker marker = null;
    private BaiduMap mBaiduMap;
    // 1 while the selected vehicle is being tracked
    private int ZHUIZONG_STATE = 0;
    private ArrayList<Marker> ZHUIZONG_Marker = new ArrayList<Marker>();
    private ArrayList<Polyline> ZHUIZONG_Line = new ArrayList<Polyline>();
    private static PolylineOptions currpolylineoptions;
    private static Polyline currzuizong;
    private View shebeiInfoWindow;
    private Handler mainHandler;
    private List<Vehicle> soonovertime = new ArrayList<Vehicle>();
    private List<Vehicle> overtime = new ArrayList<Vehicle>();
    private List<Circle> list = new ArrayList<Circle>();

    public void loadVehicleTreeInUser() {
        EXData.shefangVehicle.clear();
        EXData.shefangVhcId.clear();
        EXData.bdShefangCircle.clear();
        final String url = "http://" + EXData.sip + ":89/gpsonline/NBAPI";
        HttpUtils utils = new HttpUtils(60000);
        RequestParams params = new RequestParams();
        if (EXData.kind == -1) {
            params.addBodyParameter("method", "experience");
        } else {
            params.addBodyParameter("version", EXData.version + "");
            params.addBodyParameter("method", "loadVehicleTreeInUser");
            params.addBodyParameter("uid", "" + EXData.uid);
            params.addBodyParameter("key", EXData.key + "");
        }
        utils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException ex, String msg) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                System.out.println("\u6240\u6709\u8bbe\u5907" + result);
                EXData.onlinevhccount.clear();
                if (result != null) {
                    final JSONObject jsonObject = HelpUtil.getJSONObject(result);
                    try {
                        if (jsonObject.getBoolean("success")) {
                            final JSONArray jsonArray = jsonObject
                                    .getJSONArray("groups");
                            if (EXData.shebeiId_list != null
                                    && EXData.shebeiId_list.size() > 0) {

                                EXData.shebeiId_list.clear();
                            }
                            EXData.allmFilterData.clear();
                            x.task().run(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObject = jsonArray
                                                    .getJSONObject(i);
                                            int groupId = jsonObject.getInt("id");
                                            String groupName = jsonObject
                                                    .getString("name");
                                            JSONArray vheicleArray = jsonObject
                                                    .getJSONArray("vehicles");
                                            int ol = 0;
                                            int sum = 0;
                                            if (EXData.kind == -1) {
                                                ol = vheicleArray.length();
                                                sum = vheicleArray.length();
                                            } else {
                                                ol = jsonObject.getInt("onlines");
                                                sum = jsonObject.getInt("total");
                                            }
                                            JSONObject vehicleObj = null;
                                            for (int j = 0; j < vheicleArray
                                                    .length(); j++) {
                                                vehicleObj = (JSONObject) vheicleArray
                                                        .get(j);
                                                Vehicle vhc = new Vehicle();
                                                vhc.setOwner(vehicleObj.getString("owner"));
                                                vhc.setPhone(vehicleObj.getString("phone"));
                                                EXData.allmFilterData.put(String.valueOf(vehicleObj.getInt("id")), vhc);
                                                double lat = vehicleObj.getDouble("lat");
                                                double lng = vehicleObj.getDouble("lng");
                                                if (vehicleObj.has("stopDefDis")) {
                                                    int dis = vehicleObj
                                                            .getInt("stopDefDis");
                                                    if (dis > 0 && dis <= 5000
                                                            && lat > 0 && lng > 0) {
                                                        SheFangData shefangDate = new SheFangData();
                                                        shefangDate
                                                                .setVhcId(vehicleObj
                                                                        .getInt("id"));

                                                        shefangDate
                                                                .setDis(dis);
                                                        shefangDate
                                                                .setLat(vehicleObj
                                                                        .getDouble("stopDefLat")
                                                                        + vehicleObj.getDouble("lat_xz"));
                                                        shefangDate
                                                                .setLng(vehicleObj
                                                                        .getDouble("stopDefLng")
                                                                        + vehicleObj.getDouble("lng_xz"));
                                                        EXData.shefangVehicle
                                                                .add(shefangDate);
                                                        EXData.shefangVhcId
                                                                .add(vehicleObj
                                                                        .getInt("id"));
                                                    }
                                                }
                                            }

                                            Group group = new Group();
                                            Group group2 = new Group();
                                            group.setId(groupId);
                                            group2.setId(groupId);
                                            group.setName(groupName);
                                            group2.setName(groupName);
                                            group.setOnlines(ol);
                                            group2.setOnlines(ol);
                                            group.setTotal(sum);
                                            group2.setTotal(sum);
                                            for (int c = 0; c < sum; c++) {
                                                FragmentActivity activity = getActivity();
                                                if (activity == null)
                                                    break;
                                                JSONObject vhcObj = vheicleArray
                                                        .getJSONObject(c);
                                                Vehicle vhc = EXData.jsonObjToVhc(
                                                        vhcObj, group);
                                                int remaining = HelpUtil
                                                        .convertIntKey(
                                                                vhcObj,
                                                                "overdueDays");
                                                vhc.setOverdueDays(remaining);
                                                group.getList().add(vhc);
                                                group2.getList().add(vhc);
                                                EXData.shebei_map.put(vhc.getId()
                                                        + "", vhc);
                                                // count each vehicle id only once
                                                if (EXData.shebeiId_list
                                                        .indexOf(vhc.getId()) == -1) {
                                                    EXData.allcar = EXData.allcar + 1;
                                                }
                                                EXData.shebeiId_list
                                                        .add(vhc.getId());
                                                if (vhc.isOnline()) {
                                                    EXData.onlinevhccount.add(vhc.getId());
                                                    EXData.onlinecar = EXData.onlinecar + 1;
                                                } else {
                                                    HelpUtil.removeInteger(EXData.onlinevhccount, vhc.getId());
                                                    EXData.offlinecar = EXData.offlinecar + 1;
                                                }
                                                if (remaining < 11 && remaining > 0) {
                                                    soonovertime.add(vhc);
                                                    group.setOvervhcs(group.getOvervhcs() + 1);
                                                    group2.setOvervhcs(group2.getOvervhcs() + 1);
                                                    EXData.overvhccount.add(vhc.getId());
                                                    EXData.overdaycar = EXData.overdaycar + 1;

                                                } else if (remaining <= 0) {
                                                    overtime.add(vhc);
                                                    group.setOvervhcs(group.getOvervhcs() + 1);
                                                    group2.setOvervhcs(group2.getOvervhcs() + 1);
                                                    EXData.overvhccount.add(vhc.getId());
                                                    EXData.overdaycar = EXData.overdaycar + 1;
                                                }
                                                if (selectVehicle == null) {

                                                    addSheBeiToMap(activity, vhc);
                                                    // center the map on the first vehicle and select it
                                                    MapStatusUpdate u = MapStatusUpdateFactory
                                                            .newLatLng(new LatLng(vhc.getLat()
                                                                    .floatValue(), vhc.getLng()
                                                                    .floatValue()));
                                                    mBaiduMap.animateMapStatus(u);
                                                    selectVehicle = vhc;
                                                    EXData.currvhc = selectVehicle;
                                                    mainHandler.sendEmptyMessage(3);
                                                } else if (userSetting.getShowOtherSheBei() && EXData.shebei_marker_baidumap.values().size() < SHOW_INIT_SHEBEI) {
                                                    addSheBeiToMap(activity, vhc);
                                                }
                                            }
                                            EXData.shebei_tree_data.add(group);
                                            EXData.getShebei_tree_datagroup
                                                    .add(group2);
                                        }
                                        x.task().run(new Runnable() {

                                            @Override
                                            public void run() {

                                                mainHandler.sendEmptyMessage(6);
                                                mainHandler.sendEmptyMessage(0);
                                            }
                                        });
                                        if (EXData.kind == 0) {
                                            EXData.timestamp = jsonObject
                                                    .getLong("timestamp");
                                        }
                                        if (EXData.kind > -1) {
                                            UtilData.TOTAL_VEHICLE = UtilData.vehicle__map.size();
                                            // commands available to the user
                                            JSONArray order = jsonObject
                                                    .getJSONArray("cmd");
                                            int ordersize = order.length();
                                            for (int j = 0; j < ordersize; j++) {
                                                JSONObject orderobj = order
                                                        .getJSONObject(j);
                                                JSONArray orderpppp = orderobj
                                                        .getJSONArray("params");
                                                int paramsCount = orderpppp
                                                        .length();
                                                Order orders = new Order();
                                                int id = orderobj.getInt("id");
                                                int mobileId = orderobj
                                                        .getInt("mobileId");
                                                int mask = orderobj
                                                        .getInt("mask");
                                                String pass = orderobj
                                                        .getString("pass");
                                                String mean = orderobj
                                                        .getString("mean");
                                                String description = orderobj
                                                        .getString("description");

                                                orders.setMobileId(mobileId);
                                                orders.setId(id);
                                                orders.setMean(mean);
                                                orders.setPass(pass);
                                                orders.setMask(mask);
                                                orders.setDescription(description);
                                                orders.setParamsCount(paramsCount);
                                                List<OrderParams> oplist = new ArrayList<OrderParams>();
                                                for (int k = 0; k < paramsCount; k++) {
                                                    OrderParams op = new OrderParams();
                                                    JSONObject orderpp = orderpppp
                                                            .getJSONObject(k);
                                                    String name = orderpp
                                                            .getString("name");
                                                    String size = orderpp
                                                            .getString("size");
                                                    String type = orderpp
                                                            .getString("type");
                                                    String value = "";
                                                    if (orderpp.has("value")) {
                                                        value = orderpp
                                                                .getString("value");
                                                    }
                                                    if (!"password".equals(type)) {
                                                        op.setNeedPwd(true);
                                                    } else
                                                        op.setNeedPwd(false);
                                                    op.setParamsName(name);
                                                    op.setSize(size);
                                                    op.setType(type);
                                                    op.setValue(value);
                                                    op.setParamsId(k);
                                                    oplist.add(op);
                                                }
                                                orders.setParamsList(oplist);
                                                UtilData.order_show.put(id + "",
                                                        orders);
                                            }

                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            });
                            Log.i("ffffffvvvv===", EXData.allcar + "," + EXData.onlinecar);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        e.printStackTrace();
                    }
                }
                Circles();

            }
        });

    }

    /**
     * Adds the vehicle's marker to the map or updates the existing one; while the
     * selected vehicle is being tracked, extends its track line.
     */
    public void addSheBeiToMap(final Context context, Vehicle vhc) {
        Marker marker = EXData.shebei_marker_baidumap.get(vhc.getId() + "");
        MarkerOptions options = EXBaiduMapTool.addVhcMarker(context, vhc, userSetting.getShowSheBeiName());
        if (marker != null) {
            marker.setTitle(options.getTitle());
            marker.setIcon(options.getIcon());
            if (null != options.getPosition()) {
                marker.setPosition(options.getPosition());
            }
            if (mBaiduMap != null && shebeiInfoWindow != null && selectVehicle != null
                    && selectVehicle.getId().intValue() == vhc.getId().intValue()) {
                mBaiduMap.showInfoWindow(new InfoWindow(shebeiInfoWindow, marker.getPosition(), 0));
            }
        } else {
            marker = (Marker) mBaiduMap.addOverlay(options);
            EXData.shebei_marker_baidumap.put(vhc.getId() + "", marker);
        }
        if (ZHUIZONG_STATE == 1 && selectVehicle != null
                && vhc.getId().intValue() == selectVehicle.getId().intValue()) {
            if (ZHUIZONG_Marker.size() > 0) {
                UserDis();
                Marker lastMarker = ZHUIZONG_Marker.get(ZHUIZONG_Marker.size() - 1);
                if (currzuizong != null) {
                    currzuizong.remove();
                }
                if (EXData.baidudangqianLatLng != null) {
                    List<LatLng> points = new ArrayList<LatLng>();
                    points.add(EXData.baidudangqianLatLng);
                    points.add(marker.getPosition());
                    if (currpolylineoptions == null) {
                        currpolylineoptions = new PolylineOptions();
                        currpolylineoptions.points(points);
                        currpolylineoptions.color(Color.GREEN);
                    } else {
                        currpolylineoptions.points(points);
                    }
                    currzuizong = (Polyline) mBaiduMap
                            .addOverlay(currpolylineoptions);

                }

                PolylineOptions polylineOptions = new PolylineOptions();
                List<LatLng> points1 = new ArrayList<LatLng>();
                points1.add(lastMarker.getPosition());
                points1.add(marker.getPosition());
                polylineOptions.points(points1);
                polylineOptions.color(Color.RED);
                Polyline polyline = (Polyline) mBaiduMap
                        .addOverlay(polylineOptions);
                ZHUIZONG_Line.add(polyline);
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(marker
                        .getPosition());
                mBaiduMap.animateMapStatus(u);
            }
        }
    }

    public void loadMarkerTreeInUser(int mid2) {
        EXData.biaozhu_tree_data.clear();
        if (mid2 > 0) {
            if (marker != null) {
                marker.remove();
            }
        }
        String url = "http://" + EXData.sip + ":89/gpsonline/NBAPI";
        HttpUtils utils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("version", EXData.version + "");
        params.addBodyParameter("method", "loadMarkerTreeInUser");
        params.addBodyParameter("uid", EXData.uid + "");
        params.addBodyParameter("key", EXData.key);
        utils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException exception, String pwd) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                if (result != null) {
                    final JSONObject jsonObject = HelpUtil
                            .getJSONObject(result);
                    try {
                        final JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            MarkerGroup group = new MarkerGroup();
                            MarkerGroup group1 = new MarkerGroup();
                            group.setId(obj.getInt("id"));
                            group1.setId(obj.getInt("id"));
                            group.setName(obj.getString("name"));
                            group1.setName(obj.getString("name"));
                            group.setOperate(obj.getBoolean("op"));
                            group1.setOperate(obj.getBoolean("op"));
                            JSONArray subArraysub = obj.getJSONArray("markers");
                            for (int j = 0; j < subArraysub.length(); j++) {
                                FragmentActivity activity = getActivity();
                                if (activity == null)
                                    break;
                                JSONObject markerObj = subArraysub
                                        .getJSONObject(j);
                                MapMarker marker = EXData.markerJsonToObj(markerObj,
                                        group);
                                group1.getList().add(marker);
                                EXData.biaozhu_map.put(
                                        marker.getId() + "", marker);
                                Marker mkk = EXData.biaozhu_marker_baidumap
                                        .get(marker.getId() + "");
                                if (mkk != null) {
                                    mkk.remove();
                                }
                                if (mid2 == marker.getId()) {
                                    Marker mm = EXBaiduMapTool
                                            .addMarkerForMarker(activity, mBaiduMap, marker);
                                    EXData.biaozhu_marker_baidumap.put(marker.getId() + "", mm);
                                } else {
                                    if (userSetting.getShowBiaoZhu() && EXData.biaozhu_marker_baidumap.size() < SHOW_MAX_BIAOZHU) {
                                        Marker mm = EXBaiduMapTool
                                                .addMarkerForMarker(activity, mBaiduMap, marker);
                                        EXData.biaozhu_marker_baidumap.put(marker.getId() + "", mm);

                                    }
                                }
                            }
                            EXData.biaozhu_tree_data.add(group);
                            EXData.biaozhu_tree_datagroup.add(group1);
                        }
                        if (mid2 > 0) {
                            mainHandler.sendEmptyMessage(4);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });
    }
}
