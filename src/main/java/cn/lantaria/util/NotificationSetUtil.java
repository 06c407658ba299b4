/*
 * Gates a next step on notification permission. When notifications are enabled, the listener runs
 * at once; otherwise a dialog offers the system settings page. Only "取消" continues to onNext().
 * "去打开" leaves the listener uncalled, so the caller gets no further signal after the user comes
 * back from settings.
 */
package cn.lantaria.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;

/**
 * Checks that the app may post notifications (alarm and message pushes need it).
 */
public class NotificationSetUtil {

	/**
	 * One-method callback for the step to take once the permission question is settled; a null
	 * listener means nothing runs.
	 */
	public interface OnNextLitener {
		void onNext();
	}

	private NotificationSetUtil() {
	}

	/**
	 * If notifications are allowed, calls listener.onNext() at once. Otherwise asks the user
	 * whether to turn them on: yes opens this app's notification settings, no goes on with
	 * onNext().
	 */
	public static void OpenNotificationSetting(final Context context, final OnNextLitener listener) {
		if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
			if (listener != null) {
				listener.onNext();
			}
			return;
		}
		// The dialog sets no cancel handling, so closing it with the back key or an outside touch
		// also ends without onNext().
		new AlertDialog.Builder(context)
				.setTitle("通知权限")
				.setMessage("检测到您没有打开通知权限，将收不到报警和消息提醒，是否去打开？")
				.setPositiveButton("去打开", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						context.startActivity(settingsIntent(context));
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (listener != null) {
							listener.onNext();
						}
					}
				})
				.show();
	}

	private static Intent settingsIntent(Context context) {
		Intent intent = new Intent();
		// From Android O (API 26), the per-app notification settings screen is opened with the
		// package as an extra; older versions open the app details screen, addressed by a package:
		// URI.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
			intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
		} else {
			intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			intent.setData(Uri.fromParts("package", context.getPackageName(), null));
		}
		// NEW_TASK lets startActivity work when the context passed in is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}
}
