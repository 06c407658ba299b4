/*
 * Shrinks its own window to a single pixel pinned to the top-left corner and does nothing else.
 * There is no layout, input or state.
 */
package cn.lantaria.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * A one-pixel screen that keeps the process in the foreground while the display is off. LiveService
 * starts it through ScreenManager when the screen turns off and finishes it when the screen turns
 * on. TAG is the log tag the notification code writes its channel under.
 */
public class LiveActivity extends Activity {

	public static final String TAG = "LiveActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window window = getWindow();
		// The gravity and zero offsets pin the window to the corner. The sizes are in pixels.
		// setAttributes must be called for any of it to apply.
		window.setGravity(Gravity.LEFT | Gravity.TOP);
		WindowManager.LayoutParams params = window.getAttributes();
		params.x = 0;
		params.y = 0;
		params.width = 1;
		params.height = 1;
		window.setAttributes(params);
	}
}
