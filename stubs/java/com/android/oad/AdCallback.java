/*
 * Stand-in for the OAD splash SDK's callback (com.android.oad.AdCallback), which the layer
 * implements.
 */
package com.android.oad;

public interface AdCallback {
    void onAdShowing();

    void onAdClicked(AdDetailView detailView);

    void onJumpClicked();

    void onFailed(String reason);

    void onDismiss();
}
