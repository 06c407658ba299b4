/*
 * Stand-in for the Tencent GDT SDK's video callback (com.qq.e.ads.nativ.MediaListener), which the
 * layer implements.
 */
package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

public interface MediaListener {
    void onVideoReady(long duration);

    void onVideoStart();

    void onVideoPause();

    void onVideoComplete();

    void onVideoError(AdError error);

    void onFullScreenChanged(boolean fullScreen);

    void onADButtonClicked();

    void onReplayButtonClicked();
}
