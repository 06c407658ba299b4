/*
 * Stand-in for the Baidu Mobads native loader (com.baidu.mobad.feeds.BaiduNative). It keeps its
 * place id and the last request's parameters; makeRequest answers as the network does with no ad:
 * onNativeFail, posted to the main looper.
 */
package com.baidu.mobad.feeds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class BaiduNative {
    public interface BaiduNativeNetworkListener {
        void onNativeFail(NativeErrorCode code);

        void onNativeLoad(List<NativeResponse> list);
    }

    public interface VideoCacheListener extends BaiduNativeNetworkListener {
        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void onLpClosed();

        void onAdClick();
    }

    private final String placeId;
    private final BaiduNativeNetworkListener listener;
    private RequestParameters lastRequest;
    private boolean destroyed;

    public BaiduNative(Context context, String placeId, BaiduNativeNetworkListener listener) {
        this.placeId = placeId;
        this.listener = listener;
    }

    public BaiduNative(Context context, String placeId, VideoCacheListener listener) {
        this(context, placeId, (BaiduNativeNetworkListener) listener);
    }

    public void makeRequest(RequestParameters params) {
        lastRequest = params;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    listener.onNativeFail(NativeErrorCode.NO_AD);
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
