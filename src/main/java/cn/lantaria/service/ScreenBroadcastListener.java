/*
 * registerListener installs a new receiver for screen on and off broadcasts on the application
 * context and routes each broadcast to the matching listener callback.
 */
package cn.lantaria.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells a ScreenStateListener when the screen turns on or off (ACTION_SCREEN_ON / _OFF).
 */
public class ScreenBroadcastListener {

	public interface ScreenStateListener {
		void onScreenOn();

		void onScreenOff();
	}

	private final Context context;

	public ScreenBroadcastListener(Context context) {
		// The application context is used so the receiver is not tied to an activity that may be
		// destroyed.
		this.context = context.getApplicationContext();
	}

	public void registerListener(final ScreenStateListener listener) {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		// Each call registers another receiver, so two calls deliver every screen event to both
		// listeners.
		context.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
					listener.onScreenOn();
				} else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
					listener.onScreenOff();
				}
			}
		}, filter);
	}
}
