/*
 * Initializes the Baidu map SDK before the layout is set, injects annotated views, and reads the
 * vehicle id, name and playback type from the intent. Playback type 0 selects track marking, 1
 * selects playback, and 2 selects the full track.
 */
package cn.lantaria.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.calrivex.monitor.R;

import com.baidu.mapapi.SDKInitializer;
import com.lidroid.xutils.ViewUtils;

public class TrackBaiduMapActivity extends Activity {
	// 车辆id
	private int vhcId = -1;
	// 车辆名称
	private String vhcName = null;
	// 当前播放类型
	private int playBackType = -1;
	// true -- 轨迹标注； false -- 轨迹回放
	private boolean isPoint;
	// 全部轨迹
	private boolean isAllTrack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/**
		 * 使用地图sdk前需先初始化BaiduMapSDKManager
		 */
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.vhc_track);
		ViewUtils.inject(this); // 注解视图
		Intent intent = getIntent();
		vhcId = intent.getIntExtra("vhcId", -1);
		vhcName = intent.getStringExtra("vhcName");
		playBackType = intent.getIntExtra("playBackType", -1);
		// 轨迹标注
		if (playBackType == 0) {
			isPoint = true;
			isAllTrack = false;
		}
		// 轨迹回放
		else if (playBackType == 1) {
			isPoint = false;
			isAllTrack = false;
		}
		// 全部轨迹
		else if (playBackType == 2) {
			// Type 2 sets only `isAllTrack`, leaving `isPoint` at its default of false; any other
			// type leaves both flags false.
			isAllTrack = true;
		}
	}

}
