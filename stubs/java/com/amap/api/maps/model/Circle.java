// Stand-in for AMap's com.amap.api.maps.model.Circle: a circle drawn on the map.
package com.amap.api.maps.model;

public class Circle {

	private final OverlayHost host;
	private final LatLng center;
	private final double radius;
	private final int strokeColor;
	private final int fillColor;
	private final float strokeWidth;
	private boolean removed;

	/** Made by the map when the code calls addCircle. */
	public Circle(OverlayHost host, CircleOptions options) {
		this.host = host;
		this.center = options.center;
		this.radius = options.radius;
		this.strokeColor = options.strokeColor;
		this.fillColor = options.fillColor;
		this.strokeWidth = options.strokeWidth;
	}

	/**
	 * Only notifies the host; nothing is erased from a drawn map.
	 */
	public void remove() {
		if (!removed) {
			removed = true;
			host.overlayRemoved(this);
		}
	}
}
