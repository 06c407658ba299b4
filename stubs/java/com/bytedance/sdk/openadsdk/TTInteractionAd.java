/*
 * Stand-in for the ByteDance (Pangle) SDK's interstitial ad
 * (com.bytedance.sdk.openadsdk.TTInteractionAd). The stand-in loader never delivers one.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public interface TTInteractionAd {
    void setAdInteractionListener(AdInteractionListener listener);

    int getInteractionType();

    void setDownloadListener(TTAppDownloadListener listener);

    void showInteractionAd(Activity activity);

    interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onAdDismiss();
    }
}
