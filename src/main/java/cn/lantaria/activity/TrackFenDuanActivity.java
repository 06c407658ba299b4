/*
 * Draws one slice of the shared track list `GlobalApplication.allPoint` on an AMap view. The slice
 * runs from the intent's `startIndex` up to but not including `endIndex`, drawn as a blue polyline
 * with start and end markers. The camera then fits the first point and the point farthest from it.
 * Drawing waits for onMapLoaded, and the MapView receives each activity lifecycle call so that the
 * map runs.
 */
package cn.lantaria.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;

import cn.lantaria.application.GlobalApplication;
import cn.lantaria.map.MarkerShowOnmap;
import cn.lantaria.pojo.Vehicle;
import cn.lantaria.tool.map.EXMapTool;
import cn.calrivex.monitor.R;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.PolylineOptions;

import java.util.List;

/**
 * 
 * Description: 轨迹分段查看界面<br>
 * 
 */
public class TrackFenDuanActivity extends Activity implements AMap.OnMapLoadedListener,
										     					View.OnClickListener{
	private AMap aMap;
	private MapView mapView;
	private Button backBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_track_fen_duan);
		
		mapView = (MapView) findViewById(R.id.mapView);
		// The MapView's onCreate, onResume, onPause and onDestroy are each called from the
		// matching activity method.
		mapView.onCreate(savedInstanceState);// 此方法必须重写
		aMap = mapView.getMap();
		aMap.setOnMapLoadedListener(this);
		
		backBtn = (Button) findViewById(R.id.backBtn);
		backBtn.setOnClickListener(this);
		
		
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	@Override
	public void onMapLoaded() {
		int startIndex =  getIntent().getIntExtra("startIndex", -1);
		int endIndex = getIntent().getIntExtra("endIndex", -1);
		// The slice must hold at least one point. Because endIndex must be below the list size,
		// the last stored point is never included; for example, indices 3 and 8 draw points 3 to
		// 7.
		if (startIndex > -1 &&  
				endIndex >-1 && startIndex <endIndex &&
				endIndex<GlobalApplication.getInstance().allPoint.size()) {//防止两个索引相等了之类的情况
			LatLng start = null;// 轨迹线的起点
			LatLng end = null;// 轨迹线的终点
			Vehicle start_vhc;
			Vehicle end_vhc;
			
			List<Vehicle> points = GlobalApplication.getInstance().allPoint;
			List<Vehicle> points_sub = points.subList(startIndex, endIndex);// 用于轨迹线显示
			
			PolylineOptions lineOptions = new PolylineOptions();
			lineOptions.color(Color.BLUE);
			for(int j=0;j<points_sub.size();j++){
				Vehicle vhc = points_sub.get(j);
				// The drawn position is the stored latitude and longitude plus the `lat_xz` and
				// `lng_xz` corrections, each added as float values.
				lineOptions.add(new LatLng(vhc.getLat().floatValue() + vhc.getLat_xz().floatValue(),
						vhc.getLng().floatValue() + vhc.getLng_xz().floatValue()));
				
				// With a single-point slice, both the type 1 and type 2 markers are added for the
				// same vehicle.
				if (j == 0) {// 轨迹的起点
					EXMapTool.addTrackVhcMarker(getApplicationContext(),
							aMap, vhc, false,
							1);

				}
				if (j == points_sub.size()-1) {// 轨迹的终点
					EXMapTool.addTrackVhcMarker(getApplicationContext(),
							aMap, vhc, false,
							2);
				}
			}
			aMap.addPolyline(lineOptions);
			
			Float dist_max = 0f;
			//存放最远的两个点（获得两点最远时）
			LatLng max_s=null;
			LatLng max_e=null;
			// `start` stays fixed at the first point, so this loop finds the point with the
			// greatest straight-line distance from it. The bounds are built from those two points
			// only.
			for(int i =0;i<points_sub.size();i++){
				if(i==0){
					start_vhc = points_sub.get(i);
					start = new LatLng(start_vhc.getLat().floatValue() + start_vhc.getLat_xz().floatValue(),
							start_vhc.getLng().floatValue() + start_vhc.getLng_xz().floatValue());
				}else{
					end_vhc = points_sub.get(i);
					end = new LatLng(end_vhc.getLat().floatValue() + end_vhc.getLat_xz().floatValue(),
							end_vhc.getLng().floatValue() + end_vhc.getLng_xz().floatValue());
					//计算两点间距离
					Float dis = AMapUtils.calculateLineDistance(start, end);
					if(dis>dist_max){
						dist_max = dis;
						max_s=start;
						max_e=end;
					}
					
				}
			  
			}
			// Both values stay null when the slice has one point or every distance is 0, and the
			// camera is then not moved.
			if(max_s!=null && max_e!=null){
				LatLng southwest = new LatLng(Math.min(max_s.latitude,max_e.latitude),
		        		Math.min(max_s.longitude, max_e.longitude));
		        LatLng noutheast = new LatLng(Math.max(max_s.latitude,max_e.latitude),
		        		Math.max(max_s.longitude, max_e.longitude));
		        MarkerShowOnmap.animateTo(aMap, new LatLngBounds(southwest, noutheast));
			}
			
			
			
		}
	}

	@Override
	public void onClick(View v) {
		// The back button is matched by reference to the stored view.
		if(v==backBtn){
			finish();
		}
		
	}

}
