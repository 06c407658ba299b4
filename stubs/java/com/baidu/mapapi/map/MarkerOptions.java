// Stand-in for Baidu's com.baidu.mapapi.map.MarkerOptions: what a marker is made of.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions {

	LatLng position;
	String title;
	BitmapDescriptor icon;
	float anchorX = 0.5f;
	float anchorY = 1f;
	boolean draggable;
	boolean perspective = true;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions anchor(float x, float y) {
		this.anchorX = x;
		this.anchorY = y;
		return this;
	}

	public MarkerOptions draggable(boolean draggable) {
		this.draggable = draggable;
		return this;
	}

	public MarkerOptions perspective(boolean perspective) {
		this.perspective = perspective;
		return this;
	}

	public LatLng getPosition() {
		return position;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Builds a marker even when no icon is set; Baidu's throws IllegalStateException when a marker
	 * without an icon is added.
	 */
	@Override
	Overlay newOverlay(BaiduMap map) {
		return new Marker(map, this);
	}
}
