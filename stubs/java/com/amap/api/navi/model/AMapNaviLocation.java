// Stand-in for AMap navigation's com.amap.api.navi.model.AMapNaviLocation: a type named in the navigation
// callbacks; the stand-in navigator never reports one.
package com.amap.api.navi.model;

public class AMapNaviLocation {
}
