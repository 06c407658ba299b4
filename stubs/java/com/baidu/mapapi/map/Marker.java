// Stand-in for Baidu's com.baidu.mapapi.map.Marker: a marker on the map with its position, title
// and icon.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {

	private LatLng position;
	private String title;
	private BitmapDescriptor icon;
	private final boolean draggable;

	Marker(BaiduMap map, MarkerOptions options) {
		super(map);
		this.position = options.position;
		this.title = options.title;
		this.icon = options.icon;
		this.draggable = options.draggable;
	}

	public LatLng getPosition() {
		return position;
	}

	/**
	 * Stores any position, even null; Baidu's Marker.setPosition throws IllegalArgumentException
	 * for a null position.
	 */
	public void setPosition(LatLng position) {
		this.position = position;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Stores any icon, even null; Baidu's Marker.setIcon throws IllegalArgumentException for a
	 * null icon.
	 */
	public void setIcon(BitmapDescriptor icon) {
		this.icon = icon;
	}
}
