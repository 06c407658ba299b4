// Stand-in for AMap's com.amap.api.maps.model.Poi: a named point (used as navigation start/end).
package com.amap.api.maps.model;

public class Poi {

	private final String name;
	private final LatLng coordinate;
	private final String poiId;

	/**
	 * Name and poiId have no getters here, unlike AMap's Poi.
	 */
	public Poi(String name, LatLng coordinate, String poiId) {
		this.name = name;
		this.coordinate = coordinate;
		this.poiId = poiId;
	}

	public LatLng getCoordinate() {
		return coordinate;
	}
}
