// Stand-in for Baidu's com.baidu.mapapi.utils.CoordinateConverter: there is no datum shift here,
// so convert() hands back the point it was given.
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class CoordinateConverter {

	public enum CoordType {
		GPS, COMMON
	}

	private CoordType from;
	private LatLng coord;

	public CoordinateConverter from(CoordType from) {
		this.from = from;
		return this;
	}

	public CoordinateConverter coord(LatLng coord) {
		this.coord = coord;
		return this;
	}

	/**
	 * Baidu's own converter shifts GPS and COMMON input into its BD09 coordinates, whatever from()
	 * was set to here.
	 */
	public LatLng convert() {
		return coord;
	}
}
