/*
 * Entry point for a content feed. The constructor creates a ContentAdLoader bound to this instance
 * with the given category and word list, and requests content-ad configuration for the app id it
 * resolves. Callers then attach a ContentAdsListener, may set per-slot sizes, use
 * contentContinueLoading to ask the loader for more, and call onDestroy to drop pending work on
 * the main-thread handler.
 */
package com.fenvezo.union;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fenvezo.union.util.AdConfigManager;
import com.fenvezo.union.util.AdLog;
import com.fenvezo.union.util.AdRequestBuilder;
import com.fenvezo.union.util.AdUtil;

import java.util.ArrayList;

import org.json.JSONArray;

public final class ContentAds {
    private JSONArray eventQueue = new JSONArray();

    private boolean loading = false;
    /**
     * Bound to the main looper, so anything posted here runs on the UI thread whatever thread
     * posts it.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    private Context context;

    private ContentAdsListener listener;
    private ContentAdLoader loader;

    public ContentAds(Context context, String categroy, ArrayList<String> words){
        this.context = context;
        this.loader = new ContentAdLoader(context,this,categroy,words);
        // The id from AdRequestBuilder wins unless it is the literal "Unknown". In that case
        // AdUtil.getFenvezoId is tried, and if no non-empty id comes out the config request is
        // skipped.
        String appid = "";
        if (!"Unknown".equals(AdRequestBuilder.getAppId(context))) {
            appid = AdRequestBuilder.getAppId(context);
        } else if (AdUtil.isNotEmpty(AdUtil.getFenvezoId(context))) {
            appid = AdUtil.getFenvezoId(context);
        }
        if (AdUtil.isNotEmpty(appid)) {
            AdConfigManager.requestContentAdConfig(context, appid);
        }
    }

    public final static int LANDING_PAGE_TYPE = 1;
    public final static int APP_DOWNLOAD_TYPE = 2;


    public void setListener(ContentAdsListener listener){
        this.listener = listener;
    }

    public Context getContext(){
        return this.context;
    }

    /**
     * Never returns null. With no registered listener, each call returns a new listener that only
     * logs, so events are still delivered somewhere.
     */
    public ContentAdsListener getListener() {
        if (listener == null) {
            return new ContentAdsListener() {
                @Override
                public void onAdReady(ArrayList<ContentResponse> responses) {
                    AdLog.info("ContentAds is Ready!");
                }

                @Override
                public void onAdFailed(String error) {
                    AdLog.info("ContentAds request failed!");
                }

            };
        }
        return listener;
    }

    public void setAdSize(String slotId, int width,int height){
        AdRequestBuilder.setAdSize(slotId,width,height);
    }

    public void onDestroy() {
        // Passing null removes every pending callback and message on handler.
        handler.removeCallbacksAndMessages(null);
    }

    public void contentContinueLoading(){
        if(loader != null){
            loader.contentContinueLoading();
        }

    }
}
