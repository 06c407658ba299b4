/*
 * Stand-in for the Sogou feed ads client (com.sogou.feedads.api.AdClient), which no registry
 * serves. A client keeps its pid, mid and templates (built with newClient()...create()); its
 * requests (with()) hand out the Sogou views and answer every load as the network does with no
 * ad: the failure callback, posted to the main looper.
 */
package com.sogou.feedads.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.sogou.feedads.api.view.BannerADView;
import com.sogou.feedads.api.view.InsertADView;
import com.sogou.feedads.api.view.SplashADView;

import java.util.ArrayList;
import java.util.List;

public class AdClient {
    private static Context appContext;

    private final String pid;
    private final String mid;
    private final List<int[]> templates;

    private AdClient(Builder builder) {
        this.pid = builder.pid;
        this.mid = builder.mid;
        this.templates = builder.templates;
    }

    public static void init(Context context) {
        appContext = context;
    }

    public static Builder newClient() {
        return new Builder();
    }

    public static void onTouch(MotionEvent event) {
    }

    public static void onScrollStateChanged(View view, int state) {
    }

    public static void destroy() {
    }

    public void onScroll() {
    }

    public Request with() {
        return new Request(null);
    }

    public Request with(Activity activity) {
        return new Request(activity);
    }

    /** One request of this client's ads. */
    public class Request {
        private final Activity activity;

        Request(Activity activity) {
            this.activity = activity;
        }

        public BannerADView getBannerADView(Context context) {
            return new BannerADView(context);
        }

        public InsertADView getInsertADView(Context context) {
            return new InsertADView(context);
        }

        /** The splash view the host laid out under that id. */
        public SplashADView getSplashADView(int viewId) {
            return (SplashADView) activity.findViewById(viewId);
        }

        /**
         * Ignores count and always posts onFail to the main looper, unlike the Sogou SDK, which
         * requests ads from its servers.
         */
        public void getAd(int count, final AdMutiRequestListener listener) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onFail(new Exception("no ad"));
                }
            });
        }
    }

    public static class Builder {
        private String pid;
        private String mid;
        private final List<int[]> templates = new ArrayList<>();

        public Builder pid(String pid) {
            this.pid = pid;
            return this;
        }

        public Builder mid(String mid) {
            this.mid = mid;
            return this;
        }

        public Builder addAdTemplate(int templateId) {
            templates.add(new int[]{templateId, 0, 0});
            return this;
        }

        public Builder addAdTemplate(int templateId, int width, int height) {
            templates.add(new int[]{templateId, width, height});
            return this;
        }

        public AdClient create() {
            return new AdClient(this);
        }
    }
}
