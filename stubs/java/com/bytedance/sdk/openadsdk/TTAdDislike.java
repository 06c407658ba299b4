/*
 * Stand-in for the ByteDance (Pangle) SDK's dislike menu (com.bytedance.sdk.openadsdk.TTAdDislike):
 * only its callback type, which the layer implements.
 */
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {
    interface DislikeInteractionCallback {
        void onSelected(int position, String value);

        void onCancel();
    }
}
