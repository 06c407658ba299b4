/*
 * Callbacks for one native video ad. NativeVideoResponse reports source loading and load errors
 * through them. NativeVideoView reports player readiness, first frame, pause, resume, completion
 * and player errors.
 */
package com.fenvezo.union;

public interface NativeVideoActionListener {
    /**
     * 物料源加载完毕
     * 此后才可调用setVideoSource
     */
    void onVideoSourceLoaded(boolean downloadStatus);

    /**
     * 完成状态
     */
    void onVideoPlayComplete();

    /**
     * 暂停状态
     */
    void onVideoPlayPause();

    /**
     * 继续播放状态
     */
    void onVideoResumePlay();

    /**
     * 播放器监听准备就绪
     */
    void onVideoReadyPlay();

    /**
     * 播放器监听开始播放
     */
    void onVideoStartPlay();

    /**
     * 影响物料内部事件,Exception
     */
    void onVideoError(String errorInfo);

    /**
     * 视频区域可见
     */
    void onVideoViewShow();

    /**
     * 不回调
     * 视频区域不可见
     */
    void onVideoViewRemoved();

    /**
     * 视频区域点击时回调
     */
    void onAdClick();
}
