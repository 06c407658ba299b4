// Stand-in for AMap's com.amap.api.maps.model.VisibleRegion: corners of the map view and their
// bounds.
package com.amap.api.maps.model;

public class VisibleRegion {

	/**
	 * The nearRight and farLeft corners of AMap's VisibleRegion are missing.
	 */
	public final LatLng nearLeft;
	public final LatLng farRight;
	public final LatLngBounds latLngBounds;

	public VisibleRegion(LatLng nearLeft, LatLng farRight, LatLngBounds latLngBounds) {
		this.nearLeft = nearLeft;
		this.farRight = farRight;
		this.latLngBounds = latLngBounds;
	}
}
