/*
 * Wraps one banner slot for the ad network named by adInfo's position id. The constructor builds
 * that network's banner view, wires its callbacks to the host AdView's listener and to adInfo's
 * reporting, and lays the view out inside the host. The host gets a grey background, a centred
 * placeholder image, a FrameLayout container of adWidth by adHeight, and a close button; the
 * network view fills the container. Load failures go to adView.requestOtherSDK, shows lead to
 * requestIfContinue, and closes or dislikes run removeAdView and then onAdDismissed. The toutiao
 * banner loads asynchronously and is put into the container later, while refresh and destroy act
 * on whichever network field is non-null.
 */
package com.fenvezo.polyunion.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fenvezo.polyunion.config.AdErrorTracker;
import com.fenvezo.union.AdSize;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTBannerAd;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;
import com.sogou.feedads.api.AdClient;
import com.sogou.feedads.api.AdViewListener;
import com.sogou.feedads.api.view.BannerADView;

import org.json.JSONObject;

class BannerAdHolder {
    /**
     * At most one of these network views is set by the constructor's switch; getAdView, refresh
     * and destroy find it by testing each for null.
     */
    com.baidu.mobads.AdView baiduAdView;
    com.fenvezo.union.AdView fenvezoAdView;
    BannerView gdtBannerView;
    UnifiedBannerView gdtUnifiedBannerView;
    BannerADView sougouBannerView;
    AdErrorTracker adInfo;
    /**
     * Host view that everything is laid out in; its listener receives ready, show, click and
     * dismiss events, and its requestOtherSDK and requestIfContinue methods decide what happens
     * after a failure or a show.
     */
    AdView adView;
    String slotId;
    Context context;
    /**
     * Created only by layoutAdView and null before it runs, which is why the toutiao load callback
     * checks it before adding its banner view.
     */
    FrameLayout adContainer;
    private String adPlatform;
    /**
     * Compared with 20151018 to pick the fenvezo ad size, and with 20151031 in getAdView to pick
     * which fenvezo view is shown.
     */
    private int adStyle = -1;
    /**
     * Created once by addCloseButton; gdt exposure and toutiao show remove it from the host again.
     */
    private ImageView closeButton;
    /**
     * Passed unscaled as pixel sizes to the container and the toutiao banner view, and also handed
     * to the toutiao slot and the sougou template.
     */
    private int adWidth;
    private int adHeight;
    /**
     * Not changed anywhere after construction; it gates onAdReady for the baidu, fenvezo and gdt
     * branches, while the toutiao load callback calls onAdReady without checking it.
     */
    private boolean notifyReady = true;
    private boolean destroyed = false;
    /**
     * Used only to move the fenvezo onAdShow callback onto the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * These toutiao objects are cached so that loadToutiaoBanner can reuse them when refresh
     * triggers another load.
     */
    private TTAdNative.BannerAdListener toutiaoBannerListener;
    private TTAdNative toutiaoAdNative;
    private TTBannerAd toutiaoBannerAd;
    private AdSlot toutiaoAdSlot;
    private boolean enabled = true;
    /**
     * Interval in seconds. It goes to fenvezo setBannerInterval and gdt setRefresh as is, and is
     * multiplied by 1000 for toutiao; the constructor replaces the default of 30.
     */
    private int refreshInterval = 30;
    /**
     * Chooses in removeAdView between removing the host's whole window root and only unlinking the
     * host from its parent.
     */
    private boolean removeFromWindow;
    String slotTag = "";

    /**
     * When the DSP code is null or blank, the listener gets onAdFailed and the constructor returns
     * before assigning any field, so layoutAdView never runs and adInfo, context and the container
     * stay unset.
     */
    BannerAdHolder(Context ctx, final AdView adView, final AdErrorTracker adInfo, boolean removeFromWindow, int adStyle, int adWidth, int adHeight, int refreshInterval, String tag) {
        if (adInfo.getDspCode() == null || "".equals(adInfo.getDspCode().trim())) {
            adView.getListener().onAdFailed("adslotid is null");
            return;
        }

        this.adInfo = adInfo;
        this.slotTag = tag;
        this.removeFromWindow = removeFromWindow;
        this.adStyle = adStyle;
        this.adWidth = adWidth;
        this.adHeight = adHeight;
        this.refreshInterval = refreshInterval;
        this.adView = adView;
        this.slotId = adInfo.getDspCode();
        this.context = ctx;
        this.adPlatform = adInfo.getPosId();

        // A position id that matches no case creates no network view, so layoutAdView below still
        // adds the placeholder and an empty container.
        switch (adPlatform) {
            case "baidu":
                baiduAdView = new com.baidu.mobads.AdView(adView.getContext(), slotId);
                baiduAdView.setListener(new com.baidu.mobads.AdViewListener() {

                    @Override
                    public void onAdReady(com.baidu.mobads.AdView adView) {
                        // The callback's parameter shadows the adView field, so the host must be
                        // reached through BannerAdHolder.this.
                        if (BannerAdHolder.this.notifyReady) {
                            BannerAdHolder.this.adView.getListener().onAdReady();
                        }
                    }

                    @Override
                    public void onAdShow(JSONObject jsonObject) {
                        // On show, the callback reports a successful request, notifies the
                        // listener, calls reportFail and lets the host continue. The gdt exposure,
                        // toutiao show and sougou success callbacks use the same sequence.
                        adInfo.reportRequest(context, true, slotTag);
                        BannerAdHolder.this.adView.getListener().onAdShow();
                        adInfo.reportFail(context, slotTag);
                        BannerAdHolder.this.adView.requestIfContinue();
                    }

                    @Override
                    public void onAdClick(JSONObject jsonObject) {
                        BannerAdHolder.this.adView.getListener().onAdClick("");
                        adInfo.reportDismiss(context, slotTag);
                    }

                    @Override
                    public void onAdFailed(String s) {
                        adInfo.reportRequest(context, false, slotTag);
                        // A failure is not passed to the listener; the host gets the message so it
                        // can try another network.
                        BannerAdHolder.this.adView.requestOtherSDK(s);
                    }

                    @Override
                    public void onAdSwitch() {
                        BannerAdHolder.this.adView.getListener().onAdSwitch();
                    }

                    @Override
                    public void onAdClose(JSONObject jsonObject) {
                        // The host is removed before the listener hears onAdDismissed, so the
                        // listener sees it already detached.
                        removeAdView();
                        BannerAdHolder.this.adView.getListener().onAdDismissed();
                    }
                });
                break;
            case "fenvezo":
                // style 20151018 selects the standard banner size
                fenvezoAdView = new com.fenvezo.union.AdView(context, this.adStyle == 20151018 ? AdSize.Banner : AdSize.NativeBanner, slotId);
                // The fenvezo view rotates itself at refreshInterval seconds.
                fenvezoAdView.setBannerInterval(this.refreshInterval);
                fenvezoAdView.setListener(new com.fenvezo.union.AdViewListener() {

                    @Override
                    public void onAdReady() {
                        if (BannerAdHolder.this.notifyReady) {
                            BannerAdHolder.this.adView.getListener().onAdReady();
                        }
                    }

                    @Override
                    public void onAdShow() {
                        // Posting to the main-looper Handler runs the listener on the UI thread,
                        // whatever thread the SDK calls back on.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                BannerAdHolder.this.adView.getListener().onAdShow();
                            }
                        });
                    }

                    @Override
                    public void onAdClick(String reserved) {
                        BannerAdHolder.this.adView.getListener().onAdClick(reserved);

                    }

                    @Override
                    public void onAdSkip() {

                    }

                    @Override
                    public void onAdFailed(String error) {
                        // Unlike the other branches, fenvezo failures go to fallback without a
                        // reportRequest call.
                        BannerAdHolder.this.adView.requestOtherSDK(error);
                    }

                    @Override
                    public void onAdSwitch() {
                        BannerAdHolder.this.adView.getListener().onAdSwitch();
                    }

                    @Override
                    public void onPlayCompleted() {

                    }

                    @Override
                    public void onAdDismissed() {
                        removeAdView();
                        BannerAdHolder.this.adView.getListener().onAdDismissed();
                    }
                });
                break;
            case "gdt":
                // UnifiedBannerView is constructed with an Activity. With any other context the
                // slot falls back to another network and returns early, skipping layoutAdView, so
                // the host keeps whatever children it already had.
                if (!(context instanceof Activity)) {
                    adView.requestOtherSDK("BannerAd 需要传入activity类型context");
                    return;
                }
                gdtUnifiedBannerView = new UnifiedBannerView((Activity) context, adInfo.getDspName(), slotId, new UnifiedBannerADListener() {
                    @Override
                    public void onNoAD(AdError error) {
                        adInfo.reportRequest(context, false, slotTag);
                        adView.requestOtherSDK("GDT banner error code= " + error.getErrorCode() + " msg: " + error.getErrorMsg());
                    }

                    @Override
                    public void onADReceive() {
                        adInfo.reportRequest(context, true, slotTag);
                        if (notifyReady) {
                            adView.getListener().onAdReady();
                        }

                    }

                    @Override
                    public void onADExposure() {
                        // The close button is removed only while it is still a direct child of the
                        // host; otherwise removeView is not called.
                        if (closeButton != null && closeButton.getParent() == adView) {
                            adView.removeView(closeButton);
                        }
                        adView.getListener().onAdShow();
                        adInfo.reportFail(context, slotTag);
                        adView.requestIfContinue();
                    }

                    @Override
                    public void onADClosed() {
                        removeAdView();
                        adView.getListener().onAdDismissed();
                    }

                    @Override
                    public void onADClicked() {
                        adView.getListener().onAdClick("");
                        adInfo.reportDismiss(context, slotTag);
                    }

                    @Override
                    public void onADLeftApplication() {

                    }

                    @Override
                    public void onADOpenOverlay() {

                    }

                    @Override
                    public void onADCloseOverlay() {

                    }
                });
                // Turns on the view's own refresh, using the interval in seconds.
                gdtUnifiedBannerView.setRefresh(this.refreshInterval);
                break;
            case "toutiao":
                // No view exists for toutiao at this point, so getAdView returns null,
                // layoutAdView adds an empty container, and the load callback fills that container
                // later.
                loadToutiaoBanner();
                break;

            case "sougou":
                // The client gets dspName as pid, dspCode as mid, and template 104 with adWidth
                // and adHeight; getAd at the end of the chain starts the request only after the
                // listener is attached.
                sougouBannerView = AdClient.newClient().pid(adInfo.getDspName()).mid(adInfo.getDspCode()).addAdTemplate(
                        104, this.adWidth, this.adHeight
                ).create().with().getBannerADView(context);
                sougouBannerView.setAdViewListener(new AdViewListener() {
                    @Override
                    public void onSuccess() {
                        adInfo.reportRequest(context, true, slotTag);

                        adView.getListener().onAdShow();
                        adInfo.reportFail(context, slotTag);
                        adView.requestIfContinue();
                    }

                    @Override
                    public void onFailed(Exception e) {
                        adInfo.reportRequest(context, false, slotTag);
                        adView.requestOtherSDK("Sougou BannerAd onFailed: " + e.getMessage());
                    }

                    @Override
                    public void onAdClick() {
                        adInfo.reportDismiss(context, slotTag);
                        adView.getListener().onAdClick("");
                    }

                    @Override
                    public void onClose() {
                        removeAdView();
                        adView.getListener().onAdDismissed();
                    }
                }).getAd();
                break;
        }
        // getAdView also calls loadAD on a gdt view, so this line starts the gdt request.
        layoutAdView(getAdView());
    }

    /**
     * Children are added in order: placeholder, container, close button. A RelativeLayout draws
     * later children on top, so the close button lies over the ad, and the placeholder shows
     * through the transparent container until the ad draws.
     */
    private void layoutAdView(View adView) {
        // Clears earlier children so that repeated layouts do not stack views.
        this.adView.removeAllViews();
        this.adView.setBackgroundColor(Color.parseColor("#E5E5E5"));
        float density = AdUtils.getDisplayMetrics(context).density;
        ImageView defaultImage = new ImageView(context);
        Bitmap bg = AdUtils.getAssetBitmap("banner_default.png");

        defaultImage.setImageBitmap(bg);
        // 33 by 30 dp converted to pixels with truncation; at density 3 this gives 99 by 90
        // pixels.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (33 * density), (int) (30 * density));
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.adView.addView(defaultImage, layoutParams);

        adContainer = new FrameLayout(context);
        RelativeLayout.LayoutParams rlpBanner = new RelativeLayout.LayoutParams(adWidth, adHeight);
        this.adView.addView(adContainer, rlpBanner);
        // Null for toutiao or for an unmatched platform, leaving the container empty.
        if (adView != null) {
            adContainer.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        addCloseButton();
    }

    /**
     * Creates the native loader, slot and listener on the first call only and reuses them
     * afterwards, so each call issues a fresh loadBannerAd with the same slot settings; the result
     * arrives in the listener.
     */
    private void loadToutiaoBanner() {
        if (toutiaoAdNative == null) {
            toutiaoAdNative = TTAdSdk.getAdManager().createAdNative(context);
        }
        if (toutiaoAdSlot == null) {
            // Built from dspCode and the sizes at the first call; later calls keep this slot as
            // built.
            toutiaoAdSlot = new AdSlot.Builder()
                    .setCodeId(adInfo.getDspCode())
                    .setImageAcceptedSize(adWidth, adHeight)
                    .setSupportDeepLink(true)
                    .setAdCount(1)
                    .setRewardName("金币") //奖励的名称
                    .setRewardAmount(3)  //奖励的数量
                    .setUserID("")
                    .setMediaExtra("")
                    .build();
        }
        if (toutiaoBannerListener == null) {
            toutiaoBannerListener = new TTAdNative.BannerAdListener() {
                @Override
                public void onError(int code, String message) {
                    adInfo.reportRequest(context, false, slotTag);
                    adView.requestOtherSDK("TTBannerAd error_code: " + code + message);
                }

                @Override
                public void onBannerAdLoad(TTBannerAd ad) {
                    // A null ad counts as a failed request and triggers fallback, just like
                    // onError.
                    if (ad == null) {
                        adInfo.reportRequest(context, false, slotTag);
                        adView.requestOtherSDK("TT BannerAd return null");
                        return;
                    }
                    // Keeping the ad is what lets refresh recognise a toutiao slot and reload it.
                    toutiaoBannerAd = ad;
                    View bannerView = ad.getBannerView();
                    bannerView.setLayoutParams(new ViewGroup.LayoutParams(adWidth, adHeight));
                    // If this callback runs before layoutAdView has created the container, the
                    // banner view is not attached anywhere.
                    if (adContainer != null) {
                        // Removes the previous banner so a reloaded ad replaces it instead of
                        // stacking.
                        adContainer.removeAllViews();
                        adContainer.addView(bannerView);
                    }
                    // Converts seconds to milliseconds, for example 30 becomes 30000; zero or a
                    // negative value skips the call.
                    if (refreshInterval > 0) {
                        ad.setSlideIntervalTime(refreshInterval * 1000);
                    }
                    //设置广告互动监听回调
                    ad.setBannerInteractionListener(new TTBannerAd.AdInteractionListener() {

                        @Override
                        public void onAdClicked(View view, int type) {
                            adView.getListener().onAdClick("");
                            adInfo.reportDismiss(context, slotTag);
                        }

                        @Override
                        public void onAdShow(View view, int type) {
                            if (closeButton != null && closeButton.getParent() == adView) {
                                adView.removeView(closeButton);
                            }
                            adInfo.reportRequest(context, true, slotTag);
                            adView.getListener().onAdShow();
                            adInfo.reportFail(context, slotTag);
                            adView.requestIfContinue();
                        }
                    });
                    //设置广告下载监听回调
                    ad.setDownloadListener(new TTAppDownloadListener() {
                        @Override
                        public void onIdle() {
                            AdLog.debug("TT Banner downloadListener:   onIdle");
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            AdLog.debug("TT Banner downloadListener:   onDownloadActive");
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                            AdLog.debug("TT Banner downloadListener:   onDownloadPaused");
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                            AdLog.debug("TT Banner downloadListener:   onDownloadFailed");
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                            AdLog.debug("TT Banner downloadListener:   onDownloadFinished: " + totalBytes + "--" + fileName + "--" + appName);

                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                            AdLog.debug("TT Banner downloadListener:   onInstalled: " + fileName + "--" + appName);
                        }
                    });
                    // Choosing a dislike reason dismisses the banner; the try block keeps a
                    // failure here from reaching the SDK.
                    ad.setShowDislikeIcon(new TTAdDislike.DislikeInteractionCallback() {
                        @Override
                        public void onSelected(int position, String value) {
                            AdLog.debug("TT Banner DislikeIcon: onSelected" + position + "---" + value);
                            try {
                                removeAdView();
                                adView.getListener().onAdDismissed();
                            } catch (Exception e) {
                                AdLog.error(e);
                            }

                        }

                        @Override
                        public void onCancel() {
                            AdLog.debug("TT Banner DislikeIcon: onCancel");
                        }
                    });
                    // Ready is signalled only after every listener has been attached to the ad.
                    adView.getListener().onAdReady();
                }
            };
        }
        toutiaoAdNative.loadBannerAd(toutiaoAdSlot, toutiaoBannerListener);
    }

    /**
     * Takes the host off screen and empties it. Exceptions are only logged, so the close handlers
     * that call this still go on to reach onAdDismissed.
     */
    protected void removeAdView() {
        try {
            if (adView != null) {
                if (removeFromWindow) {
                    detachFromWindow(adView);
                } else {
                    if (adView.getParent() != null) {
                        ((ViewGroup) adView.getParent()).removeView(adView);
                    }
                }
                // Drops the network view, container, placeholder and close button. The closeButton
                // field stays non-null, so addCloseButton will not create it again.
                adView.removeAllViews();
            }
        } catch (Exception e) {
            AdLog.error(e);
        }


    }

    /**
     * Walks up the parent chain. windowView ends as the highest View whose own parent is non-null,
     * which is the root directly under the top parent. For a chain adView, FrameLayout root,
     * window root parent, it becomes the FrameLayout. A view with no parent leaves it null.
     */
    private void detachFromWindow(ViewGroup view) {
        try {
            View windowView = null;
            ViewParent parent = view;
            // walk up to the topmost view attached to the window
            while (parent.getParent() != null) {
                windowView = (View) parent;
                parent = parent.getParent();
            }
            if (windowView != null) {
                // Removes that root through the application context's WindowManager.
                WindowManager windowManager = (WindowManager) view.getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
                windowManager.removeView(windowView);
            }
            // The host is still unlinked from its direct parent after the window root is removed.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        } catch (Exception e) {
            AdLog.error(e);
        }
    }

    /**
     * Builds the button only once. It is 22.5 dp square at the top right with a 4 dp top and right
     * margin; at density 2 that is 45 pixels with an 8-pixel margin. A click removes the host and
     * then reports onAdDismissed.
     */
    public void addCloseButton() {
        if (closeButton == null) {
            float density = AdUtils.getDisplayMetrics(context).density;
            Bitmap bg = AdUtils.getAssetBitmap("icon_cancel2.png");
            // This local variable shadows the field: the ImageView uses the host's context, while
            // density comes from the holder's context.
            Context context = adView.getContext();
            closeButton = new ImageView(context);
            closeButton.setClickable(true);
            closeButton.setFocusable(false);
            closeButton.setImageBitmap(bg);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (22.5 * AdUtils.getDisplayMetrics(this.context).density), (int) (22.5 * AdUtils.getDisplayMetrics(this.context).density));
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            int margin = (int) (4 * density);
            layoutParams.setMargins(0, margin, margin, 0);
            adView.addView(closeButton, layoutParams);
            closeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        removeAdView();
                        adView.getListener().onAdDismissed();
                    } catch (Exception e) {
                        AdLog.error(e);
                    }
                }
            });
            AdLog.debug("banner close btn initialized");
        }
    }

    /**
     * Calls the release method of each network view that is non-null and clears those fields; the
     * sougou view is released but its field is kept.
     */
    public void destroy() {
        if (this.fenvezoAdView != null) {
            this.fenvezoAdView.onDestroyAd();
            this.fenvezoAdView = null;
        }
        if (this.baiduAdView != null) {
            this.baiduAdView.destroy();
            this.baiduAdView = null;
        }
        if (this.gdtBannerView != null) {
            this.gdtBannerView.destroy();
            this.gdtBannerView = null;
        }
        if (this.gdtUnifiedBannerView != null) {
            this.gdtUnifiedBannerView.destroy();
            AdLog.error("gdt 2.0banner ondestroy");
            this.gdtUnifiedBannerView = null;
        }
        if (sougouBannerView != null) {
            AdLog.info("sougou banner _destroy");
            sougouBannerView._destroy();
        }
    }

    /**
     * Checks the fields in a fixed order, and a later non-null field overrides an earlier one.
     * Since the constructor sets at most one, the result is that network's view, or null for
     * toutiao or an unmatched platform. Each call also triggers loadAD on any gdt view.
     */
    public View getAdView() {
        View view = null;
        if (this.baiduAdView != null) {
            view = this.baiduAdView;
        }
        if (this.fenvezoAdView != null) {
            // a native banner shows in the layout its ad builds around the AdView
            view = this.adStyle == 20151031 ? this.fenvezoAdView.getBannerTotalView() : this.fenvezoAdView;
        }
        if (this.gdtBannerView != null) {
            this.gdtBannerView.loadAD();
            view = this.gdtBannerView;
        }
        if (this.gdtUnifiedBannerView != null) {
            this.gdtUnifiedBannerView.loadAD();
            view = this.gdtUnifiedBannerView;
        }

        if (this.sougouBannerView != null) {
            view = this.sougouBannerView;
        }
        return view;
    }

    /**
     * Only the first non-null branch runs. A baidu slot only logs, a toutiao slot reloads only
     * after an ad has already loaded, and a sougou slot has no branch, so refresh does nothing for
     * it.
     */
    public void refresh() {
        if (this.baiduAdView != null) {
            AdLog.error("Baidu SDK 不支持");
        } else if (this.fenvezoAdView != null) {
            this.fenvezoAdView.refreshBannerNow();
        } else if (this.gdtUnifiedBannerView != null) {
            this.gdtUnifiedBannerView.loadAD();
        } else if (this.gdtBannerView != null) {
            this.gdtBannerView.loadAD();
        } else if (this.toutiaoBannerAd != null) {
            loadToutiaoBanner();
        }
    }
}
