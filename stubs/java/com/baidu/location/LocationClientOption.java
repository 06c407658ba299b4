// Stand-in for Baidu's com.baidu.location.LocationClientOption: keeps the location settings the
// code makes (the client uses the scan span).
package com.baidu.location;

public class LocationClientOption {

	private boolean openGps;
	private String coorType = "gcj02";
	/** Milliseconds between fixes; below 1000 means one fix only. */
	int scanSpan;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
