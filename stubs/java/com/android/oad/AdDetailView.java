/*
 * Stand-in for the OAD splash SDK's detail page (com.android.oad.AdDetailView): a plain FrameLayout
 * with no page history; it keeps its deeplink callback.
 */
package com.android.oad;

import android.content.Context;
import android.widget.FrameLayout;

public class AdDetailView extends FrameLayout {
    private DeepLinkCallback deepLinkCallback;

    public AdDetailView(Context context) {
        super(context);
    }

    public void setDeepLinkCallback(DeepLinkCallback callback) {
        this.deepLinkCallback = callback;
    }

    public void reload() {
    }

    public boolean canGoBack() {
        return false;
    }

    public void goBack() {
    }
}
