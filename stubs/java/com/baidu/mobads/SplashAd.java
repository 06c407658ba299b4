/*
 * Stand-in for the Baidu Mobads splash (com.baidu.mobads.SplashAd): it starts loading when made,
 * as the SDK does, keeps its place id and container, and answers as the network does with no ad:
 * onAdFailed, posted to the main looper.
 */
package com.baidu.mobads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

public class SplashAd {
    private final ViewGroup container;
    private final String placeId;
    private boolean destroyed;

    public SplashAd(Context context, ViewGroup container, final SplashAdListener listener, String placeId, boolean canClick) {
        this.container = container;
        this.placeId = placeId;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    listener.onAdFailed("no ad");
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
