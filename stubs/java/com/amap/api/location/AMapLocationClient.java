// Stand-in for AMap's com.amap.api.location.AMapLocationClient: there is no GPS here, so a started
// client delivers only the fix a run has set with setTestLocation (none by default), on the main
// looper: at once, then every interval of its option (once only with onceLocation). Without a fix
// nothing is scheduled; setting one starts the deliveries again.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class AMapLocationClient {

	private static final List<AMapLocationClient> started = new ArrayList<AMapLocationClient>();
	private static AMapLocation testLocation;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private AMapLocationClientOption option = new AMapLocationClientOption();
	private AMapLocationListener listener;
	private boolean running;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (!running || testLocation == null) {
				return;
			}
			deliver();
			if (option.onceLocation) {
				stop();
			} else {
				handler.postDelayed(this, Math.max(1000, option.interval));
			}
		}
	};

	/**
	 * The context is ignored, while the real client uses it to reach the device's location
	 * services.
	 */
	public AMapLocationClient(Context context) {
	}

	/** For a run or test only: the fix every started client reports; null for none. */
	public static void setTestLocation(AMapLocation location) {
		testLocation = location;
		for (final AMapLocationClient c : new ArrayList<AMapLocationClient>(started)) {
			c.handler.removeCallbacks(c.tick);
			c.handler.post(c.tick);
		}
	}

	public void setLocationOption(AMapLocationClientOption option) {
		this.option = option;
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	public void startLocation() {
		if (running) {
			return;
		}
		running = true;
		started.add(this);
		handler.post(tick);
	}

	public void onDestroy() {
		stop();
		listener = null;
	}

	private void stop() {
		running = false;
		started.remove(this);
		handler.removeCallbacks(tick);
	}

	private void deliver() {
		if (listener != null) {
			AMapLocation fix = new AMapLocation(testLocation.getProvider());
			fix.set(testLocation);
			listener.onLocationChanged(fix);
		}
	}
}
