/*
 * Shows one vehicle's OBD readings, passed in by the launching Intent as the extras vhcId, vhcName
 * and a JSON string under OBDJsonObj. onCreate parses the JSON and puts the vehicle name in the
 * title. It then calls initText, which copies the JSON fields into an OBD object and writes each
 * one to its TextView with a unit. The back button and the back key both finish the activity; only
 * the key adds the slide-out animation.
 */
package cn.lantaria.layout;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import cn.lantaria.pojo.OBD;
import cn.lantaria.util.UtilData;
import cn.calrivex.monitor.R;

import org.json.JSONException;
import org.json.JSONObject;

public class VhcOBDActivity extends Activity implements View.OnClickListener{
	
	/**
	 * -1 when the Intent carries no vhcId extra.
	 */
	private int vhcId;
	private String vhcName;
	/**
	 * Stays null if the JSON string fails to parse. initText's first read then throws a
	 * NullPointerException, which its catch-all absorbs, so no setter runs.
	 */
	private JSONObject OBDObj;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_vhcobd);
		
		Intent intent = getIntent();
		vhcId = intent.getIntExtra("vhcId", -1);
		vhcName = intent.getStringExtra("vhcName");
		try {
			OBDObj = new JSONObject(intent.getStringExtra("OBDJsonObj"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		TextView vhobdTitle = (TextView) findViewById(R.id.vhcObd_title);
		// Java string concatenation prints "null" if the vhcName extra is absent.
		vhobdTitle.setText(getString(R.string.vhcobd)+"("+vhcName+")");
		
		findViewById(R.id.button_back).setOnClickListener(this);
		this.initText();
	}
	
	public void initText() {
		OBD obd = new OBD();
		// All setters share one try, so the first missing or mistyped key stops every later one.
		// Fields set before it keep their values. Key names must match exactly, including
		// "distanct" and the capital V in "loadValue".
		try {
			// The timestamp is parsed with UtilData.df; a ParseException is caught below like the
			// JSON errors.
			obd.setRecvtime(UtilData.df.parse((String)OBDObj.getString("createtime")));
			// getDouble values are narrowed to float; enginecount alone is read as an int.
			obd.setDistanct((float)OBDObj.getDouble("distanct"));
			obd.setEnginetemp((float)OBDObj.getDouble("enginetemp"));
			obd.setEnginecount(OBDObj.getInt("enginecount"));
			obd.setVhcveo((float)OBDObj.getDouble("vhcveo"));
			obd.setBatteryvoltage((float)OBDObj.getDouble("batteryvoltage"));
			obd.setLoadvalue((float)OBDObj.getDouble("loadValue"));
			obd.setSite((float)OBDObj.getDouble("site"));
			obd.setCurrentOil((float)OBDObj.getDouble("currentOil"));
			obd.setAVOil((float)OBDObj.getDouble("avoil"));
			obd.setDrivetime((float)OBDObj.getDouble("drivetime"));
			obd.setFaultCode(OBDObj.getString("faultCode"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		TextView tvRecvTime = (TextView) findViewById(R.id.tvRecvTime);
		TextView tvDistanct = (TextView) findViewById(R.id.tvDistanct);
		TextView tvEnginetemp = (TextView) findViewById(R.id.tvEnginetemp);
		TextView tvEnginecount = (TextView) findViewById(R.id.tvEnginecount);
		TextView tvVhcveo = (TextView) findViewById(R.id.tvVhcveo);
		TextView tvBatteryvoltage = (TextView) findViewById(R.id.tvBatteryvoltage);
		TextView tvLoadValue = (TextView) findViewById(R.id.tvLoadValue);
		TextView tvSite = (TextView) findViewById(R.id.tvSite);
		TextView tvCurrentOil = (TextView) findViewById(R.id.tvCurrentOil);
		TextView tvAvOil = (TextView) findViewById(R.id.tvAvOil);
		TextView tvDrivetime = (TextView) findViewById(R.id.tvDrivetime);
		TextView tvFaultCode = (TextView) findViewById(R.id.tvFaultCode);
		// Each field gets its value and unit only when the getter returns non-null. The receive
		// time is formatted back with the same UtilData.df that parsed it.
		tvRecvTime.setText(obd.getRecvtime()!=null? UtilData.df.format(obd.getRecvtime()):"");
		tvDistanct.setText(obd.getDistanct()!=null? obd.getDistanct().toString()+"km":"");
		tvEnginetemp.setText(obd.getEnginetemp()!=null? obd.getEnginetemp().toString()+"C":"");
		tvEnginecount.setText(obd.getEnginecount()!=null? obd.getEnginecount().toString()+"r/m":"");
		tvVhcveo.setText(obd.getVhcveo()!=null? obd.getVhcveo().toString()+"km/h":"");
		tvBatteryvoltage.setText(obd.getBatteryvoltage()!=null? obd.getBatteryvoltage()+"V":"");
		tvLoadValue.setText(obd.getLoadvalue()!=null? obd.getLoadvalue().toString():"");
		tvSite.setText(obd.getSite()!=null? obd.getSite().toString():"");
		tvCurrentOil.setText(obd.getCurrentOil()!=null? obd.getCurrentOil().toString()+"L":"");
		tvAvOil.setText(obd.getAVOil()!=null? obd.getAVOil().toString()+"L":"");
		tvDrivetime.setText(obd.getDrivetime()!=null? obd.getDrivetime().toString():"");
		tvFaultCode.setText(obd.getFaultCode()!=null? obd.getFaultCode().toString():"");
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.button_back) {
			finish();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			this.overridePendingTransition(0, R.anim.slide_out_right);
		}
		return super.onKeyDown(keyCode, event);
	}
}
