/*
 * Callbacks for a reward video ad: readiness, showing, full play, skip, dismissal, failure with a
 * reason, and clicks with an info string.
 */
package com.fenvezo.union;

public interface RewardVideoListener {
    /**
     * 激励广告满足播放条件
     */
   void onAdReady();

    /**
     * 激励广告开始拉起播放
     * 且播放成功后调用
     */
    void onAdShow();

    /**
     * 激励广告完整播放一次后调用
     */
    void onPlayCompleted();

    /**
     * 激励广告视频播放期间用户点击跳过
     */
    void onAdSkip();

    /**
     * 激励广告视频播放结束后用户点击关闭
     */
    void onAdDismiss();

    /**
     * 激励广告视频播放期间出错应关闭广告
     */
    void onAdFailed(String reason);

    /**
     * 激励广告视频播放期间用户点击
     */
    void onAdClick(String info);
}
