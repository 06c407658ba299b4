/*
 * Stand-in for the Tencent GDT SDK's interstitial callback
 * (com.qq.e.ads.interstitial2.UnifiedInterstitialADListener), which the layer implements.
 */
package com.qq.e.ads.interstitial2;

import com.qq.e.comm.util.AdError;

public interface UnifiedInterstitialADListener {
    void onADReceive();

    void onNoAD(AdError error);

    void onADOpened();

    void onADExposure();

    void onADClicked();

    void onADLeftApplication();

    void onADClosed();
}
