package cn.lantaria.fragment;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.lantaria.activity.AnzhuangInfoActivity;
import cn.lantaria.activity.EXGuiJiActivity;
import cn.lantaria.activity.EXRootActivity;
import cn.lantaria.activity.HuoyuActivity;
import cn.lantaria.activity.LiveActivity;
import cn.lantaria.activity.SimSelectActivity;
import cn.lantaria.activity.VhcDetailActivity;
import cn.lantaria.activity.WeiZhangActivity;
import cn.lantaria.adapter.EXGongNengListViewAdapter;
import cn.lantaria.application.GlobalApplication;
import cn.lantaria.data.CardData;
import cn.lantaria.data.EXData;
import cn.lantaria.data.OrderViewActivty;
import cn.lantaria.layout.VhcDriverActivity;
import cn.lantaria.layout.VhcInfoActivity;
import cn.lantaria.layout.VhcPhotosActivity;
import cn.lantaria.model.UserSetting;
import cn.lantaria.pay.SimRenewActivity;
import cn.lantaria.pay.SmsRenewActivity;
import cn.lantaria.pojo.Msgs;
import cn.lantaria.pojo.Vehicle;
import cn.lantaria.tool.sliding.SlidingMenu;
import cn.lantaria.util.HelpUtil;
import cn.lantaria.util.JsonUitl;
import cn.lantaria.util.ToastUtils;
import cn.lantaria.util.UtilData;
import cn.calrivex.monitor.R;
import com.amap.api.maps.AMap;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.x;

@SuppressLint("UseSparseArrays")
public class EXTabJianKongFm extends Fragment implements AMap.OnMapLoadedListener, AMap.OnMarkerClickListener,
        AMap.InfoWindowAdapter, AMap.OnInfoWindowClickListener, AMap.OnCameraChangeListener,
        AMap.OnMapLongClickListener, AMap.OnMarkerDragListener, View.OnClickListener, AMap.OnMapTouchListener,
        AMap.OnMapClickListener {
    private Context context;
    public Timer autoRefreshTimer;
    public TextView ex_gongneng;
    public TextView tv_title;
    public Vehicle selectVehicle;
    public UserSetting userSetting;
    private Handler mainHandler;
    public AutoCompleteTextView sousuoTxt;
    public EXGongNengListViewAdapter listViewAdapter;
    private List<Vehicle> soonovertime = new ArrayList<>();
    private List<Vehicle> overtime = new ArrayList<>();

    private Button rightBtn;
    public SlidingMenu ex_tab_jiankong;

    private static int REQUEST_CODE;

    /**
     * 初始化右侧功能栏
     */
    public void initRight(View view) {
        ex_gongneng = (TextView) view.findViewById(R.id.ex_gongneng);
        EXData.exGongNeng = ex_gongneng;

        Button back = (Button) view.findViewById(R.id.backBtn);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (EXData.updateChePai == true) {

                    Vehicle vehicle = EXData.shebei_map.get(selectVehicle.getId() + "");
                    addSheBeiToMap(context, vehicle);
                    centerVhcMark(vehicle);
                    showSheBeiInfo(vehicle.getId());
                    EXData.updateChePai = false;
                } else {
                    Vehicle vehicle = EXData.shebei_map.get(selectVehicle.getId() + "");
                    showSheBeiInfo(vehicle.getId());
                }

                ex_tab_jiankong.showCenterView();

            }
        });

        listViewAdapter = new EXGongNengListViewAdapter(getActivity());
        ListView listView = (ListView) view.findViewById(R.id.ex_gongnengListView);
        listView.setAdapter(listViewAdapter);
        HashMap<String, Object> map1 = new HashMap<String, Object>();
        map1.put("title", getResources().getString(R.string.guijihuifang).replace(" ", ""));
        map1.put("id", R.string.guijihuifang);
        listViewAdapter.addData(map1);

        HashMap<String, Object> map2 = new HashMap<String, Object>();
        map2.put("title", getResources().getString(R.string.fasongmingling));
        map2.put("id", R.string.fasongmingling);
        listViewAdapter.addData(map2);

        HashMap<String, Object> map3 = new HashMap<String, Object>();
        map3.put("title", getResources().getString(R.string.weizhangselect));
        map3.put("id", R.string.weizhangselect);
        listViewAdapter.addData(map3);

        // 设备详情
        HashMap<String, Object> map5 = new HashMap<String, Object>();
        map5.put("title", getResources().getString(R.string.vhcdetail));
        map5.put("id", R.string.vhcdetail);
        listViewAdapter.addData(map5);

        if (EXData.kind == 0) {
            HashMap<String, Object> map7 = new HashMap<String, Object>();
            map7.put("title", getResources().getString(R.string.vhcManage));
            map7.put("id", R.string.vhcManage);
            listViewAdapter.addData(map7);

        }

        if (EXData.kind == 0 || EXData.kind == 1) {
            HashMap<String, Object> map4 = new HashMap<String, Object>();
            map4.put("title", getResources().getString(R.string.simselect));
            map4.put("id", R.string.simselect);
            listViewAdapter.addData(map4);

        }
        if (EXData.kind == 0 || EXData.kind == 1) {

            HashMap<String, Object> m = new HashMap<String, Object>();
            m.put("title", getResources().getString(R.string.anzhuangxinxi));
            m.put("id", R.string.anzhuangxinxi);
            listViewAdapter.addData(m);

        }
        GlobalApplication.getInstance().getClass();
        listViewAdapter.notifyDataSetChanged();

        listView.setItemsCanFocus(false);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            Intent intent = null;

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (selectVehicle != null) {
                    HashMap map = (HashMap) listViewAdapter.getDatas().get(position);
                    itemClick(intent, Integer.parseInt(map.get("id").toString()));
                } else {
                    ToastUtils.show(context, context.getString(R.string.wushuju));
                }

            }

        });

        mainHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        EXRootActivity rootActivity = (EXRootActivity) getActivity();
                        if (rootActivity != null && rootActivity.fenzuFm != null) {
                            rootActivity.fenzuFm.refreshSheBeiFenZu();
                        }
                        if (userSetting.getMapProvider() == 0)
                            loadMarkerTreeInUser(0);
                        if (autoRefreshTimer == null)
                            openAutoRefreshTimer();
                        break;
                    case 3:
                        sousuoTxt.setHint(selectVehicle.getName());
                        sousuoTxt.clearFocus();
                        if (EXData.kind == 1) {
                            tv_title.setText(selectVehicle.getName());
                        }
                        if (EXData.kind == 0) {
                            rightBtn.setVisibility(View.VISIBLE);
                        }
                        break;

                    case 4:
                        EXRootActivity rootActivity2 = (EXRootActivity) getActivity();
                        if (rootActivity2 != null && rootActivity2.fenzuFm != null) {
                            rootActivity2.fenzuFm.refreshBiaoZhuFenZu();
                        }
                        break;
                    case 6:
                        if (GlobalApplication.getInstance().soonovertimeboo) {

                        } else {
                            if ((soonovertime == null || soonovertime.size() < 1)
                                    && (overtime == null || overtime.size() < 1)) {
                            } else {
                                String notes = "您有" + soonovertime.size() + "辆车即将过期," + overtime.size() + "辆车已经过期";
                                NotificationManager mNM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    NotificationChannel channel = new NotificationChannel("guoqi_01", "车辆过期提醒",
                                            NotificationManager.IMPORTANCE_HIGH);
                                    Log.i(LiveActivity.TAG, channel.toString());
                                    mNM.createNotificationChannel(channel);
                                    Notification mNotification = new Notification.Builder(context)
                                            .setChannelId("guoqi_01").setContentTitle("车辆过期提醒").setContentText(notes)
                                            .setSmallIcon(R.drawable.gps).build();
                                    mNM.notify(1, mNotification);
                                } else {
                                    HelpUtil.showNotificationByParam(context, notes);
                                }
                                GlobalApplication.getInstance().soonovertimeboo = true;

                                Msgs m = new Msgs();
                                m.setVhcid(-1);
                                m.setTime(HelpUtil.ConverDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
                                m.setVhcnumber("");
                                m.setContent(notes);
                                m.setMsgtype("BROADCAST");
                                if (EXData.kind == 0)
                                    m.setUid(EXData.uid);
                                else
                                    m.setUid(EXData.vid);
                                DbUtils dbUtils;
                                try {
                                    dbUtils = DbUtils.create(context, "msg.db");
                                    dbUtils.configAllowTransaction(true);
                                    dbUtils.configDebug(true);
                                    dbUtils.delete(Msgs.class, WhereBuilder.b("vhcid", "=", -1));
                                    dbUtils.save(m);
                                } catch (Exception e) {
                                }
                            }

                        }

                        break;
                    case 7:
                        UserDis();
                        break;
                }
            }
        };
    }

    public void itemClick(Intent intent, int id) {
        switch (id) {
            case R.string.shebeituku:
                intent = new Intent(getActivity(), VhcPhotosActivity.class);
                intent.putExtra("vhcId", selectVehicle.getId());
                intent.putExtra("vhcGprs", selectVehicle.getGprs());
                intent.putExtra("vhcName", selectVehicle.getName());
                getActivity().startActivityForResult(intent, 10002);
                break;
            case R.string.anzhuangxinxi:
                intent = new Intent(getActivity(), AnzhuangInfoActivity.class);
                intent.putExtra("vehicle", selectVehicle);
                context.startActivity(intent);
                break;
            case R.string.vhcdetail:
                intent = new Intent(getActivity(), VhcDetailActivity.class);
                intent.putExtra("vehicle", selectVehicle);
                context.startActivity(intent);
                break;
            case R.string.cheliangziliao:
                intent = new Intent(getActivity(), VhcInfoActivity.class);
                intent.putExtra("vhcId", selectVehicle.getId());
                intent.putExtra("vhcName", selectVehicle.getName());
                getActivity().startActivity(intent);
                break;

            case R.string.jiashiyuanziliao:
                intent = new Intent(getActivity(), VhcDriverActivity.class);
                intent.putExtra("vhcId", selectVehicle.getId());
                intent.putExtra("vhcName", selectVehicle.getName());
                getActivity().startActivity(intent);
                break;
            case R.string.fasongmingling:
                intent = new Intent(getActivity(), OrderViewActivty.class);
                intent.putExtra("vhcId", selectVehicle.getId());
                UtilData.vhcOrderId = selectVehicle.getId();
                intent.putExtra("vhc_mobileId", selectVehicle.getMobileId());
                intent.putExtra("vhc_gprs", selectVehicle.getGprs());
                intent.putExtra("vhc_name", selectVehicle.getName());
                intent.putExtra("vhc_lat", selectVehicle.getLat().doubleValue());
                intent.putExtra("vhc_lng", selectVehicle.getLng().doubleValue());
                getActivity().startActivityForResult(intent, REQUEST_CODE);
                break;
            case R.string.guijihuifang:
                intent = new Intent(getActivity(), EXGuiJiActivity.class);
                intent.putExtra("id", selectVehicle.getId());
                intent.putExtra("name", selectVehicle.getName());
                getActivity().startActivity(intent);
                break;
            case R.string.vhcManage:
                sheBeiGuanLi();
                break;
            case R.string.smsrenew:
                intent = new Intent(getActivity(), SmsRenewActivity.class);
                intent.putExtra("vehicle", selectVehicle);
                intent.putExtra("huoqu", true);
                context.startActivity(intent);
                break;

            case R.string.simrenew:
                intent = new Intent(getActivity(), SimRenewActivity.class);
                intent.putExtra("vehicle", selectVehicle);
                context.startActivity(intent);
                break;
            case R.string.simselect:
                if (EXData.kind == 0) {
                    if (EXData.utype.intValue() == 0 || EXData.utype.intValue() == 1
                            || EXData.utype.intValue() == 2) {
                        intent = new Intent(getActivity(), SimSelectActivity.class);
                        intent.putExtra("vehicle", selectVehicle);
                        context.startActivity(intent);
                    } else if (EXData.utype.intValue() == -1 || EXData.utype.intValue() == 10) {
                        if (JsonUitl.is(991030)) {
                            intent = new Intent(getActivity(), SimSelectActivity.class);
                            intent.putExtra("vehicle", selectVehicle);
                            context.startActivity(intent);
                        } else {
                            ToastUtils.show(context, getResources().getString(R.string.powersim));
                        }
                    }
                } else if (EXData.kind == 1) {
                    if (EXData.simPermissions) {
                        intent = new Intent(getActivity(), SimSelectActivity.class);
                        intent.putExtra("vehicle", selectVehicle);
                        context.startActivity(intent);
                    } else {
                        ToastUtils.show(context, getResources().getString(R.string.powersim));
                    }
                }

                break;
            case R.string.huoyun:
                intent = new Intent(getActivity(), HuoyuActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.string.weizhangselect:
                intent = new Intent(context, WeiZhangActivity.class);
                intent.putExtra("userSetting", userSetting);
                intent.putExtra("vehicle", selectVehicle);
                context.startActivity(intent);
                break;
        }
    }

    public void getCardVehiclelist() {
        EXData.cardlist.clear();
        EXData.cardIDlist.clear();
        EXData.cardindexidlist.clear();
        String url = "http://" + EXData.sip + ":89/gpsonline/NBAPI";
        HttpUtils http = new HttpUtils(120000);
        RequestParams params = new RequestParams();
        params.addBodyParameter("method", "getXingBiaoByUserId");
        params.addBodyParameter("uid", EXData.uid + "");
        params.addBodyParameter("key", EXData.key + "");
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                if (EXData.kind == 0 && EXData.loginshowtype == 0) {
                    loadVehicleTreeInUser();
                }

            }

            @Override
            public void onSuccess(ResponseInfo<String> result) {
                if (EXData.kind == 0 && EXData.loginshowtype == 0) {
                    loadVehicleTreeInUser();
                }
                final String s = result.result;
                System.out.println("关注数据" + s);
                if (s != null) {
                    JSONObject json = HelpUtil.getJSONObject(s);
                    try {
                        if (json.getBoolean("success") == true) {
                            final JSONArray vhcJsonObject = HelpUtil.convertArrayKey(json, "data");
                            if (vhcJsonObject == null)
                                return;
                            x.task().run(new Runnable() {

                                @Override
                                public void run() {
                                    try {
                                        Log.i("yyuuuu1213===", EXData.shebeiId_list.size() + "");
                                        for (int i = 0; i < vhcJsonObject.length(); i++) {
                                            if (getActivity() == null)
                                                break;
                                            JSONObject vhcJson = vhcJsonObject.getJSONObject(i);
                                            CardData cardData = new CardData();
                                            cardData.setVidId(vhcJson.getString("vehicleid"));
                                            cardData.setVidname(vhcJson.getString("vhcname"));
                                            cardData.setCardid(vhcJson.getString("id"));
                                            EXData.cardlist.add(cardData);
                                            EXData.cardIDlist.add(vhcJson.getString("vehicleid"));
                                            EXData.cardindexidlist.add(vhcJson.getString("id"));
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }
        });
    }

    public void getvhcids() {
        String url = "http://" + EXData.sip + ":89/gpsonline/NBAPI";
        HttpUtils http = new HttpUtils(120000);
        RequestParams params = new RequestParams();
        params.addBodyParameter("method", "getVehicleIdByUserId");
        params.addBodyParameter("uid", EXData.uid + "");
        params.addBodyParameter("key", EXData.key + "");
        System.out.println("设备id数据Url," + url + "?method=getVehicleIdByUserId&uid=" + EXData.uid);
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {

                EXData.listids.clear();
            }

            @Override
            public void onSuccess(ResponseInfo<String> result) {

                final String s = result.result;
                System.out.println("设备id数据," + s);
                x.task().run(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            JSONObject json = HelpUtil.getJSONObject(s);
                            EXData.listids.clear();
                            if (json.getBoolean("success") == true) {

                                String vhcJsonObject = json.getJSONArray("vehicleids").toString();
                                List<Integer> testBeanList = new Gson().fromJson(vhcJsonObject,
                                        new TypeToken<List<Integer>>() {
                                        }.getType());
                                EXData.listids = testBeanList;
                                Log.i("ytytutu==", EXData.listids.size() + "");

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            }
        });
    }

    /*
     * 查询支付功能开关，开启时添加续费菜单项
     */
    public void getPayFunState() {
        String url = "http://" + EXData.sip + ":89/gpsonline/NBAPI";
        HttpUtils http = new HttpUtils(10000);
        RequestParams params = new RequestParams();
        params.addBodyParameter("method", "getPayFunState");
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                addSimrenew();

            }

            @Override
            public void onSuccess(ResponseInfo<String> result) {
                final String s = result.result;
                if (s != null) {
                    try {
                        JSONObject json = HelpUtil.getJSONObject(s);
                        boolean pay = json.getBoolean("pay");
                        EXData.pay = pay;
                        if (pay) {
                            addSimrenew();
                        }
                    } catch (Exception e) {
                        addSimrenew();
                    }
                } else {
                    addSimrenew();
                }

            }
        });
    }

    public void addSimrenew() {
        if (listViewAdapter != null) {
            HashMap<String, Object> map4 = new HashMap<String, Object>();
            if (EXData.kind == 0) {
                map4.put("title", context.getResources().getString(R.string.simrenew));
                map4.put("id", R.string.simrenew);
                listViewAdapter.addData(map4);
                HashMap<String, Object> smsall = new HashMap<String, Object>();
                smsall.put("title", context.getResources().getString(R.string.smsrenew));
                smsall.put("id", R.string.smsrenew);
                listViewAdapter.addData(smsall);
                listViewAdapter.notifyDataSetChanged();
            }
        }
    }
}
