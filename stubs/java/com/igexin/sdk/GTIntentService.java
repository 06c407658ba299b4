/*
 * Stand-in for the Getui push SDK's GTIntentService: the Android service the app subclasses to
 * receive pushes. The stand-in PushManager starts the registered subclass with an intent (as the
 * SDK does on a device); onStartCommand hands the intent's message to the app's callbacks on the
 * main thread, then stops the service as an IntentService does when its work is done.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends Service {

	static final String EXTRA_KIND = "com.igexin.sdk.extra.KIND";
	static final String EXTRA_PAYLOAD = "com.igexin.sdk.extra.PAYLOAD";
	static final String KIND_TRANSMIT = "transmit";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			String kind = intent.getStringExtra(EXTRA_KIND);
			if (KIND_TRANSMIT.equals(kind)) {
				// Only transmit intents reach the app here, so onReceiveClientId,
				// onReceiveOnlineState, onReceiveServicePid and onReceiveCommandResult are never
				// called, unlike on a device, where the Getui service calls them.
				onReceiveMessageData(this, new GTTransmitMessage(intent.getByteArrayExtra(EXTRA_PAYLOAD)));
			}
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	public abstract void onReceiveServicePid(Context context, int pid);

	public abstract void onReceiveClientId(Context context, String clientid);

	public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

	public abstract void onReceiveOnlineState(Context context, boolean online);

	public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);
}
