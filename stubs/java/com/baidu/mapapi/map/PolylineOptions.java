// Stand-in for Baidu's com.baidu.mapapi.map.PolylineOptions: the points and colour of a line.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions extends OverlayOptions {

	List<LatLng> points = new ArrayList<LatLng>();
	int color = 0xff000000;
	int width = 5;

	/**
	 * Takes any list, null included; Baidu's throws IllegalArgumentException below two points.
	 */
	public PolylineOptions points(List<LatLng> points) {
		this.points = points;
		return this;
	}

	public PolylineOptions color(int color) {
		this.color = color;
		return this;
	}

	@Override
	Overlay newOverlay(BaiduMap map) {
		return new Polyline(map, this);
	}
}
