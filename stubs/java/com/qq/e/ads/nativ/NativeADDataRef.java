/*
 * Stand-in for the Tencent GDT SDK's native ad data (com.qq.e.ads.nativ.NativeADDataRef). The
 * stand-in loaders never deliver one; the type is here for the layer's code.
 */
package com.qq.e.ads.nativ;

import android.view.View;

import java.util.List;

public interface NativeADDataRef {
    String getTitle();

    String getDesc();

    String getImgUrl();

    List<String> getImgList();

    String getIconUrl();

    int getAdPatternType();

    boolean isAPP();

    void onExposured(View view);

    void onClicked(View view);
}
