/*
 * Turns horizontal flings into page changes of a ViewFlipper, keeping the counter position between
 * 0 and picCount and showing it as "position/picCount" in the text view. Only onFling acts; every
 * other callback does nothing or returns false.
 */
package cn.lantaria.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.widget.TextView;
import android.widget.ViewFlipper;

public class MyOnGestureListener implements GestureDetector.OnGestureListener {

	ViewFlipper viewFlipper;
	final int FLIP_INSTANCE = 50;// 滑动距离
	int position;
	TextView textView;
	int picCount;
	/**
	 * Indexes 0 and 1 are the in and out animations for a leftward swipe, 2 and 3 for a rightward
	 * one, so the array passed to the constructor must hold at least four.
	 */
	Animation[] animations = new Animation[4];

	public MyOnGestureListener(ViewFlipper viewFlipper,
			Animation[] animations, TextView textView,
			int picCount) {
		this.textView = textView;
		this.picCount = picCount;
		this.viewFlipper = viewFlipper;
		this.animations = animations;

	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean isFling = false;
		// e1 is where the fling started: from x=300 to x=200 the difference is 100 > 50, a
		// leftward swipe that raises position and shows the previous child.
		if (e1.getX() - e2.getX() > FLIP_INSTANCE) {
			viewFlipper.setInAnimation(animations[0]);
			viewFlipper.setOutAnimation(animations[1]);
			if (position < picCount) {
				position++;
				viewFlipper.showPrevious();
				textView.setText(position + "/" + picCount);
				isFling = true;
			}
		} else if (e2.getX() - e1.getX() > FLIP_INSTANCE) {
			viewFlipper.setInAnimation(animations[2]);
			viewFlipper.setOutAnimation(animations[3]);
			if (position > 0) {
				position--;
				viewFlipper.showNext();
				textView.setText(position + "/" + picCount);
				isFling = true;
			}
		}
		// True only when the page and counter actually changed; a swipe at either end of the
		// range, or a short one, returns false.
		return isFling;

	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {

		return false;
	}

}
