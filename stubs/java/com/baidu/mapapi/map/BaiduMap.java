// Stand-in for Baidu's com.baidu.mapapi.map.BaiduMap: the map object. It keeps the overlays the
// code adds (markers, lines, circles), the map status (centre and zoom), the location data, map
// type, traffic and the code's listeners. Status changes are applied on the main looper and
// reported to the status listener; the map-loaded callback is called once after the view is made;
// an info window's view is shown over the map view.
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;

	/** Baidu's reason code for a status change the app asked for. */
	private static final int REASON_DEVELOPER_ANIMATION = 3;
	/** Pixels spanned by the whole world (360 degrees) at zoom 0. */
	private static final double TILE_SIZE = 256;

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChangeStart(MapStatus status, int reason);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	public interface OnMapLongClickListener {
		void onMapLongClick(LatLng point);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMarkerDragListener {
		void onMarkerDrag(Marker marker);

		void onMarkerDragEnd(Marker marker);

		void onMarkerDragStart(Marker marker);
	}

	private final MapView view;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	/** Baidu's own starting status when the code has set none. */
	private MapStatus status = new MapStatus(new LatLng(39.914935, 116.403119), 12f);
	private MyLocationData locationData;
	private boolean myLocationEnabled;
	private int mapType = MAP_TYPE_NORMAL;
	private boolean trafficEnabled;
	private InfoWindow infoWindow;
	private boolean loaded;
	private boolean destroyed;

	private OnMapLoadedCallback onMapLoadedCallback;
	/**
	 * None of these listeners is called anywhere in this class, so taps, long presses, POI taps
	 * and marker drags never reach the code, unlike on Baidu's map.
	 */
	private OnMarkerClickListener onMarkerClickListener;
	private OnMapStatusChangeListener onMapStatusChangeListener;
	private OnMapLongClickListener onMapLongClickListener;
	private OnMapClickListener onMapClickListener;
	private OnMarkerDragListener onMarkerDragListener;

	BaiduMap(MapView view) {
		this.view = view;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (destroyed) {
					return;
				}
				loaded = true;
				if (onMapLoadedCallback != null) {
					onMapLoadedCallback.onMapLoaded();
				}
			}
		});
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.newOverlay(this);
		overlays.add(overlay);
		return overlay;
	}

	/** Removes every overlay and the info window. */
	public void clear() {
		for (Overlay o : new ArrayList<Overlay>(overlays)) {
			o.remove();
		}
		hideInfoWindow();
	}

	/** Moves the map on the main looper, then tells the status listener. */
	public void animateMapStatus(final MapStatusUpdate update) {
		// The move is a single jump, so onMapStatusChange fires once, where Baidu's animated move
		// reports it repeatedly while the animation runs.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (destroyed) {
					return;
				}
				OnMapStatusChangeListener l = onMapStatusChangeListener;
				if (l != null) {
					l.onMapStatusChangeStart(status);
					l.onMapStatusChangeStart(status, REASON_DEVELOPER_ANIMATION);
				}
				// Only the update's target is applied and the zoom stays as it was, whereas
				// Baidu's map also applies a zoom that the update carries.
				status = new MapStatus(update.target != null ? update.target : status.target, status.zoom);
				placeInfoWindow();
				if (l != null) {
					l.onMapStatusChange(status);
					l.onMapStatusChangeFinish(status);
				}
			}
		});
	}

	public MyLocationData getLocationData() {
		return locationData;
	}

	public void setMyLocationData(MyLocationData data) {
		this.locationData = data;
	}

	public void setMyLocationEnabled(boolean enabled) {
		this.myLocationEnabled = enabled;
	}

	public void setMapType(int mapType) {
		// The map type is only stored; this map draws no tiles, so choosing MAP_TYPE_SATELLITE
		// shows no imagery, unlike Baidu's map.
		this.mapType = mapType;
	}

	public void setTrafficEnabled(boolean enabled) {
		// Only stored: no traffic layer is drawn, unlike Baidu's map.
		this.trafficEnabled = enabled;
	}

	public void showInfoWindow(InfoWindow infoWindow) {
		this.infoWindow = infoWindow;
		view.showInfoWindowView(infoWindow.view);
		placeInfoWindow();
	}

	public void hideInfoWindow() {
		if (infoWindow != null) {
			infoWindow = null;
			view.removeInfoWindowView();
		}
	}

	public Projection getProjection() {
		return new Projection(this);
	}

	public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
		this.onMapLoadedCallback = callback;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		this.onMarkerClickListener = listener;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		this.onMapStatusChangeListener = listener;
	}

	public void setOnMapLongClickListener(OnMapLongClickListener listener) {
		this.onMapLongClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		this.onMapClickListener = listener;
	}

	public void setOnMarkerDragListener(OnMarkerDragListener listener) {
		this.onMarkerDragListener = listener;
	}

	// ---- used by the overlays, the view and Projection ----

	void overlayRemoved(Overlay overlay) {
		overlays.remove(overlay);
	}

	void destroy() {
		destroyed = true;
	}

	private void placeInfoWindow() {
		if (infoWindow != null && infoWindow.position != null) {
			Point p = toScreen(infoWindow.position);
			view.moveInfoWindowView(p.x, p.y - infoWindow.yOffset);
		}
	}

	private int viewWidth() {
		if (view.getWidth() > 0) {
			return view.getWidth();
		}
		DisplayMetrics dm = view.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	private int viewHeight() {
		if (view.getHeight() > 0) {
			return view.getHeight();
		}
		DisplayMetrics dm = view.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}

	private double pixelsPerDegree() {
		return TILE_SIZE * Math.pow(2, status.zoom) / 360.0;
	}

	/**
	 * The projection is linear in degrees, not Baidu's Mercator, so away from the centre the
	 * screen y drifts from where Baidu would place the point. At zoom 12 there are 256·4096/360 ≈
	 * 2912.7 px per degree, so a point 0.01° east of the centre lands about 29 px right of the
	 * middle.
	 */
	Point toScreen(LatLng latLng) {
		double ppd = pixelsPerDegree();
		double x = viewWidth() / 2.0 + (latLng.longitude - status.target.longitude) * ppd;
		double y = viewHeight() / 2.0 - (latLng.latitude - status.target.latitude) * ppd;
		return new Point((int) Math.round(x), (int) Math.round(y));
	}

	LatLng fromScreen(int x, int y) {
		double ppd = pixelsPerDegree();
		double lng = status.target.longitude + (x - viewWidth() / 2.0) / ppd;
		double lat = status.target.latitude - (y - viewHeight() / 2.0) / ppd;
		return new LatLng(lat, lng);
	}
}
