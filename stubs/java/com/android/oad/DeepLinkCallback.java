/*
 * Stand-in for the OAD splash SDK's deeplink callback (com.android.oad.DeepLinkCallback), which the
 * layer implements.
 */
package com.android.oad;

public interface DeepLinkCallback {
    void onDeepLink(String intentUri);
}
