/*
 * Stand-in for the ByteDance (Pangle) SDK's loader (com.bytedance.sdk.openadsdk.TTAdNative). It
 * keeps the last slot asked for and answers every load the way the network does
 * when it has no ad: onError(NO_AD, "no ad"), posted to the main looper.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class TTAdNative {
    public static final int NO_AD = -1;

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface BannerAdListener {
        void onError(int code, String message);

        void onBannerAdLoad(TTBannerAd ad);
    }

    public interface InteractionAdListener {
        void onError(int code, String message);

        void onInteractionAdLoad(TTInteractionAd ad);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    private interface ErrorCallback {
        void onError(int code, String message);
    }

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private AdSlot lastSlot;

    /**
     * This constructor is package-private, so only TTAdManager makes one; in the SDK, TTAdNative
     * is an interface.
     */
    TTAdNative(Context context) {
        this.context = context;
    }

    private void noAd(AdSlot slot, final ErrorCallback callback) {
        // The slot is stored but never read, so every load fails alike whatever code id it names,
        // while the SDK requests an ad for it.
        lastSlot = slot;
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(NO_AD, "no ad");
            }
        });
    }

    public void loadSplashAd(AdSlot slot, final SplashAdListener listener) {
        noAd(slot, listener::onError);
    }

    public void loadBannerAd(AdSlot slot, final BannerAdListener listener) {
        noAd(slot, listener::onError);
    }

    public void loadInteractionAd(AdSlot slot, final InteractionAdListener listener) {
        noAd(slot, listener::onError);
    }

    public void loadRewardVideoAd(AdSlot slot, final RewardVideoAdListener listener) {
        noAd(slot, listener::onError);
    }

    public void loadFeedAd(AdSlot slot, final FeedAdListener listener) {
        noAd(slot, listener::onError);
    }
}
