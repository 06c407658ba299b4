/*
 * Loads native video ads for one ad slot from one of three SDKs and wraps each result in a
 * NativeVideoResponse for the NativeVideoAd listener. The constructor checks the slot's dsp code,
 * stores the request settings and dispatches by the slot's position id at once, so a loader does
 * all its work on construction. Each SDK path rebuilds the shared videoResponses list and passes
 * it to onAdReady, or on failure hands a message to videoAd.requestOtherSDK instead. Later SDK
 * events such as video loaded, error, exposure and click walk videoResponses to reach the matching
 * response's action listener.
 */
package com.fenvezo.polyunion.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fenvezo.polyunion.config.AdErrorTracker;
import com.fenvezo.union.VideoLayoutType;
import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.qq.e.ads.nativ.NativeMediaAD;
import com.qq.e.ads.nativ.NativeMediaADData;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

class NativeVideoLoader {

    private static final String BDU = "baidu";      // 百度
    private static final String GDT = "gdt";        // 广点通
    Context context;
    private NativeVideoAd videoAd;
    private String sdkName;
    private AdErrorTracker adSlot;
    String adSlotId;
    private int width;
    private int height;
    private NativeMediaAD nativeMediaAd;
    /**
     * Replaced by a new list on every successful load, so SDK events only reach responses from the
     * latest load; it stays null until then, which is why each event callback checks it first.
     */
    private ArrayList<NativeVideoResponse> videoResponses;
    Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Passed to every adSlot report call; it keeps its empty default only when the constructor
     * returns early on a bad dsp code.
     */
    String slotTag = "";


    public NativeVideoLoader(Context context, NativeVideoAd videoAd, AdErrorTracker adSlot, int width, int height, String str) {

        // A null or blank dsp code fails through the listener and returns before any field is set,
        // so no SDK is contacted and videoResponses stays null.
        if (adSlot.getDspCode() == null || "".equals(adSlot.getDspCode().trim())) {
            videoAd.getListener().onAdFailed("adslotid is null");
            return;
        }

        this.slotTag = str;
        this.adSlot = adSlot;
        this.context = context;
        this.videoAd = videoAd;
        // The position id picks the SDK, not the dsp code; a value other than baidu, gdt and
        // fenvezo makes dispatchBySdk do nothing and no callback fires.
        this.sdkName = adSlot.getPosId();

        this.adSlotId = adSlot.getDspCode();
        this.width = width;
        this.height = height;
        // Dispatch runs last so every field the SDK paths read (context, adSlot, width, height,
        // slotTag, adSlotId) is already set.
        dispatchBySdk();
    }

    private void dispatchBySdk() {

        switch (this.sdkName) {
            //-----百度
            case BDU:
                loadBaiduAd();
                break;
            //-----广点通
            case GDT:
                loadGdtAd();
                break;
            //-----自有SDK
            case "fenvezo":
                // The union package's own NativeVideoAd is built with the Normal layout and the
                // slot's dsp code; its results are copied field by field into local
                // NativeVideoResponse wrappers.
                com.fenvezo.union.NativeVideoAd fenvezoAd = new com.fenvezo.union.NativeVideoAd(context, VideoLayoutType.Normal, adSlotId);
                fenvezoAd.setListener(new com.fenvezo.union.NativeVideoAdListener() {
                    @Override
                    public void onAdReady(ArrayList<com.fenvezo.union.NativeVideoResponse> list) {
                        videoResponses = new ArrayList<>();
                        // A null list gives an empty videoResponses, and onAdReady still fires
                        // with that empty list.
                        for (int i = 0; list != null && i < list.size(); i++) {
                            com.fenvezo.union.NativeVideoResponse ad = list.get(i);
                            NativeVideoResponse nativeVideoResponse = new NativeVideoResponse(context, ad, adSlot);
                            nativeVideoResponse.setDesc(ad.getDesc());
                            nativeVideoResponse.setTitle(ad.getTitle());
                            nativeVideoResponse.setImageUrl(ad.getImg_url());
                            nativeVideoResponse.setLogoUrl(ad.getLogo_url());
                            videoResponses.add(nativeVideoResponse);
                        }
                        videoAd.getListener().onAdReady(videoResponses);
                    }

                    @Override
                    public void onAdFailed(String s) {
                        // A failure here goes to videoAd.requestOtherSDK with the SDK's message
                        // rather than to the listener's onAdFailed.
                        videoAd.requestOtherSDK(s);
                    }
                });
                break;
        }
    }

    private void loadBaiduAd() {
        // The Baidu listener combines load results with video and click events that carry no ad
        // argument, so those events are sent to every Baidu-backed response in videoResponses.
        BaiduNative.VideoCacheListener listener = new BaiduNative.VideoCacheListener() {

            @Override
            public void onVideoDownloadSuccess() {
                if (videoResponses != null) {
                    for (int i = 0; i < videoResponses.size(); i++) {
                        NativeVideoResponse videoResponse = videoResponses.get(i);
                        // The instanceof check limits the event to responses wrapping a Baidu
                        // NativeResponse.
                        if (videoResponse.getRealSDKResponse() instanceof NativeResponse) {
                            videoResponse.getActionListener().onVideoLoaded();
                        }
                    }
                }
            }

            @Override
            public void onVideoDownloadFailed() {
                if (videoResponses != null) {
                    for (int i = 0; i < videoResponses.size(); i++) {
                        NativeVideoResponse videoResponse = videoResponses.get(i);
                        if (videoResponse.getRealSDKResponse() instanceof NativeResponse) {
                            videoResponse.getActionListener().onError("Baidu NativeVideoAd onVideoDownloadFailed");
                        }
                    }
                }
            }

            @Override
            public void onLpClosed() {

            }

            @Override
            public void onNativeLoad(List<NativeResponse> list) {
                // Only a null list is handed on to another SDK; an empty list goes on to onAdReady
                // with an empty result.
                if (list == null) {
                    videoAd.requestOtherSDK("Baidu NativeVideoAd onADLoaded null");
                    return;
                }
                AdLog.error("Baidu NativeVideoAd return ads,size: " + list.size());

                videoResponses = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    NativeResponse nativeResponse = list.get(i);
                    if (nativeResponse != null) {
                        // A successful request is reported once per non-null ad, so a list of
                        // three ads gives three reports.
                        adSlot.reportRequest(context, true, slotTag);
                        // 创建NativeVideoResponse,并将百度SDK返回数据作为参数传入
                        NativeVideoResponse nativeVideoResponse = new NativeVideoResponse(context, nativeResponse, adSlot);

                        // Download ads get type 2 and all others 1: an ad whose isDownloadApp() is
                        // true ends with interactionType 2.
                        int interactionType = 1;
                        if (nativeResponse.isDownloadApp()) {
                            interactionType = 2;
                        }
                        nativeVideoResponse.setInteractionType(interactionType);
                        nativeVideoResponse.setDesc(nativeResponse.getDesc());
                        nativeVideoResponse.setTitle(nativeResponse.getTitle());
                        nativeVideoResponse.setImageUrl(nativeResponse.getImageUrl());
                        nativeVideoResponse.setLogoUrl(nativeResponse.getIconUrl());

                        //dsp信息
                        nativeVideoResponse.setSDKSource(32);

                        // 添加到数组中
                        videoResponses.add(nativeVideoResponse);
                    }
                }

                videoAd.getListener().onAdReady(videoResponses);
            }

            @Override
            public void onNativeFail(NativeErrorCode nativeErrorCode) {
                // The fallback is requested first and the failed request is reported after it.
                videoAd.requestOtherSDK("Baidu NativeVideoAd onNativeFail----error_msg: " + nativeErrorCode.toString());
                adSlot.reportRequest(context, false, slotTag);
            }

            @Override
            public void onAdClick() {
                if (videoResponses != null) {
                    for (int i = 0; i < videoResponses.size(); i++) {
                        NativeVideoResponse videoResponse = videoResponses.get(i);
                        if (videoResponse.getRealSDKResponse() instanceof NativeResponse) {
                            videoResponse.getActionListener().onAdClick();
                        }
                    }
                }
            }
        };
        // The slot's dsp code is passed as the Baidu placement, and the request carries the width
        // and height given to the constructor.
        BaiduNative baiduResponse = new BaiduNative(context, adSlot.getDspCode(), listener);
        RequestParameters.Builder builder = new RequestParameters.Builder();
        final RequestParameters requestParameters = builder
                .setWidth(width).setHeight(height)
                .downloadAppConfirmPolicy(1)
                .build();
        baiduResponse.makeRequest(requestParameters);
    }

    private void loadGdtAd() {
        NativeMediaAD.NativeMediaADListener adListener = new NativeMediaAD.NativeMediaADListener() {

            @Override
            public void onADLoaded(List<NativeMediaADData> list) {
                // A null or empty list returns here, so the get(0) below always has an element.
                if (list == null || list.isEmpty()) {
                    videoAd.requestOtherSDK("GDT NativeVideoAd onADLoaded null");
                    return;
                } else {
                    // Only the first item's pattern type is checked; 2 is treated as video and
                    // anything else falls through to the next SDK.
                    if (list.get(0).getAdPatternType() != 2) {
                        videoAd.requestOtherSDK("GDT NativeVideoAd onADLoaded 返回值不是视频类型,请检查广告位id");
                        return;
                    }
                }
                AdLog.error("GDT NativeVideoAd return ads,size: " + list.size());
                // The list is only rebuilt after the checks pass, so a rejected load leaves the
                // previous videoResponses in place.
                videoResponses = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    NativeMediaADData nativeADData = list.get(i);
                    if (nativeADData != null) {
                        // As on the Baidu path, one success report is made per non-null ad.
                        adSlot.reportRequest(context, true, slotTag);
                        // 创建NativeVideoResponse,并将广点通SDK返回数据作为参数传入
                        NativeVideoResponse nativeVideoResponse = new NativeVideoResponse(context, nativeADData, adSlot);

                        // App ads, where isAPP() is true, get type 2; all others keep 1.
                        int interactionType = 1;
                        if (nativeADData.isAPP()) {
                            interactionType = 2;
                        }
                        nativeVideoResponse.setInteractionType(interactionType);
                        nativeVideoResponse.setDesc(nativeADData.getDesc());
                        nativeVideoResponse.setTitle(nativeADData.getTitle());
                        nativeVideoResponse.setImageUrl(nativeADData.getImgUrl());
                        nativeVideoResponse.setLogoUrl(nativeADData.getIconUrl());

                        // 多图
                        List<String> imgList = nativeADData.getImgList();
                        // When an image list exists, the single image url leads the array if set:
                        // imgUrl "a" with list ["b","c"] gives ["a","b","c"]; with an empty imgUrl
                        // the first list entry becomes the image url and the array is just
                        // ["b","c"].
                        if (imgList != null && imgList.size() > 0) {
                            JSONArray imgArrays = new JSONArray();
                            if (AdUtils.isNotEmpty(nativeADData.getImgUrl())) {
                                imgArrays.put(nativeADData.getImgUrl());
                            } else {
                                nativeVideoResponse.setImageUrl(imgList.get(0));
                            }
                            for (int j = 0; j < imgList.size(); j++) {
                                imgArrays.put(imgList.get(j));
                            }
                            nativeVideoResponse.setmImageUrls(imgArrays);
                        }
                        //广告dsp来源标记
                        nativeVideoResponse.setSDKSource(34);

                        // 添加到数组中
                        videoResponses.add(nativeVideoResponse);
                    }
                }
                videoAd.getListener().onAdReady(videoResponses);
            }

            @Override
            public void onNoAD(AdError error) {

                // Mirrors onNativeFail on the Baidu path: fall back to another SDK, then report
                // the request as failed.
                videoAd.requestOtherSDK("GDT NativeAdVideo onNoAD---error_code: " + error.getErrorCode() + " error_msg: " + error.getErrorMsg());
                adSlot.reportRequest(context, false, slotTag);
            }

            @Override
            public void onADStatusChanged(NativeMediaADData nativeADDataRef) {
                AdLog.error("GDT NativeVideoAd onADStatusChanged: " + nativeADDataRef);
            }

            @Override
            public void onADError(NativeMediaADData nativeADDataRef, AdError error) {
                AdLog.error("GDT NativeVideoAd onAdError: error_code: " + error.getErrorCode() + " error_msg: " + error.getErrorMsg());
                // GDT events carry the ad object, so only the response whose wrapped
                // NativeMediaADData equals it is notified, and the loop stops at the first match.
                if (videoResponses != null) {
                    for (int i = 0; i < videoResponses.size(); i++) {
                        NativeVideoResponse videoResponse = videoResponses.get(i);
                        Object realSDKResponse = videoResponse.getRealSDKResponse();
                        if (realSDKResponse != null) {
                            if (realSDKResponse instanceof NativeMediaADData) {
                                NativeMediaADData data = (NativeMediaADData) realSDKResponse;
                                if (data.equals(nativeADDataRef)) {
                                    videoResponse.getActionListener().onError("GDT NativeVideoAd onADError-----error_code: " + error.getErrorCode() + " error_msg: " + error.getErrorMsg());
                                    break;
                                }
                            }
                        }
                    }
                }
            }


            @Override
            public void onADVideoLoaded(NativeMediaADData data) {
                // Uses the same equals-based lookup as onADError; data not held in the latest
                // videoResponses is ignored.
                if (videoResponses != null) {
                    for (int i = 0; i < videoResponses.size(); i++) {
                        NativeVideoResponse videoResponse = videoResponses.get(i);
                        Object realSDKResponse = videoResponse.getRealSDKResponse();
                        if (realSDKResponse != null) {
                            if (realSDKResponse instanceof NativeMediaADData) {
                                NativeMediaADData realData = (NativeMediaADData) realSDKResponse;
                                if (realData.equals(data)) {
                                    videoResponse.getActionListener().onVideoLoaded();
                                    break;
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onADExposure(NativeMediaADData data) {
                if (videoResponses != null) {
                    for (int i = 0; i < videoResponses.size(); i++) {
                        NativeVideoResponse adResponse = videoResponses.get(i);
                        Object realSDKResponse = adResponse.getRealSDKResponse();
                        if (realSDKResponse != null) {
                            if (realSDKResponse instanceof NativeMediaADData) {
                                NativeMediaADData realData = (NativeMediaADData) realSDKResponse;
                                if (realData.equals(data)) {
                                    adResponse.getActionListener().onAdShow();
                                    adSlot.reportFail(context, slotTag);
                                    break;
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onADClicked(NativeMediaADData data) {
                if (videoResponses != null) {
                    for (int i = 0; i < videoResponses.size(); i++) {
                        NativeVideoResponse adResponse = videoResponses.get(i);
                        Object realSDKResponse = adResponse.getRealSDKResponse();
                        if (realSDKResponse != null) {
                            if (realSDKResponse instanceof NativeMediaADData) {
                                NativeMediaADData realData = (NativeMediaADData) realSDKResponse;
                                if (realData.equals(data)) {
                                    adResponse.getActionListener().onAdClick();
                                    adSlot.reportDismiss(context, slotTag);
                                    break;
                                }
                            }
                        }
                    }
                }
            }

        };
        // GDT is set up from the slot's dsp name and dsp code; its result arrives later in
        // onADLoaded or onNoAD.
        nativeMediaAd = new NativeMediaAD(context, adSlot.getDspName(), adSlot.getDspCode(), adListener);
        nativeMediaAd.loadAD(1);
    }

    public void release() {

    }
}
