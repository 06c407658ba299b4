// Stand-in for Baidu's com.baidu.mapapi.map.OverlayOptions: what BaiduMap.addOverlay takes.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

	/** The overlay these options describe, for the given map. */
	abstract Overlay newOverlay(BaiduMap map);
}
