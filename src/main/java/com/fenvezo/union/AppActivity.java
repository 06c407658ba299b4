/*
 * Full-screen, title-less activity that fills its window with an AdBrowserLayout built from the
 * "url", "error_url" and "extra" intent extras. The layout receives finishHandler, so any message
 * it posts there closes the activity, and the back key closes it as well. Before the normal finish
 * runs, finish empties the decor view, which takes the browser layout out of the window.
 */
package com.fenvezo.union;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.fenvezo.union.core.AdBrowserLayout;
import com.fenvezo.union.util.AdLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ProxyActivity
 */
public class AppActivity extends Activity {
    private String logTag = "AppActivity";

    AdBrowserLayout webView;
    JSONObject extra;

    private boolean fullScreen = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdLog.debug("appactivity oncreate!!!");
        // Window flags and the no-title feature are set before setContentView, because
        // requestWindowFeature must run before any content is added.
        if (fullScreen) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        String errorUrl = intent.getStringExtra("error_url");
        // If the "extra" string is not valid JSON, the exception is printed and extra stays null,
        // and that null is what the layout receives.
        try {
            extra = new JSONObject(getIntent().getStringExtra("extra"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        webView = new AdBrowserLayout(AppActivity.this, finishHandler, url, errorUrl, extra);
        setContentView(webView, params);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, which is
     * the main thread. The message content is ignored, so any message posted here ends the
     * activity.
     */
    Handler finishHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdLog.debug("appactivity ondestroy!");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and closes the activity. If finish throws, the exception is logged and
        // the key falls through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                finish();
                return true;
            } catch (Exception e) {
                AdLog.logException(logTag, e);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        ((ViewGroup) (getWindow().getDecorView())).removeAllViews();
        super.finish();
    }
}
