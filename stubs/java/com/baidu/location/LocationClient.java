// Stand-in for Baidu's com.baidu.location.LocationClient: there is no GPS here, so a started
// client delivers only the fix a run has set with setTestLocation (none by default), on the main
// looper: at once, then every scan span of its option (once only when the span is below 1000 ms).
// Without a fix nothing is scheduled; setting one starts the deliveries again.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private static final List<LocationClient> started = new ArrayList<LocationClient>();
	private static BDLocation testLocation;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean running;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (!running || testLocation == null) {
				return;
			}
			deliver();
			if (option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
	}

	/** For a run or test only: the fix every started client reports; null for none. */
	public static void setTestLocation(BDLocation location) {
		testLocation = location;
		for (final LocationClient c : new ArrayList<LocationClient>(started)) {
			c.handler.removeCallbacks(c.tick);
			c.handler.post(c.tick);
		}
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (running) {
			return;
		}
		running = true;
		started.add(this);
		handler.post(tick);
	}

	public void stop() {
		running = false;
		started.remove(this);
		handler.removeCallbacks(tick);
	}

	private void deliver() {
		BDLocation fix = testLocation;
		for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
			l.onReceiveLocation(fix);
		}
	}
}
