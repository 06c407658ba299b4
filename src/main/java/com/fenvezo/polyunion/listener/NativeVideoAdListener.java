/*
 * Receives native video ad responses as a list when loaded, or an error code string.
 */
package com.fenvezo.polyunion.listener;

import com.fenvezo.polyunion.view.NativeVideoResponse;

import java.util.ArrayList;

public interface NativeVideoAdListener {
    public void onAdReady(ArrayList<NativeVideoResponse> responses);
    public void onAdFailed(String errorCode);
}
