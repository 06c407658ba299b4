/*
 * Lists the cached marker groups from EXData.biaozhu_tree_data and lets the user pick one. Tapping
 * a row stores that group in GlobalApplication's mg field and closes the screen, and
 * EXMarkerAddActivity.onResume reads it from there; the back button closes without changing it.
 */
package cn.lantaria.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import cn.lantaria.adapter.BiaozhuAdapter;
import cn.lantaria.application.GlobalApplication;
import cn.lantaria.data.EXData;
import cn.lantaria.pojo.MarkerGroup;
import cn.calrivex.monitor.R;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * Marker分组信息
 */
public class EXMarkerGroupShowActivity extends Activity implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	@ViewInject(R.id.mark_group_listview)
	private ListView mark_group_listview;
	@ViewInject(R.id.btn_back)
	private Button btn_back;
	private BiaozhuAdapter bzAdapter;
	/**
	 * Message 0 only redraws the list from the shared group data.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				bzAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exmarker_group_show);
		ViewUtils.inject(this);
		mark_group_listview.setOnItemClickListener(this);
		btn_back.setOnClickListener(this);
		bzAdapter = new BiaozhuAdapter(LayoutInflater.from(this),
				EXData.biaozhu_tree_data);
		mark_group_listview.setAdapter(bzAdapter);
		// Queues a redraw that runs once onCreate has returned.
		handler.sendEmptyMessage(0);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Takes the item from the adapter so the stored group matches the tapped row's position.
		MarkerGroup mg = (MarkerGroup) parent.getAdapter().getItem(position);
		GlobalApplication.getInstance().mg = mg;
		finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		}
	}
}
