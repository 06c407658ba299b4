/*
 * Static helpers build the app's custom dialogs and toasts from layout resources, convert between
 * dp and px using display density, and open a share chooser. Each dialog builder inflates a
 * layout, takes one inner view as the content of a styled Dialog that the back key cannot cancel,
 * and returns it unshown. showChooseDialog instead shows an AlertDialog at once and keeps
 * UtilData.isDialogShowed true while it is on screen.
 */
package cn.lantaria.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.lantaria.util.UtilData;
import cn.calrivex.monitor.R;

@SuppressLint({"WrongViewCast", "NewApi"})
public class UpdateUi {

	/**
	 * 等待框
	 */
	public static Dialog createLoadingDialog(Context context, String msg) {
		// 获取布局inflater 然后在加载实例化为一个View，在给LinearLayout对象得到实例化与之对应的布局
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflating with a null root drops the layout's own root parameters; only the dialog_view
		// found inside is used, with explicit MATCH_PARENT parameters given at setContentView.
		View v = inflater.inflate(R.layout.loading_dialog, null);
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
		ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
		// 加载提示信息
		TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);
		// 加载动画
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
				context, R.anim.loading_rotate);
		// 使用ImageView显示动画
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);
		tipTextView.setText(msg);// 设置加载信息
		Dialog loadingDialog = new Dialog(context, R.style.CustomProgressDialog);// 创建自定义样式dialog
		loadingDialog.setCancelable(false);// 不可以用“返回键”取消
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局
		// Returned without show(); the caller must show it and later dismiss it, since the back
		// key cannot.
		return loadingDialog;
	}

	/**
	 * 用drawable背景作为弹窗
	 */
	public static Dialog createDialog(Context mContext, Drawable drawable) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(R.layout.dialog, null);
		View dialogView = view.findViewById(R.id.dialog);
		// View.setBackground was added in API level 16; the class-level NewApi suppression
		// silences the lint check for it.
		dialogView.setBackground(drawable);
		Dialog dialog = new Dialog(mContext, R.style.Transparent);// 创建自定义样式dialog
		dialog.setCancelable(false);// 不可以用“返回键”取消
		dialog.setContentView(dialogView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局
		return dialog;
	}

	/**
	 * 简单提示框
	 * 
	 * @param activity
	 * @param msg
	 *            string提示语
	 */
	public static void showToast(Activity activity, String msg) {
		LayoutInflater inflater = activity.getLayoutInflater();
		View toast_layout = inflater.inflate(R.layout.toast_lantaria, null);
		// The toast is created with the application context, and its content is the custom
		// toast_lantaria view instead of the default text view. No duration is set, so the Toast
		// default applies.
		Toast rtoast = new Toast(activity.getApplicationContext());
		rtoast.setView(toast_layout);

		TextView txt = (TextView) toast_layout
				.findViewById(R.id.toast_text);
		txt.setText(msg);
		rtoast.show();
	}

	/**
	 * 简单提示框
	 * 
	 * @param activity
	 * @param msg
	 *            string提示语
	 */
	public static void showToast(Activity activity, String msg, int length) {
		LayoutInflater inflater = activity.getLayoutInflater();
		View toast_layout = inflater.inflate(R.layout.toast_lantaria, null);
		Toast rtoast = new Toast(activity.getApplicationContext());
		// length follows Toast's own constants: 1 gives LENGTH_LONG, 0 gives LENGTH_SHORT, and any
		// other value leaves the default duration.
		if (length == 1) {
			rtoast.setDuration(Toast.LENGTH_LONG);
		} else if (length == 0) {
			rtoast.setDuration(Toast.LENGTH_SHORT);
		}
		TextView txt = (TextView) toast_layout
				.findViewById(R.id.toast_text);
		txt.setText(msg);
		rtoast.setView(toast_layout);
		rtoast.show();
	}

	/**
	 * 简单提示框
	 * 
	 * @param activity
	 * @param msgId
	 *            提示语id
	 */
	public static void showToast(Activity activity, int msgId) {
		LayoutInflater inflater = activity.getLayoutInflater();
		View toast_layout = inflater.inflate(R.layout.toast_lantaria, null);
		Toast rtoast = new Toast(activity.getApplicationContext());
		rtoast.setView(toast_layout);
		TextView txt = (TextView) toast_layout
				.findViewById(R.id.toast_text);
		txt.setText(activity.getResources().getString(msgId));
		rtoast.show();
	}

	/**
	 * 简单提示框
	 * 
	 * @param activity
	 * @param msgId
	 *            提示语id
	 */
	public static void showToast(Activity activity, int msgId, int length) {
		LayoutInflater inflater = activity.getLayoutInflater();
		View toast_layout = inflater.inflate(R.layout.toast_lantaria, null);
		Toast rtoast = new Toast(activity.getApplicationContext());
		TextView txt = (TextView) toast_layout
				.findViewById(R.id.toast_text);
		txt.setText(activity.getResources().getString(msgId));
		if (length == 1) {
			rtoast.setDuration(Toast.LENGTH_LONG);
		} else if (length == 0) {
			rtoast.setDuration(Toast.LENGTH_SHORT);
		}
		rtoast.setView(toast_layout);
		rtoast.show();
	}

	/**
	 * 提示框
	 * 
	 * @param activity
	 * @param title
	 *            标题
	 * @param content
	 *            内容
	 */
	public static void showChooseDialog(Activity activity, String title,
			String content) {
		// The flag is set before the dialog appears and cleared whenever the dialog is dismissed,
		// by the two buttons or in other ways.
		UtilData.isDialogShowed = true;
		// create() is used instead of show() on the builder, so the dismiss listener is attached
		// before the dialog can appear.
		final AlertDialog dlg = new AlertDialog.Builder(activity).create();
		dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				UtilData.isDialogShowed = false;
			}
		});
		// Shown first because the window content is replaced only afterwards: setContentView on
		// the window after show swaps the AlertDialog's own layout for shrew_choose_dialog.
		dlg.show();
		Window window = dlg.getWindow();
		window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.shrew_choose_dialog);
		RadioButton radioButton01 = (RadioButton) window
				.findViewById(R.id.btn_ok);
		TextView messageName = (TextView) window
				.findViewById(R.id.show_message_name);
		TextView message = (TextView) window
				.findViewById(R.id.show_message_content);
		messageName.setText(title.toString());
		message.setText(content.toString());

		// Both buttons simply close the dialog; no choice is reported to the caller, which sees
		// only the flag go back to false.
		radioButton01.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UtilData.isDialogShowed = false;
				dlg.cancel();

			}
		});

		RadioButton radioButton02 = (RadioButton) window
				.findViewById(R.id.btn_cancel);

		radioButton02.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.cancel();
				UtilData.isDialogShowed = false;

			}
		});
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before truncating rounds to the nearest pixel: at density 1.5, 10 dp gives 15
		// + 0.5 = 15.5, which becomes 15, and 11 dp gives 16.5 + 0.5 = 17.
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static int px2dip(Context context, float pxValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Same rounding in reverse: at density 2, 25 px gives 12.5 + 0.5 = 13 dp.
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 分享软件给某人
	 */
	public static void shareMessage(Activity activity, String shareText) {

		Intent anotherIntent = new Intent(Intent.ACTION_SEND);
		anotherIntent.setType("image/*");
		anotherIntent.putExtra(Intent.EXTRA_SUBJECT, "软件分享-示例公司");
		anotherIntent.putExtra(Intent.EXTRA_TEXT,shareText);
		anotherIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The chooser wraps the send intent and is titled with the activity's title, so the user
		// always picks a target app even when a default is set.
		anotherIntent = Intent.createChooser(anotherIntent, activity.getTitle());//选择分享应用
		// After the chooser starts, the same text is also copied to the clipboard, so it stays
		// available even if the chosen app ignores EXTRA_TEXT.
		activity.startActivity(anotherIntent);
		((ClipboardManager) activity
				.getSystemService(activity.CLIPBOARD_SERVICE)).setText(shareText);;
	}

	/**
	 * 加载失败弹窗
	 * 
	 * @param onClickListener
	 *            刷新按钮的点击事件
	 * @return
	 */
	public static Dialog createErrorLoadingDialog(Context context,
			View.OnClickListener onClickListener, Dialog dialog) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.load_error_dialog, null);

		// Only this dialog_view becomes the dialog's content, so the refresh text looked up below
		// shows only if it lies inside it.
		LinearLayout v = (LinearLayout) view.findViewById(R.id.dialog_view);

		TextView refreshView = (TextView) view
				.findViewById(R.id.refreshwebview);
		// The caller's listener handles taps on the refresh text; since the back key cannot close
		// the dialog, that listener or the caller must dismiss it.
		refreshView.setOnClickListener(onClickListener);
		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog
		loadingDialog.setCancelable(false);// 不可以用“返回键”取消
		loadingDialog.setContentView(v, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局
		return loadingDialog;
	}

}
