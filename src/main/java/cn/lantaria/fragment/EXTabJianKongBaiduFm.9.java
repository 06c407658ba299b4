package cn.lantaria.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import cn.lantaria.application.GlobalApplication;
import cn.lantaria.data.EXData;
import cn.lantaria.data.SheFangData;
import cn.lantaria.model.UserSetting;
import cn.lantaria.pojo.Vehicle;
import cn.lantaria.tool.map.EXBaiduMapTool;
import cn.lantaria.util.HelpUtil;
import cn.calrivex.monitor.R;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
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
    private BaiduMap mBaiduMap;
    LinearLayout tbsm;
    public UserSetting userSetting;// 显示设置
    // 一些基础数据
    public Vehicle selectVehicle;// 选择的车（即当前车）
    public AutoCompleteTextView sousuoTxt;// 搜索框
    private Vibrator mVibrator;// 振动
    private TextView marker_message;
    private View shebeiInfoWindow = null;
    private Marker marker = null;
    private Button tabmap;
    private Button tabweixing;
    private Button tablukuang;
    private LinearLayout shebeifenyebtnlinear;
    private Button shebeibt_prev;
    private Button shebeibt_next;// 下
    private int ZHUIZONG_STATE = 0;// 追踪状态，有追踪对象时为1
    private ArrayList<Marker> ZHUIZONG_Marker = new ArrayList<Marker>();
    // 追踪点标记集合
    private int currIndex = -1;
    private float maxzoom = 0L;
    private LatLng centerlatlnt;// 中心点坐标
    private LatLng lefttoplatlnt;// 左上方坐标
    private static int SHOW_MAX_SHEBEI = 150;
    private Handler mainHandler;// 主线程Handler

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (tbsm.getVisibility() == 0) {
            tbsm.setVisibility(View.GONE);
        }
        if (marker.getTitle().indexOf("s") > -1) {
            // 设备标记点
            String title = marker.getTitle();
            title = title.substring(0, title.indexOf("&"));
            title = title.replaceAll("s", "");
            Vehicle shebeiBean = EXData.shebei_map.get(title);
            try {
                getShebeiIndex(Integer.parseInt(title));
            } catch (Exception e) {

            }
            if (ZHUIZONG_STATE == 1) {
                // 当前处于追踪状态下，其他标记点击后，追踪标记删除
                if (this.selectVehicle.getId().intValue() != shebeiBean.getId().intValue()) {
                    cancelZhuiZong();
                }
            }
            selectVehicle = shebeiBean;
            if (this.selectVehicle != null) {
                EXData.currvhc = selectVehicle;
            }
            this.sousuoTxt.setHint(shebeiBean.getName());
            this.sousuoTxt.clearFocus();
            showBaiduInfoWindow(marker);
        } else if (marker.getTitle().indexOf("m") > -1) {
            showBaiduInfoWindow(marker);
        } else if (marker.getTitle().indexOf("t") > -1) {
            showBaiduInfoWindow(marker);
        } else if (marker.getTitle().indexOf("z") > -1) {
            showBaiduInfoWindow(marker);
        }
        return false;
    }

    public void showBaiduInfoWindow(Marker marker) {
        tabmap.setVisibility(View.GONE);
        tabweixing.setVisibility(View.GONE);
        tablukuang.setVisibility(View.GONE);
        System.out.print("刷新时长" + userSetting.getInterval());
        View view = null;
        if (marker.getTitle().indexOf("s") > -1) {
            this.shebeiInfoWindow = LayoutInflater.from(getActivity()).inflate(
                    R.layout.ex_show_top_baidushebei, null);
            this.renderVhc(marker, this.shebeiInfoWindow);
        } else if (marker.getTitle().indexOf("m") > -1) {
            view = LayoutInflater.from(getActivity()).inflate(
                    R.layout.ex_show_top_baidubiaozhu, null);
            this.renderMarker(marker, view, 0);
        } else if (marker.getTitle().indexOf("t") > -1) {
            view = LayoutInflater.from(getActivity()).inflate(
                    R.layout.ex_show_baidubiaozhu, null);
            this.renderMarker(marker, view, 1);
        } else if (marker.getTitle().indexOf("z") > -1) {
            view = LayoutInflater.from(getActivity()).inflate(
                    R.layout.ex_show_infowindow, null);
            TextView message = (TextView) view.findViewById(R.id.marker_message);
            message.setText(marker.getTitle().substring(1));
        }

        if (marker.getTitle().indexOf("s") > -1 && this.shebeiInfoWindow != null) {
            shebeiInfoWindow.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mBaiduMap.hideInfoWindow();
                }
            });
            mBaiduMap.hideInfoWindow();
            MapStatusUpdate u = MapStatusUpdateFactory
                    .newLatLng(marker.getPosition());
            mBaiduMap.animateMapStatus(u);
            InfoWindow infoWindow = new InfoWindow(shebeiInfoWindow,
                    marker.getPosition(), 0);
            mBaiduMap.showInfoWindow(infoWindow);
        } else {
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mBaiduMap.hideInfoWindow();
                    }
                });
                mBaiduMap.hideInfoWindow();
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(marker
                        .getPosition());
                // 动画移动到点击的标记点
                mBaiduMap.animateMapStatus(u);
                InfoWindow infoWindow = new InfoWindow(view,
                        marker.getPosition(), 0);
                mBaiduMap.showInfoWindow(infoWindow);
            }
        }
    }

    /**
     * 震动
     */
    public void startVibrato() {
        if (mVibrator != null) {
            mVibrator.vibrate(new long[]{500, 200, 500, 200}, -1);
        }
    }

    /**
     * 前一个设备
     */
    public void prevshebei() {
        if (EXData.shebei_map != null && EXData.shebei_map.size() > 0) {
            if (EXData.shebei_marker_baidumap != null
                    && EXData.shebei_marker_baidumap.size() > 0) {
                if (EXData.shebeiId_list != null
                        && EXData.shebeiId_list.size() > 0) {
                    if (currIndex > 0) {
                        currIndex--;
                        int id = EXData.shebeiId_list.get(currIndex + 1);
                        if (id > 0) {
                            shebeibt_prev.setBackgroundResource(R.drawable.map_left);
                            shebeibt_next.setBackgroundResource(R.drawable.map_right);
                            showSheBeiInfo(id);
                        }
                    } else {
                        if (currIndex == 0) {
                            currIndex--;
                        }

                        shebeibt_prev
                                .setBackgroundResource(R.drawable.map_left_hui);
                        shebeibt_next
                                .setBackgroundResource(R.drawable.map_right);
                    }
                    hideshebeibtnlinear();
                }
            }
        }
    }

    /**
     * 下一个设备
     */
    public void nextshebei() {
        if (EXData.shebei_map != null && EXData.shebei_map.size() > 0) {
            if (EXData.shebei_marker_baidumap != null
                    && EXData.shebei_marker_baidumap.size() > 0) {
                if (EXData.shebeiId_list != null
                        && EXData.shebeiId_list.size() > 0) {
                    if (currIndex + 1 != EXData.shebei_map.size()) {
                        currIndex++;
                        int id = EXData.shebeiId_list.get(currIndex);
                        if (id > 0) {
                            shebeibt_prev
                                    .setBackgroundResource(R.drawable.map_left);
                            shebeibt_next
                                    .setBackgroundResource(R.drawable.map_right);
                            showSheBeiInfo(id);
                        }
                    } else {
                        shebeibt_prev
                                .setBackgroundResource(R.drawable.map_left);
                        shebeibt_next
                                .setBackgroundResource(R.drawable.map_right_hui);
                    }
                    hideshebeibtnlinear();
                }
            }
        }
    }

    /**
     * 获取设备索引
     */
    public void getShebeiIndex(int id) {
        try {
            if (currIndex == -1) {
                if (EXData.shebeiId_list != null
                        && EXData.shebeiId_list.size() > 0) {
                    int index = EXData.shebeiId_list.indexOf(id);
                    if (index > -1) {
                        currIndex = index;
                    }
                }
            }

            if (currIndex > -1) {
                shebeifenyebtnlinear.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {

        }
    }

    /**
     * 地图状态改变相关接口（含放大缩小）
     */
    @Override
    public void onMapStatusChangeFinish(MapStatus status) {
        // 获取地图中心位置以及缩放等级
        centerlatlnt = status.target;
        maxzoom = status.zoom;
    }

    @Override
    public void onMapClick(LatLng point) {
        if (tbsm.getVisibility() == 0) {
            tbsm.setVisibility(View.GONE);
        }
        mBaiduMap.hideInfoWindow();
        tabmap.setVisibility(View.VISIBLE);
        tabweixing.setVisibility(View.VISIBLE);
        tablukuang.setVisibility(View.VISIBLE);
    }

    /**
     * 根据范围加载设备
     */
    public void DanloadVehiclesByRangeInUser() {
        if (selectVehicle != null) {
            mainHandler.sendEmptyMessage(1);
            // 追踪状态下，更新标记点
            if (ZHUIZONG_STATE == 1) {
                MarkerOptions ooMarker = EXBaiduMapTool.addZhuiZongMarker(
                        getActivity(), selectVehicle, false);
                marker = (Marker) mBaiduMap.addOverlay(ooMarker);
                ZHUIZONG_Marker.add(marker);
            }
        } else {
            if (EXData.kind != 1) {
                // 未选定设备且 kind 不为 1 时，不执行加载设备命令
                return;
            }
        }
        String Url = "http://" + EXData.sip + ":89/gpsonline/NBAPI";
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        if (EXData.kind == 0 && selectVehicle != null) {
            params.addBodyParameter("version", "3");
            params.addBodyParameter("method", "loadVehiclesByRangeInUser");
            params.addBodyParameter("uid", "" + EXData.uid);
            params.addBodyParameter("key", EXData.key);
            params.addBodyParameter("timestamp", "" + EXData.timestamp);
            params.addBodyParameter("vid", "" + selectVehicle.getId());
            double radius = 0;
            if (mBaiduMap != null && centerlatlnt != null
                    && lefttoplatlnt != null) {
                radius = DistanceUtil.getDistance(lefttoplatlnt, centerlatlnt);
                params.addBodyParameter("lng", "" + centerlatlnt.longitude);
                params.addBodyParameter("lat", "" + centerlatlnt.latitude);
            } else {
                params.addBodyParameter("lng", "108.8888");
                params.addBodyParameter("lat", "34.4444");
            }
            // 附加可见设备参数
            if (EXData.visualvids != ""
                    && EXData.visualvids.length() > 0) {
                Url += "?" + EXData.visualvids;
            }
            params.addBodyParameter("radius", radius + "");
            // 车辆小于10辆时最多请求100辆车
            if (EXData.shebei_map != null && EXData.shebei_map.size() < 10) {
                params.addBodyParameter("maxnum", "100");
            } else {
                if (maxzoom <= 6) {
                    params.addBodyParameter("maxnum", "100");
                } else if (maxzoom > 6 && maxzoom <= 11) {
                    params.addBodyParameter("maxnum", "500");
                } else {
                    params.addBodyParameter("maxnum", "1000");
                }
            }
        } else if (EXData.kind == 1) {
            params.addBodyParameter("version", EXData.version + "");
            params.addBodyParameter("method", "loadVehiclesInVehicle");
            params.addBodyParameter("vid", "" + EXData.vid);
            params.addBodyParameter("key", EXData.key);
            params.addBodyParameter("timestamp", "" + EXData.timestamp);
        } else if (EXData.kind == -1
                && selectVehicle != null) {
            params.addBodyParameter("version", "" + EXData.version);
            params.addBodyParameter("method", "loadVehiclesInVehicle");
            params.addBodyParameter("vid", "" + selectVehicle.getId());
            params.addBodyParameter("key", "experience");
            params.addBodyParameter("timestamp", EXData.timestamp + "");
            System.out.println(Url + "?version=" + EXData.version
                    + "&method=loadVehiclesInVehicle&vid=" + selectVehicle.getId()
                    + "&key=experience&timestamp=" + EXData.timestamp);
        }
        httpUtils.send(HttpRequest.HttpMethod.POST, Url, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        GlobalApplication.activitylist.size();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            int acitvitycount = GlobalApplication.activitylist
                                    .size();

                            if (acitvitycount > 1) {
                                String info = responseInfo.result;
                                if (info == null) {
                                    return;
                                }
                                JSONObject datainfo = HelpUtil
                                        .getJSONObject(info);
                                JSONArray infoarray = datainfo
                                        .getJSONArray("data");
                                for (int i = 0; i < infoarray.length(); i++) {
                                    FragmentActivity activity = getActivity();
                                    if (activity == null) {
                                        break;
                                    }
                                    JSONObject shebeiJson = infoarray.getJSONObject(i);
                                    Vehicle shebeiBean = EXData.jsonObjToVhcByKind(shebeiJson, EXData.kind);
                                    if(EXData.kind != 1){
                                        sheFangUpdata(shebeiJson.getInt("stopDefDis"),
                                                shebeiJson.getDouble("stopDefLat") + shebeiJson.getDouble("lat_xz"),
                                                shebeiJson.getDouble("stopDefLng") + shebeiJson.getDouble("lng_xz"),
                                                shebeiJson.getInt("id"));
                                    }else{
                                        int is = shebeiJson.getInt("stopDefDis");
                                        if (EXData.shefangVhcId.size() == 0) {
                                            if (is > 0 && is <= 5000) {
                                                SheFangData sheCar = new SheFangData();
                                                sheCar.setVhcId(shebeiJson.getInt("id"));
                                                sheCar.setDis(is);
                                                sheCar.setLat(shebeiJson
                                                        .getDouble("stopDefLat")
                                                        + shebeiJson
                                                        .getDouble("lat_xz"));
                                                sheCar.setLng(shebeiJson
                                                        .getDouble("stopDefLng")
                                                        + shebeiJson
                                                        .getDouble("lng_xz"));
                                                EXData.shefangVehicle.add(sheCar);
                                                EXData.shefangVhcId.add(shebeiJson.getInt("id"));
                                            }
                                        } else {
                                            sheFangUpdata(shebeiJson.getInt("stopDefDis"),
                                                    shebeiJson.getDouble("stopDefLat") + shebeiJson.getDouble("lat_xz"),
                                                    shebeiJson.getDouble("stopDefLng") + shebeiJson.getDouble("lng_xz"),
                                                    shebeiJson.getInt("id"));
                                        }
                                    }
                                    // 更新在线ID列表
                                    if (shebeiBean != null) {
                                        if (shebeiBean.isOnline()) {
                                            if (EXData.onlinevhccount
                                                    .indexOf(shebeiBean.getId()) == -1) {// 判断是否已经被加入到在线队列
                                                HelpUtil.addOnlineId(
                                                        EXData.shebeiId_list,
                                                        shebeiBean.getId());
                                            }
                                        } else {// 移除离线态
                                            HelpUtil.removeInteger(EXData.onlinevhccount, shebeiBean.getId());
                                        }
                                    }
                                    if (selectVehicle == null) {
                                        addSheBeiToMap(activity, shebeiBean);
                                        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(new LatLng(shebeiBean.getLat().floatValue(), shebeiBean.getLng().floatValue()));
                                        mBaiduMap.animateMapStatus(u);
                                        selectVehicle = shebeiBean;
                                        EXData.currvhc = selectVehicle;
                                        mainHandler.sendEmptyMessage(3);
                                        continue;
                                    }
                                    // 选择了车辆，判断是不是选择了选择的车
                                    if (selectVehicle.getId().intValue() == shebeiBean.getId()) {
                                        // 选择的车
                                        addSheBeiToMap(activity, shebeiBean);
                                        if (EXData.kind == 1 || ZHUIZONG_STATE == 1) {
                                            // 地图移动
                                            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(new LatLng(shebeiBean.getLat().floatValue(), shebeiBean.getLng().floatValue()));
                                            mBaiduMap.animateMapStatus(u);
                                        }
                                        selectVehicle = shebeiBean;
                                        showSheBeiInfo(shebeiBean.getId());
                                    } else {
                                        if (userSetting.getShowOtherSheBei()) {
                                            if (EXData.shebei_marker_baidumap
                                                    .get("" + shebeiBean.getId()) != null
                                                    || EXData.shebei_marker_baidumap.size() < SHOW_MAX_SHEBEI) {
                                                // 其他车都添加标记点
                                                addSheBeiToMap(activity,
                                                        shebeiBean);
                                                if (EXData.kind == 1) {
                                                    // 地图移动
                                                    MapStatusUpdate u = MapStatusUpdateFactory
                                                            .newLatLng(new LatLng(
                                                                    shebeiBean
                                                                            .getLat().floatValue(),
                                                                    shebeiBean
                                                                            .getLng().floatValue()));
                                                    mBaiduMap
                                                            .animateMapStatus(u);
                                                }
                                            }
                                        }
                                    }
                                }
                                // 发送广播通知组控制UI更新
                                Intent intentAction = new Intent();
                                intentAction
                                        .setAction("cn.lantaria.vhc.fenzu.refresh");
                                getActivity().sendBroadcast(intentAction);
                                long timestamp = datainfo.getLong("timestamp");
                                EXData.timestamp = timestamp;

                                // 发送更新劫警的广播
                                Intent jiejing = new Intent();
                                jiejing.setAction("cn.lantaria.vhc.jiejing.refresh");
                                jiejing.setPackage(getActivity().getPackageName());
                                jiejing.putExtra("lat",
                                        selectVehicle.getLat()
                                                + selectVehicle.getLat_xz());
                                jiejing.putExtra("lng",
                                        selectVehicle.getLng()
                                                + selectVehicle.getLng_xz());
                                getActivity().sendBroadcast(jiejing);
                                // 发送更新导航的广播
                                Intent daohang = new Intent();
                                daohang.setAction("cn.lantaria.map.daohang");
                                daohang.setPackage(getActivity().getPackageName());
                                daohang.putExtra(
                                        "lat",
                                        selectVehicle.getLat()
                                                + selectVehicle.getLat_xz());
                                daohang.putExtra(
                                        "lng",
                                        selectVehicle.getLng()
                                                + selectVehicle.getLng_xz());
                                getActivity().sendBroadcast(daohang);
                            }
                        } catch (Exception e) {

                        }
                    }

                });
    }
}
