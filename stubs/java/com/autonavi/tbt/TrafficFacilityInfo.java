// Stand-in for AMap navigation's com.autonavi.tbt.TrafficFacilityInfo: a type named in a
// navigation callback; the stand-in navigator never reports one.
package com.autonavi.tbt;

public class TrafficFacilityInfo {
}
