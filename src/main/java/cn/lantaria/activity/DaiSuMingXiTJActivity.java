/*
 * Shows a list of DaiSuData.AfListBean entries fetched from a server action, using the vehicle ids
 * and time parameters passed in through the launching intent. onCreate reads those extras and
 * starts an asynchronous POST in isDaisu(); the success callback parses the body with HelpUtil and
 * GsonUtils and hands the list to DaiSuMingXiAdapter. The header button opens XuancheActivity for
 * a result, and a single returned id runs isDaisu() again. The begin and end buttons open
 * date-time dialogs that write the chosen value back into the button text and reset obdtongjiList
 * and obdpage. The static todaysCalendar formats the current date shifted back by a number of
 * days.
 */
package cn.lantaria.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import cn.lantaria.adapter.DaiSuMingXiAdapter;
import cn.lantaria.data.DaiSuData;
import cn.lantaria.data.EXData;
import cn.lantaria.data.GuZhangMaData;
import cn.lantaria.data.obdtongjiData;
import cn.lantaria.util.GsonUtils;
import cn.lantaria.util.HelpUtil;
import cn.lantaria.util.ToastUtils;
import cn.calrivex.monitor.R;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DaiSuMingXiTJActivity extends Activity implements View.OnClickListener {


    private Integer days = 0;
    private String vhcIds; //多选的车辆id

    /**
     * Request code passed to startActivityForResult and checked again in onActivityResult; both
     * sides must use this same value.
     */
    private int REQUEST_REGION_PICK = 5;
    /**
     * Set to 1 in onCreate, after each confirmed time dialog and after each vehicle selection
     * result.
     */
    private int obdpage = 1;
    private int obdrow = 10;
    private boolean isLast = false;
    /**
     * Cleared together with obdpage; the ListView adapter shows daisudatalist, not this list.
     */
    private List<obdtongjiData> obdtongjiList = new ArrayList<>();
    private DaiSuMingXiAdapter daiSuMingXiAdapter;
    private ListView listView;
    private LinearLayout listfirstLinearLayout;
    private List<GuZhangMaData> GuZhangMaDatas;
    private Context context;
    /**
     * Backing list for the adapter; a non-empty response replaces it with the parsed list, and an
     * empty one clears it in place.
     */
    private List<DaiSuData.AfListBean> daisudatalist;
    private DaiSuData daiSuData;
    private Dialog dialog;
    private Button btn_beginTime;//开始时间
    private Button btn_endTime;//结束时间
    TextView titleTextView;
    private TextView textview;
    private TextView rightBtn;//车辆选择

    private Button backBtn;

    String btime;
    String etime;
    String inTimes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        obdpage = 1;
        setContentView(R.layout.activity_dsmx);
        vhcIds = getIntent().getStringExtra("vhcid");
        btime = getIntent().getStringExtra("btime");
        etime = getIntent().getStringExtra("etime");
        inTimes = getIntent().getStringExtra("inTimes");
        // getStringExtra returns null when the extra is absent, which replaces the "" default from
        // the field declaration.
        maxTimes = getIntent().getStringExtra("maxTimes");
        // The query runs here, before any view is bound, so it uses only the intent values;
        // times picked later on this screen are never sent, while a new vehicle selection runs
        // isDaisu() again from onActivityResult.
        isDaisu();
        titleTextView = (TextView) findViewById(R.id.titleTextView);
        titleTextView.setText(getResources().getString(R.string.daisutongji));
        backBtn = (Button) findViewById(R.id.btn_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The success callback of the request started above uses daiSuMingXiAdapter and
        // daisudatalist, which are only assigned from here on, so it relies on the response
        // arriving after onCreate finishes.
        context = DaiSuMingXiTJActivity.this;

        daisudatalist = new ArrayList<>();
        listView = (ListView) findViewById(R.id.dslistview);

        daiSuMingXiAdapter = new DaiSuMingXiAdapter(context, daisudatalist);
        listView.setAdapter(daiSuMingXiAdapter);
        rightBtn = (TextView) findViewById(R.id.rightBtn);
        rightBtn.setOnClickListener(this);

        btn_beginTime = (Button) findViewById(R.id.btn_beginTime);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date now = new Date();
        // Both buttons hold "yyyy-MM-dd HH:mm" text, today 00:00 and today 23:59; the dialogs
        // parse this text back, so any other format makes the parse fail.
        btn_beginTime.setText(simpleDateFormat.format(now) + " 00:00");

        btn_beginTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final DatePicker datePicker;
                final TimePicker timePicker;
                AlertDialog.Builder alert = new AlertDialog.Builder(DaiSuMingXiTJActivity.this);

                View view = View.inflate(DaiSuMingXiTJActivity.this, R.layout.date_time_dialog, null);
                datePicker = (DatePicker) view.findViewById(R.id.date_picker);
                timePicker = (TimePicker) view.findViewById(R.id.time_picker);
                alert.setView(view);
                Calendar calendar = Calendar.getInstance();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    // Appending ":00" turns "yyyy-MM-dd HH:mm" into the "yyyy-MM-dd HH:mm:ss"
                    // pattern, e.g. "... 08:30" parses as 08:30:00; on a ParseException the
                    // calendar keeps the current time.
                    calendar.setTime(simpleDateFormat.parse(btn_beginTime.getText().toString() + ":00"));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Calendar.MONTH is zero-based, the same as DatePicker, so the value goes in
                // unchanged; the null listener means date changes are only read when the dialog is
                // confirmed.
                datePicker.init(calendar.get(calendar.YEAR), calendar.get(calendar.MONTH), calendar.get(calendar.DAY_OF_MONTH), null);

                //设置时间
                timePicker.setIs24HourView(true);
                timePicker.setCurrentHour(calendar.get(calendar.HOUR_OF_DAY));
                timePicker.setCurrentMinute(calendar.get(calendar.MINUTE));
                alert.setPositiveButton(getResources().getString(R.string.queding), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        StringBuffer sb = new StringBuffer();
                        // getMonth() is zero-based, hence +1; hours and minutes are padded by
                        // hand, so 7 becomes "07" while 15 stays "15", rebuilding the same
                        // "yyyy-MM-dd HH:mm" form that the next dialog parses.
                        sb.append(String.format("%d-%02d-%02d",
                                datePicker.getYear(),
                                datePicker.getMonth() + 1,
                                datePicker.getDayOfMonth()))
                                .append(" ")
                                .append(timePicker.getCurrentHour() >= 10 ? timePicker.getCurrentHour() : "0" + timePicker.getCurrentHour())
                                .append(":")
                                .append(timePicker.getCurrentMinute() >= 10 ? timePicker.getCurrentMinute() : "0" + timePicker.getCurrentMinute());
                        btn_beginTime.setText(sb);
                        // Resets paging state only; no query is run from here.
                        obdtongjiList.clear();
                        obdpage = 1;

                    }
                });

                AlertDialog dialog = alert.create();
                dialog.show();
            }
        });

        btn_endTime = (Button) findViewById(R.id.btn_endTime);
        btn_endTime.setText(simpleDateFormat.format(now) + " 23:59");

        btn_endTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final DatePicker datePicker;
                final TimePicker timePicker;
                AlertDialog.Builder alert = new AlertDialog.Builder(DaiSuMingXiTJActivity.this);

                View view = View.inflate(DaiSuMingXiTJActivity.this, R.layout.date_time_dialog, null);
                datePicker = (DatePicker) view.findViewById(R.id.date_picker);
                timePicker = (TimePicker) view.findViewById(R.id.time_picker);
                alert.setView(view);
                Calendar calendar = Calendar.getInstance();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                try {
                    // The pickers only show hour and minute, so the ":59" seconds only let the
                    // text match the parse pattern.
                    calendar.setTime(simpleDateFormat.parse(btn_endTime.getText().toString() + ":59"));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                datePicker.init(calendar.get(calendar.YEAR), calendar.get(calendar.MONTH), calendar.get(calendar.DAY_OF_MONTH), null);

                //设置时间
                timePicker.setIs24HourView(true);
                timePicker.setCurrentHour(calendar.get(calendar.HOUR_OF_DAY));
                timePicker.setCurrentMinute(calendar.get(calendar.MINUTE));
                alert.setPositiveButton(getResources().getString(R.string.queding), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        StringBuffer sb = new StringBuffer();
                        sb.append(String.format("%d-%02d-%02d",
                                datePicker.getYear(),
                                datePicker.getMonth() + 1,
                                datePicker.getDayOfMonth()))
                                .append(" ")
                                .append(timePicker.getCurrentHour() >= 10 ? timePicker.getCurrentHour() : "0" + timePicker.getCurrentHour())
                                .append(":")
                                .append(timePicker.getCurrentMinute() >= 10 ? timePicker.getCurrentMinute() : "0" + timePicker.getCurrentMinute());
                        btn_endTime.setText(sb);
                        obdtongjiList.clear();
                        obdpage = 1;
                    }
                });

                AlertDialog dialog = alert.create();
                dialog.show();
            }
        });
    }

    /*
     * 获取当前日期和前几天
     * @param type:区分长短的类型标志,days 前几天
     * */
    public static String todaysCalendar(int type, int days) {
        /*********** 得到系统当前日期 ***************/
        Date date = new Date();
        // This formatted value is only printed to standard output; the returned string comes from
        // rightNow.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
        System.out.println("当前日期" + time);

        /************* Calendar得到系统时间 *******************/
        Calendar rightNow = Calendar.getInstance();
        rightNow.setTime(date);
        // Subtracts whole days and keeps the time of day, e.g. days = 7 gives the moment seven
        // days earlier; a negative value moves forward instead.
        rightNow.add(Calendar.DAY_OF_MONTH, -days);
        // type 0 yields "yyyy-MM-dd" only; any other value also includes "HH:mm:ss".
        return type == 0 ? (new SimpleDateFormat("yyyy-MM-dd")).format(rightNow.getTime()) : (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(rightNow.getTime());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without adding items leaves the options menu empty.
        return true;
    }

    @Override
    public void onClick(View v) {
        // Only rightBtn is registered with this listener, so it is the only case handled.
        switch (v.getId()) {
            case R.id.rightBtn:
                Intent i = new Intent();
                i.setClass(this, XuancheActivity.class);
                startActivityForResult(i, REQUEST_REGION_PICK);
                break;

        }
    }


    //返回结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //requestCode标示请求的标示   resultCode表示有数据
        if (requestCode == REQUEST_REGION_PICK && resultCode == 1) {
            System.out.println("回调了");

            // data is used without a null check, so a result code of 1 must always come with an
            // Intent.
            vhcIds = data.getStringExtra("vhcIds");
            obdtongjiList.clear();
            obdpage = 1;
            if (vhcIds == null || vhcIds.length() <= 0) {
                // An empty or missing selection only shows a 2000 ms toast; the list keeps its
                // previous contents.
                ToastUtils.show(context, "请选择设备", 2000);
            } else {
                // More than one comma-separated id raises a warning and is not queried; the ids are
                // still stored unchanged.
                if (vhcIds.split(",").length != 1) {
                    Toast.makeText(this, "因数据量较大,只能查询单辆车", Toast.LENGTH_LONG).show();
                } else {
                    isDaisu();
                }
            }

        }
    }

    /**
     * Default for when the server parameter is not given, but onCreate always overwrites it from
     * the intent.
     */
    String maxTimes = "";

    //查询待速信息
    private void isDaisu() {
        HttpUtils httpUtils = new HttpUtils();
        // Host comes from EXData.sip at request time, with the port and action path fixed.
        String getTrackbyCar_url = "http://" + EXData.sip + ":89/exstatic/json/vehicleAction_daisu.action";
        RequestParams params = new RequestParams();
        // Ids are sent wrapped in parentheses, e.g. "12" is posted as "(12)".
        params.addBodyParameter("carids", "(" + vhcIds + ")");
        params.addBodyParameter("btime", btime);
        params.addBodyParameter("etime", etime);
        params.addBodyParameter("inTimes", inTimes);
        params.addBodyParameter("maxTimes", maxTimes);
        params.addBodyParameter("dataType", "1");

        // The request is asynchronous; results only reach the list through the callbacks below.
        httpUtils.send(HttpRequest.HttpMethod.POST, getTrackbyCar_url, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {

                System.out.println("失败：");
                // On failure only a toast is shown; the list and adapter keep their previous
                // contents.
                ToastUtils.show(DaiSuMingXiTJActivity.this, getResources().getString(R.string.requestback));
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {

                String result = arg0.result;
                System.out.println("成功：" + result);
                if (result != null) {
                    try {
                        JSONObject jsonObject1 = HelpUtil.getJSONObject(result);
                        // A body without pageAllCount throws a JSONException, which the catch
                        // below prints, leaving the list unchanged.
                        if (jsonObject1.getInt("pageAllCount") > 0) {
                            daiSuData = GsonUtils.GsonToBean(result.toString(), DaiSuData.class);
                            // Keeping a reference to the parsed list means a later empty response
                            // clears that same list, which the adapter also holds.
                            daisudatalist = daiSuData.getAfList();
                            daiSuMingXiAdapter.setDaiSuAdapter(daisudatalist);
                            daiSuMingXiAdapter.notifyDataSetChanged();
                        } else {

                            daisudatalist.clear();
                            daiSuMingXiAdapter.setDaiSuAdapter(daisudatalist);
                            daiSuMingXiAdapter.notifyDataSetChanged();
                            HelpUtil.makeText(DaiSuMingXiTJActivity.this, getString(R.string.tracknodata));
                        }
                    } catch (Exception e) {
                        // Any parse or mapping error is printed and swallowed, so the user sees no
                        // message.
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public static final String YYYYMMDDHHMMSS = "yyyy-MM-dd HH:mm:ss";
}
