/*
 * Shows the agreement layout with its text view and a back button that closes the screen.
 */
package cn.lantaria.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.lantaria.adapter.OBDListViewAdapter;
import cn.calrivex.monitor.R;

public class YongHuXieYiActivity extends Activity implements View.OnClickListener{
	public Button backVhcinfo;
	public OBDListViewAdapter listViewAdapter;
	public String vhcId = "";
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activitu_yhxyview);	
		backVhcinfo=(Button)findViewById(R.id.back_vhcinfo);
		backVhcinfo.setOnClickListener(this);
		yonghuxieyiText=(TextView)findViewById(R.id.yonghuxieyiText);
	}
	TextView yonghuxieyiText;
	@Override
	public void onClick(View v) {
		    // Only the back button is handled; clicks from any other view do nothing.
		    switch(v.getId()){
		    case R.id.back_vhcinfo:
		    	finish();
		    }
		
	}
}
