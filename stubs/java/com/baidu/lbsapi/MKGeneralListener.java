// Stand-in for Baidu's com.baidu.lbsapi.MKGeneralListener: hears the key check of BMapManager.
package com.baidu.lbsapi;

public interface MKGeneralListener {

	void onGetPermissionState(int error);
}
