/*
 * Stand-in for the Sogou feed ads interstitial (com.sogou.feedads.api.view.InsertADView): a plain
 * FrameLayout; getAd answers as the network does with no ad: onFailed, posted to the main looper.
 */
package com.sogou.feedads.api.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.sogou.feedads.api.AdViewListener;

public class InsertADView extends FrameLayout {
    private AdViewListener listener;
    private boolean cancelable;
    private boolean destroyed;

    public InsertADView(Context context) {
        super(context);
    }

    public InsertADView cancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public InsertADView setAdViewListener(AdViewListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Never loads or shows an ad; it only posts onFailed to the main looper, and only if a
     * listener is set and _destroy was not called.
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
    }
}
