/*
 * Stand-in for the Baidu Mobads native video view (com.baidu.mobads.component.XNativeView): a
 * plain FrameLayout keeping the ad it is bound to and its click callback; it plays nothing.
 */
package com.baidu.mobads.component;

import android.content.Context;
import android.widget.FrameLayout;

import com.baidu.mobad.feeds.NativeResponse;

public class XNativeView extends FrameLayout {
    public interface INativeViewClickListener {
        void onNativeViewClick(XNativeView view);
    }

    private NativeResponse item;
    private INativeViewClickListener clickListener;

    public XNativeView(Context context) {
        super(context);
    }

    public void setNativeItem(NativeResponse item) {
        this.item = item;
    }

    public void setNativeViewClickListener(INativeViewClickListener listener) {
        this.clickListener = listener;
    }

    public void render() {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void stop() {
    }
}
