/*
 * Presents one RelativeLayout that picks an ad source for a slot, loads that source's SDK when
 * needed, and then builds a banner, interstitial, splash or reward-video holder based on the
 * numeric ad type given to the constructor. The constructor asks AdUtils.getAdSource for a source.
 * A source whose posId is not "fenvezo" goes through AdUtils.loadOtherSdk, and its callback later
 * calls startAd; the built-in "fenvezo" source goes to startAd at once. startAd waits, through
 * pendingLoad, until setListener or setRewardVideoListener supplies a listener, and banners also
 * wait for onAttachedToWindow. When a source fails, requestOtherSDK records it in triedSources and
 * picks another, ending with the built-in source and then the failure callback. All callback work
 * is posted to a main-looper handler.
 */
package com.fenvezo.polyunion.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.fenvezo.polyunion.config.AdErrorTracker;
import com.fenvezo.polyunion.config.AdTemplate;
import com.fenvezo.polyunion.listener.AdViewListener;
import com.fenvezo.polyunion.listener.RewardVideoListener;
import com.android.oad.DexProxy;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.sogou.feedads.api.AdClient;

import java.util.ArrayList;

/**
 * 聚合SDK的广告view，用于加载各类第三方广告
 * */
public final class AdView extends RelativeLayout {
    /**
     * True from the moment a third-party SDK load starts until its callback runs on the handler;
     * while it is set, the posted fallback step in requestOtherSDK returns without doing anything.
     */
    private boolean requesting = false;
    /**
     * Numeric ad type fixed at construction. startAd and onDestroyAd switch on it: 20151018 and
     * 20151031 use a BannerAdHolder, 20151020 and 20151030 an InterstitialAdWrapper, 20151019 and
     * 20151029 a SplashAdManager, and 20151021 a RewardVideoHolder.
     */
    public int adSize = 0;
    /**
     * Handed only to SplashAdManager when startAd builds one; setSougouFinishIntent refuses null.
     */
    private Intent sougouFinishIntent;
    private ArrayList<AdTemplate> adTemplates;
    private String adSlotId = "";
    /**
     * Request size in pixels from setAdSize; both must be nonzero before either listener setter
     * will start a deferred load.
     */
    private int adHeight = 0;
    private int adWidth = 0;
    private boolean allowFallback = true;
    /**
     * Read only when startAd constructs a new InterstitialAdWrapper, so the show methods change
     * the value for the next wrapper, not for the one already built.
     */
    private int interstitialShowType;
    /**
     * Static values shared by every AdView and read each time startAd initializes a "toutiao"
     * source, so they must be set before that source's load to take effect.
     */
    public static String currentAppName = "";
    public static int currentTTPageTheme;
    public static int[] currentTTAllowNetworkTypes = new int[]{4};
    public static boolean canClose = false;
    /**
     * Cleared by onPreload; while it is still true, setAppId also reinitializes the SDKs for the
     * new id.
     */
    private static boolean preloadEnabled = true;
    /**
     * Keeps a failure reported while no listener existed, and the constructor's missing-app-id
     * message; whichever listener setter runs later delivers it instead of starting a load.
     */
    private String initError = "";
    /**
     * Dsp codes of sources that already failed in the current request chain, passed to every
     * getAdSource call; requestOtherSDK ends the chain once it contains adSlotId, the built-in
     * source's code.
     */
    private ArrayList<String> triedSources;
    ViewGroup adContainer;
    Context context;
    /**
     * Set by startAd when the required listener is still missing; the matching setter clears it
     * and calls startAd again.
     */
    private boolean pendingLoad;
    private RewardVideoListener rewardVideoListener;
    private AdViewListener listener;
    /**
     * Banner refresh period in seconds, default 30, passed to each new BannerAdHolder;
     * setBannerInterval accepts 0 or 30 to 120.
     */
    private int refreshInterval;
    /**
     * Set when a banner request chain ends in failure; refreshBannerNow then restarts source
     * selection instead of calling bannerView.refresh.
     */
    private boolean needsRefresh;
    boolean floatWindowBanner;
    boolean tryOtherSources;
    public static final int INTERSTIALAD_SHOW_TYPE1 = 1;
    public static final int INTERSTIALAD_SHOW_TYPE2 = 2;
    public static final int INTERSTIALAD_SHOW_TYPE3 = 3;
    /**
     * Both slot ids come from the constructor's sdkSlotId; sdkSlotId goes to every holder and to
     * reportRequest, alternateSlotId only to SplashAdManager.
     */
    private String sdkSlotId;
    private String alternateSlotId;
    private boolean otherSdkLoaded;
    /**
     * MainHandler adds no message handling; it is used only through post, so every callback body
     * runs on the main thread whatever thread the callback arrives on.
     */
    private MainHandler handler;
    private String appId;
    /**
     * Current ad source, replaced on each fallback step and by refreshBannerNow; it stays null
     * when the constructor returns early.
     */
    private AdErrorTracker adSource;
    /**
     * At most one holder per ad type exists: startAd destroys the previous one before creating
     * another, and onDestroyAd destroys and clears it.
     */
    BannerAdHolder bannerView;
    private RewardVideoHolder rewardVideoAdView;
    SplashAdManager splashAdView;
    InterstitialAdWrapper interstitialAdView;

    /**
     * Callback given to loadOtherSdk by requestIfContinue. Unlike otherSdkCallback, success only
     * marks the load finished and records the code without calling startAd.
     */
    private AdLoadCallback primaryCallback = new AdLoadCallback() {
        @Override
        public void onOtherSdkLoaded(final int code) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    AdView.this.otherSdkLoaded = true;
                    requesting = false;
                    adSource.setErrorCode(code);

                }
            });
        }

        @Override
        public void onOtherSdkFailed(final int code) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Reports the failed request, then clears requesting so the guard in
                    // requestOtherSDK's posted runnable lets the fallback step go on.
                    adSource.setErrorCode(code);
                    adSource.reportRequest(context, false, sdkSlotId);
                    requesting = false;
                    AdView.this.otherSdkLoaded = false;
                    String errMessage = "error_code: " + code;
                    requestOtherSDK(errMessage);
                }
            });
        }

        @Override
        public void onNetworkFailed() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // A network failure only ends the request here; no other source is tried and
                    // no listener is told.
                    requesting = false;
                }
            });

        }
    };
    /**
     * Callback given to loadOtherSdk by the constructor, requestOtherSDK and refreshBannerNow; a
     * success leads straight into startAd.
     */
    private AdLoadCallback otherSdkCallback = new AdLoadCallback() {
        @Override
        public void onOtherSdkLoaded(final int code) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    AdLog.debug("Adview onOtherSDKOK");
                    requesting = false;
                    adSource.setErrorCode(code);
                    // If no listener has been set yet, startAd only sets pendingLoad and the
                    // holder is built when the listener arrives.
                    startAd();
                }
            });
        }

        @Override
        public void onOtherSdkFailed(final int code) {
            // Logged on the thread that delivered the callback, before the work is posted.
            AdLog.error("Adview onOtherSDKFailed: error_code: " + code);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    adSource.setErrorCode(code);
                    adSource.reportRequest(context, false, sdkSlotId);
                    requesting = false;
                    String errMessage = "error_code: " + code;
                    requestOtherSDK(errMessage);
                }
            });
        }

        @Override
        public void onNetworkFailed() {
            AdLog.debug("Adview onNetworkFailed: ");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // A network failure skips the fallback chain and reports directly: to listener
                    // (type 20151029 also gets onAdDismissed), else to rewardVideoListener, else
                    // it is kept in initError for a later setter.
                    requesting = false;
                    if (listener != null) {
                        listener.onAdFailed("Network Failed");
                        if (adSize == 20151029) {
                            listener.onAdDismissed();
                        }
                    } else if (rewardVideoListener != null) {
                        rewardVideoListener.onAdFailed("Network Failed");
                    } else {
                        initError = "Network Failed";
                    }
                }
            });
        }
    };
    /**
     * startAd builds a banner only once this is true; otherwise it defers through
     * pendingBannerStart.
     */
    boolean attached;
    boolean pendingBannerStart;
    /**
     * Last window visibility from onWindowVisibilityChanged, returned by getVisibility; it starts
     * as INVISIBLE until the first change arrives.
     */
    int visibility;
    private static class MainHandler extends Handler {
        public MainHandler(Looper looper) {
            super(looper);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    /**
     * Read only when a BannerAdHolder is constructed, so it affects banners built after the call.
     */
    public void setFloatWindowBanner(boolean floatWindowBanner) {
        this.floatWindowBanner = floatWindowBanner;
    }

    /**
     * When false, the first failure goes straight to the listener and no other source is tried.
     */
    public void setTryOtherSources(boolean tryOtherSources) {
        this.tryOtherSources = tryOtherSources;
    }

    public AdView(Context context, int adSize, String slotId) {
        this(context, adSize, slotId, "");
    }

    /**
     * Fallback step after a source fails. Example: slot S starts with third-party source A, which
     * fails; triedSources becomes [A's code] and getAdSource is asked again. If it returns null,
     * the built-in source with code S is started; when that one fails, triedSources is [A, S],
     * getAdSource returns null, contains(S) is true and the failure is delivered. The whole step
     * is posted, so it runs after any requesting change already queued by the callback.
     */
    protected void requestOtherSDK(final String failedMsg) {
        AdLog.error("AdView requestOtherSDK: " + failedMsg);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Nothing to do when construction stopped early without a source, or when another
                // load is still in flight.
                if (adSource == null || requesting) {
                    return;
                }
                // 不允许尝试其他广告源：直接回调失败
                if (!tryOtherSources) {
                    if (listener != null) {
                        listener.onAdFailed(failedMsg);
                        if (adSize == 20151029) {
                            listener.onAdDismissed();
                        }
                    } else if (rewardVideoListener != null) {
                        rewardVideoListener.onAdFailed(failedMsg);
                    } else {
                        AdLog.error(failedMsg);
                        initError = failedMsg;
                    }
                    // For banner types the visible banner is removed and needsRefresh is set, so a
                    // later refreshBannerNow restarts source selection.
                    if (adSize == 20151018 || adSize == 20151031) {
                        if (bannerView != null) {
                            bannerView.removeAdView();
                            // getListener falls back to a no-op listener, so this call is made
                            // even when no listener was set.
                            getListener().onAdDismissed();
                        }
                        needsRefresh = true;
                    }
                } else {
                    // 记录已尝试的广告源，再选取下一个
                    triedSources.add(adSource.getDspCode());
                    // A null result means no source is left for this slot apart from the built-in
                    // one.
                    adSource = AdUtils.getAdSource(context, adSlotId, adSize, triedSources);
                    if (adSource == null) {
                        // 条件2：聚合也加载失败了，没有任何资源可以使用，触发 失败回调
                        if (triedSources.contains(adSlotId)) {
                            if (listener != null) {
                                listener.onAdFailed(failedMsg);
                                if (adSize == 20151029) {
                                    listener.onAdDismissed();
                                } else if (adSize == 20151031
                                        || adSize == 20151018) {
                                    if (bannerView != null) {
                                        bannerView.removeAdView();
                                        listener.onAdDismissed();
                                    }
                                }
                            } else if (rewardVideoListener != null) {
                                rewardVideoListener.onAdFailed(failedMsg);
                            } else {
                                AdLog.error(failedMsg);
                                initError = failedMsg;
                            }

                            // Set whichever listener branch ran, so a banner can be retried from
                            // scratch by refreshBannerNow.
                            if (adSize == 20151018 ||
                                    adSize == 20151031) {
                                needsRefresh = true;
                            }
                            return;
                        }
                        // Built-in fallback source: posId "fenvezo" with the slot id as its dsp
                        // code. Once it fails, that code is added to triedSources and the check
                        // above ends the chain.
                        adSource = new AdErrorTracker(
                                appId,
                                adSlotId,
                                adSlotId,
                                1,
                                0,
                                "fenvezo",
                                "", "", "");
                    }
                    // Third-party sources are loaded first and call startAd from otherSdkCallback.
                    // The "fenvezo" source needs no load, so the ad starts at once.
                    if (!adSource.getPosId().equals("fenvezo")) {
                        // Set before the load so a second failure report cannot start another
                        // fallback until otherSdkCallback clears it.
                        requesting = true;
                        AdUtils.loadOtherSdk(context, appId, adSlotId, adSource, otherSdkCallback);
                    } else {
                        startAd();
                    }
                }
            }
        });
    }

    /**
     * Retries the current source with primaryCallback; requesting is set first so requestOtherSDK
     * ignores calls until that callback clears it.
     */
    protected void requestIfContinue() {
        requesting = true;
        AdUtils.loadOtherSdk(context, appId, adSlotId, adSource, primaryCallback);
    }

    /**
     * Needs an app id already stored through setAppId; without one it records initError and
     * returns before context, adSize and adSource are set. adSize then stays 0, so
     * setRewardVideoListener refuses the call and only setListener, after its size check, delivers
     * "AppId is null!".
     */
    public AdView(Context context, int adType, String slotId, String sdkSlotId) {
        super(context);
        this.handler = new MainHandler(Looper.getMainLooper());
        this.triedSources = new ArrayList<String>();
        this.pendingLoad = false;
        this.refreshInterval = 30;
        this.needsRefresh = false;
        this.floatWindowBanner = false;
        this.tryOtherSources = true;
        // Starts true; only primaryCallback writes it afterwards.
        this.otherSdkLoaded = true;
        attached = false;
        pendingBannerStart = false;
        // Matches getVisibility's value before the window reports any visibility.
        visibility = View.INVISIBLE;

        String appId = PolyUtils.getAppId(context);
        this.appId = appId;
        boolean bolValidAppId = AdUtils.isNotEmpty(appId);
        if (bolValidAppId) {
            PolyUtils.initSdk(context, appId);
            com.fenvezo.union.AdView.preLoad(context);
            com.fenvezo.union.AdView.setAppId(context, appId);
        } else {
            initError = "AppId is null!";
            return;
        }
        this.context = context;
        this.alternateSlotId = sdkSlotId;
        this.sdkSlotId = sdkSlotId;
        this.adSize = adType;
        this.adSlotId = slotId;
        // 获取dsp
        this.adSource = AdUtils.getAdSource(context, slotId, adSize, triedSources);
        if (this.adSource == null) {
            this.adSource = new AdErrorTracker(appId, adSlotId, adSlotId, 1, 0, "fenvezo", "", "", "");
        }
        // A third-party source loads asynchronously, so the ad may be created long after
        // construction. The "fenvezo" source goes through startAd now and is deferred with
        // pendingLoad if no listener has been set yet.
        if (!this.adSource.getPosId().equals("fenvezo")) {
            requesting = true;
            AdUtils.loadOtherSdk(this.context, this.appId, adSlotId, adSource, otherSdkCallback);
        } else {
            startAd();
        }
    }

    /**
     * Only for type 20151021. The listener is stored before the size check, so calling this before
     * setAdSize reports a failure and leaves the pending load waiting; calling it again after
     * setAdSize starts it.
     */
    public void setRewardVideoListener(RewardVideoListener listener) {
        if (adSize != 20151021) {
            AdLog.error("you should invoke \"adview.setListener\"");
            return;
        }
        this.rewardVideoListener = listener;
        if (adHeight == 0 || adWidth == 0) {
            AdLog.error("必须调用setAdSize设置广告请求尺寸");
            getRewardListener().onAdFailed("必须调用setAdSize设置广告请求尺寸");
            return;
        }
        if (AdUtils.isNotEmpty(initError)) {
            getRewardListener().onAdFailed(initError);
        } else {
            if (pendingLoad) {
                pendingLoad = false;
                startAd();
            }
        }
    }

    /**
     * Rejected for type 20151021. For types 20151019 and 20151029 the container must already be
     * set; otherwise the listener receives a failure (and onAdDismissed for 20151029) and is then
     * dropped, so this must be called again after setAdContainer.
     */
    public void setListener(AdViewListener listener) {
        if (adSize == 20151021) {
            AdLog.error("you should invoke \"adview.setRewardVideoListener\"");
            return;
        }
        this.listener = listener;
        if ((adSize == 20151019 || adSize == 20151029) && adContainer == null) {
            AdLog.error("please invoke setAdContainer() before start Splash ad");
            getListener().onAdFailed("please invoke setAdContainer() before start Splash ad");
            if (adSize == 20151029) {
                this.listener.onAdDismissed();
            }
            this.listener = null;
            return;
        }
        if (adHeight == 0 || adWidth == 0) {
            AdLog.error("必须调用setAdSize设置广告请求尺寸");
            getListener().onAdFailed("必须调用setAdSize设置广告请求尺寸");
            return;
        }
        if (AdUtils.isNotEmpty(initError)) {
            getListener().onAdFailed(initError);
            if (adSize == 20151029) {
                this.listener.onAdDismissed();
            }
        } else {
            if (pendingLoad) {
                pendingLoad = false;
                startAd();
            }
        }
    }

    /**
     * Builds the holder for the current source, first running that source's SDK setup. It is
     * called from the constructor, from a success callback, from a fallback step, from a listener
     * setter and from refreshBannerNow, and may run several times per view.
     */
    private void startAd() {
        // Type 20151021 needs rewardVideoListener and every other type needs listener; without it
        // the load is only marked pending.
        if (((adSize == 20151021) && (rewardVideoListener == null)) ||
                ((adSize != 20151021) && (listener == null))) {
            pendingLoad = true;
            return;
        }

        // set sdk app id
        String posId = adSource.getPosId();
        if (posId.equals("fenvezo")) {
            // Switches the union SDK's app id only when the source's id differs from the stored
            // app id. For a source built as the built-in fallback, getDspName returns "fenvezo",
            // which differs from any real app id.
            if (!adSource.getDspName().equals(PolyUtils.getAppId(context))) {
                com.fenvezo.union.AdView.preLoad(context);
                com.fenvezo.union.AdView.setAppId(context, adSource.getDspName());
            }
        } else if (posId.equals("baidu")) {
            // For every third-party branch, getDspName supplies the id that the SDK is initialized
            // with.
            com.baidu.mobads.AdView.setAppSid(context, adSource.getDspName());
        } else if (posId.equals("oad")) {
            // DexProxy.init is called with a null second argument and its result is only logged;
            // setupOad runs whether or not it succeeded.
            boolean isSuccess = DexProxy.init(context, null, adSource.getDspName());
            AdLog.error("oad sdk init!!  isSuccess: " + isSuccess);
            AdUtils.setupOad(context);
        } else if (posId.equals("toutiao")) {
            // Uses the static name, theme and network-type settings as they stand at the moment of
            // this call.
            TTAdSdk.init(context, new TTAdConfig.Builder()
                    .appId(adSource.getDspName())
                    .useTextureView(true) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                    .appName(currentAppName)
                    .paid(true)
                    .titleBarTheme(currentTTPageTheme) //落地页主题
                    //是否允许sdk展示通知栏提示
                    .allowShowNotify(false)
                    //是否允许sdk在锁屏页面展示广告
                    .allowShowPageWhenScreenLock(false)
                    //允许直接下载的网络状态集合
                    .directDownloadNetworkType(currentTTAllowNetworkTypes)
                    .supportMultiProcess(false)//是否支持多进程
                    .build());
        } else if (posId.equals("sougou")) {
            // Initialized with the application context rather than the view's context.
            AdClient.init(context.getApplicationContext());
        }
        switch (adSize) {
            case 20151018:
            case 20151031:
                if (bannerView != null) {
                    // Clears this layout's children and destroys the previous banner holder before
                    // a replacement is made.
                    removeAllViews();
                    bannerView.destroy();
                }
                // Before the view is attached, the banner is only marked pending and
                // onAttachedToWindow creates it with the values current then.
                if (attached) {
                    bannerView = new BannerAdHolder(context, this, adSource, floatWindowBanner,
                            adSize,
                            adWidth, adHeight, refreshInterval, sdkSlotId);
                } else {
                    pendingBannerStart = true;
                }
                break;
            case 20151020:
            case 20151030:
                // Destroying the old wrapper keeps one interstitial alive when startAd runs again,
                // for example after a fallback step.
                if (interstitialAdView != null) {
                    interstitialAdView.destroy();
                }
                interstitialAdView = new InterstitialAdWrapper(context, this, adSource, adWidth,
                        adHeight, adSize, interstitialShowType, sdkSlotId);
                break;
            case 20151019:
            case 20151029:
                if (splashAdView != null) {
                    splashAdView.destroy();
                }
                // The splash manager gets the container checked by setListener, the optional
                // finish intent and templates, and both slot ids.
                splashAdView = new SplashAdManager(context, this, adSource, adContainer,
                        sougouFinishIntent,
                        adTemplates,
                        adWidth, adHeight, sdkSlotId, alternateSlotId);
                break;
            case 20151021:
                // As with the other types, the previous reward-video holder is destroyed before a
                // new one replaces it.
                if (rewardVideoAdView != null) {
                    rewardVideoAdView.destroyAd();
                }
                rewardVideoAdView = new RewardVideoHolder(context, this, adSource, adWidth, adHeight,
                        sdkSlotId);
                break;
            default:
                break;
        }
    }

    /**
     * Completes a banner that startAd deferred because the view was not yet attached.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        if (pendingBannerStart) {
            pendingBannerStart = false;
            bannerView = new BannerAdHolder(context, this, adSource, floatWindowBanner, adSize, adWidth,
                    adHeight, refreshInterval, sdkSlotId);
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        // Stored before super runs, so getVisibility already returns the new value during the
        // framework call.
        this.visibility = visibility;
        super.onWindowVisibilityChanged(visibility);
        if (adSize != 20151018) {
        }
    }

    /**
     * set FileProvider authority
     *
     * @param authorities authority
     */
    public static void setFileProviderAuthority(String authorities) {
        // Passes the authority straight to the union SDK's static setting.
        com.fenvezo.union.AdView.setFileProviderAuthority(authorities);
    }

    /**
     * set banner closeable
     *
     * @param closeable closeable
     */
    public static void setBannerClose(boolean closeable) {
        // Static, so the setting applies to every AdView.
        canClose = closeable;
    }

    /**
     * 设置banner刷新间隔
     * @param s 刷新的间隔时间  为 0或在30~120秒时间内
     */
    public void setBannerInterval(int s) {
        // Example: 45 or 0 is stored, 20 or 150 is logged and the old value kept; the value
        // reaches only BannerAdHolders created afterwards.
        if (adSize == 20151018 || adSize == 20151031) {
            if (s == 0 || (s >= 30 && s <= 120)) {
                refreshInterval = s;
            } else {
                AdLog.error("只接受参数0或者30~120，请重新设置");
            }
        } else {
            AdLog.error("仅AdConfig.AD_TYPE_BANNER 广告类型使用");
        }
    }

    /**
     * 马上刷新
     */
    public void refreshBannerNow() {
        // Does nothing until a banner holder exists. After a failed chain it rebuilds triedSources
        // and picks a source exactly as the constructor does; otherwise it asks the current holder
        // to refresh.
        if (adSize == 20151018 || adSize == 20151031) {
            if (bannerView != null) {
                if (needsRefresh) {
                    boolean bolValidAppId = AdUtils.isNotEmpty(appId);
                    if (!bolValidAppId) {
                        // 如果appid都缺少，表明用户没有提供必要信息，直接不处理
                        return;
                    }
                    // A fresh list lets sources that failed in the earlier chain be picked again.
                    triedSources = new ArrayList<String>();
                    // 获取dsp
                    adSource = AdUtils.getAdSource(context, adSlotId, adSize, triedSources);
                    if (adSource == null) {
                        adSource = new AdErrorTracker(appId, adSlotId,
                                adSlotId, 1, 0,
                                "fenvezo",
                                "", "", "");
                    }
                    if (!adSource.getPosId().equals("fenvezo")) {
                        requesting = true;
                        AdUtils.loadOtherSdk(context, appId, adSlotId, adSource, otherSdkCallback);
                    } else {
                        startAd();
                    }
                } else {
                    bannerView.refresh();
                }
            }
        } else {
            AdLog.error("仅AdConfig.AD_TYPE_BANNER 广告类型使用");
        }
    }

    /**
     * 为广告设置请求尺寸，单位px
     *
     * @param weight:请求尺寸宽
     * @param height:请求尺寸高
     */
    public void setAdSize(int weight, int height) {
        // Example: (640, 100) is stored; (640, 0) logs and throws a RuntimeException, leaving the
        // previous size.
        if (weight > 0 && height > 0) {
            adHeight = height;
            adWidth = weight;
        } else {
            AdLog.error("setAdSize 请传入合适尺寸");
            throw new RuntimeException("setAdSize 请传入合适尺寸");
        }
    }

    public void setSougouFinishIntent(Intent intent) {
        if (intent != null) {
            this.sougouFinishIntent = intent;
        } else {
            throw new RuntimeException("setSougouFinishIntent can not receive null");
        }
    }

    public void setAdTemplates(ArrayList<AdTemplate> adTemplates) {
        // Read only when startAd builds a SplashAdManager, so it must be set before the load is
        // started.
        this.adTemplates = adTemplates;
    }

    public void setAdContainer(RelativeLayout container) {
        // Must be called before setListener for types 20151019 and 20151029, which reject a
        // missing container.
        this.adContainer = container;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public int getVisibility() {
        // Returns the last window visibility recorded, not the view's own visibility flag.
        return visibility;
    }

    /**
     * 预加载， 不创建banner//激励视频
     *
     * @param context：上下文
     */
    public static void onPreload(Context context) {
        // Initializes the SDKs with the stored app id and clears preloadEnabled, so later setAppId
        // calls only save the id; nothing happens when no id is stored.
        String appId = PolyUtils.getAppId(context);
        boolean bolValidAppId = AdUtils.isNotEmpty(appId);
        if (bolValidAppId) {
            PolyUtils.initSdk(context, appId);
            preloadEnabled = false;
            com.fenvezo.union.AdView.preLoad(context);
            com.fenvezo.union.AdView.setAppId(context, appId);
        }
    }

    /**
     * 设置穿山甲广告使用的应用名称
     */
    public static void setTTAdAppName(String appName) {
        currentAppName = appName;
    }

    /**
     * Example: 2 is used as given, while 3 is logged and replaced by 1. The value is a static on
     * RewardVideoHolder, shared by all reward-video views.
     */
    public static void setRewardVideoScreen(int orientation) {

        if (orientation != 1 && orientation != 2) {
            AdLog.error("此方法只接受参数:AdConfig.REWARD_VIDEO_SCREEN_VERTICAL或者AdConfig.REWARD_VIDEO_SCREEN_HORIZONTAL");
            orientation = 1;
        }
        RewardVideoHolder.orientation = orientation;
    }

    public static void setTTAdLoadingPageTheme(int pageTheme) {
        currentTTPageTheme = pageTheme;
    }

    public static void setTTAdAllowDownloadNetworkTypes(int... networkTypes) {
        // The varargs array is stored as passed and read at the next "toutiao" initialization.
        currentTTAllowNetworkTypes = networkTypes;
    }

    /**
     * set log
     *
     * @param enabled logOut
     */
    public static void setLogSwitch(boolean enabled) {
        com.fenvezo.union.AdView.setLogSwitch(enabled);
    }

    /***
     *  插屏普通展示
     */
    public void showInterstialAd() {
        if (adSize == 20151020
                || adSize == 20151030) {
            // The show type is set even when no wrapper exists yet; in that case nothing is shown.
            interstitialShowType = INTERSTIALAD_SHOW_TYPE1;
            if (interstitialAdView != null) {
                interstitialAdView.showInterstitial();
            }
        } else {
            AdLog.error("other type can't show()");
        }
    }

    /**
     * 插屏弹窗展示
     */
    public void showInterstialAdByPopup() {
        if (adSize == 20151020
                || adSize == 20151030) {
            interstitialShowType = INTERSTIALAD_SHOW_TYPE2;
            if (interstitialAdView != null) {
                interstitialAdView.showPopupInterstitial();
            }
        } else {
            AdLog.error("other type can't show()");
        }
    }

    /*****
     * 是否有准备好激励视频
     */
    public boolean isRewardVideoOk() {
        // False for any other type and until startAd has created the holder.
        boolean isReady = false;
        if (adSize == 20151021) {
            if (rewardVideoAdView != null) {
                isReady = rewardVideoAdView.isAdReady();
            }
        }
        return isReady;
    }

    public void onRewardVideoPause() {
        if (adSize == 20151021) {
            if (rewardVideoAdView != null) {
                rewardVideoAdView.pauseAd();
            }
        }
    }

    public void onRewardVideoResume() {
        if (adSize == 20151021) {
            if (rewardVideoAdView != null) {
                rewardVideoAdView.resumeAd();
            }
        }
    }

    /****
     * 显示激励广告
     */
    public void showRewardVideoAd() {
        // Shows only when the type is 20151021 and the holder exists; any other case falls through
        // to the error log.
        if (adSize == 20151021) {
            if (rewardVideoAdView != null) {
                rewardVideoAdView.showAd();
                return;
            }
        }
        AdLog.error("only AdConfig.AD_TYPE_REWARDVIDEO can use this");
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // Only logs sizes, including the shorter screen side for banners; the params reach super
        // unchanged.
        AdLog.debug("AdView.setLayoutParams", params.width, params.height, getWidth(), getHeight());

        int width = AdUtils.getDisplayMetrics(context).widthPixels;
        int height = AdUtils.getDisplayMetrics(context).heightPixels;
        AdLog.debug("screen width=   " + width);

        if (adSize == 20151018 ||
                adSize == 20151031) {
            AdLog.debug("set banner width=   " + ((width > height) ? height : width) + "   height=   " + LayoutParams.WRAP_CONTENT);
        }

        super.setLayoutParams(params);
    }

    /***
     * 获取默认回调
     */
    RewardVideoListener getRewardListener() {
        // The fallback listener only logs, and a new one is made on each call without being
        // stored, so rewardVideoListener stays null.
        if (rewardVideoListener != null) {
            return rewardVideoListener;
        } else {
            return new RewardVideoListener() {
                @Override
                public void onAdReady() {
                    AdLog.info("reward video onAdReady");
                }

                @Override
                public void onVideoCached() {
                    AdLog.info("reward video onVideoCached");
                }

                @Override
                public void onAdShow() {
                    AdLog.info("reward video onAdShow");
                }

                @Override
                public void onAdClick() {
                    AdLog.info("reward video onAdClick");
                }

                @Override
                public void onAdFailed(String reason) {
                    AdLog.info("reward video onAdFailed: " + reason);
                }

                @Override
                public void onVideoComplete() {
                    AdLog.info("reward video onVideoComplete");
                }

                @Override
                public void onAdReward() {
                    AdLog.info("reward video onAdReward");
                }

                @Override
                public void onAdClose() {
                    AdLog.info("reward video onAdClose");
                }
            };
        }
    }

    /**
     * 获取默认回调广告
     */
    AdViewListener getListener() {
        // Returns a new no-op listener on each call when none is set, letting callers report
        // events without null checks.
        if (listener != null) {
            return listener;
        } else {
            return new AdViewListener() {
                @Override
                public void onAdReady() {
                }

                @Override
                public void onAdShow() {
                }

                @Override
                public void onAdClick(String arg) {
                }

                @Override
                public void onAdFailed(String reason) {
                }

                @Override
                public void onAdDismissed() {
                }

                @Override
                public void onSougouDismissed() {
                }

                @Override
                public void onAdSwitch() {
                }

                @Override
                public void onAdShowFailed() {
                }
            };
        }
    }

    /**
     * 每次请求广告前预先设置设置appid
     *
     * @param context,appId
     */
    public static void setAppId(Context context, String appId) {
        // Always saves the id for later constructors; SDK initialization happens only until
        // onPreload has cleared preloadEnabled.
        PolyUtils.saveAppId(context, appId);
        if (preloadEnabled) {
            PolyUtils.initSdk(context, appId);
            com.fenvezo.union.AdView.preLoad(context);
            com.fenvezo.union.AdView.setAppId(context, appId);
        }
    }
    /**
     * 销毁当前类型对应的广告对象
     */
    public void onDestroyAd() {
        // As in startAd, both banner types 20151018 and 20151031 are handled together.
        switch (adSize) {
            // Removes the banner's views before destroying it, and clears each field so the show
            // and refresh methods become no-ops until startAd runs again.
            case 20151018:
            case 20151031:
                if (bannerView != null) {
                    bannerView.removeAdView();
                    bannerView.destroy();
                    bannerView = null;
                }
                break;
            case 20151021:
                if (rewardVideoAdView != null) {
                    rewardVideoAdView.destroyAd();
                    rewardVideoAdView = null;
                }
                break;
            case 20151019:
            case 20151029:
                if (splashAdView != null) {
                    splashAdView.destroy();
                    splashAdView = null;
                }
                break;
            case 20151020:
            case 20151030:
                if (interstitialAdView != null) {
                    interstitialAdView.destroy();
                    interstitialAdView = null;
                }
                break;
        }
    }

    /**
     * Three outcomes of AdUtils.loadOtherSdk; both implementations above post their work to the
     * main handler before touching any state.
     */
    interface AdLoadCallback{

        void onOtherSdkLoaded(int code);

        void onOtherSdkFailed(int code);

        void onNetworkFailed();
    }
}
