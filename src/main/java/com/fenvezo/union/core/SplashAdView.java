/*
 * Shows an own HTML splash ad in an AdWebView. The constructor adds the web view to the AdView at
 * once, on the calling thread, and runs request on the shared pool. request posts its result to
 * the main-thread handler: either the loaded page with the ready and show calls, or a failure
 * text. The dismiss timer and onDestroy follow the same flag-and-handler pattern as
 * NativeSplashAd, and a nulled webView marks destruction for the success path.
 */
package com.fenvezo.union.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.fenvezo.union.AdView;
import com.fenvezo.union.util.AdLog;
import com.fenvezo.union.util.AdRequestBuilder;
import com.fenvezo.union.util.AdUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The own HTML splash (AdSize.SplashAd). It requests its ad at once (POST search.shtml, ad type
 * 2; the answer's ads[] entries of type 2 carry "html_snippet"), shows it in an AdWebView filling
 * the AdView, and ends the splash (onAdDismissed) after DISPLAY_MS, or sooner through
 * AdView.closeSplashAd (scheduleDismiss).
 */
public class SplashAdView {
    /**
     * The shown time in milliseconds before onAdDismissed; NativeSplashAd uses it too.
     */
    static final int DISPLAY_MS = 5000;

    private final Context context;
    private final AdView adView;
    private final String slotId;
    private final String extra;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdWebView webView;
    private boolean dismissed = false;
    private boolean destroyed = false;

    private final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            if (!dismissed) {
                dismissed = true;
                adView.getListener().onAdDismissed();
            }
        }
    };

    public SplashAdView(Context context, AdView adView, String slotId, String extra) {
        this.context = context;
        this.adView = adView;
        this.slotId = slotId;
        this.extra = extra;
        // The view is created and attached here, so the constructor has to be called on the main
        // thread.
        webView = new AdWebView(adView);
        adView.addView(webView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        AdView.MTHREADPOOL.execute(new Runnable() {
            @Override
            public void run() {
                request();
            }
        });
    }

    private void request() {
        JSONObject rq = AdRequestBuilder.buildSlotAdParams(context, extra, 2, slotId);
        // httpPost sits outside the try because it returns "" instead of throwing. That empty
        // answer fails the JSON parse below.
        String res = AdUtil.httpPost(context, InterstitialAdView.AD_URL, rq).replaceAll("[\\t\\n\\r]", " ");
        InterstitialAdView.logRequest("开屏广告", rq, res);
        String failure;
        try {
            JSONObject json = new JSONObject(res);
            JSONArray ads = json.optJSONArray("ads");
            // For these first two cases the failure texts match NativeAdRequester's.
            if (!json.optBoolean("success")) {
                failure = "request ad failed,error_code:  " + json.optString("error_code");
            } else if (ads == null || ads.length() == 0) {
                failure = "no ad returned,error_code:  " + json.optString("error_code");
            } else if (ads.getJSONObject(0).optInt("type") != 2) {
                failure = "please check you adslot,it's not splash type!!";
            } else {
                // Each double quote gains a backslash and line breaks become spaces, so <a
                // href="x"> arrives as <a href=\"x\">. A missing html_snippet throws and ends in
                // "no ad returned!!".
                final String html = ads.getJSONObject(0).getString("html_snippet")
                        .replaceAll("\"", "\\\\\"").replaceAll("[\\t\\n\\r]", " ");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // onDestroy nulls the web view, so a result that arrives after it is
                        // dropped.
                        if (webView == null) {
                            return;
                        }
                        webView.loadContent(new PageContent(html));
                        adView.getListener().onAdReady();
                        adView.getListener().onAdShow();
                        handler.postDelayed(dismissRunnable, DISPLAY_MS);
                    }
                });
                // The early return skips the failure post below.
                return;
            }
        } catch (Exception e) {
            AdLog.logException(e);
            failure = "no ad returned!!";
        }
        final String reason = failure;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A dismissed splash still gets the failure report; only a destroyed one does not.
                if (!destroyed) {
                    adView.getListener().onAdFailed(reason);
                }
            }
        });
    }

    /** Ends the splash now. */
    public void scheduleDismiss() {
        // Removes the pending timer and posts the dismissal at once. The dismissed flag keeps
        // onAdDismissed to one call.
        handler.removeCallbacks(dismissRunnable);
        handler.post(dismissRunnable);
    }

    public void onDestroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        if (webView != null) {
            adView.removeView(webView);
            // The view is taken out of the AdView before it is destroyed.
            webView.destroy();
            webView = null;
        }
    }
}
