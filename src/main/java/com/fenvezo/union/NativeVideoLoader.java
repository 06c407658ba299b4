/*
 * Requests a single native video ad for a slot and reports it to the NativeVideoAd's listener. The
 * constructor saves its arguments and queues requestTask on AdView.MTHREADPOOL. The task posts the
 * slot parameters and may queue a log record. It then checks the first returned ad step by step
 * and builds one NativeVideoResponse from its native_material. Results reach the listener directly
 * on the pool thread, not posted to the main thread. writeCheckTask stops the log writer once its
 * queues are empty.
 */
package com.fenvezo.union;

import android.content.Context;

import com.fenvezo.union.core.AdData2;
import com.fenvezo.union.util.AdLog;
import com.fenvezo.union.util.AdRequestBuilder;
import com.fenvezo.union.util.AdUtil;
import com.fenvezo.union.util.LogWriter;
import com.fenvezo.union.util.MessageQueue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public class NativeVideoLoader {
    /**
     * Set by the constructor and passed to the response through setLayoutType.
     */
    private int interactionType;
    /**
     * videoDuration and videoViewUrls hold the values from the most recent video material, which
     * are copied into the response.
     */
    private int videoDuration;
    private JSONArray videoViewUrls;
    final static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Guards against overlapping requests; it is cleared in the finally block, so every exit from
     * requestTask, early returns included, releases it.
     */
    AtomicBoolean requesting = new AtomicBoolean(false);
    Context context;
    NativeVideoAd videoAd;
    String appId;
    /**
     * Replaced for each accepted video material; its getAdData supplies the response's click data.
     */
    AdData2 adMaterial = new AdData2();
    /**
     * Scheduled on videoAd's handler after the log writer starts; it interrupts the LogWriter when
     * LogWriter and MessageQueue both report empty, and any exception in the check is only logged.
     */
    Runnable writeCheckTask = new Runnable() {
        @Override
        public void run() {
            try {
                if (LogWriter.getInstance(context.getApplicationContext()).isEmpty()
                        && MessageQueue.getInstance().isEmpty()) {
                    LogWriter.getInstance(context.getApplicationContext()).interrupt();
                    AdLog.info("FenveZo write runable has removed now!!");
                } else {
                    if (videoAd != null) {
                        videoAd.handler.postDelayed(this, 5 * 1000);
                        videoAd.handler.removeCallbacks(this);
                    }
                }
            } catch (Exception e) {
                AdLog.error(e);
            }
        }
    };

    /**
     * Field initializers, including slotId and requestTask declared below, run before this body,
     * so the queued task sees the slotId assigned here.
     */
    public NativeVideoLoader(Context context, NativeVideoAd ad, String appId, int interactionType,String slotId) {
        this.context = context;
        this.videoAd = ad;
        this.interactionType = interactionType;
        this.appId = appId;
        this.slotId = slotId;
        AdView.MTHREADPOOL.execute(requestTask);
    }

    String slotId = "";
    Runnable requestTask = new Runnable() {
        @Override
        public void run() {
            if (requesting.getAndSet(true)) return;

            try {
                // The request passes 4 as the ad kind, and the checks below reject any returned ad
                // whose type is not 4.
                JSONObject bodyData = AdRequestBuilder.buildSlotAdParams(context, slotId, 4, appId);
                AdLog.debug("NativeVideo Req Json: " + bodyData.toString());

                // If httpPost returns null, replaceAll throws; the outer catch reports the
                // exception message, and finally still clears requesting.
                String response = AdUtil.httpPost(context.getApplicationContext(), "https://ads.fenvezo.com.cn/search.shtml", bodyData).replaceAll("[\\t\\n\\r]", " ");
                AdLog.debug("NativeVideo response: " + response);
                try {
                    // A non-JSON response throws here and is only logged; the parse below throws
                    // again and reaches the outer catch.
                    if (AdView.logSwitch) {
                        if (AdUtil.isNotEmpty(response)) {
                            MessageQueue.getInstance().push(new JSONObject().put("time", dateFormat.format(System.currentTimeMillis()))
                                    .put("type", "信息流视频广告").put("request json", bodyData).put("response json", new JSONObject(response)).toString());
                        } else {
                            MessageQueue.getInstance().push(new JSONObject().put("time", dateFormat.format(System.currentTimeMillis()))
                                    .put("type", "信息流视频广告").put("request json", bodyData).put("response json", new JSONObject()).toString());
                        }
                        // The writer is started only when it is inactive and videoAd is set, and
                        // writeCheckTask is scheduled five seconds later to stop it.
                        if (!LogWriter.isActive()) {
                            if (videoAd != null) {
                                AdView.MTHREADPOOL.execute(LogWriter.getInstance(context.getApplicationContext()));
                                videoAd.handler.postDelayed(writeCheckTask, 5 * 1000);
                            }
                        }
                    }
                } catch (Exception e) {
                    AdLog.error(e);
                }

                JSONObject json = new JSONObject(response);
                if (json.optBoolean("success")) {
                    String search_id = AdUtil.optStringSafe(json, "search_id");//获取searchId
                    int ad_source = json.optInt("ad_source");
                    String error_code = AdUtil.optStringSafe(json, "error_code");
                    JSONArray adArray = json.optJSONArray("ads");

                    // Only the first ad is read; further entries are ignored.
                    if (adArray != null && adArray.length() > 0) {
                        JSONObject adObj = adArray.optJSONObject(0);
                        int type = adObj.optInt("type");
                        // Each early return still runs finally, so requesting is released.
                        if (type != 4) {
                            videoAd.getListener().onAdFailed("广告位类型与广告位id不符，请使用原生广告id，或服务端端返回出错");
                            return;
                        }

                        int materialType = adObj.optInt("material_type");
                        if (materialType == 0) {
                            videoAd.getListener().onAdFailed("NativeVideoAd 不支持html类型物料");
                            return;
                        }

                        // A missing native_material yields null, and put then throws, ending in
                        // the catch with the exception message.
                        JSONObject native_material = adObj.optJSONObject("native_material");
                        native_material.put("ad_source", ad_source);

                        // ad_appinfo is attached to the material before parsing, and a non-empty
                        // iconUrl replaces logo_url, so the logo read below comes from the app
                        // info when present.
                        JSONObject ad_appinfo = adObj.optJSONObject("ad_appinfo");
                        native_material.put("ad_appinfo", ad_appinfo);
                        if (ad_appinfo != null) {
                            String iconUrl = AdUtil.optStringSafe(ad_appinfo, "iconUrl");
                            if (AdUtil.isNotEmpty(iconUrl)) native_material.put("logo_url", iconUrl);
                        }
                        int nativeMaterialType = native_material.optInt("native_material_type");

                        // Only native_material_type 4 becomes a response; any other value fails
                        // with a message.
                        if (nativeMaterialType == 4) {
                            adMaterial = new AdData2();
                            // AdData2 parses the whole material, including the ad_source and
                            // ad_appinfo added above.
                            adMaterial.parseAdInfo(native_material);
                            int interaction_type = native_material.optInt("interaction_type");
                            String title = AdUtil.optStringSafe(native_material, "title");
                            String desc = AdUtil.optStringSafe(native_material, "description");
                            String img_url = AdUtil.optStringSafe(native_material, "image_url");
                            JSONArray img_urls = native_material.optJSONArray("ext_image_url");

                            String logo_url = AdUtil.optStringSafe(native_material, "logo_url");
                            String click_url = AdUtil.optStringSafe(native_material, "click_url");
                            String landingPage = AdUtil.optStringSafe(native_material, "landing_page");

                            String videoUrl = AdUtil.optStringSafe(native_material, "video_url");
                            videoDuration = native_material.optInt("video_duration");
                            videoViewUrls = native_material.optJSONArray("video_view_url");


                            JSONArray impression_log_urls = native_material.optJSONArray("impression_log_url");
                            JSONArray click_monitor_url = native_material.optJSONArray("click_monitor_url");
                            String app_name = AdUtil.optStringSafe(native_material, "app_name");
                            String pkg = AdUtil.optStringSafe(native_material, "app_pkg");
                            JSONArray app_download_start = native_material.optJSONArray("app_download_start");
                            JSONArray app_download = native_material.optJSONArray("app_download");
                            JSONArray app_install_start = native_material.optJSONArray("app_install_start");
                            JSONArray app_install = native_material.optJSONArray("app_install");
                            JSONArray app_active = native_material.optJSONArray("app_active");
                            JSONArray app_open = native_material.optJSONArray("app_open");


                            NativeVideoResponse adRes = new NativeVideoResponse(context);
                            adRes.setDesc(desc);
                            adRes.setTitle(title);
                            adRes.setImg_url(img_url);
                            adRes.setLogo_url(logo_url);
                            adRes.setVideoUrl(videoUrl);
                            adRes.setSearchId(search_id);
                            adRes.setImpressionMonitorUrls(impression_log_urls);
                            adRes.setVideoMonitorUrls(videoViewUrls);
                            adRes.setClickData(adMaterial.getAdData());
                            // The value is the device time at parse, taken from
                            // System.currentTimeMillis.
                            adRes.setServerBackTime(System.currentTimeMillis());
                            adRes.setVideoDuration(videoDuration);
                            // The layout comes from the constructor's interactionType, not from
                            // the material's interaction_type.
                            adRes.setLayoutType(interactionType);

                            ArrayList<NativeVideoResponse> resList = new ArrayList<>();
                            resList.add(adRes);
                            videoAd.getListener().onAdReady(resList);
                        } else videoAd.getListener().onAdFailed("NativeVideoAd 不支持非视频类型物料");
                    } else {
                        // A successful response with no ads still fails and carries error_code.
                        videoAd.getListener().onAdFailed("request NativeVideoAd return null,error_code: " + error_code);
                    }
                } else {
                    String error_code = json.optString("error_code");
                    videoAd.getListener().onAdFailed("request NativeVideoAd failed,error_code: " + error_code);
                }
            } catch (Exception e) {
                // Also catches exceptions thrown by the listener's own onAdReady, in which case
                // the listener gets onAdFailed as well.
                AdLog.error(e);
                videoAd.getListener().onAdFailed("request NativeVideoAd catch Exception,msg: " + e.getMessage());
            } finally {
                requesting.set(false);
            }
        }
    };

    public static int defaultMode = 1;
}
