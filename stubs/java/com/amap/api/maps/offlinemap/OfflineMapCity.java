// Stand-in for AMap's com.amap.api.maps.offlinemap.OfflineMapCity: a city's offline package,
// name and size in bytes.
package com.amap.api.maps.offlinemap;

public class OfflineMapCity {

	/**
	 * Never filled here, so city is null and size is 0.
	 */
	private String city;
	private long size;

	public String getCity() {
		return city;
	}

	public long getSize() {
		return size;
	}
}
