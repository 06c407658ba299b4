/*
 * Wraps a ProgressDialog that shows a task message and is cancelable by default. show() displays
 * it, and close() dismisses it and drops the reference, after which show and setCancel do nothing.
 */
package cn.lantaria.ui;

import android.app.ProgressDialog;
import android.content.Context;

public class OperatingDialog {
	private ProgressDialog dialog = null;
	/**
	 * Default true, applied in both constructors; setCancel updates both this field and the live
	 * dialog.
	 */
	private boolean isCancel = true;

	/**
	 * 程序运行弹窗
	 * 
	 * @param context
	 * @param taskTipsId
	 *            任务进行的提示语id
	 */
	public OperatingDialog(Context context, int taskTipsId) {
		dialog = new ProgressDialog(context);
		String taskTips = context.getResources().getString(taskTipsId);// 任务提示语
		dialog.setMessage(taskTips);
		dialog.setCancelable(isCancel);

	}

	/**
	 * 程序运行弹窗
	 * 
	 * @param context
	 * @param taskTips
	 *            任务进行的提示语
	 */
	public OperatingDialog(Context context, String taskTips) {
		dialog = new ProgressDialog(context);
		dialog.setMessage(taskTips);
		dialog.setCancelable(isCancel);

	}

	/**
	 * 设置提示语
	 * 
	 * @param msg
	 */
	public void setMsg(String msg) {
		dialog.setMessage(msg);
	}

	/**
	 * 设置是否可以取消
	 * 
	 * @param isCancel
	 */
	public void setCancel(boolean isCancel) {
		this.isCancel = isCancel;
		if (dialog != null) {
			dialog.setCancelable(isCancel);
		}
	}

	/**
	 * 展示
	 */
	public void show() {
		if (dialog != null) {
			dialog.show();
		}
	}

	/**
	 * 关闭
	 */
	public void close() {
		if (dialog != null) {
			dialog.dismiss();
			// Cleared so that a second close() does nothing; a new OperatingDialog is needed to
			// show the message again.
			dialog = null;
		}
	}
}
