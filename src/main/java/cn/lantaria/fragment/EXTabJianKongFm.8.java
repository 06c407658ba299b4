package cn.lantaria.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;
import cn.lantaria.data.BiaoZhuData;
import cn.lantaria.data.CardData;
import cn.lantaria.data.EXData;
import cn.lantaria.model.UserSetting;
import cn.lantaria.pojo.MapMarker;
import cn.lantaria.pojo.Vehicle;
import cn.lantaria.tool.cameraUtil.CameraUtil;
import cn.lantaria.tool.map.EXMapTool;
import cn.lantaria.ui.UpdateUi;
import cn.lantaria.util.DownShowDialog;
import cn.lantaria.util.HelpUtil;
import cn.lantaria.util.MD5;
import cn.lantaria.util.ToastUtils;
import cn.lantaria.util.UtilData;
import cn.lantaria.widget.GuanZhuDialog;
import cn.calrivex.monitor.R;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.VisibleRegion;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

@SuppressLint("UseSparseArrays")
public class EXTabJianKongFm extends Fragment
        implements  AMap.InfoWindowAdapter, AMap.OnInfoWindowClickListener, View.OnClickListener, AMap.OnCameraChangeListener, AMap.OnMarkerClickListener, AMap.OnMapClickListener, AMap.OnMapLoadedListener, AMap.OnMapLongClickListener,AMap.OnMarkerDragListener,AMap.OnMapTouchListener{

    private HttpUtils http;
    public static boolean isok = false;
    private Context context;
    private AMap aMap;
    Button button_daohang, button_queren, button_quxiao;
    TextView marker_lanlat;
    public MapView mapView;
    private Dialog dialog;

    //标注Marker
    private Marker marker = null;
    private TextView marker_message;
    private Button tixing;
    private String str_latlng = "";
    /**
     * 地图中心坐标
     */
    private LatLng centerlatlnt;
    /**
     * 地图左下角坐标
     */
    private LatLng lefttoplatlnt;
    /**
     * 定义地图的zoom值
     */
    private float maxzoom = 0;
    private Button markerbtn_daohang;
    MapMarker mapmarker = null;


    /**
     * 当前选中的车辆
     */
    public Vehicle selectVehicle;
    public UserSetting userSetting;


    /**
     * 地图可视范围右上角纬度
     */
    private double rightlat=0;
    /**
     * 地图可视范围右上角经度
     */
    private double rightlng=0;
    /**
     * 地图可视范围左下角纬度
     */
    private double leftlat=0;
    /**
     * 地图可视范围左下角经度
     */
    private double leftlng=0;

    /**
     * 方法说明：分享权限
     */
    public void fenxiangquanxian() {

        RequestParams params = new RequestParams();
        String url = "http://" + EXData.sip + ":89/mygpsonline/pub/mobileAction_versioncheck.action";
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                Log.i("34355===", msg + "," + error.getExceptionCode() + "," + error.getMessage());
                HelpUtil.makeText(context, context.getResources().getString(R.string.imUpdate));
            }

            @Override
            public void onSuccess(ResponseInfo<String> info) {
                JSONObject obj = HelpUtil.getJSONObject(info.result);
                System.out.println("命令" + info.result);
                Log.i("pppppuuii===", info.result);
                Log.i("34355===1=", info.result);
                if (HelpUtil.convertBooleanKey(obj, "success")) {
                    fenXiangWeizhi();
                } else {
                    HelpUtil.makeText(context, context.getResources().getString(R.string.imUpdate));
                }
            }
        });
    }

    /**
     * 方法说明：分享车辆实时位置
     */
    public void fenXiangWeizhi() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd%20HH:mm:ss");
        SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        String s = dateFormat.format(new Date()).trim();
        String s2 = dateFormat1.format(new Date()).trim();
        int h = 12;
        MD5 md5 = new MD5();
        String key = md5.md5String("elive_play_share_" + s2 + "_" + h);
        System.out.println("Key===" + key);
        String url = selectVehicle.getName() + "\n" + dateFormat1.format(date) + "实时位置分享:\n" + "http://" + EXData.sip + ":89/mygpsonline/appshare/realtimelocationsharing.jsp?carid=" + selectVehicle.getId() + "&shareTime=" + s + "&effectivetime=" + h + "&key=" + key;
        System.out.println("Url=" + url);
        Log.i("e3434234===", "" + url);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, url);
        intent.setType("text/plain");
        getActivity().startActivity(Intent.createChooser(intent, "以下方式分享到"));
    }


    /**
     * 方法说明：添加关注
     */
    public void addguanzhu(final Button button) {

        dialog = UpdateUi.createLoadingDialog(context, getResources().getString(R.string.dataSumbit));
        dialog.show();
        String Url = "http://" + EXData.sip + ":89/gpsonline/NBAPI";
        HttpUtils http = new HttpUtils(120000);
        RequestParams params = new RequestParams();
        params.addBodyParameter("method", "addXingBiao");
        params.addBodyParameter("uid",""+EXData.uid);
        params.addBodyParameter("key",""+EXData.key);
        params.addBodyParameter("vid",""+selectVehicle.getId());
        Log.i("5666661===", ""+EXData.uid+","+selectVehicle.getId());
        http.send(HttpRequest.HttpMethod.POST, Url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                ToastUtils.show(context, context.getString(R.string.requesterror));
            }

            @Override
            public void onSuccess(ResponseInfo<String> info) {
                String responseInfo = info.result;
                System.out.println("关注数据"+responseInfo);
                if (responseInfo != null) {
                    JSONObject object = HelpUtil.getJSONObject(responseInfo);
                    try {
                        if (object.getBoolean("success")) {
                            button.setBackgroundResource(R.drawable.guanwei);
                            selectVehicle.setIscard(true);
                            GuanZhuDialog(context, "添加关注成功！", R.layout.dialog_guanzhujieguo);
                            JSONObject data = object.getJSONObject("data");
                            selectVehicle.setCardid(data.getString("id"));
                            CardData cd = new CardData();
                            cd.setVidId(data.getString("vehicleid"));
                            cd.setVidname(selectVehicle.getName());
                            cd.setCardid(data.getString("id"));
                            EXData.cardlist.add(cd);
                            EXData.cardIDlist.add(data.getString("vehicleid"));
                            EXData.cardindexidlist.add(data.getString("id"));
                        } else {
                            GuanZhuDialog(context, "添加关注失败！", R.layout.dialog_guanzhujieguo);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * 方法说明：取消关注
     */
    public void cancleguanzhu(final Button button) {
        Log.i("关注数据1===", selectVehicle.getCardid());
        dialog = UpdateUi.createLoadingDialog(context, getResources().getString(R.string.dataSumbit));
        dialog.show();
        String Url = "http://" + EXData.sip + ":89/gpsonline/NBAPI";
        HttpUtils http = new HttpUtils(120000);
        RequestParams params = new RequestParams();
        params.addBodyParameter("method", "delXingBiao");
        params.addBodyParameter("uid",""+EXData.uid);
        params.addBodyParameter("key",""+EXData.key);
        params.addBodyParameter("vid",""+selectVehicle.getId());
        params.addBodyParameter("id",""+selectVehicle.getCardid());
        Log.i("566666===", ""+EXData.uid+","+selectVehicle.getId()+","+selectVehicle.getCardid());

        http.send(HttpRequest.HttpMethod.POST, Url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                ToastUtils.show(context, context.getString(R.string.requesterror));
            }

            @Override
            public void onSuccess(ResponseInfo<String> info) {
                String responseInfo = info.result;
                System.out.println("关注数据"+responseInfo);
                if (responseInfo != null) {
                    try {
                        JSONObject object = new JSONObject(responseInfo);
                        if (object.getBoolean("success")) {
                            JSONObject data = object.getJSONObject("data");
                            selectVehicle.setCardid(data.getString("id"));
                            CardData cd = new CardData();
                            cd.setVidId(data.getString("vehicleid"));
                            cd.setVidname(selectVehicle.getName());
                            cd.setCardid(data.getString("id"));
                            EXData.cardlist.remove(cd);
                            EXData.cardIDlist.remove(data.getString("vehicleid"));
                            EXData.cardindexidlist.remove(data.getString("id"));
                            button.setBackgroundResource(R.drawable.weiguanzhu);
                            selectVehicle.setIscard(false);
                            GuanZhuDialog(context, "取消关注成功！", R.layout.dialog_guanzhujieguo);

                        } else {
                            GuanZhuDialog(context, "取消关注失败！", R.layout.dialog_guanzhujieguo);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }
    /**
     * 方法说明：关注结果提示框
     */
    public void GuanZhuDialog(Context context, String content, int layout) {
        new GuanZhuDialog(context, R.style.dialog, layout,  new GuanZhuDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                if (confirm) {
                    dialog.dismiss();
                }
            }
        }).setTitle(content).show();
    }
    /**
     * 方法说明：启动相机和相册的回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        getActivity();
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 100:
                    String filePath=null;
                    String newPath=CameraUtil.getRealFilePath();
                    filePath = DownShowDialog.getImage(newPath , "lantaria.JPEG");
                    if (filePath!=null &&new File(filePath).exists()) {
                        method(filePath);
                    }else{
                        UpdateUi.showToast(getActivity(),"提示:没有找到图片");
                    }
                    break;
                case 101:
                    if(data!=null){
                          String urlpath;
                        try {
                            urlpath=CameraUtil.urifilePath(data.getData(),getActivity());
                            if(urlpath!=null && !urlpath.equals("")){
                                urlpath=DownShowDialog.getImage(urlpath, "lantaria.JPEG");
                            }
                        } catch (Exception e) {
                            urlpath=null;
                        }
                        if (urlpath!=null &&new File(urlpath).exists()) {
                            method(urlpath);
                        }else{
                            UpdateUi.showToast(getActivity(),"提示:没有找到图片");
                        }

                    }
                    break;

                default:
                    break;
            }
        }
    }


    /**
     * 方法说明：图片上传
     */
    private void method(String filePath) {
        final RequestParams params = new RequestParams();
        params.addBodyParameter("imei", selectVehicle.getGprs());
        params.addBodyParameter("mobile", selectVehicle.getMobile());
        params.addBodyParameter("image", new File(filePath));
        String url = "http://" + UtilData.address + ":89/mygpsonline/pub/upImgAction_upload.action";
        visitMethod(url,params);
        if (dialog!=null) {
            dialog.show();
        }else{
            dialog = UpdateUi.createLoadingDialog(getActivity(), getResources().getString(R.string.dataSumbit));
                dialog.show();
        }
    }

    /**
     * 方法说明：图片上传网访请求
     */
    private void visitMethod(String url, RequestParams params) {

        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtils.show(context, "请求失败");
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> info) {
                String result = info.result;
                if (result != null) {
                    JSONObject object = HelpUtil.getJSONObject(result);
                    try {
                        if (object.getBoolean("flag")) {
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
     * 方法说明：根据marker对象展示弹窗。 也可以在此类多个弹窗类型
     */
    public void renderMarker(final Marker marker,final View view, final int flag) {
        if (flag == 0) {
            String title = marker.getSnippet();
            marker_message = (TextView) view
                    .findViewById(R.id.marker_message);
            tixing = (Button)view.findViewById(
                    R.id.tixing);
            markerbtn_daohang=(Button)view.findViewById(R.id.markerbtn_daohang);
            tixing.setOnClickListener(this);
            markerbtn_daohang.setOnClickListener(this);
            markerbtn_daohang.setOnClickListener(new android.view.View.OnClickListener() {
                @SuppressWarnings("deprecation")
                @Override
                public void onClick(View clicked) {
                    isok=false;
                    if(EXData.dangqianLatLng==null){
                        Toast.makeText(getActivity(), "正在获取位置信息",Toast.LENGTH_LONG).show();
                    }else{
                        autonAvi(
                                new LatLng(EXData.dangqianLatLng.latitude,EXData.dangqianLatLng.longitude),
                                new LatLng(marker.getPosition().latitude,marker.getPosition().longitude)
                        );
                    }
                }
            });
            marker_message.setText(title);
            //根据marker标题获取marker对象
            getMarker(marker.getTitle());
        } else {
            marker_lanlat = (TextView) view.findViewById(R.id.marker_lanlat);
            button_queren = (Button) view.findViewById(R.id.button_queren);
            button_quxiao = (Button) view.findViewById(R.id.button_quxiao);
            button_daohang = (Button) view.findViewById(R.id.button_daohang);
            button_quxiao.setOnClickListener(this);
            button_queren.setOnClickListener(this);
            button_daohang.setOnClickListener(this);
            button_daohang.setOnClickListener(new android.view.View.OnClickListener() {
                @SuppressWarnings("deprecation")
                @Override
                public void onClick(View clicked) {
                    isok=false;
                    if(EXData.dangqianLatLng==null){
                        Toast.makeText(getActivity(), "正在获取位置信息",Toast.LENGTH_LONG).show();
                    }else{
                        autonAvi(
                                new LatLng(EXData.dangqianLatLng.latitude,EXData.dangqianLatLng.longitude),
                                new LatLng(marker.getPosition().latitude,marker.getPosition().longitude)
                        );
                    }
                }
            });
            marker_lanlat.setText(str_latlng);

        }

    }

    /**
     * 方法说明：根据标题查找marker
     * @param title
     */
    private void getMarker(String title) {
        mapmarker=EXData.biaozhu_map.get(title.replace("m", ""));
    }

    @Override
    public void onInfoWindowClick(com.amap.api.maps.model.Marker clickedMarker) {
        clickedMarker.hideInfoWindow();
    }


    @Override
    public void onMapLoaded() {
        initData();

    }
    /**
     * 方法说明：地图可见范围控制
     */
    private void getRigion(){
        VisibleRegion region=aMap.getProjection().getVisibleRegion();
        rightlat=region.farRight.latitude;
        rightlng=region.farRight.longitude;
        leftlat=region.nearLeft.latitude;
        leftlng=region.nearLeft.longitude;
        if(EXData.bzData.getData()!=null && EXData.bzData.getData().size()>0) {
            if (aMap.getCameraPosition().zoom > 12) {
                x.task().run(new Runnable() {
                    @Override
                    public void run() {
                        if (EXData.biaozhulist.size() > 0) {
                            for (int i = 0; i < EXData.biaozhulist.size(); i++) {
                                EXData.biaozhulist.get(i).remove();
                            }
                        }
                        if (userSetting.getShowBiaoZhu()) {
                            EXData.biaozhulist.clear();
                            for (int j = 0; j < EXData.bzData.getData().size(); j++) {
                                List<BiaoZhuData.DataBean.MarkersBean> mks = EXData.bzData.getData().get(j).getMarkers();
                                if (EXData.bzData.getData().get(j).getMarkers() != null) {
                                    for (int i = 0; i < mks.size(); i++) {
                                        double lat = mks.get(i).getLat();
                                        double lng = mks.get(i).getLng();
                                        if (leftlat < lat && lat < rightlat && leftlng < lng && lng < rightlng) {
                                            Marker marker = null;
                                            marker = EXData.biaozhu_marker_map.get(mks.get(i).getId() + "");
                                            if (marker != null) {
                                                marker.remove();
                                            }
                                            MapMarker marker1 = EXData.ObjTomarker(EXData.bzData.getData().get(j), mks.get(i));
                                            marker = EXMapTool.addMarkerForMarker(context, aMap, marker1);
                                            EXData.biaozhu_marker_map.put(marker1.getId() + "", marker);
                                            EXData.biaozhulist.add(marker);
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
            } else {
                x.task().run(new Runnable() {
                    @Override
                    public void run() {
                        if (EXData.biaozhulist.size() > 0) {
                            for (int i = 0; i < EXData.biaozhulist.size(); i++) {
                                EXData.biaozhulist.get(i).remove();
                            }
                        }
                    }
                });
            }
        }

    }

    /**
     * 方法说明：地图区域改变结束后触发
     */
    @Override
    public void onCameraChangeFinish(CameraPosition position) {

        centerlatlnt = position.target;
        lefttoplatlnt = aMap.getProjection().fromScreenLocation(new Point(0, mapView.getHeight()));
        maxzoom = position.zoom;
        getRigion();
        if (!EXData.dianjiflag) {
            boolean touchflag = EXData.touchflag;
        }
        EXData.dianjiflag = false;
    }
}
