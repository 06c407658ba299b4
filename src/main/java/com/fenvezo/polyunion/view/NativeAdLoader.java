/*
 * Requests native feed ads for one slot from the ad SDK whose key the slot config returns, turns
 * each returned ad into a NativeAdsResponse and hands the accumulated list to the caller's
 * listener. The constructor validates the slot code, copies the request settings into fields and
 * then calls loadFromPlatform, so one instance makes at most one request. Each SDK callback
 * appends to the shared responses list, reports the outcome to the slot config, and then calls
 * onAdReady, onAdFailed or requestOtherSDK on the originating NativeAd so it can try another
 * source. destroy releases whichever SDK objects were created.
 */
package com.fenvezo.polyunion.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fenvezo.polyunion.config.AdErrorTracker;
import com.fenvezo.polyunion.config.AdTemplate;
import com.fenvezo.union.NativeAds;
import com.fenvezo.union.NativeAdsListener;
import com.fenvezo.union.core.NativeAdResponse;
import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.sogou.feedads.api.AdClient;
import com.sogou.feedads.api.AdData;
import com.sogou.feedads.api.AdMutiRequestListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Fields set in the constructor are read later from asynchronous SDK callbacks, so all of them
 * must be assigned before loadFromPlatform runs.
 */
class NativeAdLoader {

    /**
     * Bound to the main looper; only the toutiao branch posts its callbacks through it, so
     * listener calls from the other branches run on whatever thread their SDK delivers them on.
     */
    Handler mainHandler;

    Context context;
    /**
     * Platform key taken from getPosId; it selects the switch case in loadFromPlatform, and a key
     * matching no case starts no request and never calls the listener.
     */
    private String platform;
    String codeId;
    /**
     * Passed to every reportRequest call and to setExtraInfo on responses from every branch except
     * sougou.
     */
    String requestTag;
    /**
     * Supplies the DSP code and name used as SDK ids, and receives a reportRequest call for each
     * success or failure.
     */
    private AdErrorTracker slotConfig;

    /**
     * SDK handles are kept in fields so destroy can release them after the request.
     */
    NativeAds fenvezoAds;
    BaiduNative baiduNative;
    NativeExpressAD expressAd;

    /**
     * Holds the first gdt express view; it is cleared again when that view has pattern type 2, so
     * destroy only frees a view that was accepted.
     */
    NativeExpressADView expressAdView;

    public AdClient sougouClient;

    NativeAD gdtNativeAd;
    /**
     * Created only after the slot code passes validation, so it stays null on the early-return
     * path; the same list instance is what onAdReady receives.
     */
    List<NativeAdsResponse> responses;
    private NativeAd adRequest;
    private int width;
    private int height;
    /**
     * Read only by the sougou branch to register ad templates, and may be null there.
     */
    private ArrayList<AdTemplate> templates;
    /**
     * Number of ads asked of the SDK; the initial 1 is overwritten by the constructor's count once
     * validation passes.
     */
    private int adCount = 1;
    /**
     * Chooses between the express and plain gdt request paths; it is read inside loadFromPlatform.
     */
    public boolean useExpressAd = false;

    /**
     * The context must be an Activity for the fenvezo branch and for toutiao ads with interaction
     * type 4, since both cast it.
     */
    public NativeAdLoader(Context context, NativeAd nativeAd, int count, AdErrorTracker errorTracker, ArrayList<AdTemplate> templates, int adWidth, int adHeight, String requestTag) {

        // Created before validation so the handler exists even when the request is abandoned.
        mainHandler = new Handler(Looper.getMainLooper());
        // Set to empty first so the field is non-null if the blank-code check below returns early.
        this.requestTag = "";

        // A null code or one that is only whitespace, such as "  ", fails the slot at once through
        // the listener, without trying another SDK and without any request.
        if (errorTracker.getDspCode() == null || "".equals(errorTracker.getDspCode().trim())) {
            nativeAd.getListener().onAdFailed("adslotid is null");
            return;
        }

        this.requestTag = requestTag;
        slotConfig = errorTracker;
        this.context = context;
        adRequest = nativeAd;
        width = adWidth;
        height = adHeight;
        // The switch key comes from getPosId, while the ids sent to each SDK come from getDspCode
        // and getDspName.
        platform = errorTracker.getPosId();
        this.templates = templates;
        codeId = errorTracker.getDspCode();

        responses = new ArrayList<>();
        // Must be set before loadFromPlatform, which passes it to every SDK as the requested ad
        // count.
        adCount = count;

        // Runs last because the SDK callbacks read every field assigned above.
        loadFromPlatform();
    }

    //从各个广告平台获取广告,添加到list,最后返回
    private void loadFromPlatform() {
        // Each case starts an asynchronous SDK request and returns at once; results come back
        // later through the listener objects built here.
        switch (platform) {
            case "toutiao":

                TTAdManager ttAdManager = TTAdSdk.getAdManager();
                //创建TTAdNative对象,用于调用广告请求接口
                TTAdNative mTTAdNative = ttAdManager.createAdNative(context);
                //创建feed广告请求类型参数AdSlot
                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId(slotConfig.getDspCode())
                        .setImageAcceptedSize(width, height)
                        .setSupportDeepLink(true)
                        .setAdCount(adCount)
                        .setRewardName("金币") //奖励的名称
                        .setRewardAmount(3)  //奖励的数量
                        .setUserID("")  //用户id
                        .setOrientation(1)
                        .setMediaExtra("") //用户透传的信息
                        .build();

                //请求广告，对请求回来的广告做处理
                mTTAdNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        // Both toutiao callbacks are posted to the main thread before touching the
                        // report or the listener.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                slotConfig.reportRequest(context, false, requestTag);
                                adRequest.requestOtherSDK("TT NativeAd onAdFailed: error_code: " + code + " msg: " + message);
                            }
                        });
                    }

                    @Override
                    public void onFeedAdLoad(final List<TTFeedAd> ads) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // A null or empty list counts as a failed request and hands
                                // control to requestOtherSDK for fallback.
                                if (ads == null || ads.isEmpty()) {
                                    slotConfig.reportRequest(context, false, requestTag);
                                    adRequest.requestOtherSDK("TT NativeAd onAdFailed: return list null");
                                    return;
                                }

                                for (int i = 0; i < ads.size(); i++) {
                                    // Reported once per ad, so a list of three ads makes three
                                    // success reports.
                                    slotConfig.reportRequest(context, true, requestTag);
                                    TTFeedAd ad = ads.get(i);
                                    NativeAdsResponse response = new NativeAdsResponse(context, ad, "toutiao", slotConfig);
                                    // Interaction type 4 becomes response type 2 and also gets the
                                    // Activity for app downloads; type 5 becomes 4; any other type
                                    // leaves the response's own default.
                                    if (ad.getInteractionType() == 4) {
                                        ad.setActivityForDownloadApp((Activity) context);
                                        response.setInteractionType(2);
                                    } else if (ad.getInteractionType() == 5) {
                                        response.setInteractionType(4);
                                    }

                                    response.setExtraInfo(requestTag);
                                    response.setDesc(ad.getDescription());
                                    response.setTitle(ad.getTitle());
                                    response.setBrandName(ad.getSource());
                                    // Reads the first image only when the ad has at least one.
                                    List<TTImage> firstImages = ad.getImageList();
                                    if (firstImages != null && !firstImages.isEmpty()) {
                                        response.setImageUrl(firstImages.get(0).getImageUrl());
                                    }
                                    response.setLogoUrl(ad.getIcon().getImageUrl());

                                    // Collects every image url in list order, so images a and b
                                    // give ["a","b"]; with no images the empty array is still set.
                                    JSONArray array = new JSONArray();
                                    List<TTImage> imageList = ad.getImageList();
                                    if (imageList != null && imageList.size() > 0) {
                                        for (int j = 0; j < imageList.size(); j++) {
                                            array.put(imageList.get(j).getImageUrl());
                                        }
                                    }
                                    response.setImageUrls(array);

                                    // Image mode 5 marks the response as video; other modes leave
                                    // the flag unchanged.
                                    if (ad.getImageMode() == 5) {
                                        response.setVideoType(true);
                                    }

                                    // Each platform tags its responses with its own source code:
                                    // 57 for TT, 34 for GDT native, 32 for Baidu. Fenvezo, GDT
                                    // express and Sogou set none here.
                                    response.setSdkSource(57);
                                    responses.add(response);
                                }
                                // The accumulated list goes to onAdReady once, after every ad of
                                // this callback has been added.
                                adRequest.getListener().onAdReady((ArrayList) responses);
                            }
                        });
                    }
                });

                break;

            case "fenvezo":
                // The Activity cast is needed by the fenvezo SDK. A non-Activity Context fails here
                // with ClassCastException.
                fenvezoAds = new NativeAds((Activity) context, codeId, adCount);
                fenvezoAds.setListener(new NativeAdsListener() {
                    @Override
                    public void onAdReady(ArrayList<NativeAdResponse> list) {

                        // The loop condition also covers a null list, in which case onAdReady
                        // still fires with the list as it stands.
                        for (int i = 0; list != null && i < list.size(); i++) {
                            NativeAdResponse ad = list.get(i);
                            NativeAdsResponse response = new NativeAdsResponse(context, ad, "fenvezo", slotConfig);
                            response.setExtraInfo(requestTag);
                            response.setDesc(ad.getDesc());
                            response.setImageUrl(ad.getImgUrl());
                            response.setImageUrls(ad.getImgUrls());
                            response.setLogoUrl(ad.getLogoUrl());

                            response.setTitle(ad.getTitle());
                            // App ads become interaction type 2 and all others type 1.
                            if (ad.isAppAd()) {
                                response.setInteractionType(2);
                            } else {
                                response.setInteractionType(1);
                            }
                            responses.add(response);
                        }

                        adRequest.getListener().onAdReady((ArrayList) responses);
                    }

                    @Override
                    public void onAdFailed(String s) {
                        // Fenvezo failures do not call reportRequest, unlike the other platforms.
                        adRequest.requestOtherSDK(s);
                    }
                });
                break;
            // Both gdt listeners are built, but only the one matching useExpressAd is handed to an
            // SDK.
            case "gdt":

                NativeExpressAD.NativeExpressADListener gdtListener = new NativeExpressAD.NativeExpressADListener() {
                    @Override
                    public void onADLoaded(List<NativeExpressADView> adList) {
                        AdLog.error("GDT onADLoaded: " + adList);
                        if (adList == null || adList.isEmpty()) {
                            slotConfig.reportRequest(context, false, requestTag);
                            adRequest.requestOtherSDK("GDT onADLoaded: return list null");
                            return;
                        }

                        // Success is reported once for the list before the pattern check, so a
                        // view rejected below still counts as a successful request.
                        slotConfig.reportRequest(context, true, requestTag);

                        // Only the first express view is used even when more were requested, so
                        // this path yields at most one response.
                        expressAdView = adList.get(0);
                        // Pattern type 2 goes straight to onAdFailed rather than requestOtherSDK,
                        // and the view is dropped so destroy will not see it.
                        if (expressAdView.getBoundData().getAdPatternType() == 2) {
                            expressAdView = null;
                            adRequest.getListener().onAdFailed("Native AD error msg= Video type is not supported");
                        } else {
                            NativeAdsResponse response = new NativeAdsResponse(context, expressAdView, "gdt", slotConfig);
                            response.setExtraInfo(requestTag);
                            responses.add(response); //暂时仅返回一条
                            adRequest.getListener().onAdReady((ArrayList) responses);
                        }
                    }

                    // The render, exposure, click and overlay callbacks that follow only log.
                    @Override
                    public void onRenderFail(NativeExpressADView adView) {
                        AdLog.error("GDT onRenderFail: " + adView.getBoundData().getTitle());
                    }

                    @Override
                    public void onRenderSuccess(NativeExpressADView adView) {
                        AdLog.error("GDT onRenderSuccess: ");
                    }

                    @Override
                    public void onADExposure(NativeExpressADView adView) {
                        AdLog.error("GDT onADExposure: ");
                    }

                    @Override
                    public void onADClicked(NativeExpressADView adView) {
                        AdLog.error("GDT onADClicked: ");
                    }

                    @Override
                    public void onADClosed(NativeExpressADView adView) {
                        AdLog.error("GDT onADClosed: ");
                    }

                    @Override
                    public void onNoAD(AdError adError) {
                        AdLog.error("GDT onNoAD: " + adError.getErrorMsg() + " code: " + adError.getErrorCode());
                        // A gdt no-ad result reports failure and falls back through
                        // requestOtherSDK.
                        slotConfig.reportRequest(context, false, requestTag);
                        adRequest.requestOtherSDK("Native AD error code= " + adError.getErrorCode() + " msg: " + adError.getErrorMsg());
                    }

                    @Override
                    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
                        AdLog.error("GDT onADLeftApplication: ");
                    }

                    @Override
                    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
                        AdLog.error("GDT onADOpenOverlay: ");
                    }

                    @Override
                    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
                        AdLog.error("GDT onADCloseOverlay: ");
                    }

                };

                NativeAD.NativeAdListener gdtListener2 = new NativeAD.NativeAdListener() {

                    @Override
                    public void onADLoaded(List<NativeADDataRef> list) {

                        // Each ad reports success and becomes one response tagged 34; an empty
                        // list still calls onAdReady with the current list.
                        for (int i = 0; i < list.size(); i++) {
                            slotConfig.reportRequest(context, true, requestTag);
                            NativeADDataRef ad = list.get(i);
                            NativeAdsResponse response = new NativeAdsResponse(context, ad, "gdt", slotConfig);
                            response.setExtraInfo(requestTag);
                            response.setDesc(ad.getDesc());
                            response.setBrandName("");

                            response.setImageUrl(ad.getImgUrl());

                            // Only pattern type 3 builds an image url array; pattern type 2 and
                            // others keep just the single image url set above.
                            if (ad.getAdPatternType() == 3) {
                                List<String> imgList = ad.getImgList();
                                JSONArray array = new JSONArray();
                                // When AdUtils.isNotEmpty accepts the main url it leads the array;
                                // otherwise the first list image replaces the main url. With url a
                                // and list [b, c] the array is [a, b, c]; with no url it is [b, c]
                                // and the image url becomes b.
                                if (AdUtils.isNotEmpty(ad.getImgUrl())) {
                                    array.put(ad.getImgUrl());
                                } else if (!imgList.isEmpty()) {
                                    response.setImageUrl(imgList.get(0));
                                }

                                for (int j = 0; j < imgList.size(); j++) {
                                    array.put(imgList.get(j));
                                }
                                response.setImageUrls(array);
                            } else if (ad.getAdPatternType() == 2) {
                                //video类型,不取图片
                            }
                            response.setLogoUrl(ad.getIconUrl());
                            response.setTitle(ad.getTitle());

                            // App ads get interaction type 2; others keep the response's default.
                            if (ad.isAPP()) {
                                response.setInteractionType(2);
                            }
                            response.setSdkSource(34);
                            responses.add(response);
                        }
                        adRequest.getListener().onAdReady((ArrayList) responses);
                    }

                    @Override
                    public void onNoAD(AdError error) {
                        // onNoAD reports failure and falls back, whereas onADError below skips
                        // both and fails the slot directly.
                        slotConfig.reportRequest(context, false, requestTag);
                        adRequest.requestOtherSDK("gdt onNoAD--" + "error_code: " + error.getErrorCode() + " error_msg: " + error.getErrorMsg());
                    }

                    @Override
                    public void onADStatusChanged(NativeADDataRef nativeADDataRef) {

                    }

                    @Override

                    public void onADError(NativeADDataRef nativeADDataRef, AdError error) {
                        adRequest.getListener().onAdFailed("gdt  onADError--" + "error_code: " + error.getErrorCode() + " error_msg: " + error.getErrorMsg());
                    }

                };

                // Both paths request adCount ads, but the express listener turns only the first
                // into a response.
                if (useExpressAd) {
                    expressAd = new NativeExpressAD(context, new ADSize(-1,
                            -2), slotConfig.getDspName(), codeId, gdtListener);
                    expressAd.loadAD(adCount);
                } else {
                    gdtNativeAd = new NativeAD(context, slotConfig.getDspName(), codeId, gdtListener2);
                    // The plain native path asks the SDK for its inner browser type before
                    // loading.
                    gdtNativeAd.setBrowserType(BrowserType.Inner);
                    gdtNativeAd.loadAD(adCount);
                    AdLog.error("gdt request count : " + adCount);
                }
                break;

            case "baidu":
                baiduNative = new BaiduNative(context, codeId, new BaiduNative.BaiduNativeNetworkListener() {
                    // A baidu failure reports the request and falls back through requestOtherSDK.
                    public void onNativeFail(NativeErrorCode nativeErrorCode) {
                        slotConfig.reportRequest(context, false, requestTag);
                        adRequest.requestOtherSDK("error msg: " + nativeErrorCode.toString());
                    }

                    public void onNativeLoad(List<NativeResponse> list) {
                        //成功获取广告，在list中返回
                        if (list == null || list.size() <= 0) {
                            // An empty list fails the slot directly, with no report and no
                            // fallback.
                            adRequest.getListener().onAdFailed("error");
                            return;
                        }
                        boolean isHtml = false;
                        // Material type is read from the first ad only and applied to every ad, so
                        // when the first is HTML each response gets its own ad's WebView.
                        if (list.get(0).getMaterialType() == NativeResponse.MaterialType.HTML) {
                            isHtml = true;
                        }
                        for (int i = 0; i < list.size(); i++) {

                            // Reported once per ad, as in the other branches.
                            slotConfig.reportRequest(context, true, requestTag);
                            NativeResponse ad = list.get(i);
                            NativeAdsResponse response = new NativeAdsResponse(context, ad, "baidu", slotConfig);
                            response.setExtraInfo(requestTag);
                            response.setDesc(ad.getDesc());
                            response.setBrandName(ad.getBrandName());
                            response.setImageUrl(ad.getImageUrl());
                            response.setBaiduLogoUrl(ad.getBaiduLogoUrl());
                            response.setLogoUrl(ad.getIconUrl());
                            response.setTitle(ad.getTitle());
                            if (isHtml) {
                                response.setWebView(ad.getWebView());
                            }

                            // Download-app ads become interaction type 2 and all others type 1.
                            response.setInteractionType(ad.isDownloadApp() ? 2 : 1);
                            response.setSdkSource(32);
                            responses.add(response);
                        }
                        adRequest.getListener().onAdReady((ArrayList) responses);
                    }
                });
                // The listener is attached when the BaiduNative is built, and the result reaches
                // it only after makeRequest sends these parameters.
                RequestParameters requestParameters = new RequestParameters.Builder()
                        .downloadAppConfirmPolicy(1)
                        .build();
                baiduNative.makeRequest(requestParameters);

                break;
            case "sougou":

                AdClient.Builder clientBuilder = AdClient.newClient();
                clientBuilder.pid(slotConfig.getDspName()).mid(slotConfig.getDspCode());

                // Show type 1 registers template 103, show type 3 template 102 and show type 2
                // template 101; any other show type adds no template.
                if (templates != null) {
                    for (int j = 0; j < templates.size(); j++) {
                        AdTemplate template = templates.get(j);
                        //展示类型对应搜狗模板id
                        if (template.getShowType() == 1)
                            clientBuilder .addAdTemplate(103, template.getWidth(), template.getHeight());
                        else if (template.getShowType() == 3)
                            clientBuilder.addAdTemplate(102, template.getWidth(), template.getHeight());
                        else if (template.getShowType() == 2)
                            clientBuilder.addAdTemplate(101, template.getWidth(), template.getHeight());
                    }
                }

                // The client is created only after every template has been added to the builder.
                sougouClient = clientBuilder.create();
                //发起获取广告的流程

                sougouClient.with().getAd(adCount, new AdMutiRequestListener() {
                    // onAllSuccess and onPartSuccess do nothing, so onComplete alone builds
                    // responses and calls the listener.
                    public void onAllSuccess(List<AdData> list) {
                        //返回全部结果回调
                    }

                    public void onPartSuccess(List<AdData> list) {
                        //返回部分结果回调
                    }

                    public void onComplete(List<AdData> list) {
                        //返回（所有的结果）回调
                        AdLog.info("Sougou NativeAd onComplete");
                        // A null or empty result reports failure and falls back through
                        // requestOtherSDK.
                        if (list == null || list.size() <= 0) {
                            slotConfig.reportRequest(context, false, requestTag);
                            adRequest.requestOtherSDK("Sougou NativeAd onReturn data null");
                            return;
                        }

                        for (int i = 0; i < list.size(); i++) {

                            AdData ad = list.get(i);

                            // Success is reported once per ad in the list.
                            slotConfig.reportRequest(context, true, requestTag);
                            NativeAdsResponse response = new NativeAdsResponse(context, ad, "sougou", slotConfig);
                            response.setTitle(ad.getTitle());
                            // The description field is filled from getClient, not from a
                            // description getter.
                            response.setDesc(ad.getClient());
                            // The first image is always the main url; the image url array is set
                            // only when there are two or more images.
                            response.setImageUrl(ad.getImglist()[0]);

                            // Template ids map back to the show types used when building the
                            // client: 101 gives imgType 2, 102 gives 3, 103 and any other id give
                            // 1, so a show type 2 slot yields imgType 2.
                            switch (ad.getTemplateid()) {
                                case 101:
                                    response.setImgType(2);
                                    break;

                                case 102:
                                    response.setImgType(3);
                                    break;

                                case 103:
                                    response.setImgType(1);
                                    break;
                                default:
                                    response.setImgType(1);
                                    break;
                            }

                            if (ad.getImglist().length > 1)
                            {//不止一张图片
                                JSONArray array = new JSONArray();
                                String[] imglist = ad.getImglist();
                                for (String img : imglist) {
                                    array.put(img);
                                }
                                response.setImageUrls(array);
                            }

                            responses.add(response);
                        }

                        adRequest.getListener().onAdReady((ArrayList) responses);
                    }

                    public void onFail(Exception e) {
                        AdLog.info("Sougou NativeAd onFail");
                        // A sougou exception reports failure and falls back with the exception
                        // message.
                        slotConfig.reportRequest(context, false, requestTag);
                        adRequest.requestOtherSDK("Sougou NativeAd onFail--" + "msg: " + e.getMessage());
                    }
                });

                break;
        }
    }

    /**
     * Each release is guarded, so fields left null by the early return or an unmatched platform
     * are skipped.
     */
    public void destroy() {
        if (fenvezoAds != null) {
            fenvezoAds.onDestroyAd();
        }
        if (expressAdView != null) {
            expressAdView.destroy();
        }
        if (baiduNative != null) {
            baiduNative.destroy();
        }
        if (sougouClient != null) {
            // AdClient.destroy is a static call, made only when this loader built a client.
            AdClient.destroy();
        }

    }
}
