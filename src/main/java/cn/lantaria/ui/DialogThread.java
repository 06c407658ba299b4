/*
 * Prepares a Looper on this thread, calls handleMessage directly with the dialog as the Message
 * obj, so it runs here, then loops.
 */
package cn.lantaria.ui;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class DialogThread extends Thread {
	private Dialog dialog;
	private Handler handler;

	public DialogThread(Handler handler, Dialog dialog) {
		this.dialog = dialog;
		this.handler = handler;

	}

	@Override
	public void run() {
		Looper.prepare();
		Message m = new Message();
		m.obj = dialog;
		handler.handleMessage(m);
		Looper.loop();
	}

}
