/*
 * Stand-in for the Baidu Mobads splash callback (com.baidu.mobads.SplashAdListener), which the
 * layer implements.
 */
package com.baidu.mobads;

public interface SplashAdListener {
    void onAdDismissed();

    void onAdFailed(String reason);

    void onAdPresent();

    void onAdClick();
}
