// Stand-in for AMap's com.amap.api.trace.TraceLocation: one raw track point handed to the track
// correction.
package com.amap.api.trace;

public class TraceLocation {

	private double latitude;
	private double longitude;
	private float bearing;
	private float speed;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setBearing(float bearing) {
		this.bearing = bearing;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}
}
