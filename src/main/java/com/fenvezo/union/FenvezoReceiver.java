/*
 * Broadcast receiver that acts on the intent action. A download-complete broadcast is matched
 * against the download ids saved under "DOWNLIST" in preferences, and only a matching download
 * that DownloadManager does not report as paused, pending, running or failed opens the package
 * installer. User-present, notification-create and refresh-config broadcasts become startService
 * calls to the notification service class with a command in the "action" extra. Connectivity,
 * phone-state and boot broadcasts restart that service.
 */
package com.fenvezo.union;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.fenvezo.union.util.AdLog;
import com.fenvezo.union.util.AdUtil;
import com.fenvezo.union.util.DownloadInfo;
import com.fenvezo.union.util.PrefsHelper;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 收广播了。
 */
public class FenvezoReceiver extends BroadcastReceiver
{
    /**
     * Action and class-name strings shared with the notification service. The CMD_ values travel
     * in the "action" extra to tell the service which command to run.
     */
    public static final String ALARM_RECEIVER_ACTION = "com.fenvezo.notification.alarmreceiver";
    public static final String NOTIFICATION_CLASS_NAME = "com.fenvezo.poly.NotificationService";
    public static final String NOTIFICATION_SERVICE_ACTION = "com.fenvezo.poly.notificationservice";
    public static final String NOTIFICATION_CREATE_ACTION = "com.fenvezo.notification.CREATE";
    public static final String CMD_NOTIFICATION_USER_PRESENT = "AROI_NOTIFICATION_USER_PRESENT";
    public static final String CMD_SERVICE_RESTART = "AROI_NOTIFICATION_SERVICE_RESTART";
    public static final String CMD_CREATE_NOTIFICATION = "AROI_NOTIFICATION_CREATE";
    public static final String CMD_REFRESH_OTACONFIG = "CMD_REFRESH_OTACONFIG";
    public static final String NOTIFICATION_REFRESH_CONFIG = "com.fenvezo.notificationservice.refreshconfig";
    public static final String NOTIFICATION_DELETE_ACTION = "com.fenvezo.notification.deletereceiver";

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        AdLog.debug("FenvezoReceiver:" + action);

        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
            //download success, receieve broadcast.
            long downIdFromBroadcast = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            // 判断下载任务是否完成
            AdLog.log("receive DOWNLOAD_COMPLETE:  " + downIdFromBroadcast);
            // Becomes true only when a stored DownloadInfo carries the broadcast's id, so
            // downloads started elsewhere are never installed from here.
            boolean isFromAdapp = false;
            JSONArray downJson = PrefsHelper.getJsonArray(context, "DOWNLIST");
            // An entry that fails to parse is printed and skipped, and the scan goes on with the
            // next one.
            for (int i = 0; downJson.length() > 0 && i < downJson.length(); i++) {
                DownloadInfo info = null;
                try {
                    info = new DownloadInfo(downJson.getJSONObject(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (info != null && info.getDownloadId() == downIdFromBroadcast) {
                    isFromAdapp = true;
                    break;
                }
            }
            // The status query runs for every completed id, including ids this app did not store,
            // so a paused or failed entry is removed from DownloadManager either way.
            DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downIdFromBroadcast);
            Cursor c = manager.query(query);
            if (c != null) {
                if (c.moveToFirst()) {
                    // Paused and failed downloads are removed, and pending or running ones only
                    // block the install. Any other status, or an empty cursor, leaves isFromAdapp
                    // as the scan set it.
                    int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    c.getInt(c.getColumnIndex(DownloadManager.COLUMN_REASON));
                    // 暂停、失败、等待或下载中的任务不安装
                    switch (status) {
                        case DownloadManager.STATUS_PAUSED:
                            manager.remove(downIdFromBroadcast);
                            isFromAdapp = false;
                            break;
                        case DownloadManager.STATUS_PENDING:
                            isFromAdapp = false;
                            break;
                        case DownloadManager.STATUS_RUNNING:
                            isFromAdapp = false;
                            break;
                        case DownloadManager.STATUS_FAILED:
                            manager.remove(downIdFromBroadcast);
                            isFromAdapp = false;
                            break;
                        default:
                            break;
                    }
                }
                // The cursor is closed whenever it is non-null, even when it had no row.
                c.close();
            }

            // Builds a file Uri for the downloaded file and opens it with the APK MIME type in a
            // new task, because a receiver context is not an activity. Any failure is printed and
            // the broadcast ends there.
            if (isFromAdapp) {
                try {
                    File file = AdUtil.getDownloadedFile(context, downIdFromBroadcast);
                    Uri uri = Uri.fromFile(file);

                    //下载完成，自动安装
                    Intent installIntent = new Intent(Intent.ACTION_VIEW);
                    installIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
                    context.startActivity(installIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
            // Unlocking the device sends the user-present command to the notification service.
            Intent startNotificationIntent = new Intent();
            startNotificationIntent.setClassName(context, NOTIFICATION_CLASS_NAME);
            startNotificationIntent.setAction(NOTIFICATION_SERVICE_ACTION);
            startNotificationIntent.putExtra("action", CMD_NOTIFICATION_USER_PRESENT);
            context.startService(startNotificationIntent);
        } else if (NOTIFICATION_CREATE_ACTION.equals(intent.getAction())) {
            // setPackage limits the intent to this app, and the explicit class name picks the
            // notification service within it.
            Intent bindIntent = new Intent();
            bindIntent.setPackage(context.getPackageName());
            bindIntent.setClassName(context, NOTIFICATION_CLASS_NAME);
            bindIntent.setAction(NOTIFICATION_SERVICE_ACTION);
            bindIntent.putExtra("action", CMD_CREATE_NOTIFICATION);
            context.startService(bindIntent);
        } else if (NOTIFICATION_REFRESH_CONFIG.equals(intent.getAction())) {
            // The refresh-config broadcast is forwarded as the CMD_REFRESH_OTACONFIG command.
            Intent bindIntent = new Intent();
            bindIntent.setClassName(context, NOTIFICATION_CLASS_NAME);
            bindIntent.setAction(NOTIFICATION_SERVICE_ACTION);
            bindIntent.putExtra("action", CMD_REFRESH_OTACONFIG);
            context.startService(bindIntent);
        } else if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE") ||
                intent.getAction().equals("android.intent.action.PHONE_STATE")) {
            // 网络变化 立即重启服务
            restartService(context);
        } else if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            // Boot completion restarts the service the same way connectivity and phone-state
            // changes do.
            restartService(context);
        }
    }

    /**
     * Starts the notification service explicitly by class name with the restart command.
     * Connectivity, phone-state and boot broadcasts all share this path.
     */
    private static void restartService(Context context) {
        Intent startNotificationIntent = new Intent();
        startNotificationIntent.setClassName(context, NOTIFICATION_CLASS_NAME);
        startNotificationIntent.setAction(NOTIFICATION_SERVICE_ACTION);
        startNotificationIntent.putExtra("action", CMD_SERVICE_RESTART);
        context.startService(startNotificationIntent);
    }
}
