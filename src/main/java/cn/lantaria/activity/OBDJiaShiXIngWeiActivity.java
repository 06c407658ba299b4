/*
 * Shows a driving-behaviour list from OBDListViewAdapter and routes each tap by the tapped row's
 * "id" value; id 0 opens OBDContentActivity for CAN information about the vehicle id passed in by
 * the launching Intent, and the back button finishes the screen.
 */
package cn.lantaria.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.lantaria.adapter.OBDListViewAdapter;
import cn.calrivex.monitor.R;

import java.util.HashMap;

public class OBDJiaShiXIngWeiActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{

	public Button backVhcinfo;
	public OBDListViewAdapter listViewAdapter;
	public TextView manage_title;
	/**
	 * Set from the "vhcId" extra in onCreate; this becomes null if the launching Intent lacks that
	 * extra.
	 */
	public String vhcId = "";// 从监控界面传过来的参数记录

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activitu_obdview);
		backVhcinfo = (Button) findViewById(R.id.back_vhcinfo);
		backVhcinfo.setOnClickListener(this);// 返回
		listViewAdapter = new OBDListViewAdapter(this);
		manage_title = (TextView) findViewById(R.id.manage_title);
		manage_title.setText("驾驶行为信息");
		Intent intent = getIntent();
		vhcId = intent.getStringExtra("vhcId");// 获取车辆列表点击的车辆id
		ListView listview = (ListView) findViewById(R.id.ex_obd_listview);
		listview.setAdapter(listViewAdapter);
		listview.setOnItemClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_vhcinfo:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		HashMap<String, Object> hmp = (HashMap<String, Object>) listViewAdapter.getDatas().get(position);
		// The row's "id" value must be integer text, or Integer.parseInt throws.
		int index = Integer.parseInt(hmp.get("id").toString());
		itemClick(null,index);
	}

	// action 为0时打开CAN信息界面
	public void itemClick(Intent intent,int action){
		if(action==0){
			intent =new Intent(OBDJiaShiXIngWeiActivity.this,OBDContentActivity.class);
			intent.putExtra("type","2");
			intent.putExtra("title", "CAN信息");
			intent.putExtra("vhcId", vhcId);
			startActivity(intent);
		}
	
	}
	
}
