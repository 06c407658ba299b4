/*
 * Keeps a screen-state watcher alive. Each start command gets the ScreenManager for this context
 * and registers a ScreenBroadcastListener. When the screen turns off, the manager starts its
 * activity, and when the screen turns back on, the manager finishes it. toLiveService is the entry
 * point, and binding is not offered.
 */
package cn.lantaria.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import io.reactivex.annotations.Nullable;

public class LiveService extends Service{

    public static void toLiveService(Context context) {
        context.startService(new Intent(context, LiveService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        /**
         * activity管理类
         * */
        final ScreenManager screenManager = ScreenManager.getInstance(this);
        /***
         * 屏幕广播：屏幕关闭时启动Activity，屏幕点亮时关闭Activity
         */
        ScreenBroadcastListener listener = new ScreenBroadcastListener(this);
        listener.registerListener(new ScreenBroadcastListener.ScreenStateListener() {
            @Override
            public void onScreenOn() {
                screenManager.finishActivity();
            }
            @Override
            public void onScreenOff() {
                screenManager.startActivity();
            }
        });

        // Asks the system to recreate the service and redeliver the last intent if the process is
        // killed, so the listener gets registered again.
        return START_REDELIVER_INTENT;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
