/*
 * Turns raw accelerometer readings into shake events. Each reading's magnitude in g is compared
 * with a threshold, and a time gate drops repeats within a second, so one physical shake gives one
 * onShake(). The sensor manager is looked up again on each start().
 */
package cn.lantaria.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Detects a shake of the phone on the accelerometer ("摇一摇" switches the shown vehicle).
 * Listening starts when the object is made; stop() and start() pause and resume it.
 */
public class ShakeListener implements SensorEventListener {

	public interface OnShakeListener {
		void onShake();
	}

	/** Acceleration, in multiples of gravity, above which a reading counts as a shake. */
	private static final float SHAKE_THRESHOLD_G = 2.5f;
	/** Shorter gaps between two shakes are taken as the same shake. */
	private static final long MIN_INTERVAL_MS = 1000;

	/**
	 * Kept so the sensor service can be fetched again on every start().
	 */
	private final Context context;
	private SensorManager sensorManager;
	private OnShakeListener onShakeListener;
	/**
	 * Time of the last reported shake; starting at 0 means the first strong reading always passes
	 * the gate.
	 */
	private long lastShake;

	public ShakeListener(Context context) {
		this.context = context;
		start();
	}

	public void start() {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		// A missing service or a missing accelerometer leaves listening off without an error.
		if (sensorManager == null) {
			return;
		}
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void stop() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Dividing by gravity turns m/s² into g. A phone at rest reads about 1 g and never crosses
		// 2.5. Example: (20, 15, 10) m/s² gives 2.04, 1.53 and 1.02 g, a magnitude of about 2.75,
		// which counts as a shake.
		float gx = event.values[0] / SensorManager.GRAVITY_EARTH;
		float gy = event.values[1] / SensorManager.GRAVITY_EARTH;
		float gz = event.values[2] / SensorManager.GRAVITY_EARTH;
		double g = Math.sqrt(gx * gx + gy * gy + gz * gz);
		if (g < SHAKE_THRESHOLD_G) {
			return;
		}
		long now = System.currentTimeMillis();
		// A reading within 1000 ms of the last shake is dropped without moving lastShake, so the
		// gate measures from the first reading of a burst.
		if (now - lastShake < MIN_INTERVAL_MS) {
			return;
		}
		lastShake = now;
		if (onShakeListener != null) {
			onShakeListener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
