// Stand-in for Baidu's com.baidu.lbsapi.panoramaview.PanoramaView: a plain FrameLayout in place of
// the street view renderer, which can't be had here. It keeps the listener and the position it is
// given; there is no panorama data, so for each position it reports, on the main looper, the
// load's begin and then the error the engine gives for a place without a panorama.
package com.baidu.lbsapi.panoramaview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PanoramaView extends FrameLayout {

	private static final String NO_PANORAMA = "该位置没有全景数据";

	private final Handler handler = new Handler(Looper.getMainLooper());
	private PanoramaViewListener listener;
	private double lng;
	private double lat;
	private boolean destroyed;

	public PanoramaView(Context context) {
		super(context);
	}

	public PanoramaView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPanoramaViewListener(PanoramaViewListener listener) {
		this.listener = listener;
	}

	public void setPanorama(double lng, double lat) {
		this.lng = lng;
		this.lat = lat;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed && listener != null) {
					listener.onLoadPanoramaBegin();
				}
			}
		});
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!destroyed && listener != null) {
					listener.onLoadPanoramaError(NO_PANORAMA);
				}
			}
		});
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void destroy() {
		destroyed = true;
		handler.removeCallbacksAndMessages(null);
	}
}
