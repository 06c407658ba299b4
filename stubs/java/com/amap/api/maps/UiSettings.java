// Stand-in for AMap's com.amap.api.maps.UiSettings: keeps which map controls the code turned on.
package com.amap.api.maps;

public class UiSettings {

	private boolean compassEnabled;
	private boolean myLocationButtonEnabled;
	private boolean scaleControlsEnabled;
	private boolean zoomControlsEnabled = true;
	private boolean rotateGesturesEnabled = true;

	UiSettings() {
	}

	/**
	 * These setters only store the flag: no control appears or disappears, and there are no
	 * getters, unlike AMap's UiSettings.
	 */
	public void setCompassEnabled(boolean enabled) {
		compassEnabled = enabled;
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
		myLocationButtonEnabled = enabled;
	}

	public void setScaleControlsEnabled(boolean enabled) {
		scaleControlsEnabled = enabled;
	}

	public void setZoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
	}

	public void setRotateGesturesEnabled(boolean enabled) {
		rotateGesturesEnabled = enabled;
	}
}
