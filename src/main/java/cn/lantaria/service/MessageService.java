/*
 * Polls UtilData.getMsgByService about once a second on an xUtils background task. When the count
 * differs from the last one seen, it signals MSGhandler, which shows a notification built from
 * UtilData.vhcMsgForService. startMsgService puts an op code into the intent extras. onStart reads
 * that code to set the static flags IS_MSGTHREAD_RUN and IS_HASVOICE and to restart polling, and
 * it holds a partial wake lock. loopGeneration lets each new loop retire the older ones, and
 * onDestroy bumps it and releases the lock.
 */
package cn.lantaria.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;

import cn.lantaria.layout.support.MessageActivty;
import cn.lantaria.pojo.Vehicle;
import cn.lantaria.util.UtilData;
import cn.calrivex.monitor.R;

import java.lang.reflect.Method;
import java.util.Date;
import java.util.List;

import org.xutils.x;

public class MessageService extends Service {
    public static boolean IS_HASVOICE = true;
    public static boolean IS_MSGTHREAD_RUN = true;
    private static String DATA = "data";

    private long time = new Date().getTime();

    public static final String TAG = "MessageService";
    private static int tempMSGcount;
    private Context context;
    private NotificationManager mNotificationManager;
    private PendingIntent mPendingIntent;
    private Notification notification;
    private SharedPreferences spf;
    private String IP = "";
    private int userId = 0;
    private Handler handler;
    private List<Vehicle> alarmVhcs = null;
    private PowerManager pm;
    private PowerManager.WakeLock wakeLock;
    private volatile int loopGeneration;

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * the service. The notification is shown only if the message list is non-empty and a current
     * vehicle message exists, so a count that drops to zero shows nothing.
     */
    Handler MSGhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (UtilData.msgListForService.size() > 0 && UtilData.vhcMsgForService != null) {
                        showNotification(UtilData.vhcMsgForService.getMsg(), UtilData.vhcMsgForService.getVhcCode());
                    }
                }
            });
        }
    };

    /**
     * 每秒查询消息数目，数目变化时发出通知
     */
    public void satatThread() {
        System.out.println("satatThread.服务获取UDP：");
        // Each call takes a new generation number, and any older loop exits at its next check
        // because its captured number no longer matches.
        final int generation = ++loopGeneration;
        x.task().post(new Runnable() {
            @Override
            public void run() {
                // Keeps polling until IS_MSGTHREAD_RUN is set false or a newer loop replaces
                // this one.
                while (IS_MSGTHREAD_RUN && generation == loopGeneration) {
                    try {
                        int msgCount = UtilData.getMsgByService();
                        System.out.println("tempMSGcount" + tempMSGcount + "|_|msgCount:" + msgCount);
                        // 消息数目不一致才发出通知
                        if (msgCount != tempMSGcount) {
                            MSGhandler.sendEmptyMessage(0);
                            tempMSGcount = msgCount;
                        }
                        // Paces polling to one query per second.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

        });
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    public class LocalBinder extends Binder {
        MessageService getService() {
            return MessageService.this;
        }
    }

    @Override
    public void onCreate() {
        Log.v(TAG, "onCreate");
        // Resetting the shared static count means the first non-zero count after creation triggers
        // a notification.
        tempMSGcount = 0;
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Starts a loop right away using whatever IS_MSGTHREAD_RUN currently holds. An op 1 or 2
        // start then replaces this loop with a newer generation.
        satatThread();
    }

    @Override
    public void onDestroy() {
        Log.v(TAG, "onDestroy");
        // Makes the running loop fail its generation check, so it stops after its current sleep.
        loopGeneration++;
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    @SuppressLint("InvalidWakeLockTag")
    @Override
    public void onStart(final Intent intent, int startId) {
        Log.v(TAG, "onStart");
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // getInt returns 0 when "op" is absent, so that case, and codes -1 and 4, leave
                // the flags and loop untouched. Op 1 polls with sound, op 2 polls silently, and op
                // 3 clears the run flag so the current loop exits.
                switch (bundle.getInt("op")) {
                    case 1:
                        System.out.println("重新开启service1_2");
                        IS_MSGTHREAD_RUN=true;
                        IS_HASVOICE=true;
                        satatThread();
                        break;
                    case 2:
                        System.out.println("重新开启service2_2");
                        IS_MSGTHREAD_RUN = true;
                        IS_HASVOICE = false;
                        satatThread();
                        break;
                    case 3:
                        System.out.println("重新开启service3_2");
                        IS_MSGTHREAD_RUN = false;
                        IS_HASVOICE = false;
                        break;
                }
            }
        }
        //电源管理
        pm = (PowerManager) getSystemService(POWER_SERVICE);
        // The lock is acquired once and released in onDestroy.
        if (wakeLock == null) {
            // Keeps the CPU running while the screen is off so polling continues. It has no
            // timeout and is held until onDestroy.
            wakeLock = pm.newWakeLock(
                    PowerManager.PARTIAL_WAKE_LOCK, "MessageServiceLock");
            //noinspection MissingPermission
            wakeLock.acquire();
        }
    }

    /**
     * 显示通知
     */
    private void showNotification(String msg, String vhcCode) {
        Intent intent = new Intent(this, MessageActivty.class);
        intent.addCategory("window");
        // Request code 0 with no flags, so repeated calls resolve to the same pending intent that
        // opens MessageActivty.
        mPendingIntent = PendingIntent.getActivity(this, 0, intent, 0);

        notification = new Notification();
        notification.icon = R.drawable.gps; // 设置Notification的图标
        notification.tickerText = msg; // 当Notification显示时, 显示的文字
        // DEFAULT_ALL turns on the system default sound, vibration and lights, while the silent
        // mode clears the sound.
        if (IS_HASVOICE)
            notification.defaults = Notification.DEFAULT_ALL;// 允许振动，声音使用系统默认的
        else
            notification.sound = null;
        String title = getResources().getString(R.string.messages) + "("
                + vhcCode + ")";//车牌号
        // Below API 16 the content is set through setLatestEventInfo by reflection. If that fails,
        // the error is printed and the notification is posted without title or text.
        if (Build.VERSION.SDK_INT < 16) {
            // 低版本通过反射调用setLatestEventInfo
            @SuppressWarnings("rawtypes")
            Class maNotification = notification.getClass();
            try {
                @SuppressWarnings("unchecked")
                Method method = maNotification.getDeclaredMethod("setLatestEventInfo", Context.class, CharSequence.class, CharSequence.class, PendingIntent.class);
                method.invoke(notification, this, title, msg, mPendingIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Replaces the object built above. setDefaults(0) keeps it silent when sound is off.
            notification = new Notification.Builder(this)
                    .setSmallIcon(R.drawable.gps)
                    .setTicker(msg)
                    .setDefaults(IS_HASVOICE ? Notification.DEFAULT_ALL : 0)
                    .setAutoCancel(true)
                    .setContentTitle(title)
                    .setContentText(msg)
                    .setContentIntent(mPendingIntent)
                    .setWhen(System.currentTimeMillis()).build();
        }

        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        //点击后自动清除
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // A fixed id of R.string.messages means each new notification replaces the previous one
        // instead of stacking.
        mNotificationManager.notify(R.string.messages, notification);
    }

    public static void startMsgService(Activity activity, int op) {
        // The intent names this service class directly.
        Intent messageIntent = new Intent(activity, MessageService.class);
        // Any op other than 1 to 4 leaves -1, which onStart ignores.
        int opCode = -1;
        switch (op) {
            case 1:
                System.out.println("重新开启service1_1");
                IS_MSGTHREAD_RUN = true;
                IS_HASVOICE = true;
                opCode = 1;
                break;
            case 2:
                System.out.println("重新开启service2_1");
                // Unlike op 1, the flags are not set here; onStart sets them when it receives this
                // code.
                opCode = 2;
                break;
            case 3:
                opCode = 3;
                break;
            // Op 4 stops the service and does not start it again.
            case 4:// 停止服务
                opCode = 4;
                // Stops the service before any extras are built, so onDestroy retires the loop and
                // releases the wake lock.
                activity.stopService(messageIntent);
                return;
        }
        Bundle mbundle = new Bundle();
        mbundle.putInt("op", opCode);
        messageIntent.putExtras(mbundle);
        activity.startService(messageIntent);
    }

}
