/*
 * Hosts the main screen shown after login. It restores per-user preferences into static EXData
 * fields, builds a bottom tab bar whose fragments depend on the stored UserSetting map provider
 * and on EXData.kind, and starts the UDP and music background services. onCreate fires a series of
 * asynchronous HTTP requests: dictionary, permissions, arming state, SMS state, company id, VIP
 * and report format. Their callbacks write results into EXData, GlobalApplication and
 * SharedPreferences instead of returning them. Results from other screens arrive through
 * onActivityResult and are routed to whichever monitoring fragment matches the map provider. Two
 * back presses within two seconds stop the UDP service, clear the static data and end the process.
 */
package cn.lantaria.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.lantaria.LoginActivity;
import cn.lantaria.application.GlobalApplication;
import cn.lantaria.data.EXData;
import cn.lantaria.data.VIPData;
import cn.lantaria.db.LantariaDB;
import cn.lantaria.db.UserDAO;
import cn.lantaria.db.UserSettingDB;
import cn.lantaria.fragment.EXTabFenZuFm;
import cn.lantaria.fragment.EXTabGengDuoFm;
import cn.lantaria.fragment.EXTabGuangChangFm;
import cn.lantaria.fragment.EXTabGuiJiFm;
import cn.lantaria.fragment.EXTabJianKongBaiduFm;
import cn.lantaria.fragment.EXTabJianKongFm;
import cn.lantaria.fragment.EXTabTongJiFm;
import cn.lantaria.fragment.FragmentTabAdapter;
import cn.lantaria.model.UserSetting;
import cn.lantaria.pojo.Color;
import cn.lantaria.pojo.QuanXianBean;
import cn.lantaria.pojo.User;
import cn.lantaria.pojo.Vehicle;
import cn.lantaria.pojo.Vehicle_Overduetime;
import cn.lantaria.pojo.Vehicle_hpzl;
import cn.lantaria.pojo.Vehicle_rylb;
import cn.lantaria.pojo.VhcPhoto;
import cn.lantaria.pojo.VhcTypes;
import cn.lantaria.service.PlayerMusicService;
import cn.lantaria.service.UdpService;
import cn.lantaria.ui.UpdateUi;
import cn.lantaria.util.GsonUtils;
import cn.lantaria.util.HelpUtil;
import cn.lantaria.util.MD5;
import cn.lantaria.util.NotificationSetUtil;
import cn.lantaria.util.ToastUtils;
import cn.lantaria.util.UtilData;
import cn.calrivex.monitor.R;

import com.amap.api.maps.SupportMapFragment;
import com.baidu.mapapi.SDKInitializer;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.igexin.sdk.PushManager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xutils.x;

@SuppressLint("HandlerLeak")
public class EXRootActivity extends FragmentActivity {
    /**
     * Tab radio group that drives tabAdapter; onActivityResult also checks tab_rb_a on it to jump
     * back to the first tab before showing a device.
     */
    public RadioGroup rgs;
    /**
     * Switches the fragments list inside R.id.tab_content; its getCurrentTab index is what
     * dispatchKeyEvent inspects to decide whether back should close an inner view.
     */
    public FragmentTabAdapter tabAdapter;
    /**
     * Order of insertion is the tab index order. When the map provider is 0 or 1, index 0 is the
     * monitoring map, 1 is track or grouping, 2 statistics, 3 square and 4 more. Any other
     * provider shifts every later index down by one.
     */
    public List<Fragment> fragments = new ArrayList<>();

    /**
     * Set in onCreate and cleared in onDestroy only when it still points at this object, so
     * destroying an older instance cannot wipe the reference held by a newer one.
     */
    private static EXRootActivity mInstance;

    /**
     * Statistics tab fragment, created on every onCreate and kept so other code can reach it
     * through getInstance.
     */
    public EXTabTongJiFm tongjiFm;

    /**
     * Created only when EXData.kind is 0 or -1; otherwise it stays null, which is why the back-key
     * handler checks it for null.
     */
    public EXTabFenZuFm fenzuFm;

    /**
     * Map-provider-0 monitoring fragment. At most one of this and jianKongBaiduFm is created, and
     * every delegating method branches on the provider so it never touches the one left null.
     */
    public EXTabJianKongFm jianKongFm;

    /**
     * Map-provider-1 monitoring fragment, the counterpart of jianKongFm; null unless the user
     * setting selects provider 1.
     */
    public EXTabJianKongBaiduFm jianKongBaiduFm;

    /**
     * Top drawable placed on tab_rb_b. Its bounds are set from its minimum size because
     * setCompoundDrawables draws nothing without bounds.
     */
    public Drawable img_off;

    public String hello = "hello ";

    /**
     * Intent used to start UdpService; it stays null until bindService runs, so every call to
     * stopService is guarded by the same EXData.kind > -1 test that guards bindService.
     */
    Intent intent = null;

    /**
     * Shared client that getshefangType, geVip and geRenSim each replace. initReport and
     * visitMethod send through whatever instance is held at the moment they run.
     */
    HttpUtils http;
    /**
     * Set to this activity in onCreate; toasts and receiver registration use it, so those need an
     * activity context rather than the application one.
     */
    private Context context;

    // 应用的文件夹名称
    private static final String APP_FOLDER_NAME = "EXMonitor_2_4";
    /**
     * External storage root returned by getSdcardDir, or null when no media is mounted; initDirs
     * builds the app folder under it.
     */
    private String mSDCardPath = null;

    /**
     * The four RadioButton fields are filled by ViewUtils.inject in onCreate and are null before
     * that call; tab_rb_d also shows the unread-message badge.
     */
    @ViewInject(R.id.tab_rb_b)
    public RadioButton tab_rb_b;
    @ViewInject(R.id.tab_rb_d)
    public RadioButton tab_rb_d;
    @ViewInject(R.id.tab_rb_c)
    public RadioButton tab_rb_c;
    @ViewInject(R.id.tab_rb_e)
    public RadioButton tab_rb_e;

    /**
     * Preferences file "gg" holding the "guanggao" int. isVIP and geVip write 0 or 1 into it from
     * their network callbacks.
     */
    private SharedPreferences guangGaoSharedPreferences;

    /**
     * 设防、撤防
     **/
    private SharedPreferences sheFangPreferences = null;
    /**
     * Arming display flag read from the per-user "_sf" preferences; the default "1" is what
     * EXData.isShowSheFangYuan gets when nothing is stored.
     */
    private String sheFangData = "1";

    /**
     * Per-user "_sx" preferences whose string value, default "1", is copied to EXData.shuXinData
     * in onCreate.
     */
    private SharedPreferences shuXinPreferences = null;
    private String shuXinData = "1";
    /**
     * Per-user "_morendadian" preferences that hold the default landing page, stored as 0 or 1
     * under the key uid + "_morendadian".
     */
    private SharedPreferences morendadainPreferences = null;

    private int morendadainData = 0;

    /**
     * 服务器返回的权限参数
     **/
    SharedPreferences sp;

    /**
     * The current user's settings, loaded in onCreate. Its map provider decides which monitoring
     * fragment exists and is read again by dispatchKeyEvent.
     */
    public UserSetting userSetting;
    /**
     * Filter for the "weizhi" action, registered with bReceiver in onCreate and unregistered in
     * onDestroy.
     */
    IntentFilter iFilter;
    MyBroadcastReceiver bReceiver;

    String channelId = "1";
    String channelName = "通知渠道名称";
    String channelDescription = "通知渠道描述";

    /**
     * Starts UdpService as a started service, not a bound one, and keeps the intent so stopService
     * can stop the same component later.
     */
    private void bindService() {
        // 启动服务
        intent = new Intent(this, UdpService.class);
        startService(intent);
    }

    /**
     * Precondition: bindService must have run first, otherwise the stored intent is still null.
     */
    public void stopService() {
        stopService(intent);
    }

    private int currentTab;
    SupportMapFragment map;


    /**
     * onCreate order matters. Layout inflation and ViewUtils.inject come before any tab_rb_* use.
     * sp and guangGaoSharedPreferences are assigned before the network requests whose callbacks
     * read them, and userSetting is loaded before the fragments are chosen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity with the application's activity list, alongside the intlist that
        // logout clears.
        GlobalApplication.getInstance().addActivity(this);
        //在使用SDK各组件之前初始化context信息，传入ApplicationContext
        //注意该方法要再setContentView方法之前实现
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_exroot);
        // Fills the @ViewInject fields; the sip check below and the tab setup depend on tab_rb_b
        // and tab_rb_c being non-null.
        ViewUtils.inject(this);
        context = EXRootActivity.this;
        // Published before the async requests are fired, so getInstance returns this activity by
        // the time any of their callbacks run.
        mInstance = this;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//4.4以上适配
            // On API 19 and above, prompts about notification settings; the empty onNext means
            // nothing further happens once the prompt is handled.
            NotificationSetUtil.OpenNotificationSetting(context, new NotificationSetUtil.OnNextLitener() {
                @Override
                public void onNext() {

                }
            });
        }
        // Must be assigned before isVIP is called at the end of onCreate, because its callbacks
        // write the "guanggao" flag here.
        guangGaoSharedPreferences = getSharedPreferences("gg", 0);
        // Starts the music playback service; onDestroy starts it again, so it keeps running after
        // this screen goes away.
        startService(new Intent(getApplicationContext(),
                PlayerMusicService.class));
        System.out.println("开启后台播放服务0");
        // Empties the shared check-post list so entries from a previous session are not shown
        // again.
        EXData.chagangList.clear();

        /**存储默认页面**/
        morendadainPreferences = getSharedPreferences(EXData.uid + "_morendadian", Context.MODE_PRIVATE);
        Log.i("fdfdgdfgf===", EXData.isdazhuanghao + "," + EXData.loginshowtype);
        // With loginshowtype 1 the landing page comes from storage; otherwise isdazhuanghao keeps
        // whatever the login step set.
        if (EXData.loginshowtype == 1) {
            //登录到默认页面
            EXData.isdazhuanghao = morendadainPreferences.getInt(EXData.uid + "_morendadian", 0);
        }
        // Normalises the landing page to two states. 0 gives loginshowtype 0 and stores 0; any
        // other value gives loginshowtype 1 and stores 1. For example, isdazhuanghao 3 is written
        // back as 1, and the next login with loginshowtype 1 then reads 1.
        if (EXData.isdazhuanghao == 0) {
            //默认就是监控页
            EXData.loginshowtype = 0;
            try {
                morendadainPreferences = getSharedPreferences(EXData.uid + "_morendadian", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = morendadainPreferences.edit();
                editor.putInt(EXData.uid + "_morendadian", 0);
                editor.commit();
            } catch (Exception ex) {

            }
        } else {
            EXData.loginshowtype = 1;
            try {
                morendadainPreferences = getSharedPreferences(EXData.uid + "_morendadian", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = morendadainPreferences.edit();
                editor.putInt(EXData.uid + "_morendadian", 1);
                editor.commit();
            } catch (Exception ex) {

            }
        }

        //查询是否有插岗
        getChaGang();
        //6.0权限申请
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // Request code 200 is the one onRequestPermissionsResult checks; the request is
            // skipped when fine location is already granted.
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission
                    .ACCESS_FINE_LOCATION}, 200);
        }
        /**初始化数据**/
        EXData.allcar = 0;
        // Vehicle counters are reset to zero here; the monitoring fragments are expected to fill
        // them in after loading.
        EXData.onlinecar = 0;
        EXData.offlinecar = 0;
        EXData.overdaycar = 0;
        iFilter = new IntentFilter();
        iFilter.addAction("weizhi");
        /*注册广播接收对象*/
        bReceiver = new MyBroadcastReceiver();
        // Registered on the activity context, so onDestroy must unregister it to avoid leaking the
        // receiver.
        context.registerReceiver(bReceiver, iFilter);

        /**存储设备刷新时间**/
        shuXinPreferences = getSharedPreferences(EXData.uid + "_sx", Context.MODE_PRIVATE);
        sheFangPreferences = getSharedPreferences(EXData.uid + "_sf", Context.MODE_PRIVATE);
        // Default "1" applies when the user has never saved an arming display choice.
        sheFangData = sheFangPreferences.getString(EXData.uid + "_sf", "1");
        try {
            // Read inside try so a stored value of another type under the same key leaves
            // shuXinData at its default "1".
            shuXinData = shuXinPreferences.getString(EXData.uid + "_sx", "1");
            EXData.shuXinData = shuXinData;
        } catch (Exception ex) {

        }
        EXData.isShowSheFangYuan = sheFangData;
        System.out.print("EXData.isShowSheFangYuan=" + EXData.isShowSheFangYuan);
        // Asynchronous; EXData.sendsms and simPermissions are only updated once the server
        // answers.
        geRenSim();

        /**后台更新数据**/
        EXData.houTaiUpdataData.clear();
        // Cache of the last permission list, keyed by uid; initPower's callback reads and writes
        // it, so it must be assigned before initPower runs.
        sp = getSharedPreferences("quanxian", 0);

        SharedPreferences preferences = getSharedPreferences("baojing", MODE_PRIVATE);
        // Per-user alarm index, defaulting to 0 when the user has never stored one.
        EXData.guanganbjIndex = preferences.getInt("guangganBaojing" + EXData.uid, 0);

        /*更新第三方个推消息的状态*/

        try {
            // msgMode 2 turns push delivery off. It uses the value already in EXData, because
            // msgMode is refreshed from userSetting only further down.
            if (EXData.msgMode == 2) {
                PushManager.getInstance().turnOffPush(getApplicationContext());
            } else {
                PushManager.getInstance().turnOnPush(getApplicationContext());
            }
        } catch (Exception ex) {

        }
        http = new HttpUtils();
        // Report-format probe on port 89; its callback sets GlobalApplication.report_method.
        initReport("http://" + EXData.sip
                + ":89/exstatic/exstatic_ver.jsp");

        /**后台数据播放**/
        if (EXData.kind > -1) {
            // kind -1 skips the UDP service, and the stop calls in dispatchKeyEvent, onDestroy and
            // logout are guarded by the same test.
            bindService();
        }
        //个人用户吧插岗去掉
        if (EXData.sip.equals("203.0.113.1")) {
            // For one specific server address and account name, the tab_rb_c button is hidden; its
            // fragment stays in the adapter.
            if (EXData.name.equals("示例客户")) {
                tab_rb_c.setVisibility(View.GONE);
            }
        }
        //活动收取消息的通知
        IntentFilter filter = new IntentFilter();
        // Receives check-post and message notifications; the Broadcast inner class handles both
        // extras.
        filter.addAction("cn.lantaria.chache.msgapplybroadcast");
        broadcast = new Broadcast();
        registerReceiver(broadcast, filter);
        // Shows a blocking loading dialog until the dictionary request finishes, succeeds or
        // fails.
        getZidDianData();
        //初始化权限
        if (EXData.kind == 0) {
            // Permissions are loaded only for kind 0, and only if the application's permission id
            // list is still empty.
            initPower();
        }
        Resources res = getResources();
        // Looked up by uid and kind and used without a null check; every branch below depends on
        // its map provider.
        userSetting = UserSettingDB.getInstance(getApplicationContext()).findUserSettingByUVId(EXData.uid, EXData.kind);

        EXData.userSetting = userSetting;
        EXData.msgMode = userSetting.getMsgMode();

        // Provider 0 uses EXTabJianKongFm and provider 1 uses EXTabJianKongBaiduFm. Any other
        // value adds no monitoring tab and shifts later tab indexes.
        if (userSetting.getMapProvider() == 0) {
            // 实例化Tab事件
            jianKongFm = new EXTabJianKongFm();
            jianKongFm.userSetting = userSetting;

            fragments.add(jianKongFm);

        } else if (userSetting.getMapProvider() == 1) {
            jianKongBaiduFm = new EXTabJianKongBaiduFm();
            jianKongBaiduFm.userSetting = userSetting;

            fragments.add(jianKongBaiduFm);
        }

        // Kinds other than 0 and -1 get the track tab with its own icon and label; kinds 0 and -1
        // get the grouping tab instead.
        if (EXData.kind != 0 && EXData.kind != -1) {
            img_off = res.getDrawable(R.drawable.ex_selector_tab_guijip);
            img_off.setBounds(0, 0, img_off.getMinimumWidth(),
                    img_off.getMinimumHeight());
            tab_rb_b.setCompoundDrawables(null, img_off, null, null);
            tab_rb_b.setText(res.getString(R.string.ex_guiji));

            fragments.add(new EXTabGuiJiFm());
        } else {
            img_off = res.getDrawable(R.drawable.ex_selector_tab_guiji);
            img_off.setBounds(0, 0, img_off.getMinimumWidth(),
                    img_off.getMinimumHeight());
            tab_rb_b.setCompoundDrawables(null, img_off, null, null);
            tab_rb_b.setText(res.getString(R.string.ex_fenzu));

            fenzuFm = new EXTabFenZuFm();

            fragments.add(fenzuFm);
        }

        tongjiFm = new EXTabTongJiFm();
        fragments.add(tongjiFm);

        fragments.add(new EXTabGuangChangFm());

        fragments.add(new EXTabGengDuoFm());

        rgs = (RadioGroup) findViewById(R.id.tabs_rg);

        // Wires the fragments list to the radio group, so checking a radio button shows the
        // fragment at the same position.
        tabAdapter = new FragmentTabAdapter(this, fragments,
                R.id.tab_content, rgs);

        tabAdapter
                .setOnRgsExtraCheckedChangedListener(new FragmentTabAdapter.OnRgsExtraCheckedChangedListener() {
                    @Override
                    public void OnRgsExtraCheckedChanged(RadioGroup radioGroup,
                                                         int checkedId, int index) {
                        // Publishes the selected tab index globally so other classes can tell
                        // which tab is visible.
                        EXData.pos = index;
                        // Re-applies the message badge on every tab switch: a positive
                        // EXData.count shows the badge background on tab_rb_d, zero or less shows
                        // the plain one.
                        x.task().post(new Runnable() {
                            @Override
                            public void run() {
                                if (EXData.count > 0) {
                                    tab_rb_d.setBackgroundResource(R.drawable.ex_menu_normal_msg);

                                } else {
                                    tab_rb_d.setBackgroundResource(R.drawable.ex_menu_normal);
                                }
                            }
                        });
                    }
                });


        // Navigation setup runs only when the external storage folder exists or could be created.
        if (initDirs()) {
            initNavi();
        }

        try {
            // Each saved account of type 0 or 1 other than the one now logged in gets CheckLogin.
            // That call logs in on its own server and then sends a LoginOut carrying this device's
            // client id.
            LantariaDB exdb = new LantariaDB(context);
            UserDAO dao = new UserDAO(exdb);
            List<User> list = dao.selectAll();
            if (list != null && list.size() > 0) {
                for (User ur : list) {
                    if (ur.getUserType() == 0) {
                        if (!ur.getUserName().equals(EXData.name))
                            CheckLogin(ur);
                    } else if (ur.getUserType() == 1) {
                        if (!ur.getUserName().equals(EXData.name))
                            CheckLogin(ur);
                    }

                }
            }
        } catch (Exception ex) {

        }
        // Posted instead of called directly, so the arming state request starts after the current
        // work on the posting thread.
        x.task().post(new Runnable() {
            @Override
            public void run() {
                getshefangType();
            }
        });
        try {
            SharedPreferences preferences1 = getSharedPreferences("shuangyouxiang", MODE_PRIVATE);
            // Display options default to 1 per user when nothing has been stored yet.
            EXData.chejiahaosz = preferences1.getInt("chejiahao" + EXData.uid, 1);
            EXData.lixianscsz = preferences1.getInt("lixiansc" + EXData.uid, 1);
            EXData.simValue = preferences1.getInt("simValue" + EXData.uid, 1);
            EXData.shipinValue = preferences1.getInt("shipinValue" + EXData.uid, 1);
            EXData.guoqishijian = preferences1.getInt("guoqitime" + EXData.uid, 1);
            EXData.gongzuotimeiValue = preferences1.getInt("gongzuotimeValue" + EXData.uid, 1);
            // -1 marks a first run for this uid; both "syouxiang" and "liuliangka" are then seeded
            // with 0 so later reads find a value.
            int youxiangkajunji = preferences1.getInt("syouxiang" + EXData.uid, -1);
            if (youxiangkajunji == -1) {
                SharedPreferences.Editor editor1 = preferences1.edit();//获取编辑器
                editor1.putInt("syouxiang" + EXData.uid, 0);
                editor1.putInt("liuliangka" + EXData.uid, 0);
                editor1.commit();
            }
            SharedPreferences preferences2 = getSharedPreferences(EXData.uid + "", MODE_PRIVATE);
            // Seeds "0" into the uid-named preferences file when the uid key is missing or empty,
            // so later reads never see the empty default.
            if ((preferences2.getString(EXData.uid + "", "") == null) || (preferences2.getString(EXData.uid + "", "").equals(""))) {
                //为空存放本地
                SharedPreferences.Editor editor1 = preferences2.edit();//获取编辑器
                editor1.putString(EXData.uid + "", "0");
                editor1.commit();

            }
        } catch (Exception ex) {
        }

        // Last step; its callback may call geVip, and both write the advert flag into
        // guangGaoSharedPreferences.
        isVIP();

    }

    /*申请权限回调*/

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the location request from onCreate is handled; a grant does nothing further, while
        // a denial or an empty result array shows a toast.
        if (requestCode == 200) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            } else {
                Toast.makeText(EXRootActivity.this, "未开启定位权限,请手动到设置去开启权限", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * 获取设防和撤防模式
     **/
    private void getshefangType() {
        // Asks the server for the arming and disarming states. A network failure, success false or
        // malformed JSON each set both EXData.shefang and EXData.chefang to true.
        http = new HttpUtils();
        String url = "http://" + EXData.sip + ":89/gpsonline/NBAPI";
        RequestParams params = new RequestParams();
        params.addBodyParameter("method", "getAntiState");
        http.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException ex, String msg) {
                        EXData.shefang = true;
                        EXData.chefang = true;
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        System.out.println("设防参数==" + result);
                        try {
                            JSONObject js = new JSONObject(result);
                            if (js.getBoolean("success")) {
                                // Both keys are read with true passed as the fallback, matching
                                // the value every failure path uses.
                                EXData.shefang = HelpUtil.convertBooleanKey(js, "shefang", true);
                                EXData.chefang = HelpUtil.convertBooleanKey(js, "chefang", true);
                            } else {
                                EXData.shefang = true;
                                EXData.chefang = true;
                            }
                        } catch (JSONException e) {
                            EXData.shefang = true;
                            EXData.chefang = true;
                        }
                    }
                });
    }

    /**
     * Uses a 10 000 ms connection timeout. The key is the MD5 of a fixed prefix plus the user
     * name. When UtilData.address is null or empty, no body parameters are added but the request
     * is still sent.
     */
    protected void CheckLogin(User userinfo) {
        HttpUtils http = new HttpUtils(10000);
        if (userinfo != null) {
            String url = "http://" + userinfo.getServerIp() + ":89/gpsonline/NBAPI";
            RequestParams params = new RequestParams();
            MD5 md5 = new MD5();
            String key = md5.md5String("NBAPI_KEY_PREFIX_PLACEHOLDER" + userinfo.getUserName());
            if (UtilData.address == null || "".equals(UtilData.address)) {

            } else {
                params.addBodyParameter("version", "2");
                // User type 0 logs in as a user account and every other type as a vehicle account;
                // the callback below repeats the same type split.
                if (userinfo.getUserType() == 0) {
                    params.addBodyParameter("method", "loginSystemInUser");
                } else {
                    params.addBodyParameter("method", "loginSystemInVehicle");
                }
                params.addBodyParameter("name", userinfo.getUserName());
                params.addBodyParameter("pwd", userinfo.getUserPass());
                params.addBodyParameter("key", key);
                params.addBodyParameter("m", "1");
            }

            http.send(HttpRequest.HttpMethod.POST, url, params,
                    new RequestCallBack<String>() {

                        @Override
                        public void onFailure(HttpException arg0, String arg1) {
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> arg0) {
                            String result = arg0.result;
                            try {
                                JSONObject jo = new JSONObject(result);
                                System.out.println("检验账号" + jo);
                                if (userinfo.getUserType() == 0) {
                                    int isuid = HelpUtil.convertIntKey(jo, "uid");
                                    // A uid above zero counts as a successful login and triggers
                                    // ClearCid with that id; zero or less does nothing.
                                    if (isuid > 0) {
                                            ClearCid(isuid, 0, userinfo.getServerIp());
                                    }
                                } else if (userinfo.getUserType() == 1) {
                                    int isuid = HelpUtil.convertIntKey(jo, "uid");
                                    if (isuid > 0) {
                                            ClearCid(isuid, 1, userinfo.getServerIp());
                                    }
                                }
                            } catch (Exception ex) {

                            }
                        }

                    });
        }
    }

    /**
     * Sends LoginOut with this device's client id. Type 0 passes the id as "uid" and type 1 as
     * "vid". Any other type sends no parameters, and the response body is read but not acted on.
     */
    protected void ClearCid(Integer uid, Integer type, String serverip) {
        String url = "http://" + serverip + ":89/gpsonline/NBAPI";
        HttpUtils http = new HttpUtils(10000);
        RequestParams params = new RequestParams();
        if (type == 0) {
            params.addBodyParameter("version", EXData.version + "");
            params.addBodyParameter("method", "LoginOut");
            params.addBodyParameter("uid", uid + "");
            params.addBodyParameter("clientid", EXData.clientid + "");
            params.addBodyParameter("m", "1");
            params.addBodyParameter("type", "0");
        } else if (type == 1) {
            params.addBodyParameter("version", EXData.version + "");
            params.addBodyParameter("method", "LoginOut");
            params.addBodyParameter("vid", uid + "");
            params.addBodyParameter("clientid", EXData.clientid + "");
            params.addBodyParameter("m", "1");
            params.addBodyParameter("type", "1");
        }

        http.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        String result = arg0.result;
                    }

                });
    }

    /**
     * Time of the last back press that showed the exit toast; it starts at 0, so a first press is
     * measured against zero.
     */
    long firstTime = 0L;

    /**
     * Returns false when no external storage is mounted or mkdir throws. An existing folder or a
     * creation attempt without exception returns true.
     */
    private boolean initDirs() {
        mSDCardPath = getSdcardDir();
        if (mSDCardPath == null) {
            return false;
        }
        File f = new File(mSDCardPath, APP_FOLDER_NAME);
        if (!f.exists()) {
            try {
                f.mkdir();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * Checks every permission in authBaseArr through PackageManager and returns false at the first
     * one not granted.
     */
    private boolean hasBasePhoneAuth() {
        PackageManager pm = this.getPackageManager();
        for (String auth : authBaseArr) {
            if (pm.checkPermission(auth, this.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Permissions checked by hasBasePhoneAuth: external storage write and fine location.
     */
    private static final String[] authBaseArr = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * 处理返回按键：两秒内连按两次退出程序
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only back key releases are handled. A press more than 2000 ms after firstTime is a first
        // press: it closes an inner view or shows the exit toast and records the time. Example:
        // toast at 10 000 ms, next press at 11 500 ms, difference 1500, so the app exits.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)
                && (event.getAction() == KeyEvent.ACTION_UP)) {
            long secondTime = System.currentTimeMillis();
            if (secondTime - firstTime > 2000) {
                boolean show = true;
                //判断是否重置是显示的视图查询、轨迹、从次
                // 监控如果是监控里的查询、轨迹、重置

                if (userSetting.getMapProvider() == 0) {
                    if (tabAdapter != null && tabAdapter.getCurrentTab() == 0) {
                        if (jianKongFm != null) {
                            if (jianKongFm.ex_tab_jiankong.getCurrentTab() == 2) {
                                jianKongFm.ex_tab_jiankong.showCenterView();
                                show = false;
                            }
                        }
                    }

                } else if (userSetting.getMapProvider() == 1) {
                    if (tabAdapter != null && tabAdapter.getCurrentTab() == 0) {
                        if (jianKongBaiduFm != null) {
                            if (jianKongBaiduFm.ex_tab_jiankong.getCurrentTab() == 2) {
                                jianKongBaiduFm.ex_tab_jiankong.showCenterView();
                                show = false;
                            }
                        }
                    }
                }
                // Grouping tab with kind other than 1; fenzuFm is null unless kind was 0 or -1,
                // hence the null check.
                if (tabAdapter.getCurrentTab() == 1) {
                    if (EXData.kind != 1) {
                        if (fenzuFm != null) {
                            if (fenzuFm.ex_tab_fenzu.getCurrentTab() == 2) {
                                fenzuFm.ex_tab_fenzu.showCenterView();
                                show = false;
                            }
                        }
                    }
                }
                if (show) {
                    Toast.makeText(
                            EXRootActivity.this,
                            getResources()
                                    .getString(R.string.exitsys), Toast.LENGTH_LONG)
                            .show();
                    firstTime = secondTime;
                }
            } else {

                // Exit path: stops the UDP service if it was started, clears both static data
                // holders, then kills the process, so onDestroy may not run.
                if (EXData.kind > -1) {
                    stopService();
                }
                EXData.clearData();
                UtilData.clearData();
                System.exit(0);
            }

            // Both back press outcomes consume the event, so the default back behaviour that would
            // finish the activity never runs.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDestroy() {
        // Stop failures are swallowed so the rest of the teardown, including receiver
        // unregistration, still happens.
        if (EXData.kind > -1) {
            try {
                stopService();
            } catch (Exception e1) {
            }
        }

        super.onDestroy();
        // Only clears the static reference if no newer instance has replaced it.
        if (mInstance == this) {
            mInstance = null;
        }
        // Both receivers were registered in onCreate; unregistering each here keeps the activity
        // from leaking them.
        if (broadcast != null) {
            unregisterReceiver(broadcast);
        }

        //解绑注册广播接收器
        if (bReceiver != null) {
            unregisterReceiver(bReceiver);
        }

        // 开启后台播放服务
        Intent intent = new Intent();
        intent.setClass(EXRootActivity.this, PlayerMusicService.class);
        startService(intent);
        System.out.println("开启后台播放服务1");
    }

    /**
     * Returns null before onCreate has run and after this instance is destroyed, so callers must
     * check for null.
     */
    public static EXRootActivity getInstance() {
        return mInstance;
    }

    /**
     * Reloads UserSetting from the database on each call instead of using the field, then hands
     * the photo to the monitoring fragment for that provider.
     */
    public void showPhoto(VhcPhoto vhcPhoto) {

        UserSetting userSetting = UserSettingDB.getInstance(getApplicationContext())
                .findUserSettingByUVId(EXData.uid, EXData.kind);

        if (userSetting.getMapProvider() == 0) {
            jianKongFm.showPhoto(vhcPhoto);
        } else if (userSetting.getMapProvider() == 1) {
            jianKongBaiduFm.showPhoto(vhcPhoto);
        }
    }

    /**
     * isAll is passed through unchanged; onActivityResult calls it with the returned distance for
     * code 99 and with 0 for code 1099.
     */
    public void sheFang(int isAll) {
        UserSetting userSetting = UserSettingDB.getInstance(getApplicationContext())
                .findUserSettingByUVId(EXData.uid, EXData.kind);

        if (userSetting.getMapProvider() == 0) {
            jianKongFm.sheFang(isAll);
        } else if (userSetting.getMapProvider() == 1) {
            jianKongBaiduFm.sheFang(isAll);
        }
    }

    /**
     * Uses the provider of the setting passed in, not the stored one, to pick which fragment
     * refreshes its marker buttons.
     */
    public void refreshUserSetting(UserSetting userSetting) {
        //调用map里的刷新地图方法更新标注物的信息按钮显示状态
        if (userSetting.getMapProvider() == 0) {
            jianKongFm.refreshUserSetting(userSetting);
        } else if (userSetting.getMapProvider() == 1) {
            jianKongBaiduFm.refreshUserSetting(userSetting);
        }
    }

    /**
     * Clears EXData.gongZuoTime before showing the device. Provider 0 also sets the switch flags
     * isfenzuqiehuanjiankong true and qiehuanmarker false; provider 1 first returns its inner tab
     * to the centre view.
     */
    public void showSheBei(Integer vhcId) {
        EXData.gongZuoTime = null;
        UserSetting userSetting = UserSettingDB.getInstance(getApplicationContext())
                .findUserSettingByUVId(EXData.uid, EXData.kind);

        if (userSetting.getMapProvider() == 0) {
            EXData.isfenzuqiehuanjiankong = true;
            EXData.qiehuanmarker = false;
            jianKongFm.showSheBeiInfo(vhcId);
        } else if (userSetting.getMapProvider() == 1) {
            jianKongBaiduFm.ex_tab_jiankong.showCenterView();
            jianKongBaiduFm.showSheBeiInfo(vhcId);
        }
    }

    /**
     * Returns the monitoring fragment's current selection, or null when the provider is neither 0
     * nor 1.
     */
    public Vehicle selectedSheBei() {
        Vehicle v = null;

        UserSetting userSetting = UserSettingDB.getInstance(getApplicationContext())
                .findUserSettingByUVId(EXData.uid, EXData.kind);

        if (userSetting.getMapProvider() == 0) {
            v = jianKongFm.selectVehicle;
        } else if (userSetting.getMapProvider() == 1) {
            v = jianKongBaiduFm.selectVehicle;
        }
        return v;
    }

    /**
     * Passes the checked id from the result intent to the active provider's fragment so it
     * rebuilds its marker tree.
     */
    public void reLoadMarkerTreeInUser(int checkedId) {

        UserSetting userSetting = UserSettingDB.getInstance(getApplicationContext())
                .findUserSettingByUVId(EXData.uid, EXData.kind);

        if (userSetting.getMapProvider() == 0) {
            jianKongFm.loadMarkerTreeInUser(checkedId);
        } else if (userSetting.getMapProvider() == 1) {
            jianKongBaiduFm.loadMarkerTreeInUser(checkedId);
        }
    }

    /**
     * Handles the "msgapplybroadcast" action, checking its two extras independently. "chagang" 0
     * opens the check-post screen; "type" 0 refreshes the message badge and relays a detail
     * broadcast.
     */
    public class Broadcast extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, Intent intent) {
            if ((intent.getIntExtra("chagang", -1)) == 0) {
                // If a check-post screen is already recorded in EXData, it is finished before a
                // fresh one starts, so one intent never stacks two copies.
                if (EXData.chaGangActivity == null) {
                    Intent intento = new Intent();
                    intento.setClass(context, ChaGangActivity.class);
                    startActivity(intento);
                } else {
                    EXData.chaGangActivity.finish();
                    Intent intento = new Intent();
                    intento.setClass(context, ChaGangActivity.class);
                    startActivity(intento);
                }
            }
            if ((intent.getIntExtra("type", -1)) == 0) {
                try {
                    // The badge update is posted as a task; the follow-up "msgbroadcastdetail"
                    // broadcast goes out without waiting for it.
                    x.task().post(new Runnable() {
                        @Override
                        public void run() {
                            if (EXData.count > 0) {
                                tab_rb_d.setBackgroundResource(R.drawable.ex_menu_normal_msg);
                            } else {
                                tab_rb_d.setBackgroundResource(R.drawable.ex_menu_normal);
                            }
                        }
                    });
                    Intent getmsg = new Intent();
                    getmsg.setAction("cn.lantaria.chache.msgbroadcastdetail");
                    sendBroadcast(getmsg);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }

        }
    }

    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatch uses resultCode, not requestCode, so any screen started for a result can
        // trigger these actions by returning one of these codes.
        switch (resultCode) {
            case 99:
                // Example: code 99 without a "distanceForAll" extra passes 1000 to sheFang.
                int distance = data.getIntExtra("distanceForAll", 1000);
                sheFang(distance);
                break;
            case 10000:
                UserSetting tmp = (UserSetting) data.getSerializableExtra("userSetting");
                // Updates the map markers first, then saves the new setting under "showInfoBtns"
                // and replaces the shared EXData copy.
                refreshUserSetting(tmp);
                //保存配置信息
                UserSettingDB.getInstance(getApplicationContext()).updateUserSetting(tmp, "showInfoBtns");
                EXData.userSetting = tmp;
                break;
            case 10001:
                int checkedId = data.getIntExtra("mid", 0);
                reLoadMarkerTreeInUser(checkedId);
                break;
            case 10002:
                VhcPhoto vhcPhoto = (VhcPhoto) data.getSerializableExtra("photo");
                showPhoto(vhcPhoto);
                break;
            case 10003://退出登陆
                // Logout clears the dialog flag, stops the UDP service for kind > -1, clears
                // static data and cached permission ids, then opens LoginActivity with islogin
                // true and finishes this screen.
                UtilData.isDialogShowed = false;
                if (EXData.kind > -1) {
                    stopService();
                }
                EXData.clearData();
                UtilData.clearData();
                GlobalApplication.getInstance().intlist.clear();
                Intent I = new Intent(EXRootActivity.this, LoginActivity.class);
                I.putExtra("islogin", true);
                startActivity(I);
                finish();
                break;
            case 1099:
                //判断返回的resultCode进行接下来的动作
                sheFang(0);
                break;
            case 10010:
                // -1 means no vehicle id was returned and nothing happens. Otherwise the first tab
                // is checked before showSheBei so the map is visible.
                int vId = data.getIntExtra("vhcId", -1);
                if (vId != -1) {
                    if (rgs != null) {
                        rgs.check(R.id.tab_rb_a);
                        showSheBei(vId);
                    }
                }
                break;
        }

        return;
    }

    // sd卡路径
    private String getSdcardDir() {
        // Uses the legacy external storage root and returns null unless the state is
        // MEDIA_MOUNTED.
        if (Environment.getExternalStorageState().equalsIgnoreCase(
                Environment.MEDIA_MOUNTED)) {

            return Environment.getExternalStorageDirectory().toString();

        }
        return null;


    }

    /**
     * Sends a POST with no parameters and walks the XML reply looking for a "newVerison" element.
     * If its integer text is greater than the installed versionCode, EXData.boo becomes true.
     * Example: installed 12 and server 15 give true. Nothing here sets it back to false.
     */
    private void visitMethod(String url) {
        http.send(HttpRequest.HttpMethod.POST, url, null,
                new RequestCallBack<String>() {

                    private InputStream tInputStringStream;

                    @Override
                    public void onFailure(HttpException ex, String msg) {

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;


                        try {
                            PackageInfo packageInfo;

                            tInputStringStream = new ByteArrayInputStream(
                                    result.getBytes());
                            XmlPullParser xmlPullParser = Xml.newPullParser();

                            xmlPullParser.setInput(tInputStringStream,
                                    "UTF-8");
                            int eventType = xmlPullParser.getEventType();
                            // 文档没结束
                            while (eventType != XmlPullParser.END_DOCUMENT) {
                                if (eventType == XmlPullParser.START_TAG) {
                                    if (xmlPullParser.getName()
                                            .equalsIgnoreCase(
                                                    "newVerison")) {
                                        packageInfo = getPackageManager()
                                                .getPackageInfo(
                                                        getPackageName(),
                                                        0);
                                        // nextText moves the parser past the element's text; a
                                        // non-numeric value throws, and the catch below ends
                                        // parsing silently.
                                        if (packageInfo.versionCode < Integer
                                                .parseInt(xmlPullParser
                                                        .nextText())) {
                                            // 有新版本
                                            EXData.boo = true;
                                        }
                                    }
                                }
                                // 迭代到下一个
                                eventType = xmlPullParser.next();
                            }
                            tInputStringStream.close();
                        } catch (Exception e) {
                        }
                    }
                });
    }

    /**
     * Picks the report interface. A network failure or unparsable JSON sets "Interface". A "ver"
     * of 20150603 or more sets "exstatic/json". A smaller ver, such as 20150602, is stored but
     * leaves report_method unchanged.
     */
    private void initReport(String url) {
        http.send(HttpRequest.HttpMethod.POST, url, null,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        GlobalApplication.getInstance(getApplicationContext()).report_method = "Interface";
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        String result = arg0.result;
                        try {
                            JSONObject jo = new JSONObject(result);
                            int ver = jo.getInt("ver");
                            GlobalApplication.getInstance(getApplicationContext()).gpsonline_ver = ver;
                            if (ver >= 20150603) {
                                GlobalApplication.getInstance(getApplicationContext()).report_method = "exstatic/json";
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            GlobalApplication.getInstance(getApplicationContext()).report_method = "Interface";
                        }
                    }
                });
    }

    private void initNavi() {

    }

    private void initSetting() {

    }

    private Broadcast broadcast;

    private String authinfo;
    private String channeId;
    private String jsessionid;

    /**
     * Returns true without inflating anything, so the options menu has no items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }


    /**
     * Loads lookup lists from the server into EXData. The reply must have success true and five
     * arrays: rylb, color, hpzl, vehicleType and vhcoverduetime. Any missing array throws into the
     * catch, which only closes the dialog, leaving the four cleared lists empty.
     */
    private void getZidDianData() {


        // Stored in the dialog field so the callbacks can dismiss it; a second call before the
        // first finishes would replace the reference.
        dialog = UpdateUi.createLoadingDialog(EXRootActivity.this, getResources().getString(R.string.dataSumbit));
        dialog.show();
        String url = "http://" + EXData.sip + ":89/gpsonline/NBAPI";
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("version", "2");
        params.addBodyParameter("method", "loadDictionary");
        params.addBodyParameter("uid", EXData.uid + "");
        params.addBodyParameter("key", EXData.key);
        params.addBodyParameter("sid", EXData.sid + "");
        // The logged query string replaces the key with asterisks so it is not printed.
        System.out.println("aaa," + url + "?version=2&method=loadDictionary&uid=" + EXData.uid + "&key=***" + "&sid=" + EXData.sid);

        http.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        dialog.dismiss();
                        ToastUtils.show(EXRootActivity.this, getResources().getString(R.string.requestback));

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        dialog.dismiss();
                        String result = arg0.result;
                        if (result != null) {
                            JSONObject jo = HelpUtil.getJSONObject(result);
                            try {
                                if (jo.getBoolean("success")) {
                                    JSONArray rylbArray = jo.getJSONArray("rylb");
                                    JSONArray colorArray = jo.getJSONArray("color");
                                    JSONArray hpzlArray = jo.getJSONArray("hpzl");
                                    JSONArray vehicle_typeArray = jo.getJSONArray("vehicleType");

                                    JSONArray vhcoverduetimeArray = jo.getJSONArray("vhcoverduetime");

                                    // Cleared before refilling so a repeated load does not
                                    // duplicate rylb, color, hpzl or overdue-time entries.
                                    EXData.rylblist.clear();
                                    EXData.colorlist.clear();
                                    EXData.hpzllist.clear();
                                    EXData.overduetimelist.clear();

                                    Vehicle_rylb rylbb;
                                    for (int i = 0; i < rylbArray.length(); i++) {
                                        Gson gson_rylb = new Gson();
                                        rylbb = gson_rylb.fromJson(rylbArray.get(i).toString(), Vehicle_rylb.class);
                                        EXData.rylblist.add(rylbb);
                                    }
                                    Color colorb;
                                    for (int j = 0; j < colorArray.length(); j++) {
                                        Gson gson_color = new Gson();
                                        colorb = gson_color.fromJson(colorArray.get(j).toString(), Color.class);
                                        EXData.colorlist.add(colorb);
                                    }
                                    Vehicle_hpzl hpzlb;
                                    for (int j = 0; j < hpzlArray.length(); j++) {
                                        Gson gson_hpzl = new Gson();
                                        hpzlb = gson_hpzl.fromJson(hpzlArray.get(j).toString(), Vehicle_hpzl.class);
                                        EXData.hpzllist.add(hpzlb);
                                    }


                                    VhcTypes vhcTypes = null;

                                    for (int j = 0; j < vehicle_typeArray.length(); j++) {
                                        Gson gson_hpzl = new Gson();
                                        vhcTypes = gson_hpzl.fromJson(vehicle_typeArray.get(j).toString(), VhcTypes.class);
                                        EXData.vhctypelist.add(vhcTypes);
                                    }
                                    // The three fixed choices, one month, half a year and one
                                    // year, come first, as timestamps 31, 182 and 365 days from
                                    // now in yyyy-MM-dd HH:mm:ss. The server's own overdue entries
                                    // follow them.
                                    Vehicle_Overduetime overduetime = new Vehicle_Overduetime();
                                    overduetime.setName("一个月");
                                    overduetime.setValue(daysUp(31, 1));
                                    EXData.overduetimelist.add(overduetime);

                                    Vehicle_Overduetime overduetime1 = new Vehicle_Overduetime();
                                    overduetime1.setName("半年");
                                    overduetime1.setValue(daysUp(182, 1));
                                    EXData.overduetimelist.add(overduetime1);

                                    Vehicle_Overduetime overduetime2 = new Vehicle_Overduetime();
                                    overduetime2.setName("一年");
                                    overduetime2.setValue(daysUp(365, 1));
                                    EXData.overduetimelist.add(overduetime2);

                                    Vehicle_Overduetime overduetimeb;
                                    for (int k = 0; k < vhcoverduetimeArray.length(); k++) {
                                        Gson gson_overduetime = new Gson();
                                        overduetimeb = gson_overduetime.fromJson(vhcoverduetimeArray.get(k).toString(), Vehicle_Overduetime.class);
                                        EXData.overduetimelist.add(overduetimeb);
                                    }

                                    dialog.dismiss();
                                }
                            } catch (Exception e) {
                                dialog.dismiss();

                            }
                        }

                    }
                });


    }

    private void initPower() {
        // Skipped once the application already holds permission ids, so a repeated onCreate in the
        // same process does not append the same ids twice.
        if (GlobalApplication.getInstance().intlist.size() == 0) {

            String url = "http://" + UtilData.address + ":89/gpsonline/NBAPI";
            HttpUtils http = new HttpUtils();
            RequestParams params = new RequestParams();
            // Each + "".trim() trims only the empty literal, so the values are sent as their plain
            // string forms.
            params.addBodyParameter("version", UtilData.serverVersion + "".trim());
            params.addBodyParameter("method", "loadPermission".trim());
            params.addBodyParameter("uid", UtilData.id + "".trim());
            params.addBodyParameter("key", UtilData.key + "".trim());
            params.addBodyParameter("sid", EXData.sid + "".trim());
            String url2 = url + "?version=" + UtilData.serverVersion + "&method=loadPermission&uid="
                    + UtilData.id + "&key=***" + "&sid=" + EXData.sid;

            System.out.println("aaa,权限==" + url2);

            http.send(HttpRequest.HttpMethod.POST, url, params,
                    new RequestCallBack<String>() {

                        @Override
                        public void onFailure(HttpException arg0, String arg1) {
                            ToastUtils.show(EXRootActivity.this, getResources().getString(R.string.requestback));


                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> arg0) {
                            String result = arg0.result;
                            System.out.println("权限结果：" + result);
                            if (result != null) {
                                JSONObject jo = HelpUtil.getJSONObject(result);
                                try {
                                    if (jo.getBoolean("success")) {
                                        JSONArray jaData = jo.getJSONArray("data");

                                        // A non-empty data array adds each "id" to the
                                        // application's intlist and caches the raw JSON under the
                                        // uid in the "quanxian" preferences.
                                        if (jaData.length() > 0) {
                                            int vlId = 0;
                                            for (int k = 0; k < jaData.length(); k++) {
                                                JSONObject obj = HelpUtil.getJSONObject(jaData.get(k).toString());
                                                vlId = obj.getInt("id");
                                                GlobalApplication.getInstance().intlist
                                                        .add(vlId);
                                            }
                                            if (EXData.uid + "".trim() != null && (EXData.uid + "".trim()).length() > 0) {
                                                setCityName(EXData.uid + "".trim(), jaData.toString());
                                            }

                                        } else {
                                            // An empty data array falls back to the cached JSON
                                            // from an earlier login, parsed with Gson into
                                            // QuanXianBean ids. With no cache the user only sees a
                                            // failure toast.
                                            String powerdata = sp.getString(EXData.uid + "".trim(), "");
                                            if (powerdata.length() > 0) {
                                                Gson gson = new Gson();
                                                List<QuanXianBean> result1 = new ArrayList<QuanXianBean>();
                                                result1 = gson.fromJson(powerdata, new TypeToken<ArrayList<QuanXianBean>>() {
                                                }.getType());
                                                Integer vlId;
                                                for (int k = 0; k < result1.size(); k++) {
                                                    vlId = result1.get(k).getId();
                                                    GlobalApplication.getInstance().intlist
                                                            .add(vlId);
                                                }
                                            } else {
                                                Toast.makeText(context, "读取权限失败", Toast.LENGTH_LONG).show();
                                            }
                                        }


                                    } else {
                                        Toast.makeText(context, "读取权限失败", Toast.LENGTH_LONG).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    });
        }

    }

    /**
     * Sends the server id as "form.id" and stores the returned data.isVip in EXData.isvip. A
     * "guanggao" field is stored inverted: 0 becomes 1 and anything else becomes 0. Without that
     * field the decision goes to geVip, which needs isvip already set here.
     */
    private void isVIP() {

        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        Log.i("344===", "" + EXData.sid);
        params.addBodyParameter("form.id", EXData.sid + "");
        http.send(HttpRequest.HttpMethod.POST, "http://" + cn.lantaria.util.Path.host("203.0.113.10") + ":8888/pub/serverListAction_server.action?",
                params, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        String result = arg0.result;
                        System.out.println("是否VIP：" + result);
                        if (result != null) {
                            JSONObject jo = HelpUtil.getJSONObject(result);
                            try {
                                JSONObject data = jo.getJSONObject("data");
                                EXData.isvip = data.getInt("isVip");

                                if (data.has("guanggao")) {
                                    SharedPreferences.Editor editor = guangGaoSharedPreferences.edit();//获取编辑器
                                    if (data.getInt("guanggao") == 0) {
                                        editor.putInt("guanggao", 1);
                                    } else {
                                        editor.putInt("guanggao", 0);
                                    }
                                    editor.commit();//提交修改
                                } else {
                                    geVip();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                    }

                });

    }

    /*存储权限信息*/
    private void setCityName(String key, String value) {

        SharedPreferences.Editor editor = sp.edit();

        editor.putString(key, value); // 设置key对应的value

        editor.commit(); // 保存设置的值

    }

    /**
     * 获取若干天之后的日期，type为0时格式yyyy-MM-dd，否则yyyy-MM-dd HH:mm:ss
     */
    public String daysUp(int n, int type) {

        Date date = new Date();
        SimpleDateFormat dff = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String ds = dff.format(date);
        System.out.println("当前日期" + ds);

        Calendar ca = Calendar.getInstance();
        ca.setTime(date);
        ca.add(Calendar.DATE, n);
        if (type == 0) {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            Date days = ca.getTime();
            String dateStr = df.format(days);

            return dateStr;
        } else {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date days = ca.getTime();
            String dateStr = df.format(days);

            return dateStr;
        }

    }

    private Dialog dialog;

    /**
     * Uses a 5000 ms timeout and a millisecond timestamp in "t" so each request URL is unique.
     * Failure or unparsable JSON stores guanggao 1. Otherwise the VIPData flag matching
     * EXData.isvip 0, 1, 2 or 4 decides: true stores 0 and false stores 1.
     */
    public void geVip() {

        http = new HttpUtils(5000);
        String url = "http://" + cn.lantaria.util.Path.host("203.0.113.10") + ":8888/synthReports/isvip.jsp?t=" + new Date().getTime();
        http.send(HttpRequest.HttpMethod.GET, url, null,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException ex, String msg) {
                        System.out.println("服务器异常");

                        SharedPreferences.Editor editor = guangGaoSharedPreferences.edit();//获取编辑器
                        editor.putInt("guanggao", 1);
                                /*提交修改*/
                        editor.commit();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        System.out.println("vip结果==" + result);
                        try {
                            // Built only to validate the body: malformed JSON throws JSONException
                            // here and reaches the catch that stores guanggao 1.
                            JSONObject js = new JSONObject(result);

                            EXData.VIPData = GsonUtils.GsonToBean(result, VIPData.class);
                            // Tiers other than 0, 1, 2 and 4, for example 3, match no branch and
                            // leave the stored flag unchanged.
                            if (EXData.isvip == 0) {
                                SharedPreferences.Editor editor = guangGaoSharedPreferences.edit();//获取编辑器
                                if (EXData.VIPData.isVip0()) {
                                    editor.putInt("guanggao", 0);
                                } else {
                                    editor.putInt("guanggao", 1);
                                }
                                /*提交修改*/
                                editor.commit();
                            } else if (EXData.isvip == 1) {
                                SharedPreferences.Editor editor = guangGaoSharedPreferences.edit();//获取编辑器
                                if (EXData.VIPData.isVip1()) {
                                    editor.putInt("guanggao", 0);
                                } else {
                                    editor.putInt("guanggao", 1);
                                }
                                /*提交修改*/
                                editor.commit();
                            } else if (EXData.isvip == 2) {
                                SharedPreferences.Editor editor = guangGaoSharedPreferences.edit();//获取编辑器
                                if (EXData.VIPData.isVip2()) {
                                    editor.putInt("guanggao", 0);
                                } else {
                                    editor.putInt("guanggao", 1);
                                }
                                /*提交修改*/

                                editor.commit();
                            } else if (EXData.isvip == 4) {
                                SharedPreferences.Editor editor = guangGaoSharedPreferences.edit();//获取编辑器
                                if (EXData.VIPData.isVip4()) {
                                    editor.putInt("guanggao", 0);
                                } else {
                                    editor.putInt("guanggao", 1);
                                }
                                /*提交修改*/
                                editor.commit();
                            }

                        } catch (JSONException e) {
                            SharedPreferences.Editor editor = guangGaoSharedPreferences.edit();//获取编辑器
                            editor.putInt("guanggao", 1);
                                /*提交修改*/
                            editor.commit();
                        }
                    }
                });
    }

    /**
     * 获取个人SIM卡短信发送状态
     */
    public void geRenSim() {

        http = new HttpUtils();
        String url = "http://" + EXData.sip + ":89/gpsonline/NBAPI?"
                + "method=getSendSmsState";
        http.send(HttpRequest.HttpMethod.GET, url, null,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException ex, String msg) {

                        EXData.sendsms = false;
                        EXData.simPermissions = true;
                        System.out.println("个人SIM卡查询服务器异常");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result;
                        System.out.println("个人SIM卡查询结果==" + result);
                        try {
                            JSONObject js = new JSONObject(result);
                            if (js.getBoolean("success")) {
                                EXData.sendsms = js.getBoolean("sendsms");
                                EXData.simPermissions = js.getBoolean("simPermissions");
                            }

                        } catch (JSONException e) {
                            EXData.sendsms = false;
                            EXData.simPermissions = true;
                        }
                    }
                });
    }

    /**
     * Fetches the company id with uid and key in the body. This endpoint signals success with
     * "flag" rather than "success", and EXData.companyid changes only when flag is true.
     */
    private void getChaGang() {
        String url = "http://" + EXData.sip + ":89/gpsonline/NBAPI?";
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("method", "getCompanyId");
        params.addBodyParameter("uid", EXData.uid + "");
        params.addBodyParameter("key", EXData.key);
        String url2 = url
                + "method=getCompanyId&uid=" + EXData.uid
                + "&key=" + EXData.key;

        System.out.print("获取companyid");

        http.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        String result = arg0.result;

                        System.out.println("companyid：" + result);
                        if (result != null) {
                            JSONObject jo = HelpUtil.getJSONObject(result);
                            try {
                                if (jo.getBoolean("flag")) {
                                    JSONObject object = jo.getJSONObject("data");
                                    EXData.companyid = object.getString("companyid");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                    }

                });
    }

    /**
     * Sends the "queryAck" answer for a check-post request and shows a toast for flag true or
     * false. Network failures and bad JSON produce no message.
     */
    private void ChaGangxiafa() {
        String url = "http://" + EXData.sip + ":89/gpsonline/NBAPI?";
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("method", "queryAck");
        params.addBodyParameter("uid", EXData.uid + "");
        params.addBodyParameter("key", EXData.key);
        http.send(HttpRequest.HttpMethod.POST, url, params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        String result = arg0.result;

                        System.out.println("查岗命令下发：" + result);
                        if (result != null) {
                            JSONObject jo = HelpUtil.getJSONObject(result);
                            try {
                                if (jo.getBoolean("flag")) {
                                    Toast.makeText(context, "应答成功", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(context, "应答失败", Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                    }

                });
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
