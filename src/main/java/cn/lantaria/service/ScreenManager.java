/*
 * Process-wide singleton that tracks the current LiveActivity through lifecycle callbacks
 * registered once on the application. This lets startActivity() and finishActivity() be called
 * from code that holds no activity. The reference is weak and is cleared on destroy, so
 * finishActivity() does nothing when no LiveActivity exists.
 */
package cn.lantaria.service;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.lantaria.activity.LiveActivity;

import java.lang.ref.WeakReference;

/**
 * Starts the keep-alive LiveActivity (when the screen turns off) and finishes it again (when the
 * screen turns on). The running LiveActivity is found through the application's activity
 * lifecycle callbacks.
 */
public class ScreenManager {

	private static ScreenManager instance;

	private final Context context;
	/**
	 * Weak, so this long-lived singleton does not keep a finished LiveActivity in memory; it is
	 * null when none is alive.
	 */
	private WeakReference<Activity> liveActivity;

	private ScreenManager(Context context) {
		this.context = context.getApplicationContext();
		// Lifecycle callbacks exist only on an Application. With any other context no LiveActivity
		// is tracked, and finishActivity() never finishes anything.
		if (this.context instanceof Application) {
			((Application) this.context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
				@Override
				public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
					if (activity instanceof LiveActivity) {
						// A newer LiveActivity replaces the older reference.
						liveActivity = new WeakReference<Activity>(activity);
					}
				}

				@Override
				public void onActivityDestroyed(Activity activity) {
					// The reference is cleared only when the destroyed activity is the tracked
					// one, so an older instance's destroy does not drop a newer reference.
					if (liveActivity != null && liveActivity.get() == activity) {
						liveActivity = null;
					}
				}

				@Override
				public void onActivityStarted(Activity activity) {
				}

				@Override
				public void onActivityResumed(Activity activity) {
				}

				@Override
				public void onActivityPaused(Activity activity) {
				}

				@Override
				public void onActivityStopped(Activity activity) {
				}

				@Override
				public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
				}
			});
		}
	}

	/**
	 * Synchronized so two first calls cannot create two managers and register the callbacks twice;
	 * the context passed on later calls is ignored.
	 */
	public static synchronized ScreenManager getInstance(Context context) {
		if (instance == null) {
			instance = new ScreenManager(context);
		}
		return instance;
	}

	public void startActivity() {
		Intent intent = new Intent(context, LiveActivity.class);
		// NEW_TASK is required because the application context is not an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public void finishActivity() {
		Activity activity = liveActivity == null ? null : liveActivity.get();
		if (activity != null) {
			activity.finish();
		}
	}
}
