// Stand-in for AMap's com.amap.api.maps.MapView: a plain FrameLayout that owns an AMap and
// shows the info window of the marker the code opens. The map reports itself loaded on the main
// looper after onCreate.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

	private static final String STATE_LAT = "amap.camera.lat";
	private static final String STATE_LNG = "amap.camera.lng";
	private static final String STATE_ZOOM = "amap.camera.zoom";

	private AMap map;
	private View infoWindow;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AMap getMap() {
		if (map == null) {
			map = new AMap(this);
		}
		return map;
	}

	public void onCreate(Bundle savedInstanceState) {
		AMap m = getMap();
		if (savedInstanceState != null && savedInstanceState.containsKey(STATE_ZOOM)) {
			m.restoreCamera(savedInstanceState.getDouble(STATE_LAT),
					savedInstanceState.getDouble(STATE_LNG), savedInstanceState.getFloat(STATE_ZOOM));
		}
		m.scheduleLoaded();
	}

	/**
	 * onResume, onPause and onLowMemory do nothing here, while on AMap they resume and pause the
	 * map's drawing and free memory.
	 */
	public void onResume() {
	}

	public void onPause() {
	}

	public void onLowMemory() {
	}

	public void onDestroy() {
		if (map != null) {
			map.destroy();
		}
		removeInfoWindowView();
	}

	public void onSaveInstanceState(Bundle outState) {
		if (map != null && outState != null) {
			com.amap.api.maps.model.CameraPosition c = map.getCameraPosition();
			outState.putDouble(STATE_LAT, c.target.latitude);
			outState.putDouble(STATE_LNG, c.target.longitude);
			outState.putFloat(STATE_ZOOM, c.zoom);
		}
	}

	/** Shows the given info window view over the map. */
	void showInfoWindowView(View view) {
		removeInfoWindowView();
		if (view == null) {
			return;
		}
		if (view.getParent() != null) {
			// A view already placed elsewhere by the app stays where it is.
			return;
		}
		view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		infoWindow = view;
	}

	/** Puts the open info window's bottom centre at (x, y). */
	void moveInfoWindowView(int x, int y) {
		if (infoWindow == null) {
			return;
		}
		LayoutParams lp = (LayoutParams) infoWindow.getLayoutParams();
		lp.leftMargin = x - infoWindow.getMeasuredWidth() / 2;
		lp.topMargin = y - infoWindow.getMeasuredHeight();
		infoWindow.setLayoutParams(lp);
	}

	void removeInfoWindowView() {
		if (infoWindow != null) {
			removeView(infoWindow);
			infoWindow = null;
		}
	}
}
