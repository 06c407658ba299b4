/*
 * Stand-in for the ByteDance (Pangle) ad SDK entry (com.bytedance.sdk.openadsdk.TTAdSdk), which
 * no registry serves. It keeps the config it is initialised with and hands out one
 * TTAdManager; every load made through it answers "no ad".
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static TTAdConfig config;
    private static final TTAdManager manager = new TTAdManager();

    public static TTAdManager init(Context context, TTAdConfig adConfig) {
        config = adConfig;
        return manager;
    }

    public static TTAdManager getAdManager() {
        return manager;
    }
}
