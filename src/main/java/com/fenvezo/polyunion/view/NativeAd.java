/*
 * Requests native ads for one ad slot by choosing an ad source, preparing that source's SDK, and
 * handing the request to a NativeAdLoader. The constructor picks the first source through
 * AdUtils.selectSource. Any source other than "fenvezo" is first loaded through
 * AdUtils.loadOtherSdk, and otherSdkCallback resumes the flow on the main thread. On failure,
 * requestOtherSDK adds the source to triedSources and asks for another until none remain. No load
 * starts before setListener: pendingStart defers it, and errors found earlier wait in errorMessage
 * until a listener arrives.
 */
package com.fenvezo.polyunion.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.fenvezo.polyunion.config.AdErrorTracker;
import com.fenvezo.polyunion.config.AdTemplate;
import com.fenvezo.polyunion.listener.NativeAdsListener;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.sogou.feedads.api.AdClient;

import java.util.ArrayList;

public final class NativeAd {

    //请求广告条数
    private int nativeCount = 1;

    //消息通知
    private NativeAdHandler handler;

    //广告展示的宽，高
    private int adHeight = 0;
    /**
     * Both sizes stay zero until setAdSize gets positive values, and they are passed unchanged to
     * every loader created afterwards.
     */
    private int adWidth = 0;

    //广告位ID
    private String adSlotId = "";
    // appId
    private String appId;

    //去请求其他SDK方
    private boolean otherSdkRequesting = false;
    //请求过的渠道
    private ArrayList<String> triedSources = new ArrayList<>();

    /**
     * Set when applySdkAndLoad runs before a listener exists; setListener clears it and starts the
     * deferred load.
     */
    private boolean pendingStart = false;
    /**
     * Once onDestroy sets this, applySdkAndLoad and the posted fallback step return without doing
     * anything.
     */
    private boolean destroyed = false;
    /**
     * Bid data from the three-argument constructor, given to every loader and to reportRequest
     * when another SDK fails to load.
     */
    String extra = "";
    /**
     * 广告监听器
     */
    NativeAdsListener listener;
    /**
     * When false, the first failure goes straight to onAdFailed instead of moving on to another
     * source.
     */
    boolean tryOtherSources = true;
    private ArrayList<AdTemplate> templates;

    /**
     * Holds a failure seen while no listener was set. It is never cleared, so each later
     * setListener call reports it again.
     */
    private String errorMessage = "";

    Context context;
    /**
     * The source currently in use: getPosId chooses which SDK is prepared, and getDspCode is added
     * to triedSources when this source fails.
     */
    private AdErrorTracker adSource;
    /**
     * At most one loader is live, because startLoader destroys the previous one before creating
     * the next.
     */
    private NativeAdLoader loader;

    /***
     * 原生广告
     */
    public NativeAd(final Activity activity, String adslotId, String bidres) {
        // Bound to the main looper, so fallback steps and SDK callbacks all run on the main thread
        // in the order they were posted.
        this.handler = new NativeAdHandler(Looper.getMainLooper());
        startNativeAdTime = System.currentTimeMillis();
        this.appId = PolyUtils.getAppId(activity);
        this.templates = new ArrayList<>();

        // With no app id nothing is requested, and the error waits for setListener.
        if (AdUtils.isNotEmpty(appId)) {
            PolyUtils.initSdk(activity, appId);
            com.fenvezo.union.AdView.preLoad(activity);
            com.fenvezo.union.AdView.setAppId(activity, appId);
            this.extra = bidres;
            this.context = activity;
            this.adSlotId = adslotId;
            // triedSources is still empty, so any configured source can be chosen; a null result
            // falls back to a "fenvezo" source built on the slot id.
            adSource = AdUtils.selectSource(activity, adslotId, 4, triedSources);
            if (adSource == null) {
                adSource = new AdErrorTracker(appId, adslotId, adslotId, 1f, 0, "fenvezo", "", "", "");
            }
            // A source other than "fenvezo" needs its SDK loaded first. The request goes on in
            // otherSdkCallback, and otherSdkRequesting blocks retries until that callback arrives.
            if (!adSource.getPosId().equals("fenvezo")) {
                otherSdkRequesting = true;
                AdUtils.loadOtherSdk(context, appId, adSlotId, adSource, otherSdkCallback);
            } else {
                applySdkAndLoad();
            }
        } else {
            errorMessage = "AppId is null!";
        }
    }

    public NativeAd(final Activity activity, String adslotId) {
        this(activity, adslotId, "");
    }

    /**
     * Replaces the list outright, even with null, and only affects loaders created after this
     * call.
     */
    public void setNativeAdTemplates(ArrayList<AdTemplate> templates) {
        this.templates = templates;
    }

    /**
     * Touch events reach AdClient only while the current source id is "sougou"; for any other
     * source they are ignored.
     */
    public void onSougouNativeAdTouch(MotionEvent event) {
        if (adSource != null && "sougou".equals(adSource.getPosId())) {
            AdClient.onTouch(event);
        }
    }

    public void onSougouScrollStateChanged(View view, int newState) {
        if (adSource != null && "sougou".equals(adSource.getPosId())) {
            AdClient.onScrollStateChanged(view, newState);
        }
    }

    public void onSougouScroll() {
        // The scroll also needs an existing loader, because it goes to that loader's sougouClient.
        if (adSource != null && "sougou".equals(adSource.getPosId()) && loader != null) {
            loader.sougouClient.onScroll();
        }
    }

    /***
     * 是否从聚合SDK请求其他SDK来
     * @param tryOtherSources true：分发其他SDK到开发者，false：不分给其他
     */
    public void setTryOtherSources(boolean tryOtherSources) {
        this.tryOtherSources = tryOtherSources;
    }

    /**
     * Example: setAdSize(640, 360) on an empty or null template list adds AdTemplate(1, 640, 360);
     * a list that already has entries is kept and only the stored size changes. The constructor
     * cannot start a load before setListener, so calling this first makes the size reach the first
     * loader. Zero or negative sizes throw.
     */
    public void setAdSize(int width, int height) {
        if (width > 0 && height > 0) {
            this.adHeight = height;
            this.adWidth = width;
            if (templates == null) {
                templates = new ArrayList<>();
            }
            if (templates.size() == 0) {
                templates.add(new AdTemplate(1, adWidth, adHeight));
            }
        } else {
            AdLog.error("setAdSize 请传入合适尺寸");
            throw new RuntimeException("setAdSize 请传入合适尺寸");
        }
    }

    /**
     * 同一个广告位下一次最多请求的广告条数
     */
    public void setNativeCount(int nativeAdCount) {
        // Values outside 1 to 10 are logged and ignored, so the previous count stays.
        if (nativeAdCount > 0 && nativeAdCount <= 10) {
            this.nativeCount = nativeAdCount;
        } else {
            AdLog.error("setNativeCount需要传入合理参数>0且<=10");
        }
    }

    /**
     * 广告监听器
     */
    NativeAdsListener getListener() {
        return listener;
    }

    /**
     * 广告监听器
     */
    public void setListener(NativeAdsListener listener) {
        // Every load needs a listener first. This call delivers any stored error and then runs a
        // load that pendingStart deferred; when both are present, onAdFailed fires and the load is
        // still attempted.
        this.listener = listener;

        if (AdUtils.isNotEmpty(errorMessage)) {
            getListener().onAdFailed(errorMessage);
        }
        if (pendingStart) {
            pendingStart = false;
            applySdkAndLoad();
        }
    }

    /**
     * Wall-clock milliseconds at the time the constructor ran.
     */
    public long startNativeAdTime;

    /**
     * 请求广告
     */
    private void applySdkAndLoad() {
        // Called from the constructor, setListener, the fallback step and onOtherSdkLoaded. It
        // does source-specific SDK setup and then starts a loader.
        if (destroyed) {
            return;
        }
        if (listener == null) {
            this.pendingStart = true;
            return;
        }
        //聚合SDK
        if (adSource.getPosId().equals("fenvezo")) {
            // A "fenvezo" source whose dsp name differs from the manifest app id points the union
            // SDK at that id before loading.
            if (!adSource.getDspName().equals(PolyUtils.getAppId(context))) {
                com.fenvezo.union.AdView.preLoad(context);
                com.fenvezo.union.AdView.setAppId(context, adSource.getDspName());
            }
        }
        //百度SDK
        else if (adSource.getPosId().equals("baidu")) {
            com.baidu.mobads.AdView.setAppSid(context, adSource.getDspName());
        }
        //搜狗SDK
        else if (adSource.getPosId().equals("sougou")) {
            com.sogou.feedads.api.AdClient.init(context.getApplicationContext());
        }
        //头条SDK
        else if (adSource.getPosId().equals("toutiao")) {
            // TTAdSdk is initialised on each load of a "toutiao" source, using the app name, theme
            // and network types held statically by AdView.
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
        if (loader != null) {
            loader.destroy();
        }
        //分发或者调自己SDK去请求广告
        loader = new NativeAdLoader(context, this, nativeCount, adSource, templates, adWidth, adHeight, extra);
    }

    /**
     * 请求其他广告
     **/
    protected void requestOtherSDK(final String reason) {

        // The reason is logged immediately, but the decision is posted to the main thread so it
        // runs in order with the SDK callbacks that also change adSource.
        AdLog.error("NativeAd requestOtherSDK: " + reason);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // While another SDK is loading, this request is dropped and the pending callback
                // decides what happens next.
                if (destroyed || adSource == null || otherSdkRequesting) {
                    //没有广告源或者正在请求其他源时不处理
                    return;
                }
                if (!tryOtherSources) {
                    if (listener != null) {
                        listener.onAdFailed(reason);
                    } else {
                        AdLog.error(reason);
                        errorMessage = reason;
                    }
                    return;
                }
                // Example: slot S first uses a source with code A. When A fails, triedSources
                // becomes [A] and selectSource runs again without A. Once nothing remains and
                // triedSources does not contain S, a "fenvezo" source on S is tried. When
                // triedSources contains S, onAdFailed ends the chain.
                triedSources.add(adSource.getDspCode());
                adSource = AdUtils.selectSource(context, adSlotId, 4, triedSources);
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
                    applySdkAndLoad();
                }
            }
        });
    }

    /**
     * The loader is destroyed and pending work is dropped. A later other-SDK callback no longer
     * starts a new load.
     */
    public void onDestroy() {
        // destroyed is set before the queue is cleared, so callbacks posted later also see it and
        // applySdkAndLoad skips their load.
        destroyed = true;
        // Drops queued fallback steps and callback runnables; the handler carries only posted
        // work.
        handler.removeCallbacksAndMessages(null);
        if (loader != null) {
            loader.destroy();
        }
    }

    /**
     * Plain main-thread handler; only post is used, so handleMessage just defers to Handler.
     */
    private static class NativeAdHandler extends Handler {

        public NativeAdHandler(Looper looper) {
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
                    AdLog.debug("NativeAd onOtherSDKOK: ");
                    otherSdkRequesting = false;
                    // The code is stored on the current source before a load is started with it.
                    adSource.setErrorCode(code);
                    applySdkAndLoad();
                }
            });
        }

        @Override
        public void onOtherSdkFailed(final int code) {
            AdLog.debug("NativeAd onOtherSDKFailed: error_code: " + code);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    adSource.setErrorCode(code);
                    // Reports the failed request for this source with extra. otherSdkRequesting is
                    // then cleared before requestOtherSDK's posted step checks it.
                    adSource.reportRequest(context, false, extra);
                    otherSdkRequesting = false;
                    requestOtherSDK("error_code: " + code);
                }
            });
        }

        @Override
        public void onNetworkFailed() {
            AdLog.debug("NativeAd onNetworkFailed: ");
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
