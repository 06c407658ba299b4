/*
 * Receives the native video responses on success, or a failure reason.
 */
package com.fenvezo.union;

import java.util.ArrayList;

public interface NativeVideoAdListener {
    void onAdReady(ArrayList<NativeVideoResponse> responses);

    void onAdFailed(String reason);
}
