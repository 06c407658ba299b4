/*
 * Stand-in for the Sogou feed ads callback (com.sogou.feedads.api.AdViewListener), which the layer
 * implements.
 */
package com.sogou.feedads.api;

public interface AdViewListener {
    void onSuccess();

    void onFailed(Exception e);

    void onAdClick();

    void onClose();
}
