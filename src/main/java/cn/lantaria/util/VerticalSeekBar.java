/*
 * Reuses SeekBar's horizontal drawing and layout by swapping width and height in the measure and
 * size callbacks and rotating the canvas, while mapping touches itself from the y coordinate.
 * setProgress() re-runs the size pass so the thumb also follows changes made in code.
 */
package cn.lantaria.util;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * SeekBar standing upright: drawn turned by -90 degrees, so the bottom is 0 and the top is max,
 * and dragged along its height (the playback speed bar of the track screen).
 */
public class VerticalSeekBar extends SeekBar {

	public VerticalSeekBar(Context context) {
		super(context);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measured as a horizontal bar with width and height exchanged.
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// SeekBar lays out its track and thumb along the width it is given, so passing the height
		// as the width lays them out along the upright length.
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		// After the -90° rotation, the horizontal bar would lie above the view. Shifting by
		// -height along the rotated x axis brings it back, with progress 0 at the bottom.
		canvas.rotate(-90);
		canvas.translate(-getHeight(), 0);
		super.onDraw(canvas);
	}

	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
		// The thumb is placed from the size, so it is laid out again for the new progress.
		onSizeChanged(getWidth(), getHeight(), 0, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			// The usable length is the height minus top and bottom padding, and height > 0 guards
			// the division. Example: height 200, padding 10 and 10, max 100; a touch at y 100
			// gives fromBottom 90 and progress round(100*90/180) = 50. A touch at y 5 gives 103,
			// which is clamped to 100.
			int height = getHeight() - getPaddingTop() - getPaddingBottom();
			if (height > 0) {
				float fromBottom = getHeight() - getPaddingBottom() - event.getY();
				int progress = Math.round(getMax() * fromBottom / height);
				setProgress(Math.max(0, Math.min(getMax(), progress)));
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			break;
		}
		// Every event is consumed while the bar is enabled, so parents never get the drag;
		// ACTION_CANCEL keeps the last progress.
		return true;
	}
}
