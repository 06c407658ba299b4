// Stand-in for AMap's com.amap.api.maps.AMap: the map object. It keeps the markers, lines and
// circles the code adds, the camera (centre and zoom), map type, traffic and the code's
// listeners. Camera changes are applied on the main looper and reported to the camera listener;
// the map-loaded listener is called once after MapView.onCreate; an info window is made through
// the code's InfoWindowAdapter and shown over the map view.
package com.amap.api.maps;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.OverlayHost;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {

	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;

	static final float MIN_ZOOM = 3f;
	static final float MAX_ZOOM = 19f;
	/** Pixels spanned by the whole world (360 degrees) at zoom 0. */
	static final double TILE_SIZE = 256;

	public interface OnMapLoadedListener {
		void onMapLoaded();
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}

	public interface OnMapLongClickListener {
		void onMapLongClick(LatLng latLng);
	}

	public interface OnMarkerDragListener {
		void onMarkerDragStart(Marker marker);

		void onMarkerDrag(Marker marker);

		void onMarkerDragEnd(Marker marker);
	}

	public interface OnMapTouchListener {
		void onTouch(MotionEvent event);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng latLng);
	}

	private final MapView view;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Host host = new Host();
	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<Polyline> polylines = new ArrayList<Polyline>();
	private final List<Circle> circles = new ArrayList<Circle>();
	private final UiSettings uiSettings = new UiSettings();
	/** AMap's own starting camera when the code has set none. */
	private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10f);
	private int mapType = MAP_TYPE_NORMAL;
	private boolean trafficEnabled;
	private boolean myLocationEnabled;
	private boolean loaded;
	private boolean loadScheduled;
	private boolean destroyed;
	private Marker infoWindowMarker;

	private OnMapLoadedListener onMapLoadedListener;
	/**
	 * These listeners are only stored and nothing here calls them, while AMap calls them on the
	 * user's taps, long presses, drags and touches.
	 */
	private OnMarkerClickListener onMarkerClickListener;
	private InfoWindowAdapter infoWindowAdapter;
	private OnInfoWindowClickListener onInfoWindowClickListener;
	private OnCameraChangeListener onCameraChangeListener;
	private OnMapLongClickListener onMapLongClickListener;
	private OnMarkerDragListener onMarkerDragListener;
	private OnMapTouchListener onMapTouchListener;
	private OnMapClickListener onMapClickListener;

	AMap(MapView view) {
		this.view = view;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(host, options);
		markers.add(marker);
		return marker;
	}

	public Polyline addPolyline(PolylineOptions options) {
		Polyline polyline = new Polyline(host, options);
		polylines.add(polyline);
		return polyline;
	}

	public Circle addCircle(CircleOptions options) {
		Circle circle = new Circle(host, options);
		circles.add(circle);
		return circle;
	}

	/** Removes every marker, line and circle. */
	public void clear() {
		view.removeInfoWindowView();
		infoWindowMarker = null;
		for (Marker m : new ArrayList<Marker>(markers)) {
			m.remove();
		}
		for (Polyline p : new ArrayList<Polyline>(polylines)) {
			p.remove();
		}
		for (Circle c : new ArrayList<Circle>(circles)) {
			c.remove();
		}
	}

	/** Moves the camera on the main looper, then tells the camera listener. */
	public void animateCamera(final CameraUpdate update) {
		// The camera jumps in one step and reports one change and one finish, where AMap moves it
		// over time and reports changes along the way.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (destroyed) {
					return;
				}
				CameraPosition next = update.apply(camera, viewWidth(), viewHeight());
				camera = new CameraPosition(next.target,
						Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, next.zoom)));
				placeInfoWindow();
				if (onCameraChangeListener != null) {
					onCameraChangeListener.onCameraChange(camera);
					onCameraChangeListener.onCameraChangeFinish(camera);
				}
			}
		});
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public float getMaxZoomLevel() {
		return MAX_ZOOM;
	}

	public Projection getProjection() {
		return new Projection(this);
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	/** The markers whose position lies inside the view. */
	public List<Marker> getMapScreenMarkers() {
		List<Marker> onScreen = new ArrayList<Marker>();
		int w = viewWidth();
		int h = viewHeight();
		for (Marker m : markers) {
			if (m.getPosition() == null) {
				continue;
			}
			Point p = toScreen(m.getPosition());
			if (p.x >= 0 && p.x <= w && p.y >= 0 && p.y <= h) {
				onScreen.add(m);
			}
		}
		return onScreen;
	}

	/**
	 * Map type, traffic and my-location are only kept and change nothing shown, while AMap
	 * switches its tiles, draws traffic and shows the user's position.
	 */
	public void setMapType(int mapType) {
		this.mapType = mapType;
	}

	public void setTrafficEnabled(boolean enabled) {
		this.trafficEnabled = enabled;
	}

	public void setMyLocationEnabled(boolean enabled) {
		this.myLocationEnabled = enabled;
	}

	public void setOnMapLoadedListener(OnMapLoadedListener listener) {
		this.onMapLoadedListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		this.onMarkerClickListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		this.infoWindowAdapter = adapter;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		this.onInfoWindowClickListener = listener;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		this.onCameraChangeListener = listener;
	}

	public void setOnMapLongClickListener(OnMapLongClickListener listener) {
		this.onMapLongClickListener = listener;
	}

	public void setOnMarkerDragListener(OnMarkerDragListener listener) {
		this.onMarkerDragListener = listener;
	}

	public void setOnMapTouchListener(OnMapTouchListener listener) {
		this.onMapTouchListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		this.onMapClickListener = listener;
	}

	// ---- used by MapView and Projection ----

	void scheduleLoaded() {
		if (loaded || loadScheduled) {
			return;
		}
		loadScheduled = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (destroyed) {
					return;
				}
				loaded = true;
				if (onMapLoadedListener != null) {
					onMapLoadedListener.onMapLoaded();
				}
			}
		});
	}

	void restoreCamera(double lat, double lng, float zoom) {
		camera = new CameraPosition(new LatLng(lat, lng), zoom);
	}

	void destroy() {
		destroyed = true;
	}

	int viewWidth() {
		if (view.getWidth() > 0) {
			return view.getWidth();
		}
		DisplayMetrics dm = view.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	int viewHeight() {
		if (view.getHeight() > 0) {
			return view.getHeight();
		}
		DisplayMetrics dm = view.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}

	private double pixelsPerDegree() {
		return TILE_SIZE * Math.pow(2, camera.zoom) / 360.0;
	}

	/**
	 * Latitude maps to pixels at the same linear scale as longitude here, unlike AMap's Mercator
	 * projection, which stretches distances away from the equator.
	 */
	Point toScreen(LatLng latLng) {
		double ppd = pixelsPerDegree();
		double x = viewWidth() / 2.0 + (latLng.longitude - camera.target.longitude) * ppd;
		double y = viewHeight() / 2.0 - (latLng.latitude - camera.target.latitude) * ppd;
		return new Point((int) Math.round(x), (int) Math.round(y));
	}

	LatLng fromScreen(int x, int y) {
		double ppd = pixelsPerDegree();
		double lng = camera.target.longitude + (x - viewWidth() / 2.0) / ppd;
		double lat = camera.target.latitude - (y - viewHeight() / 2.0) / ppd;
		return new LatLng(lat, lng);
	}

	/** Keeps the open info window over its marker after the camera or the marker moved. */
	private void placeInfoWindow() {
		if (infoWindowMarker != null && infoWindowMarker.getPosition() != null) {
			Point p = toScreen(infoWindowMarker.getPosition());
			view.moveInfoWindowView(p.x, p.y);
		}
	}

	private final class Host implements OverlayHost {

		@Override
		public void overlayRemoved(Object overlay) {
			markers.remove(overlay);
			polylines.remove(overlay);
			circles.remove(overlay);
		}

		/** Only one info window is open at a time, as on the real map. */
		@Override
		public void showInfoWindow(Marker marker) {
			if (infoWindowMarker != null && infoWindowMarker != marker) {
				infoWindowMarker.hideInfoWindow();
			}
			infoWindowMarker = marker;
			View window = null;
			if (infoWindowAdapter != null) {
				// When getInfoWindow gives null, what getInfoContents returns is shown bare here,
				// while AMap places it inside its default window frame.
				window = infoWindowAdapter.getInfoWindow(marker);
				if (window == null) {
					window = infoWindowAdapter.getInfoContents(marker);
				}
			}
			if (window == null && marker.getTitle() != null) {
				TextView text = new TextView(view.getContext());
				text.setText(marker.getSnippet() == null ? marker.getTitle()
						: marker.getTitle() + "\n" + marker.getSnippet());
				window = text;
			}
			view.showInfoWindowView(window);
			placeInfoWindow();
		}

		@Override
		public void hideInfoWindow(Marker marker) {
			if (infoWindowMarker == marker) {
				infoWindowMarker = null;
				view.removeInfoWindowView();
			}
		}

		@Override
		public void markerMoved(Marker marker) {
			if (infoWindowMarker == marker) {
				placeInfoWindow();
			}
		}
	}
}
