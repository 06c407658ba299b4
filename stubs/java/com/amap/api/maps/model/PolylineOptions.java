// Stand-in for AMap's com.amap.api.maps.model.PolylineOptions: the points and look of a line.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions {

	final List<LatLng> points = new ArrayList<LatLng>();
	int color = 0xff000000;
	float width = 10f;
	BitmapDescriptor customTexture;
	boolean useGradient;

	public PolylineOptions add(LatLng... points) {
		for (LatLng p : points) {
			this.points.add(p);
		}
		return this;
	}

	public PolylineOptions addAll(Iterable<LatLng> points) {
		for (LatLng p : points) {
			this.points.add(p);
		}
		return this;
	}

	public PolylineOptions color(int color) {
		this.color = color;
		return this;
	}

	public PolylineOptions width(float width) {
		this.width = width;
		return this;
	}

	public PolylineOptions setCustomTexture(BitmapDescriptor texture) {
		this.customTexture = texture;
		return this;
	}

	/**
	 * Polyline never reads this flag here, while AMap draws the line with colour gradients.
	 */
	public PolylineOptions useGradient(boolean useGradient) {
		this.useGradient = useGradient;
		return this;
	}
}
