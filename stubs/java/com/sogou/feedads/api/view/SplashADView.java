/*
 * Stand-in for the Sogou feed ads splash (com.sogou.feedads.api.view.SplashADView): a plain
 * FrameLayout keeping its settings; getAd answers as the network does with no ad: onFailed,
 * posted to the main looper (the target intent is then not started).
 */
package com.sogou.feedads.api.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.sogou.feedads.api.AdViewListener;

public class SplashADView extends FrameLayout {
    private AdViewListener listener;
    private boolean cancelable;
    private int timeoutSeconds;
    private boolean finishIfFailed;
    private Intent targetIntent;

    public SplashADView(Context context) {
        super(context);
    }

    public SplashADView cancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public SplashADView setTimeout(int seconds) {
        this.timeoutSeconds = seconds;
        return this;
    }

    public SplashADView finishIfFailed(boolean finish) {
        this.finishIfFailed = finish;
        return this;
    }

    public SplashADView setTargetIntent(Intent intent) {
        this.targetIntent = intent;
        return this;
    }

    public SplashADView setAdViewListener(AdViewListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Shows no ad and ignores the timeout, finishIfFailed and target intent settings; it only
     * posts onFailed to the main looper when a listener is set.
     */
    public void getAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFailed(new Exception("no ad"));
                }
            }
        });
    }
}
