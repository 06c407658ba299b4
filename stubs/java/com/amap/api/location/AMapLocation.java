// Stand-in for AMap's com.amap.api.location.AMapLocation: a location fix (an android Location).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

	public AMapLocation(String provider) {
		super(provider);
	}
}
