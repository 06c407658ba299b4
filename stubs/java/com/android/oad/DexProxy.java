/*
 * Stand-in for the OAD splash SDK entry (com.android.oad.DexProxy), which no registry serves. init
 * keeps the app id and context. setAppStart hands back a handle whose model is an empty
 * FrameLayout shown for 0 ms, and answers as the SDK does with no ad: onFailed, posted to the main
 * looper.
 */
package com.android.oad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

public class DexProxy {
    private static Context appContext;
    private static String appId;

    public static boolean init(Context context, Object options, String oadAppId) {
        appContext = context.getApplicationContext();
        appId = oadAppId;
        return true;
    }

    public static OadInterface setAppStart(final String pkgName, String mode, final AdCallback callback) {
        if (appContext == null) {
            return null;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailed("no ad");
            }
        });
        return new OadInterface() {
            private View model;

            @Override
            public View getModelView(String pkg) {
                if (model == null) {
                    model = new FrameLayout(appContext);
                }
                return model;
            }

            @Override
            public long getModelShowingTimeMs(String pkg) {
                return 0;
            }

            @Override
            public void onAdActivityStop(String pkg) {
            }
        };
    }
}
