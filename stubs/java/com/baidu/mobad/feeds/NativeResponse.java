/*
 * Stand-in for the Baidu Mobads native ad (com.baidu.mobad.feeds.NativeResponse). The stand-in
 * loader never delivers one; the type is here for the layer's code.
 */
package com.baidu.mobad.feeds;

import android.view.View;
import android.webkit.WebView;

public interface NativeResponse {
    enum MaterialType {
        HTML
    }

    MaterialType getMaterialType();

    String getTitle();

    String getDesc();

    String getBrandName();

    String getImageUrl();

    String getBaiduLogoUrl();

    String getIconUrl();

    WebView getWebView();

    boolean isDownloadApp();

    void recordImpression(View view);

    void handleClick(View view);
}
