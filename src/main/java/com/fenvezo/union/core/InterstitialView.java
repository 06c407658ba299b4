/*
 * Loads one native ad, with its image and logo, on a pool thread at construction. On the main
 * thread it builds a view for one of eight layouts and places it over the activity's content. The
 * public show methods all go through request, which stores a pending layout and style until the ad
 * is ready; load replays that request once it is. show reuses InterstitialAdView's cardSize,
 * buildFrame and startCountdown for every layout except the banner, which gets its own bottom
 * strip. dismiss, closeAd and onDestroy all end in removeFrame, which cancels the countdown and
 * detaches the frame.
 */
package com.fenvezo.union.core;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvezo.union.AdView;
import com.fenvezo.union.util.AdLog;
import com.fenvezo.union.util.AdRequestBuilder;
import com.fenvezo.union.util.AdUtil;

import java.util.ArrayList;

/**
 * The own native interstitial (AdSize.NativeInterstial). It requests one native ad at once (see
 * NativeAdRequester), fetches its image and logo, then reports onAdReady. Each show method lays
 * the ad out in one style over the activity's content, with a close button (small after
 * setSmallClose(true)); a show asked for before the ad is ready is done when it is. Styles:
 * picture only (100 portrait, 101 landscape, 102 whole screen), linear (image over logo and
 * texts), cover (texts over the image), text (logo and texts), landing (image, title, "查看详情"),
 * download (image, title, "立即下载"), card (logo and title, image, description, button) and
 * banner (a strip at the bottom of the screen). Showing sends the impression; a tap on the ad
 * handles the click. With showCountdown it closes itself after defaultCountdown seconds.
 */
public class InterstitialView {
    /**
     * Static, so the countdown settings apply to every instance, and they are read at each show.
     */
    public static int defaultCountdown = 5;
    public static boolean showCountdown = false;

    /** True while the ad is on screen. */
    public boolean showing = false;

    /**
     * Layout codes passed to show and buildContent; 0 is kept free for "no pending layout".
     */
    private static final int PICTURE = 1, LINEAR = 2, COVER = 3, TEXT = 4, LANDING = 5, DOWN = 6, CARD = 7, BANNER = 8;

    private final Activity activity;
    private final AdView adView;
    private final String slotId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private NativeAdResponse ad;
    private Bitmap image;
    private Bitmap logo;
    private boolean ready = false;
    /**
     * A value of 0 means nothing is waiting. Otherwise this holds the layout of a show asked for
     * before the ad was ready, and pendingStyle holds its picture style.
     */
    private int pendingLayout = 0;
    private int pendingStyle = 0;
    /**
     * Read when a frame is built, so a change applies only to later shows.
     */
    private boolean smallClose = false;
    private FrameLayout frame;
    /**
     * The countdown's tick runnable, kept so that removeFrame can cancel it.
     */
    private Runnable countdownTask;

    public InterstitialView(Activity activity, AdView adView, String slotId, final String extra) {
        this.activity = activity;
        this.adView = adView;
        this.slotId = slotId;
        AdView.MTHREADPOOL.execute(new Runnable() {
            @Override
            public void run() {
                // The request and both image downloads run off the main thread, so show never
                // waits on the network.
                load(extra);
            }
        });
    }

    private void load(String extra) {
        try {
            // Asks for one ad with a type label for the log. An empty list makes get(0) throw,
            // which is reported as a failure, and only the first ad is used.
            ArrayList<NativeAdResponse> list = NativeAdRequester.fetch(activity, extra, slotId, 1, "原生插屏广告");
            final NativeAdResponse first = list.get(0);
            final Bitmap img = AdUtil.loadBitmap(first.getImgUrl());
            // The logo is fetched only when its URL is non-empty. Otherwise it stays null, and
            // logoView falls back to the main image.
            final Bitmap icon = AdUtil.isNotEmpty(first.getLogoUrl()) ? AdUtil.loadBitmap(first.getLogoUrl()) : null;
            // A missing image is accepted as long as there is a title. Only when both are missing
            // does loading fail.
            if (img == null && !AdUtil.isNotEmpty(first.getTitle())) {
                throw new IllegalStateException("native interstitial image download failed");
            }
            // The ad and bitmaps are stored on the main thread before onAdReady. A show that was
            // asked for early is then replayed with its stored layout and style.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ad = first;
                    image = img;
                    logo = icon;
                    ready = true;
                    adView.getListener().onAdReady();
                    if (pendingLayout > 0) {
                        show(pendingLayout, pendingStyle);
                    }
                }
            });
        } catch (final Exception e) {
            AdLog.logException(e);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The listener gets the exception's message as the reason.
                    adView.getListener().onAdFailed(e.getMessage());
                }
            });
        }
    }

    public void setSmallClose(boolean small) {
        this.smallClose = small;
    }

    /** Forgets a show still waiting for the ad, so the next show call decides alone. */
    public void clearState() {
        pendingLayout = 0;
        pendingStyle = 0;
    }

    /**
     * The style matters only for the picture layout: 100 portrait, 101 landscape, 102 whole
     * screen. The other show methods pass 0.
     */
    public void showAd(boolean notifyShow, int style) {
        request(PICTURE, style);
    }

    public void showLinearAd(boolean notifyShow) {
        request(LINEAR, 0);
    }

    public void showCoverAd(boolean notifyShow) {
        request(COVER, 0);
    }

    public void showTextAd(boolean notifyShow) {
        request(TEXT, 0);
    }

    public void showLandingAd(boolean notifyShow) {
        request(LANDING, 0);
    }

    public void showDownAd(boolean notifyShow) {
        request(DOWN, 0);
    }

    public void showCardAd(boolean notifyShow) {
        request(CARD, 0);
    }

    public void showBannerAd(boolean notifyShow) {
        request(BANNER, 0);
    }

    /**
     * Before the ad is ready this only records the request, so the last call made before readiness
     * wins.
     */
    private void request(int layout, int style) {
        if (!ready) {
            pendingLayout = layout;
            pendingStyle = style;
            return;
        }
        show(layout, style);
    }

    private void show(int layout, int style) {
        // Clears the pending request and any earlier frame, so one frame at most is on screen.
        clearState();
        removeFrame();
        float density = AdRequestBuilder.getDisplayMetrics2(activity).density;
        View content = buildContent(layout, density);
        Runnable onClose = new Runnable() {
            @Override
            public void run() {
                dismiss(true);
            }
        };
        // The banner is a full-width 72 dp strip at the bottom, with no dimmed background. Its
        // close button is 24 dp, or 18 dp when small.
        if (layout == BANNER) {
            frame = new FrameLayout(activity);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    (int) (72 * density), Gravity.BOTTOM);
            frame.addView(content, lp);
            View close = closeButton(density, onClose);
            int side = (int) ((smallClose ? 18 : 24) * density);
            FrameLayout.LayoutParams cp = new FrameLayout.LayoutParams(side, side, Gravity.BOTTOM | Gravity.RIGHT);
            // This margin puts the button at the strip's top right. At density 2 the strip is 144
            // px and the button 48 px, so the margin is 96 px.
            cp.bottomMargin = (int) (72 * density) - side;
            frame.addView(close, cp);
        } else {
            // style - 99 maps picture styles onto cardSize: 100→1, 101→2, 102→3. Anything below
            // 100 becomes 1 through max. All other layouts use the portrait width.
            int[] size = InterstitialAdView.cardSize(activity, slotId, layout == PICTURE ? Math.max(1, style - 99) : 1);
            // Picture cards keep the computed height; the other layouts wrap their content at the
            // card's width.
            int height = layout == PICTURE ? size[1] : FrameLayout.LayoutParams.WRAP_CONTENT;
            frame = InterstitialAdView.buildFrame(activity, content, size[0], height, smallClose, onClose);
        }
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(frame,
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        showing = true;
        // The impression is tied to the content view. Only taps on the content count as clicks,
        // not taps on the dimmed area or on the close button.
        ad.setAdImpression(content);
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.setAdClick(v);
                // Reports the click with an empty string.
                adView.getListener().onAdClick("");
            }
        });
        adView.getListener().onAdShow();
        if (showCountdown) {
            countdownTask = InterstitialAdView.startCountdown(handler, frame, defaultCountdown, onClose);
        }
    }

    /**
     * A square text button for the banner. It has no size of its own, so the caller sets it
     * through layout params.
     */
    private View closeButton(float density, final Runnable onClose) {
        TextView close = new TextView(activity);
        close.setText("×");
        close.setGravity(Gravity.CENTER);
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(Color.parseColor("#80000000"));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClose.run();
            }
        });
        return close;
    }

    /**
     * Picture and cover return early. Banner and text share a logo-and-texts row. The remaining
     * layouts stack an optional card header, a 180 dp image, a per-layout tail and, for landing,
     * download and card, a button.
     */
    private View buildContent(int layout, float density) {
        int pad = (int) (12 * density);
        if (layout == PICTURE) {
            return imageView(ImageView.ScaleType.FIT_CENTER);
        }
        if (layout == COVER) {
            FrameLayout cover = new FrameLayout(activity);
            cover.setBackgroundColor(Color.BLACK);
            cover.addView(imageView(ImageView.ScaleType.CENTER_CROP), new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, (int) (240 * density)));
            LinearLayout texts = texts(Color.WHITE, density);
            texts.setBackgroundColor(Color.parseColor("#99000000"));
            texts.setPadding(pad, pad / 2, pad, pad / 2);
            cover.addView(texts, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            return cover;
        }
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(layout == BANNER ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_VERTICAL);
        box.setBackgroundColor(Color.WHITE);
        box.setPadding(pad, pad, pad, pad);
        int darkText = Color.parseColor("#333333");
        if (layout == BANNER || layout == TEXT) {
            // The banner puts the logo and texts straight into its horizontal box, while the text
            // layout nests a row inside the vertical box.
            LinearLayout row = layout == BANNER ? box : new LinearLayout(activity);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.addView(logoView(), new LinearLayout.LayoutParams((int) (48 * density), (int) (48 * density)));
            LinearLayout texts = texts(darkText, density);
            // Width 0 with weight 1 gives the texts all the width left after the logo.
            LinearLayout.LayoutParams tp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            tp.leftMargin = pad;
            row.addView(texts, tp);
            if (row != box) {
                box.addView(row);
            }
            return box;
        }
        if (layout == CARD) {
            LinearLayout header = new LinearLayout(activity);
            header.setGravity(Gravity.CENTER_VERTICAL);
            header.addView(logoView(), new LinearLayout.LayoutParams((int) (32 * density), (int) (32 * density)));
            TextView title = text(ad.getTitle(), darkText, 16);
            LinearLayout.LayoutParams tp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            tp.leftMargin = pad / 2;
            header.addView(title, tp);
            box.addView(header);
        }
        LinearLayout.LayoutParams ip = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (180 * density));
        // Only the card leaves space between its header and the image.
        ip.topMargin = layout == CARD ? pad / 2 : 0;
        box.addView(imageView(ImageView.ScaleType.CENTER_CROP), ip);
        if (layout == LINEAR) {
            LinearLayout row = new LinearLayout(activity);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(0, pad / 2, 0, 0);
            row.addView(logoView(), new LinearLayout.LayoutParams((int) (40 * density), (int) (40 * density)));
            LinearLayout.LayoutParams tp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            tp.leftMargin = pad / 2;
            row.addView(texts(darkText, density), tp);
            box.addView(row);
        } else if (layout == CARD) {
            box.addView(text(ad.getDesc(), Color.parseColor("#666666"), 13));
        } else {
            box.addView(text(ad.getTitle(), darkText, 16));
        }
        if (layout == LANDING || layout == DOWN || layout == CARD) {
            // The card shows "立即下载" only for app ads. The download layout always shows it, and
            // landing shows "查看详情".
            boolean download = layout == DOWN || (layout == CARD && ad.isAppAd());
            TextView button = text(download ? "立即下载" : "查看详情", Color.WHITE, 15);
            button.setGravity(Gravity.CENTER);
            button.setPadding(0, pad / 2, 0, pad / 2);
            AdUtil.setBlueBorder(activity, button);
            LinearLayout.LayoutParams bp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            bp.topMargin = pad / 2;
            box.addView(button, bp);
        }
        return box;
    }

    private ImageView imageView(ImageView.ScaleType scaleType) {
        ImageView iv = new ImageView(activity);
        iv.setScaleType(scaleType);
        iv.setImageBitmap(image);
        return iv;
    }

    private ImageView logoView() {
        ImageView iv = new ImageView(activity);
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Falls back to the main image when no logo was loaded.
        iv.setImageBitmap(logo != null ? logo : image);
        return iv;
    }

    private LinearLayout texts(int color, float density) {
        LinearLayout texts = new LinearLayout(activity);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.addView(text(ad.getTitle(), color, 16));
        TextView desc = text(ad.getDesc(), color, 13);
        desc.setPadding(0, (int) (2 * density), 0, 0);
        texts.addView(desc);
        return texts;
    }

    private TextView text(String value, int color, int sp) {
        TextView tv = new TextView(activity);
        tv.setText(value);
        tv.setTextColor(color);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        // Titles and descriptions are cut to two lines, with an ellipsis at the end.
        tv.setMaxLines(2);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        return tv;
    }

    private void removeFrame() {
        if (countdownTask != null) {
            handler.removeCallbacks(countdownTask);
            countdownTask = null;
        }
        // The parent check allows this to run when nothing was attached.
        if (frame != null && frame.getParent() != null) {
            ((ViewGroup) frame.getParent()).removeView(frame);
        }
        frame = null;
        showing = false;
    }

    /** Takes the shown ad off the screen; notify tells the listener. */
    public void dismiss(boolean notify) {
        // onAdDismissed fires only when an ad was on screen and notify is set, so a repeated
        // dismiss reports nothing.
        boolean wasShowing = showing;
        removeFrame();
        if (notify && wasShowing) {
            adView.getListener().onAdDismissed();
        }
    }

    /** Drops a show still waiting for the ad and closes the ad if it is shown. */
    public void closeAd() {
        // Clearing the pending request first keeps a waiting show from appearing later.
        clearState();
        dismiss(true);
    }

    /**
     * Removes every posted runnable (a pending ready or fail result, the countdown tick) and
     * detaches the frame without a dismiss callback.
     */
    public void onDestroy() {
        clearState();
        handler.removeCallbacksAndMessages(null);
        removeFrame();
    }
}
