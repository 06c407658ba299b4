/*
 * Shows the commands a tracked vehicle's device can take on an alarm-release screen, lets the user
 * fill in their parameters, and posts the chosen command to the NBAPI server. Start-up reads the
 * vehicle from the Intent, then takes device data either from the in-memory caches or, for one
 * login mode, from getdanVhice followed by getCommond; either path calls InitCmdView once matching
 * commands exist. Tapping a list row fills shared static state (order, paramsCount, mask,
 * orderParamsList, tempvalues) that onClick, getParamList and sendCmd read later. A successful
 * send is saved through CmdRecordDB and reported with jiechubaojinghttp, while fortify instead
 * sets or clears a guard radius.
 */
package cn.lantaria.data;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.lantaria.activity.CmdRecordActivity;
import cn.lantaria.activity.JieSuoActivity;
import cn.lantaria.activity.XingQIActivity;
import cn.lantaria.activity.YouHuaXingQIActivity;
import cn.lantaria.db.CmdRecordDB;
import cn.lantaria.db.SheFangDB;
import cn.lantaria.pojo.CmdRecord;
import cn.lantaria.pojo.Order;
import cn.lantaria.pojo.OrderParams;
import cn.lantaria.pojo.SheFangBean;
import cn.lantaria.pojo.Vehicle;
import cn.lantaria.ui.UpdateUi;
import cn.lantaria.util.HelpUtil;
import cn.lantaria.util.PhoneEnvUtils;
import cn.lantaria.util.ToastUtils;
import cn.lantaria.util.UtilData;
import cn.calrivex.monitor.R;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

/**
 * The activity is its own click listener for the back, record and send buttons and its own item
 * listener for the command list. Most of its state is held in static fields, so values survive
 * into the next instance of this screen unless InitData or one of the handlers resets them; a
 * maintainer adding a field should decide whether it must be reset on entry.
 */
public class JieChuBaoJingActivty extends Activity implements
        View.OnClickListener, AdapterView.OnItemClickListener {
    private Context context;
    /**
     * Position of the highlighted command row, -1 before any tap. OrderAdapter.getView paints this
     * row as selected, and the click handlers restore the style of oldView when a different
     * position is tapped, so lastItem and oldView are updated together.
     */
    private int lastItem = -1;
    private static String DATA = "data";
    private String result;
    private HttpUtils http;
    private Dialog dialog;
    Handler handler;
    OrderAdapter adapter;
    /**
     * Guard radius used by fortify. It starts at 1000, is replaced by the number typed in the
     * first field when arming, and falls back to 1000 when that text does not parse; a value below
     * 0 or above 5000 stops the request with a toast.
     */
    private int distanceForAll = 1000;
    /**
     * Success flag from the last fortify response. It is forced to false on a transport failure, a
     * null body or a JSON parse error, so it never keeps a true value from an earlier call after
     * such an error.
     */
    private static boolean isSuc_Fortify;
    private List<Order> orderList = null;
    private List<OrderParams> orderParamsList = null;
    /**
     * Values collected by getParamList for sendCmd. The list is cleared at the start of each
     * collection and filled in field order, holding the typed text for plain fields and the chosen
     * option index, as text, for select fields.
     */
    private List<String> paramList_sendUDP = new ArrayList<String>();
    /**
     * Parallel lists built each time a command is opened: display name, raw type and display value
     * of every parameter, all indexed the same way as orderParamsList, so index i in one list
     * always describes the same parameter as index i in the others.
     */
    List<String> paramsName = new ArrayList<String>();
    List<String> paramsType = new ArrayList<String>();
    List<String> paramsValue = new ArrayList<String>();
    private ListView lvOrders = null;
    /**
     * Vehicle identity is kept in static fields set by InitData or getdanVhice and read by every
     * request builder; mobileId is the device model id that the command filters and order lookups
     * compare against, and GPRS is passed into each command string.
     */
    private static int vhcId;
    private int maskValue = -1;
    private int minglingID = -1;
    private static String vhc_name;
    private static String GPRS;
    private static int mobileId;
    private RelativeLayout rl_three_page;
    /**
     * One entry per parameter of the opened command. A value containing commas is treated as a
     * list of choices (the field shows the first and a dialog offers the rest), and sendCmd splits
     * the same entry again to put the chosen label into the record text.
     */
    private static String[] tempvalues;
    private static String fortification;
    private static String cancelfortification;
    private TextView rightbtn;
    private static Float vhc_getLat;
    private static Float vhc_getLng;
    private Vehicle danVhc = null;
    private Vehicle newVhc = null;
    /**
     * mapShowOrders is keyed by order id as text and maps to the trimmed command name, so a
     * repeated id keeps only one entry; listShowOrders is rebuilt from the map values after every
     * insertion, which makes its order follow HashMap iteration rather than the server's order.
     */
    private static List<String> listShowOrders = new ArrayList<String>();
    private static Map<String, String> mapShowOrders = new HashMap<String, String>();
    private List<String> newminglingName = new ArrayList<String>();
    private static int okFlag = 0;
    /**
     * paramsCount and mask describe the command opened last: onClick uses paramsCount to decide
     * how many fields getParamList reads, and sendCmd receives mask as the id element of the
     * command XML.
     */
    private static int paramsCount = 0;
    private static int mask = 0;
    /**
     * Labels and input fields of the parameter form. initView rebinds them to the newly inflated
     * layout each time a form is swapped in, so code that writes to them after initView reaches
     * the rows that are actually on screen.
     */
    private TextView tv_First01, tv_First02, tv_First03, tv_First04, tv_First05,
            layout_tittle, tvOrderAllName, tvFinalOrder, tvShowtvExplain;
    private EditText tvOperate01, tvOperate02, tvOperate03, tvOperate04,
            tvOperate05;
    private View view_one, view_two, view_three, view_four, view_five;
    private RelativeLayout rlOperate01, rlOperate02, rlOperate03, rlOperate04;
    /**
     * Fallback option index used by InitSelectVal when a select field has no usable tag.
     * InitSelectEdit sets it to 0, showListView to the number of the field just picked, and the
     * item handlers and sendCmd's success callback reset it to -1.
     */
    private static int select_index = -1;
    /**
     * Shared static scratch objects: order is the command currently opened and is read by sendCmd,
     * checkCustomML and onClick, newOrder is filled only by onFirstItem2Click, and op is reused by
     * the parameter loops.
     */
    private static OrderParams op = new OrderParams();
    private static Order order = new Order();
    private static Order newOrder = new Order();
    /**
     * True when the last parameter of the opened command has type password. sendCmd reads it to
     * decide whether to append one extra empty param element to the command XML.
     */
    private static boolean passboo = false;
    /**
     * cmdrecord is rebuilt before each send or fortify request and saved to cmddb only in the
     * response callbacks, with its send state text set there; the database handle is fetched once
     * in InitData.
     */
    private static CmdRecordDB cmddb = null;
    private static CmdRecord cmdrecord = null;
    private static String cmdcontent = "";
    private static String cmdname = "";
    private TextView oldView;
    private String params;
    /**
     * cmdString, createtime and cmdName are the three values jiechubaojinghttp reports: the full
     * command text last sent, the alarm creation time taken from the Intent, and the display name
     * of the tapped command. All three are cleared after a successful report.
     */
    private String cmdString = "";
    private String createtime = "";
    private String cmdName = "";
    private String fistCmdName = "";
    /**
     * When doAlarm is non-null, the send button also calls updateAlarm, the back button returns
     * doAlarm with result code 10000, and InitCmdView skips its automatic selection of the first
     * command.
     */
    private static String alarmTime;
    private static String doAlarm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_order);
        context = this;
        // All loading starts from InitData; widget binding happens later in InitCmdView, only once
        // command data is available, so the form fields are not usable before that call.
        InitData();
    }

    /**
     * Reads the vehicle id, name and alarm creation time from the Intent, resets the static
     * counters and chooses a data source: a server fetch for one login mode, or the cached vehicle
     * and command maps for every other mode.
     */
    public void InitData() {
        Intent intent = getIntent();
        vhcId = intent.getIntExtra("vhcId", -1);
        vhc_name = intent.getStringExtra("vName");
        createtime=intent.getStringExtra("createtime");
        // paramsCount and listShowOrders are static, so they are reset here to drop values left by
        // a previous visit to this screen.
        paramsCount = 0;
        cmddb = CmdRecordDB.getInstance("exliveapp");
        listShowOrders.clear();
        // For kind 0 with loginshowtype 1 the vehicle is loaded from the server; getdanVhice then
        // calls getCommond, and the command list is built asynchronously from the response instead
        // of from the caches below.
        if (EXData.kind == 0 && EXData.loginshowtype == 1) {
            getdanVhice();
        } else {
            // Other logins take the device model id, GPRS address and last coordinates from
            // EXData.shebei_map, which is keyed by the vehicle id as text.
            Vehicle minevec = EXData.shebei_map.get(vhcId + "");
            mobileId = minevec.getMobileId();
            System.out.print("mobileId====" + mobileId);
            GPRS = minevec.getGprs();
            vhc_getLat = minevec.getLat();
            vhc_getLng = minevec.getLng();
            // A fresh map and an emptied list ensure that names from a previously viewed vehicle
            // are not shown for this one.
            mapShowOrders = new HashMap<String, String>();
            listShowOrders = new ArrayList<String>(mapShowOrders.values());
            listShowOrders.clear();
            orderList = new ArrayList<Order>(UtilData.order_show.values());
            // With no cached commands, ishas stays false and InitCmdView is not called, so the
            // list and the send button are not set up in this path.
            if (orderList.size() == 0) {
                ishas = false;
            }else {
                listShowOrders.clear();
                for (int i = 0; i < orderList.size(); i++) {

                    order = orderList.get(i);
                    System.out.println("Mask值====="+order.getMask());
                    System.out.println("id值 ====="+order.getId());
                    // Only commands of this device model with one of four mask values are offered
                    // here; the four branches do the same work and differ only in the debug text
                    // printed. Example: an order whose mobileId equals the vehicle's and whose
                    // mask is 7024 is stored under its id with its trimmed name, while an order
                    // with mask 7000 is skipped.
                    if ((order.getMobileId()) == mobileId &&
                            (order.getMask() == 7020) ) {
                        System.out.println("执行=====1");
                        ishas = true;
                        means = order.getMean();
                        means = means.trim();
                        System.out.println("means====="+means);
                        orderId = order.getId();
                        System.out.println("order====="+order.getParamsList());
                        System.out.println("order====="+order.getDescription());
                        mapShowOrders.put(String.valueOf(orderId), means);
                        // The list is rebuilt from every map value after each insertion, so only
                        // the final rebuild matters and its order follows the HashMap, not
                        // orderList.
                        listShowOrders = new ArrayList<String>(mapShowOrders.values());
                    }else if((order.getMobileId()) == mobileId &&
                            (order.getMask() == 7024) ){
                        System.out.println("执行=====2");
                        ishas = true;
                        means = order.getMean();
                        means = means.trim();
                        System.out.println("means====="+means);
                        orderId = order.getId();
                        System.out.println("order====="+order.getParamsList());
                        System.out.println("order====="+order.getDescription());
                        mapShowOrders.put(String.valueOf(orderId), means);
                        listShowOrders = new ArrayList<String>(mapShowOrders.values());
                    }else if((order.getMobileId()) == mobileId &&
                            (order.getMask() == 7029) ){
                        System.out.println("执行=====3");
                        ishas = true;
                        means = order.getMean();
                        means = means.trim();
                        System.out.println("means====="+means);
                        orderId = order.getId();
                        System.out.println("order====="+order.getParamsList());
                        System.out.println("order====="+order.getDescription());
                        mapShowOrders.put(String.valueOf(orderId), means);
                        listShowOrders = new ArrayList<String>(mapShowOrders.values());
                    }else if((order.getMobileId()) == mobileId &&
                            (order.getMask() == 7013) ){
                        System.out.println("执行=====4");
                        ishas =true;
                        means = order.getMean();
                        means = means.trim();
                        System.out.println("means====="+means);
                        orderId = order.getId();
                        System.out.println("order====="+order.getParamsList());
                        System.out.println("order====="+order.getDescription());
                        mapShowOrders.put(String.valueOf(orderId), means);
                        listShowOrders = new ArrayList<String>(mapShowOrders.values());
                    }

                }
                // The filtered names are passed to UtilData.removeDuplicate and then to
                // InitCmdView, which translates and narrows them further before showing them.
                UtilData.removeDuplicate(listShowOrders);
                InitCmdView();
            }
        }
    }
    //命令请求

    boolean ishas = false;
    /**
     * ishas records whether any matching command was found; means and orderId hold the name and id
     * of the last match and serve as scratch values for the filter loops in InitData and
     * getCommond.
     */
    String means = null;

    int orderId = 0;

    /**
     * Loads every command of the current device from the server, replaces UtilData.order_show with
     * the parsed orders, then runs the same mask filter as InitData and calls InitCmdView.
     * mobileId must already be set, which getdanVhice does before calling here. A loading dialog
     * covers the whole request and is dismissed on success and on failure.
     */
    public void getCommond() {
        dialog = UpdateUi.createLoadingDialog(context, getResources().getString(R.string.dataSumbit));
        dialog.show();
        String url = "http://" + EXData.sip + ":89/gpsonline/NBAPI";

        // This request uses a 120000 ms timeout; the other requests in this class create HttpUtils
        // with its default timeout.
        final HttpUtils http = new HttpUtils(120000); // 构造函数为请求的超时时间
        RequestParams params = new RequestParams();
        params.addBodyParameter("method", "loadCmdByMobileId");
        params.addBodyParameter("uid", "" + EXData.uid);
        params.addBodyParameter("key", "" + EXData.key);
        params.addBodyParameter("mobileid", "" + mobileId);

        // The logged URL replaces the key with asterisks; the real key travels only in the POST
        // body.
        System.out.println("命令数据设备Url," + url + "?method=loadCmdByMobileId&uid=" + EXData.uid + "&key="
                + "***" + "&mobileid=" + mobileId);
        http.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        System.out.println("命令数据设备"+result);
                        // The global command cache and the shown lists are replaced before
                        // parsing, so a response without success or without a cmd array leaves
                        // them empty rather than holding the previous vehicle's commands.
                        UtilData.order_show = new LinkedHashMap<String, Order>();
                        mapShowOrders = new HashMap<String, String>();
                        listShowOrders = new ArrayList<String>(mapShowOrders.values());
                        listShowOrders.clear();
                        if (result != null) {
                            JSONObject json = HelpUtil.getJSONObject(result);
                            try {
                                // When success is false nothing is parsed and InitCmdView is not
                                // called, but the dialog is still dismissed further down.
                                if (json.getBoolean("success")) {
                                    // The server timestamp is stored only for kind 0; any kind
                                    // above -1 then parses the cmd array.
                                    if (EXData.kind == 0) {
                                        EXData.timestamp = HelpUtil.convertLongKey(
                                                json, "timestamp");
                                    }
                                    if (EXData.kind > -1) {
                                        UtilData.TOTAL_VEHICLE = UtilData.vehicle__map
                                                .size();
                                        // 查询车辆指令
                                        try {
                                            JSONArray cmds = json
                                                    .getJSONArray("cmd");
                                            // Each array element becomes an Order with its
                                            // parameter list. The local variables named params,
                                            // order, mobileId and mask shadow the fields of the
                                            // same names only inside this loop body.
                                            for (int i = 0; i < cmds.length(); i++) {
                                                JSONObject cmd = cmds
                                                        .getJSONObject(i);
                                                JSONArray params= HelpUtil.convertArrayKey(cmd, "params");

                                                // A command without a params array ends the loop, so
                                                // commands after it in the array are not added to
                                                // the cache.
                                                if (params == null) {
                                                    break;
                                                }
                                                int paramscount = params
                                                        .length();
                                                Order order = new Order();
                                                int id = HelpUtil.convertIntKey(
                                                        cmd, "id");
                                                int mobileId = HelpUtil
                                                        .convertIntKey(cmd,
                                                                "mobileId");
                                                int mask = HelpUtil
                                                        .convertIntKey(cmd, "mask");
                                                String pass = HelpUtil
                                                        .convertStrKey(cmd, "pass");
                                                String mean = HelpUtil
                                                        .convertStrKey(cmd, "mean");
                                                String description = HelpUtil
                                                        .convertStrKey(cmd,
                                                                "description");
                                                order.setMobileId(mobileId);
                                                order.setId(id);
                                                order.setMean(mean);
                                                order.setPass(pass);
                                                order.setMask(mask);
                                                order.setDescription(description);
                                                order.setParamsCount(paramscount);
                                                List<OrderParams> paramList = new ArrayList<OrderParams>();
                                                for (int j = 0; j < paramscount; j++) {
                                                    OrderParams op = new OrderParams();
                                                    JSONObject param = params
                                                            .getJSONObject(j);
                                                    String name = HelpUtil
                                                            .convertStrKey(param,
                                                                    "name");
                                                    String size = HelpUtil
                                                            .convertStrKey(param,
                                                                    "size");
                                                    String type = HelpUtil
                                                            .convertStrKey(param,
                                                                    "type");
                                                    // A parameter without a value key gets an empty
                                                    // string rather than going through convertStrKey.
                                                    String value = param
                                                            .has("value") ? HelpUtil
                                                            .convertStrKey(param,
                                                                    "value") : "";
                                                    if (!"password".equals(type)) {
                                                        op.setNeedPwd(true);
                                                    } else {
                                                        op.setNeedPwd(false);
                                                    }
                                                    op.setParamsName(name);
                                                    op.setSize(size);
                                                    op.setType(type);
                                                    op.setValue(value);
                                                    // The parameter's position in the array is kept as
                                                    // its id; sendCmd later pairs typed values with
                                                    // orderParamsList by this same position.
                                                    op.setParamsId(j);
                                                    paramList.add(op);
                                                }

                                                order.setParamsList(paramList);
                                                // Orders are cached by id text in a LinkedHashMap,
                                                // so a repeated id replaces the earlier order while
                                                // keeping the position of its first insertion.
                                                UtilData.order_show.put(
                                                        String.valueOf(id),
                                                        order);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    try {
                                        System.out
                                                .print(UtilData.order_show
                                                        .size());

                                        // Outside the parsing loop, mobileId and order refer to
                                        // the static fields again, so the filter compares with the
                                        // current vehicle's device model and overwrites the shared
                                        // order with each order it visits.
                                        orderList = new ArrayList<Order>(
                                                UtilData.order_show.values());
                                        for (int i = 0; i < orderList.size(); i++) {

                                            order = orderList.get(i);
                                            System.out.println("Mask值====="+order.getMask());
                                            System.out.println("id值 ====="+order.getId());
                                            if ((order.getMobileId()) == mobileId &&
                                                    (order.getMask() == 7020) ) {
                                                System.out.println("执行=====1");
                                                ishas = true;
                                                means = order.getMean();
                                                means = means.trim();
                                                System.out.println("means====="+means);
                                                orderId = order.getId();
                                                System.out.println("order====="+order.getParamsList());
                                                System.out.println("order====="+order.getDescription());
                                                mapShowOrders.put(String.valueOf(orderId), means);
                                                listShowOrders = new ArrayList<String>(mapShowOrders.values());
                                            }else if((order.getMobileId()) == mobileId &&
                                                    (order.getMask() == 7024) ){
                                                System.out.println("执行=====2");
                                                ishas = true;
                                                means = order.getMean();
                                                means = means.trim();
                                                System.out.println("means====="+means);
                                                orderId = order.getId();
                                                System.out.println("order====="+order.getParamsList());
                                                System.out.println("order====="+order.getDescription());
                                                mapShowOrders.put(String.valueOf(orderId), means);
                                                listShowOrders = new ArrayList<String>(mapShowOrders.values());
                                            }else if((order.getMobileId()) == mobileId &&
                                                    (order.getMask() == 7029) ){
                                                System.out.println("执行=====3");
                                                ishas = true;
                                                means = order.getMean();
                                                means = means.trim();
                                                System.out.println("means====="+means);
                                                orderId = order.getId();
                                                System.out.println("order====="+order.getParamsList());
                                                System.out.println("order====="+order.getDescription());
                                                mapShowOrders.put(String.valueOf(orderId), means);
                                                listShowOrders = new ArrayList<String>(mapShowOrders.values());
                                            }else if((order.getMobileId()) == mobileId &&
                                                    (order.getMask() == 7013) ){
                                                System.out.println("执行=====4");
                                                ishas = true;
                                                means = order.getMean();
                                                means = means.trim();
                                                System.out.println("means====="+means);
                                                orderId = order.getId();
                                                System.out.println("order====="+order.getParamsList());
                                                System.out.println("order====="+order.getDescription());
                                                mapShowOrders.put(String.valueOf(orderId), means);
                                                listShowOrders = new ArrayList<String>(mapShowOrders.values());
                                            }

                                        }
                                        UtilData.removeDuplicate(listShowOrders);
                                        // InitCmdView runs inside this try, so an exception in the
                                        // filter is printed and the view set-up is skipped for
                                        // this response.
                                        InitCmdView();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }


                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // The dialog is dismissed whatever happened during parsing, including a
                        // null body.
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A transport failure shows only a toast; the caches are untouched because
                        // they are reset only inside onSuccess.
                        ToastUtils.show(context,
                                context.getString(R.string.requesterror));
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Binds the screen's widgets, fills the command list and, when no alarm handling is pending,
     * opens a command automatically. It can run from InitData or from getCommond, and each run
     * inflates the parameter layouts and binds the fields again.
     */
    public void InitCmdView() {
        findViewById(R.id.button_back).setOnClickListener(this);
        LayoutInflater factory = getLayoutInflater();
        view_five = factory.inflate(R.layout.item_order_operate_five, null);
        view_four = factory.inflate(R.layout.item_order_operate_four, null);
        view_three = factory.inflate(R.layout.item_order_operate_three, null);
        view_two = factory.inflate(R.layout.item_order_operate_two, null);
        view_one = factory.inflate(R.layout.item_order_operate_one, null);
        // These lookups find views in the activity's own layout; initView later rebinds the
        // tv_First, tvOperate and rlOperate fields to whichever parameter layout it places in
        // rl_three_page.
        rl_three_page = (RelativeLayout) super
                .findViewById(R.id.rl_three_page);
        lvOrders = (ListView) findViewById(R.id.listView_order);
        tvOrderAllName = (TextView) super.findViewById(R.id.tvOrderAllName);
        tv_First01 = (TextView) super.findViewById(R.id.tv_First01);
        tv_First02 = (TextView) super.findViewById(R.id.tv_First02);
        tv_First03 = (TextView) super.findViewById(R.id.tv_First03);
        tv_First04 = (TextView) super.findViewById(R.id.tv_First04);
        tv_First05 = (TextView) super.findViewById(R.id.tv_First05);
        layout_tittle = (TextView) super.findViewById(R.id.layout_tittle);
        tvOperate01 = (EditText) super.findViewById(R.id.tvOperate01);
        tvOperate02 = (EditText) super.findViewById(R.id.tvOperate02);
        tvOperate03 = (EditText) super.findViewById(R.id.tvOperate03);
        tvOperate04 = (EditText) super.findViewById(R.id.tvOperate04);
        tvOperate05 = (EditText) super.findViewById(R.id.tvOperate05);
        rlOperate01 = (RelativeLayout) super.findViewById(R.id.rlOperate01);
        rlOperate02 = (RelativeLayout) super.findViewById(R.id.rlOperate02);
        rlOperate03 = (RelativeLayout) super.findViewById(R.id.rlOperate03);
        rlOperate04 = (RelativeLayout) super.findViewById(R.id.rlOperate04);
        tvShowtvExplain = (TextView) super.findViewById(R.id.tvShowtvExplain);
        tvFinalOrder = (TextView) super.findViewById(R.id.tvFinalOrder);
        tvFinalOrder.setOnClickListener(this);

        // The title joins the jiechu string resource with the vehicle name in parentheses, for
        // example the resource text followed by (A1) for a vehicle named A1.
        layout_tittle.setText(getResources().getString(R.string.jiechu) + "(" + vhc_name + ")");
        rightbtn = (TextView) findViewById(R.id.rightBtn);
        rightbtn.setOnClickListener(this);
        // rightBtn keeps this activity as its click listener, which would open CmdRecordActivity,
        // but it is hidden on this screen.
        rightbtn.setVisibility(View.GONE);
        // Names are translated with stringListToRes and only those equal to one of four string
        // resources (CLJT, xfwb, jcbj, xfPZ) are kept, so a command whose translated name differs
        // from all four never reaches the list even if it passed the mask filter.
        List<String> newlistString = stringListToRes(listShowOrders);

        newminglingName.clear();
        for (int i = 0; i < newlistString.size(); i++) {
            if (newlistString.get(i).equals(getResources().getString(R.string.CLJT))) {
                newminglingName.add(newlistString.get(i));
            } else if (newlistString.get(i).equals(getResources().getString(R.string.xfwb))) {
                newminglingName.add(newlistString.get(i));
            } else if (newlistString.get(i).equals(getResources().getString(R.string.jcbj))) {
                newminglingName.add(newlistString.get(i));
            }else if (newlistString.get(i).equals(getResources().getString(R.string.xfPZ))) {
                newminglingName.add(newlistString.get(i));
            }

        }
        UtilData.removeDuplicate(newminglingName);
        adapter = new OrderAdapter(newminglingName);

        lvOrders.setAdapter(adapter);
        // Only when doAlarm is null does the screen pick a command on its own: if neither
        // EXData.shefang nor EXData.chefang is set and the translated list is not empty,
        // onFirstItem2Click opens its first entry; with an empty list the detail panel is hidden.
        if (doAlarm == null) {
            if (EXData.shefang || EXData.chefang) {
                if ((!EXData.shefang || !EXData.chefang) && !EXData.shefang && !EXData.chefang) {
                    findViewById(R.id.ll_cmd_detail).setVisibility(
                            View.GONE);
                }
            } else {
                if (stringListToRes(listShowOrders).size() > 0) {
                    onFirstItem2Click();
                } else {
                    findViewById(R.id.ll_cmd_detail).setVisibility(View.GONE);
                }
            }
        }
        lvOrders.setOnItemClickListener(this);
    }

    /**
     * Replaces the content of rl_three_page with a freshly inflated layout of i parameter rows,
     * for i from 1 to 5, and rebinds the label, input and row fields to it. For any other i the
     * view passed in is added as it is, and no field is rebound.
     */
    public void initView(View vents, int i) {
        // Old rows are removed first so only one parameter layout is visible; after the fields are
        // rebound, references to the removed layout's EditTexts are no longer used.
        rl_three_page.removeAllViews();
        switch (i) {
            case 1:
                vents = getLayoutInflater().inflate(
                        R.layout.item_order_operate_one, null);
                tv_First01 = (TextView) vents.findViewById(R.id.tv_First01);
                tvOperate01 = (EditText) vents.findViewById(R.id.tvOperate01);
                rlOperate01 = (RelativeLayout) vents
                        .findViewById(R.id.rlOperate01);
                break;
            case 2:
                vents = getLayoutInflater().inflate(
                        R.layout.item_order_operate_two, null);
                tv_First01 = (TextView) vents.findViewById(R.id.tv_First01);
                tv_First02 = (TextView) vents.findViewById(R.id.tv_First02);
                tvOperate01 = (EditText) vents.findViewById(R.id.tvOperate01);
                tvOperate02 = (EditText) vents.findViewById(R.id.tvOperate02);
                rlOperate01 = (RelativeLayout) vents
                        .findViewById(R.id.rlOperate01);
                rlOperate02 = (RelativeLayout) vents
                        .findViewById(R.id.rlOperate02);
                break;
            case 3:
                vents = getLayoutInflater().inflate(
                        R.layout.item_order_operate_three, null);
                tv_First01 = (TextView) vents.findViewById(R.id.tv_First01);
                tv_First02 = (TextView) vents.findViewById(R.id.tv_First02);
                tv_First03 = (TextView) vents.findViewById(R.id.tv_First03);
                tvOperate01 = (EditText) vents.findViewById(R.id.tvOperate01);
                tvOperate02 = (EditText) vents.findViewById(R.id.tvOperate02);
                tvOperate03 = (EditText) vents.findViewById(R.id.tvOperate03);
                rlOperate01 = (RelativeLayout) vents
                        .findViewById(R.id.rlOperate01);
                rlOperate02 = (RelativeLayout) vents
                        .findViewById(R.id.rlOperate02);
                rlOperate03 = (RelativeLayout) vents
                        .findViewById(R.id.rlOperate03);
                break;
            case 4:
                vents = getLayoutInflater().inflate(
                        R.layout.item_order_operate_four, null);
                tv_First01 = (TextView) vents.findViewById(R.id.tv_First01);
                tv_First02 = (TextView) vents.findViewById(R.id.tv_First02);
                tv_First03 = (TextView) vents.findViewById(R.id.tv_First03);
                tv_First04 = (TextView) vents.findViewById(R.id.tv_First04);
                tvOperate01 = (EditText) vents.findViewById(R.id.tvOperate01);
                tvOperate02 = (EditText) vents.findViewById(R.id.tvOperate02);
                tvOperate03 = (EditText) vents.findViewById(R.id.tvOperate03);
                tvOperate04 = (EditText) vents.findViewById(R.id.tvOperate04);
                rlOperate01 = (RelativeLayout) vents
                        .findViewById(R.id.rlOperate01);
                rlOperate02 = (RelativeLayout) vents
                        .findViewById(R.id.rlOperate02);
                rlOperate03 = (RelativeLayout) vents
                        .findViewById(R.id.rlOperate03);
                rlOperate04 = (RelativeLayout) vents
                        .findViewById(R.id.rlOperate04);
                break;
            case 5:
                vents = getLayoutInflater().inflate(
                        R.layout.item_order_operate_five, null);
                tv_First01 = (TextView) vents.findViewById(R.id.tv_First01);
                tv_First02 = (TextView) vents.findViewById(R.id.tv_First02);
                tv_First03 = (TextView) vents.findViewById(R.id.tv_First03);
                tv_First04 = (TextView) vents.findViewById(R.id.tv_First04);
                tv_First05 = (TextView) vents.findViewById(R.id.tv_First05);
                tvOperate01 = (EditText) vents.findViewById(R.id.tvOperate01);
                tvOperate02 = (EditText) vents.findViewById(R.id.tvOperate02);
                tvOperate03 = (EditText) vents.findViewById(R.id.tvOperate03);
                tvOperate04 = (EditText) vents.findViewById(R.id.tvOperate04);
                tvOperate05 = (EditText) vents.findViewById(R.id.tvOperate05);
                rlOperate01 = (RelativeLayout) vents
                        .findViewById(R.id.rlOperate01);
                rlOperate02 = (RelativeLayout) vents
                        .findViewById(R.id.rlOperate02);
                rlOperate03 = (RelativeLayout) vents
                        .findViewById(R.id.rlOperate03);
                rlOperate04 = (RelativeLayout) vents
                        .findViewById(R.id.rlOperate04);
                break;
            default:
                break;
        }
        if (vents != null) {
            rl_three_page.addView(vents);
        }
    }

    /**
     * Moves focus to the given field when one is passed; a null field is ignored.
     */
    public void InitFocuse(EditText current) {
        if (current != null) {
            current.requestFocus();
        }
    }

    /**
     * A case-sensitive test for one substring; every translation helper and the send button's
     * routing rely on it.
     */
    static boolean containsAny(String name, String placename) {
        return name.contains(placename);
    }

    /**
     * Handles three buttons: back, which returns doAlarm when it is set; rightBtn, which opens the
     * command record list for this vehicle; and the send button, whose action is chosen by the
     * explanation text currently shown.
     */
    @Override
    public void onClick(View clickedView) {
        switch (clickedView.getId()) {
            case R.id.button_back:
                if (doAlarm != null) {
                    Intent intent = new Intent();
                    intent.putExtra("doAlarm", doAlarm);
                    // Result code 10000 carries doAlarm back to the caller; without doAlarm the
                    // screen simply finishes with no result set.
                    setResult(10000, intent);
                }
                finish();

                break;
            case R.id.rightBtn:
                // The record screen receives the vehicle id as id and kind 1 through
                // HelpUtil.switchActivity.
                HelpUtil.switchActivity(context, CmdRecordActivity.class, "id",
                        vhcId, "kind", 1);

                break;
            case R.id.tvFinalOrder:
                // The explanation text chooses the action: text containing expt_shefang arms with
                // fortify(false), text containing expt_chefang disarms with fortify(true), and
                // anything else is sent as a device command. The boolean passed is the cancel flag
                // inside fortify.
                if (containsAny(tvShowtvExplain.getText().toString(), getResources().getString(R.string.expt_shefang))) {
                    fortify(false);
                }else if (containsAny(tvShowtvExplain.getText().toString(), getResources().getString(R.string.expt_chefang))) {
                    fortify(true);
                }else {
                    // checkCustomML validates a few commands of one device model and shows its own
                    // toast, so a false result just aborts without another message.
                    boolean okbool = checkCustomML();
                    if (!okbool) {
                        return;
                    }
                    // The branches differ only in the count passed. For paramsCount 0 or above 5
                    // nothing is sent here, and getParamList would return an empty list anyway,
                    // which sendCmd ignores.
                    if (paramsCount == 1) {
                        sendCmd(GPRS,mask, 1, getParamList());

                    } else if (paramsCount == 2) {
                        sendCmd(GPRS,mask, 2, getParamList());

                    } else if (paramsCount == 3) {
                        sendCmd(GPRS,mask, 3, getParamList());
                    } else if (paramsCount == 4) {
                        sendCmd(GPRS,mask, 4, getParamList());

                    } else if (paramsCount == 5) {
                        sendCmd(GPRS, mask,5, getParamList());

                    }

                   // With alarm handling pending, the send also reports the handling through
                   // updateAlarm with a label chosen by mask; masks 7020, 7024 and 7029
                   // additionally send a second command with mask id 7020 and one empty parameter.
                   // Afterwards doAlarm becomes "doAlarmed", which the back button then returns to
                   // the caller.
                   if (doAlarm != null) {
                       if (mask == 7013) {
                                updateAlarm("解除报警");
                        }else if (mask  == 7020){
                                List<String> params = new ArrayList<String>();
                                params.add("");
                                sendCmd(GPRS, 7020, 2, params);
                                updateAlarm("下发文本");
                       }else if (mask  == 7024) {
                                List<String> params = new ArrayList<String>();
                                params.add("");
                                sendCmd(GPRS, 7020, 2, params);
                                updateAlarm("下发拍照");
                       }else if (mask  == 7029) {
                                List<String> params = new ArrayList<String>();
                                params.add("");
                                sendCmd(GPRS, 7020, 2, params);
                                updateAlarm("车辆监听");
                       }

                       doAlarm = "doAlarmed";
                    }

                }
                break;
            default:
                break;
        }
    }

    /**
     * Escapes angle brackets in a user value so it cannot form tags inside the command XML, e.g.
     * "a<b>" becomes "a&lt;b&gt;"; an empty value is returned unchanged.
     */
    private String cmd(String cmd) {
        if (cmd.equals("")) {
            return "";
        } else {
            String cmds = cmd.replace("<", "&lt;");
            return cmds.replace(">", "&gt;");
        }

    }

    /**
     * Builds the device command from the collected values and posts it with method sendCmd. Each
     * value becomes one param element, paired by position with orderParamsList; select fields
     * carry the option index, and cmdcontent collects a readable name:value summary for the
     * command record. A null or empty value list returns at once, before any record is created.
     */
    private void sendCmd(String gprs, int maskId, int parmsCount, List<String> params) {
        if (params == null || params.size() == 0) {
            return;
        }
        // cmdcontent is static, so it is reset here to make the summary list only this send's
        // values.
        cmdcontent = "";
        try {
            String cmdxml = "";

            // Two command titles, compared in their untranslated form (the second also needs id
            // 1764 with mask 7531), get time handling: a value containing a colon is sent as a
            // type="time" param prefixed with the current date in yyyy-MM-dd form and a space,
            // e.g. "08:30" becomes that date, a space and 08:30.
            if ((tvOrderAllName.getText().toString().equals("定点上传设置"))
                    || ((tvOrderAllName.getText().toString().equals("闹铃设定")) && (order.getId() == 1764) && (order
                    .getMask() == 7531))) {

                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

                String date = format.format(new Date(System.currentTimeMillis()));
                for (int i = 0; i < params.size(); i++) {
                    // Values past the end of orderParamsList are skipped entirely, so only
                    // positions with a parameter definition reach the XML and the summary.
                    if (orderParamsList != null && orderParamsList.size() > 0) {
                        if (orderParamsList.size() > i) {

                            // A type containing "select" sends the raw value, which is the option
                            // index from InitSelectVal, e.g. "1"; the summary splits tempvalues[i]
                            // on commas and uses the label at that index, so options "A,B,C" with
                            // value 1 record name:B.
                            if (orderParamsList.get(i).getType()
                                    .indexOf("select") > -1) {
                                cmdxml += "<param type=\"select\">"
                                        + params.get(i) + "</param>";
                                // A value that is not a number, or an index outside the options,
                                // throws and is swallowed, leaving the summary without that line
                                // while the XML still carries the value.
                                try {
                                    int index = Integer.parseInt(params.get(i));
                                    if (tempvalues != null && tempvalues.length > 0) {
                                        String tempStrings = tempvalues[i];
                                        String[] fect = tempStrings.split(",");
                                        cmdcontent += orderParamsList.get(i)
                                                .getParamsName() + ":" + fect[index] + "\n";
                                    }
                                } catch (Exception e) {
                                }
                            } else {
                                if (params.get(i).contains(":")) {
                                    cmdxml += "<param type=\"time\">" + date + " ";
                                    cmdxml += cmd(params.get(i));
                                    cmdxml += "</param>";
                                } else {
                                    cmdxml += "<param>" + cmd(params.get(i)) + "</param>";
                                }
                                // 命令内容
                                try {
                                    // The last value gets no trailing newline, so the summary
                                    // reads one name:value pair per line with nothing after the
                                    // final one.
                                    if (params.size() == (i + 1)) {
                                        cmdcontent += orderParamsList.get(i)
                                                .getParamsName() + ":" + params.get(i);
                                    } else {
                                        cmdcontent += orderParamsList.get(i)
                                                .getParamsName() + ":" + params.get(i) + "\n";
                                    }

                                } catch (Exception e) {
                                }
                            }
                        }

                    }
                }

            } else {

                // Default path: the same pairing as above, but every non-select value is sent as a
                // plain escaped param without time handling. Example: values ["30", "1"] for a
                // text field and a select field give <param>30</param><param
                // type="select">1</param>.
                for (int i = 0; i < params.size(); i++) {
                    if (orderParamsList != null && orderParamsList.size() > 0) {
                        if (orderParamsList.size() > i) {

                            if (orderParamsList.get(i).getType()
                                    .indexOf("select") > -1) {
                                cmdxml += "<param type=\"select\">"
                                        + params.get(i) + "</param>";
                                try {
                                    int index = Integer.parseInt(params.get(i));
                                    if (tempvalues != null && tempvalues.length > 0) {
                                        String tempStrings = tempvalues[i];
                                        String[] fect = tempStrings.split(",");
                                        cmdcontent += orderParamsList.get(i)
                                                .getParamsName() + ":" + fect[index] + "\n";
                                    }
                                } catch (Exception e) {
                                }
                            } else {

                                cmdxml += "<param>" + cmd(params.get(i)) + "</param>";

                                // 命令内容
                                try {
                                    if (params.size() == (i + 1)) {
                                        cmdcontent += orderParamsList.get(i)
                                                .getParamsName() + ":" + params.get(i);
                                    } else {
                                        cmdcontent += orderParamsList.get(i)
                                                .getParamsName() + ":" + params.get(i) + "\n";
                                    }

                                } catch (Exception e) {
                                }
                            }
                        }

                    }
                }

            }

            // When the last parameter is not a password field, one empty param element is
            // appended, so the example above would end with <param></param>.
            if (!passboo) {
                cmdxml += "<param></param>";
            }
            try {
                // The record is filled before the request but saved only in a callback, where its
                // send state is set; an exception while filling it is swallowed and the send still
                // goes ahead.
                cmdrecord = new CmdRecord();
                // The stored user id is the account uid for kind 0 and the vehicle id for kind 1;
                // other kinds leave it unset.
                if (EXData.kind == 0) {
                    cmdrecord.setUserid(EXData.uid);
                } else if (EXData.kind == 1) {
                    cmdrecord.setUserid(vhcId);
                }
                cmdrecord.setUsername(EXData.name);
                cmdrecord.setVid(vhcId);
                cmdrecord.setVhcname(vhc_name);


                if (EXData.currvhc != null) {

                    cmdrecord.setAddress(
                            EXData.currvhc.getPosinfo() == null ? EXData.currvhc.getInfo() : "");
                } else {
                    cmdrecord.setAddress("");
                }
                // The record stores the untranslated command name of the current order, not the
                // text shown in the list.
                cmdrecord.setCmdname(order != null ? order.getMean() : "");
                cmdrecord.setCmdcontent(cmdcontent);
                cmdrecord.setGprs(gprs);
            } catch (Exception e) {
            }

            System.out.print("命令id==" + order.getId() + "maskid==" + order.getMask());

            String cmd;
            // 这些命令附带第一个输入框的内容作为 description
            if ((((order.getId() == 1777) && (order.getMask() == 7018)
                    || (order.getId() == 1775) && (order.getMask() == 7004)
                    || (order.getId() == 1772) && (order.getMask() == 7006)
                    || (order.getId() == 1771) && (order.getMask() == 7005)
                    || (order.getId() == 3127) && (order.getMask() == 7554)
                    || (order.getId() == 3129) && (order.getMask() == 7553)
                    || (order.getId() == 3128) && (order.getMask() == 7551))))
            {

                // Both forms follow the pattern *EXCMD,XML2,gprs,<cmd>...</cmd>,uid,mobileId.
                // Example: mask 7000 with one text value 30 and passboo false gives *EXCMD,XML2,
                // the GPRS address, then <cmd><id>7000</id><param>30</param><param></param></cmd>,
                // then the uid and the device model id.
                cmd = "*EXCMD,XML2," + gprs + ",<cmd><id>" + maskId + "</id>" + cmdxml + "<description>" + tvOperate01.getText().toString() + "</description></cmd>" + "," + EXData.uid + ","
                        + mobileId;
            } else {
                cmd = "*EXCMD,XML2," + gprs + ",<cmd><id>" + maskId + "</id>" + cmdxml + "</cmd>" + "," + EXData.uid + "," + mobileId;
                System.out.println("其他命令");
            }

            System.out.println("命令CMD" + cmd);

            String url = "http://" + EXData.sip + ":89/gpsonline/NBAPI";
            final HttpUtils http = new HttpUtils();
            RequestParams params1 = new RequestParams();
            params1.addBodyParameter("version", "" + EXData.version);
            params1.addBodyParameter("method", "sendCmd");
            params1.addBodyParameter("uid", EXData.uid + "".trim());
            params1.addBodyParameter("key", EXData.key + "".trim());
            params1.addBodyParameter("vid", "" + vhcId);
            params1.addBodyParameter("cmd", cmd);
            // The exact command text is kept so jiechubaojinghttp can send it as context after the
            // device command is accepted.
            cmdString = cmd;
            http.send(HttpRequest.HttpMethod.POST, url, params1,
                    new RequestCallBack<String>() {

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            // A transport failure only records the failed state; unlike a refused
                            // command, no message is shown.
                            if (cmddb != null && cmdrecord != null) {
                                cmdrecord.setSendstate("失败");
                                cmddb.save(cmdrecord);
                            }
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            // Any server answer resets the fallback select index so the next form
                            // starts without a leftover choice.
                            select_index = -1;
                            JSONObject json = HelpUtil.getJSONObject(responseInfo.result);
                            System.out.println("命令" + responseInfo.result);
                            Log.i("pppppuuii===", responseInfo.result);
                            // Only a true success flag saves a success record and continues to
                            // jiechubaojinghttp; any other answer saves a failure record and shows
                            // the minglingfalse message.
                            if (HelpUtil.convertBooleanKey(json, "success")) {
                                if (cmddb != null && cmdrecord != null) {
                                    cmdrecord.setSendstate("成功");
                                    cmddb.save(cmdrecord);
                                }
                                jiechubaojinghttp();
                            } else {
                                if (cmddb != null && cmdrecord != null) {
                                    cmdrecord.setSendstate("失败");
                                    cmddb.save(cmdrecord);
                                }

                                HelpUtil.makeText(getApplicationContext(),
                                        getResources().getString(R.string.minglingfalse));
                            }
                        }
                    });

        } catch (Exception e) {
        }

    }
    /**
     * Posts an updateAlarm request naming the handler (EXData.name), the handling label passed in
     * and the static alarmTime. Both callbacks are empty, so the outcome is neither shown nor
     * retried.
     */
    private void updateAlarm(String doAlarmWay) {
        String url = "http://" + EXData.sip + ":89/gpsonline/NBAPI";
        final HttpUtils http = new HttpUtils();
        RequestParams params1 = new RequestParams();
        params1.addBodyParameter("version", "" + EXData.version);
        params1.addBodyParameter("method", "updateAlarm");
        params1.addBodyParameter("uid", EXData.uid + "".trim());
        params1.addBodyParameter("key", EXData.key + "".trim());
        params1.addBodyParameter("vid", "" + vhcId);

        params1.addBodyParameter("alarmTime", alarmTime);
        params1.addBodyParameter("doAlarmPeople", EXData.name);
        params1.addBodyParameter("doAlarmWay", doAlarmWay);

        http.send(HttpRequest.HttpMethod.POST, url, params1,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                    }
                });
    }
    /**
     * Reads one value per visible field, starting at field 1, for paramsCount 1 to 5; any other
     * count returns the emptied list. InitSelectVal inserts at the field's index, which equals
     * appending here because fields are read in ascending order.
     */
    public List<String> getParamList() {
        paramList_sendUDP.clear();
        if (paramsCount == 1) {
            InitSelectVal(0, tvOperate01);
        } else if (paramsCount == 2) {
            InitSelectVal(0, tvOperate01);
            InitSelectVal(1, tvOperate02);
        } else if (paramsCount == 3) {
            InitSelectVal(0, tvOperate01);
            InitSelectVal(1, tvOperate02);
            InitSelectVal(2, tvOperate03);
        } else if (paramsCount == 4) {
            InitSelectVal(0, tvOperate01);
            InitSelectVal(1, tvOperate02);
            InitSelectVal(2, tvOperate03);
            InitSelectVal(3, tvOperate04);
        } else if (paramsCount == 5) {
            InitSelectVal(0, tvOperate01);
            InitSelectVal(1, tvOperate02);
            InitSelectVal(2, tvOperate03);
            InitSelectVal(3, tvOperate04);
            InitSelectVal(4, tvOperate05);
        }
        return paramList_sendUDP;
    }

    /**
     * Checks input ranges only for orders of device model 235, and only for three combinations of
     * parameter count and mask; every other order passes. Each failed check shows a toast and
     * returns false, and text that does not parse as a number reaches the catch with a generic
     * toast.
     */
    public boolean checkCustomML() {
        if (order != null && order.getMobileId() == 235) {
            switch (order.getParamsCount()) {
                case 2: {
                    try {

                        // Example: mask 7000 with two parameters accepts a first field of 20 to
                        // 60, so "30" passes, "75" fails with the range toast and "abc" reaches
                        // the catch.
                        if (order.getMask() == 7000) {// 回报间隔
                            if (tvOperate01.getText() == null) {
                                ToastUtils.show(context, "回报间隔参数不能为空");
                                return false;
                            }
                            if (tvOperate01.getText().toString().trim().equals("")) {
                                ToastUtils.show(context, "回报间隔参数不能为空");
                                return false;
                            }
                            int index = Integer.parseInt(tvOperate01.getText()
                                    .toString().trim());
                            if (index >= 20 && index <= 60) {

                            } else {
                                ToastUtils.show(context, "回报间隔范围20-60");
                                return false;
                            }
                        }
                    } catch (Exception e) {
                        ToastUtils.show(context, "参数处理错误");
                        return false;
                    }
                }
                break;
                case 4: {

                    try {

                        // Fields 2 and 3 must be filled and not negative; 0 is accepted for both.
                        if (order.getMask() == 7023) {// 组网号和通道号
                            if (tvOperate02.getText() == null) {
                                ToastUtils.show(context, "组网号参数不能为空");
                                return false;
                            }
                            if (tvOperate02.getText().toString().trim().equals("")) {
                                ToastUtils.show(context, "组网号参数不能为空");
                                return false;
                            }
                            int index1 = Integer.parseInt(tvOperate02.getText()
                                    .toString().trim());
                            if (index1 < 0) {
                                ToastUtils.show(context, "组网号必须大于0");
                                return false;
                            }
                            if (tvOperate03.getText() == null) {
                                ToastUtils.show(context, "通道号参数不能为空");
                                return false;
                            }
                            if (tvOperate03.getText().toString().trim().equals("")) {
                                ToastUtils.show(context, "通道号参数不能为空");
                                return false;
                            }
                            int index2 = Integer.parseInt(tvOperate03.getText()
                                    .toString().trim());
                            if (index2 < 0) {
                                ToastUtils.show(context, "通道号范围0-20");
                                return false;
                            }

                        }
                    } catch (Exception e) {
                        ToastUtils.show(context, "参数处理错误");
                        return false;
                    }
                }
                break;
                case 5: {
                    try {
                        // Field 2 must be 0 to 15 and field 4 must be 3 to 240, so 7 and 120 pass
                        // while 16 in field 2 or 2 in field 4 fail.
                        if (order.getMask() == 7004) {// 休眠天数和上线时长

                            if (tvOperate02.getText() == null) {
                                ToastUtils.show(context, "休眠天数参数不能为空");
                                break;
                            }
                            if (tvOperate02.getText().toString().trim().equals("")) {
                                ToastUtils.show(context, "休眠天数参数不能为空");
                                return false;
                            }
                            int index1 = Integer.parseInt(tvOperate02.getText()
                                    .toString().trim());
                            if (index1 >= 0 && index1 <= 15) {

                            } else {
                                ToastUtils.show(context, "休眠天数范围0-15");
                                return false;
                            }
                            if (tvOperate04.getText() == null) {
                                ToastUtils.show(context, "上线时长参数不能为空");
                                return false;
                            }
                            if (tvOperate04.getText().toString().trim().equals("")) {
                                ToastUtils.show(context, "上线时长参数不能为空");
                                return false;
                            }
                            int index2 = Integer.parseInt(tvOperate04.getText()
                                    .toString().trim());
                            if (index2 >= 3 && index2 <= 240) {

                            } else {
                                ToastUtils.show(context, "上线时长范围3-240");
                                return false;
                            }

                        }
                    } catch (Exception e) {
                        ToastUtils.show(context, "参数处理错误");
                        return false;
                    }
                }
                break;
                default:
                    break;

            }

        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Back finishes with a slide-out animation and still passes the event to the superclass; other
     * keys go straight to it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            this.overridePendingTransition(0,
                    R.anim.slide_out_right);
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows the arming form on the UI thread. Setting the explanation to expt_shefang is what
     * makes onClick send this form to fortify(false), and the single field is preset to 1000,
     * which fortify reads as the radius.
     */
    public void onFirstItemClick() {
        x.task().post(new Runnable() {
            @Override
            public void run() {
                rlOperate02.setVisibility(View.GONE);
                rlOperate03.setVisibility(View.GONE);
                tvOrderAllName.setText(fortification);
                tvShowtvExplain.setText(getResources().getString(R.string.expt_shefang));
                initView(view_one, 1);
                tv_First01.setText(fortification);
                tvOperate01.setText("1000");
                rlOperate01.setVisibility(View.VISIBLE);
            }
        });
    }
    /**
     * Shows the disarming form; the expt_chefang explanation routes the send button to
     * fortify(true), which ignores the field's text when cancelling.
     */
    public void onFirstItemCheFangClick() {
        x.task().post(new Runnable() {
            @Override
            public void run() {
                rlOperate02.setVisibility(View.GONE);
                rlOperate03.setVisibility(View.GONE);
                tvOrderAllName.setText(cancelfortification);
                tvShowtvExplain.setText(getResources().getString(R.string.expt_chefang));
                initView(view_one, 1);
                rlOperate01.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Opens the first entry of listShowOrders: it finds the order whose trimmed name equals that
     * entry (the last match wins and the device model is not compared), copies count, mask and
     * parameters into the shared fields and builds the parameter form. Unlike onCmdItemClick it
     * stores the order in newOrder, not order.
     */
    public void onFirstItem2Click() {
        x.task().post(new Runnable() {
            @Override
            public void run() {
                if (orderList.size() > 0) {
                    for (int i = 0; i < orderList.size(); i++) {
                        if (orderList.get(i).getMean().trim()
                                .equals(stringListToRes(listShowOrders).get(0).trim())) {
                            newOrder = orderList.get(i);
                        }
                    }
                    if (newOrder != null) {
                        tvOrderAllName
                                .setText(stringToRes(newOrder.getMean().trim()));
                        tvShowtvExplain
                                .setText(exptToRes(newOrder.getDescription().trim()));
                        paramsCount = newOrder.getParamsCount();
                        mask = newOrder.getMask();
                        orderParamsList = newOrder.getParamsList();
                        // A command without parameters is given a count of 1 so the form shows one
                        // row.
                        if (newOrder.getParamsCount() == 0) {
                            newOrder.setParamsCount(1);

                        }
                        paramsName = new ArrayList<String>();
                        paramsType = new ArrayList<String>();
                        paramsValue = new ArrayList<String>();
                        if (orderParamsList != null) {
                            // An empty parameter list receives one password-type entry named 确认密码
                            // with an empty value, so the form has a field to show and passboo
                            // becomes true.
                            if (orderParamsList.size() == 0) {
                                OrderParams op = new OrderParams();
                                passboo = true;
                                op.setNeedPwd(false);
                                op.setValue("");
                                op.setParamsName("确认密码");
                                op.setType("password");
                                orderParamsList.add(op);

                            }

                        }
                        if (orderParamsList != null
                                && orderParamsList.size() > 0) {
                            // passboo ends up reflecting only the last parameter's type, e.g.
                            // types [text, password] give true and [password, text] give false.
                            for (int i = 0; i < orderParamsList.size(); i++) {
                                op = orderParamsList.get(i);
                                String name = op.getParamsName();
                                String type = op.getType();
                                if (type.equals("password")) {
                                    passboo = true;
                                } else {
                                    passboo = false;
                                }
                                String value = op.getValue();
                                paramsName.add(paramsToRes(name));
                                paramsType.add(type);
                                paramsValue.add(paramsToRes(value));
                            }
                        }

                        if (orderParamsList != null
                                && orderParamsList.size() > 0
                                && paramsType != null && paramsType.size() > 0
                                && paramsValue != null
                                && paramsValue.size() > 0) {
                            if (paramsName != null && paramsName.size() > 0){
                                // tempvalues gets one entry per parameter: select types pass their
                                // already translated value through paramsToRes again, other types
                                // keep it as it is.
                                String[] valuetemp = new String[orderParamsList
                                        .size()];
                                if (paramsType != null && paramsType.size() > 0
                                        && paramsValue != null
                                        && paramsValue.size() > 0) {
                                    for (int i = 0; i < paramsType.size(); i++) {
                                        String type = paramsType.get(i);
                                        String value = paramsValue.get(i);
                                        if (type.endsWith("select")) {
                                            valuetemp[i] = paramsToRes(value);
                                        } else {
                                            valuetemp[i] = value;
                                        }
                                    }
                                }

                                tempvalues = valuetemp;
                                if (tempvalues != null && tempvalues.length > 0) {
                                    // The layout is chosen by parameter count, with one row for
                                    // any count above 5; InitEditValue then fills every row whose
                                    // value is not a choice list.
                                    if (newOrder.getParamsCount() == 1) {
                                        InitOneParamView();
                                    } else if (newOrder.getParamsCount() == 2) {
                                        InitTwoParamView();
                                    } else if (newOrder.getParamsCount() == 3) {
                                        InitThreeParamView();
                                    } else if (newOrder.getParamsCount() == 4) {
                                        InitFourParamView();
                                    } else if (newOrder.getParamsCount() == 5) {
                                        InitFiveParamView();
                                    } else {
                                        InitOneParamView();
                                    }
                                    InitEditValue();
                                }
                            }
                        }

                        findViewById(R.id.ll_cmd_detail)
                                .setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.ll_cmd_detail)
                                .setVisibility(View.GONE);
                    }
                } else {
                    findViewById(R.id.ll_cmd_detail).setVisibility(View.GONE);
                }

            }
        });
    }
    /**
     * Same disarm form as onFirstItemCheFangClick without hiding rows 2 and 3; onCmdItemClick
     * calls it when the tapped name equals cancelfortification.
     */
    public void onSecondItemClick() {
        x.task().post(new Runnable() {

            @Override
            public void run() {
                tvOrderAllName.setText(cancelfortification);
                tvShowtvExplain.setText(getResources().getString(R.string.expt_chefang));
                initView(view_one, 1);
                rlOperate01.setVisibility(View.VISIBLE);
            }
        });
    }

    // 设防
    public void fortify(boolean isFortify) {
        // fortify sets or clears the vehicle's guard circle through setSafeRangeInVehicle at its
        // last known coordinates. The argument means cancel: true sends distance 0, false sends
        // the radius read from the first field. On success the local SheFangDB entry is removed or
        // added, a result code is set and the screen closes.
        final boolean isCancelFortify = isFortify;
        // The field is read in both cases but parsed only when arming, so a cancel keeps the
        // previous radius (1000 unless changed) for the record text.
        String re = tvOperate01.getText().toString().trim();
        if (re != null&&!isCancelFortify) {
            try {
                // Example: "2500" becomes 2500 and is sent; "abc" becomes 1000; "6000" parses but
                // the range check below stops the request with a toast.
                this.distanceForAll = Integer.parseInt(re);
            } catch (NumberFormatException e) {
                this.distanceForAll = 1000;
            }

        }
        if (this.distanceForAll < 0 || this.distanceForAll > 5000) {
            Toast.makeText(context, "设防范围大于5000不能设防", Toast.LENGTH_LONG).show();
        }
        else if (true) {
            String url = "http://" + EXData.sip + ":89/gpsonline/NBAPI";
            HttpUtils http = new HttpUtils();
            RequestParams params = new RequestParams();
            params.addBodyParameter("version", "" + EXData.version);
            params.addBodyParameter("method", "setSafeRangeInVehicle");
            // kind 1 logins send the vehicle id as uid, the same value the command record stores
            // for that kind.
            if (EXData.kind == 1) {
                params.addBodyParameter("uid", "" + vhcId);
            } else {
                params.addBodyParameter("uid", "" + EXData.uid);
            }

            params.addBodyParameter("key", EXData.key + "".trim());
            params.addBodyParameter("vid", "" + vhcId);
            params.addBodyParameter("lng", "" + vhc_getLng);
            System.out.print("///设防经纬度==////" + vhc_getLat + "/" + vhc_getLng);
            params.addBodyParameter("lat", "" + vhc_getLat);
            // A cancel sends distance 0 while the record text below still shows the radius held in
            // distanceForAll.
            if (isCancelFortify) {
                params.addBodyParameter("distance", "0");
            } else {
                params.addBodyParameter("distance", "" + this.distanceForAll);
            }
            try {
                cmdrecord = new CmdRecord();
                if (EXData.kind == 0) {
                    cmdrecord.setUserid(EXData.uid);
                } else if (EXData.kind == 1) {
                    cmdrecord.setUserid(vhcId);
                }
                cmdrecord.setUsername(EXData.name);
                cmdrecord.setVid(vhcId);
                cmdrecord.setVhcname(vhc_name);


                if (EXData.currvhc != null) {

                    cmdrecord.setAddress(
                            EXData.currvhc.getPosinfo() == null ? EXData.currvhc.getInfo() : "");
                } else {
                    cmdrecord.setAddress("");
                }
                if (isCancelFortify) {
                    cmdrecord.setCmdname(cancelfortification);
                }else {
                    cmdrecord.setCmdname(fortification);
                }
                // The record content is 半径: followed by the radius, e.g. 半径:2500.
                cmdrecord.setCmdcontent("半径:" + this.distanceForAll);
                cmdrecord.setGprs(GPRS);
            } catch (Exception e) {
            }
            http.send(HttpRequest.HttpMethod.POST, url, params,
                    new RequestCallBack<String>() {
                        @Override
                        public void onFailure(HttpException error, String msg) {
                            isSuc_Fortify = false;
                            if (cmddb != null && cmdrecord != null) {
                                cmdrecord.setSendstate("失败");
                                cmddb.save(cmdrecord);
                            }
                            ToastUtils.show(context,
                                    context.getString(R.string.dataException));
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            String result = responseInfo.result;
                            try {
                                if (result != null) {
                                    // JSONTokener here is this class's static helper, not the
                                    // org.json class; it removes a leading byte-order mark before
                                    // the text reaches JSONObject.
                                    JSONObject json = new JSONObject(JSONTokener(result));
                                    isSuc_Fortify = json.getBoolean("success");
                                    Intent intent = new Intent();
                                    if (isCancelFortify) {
                                        if (isSuc_Fortify) {

                                            if (cmddb != null && cmdrecord != null) {
                                                cmdrecord.setSendstate("成功");
                                                cmddb.save(cmdrecord);
                                            }
                                            ToastUtils.show(context,
                                                    context.getString(R.string.DisarmSuc));

                                            SheFangBean she = SheFangDB.getInstance(context).findSheFangById(
                                                    EXData.uid, vhcId); // 设防车辆
                                            if (she != null) {
                                                SheFangDB.getInstance(context).delete(she);
                                            }
                                            // Disarm success: the local guard record for this
                                            // account and vehicle is deleted, result code 1099 is
                                            // set with an empty Intent and the screen closes.
                                            setResult(1099, intent);
                                            finish();
                                        } else {
                                            if (cmddb != null && cmdrecord != null) {
                                                cmdrecord.setSendstate("失败");
                                                cmddb.save(cmdrecord);
                                            }
                                            ToastUtils.show(context,
                                                    context.getString(R.string.dataException));

                                        }
                                    }else {
                                        if (isSuc_Fortify) {
                                            if (cmddb != null && cmdrecord != null) {
                                                cmdrecord.setSendstate("成功");
                                                cmddb.save(cmdrecord);
                                            }
                                            ToastUtils.show(context,
                                                    context.getString(R.string.ArmSuc));
                                            // Arm success: a guard record with the radius is saved
                                            // only if none exists yet, so an existing entry keeps
                                            // its earlier radius; the caller gets result code 99
                                            // with distanceForAll as an extra.
                                            SheFangBean she = new SheFangBean(); // 设防车辆
                                            she.setId(EXData.uid);
                                            she.setVid(vhcId);
                                            she.setCircle(distanceForAll); // 设防半径

                                            if (SheFangDB.getInstance(context).findSheFangById(EXData.uid, vhcId) == null) {
                                                SheFangDB.getInstance(context).save(she); // 本地数据库存入设防记录
                                            }
                                            intent.putExtra("distanceForAll", distanceForAll);
                                            setResult(99, intent);
                                            finish();
                                        } else {
                                            if (cmddb != null && cmdrecord != null) {
                                                cmdrecord.setSendstate("失败");
                                                cmddb.save(cmdrecord);
                                            }

                                            ToastUtils.show(context,
                                                    context.getString(R.string.dataException));

                                        }
                                    }
                                } else {


                                    if (cmddb != null && cmdrecord != null) {
                                        cmdrecord.setSendstate("失败");
                                        cmddb.save(cmdrecord);
                                    }
                                    isSuc_Fortify = false;
                                    ToastUtils.show(context,
                                            context.getString(R.string.dataException));

                                }
                            } catch (JSONException e) {

                                // A body that is not valid JSON records a failure, clears the
                                // success flag and shows the generic data error.
                                if (cmddb != null && cmdrecord != null) {
                                    cmdrecord.setSendstate("失败");
                                    cmddb.save(cmdrecord);
                                }
                                isSuc_Fortify = false;
                                ToastUtils.show(context,
                                        context.getString(R.string.dataException));
                                return;
                            }
                        }
                    });
        }
    }

    /**
     * Strips one leading U+FEFF byte-order mark from a response body; null or unmarked text is
     * returned unchanged.
     */
    public static String JSONTokener(String in) {
        if (in != null && in.startsWith("\ufeff")) {
            in = in.substring(1);
        }
        return in;
    }

    /**
     * Fills the option dialog's list from valueMore and handles a pick: the chosen label goes into
     * the field numbered whichView and the option index into its tag, which InitSelectVal later
     * sends instead of the label. Example: options A,B,C and a tap on B set the text B and tag 1.
     * Field numbers 1 to 4 are handled.
     */
    public void showListView(final String[] valueMore, ListView lv_param,
                             final int whichView, final AlertDialog dialog) {
        lv_param.setCacheColorHint(Color.TRANSPARENT);
        lv_param.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int pos,
                                    long id) {
                // An empty option array ignores the tap and leaves the dialog open.
                if (valueMore == null || valueMore.length == 0) {
                    return;
                }
                String value = valueMore[pos];
                select_index = whichView;
                if (whichView == 1) {
                    tvOperate01.setText(value);
                    tvOperate01.setTag(pos);
                } else if (whichView == 2) {
                    tvOperate02.setText(value);
                    tvOperate02.setTag(pos);
                } else if (whichView == 3) {
                    tvOperate03.setText(value);
                    tvOperate03.setTag(pos);
                } else if (whichView == 4) {
                    tvOperate04.setText(value);
                    tvOperate04.setTag(pos);
                }
                dialog.cancel();
                // UtilData.isDialogShowed is cleared whenever the dialog closes, here after a pick
                // or through the cancel row in showDialogIn.
                UtilData.isDialogShowed = false;
            }
        });
        List<Map<String, String>> listOfMap = new ArrayList<Map<String, String>>();
        for (int i = 0; i < valueMore.length; i++) {
            Map<String, String> dataMap = new HashMap<String, String>();
            dataMap.put("tv_item", valueMore[i]);
            listOfMap.add(dataMap);
        }
        SimpleAdapter adapter = new SimpleAdapter(this, listOfMap,
                R.layout.item_param_show, new String[]{"tv_item"},
                new int[]{R.id.tvParamName});
        adapter.notifyDataSetChanged();
        lv_param.setAdapter(adapter);
    }

    /**
     * Opens a full-width dialog at the bottom of the screen listing valueMore for field whichView,
     * and marks UtilData.isDialogShowed while it is open.
     */
    public void showDialogIn(final String[] valueMore, final int whichView) {
        UtilData.isDialogShowed = true;
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        // The content view is set after show(), so the layout AlertDialog installs when first
        // shown does not replace it.
        window.setContentView(R.layout.item_param_choose);
        window.setGravity(Gravity.BOTTOM);
        ListView lv_param = (ListView) window.findViewById(R.id.listView_params_show);
        RelativeLayout cancel = (RelativeLayout) window.findViewById(R.id.cancel);
        int length = valueMore.length;

        showListView(valueMore, lv_param, whichView, dialog);

        cancel.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                UtilData.isDialogShowed = false;
            }
        });
    }
    /**
     * Returns a new list in which each command name has its first known Chinese phrase replaced by
     * the matching string resource; names with no known phrase are copied unchanged. Checks stop
     * at the first hit, so a longer phrase has to be tested before a phrase it contains, as
     * 设置连续拍照参数(软) is before 设置连续拍照 and 设置连续回报UDP before 连续回报.
     */
    public List<String> stringListToRes(List<String> cmdname) {

        List<String> stringList = new ArrayList<String>();


        for (int i = 0; i < cmdname.size(); i++) {
            String names = cmdname.get(i);
            if (containsAny(names, "单次回报")) {
                String newName = names.replace("单次回报",
                        getResources().getString(R.string.DCHB));

                stringList.add(newName);
            } else if (containsAny(names, "设置连续回报UDP")) {
                String newName = names.replace("设置连续回报UDP",
                        getResources().getString(R.string.SZLXHB_UDP));

                stringList.add(newName);
            } else if (containsAny(names, "设置连续拍照参数(软)")) {
                String newName = names.replace("设置连续拍照参数(软)",
                        getResources().getString(R.string.SZLXPZCS));

                stringList.add(newName);
            } else if (containsAny(names, "设置连续拍照")) {
                String newName = names.replace("设置连续拍照",
                        getResources().getString(R.string.SZLXPZ));

                stringList.add(newName);
            } else if (containsAny(names, "设置连续回报TCP")) {
                String newName = names.replace("设置连续回报TCP",
                        getResources().getString(R.string.SZLXHB_TCP));

                stringList.add(newName);
            }else if (containsAny(names, "车机拍照")) {
                String newName = names.replace("车机拍照",
                        getResources().getString(R.string.xfPZ));

                stringList.add(newName);
            }else if (containsAny(names, "单次回报SMS")) {
                String newName = names.replace("单次回报SMS",
                        getResources().getString(R.string.DCHB_SMS));

                stringList.add(newName);
            } else if (containsAny(names, "连续回报")) {
                String newName = names.replace("连续回报",
                        getResources().getString(R.string.LXHB));

                stringList.add(newName);
            } else if (containsAny(names, "确认报警(不恢复油电)")) {
                String newName = names.replace("确认报警(不恢复油电)",
                        getResources().getString(R.string.QRBJ_BHFYD));

                stringList.add(newName);
            } else if (containsAny(names, "切断油电")) {
                String newName = names.replace("切断油电",
                        getResources().getString(R.string.QDYD));

                stringList.add(newName);
            } else if (containsAny(names, "恢复油电")) {
                String newName = names.replace("恢复油电",
                        getResources().getString(R.string.HFYD));

                stringList.add(newName);
            } else if (containsAny(names, "切断油路")) {
                String newName = names.replace("切断油路",
                        getResources().getString(R.string.QDYL));

                stringList.add(newName);
            } else if (containsAny(names, "恢复油路")) {
                String newName = names.replace("恢复油路",
                        getResources().getString(R.string.HFYL));

                stringList.add(newName);
            } else if (containsAny(names, "断开油路")) {
                String newName = names.replace("断开油路",
                        getResources().getString(R.string.DKYL));

                stringList.add(newName);
            } else if (containsAny(names, "发送文本信息")) {
                String newName = names.replace("发送文本信息",
                        getResources().getString(R.string.xfwb));

                stringList.add(newName);
            } else if (containsAny(names, "指定号码发送短信")) {
                String newName = names.replace("指定号码发送短信",
                        getResources().getString(R.string.xfwb));

                stringList.add(newName);
            } else if (containsAny(names, "监听车辆")) {
                String newName = names.replace("监听车辆",
                        getResources().getString(R.string.CLJT));

                stringList.add(newName);
            } else if (containsAny(names, "设置监听号码")) {
                String newName = names.replace("设置监听号码",
                        getResources().getString(R.string.CLJT));

                stringList.add(newName);
            } else if (containsAny(names, "回拨号码")) {
                String newName = names.replace("回拨号码",
                        getResources().getString(R.string.HBHM));

                stringList.add(newName);
            } else if (containsAny(names, "控制输出指令")) {
                String newName = names.replace("控制输出指令",
                        getResources().getString(R.string.KZSCZL));

                stringList.add(newName);
            } else if (containsAny(names, "升级程序")) {
                String newName = names.replace("升级程序",
                        getResources().getString(R.string.JSCX));

                stringList.add(newName);
            } else if (containsAny(names, "设备行为指令")) {
                String newName = names.replace("设备行为指令",
                        getResources().getString(R.string.SBXWZL));

                stringList.add(newName);
            } else if (containsAny(names, "拍照")) {
                String newName = names.replace("拍照",
                        getResources().getString(R.string.PZ));

                stringList.add(newName);
            } else if (containsAny(names, "上传照片")) {
                String newName = names.replace("上传照片",
                        getResources().getString(R.string.SCTP));

                stringList.add(newName);
            } else if (containsAny(names, "读取设备版本")) {
                String newName = names.replace("读取设备版本",
                        getResources().getString(R.string.TQSBBB));

                stringList.add(newName);
            } else if (containsAny(names, "设置来电应答")) {
                String newName = names.replace("设置来电应答",
                        getResources().getString(R.string.SZLDYD));

                stringList.add(newName);
            } else if (containsAny(names, "读取回报设置")) {
                String newName = names.replace("读取回报设置",
                        getResources().getString(R.string.DQHBSZ));

                stringList.add(newName);
            } else if (containsAny(names, "读取中心号码")) {
                String newName = names.replace("读取中心号码",
                        getResources().getString(R.string.DQZXHM));

                stringList.add(newName);
            } else if (containsAny(names, "设置中心号码")) {
                String newName = names.replace("设置中心号码",
                        getResources().getString(R.string.SZZXHM));

                stringList.add(newName);
            } else if (containsAny(names, "修改密码")) {
                String newName = names.replace("修改密码",
                        getResources().getString(R.string.XGMM));

                stringList.add(newName);
            } else if (containsAny(names, "设置服务器参数")) {
                String newName = names.replace("设置服务器参数",
                        getResources().getString(R.string.SZFWQCS));

                stringList.add(newName);
            } else if (containsAny(names, "读服务器参数")) {
                String newName = names.replace("读服务器参数",
                        getResources().getString(R.string.DQFWQCS));

                stringList.add(newName);
            } else if (containsAny(names, "获取来电应答")) {
                String newName = names.replace("获取来电应答",
                        getResources().getString(R.string.HQLDYD));

                stringList.add(newName);
            } else if (containsAny(names, "获取报警设置")) {
                String newName = names.replace("获取报警设置",
                        getResources().getString(R.string.HQBJSZ));

                stringList.add(newName);
            } else if (containsAny(names, "设置报警和电子围栏")) {
                String newName = names.replace("设置报警和电子围栏",
                        getResources().getString(R.string.SZBJHDZWL));

                stringList.add(newName);
            } else if (containsAny(names, "连续回报")) {
                String newName = names.replace("连续回报",
                        getResources().getString(R.string.LXHB));

                stringList.add(newName);
            } else if (containsAny(names, "连续回报")) {
                String newName = names.replace("连续回报",
                        getResources().getString(R.string.LXHB));

                stringList.add(newName);
            } else {
                stringList.add(names);
            }

        }


        return stringList;

    }

    /**
     * Single-name counterpart of stringListToRes with the same first-match rule. onCmdItemClick
     * finds an order by comparing this method's output with row text produced by stringListToRes,
     * so both tables must translate any shown name the same way.
     */
    public String stringToRes(String cmdname) {

        String stringList = cmdname;
        String names;
        names = cmdname;

        if (containsAny(names, "单次回报")) {
            String newName = names.replace("单次回报",
                    getResources().getString(R.string.DCHB));

            stringList = newName;

        } else if (containsAny(names, "设置连续回报UDP")) {
            String newName = names.replace("设置连续回报UDP",
                    getResources().getString(R.string.SZLXHB_UDP));

            stringList = newName;

        }else if (containsAny(names, "设置连续回报TCP")) {
            String newName = names.replace("设置连续回报TCP",
                getResources().getString(R.string.SZLXHB_TCP));

           stringList = newName;

        }else  if (containsAny(names, "车机拍照")) {
            String newName = names.replace("车机拍照",
                getResources().getString(R.string.xfPZ));

            stringList = newName;

        }else if (containsAny(names, "设置连续拍照参数(软)")) {
            String newName = names.replace("设置连续拍照参数(软)",
                    getResources().getString(R.string.SZLXPZCS));

            stringList = newName;

        }else if (containsAny(names, "单次回报SMS")) {
            String newName = names.replace("单次回报SMS",
                    getResources().getString(R.string.DCHB_SMS));

            stringList = newName;

        }else if (containsAny(names, "连续回报")) {
            String newName = names.replace("连续回报",
                    getResources().getString(R.string.LXHB));

            stringList = newName;

        }else if (containsAny(names, "确认报警(不恢复油电)")) {
            String newName = names.replace("确认报警(不恢复油电)",
                    getResources().getString(R.string.QRBJ_BHFYD));

            stringList = newName;

        }else if (containsAny(names, "切断油电")) {
            String newName = names.replace("切断油电",
                    getResources().getString(R.string.QDYD));

            stringList = newName;

        }else if (containsAny(names, "恢复油电")) {
            String newName = names.replace("恢复油电",
                    getResources().getString(R.string.HFYD));

            stringList = newName;

        }else if (containsAny(names, "切断油路")) {
            String newName = names.replace("切断油路",
                    getResources().getString(R.string.QDYL));

            stringList = newName;

        }else if (containsAny(names, "恢复油路")) {
            String newName = names.replace("恢复油路",
                    getResources().getString(R.string.HFYL));

            stringList = newName;

        }  else if (containsAny(names, "设置连续拍照")) {
            String newName = names.replace("设置连续拍照",
                    getResources().getString(R.string.SZLXPZ));

            stringList = newName;

        }else if (containsAny(names, "断开油路")) {
            String newName = names.replace("断开油路",
                    getResources().getString(R.string.DKYL));

            stringList = newName;

        }  else if (containsAny(names, "发送文本信息")) {
            String newName = names.replace("发送文本信息",
                    getResources().getString(R.string.xfwb));

            stringList = newName;

        } else if (containsAny(names, "指定号码发送短信")) {
            String newName = names.replace("指定号码发送短信",
                    getResources().getString(R.string.xfwb));

            stringList = newName;

        } else if (containsAny(names, "监听车辆")) {
            String newName = names.replace("监听车辆",
                    getResources().getString(R.string.CLJT));

            stringList = newName;

        } else if (containsAny(names, "设置监听号码")) {
            String newName = names.replace("设置监听号码",
                    getResources().getString(R.string.CLJT));

            stringList = newName;

        } else if (containsAny(names, "回拨号码")) {
            String newName = names.replace("回拨号码",
                    getResources().getString(R.string.HBHM));

            stringList = newName;

        } else if (containsAny(names, "控制输出指令")) {
            String newName = names.replace("控制输出指令",
                    getResources().getString(R.string.KZSCZL));

            stringList = newName;

        } else if (containsAny(names, "升级程序")) {
            String newName = names.replace("升级程序",
                    getResources().getString(R.string.JSCX));

            stringList = newName;

        } else if (containsAny(names, "设备行为指令")) {
            String newName = names.replace("设备行为指令",
                    getResources().getString(R.string.SBXWZL));

            stringList = newName;

        } else if (containsAny(names, "拍照")) {
            String newName = names.replace("拍照",
                    getResources().getString(R.string.PZ));

            stringList = newName;

        } else if (containsAny(names, "上传照片")) {
            String newName = names.replace("上传照片",
                    getResources().getString(R.string.SCTP));

            stringList = newName;

        } else if (containsAny(names, "读取设备版本")) {
            String newName = names.replace("读取设备版本",
                    getResources().getString(R.string.TQSBBB));

            stringList = newName;

        } else if (containsAny(names, "设置来电应答")) {
            String newName = names.replace("设置来电应答",
                    getResources().getString(R.string.SZLDYD));

            stringList = newName;

        } else if (containsAny(names, "读取回报设置")) {
            String newName = names.replace("读取回报设置",
                    getResources().getString(R.string.DQHBSZ));

            stringList = newName;

        } else if (containsAny(names, "读取中心号码")) {
            String newName = names.replace("读取中心号码",
                    getResources().getString(R.string.DQZXHM));

            stringList = newName;

        } else if (containsAny(names, "设置中心号码")) {
            String newName = names.replace("设置中心号码",
                    getResources().getString(R.string.SZZXHM));

            stringList = newName;

        } else if (containsAny(names, "修改密码")) {
            String newName = names.replace("修改密码",
                    getResources().getString(R.string.XGMM));

            stringList = newName;

        } else if (containsAny(names, "设置服务器参数")) {
            String newName = names.replace("设置服务器参数",
                    getResources().getString(R.string.SZFWQCS));

            stringList = newName;

        } else if (containsAny(names, "读服务器参数")) {
            String newName = names.replace("读服务器参数",
                    getResources().getString(R.string.DQFWQCS));

            stringList = newName;

        } else if (containsAny(names, "获取来电应答")) {
            String newName = names.replace("获取来电应答",
                    getResources().getString(R.string.HQLDYD));

            stringList = newName;

        } else if (containsAny(names, "获取报警设置")) {
            String newName = names.replace("获取报警设置",
                    getResources().getString(R.string.HQBJSZ));

            stringList = newName;

        } else if (containsAny(names, "设置报警和电子围栏")) {
            String newName = names.replace("设置报警和电子围栏",
                    getResources().getString(R.string.SZBJHDZWL));

            stringList = newName;

        } else if (containsAny(names, "连续回报")) {
            String newName = names.replace("连续回报",
                    getResources().getString(R.string.LXHB));

            stringList = newName;

        }
        return stringList;
    }
    /**
     * Translates a command description for display: the first matching phrase is replaced by its
     * resource and the rest of the text is kept. Two branches differ: the 设置车辆上传数据的间隔 branch also
     * turns 秒 into s, and the 回报间隔，单位为秒 branch replaces the whole description with CXHB_EXPT.
     */
    public String exptToRes(String exptName) {
        String newName = exptName;


        if (containsAny(newName, "设置连续拍照的间隔、次数、通道等参数")) {
            newName = exptName.replace("设置连续拍照的间隔、次数、通道等参数",
                    getResources().getString(R.string.SZLXPZCS_EXPT));

        } else if (containsAny(newName, "设置连续拍照的间隔、次数、通道等参")) {
            newName = exptName.replace("设置连续拍照的间隔、次数、通道等参",
                    getResources().getString(R.string.SZLXPZCS_EXPT));

        } else if (containsAny(newName, "设置车辆上传数据的间隔")) {
            newName = exptName.replace("设置车辆上传数据的间隔，单位为秒",
                    getResources().getString(R.string.SCJG_EXPT));

            if (containsAny(newName, "秒")) {
                newName = newName.replace("秒", "s");
            }

        } else if (containsAny(newName, "定时间间隔连呼")) {
            newName = exptName.replace("定时间间隔连呼",
                    getResources().getString(R.string.QDJGLH));

        } else if (containsAny(newName, "拍照间隔单位为分钟")) {
            newName = exptName.replace("拍照间隔单位为分钟，间隔不得小于5分钟",
                    getResources().getString(R.string.PZJG_EXPT));

        } else if (containsAny(newName, "定距、定时回传定位数据")) {
            newName = exptName.replace("定距、定时回传定位数据",
                    getResources().getString(R.string.LXHB_EXPT));

        } else if (containsAny(newName, "定时回传定位数据")) {
            newName = exptName.replace("定时回传定位数据",
                    getResources().getString(R.string.LXHB_EXPT_DS));

        } else if (containsAny(newName, "定距回传定位数据")) {
            newName = exptName.replace("定距回传定位数据",
                    getResources().getString(R.string.LXHB_EXPT_DJ));

        } else if (containsAny(newName, "单位为秒")) {
            newName = exptName.replace("单位为秒，取值范围",
                    getResources().getString(R.string.SZLXHB_EXPT));

        } else if (containsAny(newName, "获取车辆当前位置")) {
            newName = exptName.replace("获取车辆当前位置",
                    getResources().getString(R.string.HQCLDQWZ));

        } else if (containsAny(newName, "要求车机回传一个拍照照片")) {
            newName = exptName.replace("要求车机回传一个拍照照片",
                    getResources().getString(R.string.CJPZ_EXPT));

        } else if (containsAny(newName, "获取车辆当前监控图像")) {
            newName = exptName.replace("获取车辆当前监控图像",
                    getResources().getString(R.string.CJPZ_EXPT_JKTX));

        } else if (containsAny(newName, "回报间隔，单位为秒")) {
            newName = getResources().getString(R.string.CXHB_EXPT);

        } else if (containsAny(newName, "确认报警后，不会自动恢复油电的断开状态")) {
            newName = exptName.replace("确认报警后，不会自动恢复油电的断开状态",
                    getResources().getString(R.string.QRBJ_EXPT));

        } else if (containsAny(newName, "撤销给车辆下发的熄火命令")) {
            newName = exptName.replace("撤销给车辆下发的熄火命令",
                    getResources().getString(R.string.YLHF_EXPT));

        } else if (containsAny(newName, "切断油电")) {
            newName = exptName.replace("切断油电",
                    getResources().getString(R.string.QDYD));

        } else if (containsAny(newName, "恢复油电")) {
            newName = exptName.replace("恢复油电",
                    getResources().getString(R.string.HFYD));

        } else if (containsAny(newName, "切断油路")) {
            newName = exptName.replace("切断油路",
                    getResources().getString(R.string.QDYL));

        } else if (containsAny(newName, "恢复油路")) {
            newName = exptName.replace("恢复油路",
                    getResources().getString(R.string.HFYL));

        } else if (containsAny(newName, "说明内容设备回拨指定号码，实现对车辆监听功能")) {
            newName = exptName.replace("说明内容设备回拨指定号码，实现对车辆监听功能",
                    getResources().getString(R.string.JTCL_EXPT));

        } else if (containsAny(newName, "输出1取值：0=无,1=恢复油路,2=断开油路,3=车门上锁.输出2取值：0=无,1=恢复电路,2=断开电路,3=车门解")) {
            newName = exptName.replace("输出1取值：0=无,1=恢复油路,2=断开油路,3=车门上锁.输出2取值：0=无,1=恢复电路,2=断开电路,3=车门解",
                    getResources().getString(R.string.KZSC_EXPT));

        } else if (containsAny(newName, "属性预留，填0即可")) {
            newName = exptName.replace("属性预留，填0即可",
                    getResources().getString(R.string.PZ_EXPT));

        } else if (containsAny(newName, "用来读取设备的软硬件版本号")) {
            newName = exptName.replace("用来读取设备的软硬件版本号",
                    getResources().getString(R.string.DQSBBB_EXPT));

        } else if (containsAny(newName, "行动取值：1=短信回复地图链接 2=接听来电。值取值：1=接听所有 2=只接听管理员 3=只接听管理员和授权号码")) {
            newName = exptName.replace("行动取值：1=短信回复地图链接 2=接听来电。值取值：1=接听所有 2=只接听管理员 3=只接听管理员和授权号码",
                    getResources().getString(R.string.SZLDYD_EXPT));

        } else if (containsAny(newName, "获取设备回报设置参数")) {
            newName = exptName.replace("获取设备回报设置参数",
                    getResources().getString(R.string.DQHBSZ_EXPT));

        } else if (containsAny(newName, "密码为6个数字")) {
            newName = exptName.replace("密码为6个数字",
                    getResources().getString(R.string.DQZXHM_EXPT));

        } else if (containsAny(newName, "密码为6个数字。授权号码有多个时用','隔开，最多可设置5个")) {
            newName = exptName.replace("密码为6个数字。授权号码有多个时用','隔开，最多可设置5个",
                    getResources().getString(R.string.SZZXHM_EXPT));

        } else if (containsAny(newName, "原密码、新密码都是6位数字")) {
            newName = exptName.replace("原密码、新密码都是6位数字",
                    getResources().getString(R.string.XGMM_EXPT));

        } else if (containsAny(newName, "协议类型：t-TCP协议 u-UDP协议。APN:参数用\",\"隔开")) {
            newName = exptName.replace("协议类型：t-TCP协议 u-UDP协议。APN:参数用\",\"隔开",
                    getResources().getString(R.string.SZFWQCS_EXPT));

        } else if (containsAny(newName, "读入设备GPRS设置")) {
            newName = exptName.replace("读入设备GPRS设置",
                    getResources().getString(R.string.DFWQCS_EXPT));

        } else if (containsAny(newName, "速度为0时取消超速报警")) {
            newName = exptName.replace("速度为0时取消超速报警",
                    getResources().getString(R.string.GQBJSZ_EXPT));

        } else if (containsAny(newName, "运行间隔、休眠间隔单位为秒小于65535.定距单位为米，角度最大359.TC80，TC85不能使用后两者")) {
            newName = exptName.replace("运行间隔、休眠间隔单位为秒小于65535.定距单位为米，角度最大359.TC80，TC85不能使用后两者",
                    getResources().getString(R.string.LXHBA_EXPT));

        } else if (containsAny(newName, "上传照片")) {
            newName = exptName.replace("上传照片",
                    getResources().getString(R.string.SCTP));

        }
        return newName;
    }
    /**
     * Translates parameter names and values with the same first-match replacement. A
     * comma-separated option string is handled as one text, so only its first recognised phrase is
     * replaced, except that 0通道 and 1通道 get a second pass for 2通道; e.g. "0通道,2通道" receives both
     * Channel0 and Channel2.
     */
    public String paramsToRes(String paramName) {

        String newName = paramName;

        if (containsAny(newName, "动态断油电")) {
            newName = paramName.replace("动态断油电",
                    getResources().getString(R.string.DTDYD));

        } else if (containsAny(newName, "静态断油电")) {
            newName = paramName.replace("静态断油电",
                    getResources().getString(R.string.JTDYD));

        } else if (containsAny(newName, "操作类型")) {
            newName = paramName.replace("操作类型",
                    getResources().getString(R.string.CZLX));

        } else if (containsAny(newName, "确认密码")) {
            newName = paramName.replace("确认密码",
                    getResources().getString(R.string.QRMM));

        } else if (containsAny(newName, "拍照间隔")) {
            newName = paramName.replace("拍照间隔",
                    getResources().getString(R.string.PZJG));

        } else if (containsAny(newName, "回报间隔")) {
            newName = paramName.replace("回报间隔",
                    getResources().getString(R.string.HBJG));

        } else if (containsAny(newName, "回报次数")) {
            newName = paramName.replace("回报次数",
                    getResources().getString(R.string.HBCS));

        } else if (containsAny(newName, "时间间隔")) {
            newName = paramName.replace("时间间隔",
                    getResources().getString(R.string.SJJG));

        } else if (containsAny(newName, "拍照通道")) {
            newName = paramName.replace("拍照通道",
                    getResources().getString(R.string.PZTD));

        } else if (containsAny(newName, "图像大小")) {
            newName = paramName.replace("图像大小",
                    getResources().getString(R.string.TXDX));

        } else if (containsAny(newName, "图像通道")) {
            newName = paramName.replace("图像通道",
                    getResources().getString(R.string.TXTD));

        } else if (containsAny(newName, "0通道")) {
            newName = paramName.replace("0通道",
                    getResources().getString(R.string.Channel0));
            if (containsAny(newName, "2通道")) {
                newName = newName.replace("2通道",
                        getResources().getString(R.string.Channel2));
            }
        } else if (containsAny(newName, "1通道")) {
            newName = paramName.replace("1通道",
                    getResources().getString(R.string.Channel1));

            if (containsAny(newName, "2通道")) {
                newName = newName.replace("2通道",
                        getResources().getString(R.string.Channel2));
            }

        } else if (containsAny(newName, "2通道")) {
            newName = paramName.replace("2通道",
                    getResources().getString(R.string.Channel2));

        } else if (containsAny(newName, "执行方式")) {
            newName = paramName.replace("执行方式",
                    getResources().getString(R.string.ZXFS));

        } else if (containsAny(newName, "智能执行")) {
            newName = paramName.replace("智能执行",
                    getResources().getString(R.string.ZNZX));

        } else if (containsAny(newName, "强制执行")) {
            newName = paramName.replace("强制执行",
                    getResources().getString(R.string.QZZX));

        } else if (containsAny(newName, "回拨号码")) {
            newName = paramName.replace("回拨号码",
                    getResources().getString(R.string.HBHM));

        } else if (containsAny(newName, "输出1")) {
            newName = paramName.replace("输出1",
                    getResources().getString(R.string.Output1));

        } else if (containsAny(newName, "输出2")) {
            newName = paramName.replace("输出2",
                    getResources().getString(R.string.Output2));

        } else if (containsAny(newName, "端口")) {
            newName = paramName.replace("端口",
                    getResources().getString(R.string.Port));

        } else if (containsAny(newName, "升级程")) {
            newName = paramName.replace("升级程",
                    getResources().getString(R.string.Upgradefirmware));

        } else if (containsAny(newName, "值")) {
            newName = paramName.replace("值",
                    getResources().getString(R.string.Value));

        } else if (containsAny(newName, "继续追")) {
            newName = paramName.replace("继续追",
                    getResources().getString(R.string.ContinueTracking));

        } else if (containsAny(newName, "属性")) {
            newName = paramName.replace("属性",
                    getResources().getString(R.string.Property));

        } else if (containsAny(newName, "摄像头序号")) {
            newName = paramName.replace("摄像头序号",
                    getResources().getString(R.string.CameraNumber));

        } else if (containsAny(newName, "图片质量")) {
            newName = paramName.replace("图片质量",
                    getResources().getString(R.string.PictureQuality));

        } else if (containsAny(newName, "图片索引")) {
            newName = paramName.replace("图片索引",
                    getResources().getString(R.string.PictureIndex));

        } else if (containsAny(newName, "图片包索引")) {
            newName = paramName.replace("图片包索引",
                    getResources().getString(R.string.PicturePacketIndex));

        } else if (containsAny(newName, "上传照片")) {
            newName = paramName.replace("上传照片",
                    getResources().getString(R.string.UploadPicture));

        } else if (containsAny(newName, "行动")) {
            newName = paramName.replace("行动",
                    getResources().getString(R.string.Action));

        } else if (containsAny(newName, "密码")) {
            newName = paramName.replace("密码",
                    getResources().getString(R.string.Password));

        } else if (containsAny(newName, "增加")) {
            newName = paramName.replace("增加",
                    getResources().getString(R.string.Add));

        } else if (containsAny(newName, "授权号码列表")) {
            newName = paramName.replace("授权号码列表",
                    getResources().getString(R.string.Authorized));

        } else if (containsAny(newName, "原密码")) {
            newName = paramName.replace("原密码",
                    getResources().getString(R.string.OldPws));

        } else if (containsAny(newName, "新密码")) {
            newName = paramName.replace("新密码",
                    getResources().getString(R.string.NewPws));

        } else if (containsAny(newName, "服务器参数")) {
            newName = paramName.replace("服务器参数",
                    getResources().getString(R.string.ServerParameter));

        } else if (containsAny(newName, "时区")) {
            newName = paramName.replace("时区",
                    getResources().getString(R.string.Timezone));

        } else if (containsAny(newName, "协议类型")) {
            newName = paramName.replace("协议类型",
                    getResources().getString(R.string.ProtocolType));

        } else if (containsAny(newName, "速度")) {
            newName = paramName.replace("速度",
                    getResources().getString(R.string.Speed));

        } else if (containsAny(newName, "围栏半径")) {
            newName = paramName.replace("围栏半径",
                    getResources().getString(R.string.FenceRadius));

        } else if (containsAny(newName, "围栏类型")) {
            newName = paramName.replace("围栏类型",
                    getResources().getString(R.string.FenceType));

        } else if (containsAny(newName, "出,进")) {
            newName = paramName.replace("出,进",
                    getResources().getString(R.string.ExitEnter));

        } else if (containsAny(newName, "运行上报间隔")) {
            newName = paramName.replace("运行上报间隔",
                    getResources().getString(R.string.RunTimeInterval));

        } else if (containsAny(newName, "休眠上报间隔")) {
            newName = paramName.replace("休眠上报间隔",
                    getResources().getString(R.string.SleepTimeInterval));

        } else if (containsAny(newName, "定距上报")) {
            newName = paramName.replace("定距上报",
                    getResources().getString(R.string.DistanceInterval));

        } else if (containsAny(newName, "角度间隔")) {
            newName = paramName.replace("角度间隔",
                    getResources().getString(R.string.AngleInterval));

        }
        return newName;
    }
    /**
     * Remembers the translated name of the tapped row as cmdName, which jiechubaojinghttp later
     * sends as disposeWay, and then opens the command.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int pos, long id) {

        System.out.print("选中"+stringListToRes(newminglingName).get(pos));
        cmdName=stringListToRes(newminglingName).get(pos);
        onCmdItemClick(itemView, pos);

    }

    /**
     * Selects the order whose translated name equals fistCmdName and whose device model matches,
     * then builds its form the way onCmdItemClick does, without styling a row view. It restores
     * the previous row's style, so oldView has to be set whenever lastItem differs from pos.
     */
    public void onFistCmdItemClick(int pos) {
        select_index = -1;
        View view_cmd = findViewById(R.id.ll_cmd_detail);
        view_cmd.setVisibility(View.VISIBLE);
        int paddingPx = PhoneEnvUtils.dpTopx(this, 8);
        Resources rs = getResources();
        if (lastItem != -1 && lastItem != pos) {
            oldView.setBackgroundResource(R.drawable.ex_server_left_bg);
            oldView.setTextColor(rs.getColor(R.color.ex_server_left));
        }
        this.lastItem = pos;

        if (orderList != null && orderList.size() > 0) {
            for (int i = 0; i < orderList.size(); i++) {
                String della = stringToRes(orderList.get(i).getMean().toString().trim());
                int mobileId = orderList.get(i).getMobileId();
                // The field is named with the class prefix because the loop's local mobileId
                // shadows it.
                if (((della).equalsIgnoreCase(fistCmdName)) && (mobileId == JieChuBaoJingActivty.mobileId)) {
                    order = orderList.get(i);
                    System.out.println("命令2" + order.getMean() + "...." + order.getId() + "...." + order.getMask());
                    break;
                }
            }
        }


        // If nothing matched, order keeps the command opened earlier, since it is a static field
        // and is not cleared before the search.
        if (order == null) {

        } else {
            tvOrderAllName.setText(stringToRes(order.getMean().trim()));
            tvShowtvExplain.setText(exptToRes(order.getDescription().trim()));
            paramsCount = order.getParamsCount();
            mask = order.getMask();
            orderParamsList = order.getParamsList();
            if (order.getParamsCount() == 0) {
                order.setParamsCount(1);

            }

        }

        paramsName = new ArrayList<String>();
        paramsType = new ArrayList<String>();
        paramsValue = new ArrayList<String>();
        if (orderParamsList != null) {
            if (orderParamsList.size() == 0) {
                OrderParams op = new OrderParams();
                passboo = true;
                op.setNeedPwd(false);
                op.setValue("");
                op.setParamsName("确认密码");
                op.setType("password");
                orderParamsList.add(op);

            }

        }
        if (orderParamsList != null && orderParamsList.size() > 0) {
            for (int i = 0; i < orderParamsList.size(); i++) {
                op = orderParamsList.get(i);
                String name = op.getParamsName();
                String type = op.getType();
                if (type.equals("password")) {
                    passboo = true;
                } else {
                    passboo = false;
                }
                String value = op.getValue();
                paramsName.add(paramsToRes(name));
                paramsType.add(type);
                paramsValue.add(paramsToRes(value));
            }
        }
        if (orderParamsList != null && orderParamsList.size() > 0) {
            if (paramsType != null && paramsType.size() > 0) {
                if (paramsValue != null && paramsValue.size() > 0) {
                    if (paramsName != null && paramsName.size() > 0) {
                        String[] valuetemp = new String[orderParamsList.size()];
                        if (paramsType != null && paramsType.size() > 0
                                && paramsValue != null && paramsValue.size() > 0) {
                            for (int i = 0; i < paramsType.size(); i++) {
                                String type = paramsType.get(i);
                                String value = paramsValue.get(i);

                                if (type.endsWith("select")) {
                                    valuetemp[i] = paramsToRes(value);
                                } else {
                                    valuetemp[i] = value;
                                }
                            }
                        }

                        tempvalues = valuetemp;
                        if (tempvalues != null && tempvalues.length > 0) {
                            if (order.getParamsCount() == 1) {
                                InitOneParamView();
                            } else if (order.getParamsCount() == 2) {
                                InitTwoParamView();
                            } else if (order.getParamsCount() == 3) {
                                InitThreeParamView();
                            } else if (order.getParamsCount() == 4) {
                                InitFourParamView();
                            } else if (order.getParamsCount() == 5) {
                                InitFiveParamView();
                            } else {
                                InitOneParamView();
                            }
                            InitEditValue();
                        }
                    }
                }
            }
        }

    }

    /**
     * Highlights the tapped row, restores the previous row's style and opens the command whose
     * translated name equals the row text for the current device model. Arm and disarm names open
     * their own forms; several id, mask or model combinations open separate screens with the
     * vehicle, GPRS address, device model and EXData.order; any other order fills the shared
     * fields and builds the form here.
     */
    public void onCmdItemClick( View view1, int pos) {
        select_index = -1;
        View view_cmd = findViewById(R.id.ll_cmd_detail);
        view_cmd.setVisibility(View.VISIBLE);
        int paddingPx = PhoneEnvUtils.dpTopx(this, 8);
        TextView tv = (TextView) view1;
        // The tapped row gets 8 dp of side padding, the selected background and white text.
        tv.setPadding(paddingPx, 0, paddingPx, 0);
        tv.setBackgroundResource(R.drawable.ex_server_select);
        Resources rs = getResources();
        tv.setTextColor(rs.getColor(R.color.white));
        if (lastItem != -1 && lastItem != pos) {
            oldView.setBackgroundResource(R.drawable.ex_server_left_bg);
            oldView.setTextColor(rs.getColor(R.color.ex_server_left));
        }
        // oldView and lastItem are updated after the previous row was restored, so the next tap
        // can undo this row's style.
        oldView = tv;
        this.lastItem = pos;

        // Names equal, ignoring case, to fortification or cancelfortification open the arm or
        // disarm form instead of looking up a device command.
        if (tv.getText().toString().trim().equalsIgnoreCase(fortification)) {
            onFirstItemClick();

        } else if (tv.getText().toString().trim().equalsIgnoreCase(cancelfortification)) {
            onSecondItemClick();

        } else {


            if (orderList != null && orderList.size() > 0) {
                for (int i = 0; i < orderList.size(); i++) {
                    String della = stringToRes(orderList.get(i).getMean().toString().trim());
                    int mobileId = orderList.get(i).getMobileId();
                    // The first order whose translated name matches the row text and whose device
                    // model equals the vehicle's is taken; the comparison ignores case and
                    // surrounding spaces of the row text.
                    if (((della).equalsIgnoreCase(tv.getText().toString().trim())) && (mobileId == JieChuBaoJingActivty.mobileId)) {
                        order = orderList.get(i);
                        System.out.println("命令2" + order.getMean() + "...." + order.getId() + "...." + order.getMask());
                        break;
                    }
                }
            }

            // These id and mask pairs, and device model 252 with masks 7018 or 7552, hand the
            // order to a separate screen through EXData.order and Intent extras.
            if (order != null && (order.getId() == 3117) && (order.getMask() == 7018)) {
                Intent intent = new Intent();
                intent.setClass(this, XingQIActivity.class);
                intent.putExtra("vhcId", vhcId);
                intent.putExtra("gprs", GPRS);
                intent.putExtra("vhcName", vhc_name);
                EXData.order = order;
                intent.putExtra("maskId", order.getMask());
                intent.putExtra("mobileId", mobileId);
                this.startActivity(intent);
            } else if (order != null && (order.getId() == 1945) && (order.getMask() == 7018)) {
                Intent intent = new Intent();
                intent.setClass(this, XingQIActivity.class);
                intent.putExtra("vhcId", vhcId);
                intent.putExtra("gprs", GPRS);
                intent.putExtra("vhcName", vhc_name);
                EXData.order = order;
                intent.putExtra("maskId", order.getMask());
                intent.putExtra("mobileId", mobileId);
                this.startActivity(intent);
            } else if (order != null && (order.getMobileId() == 252) && (order.getMask() == 7018)) {
                Intent intent = new Intent();
                intent.setClass(this, XingQIActivity.class);
                intent.putExtra("vhcId", vhcId);
                intent.putExtra("gprs", GPRS);
                intent.putExtra("vhcName", vhc_name);
                EXData.order = order;
                intent.putExtra("maskId", order.getMask());
                intent.putExtra("mobileId", mobileId);
                this.startActivity(intent);
            } else if (order != null && (order.getId() == 3126) && (order.getMask() == 7552)) {
                Intent intent = new Intent();
                intent.setClass(this, YouHuaXingQIActivity.class);
                intent.putExtra("vhcId", vhcId);
                intent.putExtra("gprs", GPRS);
                intent.putExtra("vhcName", vhc_name);
                EXData.order = order;
                intent.putExtra("maskId", order.getMask());
                intent.putExtra("mobileId", mobileId);
                this.startActivity(intent);
            } else if (order != null && (order.getId() == 1997) && (order.getMask() == 7552)) {
                Intent intent = new Intent();
                intent.setClass(this, YouHuaXingQIActivity.class);
                intent.putExtra("vhcId", vhcId);
                intent.putExtra("gprs", GPRS);
                intent.putExtra("vhcName", vhc_name);
                EXData.order = order;
                intent.putExtra("maskId", order.getMask());
                intent.putExtra("mobileId", mobileId);
                this.startActivity(intent);
            } else if (order != null && (order.getMobileId() == 252) && (order.getMask() == 7552)) {
                Intent intent = new Intent();
                intent.setClass(this, YouHuaXingQIActivity.class);
                intent.putExtra("vhcId", vhcId);
                intent.putExtra("gprs", GPRS);
                intent.putExtra("vhcName", vhc_name);
                EXData.order = order;
                intent.putExtra("maskId", order.getMask());
                intent.putExtra("mobileId", mobileId);
                this.startActivity(intent);
            }
            else if (order != null && (order.getMobileId() == 191) && (order.getMean().replace(" ", "").equalsIgnoreCase("电子锁设置"))) {
                Intent intent = new Intent();
                intent.putExtra("gprs", GPRS);
                Bundle bundle = new Bundle();

                bundle.putSerializable("order", order);

                intent.putExtra("order", bundle);

                intent.putExtra("vhcId", vhcId);
                intent.putExtra("mobileId", mobileId);
                intent.setClass(this, JieSuoActivity.class);
                startActivity(intent);
                return;
            } else if (order != null) {
                tvOrderAllName.setText(stringToRes(order.getMean().trim()));
                tvShowtvExplain.setText(exptToRes(order.getDescription().trim()));
                paramsCount = order.getParamsCount();
                mask = order.getMask();
                orderParamsList = order.getParamsList();
                // Here a zero count raises both the order's count and paramsCount to 1, so the
                // single placeholder field added below is also read and sent.
                if (order.getParamsCount() == 0) {
                    order.setParamsCount(1);
                    paramsCount = 1;

                }

            }

            paramsName = new ArrayList<String>();
            paramsType = new ArrayList<String>();
            paramsValue = new ArrayList<String>();
            if (orderParamsList != null) {
                if (orderParamsList.size() == 0) {
                    OrderParams op = new OrderParams();
                    passboo = true;
                    op.setNeedPwd(false);
                    op.setValue("");
                    op.setParamsName("确认密码");
                    op.setType("password");
                    orderParamsList.add(op);

                }

            }
            if (orderParamsList != null && orderParamsList.size() > 0) {
                for (int i = 0; i < orderParamsList.size(); i++) {
                    op = orderParamsList.get(i);
                    String name = op.getParamsName();
                    String type = op.getType();
                    if (type.equals("password")) {
                        passboo = true;
                    } else {
                        passboo = false;
                    }
                    String value = op.getValue();
                    paramsName.add(paramsToRes(name));
                    paramsType.add(type);
                    paramsValue.add(paramsToRes(value));
                }
            }
            if (orderParamsList != null && orderParamsList.size() > 0) {
                if (paramsType != null && paramsType.size() > 0) {
                    if (paramsValue != null && paramsValue.size() > 0) {
                        if (paramsName != null && paramsName.size() > 0) {
                            String[] valuetemp = new String[orderParamsList.size()];
                            if (paramsType != null && paramsType.size() > 0
                                    && paramsValue != null && paramsValue.size() > 0) {
                                for (int i = 0; i < paramsType.size(); i++) {
                                    String type = paramsType.get(i);
                                    String value = paramsValue.get(i);

                                    if (type.endsWith("select")) {
                                        valuetemp[i] = paramsToRes(value);
                                    } else {
                                        valuetemp[i] = value;
                                    }
                                }
                            }

                            // The form follows the same rules as in onFirstItem2Click: one row per
                            // parameter, a choice field for each comma value, and one row for
                            // counts above 5.
                            tempvalues = valuetemp;
                            if (tempvalues != null && tempvalues.length > 0) {
                                if (order.getParamsCount() == 1) {
                                    InitOneParamView();
                                } else if (order.getParamsCount() == 2) {
                                    InitTwoParamView();
                                } else if (order.getParamsCount() == 3) {
                                    InitThreeParamView();
                                } else if (order.getParamsCount() == 4) {
                                    InitFourParamView();
                                } else if (order.getParamsCount() == 5) {
                                    InitFiveParamView();
                                } else {
                                    InitOneParamView();
                                }
                                InitEditValue();
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Builds the one-row form on the UI thread: a comma value becomes a choice field preset to its
     * first option with a dialog on touch; otherwise the row shows the parameter's value, and an
     * error while setting it is ignored.
     */
    public void InitOneParamView() {
        x.task().post(new Runnable() {
            @Override
            public void run() {
                initView(view_one, 1);
                tv_First01.setText(paramsName.get(0).toString());
                if (containsAny(tempvalues[0], ",")) {
                    String[] fect = tempvalues[0].split(",");
                    InitSelectEdit(tvOperate01, fect[0]);
                    InitEditTouch(tvOperate01, fect, 1);
                } else {
                    try {
                        tvOperate01.setText(paramsValue.get(0).toString());
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * Two-row form; only the first row can become a choice field, while the second is filled later
     * as plain text by InitEditValue.
     */
    public void InitTwoParamView() {
        x.task().post(new Runnable() {
            @Override
            public void run() {
                initView(view_two, 2);
                tv_First01.setText(paramsName.get(0).toString());
                tv_First02.setText(paramsName.get(1).toString());
                if (containsAny(tempvalues[0], ",")) {
                    String[] fect = tempvalues[0].split(",");
                    InitSelectEdit(tvOperate01, fect[0]);
                    InitEditTouch(tvOperate01, fect, 1);
                }
            }
        });
    }

    /**
     * Three-row form; rows 1 and 2 may become choice fields and row 3 is left to InitEditValue.
     */
    public void InitThreeParamView() {
        x.task().post(new Runnable() {
            @Override
            public void run() {

                initView(view_three, 3);
                tv_First01.setText(paramsName.get(0).toString());
                tv_First02.setText(paramsName.get(1).toString());
                tv_First03.setText(paramsName.get(2).toString());
                if (containsAny(tempvalues[0], ",")) {
                    String[] fect = tempvalues[0].split(",");
                    InitSelectEdit(tvOperate01, fect[0]);
                    InitEditTouch(tvOperate01, fect, 1);
                }
                if (containsAny(tempvalues[1], ",")) {
                    String[] fect = tempvalues[1].split(",");
                    InitSelectEdit(tvOperate02, fect[0]);
                    InitEditTouch(tvOperate02, fect, 2);
                }
            }
        });
    }
    /**
     * Four-row form; rows 1 to 3 may become choice fields and row 4 is left to InitEditValue.
     */
    public void InitFourParamView() {
        x.task().post(new Runnable() {
            @Override
            public void run() {
                initView(view_four, 4);
                tv_First01.setText(paramsName.get(0).toString());
                tv_First02.setText(paramsName.get(1).toString());
                tv_First03.setText(paramsName.get(2).toString());
                tv_First04.setText(paramsName.get(3).toString());
                if (containsAny(tempvalues[0], ",")) {
                    String[] fect = tempvalues[0].split(",");
                    InitSelectEdit(tvOperate01, fect[0]);
                    InitEditTouch(tvOperate01, fect, 1);
                }
                if (containsAny(tempvalues[1], ",")) {
                    String[] fect = tempvalues[1].split(",");
                    InitSelectEdit(tvOperate02, fect[0]);
                    InitEditTouch(tvOperate02, fect, 2);

                }
                if (containsAny(tempvalues[2], ",")) {
                    String[] fect = tempvalues[2].split(",");
                    InitSelectEdit(tvOperate03, fect[0]);
                    InitEditTouch(tvOperate03, fect, 3);

                }

            }
        });
    }

    /**
     * Five-row form; rows 1 to 4 may become choice fields, and row 5 is filled only as text
     * because showListView handles field numbers up to 4.
     */
    public void InitFiveParamView() {
        x.task().post(new Runnable() {
            @Override
            public void run() {
                initView(view_five, 5);
                tv_First01.setText(paramsName.get(0).toString());
                tv_First02.setText(paramsName.get(1).toString());
                tv_First03.setText(paramsName.get(2).toString());
                tv_First04.setText(paramsName.get(3).toString());
                tv_First05.setText(paramsName.get(4).toString());
                if (containsAny(tempvalues[0], ",")) {
                    String[] fect = tempvalues[0].split(",");
                    InitSelectEdit(tvOperate01, fect[0]);
                    InitEditTouch(tvOperate01, fect, 1);
                }
                if (containsAny(tempvalues[1], ",")) {
                    String[] fect = tempvalues[1].split(",");
                    InitSelectEdit(tvOperate02, fect[0]);
                    InitEditTouch(tvOperate02, fect, 2);

                }
                if (containsAny(tempvalues[2], ",")) {
                    String[] fect = tempvalues[2].split(",");
                    InitSelectEdit(tvOperate03, fect[0]);
                    InitEditTouch(tvOperate03, fect, 3);

                }
                if (containsAny(tempvalues[3], ",")) {
                    String[] fect = tempvalues[3].split(",");
                    InitSelectEdit(tvOperate04, fect[0]);
                    InitEditTouch(tvOperate04, fect, 4);

                }

            }
        });
    }

    /**
     * Writes the default value into every row whose tempvalues entry has no comma, e.g. ["30",
     * "A,B"] sets row 1 to 30 and leaves row 2 to its choice setup. It is posted after the layout
     * task, so it runs once initView has rebound the fields; only indexes 0 to 4 have rows.
     */
    public void InitEditValue() {
        x.task().post(new Runnable() {
            @Override
            public void run() {
                if (tempvalues != null && tempvalues.length > 0) {
                    for (int i = 0; i < tempvalues.length; i++) {
                        if (!containsAny(tempvalues[i], ",")) {
                            switch (i) {
                                case 0:
                                    EditValue(tvOperate01, 0);
                                    break;
                                case 1:
                                    EditValue(tvOperate02, 1);
                                    break;
                                case 2:
                                    EditValue(tvOperate03, 2);
                                    break;
                                case 3:
                                    EditValue(tvOperate04, 3);
                                    break;
                                case 4:
                                    EditValue(tvOperate05, 4);
                                    break;

                                default:
                                    break;
                            }
                        }
                    }

                }
            }
        });
    }

    /**
     * Copies paramsValue[i] into the field, using an empty string for null; an index past the end
     * of the list is swallowed.
     */
    public void EditValue(EditText tv, int i) {
        if (tv != null) {
            try {
                tv.setText(paramsValue.get(i) == null ? "" : paramsValue.get(i)
                        .toString());
            } catch (Exception e) {
            }
        }
    }

    /**
     * Turns a field into a choice field: it shows the first option, tags it with index 0 so a send
     * without opening the dialog sends option 0, turns off keyboard input and sets select_index to
     * 0 as the fallback.
     */
    public void InitSelectEdit(EditText tv, String str) {
        tv.setText(str);
        tv.setTag(0);
        tv.setInputType(InputType.TYPE_NULL); // 关闭软键盘
        select_index = 0;
    }

    /**
     * Adds the send value of field index to paramList_sendUDP: for a select-type parameter the tag
     * as a number, or select_index if the tag cannot be read; for other types, or when that index
     * is -1, the field's text. Example: a select field tagged 2 adds "2", a text field holding 30
     * adds "30".
     */
    public void InitSelectVal(int index, EditText tv) {
        int curIndex = -1;
        if (tv != null) {
            if (orderParamsList != null && orderParamsList.size() > 0
                    && orderParamsList.get(index).getType().indexOf("select") > -1) {
                try {

                    curIndex = Integer.valueOf(tv.getTag().toString());

                } catch (Exception e) {

                    // A missing or non-numeric tag throws here, which falls back to the last index
                    // recorded in select_index.
                    curIndex = select_index;

                }
            }
        }
        if (curIndex > -1) {
            paramList_sendUDP.add(index, curIndex + "");
        } else {
            paramList_sendUDP.add(index, tv.getText().toString());
        }
    }

    /**
     * Opens the option dialog for field number index; the counter lives in each listener, so every
     * field counts its own touches and resets after showing the dialog. Returning false leaves the
     * event to the EditText, so its own touch handling still runs.
     */
    public void InitEditTouch(EditText temp, final String[] valueMore,
                              final int index) {
        temp.setOnTouchListener(new View.OnTouchListener() {
            int touch_flag = 0;

            @Override
            public boolean onTouch(View touchedView, MotionEvent event) {
                // 每两次触摸事件弹出一次选择框
                touch_flag++;
                if (touch_flag == 2) {
                    showDialogIn(valueMore, index);
                    touch_flag = 0;
                }
                return false;
            }
        });
    }

    /**
     * Reports the release of the alarm to the server with method releaseAlarm, sending the command
     * text just sent, the alarm's creation time and the tapped command's name as the handling way.
     * Only sendCmd's success callback calls it, so it runs after the server accepted the device
     * command.
     */
    private void jiechubaojinghttp() {
        // The URL ends with a question mark, but all values travel in the POST body; url_param
        // only feeds the log line, with the key masked.
        String url = "http://" + EXData.sip + ":89/gpsonline/NBAPI?";
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("method", "releaseAlarm");
        params.addBodyParameter("vid", "" + vhcId);
        params.addBodyParameter("uid", "" + EXData.uid);
        params.addBodyParameter("key", EXData.key);
        params.addBodyParameter("context", cmdString);
        params.addBodyParameter("createtime", createtime);
        params.addBodyParameter("disposeWay", cmdName);
        String url_param = url+"method=releaseAlarm&uid="
                + EXData.uid + "&vid=" + vhcId + "#&key=" + "***"
                + "&context="
                +  cmdString
                + "&createtime="
                + createtime  + "&disposeWay="
                + cmdName;
        System.out.print("解除报警命令下发URL"+url_param);
        http.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        System.out.println("解除报警命令下发："+result);
                        if (result != null) {
                            JSONObject jb = HelpUtil.getJSONObject(result);
                            // A body that cannot be read as JSON ends quietly, without a toast.
                            if (jb == null) {
                                return;
                            }
                            try {
                                if (jb.getBoolean("success")) {
                                    ToastUtils.show(context, cmdName + "成功");
                                    // The three values are cleared only after success, so a failed
                                    // report keeps them and a later successful send overwrites
                                    // them.
                                    cmdString = "";
                                    createtime = "";
                                    cmdName = "";

                                } else {
                                    ToastUtils.show(context, cmdName + "失败");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // A transport failure is not reported to the user.
                    @Override
                    public void onFailure(HttpException error, String msg) {
                    }
                });
    }

    /**
     * Lists command names and paints the row at lastItem as selected. getView returns the TextView
     * itself rather than the inflated layout, so a recycled convertView is that TextView, and
     * findViewById on it returns the view itself because its own id matches.
     */
    private class OrderAdapter extends BaseAdapter {
        TextView name = null;
        LayoutInflater la = LayoutInflater.from(JieChuBaoJingActivty.this);
        private List<String> list = null;

        public OrderAdapter(List<String> newminglingName) {
            list = newminglingName;
        }

        public List<String> getList() {
            return list;
        }

        public void setItems(List<String> items) {
            list = items;
            notifyDataSetChanged();
        }

        public int getCount() {
            return list.size();
        }

        public String getItem(int position) {
            return list.get(position);
        }

        public long getItemId(int id) {
            return id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                View layout = la.inflate(R.layout.item_order_show, null);
                name = (TextView) layout.findViewById(R.id.tvOrderName);
            } else {
                name = (TextView) convertView.findViewById(R.id.tvOrderName);
            }
            Resources rs = getResources();
            // Both branches set background and text color, so a recycled row never keeps the
            // selected style of another position.
            if (lastItem == position) {
                name.setBackgroundResource(R.drawable.ex_server_select);
                name.setTextColor(rs.getColor(R.color.white));
            } else {
                name.setTextColor(rs.getColor(R.color.ex_server_left));
                name.setBackgroundResource(R.drawable.ex_server_left_bg);

            }
            name.setText(list.get(position));
            return name;
        }
    }
    /**
     * Fetches the last position of this one vehicle, fills mobileId, GPRS and the coordinates from
     * the first entry of vehicles, then calls getCommond; the order matters because getCommond
     * sends mobileId. Coordinates come from the JSON when present, otherwise from the getters of
     * the newly created Vehicle.
     */
    public void getdanVhice() {
        String url = "http://" + EXData.sip + ":89/gpsonline/NBAPI";
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("method", "loadPositionlastByVhcIds");
        params.addBodyParameter("uid", "" + EXData.uid);
        params.addBodyParameter("vhcids", "" + vhcId);
        params.addBodyParameter("key", "" + EXData.key);

        System.out.println("车数据搜索Url," + url + "?method=loadPositionlastByVhcIds&uid=" + EXData.uid + "&vhcids="
                + vhcId + "&key=" + "***");

        http.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        System.out.println("车数据搜索Url===," + result);
                        if (result != null) {
                            JSONObject json = HelpUtil.getJSONObject(result);
                            if (json == null) {
                                return;
                            }
                            try {
                                // 处理车辆
                                if (json.getBoolean("success")) {
                                    JSONArray vhcs = HelpUtil.convertArrayKey(
                                            json, "vehicles");
                                    // Only the first vehicle is used; an empty or missing array
                                    // throws, is caught and printed, and the command list is then
                                    // not built.
                                    JSONObject vhc = (JSONObject) vhcs.get(0);
                                    newVhc = new Vehicle();
                                    newVhc.setOwner(vhc.getString("owner"));
                                    newVhc.setPhone(vhc.getString("phone"));
                                    newVhc.setId(vhc.getInt("id"));
                                    newVhc.setMobileId(vhc.getInt("mobileId"));
                                    newVhc.setMobile(vhc.getString("mobile"));
                                    newVhc.setGprs(vhc.getString("gprs"));
                                    newVhc.setName(vhc.getString("name"));
                                    newVhc.setInfo(vhc.getString("info"));
                                    mobileId = newVhc.getMobileId();
                                    GPRS = newVhc.getGprs();
                                    // lat and lng are read as double and narrowed to float before
                                    // being stored in the static coordinate fields that fortify
                                    // sends.
                                    vhc_getLat = vhc.has("lat") ? Float.valueOf((float) vhc.getDouble("lat")) : newVhc.getLat();
                                    vhc_getLng = vhc.has("lng") ? Float.valueOf((float) vhc.getDouble("lng")) : newVhc.getLng();
                                    getCommond();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        ToastUtils.show(context,
                                context.getString(R.string.requesterror));

                    }
                });
    }

}
