/*
 * Stand-in for the Tencent GDT SDK's splash ad (com.qq.e.ads.splash.SplashAD). It keeps its ids
 * and the container it is asked to fill, and answers as the network does with no ad: onNoAD,
 * posted to the main looper.
 */
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

public class SplashAD {
    private final String appId;
    private final String posId;
    private final SplashADListener listener;
    private ViewGroup container;

    public SplashAD(Activity activity, String appId, String posId, SplashADListener listener) {
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * container gets no child view here; the SDK places its splash view in it.
     */
    public void fetchAndShowIn(ViewGroup container) {
        this.container = container;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNoAD(new AdError(-1, "no ad"));
            }
        });
    }
}
