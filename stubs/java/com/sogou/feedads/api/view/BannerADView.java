/*
 * Stand-in for the Sogou feed ads banner (com.sogou.feedads.api.view.BannerADView): a plain
 * FrameLayout; getAd answers as the network does with no ad: onFailed, posted to the main looper.
 */
package com.sogou.feedads.api.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.sogou.feedads.api.AdViewListener;

public class BannerADView extends FrameLayout {
    private AdViewListener listener;
    private boolean destroyed;

    public BannerADView(Context context) {
        super(context);
    }

    public BannerADView setAdViewListener(AdViewListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Never loads an ad; it only posts onFailed to the main looper, and only if a listener is set
     * and _destroy was not called.
     */
    public void getAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onFailed(new Exception("no ad"));
                }
            }
        });
    }

    public void _destroy() {
        destroyed = true;
        removeAllViews();
    }
}
