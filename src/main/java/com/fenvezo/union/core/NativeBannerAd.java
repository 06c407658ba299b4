/*
 * Builds a self-refreshing native banner around an AdView and feeds it one ad at a time.
 * requestRunnable runs on AdView.MTHREADPOOL: it loads locally stored items, posts the slot
 * request, parses one ad, then downloads its image into imageBitmap. displayRunnable runs on the
 * main handler. Once posted, it waits with backoff until imageBitmap is set. It then picks one of
 * two prebuilt layouts from the image's height-to-width ratio, shows the ad, reports impressions
 * through bindView and reschedules itself. The loading flag, imageBitmap, title and the
 * impression/click arrays are shared between the two threads. getBannerView must run before a
 * display, because displayRunnable uses the views it creates.
 */
package com.fenvezo.union.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvezo.union.AdView;
import com.fenvezo.union.util.AdItem;
import com.fenvezo.union.util.AdLocalStore;
import com.fenvezo.union.util.AdLog;
import com.fenvezo.union.util.AdRequestBuilder;
import com.fenvezo.union.util.AdUtil;
import com.fenvezo.union.util.LogWriter;
import com.fenvezo.union.util.MessageQueue;
import com.fenvezo.union.util.TimeFormats;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NativeBannerAd {

    String posId;
    AdView adView;
    private String slotId = "";
    RelativeLayout bannerContainer;
    LinearLayout bannerLayout;
    ImageView iconView;
    private View targetView;
    TextView titleView;
    private TextView subtitleView;
    private float downX;
    private float downY;
    private long downTime;
    private float upX;
    private float upY;
    /**
     * Failed requests since the last successful show. It starts at -1 and is reset to -1 after
     * each show. With a limit of 3 in AdRequestBuilder.nativeBannerErrorCounts, four failures in a
     * row (-1→0→1→2→3) stop all further requests.
     */
    private int errorCount = -1;
    private int bannerWidth;
    private int bannerHeight;
    private RelativeLayout rootLayout;
    private LinearLayout contentLayout;
    private RelativeLayout bottomRow;
    private ImageView closeIcon;
    /**
     * Smaller of the display's width and height in pixels, set by getBannerView. The icon layout's
     * title width is derived from it.
     */
    private int minScreenSide;
    /**
     * Inner image area of the wide layout, set in getBannerView: the banner width minus 25.3dp and
     * the banner height minus 50dp. Wide images are scaled to exactly this size.
     */
    private int titleWidth;
    private int contentHeight;
    /**
     * requestTime and prevRequestTime are the two most recent successful parses. showTime is the
     * last display. onBannerClick derives the reported action time from them.
     */
    private long requestTime;
    private long showTime;
    private long upTime;
    private RelativeLayout.LayoutParams titleParams;
    private RelativeLayout.LayoutParams iconParams;
    RelativeLayout textContainer;
    ImageView adBadge;
    ImageView imageClose;
    private ImageView bgImage;
    private long prevRequestTime;
    private String actionType;
    /**
     * Cleared and refilled with locally stored AdItems at the start of every request.
     */
    ArrayList<AdItem> adList;

    /**
     * True from the moment a request is dispatched until that ad is displayed or the request
     * fails. displayRunnable starts a new request only while it is false, and onBannerClick uses
     * it to choose which click data to report.
     */
    private boolean loading;

    public NativeBannerAd(AdView adView, String posId, String slotId) {
        this.slotId = slotId;
        this.adView = adView;
        this.posId = posId;
        // bgImage has no initializer, so this branch always runs here. The full-size FIT_XY image
        // becomes a child of adView and later shows the rounded wide-banner bitmap.
        if(bgImage == null){
            bgImage = new ImageView(adView.getMyContext());
            bgImage.setScaleType(ImageView.ScaleType.FIT_XY);
            bgImage.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
            adView.addView(bgImage);
        }
        adList = new ArrayList<>();
        // Set before dispatch so that displayRunnable does not start a second request, and so that
        // clicks are ignored until the first ad has arrived.
        loading = true;
        AdView.MTHREADPOOL.execute(requestRunnable);
    }

    /**
     * Records touch coordinates and times for click reports on the view now shown, then sends
     * impression URLs for the current ad. The listener returns false, so the click listeners
     * registered in getBannerView still fire.
     */
    private void bindView(View view) {
        if (view != null) {
            this.targetView = view;
            this.targetView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            downX = event.getX();
                            downY = event.getY();
                            downTime = System.currentTimeMillis();
                            break;
                        case MotionEvent.ACTION_UP:
                            upX = event.getX();
                            upY = event.getY();
                            upTime = System.currentTimeMillis();
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });
        }
        //活动广告上报
        try {
            JSONArray vStrings = new JSONArray();
            // Only entry 0 is processed. On an empty array getJSONObject throws, the outer catch
            // logs it, and impressionArray stays as it was.
            for (int j = 0; j < 1; j++) {
                JSONObject adObj = impressionArray.getJSONObject(j);
                try {
                    JSONArray impressionUrlArray = adObj.getJSONArray("impression");
                    for (int i = 0; i < impressionUrlArray.length(); i++) {
                        Object ob = impressionUrlArray.get(i);
                        // Each impression URL goes through AdUtil.replaceHongUrl before a quiet
                        // GET request.
                        String httpUrl = AdUtil.replaceHongUrl(adView.getMyContext(), ob.toString());
                        AdUtil.httpGetQuiet(adView.getMyContext(), httpUrl, false);
                    }
                    // Emptying the list means that binding again on the same data sends no
                    // duplicate impressions.
                    adObj.put("impression", new JSONArray("[]"));
                } catch (JSONException e) {
                    AdLog.logException(e);
                }
                vStrings.put(adObj);
            }
            impressionArray = vStrings;
        } catch (Exception e1) {
            AdLog.logException(e1);
        }

    }

    /**
     * Uses PowerManager.isInteractive on API 20 and above and isScreenOn below that.
     */
    private boolean isScreenOn() {
        PowerManager pm = (PowerManager) adView.getMyContext().getApplicationContext().getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = false;
        if (android.os.Build.VERSION.SDK_INT >= 20) {
            if (pm.isInteractive())
                isScreenOn = true;
        } else if (android.os.Build.VERSION.SDK_INT < 20) {
            if (pm.isScreenOn())
                isScreenOn = true;
        }
        // This side effect tells displayRunnable that the screen was off, so it can reset its
        // backoff when the screen comes back on.
        if (!isScreenOn)
            screenAvailable = false;
        return isScreenOn;
    }

    /**
     * Milliseconds that displayRunnable waits before checking again for an image. It doubles after
     * each wait: 2000, 4000, 8000 and so on. A screen-off check sets it to 30000, so the following
     * wait becomes 60000. The next screen-on check resets it to 2000.
     */
    private int retryDelay = 2000;
    private boolean screenAvailable = true;
    boolean firstReady = true;
    public Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Main display loop. Without an image it either starts a request or waits. With an image it
     * shows the ad and schedules the next refresh 28 seconds later.
     */
    public Runnable displayRunnable = new Runnable() {
        @Override
        public void run() {

            try {
                if (imageBitmap == null) {
                    // A new request starts only when none is in flight and the failure limit has
                    // not been reached.
                    if (!loading && errorCount < AdRequestBuilder.nativeBannerErrorCounts) {
                        if (isScreenOn()) {
                            // Keeps the shown ad's click data reachable, because the new request
                            // will replace impressionArray before the new ad is displayed.
                            impressionCache = impressionArray;
                            loading = true;
                            AdView.MTHREADPOOL.execute(requestRunnable);
                            if (!screenAvailable) {
                                retryDelay = 2000;
                                screenAvailable = true;
                            }
                        } else
                            retryDelay = 30000;
                    } else if (!loading) {
                        AdLog.logInfo("error counts === nativeBannerErrorCounts === " + AdRequestBuilder.nativeBannerErrorCounts + "  return....! ");
                        adView.mHandler.removeCallbacks(this);
                        adView.getListener().onAdFailed("request failed,error code = 444");
                        return;
                    }
                    // Removing first means only one pending copy of this runnable exists on the
                    // handler.
                    adView.mHandler.removeCallbacks(this);
                    adView.mHandler.postDelayed(this, retryDelay);
                    retryDelay = retryDelay * 2;
                    return;
                }
                // Example: an 800×120 image gives 0.15, below 0.2, so the wide banner layout is
                // used. A 200×200 image gives 1.0, so the icon-and-title layout is used.
                float imageHeiWidRatio = 1.0f * imageBitmap.getHeight() / imageBitmap.getWidth();
                View pRoot;
                if (imageHeiWidRatio < 0.2f) {
                    bannerLayout.setVisibility(View.VISIBLE);
                    bottomRow.setVisibility(View.VISIBLE);
                    closeIcon.setVisibility(View.VISIBLE);
                    bannerContainer.setVisibility(View.INVISIBLE);

                    // titleWidth and contentHeight are computed in getBannerView. The corner
                    // radius below is 5dp converted to pixels.
                    imageBitmap = Bitmap.createScaledBitmap(imageBitmap, titleWidth, contentHeight, true);
                    imageBitmap = AdUtil.roundCorners(imageBitmap, (int) (AdRequestBuilder.getDisplayMetrics2(adView.getMyContext()).density * 5));
                    bgImage.setImageBitmap(imageBitmap);
                    if (subtitleView != null) {
                        // The wide layout shows only the title, in the single-line subtitle row.
                        // The description is not used there.
                        subtitleView.setText(title);
                    }
                    pRoot = contentLayout;
                } else {
                    bannerContainer.setVisibility(View.VISIBLE);
                    textContainer.setVisibility(View.VISIBLE);
                    imageClose.setVisibility(View.VISIBLE);
                    bannerLayout.setVisibility(View.INVISIBLE);

                    // Icon height is fixed at 70dp, so width is 70dp divided by the ratio to keep
                    // the aspect. At density 2 and a ratio of 0.5 that is 280 px.
                    int viewWid = (int) (70 * AdRequestBuilder.getDisplayMetrics2(adView.getMyContext()).density / imageHeiWidRatio);
                    iconView.setImageBitmap(imageBitmap);
                    iconParams.width = viewWid;
                    // The space left after the icon and 86.67dp of margins and close button is
                    // capped at 202dp. Example: minScreenSide 1080, density 3, ratio 1 gives an
                    // icon of 210 and 1080−210−260=610 remaining, capped to 606.
                    int remainingWid = minScreenSide - viewWid - (int) (86.67 * AdRequestBuilder.getDisplayMetrics2(adView.getMyContext()).density);
                    int titleWid = remainingWid > (int) (202 * AdRequestBuilder.getDisplayMetrics2(adView.getMyContext()).density) ? (int) (202 * AdRequestBuilder.getDisplayMetrics2(adView.getMyContext()).density) : remainingWid;
                    titleParams.width = titleWid;
                    if (titleView != null) {
                        // The title is preferred and the description is the fallback. If both are
                        // empty, the previous text stays.
                        if (AdUtil.isNotEmpty(title)) {
                            titleView.setText(title);
                        } else if (AdUtil.isNotEmpty(description)) {
                            titleView.setText(description);
                        }
                    }
                    pRoot = bannerContainer;
                }
                try {
                    Bitmap bitmap = AdUtil.loadResourceBitmap("ad_banner_back.png");
                    int sdkVersion = Build.VERSION.SDK_INT;
                    // View.setBackground exists from API 16. Older versions use the deprecated
                    // setBackgroundDrawable.
                    if (sdkVersion >= 16) {
                        pRoot.setBackground(new BitmapDrawable(adView.getMyContext().getResources(), bitmap));
                    } else {
                        pRoot.setBackgroundDrawable(new BitmapDrawable(adView.getMyContext().getResources(), bitmap));
                    }

                    AdLog.logInfo("add native banner ad image success!!!");
                    // Impressions for the newly parsed ad are sent only once it is actually on
                    // screen.
                    bindView(pRoot);
                    adView.getListener().onAdSwitch();
                    adView.getListener().onAdShow();
                    showTime = System.currentTimeMillis();
                    errorCount = -1;
                    retryDelay = 2000;
                    // The next run finds imageBitmap cleared and starts a new request. Resetting
                    // errorCount and retryDelay gives the next cycle a fresh failure budget and
                    // backoff.
                    adView.mHandler.postDelayed(this, 28000L);
                    loading = false;
                    imageBitmap = null;
                } catch (Exception e) {
                    AdLog.logException(e);
                }

            } catch (Exception e) {
                AdLog.logException(e);
            }

        }
    };
    private Bitmap imageBitmap;
    private String title = "";
    private String description;

    /**
     * Builds both layouts in one RelativeLayout on the first call and returns that same instance
     * on later calls. Both start hidden until displayRunnable reveals one of them.
     */
    public RelativeLayout getBannerView() {

        RelativeLayout pRoot = null;

        minScreenSide = AdRequestBuilder.getDisplayMetrics2(adView.getMyContext()).widthPixels;
        int maxScreenSide = AdRequestBuilder.getDisplayMetrics2(adView.getMyContext()).heightPixels;
        minScreenSide = minScreenSide < maxScreenSide ? minScreenSide : maxScreenSide;

        float densityRatio = AdRequestBuilder.getDisplayMetrics2(adView.getMyContext()).density;
        if (rootLayout == null) {
            rootLayout = new RelativeLayout(adView.getMyContext());

            if (bannerContainer == null) {
                bannerContainer = new RelativeLayout(adView.getMyContext());
                // The icon layout is 100.2dp tall and as wide as the smaller screen side, anchored
                // to the bottom.
                int targetHei = (int) (100.2 * densityRatio);
                int targetWid = minScreenSide;
                RelativeLayout.LayoutParams targetLayout = new RelativeLayout.LayoutParams(targetWid, targetHei);
                targetLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bannerContainer.setLayoutParams(targetLayout);

                iconView = new ImageView(adView.getMyContext());
                // Only the height is fixed here. displayRunnable sets the width from the image
                // ratio through this same params object.
                iconParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, (int) (70 * densityRatio));
                iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                iconParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                iconParams.setMargins((int) (10.3 * densityRatio), (int) (19.67 * densityRatio), (int) (24.3 * densityRatio), 0);
                iconView.setLayoutParams(iconParams);
                // View.generateViewId exists from API 17. The id is needed for the RIGHT_OF rule
                // that places the text beside the icon.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    iconView.setId(AdUtil.generateViewId());
                } else {
                    iconView.setId(View.generateViewId());
                }
                bannerContainer.addView(iconView);

                textContainer = new RelativeLayout(adView.getMyContext());
                // Width starts as WRAP_CONTENT and is replaced by displayRunnable through the
                // titleParams field.
                titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, targetHei);
                titleParams.setMargins(0, 0, 0, 0);
                titleParams.addRule(RelativeLayout.RIGHT_OF, iconView.getId());
                textContainer.setLayoutParams(titleParams);

                titleView = new TextView(adView.getMyContext());
                titleView.setLines(2);
                titleView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (15 * densityRatio));
                titleView.setTextColor(Color.parseColor("#242424"));
                titleView.setMaxWidth((int) (202 * densityRatio));
                RelativeLayout.LayoutParams titleViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                titleViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                titleViewParams.setMargins(0, (int) (25 * densityRatio), 0, 0);
                titleView.setLayoutParams(titleViewParams);

                adBadge = new ImageView(adView.getMyContext());
                Bitmap adBadgeBitmap = AdUtil.loadResourceBitmap("adicon2.png");
                adBadge.setImageBitmap(adBadgeBitmap);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (32 * densityRatio), (int) (18 * densityRatio));
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.setMargins(0, 0, 0, (int) (10.3 * densityRatio));
                adBadge.setLayoutParams(layoutParams);

                textContainer.addView(titleView);
                textContainer.addView(adBadge);
                bannerContainer.addView(textContainer);


                imageClose = new ImageView(adView.getMyContext());
                Bitmap closeBitmap = AdUtil.loadResourceBitmap("banner_close2.png");
                imageClose.setImageBitmap(closeBitmap);
                layoutParams = new RelativeLayout.LayoutParams((int) (32 * densityRatio), (int) (32 * densityRatio));
                int marginRight = (int) (20 * densityRatio);
                int marginTop = (int) (9.3 * densityRatio);
                layoutParams.setMargins(marginRight, marginTop, 0, 0);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                imageClose.setLayoutParams(layoutParams);
                imageClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closeDialog();
                    }
                });
                bannerContainer.addView(imageClose);


                // A click anywhere in the container, outside the close button, is reported as an
                // ad click.
                bannerContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBannerClick(v);
                    }
                });

                // The icon-layout children stay invisible until displayRunnable chooses this
                // layout.
                textContainer.setVisibility(View.INVISIBLE);
                imageClose.setVisibility(View.INVISIBLE);
            }

            if (bannerLayout == null) {
                contentLayout = new LinearLayout(adView.getMyContext());
                contentLayout.setOrientation(LinearLayout.VERTICAL);

                // A positive adView.bannerWidth overrides the screen width.
                if (adView.bannerWidth > 0) {
                    bannerWidth = adView.bannerWidth;
                } else {
                    bannerWidth = minScreenSide;
                }
                // Height follows the per-position configured width and height, defaulting to
                // 800×120. Example with bannerWidth 1080 and density 3: (1080−75)×0.15=150, plus
                // 150 (50dp) gives 300. The fallback branch uses the same 0.15 ratio.
                JSONObject widthObj = AdRequestBuilder.adConfigs.get(posId);
                if (widthObj != null) {
                    float maxWidth = widthObj.optInt("width", 800);
                    float maxHeight = widthObj.optInt("height", 120);
                    bannerHeight = (int) ((bannerWidth - (int) (25.3 * densityRatio)) * (maxHeight / maxWidth)) + (int) (50 * densityRatio);
                } else {
                    bannerHeight = (int) ((bannerWidth - (int) (25.3 * densityRatio)) * 0.15f) + (int) (50 * densityRatio);
                }

                bannerLayout = new LinearLayout(adView.getMyContext());
                // The extra 5.67dp matches contentLayout's top margin, leaving room above the
                // content for the overlapping close icon.
                RelativeLayout.LayoutParams layerParams = new RelativeLayout.LayoutParams(bannerWidth, bannerHeight + (int) (5.67 * densityRatio));
                layerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                bannerLayout.setOrientation(LinearLayout.HORIZONTAL);
                bannerLayout.setLayoutParams(layerParams);

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(bannerWidth, bannerHeight);
                layoutParams.gravity = Gravity.TOP;
                layoutParams.topMargin = (int) (5.67 * densityRatio);
                contentLayout.setLayoutParams(layoutParams);

                // These sizes match the image term of bannerHeight, so the image area keeps the
                // configured aspect. In the example above they are 1005×150.
                titleWidth = bannerWidth - (int) (25.3 * densityRatio);
                contentHeight = bannerHeight - (int) (50 * densityRatio);
                LinearLayout.LayoutParams layerParams2 = new LinearLayout.LayoutParams(titleWidth, contentHeight);
                layerParams2.gravity = Gravity.LEFT;
                layerParams2.setMargins((int) (12.67 * densityRatio), (int) (20 * densityRatio), 0, (int) (6 * densityRatio));
                // adView itself, which holds bgImage, becomes the image area of the wide layout.
                adView.setLayoutParams(layerParams2);
                contentLayout.addView(adView);

                bottomRow = new RelativeLayout(adView.getMyContext());
                LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                bottomRow.setLayoutParams(layoutParams1);


                subtitleView = new TextView(adView.getMyContext());
                subtitleView.setSingleLine();
                subtitleView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (12 * densityRatio));
                subtitleView.setTextColor(Color.parseColor("#222222"));
                int titlePos = bannerWidth * 1 / 2;
                RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(titlePos, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams2.addRule(RelativeLayout.CENTER_VERTICAL);
                layoutParams2.leftMargin = (int) (12.67 * densityRatio);
                subtitleView.setLayoutParams(layoutParams2);
                bottomRow.addView(subtitleView);

                ImageView adTxtView = new ImageView(adView.getMyContext());
                Bitmap adTxtBitmap = AdUtil.loadResourceBitmap("cp_ad_txt.png");
                layoutParams2 = new RelativeLayout.LayoutParams((int) (31.67 * densityRatio), (int) (18 * densityRatio));
                layoutParams2.addRule(RelativeLayout.CENTER_VERTICAL);
                layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams2.setMargins(0, 0, (int) (12.67 * densityRatio), 0);
                adTxtView.setImageBitmap(adTxtBitmap);
                adTxtView.setLayoutParams(layoutParams2);
                bottomRow.addView(adTxtView);
                contentLayout.addView(bottomRow);

                closeIcon = new ImageView(adView.getMyContext());
                Bitmap closeIconBitmap = AdUtil.loadResourceBitmap("cp_close_banner.png");
                closeIcon.setImageBitmap(closeIconBitmap);
                int iconSize = (int) (30 * densityRatio);
                layoutParams1 = new LinearLayout.LayoutParams(iconSize, iconSize);
                layoutParams1.gravity = Gravity.TOP;
                // A negative left margin equal to the icon size pulls the close icon back over the
                // top-right corner of contentLayout.
                layoutParams1.leftMargin = -iconSize;
                closeIcon.setLayoutParams(layoutParams1);
                closeIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closeDialog();
                    }
                });

                bannerLayout.addView(contentLayout);
                bannerLayout.addView(closeIcon);

                contentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBannerClick(v);
                    }
                });

                bottomRow.setVisibility(View.INVISIBLE);
                closeIcon.setVisibility(View.INVISIBLE);
            }
            // bannerContainer is added last, so it is drawn above bannerLayout when both occupy
            // the bottom of rootLayout.
            rootLayout.addView(bannerLayout);
            rootLayout.addView(bannerContainer);

            bannerLayout.setVisibility(View.INVISIBLE);

            pRoot = rootLayout;
            int pRootWid = minScreenSide;
            // The root takes the wide layout's height, which is bannerHeight plus 5.67dp.
            int pRootHei = bannerLayout.getLayoutParams().height;
            ViewGroup.LayoutParams pRootParams = new ViewGroup.LayoutParams(pRootWid, pRootHei);
            pRoot.setLayoutParams(pRootParams);
        }
        return rootLayout;
    }

    public void onDestroy() {
        AdLog.logInfo("banner view ondestroy");
        // Only a bitmap not yet consumed by a display is recycled here. displayRunnable sets the
        // field to null after showing an image.
        if (imageBitmap != null && !imageBitmap.isRecycled()) {
            imageBitmap.recycle();
        }
        if (adView != null)
            adView.removeAllViews();
        if (bannerLayout != null)
            bannerLayout.removeAllViews();
        if (bannerContainer != null)
            bannerContainer.removeAllViews();
    }

    /**
     * Walks up from rootLayout to the top-level view, the child of the topmost parent, and removes
     * it through WindowManager. onAdDismissed is called whether or not the removal succeeds.
     */
    public void closeDialog() {
        try {
            ViewParent parent = rootLayout;
            View dialogView = null;
            // If rootLayout has no parent, dialogView stays null and removeView throws. The catch
            // still notifies dismissal.
            while (parent.getParent() != null) {
                dialogView = (View) parent;
                parent = parent.getParent();
            }
            AdLog.logInfo("remove dialog by  windowmanager!!!");
            WindowManager wm = (WindowManager) adView.getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

            wm.removeView(dialogView);
            adView.getListener().onAdDismissed();
        } catch (Exception e) {
            if (adView != null)
                adView.getListener().onAdDismissed();
            AdLog.logException(e);
        }
    }

    public void onBannerClick(View v) {
        // Calling off the main thread prints an error and ends the whole process.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            System.err.println("需在UI线程中调用该方法！");
            System.exit(-1);
        }
        // Ignores clicks until the first request has finished, because there is no click data
        // before then.
        if (firstReady && loading) {
            return;
        }
        //活动广告点击上报
        JSONArray impressionArray;
        boolean cacheImpByClick = false;
        // While a refresh is loading, impressionArray may already hold the incoming ad, so the
        // click is reported against the snapshot of the ad on screen.
        if (loading) {
            impressionArray = impressionCache;
            cacheImpByClick = true;
        } else
            impressionArray = this.impressionArray;

        JSONArray vStrings = new JSONArray();
        try {
            for (int j = 0; j < 1; j++) {
                JSONObject adObj = impressionArray.getJSONObject(j);
                JSONObject clickAdObj = adObj.getJSONObject("click");
                int downX = (int) this.downX;
                int downY = (int) this.downY;
                int upX = (int) this.upX;
                int upY = (int) this.upY;
                int maxHei = targetView.getWidth();
                int maxWid = targetView.getHeight();
                long duration = upTime - downTime;
                long actionTime = 0;
                // Time from request to display. If the latest request finished after the show, the
                // previous request time is used instead. Example: previous request 1000, show
                // 1500, new request 2000 gives 1500−1000=500.
                if (showTime - requestTime > 0) {
                    actionTime = showTime - requestTime;
                } else {
                    actionTime = showTime - prevRequestTime;
                }
                AdUtil.reportClick(adView.getMyContext(), clickAdObj, new ClickInfo(downX, downY, upX, upY, maxHei, maxWid, duration, actionTime));
                JSONObject extra = clickAdObj.getJSONObject("extra");
                // After reporting, the click's extra.cmurl list is replaced with an empty array
                // and the entry is written back.
                extra.put("cmurl", new JSONArray());
                clickAdObj.put("extra", extra);
                adObj.put("click", clickAdObj);
                vStrings.put(adObj);
            }
            // The updated entry goes to the array that matches the loading flag at this moment. If
            // the snapshot was read but loading has since ended, the update is dropped.
            if (cacheImpByClick) {
                if (loading)
                    impressionCache = vStrings;
            } else {
                if (loading)
                    impressionCache = vStrings;
                else
                    this.impressionArray = vStrings;
            }
        } catch (Exception e) {
            AdLog.logException(e);
        }

        // The listener is notified even when reporting threw.
        adView.getListener().onAdClick("");
    }

    //上报log
    Runnable logRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (!LogWriter.getInstance(adView.getContext()).isEmpty() || !MessageQueue.getInstance().isEmpty()) {
                    mHandler.postDelayed(this,5000);
                    mHandler.removeCallbacks(this);
                }else{
                    // Both the LogWriter and the MessageQueue are empty here, so the writer is
                    // interrupted.
                    LogWriter.getInstance(adView.getContext()).interrupt();
                    AdLog.logDebug("AdKit write runable has removed now!!");
                }
            } catch (Exception e) {
                AdLog.logException(e);
            }
        }
    };

    //活动广告展示上报，点击上报
    JSONArray impressionCache = new JSONArray();
    /**
     * A one-entry array of {id, impression, click} for the most recently parsed ad. It is replaced
     * on each parse and trimmed by bindView and onBannerClick.
     */
    JSONArray impressionArray = new JSONArray();
    /**
     * getAndSet returns the previous value, so a second concurrent run sees true and exits at
     * once.
     */
    AtomicBoolean requesting = new AtomicBoolean(false);

    /**
     * Fetches one native banner on a worker thread. It fills adList from local storage, posts the
     * slot request, optionally queues a log record, then parses the response into shared fields
     * that displayRunnable consumes.
     */
    Runnable requestRunnable = new Runnable() {
        @Override
        public void run() {
            if (requesting.getAndSet(true)) {
                return;
            }
            String infos = "";
            JSONObject requestJson = null;
            try {
                // Slot type 4 is requested, and the parse below rejects any returned ad whose type
                // is not 4.
                requestJson = AdRequestBuilder.buildSlotAdParams(adView.getContext(), slotId, 4, posId);
                actionType = AdLocalStore.getActionType(adView.getContext());
                adList.clear();
                // A null actionType makes this string switch throw. The catch then skips the HTTP
                // request and infos stays empty, so the parse below fails and counts an error.
                // Values other than "add" and "copy" skip local items.
                switch (actionType) {
                    case "add":
                        try {
                            JSONArray adArray = AdLocalStore.loadAds(adView.getContext(), posId);
                            if (adArray != null && adArray.length() > 0) {
                                for (int i = 0; i < adArray.length(); i++) {
                                    String adString = adArray.getJSONObject(i).toString();
                                    // "ro" acts as a keep probability. Example: ro 0.3 gives min
                                    // 301, and current is uniform in 1..1000, so values 1..300
                                    // pass, about 30%. An empty or non-numeric ro throws and
                                    // abandons the remaining items.
                                    float ratio = Float.valueOf(adArray.getJSONObject(i).optString("ro"));
                                    int current = (int) (Math.random() * 1000) + 1;
                                    int min = (int) (ratio * 1000) + 1;
                                    if (current < min) {
                                        AdItem adItem = new AdItem(adView.getContext(), adString, actionType);
                                        adItem.load();
                                        if (adList != null) {
                                            adList.add(adItem);
                                        }
                                    }
                                }

                            }
                        } catch (Exception e) {
                            AdLog.logError(e);
                        }
                        break;
                    // "copy" loads every stored item without sampling.
                    case "copy":
                        try {
                            JSONArray adArray = AdLocalStore.loadAds(adView.getContext(), posId);
                            if (adArray != null && adArray.length() > 0) {
                                for (int i = 0; i < adArray.length(); i++) {
                                    String adString = adArray.getJSONObject(i).toString();
                                    AdItem adItem = new AdItem(adView.getContext(), adString, actionType);
                                    adItem.load();
                                    if (adList != null) {
                                        adList.add(adItem);
                                    }
                                }

                            }
                        } catch (Exception e) {
                            AdLog.logError(e);
                        }
                        break;
                }
                AdLog.logInfo("NativeBannerRq: " + requestJson);
                String result = AdUtil.httpPost(adView.getContext(), "https://ads.example/search.shtml", requestJson);
                // Tabs and line breaks are turned into spaces before JSON parsing. A null result
                // throws here and leaves infos empty.
                result = result.replaceAll("[\\t\\n\\r]", " ");
                infos = result;
            } catch (Exception e) {
                AdLog.logException(e);
            }
            try {
                if (AdView.logSwitch){
                    if(AdUtil.isNotEmpty(infos)){
                        // A response that is not JSON makes this constructor throw. The catch
                        // below then skips the log record only.
                        MessageQueue.getInstance().push(new JSONObject().put("time", TimeFormats.dateFormat.format(System.currentTimeMillis())).put("type", "原生banner广告").put("request json", requestJson).put("response json", new JSONObject(infos)).toString());
                    }else{
                        MessageQueue.getInstance().push(new JSONObject().put("time", TimeFormats.dateFormat.format(System.currentTimeMillis())).put("type", "原生banner广告").put("request json", requestJson).put("response json", new JSONObject()).toString());
                    }
                    // Starts the writer only when it is not already active, and posts logRunnable
                    // 5 seconds later to check whether the queues have drained.
                    if(!LogWriter.isActive() && adView != null) {
                        AdView.MTHREADPOOL.execute(LogWriter.getInstance(adView.getContext()));
                        mHandler.postDelayed(logRunnable,5000);
                    }
                }
            } catch (Exception e) {
                AdLog.logException(e);
            }
            try {
                // An empty infos fails to parse and is counted as an error in the final catch.
                JSONObject resObj = new JSONObject(infos);
                AdLog.logInfo("NativeBanner response>>>:" + resObj);
                if (resObj.optBoolean("success")) {
                    JSONArray jsonarray = resObj.getJSONArray("ads");
                    if (jsonarray != null && jsonarray.length() > 0) {
                        // Each ad overwrites the shared fields, so only the last ad in the list is
                        // kept.
                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject adInfo = (JSONObject) jsonarray.get(i);
                            // A single wrong-typed ad aborts the whole response. The flags are
                            // cleared before returning because the final reset is skipped.
                            if (adInfo.optInt("type") != 4) {
                                adView.getListener().onAdFailed("returned ad is not NativeBanner type!");
                                errorCount++;
                                loading = false;
                                requesting.set(false);
                                return;
                            }

                            // The previous time is kept for the fallback in onBannerClick's
                            // action-time calculation.
                            prevRequestTime = requestTime;
                            requestTime = System.currentTimeMillis();

                            JSONObject dataObj = new JSONObject(jsonarray.get(i).toString());
                            JSONObject matObj = dataObj.getJSONObject("native_material");
                            matObj.put("ad_source", resObj.optInt("ad_source"));
                            AdData2 adData = new AdData2();
                            adData.parseAdInfo(matObj);
                            impressionArray = new JSONArray();
                            String id = matObj.optString("id", "" + i);
                            impressionArray.put(new JSONObject().put("id", id).put("impression", adData.getImpressionLogUrls()).put("click", adData.getAdData()));
                            AdLog.logInfo("impressionAndClickArray =" + impressionArray.toString());

                            String imageUrl = matObj.isNull("image_url") ? "" : matObj.optString("image_url");
                            // Downloads synchronously on this worker thread. A null image clears
                            // loading without counting an error, so displayRunnable requests again
                            // on its next check.
                            imageBitmap = AdUtil.downloadBitmapDefault(imageUrl);
                            title = matObj.isNull("title") ? "" : matObj.optString("title");
                            description = matObj.isNull("description") ? "" : matObj.optString("description");
                            if (imageBitmap == null)
                                loading = false;
                        }
                        // onAdReady fires once only, on the first parse that returns ads, even if
                        // the image download failed.
                        if (firstReady) {
                            adView.getListener().onAdReady();
                            firstReady = false;
                        }
                    } else {
                        String code = resObj.optString("error_code");
                        adView.getListener().onAdFailed("no ad returned,error_code:  " + code);
                        errorCount++;
                        loading = false;
                    }
                } else {
                    String code = resObj.optString("error_code");
                    adView.getListener().onAdFailed("request ad failed,error_code:  " + code);
                    errorCount++;
                    loading = false;
                }
            } catch (Exception e) {
                if (adView != null) {
                    adView.getListener().onAdFailed("no ad returned!!");
                    errorCount++;
                    loading = false;
                }
                AdLog.logException(e);
            }
            // Released only on paths that reach the end. The early return above releases it
            // itself.
            requesting.set(false);
        }
    };
}
