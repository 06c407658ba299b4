// Stand-in for AMap navigation's com.amap.api.navi.model.AMapCalcRouteResult: the outcome of a
// route calculation (route ids, error code 0 on success).
package com.amap.api.navi.model;

public class AMapCalcRouteResult {

	private final int errorCode;
	private final int[] routeIds;

	public AMapCalcRouteResult(int errorCode, int[] routeIds) {
		this.errorCode = errorCode;
		this.routeIds = routeIds;
	}
}
