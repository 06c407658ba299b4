/*
 * Loads one HTML interstitial on a pool thread as soon as it is constructed, and shows it on
 * demand. The request thread only fetches and parses; every outcome is posted to a main-looper
 * handler, which stores the snippet, reports ready or failed, and replays a show that was asked
 * for early. showInline and showPopup either record a pending style or call show. show builds a
 * fresh web view inside a dimmed frame and attaches it to the content view or to the window
 * manager. Every close path ends in removeFrame, which cancels the countdown and detaches and
 * destroys what show built. cardSize, buildFrame and startCountdown are static so that
 * InterstitialView can reuse them.
 */
package com.fenvezo.union.core;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenvezo.union.AdView;
import com.fenvezo.union.util.AdLog;
import com.fenvezo.union.util.AdRequestBuilder;
import com.fenvezo.union.util.AdUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The own HTML interstitial (AdSize.InterstitialAd). It requests its ad at once (POST
 * search.shtml, ad type 3; the answer's ads[] entries of type 3 carry "html_snippet") and shows it
 * in an AdWebView inside a dimmed frame with a close button, either over the activity's content
 * (showInline) or in a window of its own (showPopup). A show asked for before the ad has arrived
 * is done when it arrives. Style 1 is a portrait card, 2 a landscape card, 3 the whole screen; a
 * size set for the slot (AdView.setAdSize) gives the card's proportions. With countdownVisible the
 * frame shows the seconds left and closes itself after defaultCountdown seconds.
 */
public class InterstitialAdView {
    static final String AD_URL = "https://ads.fenvezo.com.cn/search.shtml";

    /**
     * Static and read at each show, so a change affects every instance but only shows that start
     * afterwards.
     */
    public static int defaultCountdown = 5;
    public static boolean countdownVisible = false;

    /** True while the ad is shown in its own window (showPopup). */
    public boolean displayed = false;

    private final Activity activity;
    private final AdView adView;
    private final String slotId;
    private final String extra;
    /**
     * Bound to the main looper. The request thread changes the fields below only through runnables
     * posted here.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The escaped snippet, set once the request succeeds and copied by show for the delayed
     * content load.
     */
    private String html;
    private boolean loaded = false;
    /**
     * A value of 0 means no show is waiting. A positive style records a show asked for before the
     * ad arrived, and pendingPopup records which way it should appear.
     */
    private int pendingStyle = 0;
    private boolean pendingPopup = false;
    /**
     * Set by onDestroy so that results the request thread posts later are dropped without a
     * listener call.
     */
    private boolean destroyed = false;
    private long clickTime;
    private FrameLayout frame;
    private AdWebView webView;
    /**
     * The countdown's tick runnable, kept so that removeFrame can cancel the chain.
     */
    private Runnable countdownTask;

    public InterstitialAdView(Activity activity, AdView adView, String slotId, String extra) {
        this.activity = activity;
        this.adView = adView;
        this.slotId = slotId;
        this.extra = extra;
        // The network request runs off the main thread, so the constructor returns at once and the
        // listener hears the outcome later.
        AdView.MTHREADPOOL.execute(new Runnable() {
            @Override
            public void run() {
                request();
            }
        });
    }

    private void request() {
        JSONObject rq = AdRequestBuilder.buildSlotAdParams(activity, extra, 3, slotId);
        // Tabs and line breaks in the answer are flattened to spaces before it is parsed.
        String res = AdUtil.httpPost(activity, AD_URL, rq).replaceAll("[\\t\\n\\r]", " ");
        // Writes the request and answer with a type label, only while logging is on (see
        // logRequest).
        logRequest("插屏广告", rq, res);
        try {
            JSONObject json = new JSONObject(res);
            JSONArray ads = json.optJSONArray("ads");
            // The answer is checked in order: success flag, then a non-empty ads array, then a
            // first ad of type 3. Only the first ad is ever used, and the messages carry
            // error_code when the server sent one.
            if (!json.optBoolean("success")) {
                fail("request ad failed,error_code:  " + json.optString("error_code"));
            } else if (ads == null || ads.length() == 0) {
                fail("no ad returned,error_code:  " + json.optString("error_code"));
            } else if (ads.getJSONObject(0).optInt("type") != 3) {
                fail("please check you adslot,it's not interstitial type!!");
            } else {
                // Double quotes are backslash-escaped and line breaks flattened, so <a href="x">
                // becomes <a href=\"x\">. getString throws when html_snippet is missing, and that
                // ends in the catch below.
                final String snippet = ads.getJSONObject(0).getString("html_snippet")
                        .replaceAll("\"", "\\\\\"").replaceAll("[\\t\\n\\r]", " ");
                // State is set on the main thread. A show requested while loading is replayed here
                // with its recorded popup choice, after onAdReady.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (destroyed) {
                            return;
                        }
                        html = snippet;
                        loaded = true;
                        adView.getListener().onAdReady();
                        if (pendingStyle > 0) {
                            show(pendingPopup, pendingStyle);
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Any parse error or missing field is reported to the listener as "no ad returned!!".
            AdLog.logException(e);
            fail("no ad returned!!");
        }
    }

    /**
     * Shared with other ad types and does nothing unless AdView.logSwitch is set. An empty
     * response is logged as {}, while a response that is not JSON throws and is only logged as an
     * exception.
     */
    static void logRequest(String type, JSONObject rq, String res) {
        if (!AdView.logSwitch) {
            return;
        }
        try {
            JSONObject response = AdUtil.isNotEmpty(res) ? new JSONObject(res) : new JSONObject();
            AdView.writeMsg(new JSONObject().put("time", com.fenvezo.union.util.TimeFormats.dateFormat.format(System.currentTimeMillis()))
                    .put("type", type).put("request json", rq).put("response json", response).toString());
        } catch (Exception e) {
            AdLog.logException(e);
        }
    }

    /**
     * Hands the failure to the main thread and drops it if onDestroy has run by then.
     */
    private void fail(final String reason) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    adView.getListener().onAdFailed(reason);
                }
            }
        });
    }

    /** The time the host asked to show the ad; the click report measures from it. */
    public void markClickTime() {
        clickTime = System.currentTimeMillis();
    }

    /**
     * Before the ad arrives this only records the style, replacing any earlier waiting request, so
     * the last call wins.
     */
    public void showInline(boolean notifyShow, int style) {
        if (!loaded) {
            pendingStyle = style;
            pendingPopup = false;
            return;
        }
        show(false, style);
    }

    public void showPopup(boolean notifyShow, int style) {
        if (!loaded) {
            pendingStyle = style;
            pendingPopup = true;
            return;
        }
        show(true, style);
    }

    /**
     * Clears the waiting show and any earlier frame first, so at most one frame and one web view
     * exist at a time. The close button and the countdown both end in close(true).
     */
    private void show(boolean popup, int style) {
        pendingStyle = 0;
        removeFrame();
        webView = new AdWebView(adView);
        int[] size = cardSize(activity, slotId, style);
        frame = buildFrame(activity, webView, size[0], size[1], false, new Runnable() {
            @Override
            public void run() {
                close(true);
            }
        });
        if (popup) {
            // The activity's window token ties the new application window to that activity, and
            // the translucent format keeps the dimmed background see-through.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION);
            lp.token = activity.getWindow().getDecorView().getWindowToken();
            lp.format = android.graphics.PixelFormat.TRANSLUCENT;
            activity.getWindowManager().addView(frame, lp);
            // Tells removeFrame to take the frame out through the window manager rather than
            // through a parent view.
            displayed = true;
        } else {
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(frame,
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        // Copies html now, so the delayed load uses the snippet present at show time.
        final String content = html;
        // The content loads 300 ms after the frame is attached. The null check skips the load when
        // removeFrame has already cleared webView in between.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    webView.loadContent(new PageContent(content));
                }
            }
        }, 300);
        // onAdShow fires right away, before the delayed content load.
        adView.getListener().onAdShow();
        if (countdownVisible) {
            countdownTask = startCountdown(handler, frame, defaultCountdown, new Runnable() {
                @Override
                public void run() {
                    close(true);
                }
            });
        }
    }

    /**
     * onAdDismissed fires only when a frame was actually up and notify is set, so a second close
     * reports nothing.
     */
    private void close(boolean notify) {
        boolean wasShown = frame != null;
        removeFrame();
        if (notify && wasShown) {
            adView.getListener().onAdDismissed();
        }
    }

    /**
     * Every step checks its part first, so this may run with nothing shown. A failed removal is
     * logged, and the frame is still forgotten.
     */
    private void removeFrame() {
        if (countdownTask != null) {
            handler.removeCallbacks(countdownTask);
            countdownTask = null;
        }
        if (frame != null) {
            try {
                // displayed chooses the removal path: the window manager for popups, the parent
                // view group for inline frames.
                if (displayed) {
                    activity.getWindowManager().removeView(frame);
                } else if (frame.getParent() != null) {
                    ((ViewGroup) frame.getParent()).removeView(frame);
                }
            } catch (Exception e) {
                AdLog.logException(e);
            }
            frame = null;
        }
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        displayed = false;
    }

    /** Closes the ad shown in its own window; notify tells the listener. */
    public void dismissPopup(boolean notify) {
        close(notify);
    }

    /** Closes the ad shown over the content, or drops a show still waiting for the ad. */
    public void closeInline() {
        // Clearing pendingStyle keeps the ad from appearing when it arrives. close then removes
        // any frame that is shown, whether popup or inline.
        pendingStyle = 0;
        close(true);
    }

    /**
     * Removes every posted runnable (a pending ready or fail result, the delayed content load, the
     * countdown tick), then tears the frame down without a dismiss callback.
     */
    public void onDestroy() {
        destroyed = true;
        pendingStyle = 0;
        handler.removeCallbacksAndMessages(null);
        removeFrame();
    }

    /**
     * Card size in px for a style: 1 portrait (80% of the short screen side, 6:5), 2 landscape
     * (90%, 3:4), 3 the whole screen. A size set for the slot keeps its proportions.
     */
    static int[] cardSize(Activity activity, String slotId, int style) {
        // Example on a 1080x1920 screen: the short side is 1080. Style 1 gives w 864 and ratio
        // 1.2, so 864x1036. Style 2 gives w 972 and ratio 0.75, so 972x729. A slot size of 640x360
        // changes the ratio to 0.5625, so style 1 becomes 864x486.
        android.util.DisplayMetrics dm = AdRequestBuilder.getDisplayMetrics2(activity);
        int shortSide = Math.min(dm.widthPixels, dm.heightPixels);
        // Any style of 3 or above takes the whole screen. A style of 0 or below falls through to
        // the portrait case.
        if (style >= 3) {
            return new int[]{dm.widthPixels, dm.heightPixels};
        }
        int w = (int) (shortSide * (style == 2 ? 0.9f : 0.8f));
        float ratio = style == 2 ? 0.75f : 1.2f;
        JSONObject conf = AdRequestBuilder.adConfigs.get(slotId);
        // Only a positive width and height in the slot's config replace the ratio; the width still
        // comes from the style.
        if (conf != null && conf.optInt("width") > 0 && conf.optInt("height") > 0) {
            ratio = conf.optInt("height") / (float) conf.optInt("width");
        }
        return new int[]{w, (int) (w * ratio)};
    }

    /**
     * A full-screen dimmed frame holding content (w x h, centered) and a close button at the
     * content's top right; smallClose makes the button smaller.
     */
    static FrameLayout buildFrame(Activity activity, View content, int w, int h, boolean smallClose, final Runnable onClose) {
        float density = AdRequestBuilder.getDisplayMetrics2(activity).density;
        FrameLayout frame = new FrameLayout(activity);
        // A semi-transparent black fills the screen, and making the frame clickable keeps its
        // touches from reaching the views below.
        frame.setBackgroundColor(Color.parseColor("#99000000"));
        frame.setClickable(true);
        FrameLayout card = new FrameLayout(activity);
        // The card is centered at the given size and the content fills it. The close button is
        // added to the card, so it sits on the content's own corner.
        FrameLayout.LayoutParams cardParams = new FrameLayout.LayoutParams(w, h, Gravity.CENTER);
        frame.addView(card, cardParams);
        card.addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        TextView close = new TextView(activity);
        close.setText("×");
        close.setGravity(Gravity.CENTER);
        close.setTextColor(Color.WHITE);
        close.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallClose ? 14 : 20);
        android.graphics.drawable.GradientDrawable bg = new android.graphics.drawable.GradientDrawable();
        bg.setShape(android.graphics.drawable.GradientDrawable.OVAL);
        bg.setColor(Color.parseColor("#80000000"));
        close.setBackground(bg);
        // Sizes are in dp times density: a 28 dp button (18 dp when small) with a 6 dp margin. At
        // density 3 that is 84 px, or 54 px when small.
        int side = (int) ((smallClose ? 18 : 28) * density);
        FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(side, side, Gravity.TOP | Gravity.RIGHT);
        int margin = (int) (6 * density);
        closeParams.setMargins(0, margin, margin, 0);
        card.addView(close, closeParams);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClose.run();
            }
        });
        return frame;
    }

    /**
     * Shows "N" at the frame's top left, counting down each second; at 0 runs onDone.
     */
    static Runnable startCountdown(final Handler handler, FrameLayout frame, int seconds, final Runnable onDone) {
        // The cast needs the frame's context to be an Activity, as it is for every frame built in
        // these files.
        Activity activity = (Activity) frame.getContext();
        float density = AdRequestBuilder.getDisplayMetrics2(activity).density;
        final TextView label = new TextView(activity);
        label.setTextColor(Color.WHITE);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        label.setPadding((int) (8 * density), (int) (4 * density), (int) (8 * density), (int) (4 * density));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT);
        lp.setMargins((int) (12 * density), (int) (12 * density), 0, 0);
        frame.addView(label, lp);
        // At least one second is shown. With 5, the label reads "5s", ticks show 4s to 1s, and at
        // the fifth second onDone runs. With 0 or less, onDone runs after one second.
        final int[] left = {Math.max(1, seconds)};
        label.setText(left[0] + "s");
        Runnable tick = new Runnable() {
            @Override
            public void run() {
                left[0]--;
                if (left[0] <= 0) {
                    onDone.run();
                } else {
                    label.setText(left[0] + "s");
                    handler.postDelayed(this, 1000);
                }
            }
        };
        // Returns the tick itself. The tick reposts the same runnable, so handler.removeCallbacks
        // with it stops the whole chain.
        handler.postDelayed(tick, 1000);
        return tick;
    }
}
