/*
 * Displays the activity_other layout and adds no listeners, data loading or other behaviour of its
 * own.
 */
package cn.lantaria.activity;

import android.app.Activity;
import android.os.Bundle;

import cn.calrivex.monitor.R;

public class OtherActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_other);
	 
		
	}
	
}
