/*
 * Stand-in for the ByteDance (Pangle) SDK's feed ad (com.bytedance.sdk.openadsdk.TTFeedAd). The
 * stand-in loader never delivers one; the type is here for the layer's code.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public interface TTFeedAd extends TTNativeAd {
    int getInteractionType();

    String getDescription();

    String getTitle();

    String getSource();

    List<TTImage> getImageList();

    TTImage getIcon();

    int getImageMode();

    View getAdView();

    void setActivityForDownloadApp(Activity activity);

    void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                    TTNativeAd.AdInteractionListener listener);

    void setVideoAdListener(VideoAdListener listener);

    interface VideoAdListener {
        void onVideoLoad(TTFeedAd ad);

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay(TTFeedAd ad);

        void onVideoAdPaused(TTFeedAd ad);

        void onVideoAdContinuePlay(TTFeedAd ad);
    }
}
