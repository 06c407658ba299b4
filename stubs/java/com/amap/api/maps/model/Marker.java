// Stand-in for AMap's com.amap.api.maps.model.Marker: a marker on the map with its position,
// title, snippet, icon and attached object; the info window is shown through the map's
// InfoWindowAdapter.
package com.amap.api.maps.model;

public class Marker {

	private final OverlayHost host;
	private LatLng position;
	private String title;
	private String snippet;
	private BitmapDescriptor icon;
	private Object object;
	private boolean visible = true;
	private boolean draggable;
	private float rotateAngle;
	private boolean infoWindowShown;
	private boolean removed;

	/** Made by the map when the code calls addMarker. */
	public Marker(OverlayHost host, MarkerOptions options) {
		// Anchor, flat, perspective, period and info window offset from the options are not kept
		// here, while AMap applies them to the marker.
		this.host = host;
		this.position = options.position;
		this.title = options.title;
		this.snippet = options.snippet;
		this.icon = options.icon;
		this.draggable = options.draggable;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
		if (!removed) {
			host.markerMoved(this);
		}
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSnippet() {
		return snippet;
	}

	public void setSnippet(String snippet) {
		this.snippet = snippet;
	}

	/**
	 * Only stored: unlike AMap, the marker on screen does not change or turn.
	 */
	public void setIcon(BitmapDescriptor icon) {
		this.icon = icon;
	}

	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
		if (!visible && infoWindowShown) {
			hideInfoWindow();
		}
	}

	public void setRotateAngle(float rotateAngle) {
		this.rotateAngle = rotateAngle;
	}

	public void showInfoWindow() {
		if (removed) {
			return;
		}
		infoWindowShown = true;
		host.showInfoWindow(this);
	}

	public void hideInfoWindow() {
		if (infoWindowShown) {
			infoWindowShown = false;
			host.hideInfoWindow(this);
		}
	}

	public void remove() {
		if (removed) {
			return;
		}
		hideInfoWindow();
		removed = true;
		host.overlayRemoved(this);
	}
}
