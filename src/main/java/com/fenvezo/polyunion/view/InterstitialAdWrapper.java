/*
 * Loads one interstitial ad from the network named by the config's pos id and shows it once,
 * either on request or when a queued request is still fresh. The constructor stores the size and
 * an optional queued show type, then loadPlatformAd builds that network's ad object. It wires the
 * ad's callbacks to the parent AdView's listener, to the tracker's report calls, and to
 * requestOtherSDK on failure. Load callbacks post to the main looper, where adLoaded is set and a
 * queued request younger than 10 seconds is shown. The pending flags, pendingStartTime, adLoaded
 * and shown are shared between the show methods and those posted runnables. destroy releases the
 * ad and drops any runnable that has not yet run.
 */
package com.fenvezo.polyunion.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fenvezo.polyunion.config.AdErrorTracker;
import com.fenvezo.union.AdSize;
import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTInteractionAd;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;
import com.sogou.feedads.api.AdClient;
import com.sogou.feedads.api.AdViewListener;
import com.sogou.feedads.api.view.InsertADView;

class InterstitialAdWrapper {
    private int sourceIndex = -1;
    private Context context;
    private String adSlotId;
    private String platformName;
    private AdView parentAdView;
    private int adWidth = 0;
    private int adHeight = 0;
    private boolean ready = false;
    private Handler mainHandler;

    /**
     * Queued show requests. The constructor sets at most one of these two flags, and
     * pendingStartTime records when the request was made; 0 means nothing is queued.
     */
    private boolean pendingNativeShow = false;
    private boolean pendingPopupShow = false;
    /**
     * Set true on the main thread when a load runnable runs, and cleared by reset, so after a show
     * the wrapper counts as not loaded again.
     */
    private boolean adLoaded = false;
    private long pendingStartTime = 0;

    AdErrorTracker adConfig;

    private com.fenvezo.union.AdView fenvezoAdView;
    private InsertADView sougouAd;
    private InterstitialAd baiduAd;
    private TTInteractionAd toutiaoAd;
    private UnifiedInterstitialAD gdtAd;
    /**
     * Time of the last counted Baidu click, used to drop clicks closer together than 200 ms.
     */
    private long lastClickTime;
    /**
     * True once an ad has been shown; while adLoaded is false, it stops show calls from queuing
     * another request.
     */
    private boolean shown = false;

    String adTag = "";

    InterstitialAdWrapper(Context context, AdView parent, AdErrorTracker adConfig, int width, int height, int sourceIndex, int showType, String adTag) {

        mainHandler = new Handler(Looper.getMainLooper());

        // A null or blank dsp code reports onAdFailed to the parent and returns before any field
        // but mainHandler is set, so nothing is loaded.
        if (adConfig.getDspCode() == null || "".equals(adConfig.getDspCode().trim())) {
            parent.getListener().onAdFailed("adslotid is null");
            return;
        }

        this.context = context;
        this.adTag = adTag;
        this.sourceIndex = sourceIndex;
        // The dsp code serves as the slot id for every network, while the pos id selects which
        // network is used.
        this.adSlotId = adConfig.getDspCode();
        this.parentAdView = parent;

        this.adConfig = adConfig;
        this.platformName = adConfig.getPosId();

        this.adWidth = width;
        this.adHeight = height;

        // showType 1 queues a normal show and 2 queues a popup show, each stamped with the current
        // time for the 10-second freshness check; any other value queues nothing.
        if (showType == 1) {
            pendingNativeShow = true;
            pendingStartTime = System.currentTimeMillis();
        } else if (showType == 2) {
            pendingPopupShow = true;
            pendingStartTime = System.currentTimeMillis();
        }

        // This is the only call to loadPlatformAd, so each wrapper builds at most one network ad.
        loadPlatformAd();
    }


    /**
     * Clears shown, then switches on platformName. A name matching no case loads nothing and fires
     * no callback, and a null platformName makes the string switch throw NullPointerException.
     */
    private void loadPlatformAd() {
        shown = false;
        switch (platformName) {
            case "sougou":
                // Builds a Sogou insert view from the dsp name and code, using template 903 at the
                // requested width and height.
                sougouAd = AdClient.newClient()
                        .pid(adConfig.getDspName())
                        .mid(adConfig.getDspCode())
                        .addAdTemplate(903, adWidth, adHeight)
                        .create().with()
                        .getInsertADView(context)
                        .cancelable(true);

                sougouAd.setAdViewListener(new AdViewListener() {
                    public void onSuccess() {
                        // Here success is reported as a successful request plus reportFail, and
                        // the parent hears onAdShow rather than onAdReady.
                        adConfig.reportRequest(context, true, adTag);
                        adConfig.reportFail(context, adTag);

                        parentAdView.getListener().onAdShow();
                    }

                    public void onFailed(Exception e) {
                        adConfig.reportRequest(context, false, adTag);
                        parentAdView.requestOtherSDK("Sougou InterstialAd onFailed: " + e.getMessage());
                    }

                    public void onAdClick() {
                        adConfig.reportDismiss(context, adTag);
                        parentAdView.getListener().onAdClick("");
                    }

                    public void onClose() {
                        parentAdView.getListener().onAdDismissed();
                    }
                });

                // Unlike the other networks, this runnable is posted right after the listener is
                // set rather than from a load callback. As a result, adLoaded becomes true on the
                // next main-loop turn whatever the load's outcome.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        adLoaded = true;
                        long curTime = System.currentTimeMillis();
                        // Nothing is queued. adLoaded stays true, so a later show call shows at
                        // once.
                        if (pendingStartTime == 0)
                            return;

                        // show a pending request only if it is not older than 10 seconds
                        if (!(pendingStartTime > 0 && (curTime - pendingStartTime) > 10 * 1000)) {
                            // Example: a request stamped at 1000 and a runnable at 9000 differ by
                            // 8000 ms, so the ad shows. At 12000 the difference is 11000 and
                            // nothing is shown, but the flags stay set and adLoaded stays true.
                            if (pendingNativeShow) {
                                // adLoaded is true here, so showInterstitial itself resets and
                                // sets shown; the reset and shown = true that follow leave the
                                // same state.
                                showInterstitial();
                                reset();
                                shown = true;
                            } else if (pendingPopupShow) {
                                showPopupInterstitial();
                                reset();
                                shown = true;
                            }
                        }
                    }
                });
                break;
            case "fenvezo":
                // setAdSize is static and keyed by slot id, and it is only called when both sides
                // are positive, so a 0 width or height skips it.
                fenvezoAdView = new com.fenvezo.union.AdView(context, AdSize.NativeInterstial, adSlotId);
                if (adWidth > 0 && adHeight > 0) {
                    com.fenvezo.union.AdView.setAdSize(adSlotId, adWidth, adHeight);
                }

                fenvezoAdView.setListener(new com.fenvezo.union.AdViewListener() {
                    @Override
                    public void onAdSwitch() {
                        parentAdView.getListener().onAdSwitch();
                    }

                    @Override
                    public void onAdShow() {
                        parentAdView.getListener().onAdShow();
                    }

                    @Override
                    public void onAdReady() {
                        // The parent hears onAdReady first, then the queued-show check runs on the
                        // main looper as for the other networks.
                        parentAdView.getListener().onAdReady();
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {

                                adLoaded = true;
                                long curTime = System.currentTimeMillis();
                                if (pendingStartTime == 0)
                                    return;

                                if (!(pendingStartTime > 0 && (curTime - pendingStartTime) > 10 * 1000)) {
                                    if (pendingNativeShow) {
                                        showInterstitial();
                                        reset();
                                        shown = true;
                                    } else if (pendingPopupShow) {
                                        showPopupInterstitial();
                                        reset();
                                        shown = true;
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onAdFailed(String msg) {
                        // Unlike the other networks, the Fenvezo listener makes no reportRequest,
                        // reportFail or reportDismiss call on any event.
                        parentAdView.requestOtherSDK(msg);
                    }

                    @Override
                    public void onAdDismissed() {
                        parentAdView.getListener().onAdDismissed();
                    }

                    @Override
                    public void onPlayCompleted() {
                    }

                    @Override
                    public void onAdClick(String url) {
                        parentAdView.getListener().onAdClick(url);
                    }

                    @Override
                    public void onAdSkip() {
                    }
                });
                // The Fenvezo view takes a show call before it is ready. adLoaded is still false at
                // this point, so this call only marks the request pending and calls
                // showNativeInterstialAd.
                if (pendingNativeShow)
                    showInterstitial();
                else if (pendingPopupShow)
                    showPopupInterstitial();
                break;
            case "toutiao":
                TTAdManager ttAdManager = TTAdSdk.getAdManager();
                TTAdNative mTTAdNative = ttAdManager.createAdNative(context);

                // Requests one ad for the dsp code at the requested image size, with deep links
                // enabled; the reward name, reward amount, empty user id and media extra are fixed
                // values.
                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId(adConfig.getDspCode())
                        .setImageAcceptedSize(adWidth, adHeight)
                        .setSupportDeepLink(true)
                        .setAdCount(1)
                        .setRewardName("金币")
                        .setRewardAmount(3)
                        .setUserID("")
                        .setMediaExtra("")
                        .build();

                mTTAdNative.loadInteractionAd(adSlot, new TTAdNative.InteractionAdListener() {
                    @Override
                    public void onError(int i, String s) {
                        adConfig.reportRequest(context, false, adTag);
                        // The code and message are joined without a separator, so code 5 with
                        // message "x" gives "...error_code: 5x".
                        parentAdView.requestOtherSDK("TT InteractionAd onAdFailed: error_code: " + i + s);
                    }

                    @Override
                    public void onInteractionAdLoad(TTInteractionAd ttInteractionAd) {
                        // The loaded ad is kept for the show methods. Until this callback
                        // toutiaoAd stays null, so a show call finds no ad to show.
                        toutiaoAd = ttInteractionAd;
                        adConfig.reportRequest(context, true, adTag);
                        parentAdView.getListener().onAdReady();

                        ttInteractionAd.setAdInteractionListener(new TTInteractionAd.AdInteractionListener() {
                            @Override
                            public void onAdClicked() {
                                parentAdView.getListener().onAdClick("");
                                adConfig.reportDismiss(context, adTag);
                            }

                            @Override
                            public void onAdShow() {
                                parentAdView.getListener().onAdShow();
                                adConfig.reportFail(context, adTag);
                            }

                            @Override
                            public void onAdDismiss() {
                                parentAdView.getListener().onAdDismissed();
                            }
                        });

                        // A download listener is attached only when getInteractionType() returns
                        // 4. Its callbacks only call AdLog.debug, which the AdLog threshold drops.
                        if (ttInteractionAd.getInteractionType() == 4) {
                            ttInteractionAd.setDownloadListener(new TTAppDownloadListener() {
                                @Override
                                public void onIdle() {
                                    AdLog.debug("TT interactionAd downloadListener: onIdle");
                                }

                                @Override
                                public void onDownloadActive(long l, long l1, String s, String s1) {
                                    AdLog.debug("TT interactionAd downloadListener: onDownloadActive");
                                }

                                @Override
                                public void onDownloadPaused(long l, long l1, String s, String s1) {
                                    AdLog.debug("TT interactionAd downloadListener: onDownloadPaused");
                                }

                                @Override
                                public void onDownloadFailed(long l, long l1, String s, String s1) {
                                    AdLog.debug("TT interactionAd downloadListener: onDownloadFailed");
                                }

                                @Override
                                public void onDownloadFinished(long l, String s, String s1) {
                                    AdLog.debug("TT interactionAd downloadListener: onDownloadFinished");
                                }

                                @Override
                                public void onInstalled(String s, String s1) {
                                    AdLog.debug("TT interactionAd downloadListener: onInstalled");
                                }
                            });
                        }

                        // The queued-show check is posted only after the ad and its listeners are
                        // set up, so a show it triggers uses a fully wired ad.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                adLoaded = true;
                                long curTime = System.currentTimeMillis();
                                if (pendingStartTime == 0)
                                    return;

                                if (!(pendingStartTime > 0 && (curTime - pendingStartTime) > 10 * 1000)) {
                                    if (pendingNativeShow) {
                                        showInterstitial();
                                        reset();
                                        shown = true;
                                    } else if (pendingPopupShow) {
                                        showPopupInterstitial();
                                        reset();
                                        shown = true;
                                    }
                                }
                            }
                        });
                    }
                });
                break;

            case "baidu":
                baiduAd = new InterstitialAd(context, adSlotId);
                baiduAd.setListener(new InterstitialAdListener() {
                    public void onAdReady() {
                        adConfig.reportRequest(context, true, adTag);
                        parentAdView.getListener().onAdReady();

                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                adLoaded = true;
                                long curTime = System.currentTimeMillis();
                                if (pendingStartTime == 0)
                                    return;

                                if (!(pendingStartTime > 0 && (curTime - pendingStartTime) > 10 * 1000)) {
                                    if (pendingNativeShow) {
                                        showInterstitial();
                                        reset();
                                        shown = true;
                                    } else if (pendingPopupShow) {
                                        showPopupInterstitial();
                                        reset();
                                        shown = true;
                                    }
                                }
                            }
                        });
                    }

                    public void onAdPresent() {
                        parentAdView.getListener().onAdShow();
                        adConfig.reportFail(context, adTag);
                    }

                    public void onAdClick(InterstitialAd interstitialAd) {
                        // The parent is told of every click; only the reportDismiss call below is
                        // debounced.
                        parentAdView.getListener().onAdClick("");

                        // ignore repeated clicks within 200 ms
                        long clickTime = System.currentTimeMillis();
                        // Clicks at 1000 and 1150 ms differ by 150, so the second returns early
                        // and lastClickTime stays 1000; a click at 1250 then counts.
                        if ((clickTime - lastClickTime) < 200) {
                            return;
                        }
                        lastClickTime = clickTime;
                        adConfig.reportDismiss(context, adTag);
                    }

                    public void onAdDismissed() {
                        parentAdView.getListener().onAdDismissed();
                    }

                    public void onAdFailed(String s) {
                        adConfig.reportRequest(context, false, adTag);
                        parentAdView.requestOtherSDK(s);
                    }
                });
                baiduAd.loadAd();
                break;
            case "gdt":
                // The context is cast to Activity, so a non-Activity context throws
                // ClassCastException here.
                gdtAd = new UnifiedInterstitialAD((Activity) context, adConfig.getDspName(), adSlotId,
                        new UnifiedInterstitialADListener() {
                            @Override
                            public void onADReceive() {
                                adConfig.reportRequest(context, true, adTag);
                                parentAdView.getListener().onAdReady();

                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        adLoaded = true;
                                        long curTime = System.currentTimeMillis();
                                        if (pendingStartTime == 0)
                                            return;

                                        if (!(pendingStartTime > 0 && (curTime - pendingStartTime) > 10 * 1000)) {
                                            if (pendingNativeShow) {
                                                showInterstitial();
                                                reset();
                                                shown = true;
                                            } else if (pendingPopupShow) {
                                                showPopupInterstitial();
                                                reset();
                                                shown = true;
                                            }
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onNoAD(AdError adError) {
                                adConfig.reportRequest(context, false, adTag);
                                parentAdView.requestOtherSDK("GDT InterstialAd error code= " + adError.getErrorCode() + " msg: " + adError.getErrorMsg());
                            }

                            @Override
                            public void onADOpened() {
                            }

                            @Override
                            public void onADExposure() {
                                parentAdView.getListener().onAdShow();
                                adConfig.reportFail(context, adTag);
                            }

                            @Override
                            public void onADClicked() {
                                parentAdView.getListener().onAdClick("");
                                adConfig.reportDismiss(context, adTag);
                            }

                            @Override
                            public void onADLeftApplication() {
                            }

                            @Override
                            public void onADClosed() {
                                parentAdView.getListener().onAdDismissed();
                            }
                        });

                gdtAd.loadAD();
                break;
            default:
                break;
        }
    }

    /**
     * Clears both queued flags, the timestamp and adLoaded, but leaves shown. After a show, later
     * show calls neither show nor queue until a load runnable sets adLoaded again.
     */
    void reset() {
        pendingNativeShow = false;
        pendingPopupShow = false;
        adLoaded = false;
        pendingStartTime = 0;
    }

    /**
     * Before the ad has loaded, this queues a normal show unless one was already shown. The Fenvezo
     * view also gets the show call at once. After the load, it clears the queued state and shows
     * the one ad that exists. Baidu shows only when isAdReady() is true.
     */
    void showInterstitial() {

        // While not loaded, the request is queued unless an ad was already shown; a repeat call
        // while queued refreshes the timestamp.
        if (!adLoaded) {
            if (!shown) {
                pendingNativeShow = true;
                pendingStartTime = System.currentTimeMillis();
                if (fenvezoAdView != null)
                    fenvezoAdView.showNativeInterstialAd(108);
            }
            return;
        }

        // Clearing the queue first means a load runnable that runs later finds pendingStartTime at
        // 0 and does not show a second time.
        reset();
        shown = true;
        // Only the field for this wrapper's network is ever assigned, since loadPlatformAd runs
        // once. A Baidu ad that is not ready is skipped, yet shown stays true.
        if (fenvezoAdView != null) {
            fenvezoAdView.showNativeInterstialAd(108);
        } else if (baiduAd != null) {
            if (baiduAd.isAdReady()) {
                baiduAd.showAd(((Activity) context));
            }
        } else if (gdtAd != null) {
            gdtAd.show();
        } else if (toutiaoAd != null) {
            toutiaoAd.showInteractionAd((Activity) context);
        } else if (sougouAd != null) {
            sougouAd.getAd();
        }
    }

    /**
     * Same as showInterstitial, but it queues a popup show and uses the popup form where a network
     * has one: code 109 for Fenvezo and showAsPopupWindow for GDT. Baidu, Toutiao and Sogou show the
     * same way in both modes.
     */
    void showPopupInterstitial() {

        if (!adLoaded) {
            if (!shown) {
                pendingPopupShow = true;
                pendingStartTime = System.currentTimeMillis();
                if (fenvezoAdView != null)
                    fenvezoAdView.showNativeInterstialAd(109);
            }
            return;
        }

        // Same order as showInterstitial: the queue is cleared and shown is set before the network
        // call.
        reset();
        shown = true;
        if (fenvezoAdView != null) {
            fenvezoAdView.showNativeInterstialAd(109);
        } else if (baiduAd != null) {
            if (baiduAd.isAdReady()) {
                baiduAd.showAd(((Activity) context));
            }
        } else if (gdtAd != null) {
            // For a loaded GDT ad the popup form differs from the normal one; the other networks
            // use the same call as showInterstitial.
            gdtAd.showAsPopupWindow();
        } else if (toutiaoAd != null) {
            toutiaoAd.showInteractionAd((Activity) context);
        } else if (sougouAd != null) {
            sougouAd.getAd();
        }
    }

    /**
     * Releases whichever network ad was built; the Toutiao ad is only dropped by clearing its
     * field.
     */
    void destroy() {
        if (fenvezoAdView != null) {
            fenvezoAdView.onDestroyAd();
        } else if (baiduAd != null) {
            baiduAd.destroy();
        } else if (gdtAd != null) {
            gdtAd.destroy();
        } else if (toutiaoAd != null) {
            toutiaoAd = null;
        } else if (sougouAd != null) {
            sougouAd._destroy();
        }

        // Removing every callback and message on this handler stops a pending load runnable from
        // setting adLoaded or showing an ad after destroy.
        if(mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
    }
}
