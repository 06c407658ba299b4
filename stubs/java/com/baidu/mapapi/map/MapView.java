// Stand-in for Baidu's com.baidu.mapapi.map.MapView: a plain FrameLayout that owns a BaiduMap and
// shows the info window the code opens. The map reports itself loaded on the main looper after
// the view is made.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

	private final BaiduMap map;
	private View infoWindow;

	public MapView(Context context) {
		super(context);
		map = new BaiduMap(this);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		map = new BaiduMap(this);
	}

	public BaiduMap getMap() {
		return map;
	}

	/**
	 * Empty in this stub, while Baidu's MapView uses onResume and onPause to resume and pause
	 * drawing the map.
	 */
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		map.destroy();
		removeInfoWindowView();
	}

	/** Shows the given info window view over the map. */
	void showInfoWindowView(View view) {
		removeInfoWindowView();
		if (view == null || view.getParent() != null) {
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
