/*
 * Shows one vehicle's battery and OBD readings, passed in by the caller as a JSON string. onCreate
 * reads the vehicle id, name and JSON from the intent and titles the screen with the name.
 * initText then copies each JSON field into an EXOBD object and writes each value to its own
 * TextView. Missing keys fall back to 0 or empty text, and back, by button or key, closes the
 * screen.
 */
package cn.lantaria.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.lantaria.pojo.EXOBD;
import cn.calrivex.monitor.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车辆OBD实时数据
 *
 */
public class EXOBDActivity extends Activity implements View.OnClickListener {

    /**
     * Parsed from the "OBDJsonObj" extra. When the string can't be parsed it stays null, so
     * initText's first read throws, the exception is printed, and the EXOBD object is shown with
     * none of its setters called.
     */
    private JSONObject OBDObj;

    private String vhcName;

    /**
     * -1 when the caller passes no id.
     */
    private int vhcId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ex_obd);

        Intent intent = getIntent();

        // 获取车辆相关信息
        vhcId = intent.getIntExtra("vhcId", -1);
        vhcName = intent.getStringExtra("vhcName");
        try {
            OBDObj = new JSONObject(intent.getStringExtra("OBDJsonObj"));
        } catch (JSONException e) {
        }

        // 显示车辆名称
        TextView vhcOBDTitleTextView = (TextView) findViewById(R.id.vhcOBD_title);
        // A missing name prints as "null" inside the parentheses.
        vhcOBDTitleTextView.setText(getString(R.string.vhcobd) + "(" + vhcName + ")");

        // 返回按钮
        findViewById(R.id.button_back).setOnClickListener(this);

        initText();
    }


    public void initText() {
        EXOBD au = new EXOBD();
        try {
            // Each opt call returns the given default when the key is absent or can't be
            // converted, so one bad field does not stop the rest. org.json's optDouble also
            // accepts numeric strings such as "12.6".
            au.setVoltage((float) OBDObj.optDouble("voltage", 0));
            au.setMaxVoltage((float) OBDObj.optDouble("maxVol", 0));
            au.setMinVoltage((float) OBDObj.optDouble("minVol", 0));
            au.setMaxVoltageNum(OBDObj.optInt("hightVolSite", 0));
            au.setMinVoltageNum(OBDObj.optInt("lowVolSite", 0));
            au.setAmpere((float) OBDObj.optDouble("ampere", 0));
            // The maximum and minimum current slots take the QCCurrent and OBCCurrent values.
            au.setMaxAmpere((float) OBDObj.optDouble("QCCurrent", 0));
            au.setMinAmpere((float) OBDObj.optDouble("OBCCurrent", 0));
            au.setMaxTemp((float) OBDObj.optDouble("hightemp", 0));
            au.setMinTemp((float) OBDObj.optDouble("lowtemp", 0));
            au.setAvTemp((float) OBDObj.optDouble("avTemp", 0));
            au.setMaxTempNum(OBDObj.optInt("hightTempSite", 0));
            au.setMinTempNum(OBDObj.optInt("lowTempSite", 0));
            // Alarm level is read from alarmCode, alarm code from alarmSate, and SOC from the key
            // sOC.
            au.setAlarmLeve(OBDObj.optInt("alarmCode", 0));
            au.setAlarmCode(OBDObj.optString("alarmSate", ""));
            au.setChargingSate(OBDObj.optString("chargingSate", ""));
            au.setPower((float) OBDObj.optDouble("power", 0));
            au.setSoc(OBDObj.optInt("sOC", 0));
            au.setIsolationState(OBDObj.optString("isolationState", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        TextView ex_voltage = (TextView) findViewById(R.id.ex_voltage);
        TextView ex_ampere = (TextView) findViewById(R.id.ex_ampere);
        TextView ex_max_voltage = (TextView) findViewById(R.id.ex_max_voltage);
        TextView ex_min_voltage = (TextView) findViewById(R.id.ex_min_voltage);
        TextView ex_max_voltage_num = (TextView) findViewById(R.id.ex_max_voltage_num);
        TextView ex_min_voltage_num = (TextView) findViewById(R.id.ex_min_voltage_num);
        TextView ex_max_temp = (TextView) findViewById(R.id.ex_max_temp);
        TextView ex_min_temp = (TextView) findViewById(R.id.ex_min_temp);
        TextView ex_max_temp_num = (TextView) findViewById(R.id.ex_max_temp_num);
        TextView ex_min_temp_num = (TextView) findViewById(R.id.ex_min_temp_num);
        TextView ex_alarm_leve = (TextView) findViewById(R.id.ex_alarm_leve);
        TextView ex_alarm_code = (TextView) findViewById(R.id.ex_alarm_code);
        TextView ex_charging = (TextView) findViewById(R.id.ex_charging);
        TextView ex_av_temp = (TextView) findViewById(R.id.ex_av_temp);
        TextView ex_soc = (TextView) findViewById(R.id.ex_soc);
        TextView ex_isolationState = (TextView) findViewById(R.id.ex_isolationState);
        TextView ex_power = (TextView) findViewById(R.id.ex_power);
        TextView ex_max_ampere = (TextView) findViewById(R.id.ex_max_ampere);
        TextView ex_min_ampere = (TextView) findViewById(R.id.ex_min_ampere);

        // A null getter shows 0 or empty text. Where a getter returns a boxed Float, the ternary
        // promotes the int 0 to float, so null reads "0.0" while 12.5 reads "12.5".
        ex_voltage.setText((au.getVoltage() != null ? au.getVoltage() : 0) + "");
        ex_ampere.setText((au.getAmpere() != null ? au.getAmpere() : 0) + "");
        ex_max_voltage.setText((au.getMaxVoltage() != null ? au.getMaxVoltage()
                : 0) + "");
        ex_min_voltage.setText((au.getMinVoltage() != null ? au.getMinVoltage()
                : 0) + "");
        ex_max_voltage_num
                .setText((au.getMaxVoltageNum() != null ? au.getMaxVoltageNum() : 0)
                        + "");
        ex_min_voltage_num
                .setText((au.getMinVoltageNum() != null ? au.getMinVoltageNum()
                        : 0) + "");
        ex_max_temp.setText((au.getMaxTemp() != null ? au.getMaxTemp() : 0)
                + "");
        ex_min_temp.setText((au.getMinTemp() != null ? au.getMinTemp() : 0)
                + "");
        ex_max_temp_num
                .setText((au.getMaxTempNum() != null ? au.getMaxTempNum() : 0)
                        + "");
        ex_min_temp_num
                .setText((au.getMinTempNum() != null ? au.getMinTempNum() : 0)
                        + "");
        ex_alarm_leve
                .setText((au.getAlarmLeve() != null ? au.getAlarmLeve() : 0)
                        + "");
        ex_alarm_code.setText((au.getAlarmCode() != null ? au.getAlarmCode()
                : "") + "");
        ex_charging
                .setText((au.getChargingSate() != null ? au.getChargingSate()
                        : "") + "");
        ex_av_temp.setText((au.getAvTemp() != null ? au.getAvTemp() : 0) + "");
        ex_soc.setText((au.getSoc() != null ? au.getSoc() : 0) + "");
        ex_isolationState
                .setText((au.getIsolationState() != null ? au.getIsolationState()
                        : "") + "");
        ex_power.setText((au.getPower() != null ? au.getPower() : 0) + "");
        ex_max_ampere
                .setText((au.getMaxAmpere() != null ? au.getMaxAmpere() : 0)
                        + "");
        ex_min_ampere
                .setText((au.getMinAmpere() != null ? au.getMinAmpere() : 0)
                        + "");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 4 is KeyEvent.KEYCODE_BACK. The screen closes with a slide-out-right exit and no enter
        // animation, and the event still goes on to the default handler.
        if (keyCode == 4) {
            finish();
            overridePendingTransition(0,
                    R.anim.slide_out_right);
        }
        return super.onKeyDown(keyCode, event);
    }
}
