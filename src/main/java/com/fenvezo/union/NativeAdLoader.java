/*
 * Holds one native ad placement. The constructor builds a NativeAdRequester, passing this loader,
 * the placement id, need_templates and ids, and keeps a ListenerBridge that reposts results onto
 * the main thread for the caller's NativeAdsListener.
 */
package com.fenvezo.union;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.fenvezo.union.core.NativeAdRequester;
import com.fenvezo.union.core.NativeAdResponse;
import com.fenvezo.union.util.AdRequestBuilder;

import java.util.ArrayList;

public class NativeAdLoader {
  Handler handler = new Handler(Looper.getMainLooper());
  Activity activity;
  String placementId;
  NativeAdsListener listener;
  NativeAdRequester nativeLoader;
  ListenerBridge contentLoader;
  NativeAds nativeAds;

  public NativeAdLoader(Activity activty, NativeAds nativeAds, String placementId, NativeAdsListener listener, int need_templates, String ids) {
    this.activity = activty;
    this.nativeAds = nativeAds;
    this.placementId = placementId;
    this.listener = listener;

    contentLoader = new ListenerBridge();
    nativeLoader = new NativeAdRequester(activity, this, placementId, need_templates, ids);
  }

  public ListenerBridge getContentLoader() {
    return this.contentLoader;
  }

  /**
   * Static, so it needs no loader instance; it only forwards to AdRequestBuilder.
   */
  public static void setAdSize(String width, int height, int type) {
    AdRequestBuilder.setAdSize(width, height, type);
  }

  /**
   * Drops only the requester reference; the bridge and listener stay set.
   */
  public void onDestroy() {
    nativeLoader = null;
  }

  /**
   * Each callback is posted to the main-looper handler, and listener is checked for null when the
   * runnable runs.
   */
  public class ListenerBridge {
    public void onAdReady(final ArrayList<NativeAdResponse> responseList) {
      handler.post(new Runnable() {
        @Override
        public void run() {
          if (listener != null) {
            listener.onAdReady(responseList);
          }
        }
      });

    }

    public void onAdFailed(final String msg) {
      handler.post(new Runnable() {
        @Override
        public void run() {
          if (listener != null) {
            listener.onAdFailed(msg);
          }
        }
      });
    }
  }
}
