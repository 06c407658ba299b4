// Stand-in for AMap navigation's com.amap.api.navi.AmapNaviParams: start, way points, end and trip
// kind handed to the navigation page.
package com.amap.api.navi;

import com.amap.api.maps.model.Poi;

import java.util.List;

public class AmapNaviParams {

	final Poi start;
	final List<Poi> wayPoints;
	final Poi end;
	final AmapNaviType type;

	public AmapNaviParams(Poi start, List<Poi> wayPoints, Poi end, AmapNaviType type) {
		this.start = start;
		this.wayPoints = wayPoints;
		this.end = end;
		this.type = type;
	}
}
