// Stand-in for AMap navigation's com.amap.api.navi.AMapNaviView: a plain FrameLayout for layouts;
// it reports itself loaded to its listener on the main looper once attached to a window.
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AMapNaviView extends FrameLayout {

	private AMapNaviViewListener listener;
	private boolean loaded;
	private boolean destroyed;

	public AMapNaviView(Context context) {
		super(context);
	}

	public AMapNaviView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAMapNaviViewListener(AMapNaviViewListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (loaded) {
			return;
		}
		loaded = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed && listener != null) {
					listener.onNaviViewLoaded();
				}
			}
		});
	}

	/**
	 * Does nothing here, whereas AMap's view draws a navigation map and relies on these lifecycle
	 * calls.
	 */
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		destroyed = true;
	}
}
