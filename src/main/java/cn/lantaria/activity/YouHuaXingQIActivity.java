/*
 * Collects a locating mode, a start time, a report interval and seven weekday flags, packs them
 * into an *EXCMD,XML2 command string and posts it to the NBAPI sendCmd method for one vehicle.
 * onCreate reads the extras and wires the fields. Mode and interval are picked from bottom sheets
 * opened by showDialogIn, and the weekday boxes are kept in step with 全选 through the settingAll
 * flag. sendCmd builds both the command and a CmdRecord, and the record is stored through
 * saveRecord only when the request ends, marked 成功 or 失败.
 */
package cn.lantaria.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import cn.lantaria.data.EXData;
import cn.lantaria.db.CmdRecordDB;
import cn.lantaria.pojo.CmdRecord;
import cn.lantaria.util.HelpUtil;
import cn.lantaria.util.UtilData;
import cn.calrivex.monitor.R;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 优化星期模式: the weekly schedule command of mask 7552, beside XingQIActivity (mask 7018). The
 * device wakes on the chosen weekdays at the given time and reports every chosen number of hours
 * in the chosen locating mode; one flag per weekday instead of two periods. Extras "vhcId",
 * "gprs", "vhcName", "maskId", "mobileId" (EXData.order holds the command); the command goes out
 * with NBAPI sendCmd and is kept in the command record.
 */
public class YouHuaXingQIActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * The position of the chosen entry, not its text, is sent as the select parameter, so
     * reordering this array changes the command that goes out.
     */
    private static final String[] MOSHI_VALUES = {"基站定位", "GPS+基站定位", "基站+Wifi定位", "GPS+基站+Wifi定位"};
    /**
     * The chosen string is written into the jiange field, and sendCmd sends that field's text as
     * it stands, not an index.
     */
    private static final String[] JIANGE_VALUES = {"1", "2", "3", "4", "6", "8", "12", "24"};
    /**
     * The order of these ids fixes the order of the flags in the day string: the first id gives
     * the first character.
     */
    private static final int[] DAY_IDS = {R.id.youhua_day1, R.id.youhua_day2, R.id.youhua_day3,
            R.id.youhua_day4, R.id.youhua_day5, R.id.youhua_day6, R.id.youhua_day7};

    private EditText moshi, jiange, time;
    private CheckBox quanxuan;
    private final List<CheckBox> dayBoxes = new ArrayList<CheckBox>();
    // Set while 全选 itself changes the day boxes, so their listeners leave 全选 alone.
    private boolean settingAll = false;

    /**
     * Defaults used when an extra is missing; -1 then goes into the command text and the request
     * as it is.
     */
    private int vhcId = -1;
    private String gprs = "";
    private int maskId = -1;
    private int mobileId = -1;
    /**
     * Starts at 1, so the mode field opens on "GPS+基站定位" and index 1 is sent if the user never
     * picks another mode.
     */
    private int moshiindex = 1;
    private String vhc_name = "";

    /**
     * Built afresh by each sendCmd and saved by saveRecord when that request's callback runs.
     */
    private CmdRecord cmdrecord;
    private CmdRecordDB cmddb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youhua_xingqi);
        Intent intent = getIntent();
        vhcId = intent.getIntExtra("vhcId", -1);
        gprs = intent.getStringExtra("gprs");
        maskId = intent.getIntExtra("maskId", -1);
        mobileId = intent.getIntExtra("mobileId", -1);
        vhc_name = intent.getStringExtra("vhcName");
        cmddb = CmdRecordDB.getInstance("exliveapp");

        findViewById(R.id.back_info).setOnClickListener(this);
        findViewById(R.id.button_fasong).setOnClickListener(this);
        moshi = (EditText) findViewById(R.id.moshi);
        jiange = (EditText) findViewById(R.id.jiange);
        time = (EditText) findViewById(R.id.time);
        moshi.setText(MOSHI_VALUES[moshiindex]);
        moshi.setOnClickListener(this);
        jiange.setOnClickListener(this);
        quanxuan = (CheckBox) findViewById(R.id.quanxuan);
        quanxuan.setOnCheckedChangeListener(this);
        // Each day box only ever clears 全选, when it is unchecked while 全选 is on; settingAll is
        // raised around that so the 全选 listener does not then uncheck every other day. Checking
        // all seven by hand leaves 全选 unticked.
        for (int id : DAY_IDS) {
            CheckBox box = (CheckBox) findViewById(id);
            box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (!settingAll && !isChecked && quanxuan.isChecked()) {
                        settingAll = true;
                        quanxuan.setChecked(false);
                        settingAll = false;
                    }
                }
            });
            dayBoxes.add(box);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_info:
                finish();
                // Also closes the activity held in EXData.orderActivity when there is one, so back
                // leaves both screens.
                if (EXData.orderActivity != null) {
                    EXData.orderActivity.finish();
                }
                break;
            case R.id.button_fasong:
                sendCmd();
                break;
            case R.id.moshi:
                showDialogIn(MOSHI_VALUES, 0);
                break;
            case R.id.jiange:
                showDialogIn(JIANGE_VALUES, 1);
                break;
        }
    }

    //全选
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // A change made by a day box's own listener must not be spread back over all the days.
        if (settingAll) {
            return;
        }
        // Raised while the loop runs, so each day box's listener skips its 全选 check.
        settingAll = true;
        for (CheckBox box : dayBoxes) {
            box.setChecked(isChecked);
        }
        settingAll = false;
    }

    /** 参数选择框, as in XingQIActivity. */
    private void showDialogIn(final String[] valueMore, final int whichView) {
        // Marks a dialog as open in the shared UtilData flag; both the cancel row and a pick clear
        // it again.
        UtilData.isDialogShowed = true;
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        // The window is sized and given its content after show(), so item_param_choose replaces
        // the view AlertDialog installs when shown, and the sheet sits full width at the bottom.
        dlg.show();
        Window window = dlg.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.item_param_choose);
        window.setGravity(Gravity.BOTTOM);
        ListView listView = (ListView) window.findViewById(R.id.listView_params_show);
        RelativeLayout cancel = (RelativeLayout) window.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
                UtilData.isDialogShowed = false;
            }
        });
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (String value : valueMore) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("tv_item", value);
            list.add(map);
        }
        listView.setAdapter(new SimpleAdapter(this, list, R.layout.item_param_show,
                new String[]{"tv_item"}, new int[]{R.id.tvParamName}));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // whichView 0 is the mode field and also stores the index that is sent in the
                // command; any other value writes the interval field only.
                if (whichView == 0) {
                    moshi.setText(valueMore[position]);
                    moshiindex = position;
                } else {
                    jiange.setText(valueMore[position]);
                }
                dlg.cancel();
                UtilData.isDialogShowed = false;
            }
        });
    }

    private void sendCmd() {
        // Flags follow DAY_IDS order, one '1' or '0' per box, e.g. the first and third boxes
        // checked give "1010000".
        StringBuilder days = new StringBuilder();
        for (CheckBox box : dayBoxes) {
            days.append(box.isChecked() ? "1" : "0");
        }
        String timeText = time.getText().toString().trim();
        String jiangeText = jiange.getText().toString().trim();
        // With moshiindex 1, time "08:00", interval "4" and days "1111100", the body holds the
        // params 1, 08:00, 4, 1111100 and an empty one. The description repeats
        // maskId,08:00,4,1111100, and EXData.uid and mobileId follow the closing tag, separated by
        // commas.
        String cmd = "*EXCMD,XML2," + gprs + ",<cmd><id>" + maskId
                + "</id><param type=\"select\">" + moshiindex + "</param><param >"
                + timeText + "</param><param >"
                + jiangeText + "</param><param >"
                + days + "</param><param ></param><description>"
                + maskId + "," + timeText + "," + jiangeText + "," + days
                + "</description></cmd>,"
                + EXData.uid + "," + mobileId;

        cmdrecord = new CmdRecord();
        // When EXData.kind is 1 the record's user id is the vehicle id; otherwise it is
        // EXData.uid.
        if (EXData.kind == 1) {
            cmdrecord.setUserid(vhcId);
        } else {
            cmdrecord.setUserid(EXData.uid);
        }
        cmdrecord.setUsername(EXData.name);
        cmdrecord.setVid(vhcId);
        cmdrecord.setVhcname(vhc_name);
        // Here posinfo is preferred, and info is used only when posinfo is null, the reverse of
        // the order on the vehicle detail screen.
        if (EXData.currvhc != null) {
            String posinfo = EXData.currvhc.getPosinfo();
            cmdrecord.setAddress(posinfo != null ? posinfo : EXData.currvhc.getInfo());
        } else {
            cmdrecord.setAddress("");
        }
        // The command name comes from the order held in EXData.order; the command content is left
        // empty.
        cmdrecord.setCmdname(EXData.order != null ? EXData.order.getMean() : "");
        cmdrecord.setCmdcontent("");
        cmdrecord.setGprs(gprs);

        // The request sends version, uid and key from EXData, together with the vehicle id and the
        // command text, as POST body parameters.
        String serviceUrl = "http://" + EXData.sip + ":89/gpsonline/NBAPI";
        RequestParams params = new RequestParams();
        params.addBodyParameter("version", EXData.version + "");
        params.addBodyParameter("method", "sendCmd");
        params.addBodyParameter("uid", EXData.uid + "");
        params.addBodyParameter("key", EXData.key + "");
        params.addBodyParameter("vid", vhcId + "");
        params.addBodyParameter("cmd", cmd);
        new HttpUtils().send(HttpRequest.HttpMethod.POST, serviceUrl, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                saveRecord("失败");
                HelpUtil.makeText(getApplicationContext(), getString(R.string.minglingfalse));
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseinfo) {
                // An HTTP reply alone is not success: the command counts as sent only when the
                // reply's success key reads true through HelpUtil.convertBooleanKey.
                JSONObject vo = HelpUtil.getJSONObject(responseinfo.result);
                if (HelpUtil.convertBooleanKey(vo, "success")) {
                    saveRecord("成功");
                    HelpUtil.makeText(getApplicationContext(), getString(R.string.minglingchenggong));
                } else {
                    saveRecord("失败");
                    HelpUtil.makeText(getApplicationContext(), getString(R.string.minglingfalse));
                }
            }
        });
    }

    /**
     * Does nothing before the first sendCmd, while cmdrecord is still null; otherwise it stamps
     * the state and saves the record.
     */
    private void saveRecord(String state) {
        if (cmddb != null && cmdrecord != null) {
            cmdrecord.setSendstate(state);
            cmddb.save(cmdrecord);
        }
    }
}
