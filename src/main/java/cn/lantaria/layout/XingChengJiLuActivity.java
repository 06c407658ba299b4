/*
 * Lists the trips already cut from the played-back track. onCreate copies the shared trip maps
 * into its own list and turns each map into a row bean for the adapter. It also shows the vehicle
 * name and the query range with the trip count. The copied list and the row list keep the same
 * order, one row per trip. A tapped position therefore indexes straight back into the trip map to
 * find the startIndex and endIndex handed to the segment screen.
 */
package cn.lantaria.layout;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.lantaria.activity.TrackFenDuanActivity;
import cn.lantaria.adapter.XingChengJiLuAdapter;
import cn.lantaria.application.GlobalApplication;
import cn.lantaria.data.EXData;
import cn.lantaria.data.FenDuanData;
import cn.lantaria.util.HelpUtil;
import cn.calrivex.monitor.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 行程记录: the trips of the track just played back, as TrackActivity / TrackOldActivity cut them
 * into GlobalApplication.xcjllist (start and end time, place, total distance and the indexes into
 * allPoint). The track's vehicle and range are in EXData.guijivhcid, kaishitime and jieshutime.
 * Tapping a trip shows that stretch of the track in TrackFenDuanActivity.
 */
public class XingChengJiLuActivity extends Activity implements View.OnClickListener {

	/**
	 * Snapshot of app.xcjllist taken once in onCreate; its positions match the adapter rows
	 * one-to-one, which the item click handler relies on.
	 */
	private final List<Map<String, Object>> trips = new ArrayList<Map<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xingcheng_jilu);
		Button back = (Button) findViewById(R.id.backBtn);
		back.setOnClickListener(this);

		GlobalApplication app = GlobalApplication.getInstance();
		trips.addAll(app.xcjllist);
		String vhcName = HelpUtil.convertMapStrKey(app.xctongji, "vhcname");

		List<FenDuanData.DtfListBean> rows = new ArrayList<FenDuanData.DtfListBean>();
		for (int i = 0; i < trips.size(); i++) {
			Map<String, Object> xc = trips.get(i);
			FenDuanData.DtfListBean bean = new FenDuanData.DtfListBean();
			// Row numbers are 1-based, so the first trip shows as 1 while it sits at position 0.
			bean.setId(i + 1);
			bean.setVname(vhcName);
			bean.setBtime(HelpUtil.convertMapStrKey(xc, "startTime"));
			bean.setEtime(HelpUtil.convertMapStrKey(xc, "endTime"));
			bean.setBaddr(HelpUtil.convertMapStrKey(xc, "startLoc"));
			bean.setEaddr(HelpUtil.convertMapStrKey(xc, "endLoc"));
			// Trip distance is the difference of the cumulative distance at its end and at its
			// start; e.g. start 120.4 and end 135.65 give 15.25, shown as "15.25" with two
			// decimals.
			double dis = HelpUtil.convertMapDouble2Key(xc, "endTotalDis") - HelpUtil.convertMapDouble2Key(xc, "startTotalDis");
			bean.setDisSum(String.format("%.2f", dis));
			rows.add(bean);
		}

		TextView title = (TextView) findViewById(R.id.xingcheng_vhcname);
		title.setText(vhcName);
		TextView range = (TextView) findViewById(R.id.xingcheng_range);
		// The count is the number of rows built, e.g. three trips end the line with "共3段行程".
		range.setText(EXData.kaishitime + " ~ " + EXData.jieshutime + "    共" + rows.size() + "段行程");

		ListView listView = (ListView) findViewById(R.id.xingcheng_listview);
		listView.setAdapter(new XingChengJiLuAdapter(this, rows));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position needs no mapping because the rows were built from trips in the same
				// order.
				Map<String, Object> xc = trips.get(position);
				HelpUtil.switchActivity(XingChengJiLuActivity.this, TrackFenDuanActivity.class,
						"startIndex", HelpUtil.convertMapIntKey(xc, "startIndex"),
						"endIndex", HelpUtil.convertMapIntKey(xc, "endIndex"));
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.backBtn) {
			finish();
		}
	}
}
