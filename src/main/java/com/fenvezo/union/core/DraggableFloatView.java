/*
 * A floating container that the user can drag around an activity's window and that snaps to the
 * nearer side on release. It positions itself through the FrameLayout params it shares with its
 * owner, with rightMargin and bottomMargin measured from the bottom-right corner, and pushes each
 * change to the decor view through a main-looper post. ACTION_DOWN records the start point and
 * margins, ACTION_MOVE offsets the margins by the finger's travel, and ACTION_UP either snaps a
 * drag or reports a tap to the FloatClickListener.
 */
package com.fenvezo.union.core;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.fenvezo.union.util.AdLog;
import com.fenvezo.union.util.AdRequestBuilder;

public class DraggableFloatView extends RelativeLayout {
    /**
     * Status-bar height given by the creator, subtracted from the screen height to give the
     * highest allowed bottomMargin.
     */
    private int bottomInset;//the inset of the status bar
    private int marginRightAtDown;//the marginright when the click down event start
    private int marginBottomAtDown;
    /**
     * Cached on the first ACTION_DOWN and not re-read, so later size changes do not reach clamping
     * or snapping.
     */
    private int viewWidth;
    private int viewHeight;
    private float downX;//the x position when the click down event start
    private float downY;
    private float rawDownY;
    private boolean pressed = false;
    /**
     * Starts true, but every ACTION_DOWN resets it, so it only matters within one gesture.
     */
    private boolean moved = true;//true when the point drag distance longer than 5
    private FrameLayout.LayoutParams layoutParams;
    private float rawDownX;
    private Context context;
    private FloatClickListener listener;

    public DraggableFloatView(Activity context,FrameLayout.LayoutParams layoutParams, int status) {
        super(context);
        this.layoutParams = layoutParams;
        this.context = context;
        bottomInset = status;
    }

    /**
     * Compares the touch's raw screen coordinates with the view's on-screen position and size.
     */
    private boolean isTouchInsideView(View view, MotionEvent event) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int viewX = location[0];
        int viewY = location[1];
        return event.getRawX() > viewX && event.getRawX() < viewX + view.getWidth() && (event.getRawY() > viewY || event.getRawY() < viewY + view.getHeight());
    }

    @Override
    @TargetApi(11)
    public boolean onTouchEvent(MotionEvent mv) {
        switch (mv.getAction()) {
            case MotionEvent.ACTION_DOWN:
                 if(isTouchInsideView(this,mv)){//check whether x y in the view
                     rawDownX = mv.getRawX();
                     rawDownY = mv.getRawY();
                     if(viewWidth==0){
                         AdLog.log("get width value!!!");
                         viewWidth = getWidth();
                     }
                     if(viewHeight==0){
                         viewHeight = getHeight();
                     }
                     // The margins at press time are the base that each move offsets. Raw
                     // coordinates are used because getX and getY shift as the view itself moves.
                     marginRightAtDown = layoutParams.rightMargin;
                     marginBottomAtDown = layoutParams.bottomMargin;
                     downX =mv.getX();
                     downY =  mv.getY();
                     pressed = true;
                 }else {
                     pressed = false;
                 }
                 moved = false;
                 break;
            case MotionEvent.ACTION_UP:
                // A drag end snaps horizontally, where rightMargin plus half the width is the
                // centre's distance from the right edge. With a 1080 px screen, a 100 px view and
                // rightMargin 600, 650 exceeds 540, so the view is pinned left at 1080 - 20 - 100
                // = 960 at density 2; otherwise it sits 10 dp from the right.
                if(pressed&&moved){
                    int screenX = getScreenWidth();
                    int screenY = getScreenHeight();
                    if(screenX/2<layoutParams.rightMargin+viewWidth/2){//view center is on the left half
                        layoutParams.rightMargin = screenX - (int) (10 * AdRequestBuilder.getDisplayMetrics2(context).density)-viewWidth;
                    }else{
                        layoutParams.rightMargin = (int) (10 * AdRequestBuilder.getDisplayMetrics2(context).density);
                    }
                    float mvRawY = mv.getRawY();
                    final ViewGroup decorView = (ViewGroup) ((Activity)context).getWindow().getDecorView();
                    // The vertical position is recomputed from the release point and clamped
                    // between 0 and screen height minus view height minus bottomInset, e.g. 1920 -
                    // 200 - 50 = 1670.
                    layoutParams.bottomMargin = (int)(rawDownY - mvRawY+marginBottomAtDown);
                    if (layoutParams.bottomMargin > getScreenHeight() - viewHeight-bottomInset) {
                        layoutParams.bottomMargin = getScreenHeight() - viewHeight-bottomInset;
                    } else {
                        if(layoutParams.bottomMargin<0) {
                            layoutParams.bottomMargin = 0;
                        }
                    }
                    AdLog.log("topMargin:   "+layoutParams.topMargin);
                    Handler mHandler = new Handler(Looper.getMainLooper());
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            decorView.updateViewLayout(DraggableFloatView.this,layoutParams);
                        }
                    });
                    AdLog.log("ACTION_UP:   bottomMargin:  "+layoutParams.bottomMargin+"  rule:  "+(getScreenHeight() - viewHeight-bottomInset)+"  status:  "+bottomInset+"  height:  "+viewHeight+"  screentH:  "+getScreenHeight());
                    downX = downY= rawDownX = rawDownY =marginBottomAtDown=marginRightAtDown=0;
                    pressed = false;
                    // Returning before super.onTouchEvent keeps the view's own click handling from
                    // firing at the end of a drag.
                    return true;
                }else if(!moved&&listener!=null){
                    AdLog.log("on click!!!");
                    listener.onFloatClick();
                    moved = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if(pressed) {
                    updateViewPosition(mv);
                }
                // Moving more than 5 px from the press point on either axis marks the gesture as a
                // drag, and this check runs even when the press began outside the view.
                if(Math.abs((int) mv.getX() - downX) > 5 || Math.abs((int) mv.getY() - downY) > 5) {
                    moved =true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                moved = false;
                break;

        }
        return super.onTouchEvent(mv);
    }

    /**
     * Moving the finger right or down lowers the matching margin, because margins count from the
     * right and bottom: pressing at x 500 with rightMargin 20 and moving to x 400 gives 120. The
     * right margin is clamped to stay 10 dp from either side, and the bottom margin is clamped as
     * on release.
     */
    private void updateViewPosition(MotionEvent mv) {
        AdLog.log("updateViewPosition!!!");
        float moveX = mv.getRawX();
        float moveY = mv.getRawY();
        final ViewGroup decorView = (ViewGroup) ((Activity)context).getWindow().getDecorView();
        layoutParams.rightMargin = (int)(rawDownX -moveX+marginRightAtDown);
        if(layoutParams.rightMargin>getScreenWidth()-viewWidth- 10* AdRequestBuilder.getDisplayMetrics2(context).density){
            layoutParams.rightMargin = (int) (getScreenWidth() - viewWidth- 10* AdRequestBuilder.getDisplayMetrics2(context).density);
        }else if(layoutParams.rightMargin< 10* AdRequestBuilder.getDisplayMetrics2(context).density){
            layoutParams.rightMargin = (int) ( 10* AdRequestBuilder.getDisplayMetrics2(context).density);
        }
        layoutParams.bottomMargin = (int)(rawDownY -moveY+marginBottomAtDown);
        if (layoutParams.bottomMargin > getScreenHeight() - viewHeight-bottomInset) {
            layoutParams.bottomMargin = getScreenHeight() - viewHeight-bottomInset;
        } else if (layoutParams.bottomMargin < 0) {
            layoutParams.bottomMargin = 0;
        }
        if(layoutParams.topMargin<0){
            layoutParams.topMargin = 0;
        }
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                decorView.updateViewLayout(DraggableFloatView.this,layoutParams);
            }
        });
    }

    /**
     * Reads the activity's display metrics, and falls back to the resource metrics if that lookup
     * throws.
     */
    private int getScreenHeight() {
        DisplayMetrics dm =new DisplayMetrics();
        try{
            ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        }catch (Exception e){
            dm = context.getResources().getDisplayMetrics();
        }
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        return screenHeight;
    }

    private int getScreenWidth() {
        DisplayMetrics dm =new DisplayMetrics();
        try{
            ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        }catch (Exception e){
            dm = context.getResources().getDisplayMetrics();
        }
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        return screenWidth;
    }

    public void setFloatOnClickListener(FloatClickListener listener){
        this.listener = listener;
    }

    public interface FloatClickListener{
        public void onFloatClick();
    }

}
