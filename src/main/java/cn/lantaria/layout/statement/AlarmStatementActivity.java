/*
 * Shows one vehicle's alarm records for a chosen day range in a list. onCreate reads the vehicle
 * id and name from the launching intent, wires the four range buttons and the back button, and
 * starts the first fetch. Each fetch starts with all_alarm_vehicles empty, so the task run by
 * getInterData calls getAlarmData, which queries the server with getVhcId and DAYS and replaces
 * the list only when the response parses with a true flag. handlerData then fills the ListView
 * through showListView on the main thread and closes the loading dialog. DAYS, getVhcId, vhcName
 * and the result list are static, so they outlive the activity and are shared by every instance.
 */
package cn.lantaria.layout.statement;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.lantaria.data.EXData;
import cn.lantaria.pojo.Vehicle;
import cn.lantaria.ui.UpdateUi;
import cn.lantaria.util.HelpUtil;
import cn.lantaria.util.ToastUtils;
import cn.lantaria.util.UtilData;
import cn.calrivex.monitor.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.achartengine.GraphicalView;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

/**
 * 报警统计，传入的参数是通过intent的方式带入的。
 */
public class AlarmStatementActivity extends Activity implements View.OnClickListener {
    private Button btn_back;
    private TextView tv_title;
    private ProgressDialog pd;
    /**
     * Loading dialog created anew by each getInterData call and dismissed by handlerData or
     * onDestroy.
     */
    private Dialog dialog;

    ListView listView_detail;
    LinearLayout layoutChartView_oilCpt;

    Button onedayBtn = null;//今日
    Button threedaysBtn = null;//3日
    Button oneweekBtn = null;//7日
    Button onemonthBtn = null;//30日

    public static GraphicalView chartView;
    /**
     * The range buttons set this to 0, 2, 6 or 30. It is static so the static getAlarmData can
     * read it without an instance, and it keeps its value after the activity closes.
     */
    public static int DAYS = 0;//默认值是0，即0天前
    /**
     * Sent as the vid parameter; getIntExtra gives 0 when the launching intent has no vhcId extra.
     */
    public static int getVhcId = 0;
    public static String vhcName = "";
    /**
     * Rows from the last successful query. An empty list is the signal for getInterData to query
     * again, and getAlarmData assigns a new list rather than adding to this one.
     */
    static List<Vehicle> all_alarm_vehicles = new ArrayList<Vehicle>();

    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_statement_detail_alarm);
        getVhcId = this.getIntent().getIntExtra("vhcId", 0);
        vhcName = this.getIntent().getStringExtra("vhcName");
        tv_title = (TextView) findViewById(R.id.tv_title);
        // Appends the vehicle name in parentheses to the title text that the layout already set.
        String titlesring = tv_title.getText() + "(" + vhcName + ")";
        tv_title.setText(titlesring);
        context = this;
        initMainView();
        // Emptied so the first getInterData goes to the server instead of reusing rows an earlier
        // instance left in the static list.
        all_alarm_vehicles = new ArrayList<Vehicle>();
        getInterData();
    }


    /**
     * Marks the today button selected to match a DAYS of 0, and routes the four range buttons and
     * the back button to onClick.
     */
    private void initMainView() {
        btn_back = (Button) findViewById(R.id.btn_back);


        onedayBtn = (Button) findViewById(R.id.onedayBtn);
        onedayBtn.setSelected(true);
        threedaysBtn = (Button) findViewById(R.id.threedaysBtn);
        oneweekBtn = (Button) findViewById(R.id.oneweekBtn);
        onemonthBtn = (Button) findViewById(R.id.onemonthBtn);
        String vhcNameShow = "";
        if (vhcName != null && !vhcName.equals("")) {
            vhcNameShow = "(" + vhcName + ")";
        }

        onedayBtn.setOnClickListener(this);
        threedaysBtn.setOnClickListener(this);
        oneweekBtn.setOnClickListener(this);
        onemonthBtn.setOnClickListener(this);


        btn_back.setOnClickListener(this);

        listView_detail = (ListView) findViewById(R.id.listView_detail);
        listView_detail.setCacheColorHint(0);    //缓存颜色设为透明
    }

    /**
     * 把查询到的内容显示出来
     */
    public void showListView(List<Vehicle> vList) {

        // One map per vehicle, with keys that must match the from-array of the adapter below,
        // position for position. Speed, state and position text become strings by concatenation
        // with an empty string, and the direction text comes from UtilData.getDiscriptionString
        // given both direct and speed. An empty vList yields an adapter with no rows, which clears
        // the list on screen.
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        Map<String, Object> map;
        for (int i = 0; i < vList.size(); i++) {
            map = new HashMap<String, Object>();
            String dirStr = UtilData.getDiscriptionString(context, vList.get(i).getDirect(), vList.get(i).getSpeed());
            map.put("tv_item_time", vList.get(i).getCreatetime());
            map.put("tv_item_dir", "" + dirStr);
            map.put("tv_item_veo", "" + vList.get(i).getSpeed());
            map.put("tv_item_state", "" + vList.get(i).getState());
            map.put("tv_item_posinfo", "" + vList.get(i).getInfo());
            list.add(map);
        }
        // 生成适配器
        SimpleAdapter adapter = new SimpleAdapter(this,
                list,
                R.layout.item_stat_alarm,//ListItem的XML布局实现
                new String[]{"tv_item_time", "tv_item_dir", "tv_item_veo", "tv_item_state", "tv_item_posinfo"},
                new int[]{R.id.tv_recvtime, R.id.showvhc_direct, R.id.tv_speed, R.id.tv_state, R.id.tv_info}
        );
        adapter.notifyDataSetChanged();
        // Setting a new adapter replaces whatever rows the previous query showed.
        listView_detail.setAdapter(adapter);
    }


    @Override
    public void onClick(View v) {
        // Each range button selects itself, deselects the other three and swaps the text colors,
        // then sets DAYS and empties all_alarm_vehicles so that getInterData queries again instead
        // of reusing the old rows.
        Resources resource = this.getResources();
        int slectTextColor = resource.getColor(R.color.white);
        int unslectTextColor = resource.getColor(R.color.ex_login_ziti);
        switch (v.getId()) {
            case R.id.btn_back:
                // Reset because onCreate does not touch DAYS but preselects the today button, so
                // the next opening would otherwise query the range left from this visit.
                DAYS = 0;
                this.finish();
                break;
            case R.id.onedayBtn:
                onedayBtn.setSelected(true);
                threedaysBtn.setSelected(false);
                oneweekBtn.setSelected(false);
                onemonthBtn.setSelected(false);
                onedayBtn.setTextColor(slectTextColor);
                threedaysBtn.setTextColor(unslectTextColor);
                oneweekBtn.setTextColor(unslectTextColor);
                onemonthBtn.setTextColor(unslectTextColor);
                DAYS = 0;
                all_alarm_vehicles = new ArrayList<Vehicle>();
                getInterData();
                break;

            case R.id.threedaysBtn:
                onedayBtn.setSelected(false);
                threedaysBtn.setSelected(true);
                oneweekBtn.setSelected(false);
                onemonthBtn.setSelected(false);

                onedayBtn.setTextColor(unslectTextColor);
                threedaysBtn.setTextColor(slectTextColor);
                oneweekBtn.setTextColor(unslectTextColor);
                onemonthBtn.setTextColor(unslectTextColor);
                DAYS = 2;
                all_alarm_vehicles = new ArrayList<Vehicle>();
                getInterData();
                break;
            case R.id.oneweekBtn:
                onedayBtn.setSelected(false);
                threedaysBtn.setSelected(false);
                oneweekBtn.setSelected(true);
                onemonthBtn.setSelected(false);

                onedayBtn.setTextColor(unslectTextColor);
                threedaysBtn.setTextColor(unslectTextColor);
                oneweekBtn.setTextColor(slectTextColor);
                onemonthBtn.setTextColor(unslectTextColor);
                DAYS = 6;
                all_alarm_vehicles = new ArrayList<Vehicle>();
                getInterData();
                break;
            case R.id.onemonthBtn:
                onedayBtn.setSelected(false);
                threedaysBtn.setSelected(false);
                oneweekBtn.setSelected(false);
                onemonthBtn.setSelected(true);

                onedayBtn.setTextColor(unslectTextColor);
                threedaysBtn.setTextColor(unslectTextColor);
                oneweekBtn.setTextColor(unslectTextColor);
                onemonthBtn.setTextColor(slectTextColor);
                DAYS = 30;
                all_alarm_vehicles = new ArrayList<Vehicle>();
                getInterData();
                break;
            default:
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key resets DAYS for the same reason as the back button in onClick, and
        // the event still goes to the superclass so the activity finishes as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DAYS = 0;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows the loading dialog, then runs the work through the xUtils task controller. The query
     * runs only while all_alarm_vehicles is empty, and handlerData is messaged whether or not a
     * query ran, so the dialog gets closed.
     */
    public void getInterData() {
        dialog = UpdateUi.createLoadingDialog(this, getResources().getString(R.string.dataSumbit));
        dialog.show();
        x.task().run(new Runnable() {
            @Override
            public void run() {
                //判断vehicles的数量决定是不是进行网络访问
                if (all_alarm_vehicles.size() == 0) {
                    getAlarmData();
                }
                // The views are updated by messaging handlerData, which was created with the
                // activity on the main thread, rather than from this task.
                handlerData.sendEmptyMessage(0);
            }
        });
    }


    /**
     * 根据车辆ID查询车辆报警信息。
     */
    public static void getAlarmData() {

        // Rows go into a local list that is assigned to all_alarm_vehicles only after every
        // element has parsed, so a JSON error part-way leaves the list as it was, empty.
        List<Vehicle> vhcList1 = new ArrayList<Vehicle>();
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        // Parameters: vid, plus a btime at 00:00:00 on the start date for DAYS and an etime at
        // 23:59:59 today.
        params.add(new BasicNameValuePair("vid", "" + getVhcId));
        String time1 = RefuelStatementActivity.todaysCalendar(0, DAYS);
        params.add(new BasicNameValuePair("btime", time1 + " 00:00:00"));
        String time2 = RefuelStatementActivity.todaysCalendar(0, 0);
        params.add(new BasicNameValuePair("etime", time2 + " 23:59:59"));
        // A null result skips parsing and leaves the list empty, which handlerData reports as no
        // alarm data.
        String jsonstr = UtilData.searchOther(params, EXData.sip, "vehicleAction_PhoneVehicleByuserId.action");
        if (jsonstr != null) {
            String jsObj = jsonstr.toString();
            JSONObject obj;
            System.out.println("统计数据jsonstr" + jsObj);

            try {
                obj = new JSONObject(jsObj + "");
                boolean flag = true;
                if (obj.has("flag")) {//不返回flag时采用默认true值
                    flag = obj.getBoolean("flag");
                }
                // A false flag also leaves the list empty.
                if (flag) {
                    JSONArray jsonArrayAlarm = obj.getJSONArray("detailAlarm");
                    System.out.println("jsonArrayAlarm" + jsonArrayAlarm);
                    // The value is not kept, but getString throws JSONException when vhccode is
                    // missing, which jumps to the catch and leaves no rows.
                    obj.getString("vhccode");
                    for (int i = 0; i < jsonArrayAlarm.length(); i++) {
                        JSONObject obj1;
                        obj1 = jsonArrayAlarm.getJSONObject(i);
                        System.out.println("obj" + obj1.toString());
                        Vehicle vhc = new Vehicle();
                        String recvtime = obj1.getString("recvtime");

                        String info = obj1.getString("posinfo");
                        String cstate = obj1.getString("cstate");
                        // As with vhccode, a missing driver key ends the whole parse in the catch.
                        obj1.getString("driver");
                        int direct = obj1.getInt("direct");

                        // veo is read as a double and narrowed to float for setSpeed.
                        Float veo = (float) obj1.getDouble("veo");
                        vhc.setInfo(info);
                        vhc.setState(cstate);
                        vhc.setCreatetime(recvtime);
                        vhc.setSpeed(veo);
                        vhc.setDirect(direct);
                        vhc.setAv(HelpUtil.convertIntKey(obj1, "av", 0));
                        vhcList1.add(vhc);
                    }
                    all_alarm_vehicles = vhcList1;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            System.out.println("统计数据为空");
        }
    }

    /**
     * Built in a field initializer while the activity is created on the main thread, so
     * handleMessage runs there and may touch views. With no rows it shows a toast and still calls
     * showListView with the empty list to clear the old rows; otherwise it posts the list fill to
     * the same queue. The dialog is dismissed at the end of both branches.
     */
    Handler handlerData = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (all_alarm_vehicles.size() == 0) {
                ToastUtils.show(context, getResources().getString(R.string.noAlarmData));
                showListView(all_alarm_vehicles);

            } else {
                post(new Runnable() {
                    @Override
                    public void run() {
                        showListView(all_alarm_vehicles);
                    }
                });
            }
            dialog.dismiss();
        }

    };

    /**
     * Subtracts days from the current date with Calendar, which rolls the month and year as
     * needed. Type 0 formats as yyyy-MM-dd and any other type as yyyy-MM-dd HH:mm:ss; for example
     * days 6 with type 0 gives the date six days before now, and days 0 gives today. The first
     * formatted value is only printed to the console.
     */
    public static String todaysCalendar(int type, int days) {
        Date todaysDate = new Date();
        SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设定日期格式
        String today = dft.format(todaysDate);
        System.out.println("当前日期" + today);

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(todaysDate);

        calendar.add(Calendar.DATE, -days);//日期减去days天
        String before;
        if (type == 0) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");//设定日期格式
            before = sdf.format(calendar.getTime());
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设定日期格式
            before = sdf.format(calendar.getTime());
        }
        return before;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy before any getInterData call. Dismissing here keeps the
        // dialog from outliving the activity's window.
        if (dialog != null) {
            dialog.dismiss();
        }

    }

}
