/*
 * Stacks a 48 dp bar, a 3 dp progress line and a WebView that takes the remaining height in one
 * vertical LinearLayout, and wires the WebView's clients to them. A page start shows the progress
 * line, progress moves it, and a page finish hides it and copies the title. Load errors, or an
 * empty url, fall back to errorUrl once. The layout never closes itself; it only signals
 * finishHandler. It destroys the WebView when it leaves the window, so one instance cannot be
 * shown twice.
 */
package com.fenvezo.union.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenvezo.union.util.AdLog;
import com.fenvezo.union.util.AdUtil;
import com.fenvezo.union.util.DownloadHandler;

import org.json.JSONObject;

/**
 * The in-app browser of AppActivity for ad landing pages and feed articles: a bar with "返回",
 * the page title and "关闭", a progress line, and a WebView showing url. When the page fails to
 * load, errorUrl is shown instead (if given). A download started by the page goes to
 * DownloadHandler (which starts it and closes the browser through finishHandler); the page's
 * script may call FENVEZO.doAction(json) (JsActionBridge). "关闭", and "返回" with no page
 * history left, send message 0 to finishHandler.
 */
@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "AddJavascriptInterface"})
public class AdBrowserLayout extends LinearLayout {

    private final WebView webView;
    private final ProgressBar progressBar;
    private final TextView titleView;
    private final Handler finishHandler;
    private final String errorUrl;
    // Set when the error page is first loaded, so a failure of the error page itself, or several
    // errors from one load, never load it again.
    private boolean errorShown = false;

    public AdBrowserLayout(Activity activity, Handler finishHandler, String url, String errorUrl, JSONObject extra) {
        super(activity);
        this.finishHandler = finishHandler;
        this.errorUrl = errorUrl;
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        // Sizes are given in dp and converted with the activity's density; for example, 48 dp is
        // 96 px at 2.0.
        float density = activity.getResources().getDisplayMetrics().density;

        LinearLayout bar = new LinearLayout(activity);
        bar.setOrientation(HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(Color.parseColor("#F7F7F7"));
        int pad = (int) (12 * density);
        bar.setPadding(pad, 0, pad, 0);
        TextView back = barButton(activity, "返回");
        titleView = new TextView(activity);
        titleView.setSingleLine(true);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        TextView close = barButton(activity, "关闭");
        bar.addView(back, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        // Width 0 and weight 1 give the title all the space between the two buttons. The
        // single-line setting keeps a long title from growing the bar.
        bar.addView(titleView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        bar.addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (48 * density)));

        progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        // The 0–100 range matches the progress values WebChromeClient reports, so they are set
        // unchanged.
        progressBar.setMax(100);
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (3 * density)));

        webView = new WebView(activity);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // The bridge is exposed to page script under the name FENVEZO and gets a Handler on the
        // main looper. JavaScript must be enabled for the page to reach it.
        webView.addJavascriptInterface(new JsActionBridge(webView, new Handler(Looper.getMainLooper())), "FENVEZO");
        // The download listener gets the same finishHandler and the extra JSON from the
        // constructor.
        webView.setDownloadListener(new DownloadHandler(activity, extra, finishHandler));
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String pageUrl, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String pageUrl) {
                progressBar.setVisibility(View.GONE);
                // getTitle() can be null for a page without a title; the previous text then stays.
                if (view.getTitle() != null) {
                    titleView.setText(view.getTitle());
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                AdLog.warn("landing page error " + errorCode + " " + description + " " + failingUrl);
                // Any error reported for a load switches to the error page; errorShown limits this
                // to once per layout.
                showErrorPage();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                titleView.setText(title);
            }
        });
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // "返回" walks the page history first and only signals close when none is left.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    // Message 0 only asks for a close; closing is left to the handler's owner.
                    AdBrowserLayout.this.finishHandler.sendEmptyMessage(0);
                }
            }
        });
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AdBrowserLayout.this.finishHandler.sendEmptyMessage(0);
            }
        });

        // A null or empty url goes straight to the error page; with no errorUrl either, the
        // WebView stays blank.
        if (AdUtil.isNotEmpty(url)) {
            webView.loadUrl(url);
        } else {
            showErrorPage();
        }
    }

    private void showErrorPage() {
        if (!errorShown && AdUtil.isNotEmpty(errorUrl)) {
            errorShown = true;
            webView.loadUrl(errorUrl);
        }
    }

    // Same colour as the title, but 15 sp and without the single-line limit.
    private static TextView barButton(Activity activity, String text) {
        TextView tv = new TextView(activity);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.parseColor("#333333"));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        return tv;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After destroy() the WebView cannot be used again, so the same layout cannot show a page
        // after being re-attached.
        webView.stopLoading();
        webView.destroy();
    }
}
