/*
 * Reads the stored app-optimal config and keeps the request-pacing flag in the private preference
 * file fenvezo_poly_config. canRequest and setFlag work as a pair: setFlag always stamps the
 * current time, and once the flag is false, canRequest measures the elapsed time against that
 * stamp.
 */
package com.fenvezo.union.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the stored "app optimal" config (pref fenvezo_poly_config/ac_info, written by
 * AdConfigManager.requestAppOptimal) and paces its requests: a new request is allowed once the
 * config's interval "pi" (minutes, default 60) has passed since the last one was started.
 */
public class AdLocalStore {
    public static String appId = "";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("fenvezo_poly_config", Context.MODE_PRIVATE);
    }

    public static boolean canRequest(Context context) {
        SharedPreferences sp = prefs(context);
        // The flag defaults to true, so a device on which setFlag was never called may request at
        // once.
        if (sp.getBoolean("ac_request_flag", true)) {
            return true;
        }
        long last = sp.getLong("ac_request_flag_time", 0);
        // The interval is in minutes. With the default 60 it is 3,600,000 ms: a request 3,600,001
        // ms after the stamp is allowed, while one at exactly 3,600,000 ms is not.
        long interval = (long) (AdConfigManager.getAcInterval(context) * 60 * 1000);
        return System.currentTimeMillis() - last > interval;
    }

    public static boolean isNetworkReady(Context context) {
        return AdUtil.isNetworkConnected(context);
    }

    public static void setFlag(Context context, boolean flag) {
        // commit writes synchronously, so the stamp is on disk before canRequest next reads it.
        prefs(context).edit().putBoolean("ac_request_flag", flag)
                .putLong("ac_request_flag_time", System.currentTimeMillis()).commit();
    }

    /**
     * The normalized config's "ctype": "add" or "copy"; "" when there is none.
     */
    public static String getActionType(Context context) {
        try {
            return new JSONObject(prefs(context).getString("ac_info", "")).optString("ctype", "");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The entries of the config array ("result" once normalized) whose "slotid" is posId; each
     * holds one ad with its ratio "ro".
     */
    public static JSONArray loadAds(Context context, String posId) {
        JSONArray ads = new JSONArray();
        try {
            // A missing or unparsable ac_info throws here and is logged, which gives an empty
            // array.
            JSONArray config = new JSONObject(prefs(context).getString("ac_info", "")).optJSONArray("result");
            for (int i = 0; config != null && i < config.length(); i++) {
                JSONObject entry = config.optJSONObject(i);
                // A null posId matches nothing, so the result is empty.
                if (entry != null && posId != null && posId.equals(entry.optString("slotid"))) {
                    ads.put(entry);
                }
            }
        } catch (Exception e) {
            AdLog.debug("no stored ads: " + e.getMessage());
        }
        return ads;
    }
}
