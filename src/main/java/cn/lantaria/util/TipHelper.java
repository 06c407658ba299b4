package cn.lantaria.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import java.util.Random;

public class TipHelper {
    public static int PlaySound(Context context) {
        NotificationManager nm = (NotificationManager) context
                .getSystemService(context.NOTIFICATION_SERVICE);

        // empty notification that only plays the default sound
        Notification n = new Notification();

        n.defaults = Notification.DEFAULT_SOUND;

        int nid = new Random(System.currentTimeMillis()).nextInt(Integer.MAX_VALUE);
        nm.notify(nid, n);
        return nid;
    }
}
