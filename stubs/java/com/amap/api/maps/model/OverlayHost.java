// Part of the AMap stand-in (not an AMap class): how markers, lines and circles tell the map
// that holds them that they changed or were removed.
package com.amap.api.maps.model;

public interface OverlayHost {

	void overlayRemoved(Object overlay);

	void showInfoWindow(Marker marker);

	void hideInfoWindow(Marker marker);

	void markerMoved(Marker marker);
}
