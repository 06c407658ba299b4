/*
 * Stand-in for the Tencent GDT SDK's template ad view (com.qq.e.ads.nativ.NativeExpressADView): a
 * plain FrameLayout with the ad data it was made for. The stand-in loader never makes one.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeExpressADView extends FrameLayout {
    private final NativeADDataRef data;

    public NativeExpressADView(Context context, NativeADDataRef data) {
        super(context);
        this.data = data;
    }

    public NativeADDataRef getBoundData() {
        return data;
    }

    /**
     * Empty here, so neither onRenderSuccess nor onRenderFail follows, unlike the SDK's render,
     * which reports one of them.
     */
    public void render() {
    }

    public void destroy() {
        removeAllViews();
    }
}
