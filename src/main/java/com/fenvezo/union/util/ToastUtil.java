/*
 * Shows toasts from any thread by posting to the main looper, and keeps only the latest one on
 * screen.
 */
package com.fenvezo.union.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtil {
    private static Toast toast;
    private static Handler  mainHandler = new Handler(Looper.getMainLooper());
    public static void showToast(final Context context, final String message, final int duration) {
        // Any duration other than Toast.LENGTH_SHORT or Toast.LENGTH_LONG is silently ignored.
        if(duration!= Toast.LENGTH_SHORT&&duration!= Toast.LENGTH_LONG){
            return;
        }
        try {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The previous toast is cancelled so a new call replaces it instead of queuing
                    // behind it. The field is touched only on the main thread.
                    if(toast != null){
                        toast.cancel();
                    }
                    // The application context is used so the static toast does not hold on to the
                    // caller's Activity.
                    toast = Toast.makeText(context.getApplicationContext(), message, duration);
                    toast.show();
                }
            });
        } catch (Exception e) {
           e.printStackTrace();
        }
    }
}
