/*
 * Stand-in for the ByteDance (Pangle) SDK's image of an ad (com.bytedance.sdk.openadsdk.TTImage).
 */
package com.bytedance.sdk.openadsdk;

public interface TTImage {
    String getImageUrl();
}
