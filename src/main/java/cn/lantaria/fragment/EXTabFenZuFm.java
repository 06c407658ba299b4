/*
 * Shows the vehicle groups and map-marker groups of the user in EXData.uid on a three-pane sliding
 * screen. The center pane lists the groups with all, online, offline and overdue counts, and
 * tapping a group opens the right pane with that group's vehicles or markers. Groups, vehicles and
 * counts come from POST calls to the NBAPI endpoint. The larger responses are parsed on an xUtils
 * background task into the static lists and maps in EXData, and redraws are posted back and routed
 * through the handler's message codes. EXData.chooseset holds the current status filter, which
 * both the button styling and getFilterVhcs read; a poller started in onStart refreshes the counts
 * every three minutes, and two receivers registered in onCreate redraw the lists when refresh
 * broadcasts arrive.
 */
package cn.lantaria.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.lantaria.activity.EXRootActivity;
import cn.lantaria.adapter.EXBiaoZhuAdapter;
import cn.lantaria.adapter.EXBiaoZhuFenZuAdapter;
import cn.lantaria.adapter.EXSheBeiAdapter;
import cn.lantaria.adapter.EXSheBeiFenZuAdapter;
import cn.lantaria.data.EXData;
import cn.lantaria.data.SheFangData;
import cn.lantaria.pojo.Group;
import cn.lantaria.pojo.MapMarker;
import cn.lantaria.pojo.MarkerGroup;
import cn.lantaria.pojo.Vehicle;
import cn.lantaria.service.PlayerMusicService;
import cn.lantaria.tool.map.EXMapTool;
import cn.lantaria.tool.sliding.SlidingMenu;
import cn.lantaria.ui.UpdateUi;
import cn.lantaria.util.HelpUtil;
import cn.lantaria.util.ToastUtils;
import cn.lantaria.util.UtilData;
import cn.calrivex.monitor.R;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

/**
 * Acts as its own listener in three roles: clicks on the filter and dialog buttons, scrolling of
 * the vehicle list, and long presses on the marker-group list. onClick, onScroll and
 * onItemLongClick therefore receive events from several views and tell them apart by view id or by
 * the adapter of the list.
 */
public class EXTabFenZuFm extends Fragment implements View.OnClickListener,
        AbsListView.OnScrollListener, AdapterView.OnItemLongClickListener {
    /**
     * The activity captured in onCreate. It is used for strings, toasts, receiver registration and
     * starting the music service, and it stays set across view recreation.
     */
    private Context context;
    private Dialog loginDialog = null;

    private TextView vhcallbtn, vhconlinebtn, vhcoffbtn, vhcoverbtn,
            vhcrightallbtn, vhcrightonlinebtn, vhcrightoffbtn, vhcrightoverbtn;
    private Button leftSheBeiBtn, rightBiaoZhuBtn;
    private EditText et_fenzu;
    private LinearLayout vhczaixiantongjiLayout, vhcrightzaixiantongjiLayout;

    private ListView shebeilistview, shebeiFenZulistview, biaozhulistview,
            biaozhuFenZulistview;
    private EditText et_danxiang;
    private Button btn_back;
    private TextView tv_title;
    /**
     * Both receivers are created and registered in onCreate and unregistered in onDestroy, so they
     * keep firing for as long as the fragment exists, even while its view is not shown.
     */
    private RefreshVhcReceiver refreshvhcreceiver;
    private RefreshVhcshowReceiver refreshvhcshowreceiver;
    //
    private EXSheBeiAdapter shebeiAdapter;
    private EXSheBeiFenZuAdapter shebeiFenZuAdapter;

    private EXBiaoZhuAdapter biaozhuAdapter;
    private EXBiaoZhuFenZuAdapter biaozhuFenZuAdapter;
    //
    private int _i = 0, gid = 0;
    /**
     * Marker count of the long-pressed group; onClick offers deletion only when it is 0.
     */
    private int count;
    /**
     * The SlidingMenu root inflated in onCreateView; calling showRightView and showCenterView on
     * it moves between the group list and the list for one group.
     */
    public SlidingMenu ex_tab_fenzu;
    /**
     * Group whose vehicles the right pane shows. It is set by a center-pane tap or by
     * RefreshVhcshowReceiver and stays null until then, which the right-pane search watcher and
     * UpdateVhcTopOnline check for.
     */
    private Group shebeiSelectGroup;
    /**
     * Marker group shown in the right pane after a tap in the marker-group list; null until the
     * first such tap.
     */
    private MarkerGroup biaozhuSelectGroup;
    /**
     * dlg is the bottom action sheet from showDialog and dlgd the confirmation from
     * showChooseDialog; showChooseDialog cancels dlg, so dlg must have been created first.
     */
    private AlertDialog dlg, dlgd;
    /**
     * Static counter of refresh broadcasts handled by RefreshVhcReceiver while EXData.kind is 0;
     * when it reaches 10 it resets and the online total is fetched again. Because it is static,
     * every instance of this fragment shares it.
     */
    public static int calccount = 0;
    /**
     * Row of the vehicle list last tapped; RefreshVhcReceiver scrolls back to it when it is
     * greater than 5.
     */
    private int currindex = 0;
    /**
     * Last online count returned by getVhcOnline, used to fill the online and offline buttons.
     */
    private static int vhconlines = 0;
    private boolean fist = true;
    /**
     * Index of shebeiSelectGroup inside EXData.getShebei_tree_datagroup, kept so
     * RefreshVhcshowReceiver can fetch the current group object from that slot.
     */
    private int selectedgroupindex = 0;
    /**
     * Online total from timeData's response; getVhcOnline uses it as the base for the offline
     * count when the id list is not larger than the online count.
     */
    private int zaixianshuliang = 0;// 在线总数量

    ArrayList<MarkerGroup> sousuolist;//搜索的集合数据
    /**
     * Result of the last device-group search. While it is non-empty, a tap on the group list is
     * resolved through it by name, because list positions then refer to the filtered list rather
     * than to EXData.getShebei_tree_datagroup.
     */
    ArrayList<Group> sousuolistshebei;//设备的搜索数据集合

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Receivers are registered here and not in onCreateView, so each fragment instance
        // registers them once, matching the single unregister in onDestroy.
        super.onCreate(savedInstanceState);
        context = getActivity();
        sousuolist = new ArrayList<MarkerGroup>();
        sousuolistshebei = new ArrayList<Group>();
        refreshvhcreceiver = new RefreshVhcReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.lantaria.vhc.fenzu.refresh");
        // Registration goes through the application context, and onDestroy unregisters through
        // that same context; Android throws when a receiver is unregistered from a context it was
        // not registered with.
        context.getApplicationContext().registerReceiver(refreshvhcreceiver,
                filter);
        //
        refreshvhcshowreceiver = new RefreshVhcshowReceiver();
        IntentFilter filter1 = new IntentFilter();
        filter1.addAction("cn.lantaria.vhc.fenzuvhicle.refresh");
        context.getApplicationContext().registerReceiver(refreshvhcshowreceiver,
                filter1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Screen metrics are read only to size the sliding menu to the display width.
        DisplayMetrics metric = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
        ex_tab_fenzu = (SlidingMenu) inflater.inflate(R.layout.ex_tab_fenzu,
                container, false);
        // Integer division rounds the width down to a multiple of 5 before it is multiplied back:
        // 1082 pixels gives 1082 / 5 = 216, then 216 * 5 = 1080.
        ex_tab_fenzu.setAlignScreenWidth(metric.widthPixels / 5 * 5);
        // Groups are loaded from here only when EXData.kind is 0 and EXData.loginshowtype is 1. In
        // that mode the full group tree is requested when none is cached, otherwise only the
        // per-group online and total counts for the cached groups.
        if (EXData.kind == 0) {
            if (EXData.loginshowtype == 1) {
                if (EXData.getShebei_tree_datagroup.size() == 0) {
                    loadFenzuTreeInUser();
                } else {
                    getFenzuAccount();
                }
            }
        }
        // The left, right and center panes are separate layouts handed to the SlidingMenu; the
        // center holds the group lists and the right holds the vehicles or markers of one group.
        View left = inflater.inflate(R.layout.ex_tab_fenzu_left, null);
        ex_tab_fenzu.setLeftView(left, 10);
        //
        View right = inflater.inflate(R.layout.ex_tab_fenzu_right, null);
        ex_tab_fenzu.setRightView(right);
        //
        View center = inflater.inflate(R.layout.ex_tab_fenzu_center, null);
        ex_tab_fenzu.setCenterView(center);
        // initRight runs before initCenter, so the right-pane fields (vehicle list, title, search
        // box, right filter buttons) already exist when the center-pane tap handlers use them.
        initRight(right);
        initCenter(center);
        return ex_tab_fenzu;
    }

    /**
     * 得到分组在线数和总数
     */
    public void getFenzuAccount() {
        // Refreshes only the counts of groups already in the tree. The data array is read in order
        // and its i-th entry is written to index i of both EXData.shebei_tree_data and
        // EXData.getShebei_tree_datagroup, so the server must list groups in the order
        // loadFenzuTreeInUser added them. It runs after the tree is built, from onCreateView when
        // a tree is cached, and every three minutes from ThreadShow.
        String httpUrl = "http://" + EXData.sip + ":89/gpsonline/NBAPI";
        // 120000 is the xUtils connection timeout in milliseconds, two minutes.
        HttpUtils httpUtils = new HttpUtils(120000);
        RequestParams params = new RequestParams();
        params.addBodyParameter("method", "getGroupOnlineByUserId");
        params.addBodyParameter("uid", EXData.uid + "");
        params.addBodyParameter("key", EXData.key + "");
        System.out.println("分组数设备数据Url," + httpUrl + "?method=getGroupOnlineByUserId&uid=" + EXData.uid);
        httpUtils.send(HttpRequest.HttpMethod.POST, httpUrl, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        final String result = responseInfo.result;
                        System.out.println("分组数设备数据," + result);
                        if (result != null) {
                            // Parsing and list writes go through xUtils' task controller so they
                            // run off the UI thread; only the final redraw is posted back.
                            x.task().run(new Runnable() {
                                public void run() {
                                    try {
                                        JSONObject json = HelpUtil
                                                .getJSONObject(result);
                                        JSONArray jsonarray = json.getJSONArray("data");
                                        // An empty data array leaves every group as it was and
                                        // sends no redraw.
                                        if (jsonarray.length() > 0) {
                                            for (int i = 0; i < jsonarray.length(); i++) {
                                                JSONObject _json = jsonarray.getJSONObject(i);
                                                int groupid = HelpUtil.convertIntKey(_json, "groupId");
                                                // The group is looked up in EXData.groupmap by id
                                                // and then stored by position. An id missing from
                                                // the map gives null, the next call throws, and the
                                                // catch below ends the update for that entry and all
                                                // later ones.
                                                Group group = EXData.groupmap.get(groupid);
                                                group.setOnlines(HelpUtil.convertIntKey(_json, "online"));
                                                group.setTotal(HelpUtil.convertIntKey(_json, "total"));
                                                EXData.shebei_tree_data.set(i, group);
                                                EXData.getShebei_tree_datagroup.set(i, group); // 分组设备数据
                                            }
                                            // The group-list redraw (handler code 6) is posted to
                                            // the UI thread once every group has its new counts.
                                            x.task().post(new Runnable() {
                                                public void run() {
                                                    handler.sendEmptyMessage(6);
                                                    Log.i("分组数设备数据fff==", EXData.shebei_tree_data.get(0).getName() + "," + EXData.shebei_tree_data.get(0).getTotal());
                                                }
                                            });
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }

                    // A failed request is ignored; the counts stay as they were until the next
                    // poll.
                    @Override
                    public void onFailure(HttpException error, String msg) {

                    }
                });
    }

    /**
     * Loading dialog shared by loadFenzuTreeInUser, getVehiclelist and deleteMarkerGroup; each
     * call replaces the reference, so a later dismiss acts on the dialog of the most recent call.
     */
    private Dialog dialog;

    /**
     * 查询所有分组设备
     */
    public void loadFenzuTreeInUser() {
        // EXData.shefangVehicle, shefangVhcId, shefangCircle and dadianvhcids are emptied before
        // the tree is reloaded; getVhice adds to them again one vehicle at a time as vehicles are
        // opened.
        EXData.shefangVehicle.clear();
        EXData.shefangVhcId.clear();
        EXData.shefangCircle.clear();
        EXData.dadianvhcids.clear();
        // Created for each call and kept in the shared dialog field so the callbacks below can
        // dismiss it.
        dialog = UpdateUi.createLoadingDialog(getActivity(), getResources()
                .getString(R.string.dataSumbit));
        dialog.show();
        String httpUrl = "http://" + EXData.sip + ":89/gpsonline/NBAPI";
        HttpUtils httpUtils = new HttpUtils(120000);
        RequestParams params = new RequestParams();
        params.addBodyParameter("method", "loadGroupVehicleByUser");
        params.addBodyParameter("uid", EXData.uid + "");
        params.addBodyParameter("key", EXData.key + "");
        System.out.println("所有分组设备数据Url1=,"
                + httpUrl + "?method=loadGroupVehicleByUser&uid=" + EXData.uid);
        httpUtils.send(HttpRequest.HttpMethod.POST, httpUrl, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        ToastUtils.show(context, context.getString(R.string.requesterror));
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        final String result = responseInfo.result;
                        System.out.println("所有分组设备1=" + result);
                        if (result != null) {
                            // json.getBoolean throws JSONException when the success key is absent,
                            // and the catch below only prints it.
                            JSONObject json = HelpUtil.getJSONObject(result);
                            try {
                                // EXData.onlinevhccount is cleared on every non-null response,
                                // before the success flag is checked.
                                EXData.onlinevhccount.clear();
                                if (json.getBoolean("success")) {
                                    // Groups come from the "groups" array; when
                                    // HelpUtil.convertArrayKey gives null the method returns with
                                    // nothing added.
                                    final JSONArray jsonarray = HelpUtil.convertArrayKey(json, "groups");
                                    if (jsonarray == null) {
                                        return;
                                    }
                                    EXData.oldAllmFilterData = EXData.allmFilterData;
                                    EXData.allmFilterData.clear();
                                    // Groups are built off the UI thread and appended to
                                    // EXData.groupmap (id to group), EXData.groupmapstr (id to
                                    // index) and both tree lists. None of these is cleared first,
                                    // so this relies on being called only while the tree is empty,
                                    // which is the only case in which onCreateView calls it.
                                    x.task().run(new Runnable() {
                                        public void run() {
                                            try {
                                                for (int i = 0; i < jsonarray.length(); i++) {
                                                    JSONObject _json = jsonarray.getJSONObject(i);
                                                    int id = HelpUtil.convertIntKey(_json, "id");
                                                    int total = HelpUtil.convertIntKey(_json, "total");
                                                    String groupname = HelpUtil.convertStrKey(_json, "groupname");
                                                    Group group = new Group();
                                                    group.setId(id);
                                                    group.setName(groupname);
                                                    // Online starts at 0; real counts arrive through
                                                    // getFenzuAccount, which is chained after this loop.
                                                    group.setOnlines(0);
                                                    group.setTotal(total);
                                                    EXData.groupmap.put(id, group);
                                                    // Example: the third group in the response, with id
                                                    // 42, gives groupmapstr 42 → 2 and lands at index 2
                                                    // of both tree lists when they started empty.
                                                    EXData.groupmapstr.put(id, i);
                                                    EXData.shebei_tree_data.add(group);
                                                    EXData.getShebei_tree_datagroup.add(group);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            // Posted even when parsing threw partway, so the group
                                            // list is redrawn with whatever groups were added
                                            // before the error.
                                            x.task().post(new Runnable() {
                                                public void run() {
                                                    handler.sendEmptyMessage(6);
                                                    // the counts are set on the groups by index, so they are asked for once the tree is filled
                                                    getFenzuAccount();
                                                }
                                            });
                                        }
                                    });
                                    // Dismissed as soon as parsing is scheduled, not when it
                                    // finishes, so the group list may still be empty for a moment
                                    // after the dialog closes.
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                } else {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Redraws the vehicle list through shebeiAdapter, which initRight created during
        // onCreateView; the fragment lifecycle runs onCreateView before onStart.
        shebeiAdapter.notifyDataSetChanged();
        // Sets the shared EXData.timeLoop flag and starts a new ThreadShow poller on every
        // onStart; each poller runs until the flag is false, and this class only ever sets it to
        // true.
        EXData.timeLoop = true;
        Thread thread = new Thread(new ThreadShow());
        thread.start();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Starts PlayerMusicService as the fragment is destroyed, then unregisters both receivers
        // through the application context that registered them.
        super.onDestroy();
        Intent serviceintent = new Intent();
        serviceintent.setClass(context, PlayerMusicService.class);
        context.startService(serviceintent);
        System.out.println("开启后台播放服务4");
        if (refreshvhcreceiver != null) {
            context.getApplicationContext().unregisterReceiver(
                    refreshvhcreceiver);
        }
        if (refreshvhcshowreceiver != null) {
            context.getApplicationContext().unregisterReceiver(
                    refreshvhcshowreceiver);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        System.out.println("CCCCCCCCCC____onDetach");
    }

    class ThreadShow implements Runnable {
        public void run() {
            // The sleep comes first, so the first poll happens three minutes after onStart, not at
            // once. An exception from either call is printed and the loop goes on to the next
            // sleep.
            while (EXData.timeLoop) {
                try {
                    // 180000 ms is three minutes between polls of the overall status counts
                    // (timeData) and the per-group counts (getFenzuAccount).
                    Thread.sleep(180000);
                    timeData();
                    getFenzuAccount();
                    System.out.println("send...");
                } catch (Exception ex) {
                    ex.printStackTrace();
                    System.out.println("thread error...");
                }
            }
        }
    }

    /**
     * 长按时间
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int index,
                                   long arg3) {
        // The item comes from the adapter of the pressed list; the marker-group list is the only
        // list registered with this listener, so it is always a MarkerGroup.
        MarkerGroup _map = (MarkerGroup) arg0.getAdapter().getItem(index);
        Boolean ischange = _map.isOperate();
        // isOperate gates editing; without it only a toast is shown.
        if (ischange) {
            // The group's marker count and id are kept for onClick and deleteMarkerGroup, and the
            // row is highlighted through handler code 0 before the action sheet opens.
            count = _map.getList().size();
            gid = _map.getId();
            biaozhuFenZuAdapter.setSelectItem(index);
            handler.sendEmptyMessage(0);
            showDialog(getActivity());
        } else {
            ToastUtils.show(getActivity(), getResources().getString(R.string.wupower));
        }
        // Returning false reports the long press as not consumed.
        return false;
    }

    public void showDialog(Activity context) {
        // The dialog is shown first and its window content replaced afterwards, because an
        // AlertDialog builds its own content when shown and would overwrite a layout set before
        // that.
        dlg = new AlertDialog.Builder(context).create();
        dlg.show();
        Window window = dlg.getWindow();
        // -1 and -2 are ViewGroup.LayoutParams.MATCH_PARENT and WRAP_CONTENT: full width, with the
        // height fitted to the content.
        window.setLayout(-1, -2);
        // 设置窗口布局
        window.setContentView(R.layout.item_client_update);
        // 80 is Gravity.BOTTOM, which pins the sheet to the bottom of the screen.
        window.setGravity(80);
        TextView client_update = (TextView) window
                .findViewById(R.id.client_update);
        TextView client_del = (TextView) window.findViewById(R.id.client_del);
        TextView client_cancel = (TextView) window
                .findViewById(R.id.client_cancel);
        // The update entry is hidden, leaving delete and cancel; both route to onClick through
        // this fragment.
        client_update.setVisibility(View.GONE);
        client_update.setOnClickListener(this);
        client_del.setOnClickListener(this);
        client_cancel.setOnClickListener(this);
    }

    /**
     * 设备分组
     */
    public void timeData() {
        // Fetches the user's overall all, online and offline counts for the center buttons. Unlike
        // the other requests it goes to UtilData.address and also sends EXData.sid.
        String httpUrl = "http://"
                + UtilData.address + ":89/gpsonline/NBAPI";
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("key", EXData.key);
        params.addBodyParameter("uid", String.valueOf(EXData.uid));
        params.addBodyParameter("sid", String.valueOf(EXData.sid));
        params.addBodyParameter("method", "getOfflineOrOnline");
        System.out.println("所有分组设备数据Url11," + httpUrl + "?method=getOfflineOrOnline&uid=" + EXData.uid + "&sid=" + EXData.sid);
        httpUtils.send(HttpRequest.HttpMethod.POST, httpUrl, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        String result = arg0.result;
                        System.out.println("分组统计数据+" + result);
                        if (result != null) {
                            JSONObject json = HelpUtil.getJSONObject(result);
                            try {
                                if (json.getBoolean("success")) {
                                    // The overdue count is not part of this response; it is taken
                                    // from EXData.overdaycar as currently held.
                                    if (vhcoverbtn != null)
                                        vhcoverbtn.setText(context.getString(R.string.vhcover) + "("
                                                + EXData.overdaycar + ")");
                                    if (vhcallbtn != null) {
                                        vhcallbtn.setText(context.getString(R.string.vhcall) + "("
                                                + json.getString("vhccount") + ")");
                                    }
                                    if (vhconlinebtn != null)
                                        vhconlinebtn.setText(context.getString(R.string.vhconline) + "("
                                                + json.getString("online") + ")");
                                    // Kept as the base for the offline count in getVhcOnline.
                                    zaixianshuliang = Integer.valueOf(json.getString("online"));
                                    if (vhcoffbtn != null)
                                        vhcoffbtn.setText(context.getString(R.string.vhcoff) + "("
                                                + json.getString("offline") + ")");
                                }
                            } catch (JSONException e) {
                            }
                        }
                    }
                });
    }

    /**
     * 左侧设备，标注按钮控制
     *
     * @param i
     */
    public void switchBtnBackground(boolean i) {
        // true selects the device tab and false the marker tab; the selected button gets white
        // text and the other the ex_login_ziti color.
        Resources r = getResources();
        int selected = r.getColor(R.color.white);
        int normal = r.getColor(R.color.ex_login_ziti);
        if (i) {
            leftSheBeiBtn.setSelected(true);
            rightBiaoZhuBtn.setSelected(false);

            leftSheBeiBtn.setTextColor(selected);
            rightBiaoZhuBtn.setTextColor(normal);
        } else {
            leftSheBeiBtn.setSelected(false);
            rightBiaoZhuBtn.setSelected(true);

            rightBiaoZhuBtn.setTextColor(selected);
            leftSheBeiBtn.setTextColor(normal);
        }
    }

    /**
     * 中间所有，在线，离线，过期控制
     *
     * @param i 1为所有，2为在线，3位离线，4为过期
     */
    public void switchBtnBackground(int i) {
        // Stores the filter in EXData.chooseset and styles one set of buttons: codes 1 to 4 style
        // the center buttons and 5 to 8 the right-pane buttons, and both sets map to the filter
        // values 1 to 4.
        Resources r = getResources();
        int selected = r.getColor(R.color.ex_login_ziti);
        int normal = r.getColor(R.color.black);
        // Right-pane codes map back to the same filter: 7 stores 7 - 4 = 3 (offline) and styles
        // vhcrightoffbtn. A code of 0 or less is stored unchanged and styles no button, and
        // getFilterVhcs then returns an empty list.
        if (i > 4)
            EXData.chooseset = i - 4;
        else
            EXData.chooseset = i;
        if (i == 1) {
            vhcallbtn.setSelected(true);
            vhconlinebtn.setSelected(false);
            vhcoffbtn.setSelected(false);
            vhcoverbtn.setSelected(false);

            vhcallbtn.setTextColor(selected);
            vhconlinebtn.setTextColor(normal);
            vhcoffbtn.setTextColor(normal);
            vhcoverbtn.setTextColor(normal);
        } else if (i == 2) {
            vhcallbtn.setSelected(false);
            vhconlinebtn.setSelected(true);
            vhcoffbtn.setSelected(false);
            vhcoverbtn.setSelected(false);

            vhcallbtn.setTextColor(normal);
            vhconlinebtn.setTextColor(selected);
            vhcoffbtn.setTextColor(normal);
            vhcoverbtn.setTextColor(normal);
        } else if (i == 3) {
            vhcallbtn.setSelected(false);
            vhconlinebtn.setSelected(false);
            vhcoffbtn.setSelected(true);
            vhcoverbtn.setSelected(false);

            vhcallbtn.setTextColor(normal);
            vhconlinebtn.setTextColor(normal);
            vhcoffbtn.setTextColor(selected);
            vhcoverbtn.setTextColor(normal);
        } else if (i == 4) {
            vhcallbtn.setSelected(false);
            vhconlinebtn.setSelected(false);
            vhcoffbtn.setSelected(false);
            vhcoverbtn.setSelected(true);

            vhcallbtn.setTextColor(normal);
            vhconlinebtn.setTextColor(normal);
            vhcoffbtn.setTextColor(normal);
            vhcoverbtn.setTextColor(selected);
        } else if (i == 5) {
            vhcrightallbtn.setSelected(true);
            vhcrightonlinebtn.setSelected(false);
            vhcrightoffbtn.setSelected(false);
            vhcrightoverbtn.setSelected(false);

            vhcrightallbtn.setTextColor(selected);
            vhcrightonlinebtn.setTextColor(normal);
            vhcrightoffbtn.setTextColor(normal);
            vhcrightoverbtn.setTextColor(normal);
        } else if (i == 6) {
            vhcrightallbtn.setSelected(false);
            vhcrightonlinebtn.setSelected(true);
            vhcrightoffbtn.setSelected(false);
            vhcrightoverbtn.setSelected(false);

            vhcrightallbtn.setTextColor(normal);
            vhcrightonlinebtn.setTextColor(selected);
            vhcrightoffbtn.setTextColor(normal);
            vhcrightoverbtn.setTextColor(normal);
        } else if (i == 7) {
            vhcrightallbtn.setSelected(false);
            vhcrightonlinebtn.setSelected(false);
            vhcrightoffbtn.setSelected(true);
            vhcrightoverbtn.setSelected(false);

            vhcrightallbtn.setTextColor(normal);
            vhcrightonlinebtn.setTextColor(normal);
            vhcrightoffbtn.setTextColor(selected);
            vhcrightoverbtn.setTextColor(normal);
        } else if (i == 8) {
            vhcrightallbtn.setSelected(false);
            vhcrightonlinebtn.setSelected(false);
            vhcrightoffbtn.setSelected(false);
            vhcrightoverbtn.setSelected(true);

            vhcrightallbtn.setTextColor(normal);
            vhcrightonlinebtn.setTextColor(normal);
            vhcrightoffbtn.setTextColor(normal);
            vhcrightoverbtn.setTextColor(selected);
        }
    }

    /**
     * 设备分组界面
     *
     * @param center
     */
    public void initCenter(View center) {
        // Wires the center pane: the search box, the four status buttons, the device and marker
        // group lists, and the two tab buttons that switch between them.
        et_fenzu = (EditText) center.findViewById(R.id.editText_search);
        et_fenzu.setHint(getResources().getString(R.string.ex_fenzu_sousuo));
        vhcallbtn = (TextView) center.findViewById(R.id.vhcallbtn);
        vhcallbtn.setOnClickListener(this);
        vhconlinebtn = (TextView) center.findViewById(R.id.vhconlinebtn);
        vhconlinebtn.setOnClickListener(this);
        vhcoffbtn = (TextView) center.findViewById(R.id.vhcoffbtn);
        vhcoffbtn.setOnClickListener(this);
        vhcoverbtn = (TextView) center.findViewById(R.id.vhcoverbtn);
        vhcoverbtn.setOnClickListener(this);
        // Restores the filter chosen earlier, so a recreated view shows the same button selected.
        switchBtnBackground(EXData.chooseset);//选中所有按钮
        vhczaixiantongjiLayout = (LinearLayout) center.findViewById(R.id.vhczaixiantongjiLayout);// 全部，在线，离线总数量设置
        vhczaixiantongjiLayout.setVisibility(View.VISIBLE);// 车数量统计
        // Fills the center counts as soon as the buttons exist.
        timeData();
        if (EXData.kind != 0 || EXData.loginshowtype != 1) {
            timeData();
        }
        et_fenzu.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The search box filters whichever group list is visible, by case-insensitive
                // substring of the group name.
                if (shebeiFenZulistview.getVisibility() == View.VISIBLE) {
                    ArrayList<Group> filterList = new ArrayList<Group>();
                    String keyword = et_fenzu.getText().toString();
                    //每次点击查询先将集合清除一次 防止多次累计数据
                    sousuolistshebei.clear();
                    for (Group group : EXData.shebei_tree_data) {
                        // indexOf of an empty keyword is 0, so clearing the box matches every
                        // group, restores the full list and leaves sousuolistshebei holding all
                        // groups.
                        if (group.getName().toUpperCase()
                                .indexOf(keyword.toUpperCase()) > -1) {
                            filterList.add(group);
                        }
                    }
                    shebeiFenZuAdapter.setList(filterList);
                    sousuolistshebei = filterList;
                } else {
                    // Marker-group results go only to the adapter and are not stored, unlike the
                    // device branch.
                    ArrayList<MarkerGroup> filterList = new ArrayList<MarkerGroup>();
                    String keyword = et_fenzu.getText().toString();
                    for (MarkerGroup group : EXData.biaozhu_tree_data) {
                        if (group.getName().toUpperCase()
                                .indexOf(keyword.toUpperCase()) > -1) {
                            filterList.add(group);
                        }
                    }
                    biaozhuFenZuAdapter.setList(filterList);
                }
            }
        });
        LayoutInflater inflathercenter = LayoutInflater.from(getActivity());
        shebeiFenZulistview = (ListView) center
                .findViewById(R.id.shebeiFenZulistview);

        shebeiFenZuAdapter = new EXSheBeiFenZuAdapter(inflathercenter);
        shebeiFenZulistview.setAdapter(shebeiFenZuAdapter);
        shebeiFenZuAdapter.setDatas(EXData.shebei_tree_data);
        // A group tap opens the right pane at once, then resolves the group either through the
        // last search result or directly by position.
        shebeiFenZulistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                ex_tab_fenzu.showRightView();
                // Search path: the tapped row is matched by name against every group, so groups
                // with equal names are each loaded if empty, and the last match becomes the
                // selection. Groups whose vehicles are already loaded are shown without a status
                // refresh on this path.
                if (sousuolistshebei.size() > 0) {
                    for (int i = 0; i < EXData.getShebei_tree_datagroup.size(); i++) {
                        // position indexes sousuolistshebei here, the list that was shown when the
                        // search ran.
                        if (EXData.getShebei_tree_datagroup.get(i).getName().equals(sousuolistshebei.get(position).getName())) {
                            shebeiSelectGroup = EXData.getShebei_tree_datagroup.get(i);
                            selectedgroupindex = i;
                            if (EXData.kind == 0) {
                                if (EXData.loginshowtype == 1) {
                                    Log.i("yuuuu111==", shebeiSelectGroup.getList().toString() + "");
                                    if (shebeiSelectGroup.getList().size() == 0) {
                                        getVehiclelist(shebeiSelectGroup.getId(), shebeiSelectGroup, i);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Direct path: position is used on EXData.getShebei_tree_datagroup, which
                    // loadFenzuTreeInUser fills in the same order as the displayed
                    // EXData.shebei_tree_data.
                    shebeiSelectGroup = EXData.getShebei_tree_datagroup.get(position);
                    selectedgroupindex = position;
                    if (EXData.kind == 0) {
                        if (EXData.loginshowtype == 1) {
                            Log.i("yuuuu111==", shebeiSelectGroup.getList().toString() + "");
                            Log.i("uupppp111===,", shebeiSelectGroup.getList().size() + "," + shebeiSelectGroup.getName());
                            // The first open of a group loads its vehicles, which then chains the
                            // status query; later opens only refresh online and overdue status.
                            if (shebeiSelectGroup.getList().size() == 0) {
                                getVehiclelist(shebeiSelectGroup.getId(), shebeiSelectGroup, position);
                            } else {
                                getonlineoffline(shebeiSelectGroup.getId(), shebeiSelectGroup, position);
                            }
                        }
                    }
                }
                // Counts and list are drawn at once from cached data; the network callbacks draw
                // them again when results arrive.
                UpdateVhcTopOnline();
                vhcrightzaixiantongjiLayout.setVisibility(View.VISIBLE);
                // Adding 4 turns the stored filter 1 to 4 into the matching right-pane button code
                // 5 to 8, so the right pane opens with the same filter as the center.
                switchBtnBackground(EXData.chooseset + 4);
                // Code 5 shows the vehicle list, sets the title and fills the list through
                // getFilterVhcs.
                handler.sendEmptyMessage(5);
            }
        });
        biaozhuFenZulistview = (ListView) center
                .findViewById(R.id.biaozhuFenZulistview);
        biaozhuFenZuAdapter = new EXBiaoZhuFenZuAdapter(inflathercenter);
        biaozhuFenZulistview.setAdapter(biaozhuFenZuAdapter);
        biaozhuFenZuAdapter.setDatas(EXData.biaozhu_tree_data);
        // A marker-group tap swaps the right pane to the marker list, fills it with that group's
        // markers and hides the status counts, which apply only to vehicles.
        biaozhuFenZulistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                shebeilistview.setVisibility(View.GONE);
                biaozhulistview.setVisibility(View.VISIBLE);
                // position indexes EXData.biaozhu_tree_datagroup.
                biaozhuSelectGroup = EXData.biaozhu_tree_datagroup.get(position);
                tv_title.setText(biaozhuSelectGroup.getName());
                et_danxiang.setHint(getActivity().getResources().getString(R.string.ex_jiankong_sousuo) + getActivity().getResources().getString(R.string.ex_jiankong_biaozhu));
                biaozhuAdapter.setList(biaozhuSelectGroup.getList());
                ex_tab_fenzu.showRightView();
                vhcrightzaixiantongjiLayout.setVisibility(View.GONE);
            }
        });
        // Only marker groups take long presses; they lead to the delete dialog.
        biaozhuFenZulistview.setOnItemLongClickListener(this);
        // 设备，标注按钮控制
        leftSheBeiBtn = (Button) center.findViewById(R.id.leftBtn);
        leftSheBeiBtn.setSelected(true);
        // Device tab: shows the device groups and the status counts; it starts selected.
        leftSheBeiBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                switchBtnBackground(true);
                shebeiFenZulistview.setVisibility(View.VISIBLE);
                biaozhuFenZulistview.setVisibility(View.GONE);
                vhczaixiantongjiLayout.setVisibility(View.VISIBLE);//显示全部，在线，离线按钮
            }
        });
        rightBiaoZhuBtn = (Button) center.findViewById(R.id.rightBtn);
        rightBiaoZhuBtn.setSelected(false);
        // Marker tab: shows the marker groups and hides the status counts.
        rightBiaoZhuBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                switchBtnBackground(false);
                shebeiFenZulistview.setVisibility(View.GONE);
                biaozhuFenZulistview.setVisibility(View.VISIBLE);
                vhczaixiantongjiLayout.setVisibility(View.GONE);//隐藏全部，在线，离线按钮
            }
        });
    }

    /**
     * 显示用户下的车在分组里的 zhuangtai
     *
     * @param groupid
     * @param group
     * @param position
     */
    private void getonlineoffline(int groupid, final Group group, final int position) {
        // Asks for the online state and overdue days of every vehicle in one group, recounts the
        // group's online and overdue totals and updates each vehicle's icon. getVehiclelist chains
        // into this after a first load, and later group taps call it directly.
        String httpUrl = "http://"
                + EXData.sip + ":89/gpsonline/NBAPI";
        HttpUtils httpUtils = new HttpUtils(120000);
        RequestParams params = new RequestParams();
        params.addBodyParameter("method",
                "getVhcOnlineByGroupId");
        params.addBodyParameter("uid", EXData.uid + "");
        params.addBodyParameter("key", EXData.key + "");
        params.addBodyParameter("groupid", groupid + "");
        System.out.println("分组下设备在线数据Url==,"
                + httpUrl + "?method=getVhcOnlineByGroupId&uid=" + EXData.uid + "&groupid=" + groupid);
        httpUtils.send(HttpRequest.HttpMethod.POST, httpUrl, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                final String result = responseInfo.result;
                System.out.println("分组下设备在线数据==" + result);
                if (result != null) {
                    JSONObject json = HelpUtil.getJSONObject(result);
                    try {
                        if (json.getBoolean("success")) {
                            // A missing or empty vehicles array leaves the group unchanged, and no
                            // redraw follows.
                            JSONArray jsonvehicles = HelpUtil.convertArrayKey(json, "vehicles");
                            if (jsonvehicles == null) {
                                return;
                            }
                            if (jsonvehicles.length() > 0) {
                                // Both counters start at 0 for this group and replace its previous
                                // totals after the loop.
                                int online = 0, overcar = 0;
                                for (int i = 0; i < jsonvehicles.length(); i++) {
                                    JSONObject vhcjson = jsonvehicles.getJSONObject(i);
                                    String id = HelpUtil.convertStrKey(vhcjson, "id");
                                    boolean is_online = HelpUtil.convertBooleanKey(vhcjson, "isOnline");
                                    int overdueDays = HelpUtil.convertIntKey(vhcjson, "overdueDays");
                                    int state = HelpUtil.convertIntKey(vhcjson, "state");
                                    if (is_online) {
                                        online += 1;
                                    }
                                    // Together the two branches count every vehicle with 10 or
                                    // fewer overdueDays: 5, 0 and -3 are counted, 11 is not.
                                    // getFilterVhcs uses the same limit for filter 4.
                                    if (overdueDays < 11 && overdueDays > 0) {
                                        overcar = overcar + 1;
                                    } else if (overdueDays <= 0) {
                                        overcar = overcar + 1;
                                    }
                                    // The vehicle must already be in EXData.shebei_map from
                                    // getVehiclelist; if it is not, setIcon throws and the empty
                                    // catch drops the rest of the update.
                                    Vehicle vehicle = EXData.shebei_map.get(id);
                                    // The icon is resolved by name at runtime among the drawables
                                    // of package cn.calrivex.monitor; getIdentifier returns 0 when
                                    // no resource has that name.
                                    String val = "a_" + EXMapTool.getVhcIcon2(state, is_online);
                                    Log.i("gfhfhgh===", val);
                                    vehicle.setIcon(context.getResources().getIdentifier(
                                            val, "drawable",
                                            "cn.calrivex.monitor"));
                                    vehicle.setOnline(is_online);
                                    vehicle.setOverdueDays(overdueDays);//设置过期的key
                                    EXData.shebei_map.put(id + "", vehicle);
                                    // Written by position i, so the response must list vehicles in
                                    // the order getVehiclelist appended them to the group.
                                    group.getList().set(i, vehicle);
                                }
                                Log.i("yyuuuu121311111111===", EXData.shebeiId_list.size() + "");
                                group.setOnlines(online);
                                group.setOvervhcs(overcar);
                                EXData.getShebei_tree_datagroup.set(position, group);
                                // Redraws on the UI thread: the filtered vehicle list, the group
                                // list (code 6), the refiltered list and button styles (code 7
                                // falling into 8), and the right-pane counts.
                                x.task().post(new Runnable() {
                                    public void run() {
                                        shebeiAdapter.setDatas(getFilterVhcs(shebeiSelectGroup.getList()));
                                        handler.sendEmptyMessage(6);
                                        handler.sendEmptyMessage(7);
                                        UpdateVhcTopOnline();
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });
    }

    /**
     * 安分组ID 拿到设备
     */
    public void getVehiclelist(final int groupid, final Group group,
                               final int position) {
        // Loads a group's vehicles the first time it is opened, behind a loading dialog, and
        // registers each vehicle in the shared EXData indexes.
        dialog = UpdateUi.createLoadingDialog(getActivity(), getResources()
                .getString(R.string.dataSumbit));
        dialog.show();
        String httpUrl = "http://"
                + EXData.sip + ":89/gpsonline/NBAPI";
        HttpUtils httpUtils = new HttpUtils(120000);
        RequestParams params = new RequestParams();
        params.addBodyParameter("method",
                "loadVehicleByGroupId");
        params.addBodyParameter("uid", EXData.uid + "");
        params.addBodyParameter("key", EXData.key + "");
        params.addBodyParameter("groupid", groupid + "");
        System.out.println("分组下设备数据Url,"
                + httpUrl + "?method=loadVehicleByGroupId&uid=" + EXData.uid + "&groupid=" + groupid);
        httpUtils.send(HttpRequest.HttpMethod.POST, httpUrl, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        ToastUtils.show(context, context.getString(R.string.requesterror));
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        final String result = responseInfo.result;
                        System.out.println("分组下设备数据" + result);
                        if (result != null) {
                            JSONObject json = HelpUtil.getJSONObject(result);
                            try {
                                if (json.getBoolean("success")) {
                                    final JSONArray jsonvehicles = HelpUtil.convertArrayKey(json, "vehicles");
                                    if (jsonvehicles == null) {
                                        if (dialog != null) {
                                            dialog.dismiss();
                                        }
                                        return;
                                    }
                                    // Vehicles are built off the UI thread by EXData.jsonObjToVhc1
                                    // and appended to the group's own list; both callers invoke
                                    // this only when that list is empty, so nothing is added
                                    // twice.
                                    x.task().run(new Runnable() {
                                        public void run() {
                                            try {
                                                Log.i("yyuuuu1213===", EXData.shebeiId_list.size() + "");
                                                // The loop stops as soon as the fragment is
                                                // detached, since jsonObjToVhc1 is handed the
                                                // activity; the group then keeps the vehicles added
                                                // so far.
                                                for (int i = 0; i < jsonvehicles.length() && getActivity() != null; i++) {
                                                    JSONObject _json = jsonvehicles.getJSONObject(i);
                                                    Vehicle vehicle = EXData.jsonObjToVhc1(_json, group, getActivity());
                                                    group.getList().add(vehicle);
                                                    // Keeps each id once in EXData.shebeiId_list and
                                                    // moves it to the end when seen again: with [3, 7,
                                                    // 9], loading vehicle 7 gives [3, 9, 7].
                                                    if (EXData.shebeiId_list.indexOf(vehicle.getId()) != -1) {
                                                        EXData.shebeiId_list.remove(EXData.shebeiId_list.indexOf(vehicle.getId()));
                                                        EXData.shebeiId_list.add(vehicle.getId());
                                                    } else {
                                                        EXData.shebeiId_list.add(vehicle.getId());
                                                    }
                                                    Log.i("yyuuuu===", vehicle.getId() + "," + vehicle.getGid());
                                                    EXData.shebei_map.put(vehicle.getId() + "", vehicle);
                                                    // vhcindex maps a vehicle id to its position in this
                                                    // group's response and is overwritten if the id
                                                    // appears in a later group.
                                                    EXData.vhcindex.put(vehicle.getId(), i);
                                                }
                                                Log.i("yyuuuu121311111111===", EXData.shebeiId_list.size() + "");
                                                // Stores the filled group back at the tapped index.
                                                EXData.getShebei_tree_datagroup.set(position, group);

                                                // On the UI thread: draw the list and counts, close
                                                // the dialog, then start the status query.
                                                x.task().post(new Runnable() {
                                                    public void run() {
                                                        shebeiAdapter.setDatas(getFilterVhcs(shebeiSelectGroup.getList()));
                                                        UpdateVhcTopOnline();//全部数量
                                                        if (dialog != null) {
                                                            dialog.dismiss();
                                                        }
                                                        // the statuses are set on the group's vehicles by index, so they are asked for once the list is filled
                                                        getonlineoffline(groupid, group, position);
                                                    }
                                                });
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        }
                                    });
                                } else if (dialog != null) {
                                    dialog.dismiss();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * 车列表界面
     *
     * @param right
     */
    public void initRight(View right) {
        // Wires the right pane: the search box, the four per-group status buttons, the back
        // button, the title, and the vehicle and marker lists, which take turns being visible.
        et_danxiang = (EditText) right.findViewById(R.id.editText_search);

        vhcrightallbtn = (TextView) right.findViewById(R.id.vhcrightallbtn);
        vhcrightallbtn.setOnClickListener(this);
        vhcrightonlinebtn = (TextView) right
                .findViewById(R.id.vhcrightonlinebtn);
        vhcrightonlinebtn.setOnClickListener(this);
        vhcrightoffbtn = (TextView) right.findViewById(R.id.vhcrightoffbtn);
        vhcrightoffbtn.setOnClickListener(this);
        vhcrightoverbtn = (TextView) right.findViewById(R.id.vhcrightoverbtn);
        vhcrightoverbtn.setOnClickListener(this);
        //
        vhcrightzaixiantongjiLayout = (LinearLayout) right
                .findViewById(R.id.vhcrightzaixiantongjiLayout);// 全部，在线，离线总数量设置
        vhcrightzaixiantongjiLayout.setVisibility(View.VISIBLE);// 车数量统计
        //
        et_danxiang.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            public void afterTextChanged(Editable s) {
                // The search filters whichever list is visible, within the selected group only;
                // nothing happens before a group has been chosen.
                if (shebeilistview.getVisibility() == View.VISIBLE) {
                    if (shebeiSelectGroup != null) {
                        ArrayList<Vehicle> filterList = new ArrayList<Vehicle>();
                        String keyword = et_danxiang.getText().toString();
                        // A keyword of spaces only counts as empty and restores the full group
                        // list with adapter type 0; a real keyword shows the matches with type 2
                        // under a generic search title.
                        if (!keyword.trim().equals("")) {
                            tv_title.setText(getActivity().getResources().getString(R.string.ex_jiankong_sousuo));
                            // A vehicle matches on its name or its gprs value, case-insensitively.
                            for (Vehicle vhc : shebeiSelectGroup.getList()) {
                                if (vhc.getName().toUpperCase()
                                        .indexOf(keyword.toUpperCase()) > -1 || vhc.getGprs().toUpperCase().indexOf(keyword.toUpperCase()) > -1) {
                                    filterList.add(vhc);
                                }
                            }
                            shebeiAdapter.setList(filterList);
                            shebeiAdapter.setType(2);
                        } else {
                            tv_title.setText(shebeiSelectGroup.getName());
                            shebeiAdapter.setList(shebeiSelectGroup.getList());
                            shebeiAdapter.setType(0);
                        }
                    }
                } else {
                    if (biaozhuSelectGroup != null) {
                        ArrayList<MapMarker> filterList = new ArrayList<MapMarker>();
                        String keyword = et_danxiang.getText().toString();
                        if (!keyword.trim().equals("")) {
                            tv_title.setText(getActivity().getResources().getString(R.string.ex_jiankong_sousuo));
                            for (MapMarker mm : biaozhuSelectGroup.getList()) {
                                if (mm.getName().toUpperCase()
                                        .indexOf(keyword.toUpperCase()) > -1) {
                                    filterList.add(mm);
                                }
                            }
                            biaozhuAdapter.setList(filterList);
                            biaozhuAdapter.setType(2);
                        } else {
                            tv_title.setText(biaozhuSelectGroup.getName());
                            biaozhuAdapter.setList(biaozhuSelectGroup.getList());
                            biaozhuAdapter.setType(0);
                        }
                    }
                }
            }
        });
        // Back returns to the group list without clearing the selection or the search.
        btn_back = (Button) right.findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ex_tab_fenzu.showCenterView();
            }
        });
        tv_title = (TextView) right.findViewById(R.id.tv_title);
        //分组数据panduan
        shebeilistview = (ListView) right.findViewById(R.id.shebeilistview);
        // The first hint depends on the vehicle list's visibility in the layout; tapping a group
        // sets the hint again later.
        if (shebeilistview.getVisibility() == View.VISIBLE) {
            et_danxiang.setHint(getResources().getString(R.string.ex_jiankong_sousuo) + getResources().getString(R.string.ex_jiankong_shebei));
        } else {
            et_danxiang.setHint(getResources().getString(R.string.ex_jiankong_sousuo) + getResources().getString(R.string.ex_jiankong_biaozhu));
        }
        // Scroll events feed handler code 3, which records the ids of the visible vehicles.
        shebeilistview.setOnScrollListener(this);
        shebeiAdapter = new EXSheBeiAdapter(getActivity(), 0);
        shebeilistview.setAdapter(shebeiAdapter);
        // Starts empty until a group is opened.
        shebeiAdapter.setDatas(new ArrayList<Vehicle>());
        shebeilistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Log.d("选中分组=1", "选中分组1");
                // Vehicles flagged by getIsBtFenzuReuqest first have their latest position fetched
                // by getVhice, which then opens the map tab itself; other vehicles open the map
                // tab right away.
                if (((Vehicle) shebeiAdapter.getList().get(position)).getIsBtFenzuReuqest()) {
                    getVhice(((Vehicle) shebeiAdapter.getList().get(position)).getId(), position);
                    Log.i("yyuuuu12135656yyy===", EXData.shebei_map.size() + "");
                } else {
                    // dianjiflag and currindex record the tap; checking tab_rb_a switches the
                    // activity to the tab where showSheBei shows the vehicle by id.
                    EXData.dianjiflag = true;
                    currindex = position;
                    Log.d("选中分组=2", "选中分组2");
                    EXRootActivity activity = (EXRootActivity) EXTabFenZuFm.this
                            .getActivity();
                    Log.d("选中分组=3", "选中分组3");
                    activity.rgs
                            .check(R.id.tab_rb_a);
                    Log.d("选中分组=4", "选中分组4");
                    activity.showSheBei(
                            ((Vehicle) shebeiAdapter.getList().get(position)).getId());
                    Log.d("选中分组=5", "选中分组5");
                }
            }
        });
        biaozhulistview = (ListView) right.findViewById(R.id.biaozhulistview);
        biaozhuAdapter = new EXBiaoZhuAdapter(getActivity(), new ArrayList<MapMarker>(), 0);
        biaozhulistview.setAdapter(biaozhuAdapter);
        // A marker tap switches to the same tab and asks whichever map fragment the activity holds
        // to show the marker, checking jianKongFm before jianKongBaiduFm.
        biaozhulistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                EXRootActivity activity = (EXRootActivity) EXTabFenZuFm.this
                        .getActivity();
                activity.rgs
                        .check(R.id.tab_rb_a);
                if (activity.jianKongFm != null) {
                    activity.jianKongFm.showBiaoZhuInfo(((MapMarker) biaozhuAdapter.getList().get(position)).getId());
                } else if (activity.jianKongBaiduFm != null) {
                    activity.jianKongBaiduFm.showBiaoZhuInfo(((MapMarker) biaozhuAdapter.getList().get(position)).getId());
                }
            }
        });
    }

    /**
     * 得到单个车的信息
     */
    public void getVhice(final int id, final int position) {
        // Fetches the last position of one vehicle, replaces its entry in the visible list and in
        // the group, records SheFangData when stopDefDis qualifies, then opens the vehicle on the
        // map tab on every outcome except a body that does not parse to JSON.
        String httpUrl = "http://"
                + EXData.sip + ":89/gpsonline/NBAPI";
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("method",
                "loadPositionlastByVhcIds");
        params.addBodyParameter("uid", EXData.uid + "");
        params.addBodyParameter("vhcids", id + "");
        params.addBodyParameter("key", EXData.key + "");
        System.out.println("车数据Url," + httpUrl + "?method=loadPositionlastByVhcIds&uid=" + EXData.uid + "&vhcids=" + id);
        httpUtils.send(HttpRequest.HttpMethod.POST, httpUrl, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        JSONArray jsonVehicles = null;
                        System.out.println("车数据Url===," + result);
                        if (result != null) {
                            JSONObject json = HelpUtil.getJSONObject(result);
                            // An unparsable body returns here and skips the jump to the map tab
                            // that the other paths make.
                            if (json == null) {
                                return;
                            }
                            try {
                                if (json.getBoolean("success")) {
                                    jsonVehicles = HelpUtil
                                            .convertArrayKey(json, "vehicles");
                                    Log.i("yyuuuu10101111===", jsonVehicles.length() + "");
                                    Log.i("yyuuuu1034344===", EXData.shebei_map.size() + "");
                                    // Only one vehicle id is sent, and each entry of the reply is
                                    // written at the tapped position.
                                    for (int i = 0; i < jsonVehicles.length(); i++) {
                                        JSONObject vhcJson = (JSONObject) jsonVehicles.get(i);
                                        //
                                        Vehicle filterVhc = new Vehicle();
                                        // owner and phone are required keys: getString throws if
                                        // either is missing, which ends the loop and goes to the
                                        // catch.
                                        filterVhc.setOwner(vhcJson.getString("owner"));// 联系人
                                        filterVhc.setPhone(vhcJson.getString("phone"));// 电话
                                        // datecode is used when present and non-empty; otherwise
                                        // datacode is tried, and with neither the empty string
                                        // remains.
                                        if (vhcJson.has("datecode")) {
                                            filterVhc.setDatecode(vhcJson.getString("datecode"));
                                        } else {
                                            filterVhc.setDatecode("");
                                        }
                                        if (filterVhc.getDatecode().length() == 0) {
                                            if (vhcJson.has("datacode")) {
                                                filterVhc.setDatecode(vhcJson.getString("datacode"));
                                            }
                                        }
                                        // The partial vehicle is stored in EXData.allmFilterData
                                        // under the id as a string.
                                        EXData.allmFilterData.put(vhcJson.getInt("id") + "", filterVhc);
                                        double lat = vhcJson.getDouble("lat");
                                        double lng = vhcJson.getDouble("lng");
                                        if (vhcJson.has("stopDefDis")) {
                                            int dis = vhcJson.getInt("stopDefDis");
                                            // A SheFangData entry is made only for 0 < stopDefDis
                                            // ≤ 5000 with positive lat and lng: a distance of 300
                                            // with lat 10.0 and lng 20.0 qualifies, while a
                                            // distance of 0 or 6000, or lat 0, does not.
                                            if (dis > 0 && dis <= 5000 && lat > 0 && lng > 0) {
                                                SheFangData shefangVehicle = new SheFangData();
                                                shefangVehicle.setVhcId(vhcJson.getInt("id"));
                                                shefangVehicle.setDis(dis);
                                                // The stored center is stopDefLat and stopDefLng
                                                // plus the lat_xz and lng_xz offsets from the same
                                                // record.
                                                shefangVehicle.setLat(vhcJson.getDouble("stopDefLat") + vhcJson.getDouble("lat_xz"));
                                                shefangVehicle.setLng(vhcJson.getDouble("stopDefLng") + vhcJson.getDouble("lng_xz"));
                                                EXData.shefangVehicle.add(shefangVehicle);
                                                EXData.shefangVhcId.add(vhcJson.getInt("id"));
                                            }
                                        }//需要显示 设防范围的SheFangData
                                        // The full Vehicle replaces the entry at the tapped
                                        // position in the adapter's list and in
                                        // shebeiSelectGroup's list, and replaces the entry in
                                        // EXData.shebei_map by id.
                                        Vehicle jsonObjToVhc = EXData.jsonObjToVhc(vhcJson, shebeiSelectGroup);
                                        shebeiAdapter.getList().set(position, jsonObjToVhc);
                                        Log.i("mmuuuu33===", "" + EXData.vhcindex.get(jsonObjToVhc.getId()));
                                        Log.i("yyuuuu1010===", EXData.shebei_map.size() + "");
                                        EXData.shebei_map.put(jsonObjToVhc.getId() + "", jsonObjToVhc);
                                        // The id is added to EXData.dadianvhcids as a string only
                                        // if it is not already there.
                                        if (EXData.dadianvhcids.indexOf(jsonObjToVhc.getId() + "") == -1) {
                                            EXData.dadianvhcids.add(jsonObjToVhc.getId() + "");
                                        }
                                        Log.i("yyuuuu888===", jsonObjToVhc.getId() + "," + jsonObjToVhc.getGid());
                                        shebeiSelectGroup.getList().set(position, jsonObjToVhc);
                                    }
                                    Log.i("yyuuuu999===", EXData.shebei_map.size() + "");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Reached for every response except an unparsable one, including success
                        // false and a parse error partway: the list is redrawn and the map tab
                        // opened.
                        shebeiAdapter.setDatas(shebeiAdapter.getList());
                        EXData.dianjiflag = true;
                        currindex = position;
                        Log.d("选中分组=2", "选中分组2");
                        EXRootActivity activity = (EXRootActivity) getActivity();
                        // A response that arrives after the fragment has left its activity stops
                        // here.
                        if (activity == null) {
                            // the user has left the screen
                            return;
                        }
                        Log.d("选中分组=3", "选中分组3");
                        activity.rgs.check(R.id.tab_rb_a);
                        Log.d("选中分组=4", "选中分组4");
                        activity.showSheBei(((Vehicle) shebeiAdapter.getList().get(position)).getId());
                        Log.d("选中分组=5", "选中分组5");
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        ToastUtils.show(context, context
                                .getString(R.string.requesterror));
                        shebeiAdapter.setDatas(shebeiAdapter.getList());
                        EXData.dianjiflag = true;
                        currindex = position;
                        Log.d("选中分组=2", "选中分组2");
                        EXRootActivity activity = (EXRootActivity) getActivity();
                        if (activity == null) {
                            // the user has left the screen
                            return;
                        }
                        Log.d("选中分组=3", "选中分组3");
                        activity.rgs.check(R.id.tab_rb_a);
                        Log.d("选中分组=4", "选中分组4");
                        activity.showSheBei(((Vehicle) shebeiAdapter.getList().get(position)).getId());
                        Log.d("选中分组=5", "选中分组5");
                    }
                });
    }

    /**
     * 设备中车辆的统计数量
     */
    public void UpdateVhcTopOnline() {
        // The right-pane counts come from the selected group. Overdue and online are read
        // directly, and offline is total minus online: a total of 12 with 7 online shows 5. The
        // update is posted to the UI thread so worker code can call it.
        x.task().post(new Runnable() {
            public void run() {
                if (shebeiSelectGroup != null) {
                    vhcrightoverbtn.setText(context.getString(R.string.vhcover) + "("
                            + shebeiSelectGroup.getOvervhcs() + ")");
                    vhcrightallbtn.setText(context.getString(R.string.vhcall) + "("
                            + shebeiSelectGroup.getTotal() + ")");
                    vhcrightonlinebtn.setText(context.getString(R.string.vhconline) + "("
                            + shebeiSelectGroup.getOnlines() + ")");
                    vhcrightoffbtn.setText(context.getString(R.string.vhcoff) + "("
                            + (shebeiSelectGroup.getTotal() - shebeiSelectGroup.getOnlines()) + ")");
                }
            }
        });
    }

    /**
     * 获取 在线总数
     *
     * @param uid
     */
    public void getVhcOnline(final int uid) {
        // Fetches the user's online total, sets the online button and derives the offline button
        // from it.
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("method", "getVhcOnlineCount");
        params.addBodyParameter("uid", uid + "");
        String httpUrl = "http://" + EXData.sip + ":89/gpsonline/NBAPI";
        httpUtils.send(HttpRequest.HttpMethod.POST, httpUrl, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                if (result != null) {
                    JSONObject json = HelpUtil.getJSONObject(result);
                    try {
                        System.out.println("分组在线车" + result);
                        if (json.getBoolean("success")) {
                            // The online count defaults to 0 when the key is absent.
                            vhconlines = HelpUtil.convertIntKey(json, "online", 0);
                            if (vhconlinebtn != null) {
                                vhconlinebtn.setText(context.getString(R.string.vhconline) + "(" + vhconlines + ")");
                            }
                            if (vhcoffbtn != null) {
                                // Offline is the id-list size minus online when that list is
                                // larger, so 50 ids with 20 online give 30; otherwise it is
                                // zaixianshuliang minus online, so 25 with 20 online give 5.
                                if (EXData.shebeiId_list.size() > vhconlines) {
                                    vhcoffbtn.setText(context.getString(R.string.vhcoff) + "("
                                            + (EXData.shebeiId_list.size() - vhconlines) + ")");
                                } else {
                                    vhcoffbtn.setText(context.getString(R.string.vhcoff) + "("
                                            + (zaixianshuliang - vhconlines) + ")");
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    /**
     * 更新分组界面的统计数量
     */
    public void UpdateGroupTopOnline() {
        // Redraws the center counts from totals already held in EXData (overdaycar, allcar,
        // onlinecar, offlinecar), without a request, on the UI thread.
        x.task().post(new Runnable() {
            public void run() {
                if (vhcoverbtn != null) {
                    vhcoverbtn.setText(context.getString(R.string.vhcover) + "("
                            + EXData.overdaycar + ")");
                }
                if (vhcallbtn != null) {
                    vhcallbtn.setText(context.getString(R.string.vhcall) + "("
                            + EXData.allcar + ")");
                }
                if (vhconlinebtn != null) {
                    vhconlinebtn.setText(context.getString(R.string.vhconline) + "("
                            + EXData.onlinecar + ")");
                }
                if (vhcoffbtn != null) {
                    vhcoffbtn.setText(context.getString(R.string.vhcoff) + "("
                            + EXData.offlinecar + ")");
                }
            }
        });
    }

    /**
     * 分组设备界面更新
     */
    public void refreshSheBeiFenZu() {
        // Public entry for redrawing the device-group list; also closes loginDialog when one is
        // set.
        if (shebeiFenZuAdapter != null) {
            handler.sendEmptyMessage(6);
        }
        if (loginDialog != null) {
            loginDialog.cancel();
        }
    }

    public void refreshBiaoZhuFenZu() {
        // Returns to the group list, then hands the adapter a fresh copy of
        // EXData.biaozhu_tree_data so that removed groups disappear.
        if (ex_tab_fenzu != null) {
            ex_tab_fenzu.showCenterView();
        }
        if (biaozhuFenZuAdapter != null) {
            ArrayList<MarkerGroup> _biaozhu_tree_data = new ArrayList<MarkerGroup>();
            for (MarkerGroup group : EXData.biaozhu_tree_data) {
                _biaozhu_tree_data.add(group);
            }
            biaozhuFenZuAdapter.setList(_biaozhu_tree_data);
        }
        if (loginDialog != null) {
            loginDialog.cancel();
        }
    }

    /**
     * 其他事件
     */
    @Override
    public void onClick(View view) {
        // Dispatches by view id across the action sheet, the confirmation's OK button and the
        // eight status buttons.
        switch (view.getId()) {
            case R.id.client_cancel:
                dlg.cancel();
                break;
            case R.id.client_del:
                // Only an empty marker group may be deleted: a count of 0 opens the confirmation,
                // and any other count shows a toast and closes the sheet.
                if (count == 0) {
                    showChooseDialog(getActivity(), getResources().getString(R.string.wenxintishi), getResources().getString(R.string.querenshanchu));
                } else {
                    ToastUtils.show(getActivity(), getResources().getString(R.string.mgerror));
                    dlg.cancel();
                }
                break;
            case R.id.vhcallbtn:
                // Center filters store the filter and redraw the group list (code 6).
                switchBtnBackground(1);
                handler.sendEmptyMessage(6);
                break;
            case R.id.vhconlinebtn:
                switchBtnBackground(2);
                handler.sendEmptyMessage(6);
                break;
            case R.id.vhcoffbtn:
                switchBtnBackground(3);
                handler.sendEmptyMessage(6);
                break;
            case R.id.vhcoverbtn:
                switchBtnBackground(4);
                handler.sendEmptyMessage(6);
                break;
            case R.id.vhcrightallbtn:
                // Right filters also refilter the vehicle list through code 7, which falls into 8
                // and styles the center buttons with the same filter; code 8 is then sent again.
                switchBtnBackground(5);
                handler.sendEmptyMessage(6);
                handler.sendEmptyMessage(7);
                handler.sendEmptyMessage(8);
                break;
            case R.id.vhcrightonlinebtn:
                switchBtnBackground(6);
                handler.sendEmptyMessage(6);
                handler.sendEmptyMessage(7);
                handler.sendEmptyMessage(8);
                break;
            case R.id.vhcrightoffbtn:
                switchBtnBackground(7);
                handler.sendEmptyMessage(6);
                handler.sendEmptyMessage(7);
                handler.sendEmptyMessage(8);
                break;
            case R.id.vhcrightoverbtn:
                switchBtnBackground(8);
                handler.sendEmptyMessage(6);
                handler.sendEmptyMessage(7);
                handler.sendEmptyMessage(8);
                break;
            // OK closes the confirmation and sends the delete request for gid.
            case R.id.btn_ok:
                dlgd.cancel();
                deleteMarkerGroup();
                break;
        }
    }

    /**
     * 删除分组标注
     */
    private void deleteMarkerGroup() {
        // Deletes the long-pressed marker group on the server and, on success, from
        // EXData.biaozhu_tree_data.
        dialog = UpdateUi.createLoadingDialog(getActivity(), getResources().getString(R.string.dataSumbit));
        dialog.show();
        String url = "http://" + UtilData.address
                + ":89/gpsonline/NBAPI";
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        // .trim() applies only to the empty literal, so each value is sent as its plain string
        // form.
        params.addBodyParameter("version", EXData.version + "".trim());
        params.addBodyParameter("method", "deleteMarkerGroup".trim());
        params.addBodyParameter("uid", EXData.uid + "".trim());
        params.addBodyParameter("key", EXData.key + "".trim());
        params.addBodyParameter("gid", gid + "".trim());
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                dialog.dismiss();
                ToastUtils.show(getActivity(), getResources().getString(R.string.requestback));
            }

            @Override
            public void onSuccess(ResponseInfo<String> message) {
                String result = message.result;
                if (result != null) {
                    JSONObject json = HelpUtil.getJSONObject(result);
                    try {
                        if (json.getBoolean("success")) {
                            // The first group with that id is removed and the loop is left at
                            // once; continuing a for-each over a list after removing from it
                            // throws ConcurrentModificationException.
                            for (MarkerGroup group : EXData.biaozhu_tree_data) {
                                if (group.getId() == gid) {
                                    EXData.biaozhu_tree_data.remove(group);
                                    break;
                                }
                            }
                            dialog.hide();
                            // Redraws the marker groups from the updated list and returns to the
                            // center pane.
                            refreshBiaoZhuFenZu();
                        } else {
                            dialog.dismiss();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public void showChooseDialog(Activity context, String title, String contents) {
        // Closes the action sheet first; dlg exists whenever this is reached from its delete
        // button.
        dlg.cancel();
        dlgd = new AlertDialog.Builder(context).create();
        dlgd.show();
        Window window = dlgd.getWindow();
        window.setLayout(-1, -2);
        // Same order as showDialog: show the dialog first, then set the window size and content.
        window.setContentView(R.layout.shrew_choose_dialog);
        Button ok = (Button) window.findViewById(R.id.btn_ok);
        Button cancel = (Button) window.findViewById(R.id.btn_cancel);
        ok.setOnClickListener(this);
        cancel.setOnClickListener(this);
        ((TextView) window.findViewById(R.id.show_message_name))
                .setText(title.toString());
        ((TextView) window.findViewById(R.id.show_message_content))
                .setText(contents.toString());
    }

    /**
     * Bound to the looper of the thread that constructs the fragment, normally the main thread, so
     * messages sent from callbacks touch views there. Codes: 0 and 1 marker groups, 2 vehicle
     * list, 3 visible ids, 5 open group, 6 device groups, 7 refilter vehicles, 8 restyle buttons.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    biaozhuFenZuAdapter.notifyDataSetChanged();
                    break;
                case 1:
                    biaozhuFenZuAdapter.notifyDataSetInvalidated();
                    break;
                case 2:
                    if (shebeiAdapter != null) {
                        shebeiAdapter.notifyDataSetChanged();
                    }
                    break;
                case 3:
                    // Builds EXData.visualvids from the rows currently on screen, using the first
                    // visible row and count carried in arg1 and arg2.
                    try {
                        int firstindex = msg.arg1;
                        int count = msg.arg2;
                        if (shebeiAdapter != null) {
                            List list = shebeiAdapter.getList();
                            if (list != null && list.size() > 0) {
                                EXData.visualvids = "";
                                // Example: rows 2 to 4 with ids 10, 0 and 14 give "vid=10&vid=14",
                                // because ids of 0 or less are skipped. An index past the end
                                // throws and is swallowed, which keeps what was built so far.
                                for (int i = firstindex; i < (firstindex + count); i++) {
                                    Vehicle vhc = (Vehicle) list.get(i);
                                    if (vhc != null) {
                                        if (vhc.getId() > 0) {
                                            if (EXData.visualvids != "" && EXData.visualvids.length() > 0) {
                                                EXData.visualvids += "&vid=" + vhc.getId();
                                            } else {
                                                EXData.visualvids += "vid=" + vhc.getId();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception ex) {

                    }
                    break;
                // Needs shebeiSelectGroup to be set; shows the vehicle list for it with the
                // current filter applied.
                case 5:
                    shebeilistview.setVisibility(View.VISIBLE);
                    biaozhulistview.setVisibility(View.GONE);
                    tv_title.setText(shebeiSelectGroup.getName());
                    et_danxiang
                            .setHint(getActivity()
                                    .getResources()
                                    .getString(
                                            R.string.ex_jiankong_sousuo));
                    if (shebeiSelectGroup.getList().size() > 1) {
                        Log.i("yyuuuu===777==", shebeiSelectGroup.getList().get(1).getName() + "," + shebeiSelectGroup.getList().get(1).getIsBtFenzuReuqest() + "");
                    }
                    shebeiAdapter.setDatas(getFilterVhcs(shebeiSelectGroup.getList()));
                    break;
                case 6:
                    if (shebeiFenZuAdapter != null) {
                        shebeiFenZuAdapter.notifyDataSetChanged();
                    }
                    break;
                // Refilters the vehicle list with the current filter, then falls into case 8.
                case 7:
                    if (shebeiAdapter != null) {
                        if (shebeiSelectGroup != null) {
                            shebeiAdapter.setList(getFilterVhcs(shebeiSelectGroup.getList()));
                            shebeiAdapter.notifyDataSetChanged();
                        }
                    }
                    // 继续执行 case 8，刷新按钮状态
                case 8:
                    // Styles buttons by the stored value 1 to 4, so only the center buttons change
                    // here.
                    switchBtnBackground(EXData.chooseset);
                    break;
            }
        }
    };

    /**
     * Called on every scroll step and layout pass; each call queues a code 3 message with the
     * first visible row and the number of visible rows.
     */
    public void onScroll(AbsListView absListView, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        Message m = new Message();
        m.what = 3;
        m.arg1 = firstVisibleItem;
        m.arg2 = visibleItemCount;
        handler.sendMessage(m);
    }

    /**
     * Returns a new list filtered by EXData.chooseset: 1 copies all, 2 keeps online, 3 keeps
     * offline, 4 keeps vehicles with 10 or fewer overdueDays, and any other value yields an empty
     * list. The input list is left unchanged.
     */
    public List<Vehicle> getFilterVhcs(List<Vehicle> alllist) {
        List<Vehicle> filterList = new ArrayList<Vehicle>();
        if (EXData.chooseset != 1) {
            for (Vehicle vhc : alllist) {
                if (EXData.chooseset == 2) { // 在线
                    if (vhc.isOnline()) {
                        filterList.add(vhc);
                    }
                }
                if (EXData.chooseset == 3) { // 离线
                    if (!vhc.isOnline()) {
                        filterList.add(vhc);
                    }
                }
                if (EXData.chooseset == 4) { // 到期
                    // Same limit as the overdue count in getonlineoffline, so the filtered list
                    // and the count agree.
                    if (vhc.getOverdueDays() <= 10) {
                        filterList.add(vhc);
                    }
                }
            }
        } else {
            filterList.addAll(alllist);
        }
        return filterList;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {

    }

    /**
     * 广播刷新界面
     */
    class RefreshVhcReceiver extends BroadcastReceiver {
        /**
         * Reacts to the vehicle refresh broadcast by redrawing the vehicle list and, every tenth
         * time, fetching the online total.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // When kind is 0 and loginshowtype is 1 the broadcast is ignored; in that mode the
            // counts come from the three-minute poll.
            if (EXData.kind == 0) {
                if (EXData.loginshowtype == 1) {
                    return;
                }
            }
            if (intent.getAction().equalsIgnoreCase("cn.lantaria.vhc.fenzu.refresh")) {
                x.task().post(new Runnable() {
                    public void run() {
                        if (EXData.kind != 0 || EXData.loginshowtype != 1) {
                            timeData();
                        }
                        try {
                            // Past row 5 the list is scrolled back to the last tapped vehicle, so
                            // the redraw keeps the place.
                            if (shebeilistview != null && currindex > 5) {
                                shebeilistview.setSelection(currindex);
                                shebeilistview.setSelected(true);
                            }
                            // Lists of more than 100 rows are not redrawn on each broadcast; an
                            // exception in this block triggers a redraw anyway.
                            if (shebeiAdapter.getCount() <= 100) {
                                handler.sendEmptyMessage(2);
                            }
                        } catch (Exception ex) {
                            handler.sendEmptyMessage(2);
                        }
                        // Reached only when kind is 0 and loginshowtype is not 1, because the
                        // check at the top returned in the other case.
                        if (EXData.kind == 0) {
                            calccount += 1;
                            if (calccount >= 10) {
                                calccount = 0;
                                getVhcOnline(EXData.uid);
                            }
                        }
                    }
                });
            }
        }
    }

    /*
     * 更新分组下车
     */
    class RefreshVhcshowReceiver extends BroadcastReceiver {
        /**
         * Re-reads the selected group from its slot, picking up a group object that was replaced
         * there, and redraws the right pane.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase
                    ("cn.lantaria.vhc.fenzuvhicle.refresh")) {
                // selectedgroupindex must still be a valid index into
                // EXData.getShebei_tree_datagroup; it starts at 0.
                shebeiSelectGroup = EXData.getShebei_tree_datagroup.get(selectedgroupindex);
                handler.sendEmptyMessage(5);
            }
        }
    }

}
