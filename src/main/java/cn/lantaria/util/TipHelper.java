package cn.lantaria.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import cn.calrivex.monitor.R;

import java.util.Random;

public class TipHelper {
    public static int PlaySound(Context context) {
        NotificationManager nm = (NotificationManager) context
                .getSystemService(context.NOTIFICATION_SERVICE);

        // empty notification that only plays the default sound
        Notification n = new Notification();

        n.defaults = Notification.DEFAULT_SOUND;
        n.icon = R.drawable.gps;
        // Android O and later post a notification only on a channel; the channel plays the default sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel("tishi_01", "提示音", NotificationManager.IMPORTANCE_DEFAULT));
            n = new Notification.Builder(context, "tishi_01").setSmallIcon(R.drawable.gps).build();
        }

        int nid = new Random(System.currentTimeMillis()).nextInt(Integer.MAX_VALUE);
        nm.notify(nid, n);
        return nid;
    }
}
