// Stand-in for AMap navigation's com.amap.api.navi.AmapNaviType: the kind of trip.
package com.amap.api.navi;

public enum AmapNaviType {
	DRIVER
}
