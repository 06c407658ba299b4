/*
 * Turns one placement's native-ad answer into NativeAdResponse objects. The constructor runs fetch
 * on the shared pool and reports either the list or the exception text to the loader's content
 * listener, while NativeSplashAd calls fetch directly for a single ad. fetch stores the slot's
 * capacity in AdRequestBuilder's shared per-slot config, builds the body, posts it, and then
 * filters ads[], keeping only type 4 entries that carry a native_material. Every failure, from an
 * empty answer to a list with no native entry, comes out as an exception whose message is the
 * failure text.
 */
package com.fenvezo.union.core;

import android.app.Activity;
import android.content.Context;

import com.fenvezo.union.AdView;
import com.fenvezo.union.NativeAdLoader;
import com.fenvezo.union.util.AdLog;
import com.fenvezo.union.util.AdRequestBuilder;
import com.fenvezo.union.util.AdUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Requests the own native ads of a placement at once (POST search.shtml, ad type 4, capacity =
 * count) and hands the NativeAdResponse list, or the failure, to the loader's listener bridge.
 * Answer read: success, error_code, ad_source, ads[] of type 4 with ad_appinfo{iconUrl} and
 * native_material{title, description, image_url, ext_image_url[], logo_url, interaction_type
 * (2 = app download) and the AdData2 keys}.
 */
public class NativeAdRequester {

    public NativeAdRequester(final Activity activity, final NativeAdLoader loader, final String placementId,
                             final int count, final String extra) {
        // Both callbacks are invoked from the pool thread, not from the main thread.
        AdView.MTHREADPOOL.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ArrayList<NativeAdResponse> list = fetch(activity, extra, placementId, count, "原生广告");
                    loader.getContentLoader().onAdReady(list);
                } catch (Exception e) {
                    AdLog.logException(e);
                    // The message of the IllegalStateException thrown by fetch, such as "no ad
                    // returned!!", becomes the failure text.
                    loader.getContentLoader().onAdFailed(e.getMessage());
                }
            }
        });
    }

    /**
     * One blocking request for native ads; throws with the failure text when there is none.
     */
    static ArrayList<NativeAdResponse> fetch(Context context, String extra, String slotId, int count, String logType) throws Exception {
        // The capacity stays in the slot's shared config, so it also goes out with later requests
        // for the same slot until it is set again. A count of 0 or less leaves any earlier
        // capacity in place.
        if (count > 0) {
            AdRequestBuilder.setAdCapacity(slotId, count);
        }
        JSONObject rq = AdRequestBuilder.buildSlotAdParams(context, extra, 4, slotId);
        // httpPost returns "" on any failure, and the parse below turns that into the "no ad
        // returned!!" failure. Tabs and line breaks become spaces, so the logged answer stays on
        // one line.
        String res = AdUtil.httpPost(context, InterstitialAdView.AD_URL, rq).replaceAll("[\\t\\n\\r]", " ");
        InterstitialAdView.logRequest(logType, rq, res);
        JSONObject json;
        try {
            json = new JSONObject(res);
        } catch (Exception e) {
            throw new IllegalStateException("no ad returned!!");
        }
        // The checks run in order: the success flag, then a non-empty ads[], then at least one
        // native entry.
        if (!json.optBoolean("success")) {
            throw new IllegalStateException("request ad failed,error_code:  " + json.optString("error_code"));
        }
        JSONArray ads = json.optJSONArray("ads");
        if (ads == null || ads.length() == 0) {
            throw new IllegalStateException("no ad returned,error_code:  " + json.optString("error_code"));
        }
        int adSource = json.optInt("ad_source");
        ArrayList<NativeAdResponse> list = new ArrayList<>();
        for (int i = 0; i < ads.length(); i++) {
            JSONObject ad = ads.getJSONObject(i);
            JSONObject material = ad.optJSONObject("native_material");
            // Entries of another type are skipped rather than failing the call. For example, two
            // ads of types 2 and 4 give a list of one.
            if (ad.optInt("type") != 4 || material == null) {
                continue;
            }
            // ad_source sits at the top level of the answer, so it is copied into each material
            // for AdData2 to read along with the material's own keys.
            material.put("ad_source", adSource);
            JSONObject appInfo = ad.optJSONObject("ad_appinfo");
            if (appInfo != null) {
                material.put("ad_appinfo", appInfo);
                // A non-blank app icon overrides the material's own logo_url.
                String icon = AdUtil.optStringSafe(appInfo, "iconUrl");
                if (AdUtil.isNotEmpty(icon)) {
                    material.put("logo_url", icon);
                }
            }
            AdData2 data = new AdData2();
            data.parseAdInfo(material);
            JSONArray images = material.optJSONArray("ext_image_url");
            NativeAdResponse response = new NativeAdResponse(context);
            response.setServerBackTime(System.currentTimeMillis());
            response.setTitle(AdUtil.optStringSafe(material, "title"));
            response.setDesc(AdUtil.optStringSafe(material, "description"));
            response.setImgUrl(AdUtil.optStringSafe(material, "image_url"));
            // An absent ext_image_url becomes an empty array, so the response never holds null
            // here.
            response.setImgUrls(images == null ? new JSONArray() : images);
            response.setLogoUrl(AdUtil.optStringSafe(material, "logo_url"));
            response.setAppAd(material.optInt("interaction_type") == 2);
            // Three or more extra images mark the three-image layout; two images do not.
            response.setThreeImgAd(images != null && images.length() >= 3);
            response.setAd_source_id(adSource);
            response.setAdData(data);
            list.add(response);
        }
        if (list.isEmpty()) {
            throw new IllegalStateException("returned ad is not native type!");
        }
        return list;
    }
}
