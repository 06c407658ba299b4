/*
 * Stand-in for the Baidu Mobads interstitial callback (com.baidu.mobads.InterstitialAdListener),
 * which the layer implements.
 */
package com.baidu.mobads;

public interface InterstitialAdListener {
    void onAdReady();

    void onAdPresent();

    void onAdClick(InterstitialAd ad);

    void onAdDismissed();

    void onAdFailed(String reason);
}
