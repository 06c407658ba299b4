/*
 * Shows the vehicle data layout with a back button that closes the screen. InitView finds the
 * button in that layout, so it must run after setContentView.
 */
package cn.lantaria.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.calrivex.monitor.R;

/**
 * 车辆资料
 */
public class HuoyuVhcActivity extends Activity implements View.OnClickListener {

	private Button backbtn;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_huoyuncheliang);

		context = this;

		InitView();
	}

	/**
	 * 初始化控件
	 */
	public void InitView() {
		backbtn = (Button) findViewById(R.id.back_vhcinfo);
		backbtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.back_vhcinfo:

			finish();
			break;

		}
	}
}
