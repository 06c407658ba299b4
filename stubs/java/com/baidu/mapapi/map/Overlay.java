// Stand-in for Baidu's com.baidu.mapapi.map.Overlay: something drawn on a BaiduMap.
package com.baidu.mapapi.map;

public abstract class Overlay {

	final BaiduMap map;
	private boolean removed;

	Overlay(BaiduMap map) {
		this.map = map;
	}

	public void remove() {
		if (!removed) {
			removed = true;
			map.overlayRemoved(this);
		}
	}
}
