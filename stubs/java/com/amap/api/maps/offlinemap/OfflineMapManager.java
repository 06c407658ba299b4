// Stand-in for AMap's com.amap.api.maps.offlinemap.OfflineMapManager. With the map stand-in there
// is no offline data and no city list from the map service: the province list is empty, and a
// download is refused with the invalid-parameter error the SDK gives for a city it doesn't know.
package com.amap.api.maps.offlinemap;

import android.content.Context;

import com.amap.api.maps.AMapException;

import java.util.ArrayList;

public class OfflineMapManager {

	public interface OfflineMapDownloadListener {

		void onDownload(int status, int completeCode, String downName);

		void onCheckUpdate(boolean hasNew, String name);

		void onRemove(boolean success, String name, String describe);
	}

	private static final String ERROR_INVALID_PARAMETER = "无效的参数 - IllegalArgumentException";

	private final ArrayList<OfflineMapProvince> provinces = new ArrayList<OfflineMapProvince>();
	private OfflineMapDownloadListener listener;

	/**
	 * The context is unused, and the listener is never called, whereas AMap reports download
	 * progress and update checks to it.
	 */
	public OfflineMapManager(Context context, OfflineMapDownloadListener listener) {
		this.listener = listener;
	}

	public ArrayList<OfflineMapProvince> getOfflineMapProvinceList() {
		return provinces;
	}

	public void downloadByCityName(String cityName) throws AMapException {
		// No city has offline data here.
		throw new AMapException(ERROR_INVALID_PARAMETER);
	}

	public void destroy() {
		listener = null;
	}
}
