/*
 * Stand-in for the ByteDance (Pangle) SDK's splash ad (com.bytedance.sdk.openadsdk.TTSplashAd).
 * The stand-in loader never delivers one; the type is here for the layer's callbacks.
 */
package com.bytedance.sdk.openadsdk;

import android.view.View;

public interface TTSplashAd {
    View getSplashView();

    void setSplashInteractionListener(AdInteractionListener listener);

    interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
