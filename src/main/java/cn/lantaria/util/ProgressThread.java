/*
 * Runs the handler's handleMessage on a new looper thread, with the ProgressDialog as the message
 * obj.
 */
package cn.lantaria.util;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class ProgressThread extends Thread {
	private Handler handler;
	private ProgressDialog pd;

	public ProgressThread(Handler h, ProgressDialog pd) {
		this.pd = pd;
		handler = h;
	}

	@Override
	public void run() {
		Looper.prepare();

		Message m = new Message();
		m.obj = pd;
		// It is called directly, not queued, so it runs before the loop starts.
		handler.handleMessage(m);

		Looper.loop();
	}
}
