/*
 * Opens a street-view panorama at a vehicle's position. onCreate first makes sure the
 * application's panorama engine exists. It then reads the coordinates in whatever numeric type
 * they arrive in, converts them with EXBaiduMapTool and asks the PanoramaView for the panorama at
 * the converted point. The listener's load-end and load-error callbacks hide or show the notice on
 * the UI thread. Resume, pause and destroy are forwarded to the panorama view.
 */
package cn.lantaria.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.lantaria.application.GlobalApplication;
import cn.lantaria.tool.map.EXBaiduMapTool;
import cn.calrivex.monitor.R;

import com.baidu.lbsapi.panoramaview.PanoramaView;
import com.baidu.lbsapi.panoramaview.PanoramaViewListener;
import com.baidu.mapapi.model.LatLng;

/**
 * 街景: Baidu street view at the vehicle's place (extras "lat", "lng" and "vhcName"). The map tabs
 * pass the corrected GCJ-02 position (as float from the AMap tab, as double from the Baidu tab);
 * the panorama is asked for at the BD-09 point. Where no panorama exists a notice is shown.
 */
public class BaiDuJieJingActivity extends Activity implements View.OnClickListener {

	private PanoramaView panoramaView;
	private TextView noticeView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The panorama engine is set up by the application; set it up here if that failed.
		GlobalApplication app = GlobalApplication.getInstance1();
		// The engine is set up only when the application exists and has none yet. This happens
		// before setContentView creates the layout's PanoramaView.
		if (app != null && app.mBMapManager == null) {
			app.initEngineManager(app);
		}
		setContentView(R.layout.activity_baidu_jiejing);

		double lat = numberExtra("lat");
		double lng = numberExtra("lng");
		String vhcName = getIntent().getStringExtra("vhcName");

		TextView title = (TextView) findViewById(R.id.manage_title);
		if (vhcName != null) {
			title.setText(vhcName);
		}
		Button back = (Button) findViewById(R.id.back_vhcinfo);
		back.setOnClickListener(this);
		noticeView = (TextView) findViewById(R.id.jiejing_notice);

		panoramaView = (PanoramaView) findViewById(R.id.panorama);
		panoramaView.setPanoramaViewListener(new PanoramaViewListener() {
			// The empty callbacks are required by the listener interface but unused here.
			public void onDescriptionLoadEnd(String json) {
			}

			public void onLoadPanoramaBegin() {
			}

			public void onLoadPanoramaEnd(String json) {
				// The load callbacks post to the UI thread before changing the notice's
				// visibility.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						noticeView.setVisibility(View.GONE);
					}
				});
			}

			public void onLoadPanoramaError(String error) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						noticeView.setVisibility(View.VISIBLE);
					}
				});
			}

			public void onMessage(String msgName, int msgType) {
			}

			public void onCustomMarkerClick(String key) {
			}

			public void onMoveStart() {
			}

			public void onMoveEnd() {
			}
		});
		LatLng bd = EXBaiduMapTool.Convert_GCJ02_To_BD09(lat, lng);
		// setPanorama takes the longitude first, then the latitude.
		panoramaView.setPanorama(bd.longitude, bd.latitude);
	}

	/** The AMap tab puts the coordinates as float, the Baidu tab as double. */
	private double numberExtra(String key) {
		Bundle extras = getIntent().getExtras();
		Object value = extras == null ? null : extras.get(key);
		// A float such as 30.5f is widened to double; a missing extra or any non-number gives 0.
		return value instanceof Number ? ((Number) value).doubleValue() : 0;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_vhcinfo) {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		panoramaView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		panoramaView.onPause();
	}

	@Override
	protected void onDestroy() {
		// The panorama view is destroyed before super.onDestroy tears the activity down.
		panoramaView.destroy();
		super.onDestroy();
	}
}
