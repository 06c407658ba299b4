/*
 * Shows the layout for adding vehicle information and attaches no behaviour to it.
 */
package cn.lantaria.activity;

import android.app.Activity;
import android.os.Bundle;

import cn.calrivex.monitor.R;

public class EXVhcInfoAddActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exvhc_info_add);
	}
}
