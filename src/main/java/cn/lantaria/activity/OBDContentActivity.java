/*
 * Shows one vehicle's latest OBD readings as a labelled list and keeps them refreshed. onCreate
 * reads the launching Intent and, only when its "type" extra is "2", builds the list, fetches once
 * and starts a background loop. Every fetch goes through createOBD, which posts to the server and
 * rebuilds canDataList from the first record of the reply. Three things share the state
 * EXData.isUpdateOBD: the refresh button, the back button and the 30-second loop; the back button
 * clears the flag so the loop stops fetching.
 */
package cn.lantaria.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.lantaria.adapter.OBDContentListViewAdapter;
import cn.lantaria.data.EXData;
import cn.lantaria.util.HelpUtil;
import cn.calrivex.monitor.R;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own button clicks, so both buttons register this activity as their listener.
 */
public class OBDContentActivity extends Activity implements View.OnClickListener {
    public Button shuxin,backVhcinfo;
    public TextView managetitle;
    public String vhcId = "";
    public ListView ExObdcontentListview;
    /**
     * Holds the displayed values, one string per reading; it is cleared and refilled on every
     * successful fetch.
     */
    public List<String> canDataList;
    public OBDContentListViewAdapter listViewAdapter;
    /**
     * Display labels, kept for the lifetime of the activity and handed to the adapter alongside
     * canDataList.
     */
    public String[] canTitle = {"OBD时间:","OBD标准:","行驶里程:","耗油量:","百公里油耗:","发动机运行时间:","当前车速:",
    "长期燃油修正:","节气门位置:", "电瓶电压:", "发动机水温:", "空气流量:","点火提前角:", "发动机负载:",
            "发动机转速:", "故障行驶里程:", "故障数量:", "进气温度:", "油门踏板位置:", "车辆状态:",
            "故障灯开关:","仪表盘里程:", "剩余流量:", "燃油压力:", "左后胎压:", "左前胎压:", "右后胎压:",
            "右前胎压:", "车门状态:", "车门锁状态:", "车外环境温度:", "车窗状态:", "总里程类型:", "车外大气压力:",
            "进气压力:"};
    /**
     * Start-of-day timestamp sent as offsetTime; it is computed once in onCreate and is not
     * recomputed on later refreshes.
     */
    public String DateString = "";
    /**
     * Intent extra that gates all fetching; only the value "2" sets up the list and the network
     * calls.
     */
    String type = "";
    String title = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activitu_obdcontent);
        managetitle = (TextView)findViewById(R.id.manage_title);
        shuxin = (Button)findViewById(R.id.shuxin);
        shuxin.setOnClickListener(this);
        backVhcinfo = (Button)findViewById(R.id.back_vhcinfo);
        backVhcinfo.setOnClickListener(this);
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        title = intent.getStringExtra("title");
        managetitle.setText(title);
        // Any other type leaves canDataList and listViewAdapter null, which is why the refresh
        // button re-checks type before calling createOBD.
        if (type.equals("2")){
            vhcId = intent.getStringExtra("vhcId");
            Date date = new Date();//取时间
            // The time part is quoted digits rather than pattern letters, so the output is today's
            // date with the time always 00:00:00.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd 00:00:00");
            DateString = simpleDateFormat.format(date);// date是你当前的日期
            System.out.println("当前时间"+DateString);
            canDataList = new ArrayList<String>();
            ExObdcontentListview = (ListView)findViewById(R.id.ex_obdcontent_listview);
            // The adapter holds the same list instance that createOBD clears and refills, so
            // notifyDataSetChanged is enough to show new data.
            listViewAdapter = new OBDContentListViewAdapter(this,canTitle,canDataList);
            ExObdcontentListview.setAdapter(listViewAdapter);


            createOBD();
            // The flag must be set before the loop starts, or the loop's first pass after 30
            // seconds would skip fetching.
            EXData.isUpdateOBD = true;
            (new Thread(new ThreadShow())).start();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.shuxin:
                if (type.equals("2")){
                    createOBD();
                }
                Toast.makeText(this,"正在刷新数据,请稍后...",Toast.LENGTH_LONG).show();
                System.out.println("刷新OBD信息");
                break;
            case R.id.back_vhcinfo:
                // Clearing the shared flag makes the background loop stop issuing requests after
                // this activity finishes.
                EXData.isUpdateOBD = false;
                finish();
                break;
        }

    }

    private void createOBD(){
        // Server host comes from EXData.sip; the port and path are fixed.
        String api = "http://" + EXData.sip + ":89/gpsonline/NBAPI";
        HttpUtils httpUtil = new HttpUtils();
        RequestParams rp = new RequestParams();
        rp.addBodyParameter("version", "2");
        rp.addBodyParameter("method", "loadOBD");
        rp.addBodyParameter("vid", vhcId);
        rp.addBodyParameter("uid", EXData.uid + "");
        rp.addBodyParameter("key", EXData.key);
        // The request asks for up to 10 records from the start of today, but only the first record
        // is used.
        rp.addBodyParameter("offsetTime", DateString);
        rp.addBodyParameter("length", "10");
        rp.addBodyParameter("type", "0");
        rp.addBodyParameter("obd", "jzc");
        rp.addBodyParameter("obdtype", "2");
        // The logged query string mirrors the POST body with the key replaced by asterisks.
        System.out.println("obd==" + api + "?version=2&method=loadOBD&vid="+vhcId+
                "&uid="+EXData.uid+"&key=***&offsetTime="+DateString+
                "&length=10&type=0&obd=jzc&obdtype=2");
        // The request is sent asynchronously, so createOBD returns at once and the list updates
        // only when onSuccess runs.
        httpUtil.send(HttpRequest.HttpMethod.POST, api, rp,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> response) {
                        String json = response.result;
                        System.out.println("OBD数据获取："+json);
                        if (json != null) {
                            JSONObject obj = HelpUtil.getJSONObject(json);
                            try {
                                JSONArray l = obj.getJSONArray("data");
                                // Only the first record is read; an empty data array makes get(0)
                                // throw JSONException, and the list is left as it was.
                                JSONObject canJson = (JSONObject) l.get(0);  //取第一条数据
                                 System.out.println("OBD数据获取第一个："+canJson);
                                // Clearing first keeps each refresh from appending a second set of
                                // values after the old ones.
                                canDataList.clear();
                                canDataList.add(canJson.getString("OBDTime"));
                                canDataList.add(canJson.getString("OBDType"));
                                canDataList.add(canJson.getString("runDis"));
                                canDataList.add(canJson.getString("totalFuel"));
                                // Defaults to 0 so that a missing or malformed figure shows as
                                // 0.0L/100km rather than aborting the whole refresh.
                                Float rzValue = 0f;
                                try {
                                    // 去掉单位后缀, 计算百公里油耗
                                    float f1 = Float.parseFloat(canJson.getString("totalFuel").substring(0,canJson.getString("totalFuel").length() - 2)) /
                                            Float.parseFloat(canJson.getString("runDis").substring(0,canJson.getString("runDis").length() - 3)) * 100f;
                                    // Rounds to two decimals, half up. Example: the fuel string
                                    // without its last two characters is "8.0" and the distance
                                    // string without its last three is "100", so 8.0 / 100 * 100 =
                                    // 8.0 and the cell shows "8.0L/100km". A zero distance yields
                                    // Infinity or NaN, and new BigDecimal then throws
                                    // NumberFormatException, which the catch turns into 0.
                                    Float f2 = new BigDecimal(f1).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                                    System.out.println("百公里="+f2);
                                    rzValue = f2;
                                }catch (Exception e){
                                }
                                // This is the one computed value; every other entry is the server
                                // string as received.
                                canDataList.add(rzValue + "L/100km");
                                canDataList.add(canJson.getString("runtime"));
                                canDataList.add(canJson.getString("speed"));
                                canDataList.add(canJson.getString("termFuel"));
                                canDataList.add(canJson.getString("throttPost"));
                                canDataList.add(canJson.getString("voltage"));
                                canDataList.add(canJson.getString("waterTemp"));
                                canDataList.add(canJson.getString("airFlow"));
                                canDataList.add(canJson.getString("angleBefore"));
                                canDataList.add(canJson.getString("engineLoad"));
                                canDataList.add(canJson.getString("engineSpeed"));
                                canDataList.add(canJson.getString("faildis"));
                                canDataList.add(canJson.getString("faultNum"));
                                canDataList.add(canJson.getString("inAirTemp"));
                                canDataList.add(canJson.getString("pedaPost"));
                                canDataList.add(canJson.getString("statu"));
                                canDataList.add(canJson.getString("light"));
                                canDataList.add(canJson.getString("mileage"));
                                canDataList.add(canJson.getString("oil"));
                                canDataList.add(canJson.getString("press"));
                                canDataList.add(canJson.getString("pressueLB"));
                                canDataList.add(canJson.getString("pressueLF"));
                                canDataList.add(canJson.getString("pressueRB"));
                                canDataList.add(canJson.getString("pressueRF"));
                                canDataList.add(canJson.getString("carDoor"));
                                canDataList.add(canJson.getString("carDoorLock"));
                                canDataList.add(canJson.getString("carTemp"));
                                canDataList.add(canJson.getString("carWindow"));
                                canDataList.add(canJson.getString("disType"));
                                canDataList.add(canJson.getString("airPress"));
                                canDataList.add(canJson.getString("fuelPress"));


                                // Called only after the whole list is rebuilt; if any getString
                                // throws first, the catch skips this call.
                                listViewAdapter.notifyDataSetChanged();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Divides through the decimal string form of each Double and rounds to two places, half up.
     * Example: div(1.0, 3.0) gives 0.33.
     */
    public static Double div(Double v1,Double v2) {
        BigDecimal b1 = new BigDecimal(v1.toString());
        BigDecimal b2 = new BigDecimal(v2.toString());
        return b1.divide(b2,2,BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * Runs as a raw Thread started in onCreate, calling createOBD every 30 seconds.
     */
    class ThreadShow implements Runnable {
        @Override
        public void run() {
            // The loop has no exit condition, so the thread keeps sleeping and waking even after
            // the activity finishes.
            while (true) {
                try {
                    Thread.sleep(30 * 1000);
                } catch (Exception e) {
                }
                // The shared flag only suppresses the request; it does not end the loop.
                if(EXData.isUpdateOBD){
                    System.out.println("自动刷新OBD数据...");
                    createOBD();
                }
            }
        }
    }
}
