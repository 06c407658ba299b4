/*
 * Stand-in for the Tencent GDT SDK's native ad loader (com.qq.e.ads.nativ.NativeAD). It keeps its
 * ids, browser type and the count asked for; loadAD answers as the network does with no ad
 * (onNoAD, posted to the main looper).
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.comm.util.AdError;

import java.util.List;

public class NativeAD {
    public interface NativeAdListener {
        void onADLoaded(List<NativeADDataRef> list);

        void onNoAD(AdError error);

        void onADStatusChanged(NativeADDataRef ad);

        void onADError(NativeADDataRef ad, AdError error);
    }

    private final String appId;
    private final String posId;
    private final NativeAdListener listener;
    private BrowserType browserType;
    private int count;

    public NativeAD(Context context, String appId, String posId, NativeAdListener listener) {
        this.appId = appId;
        this.posId = posId;
        this.listener = listener;
    }

    public void setBrowserType(BrowserType type) {
        this.browserType = type;
    }

    public void loadAD(int count) {
        this.count = count;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNoAD(new AdError(-1, "no ad"));
            }
        });
    }
}
