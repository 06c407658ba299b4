// Stand-in for AMap's com.amap.api.maps.Projection: converts between map points and view pixels
// with a plain linear mapping around the camera centre over the view's size.
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.VisibleRegion;

public class Projection {

	private final AMap map;

	Projection(AMap map) {
		this.map = map;
	}

	public Point toScreenLocation(LatLng latLng) {
		return map.toScreen(latLng);
	}

	public LatLng fromScreenLocation(Point point) {
		return map.fromScreen(point.x, point.y);
	}

	public VisibleRegion getVisibleRegion() {
		int w = map.viewWidth();
		int h = map.viewHeight();
		LatLng farRight = map.fromScreen(w, 0);
		LatLng nearLeft = map.fromScreen(0, h);
		return new VisibleRegion(nearLeft, farRight, new LatLngBounds(nearLeft, farRight));
	}
}
