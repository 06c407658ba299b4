/*
 * Callbacks for a reward video ad, from ready and cached through showing, completion, clicks,
 * closing and reward.
 */
package com.fenvezo.polyunion.listener;

public interface RewardVideoListener {
    public void onAdReady();
    public void onVideoCached();
    public void onAdShow();
    public void onAdFailed(String errorCode);
    public void onAdClose();
    public void onVideoComplete();
    public void onAdClick();
    public void onAdReward();
}
