/*
 * Stand-in for the Sogou feed ads multi-ad callback (com.sogou.feedads.api.AdMutiRequestListener),
 * which the layer implements.
 */
package com.sogou.feedads.api;

import java.util.List;

public interface AdMutiRequestListener {
    void onAllSuccess(List<AdData> list);

    void onPartSuccess(List<AdData> list);

    void onComplete(List<AdData> list);

    void onFail(Exception e);
}
