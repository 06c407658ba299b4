/*
 * Callbacks for one native video ad's playback lifecycle: display, start, pause, resume,
 * completion, readiness with duration, clicks and errors.
 */
package com.fenvezo.polyunion.listener;

public interface NativeVideoResponseListener {
    public void onAdShow();
    public void onVideoStartPlay();
    public void onVideoPause();
    public void onVideoResume();
    public void onVideoPlayComplete();
    public void onVideoReady(long duration);
    public void onVideoLoaded();
    public void onAdClick();
    public void onError(String msg);
}
