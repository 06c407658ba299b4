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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;
import android.widget.Toast;
import cn.lantaria.data.AddData;
import cn.lantaria.data.EXData;
import cn.lantaria.data.GongZuoTime;
import cn.lantaria.data.JiankongSousuData;
import cn.lantaria.db.UserSettingDB;
import cn.lantaria.model.UserSetting;
import cn.lantaria.pojo.Vehicle;
import cn.lantaria.tool.GsonUtil;
import cn.lantaria.tool.map.EXMapTool;
import cn.lantaria.util.GsonUtils;
import cn.lantaria.util.HelpUtil;
import cn.lantaria.util.MD5;
import cn.lantaria.util.UtilData;
import cn.calrivex.monitor.R;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.INaviInfoCallback;
import com.amap.api.navi.model.AMapNaviLocation;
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

/**
 * 车辆监控页
 */
@SuppressLint("UseSparseArrays")
public class EXTabJianKongFm extends Fragment implements AMap.OnMapLoadedListener, AMap.OnMarkerClickListener,
        AMap.InfoWindowAdapter, AMap.OnInfoWindowClickListener, AMap.OnCameraChangeListener,
        AMap.OnMapLongClickListener, AMap.OnMarkerDragListener, View.OnClickListener,
        AMap.OnMapTouchListener, AMap.OnMapClickListener {

    private Context context;
    private AMap aMap;
    public UserSetting userSetting;
    public Vehicle selectVehicle;
    private String simString = "";
    private ArrayList<Vehicle> mFilterData;
    private List<Circle> list = new ArrayList<Circle>();
    //距离 m
    float juliDistance = 0;

    public void simKa() {
        HttpUtils loginutil = new HttpUtils();
        RequestParams localParams = new RequestParams();
        localParams.addBodyParameter("mobile", simString);
        loginutil.send(HttpRequest.HttpMethod.POST,
                "http://sim.provider.example/sim/card/api/weixin/queryCard.do?",
                localParams, new RequestCallBack<String>() {
                    public void onFailure(HttpException arg0, String arg1) {
                    }

                    public void onSuccess(ResponseInfo<String> arg0) {
                        try {
                            String str = arg0.result;
                            JSONObject json = new JSONObject(str);
                            if (!(json.getBoolean("flag"))) {
                                EXData.simString = context.getString(R.string.liuliangka1)
                                        + json.getString("error");
                                EXData.ispingtaika = false;
                            } else {
                                JSONObject jsonresult = json.getJSONObject("result");
                                int allgprs = jsonresult.getInt("defaultGprsCount") / 1024;
                                double hasgprs = jsonresult.getInt("gprs") / 1024;
                                double shengyumb = allgprs - hasgprs;
                                String shengyumbs = String.valueOf(shengyumb);
                                String hctime = jsonresult.getString("expireTime");
                                EXData.simString = context.getString(R.string.liuliangka1) + context.getString(R.string.yiyong) + ":" +
                                        hasgprs + "M  " + context.getString(R.string.shengyu) + ":" + (shengyumbs+ "M  " + context.getString(R.string.guoqi) + ":" +
                                        hctime);
                                EXData.ispingtaika = true;
                            }
                            if (EXData.wulianka != null) {
                                EXData.wulianka.setText(EXData.simString);
                                if (EXData.ispingtaika) {
                                    EXData.liuliang.setVisibility(View.VISIBLE);
                                    EXData.wulianka.setVisibility(View.VISIBLE);
                                } else {
                                    EXData.liuliang.setVisibility(View.GONE);
                                    EXData.wulianka.setVisibility(View.GONE);
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                });
    }

    public void shichang() {
        String url = "http://" + EXData.sip + ":89/comac/json/stolenVhcAction_getWorkHourData.action";
        //创建utils类
        HttpUtils httpUtils = new HttpUtils();
        //安全验证
        String userid = selectVehicle.getId() + "";
        String serverid = EXData.sid + "";
        String md5 = userid + "YOUR_INTERFACE_KEY" + serverid;
        MD5 key = new MD5();
        String keys = key.md5String(md5);
        // 设置参数
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("key", keys);
        requestParams.addBodyParameter("serverid", serverid);
        requestParams.addBodyParameter("userid", userid);

        // 定义回调请求类
        RequestCallBack<String> requestCallBack = new RequestCallBack<String>() {

            public void onFailure(HttpException arg0, String info) {
                EXData.gongZuoTime = null;
            }

            //成功获得
            public void onSuccess(ResponseInfo<String> arg0) {
                String str = arg0.result;
                System.out.println("工作时长" + str);
                // 使用JSONObject解析
                try {
                    JSONObject localJSONObject = new JSONObject(str);
                    boolean flag = localJSONObject.getBoolean("success");
                    String info = localJSONObject.getString("msg");
                    if (flag) {
                        EXData.gongZuoTime = GsonUtils.GsonToBean(str, GongZuoTime.class);
                        //true 刷新
                        showSheBeiInfo(selectVehicle.getId());
                    } else {
                        EXData.gongZuoTime = null;
                        Toast.makeText(context, info, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    EXData.gongZuoTime = null;
                }

            }
        };
        //设置请求方式
        HttpRequest.HttpMethod method = HttpRequest.HttpMethod.POST;
        //执行
        httpUtils.send(method, url, requestParams, requestCallBack);

    }

    //计算距离
    public float juli(LatLng startLat, Vehicle vhc) {
        LatLng endLat = new LatLng(vhc.getLng().floatValue(), vhc.getLat().floatValue());
        juliDistance = AMapUtils.calculateLineDistance(endLat, startLat);
        return juliDistance;
    }

    /**
     * 气泡窗增加数据
     */
    public void qipaoaddData() {
        String url = "http://" + UtilData.address + ":89/mygpsonline/json/vehicleAction_getExternalData.action";
        //创建utils类
        HttpUtils httpUtils = new HttpUtils();
        //设置请求方式
        HttpRequest.HttpMethod method = HttpRequest.HttpMethod.POST;
        // 设置参数
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("key", EXData.key);
        int gids = 0;
        if (EXData.kind == 0) {
            gids = selectVehicle.getId();
        } else {
            gids = EXData.vid;
        }
        requestParams.addBodyParameter("gids", String.valueOf(gids));
        String url2 = url + "?gids=" + String.valueOf(gids);
        System.out.print("url=" + url2);
        RequestCallBack<String> requestCallBack = new RequestCallBack<String>() {

            public void onFailure(HttpException arg0, String arg1) {

            }

            public void onSuccess(ResponseInfo<String> arg0) {
                String str = arg0.result;
                System.out.println("气泡窗增加数据=" + str);
                if (str != null) {
                    JSONObject jsonRoot = HelpUtil.getJSONObject(str);
                    try {
                        boolean flag = jsonRoot.getBoolean("success");
                        if (flag) {
                            EXData.qpAddData = GsonUtil.GsonToBean(str, AddData.class);
                        }
                    } catch (JSONException e) {

                    }
                }
            }
        };
        //执行
        httpUtils.send(method, url, requestParams, requestCallBack);
    }

    public void hideshebeibtnlinear() {

    }


    // 气泡窗服务线程
    class QPThreadShow implements Runnable {
        public void run() {
            while (EXData.qipaotimeLoop) {
                try {
                    Thread.sleep(userSetting.getInterval() * 1000);
                    qipaoaddData();
                    System.out.println("气泡窗增加数据send...");
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("气泡窗增加数据thread error...");
                }
            }
        }
    }

    // 车辆搜索适配器
    public class MyAdapter extends BaseAdapter implements Filterable {
        @Override
        public int getCount() {
            if ((mFilterData != null) && (mFilterData.size() > 0)) {
                return mFilterData.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            if ((mFilterData != null) && (mFilterData.size() > 0)) {
                return mFilterData.get(position).getName();
            } else {
                return "";
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View sousunView = inflater.inflate(R.layout.item_autosearch, null);
            TextView jk_vhcname = (TextView) sousunView
                    .findViewById(R.id.jk_autosearch);
            TextView jk_vhcstate = (TextView) sousunView
                    .findViewById(R.id.jk_vhcstate);
            if ((mFilterData != null) && (mFilterData.size() > 0)) {
                Vehicle vhc = mFilterData.get(position);
                Resources resources = context.getResources();
                if (vhc != null) {
                    int i = EXMapTool.getIconState(vhc);
                    String vhcst = null;
                    if (!vhc.isOnline()) {
                        vhcst = context.getString(R.string.vhcoff);
                    } else {
                        vhcst = context.getString(R.string.vhconline);
                    }
                    if (!vhc.isOnline()) {
                        jk_vhcstate.setTextColor(resources.getColor(R.color.gary));
                    }
                    if (i == 0) {
                        vhcst = context.getString(R.string.vhcdriving);
                        jk_vhcstate.setTextColor(resources.getColor(R.color.ex_login_ziti));
                    }
                    if (vhc.isOnline()
                            && vhc.getState().indexOf(
                            context.getString(R.string.vhcalarm)) > -1) {
                        vhcst = context.getString(R.string.vhcalarm);
                        jk_vhcstate.setTextColor(resources.getColor(R.color.red));
                    }
                    jk_vhcname.setText(vhc.getName() + " [" + vhc.getGprs() + "]");
                    jk_vhcstate.setText(vhcst);
                }
            }
            return sousunView;
        }

        @Override
        public Filter getFilter() {
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence prefix) {
                    Log.d("AutoCompleteTest", String.format("prefix = %s", prefix));
                    FilterResults filterResults = new FilterResults();
                    ArrayList<Object> tempList = new ArrayList<Object>();//resultList to return
                    int size = EXData.shebei_map.values().size();
                    ArrayList<Vehicle> allvhc = new ArrayList<Vehicle>(EXData.shebei_map.values());
                    for (int i = 0; i < size && tempList.size() <= 10; i++) {
                        Vehicle vhc = allvhc.get(i);
                        if (prefix != null) {
                            String prefixs = prefix.toString();
                            // 名称、GPRS 号、电话搜索
                            if (vhc.getName().toUpperCase()
                                    .contains(prefixs.toUpperCase())
                                    || vhc.getGprs().toUpperCase()
                                    .contains(prefixs.toUpperCase())
                                    || vhc.getMobile().toUpperCase()
                                    .contains(prefixs.toUpperCase())) {
                                tempList.add(allvhc.get(i));
                            }
                        }
                    }
                    //set Result
                    filterResults.values = tempList;
                    filterResults.count = tempList.size();
                    return filterResults;
                }

                @Override
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    mFilterData = (ArrayList<Vehicle>) results.values;
                    if (results.count > 0) {
                        MyAdapter.this.notifyDataSetChanged();
                    } else {
                        MyAdapter.this.notifyDataSetInvalidated();
                    }
                }
            };
        }
    }

    // 搜索结果适配器
    public class SousuAdapter extends BaseAdapter implements Filterable {
        private List<JiankongSousuData> sousulist = new ArrayList<>();
        private ArrayFilter mFilter;
        private ArrayList<JiankongSousuData> mFilteredData;
        public ArrayList<JiankongSousuData> newvalues;

        public void setSousuData(List<JiankongSousuData> list) {
            sousulist = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return sousulist.size();
        }

        @Override
        public Object getItem(int position) {
            return sousulist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyViewHolder myViewHolder = null;
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                convertView = inflater.inflate(R.layout.item_autosearch, null);
                myViewHolder = new MyViewHolder();
                myViewHolder.vhcname = (TextView) convertView.findViewById(R.id.jk_autosearch);
                myViewHolder.vhcstate = (TextView) convertView.findViewById(R.id.jk_vhcstate);
                convertView.setTag(myViewHolder);
            } else {
                myViewHolder = (MyViewHolder) convertView.getTag();
            }
            JiankongSousuData sousu = sousulist.get(position);
            String vhcname = sousu.getVehicleName() + " [" + sousu.getGprsCode() + "]";
            myViewHolder.vhcname.setText(vhcname);
            return convertView;
        }

        @Override
        public Filter getFilter() {
            if (mFilter == null) {
                mFilter = new ArrayFilter();
            }
            return mFilter;
        }

        class ArrayFilter extends Filter {

            @Override
            protected FilterResults performFiltering(CharSequence prefix) {
                FilterResults results = new FilterResults();
                if (mFilteredData == null) {
                    mFilteredData = new ArrayList<JiankongSousuData>(sousulist);
                }
                if (prefix == null || prefix.length() == 0) {
                    ArrayList<JiankongSousuData> list = mFilteredData;
                    results.values = list;
                    results.count = list.size();
                } else {
                    String prefixString = prefix.toString().toLowerCase();
                    ArrayList<JiankongSousuData> unfilteredValues = mFilteredData;
                    int count = unfilteredValues.size();
                    newvalues = new ArrayList<JiankongSousuData>(count);
                    for (int i = 0; i < count; i++) {
                        JiankongSousuData value = unfilteredValues.get(i);
                        if (value != null) {
                            if (value.getVehicleName() != null) {
                                if (value.getVehicleName().startsWith(prefixString)) {
                                    newvalues.add(value);
                                }
                            }
                        }
                        results.values = newvalues;
                        results.count = newvalues.size();
                    }
                }
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                if (results.count > 0) {
                    sousulist = (List<JiankongSousuData>) results.values;
                    Log.i("ggggty===", "" + sousulist.size());
                    notifyDataSetChanged();
                } else {

                    notifyDataSetInvalidated();
                }
            }
        }

        class MyViewHolder {
            TextView vhcname, vhcstate;
        }
    }

    /**
     * 切换地图类型和路况的广播
     */
    public class Broadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                int maptype = intent.getIntExtra("maptype", -1);
                if (aMap == null || userSetting == null) {
                    return;
                }
                //根据数据库把地图类型设置给它
                if (userSetting == null) {
                    UserSettingDB userSettingDB = UserSettingDB.getInstance(getActivity().getApplicationContext());
                    //根据用户id 和登录类型
                    userSetting = userSettingDB.findUserSettingByUVId(EXData.uid, EXData.kind);
                }
                if (maptype == -1 && userSetting != null) {
                    if (userSetting.getMapType() == 0) {//正常地图
                        aMap.setMapType(AMap.MAP_TYPE_NORMAL);
                    } else if (userSetting.getMapType() == 1) {//卫星地图
                        aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
                    } else if (userSetting.getMapType() == 2) {//路况
                        aMap.setTrafficEnabled(true);
                        return;
                    }
                } else {
                    if (maptype == 0) {//正常地图
                        aMap.setMapType(AMap.MAP_TYPE_NORMAL);
                    } else if (maptype == 1) {//卫星地图
                        aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
                    } else if (maptype == 2) {//路况
                        aMap.setTrafficEnabled(true);
                        return;
                    }
                }
                aMap.setTrafficEnabled(false);
            } catch (Exception e) {

            }

        }

    }

    private void launchNavigator(LatLng startLatlng, Double d, Double d2) {
    }

    //导航回调方法
    public class naviInfoCallback implements INaviInfoCallback {
        @Override
        public void onInitNaviFailure() {

        }

        @Override
        public void onGetNavigationText(String navTxt) {

        }

        @Override
        public void onLocationChange(AMapNaviLocation location) {

        }

        @Override
        public void onArriveDestination(boolean isDistanceModel) {

        }

        @Override
        public void onArrivedWayPoint(int index) {

        }

        @Override
        public void onStartNavi(int naviType) {

        }

        @Override
        public void onCalculateRouteSuccess(int[] naviPoiId) {

        }

        @Override
        public void onCalculateRouteFailure(int errorInfo) {

        }

        @Override
        public void onStopSpeaking() {

        }

        @Override
        public void onReCalculateRoute(int i) {

        }

        @Override
        public void onExitPage(int i) {
        }

        @Override
        public void onStrategyChanged(int i) {

        }

        @Override
        public View getCustomNaviView() {
            return null;
        }

        @Override
        public View getCustomNaviBottomView() {
            return null;
        }

        @Override
        public void onMapTypeChanged(int i) {

        }
    }


    /**
     * 监听广播 添加车辆 addSheBeiToMap
     */
    public class Addvhclebroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            List<Vehicle> vhclist = (List<Vehicle>) intent.getSerializableExtra("vhclist");
            for (int i = 0; i < vhclist.size(); i++) {
                addSheBeiToMap(context, vhclist.get(i));
            }
        }
    }

    /**
     * 定位查看指定车的广播
     */
    class CardVhcBroadcast extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            String cardid = intent.getStringExtra("cardid");
            if (EXData.kind == 0 && EXData.loginshowtype == 1) {
                EXData.qiehuanmarker = false;
                getbaojingVhice(Integer.valueOf(cardid));
            } else {
                EXData.isfenzuqiehuanjiankong = true;
                EXData.qiehuanmarker = false;
                showSheBeiInfo(Integer.valueOf(cardid));
            }
        }
    }

    /**
     * 打电话
     * uri 形如 tel:号码
     */
    public void call(String mobileuri) {
        // 打电话
        boolean canread = checkReadPermission(
                Manifest.permission.CALL_PHONE,
                10111);
        if (canread) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(mobileuri));
            startActivity(intent);
        }
    }

    /**
     * 申请拨打电话的权限
     *
     * @param premission
     * @param requestCode
     * @return
     */
    public boolean checkReadPermission(String premission, int requestCode) {
        boolean flag = true;
        int i = ContextCompat.checkSelfPermission(context, premission);
        if (i != PackageManager.PERMISSION_GRANTED) {
            flag = false;
            ActivityCompat.requestPermissions(getActivity(), new String[]{premission}, requestCode);
        }
        return flag;
    }

    /**
     * 获取权限的结果
     * 对于上面 ActivityCompat.requestPermissions(getActivity(),
     * new String[]{premission}, requestCode);方法的调用结果
     *
     * @param requestCode  每次申请权限的标识码
     * @param permissions  保存权限名字的数组
     * @param grantResults 保存权限申请结果的数组
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 10111:  // 拨打电话的权限
                if (permissions.length != 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(context, "请允许拨号权限后再试", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCameraChange(CameraPosition position) {
    }

    @Override
    public void onTouch(MotionEvent event) {
    }
}
