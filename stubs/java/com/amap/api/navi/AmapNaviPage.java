// Stand-in for AMap navigation's com.amap.api.navi.AmapNaviPage: the SDK's own route screen. It
// keeps the last parameters and callback, plans the straight route from start through any way
// points to end, and reports it to the callback on the main looper (onCalculateRouteSuccess with
// the route id, or onCalculateRouteFailure when a point has no coordinate).
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;

import java.util.ArrayList;
import java.util.List;

public class AmapNaviPage {

	/** AMap's error code for a start or end point it cannot use. */
	private static final int ERROR_POINT = 3;

	private static AmapNaviPage instance;
	private static int nextRouteId = 1;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private AmapNaviParams params;
	private INaviInfoCallback callback;
	private List<LatLng> routePoints;
	private float routeLength;

	private AmapNaviPage() {
	}

	public static synchronized AmapNaviPage getInstance() {
		if (instance == null) {
			instance = new AmapNaviPage();
		}
		return instance;
	}

	public void showRouteActivity(Context context, AmapNaviParams params,
			final INaviInfoCallback callback) {
		// No screen opens and the context is unused, whereas AMap starts its own route activity
		// here.
		this.params = params;
		this.callback = callback;
		List<Poi> stops = new ArrayList<Poi>();
		stops.add(params.start);
		if (params.wayPoints != null) {
			stops.addAll(params.wayPoints);
		}
		stops.add(params.end);
		List<LatLng> points = new ArrayList<LatLng>();
		for (Poi p : stops) {
			if (p == null || p.getCoordinate() == null) {
				points = null;
				break;
			}
			points.add(p.getCoordinate());
		}
		if (points == null) {
			routePoints = null;
			routeLength = 0;
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (callback != null) {
						callback.onCalculateRouteFailure(ERROR_POINT);
					}
				}
			});
			return;
		}
		float length = 0;
		for (int i = 0; i + 1 < points.size(); i++) {
			length += AMapUtils.calculateLineDistance(points.get(i), points.get(i + 1));
		}
		routePoints = points;
		routeLength = length;
		final int[] ids = { nextRouteId++ };
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.onCalculateRouteSuccess(ids);
				}
			}
		});
	}
}
