// Stand-in for Baidu's com.baidu.mapapi.map.Circle: a circle drawn on the map.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Circle extends Overlay {

	private final LatLng center;
	private final int radius;
	private final int fillColor;

	Circle(BaiduMap map, CircleOptions options) {
		super(map);
		this.center = options.center;
		this.radius = options.radius;
		this.fillColor = options.fillColor;
	}
}
