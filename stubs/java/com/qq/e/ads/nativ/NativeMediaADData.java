/*
 * Stand-in for the Tencent GDT SDK's native video ad data (com.qq.e.ads.nativ.NativeMediaADData).
 * The stand-in loader never delivers one; the type is here for the layer's code.
 */
package com.qq.e.ads.nativ;

import java.util.List;

public interface NativeMediaADData {
    int getAdPatternType();

    boolean isAPP();

    String getDesc();

    String getTitle();

    String getImgUrl();

    String getIconUrl();

    List<String> getImgList();

    void bindView(MediaView view, boolean autoPlay);

    void setMediaListener(MediaListener listener);

    void preLoadVideo();

    boolean isVideoLoaded();

    boolean isPlaying();

    void setVolumeOn(boolean on);

    void play();

    void stop();

    void resume();

    void destroy();
}
