// Stand-in for AMap navigation's com.amap.api.navi.AMapNaviViewListener: the navigation view's
// callbacks, as the app implements them.
package com.amap.api.navi;

public interface AMapNaviViewListener {

	void onNaviSetting();

	void onNaviCancel();

	boolean onNaviBackClick();

	void onNaviMapMode(int mode);

	void onNaviTurnClick();

	void onNextRoadClick();

	void onScanViewButtonClick();

	void onLockMap(boolean isLock);

	void onNaviViewLoaded();

	void onMapTypeChanged(int mapType);

	void onNaviViewShowMode(int showMode);
}
