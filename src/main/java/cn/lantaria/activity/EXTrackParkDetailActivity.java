/*
 * Shows the parking details of one vehicle as a list with a summary header. onCreate inflates the
 * header, fills its text views from the launching intent's extras and EXData.stopAlarmTime, then
 * shows the shared EXData.parks list through an EXParkAdapter. The header is added before
 * setAdapter, which older Android ListView versions require. The handler lets other code ask the
 * adapter to redraw after EXData.parks changes.
 */
package cn.lantaria.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.lantaria.adapter.EXParkAdapter;
import cn.lantaria.data.EXData;
import cn.calrivex.monitor.R;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.xutils.x;

public class EXTrackParkDetailActivity extends Activity implements View.OnClickListener{

	public Context context;
	
	@ViewInject(R.id.ex_backBtn)
	private Button ex_backBtn;
	
	private View ListViewHeard; // 列表顶部
	/**
	 * 顶部：车辆停车情况
	 */
	public TextView shebeinameview,tingchecishu,tingcheshichang,tingcheshezhi;
	@ViewInject(R.id.park_listview)
	private ListView park_listview;
	private EXParkAdapter adapter;
	/**
	 * Only message code 0 is handled. It makes the adapter re-read EXData.parks, which the adapter
	 * holds directly. A message that arrives before onCreate has built the adapter is ignored.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==0){
				if(adapter != null){
					adapter.notifyDataSetChanged();
				}
			}
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_expark_detail);
		//必须位于setContentView之后
		ViewUtils.inject(this);
		
		this.context = this;
		/**
		 * 顶部：车辆停车情况
		 */
		ListViewHeard = LayoutInflater.from(this).inflate(R.layout.parkdetail_top, null);
		if (ListViewHeard != null) {
			InitHeadView(ListViewHeard);
		}
		/*********find listviews***********/
		if(park_listview==null){
			park_listview = (ListView) findViewById(R.id.park_listview);
		}
		park_listview.addHeaderView(ListViewHeard);
		// The adapter gets the shared EXData.parks list rather than a copy of its own, so changes
		// to that list only show once notifyDataSetChanged runs.
		adapter = new EXParkAdapter(this, EXData.parks);
		park_listview.setAdapter(adapter);	
		
		
		ex_backBtn.setOnClickListener(this);
	}

	/**
	 * 顶部：车辆停车情况
	 */
	public void InitHeadView(View view) {
		if (view == null) {
			return;
		}
		try {
			shebeinameview = (TextView) view.findViewById(R.id.vhcNam);
			tingchecishu = (TextView) view.findViewById(R.id.tingchecishu);
			tingcheshichang = (TextView) view.findViewById(R.id.tingcheshichang);
			tingcheshezhi = (TextView) view.findViewById(R.id.shezhitingche);
			
			// The four fields above are assigned before the task is posted, so the runnable can
			// read them when it runs later. Exceptions thrown while posting are caught and
			// ignored.
			x.task().post(new Runnable() {

				@Override
				public void run() {
					Intent intent = getIntent();
					String vhc_name = intent.getStringExtra("vhcname");
					String tingche_cishu = intent.getStringExtra("parkcount");
					String tingche_shichang = intent.getStringExtra("parktimes");
					// Each extra is applied only when present, so a missing "vhcname", "parkcount"
					// or "parktimes" leaves the layout's default text in place.
					if (vhc_name != null) {
						shebeinameview.setText(vhc_name);
					}
					if (tingche_cishu != null) {
						tingchecishu.setText(tingche_cishu); // 停车次数
					}
					if (tingche_shichang != null) {
						tingcheshichang.setText(tingche_shichang); // 停车时长
					}
					// Written every time, whatever the extras hold. Joining with an empty string
					// turns the value into text.
					tingcheshezhi.setText(""+EXData.stopAlarmTime);
				}
			});
		} catch (Exception e) {
		}

	}

	@Override
	public void onClick(View v) {
		int id =  v.getId();
		switch (id) {
		case R.id.ex_backBtn:
			finish();
			break;
		}
	}
	

}
