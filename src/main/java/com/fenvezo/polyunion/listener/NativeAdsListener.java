/*
 * Receives a native ad load's results as a response list, or an error code.
 */
package com.fenvezo.polyunion.listener;

import com.fenvezo.polyunion.view.NativeAdsResponse;

import java.util.ArrayList;

public interface NativeAdsListener {
    public void onAdReady(ArrayList<NativeAdsResponse> responses);
    public void onAdFailed(String errorCode);
}
