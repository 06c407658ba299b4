// Stand-in for AMap navigation's com.amap.api.navi.AMapNavi: one navigator per process. A listener
// added to it hears onInitNaviSuccess; a drive route is the straight line from the first start
// point through any way points to the first end point, with its great-circle length, reported
// through the listeners' route callbacks; startNavi on a calculated route reports onStartNavi.
// Everything is delivered on the main looper.
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

public class AMapNavi {

	private static AMapNavi instance;
	private static String apiKey;
	private static int nextRouteId = 1;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<AMapNaviListener> listeners = new ArrayList<AMapNaviListener>();
	/** The calculated route: its points and length in metres. */
	private List<NaviLatLng> routePoints;
	private float routeLength;
	private int routeId;
	private int strategy;
	private int naviType;

	private AMapNavi() {
	}

	public static synchronized AMapNavi getInstance(Context context) {
		if (instance == null) {
			instance = new AMapNavi();
		}
		return instance;
	}

	public static void setApiKey(Context context, String key) {
		apiKey = key;
	}

	public void addAMapNaviListener(final AMapNaviListener listener) {
		if (listener == null || listeners.contains(listener)) {
			return;
		}
		listeners.add(listener);
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onInitNaviSuccess();
			}
		});
	}

	public void removeAMapNaviListener(AMapNaviListener listener) {
		listeners.remove(listener);
	}

	/** A strategy code: one bit for each preference, in the order given. */
	public int strategyConvert(boolean avoidCongestion, boolean avoidHighway, boolean avoidCost,
			boolean prioritiseHighway, boolean multipleRoute) {
		// Packs the flags as bits, so avoidCongestion plus multipleRoute gives 1 | 16 = 17,
		// whereas AMap maps each combination to one of its own strategy codes.
		return (avoidCongestion ? 1 : 0) | (avoidHighway ? 2 : 0) | (avoidCost ? 4 : 0)
				| (prioritiseHighway ? 8 : 0) | (multipleRoute ? 16 : 0);
	}

	/** Returns false, and calculates nothing, without a start or an end point. */
	public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to,
			List<NaviLatLng> wayPoints, int strategy) {
		if (from == null || from.isEmpty() || to == null || to.isEmpty()) {
			return false;
		}
		List<NaviLatLng> points = new ArrayList<NaviLatLng>();
		points.add(from.get(0));
		if (wayPoints != null) {
			points.addAll(wayPoints);
		}
		points.add(to.get(0));
		float length = 0;
		for (int i = 0; i + 1 < points.size(); i++) {
			length += AMapUtils.calculateLineDistance(toLatLng(points.get(i)), toLatLng(points.get(i + 1)));
		}
		this.routePoints = points;
		this.routeLength = length;
		this.routeId = nextRouteId++;
		this.strategy = strategy;
		final int[] ids = { routeId };
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (AMapNaviListener l : new ArrayList<AMapNaviListener>(listeners)) {
					l.onCalculateRouteSuccess(ids);
					l.onCalculateRouteSuccess(new AMapCalcRouteResult(0, ids));
				}
			}
		});
		return true;
	}

	/** Starts guidance on the calculated route; false when there is none. */
	public boolean startNavi(final int type) {
		if (routePoints == null) {
			return false;
		}
		// Only onStartNavi follows, unlike AMap, which goes on to send location, guidance text and
		// arrival callbacks.
		naviType = type;
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (AMapNaviListener l : new ArrayList<AMapNaviListener>(listeners)) {
					l.onStartNavi(type);
				}
			}
		});
		return true;
	}

	private static LatLng toLatLng(NaviLatLng p) {
		return new LatLng(p.getLatitude(), p.getLongitude());
	}
}
