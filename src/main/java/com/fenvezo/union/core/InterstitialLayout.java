/*
 * A full-window interstitial container that records the last touch-down and touch-up points and
 * times, and closes itself on Back or Home. dispatchTouchEvent stores the coordinates before
 * normal dispatch, and getAbsoluteCoord or getRelativeCoord format them as JSON strings for click
 * reporting. Both Back-key and Home-key handling remove the layout from the application
 * WindowManager, call dismissListener.onDismiss and unregister the home-key receiver. The receiver
 * is also unregistered when the view is detached.
 */
package com.fenvezo.union.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.fenvezo.union.util.AdLog;

import org.json.JSONObject;

public class InterstitialLayout extends RelativeLayout{
	
	/**
	 * Milliseconds from System.currentTimeMillis at the last ACTION_DOWN; upTime is the same for
	 * the last ACTION_UP.
	 */
	public long downTime;
	public long upTime;
	HomeKeyReceiver homeKeyReceiver;
	DismissListener dismissListener;//广告关闭监听
	public interface DismissListener{
		void onDismiss();
	}
	
	protected InterstitialLayout() {
		super(null);
	}
	
	/**
	 * Exceptions are swallowed, so a repeat call, for example from Back handling and then
	 * onDetachedFromWindow, only prints a stack trace.
	 */
	private void unregisterHomeKeyReceiver(){
		try{
			if(homeKeyReceiver!=null)
				getContext().unregisterReceiver(homeKeyReceiver);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
		
	class HomeKeyReceiver extends BroadcastReceiver {
		InterstitialLayout layout;
		@Override
		public void onReceive(final Context context, final Intent intent) {
			String action = intent.getAction();
			// ACTION_CLOSE_SYSTEM_DIALOGS is broadcast when Home is pressed, among other cases.
			// The layout is removed before the listener is told, and the receiver is unregistered
			// last.
			if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
				//home键被点击
				try{
					((WindowManager)(layout.getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE))).removeView(layout);
					layout.dismissListener.onDismiss();
					layout.unregisterHomeKeyReceiver();
				}catch(Exception e){
					e.printStackTrace();
				}
				AdLog.debug("receive   click home key!!!");
			}
		}
	}
	/**
	 * The latest down and up positions in view-local pixels; all are 0 until the first touch.
	 */
	double downX, downY, upX, upY;

	/**
	 * Records the event, then passes it to super in every case, so child views still get the
	 * touch.
	 */
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			downTime = System.currentTimeMillis();
			AdLog.debug("chapin ad down X= " + downX + "    down Y = " + downY
					+ "---------down X = " + event.getX() + " down Y = "
					+ event.getY());
			break;
		case MotionEvent.ACTION_UP:
			upX = event.getX();
			upY = event.getY();
			upTime = System.currentTimeMillis();
			AdLog.debug("chapin ad up X= " + upX + "    up Y = " + upY
					+ "---------up X = " + event.getX() + " up Y = "
					+ event.getY());
		}
		return super.dispatchTouchEvent(event);
	}
	
	/**
	 * 获得绝对坐标
	 */
	public String getAbsoluteCoord(){
		// Coordinates are truncated to int and stored as strings. The empty string is returned
		// only if building the JSON fails.
		String downUpCoord="";
		JSONObject jsonObj =new JSONObject();
		try {
			jsonObj.put("down_x", String.valueOf((int)downX));
			jsonObj.put("down_y", String.valueOf((int)downY));
			jsonObj.put("up_x", String.valueOf((int)upX));
			jsonObj.put("up_y", String.valueOf((int)upY));
			downUpCoord = jsonObj.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}	
		return downUpCoord;
	}
	
	
	
	/**
	 * 获得相对坐标(按宽高换算到0-1000)
	 */
	public String getRelativeCoord(){
		
		String downUpCoord = "";
		JSONObject jsonObj =new JSONObject();
		try{
			double width = this.getWidth();
			double height = this.getHeight();
			
			AdLog.debug("Interstial ad width= "+ width +" height= "+ height);
			// Scales each axis to 0–1000. On a 720-pixel-wide view, downX 360 gives
			// 360*(1000/720)=500. With zero width the double division gives Infinity or NaN, which
			// the int cast turns into Integer.MAX_VALUE or 0 rather than an exception.
			int x = (int) (downX * (1000/width));
			try {
				jsonObj.put("down_x", String.valueOf(x));
				int y = (int) (downY * (1000/height));
				jsonObj.put("down_y", String.valueOf(y));
				x = (int) (upX * (1000/width));
				jsonObj.put("up_x", String.valueOf(x));
				y = (int) (upY * (1000/height));
				jsonObj.put("up_y", String.valueOf(y));
				downUpCoord = jsonObj.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}	
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return downUpCoord;	
	}
	
	
	public boolean dispatchKeyEvent( KeyEvent event ){
		// Any Back key event, whether down or up, enters this branch and is consumed by returning
		// true.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK ){//监听返回键
			try{
				((WindowManager)(getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE))).removeView(this);
				dismissListener.onDismiss();
				unregisterHomeKeyReceiver();
			}catch(Exception e){
				e.printStackTrace();
			}
			AdLog.debug("receive   click back key!!!");
            return true;
        }   
		return super.dispatchKeyEvent(event);
	}

	
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		AdLog.debug("onDetachedFromWindow");
		unregisterHomeKeyReceiver();		
	};
}
