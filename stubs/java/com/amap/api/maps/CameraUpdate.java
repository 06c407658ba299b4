// Stand-in for AMap's com.amap.api.maps.CameraUpdate: a change of the camera that the map
// applies when the code animates to it.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public abstract class CameraUpdate {

	CameraUpdate() {
	}

	/** The camera after this update, for a view of the given size in pixels. */
	abstract CameraPosition apply(CameraPosition current, int width, int height);
}
