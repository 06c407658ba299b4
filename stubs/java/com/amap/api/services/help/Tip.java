// Stand-in for AMap search's com.amap.api.services.help.Tip: one input suggestion (the stand-in
// search makes none).
package com.amap.api.services.help;

import com.amap.api.services.core.LatLonPoint;

public class Tip {

	private String name;
	private LatLonPoint point;

	public String getName() {
		return name;
	}

	public LatLonPoint getPoint() {
		return point;
	}
}
