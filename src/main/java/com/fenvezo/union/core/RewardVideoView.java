/*
 * Requests one reward video ad on the shared thread pool and downloads its video and images. It
 * then builds a list of tracking events and posts readiness back through a Handler. All of this
 * starts from the constructor, and the listener hears onAdReady or onAdFailed. Fields written by
 * loadTask are later read by play(), which packs them into a RewardAd, stores it in the
 * RewardVideoManager singleton and launches the portrait or landscape player activity. When
 * AdView.logSwitch is on, each request/response pair is queued for LogWriter, and a watchdog stops
 * the writer once both queues are empty.
 */
package com.fenvezo.union.core;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.fenvezo.union.AdView;
import com.fenvezo.union.util.AdRequestBuilder;
import com.fenvezo.union.util.AdLog;
import com.fenvezo.union.util.AdUtil;
import com.fenvezo.union.util.ApkCache;
import com.fenvezo.union.util.LogWriter;
import com.fenvezo.union.util.MessageQueue;
import com.fenvezo.union.util.RewardAd;
import com.fenvezo.union.util.RewardVideoManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The RewardVideoView loads a reward video ad in a worker thread and
 * starts the activity that plays it.
 */
public class RewardVideoView extends RelativeLayout {
    /**
     * Formats the timestamp of each request/response record pushed to MessageQueue.
     */
    static final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Filled by loadTask from the image, logo and end-screen URLs; each stays null when its URL is
     * empty, and all of them are handed to RewardAd in play().
     */
    Bitmap logoBitmap ,imageBitmap ,endImageBitmap,endIconBitmap;

    /**
     * Starts as the material's ad_tracking array, or an empty one, and then receives the four
     * play-tracker entries and finally the impression entry; each entry pairs a tracking_event
     * code with a tracking_url array.
     */
    JSONArray trackingEvents;
    /**
     * The material's ad_playtracker object, source of playPercentages and of the URL arrays for
     * the unmute, mute, close and error events.
     */
    JSONObject playTracker;
    private String videoPath;
    private String videoUrl;
    private int videoDuration;
    private JSONArray playPercentages;
    /**
     * Also chooses the expiry window checked in isAvailable.
     */
    private int adSource;//接口返回的广告来源
    private boolean videoPlayed;//视频开启后 为true 保证只会开启一次 视频不可重玩
    public int savedPosition;//播放器暂停时的位置(ms)，恢复时从此处继续

    /**
     * Construction alone starts loading: the ad view is stretched to fill its parent, the request
     * orientation is settled and loadTask is queued at once.
     */
    public RewardVideoView(Activity activity, AdView adView, String appKey, String adslotId) {
        super(activity);
        this.adSlotId = adslotId;
        this.activity = activity;
        this.appKey = appKey;
        this.adView = adView;
        adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.setBackgroundColor(Color.WHITE);

        // A cur_ori of 0 or 1 is copied into the request builder's static orientation; any other
        // value is replaced by the orientation of the current configuration.
        if(!(adView.cur_ori == 0 || adView.cur_ori == 1)){
            getScreenOri();
        }else{
            AdRequestBuilder.screenOrientation = adView.cur_ori;
        }
        AdView.MTHREADPOOL.execute(loadTask);
    }
    /**
     * Appends entries with codes 888, 999, 10 and 11, for the unmute, mute, videoclose and error
     * URL arrays; nothing is added when playTracker is null. trackingEvents must already be
     * non-null, which loadTask ensures before calling. A missing array yields null, and org.json's
     * put with a null value leaves tracking_url out of that entry.
     */
    private void addTrackingEvents() {
        try {
            if(playTracker != null){
                JSONObject unMute = new JSONObject().put("tracking_event", 888).put("tracking_url", playTracker.optJSONArray("unmute"));
                JSONObject mute = new JSONObject().put("tracking_event", 999).put("tracking_url", playTracker.optJSONArray("mute"));
                JSONObject close_sdk = new JSONObject().put("tracking_event", 10).put("tracking_url", playTracker.optJSONArray("videoclose"));
                JSONObject error = new JSONObject().put("tracking_event", 11).put("tracking_url", playTracker.optJSONArray("error"));
                trackingEvents.put(unMute);
                trackingEvents.put(mute);
                trackingEvents.put(close_sdk);
                trackingEvents.put(error);
            }
        } catch (Exception e) {
            AdLog.exception(e);
        }
    }
    public void setVideoIsPlayed(boolean played){this.videoPlayed = played;}
    private JSONObject videoInfo;
    /**
     * The checks run in order: available (ready and not expired), not yet played, screen on, and
     * no other reward activity alive. The first two only log or return, while the last two also
     * report onAdFailed. play() never sets videoPlayed itself; only setVideoIsPlayed changes it.
     */
    public void play() {
        if(!isAvailable()) {
            return;
        }
        if (videoPlayed == true) {
            AdLog.error("can not play current RewardVideo again");
            return;
        }
        if (AdUtil.isScreenOn(activity) == false) {
            AdLog.error("screen off,RewardVideo play error!");
            adView.getRewardListener().onAdFailed("screen off,RewardVideo play error!");
            return;
        }
        if(RewardVideoManager.isReleased() == false){
            AdLog.error("There's already an RewardVideoAd Activity playing");
            adView.getRewardListener().onAdFailed("There's already an RewardVideoAd Activity playing.");
            return;
        }
        RewardVideoManager.getInstance().setRewardVideoListener(adView.getRewardListener());
        JSONObject json = material.getAdData();
        RewardAd rewardvideo = new RewardAd(videoPath, description, title, interactionType, adSource, json,imageBitmap, logoBitmap, videoFrame,endImageBitmap,endIconBitmap, trackingEvents, playPercentages, videoInfo, this);
        // The ad and listener are stored in the manager before the activity starts, so the
        // activity can fetch them from there.
        RewardVideoManager.getInstance().setAd(rewardvideo);
        if (activity != null) {
            // rewardOrientation 0 selects the portrait activity and 1 the landscape one, both
            // under the proxy package and only if declared; any other case just logs an error and
            // calls no listener.
            if (rewardOrientation == 0 && AdUtil.hasActivity(activity,"RewardVideoActivity")) {
                Intent i = new Intent();
                i.setClassName(activity, AdView.getProxyPackName() + ".RewardVideoActivity");
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(i);
            } else if (rewardOrientation == 1&& AdUtil.hasActivity(activity,"LandscapeRewardVideoActivity")) {
                Intent i = new Intent();
                i.setClassName(activity, AdView.getProxyPackName() + ".LandscapeRewardVideoActivity");
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(i);
            }else{
                AdLog.error("No Activity found:com.fenvezo.union.RewardVideoActivity or com.fenvezo.union.LandscapeRewardVideoActivity!!");
            }
        }
    }

    /**
     * Bound to the looper of the thread that constructs the view, so the ready callback runs there
     * rather than on the pool thread.
     */
    Handler handler = new Handler();
    // Stops the log writer once both log queues are drained, otherwise checks again in 5 seconds.
    Runnable watchdogTask = new Runnable() {
        @Override
        public void run() {
            try {
                boolean empty = LogWriter.getInstance(adView.getContext().getApplicationContext()).isEmpty();
                if (!empty || !MessageQueue.getInstance().isEmpty()) {
                    // Removing before reposting keeps at most one pending copy of the watchdog on
                    // adView.mHandler.
                    adView.mHandler.removeCallbacks(this);
                    adView.mHandler.postDelayed(this, 5000);
                } else {
                    LogWriter.getInstance(adView.getContext().getApplicationContext()).interrupt();
                    AdLog.info("AdKit write runable has removed now!!");
                }
            } catch (Exception ex) {
                AdLog.exception(ex);
            }
        }
    };
    /**
     * Holds native_material with ad_source, ad_appinfo and an app-icon logo_url merged in; play()
     * reads it back through getAdData.
     */
    AdData2 material = new AdData2();
    Bitmap videoFrame = null;
    String title = "", description = "";
    int interactionType = -1;
    private long loadTime;
    /**
     * Set only inside the posted runnable after every load step has succeeded.
     */
    boolean ready = false;
    /**
     * Runs request, logging, parsing, type check, video download, image loading and tracking setup
     * in turn. Each failure calls onAdFailed once and returns, and any exception, including one
     * from parsing an empty response, ends as "no ad returned!!".
     */
    Runnable loadTask = new Runnable() {
        public void run() {
            JSONObject videoRq;
            try {
                // The request is built with ad type 6.
                videoRq = AdRequestBuilder.buildRequest(adView.getMyContext(), adSlotId, 6, appKey);
                AdLog.debug("videoRq: " + videoRq);
                String out = AdUtil.httpPost(adView.getMyContext().getApplicationContext(), "https://api.sample-network.example/search.shtml", videoRq);
                // Tabs and line breaks become spaces before the response is logged and parsed.
                out = out.replaceAll("[\\t\\n\\r]", " ");
                try {
                    // Logging failures are caught here so they never stop the load. An empty
                    // response is logged as an empty JSON object, and the writer is started once,
                    // with the watchdog first checking 5 s later.
                    if(AdView.logSwitch) {
                        if (AdUtil.isNotEmpty(out)) {
                            MessageQueue.getInstance().push(new JSONObject().put("time", timeFormat.format(System.currentTimeMillis())).put("type", "视频广告").put("request json", videoRq).put("response json", new JSONObject(out)).toString());
                        } else {
                            MessageQueue.getInstance().push(new JSONObject().put("time", timeFormat.format(System.currentTimeMillis())).put("type", "视频广告").put("request json", videoRq).put("response json", new JSONObject()).toString());
                        }
                        if (!LogWriter.isActive() && adView != null) {
                            AdView.MTHREADPOOL.execute(LogWriter.getInstance(adView.getContext().getApplicationContext()));
                            adView.mHandler.postDelayed(watchdogTask, 5000);
                        }
                    }
                } catch (Exception ex) {
                    AdLog.exception(ex);
                }

                JSONObject ads = new JSONObject(out);
                AdLog.debug("video response>>>" + ads);

                if (ads.optBoolean("success")) {
                    JSONArray adsArray = ads.getJSONArray("ads");
                    if (adsArray != null && adsArray.length() > 0) {
                        // Only the first ad is examined, and its type must be 7.
                        int type = ((JSONObject) adsArray.get(0)).optInt("type");
                        if (type != 7) {
                            adView.getRewardListener().onAdFailed("please check you adslot,it's not video type!!");
                            return;
                        }
                        // The expiry clock starts before the download, so download time counts
                        // against the window: with source 1 the ad expires 360000 ms after this
                        // stamp however long loading takes.
                        loadTime = System.currentTimeMillis();
                        // get throws if native_material is absent, which lands in the outer catch.
                        JSONObject materialObj = (JSONObject) ((JSONObject) adsArray.get(0)).get("native_material");
                        adSource = ads.optInt("ad_source");
                        materialObj.put("ad_source", adSource);
                        JSONObject adApp = adsArray.optJSONObject(0).optJSONObject("ad_appinfo");
                        materialObj.put("ad_appinfo", adApp);
                        // A non-empty app icon URL overrides the material's own logo_url.
                        if(adApp != null) {
                            String appLogo = AdUtil.getJsonString(adApp, "iconUrl");
                            if (AdUtil.isNotEmpty(appLogo)) {
                                materialObj.put("logo_url", appLogo);
                            }
                        }
                        material.setAdData(materialObj);
                        videoUrl = materialObj.optString("video_url");
                        File file = ApkCache.createVideoFile(activity, videoUrl);
                        if(file == null){
                            adView.getRewardListener().onAdFailed("getRewardVideoSaveFile error");
                            return;
                        }
                        // The video is saved under the cache file's own directory and name, and
                        // the absolute path is what RewardAd later receives.
                        boolean bSucc = AdUtil.downloadFile(videoUrl, file.getParentFile().getAbsolutePath(), file.getName());
                        if(!bSucc){
                            adView.getRewardListener().onAdFailed("download video source failed!");
                            return;
                        }
                        videoPath = file.getAbsolutePath();
                        String logo_url = materialObj.optString("logo_url");
                        String image_url = materialObj.optString("image_url");
                        if (AdUtil.isNotEmpty(image_url)) {
                            imageBitmap = AdUtil.loadBitmap(image_url);
                        }
                        if (AdUtil.isNotEmpty(logo_url)) {
                            logoBitmap = AdUtil.loadBitmap(logo_url);
                        }
                        title = materialObj.optString("title");
                        description = materialObj.optString("description");
                        interactionType = materialObj.optInt("interaction_type");
                        videoDuration = materialObj.optInt("video_duration");
                        // getFrameAtTime takes microseconds, so 1000 grabs the frame 1 ms in; on
                        // API levels below 14 the cover image stands in.
                        if (Build.VERSION.SDK_INT >= 14) {
                            MediaMetadataRetriever mRetriever = new MediaMetadataRetriever();
                            if (AdUtil.isNotEmpty(videoPath)) {
                                mRetriever.setDataSource(videoPath);
                            } else {
                                mRetriever.setDataSource(videoUrl, new HashMap<String, String>());
                            }
                            videoFrame = mRetriever.getFrameAtTime(1000);//获得视频的一帧图像
                        } else {
                            videoFrame = imageBitmap;
                        }
                        JSONArray views = materialObj.optJSONArray("ad_tracking");
                        playTracker = materialObj.optJSONObject("ad_playtracker");
                        if (playTracker != null) {
                            playPercentages = playTracker.optJSONArray("playpercentage");
                        }
                        trackingEvents = views;
                        if (trackingEvents == null) {
                            trackingEvents = new JSONArray();
                        }
                        addTrackingEvents();
                        // Code 1 marks the impression; it is appended last, after the end-screen
                        // images have loaded.
                        JSONObject impressionEvent = new JSONObject().put("tracking_event", 1).put("tracking_url", materialObj.optJSONArray("impression_log_url"));
                        videoInfo = materialObj.optJSONObject("video");
                        if(videoInfo != null){
                            String endImageUrl = AdUtil.getJsonString(videoInfo,"endimgurl");
                            String endIconUrl= AdUtil.getJsonString(videoInfo,"endiconurl");
                            if(AdUtil.isNotEmpty(endImageUrl)){
                                endImageBitmap = AdUtil.loadBitmap(endImageUrl);
                            }
                            if(AdUtil.isNotEmpty(endIconUrl)){
                                endIconBitmap = AdUtil.loadBitmap(endIconUrl);
                            }
                        }
                        trackingEvents.put(impressionEvent);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                ready = true;
                                adView.getRewardListener().onAdReady();
                            }
                        });
                    } else {
                        // Here success was true but the ads array was empty; a missing reason
                        // reads "no reason".
                        String errorCode = ads.optString("error_code");
                        String emptyReason = ads.optString("ad_return_empty_reason", "no reason");
                        adView.getRewardListener().onAdFailed("no ad returned,error_code:  " + errorCode + " " + "reason: " + emptyReason);
                    }
                } else {
                    // Here success was false, so the message says the request failed rather than
                    // that no ad came back.
                    String errorCode = ads.optString("error_code");
                    String emptyReason = ads.optString("ad_return_empty_reason", "no reason");
                    adView.getRewardListener().onAdFailed("request ad failed,error_code:  " + errorCode + " " + "reason: " + emptyReason);
                }
            } catch (Exception ex) {
                if (adView != null) {
                    adView.getRewardListener().onAdFailed("no ad returned!!");
                }
                AdLog.exception(ex);
            }
        }
    };

    public int state = 1;

    /**
     * 0 picks the portrait player and 1 the landscape one.
     */
    private int rewardOrientation = 0;
    private Activity activity;
    AdView adView;
    private String appKey;
    String adSlotId = "";

    /**
     * Landscape maps to 1 and portrait to 0; any other orientation leaves the static value as it
     * was.
     */
    private void getScreenOri() {
        Configuration cf = getResources().getConfiguration();
        int ori = cf.orientation;
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            AdRequestBuilder.screenOrientation = 1;
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            AdRequestBuilder.screenOrientation = 0;
        }
    }
    /**
     * Source 1 is valid for 6 minutes and source 54 for 30; any other source never expires. For
     * example, source 54 loaded 29 minutes ago gives true, and at 30 minutes gives false.
     */
    public boolean isAvailable() {
        if (ready == false)
            return false;
        long now = System.currentTimeMillis();
        if(adSource == 1){
            if(now - loadTime >= 6 * 60 * 1000){
                AdLog.warn("AdSource ID 0 video is expire");
                return false;
            }
        }else if(adSource == 54){
            if(now - loadTime >= 30 * 60 * 1000){
                AdLog.warn("AdSource ID 54 video is expire");
                return false;
            }
        }
        return true;
    }
    /**
     * Takes effect only if called before play(); values other than 0 or 1 make play() log an error
     * and launch nothing.
     */
    public void setRewardVideoOrientation(int orientation){
        rewardOrientation = orientation;
    }

}
