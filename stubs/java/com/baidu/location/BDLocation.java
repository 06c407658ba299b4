// Stand-in for Baidu's com.baidu.location.BDLocation: a location fix (latitude, longitude and its
// accuracy radius in metres).
package com.baidu.location;

public class BDLocation {

	private final double latitude;
	private final double longitude;
	private final float radius;

	/** For a run or test to make the fix it hands to LocationClient.setTestLocation. */
	public BDLocation(double latitude, double longitude, float radius) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		return radius;
	}
}
