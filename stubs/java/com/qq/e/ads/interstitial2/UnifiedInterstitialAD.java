/*
 * Stand-in for the Tencent GDT SDK's interstitial (com.qq.e.ads.interstitial2.UnifiedInterstitialAD).
 * It keeps its ids; loadAD answers as the network does with no ad (onNoAD, posted to the main
 * looper), and with no ad loaded show and showAsPopupWindow show nothing.
 */
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

public class UnifiedInterstitialAD {
    private final String appId;
    private final String posId;
    private final UnifiedInterstitialADListener listener;
    private boolean destroyed;

    public UnifiedInterstitialAD(Activity activity, String appId, String posId, UnifiedInterstitialADListener listener) {
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    listener.onNoAD(new AdError(-1, "no ad"));
                }
            }
        });
    }

    public void show() {
    }

    public void showAsPopupWindow() {
    }

    public void destroy() {
        destroyed = true;
    }
}
