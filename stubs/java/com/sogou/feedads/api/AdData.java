/*
 * Stand-in for the Sogou feed ads native ad (com.sogou.feedads.api.AdData). The stand-in client
 * never delivers one; the type is here for the layer's code.
 */
package com.sogou.feedads.api;

import android.content.Context;

public interface AdData {
    String getTitle();

    String getClient();

    String[] getImglist();

    int getTemplateid();

    void onAdImpression(Context context);

    void onAdClick(Context context);
}
