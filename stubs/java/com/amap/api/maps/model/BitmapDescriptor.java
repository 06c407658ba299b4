// Stand-in for AMap's com.amap.api.maps.model.BitmapDescriptor: keeps the icon's Bitmap.
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptor {

	/**
	 * There is no getBitmap, width or height accessor here, unlike AMap's BitmapDescriptor.
	 */
	private final Bitmap bitmap;

	BitmapDescriptor(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
