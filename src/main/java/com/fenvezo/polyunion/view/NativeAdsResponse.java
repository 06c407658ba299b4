/*
 * Wraps one native ad from any supported source behind a single API. Each constructor stores one
 * SDK ad object together with a source name. Later calls branch on that name ("baidu", "fenvezo",
 * "gdt", "sougou" or "toutiao") to reach the matching object. Text, image and type fields are
 * filled by same-package setters and read through public getters. registerNativeClickableView
 * records the impression and wires clicks on a parent view. On its first call it reports through
 * adSource and fires onAdShow on the NativeActionListener.
 */
package com.fenvezo.polyunion.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.fenvezo.polyunion.config.AdErrorTracker;
import com.fenvezo.union.core.NativeAdResponse;
import com.baidu.mobad.feeds.NativeResponse;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.sogou.feedads.api.AdData;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class NativeAdsResponse implements Serializable {

    private Context context;
    private NativeAdResponse fenvezoResponse;
    private NativeResponse baiduResponse;
    private NativeADDataRef gdtRef;
    private NativeExpressADView gdtExpressView;
    private AdData sougouData;
    private TTFeedAd toutiaoFeed;
    /**
     * Set only by the NativeExpressADView constructor; such ads are shown through getTemplateView
     * instead of the text and image fields.
     */
    private boolean templateType = false;

    private String imageUrl;
    /**
     * Starts as an empty array, so getmImageUrls returns non-null unless setImageUrls passes null.
     */
    private JSONArray imageUrls = new JSONArray();
    private String logoUrl;
    private String baiduLogoUrl;
    private String desc;
    private String brandName;
    private String title;
    private WebView webView;
    private boolean videoType = false;
    /**
     * Starts at 1 and is returned as set by setInteractionType, with no checking.
     */
    private int interactionType = 1;
    /**
     * Ensures reportFail and onAdShow run once per response, even when registerNativeClickableView
     * is called again.
     */
    private boolean clickShown = false;

    /**
     * Compared with the literal source names below. Any other name skips the SDK calls but still
     * gets the plain click listener and the show report.
     */
    private String sdkName;
    private int sdkSource = 0;
    private String extraInfo = "";
    private AdErrorTracker adSource;
    /**
     * Starts at 1; both getter and setter are public, so callers may change it.
     */
    private int imgType = 1;

    /**
     * May stay null; getActionListener then supplies a do-nothing listener.
     */
    private NativeActionListener actionListener;

    /**
     * Each constructor fills one SDK field and leaves the others null, which is why every SDK call
     * below is null-checked.
     */
    NativeAdsResponse(Context context, NativeAdResponse adResponse, String name, AdErrorTracker adSource) {
        this.fenvezoResponse = adResponse;
        this.sdkName = name;
        this.adSource = adSource;
        this.context = context;
    }

    NativeAdsResponse(Context context, com.baidu.mobad.feeds.NativeResponse nativeResponse, String name, AdErrorTracker adSource) {
        this.baiduResponse = nativeResponse;
        this.sdkName = name;
        this.adSource = adSource;
        this.context = context;
    }

    NativeAdsResponse(Context context, TTFeedAd toutiaoFeed, String name, AdErrorTracker adSource) {
        this.toutiaoFeed = toutiaoFeed;
        this.sdkName = name;
        this.adSource = adSource;
        this.context = context;
    }

    NativeAdsResponse(Context context, NativeADDataRef gdtRef, String name, AdErrorTracker adSource) {
        this.gdtRef = gdtRef;
        this.sdkName = name;
        this.adSource = adSource;
        this.context = context;
    }

    NativeAdsResponse(Context context, NativeExpressADView gdtExpressView, String name, AdErrorTracker adSource) {
        this.gdtExpressView = gdtExpressView;
        this.sdkName = name;
        this.templateType = true;
        this.adSource = adSource;
        this.context = context;
    }

    NativeAdsResponse(Context context, AdData sougouData, String name, AdErrorTracker adSource) {
        this.sougouData = sougouData;
        this.sdkName = name;
        this.adSource = adSource;
        this.context = context;
    }

    void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public int getImgType(){
        return imgType;
    }

    public void setImgType(int imgType){
        this.imgType = imgType;
    }

    public boolean isTemplateType() {
        return templateType;
    }

    /**
     * Returns null unless the ad was built from a NativeExpressADView.
     */
    public View getTemplateView() {
        return gdtExpressView;
    }

    /**
     * Builds an ImageView from the bundled /assets/adicon.png, sized to two thirds of the bitmap's
     * pixel size read as dp. Example: a 60x30 bitmap gives 40x20 dp, which is 80x40 px at density
     * 2.
     */
    public ImageView getAdIcon(Context context){
        ImageView adIcon = new ImageView(context);
        adIcon.setImageBitmap(loadAdIcon());
        int margin_width = dpToPx(context, (float) ((loadAdIcon().getWidth() / 1.5)));
        int margin_height = dpToPx(context, (float) ((loadAdIcon().getHeight() / 1.5)));
        ViewGroup.LayoutParams params2 = new ViewGroup.LayoutParams(margin_width, margin_height);
        adIcon.setLayoutParams(params2);
        return adIcon;
    }

    public String getmImageUrl() {
        return imageUrl;
    }

    void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    void setBaiduLogoUrl(String baiduLogoUrl) {
        this.baiduLogoUrl = baiduLogoUrl;
    }

    public String getmBaiduLogoUrl(){
        return baiduLogoUrl;
    }

    public String getmLogoUrl() {
        return logoUrl;
    }

    void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    void setImageUrls(JSONArray imageUrls) {
        this.imageUrls = imageUrls;
    }

    public JSONArray getmImageUrls(){
        return imageUrls;
    }

    public String getmDesc() {
        return desc;
    }

    void setDesc(String desc) {
        this.desc = desc;
    }

    public String getmBrandName() {
        return brandName;
    }

    void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getmTitle() {
        return title;
    }

    void setTitle(String title) {
        this.title = title;
    }

    public WebView getmWebView() {
        return webView;
    }

    void setWebView(WebView webView) {
        this.webView = webView;
    }

    void setVideoType(boolean videoType) {
        this.videoType = videoType;
    }

    public boolean isVideoType() {
        return videoType;
    }

    /**
     * Only a "toutiao" feed ad supplies a view; every other source returns null.
     */
    public View getVideoView() {
        if (toutiaoFeed != null) {
            return toutiaoFeed.getAdView();
        }
        return null;
    }

    void setInteractionType(int interactionType) {
        this.interactionType = interactionType;
    }

    public int getInteractionType() {
        return interactionType;
    }

    void setSdkSource(int sdkSource) {
        this.sdkSource = sdkSource;
    }

    public int getSDKSource() {
        return sdkSource;
    }

    /**
     * The caller passes the view that holds the ad. Calling this again repeats the impression and
     * click wiring, but not the show report.
     */
    public void registerNativeClickableView(final ViewGroup parent) {
        // Per source: "baidu" and "fenvezo" record the impression against the parent, "gdt" either
        // renders the express view or reports exposure on the data ref, "sougou" reports with the
        // stored context, and "toutiao" registers the parent for interaction.
        if ("baidu".equals(sdkName)) {
            if (baiduResponse != null) {
                baiduResponse.recordImpression(parent);
            }
        } else if ("fenvezo".equals(sdkName)) {
            if (fenvezoResponse != null) {
                fenvezoResponse.setAdImpression(parent);
            }
        } else if ("gdt".equals(sdkName)) {
            if (gdtExpressView != null) {
                gdtExpressView.render();
            } else if (gdtRef != null) {
                gdtRef.onExposured(parent);
            }
        } else if ("sougou".equals(sdkName)) {
            if (sougouData != null) {
                sougouData.onAdImpression(context);
            }
        } else if ("toutiao".equals(sdkName)) {
            if (toutiaoFeed != null) {
                List<View> parents = new ArrayList<>();
                parents.add(parent);
                // The same one-element list is passed for both view lists. Of the callbacks, only
                // onAdCreativeClick reports through reportDismiss and calls onAdClick.
                toutiaoFeed.registerViewForInteraction(parent, parents, parents, new TTNativeAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, TTNativeAd ttNativeAd) {
                        AdLog.debug("TT NativeAd onAdClick");
                    }

                    @Override
                    public void onAdCreativeClick(View view, TTNativeAd ttNativeAd) {
                        AdLog.debug("TT NativeAd onAdCreativeClick");
                        adSource.reportDismiss(context, extraInfo);
                        getActionListener().onAdClick();
                    }

                    @Override
                    public void onAdShow(TTNativeAd ttNativeAd) {
                        AdLog.debug("TT NativeAd onAdShow");
                    }
                });
                // The video listener is attached only after setVideoType(true), and its callbacks
                // only log.
                if (isVideoType()) {
                    toutiaoFeed.setVideoAdListener(new TTFeedAd.VideoAdListener() {
                        @Override
                        public void onVideoLoad(TTFeedAd ttFeedAd) {
                            AdLog.error("TT NativeAd onVideoLoad");

                        }

                        @Override
                        public void onVideoError(int i, int i1) {
                            AdLog.error("TT NativeAd onVideoError: " + i + "---" + i1);

                        }

                        @Override
                        public void onVideoAdStartPlay(TTFeedAd ttFeedAd) {
                            AdLog.error("TT NativeAd onVideoAdStartPlay");
                        }

                        @Override
                        public void onVideoAdPaused(TTFeedAd ttFeedAd) {
                            AdLog.error("TT NativeAd onVideoAdPaused");
                        }

                        @Override
                        public void onVideoAdContinuePlay(TTFeedAd ttFeedAd) {
                            AdLog.error("TT NativeAd onVideoAdContinuePlay");
                        }
                    });
                }
            }
        }

        //目前头条自己进行了点击事件监听
        if (!"toutiao".equals(sdkName)) {
            // For every other source, a click on parent forwards to the SDK and then calls
            // onAdClick. setOnClickListener replaces any click listener the caller had already set
            // on parent.
            parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleClick(v);
                    getActionListener().onAdClick();
                }
            });
        }

        if (clickShown) {
            return;
        }
        clickShown = true;
        adSource.reportFail(context, extraInfo);
        getActionListener().onAdShow();
    }

    @SuppressWarnings("deprecation")
    private String handleClick(View view) {
        String clickResult = "";
        if ("baidu".equals(sdkName)) {
            if (baiduResponse != null) {
                baiduResponse.handleClick(view);
            }
        } else if ("fenvezo".equals(sdkName)) {
            if (fenvezoResponse != null) {
                fenvezoResponse.setAdClick(view);
            }
        } else if ("gdt".equals(sdkName)) {
            if (gdtRef != null) {
                gdtRef.onClicked(view);
            }
        } else if ("sougou".equals(sdkName)) {
            if (sougouData != null) {
                sougouData.onAdClick(context);
            }
        }
        adSource.reportDismiss(context, extraInfo);
        return clickResult;
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel: 40 dp at density 1.5 gives 60.5,
     * which becomes 60.
     */
    private static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) ((dp * density) + 0.5f);
    }

    /**
     * Loads the icon from the class path. An IOException while closing is printed, and the bitmap
     * already decoded is still returned.
     */
    private static Bitmap loadAdIcon() {
        Bitmap icon = null;
        try {
            InputStream is = NativeAdsResponse.class.getResourceAsStream("/assets/adicon.png");
            icon = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return icon;
    }

    public void setNativeActionListener(NativeActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Never returns null, so the show and click paths call it without checks. The do-nothing
     * listener is created fresh each time and is not stored.
     */
    private NativeActionListener getActionListener() {
        if (actionListener == null) {
            return new NativeActionListener() {
                @Override
                public void onAdShow() {
                }

                @Override
                public void onAdClick() {
                }
            };
        }
        return actionListener;
    }

//======================内部类=========================

    public interface NativeActionListener {
        /**
         * Fired once per response, on the first registerNativeClickableView call.
         */
        void onAdShow();
        /**
         * Fired after each click handled by the parent's click listener, or after each "toutiao"
         * creative click.
         */
        void onAdClick();
    }
}
