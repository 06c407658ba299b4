/*
 * Handles a download that a WebView starts. It reads ad details from the JSON params given at
 * construction, hands the download URL to AdUtil.openUrl, and then sends message 0 to the supplied
 * Handler so its owner can react. Params are read only through optString, so missing keys fall
 * back to defaults.
 */
package com.fenvezo.union.util;

import android.content.Context;
import android.os.Handler;
import android.webkit.DownloadListener;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadHandler implements DownloadListener {

    private Handler handler;
    Context context;
    JSONObject params = new JSONObject();

    public DownloadHandler(Context context, JSONObject param, Handler drawUIHandler) {
        this.context = context;
        // A null param keeps the empty JSONObject from the field initializer, so the optString
        // lookups below return their defaults instead of failing.
        if (param != null) {
            this.params = param;
        }
        this.handler = drawUIHandler;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

        String title = this.params.optString("title", "");

        String pkgName = this.params.optString("pkg", "");

        String adId = this.params.optString("adid", "");

        // An empty or absent "title" falls back to the download URL itself.
        if (title.equals("")) {
            title = url;
        }


        JSONArray trackUrls = null;
        JSONArray downloadUrls = null;
        JSONArray installedUrls = null;
        // Each of the three keys holds JSON array text, or "[]" when the key is absent. If one
        // fails to parse, the exception is logged and the arrays after it stay null.
        try {
            downloadUrls = new JSONArray(this.params.optString("durl", "[]"));
            installedUrls = new JSONArray(this.params.optString("iurl", "[]"));
            trackUrls = new JSONArray(this.params.optString("aurl", "[]"));
        } catch (Exception e) {
            AdLog.logException(e);

        }


        AdUtil.openUrl(context, url, 2, null);


        // This is sent after openUrl returns, on the Handler passed to the constructor, and that
        // Handler decides what message 0 does.
        this.handler.sendEmptyMessage(0);
    }

}
