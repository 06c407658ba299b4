/*
 * Holds one loaded reward ad: its video file path, texts, action type, duration, images, tracking
 * and download URL arrays, the raw JSON, and the core RewardVideoView it came from. All values
 * come in through the constructor, and only trackUrls can be replaced afterwards.
 * RewardVideoManager keeps one of these and asks its core view whether the ad is available.
 */
package com.fenvezo.union.util;

import android.graphics.Bitmap;

import org.json.JSONArray;
import org.json.JSONObject;

public class RewardAd {

    String videoFilePath;
    String desc;
    String title;
    int actionType;
    int videoDuration;
    JSONObject extras;
    Bitmap imageOne;
    Bitmap imageTwo;
    Bitmap imageThree;
    Bitmap logo;
    Bitmap icon;

    /**
     * Must be non-null when the ad is given to RewardVideoManager, since isAdReady calls
     * isAvailable on it.
     */
    com.fenvezo.union.core.RewardVideoView coreAd;
    JSONArray downloadUrls;
    JSONArray trackUrls;
    JSONObject json;

    public JSONObject getJson() {
        return json;
    }

    /**
     * Stores every argument by reference, so later changes the caller makes to the JSON objects or
     * bitmaps are visible here.
     */
    public RewardAd(String videoFilePath, String desc, String title, int actionType,
                    int videoDuration, JSONObject extras, Bitmap imageOne, Bitmap imageTwo,
                    Bitmap imageThree, Bitmap logo, Bitmap icon, JSONArray downloadUrls,
                    JSONArray trackUrls, JSONObject json, com.fenvezo.union.core.RewardVideoView coreAd) {
        this.videoFilePath = videoFilePath;
        this.desc = desc;
        this.title = title;
        this.actionType = actionType;
        this.videoDuration = videoDuration;
        this.extras = extras;
        this.imageOne = imageOne;
        this.imageTwo = imageTwo;
        this.imageThree = imageThree;
        this.logo = logo;
        this.icon = icon;

        this.downloadUrls = downloadUrls;
        this.trackUrls = trackUrls;
        this.json = json;
        this.coreAd = coreAd;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public Bitmap getLogo() {
        return logo;
    }

    public com.fenvezo.union.core.RewardVideoView getCoreAd() {
        return coreAd;
    }

    public JSONArray getDownloadUrls() {
        return downloadUrls;
    }

    public JSONArray getTrackUrls() {
        return trackUrls;
    }

    /**
     * The only setter, letting the tracking list be swapped after construction.
     */
    public void setTrackUrls(JSONArray trackUrls) {
        this.trackUrls = trackUrls;
    }

    public Bitmap getImageThree() {
        return imageThree;
    }

    public String getVideoFilePath() {
        return videoFilePath;
    }

    public String getDesc() {
        return desc;
    }

    public String getTitle() {
        return title;
    }

    public int getAction_type() {
        return actionType;
    }

    public JSONObject getExtras() {
        return extras;
    }

    public Bitmap getImageOne() {
        return imageOne;
    }

    public Bitmap getImageTwo() {
        return imageTwo;
    }
}
