/*
 * Requests a native video ad for a slot through the same source selection and fallback flow as the
 * non-video native ad, but gated on a request size. The constructor picks a source with
 * AdUtils.selectSource. Any source other than "fenvezo" is loaded first through
 * AdUtils.loadOtherSdk, and otherSdkCallback resumes the flow on the main thread. applyAdSource
 * defers the load through pendingStart until a positive width and height are known; setRequestSize
 * or setListener resumes it. Failures move through requestOtherSDK to untried sources, and errors
 * that arrive with no listener wait in errorMessage.
 */
package com.fenvezo.polyunion.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fenvezo.polyunion.config.AdErrorTracker;
import com.fenvezo.polyunion.listener.NativeVideoAdListener;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import java.util.ArrayList;

public final class NativeVideoAd {

    private NativeVideoAdHandler handler;

    //广告展示的宽，高
    private int requestWidth;
    /**
     * Both stay zero until setRequestSize gets positive values; while either is zero,
     * applyAdSource only sets pendingStart.
     */
    private int requestHeight;

    //广告位ID
    private String adSlotId = "";
    // appId
    private String appId;

    //去请求其他SDK方
    private boolean otherSdkRequesting = false;
    //请求过的渠道
    private ArrayList<String> triedSources = new ArrayList<>();

    /**
     * Set by applyAdSource while no size is known, and cleared by whichever of setRequestSize or
     * setListener resumes the load.
     */
    private boolean pendingStart = false;
    String extra = "";
    /**
     * 广告监听器
     */
    NativeVideoAdListener listener;
    /**
     * Holds a failure seen while no listener was set; setListener reports it and leaves it in
     * place.
     */
    private String errorMessage = "";

    Context context;
    private AdErrorTracker adSource;
    /**
     * Replaced by startLoader, which releases the previous loader first.
     */
    private NativeVideoLoader loader;

    /***
     * 原生视频广告
     */
    public NativeVideoAd(final Context context, String adslotId, String bidres) {
        // Main-looper handler, so fallback steps and SDK callbacks run on the main thread in the
        // order they were posted.
        this.handler = new NativeVideoAdHandler(Looper.getMainLooper());
        this.appId = PolyUtils.getAppId(context);

        if (AdUtils.isNotEmpty(appId)) {
            PolyUtils.initSdk(context, appId);
            com.fenvezo.union.AdView.preLoad(context);
            com.fenvezo.union.AdView.setAppId(context, appId);
            this.extra = bidres;
            this.context = context;
            this.adSlotId = adslotId;
            // Same selection as the non-video ad, except that 20151022 is the third argument; a
            // null result falls back to a "fenvezo" source on the slot id.
            adSource = AdUtils.selectSource(context, adslotId, 20151022, triedSources);
            if (adSource == null) {
                adSource = new AdErrorTracker(appId, adslotId, adslotId, 1f, 0, "fenvezo", "", "", "");
            }
            // Any source other than "fenvezo" needs its SDK loaded first. otherSdkRequesting
            // blocks fallback steps until otherSdkCallback reports back.
            if (!adSource.getPosId().equals("fenvezo")) {
                otherSdkRequesting = true;
                AdUtils.loadOtherSdk(this.context, appId, adSlotId, adSource, otherSdkCallback);
            } else {
                applyAdSource();
            }
        } else {
            errorMessage = "AppId is null!";
        }
    }

    public NativeVideoAd(final Context context, String adslotId) {
        this(context, adslotId, "");
    }

    public void onDestroy() {

    }


    /**
     * Zero or negative values are ignored silently. A deferred load resumes here only if a
     * listener is already set; otherwise setListener resumes it.
     */
    public void setRequestSize(int requestWidth, int requestHeight) {
        if (requestWidth > 0 && requestHeight > 0) {
            this.requestWidth = requestWidth;
            this.requestHeight = requestHeight;
            if (pendingStart && listener != null) {
                pendingStart = false;
                applyAdSource();
            }
        }
    }

    /**
     * 广告监听器
     */
    NativeVideoAdListener getListener() {
        return listener;
    }

    /**
     * 广告监听器
     */
    public void setListener(NativeVideoAdListener listener) {
        this.listener = listener;

        // A stored error is delivered first, and then a deferred load is retried. If the size is
        // still unknown, applyAdSource just sets pendingStart again.
        if (AdUtils.isNotEmpty(errorMessage)) {
            getListener().onAdFailed(errorMessage);
        }
        if (pendingStart) {
            pendingStart = false;
            applyAdSource();
        }
    }

    /**
     * 请求广告
     */
    private void applyAdSource() {
        // Only the size is checked, not the listener. A load resumed from onOtherSdkLoaded can
        // therefore start before setListener once a size is set.
        if (requestWidth == 0 || requestHeight == 0) {
            this.pendingStart = true;
            return;
        }
        //聚合SDK
        if (adSource.getPosId().equals("fenvezo")) {
            // Compares against the appId stored by the constructor, and re-points the union SDK
            // only when the source's dsp name differs.
            if (!adSource.getDspName().equals(appId)) {
                com.fenvezo.union.AdView.preLoad(context);
                com.fenvezo.union.AdView.setAppId(context, adSource.getDspName());
            }
        }
        //百度SDK
        else if (adSource.getPosId().equals("baidu")) {
            com.baidu.mobads.AdView.setAppSid(context, adSource.getDspName());
        }
        //头条SDK
        else if (adSource.getPosId().equals("toutiao")) {
            // TTAdSdk is initialised on each load of a "toutiao" source, using values held
            // statically by AdView.
            TTAdSdk.init(context, new TTAdConfig.Builder()
                    .appId(adSource.getDspName())
                    .useTextureView(false) //使用TextureView控件播放视频
                    .appName(AdView.currentAppName)
                    .paid(true) //是否是付费用户
                    .titleBarTheme(AdView.currentTTPageTheme)
                    .allowShowNotify(false)  //是否允许sdk展示通知栏提示
                    .allowShowPageWhenScreenLock(false)  //是否在锁屏场景支持展示广告落地页
                    .directDownloadNetworkType(AdView.currentTTAllowNetworkTypes) //允许直接下载的网络状态集合
                    .supportMultiProcess(false)//是否支持多进程，true支持
                    .build());
        }
        startLoader();
    }

    void startLoader() {
        // Releasing the old loader first keeps a single loader per instance.
        if (loader != null) {
            loader.release();
        }
        //分发或者调自己SDK去请求广告
        loader = new NativeVideoLoader(context, this, adSource, requestWidth, requestHeight, extra);
    }

    /**
     * 请求其他广告
     **/
    protected void requestOtherSDK(final String reason) {

        AdLog.error("NativeVideoAd requestOtherSDK: " + reason);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // There is no destroyed flag or tryOtherSources switch here, so every failure
                // moves on while any source remains.
                if (adSource == null || otherSdkRequesting) {
                    //没有广告源或者正在请求其他源时不处理
                    return;
                }
                // Example: source code A fails for slot S, so triedSources becomes [A] and
                // selectSource runs without A. If it returns null and triedSources lacks S, a
                // "fenvezo" source on S is tried next. When triedSources contains S, onAdFailed
                // ends the chain.
                triedSources.add(adSource.getDspCode());
                adSource = AdUtils.selectSource(context, adSlotId, 20151022, triedSources);
                if (adSource == null) {
                    if (triedSources.contains(adSlotId)) {//避免聚合平台广告位出现死循环
                        if (listener != null) {
                            listener.onAdFailed(reason);
                        } else {
                            AdLog.error(reason);
                            errorMessage = reason;
                        }
                        return;
                    } else {
                        adSource = new AdErrorTracker(appId, adSlotId, adSlotId, 1f, 0, "fenvezo", "", "", "");
                    }
                }

                if (!adSource.getPosId().equals("fenvezo")) {
                    otherSdkRequesting = true;
                    AdUtils.loadOtherSdk(context, appId, adSlotId, adSource, otherSdkCallback);
                } else {
                    applyAdSource();
                }
            }
        });
    }


    /**
     * Plain main-thread handler; only post is used, so handleMessage just defers to Handler.
     */
    private static class NativeVideoAdHandler extends Handler {

        public NativeVideoAdHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    }

    /**
     * Receives results from AdUtils.loadOtherSdk. Each branch posts to the handler and clears
     * otherSdkRequesting there, which lets requestOtherSDK act again.
     */
    private AdView.AdLoadCallback otherSdkCallback = new AdView.AdLoadCallback() {
        @Override
        public void onOtherSdkLoaded(final int code) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    AdLog.debug("NativeVideoAd onOtherSDKOK: ");
                    otherSdkRequesting = false;
                    // The code is stored on the current source before applyAdSource loads with it;
                    // the load still waits if no size is set.
                    adSource.setErrorCode(code);
                    applyAdSource();
                }
            });
        }

        @Override
        public void onOtherSdkFailed(final int code) {
            AdLog.debug("NativeVideoAd onOtherSDKFailed: error_code: " + code);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    adSource.setErrorCode(code);
                    // Reports the failed request for this source with extra, then moves to the
                    // next source.
                    adSource.reportRequest(context, false, extra);
                    otherSdkRequesting = false;
                    requestOtherSDK("error_code: " + code);
                }
            });
        }

        @Override
        public void onNetworkFailed() {
            AdLog.debug("NativeVideoAd onNetworkFailed: ");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // A network failure ends the attempt without trying other sources; with no
                    // listener, the message waits for setListener.
                    otherSdkRequesting = false;
                    if (listener != null) {
                        listener.onAdFailed("Network Failed");
                    } else {
                        errorMessage = "Network Failed";
                    }
                }
            });
        }
    };

}
