/*
 * Shows an ad as a draggable floating icon over an activity's window and reports its lifecycle to
 * the AdView listener. The constructor waits a second on a background thread, then builds the
 * popup on the main thread. show() may be called before or after that build, and pendingShow
 * carries the request across. A tap on the icon reports the click, removes the popup and opens the
 * ad page, while the close image or close() only removes it and reports a dismissal.
 */
package com.fenvezo.union.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fenvezo.union.AdView;
import com.fenvezo.union.util.AdLog;
import com.fenvezo.union.util.AdRequestBuilder;
import com.fenvezo.union.util.AdUtil;

import org.json.JSONObject;

/**
 * 浮窗展示控制类
 */
public class FloatingAdWindow {

    private Context context;

    /**
     * Set by show() when the popup cannot be made visible yet. buildPopup reads it to choose
     * between visible and GONE, and every removal clears it.
     */
    private boolean pendingShow = false;

    private DraggableFloatView floatView;

    AdView adView;

    public FloatingAdWindow(final Activity ct, final AdView view, String adSlotId){
        this.context = ct;
        this.adView = view;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The one-second wait happens off the main thread; the build is posted to the
                    // main looper because it creates and attaches views.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Handler mHandler = new Handler(Looper.getMainLooper());
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        buildPopup();
                    }
                });
            }
        }).start();
    }

    /**
     * Looks up the platform status_bar_height dimension and returns 0 when the resource is absent,
     * so dragging may then reach the very top.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = context.getResources().
                getIdentifier("status_bar_height",
                        "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().
                    getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Initial placement is 10 dp from the right and 70 dp from the bottom of the decor view. Any
     * existing float view is emptied and dropped first.
     */
    private void buildPopup(){
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        params.rightMargin = (int) (10* AdRequestBuilder.getDisplayMetrics2(context).density);
        params.bottomMargin = (int) (70* AdRequestBuilder.getDisplayMetrics2(context).density);
        if(floatView!=null){
            floatView.removeAllViews();
            floatView = null;
        }
        floatView = new DraggableFloatView((Activity) context,params,getStatusBarHeight());
        ImageView downloadImage = new ImageView(context);
        downloadImage.setImageBitmap(AdUtil.loadResourceBitmap("test_cal.png"));
        RelativeLayout.LayoutParams downloadParams = new RelativeLayout.LayoutParams((int) (50* AdRequestBuilder.getDisplayMetrics2(context).density),(int) (50* AdRequestBuilder.getDisplayMetrics2(context).density));
            downloadParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            downloadParams.topMargin = (int) (30* AdRequestBuilder.getDisplayMetrics2(context).density);
        // The close image is placed RIGHT_OF the main image, so the main image needs an id before
        // that rule is built; below API 17 the id comes from AdUtil.
        if (Build.VERSION.SDK_INT < 17) {
            downloadImage.setId(AdUtil.generateViewId());
        }else{
            downloadImage.setId(View.generateViewId());
        }
        floatView.addView(downloadImage,downloadParams);
        ImageView closeImage = new ImageView(context);
        closeImage.setImageBitmap(AdUtil.loadResourceBitmap("ad_close.png"));
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams((int) (30* AdRequestBuilder.getDisplayMetrics2(context).density),(int) (30* AdRequestBuilder.getDisplayMetrics2(context).density));
        closeParams.addRule(RelativeLayout.RIGHT_OF,downloadImage.getId());
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        floatView.addView(closeImage,closeParams);
        // The popup is removed before the page opens, so a tap is acted on once, and the click is
        // reported before onAdDismissed.
        floatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adView.getListener().onAdClick("");
                try{
                    ViewGroup decorView = (ViewGroup)((Activity)context).getWindow().getDecorView();
                    floatView.removeAllViews();
                    decorView.removeView(floatView);
                    floatView = null;
                    adView.getListener().onAdDismissed();
                    pendingShow = false;
                }catch (Exception e){
                    AdLog.printException(e);
                }
                sendClickMonitor();
                openAdPage();
                System.gc();
            }
        });
        final ViewGroup decorView =
                (ViewGroup) ((Activity)context).getWindow().getDecorView();
        floatView.setFocusable(false);
        floatView.setFocusableInTouchMode(false);
        decorView.addView(floatView,params);
        // A show() that arrived before the build takes effect here with an impression; otherwise
        // the popup stays hidden until show() is called.
        if(!pendingShow) {
            floatView.setVisibility(View.GONE);
        }else{
            sendImpressionMonitor();
            adView.getListener().onAdShow();
        }
    }

    private void openAdPage(){
        // When a proxy activity is declared, the ad URL is handed to it in a new task; otherwise
        // AdUtil opens the URL directly.
        if (AdUtil.hasProxyActivity(context)) {
            Intent intent = new Intent();
            intent.setClassName(context, AdUtil.getAppActivityName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("url", "https://cpu.baidu.com/1032/YOUR_APP_ID");
            intent.putExtra("extra", "");
            context.startActivity(intent);
        } else {
            AdUtil.openUrl(context, "https://cpu.baidu.com/1032/YOUR_APP_ID", 1, new JSONObject());
        }
    }

    private void sendClickMonitor() {
        AdLog.log("send click monitor!!!");
    }

    private void sendImpressionMonitor() {
        AdLog.log("send Impression monitor!!!");
    }

    /**
     * Only a built, hidden popup is made visible and counted. In every other case, including an
     * already visible popup, only pendingShow is set.
     */
    public void show(){
        if(floatView!=null&&floatView.getVisibility()==View.GONE) {
            floatView.setVisibility(View.VISIBLE);
            sendImpressionMonitor();
            adView.getListener().onAdShow();
        }else {
            pendingShow = true;
        }
    }
    /**
     * Does nothing if the popup was never built or is already gone. If the removal throws, the
     * error is logged and the dismissal callback is skipped.
     */
    public void close(){
        if(floatView!=null) {
            try{
                ViewGroup decorView = (ViewGroup)((Activity)context).getWindow().getDecorView();
                floatView.removeAllViews();
                decorView.removeView(floatView);
                floatView = null;
                adView.getListener().onAdDismissed();
                pendingShow = false;
            }catch (Exception e){
                AdLog.printException(e);
            }
        }
    }
}
