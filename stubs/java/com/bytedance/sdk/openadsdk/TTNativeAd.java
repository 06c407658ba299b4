/*
 * Stand-in for the ByteDance (Pangle) SDK's native ad (com.bytedance.sdk.openadsdk.TTNativeAd):
 * the base of TTFeedAd and its interaction callback.
 */
package com.bytedance.sdk.openadsdk;

import android.view.View;

public interface TTNativeAd {
    interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }
}
