/*
 * Receives either the loaded native ad responses or a failure reason.
 */
package com.fenvezo.union;

import com.fenvezo.union.core.NativeAdResponse;

import java.util.ArrayList;

public interface NativeAdsListener {
    void onAdReady(ArrayList<NativeAdResponse> nativeResponse);

    void onAdFailed(String reason);
}
