/*
 * Stand-in for the Tencent GDT SDK's old banner view (com.qq.e.ads.banner.BannerView): a plain
 * FrameLayout that shows nothing; it only records that a load was asked for.
 */
package com.qq.e.ads.banner;

import android.content.Context;
import android.widget.FrameLayout;

public class BannerView extends FrameLayout {
    private int loads;

    public BannerView(Context context) {
        super(context);
    }

    /**
     * Only counts the call; no banner is fetched or shown, unlike the SDK's loadAD.
     */
    public void loadAD() {
        loads++;
    }

    public void destroy() {
        removeAllViews();
    }
}
