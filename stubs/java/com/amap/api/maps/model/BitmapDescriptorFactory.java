// Stand-in for AMap's com.amap.api.maps.model.BitmapDescriptorFactory: makes icons from a
// resource, a Bitmap or a View; each icon keeps the Bitmap it was made from.
package com.amap.api.maps.model;

import android.app.ActivityThread;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

public final class BitmapDescriptorFactory {

	private BitmapDescriptorFactory() {
	}

	public static BitmapDescriptor fromResource(int resId) {
		Context context = ActivityThread.currentApplication();
		Bitmap bitmap = context == null ? null
				: BitmapFactory.decodeResource(context.getResources(), resId);
		return new BitmapDescriptor(bitmap);
	}

	public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
		return new BitmapDescriptor(bitmap);
	}

	public static BitmapDescriptor fromView(View view) {
		if (view == null) {
			return new BitmapDescriptor(null);
		}
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int w = Math.max(1, view.getMeasuredWidth());
		int h = Math.max(1, view.getMeasuredHeight());
		view.layout(0, 0, w, h);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return new BitmapDescriptor(bitmap);
	}

	/** The default pin, tinted with the given hue (0-360). */
	public static BitmapDescriptor defaultMarker(float hue) {
		// This gives a plain 24 by 36 rectangle filled with the hue, not AMap's pin image.
		Bitmap bitmap = Bitmap.createBitmap(24, 36, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.HSVToColor(new float[] { hue, 1f, 1f }));
		return new BitmapDescriptor(bitmap);
	}
}
