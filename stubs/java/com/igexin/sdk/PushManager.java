/*
 * Stand-in for the Getui push SDK's PushManager (com.igexin.sdk). There is no push service here:
 * the stand-in keeps what the app hands it (initialisation, the registered GTIntentService class,
 * push on/off) and has no client id. A run delivers a push with
 * sendTransmitMessage, which starts the registered service with the payload the way the SDK does
 * on a device; the service's onStartCommand then runs the app's onReceiveMessageData.
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

public class PushManager {

	private static final PushManager INSTANCE = new PushManager();

	private Context context;
	private boolean initialized;
	private Class<?> userServiceClass;
	private Class<? extends GTIntentService> intentServiceClass;
	private boolean pushOn = true;

	private PushManager() {
	}

	public static PushManager getInstance() {
		return INSTANCE;
	}

	public synchronized void initialize(Context context, Class<?> userServiceClass) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.userServiceClass = userServiceClass;
		// Only records the call: no push service is started or connected, unlike the SDK's
		// initialize.
		this.initialized = true;
	}

	public synchronized void registerPushIntentService(Context context, Class<? extends GTIntentService> serviceClass) {
		if (this.context == null) {
			this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		}
		this.intentServiceClass = serviceClass;
	}

	/** Null: there is no push service here to register with. */
	public synchronized String getClientid(Context context) {
		return null;
	}

	public synchronized void turnOnPush(Context context) {
		// Only flips the flag that sendTransmitMessage reads; the SDK also tells its push service
		// to start or stop.
		pushOn = true;
	}

	public synchronized void turnOffPush(Context context) {
		pushOn = false;
	}

	public synchronized boolean isPushTurnedOn(Context context) {
		return pushOn;
	}

	public synchronized boolean isInitialized() {
		return initialized;
	}

	/**
	 * For a run: delivers a transmit message, as the push service would. Nothing is delivered before
	 * initialize and registerPushIntentService, or while push is turned off. Returns the intent that
	 * started the registered service, or null when nothing was delivered.
	 */
	public synchronized Intent sendTransmitMessage(byte[] payload) {
		if (!initialized || !pushOn || context == null || intentServiceClass == null) {
			return null;
		}
		Intent intent = new Intent(context, intentServiceClass);
		intent.putExtra(GTIntentService.EXTRA_KIND, GTIntentService.KIND_TRANSMIT);
		intent.putExtra(GTIntentService.EXTRA_PAYLOAD, payload);
		context.startService(intent);
		return intent;
	}
}
