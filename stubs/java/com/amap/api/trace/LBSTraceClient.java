// Stand-in for AMap's com.amap.api.trace.LBSTraceClient: there is no correction service here, so
// the corrected track is the points given, in order; the distance is their great-circle length in
// metres and the waiting time 0. Results come on the main looper: onTraceProcessing with the whole
// track, then onFinished. With no points the request fails.
package com.amap.api.trace;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class LBSTraceClient {

	public static final int TYPE_AMAP = 1;

	private static LBSTraceClient instance;

	private final Handler handler = new Handler(Looper.getMainLooper());

	private LBSTraceClient() {
	}

	public static synchronized LBSTraceClient getInstance(Context context) {
		if (instance == null) {
			instance = new LBSTraceClient();
		}
		return instance;
	}

	/**
	 * The coordinate type is ignored and the points pass through as given, whereas AMap's client
	 * first converts GPS or Baidu coordinates to its own.
	 */
	public void queryProcessedTrace(final int lineID, List<TraceLocation> locations, int coordinateType,
			final TraceListener listener) {
		final List<LatLng> points = new ArrayList<LatLng>();
		if (locations != null) {
			for (TraceLocation l : locations) {
				points.add(new LatLng(l.getLatitude(), l.getLongitude()));
			}
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener == null) {
					return;
				}
				if (points.isEmpty()) {
					listener.onRequestFailed(lineID, "no trace points");
					return;
				}
				float distance = 0;
				for (int i = 0; i + 1 < points.size(); i++) {
					distance += AMapUtils.calculateLineDistance(points.get(i), points.get(i + 1));
				}
				listener.onTraceProcessing(lineID, 0, points);
				listener.onFinished(lineID, points, Math.round(distance), 0);
			}
		});
	}
}
