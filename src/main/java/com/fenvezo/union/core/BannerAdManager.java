/*
 * Drives a banner slot inside an AdView: it requests ads off the main thread, buffers the returned
 * HTML snippets in a bounded queue, and rotates them into a web view on a timer. The constructor
 * posts requestRunnable once. rotateRunnable then polls adQueue on the AdView handler, showing the
 * next item or, when the queue is empty, triggering another request and re-posting itself with a
 * growing delay. The requesting, failureCount and refreshRequested fields are shared by both
 * runnables and decide how often requests go out. refresh() forces an early retry, and onDestroy()
 * tears down the web view.
 */
package com.fenvezo.union.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fenvezo.union.AdView;
import com.fenvezo.union.util.AdLog;
import com.fenvezo.union.util.AdRequestBuilder;
import com.fenvezo.union.util.AdUtil;
import com.fenvezo.union.util.LogWriter;
import com.fenvezo.union.util.MessageQueue;
import com.fenvezo.union.util.TimeFormats;

import java.text.SimpleDateFormat;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * manager of the banner ad
 *
 */
public class BannerAdManager {
    private ImageView adIconView;
    private ImageView closeButton;
    /**
     * Backoff used by rotateRunnable while the queue is empty: raised by 2000 before each retry,
     * capped at 30000 when posted, and reset to 2000 whenever an ad is shown.
     */
    private int retryDelay =2000;//retry request interval

    static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Filled by the request worker on a pool thread and drained by rotateRunnable on the handler.
     * add() throws IllegalStateException once capacity is reached, and the worker's catch counts
     * that as a failed request.
     */
    BlockingQueue<PageContent> adQueue = new ArrayBlockingQueue<PageContent>(TimeFormats.queueCapacity);

    AdView adView;

    /**
     * Delay between ad switches in ms. With 0, rotation is off and rotateRunnable stops re-posting
     * itself once nothing is pending.
     */
    public int refreshInterval =30000;//switch ad interval
    public int initialDelay =1000;
    /**
     * Static, so one limit is shared by every banner instance; after this many consecutive
     * failures rotateRunnable pauses for two minutes.
     */
    public static int maxFailures = 3;

    public BannerAdManager(AdView adView, String publisherId, String adSlotId) {
        this.adView = adView;
        this.publisherId = publisherId;
        this.adSlotId = adSlotId;
        bannerView = new AdWebView(adView);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        bannerView.setLayoutParams(layoutParams);
        adView.addView(bannerView);
        //request when first display
        if (adQueue.isEmpty()) {
            AdLog.log("requestThread requesting... & cause of AdView initialized");
            adView.mHandler.post(requestRunnable);
            requesting = true;
        }
        AdLog.log("AdView initialized");
    }

    /**
     * Adds the ad marker icon once, pinned bottom-right; later calls do nothing because adIconView
     * is kept. The bitmap's pixel size divided by 1.5 is treated as dip: a 60 px wide image
     * becomes 40 dip, which is 80 px at density 2.
     */
    public void addAdIcon(AdView adView){
        if(adIconView==null){
            Bitmap bitmap =  AdUtil.loadResourceBitmap("adicon.png");
            Context context = adView.getMyContext();
            adIconView =  new ImageView(context);
            adIconView.setClickable(false);
            adIconView.setFocusable(false);
            adIconView.setImageBitmap(bitmap);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    AdRequestBuilder.dipToPx(adView.getMyContext(),(float)(bitmap.getWidth()/1.5)),
                    AdRequestBuilder.dipToPx(adView.getMyContext(),(float)(bitmap.getHeight()/1.5)));
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            adView.addView(adIconView,layoutParams);
            AdLog.log("banner adicon initialized");
        }
    }

    /**
     * Adds a 20 dp close button at the top-right, only when AdView.canClose is set and no button
     * exists yet. A click detaches the whole AdView from its parent, and onAdDismissed is reported
     * even if that removal throws, since the call sits after the catch.
     */
    public void addCloseButton(final AdView adView) {
        if(closeButton==null&&AdView.canClose){
            Bitmap bitmap =  AdUtil.loadResourceBitmap("icon_cancel.png");
            closeButton = new ImageView(adView.getMyContext());
            closeButton.setClickable(true);
            closeButton.setFocusable(false);
            closeButton.setImageBitmap(bitmap);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int)(20* AdRequestBuilder.getDisplayMetrics2(adView.getMyContext()).density),(int) (20* AdRequestBuilder.getDisplayMetrics2(adView.getMyContext()).density));
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            adView.addView(closeButton,layoutParams);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        if(adView!=null&&adView.getParent()!=null){
                            ViewGroup view = ((ViewGroup)adView.getParent());
                            view.removeView(adView);
                        }
                    }catch (Exception e){
                        AdLog.printException(e);
                    }
                    adView.getListener().onAdDismissed();
                }
            });
            AdLog.log("banner close btn initialized");
        }
    }

    //stops the log writer once all logs are written
    Runnable watchdogRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Checks every 5 s until both the log writer and the message queue are drained,
                // then interrupts the writer. Any queued copy of this check is removed before it
                // is re-posted, so only one stays pending.
                if (LogWriter.getInstance(adView.getContext().getApplicationContext()).isEmpty() && MessageQueue.getInstance().isEmpty()) {
                    LogWriter.getInstance(adView.getContext().getApplicationContext()).interrupt();
                    AdLog.print("Nimbus write runable has removed now!!");
                } else {
                    adView.mHandler.removeCallbacks(this);
                    adView.mHandler.postDelayed(this, 5000);
                }
            } catch (Exception e) {
                AdLog.printException(e);
            }
        }
    };

    String publisherId;

    String adSlotId = "";

    /**
     * request thread
     */
    Runnable requestRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs on the AdView handler but only hands the work to the shared pool, so the
            // network call and JSON parsing stay off the handler's thread. Every path of the
            // worker clears requesting, and every failure path raises failureCount, which
            // rotateRunnable reads when deciding on further requests.
            AdLog.log("requestThread requesting...");
            AdView.MTHREADPOOL.execute(new Runnable() {
                @Override
                public void run() {
                    JSONObject rqJson = AdRequestBuilder.buildSlotAdParams(adView.getMyContext(),adSlotId, 1, publisherId);
                    AdLog.log("banner rq json:" + rqJson.toString());
                    String response = AdUtil.httpPost(adView.getMyContext(),"https://ads.example/search.shtml", rqJson);
                    response = response.replaceAll("[\\t\\n\\r]"," ");//replace unvisible chars
                    try {
                        // With logging on, each exchange is queued as a JSON record, and an empty
                        // body is logged as an empty object. The writer is started only if it is
                        // not already active, and the watchdog is then scheduled to stop it once
                        // the backlog clears.
                        if(AdView.logSwitch){
                            if(AdUtil.isNotEmpty(response)){
                                MessageQueue.getInstance().push(new JSONObject().put("time",dateFormat.format(System.currentTimeMillis())).put("type","横幅广告").put("request json",rqJson).put("response json",new JSONObject(response)).toString());
                            }else {
                                MessageQueue.getInstance().push(new JSONObject().put("time",dateFormat.format(System.currentTimeMillis())).put("type","横幅广告").put("request json",rqJson).put("response json",new JSONObject()).toString());
                            }
                            if(!LogWriter.isActive()&&adView!=null) {
                                AdView.MTHREADPOOL.execute(LogWriter.getInstance(adView.getContext().getApplicationContext()));
                                //removed when 5s
                                adView.mHandler.postDelayed(watchdogRunnable, 5000);
                            }
                        }
                    } catch (Exception e) {
                        AdLog.printException(e);
                    }
                    try {
                        JSONObject retJson = new JSONObject(response);
                        AdLog.log("response>>>" + response);
                        if (retJson.optBoolean("success")) {
                            JSONArray adsJSONArray = retJson.optJSONArray("ads");
                            // An empty ad list counts as a failure but still falls through to the
                            // success handling, so requesting is cleared below.
                            if(adsJSONArray.length()<=0){
                                String errorCode = retJson.optString("error_code");
                                adView.getListener().onAdFailed("no ad returned,error_code:  "+errorCode);
                                failureCount++;
                            }
                            for (int i = 0; adsJSONArray != null && i < adsJSONArray.length(); i++) {
                                // A non-banner entry ends the loop; entries queued before it are
                                // kept and will still be shown.
                                if (((JSONObject)adsJSONArray.get(i)).optInt("type") != 1) {
                                    adView.getListener().onAdFailed("please check you adslot,it's not banner type!!");
                                    break;
                                }
                                //if ad type is banner,then add to the queue
                                String html = ((JSONObject) adsJSONArray.get(i)).getString("html_snippet");
                                // Each double quote gains a backslash, so <a href="x"> becomes <a
                                // href=\"x\">, before the snippet is wrapped in a PageContent.
                                html = html.replaceAll("\"","\\\\\"");
                                html = html.replaceAll("[\\t\\n\\r]"," ");//replace unvisible chars
                                AdLog.log("add2AdQueue:" + html);
                                PageContent content = new PageContent(html);
                                adQueue.add(content);
                            }
                            requesting = false;
                        } else {
                            String errorCode = retJson.optString("error_code");
                            adView.getListener().onAdFailed("request ad failed,error_code:  "+errorCode);
                            requesting = false;
                            failureCount++;
                        }
                    } catch (Exception e) {
                        // Reached on unparsable JSON, a missing html_snippet or a full queue. Each
                        // counts as one failure and releases the requesting flag, so a retry is
                        // possible.
                        if(adView!=null) {
                            adView.getListener().onAdFailed("no ad returned!!");
                        }
                        requesting = false;
                        failureCount++;
                        AdLog.printException(e);
                    }
                }
            });
        }
    };

    private boolean requesting = false;

    private int failureCount = 0;

    /**
     * change ad content
     */
    public Runnable rotateRunnable = new Runnable() {
        // Lives on the runnable instance, so onAdReady fires only for the first ad this manager
        // shows, not on every rotation.
        boolean firstReady = true;
        @Override
        public void run() {
            try {
                // A non-null item is shown at once and resets backoff, refresh and failure state;
                // the next switch is scheduled refreshInterval ms later.
                PageContent ct = adQueue.poll();
                if (ct != null) {
                    bannerView.content = ct;
                    if(firstReady){//first show
                        adView.getListener().onAdReady();
                        firstReady = false;
                    }
                    bannerView.loadContent(ct);
                    adView.getListener().onAdSwitch();
                    adView.getListener().onAdShow();
                    // Icon and close button are added after the content load, and both methods
                    // skip their work when the views already exist.
                    addAdIcon(adView);
                    addCloseButton(adView);
                    retryDelay =2000;//reset retrytime
                    refreshRequested = false;//reset refresh flag
                    failureCount=0;//reset failure count
                    if (refreshInterval > 0) {//refresh next
                        adView.mHandler.removeCallbacks(this);
                        adView.mHandler.postDelayed(this, refreshInterval);
                    }
                } else {
                    //request when round robin start&screen on or refresh now
                    if ((AdUtil.isScreenOn(adView.getMyContext()) && !requesting && failureCount<maxFailures) || (refreshRequested && !requesting)) {
                        adView.mHandler.post(requestRunnable);
                        requesting = true;
                        if(refreshRequested) {//reset refresh flag
                            refreshRequested = false;
                        }
                    }else if(!requesting && failureCount>=maxFailures){//request count limit
                        adView.mHandler.removeCallbacks(this);
                        failureCount =0;
                        adView.mHandler.postDelayed(this, 120000);//request again in 2mins
                        return;
                    }else if(!requesting && !refreshRequested && refreshInterval ==0){//without refresh,wait for request finish
                        adView.mHandler.removeCallbacks(this);
                        return;
                    }
                    // Example: starting from 2000, successive empty polls wait 4000, 6000, 8000 ms
                    // and so on, reaching the 30000 ceiling on the fourteenth.
                    retryDelay+=2000;//increase retrytime
                    adView.mHandler.removeCallbacks(this);
                    adView.mHandler.postDelayed(this,Math.min(retryDelay,30000));//try get ad content when request in fail
                }
                AdLog.log("swithThread end running,id:"+Thread.currentThread());
            }catch (Exception e){
                AdLog.printException(e);
            }
        }
    };

    private boolean refreshRequested = false;
    private AdWebView bannerView;

    public void onDestroy() {
        AdLog.log("banner view ondestroy");
        bannerView.setVisibility(View.GONE);
        bannerView.stopLoading();
        bannerView.destroy();
    }

    /**
     * Marks a forced refresh, which lets rotateRunnable request even with the screen off or the
     * failure limit reached, and replaces any pending rotation with one 200 ms out. If the queue
     * still holds an ad, that ad is shown instead and the flag is cleared.
     */
    public void refresh(){
        refreshRequested = true;
        adView.mHandler.removeCallbacks(rotateRunnable);
        adView.mHandler.postDelayed(rotateRunnable,200);
    }
}
