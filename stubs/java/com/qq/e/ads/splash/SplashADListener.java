/*
 * Stand-in for the Tencent GDT SDK's splash callback (com.qq.e.ads.splash.SplashADListener),
 * which the layer implements.
 */
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

public interface SplashADListener {
    void onADDismissed();

    void onNoAD(AdError error);

    void onADPresent();

    void onADClicked();

    void onADTick(long millisUntilFinished);

    void onADExposure();
}
