/*
 * Acts as a pop-up menu for one vehicle. It reads vhcId and vhcName from the launching intent and
 * opens one of the report screens: refuel, fuel leak, distance or alarm. Each choice forwards the
 * vehicle only when vhcId is non-zero, starts the report and then finishes this menu. Any touch
 * that reaches the activity itself also closes it.
 */
package cn.lantaria.layout;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lantaria.data.OilStatementData;
import cn.lantaria.layout.statement.AlarmStatementActivity;
import cn.lantaria.layout.statement.DistanceStatementActivity;
import cn.lantaria.layout.statement.RefuelStatementActivity;
import cn.calrivex.monitor.R;

public class MainTopRightDialog extends Activity {

	private LinearLayout layout;
	private TextView tv_fuel,tv_leak,tv_alarm,tv_dis;
	private int vhcId;
	private String vhcName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 setContentView(R.layout.main_top_dialog);
		 layout = (LinearLayout)findViewById(R.id.main_dialog_layout);
		 tv_fuel = (TextView)findViewById(R.id.tv_fuel);
		 tv_leak = (TextView)findViewById(R.id.tv_leak);
		 tv_alarm = (TextView)findViewById(R.id.tv_alarm);
		 tv_dis = (TextView)findViewById(R.id.tv_dis);
		 // 0 is the default when no vehicle was passed, and every handler below treats it as no
		 // vehicle.
		 vhcId = getIntent().getIntExtra("vhcId", 0);
		 vhcName = getIntent().getStringExtra("vhcName");
		 
		 tv_fuel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it=new Intent(MainTopRightDialog.this,RefuelStatementActivity.class);
				if(vhcId!=0){
					it.putExtra("vhcId", vhcId);
					it.putExtra("vhcName", vhcName);
				}
				// Refuel and leak open the same RefuelStatementActivity. The static TYPE_FUEL_LEAK
				// (0 for refuel, 1 for leak) is set before the start, as the mode for that shared
				// screen.
				OilStatementData.TYPE_FUEL_LEAK = 0;
				startActivity(it);
				finish();
			}
		 });
		 
		 tv_leak.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it=new Intent(MainTopRightDialog.this,RefuelStatementActivity.class);
				if(vhcId!=0){
					it.putExtra("vhcId", vhcId);
					it.putExtra("vhcName", vhcName);
				}
				OilStatementData.TYPE_FUEL_LEAK = 1;
				// Only the leak entry also passes type 1 as an extra.
				it.putExtra("type", 1);
				startActivity(it);
				finish();
			}
		 });
		 
		 tv_dis.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent it=new Intent(MainTopRightDialog.this,DistanceStatementActivity.class);
					if(vhcId!=0){
						it.putExtra("vhcId", vhcId);
						it.putExtra("vhcName", vhcName);
					}
					startActivity(it);
					finish();
				}
			 });
		 
		 tv_alarm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent it=new Intent(MainTopRightDialog.this,AlarmStatementActivity.class);
					if(vhcId!=0){
						it.putExtra("vhcId", vhcId);
						it.putExtra("vhcName", vhcName);
					}
					startActivity(it);
					finish();
				}
			 });
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch not consumed by a child view, such as one outside the menu items, closes the
		// menu; returning true consumes the event.
		finish();
		return true;
	}
	
}
