/*
 * Wraps a single reward video ad from one of four sources and starts loading it as soon as it is
 * constructed. The source is picked by the tracker's getPosId(): "toutiao", "gdt", "fenvezo" or
 * "baidu". Each SDK's callbacks are translated into calls on adView.getRewardListener(), and load
 * failures go to adView.requestOtherSDK so another source can be tried. In the toutiao, gdt and
 * baidu branches the tracker also gets reportRequest with a success flag, reportFail on exposure
 * and reportDismiss on click. Only the chosen source's field is assigned, and isAdReady, showAd
 * and destroyAd dispatch on whichever one is non-null.
 */
package com.fenvezo.polyunion.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.fenvezo.polyunion.config.AdErrorTracker;
import com.fenvezo.union.AdSize;
import com.fenvezo.union.RewardVideoListener;
import com.baidu.mobad.video.XAdManager;
import com.baidu.mobads.rewardvideo.RewardVideoAd;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

class RewardVideoHolder {
    // 1 = 竖屏
    public static int orientation = 1;
    Context context;
    AdView adView;
    private com.fenvezo.union.AdView fenvezoVideoAd;
    private TTRewardVideoAd toutiaoRewardVideoAd;
    private RewardVideoAD gdtRewardVideoAd;
    private RewardVideoAd baiduRewardVideoAd;
    String source;
    private int width;
    private int height;
    /**
     * Bound to the main looper; destroyAd clears all of its pending callbacks and messages.
     */
    Handler handler;
    String codeId;
    /**
     * Set true only by the gdt onVideoCached callback.
     */
    boolean videoCached = false;
    /**
     * Passed unchanged with every tracker report.
     */
    String extra = "";
    /**
     * Supplies the source key, dsp code and dsp name, and receives the request, exposure and click
     * reports.
     */
    AdErrorTracker adSource;

    /**
     * Loads immediately, so results can arrive at any time after construction. Each callback looks
     * up adView.getRewardListener() when it fires, not here.
     */
    RewardVideoHolder(Context context, AdView adView, AdErrorTracker adSource, int width, int height, String extra) {
        this.extra = extra;
        this.context = context;
        this.adView = adView;
        this.adSource = adSource;
        this.source = adSource.getPosId();
        this.codeId = adSource.getDspCode();
        this.width = width;
        this.height = height;
        this.handler = new Handler(Looper.getMainLooper());
        loadAd();
    }

    /**
     * Switches on the source key. A key outside the four cases loads nothing, which leaves every
     * ad field null so isAdReady returns false. The static orientation (1 means portrait) is
     * translated for each SDK: 1 or 2 for toutiao, and 0 or 1 for fenvezo.
     */
    private void loadAd() {
        switch (source) {
            case "toutiao":
                TTAdNative mAdNative = TTAdSdk.getAdManager().createAdNative(context);
                // Requests one ad with the tracker's code and accepts images at the holder's width
                // and height. The reward name and amount are fixed here.
                mAdNative.loadRewardVideoAd(new AdSlot.Builder()
                        .setCodeId(adSource.getDspCode())
                        .setSupportDeepLink(true)
                        .setAdCount(1)
                        .setImageAcceptedSize(width, height)
                        .setRewardName("金币") //奖励的名称
                        .setRewardAmount(3)  //奖励的数量
                        .setUserID("")//用户id
                        .setOrientation(orientation == 1 ? 1 : 2)//设置竖屏
                        .setMediaExtra("") //用户透传的信息
                        .build(), new TTAdNative.RewardVideoAdListener() {
                    @Override
                    public void onError(int i, String s) {
                        // A failed load is reported as unsuccessful, then handed to adView to fall
                        // back to another source.
                        adSource.reportRequest(context, false, extra);
                        adView.requestOtherSDK("TT RewardVideo onAdFailed: error_code: " + i + s);
                    }

                    @Override
                    public void onRewardVideoCached() {
                        // Only forwards onVideoCached; readiness was already announced when the ad
                        // loaded.
                        AdLog.info("TT RewardVideo Cached");
                        adView.getRewardListener().onVideoCached();
                    }

                    @Override
                    public void onRewardVideoAdLoad(TTRewardVideoAd rewardVideoAd) {
                        AdLog.info("TT RewardVideo AdReady");
                        adSource.reportRequest(context, true, extra);
                        // Storing the ad makes isAdReady return true from here on, because its
                        // toutiao branch checks only for non-null.
                        toutiaoRewardVideoAd = rewardVideoAd;
                        toutiaoRewardVideoAd.setShowDownLoadBar(true);
                        toutiaoRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                            @Override
                            public void onAdShow() {
                                adView.getRewardListener().onAdShow();
                                adSource.reportFail(context, extra);
                            }

                            @Override
                            public void onAdVideoBarClick() {
                                adView.getRewardListener().onAdClick();
                                adSource.reportDismiss(context, extra);
                            }

                            @Override
                            public void onAdClose() {
                                adView.getRewardListener().onAdClose();
                            }

                            @Override
                            public void onVideoComplete() {
                                adView.getRewardListener().onVideoComplete();
                            }

                            @Override
                            public void onVideoError() {
                                adView.getRewardListener().onAdFailed("TT RewardVideo onAdFailed: video error...");
                            }

                            @Override
                            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                                AdLog.info("TT RewardVideo onRewardVerify: " + rewardVerify);
                                // The reward goes out only when the SDK verifies it. An unverified
                                // completion still produces onVideoComplete but no onAdReward.
                                if (rewardVerify) {
                                    adView.getRewardListener().onAdReward();
                                }
                            }

                            @Override
                            public void onSkippedVideo() {
                                AdLog.info("TTRewardVideo Ad onSkippedVideo");
                            }
                        });
                        // Download progress for app-install ads is only logged.
                        toutiaoRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                            @Override
                            public void onIdle() {
                                AdLog.debug("TT RewardVideo downloadListener: onIdle");
                            }

                            @Override
                            public void onDownloadActive(long l, long l1, String s, String s1) {
                                AdLog.debug("TT RewardVideo downloadListener: onDownloadActive");
                            }

                            @Override
                            public void onDownloadPaused(long l, long l1, String s, String s1) {
                                AdLog.debug("TT RewardVideo downloadListener: onDownloadPaused");
                            }

                            @Override
                            public void onDownloadFailed(long l, long l1, String s, String s1) {
                                AdLog.debug("TT RewardVideo downloadListener: onDownloadFailed");
                            }

                            @Override
                            public void onDownloadFinished(long l, String s, String s1) {
                                AdLog.debug("TT RewardVideo downloadListener: onDownloadFinished");
                            }

                            @Override
                            public void onInstalled(String s, String s1) {
                                AdLog.debug("TT RewardVideo downloadListener: onInstalled");
                            }
                        });
                        // onAdReady comes last, after both listeners are attached, so a showAd
                        // triggered from onAdReady already has its callbacks wired.
                        adView.getRewardListener().onAdReady();
                    }
                });
                break;
            case "gdt":
                RewardVideoADListener mGDTListener = new RewardVideoADListener() {
                    @Override
                    public void onADLoad() {
                        // Only reports success; readiness waits for onVideoCached below.
                        adSource.reportRequest(context, true, extra);
                    }

                    @Override
                    public void onVideoCached() {
                        // For gdt, readiness is announced only once the video is cached, firing
                        // onVideoCached and onAdReady together.
                        videoCached = true;
                        adView.getRewardListener().onVideoCached();
                        adView.getRewardListener().onAdReady();
                    }

                    @Override
                    public void onADShow() {
                        //do nothing
                    }

                    @Override
                    public void onADExpose() {
                        // Exposure, not onADShow, drives onAdShow and the tracker's exposure
                        // report.
                        adView.getRewardListener().onAdShow();
                        adSource.reportFail(context, extra);
                    }

                    @Override
                    public void onReward() {
                        adView.getRewardListener().onAdReward();
                    }

                    @Override
                    public void onADClick() {
                        adView.getRewardListener().onAdClick();
                        adSource.reportDismiss(context, extra);
                    }

                    @Override
                    public void onVideoComplete() {
                        adView.getRewardListener().onVideoComplete();
                    }

                    @Override
                    public void onADClose() {
                        adView.getRewardListener().onAdClose();
                    }

                    @Override
                    public void onError(AdError adError) {
                        adSource.reportRequest(context, false, extra);
                        adView.requestOtherSDK("GDT video onError: " + adError.getErrorMsg() + " error_code: " + adError.getErrorCode());
                    }
                };
                // The tracker's dsp name and code are passed in that order; results arrive through
                // mGDTListener.
                gdtRewardVideoAd = new RewardVideoAD(context, adSource.getDspName(), adSource.getDspCode(), mGDTListener);
                gdtRewardVideoAd.loadAD();
                break;
            case "fenvezo":
                fenvezoVideoAd = new com.fenvezo.union.AdView(context, AdSize.VideoAd, adSource.getDspCode());
                // Portrait (orientation 1) maps to 0 for this SDK, anything else to 1.
                fenvezoVideoAd.setRewardVideoOrientation(orientation == 1 ? 0 : 1);
                // This branch sends no tracker reports, but a failure still falls back through
                // requestOtherSDK.
                fenvezoVideoAd.setRewardVideoListener(new RewardVideoListener() {
                    @Override
                    public void onAdReady() {
                        adView.getRewardListener().onAdReady();
                    }

                    @Override
                    public void onAdShow() {
                        adView.getRewardListener().onAdShow();
                    }

                    @Override
                    public void onAdClick(String s) {
                        adView.getRewardListener().onAdClick();
                    }

                    @Override
                    public void onAdFailed(String failReason) {
                        adView.requestOtherSDK(failReason);
                    }

                    @Override
                    public void onAdDismiss() {
                        adView.getRewardListener().onAdClose();
                    }

                    @Override
                    public void onAdSkip() {
                        // A skip closes the ad without onVideoComplete or onAdReward.
                        adView.getRewardListener().onAdClose();
                    }

                    @Override
                    public void onPlayCompleted() {
                        // Finishing playback is treated as earning the reward, so both events fire
                        // together.
                        adView.getRewardListener().onVideoComplete();
                        adView.getRewardListener().onAdReward();
                    }
                });
                break;
            case "baidu":
                // The app sid comes from the tracker's dsp name and is set before the ad is
                // constructed.
                XAdManager.getInstance(context).setAppSid(adSource.getDspName());

                RewardVideoAd.RewardVideoAdListener mRewardPageListener = new RewardVideoAd.RewardVideoAdListener() {
                    @Override
                    public void onVideoDownloadSuccess() {
                        // Readiness is tied to the video download finishing.
                        adView.getRewardListener().onAdReady();
                        adSource.reportRequest(context, true, extra);
                    }

                    @Override
                    public void onVideoDownloadFailed() {
                        adSource.reportRequest(context, false, extra);
                        adView.requestOtherSDK("Baidu RewardVideo onVideoDownloadFailed");
                    }

                    @Override
                    public void playCompletion() {
                        adView.getRewardListener().onVideoComplete();
                        adView.getRewardListener().onAdReward();
                    }

                    @Override
                    public void onAdShow() {
                        adView.getRewardListener().onAdShow();
                        adSource.reportFail(context, extra);
                    }

                    @Override
                    public void onAdClick() {
                        adView.getRewardListener().onAdClick();
                        adSource.reportDismiss(context, extra);
                    }

                    @Override
                    public void onAdClose(float v) {
                        //播放进度占比
                        AdLog.error("Baidu RewardVideo close on percent: " + v);
                        // The play fraction is only logged; the close is forwarded whatever the
                        // fraction, with no reward check.
                        adView.getRewardListener().onAdClose();
                    }

                    @Override
                    public void onAdFailed(String s) {
                        // Same path as a download failure: the load is reported as unsuccessful
                        // and handed to adView to fall back.
                        adSource.reportRequest(context, false, extra);
                        adView.requestOtherSDK("Baidu RewardVideo onAdFailed: " + s);
                    }
                };
                baiduRewardVideoAd = new RewardVideoAd(context, adSource.getDspCode(), mRewardPageListener);
                baiduRewardVideoAd.load();
                break;
        }
    }

    /**
     * The checks run in a fixed order: gdt, fenvezo, toutiao, baidu. Only the first non-null ad is
     * consulted, and since one source is loaded per holder, at most one is set.
     */
    boolean isAdReady() {
        if (gdtRewardVideoAd != null) {
            if (!gdtRewardVideoAd.hasShown()) {
                // Leaves a one-second margin before expiry. With an expire timestamp of 60000 ms
                // of elapsed time, the ad counts as ready only while elapsedRealtime is below
                // 59000. A gdt ad that has been shown or is past that margin yields false.
                if (SystemClock.elapsedRealtime() < (gdtRewardVideoAd.getExpireTimestamp() - 1000)) {//广告展示检查1s误差
                    return true;
                }
                AdLog.error("GDT RewardVideo is expire");
            }
            AdLog.error("RewardVideo has Shown!");
        } else if (fenvezoVideoAd != null) {
            return fenvezoVideoAd.isVideoAdOk();
        } else if (toutiaoRewardVideoAd != null) {
            // A loaded toutiao ad counts as ready with no expiry or shown check.
            return true;
        } else if (baiduRewardVideoAd != null) {
            return baiduRewardVideoAd.isReady();
        }
        return false;
    }

    void showAd() {
        // Every show passes through isAdReady first. A shown or expired gdt ad, or a fenvezo or
        // baidu ad that reports not ready, is skipped with an error log.
        if (!isAdReady()) {
            AdLog.error("RewardVideo is not OK!");
            return;
        }
        if (gdtRewardVideoAd != null) {
            gdtRewardVideoAd.showAD();
        } else if (fenvezoVideoAd != null) {
            fenvezoVideoAd.showVideoAd();
        } else if (toutiaoRewardVideoAd != null) {
            // When the source is toutiao, context must be an Activity; any other Context makes
            // this cast throw ClassCastException.
            toutiaoRewardVideoAd.showRewardVideoAd((Activity) context);
        } else if (baiduRewardVideoAd != null) {
            baiduRewardVideoAd.show();
        }
    }

    /**
     * Only the baidu ad is paused and resumed here; for the other sources both calls do nothing.
     */
    void pauseAd() {
        if (baiduRewardVideoAd != null) {
            baiduRewardVideoAd.pause();
        }
    }

    void resumeAd() {
        if (baiduRewardVideoAd != null) {
            baiduRewardVideoAd.resume();
        }
    }

    void destroyAd() {
        if (handler != null) {
            // Passing null removes every pending callback and message on the main-thread handler.
            handler.removeCallbacksAndMessages(null);
        }
        // Only the fenvezo ad gets an explicit destroy call; for the other sources the reference is
        // simply dropped.
        if (gdtRewardVideoAd != null) {
            // Once the reference is dropped, every branch of isAdReady finds null and it returns
            // false, so showAd does nothing.
            gdtRewardVideoAd = null;
        } else if (fenvezoVideoAd != null) {
            fenvezoVideoAd.onDestroyAd();
        } else if (toutiaoRewardVideoAd != null) {
            toutiaoRewardVideoAd = null;
        } else if (baiduRewardVideoAd != null) {
            baiduRewardVideoAd = null;
        }
    }
}
