/*
 * Shows one vehicle's CAN bus readings, which arrive as a JSON string in the launching Intent.
 * onCreate reads the vehicle id and name, parses the JSON into OBDObj, titles the screen with the
 * name and then calls initText. initText copies each JSON key into a CanOBD object and then writes
 * every value into its TextView, with a fallback for null, one decimal place for the voltage
 * figures and a blank for temperatures out of range. Both the on-screen back button and the
 * hardware back key close the screen.
 */
package cn.lantaria.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.lantaria.pojo.CanOBD;
import cn.calrivex.monitor.R;

import org.json.JSONException;
import org.json.JSONObject;

public class CanOBDActivity extends Activity implements View.OnClickListener {

    /**
     * Stays null if the extra is not valid JSON; initText then throws on its first opt call and
     * its catch swallows that, so none of the setters run and each field shows what a fresh CanOBD
     * holds, or the fallback where that is null.
     */
    private JSONObject OBDObj;
    private int vhcId;
    private String vhcName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_can_obd);
        Intent intent=this.getIntent();
        // -1 when the extra is absent.
        vhcId=intent.getIntExtra("vhcId",-1);
        vhcName=intent.getStringExtra("vhcName");
        try {
            OBDObj=new JSONObject(intent.getStringExtra("OBDJsonObj"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ((TextView)findViewById(R.id.vhcOBD_title)).setText(getString(R.string.vhcobd)+"("+vhcName+")");
        this.findViewById(R.id.button_back).setOnClickListener(this);
        // Runs after setContentView, so the TextViews that initText looks up already exist.
        initText();
    }

    public void initText() {
        CanOBD CanOBD = new CanOBD();

        // Each field is read with an opt call, so a missing or mistyped key only leaves that field
        // to display its fallback; the other fields still show the values that exist.
        try {
            CanOBD.setCan_electric(OBDObj.optInt("soc", 0));
            CanOBD.setCan_venterVoltage((float) OBDObj.optDouble("vol", 0));
            CanOBD.setCan_moTemp(OBDObj.optInt("MortorTemp", 0));
            CanOBD.setCan_contralTemp(OBDObj.optInt("ControlTemp", 0));
            CanOBD.setCan_venterCurrent((float) OBDObj.optDouble("ElectricityCurrent", 0));
            // optString with a null fallback passes null when the key is missing, and the display
            // step then shows 0.0 for that field; the same holds for the Gears key below.
            CanOBD.setCan_dangWei(OBDObj.optString("KeyPosition", null));
            CanOBD.setCan_acc(OBDObj.optString("Gears", null));
            CanOBD.setCan_maxVolNum((float) OBDObj.optDouble("HightVolNum", 0));
            CanOBD.setCan_maxVolBNum((float) OBDObj.optDouble("HightVolMonomer", 0));
            CanOBD.setCan_maxVol((float) OBDObj.optDouble("HightVol", 0));
            CanOBD.setCan_minVolNum((float) OBDObj.optDouble("LowVolNum", 0));
            CanOBD.setCan_minVolBNum((float) OBDObj.optDouble("LowVolMonomer", 0));
            CanOBD.setCan_minVol((float) OBDObj.optDouble("lowVol", 0));
            CanOBD.setCan_maxTempNum(OBDObj.optInt("HightTempNum", 0));
            CanOBD.setCan_maxTempBNum(OBDObj.optInt("HightTempMonomer", 0));
            CanOBD.setCan_maxTemp(OBDObj.optInt("HightTemp", 0));
            CanOBD.setCan_minTempNum(OBDObj.optInt("LowTempNum", 0));
            CanOBD.setCan_minTempBNum(OBDObj.optInt("LowTempMonomer", 0));
            CanOBD.setCan_minTemp(OBDObj.optInt("lowTemp", 0));
        } catch (Exception e) {
            e.printStackTrace();
        }

        TextView can_electricPercent = (TextView) findViewById(R.id.can_electricPercent);
        TextView can_venterVoltage = (TextView) findViewById(R.id.can_venterVoltage);
        TextView can_moTemp = (TextView) findViewById(R.id.can_moTemp);
        TextView can_contralTemp = (TextView) findViewById(R.id.can_contralTemp);
        TextView can_venterCurrent = (TextView) findViewById(R.id.can_venterCurrent);
        TextView can_dangWei = (TextView) findViewById(R.id.can_dangWei);
        TextView can_acc = (TextView) findViewById(R.id.can_acc);
        TextView can_maxVolNum = (TextView) findViewById(R.id.can_maxVolNum);
        TextView can_maxVolBNum = (TextView) findViewById(R.id.can_maxVolBNum);
        TextView can_maxVol = (TextView) findViewById(R.id.can_maxVol);
        TextView can_minVolNum = (TextView) findViewById(R.id.can_minVolNum);
        TextView can_minVolBNum = (TextView) findViewById(R.id.can_minVolBNum);
        TextView can_minVol = (TextView) findViewById(R.id.can_minVol);
        TextView can_maxTempNum = (TextView) findViewById(R.id.can_maxTempNum);
        TextView can_maxTempBNum = (TextView) findViewById(R.id.can_maxTempBNum);
        TextView can_maxTemp = (TextView) findViewById(R.id.can_maxTemp);
        TextView can_minTempNum = (TextView) findViewById(R.id.can_minTempNum);
        TextView can_minTempBNum = (TextView) findViewById(R.id.can_minTempBNum);
        TextView can_minTemp = (TextView) findViewById(R.id.can_minTemp);


        // Where a getter returns null, the text shows "0.0" from the float fallback; a missing
        // numeric JSON key does not reach this branch on its own, because optInt and optDouble
        // already passed 0 to the setter.
        can_electricPercent.setText((CanOBD.getCan_electric() != null ? CanOBD.getCan_electric() : 0.0F)+ "");
        can_venterVoltage.setText((CanOBD.getCan_venterVoltage() != null ? CanOBD.getCan_venterVoltage() : 0) + "");
        can_moTemp.setText((CanOBD.getCan_moTemp() != null ? CanOBD.getCan_moTemp() : 0.0F) + "");
        can_contralTemp.setText((CanOBD.getCan_contralTemp() != null ? CanOBD.getCan_contralTemp() : 0.0F) + "");
        can_venterCurrent.setText((CanOBD.getCan_venterCurrent() != null ? CanOBD.getCan_venterCurrent() : 0) + "");
        can_dangWei.setText((CanOBD.getCan_dangWei() != null ? CanOBD.getCan_dangWei() : 0.0F) + "");
        can_acc.setText((CanOBD.getCan_acc() != null ? CanOBD.getCan_acc() : 0.0F) + "");

        // %.1f rounds to one decimal, so 3.46 shows as "3.5", and it formats in the device's
        // default locale, so the decimal separator can be a comma.
        can_maxVolNum.setText(String.format("%.1f", CanOBD.getCan_maxVolNum() != null ? CanOBD.getCan_maxVolNum() : 0));
        can_maxVolBNum.setText(String.format("%.1f", CanOBD.getCan_maxVolBNum() != null ? CanOBD.getCan_maxVolBNum() : 0));
        can_maxVol.setText(String.format("%.1f", CanOBD.getCan_maxVol() != null ? CanOBD.getCan_maxVol() : 0));

        can_minVolNum.setText(String.format("%.1f", CanOBD.getCan_minVolNum() != null ? CanOBD.getCan_minVolNum() : 0));
        can_minVolBNum.setText(String.format("%.1f", CanOBD.getCan_minVolBNum() != null ? CanOBD.getCan_minVolBNum() : 0));
        can_minVol.setText(String.format("%.1f", CanOBD.getCan_minVol() != null ? CanOBD.getCan_minVol() : 0));

        // These index fields are printed without formatting, with 0 when null.
        can_maxTempNum.setText((CanOBD.getCan_maxTempNum() != null ? CanOBD.getCan_maxTempNum() : 0) + "");
        can_maxTempBNum.setText((CanOBD.getCan_maxTempBNum() != null ? CanOBD.getCan_maxTempBNum() : 0) + "");
        // 超出 (-127, 127) 的温度视为无效，不显示
        if (CanOBD.getCan_maxTemp() == null || (CanOBD.getCan_maxTemp() < 127 && CanOBD.getCan_maxTemp() > -127)) {
            // Example: 126 shows "126", while 127 or -127 fails the strict bounds and the else
            // branch blanks the field; a null reading passes the check and shows 0.
            can_maxTemp.setText((CanOBD.getCan_maxTemp() != null ? CanOBD.getCan_maxTemp() : 0) + "");
        } else {
            can_maxTemp.setText("");
        }
        can_minTempNum.setText((CanOBD.getCan_minTempNum() != null ? CanOBD.getCan_minTempNum() : 0) + "");
        can_minTempBNum.setText((CanOBD.getCan_minTempBNum() != null ? CanOBD.getCan_minTempBNum() : 0) + "");
        // The minimum temperature follows the same strict bounds as the maximum, so -127 is
        // blanked and -126 is shown.
        if (CanOBD.getCan_minTemp() == null || (CanOBD.getCan_minTemp() < 127 && CanOBD.getCan_minTemp() > -127)) {
            can_minTemp.setText((CanOBD.getCan_minTemp() != null ? CanOBD.getCan_minTemp() : 0) + "");
        } else {
            can_minTemp.setText("");
        }

    }


    @Override
    public void onClick(View v) {
        // Closes without the slide-out animation that the hardware back key adds in onKeyDown.
        int id=v.getId();
        switch (id){
            case R.id.button_back:
                finish();
                break;
        }
    }



    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // finish() has to come before overridePendingTransition, which only applies to the
            // transition of a finish or startActivity call made just before it.
            this.finish();
            // The return value still comes from super, so the default back handling also runs
            // after finish().
            overridePendingTransition(0, R.anim.slide_out_right);
        }
        return super.onKeyDown(keyCode, event);
    }
}
