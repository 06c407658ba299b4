/*
 * Stand-in for the Baidu Mobads reward video (com.baidu.mobads.rewardvideo.RewardVideoAd). It keeps
 * its place id; load answers as the network does with no ad (onAdFailed, posted to the main
 * looper), so it is never ready and show, pause and resume do nothing.
 */
package com.baidu.mobads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RewardVideoAd {
    public interface RewardVideoAdListener {
        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void playCompletion();

        void onAdShow();

        void onAdClick();

        void onAdClose(float playScale);

        void onAdFailed(String reason);
    }

    private final String placeId;
    private final RewardVideoAdListener listener;

    public RewardVideoAd(Context context, String placeId, RewardVideoAdListener listener) {
        this.placeId = placeId;
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailed("no ad");
            }
        });
    }

    public boolean isReady() {
        return false;
    }

    public void show() {
    }

    public void pause() {
    }

    public void resume() {
    }
}
