// Stand-in for Baidu's com.baidu.mapapi.map.MapStatusUpdate: a change of the map status.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {

	/** The new centre; null keeps the current one. */
	final LatLng target;

	MapStatusUpdate(LatLng target) {
		this.target = target;
	}
}
