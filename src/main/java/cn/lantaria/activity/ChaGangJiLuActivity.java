/*
 * Lists the saved check-post entries from Utils.loadArray in a ListView, newest first, through
 * ChaGangJiLuAdapter; the back button closes the screen.
 */
package cn.lantaria.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import cn.lantaria.adapter.ChaGangJiLuAdapter;
import cn.lantaria.util.Utils;
import cn.calrivex.monitor.R;

import java.util.Collections;
import java.util.List;

public class ChaGangJiLuActivity extends Activity {

	ChaGangJiLuAdapter chaGangJiLuAdapter;
	Context context;
	private ListView chagangjilu;
	private Button backBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cha_gang_ji_lu);
		context = this;
		List list=Utils.loadArray(context);
		// ChaGangActivity appends new entries at the end, so reversing the loaded list in place
		// puts the latest entry at the top.
		Collections.reverse(list);
		System.out.print("查岗记录"+list.size());
		chagangjilu = (ListView) findViewById(R.id.chagangjilu);
		backBtn = (Button) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ChaGangJiLuActivity.this.finish();
			}
		});
		chaGangJiLuAdapter = new ChaGangJiLuAdapter(context, list);
		chagangjilu.setAdapter(chaGangJiLuAdapter);

	}
}
