/*
 * Opens a Dialog in the platform's full-screen, title-less theme; the class sets no content, so
 * whatever view is set on it fills the screen.
 */
package cn.lantaria.util;

import android.app.Dialog;
import android.content.Context;

/**
 * Full-screen dialog without a title bar, used to show one video channel full screen.
 */
public class MyDialog extends Dialog {

	public MyDialog(Context context) {
		super(context, android.R.style.Theme_NoTitleBar_Fullscreen);
	}
}
