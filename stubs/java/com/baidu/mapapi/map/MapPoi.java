// Stand-in for Baidu's com.baidu.mapapi.map.MapPoi: a map label the user taps (no user taps
// here, so none is ever made).
package com.baidu.mapapi.map;

public class MapPoi {
}
