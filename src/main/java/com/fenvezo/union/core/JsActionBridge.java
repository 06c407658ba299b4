/*
 * Lets page JavaScript trigger native actions: doAction receives a JSON string, moves onto the
 * given handler's thread, parses it and passes it to AdUtil.handleAction with the web view's
 * context.
 */
package com.fenvezo.union.core;

import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.fenvezo.union.util.AdLog;
import com.fenvezo.union.util.AdUtil;

import org.json.JSONObject;

/**
 *
 * 用于HTML中的JS调用Java的接口
 *
 */
public class JsActionBridge {

    WebView webView;
    Handler handler;
    public JsActionBridge(WebView bv, Handler h) {
        this.webView = bv;
        this.handler = h;
    }

    @JavascriptInterface //这个注解必须要有，否则JS拿不到数据
    public void doAction(final String action) {
        //JS要调用Java的方法
        AdLog.log("JsInterface.doAction," + action + " thread:" + Thread.currentThread());

        //切换一下线程
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Malformed JSON is logged and dropped, and nothing is returned to the page.
                    JSONObject json = new JSONObject(action);
                    AdUtil.handleAction(webView.getContext(),json, null);
                } catch (Exception e) {
                    AdLog.logException(e);
                }
            }
        });

    }
}
