/*
 * Shows one vehicle's daily mileage for a chosen day range, with a total in the table title.
 * onCreate reads the vehicle id and name from the intent, wires four range buttons and a back
 * button, and triggers the first fetch. While all_dis_vehicles is empty, getInterData runs
 * getDisData as a task; getDisData queries the daily report action with order set to 1 and stores
 * the rows and totalDis in static fields. handlerData then fills the ListView and the title on the
 * main thread and closes the loading dialog. Each range button empties the list first, which is
 * what forces a new query.
 */
package cn.lantaria.layout.statement;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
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
 * 里程统计，传入的参数是通过intent的方式带入的。
 */
public class DistanceStatementActivity extends Activity implements View.OnClickListener {
    private Button btn_back;
    private TextView tv_title;
    private ProgressDialog pd;
    /**
     * Loading dialog created anew by each getInterData call and closed by handlerData or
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
     * Set to 0, 2, 6 or 30 by the range buttons. Because onCreate does not reset it yet preselects
     * the today button, both back paths set it to 0 before leaving.
     */
    public static int DAYS = 0;//默认值是0，即0天前
    public static int getVhcId = 0;
    public static String vhcName = "";
    /**
     * Parsed daily rows. Empty means either no query yet or a failed one, and it triggers a new
     * query in getInterData.
     */
    static List<Vehicle> all_dis_vehicles = new ArrayList<Vehicle>();
    /**
     * Whole-number total read from the response's totaldis field. It is static so the static
     * getDisData can set it, and it is only overwritten, never cleared, between queries.
     */
    public static int totalDis = 0;
    /**
     * Table header cell that receives the total text.
     */
    TextView tableTitle2 = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_statement_detail_dis);
        getVhcId = this.getIntent().getIntExtra("vhcId", 0);
        vhcName = this.getIntent().getStringExtra("vhcName");
        tv_title = (TextView) findViewById(R.id.tv_title);
        // The title becomes the layout's title followed by the vehicle name in parentheses.
        String titlesring = tv_title.getText() + "(" + vhcName + ")";
        tv_title.setText(titlesring);
        initMainView();
        // Emptied so the first getInterData queries the server instead of reusing rows that an
        // earlier instance left in the static list.
        all_dis_vehicles = new ArrayList<Vehicle>();
        getInterData();
    }


    private void initMainView() {
        btn_back = (Button) findViewById(R.id.btn_back);

        onedayBtn = (Button) findViewById(R.id.onedayBtn);
        // Today is preselected because DAYS is expected to be 0 at this point.
        onedayBtn.setSelected(true);
        threedaysBtn = (Button) findViewById(R.id.threedaysBtn);
        oneweekBtn = (Button) findViewById(R.id.oneweekBtn);
        onemonthBtn = (Button) findViewById(R.id.onemonthBtn);
        tableTitle2 = (TextView) findViewById(R.id.tableTitle2);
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
        System.out.println("vhcs" + vList.size());
        // One map per day, keyed to match the adapter's from-array position for position. The
        // distance was stored as a Float and is shown through intValue, so a daydis of 125 appears
        // as 125. An empty vList gives an adapter with no rows.
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        Map<String, Object> map;
        for (int i = 0; i < vList.size(); i++) {
            map = new HashMap<String, Object>();
            map.put("tv_item_time", vList.get(i).getCreatetime());
            map.put("tv_item_dis", "" + vList.get(i).getDistance().intValue());
            list.add(map);
        }
        // 生成适配器
        SimpleAdapter adapter = new SimpleAdapter(this, list,
                R.layout.item_stat_dis,//ListItem的XML布局实现
                new String[]{"tv_item_time", "tv_item_dis"},
                new int[]{R.id.tv_time, R.id.showvhc_dis}
        );
        adapter.notifyDataSetChanged();
        // A new adapter replaces the rows from the previous query.
        listView_detail.setAdapter(adapter);
    }


    @Override
    public void onClick(View v) {
        // Each range button selects itself, deselects the other three and swaps the text colors,
        // then sets DAYS and empties all_dis_vehicles so that getInterData runs a new query.
        Resources resource = this.getResources();
        int slectTextColor = resource.getColor(R.color.white);
        int unslectTextColor = resource.getColor(R.color.ex_login_ziti);
        switch (v.getId()) {
            case R.id.btn_back:
                // Reset so that the next opening queries from today, matching the preselected
                // today button.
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
                all_dis_vehicles = new ArrayList<Vehicle>();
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
                all_dis_vehicles = new ArrayList<Vehicle>();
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
                all_dis_vehicles = new ArrayList<Vehicle>();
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
                all_dis_vehicles = new ArrayList<Vehicle>();
                getInterData();
                break;
            default:
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key resets DAYS for the same reason, and the event still reaches the
        // superclass so the activity finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DAYS = 0;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows the loading dialog, then runs the work through the xUtils task controller. The query
     * runs only while all_dis_vehicles is empty, and handlerData is messaged either way so the
     * dialog is closed.
     */
    public void getInterData() {
        dialog = UpdateUi.createLoadingDialog(this, getResources().getString(R.string.dataSumbit));
        dialog.show();
        x.task().run(new Runnable() {
            @Override
            public void run() {
                //判断vehicles的数量决定是不是进行网络访问
                if (all_dis_vehicles.size() == 0) {
                    getDisData();
                }
                // The views are updated through handlerData, which belongs to the main thread, and
                // not from this task.
                handlerData.sendEmptyMessage(0);
            }
        });
    }


    /**
     * 根据车辆ID查询车辆每日里程
     */
    public static void getDisData() {
        // Rows are collected locally and published only after the loop completes.
        List<Vehicle> vhcList1 = new ArrayList<Vehicle>();
        List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
        // Parameters: vid, a btime at 00:00:00 on the start date for DAYS, an etime at 23:59:59
        // today, and order 1.
        params.add(new BasicNameValuePair("vid", "" + getVhcId));
        String time1 = RefuelStatementActivity.todaysCalendar(0, DAYS);
        params.add(new BasicNameValuePair("btime", time1 + " 00:00:00"));
        String time2 = RefuelStatementActivity.todaysCalendar(0, 0);
        params.add(new BasicNameValuePair("etime", time2 + " 23:59:59"));
        params.add(new BasicNameValuePair("order", "1"));
        String jsonstr = UtilData.searchOther(params, EXData.sip, "phoneVehicleAction_dailyReport.action");
        // A null response skips parsing, so the list stays empty and handlerData shows the
        // no-mileage toast.
        if (jsonstr != null) {
            String jsObj = jsonstr.toString();
            JSONArray jsonArrayDis;
            JSONObject obj;
            System.out.println("统计数据jsonstr" + jsObj);
            try {
                obj = new JSONObject(jsObj + "");
                boolean flag = true;
                if (obj.has("flag")) {//不返回flag时采用默认true值
                    flag = obj.getBoolean("flag");
                }
                // A false flag keeps the list empty and leaves totalDis at its last value.
                if (flag) {
                    jsonArrayDis = obj.getJSONArray("drList");
                    // getInt throws JSONException when totaldis is missing, which ends in the
                    // catch with no rows.
                    totalDis = obj.getInt("totaldis");
                    System.out.println("jsonArrayDis" + jsonArrayDis);
                    for (int i = 0; i < jsonArrayDis.length(); i++) {
                        JSONObject obj1;
                        obj1 = jsonArrayDis.getJSONObject(i);
                        Vehicle vhc = new Vehicle();
                        // daydis is an int, and adding 0f stores it as a float distance.
                        int  disance = obj1.getInt("daydis");
                        String createtime = obj1.getString("date");
                        vhc.setDistance(disance + 0f);
                        vhc.setCreatetime(createtime);
                        vhcList1.add(vhc);
                    }
                    // Assigned only after every element has parsed, so an error part-way keeps the
                    // list empty.
                    all_dis_vehicles = vhcList1;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            System.out.println("统计数据为空");
        }
    }

    /**
     * Built with the activity on the main thread, so handleMessage and the runnable it posts both
     * run there and may update views. In the no-row branch it toasts, clears the list and writes
     * only the label into the header.
     */
    Handler handlerData = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (all_dis_vehicles.size() == 0) {

                ToastUtils.show(DistanceStatementActivity.this, getResources().getString(R.string.noDisData));
                showListView(all_dis_vehicles);
                // Only the label text is written, which also removes a total left over from an
                // earlier range.
                tableTitle2.setText(getResources().getString(R.string.tittle_totaldis));

            } else {
                post(new Runnable() {
                    @Override
                    public void run() {
                        showListView(all_dis_vehicles);
                        // The total is only shown when rows exist. Otherwise the list is emptied
                        // and the title shows no total.
                        tableTitle2.setText(getResources().getString(R.string.tittle_totaldis) + DistanceStatementActivity.totalDis);
                    }
                });
            }
            // Runs at the end of both branches. In the row branch the posted runnable runs only
            // after handleMessage returns, so the list fills after the dialog has closed.
            dialog.dismiss();
        }

    };

    /**
     * Moves the current date back by days with Calendar, which rolls the month and year as needed.
     * Type 0 returns yyyy-MM-dd and any other type returns yyyy-MM-dd HH:mm:ss; for example days
     * 30 with type 0 gives the date thirty days before now. The first formatted value only goes to
     * the console.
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
        // The null check covers a destroy before getInterData ever ran. Dismissing here keeps the
        // dialog from outliving the activity's window.
        if (dialog != null) {
            dialog.dismiss();
        }

    }

}
