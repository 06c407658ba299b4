/*
 * Holds the activity, position id, ad type and extra string for a native ad request. A
 * NativeAdLoader is built from them only when setListener runs. setAdSize forwards the size to a
 * static loader method keyed by position id, and onDestroyAd releases the current loader.
 */
package com.fenvezo.union;

import android.app.Activity;

public final class NativeAds {
    private Activity activity;
    private String posId;
    private NativeAdsListener listener;
    private NativeAdLoader controller;
    /**
     * Both constructors overwrite this default of 1.
     */
    private int adType = 1;
    String extra = "";

    public NativeAds(Activity activity, String posId, int adType, String extra) {
        this.activity = activity;
        this.posId = posId;
        this.adType = adType;
        this.extra = extra;
    }

    public NativeAds(Activity activity, String posId, int adType) {
        this(activity, posId, adType, "");
    }

    public void setListener(NativeAdsListener listener) {
        this.listener = listener;
        // Each call builds a new loader with the listener just given and replaces the controller
        // reference, so onDestroyAd before any setListener does nothing.
        controller = new NativeAdLoader(activity, this, posId, this.listener, adType, extra);
    }

    public void setAdSize(int width, int height) {
        NativeAdLoader.setAdSize(posId, width, height);
    }

    /**
     * 销毁Ad实例时需要调用
     */
    public void onDestroyAd() {
        if (controller != null) {
            controller.onDestroy();
            controller = null;
        }
    }
}
