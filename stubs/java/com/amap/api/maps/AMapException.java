// Stand-in for AMap's com.amap.api.maps.AMapException: the map SDK's checked error, carrying
// its message.
package com.amap.api.maps;

public class AMapException extends Exception {

	private final String errorMessage;

	public AMapException(String errorMessage) {
		super(errorMessage);
		this.errorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
