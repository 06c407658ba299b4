/*
 * Callbacks for an ad view: readiness, failure with an error code string, display, dismissal,
 * clicks and switching.
 */
package com.fenvezo.polyunion.listener;

public interface AdViewListener {
    public void onAdReady();
    public void onAdFailed(String errorCode);
    public void onAdShow();
    public void onAdDismissed();
    public void onAdClick(String data);
    public void onSougouDismissed();
    public void onAdSwitch();
    public void onAdShowFailed();
}
