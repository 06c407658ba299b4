package cn.lantaria.fragment;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;
import cn.lantaria.data.EXData;
import cn.lantaria.data.SheFangData;
import cn.lantaria.model.UserSetting;
import cn.lantaria.pojo.MapMarker;
import cn.lantaria.pojo.Vehicle;
import cn.lantaria.pojo.VhcPhoto;
import cn.lantaria.tool.cameraUtil.CameraUtil;
import cn.lantaria.tool.map.EXBaiduMapTool;
import cn.lantaria.tool.sliding.SlidingMenu;
import cn.lantaria.ui.UpdateUi;
import cn.lantaria.util.DownShowDialog;
import cn.lantaria.util.HelpUtil;
import cn.lantaria.util.ToastUtils;
import cn.lantaria.util.UtilData;
import cn.calrivex.monitor.R;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import org.json.JSONObject;

public class EXTabJianKongBaiduFm extends Fragment implements View.OnClickListener,
        BaiduMap.OnMarkerClickListener, BaiduMap.OnMapStatusChangeListener,
        BaiduMap.OnMapLongClickListener, BaiduMap.OnMapClickListener, BaiduMap.OnMarkerDragListener {

    private BaiduMap mBaiduMap;
    private Context context;

    public SlidingMenu ex_tab_jiankong;

    public AutoCompleteTextView sousuoTxt;

    /**
     * 当前选中车辆
     */
    public Vehicle selectVehicle;
    /**
     * 用户设置
     */
    public UserSetting userSetting;

    private Dialog dialog;
    // 提交进度对话框

    private HttpUtils http;
    // 网络框架

    public static boolean isok = false;
    private com.amap.api.maps.model.LatLng slat, elat;
    private Button tixing;
    private TextView marker_message;
    private Button markerbtn_daohang;
    private String str_latlng = "";
    private int ZHUIZONG_STATE = 0;
    public int shefangindex = -1;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        final Activity activity = getActivity();
        if (resultCode == Activity.RESULT_OK) {
            String path = null;
            switch (requestCode) {
                // Request code 100 returns from the camera. The photo is read from the path
                // CameraUtil recorded, not from the Intent, so data may be null here.
                case 100:
                    path = CameraUtil.getRealFilePath();
                    path = DownShowDialog.getImage(path, "lantaria.JPEG");
                    // 拍摄

                    if (path == null || !new File(path).exists()) {
                        UpdateUi.showToast(activity, "提示:没有找到图片");
                    } else {
                        // Upload only when the processed image file really exists on disk.
                        method(path);
                    }
                    break;
                case 101:
                    // 本地
                    if (data != null) {
                        try {
                            path = CameraUtil.urifilePath(data.getData(),
                                    activity);
                            if (path != null && !path.equals("")) {
                                path = DownShowDialog.getImage(path,
                                        "lantaria.JPEG");
                            }
                        } catch (Exception e) {
                            path = null;
                        }

                        if (path == null || !new File(path).exists()) {
                            UpdateUi.showToast(activity, "提示:没有找到图片");
                        } else {
                            method(path);
                        }
                    }

                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Uploads the photo for the selected vehicle, keyed by its imei and mobile. selectVehicle must
     * be set before a photo result arrives.
     */
    private void method(String path) {
        RequestParams params = new RequestParams();
        // 参数注入

        params.addBodyParameter("imei", selectVehicle.getGprs());

        params.addBodyParameter("mobile", selectVehicle.getMobile());
        params.addBodyParameter("image", new File(path));
        visitMethod(
                "http://" + UtilData.address
                        + ":89/mygpsonline/pub/upImgAction_upload.action",
                params);

        // The loading dialog is created once and reused. It is dismissed by both callbacks in
        // visitMethod.
        if (dialog != null) {
            dialog.show();
        } else {
            dialog = UpdateUi.createLoadingDialog(getActivity(), getResources()
                    .getString(R.string.dataSumbit));
            dialog.show();
        }
    }

    private void visitMethod(String path, RequestParams params) {
        http.send(HttpRequest.HttpMethod.POST, path, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        ToastUtils.show(context, "请求失败");
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // 方法调用失败

                    }

                    // The upload counts as a success only when the reply JSON has flag true. A
                    // false flag, a missing flag or unparsable JSON all show the failure toast. A
                    // null body shows no toast but still closes the dialog.
                    @Override
                    public void onSuccess(ResponseInfo<String> response) {
                        String info = response.result;
                        if (info != null) {
                            // 读取信息
                            JSONObject jsonObject = HelpUtil.getJSONObject(info);
                            try {
                                boolean flag = jsonObject.getBoolean("flag");
                                if (flag) {
                                    ToastUtils.show(context, "上传成功");
                                } else {
                                    ToastUtils.show(context, "请求失败");
                                }
                            } catch (Exception e) {
                                ToastUtils.show(context, "请求失败");
                            }

                        }
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }

                });

    }

    /**
     * Fills an info window. id 0 is a vehicle or annotation marker popup; any other id is the
     * long-press coordinate popup that shows str_latlng.
     */
    public void renderMarker(Marker marker, View view, int id) {
        if (id == 0) {
            marker_message = (TextView) view.findViewById(R.id.marker_message);
            tixing = (Button) view.findViewById(R.id.tixing);
            markerbtn_daohang = (Button) view
                    .findViewById(R.id.markerbtn_daohang);
            tixing.setOnClickListener(this);
            markerbtn_daohang.setOnClickListener(this);
            // This listener replaces the one set just above, so the navigate button only starts
            // navigation and never reaches onClick(this).
            markerbtn_daohang.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    EXTabJianKongFm.isok = false;
                    // Navigation needs the user's own location first. Until the map has location
                    // data, only a toast is shown.
                    if (mBaiduMap.getLocationData() == null) {
                        Toast.makeText(getActivity(), "正在获取位置信息", Toast.LENGTH_LONG)
                                .show();
                    } else {
                        slat = new com.amap.api.maps.model.LatLng(mBaiduMap.getLocationData().latitude,
                                mBaiduMap.getLocationData().longitude);
                        elat = new com.amap.api.maps.model.LatLng(marker.getPosition().latitude, marker
                                .getPosition().longitude);
                        autonAvi(slat, elat);
                    }
                }
            });

            // Titles must look like "key&text". The text after the first '&' is shown, and the
            // part before it selects the annotation. A title without '&' makes substring(0, -1)
            // throw.
            marker_message.setText(marker.getTitle().substring(
                    marker.getTitle().indexOf("&") + 1));
            getMarker(marker
                    .getTitle()
                    .substring(0, marker.getTitle().indexOf("&")));
        } else {
            marker_lanlat = (TextView) view.findViewById(R.id.marker_lanlat);
            button_queren = (Button) view.findViewById(R.id.button_queren);
            button_quxiao = (Button) view.findViewById(R.id.button_quxiao);
            button_daohang = (Button) view.findViewById(R.id.button_daohang);
            button_quxiao.setOnClickListener(this);
            button_queren.setOnClickListener(this);
            button_daohang.setOnClickListener(this);
            // As above, this listener overrides the onClick(this) listener set on button_daohang.
            button_daohang.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    EXTabJianKongFm.isok = false;
                    if (mBaiduMap.getLocationData() == null) {
                        Toast.makeText(getActivity(), "正在获取位置信息", Toast.LENGTH_LONG)
                                .show();
                    } else {
                        slat = new com.amap.api.maps.model.LatLng(mBaiduMap.getLocationData().latitude,
                                mBaiduMap.getLocationData().longitude);
                        elat = new com.amap.api.maps.model.LatLng(marker.getPosition().latitude, marker
                                .getPosition().longitude);
                        autonAvi(slat, elat);
                    }
                }
            });
            marker_lanlat.setText(str_latlng);
        }
    }

    Button button_queren;
    Button button_quxiao;
    Button button_daohang;
    TextView marker_lanlat;
    MapMarker mapmarker = null;

    private void getMarker(String key) {
        // Every 'm' is stripped from the key before the lookup, e.g. "m12" becomes "12".
        mapmarker = EXData.biaozhu_map.get(key.replace("m", ""));
    }

    /**
     * 显示车辆信息
     */
    public void showSheBeiInfo(int keyid) {
        // Vehicles and their markers are stored under the id as a decimal string, e.g. id 7 is
        // stored under "7".
        Vehicle v = EXData.shebei_map.get(keyid + "");
        if (userSetting.getMapProvider() == 0) {
            // With map provider 0, tracking is cancelled when the user switches to a different
            // vehicle while it is active, so the old vehicle is no longer followed.
            if (ZHUIZONG_STATE == 1
                    && selectVehicle.getId() != (v.getId().intValue())) {
                cancelZhuiZong();
            }
        }
        selectVehicle = EXData.shebei_map.get(keyid + "");
        EXData.currvhc = selectVehicle;

        Marker marker = EXData.shebei_marker_baidumap.get(selectVehicle.getId()
                + "");
        MarkerOptions markerOp = EXBaiduMapTool.addVhcMarker(getActivity(),
                selectVehicle, userSetting.getShowSheBeiName());
        // An existing marker is updated in place to avoid duplicates. Its position changes only
        // when the new options carry one, otherwise it keeps its old spot.
        if (marker != null) {
            marker.setTitle(markerOp.getTitle());
            marker.setIcon(markerOp.getIcon());
            if (markerOp.getPosition() != null) {
                marker.setPosition(markerOp.getPosition());
            }
        } else {
            marker = (Marker) mBaiduMap.addOverlay(markerOp);
            EXData.shebei_marker_baidumap.put(selectVehicle.getId() + "", marker);
        }
        showBaiduInfoWindow(marker);

        sousuoTxt.setHint(selectVehicle.getName());
        sousuoTxt.setText("");
        sousuoTxt.clearFocus();
    }

    public void showBiaoZhuInfo(int keyid) {
        // The old annotation marker is removed and drawn again, so the map never holds two markers
        // for one key.
        Marker marker = EXData.biaozhu_marker_baidumap.get(keyid + "");
        if (marker != null) {
            marker.remove();
        }
        MapMarker biaoZhu = EXData.biaozhu_map.get(keyid + "");
        marker = EXBaiduMapTool.addMarkerForMarker(getActivity(), mBaiduMap,
                biaoZhu);
        EXData.biaozhu_marker_baidumap.put(biaoZhu.getId() + "", marker);
        showBaiduInfoWindow(marker);
    }

    // 绘制设防圆圈
    public void Circles() {
        System.out.println("设防的车:" + EXData.shefangVehicle.size() + "个");
        if (EXData.isShowSheFangYuan.equals("0")) {
            for (int i = 0; i < EXData.shefangVehicle.size(); i++) {

                Overlay m = mBaiduMap.addOverlay(new CircleOptions()
                        .center(EXBaiduMapTool.Convert_GCJ02_To_BD09(
                                EXData.shefangVehicle.get(i).getLat(),
                                EXData.shefangVehicle.get(i).getLng()))
                        .radius(EXData.shefangVehicle.get(i).getDis())
                        .fillColor(Color.parseColor("#7f387ede")));
                // bdShefangCircle is kept in the same order as shefangVehicle. sheFang and
                // sheFangUpdata remove circles by that shared index.
                EXData.bdShefangCircle.add(m);
                System.out.println("设防" + i + ":经纬度"
                        + EXData.shefangVehicle.get(i).getLat() + "/"
                        + EXData.shefangVehicle.get(i).getLng() + "半径"
                        + EXData.shefangVehicle.get(i).getDis());
            }
        }
    }

    /**
     * Accepts 0 to 5000 inclusive; anything else is rejected with a toast.
     */
    public void sheFang(int distance) {
        if (distance < 0 || distance > 5000) {
            Toast.makeText(context, "设防范围大于5000不能设防", Toast.LENGTH_LONG).show();
        } else {
            // 实时刷新新设防圈到地图上
            System.out.println("设防个数a==" + EXData.shefangVehicle.size());
            System.out.println("设防圈数a==" + EXData.bdShefangCircle.size());

            // shefangVehicle and shefangVhcId are parallel lists, and bdShefangCircle is too while
            // circles are shown. An entry must be removed from all of them at the same index, or
            // later lookups will hit the wrong fence.
            shefangindex = EXData.shefangVhcId.indexOf(selectVehicle.getId());
            System.out.println("index==" + shefangindex);
            SheFangData she = new SheFangData();
            if (shefangindex > -1) {
                // A vehicle that already has a fence has it removed and re-added at the end of the
                // lists, so each vehicle keeps exactly one entry.
                EXData.shefangVehicle.remove(shefangindex);
                EXData.shefangVhcId.remove(shefangindex);
                if (EXData.isShowSheFangYuan.equals("0")) {
                    EXData.bdShefangCircle.get(shefangindex).remove();
                    EXData.bdShefangCircle.remove(shefangindex);
                }
                System.out.println("删除原来的设防");
                System.out.println("设防个数b==" + EXData.shefangVehicle.size());
                System.out.println("设防圈数b==" + EXData.bdShefangCircle.size());
                she.setVhcId(selectVehicle.getId());
                she.setDis(distance);
                // The centre is the raw position plus the vehicle's correction offsets, e.g. lat
                // 23.10 with lat_xz 0.002 gives 23.102.
                she.setLat((double) (selectVehicle.getLat() + selectVehicle.getLat_xz()));
                she.setLng((double) (selectVehicle.getLng() + selectVehicle.getLng_xz()));
                EXData.shefangVehicle.add(she);
                EXData.shefangVhcId.add(selectVehicle.getId());
            } else {
                she.setVhcId(selectVehicle.getId());
                she.setDis(distance);
                she.setLat((double) (selectVehicle.getLat() + selectVehicle.getLat_xz()));
                she.setLng((double) (selectVehicle.getLng() + selectVehicle.getLng_xz()));
                EXData.shefangVehicle.add(she);
                EXData.shefangVhcId.add(selectVehicle.getId());
            }
            if (EXData.isShowSheFangYuan.equals("0")) {
                Overlay m = mBaiduMap.addOverlay(new CircleOptions()
                        .center(EXBaiduMapTool.Convert_GCJ02_To_BD09(she.getLat(),
                                she.getLng())).radius(she.getDis())
                        .fillColor(Color.parseColor("#7f387ede")));
                EXData.bdShefangCircle.add(m);
            }
            System.out.println("设防个数c==" + EXData.shefangVehicle.size());
            System.out.println("设防圈数c==" + EXData.bdShefangCircle.size());
        }
    }

    /**
     * The whole update runs only while isShowSheFangYuan is "0". Otherwise the lists are left
     * untouched.
     */
    public void sheFangUpdata(int distance, Double lat, Double lng,
                              int vehicleId) {
        System.out.println("设防distance" + distance + "设防圈数lat//lng" + lat + "//"
                + lng + "当前车辆id" + vehicleId);
        System.out.println("设防个数a==" + EXData.shefangVehicle.size() + "设防圈数a=="
                + EXData.bdShefangCircle.size());

        // The existing entry is found by selectVehicle's id, while a new entry is stored under the
        // vehicleId argument.
        shefangindex = EXData.shefangVhcId.indexOf(selectVehicle.getId());
        System.out.println("刷新index==" + shefangindex);
        SheFangData she = new SheFangData();

        if (EXData.isShowSheFangYuan.equals("0")) {
            if (shefangindex > -1) {
                System.out.println("替换设防");
                EXData.shefangVehicle.remove(shefangindex);
                EXData.shefangVhcId.remove(shefangindex);
                if (EXData.isShowSheFangYuan.equals("0")) {
                    EXData.bdShefangCircle.get(shefangindex).remove();
                    EXData.bdShefangCircle.remove(shefangindex);
                }
                System.out.println("删除原来的设防");
                System.out.println("设防个数b==" + EXData.shefangVehicle.size());
                System.out.println("设防圈数b==" + EXData.bdShefangCircle.size());
                // Unlike sheFang, 0 is rejected here. A distance outside 1 to 5000 removes the old
                // fence without adding a new one.
                if (distance > 0 && distance <= 5000) {
                    she.setVhcId(vehicleId);
                    she.setDis(distance);
                    she.setLat(lat);
                    she.setLng(lng);
                    EXData.shefangVehicle.add(she);
                    EXData.shefangVhcId.add(vehicleId);
                    Overlay m = mBaiduMap.addOverlay(new CircleOptions()
                            .center(EXBaiduMapTool.Convert_GCJ02_To_BD09(she.getLat(),
                                    she.getLng())).radius(she.getDis())
                            .fillColor(Color.parseColor("#7f387ede")));
                    EXData.bdShefangCircle.add(m);
                }
            } else if (shefangindex == -1) {
                System.out.println("重新设防");
                if (distance > 0 && distance <= 5000) {
                    she.setVhcId(vehicleId);
                    she.setDis(distance);
                    she.setLat(lat);
                    she.setLng(lng);
                    EXData.shefangVehicle.add(she);
                    EXData.shefangVhcId.add(vehicleId);
                    Overlay m = mBaiduMap.addOverlay(new CircleOptions()
                            .center(EXBaiduMapTool.Convert_GCJ02_To_BD09(she.getLat(),
                                    she.getLng())).radius(she.getDis())
                            .fillColor(Color.parseColor("#7f387ede")));
                    EXData.bdShefangCircle.add(m);
                }
            }
        }
        System.out.println("设防个数b==" + EXData.shefangVehicle.size());
        System.out.println("设防圈数b==" + EXData.bdShefangCircle.size());
    }

    /**
     * 显示图片信息
     */
    public void showPhoto(VhcPhoto vp) {
        // The centre view is shown first so the photo marker and its info window are visible.
        ex_tab_jiankong.showCenterView();
        MarkerOptions markerOp = EXBaiduMapTool.addPhotoMarker(getActivity(),
                vp);
        Marker marker = (Marker) mBaiduMap.addOverlay(markerOp);
        showBaiduInfoWindow(marker);
    }

}
