// Stand-in for AMap's com.amap.api.maps.utils.overlay.SmoothMoveMarker: a marker that moves along
// the points it is given, at constant speed over the total duration (seconds), stepping on the
// main looper and telling the MoveListener the distance (metres) still to go after each step.
package com.amap.api.maps.utils.overlay;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class SmoothMoveMarker {

	public interface MoveListener {
		void move(double distance);
	}

	private static final long STEP_MS = 100;

	private final AMap map;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Marker marker;
	private BitmapDescriptor descriptor;
	private MoveListener moveListener;
	private final List<LatLng> points = new ArrayList<LatLng>();
	/** Length of each segment, metres. */
	private double[] segments = new double[0];
	private double totalLength;
	private long durationMs = 10000;
	/** Metres travelled from the first point. */
	private double travelled;
	private int index;
	private LatLng position;
	private boolean moving;
	private long lastStep;

	private final Runnable step = new Runnable() {
		@Override
		public void run() {
			if (!moving) {
				return;
			}
			long now = SystemClock.uptimeMillis();
			double speed = durationMs <= 0 ? Double.MAX_VALUE : totalLength * 1000.0 / durationMs;
			travelled = Math.min(totalLength, travelled + speed * (now - lastStep) / 1000.0);
			lastStep = now;
			placeAt(travelled);
			boolean done = travelled >= totalLength;
			if (done) {
				moving = false;
			} else {
				handler.postDelayed(this, STEP_MS);
			}
			// Here move is called on the main looper, after each step; AMap's own SmoothMoveMarker
			// calls it from the worker thread that moves the marker, so a listener that touches
			// views behaves differently there.
			if (moveListener != null) {
				moveListener.move(totalLength - travelled);
			}
		}
	};

	public SmoothMoveMarker(AMap map) {
		this.map = map;
	}

	/** Sets the path and puts the marker on its first point; any movement stops. */
	public void setPoints(List<LatLng> points) {
		stopMove();
		this.points.clear();
		if (points != null) {
			this.points.addAll(points);
		}
		segments = new double[Math.max(0, this.points.size() - 1)];
		totalLength = 0;
		for (int i = 0; i < segments.length; i++) {
			segments[i] = AMapUtils.calculateLineDistance(this.points.get(i), this.points.get(i + 1));
			totalLength += segments[i];
		}
		travelled = 0;
		index = 0;
		if (this.points.isEmpty()) {
			return;
		}
		position = this.points.get(0);
		if (marker == null) {
			marker = map.addMarker(new MarkerOptions().position(position).icon(descriptor)
					.anchor(0.5f, 0.5f));
		} else {
			marker.setPosition(position);
		}
		placeAt(0);
	}

	/** Total time of the movement, in seconds. */
	public void setTotalDuration(int seconds) {
		durationMs = seconds * 1000L;
	}

	public void setDescriptor(BitmapDescriptor descriptor) {
		this.descriptor = descriptor;
		if (marker != null) {
			marker.setIcon(descriptor);
		}
	}

	public void setMoveListener(MoveListener listener) {
		this.moveListener = listener;
	}

	/** Starts, or goes on from where stopMove left it. */
	public void startSmoothMove() {
		if (moving || points.size() < 2 || travelled >= totalLength) {
			return;
		}
		moving = true;
		lastStep = SystemClock.uptimeMillis();
		handler.postDelayed(step, STEP_MS);
	}

	public void stopMove() {
		moving = false;
		handler.removeCallbacks(step);
	}

	public Marker getMarker() {
		return marker;
	}

	public LatLng getPosition() {
		return position;
	}

	/** Index of the point the marker last passed. */
	public int getIndex() {
		return index;
	}

	public void setVisible(boolean visible) {
		if (marker != null) {
			marker.setVisible(visible);
		}
	}

	public void removeMarker() {
		stopMove();
		if (marker != null) {
			marker.remove();
			marker = null;
		}
	}

	public void destroy() {
		removeMarker();
		points.clear();
		segments = new double[0];
		totalLength = 0;
		travelled = 0;
		moveListener = null;
	}

	private void placeAt(double distance) {
		int i = 0;
		double rest = distance;
		while (i < segments.length - 1 && rest > segments[i]) {
			rest -= segments[i];
			i++;
		}
		if (segments.length == 0) {
			return;
		}
		LatLng a = points.get(i);
		LatLng b = points.get(i + 1);
		double f = segments[i] <= 0 ? 1 : Math.min(1, rest / segments[i]);
		if (distance >= totalLength) {
			i = points.size() - 1;
			position = b;
		} else {
			position = new LatLng(a.latitude + (b.latitude - a.latitude) * f,
					a.longitude + (b.longitude - a.longitude) * f);
		}
		index = i;
		if (marker != null) {
			double bearing = Math.toDegrees(Math.atan2(b.longitude - a.longitude, b.latitude - a.latitude));
			marker.setRotateAngle((float) (360 - bearing) % 360);
			marker.setPosition(position);
		}
	}
}
