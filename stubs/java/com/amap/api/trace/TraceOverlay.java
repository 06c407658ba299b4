// Stand-in for AMap's com.amap.api.trace.TraceOverlay: draws the track points it is given as one
// line on the map and can fit the camera to them.
package com.amap.api.trace;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class TraceOverlay {

	private final AMap map;
	private final List<LatLng> points = new ArrayList<LatLng>();
	private Polyline polyline;
	private int traceStatus;

	public TraceOverlay(AMap map) {
		this.map = map;
	}

	/** Adds the points to the drawn line. */
	public void add(List<LatLng> segment) {
		if (segment == null) {
			return;
		}
		points.addAll(segment);
		if (polyline != null) {
			polyline.remove();
		}
		polyline = map.addPolyline(new PolylineOptions().addAll(points));
	}

	public void setTraceStatus(int status) {
		this.traceStatus = status;
	}

	/** Moves the camera so that all the given points are in view. */
	public void setProperCamera(List<LatLng> list) {
		if (list == null || list.isEmpty()) {
			return;
		}
		double s = 90, w = 180, n = -90, e = -180;
		for (LatLng p : list) {
			s = Math.min(s, p.latitude);
			n = Math.max(n, p.latitude);
			w = Math.min(w, p.longitude);
			e = Math.max(e, p.longitude);
		}
		map.animateCamera(CameraUpdateFactory.newLatLngBounds(
				new LatLngBounds(new LatLng(s, w), new LatLng(n, e)), 20));
	}

	public void remove() {
		if (polyline != null) {
			polyline.remove();
			polyline = null;
		}
		points.clear();
	}
}
