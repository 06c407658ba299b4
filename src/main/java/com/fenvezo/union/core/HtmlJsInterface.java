/*
 * Passes a string sent from page JavaScript through getHtml to the HtmlCallback given at
 * construction, unchanged.
 */
package com.fenvezo.union.core;

import android.webkit.JavascriptInterface;

/**
 * 用于HTML调用Java的接口
 *
 */
public class HtmlJsInterface {
    private HtmlCallback callback;

    public HtmlJsInterface(HtmlCallback callback) {
        super();
        this.callback = callback;
    }

    @JavascriptInterface
    public void getHtml(String html) {
        //注意调用的是上述的接口
        callback.onHtmlReceived(html);
    }

    public interface HtmlCallback {
        void onHtmlReceived(String html);
    }
}
