/*
 * Reads the default display's metrics once in the constructor; later rotations or size changes are
 * not reflected in getHeight().
 */
package cn.lantaria.timepicker;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * The size of the activity's screen.
 */
public class ScreenInfo {

	private final int height;

	public ScreenInfo(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		height = metrics.heightPixels;
	}

	/** Screen height in pixels. */
	public int getHeight() {
		return height;
	}
}
