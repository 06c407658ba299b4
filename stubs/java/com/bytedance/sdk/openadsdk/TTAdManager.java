/*
 * Stand-in for the ByteDance (Pangle) SDK's manager (com.bytedance.sdk.openadsdk.TTAdManager):
 * makes the TTAdNative loaders.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
