// Stand-in for AMap's com.amap.api.maps.CameraUpdateFactory: makes camera changes (move the
// centre, set the zoom, fit a rectangle into the view).
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

	private CameraUpdateFactory() {
	}

	public static CameraUpdate changeLatLng(final LatLng latLng) {
		return new CameraUpdate() {
			@Override
			CameraPosition apply(CameraPosition current, int width, int height) {
				return new CameraPosition(latLng, current.zoom);
			}
		};
	}

	public static CameraUpdate zoomTo(final float zoom) {
		return new CameraUpdate() {
			@Override
			CameraPosition apply(CameraPosition current, int width, int height) {
				return new CameraPosition(current.target, zoom);
			}
		};
	}

	public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
		return new CameraUpdate() {
			@Override
			CameraPosition apply(CameraPosition current, int width, int height) {
				return new CameraPosition(latLng, zoom);
			}
		};
	}

	/** Centres the rectangle and takes the largest zoom at which it fits inside the padding. */
	public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
		return new CameraUpdate() {
			@Override
			CameraPosition apply(CameraPosition current, int width, int height) {
				LatLng sw = bounds.southwest;
				LatLng ne = bounds.northeast;
				LatLng center = new LatLng((sw.latitude + ne.latitude) / 2,
						(sw.longitude + ne.longitude) / 2);
				// Spans are measured in plain degrees to match the stub's linear projection, so
				// for tall rectangles far from the equator the zoom can differ from AMap's
				// Mercator fit.
				double latSpan = Math.abs(ne.latitude - sw.latitude);
				double lngSpan = Math.abs(ne.longitude - sw.longitude);
				double w = Math.max(1, width - 2 * padding);
				double h = Math.max(1, height - 2 * padding);
				double ppd = Double.MAX_VALUE;
				if (lngSpan > 0) {
					ppd = Math.min(ppd, w / lngSpan);
				}
				if (latSpan > 0) {
					ppd = Math.min(ppd, h / latSpan);
				}
				float zoom = ppd == Double.MAX_VALUE ? AMap.MAX_ZOOM
						: (float) (Math.log(ppd * 360 / AMap.TILE_SIZE) / Math.log(2));
				return new CameraPosition(center, zoom);
			}
		};
	}
}
