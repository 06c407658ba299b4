// Stand-in for AMap's com.amap.api.maps.offlinemap.OfflineMapStatus: the download states
// reported to OfflineMapManager.OfflineMapDownloadListener.onDownload.
package com.amap.api.maps.offlinemap;

public class OfflineMapStatus {

	public static final int LOADING = 0;
	public static final int UNZIP = 1;
	public static final int WAITING = 2;
	public static final int SUCCESS = 4;
	public static final int CHECKUPDATES = 6;
}
