package cn.lantaria.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

	/***
	 * show toast
	 * 
	 * @param context
	 *            context
	 * @param resId
	 *            resource id
	 */
	public static void show(Context context, int resId) {

		show(context, context.getResources().getString(resId), Toast.LENGTH_SHORT);
	}

	/***
	 * show toast
	 * 
	 * @param context
	 *            context
	 * @param resId
	 *            resource id
	 */
	public static void show(Context context, int resId, int time) {

		show(context, context.getResources().getString(resId), time);
	}

	/***
	 * show toast
	 * 
	 * @param context
	 *            context
	 * @param text
	 *            text
	 */
	public static void show(Context context, CharSequence text) {

		show(context, text, Toast.LENGTH_SHORT);
	}

	/***
	 * show toast
	 * 
	 * @param context
	 *            context
	 * @param text
	 *            text
	 * @param time
	 *            time
	 */
	public static void show(Context context, CharSequence text, int time) {

		Toast.makeText(context, text, time).show();
	}

	/***
	 * show toast
	 * 
	 * @param context
	 *            context
	 * @param resId
	 *            resource id of the format
	 * @param args
	 *            args
	 */
	public static void show(Context context, int resId, Object... args) {

		show(context, String.format(context.getResources().getString(resId), args), Toast.LENGTH_SHORT);
	}

	/***
	 * show toast
	 * 
	 * @param context
	 *            context
	 * @param format
	 *            format
	 * @param args
	 *            args
	 */
	public static void show(Context context, String format, Object... args) {

		show(context, String.format(format, args), Toast.LENGTH_SHORT);
	}

	/***
	 * show toast
	 * 
	 * @param context
	 *            context
	 * @param resId
	 *            resource id
	 * @param time
	 *            time
	 * @param args
	 *            args
	 */
	public static void show(Context context, int resId, int time, Object... args) {

		show(context, String.format(context.getResources().getString(resId), args), time);
	}

	/***
	 * show toast
	 * 
	 * @param context
	 *            context
	 * @param format
	 *            format
	 * @param time
	 *            time
	 * @param args
	 *            args
	 */
	public static void show(Context context, String format, int time, Object... args) {

		show(context, String.format(format, args), time);
	}
}
