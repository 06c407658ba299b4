// Stand-in for Baidu's com.baidu.mapapi.SDKInitializer: remembers the application context the
// Baidu map stand-ins use (for icons from resources).
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	private SDKInitializer() {
	}

	private static Context context;

	public static void initialize(Context context) {
		SDKInitializer.context = context.getApplicationContext();
	}
}
