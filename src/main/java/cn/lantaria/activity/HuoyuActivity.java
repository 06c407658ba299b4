/*
 * Shows a vehicle-info menu screen. The back button closes it, and the second button opens
 * HuoyuVhcActivity. InitView looks up the buttons in the layout, so it must run after
 * setContentView.
 */
package cn.lantaria.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.calrivex.monitor.R;

public class HuoyuActivity extends Activity implements View.OnClickListener{
	private Context context;
	private Button backbtn,cheliangziliao; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_huoyun);
		
		context = this;
		
		InitView();
	}
	/**
	 * 初始化界面组件
	 */
	public void InitView(){
		backbtn = (Button) findViewById(R.id.back_vhcinfo);
		cheliangziliao = (Button) findViewById(R.id.cheliangziliaoxinxi);
		
		backbtn.setOnClickListener(this);
		cheliangziliao.setOnClickListener(this);
	}
	

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch(id){
			case R.id.back_vhcinfo:
				finish();
				break;
			case R.id.cheliangziliaoxinxi:
				// Starts the new screen on top of this one, so this screen stays in the back
				// stack.
				Intent intent = new Intent(context,HuoyuVhcActivity.class);
				context.startActivity(intent);
				break;
		}

	}
}
