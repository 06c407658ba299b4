/*
 * Holds one native video ad's material and tracking data, filled in through package-private
 * setters, and drives its reporting. prepareVideoSource downloads the cover image on a pool
 * thread. When caching is requested it then finds or downloads the video file, and reports the
 * outcome through the NativeVideoActionListener. setAdImpression records the display time, hooks
 * touch coordinates on the ad view and fires the impression monitors once. setAdClick reports the
 * recorded coordinates with the click data, and sendVideoPlayEndMonitors fires the video monitors
 * with playback values filled in.
 */
package com.fenvezo.union;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.fenvezo.union.core.ClickInfo;
import com.fenvezo.union.util.AdLog;
import com.fenvezo.union.util.AdUtil;
import com.fenvezo.union.util.ApkCache;

import java.io.File;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class NativeVideoResponse {
    /**
     * Play-state values used in video monitors. NativeVideoView sets type 3 on completion, and its
     * releasePlayer reads it back as the next play state.
     */
    public static final int NATIVEVIDEO_PLAY_TYPE_FIRSTPLAY = 1;
    public static final int NATIVEVIDEO_PLAY_TYPE_RESUMEPLAY = 2;
    public static final int NATIVEVIDEO_PLAY_TYPE_REPLAY = 3;

    private String searchId = "";
    private int layoutType;

    /**
     * Makes only the first prepareVideoSource call start work. The flag is never cleared, so later
     * calls do nothing, even after a failed load.
     */
    private boolean sourcePrepared = false;
    /**
     * setAdClick passes impressionTime minus this value to ClickInfo.
     */
    private long serverBackTime;
    private NativeVideoActionListener actionListener;
    JSONArray videoMonitorUrls;
    JSONArray impressionMonitorUrls;
    JSONObject clickData;

    /**
     * 视频源文件地址
     */
    private String videoFilePath;

    /**
     * Written on the pool thread. NativeVideoView.setVideoSource refuses this response while the
     * bitmap is still null.
     */
    private Bitmap imageBitmap;
    int videoDuration;
    Context context;
    String videoUrl;
    String imgUrl;
    String logoUrl;
    String title;
    String desc;
    Handler handler = new Handler(Looper.getMainLooper());

    View adView;
    /**
     * Touch coordinates and times are filled by the touch listener from setAdImpression. They stay
     * 0 if the view was never touched, so a click without a touch reports zeros.
     */
    float downX;
    float downY;
    float upX;
    float upY;
    long impressionTime;
    long downTime;
    long upTime;
    int playType = NATIVEVIDEO_PLAY_TYPE_FIRSTPLAY;

    public NativeVideoResponse(Context context) {
        // The application context is kept instead of the passed one, so this object holds no
        // reference to an Activity.
        this.context = context.getApplicationContext();
    }

    public int getLayoutType() {
        return layoutType;
    }

    void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    public long getServerBackTime() {
        return serverBackTime;
    }

    void setServerBackTime(long serverBackTime) {
        this.serverBackTime = serverBackTime;
    }

    public String getVideoFilePath() {
        return videoFilePath;
    }

    void setVideoFilePath(String videoFilePath) {
        this.videoFilePath = videoFilePath;
    }

    public String getSearchId() {
        return searchId;
    }

    void setSearchId(String searchId) {
        this.searchId = searchId;
    }

    public JSONArray getVideoMonitorUrl() {
        return videoMonitorUrls;
    }

    void setVideoMonitorUrls(JSONArray videoMonitorUrls) {
        this.videoMonitorUrls = videoMonitorUrls;
    }

    void setClickData(JSONObject clickData) {
        this.clickData = clickData;
    }

    void setImpressionMonitorUrls(JSONArray impressionMonitorUrls) {
        this.impressionMonitorUrls = impressionMonitorUrls;
    }

    void setVideoDuration(int videoDuration) {
        this.videoDuration = videoDuration;
    }

    public String getImg_url() {
        return imgUrl;
    }

    void setImg_url(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getLogo_url() {
        return logoUrl;
    }

    void setLogo_url(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getTitle() {
        return title;
    }

    void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    void setDesc(String desc) {
        this.desc = desc;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public int getVideoDuration() {
        return videoDuration;
    }

    JSONArray getImpressionMonitorUrls() {
        return impressionMonitorUrls;
    }

    JSONObject getClickData() {
        return clickData;
    }

    /**
     * synchronized together with the flag, so two concurrent calls start only one load task.
     */
    public synchronized void prepareVideoSource(final boolean cache) {
        if (sourcePrepared) return;
        sourcePrepared = true;
        // The task runs on AdView.MTHREADPOOL, so every listener callback from it fires on that
        // pool thread rather than the main thread. The action listener must be set before calling;
        // otherwise getActionListener returns null and the task throws.
        AdView.MTHREADPOOL.execute(new Runnable() {
            @Override
            public void run() {
                // Without an image URL the load stops with an error, and no bitmap is kept.
                if (!AdUtil.isNotEmpty(imgUrl)) {
                    getActionListener().onVideoError("img_url is null");
                    return;
                }
                imageBitmap = AdUtil.downloadBitmap(imgUrl, 6000);
                // A failed image download ends the load before any video work, so the video file
                // is never fetched in that case.
                if (imageBitmap == null) {
                    getActionListener().onVideoError("img_url---bitmap is null");
                    return;
                }
                // When there is no video URL or caching is off, only the bitmap is ready and
                // loaded(false) is reported. NativeVideoView then streams from videoUrl, because
                // the file path stays null.
                if (videoUrl != null && cache) {
                    //如果有正常缓存可以重复使用的文件，直接返回回调，否则去请求下载
                    HashMap<File, Boolean> files = ApkCache.prepareVideoFile(
                            context,
                            AdUtil.md5(getSearchId() + videoUrl)
                    );
                    if (files == null) getActionListener().onVideoError("getNativeVideoSaveFile error");
                    else {
                        Set<File> keys = files.keySet();
                        // The map must hold exactly one file; any other size is reported as an
                        // error.
                        if (!(keys == null || keys.size() != 1)) {
                            for (File targetFile : keys) {
                                // A false flag means the file is not usable yet. It is downloaded
                                // into its parent directory under the same name, and only a
                                // successful download sets the path.
                                if (!files.get(targetFile)) {
                                    if (AdUtil.downloadFile(videoUrl, targetFile.getParentFile().getAbsolutePath(), targetFile.getName())) {
                                        setVideoFilePath(targetFile.getAbsolutePath());
                                        getActionListener().onVideoSourceLoaded(true);
                                    } else {
                                        getActionListener().onVideoError("video download failed");
                                    }
                                } else {
                                    // A true flag reuses the existing file without downloading it.
                                    setVideoFilePath(targetFile.getAbsolutePath());
                                    getActionListener().onVideoSourceLoaded(true);
                                }
                            }
                        } else {
                            getActionListener().onVideoError("getNativeVideoSaveFile keys size error");
                        }
                    }
                } else {
                    getActionListener().onVideoSourceLoaded(false);
                }
            }
        });
    }

    Bitmap getImageBitmap() {
        return imageBitmap;
    }

    public void setNativeVideoActionListener(NativeVideoActionListener listener) {
        this.actionListener = listener;
    }

    NativeVideoActionListener getActionListener() {
        return actionListener;
    }

    /**
     * 记录Ad_view的实现时间(必须调用)
     *
     * @param adview 传入物料所在广告位显示的view
     */
    public void setAdImpression(final View adview) {
        // A null view skips the touch hook and leaves impressionTime at 0, but the impression
        // monitors below are still sent.
        if (adview != null) {
            adView = adview;
            impressionTime = System.currentTimeMillis();
            adView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            downX = event.getX();
                            downY = event.getY();
                            downTime = System.currentTimeMillis();
                            AdLog.debug("down_x: " + downX + "--down_y: " + downY);
                            break;
                        case MotionEvent.ACTION_UP:
                            upX = event.getX();
                            upY = event.getY();
                            upTime = System.currentTimeMillis();
                            AdLog.debug("up_x: " + upX + "--up_y: " + upY);
                            break;
                    }
                    // Returning false leaves the event unconsumed, so the view's own click
                    // handling still runs.
                    return false;
                }
            });
        }
        // Each URL goes through AdUtil.replaceHongUrl and is sent with a quiet GET. The list is
        // then replaced by an empty array, so repeated calls send nothing. If an exception
        // interrupts the loop, the list is not cleared and a later call resends every URL.
        JSONArray cmUrls = getImpressionMonitorUrls();
        if (cmUrls == null) return;
        try {
            for (int i = 0; i < cmUrls.length(); i++) {
                String target = cmUrls.optString(i);
                target = AdUtil.replaceHongUrl(context, target);
                AdUtil.httpGetQuiet(context, target, false);
            }
            //展示监控发送后置空取出的监控
            setImpressionMonitorUrls(new JSONArray());
        } catch (Exception e) {
            AdLog.logException(e);
        }
    }

    /**
     * 点击监测
     *
     * @param activity 当前Activity
     * @param vv       物料所在广告位显示的view
     */
    public void setAdClick(Activity activity, View vv) {
        // Without click data, nothing is reported.
        try {
            JSONObject clickData = getClickData();
            if (clickData != null) {
                ClickInfo clickInfo;
                // Without a view from setAdImpression, the width and height are reported as 0.
                // Example: down at 10,20 and up at 12,22, 150 ms apart, gives
                // ClickInfo(10,20,12,22,w,h,150,impressionTime-serverBackTime).
                if (adView != null)
                    clickInfo = new ClickInfo((int) downX, (int) downY, (int) upX, (int) upY, adView.getWidth(), adView.getHeight(),
                            upTime - downTime, impressionTime - serverBackTime);
                else {
                    clickInfo = new ClickInfo((int) downX, (int) downY, (int) upX, (int) upY, 0, 0, upTime - downTime,
                            impressionTime - serverBackTime);
                }
                AdUtil.reportClick(activity, clickData, clickInfo);
                // After reporting, extra.cmurl is emptied so that later clicks do not resend its
                // URLs. If clickData has no "extra" object, put throws on null. That exception is
                // logged after the click has already been reported.
                JSONObject extra = clickData.optJSONObject("extra");
                extra.put("cmurl", new JSONArray());
                clickData.put("extra", extra);
                setClickData(clickData);
            }
        } catch (Exception e) {
            AdLog.logException(e);
        }
    }

    /**
     * 监播(必须调用)
     * 务必在结束播放某视频时调用一次
     *
     * @param playState 状态：整型，可填3种状态：1,第一次播放；2,继续播放；3,重新播放
     * @param isMute    播放状态:  布尔值，true-静音播放，false-非静音播放。
     * @param startTime 开始时间点： Int 型，值为 Startindex (本次播放的视频开始位)
     * @param stopTime  结束时间点：Int 型，值为 stopindex（本次播放的视频结束位)
     */
    public void sendVideoPlayEndMonitors(int playState, boolean isMute, int startTime, int stopTime) {
        try {
            // Unlike the impression list, these URLs are kept, so every call sends them all again.
            JSONArray videoMonitorUrls = getVideoMonitorUrl();
            if (videoMonitorUrls != null) {
                for (int i = 0; i < videoMonitorUrls.length(); i++) {
                    String current = videoMonitorUrls.optString(i);
                    // isMute maps to 1 and not muted maps to 2. Example: playState 2, not muted,
                    // from 5 to 12 fills in 2, 2, 5 and 12, along with the stored duration and
                    // layout type.
                    current = AdUtil.replaceVideoMacros(current, getVideoDuration(), getLayoutType(), playState, isMute ? 1 : 2, startTime, stopTime);
                    AdLog.debug("NativeVideo HttpGet VideoMonitor：" + current);
                    AdUtil.httpGetQuiet(context, current, false);
                }
            }
        } catch (Exception e) {
            AdLog.logException(e);
        }
    }

    int getPlayType() {
        return playType;
    }

    /**
     * Set to 3 by NativeVideoView on completion.
     */
    void setPlayType(int playType) {
        this.playType = playType;
    }

}
