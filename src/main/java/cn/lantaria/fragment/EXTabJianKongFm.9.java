package cn.lantaria.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import cn.lantaria.data.EXData;
import cn.lantaria.data.SheFangData;
import cn.lantaria.model.UserSetting;
import cn.lantaria.pojo.Group;
import cn.lantaria.pojo.Vehicle;
import cn.lantaria.tool.map.EXMapTool;
import cn.lantaria.util.HelpUtil;
import cn.lantaria.util.ToastUtils;
import cn.calrivex.monitor.R;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.x;

@SuppressLint("UseSparseArrays")
public class EXTabJianKongFm extends Fragment implements
        AMap.OnMapLoadedListener, AMap.OnMarkerClickListener,
        AMap.InfoWindowAdapter, AMap.OnInfoWindowClickListener,
        AMap.OnCameraChangeListener, AMap.OnMapLongClickListener,
        AMap.OnMarkerDragListener, View.OnClickListener, AMap.OnMapTouchListener, AMap.OnMapClickListener {

    private Context context;
    private Button shebeibt_prev;
    private Button shebeibt_next;
    public AutoCompleteTextView sousuoTxt;
    private int currIndex=-1;
    private AMap aMap;
    public UserSetting userSetting;
    public boolean isshuaxin =false;
    private Marker marker = null;
    /** 当前跟踪设备*/
    public Vehicle selectVehicle;
    /** 跟踪状态*/
    private int ZHUIZONG_STATE = 0;
    boolean qiehuanview = true;
    public void getbaojingVhice(final int vhcid){
        final String url = "http://"+ EXData.sip+":89/gpsonline/NBAPI";
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("method", "loadPositionlastByVhcIds");
        params.addBodyParameter("uid", "" + EXData.uid);
        params.addBodyParameter("vhcids", ""+ vhcid);
        params.addBodyParameter("key", ""+ EXData.key);
        System.out.println("车数据搜索Url,"+url+"?method=loadPositionlastByVhcIds&uid="+EXData.uid+"&vhcids="+vhcid+"&key=***");
        http.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        System.out.println("车数据搜索Url===," + result);
                        if(result!=null){
                            org.json.JSONObject json =  HelpUtil.getJSONObject(result);
                            if (json==null) return;
                            JSONArray jsonArray;
                            try {
                                if (json.getBoolean("success")){
                                    jsonArray =  HelpUtil.convertArrayKey(json,"vehicles");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        org.json.JSONObject jsonObj = (org.json.JSONObject)jsonArray.get(i);// 获取json中一条数据
                                        Vehicle mfilter=new Vehicle();
                                        mfilter.setOwner(jsonObj.getString("owner"));
                                        mfilter.setPhone(jsonObj.getString("phone"));
                                        if (jsonObj.has("datecode")) {
                                            mfilter.setDatecode(jsonObj.getString("datecode"));
                                        } else {
                                            mfilter.setDatecode("");
                                        }
                                        if (mfilter.getDatecode().length() == 0) {
                                            if (jsonObj.has("datacode")) {
                                                mfilter.setDatecode(jsonObj.getString("datacode"));
                                            }
                                        }
                                        EXData.allmFilterData.put(String.valueOf(jsonObj.getInt("id")), mfilter);
                                        final Vehicle vehicle = EXData.sousujsonObjToVhc(jsonObj);
                                        if (EXData.shebeiId_list.indexOf(vehicle.getId())==-1){
                                            EXData.shebeiId_list.add(vehicle.getId());
                                        }
                                        if (EXData.dadianvhcids.indexOf(""+vehicle.getId())==-1){
                                            EXData.dadianvhcids.add(""+vehicle.getId());
                                        }
                                        EXData.shebei_map.put(""+vhcid, vehicle);
                                        Log.i("mjjkkkkk====", ""+EXData.shebeiId_list.size());
                                        if (EXData.isfenzuqiehuanjiankong == true){
                                            int index = EXData.shebeiId_list.indexOf(vehicle.getId());
                                            if (index > 0 && index < EXData.shebeiId_list.size()-1){
                                                if (vehicle.getId() > 0){
                                                    shebeibt_prev.setBackgroundResource(R.drawable.map_left);
                                                    shebeibt_next.setBackgroundResource(R.drawable.map_right);
                                                }
                                            }
                                            else if (index == 0 && index == EXData.shebeiId_list.size()-1){
                                                if (vehicle.getId() > 0){
                                                    shebeibt_prev.setBackgroundResource(R.drawable.map_left_hui);
                                                    shebeibt_next.setBackgroundResource(R.drawable.map_right_hui);
                                                }
                                            }
                                            else if (index == 0 && index < EXData.shebeiId_list.size()-1){
                                                if (vehicle.getId () > 0){
                                                    shebeibt_prev.setBackgroundResource(R.drawable.map_left_hui);
                                                    shebeibt_next.setBackgroundResource(R.drawable.map_right);
                                                }
                                            }
                                            else if (index > 0 && index == EXData.shebeiId_list.size()-1){
                                                if (vehicle.getId()> 0){
                                                    shebeibt_prev.setBackgroundResource(R.drawable.map_left);
                                                    shebeibt_next.setBackgroundResource(R.drawable.map_right_hui);
                                                }
                                            }
                                            currIndex = index;
                                            EXData.isfenzuqiehuanjiankong = false;
                                        }
                                        if (userSetting.getMapProvider() == 0
                                                && ZHUIZONG_STATE == 1) {
                                            if (selectVehicle.getId().intValue() != vehicle.getId().intValue()) {
                                                cancelZhuiZong();
                                            }
                                        }

                                        if (vehicle!=null){
                                            System.out.print("显示车辆气泡窗1");
                                            selectVehicle = vehicle;
                                            EXData.currvhc = vehicle;
                                            System.out.print("显示的车辆是"+vehicle.getName());
                                            Marker mkr = EXData.shebei_marker_map.get(""+ selectVehicle.getId());
                                            System.out.print("显示的车辆是11"+mkr);
                                            MarkerOptions markerOptions = EXMapTool.addVhcMarker(getActivity(),
                                                    aMap, selectVehicle, userSetting.getShowSheBeiName());
                                            System.out.print("显示的车辆是22"+mkr);
                                            Log.i("ceshibbaa01==","ceshibbaa01");
                                            final Marker mkr1 = UpdateMark(markerOptions,mkr,vehicle);
                                            System.out.print("显示的车辆是33"+mkr1);
                                            if (!EXData.qiehuanmarker){
                                                qiehuanview = EXData.qiehuanmarker;
                                            }
                                            if (EXData.shuXinData.equals("0") || !qiehuanview){
                                                if (EXData.shuXinData.equals("1")){
                                                    qiehuanview = true;
                                                    EXData.qiehuanmarker = true;
                                                }
                                                isshuaxin = false;
                                                x.task().post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (mkr1 != null){
                                                            if (isshuaxin == true){
                                                                aMap.animateCamera(CameraUpdateFactory.changeLatLng(mkr1.getPosition()));
                                                            }else {
                                                                aMap.animateCamera(CameraUpdateFactory.changeLatLng(mkr1.getPosition()));
                                                            }
                                                        }else {
                                                            System.out.print("显示的车辆是22"+String.valueOf(mkr1));
                                                        }
                                                    }
                                                });
                                            }
                                            x.task().post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (mkr1 != null){
                                                        Log.i("gghh1u04==","gghh1u04");
                                                        mkr1.showInfoWindow();
                                                    }
                                                }
                                            });
                                            sousuoTxt.setHint(selectVehicle.getName());
                                            sousuoTxt.setText("");
                                            sousuoTxt.clearFocus();
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        ToastUtils.show(context, context.getString(R.string.requesterror));
                        showSheBeiInfo(vhcid);
                    }

                });
    }
    public void getSousuVhice(final int vhcid) {
        String url = "http://" + EXData.sip + ":89/gpsonline/NBAPI";
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("method", "loadPositionlastByVhcIds");
        params.addBodyParameter("uid", "" + EXData.uid);
        params.addBodyParameter("vhcids", "" + vhcid);
        params.addBodyParameter("key", "" + EXData.key);
        System.out.println("车数据搜索Url," + url + "?method=loadPositionlastByVhcIds&uid=" + EXData.uid + "&vhcids=" + vhcid + "&key=***");
        sousuoTxt.setHint("");
        sousuoTxt.setText("");
        http.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        System.out.println("车数据搜索Url===," + result);
                        if(result!=null){
                            JSONObject json =  HelpUtil.getJSONObject(result);
                            if (json==null) return;
                            JSONArray jsonArray;
                            try {
                                if (json.getBoolean("success")){
                                    jsonArray =  HelpUtil.convertArrayKey(json,"vehicles");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObj = (JSONObject)jsonArray.get(i);// 获取json中一条数据
                                        Vehicle mfilter=new Vehicle();
                                        mfilter.setOwner(jsonObj.getString("owner"));
                                        mfilter.setPhone(jsonObj.getString("phone"));
                                        if (jsonObj.has("datecode")) {
                                            mfilter.setDatecode(jsonObj.getString("datecode"));
                                        } else {
                                            mfilter.setDatecode("");
                                        }
                                        if (mfilter.getDatecode().length() == 0) {
                                            if (jsonObj.has("datacode")) {
                                                mfilter.setDatecode(jsonObj.getString("datacode"));
                                            }
                                        }
                                        EXData.allmFilterData.put(String.valueOf(jsonObj.getInt("id")), mfilter);
                                        final Vehicle vehicle = EXData.sousujsonObjToVhc(jsonObj);
                                        if (EXData.shebeiId_list.indexOf(vehicle.getId())==-1){
                                            EXData.shebeiId_list.add(vehicle.getId());
                                        }
                                        if (EXData.dadianvhcids.indexOf(""+vehicle.getId())==-1){
                                            EXData.dadianvhcids.add(""+vehicle.getId());
                                        }
                                        int index = EXData.shebeiId_list.indexOf(vehicle.getId());
                                        if (index > 0 && index < EXData.shebeiId_list.size()-1){
                                            if (vehicle.getId() > 0){
                                                shebeibt_prev.setBackgroundResource(R.drawable.map_left);
                                                shebeibt_next.setBackgroundResource(R.drawable.map_right);
                                            }
                                        }
                                        else if (index == 0 && index == EXData.shebeiId_list.size()-1){
                                            if (vehicle.getId() > 0){
                                                shebeibt_prev.setBackgroundResource(R.drawable.map_left_hui);
                                                shebeibt_next.setBackgroundResource(R.drawable.map_right_hui);
                                            }
                                        }
                                        else if (index == 0 && index < EXData.shebeiId_list.size()-1){
                                            if (vehicle.getId() > 0){
                                                shebeibt_prev.setBackgroundResource(R.drawable.map_left_hui);
                                                shebeibt_next.setBackgroundResource(R.drawable.map_right);
                                            }
                                        }
                                        else if (index > 0 && index == EXData.shebeiId_list.size()-1){
                                            if (vehicle.getId() > 0){
                                                shebeibt_prev.setBackgroundResource(R.drawable.map_left);
                                                shebeibt_next.setBackgroundResource(R.drawable.map_right_hui);
                                            }
                                        }
                                        EXData.shebei_map.put(""+vhcid, vehicle);
                                        if (userSetting.getMapProvider() == 0
                                                && ZHUIZONG_STATE == 1) {
                                            if (selectVehicle.getId().intValue() != vehicle.getId().intValue()) {
                                                cancelZhuiZong();
                                            }
                                        }
                                        selectVehicle = vehicle;
                                        EXData.currvhc = vehicle;

                                        Marker mkr = EXData.shebei_marker_map.get(""+vehicle.getId());
                                        MarkerOptions markerOptions = EXMapTool.addVhcMarker(getActivity(),
                                                aMap, selectVehicle, userSetting.getShowSheBeiName());
                                        Log.i("ceshibbaa04==","ceshibbaa04");
                                        final Marker mkr1 = UpdateMark(markerOptions,mkr,vehicle);
                                        x.task().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                aMap.animateCamera(CameraUpdateFactory.changeLatLng(mkr1.getPosition()));
                                                Log.i("gghh1u03==","gghh1u03");
                                                mkr1.showInfoWindow();
                                            }
                                        });

                                        sousuoTxt.setHint(vehicle.getName());
                                        sousuoTxt.setText("");
                                        InputMethodManager inputManager = (InputMethodManager) getActivity()
                                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                                        inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getApplicationWindowToken(),
                                                InputMethodManager.HIDE_NOT_ALWAYS);
                                        sousuoTxt.clearFocus();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        ToastUtils.show(context, context.getString(R.string.requesterror));
                        showSheBeiInfo(vhcid);
                    }

                });
    }

    public void getVhice(final int vhcid,int groupId) {
        final Group g = EXData.groupmap.get(groupId);
        final Integer gindex = EXData.groupmapstr.get(groupId);
        String url = "http://"+ EXData.sip+":89/gpsonline/NBAPI";
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("method", "loadPositionlastByVhcIds");
        params.addBodyParameter("uid", "" + EXData.uid);
        params.addBodyParameter("vhcids", ""+ vhcid);
        params.addBodyParameter("key", ""+ EXData.key);
        System.out.println("车数据Url,"+url+"?method=loadPositionlastByVhcIds&uid="+EXData.uid+"&vhcids="+vhcid+"&key=***");
        http.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        System.out.println("车数据Url===," + result);
                        if(result!=null){
                            org.json.JSONObject json =  HelpUtil.getJSONObject(result);
                            if (json==null) return;
                            JSONArray jsonArray;
                            try {
                                if (json.getBoolean("success")){
                                    jsonArray =  HelpUtil.convertArrayKey(json,"vehicles");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        org.json.JSONObject jsonObj = (org.json.JSONObject)jsonArray.get(i);// 获取json中一条数据

                                        Vehicle mfilter=new Vehicle();
                                        mfilter.setOwner(jsonObj.getString("owner"));
                                        mfilter.setPhone(jsonObj.getString("phone"));
                                        if (jsonObj.has("datecode")) {
                                            mfilter.setDatecode(jsonObj.getString("datecode"));
                                        } else {
                                            mfilter.setDatecode("");
                                        }
                                        if (mfilter.getDatecode().length() == 0) {
                                            if (jsonObj.has("datacode")) {
                                                mfilter.setDatecode(jsonObj.getString("datacode"));
                                            }
                                        }
                                        EXData.allmFilterData.put(String.valueOf(jsonObj.getInt("id")), mfilter);
                                        double la = jsonObj.getDouble("lat");
                                        double lo = jsonObj.getDouble("lng");
                                        if (jsonObj.has("stopDefDis")){
                                            int dis = jsonObj.getInt("stopDefDis");
                                            if (dis > 0 && dis <= 5000){
                                                if (la > 0 && lo > 0){
                                                    SheFangData sfData = new SheFangData();
                                                    sfData.setVhcId(jsonObj.getInt("id"));
                                                    sfData.setDis(dis);
                                                    sfData.setLat(jsonObj.getDouble("stopDefLat") + jsonObj.getDouble("lat_xz"));
                                                    sfData.setLng(jsonObj.getDouble("stopDefLng") + jsonObj.getDouble("lng_xz"));
                                                    EXData.shefangVehicle.add(sfData);
                                                    EXData.shefangVhcId.add(jsonObj.getInt("id"));
                                                }
                                            }
                                        }
                                        Vehicle vhb = EXData.jsonObjToVhc(jsonObj,g);
                                        Log.i("mmuuuu11===",EXData.getShebei_tree_datagroup.get(gindex).getName());
                                        Log.i("mmuuuu22===", "" + String.valueOf(EXData.vhcindex.get(vhb.getId())));
                                        EXData.getShebei_tree_datagroup.get(gindex).getList().set(EXData.vhcindex.get(vhb.getId()),vhb);
                                        if (EXData.dadianvhcids.indexOf("" + vhb.getId()) == -1) {
                                            EXData.dadianvhcids.add("" + vhb.getId());
                                        }
                                        EXData.shebei_map.put("" + vhcid, vhb);
                                    }
                                    Intent intent = new Intent();
                                    intent.setAction(
                                            "cn.lantaria.vhc.fenzuvhicle.refresh");
                                    getActivity().sendBroadcast(intent);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        showSheBeiInfo(vhcid);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        ToastUtils.show(context, context.getString(R.string.requesterror));
                        showSheBeiInfo(vhcid);
                    }


                });

    }
}
