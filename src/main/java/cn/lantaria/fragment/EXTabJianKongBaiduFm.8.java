package cn.lantaria.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import cn.lantaria.activity.EXMarkerAddActivity;
import cn.lantaria.data.EXData;
import cn.lantaria.layout.VhcOBDActivity;
import cn.lantaria.model.UserSetting;
import cn.lantaria.pojo.MapMarker;
import cn.lantaria.pojo.MarkerGroup;
import cn.lantaria.pojo.Vehicle;
import cn.lantaria.tool.map.EXBaiduMapTool;
import cn.lantaria.ui.UpdateUi;
import cn.lantaria.util.HelpUtil;
import cn.lantaria.util.ToastUtils;
import cn.lantaria.util.UtilData;
import cn.calrivex.monitor.R;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Polyline;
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
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

/**
 * Fragment that shows the monitored vehicles and the user's map markers on a Baidu map.
 */
public class EXTabJianKongBaiduFm extends Fragment implements View.OnClickListener,
        BaiduMap.OnMarkerClickListener, BaiduMap.OnMapStatusChangeListener, BaiduMap.OnMapLongClickListener,
        BaiduMap.OnMapClickListener, BaiduMap.OnMarkerDragListener {
    private static int SHOW_MAX_BIAOZHU = 50;
    private static int SHOW_MAX_SHEBEI = 150;
    private static Polyline currzuizong;
    private int gid = 0;
    private int type = 0;
    private LinearLayout shebeifenyebtnlinear;
    private LinearLayout julibtnlinear;
    private TextView julitext;
    public UserSetting userSetting;
    private Dialog dialog;
    private AlertDialog dlg;
    private AlertDialog dlgd;
    public Vehicle selectVehicle;
    private LatLng latlng = null;
    private Marker marker = null;
    private String groupname;
    private String str_latlng = "";
    private Button button_zhuizong;
    private Context context;
    private BaiduMap mBaiduMap;
    TextView marker_lanlat;
    private int ZHUIZONG_STATE = 0;
    private ArrayList<Marker> ZHUIZONG_Marker = new ArrayList<>();
    private ArrayList<Polyline> ZHUIZONG_Line = new ArrayList<>();
    MapMarker mapmarker = null;

    private Handler mainHandler;

    public void refreshUserSetting(UserSetting userSetting) {
        this.userSetting = userSetting;
        mBaiduMap.clear();
        if (userSetting.getMapType() == 0) {
            mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        } else {
            mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
        }

        x.task().post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (selectVehicle != null) {
                        EXData.currvhc = selectVehicle;
                    }
                    if (EXTabJianKongBaiduFm.this.userSetting.getShowOtherSheBei()) {
                        int n = 0;
                        for (Vehicle vehicle : EXData.shebei_map.values()) {
                            FragmentActivity activity = getActivity();
                            if (activity == null) {
                                break;
                            }
                            if (n < SHOW_MAX_SHEBEI) {
                                MarkerOptions options = EXBaiduMapTool.addVhcMarker(activity, vehicle, EXTabJianKongBaiduFm.this.userSetting.getShowSheBeiName());
                                Marker marker = (Marker) mBaiduMap.addOverlay(options);
                                EXData.shebei_marker_baidumap.put(vehicle.getId() + "", marker);
                                n++;
                            } else {
                                break;
                            }
                        }
                    } else {
                        MarkerOptions options = EXBaiduMapTool.addVhcMarker(getActivity(), selectVehicle, EXTabJianKongBaiduFm.this.userSetting.getShowSheBeiName());
                        Marker marker = (Marker) mBaiduMap.addOverlay(options);
                        EXData.shebei_marker_baidumap.put(selectVehicle.getId() + "", marker);
                    }

                    if (EXTabJianKongBaiduFm.this.userSetting.getShowBiaoZhu()) {
                        int n = 0;
                        for (MapMarker marker : EXData.biaozhu_map.values()) {
                            FragmentActivity activity = getActivity();
                            if (activity == null) {
                                return;
                            }
                            if (n < SHOW_MAX_BIAOZHU) {
                                Marker m =
                                        EXBaiduMapTool.addMarkerForMarker(activity, mBaiduMap, marker);
                                EXData.biaozhu_marker_baidumap.put(marker.getId() + "", m);
                                n++;
                            } else {
                                return;
                            }
                        }
                    }
                } catch (Exception e) {
                    // 加载过程中的异常忽略
                }
            }
        });
    }

    private void addMarkersToMap() {
        if (marker != null) {
            marker.remove();
        }
        MarkerOptions options = new MarkerOptions().anchor(0.5f, 0.5f).position(latlng)
                .title("t").icon(BitmapDescriptorFactory.fromResource(R.drawable.history_point))
                .perspective(true).draggable(true);

        marker = (Marker) mBaiduMap.addOverlay(options);

        showBaiduInfoWindow(marker);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shebeibt_next:
                nextshebei();
                break;
            case R.id.shebeibt_prev:
                prevshebei();
                break;
            case R.id.client_update:
                dlg.cancel();
                type = 1;
                for (MarkerGroup group : EXData.biaozhu_tree_data) {
                    if (group.getId().intValue() == mapmarker.getGid().intValue()) {
                        groupname = group.getName();
                        break;
                    }
                }
                Intent intent = new Intent(getActivity(), EXMarkerAddActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("str_latlng", mapmarker.getLat() + "," + mapmarker.getLng());
                bundle.putString("groupname", groupname);
                bundle.putInt("type", type);
                bundle.putString("markername", mapmarker.getName());
                bundle.putString("markerdesc", mapmarker.getRemark());
                bundle.putInt("gid", mapmarker.getGid());
                bundle.putInt("mid", mapmarker.getId());
                intent.putExtras(bundle);
                getActivity().startActivityForResult(intent, 10001);
                break;
            case R.id.tixing:
                showDialog(getActivity());
                break;
            case R.id.client_del:
                showChooseDialog(getActivity(), getResources().getString(R.string.wenxintishi), getResources().getString(R.string.querenshanchu));

                break;
            case R.id.client_cancel:
                dlg.cancel();
                break;
            case R.id.btn_ok:
                mBaiduMap.hideInfoWindow();
                dlgd.cancel();
                deleteMarker();
                break;
            case R.id.btn_cancel:
                dlgd.cancel();
                break;
            case R.id.button_queren:
                mBaiduMap.hideInfoWindow();
                type = 0;
                Intent intent_marker_add = new Intent(getActivity(), EXMarkerAddActivity.class);
                Bundle bundle_add = new Bundle();
                bundle_add.putString("str_latlng", str_latlng);
                bundle_add.putInt("type", type);
                bundle_add.putInt("gid", gid);
                intent_marker_add.putExtras(bundle_add);
                getActivity().startActivityForResult(intent_marker_add, 10001);
                break;
            case R.id.button_quxiao:
                if (marker != null) {
                    marker.remove();
                    mBaiduMap.hideInfoWindow();
                }
                break;
            default:
                break;
        }
    }

    private void deleteMarker() {
        dialog = UpdateUi.createLoadingDialog(getActivity(), getResources().getString(R.string.dataSumbit));
        dialog.show();
        String url = "http://" + UtilData.address + ":89/gpsonline/NBAPI";
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("version", EXData.version + "".trim());
        params.addBodyParameter("method", "deleteMarker".trim());
        params.addBodyParameter("uid", EXData.uid + "".trim());
        params.addBodyParameter("key", EXData.key + "".trim());
        params.addBodyParameter("gid", mapmarker.getGid() + "".trim());
        params.addBodyParameter("mid", mapmarker.getId() + "".trim());
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                String value = arg0.result;
                if (value != null) {
                    JSONObject jsonObject = HelpUtil.getJSONObject(value);
                    try {
                        boolean success = jsonObject.getBoolean("success");
                        if (success) {
                            dialog.hide();
                            Marker m = EXData.biaozhu_marker_baidumap.get(mapmarker.getId() + "");
                            if (m != null) {
                                m.remove();
                            }
                            for (MarkerGroup group : EXData.biaozhu_tree_data) {
                                if (group.getId().intValue() == mapmarker.getGid().intValue()) {
                                    MapMarker mapMarker = EXData.biaozhu_map.get(mapmarker.getId() + "");
                                    group.getList().remove(mapMarker);
                                }
                            }
                            EXData.biaozhu_map.remove(mapmarker.getId() + "");
                            mainHandler.sendEmptyMessage(4);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public void showDialog(Activity mcontext) {
        dlg = new AlertDialog.Builder(mcontext).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置窗口的内容页面,item_client_update.xml文件中定义view内容
        window.setContentView(R.layout.item_client_update);
        window.setGravity(Gravity.BOTTOM);
        TextView client_update = (TextView) window.findViewById(R.id.client_update);
        TextView client_del = (TextView) window.findViewById(R.id.client_del);
        TextView client_cancel = (TextView) window.findViewById(R.id.client_cancel);
        client_update.setOnClickListener(this);
        client_del.setOnClickListener(this);
        client_cancel.setOnClickListener(this);
    }


    public void showChooseDialog(Activity mcontex, String titletext, String messagetext) {
        dlg.cancel();
        dlgd = new AlertDialog.Builder(mcontex).create();
        dlgd.show();
        Window window = dlgd.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置窗口的内容页面,shrew_choose_dialog.xml文件中定义view内容
        window.setContentView(R.layout.shrew_choose_dialog);
        // 为确认和取消按钮添加事件
        Button ok = (Button) window.findViewById(R.id.btn_ok);
        Button cancel = (Button) window.findViewById(R.id.btn_cancel);
        ok.setOnClickListener(this);
        cancel.setOnClickListener(this);
        TextView title = (TextView) window
                .findViewById(R.id.show_message_name);
        title.setText(titletext.toString());
        TextView message = (TextView) window
                .findViewById(R.id.show_message_content);
        message.setText(messagetext.toString());
    }

    public void openDaoHang(Double mylat, Double mylng) {
        MyLocationData myLocationData = mBaiduMap.getLocationData();
        if (myLocationData != null) {
            launchNavigator(mBaiduMap, mylat, mylng);
        } else {
            String t = getResources().getString(R.string.dingweipower);
            Toast.makeText(getActivity(), t, Toast.LENGTH_SHORT).show();
        }
    }

    public void openZhuiZong() {
        ZHUIZONG_STATE = 1;
        Drawable drawable = getResources().getDrawable(R.drawable.ex_ico_zhuizong_quxiao);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        button_zhuizong.setCompoundDrawables(null, drawable, null, null);
        String t = getResources().getString(R.string.zhuizongkaiqi);
        Toast.makeText(getActivity(), t, Toast.LENGTH_SHORT).show();
        UserDis();
    }

    public void UserDis() {
        x.task().post(new Runnable() {
            @Override
            public void run() {
                if (ZHUIZONG_STATE == 1) {
                    MyLocationData myLocationData = mBaiduMap.getLocationData();
                    if (myLocationData != null && selectVehicle != null) {
                        julibtnlinear.setVisibility(android.view.View.VISIBLE);
                        shebeifenyebtnlinear.setVisibility(View.GONE);
                        LatLng vhcLatLng = new LatLng(myLocationData.latitude, myLocationData.longitude);
                        LatLng app = new LatLng(selectVehicle.getLat() + selectVehicle.getLat_xz(), selectVehicle.getLng() + selectVehicle.getLng_xz());
                        double d = DistanceUtil.getDistance(vhcLatLng, app);
                        double dis = d / 1000;
                        julitext.setText(HelpUtil.convertDoubleFix(Double.valueOf(dis), 2) + "");
                    }
                } else {
                    julibtnlinear.setVisibility(View.GONE);
                    shebeifenyebtnlinear.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void cancelZhuiZong() {
        ZHUIZONG_STATE = 0;
        for (Marker marker : ZHUIZONG_Marker) {
            marker.remove();
        }
        for (Polyline polyline : ZHUIZONG_Line) {
            polyline.remove();
        }
        if (currzuizong != null) {
            currzuizong.remove();
        }
        Drawable drawable = getResources().getDrawable(R.drawable.ex_ico_zhuizong);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        button_zhuizong.setCompoundDrawables(null, drawable, null, null);
        ZHUIZONG_Marker.clear();
        String t = getResources().getString(R.string.zhuizongguanbi);
        Toast.makeText(getActivity(), t, Toast.LENGTH_SHORT).show();
        julibtnlinear.setVisibility(View.GONE);
        shebeifenyebtnlinear.setVisibility(View.VISIBLE);
    }

    /**
     * 调用远程接口，加载所选车辆的 OBD 数据
     */
    public void loadOBDBySheBei() {
        String url = "http://" + EXData.sip + ":89/gpsonline/NBAPI";
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("version", EXData.version + "");
        params.addBodyParameter("method", "loadOBD");
        params.addBodyParameter("uid", EXData.uid + "");
        params.addBodyParameter("vid", selectVehicle.getId() + "");
        params.addBodyParameter("key", EXData.key);
        params.addBodyParameter("offsetTime", "0");
        params.addBodyParameter("length", "1");
        params.addBodyParameter("type", "0");
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                String value = arg0.result;
                if (value != null) {
                    JSONObject jsonObject = HelpUtil.getJSONObject(value);
                    try {
                        boolean success = jsonObject.getBoolean("success");
                        if (success) {
                            JSONArray jsonArrData = jsonObject.getJSONArray("data");
                            System.out.println("jsonArrData"+jsonArrData);
                            if (jsonArrData.length() > 0) {
                                Intent intent = new Intent(getActivity(), VhcOBDActivity.class);
                                intent.putExtra("vhcId", selectVehicle.getId());
                                intent.putExtra("vhcName", selectVehicle.getName());
                                intent.putExtra("OBDJsonObj", jsonArrData.getJSONObject(0).toString());
                                getActivity().startActivity(intent);
                            } else {
                                ToastUtils.show(context, context.getString(R.string.noOBDData));
                            }
                        }else {
                            ToastUtils.show(context, context.getString(R.string.loadVhcOBDFail));
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    @Override
    public void onMarkerDrag(Marker marker) {
        str_latlng = this.marker.getPosition().latitude + ","
                + this.marker.getPosition().longitude;
        marker_lanlat.setText(str_latlng);
    }

    @Override
    public void onMarkerDragEnd(Marker marker) {
        str_latlng = this.marker.getPosition().latitude + ","
                + this.marker.getPosition().longitude;
        marker_lanlat.setText(str_latlng);
    }

    @Override
    public void onMarkerDragStart(Marker marker) {
        str_latlng = this.marker.getPosition().latitude + ","
                + this.marker.getPosition().longitude;
        marker_lanlat.setText(str_latlng);
    }

    @Override
    public void onMapLongClick(LatLng point) {

        latlng = new LatLng(point.latitude, point.longitude);
        str_latlng = point.latitude + "," + point.longitude;
        addMarkersToMap();
    }
}
