/*
 * Wraps a focusable PopupWindow sized to its content. show() drops it under an anchor, and
 * dissmiss() first tells the listener and then closes the window.
 */
package cn.lantaria.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Drop-down menu window around a content view (the track screen's "details" menu). A touch
 * outside closes it.
 */
public class PopWindow {

	/**
	 * Told when the menu starts to close, so the caller can animate the content away.
	 */
	public interface AnimationDissmissListener {
		void onAnimationDissmissStart();
	}

	private final PopupWindow window;
	private AnimationDissmissListener animationDissmissListener;

	public PopWindow(Context context, View content) {
		// The last argument makes the window focusable, so it takes touches and the back key while
		// shown.
		window = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background drawable, here transparent, is what lets outside touches and the back key
		// close a PopupWindow on older platform versions.
		window.setBackgroundDrawable(new ColorDrawable(0));
		window.setOutsideTouchable(true);
	}

	public void setAnimationDissmissListener(AnimationDissmissListener listener) {
		animationDissmissListener = listener;
	}

	/**
	 * Shows the menu below anchor, moved by x and y pixels.
	 */
	public void show(View anchor, int x, int y) {
		window.showAsDropDown(anchor, x, y);
	}

	public void dissmiss() {
		// The listener only hears closes that go through dissmiss(). An outside touch closes the
		// PopupWindow directly and does not reach it.
		if (animationDissmissListener != null) {
			animationDissmissListener.onAnimationDissmissStart();
		}
		window.dismiss();
	}
}
