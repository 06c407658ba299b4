/*
 * Lists two OBD categories, CAN and driving behaviour, and opens OBDContentActivity for the one
 * tapped. onCreate fills the adapter with two maps, each holding a title and an id string.
 * onItemClick reads the tapped map's id and hands it to itemClick, which sets the intent extras
 * for that id.
 */
package cn.lantaria.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;

import cn.lantaria.adapter.OBDListViewAdapter;
import cn.calrivex.monitor.R;

import java.util.HashMap;

public class OBDViewActivity extends Activity implements  OnClickListener ,OnItemClickListener {
   
	public OBDListViewAdapter listViewAdapter;
	/**
	 * Vehicle id taken from the starting intent and forwarded to the detail screen.
	 */
	public String vhcId="";			//车辆id
	// 创建UI对象
	public Button backVhcinfo;	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	 super.onCreate(savedInstanceState);
	 setContentView(R.layout.activitu_obdview);	 
	 backVhcinfo = (Button)this.findViewById(R.id.back_vhcinfo);
	 backVhcinfo.setOnClickListener(this);
	 listViewAdapter=new OBDListViewAdapter(this);
	//得到由上一个activity传过来的数据
	 vhcId=getIntent().getStringExtra("vhcId");
     ListView listView=(ListView) findViewById(R.id.ex_obd_listview);
     listView.setAdapter(listViewAdapter);
     // Each list entry is a map whose id is a numeric string that itemClick later switches on.
     HashMap<String, Object> item=new HashMap<String, Object>();
     		item.put("title","CAN信息");
     		item.put("id","2");
     		listViewAdapter.addData(item);
     		// A new map is needed here; changing the first map again would alter the entry already
     		// added.
     		item=new HashMap<String, Object>();
     		item.put("title","驾驶行为信息");
     		item.put("id","5");
     		listViewAdapter.addData(item);
     		listView.setOnItemClickListener(this);
	}
	@Override
	public void onClick(View src) {
		 switch (src.getId()) {
			case R.id.back_vhcinfo: this.finish(); break;
			default:
				break;
			}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	     // The position indexes the adapter data, and the map's id string is parsed, so the entry
	     // with id "2" gives flag 2.
	     this.itemClick(null, Integer.parseInt(((HashMap) listViewAdapter.getDatas().get(position)).get("id").toString()));
	}
	/**
	 * 点击显示的内容详情
	 * @param data 未使用
	 * @param flag 2：CAN，5：驾驶行为
	 */
	public void itemClick(Intent data, int flag){
		Intent intent;
		// Flags other than 2 and 5 fall through to the default case and start nothing.
		switch (flag) {
		case 2:		//CAN
			 intent = new Intent(OBDViewActivity.this, OBDContentActivity.class);
           	 intent.putExtra("type", flag+"");
           	 intent.putExtra("title", "CAN信息");
           	 intent.putExtra("vhcId", vhcId);
           	 startActivity(intent);
		break;
		case 5:		//驾驶行为
			 intent = new Intent(OBDViewActivity.this, OBDContentActivity.class);
			 intent.putExtra("type", flag+"");
			 intent.putExtra("title", "驾驶行为信息");
			 startActivity(intent);
		break;
		default:	//其他的
		break;
		}

	}

}
