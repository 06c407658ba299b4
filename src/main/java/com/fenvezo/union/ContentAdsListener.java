/*
 * Receives either the list of content responses from a load or an error message.
 */
package com.fenvezo.union;

import java.util.ArrayList;

public interface ContentAdsListener {
    void onAdReady(ArrayList<ContentResponse> responses);

    void onAdFailed(String error);
}
