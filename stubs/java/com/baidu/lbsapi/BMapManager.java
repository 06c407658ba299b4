// Stand-in for Baidu's com.baidu.lbsapi.BMapManager: the engine manager. init keeps the listener
// and succeeds; there is no key service here to answer a permission check, so the listener is
// never called.
package com.baidu.lbsapi;

import android.content.Context;

public class BMapManager {

	private MKGeneralListener listener;

	public BMapManager(Context context) {
	}

	public boolean init(MKGeneralListener listener) {
		this.listener = listener;
		return true;
	}
}
