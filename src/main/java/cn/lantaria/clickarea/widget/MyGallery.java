/*
 * Gallery that turns every fling into a single step, replaying it as a left or right D-pad key
 * press instead of a velocity-based scroll.
 */
package cn.lantaria.clickarea.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class MyGallery extends Gallery{
	public MyGallery(Context context, AttributeSet attributeSet){
		super(context, attributeSet);
	}
	
	private boolean isScrollingLeft(MotionEvent motionEvent1, MotionEvent motionEvent2){
		// An end point right of the start means a rightward swipe, which moves to the previous
		// item, hence left.
		return motionEvent2.getX() > motionEvent1.getX();
	}
	
	public boolean onFling(MotionEvent motionEvent1, MotionEvent motionEvent2, float velocityX, float velocityY)
	{
		int keyCode;
		if(isScrollingLeft(motionEvent1, motionEvent2)){
			keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
		}else{
			keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
		}
		onKeyDown(keyCode, null);
		// Returning true consumes the fling.
		return true;
		
	}
}
