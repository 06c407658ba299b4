// Stand-in for AMap's com.amap.api.maps.model.CameraPosition: where the map camera looks and
// at which zoom.
package com.amap.api.maps.model;

public class CameraPosition {

	/**
	 * Tilt and bearing are missing here, unlike AMap's CameraPosition.
	 */
	public final LatLng target;
	public final float zoom;

	public CameraPosition(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
