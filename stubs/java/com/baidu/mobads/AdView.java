/*
 * Stand-in for the Baidu Mobads banner (com.baidu.mobads.AdView), which no registry serves: a plain
 * FrameLayout keeping its place id (and the app id set with setAppSid). Once its listener is set
 * it answers as the network does with no ad: onAdFailed, posted to the main looper.
 */
package com.baidu.mobads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private static String appSid;
    private final String placeId;
    private AdViewListener listener;
    private boolean destroyed;

    public AdView(Context context, String placeId) {
        super(context);
        this.placeId = placeId;
    }

    public static void setAppSid(Context context, String sid) {
        appSid = sid;
    }

    public void setListener(final AdViewListener listener) {
        this.listener = listener;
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
        removeAllViews();
    }
}
