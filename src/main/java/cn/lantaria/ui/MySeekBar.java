/*
 * A SeekBar that ignores touch input while UtilData.isTrackThreadRun is true and otherwise handles
 * touches as a normal SeekBar does.
 */
package cn.lantaria.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import cn.lantaria.util.UtilData;

public class MySeekBar extends SeekBar {
	// 获取seekbar拖动事件（播放时拖动无效）
	public MySeekBar(Context context) {
		super(context);
	}

	public MySeekBar(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.seekBarStyle);
	}

	public MySeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	// 不交给父类处理，拖动无效
	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		if (!UtilData.isTrackThreadRun) {
			return super.onTouchEvent(ev);
		}
		// Returning true consumes the event, so the thumb does not move and the touch is not
		// passed on.
		return true;
	}

}
