// Stand-in for AMap's com.amap.api.location.AMapLocationClientOption: keeps the location settings
// the code makes (the client uses the interval and the once flag).
package com.amap.api.location;

public class AMapLocationClientOption {

	public enum AMapLocationMode {
		/**
		 * Only the high-accuracy mode exists here; AMap also offers Battery_Saving and
		 * Device_Sensors.
		 */
		Hight_Accuracy
	}

	public enum AMapLocationProtocol {
		/**
		 * HTTPS, which AMap also offers, is missing here.
		 */
		HTTP
	}

	private static AMapLocationProtocol locationProtocol = AMapLocationProtocol.HTTP;

	private AMapLocationMode locationMode = AMapLocationMode.Hight_Accuracy;
	private boolean gpsFirst;
	private long httpTimeOut = 30000;
	long interval = 2000;
	private boolean needAddress = true;
	boolean onceLocation;
	private boolean onceLocationLatest;
	private boolean sensorEnable;
	private boolean wifiScan = true;
	private boolean locationCacheEnable = true;

	public static void setLocationProtocol(AMapLocationProtocol protocol) {
		locationProtocol = protocol;
	}

	public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
		this.locationMode = mode;
		return this;
	}

	public AMapLocationClientOption setGpsFirst(boolean gpsFirst) {
		this.gpsFirst = gpsFirst;
		return this;
	}

	public AMapLocationClientOption setHttpTimeOut(long millis) {
		this.httpTimeOut = millis;
		return this;
	}

	public AMapLocationClientOption setInterval(long millis) {
		this.interval = millis;
		return this;
	}

	public AMapLocationClientOption setNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
		return this;
	}

	public AMapLocationClientOption setOnceLocation(boolean once) {
		this.onceLocation = once;
		return this;
	}

	public AMapLocationClientOption setOnceLocationLatest(boolean latest) {
		this.onceLocationLatest = latest;
		return this;
	}

	public AMapLocationClientOption setSensorEnable(boolean enable) {
		this.sensorEnable = enable;
		return this;
	}

	public AMapLocationClientOption setWifiScan(boolean wifiScan) {
		this.wifiScan = wifiScan;
		return this;
	}

	public AMapLocationClientOption setLocationCacheEnable(boolean enable) {
		this.locationCacheEnable = enable;
		return this;
	}
}
