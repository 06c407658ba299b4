// Stand-in for Baidu's com.baidu.mapapi.map.Polyline: a line drawn on the map; keeps its points
// and colour.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class Polyline extends Overlay {

	private final List<LatLng> points;
	private final int color;
	private final int width;

	Polyline(BaiduMap map, PolylineOptions options) {
		super(map);
		this.points = new ArrayList<LatLng>(options.points);
		this.color = options.color;
		this.width = options.width;
	}
}
