/*
 * Shows one own native ad as a full-screen splash. The constructor starts load on the shared pool;
 * load fetches the ad and downloads its image off the main thread, then posts either show or the
 * failure to the main-thread handler. The dismissed and destroyed flags are only read and written
 * on that handler's thread, and they guard the posted work, because clearing the handler's pending
 * messages cannot stop posts made afterwards. Call onDestroy when the host view goes away, so the
 * timer and the layout are released.
 */
package com.fenvezo.union.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvezo.union.AdView;
import com.fenvezo.union.util.AdLog;
import com.fenvezo.union.util.AdRequestBuilder;
import com.fenvezo.union.util.AdUtil;

import java.util.ArrayList;

/**
 * The own native splash (AdSize.NativeSplashAd). It requests one native ad at once (see
 * NativeAdRequester), fetches its image, and shows it filling the AdView with the title on a
 * strip at the bottom. Showing sends the impression, a tap handles the click; the splash ends
 * (onAdDismissed) after SplashAdView.DISPLAY_MS, or at once through dismiss().
 */
public class NativeSplashAd {
    private final Context context;
    private final AdView adView;
    private final String slotId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RelativeLayout layout;
    /**
     * Set once by dismissRunnable. It keeps onAdDismissed to a single call and stops a late show
     * after an early dismiss.
     */
    private boolean dismissed = false;
    /**
     * Set by onDestroy and checked by the posted show and failure work.
     */
    private boolean destroyed = false;

    private final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            if (!dismissed) {
                dismissed = true;
                adView.getListener().onAdDismissed();
            }
        }
    };

    public NativeSplashAd(Context context, AdView adView, String slotId, final String extra) {
        this.context = context;
        this.adView = adView;
        this.slotId = slotId;
        AdView.MTHREADPOOL.execute(new Runnable() {
            @Override
            public void run() {
                load(extra);
            }
        });
    }

    private void load(String extra) {
        try {
            // Count 1 makes the request ask for a capacity of one. Only the first entry of the
            // list is used, even if the server sends more.
            ArrayList<NativeAdResponse> list = NativeAdRequester.fetch(context, extra, slotId, 1, "原生开屏广告");
            final NativeAdResponse ad = list.get(0);
            final Bitmap image = AdUtil.loadBitmap(ad.getImgUrl());
            // A splash without its picture is treated as a failed load, so onAdFailed runs instead
            // of an empty view being shown.
            if (image == null) {
                throw new IllegalStateException("native splash image download failed");
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // When dismiss ran during the load, the ad is never shown, and the listener
                    // has already had onAdDismissed.
                    if (!dismissed && !destroyed) {
                        show(ad, image);
                    }
                }
            });
        } catch (final Exception e) {
            AdLog.logException(e);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The failure is still reported after a dismiss; only onDestroy silences it.
                    if (!destroyed) {
                        adView.getListener().onAdFailed(e.getMessage());
                    }
                }
            });
        }
    }

    private void show(final NativeAdResponse ad, Bitmap image) {
        float density = AdRequestBuilder.getDisplayMetrics2(context).density;
        layout = new RelativeLayout(context);
        layout.setBackgroundColor(Color.BLACK);
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageBitmap(image);
        layout.addView(imageView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (AdUtil.isNotEmpty(ad.getTitle())) {
            TextView title = new TextView(context);
            title.setText(ad.getTitle());
            title.setTextColor(Color.WHITE);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            title.setBackgroundColor(Color.parseColor("#80000000"));
            // The padding is 12 dp horizontally and half that vertically; at density 2 that is 24
            // px and 12 px.
            int pad = (int) (12 * density);
            title.setPadding(pad, pad / 2, pad, pad / 2);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layout.addView(title, lp);
        }
        // The layout is added on top of whatever the AdView already holds, and it fills the
        // AdView.
        adView.addView(layout, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The impression is sent only once the layout is attached to the AdView.
        ad.setAdImpression(layout);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.setAdClick(v);
                adView.getListener().onAdClick("");
            }
        });
        // Ready and show are reported together, and the dismiss timer starts only now, so the
        // DISPLAY_MS count begins when the ad is on screen.
        adView.getListener().onAdReady();
        adView.getListener().onAdShow();
        handler.postDelayed(dismissRunnable, SplashAdView.DISPLAY_MS);
    }

    /** Ends the splash now. */
    public void dismiss() {
        // The pending timer is dropped first and the dismissal is posted at once, so it comes on
        // the next main-loop turn. dismissRunnable's flag keeps it from firing twice.
        handler.removeCallbacks(dismissRunnable);
        handler.post(dismissRunnable);
    }

    public void onDestroy() {
        destroyed = true;
        // Clears the pending timer and any queued show or failure; the layout is then taken out of
        // the AdView.
        handler.removeCallbacksAndMessages(null);
        if (layout != null) {
            adView.removeView(layout);
            layout = null;
        }
    }
}
