package cn.lantaria.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class ToastThread extends Thread {
	private String msg;
	private Activity activity;
	/**
	 * 0 gives a short toast and 1 a long toast; any other value keeps the Toast default.
	 */
	private int length = 0;// 普通提示时间长度

	public ToastThread(int msgId, Activity activity) {
		this.msg = activity.getResources().getString(msgId);
		this.activity = activity;

	}

	public ToastThread(int msgId, Activity activity, int length) {
		this.msg = activity.getResources().getString(msgId);
		this.activity = activity;
		this.length = length;

	}

	public ToastThread(String msg, Activity activity) {
		this.msg = msg;
		this.activity = activity;

	}

	public ToastThread(String msg, Activity activity, int length) {
		this.msg = msg;
		this.activity = activity;
		this.length = length;
	}

	@Override
	public void run() {
		// Looper.prepare lets a Toast be created on this worker thread; the looper runs until the
		// toast has been shown and hidden (a long toast lasts 3.5 s), then quits and the thread ends.
		Looper.prepare();
		UpdateUi.showToast(activity, msg, length);
		new Handler().postDelayed(new Runnable() {
			public void run() {
				Looper.myLooper().quit();
			}
		}, 5000);
		Looper.loop();
	}

}
