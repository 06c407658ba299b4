// Stand-in for AMap search's com.amap.api.services.core.LatLonPoint: the coordinate type of a
// tip (the stand-in search makes no tips, so none is ever made).
package com.amap.api.services.core;

public class LatLonPoint {
}
