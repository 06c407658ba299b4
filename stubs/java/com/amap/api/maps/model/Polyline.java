// Stand-in for AMap's com.amap.api.maps.model.Polyline: a line drawn on the map; keeps its
// points, colour and width.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public class Polyline {

	private final OverlayHost host;
	private final List<LatLng> points;
	private int color;
	private float width;
	private final BitmapDescriptor customTexture;
	private boolean removed;

	/** Made by the map when the code calls addPolyline. */
	public Polyline(OverlayHost host, PolylineOptions options) {
		this.host = host;
		this.points = new ArrayList<LatLng>(options.points);
		this.color = options.color;
		this.width = options.width;
		this.customTexture = options.customTexture;
	}

	/**
	 * Colour and width are only stored here, and nothing is redrawn as in AMap.
	 */
	public void setColor(int color) {
		this.color = color;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public void remove() {
		if (!removed) {
			removed = true;
			host.overlayRemoved(this);
		}
	}
}
