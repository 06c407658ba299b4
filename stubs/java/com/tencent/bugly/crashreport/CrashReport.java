/*
 * Stand-in for Tencent Bugly's crash reporter (com.tencent.bugly:crashreport). The real SDK is on
 * Maven Central, but it ships native code (libBugly_Native.so) and its init reports to Bugly's
 * servers, so it cannot run here. This stand-in reports nothing: it keeps what the app hands it
 * so that a run can read it back.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

	private static volatile boolean initialized;
	private static volatile String appId;
	private static volatile boolean debug;

	private CrashReport() {
	}

	/**
	 * Only records its arguments; Bugly's own init installs crash handlers and uploads reports.
	 */
	public static void initCrashReport(Context context, String appId, boolean isDebug) {
		CrashReport.appId = appId;
		CrashReport.debug = isDebug;
		CrashReport.initialized = true;
	}

	public static boolean isInitialized() {
		return initialized;
	}

	public static String getAppId() {
		return appId;
	}
}
