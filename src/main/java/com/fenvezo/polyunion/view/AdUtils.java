/*
 * Routes an ad slot to its next untried source by scanning the saved poly config JSON, checks a
 * third-party source with the SDK check server on the union thread pool, throttles config fetches
 * through two preference keys, and fills device macros in report URLs. The first context seen by
 * most methods is kept as the application context. prepareUrl relies on it and returns URLs
 * unchanged until some call has stored it. The remaining methods delegate to the union utility
 * classes.
 */
package com.fenvezo.polyunion.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenvezo.polyunion.config.AdErrorTracker;
import com.fenvezo.union.util.AdConfigManager;
import com.fenvezo.union.util.AdRequestBuilder;
import com.fenvezo.union.util.AdUtil;
import com.fenvezo.union.util.DeviceSerial;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Helpers of the poly layer: choosing the ad source of a slot from the saved poly config, the SDK
 * check before a third-party source is used, the report URLs, and small view helpers.
 *
 * Saved poly config (pref fenvezo_poly_config/fenvezo_poly_config_new, see PolyConfigLoader):
 * {"ret":1, "result":{"appid":..., "config":[{"slotid":..., "sources":[{"posId":"gdt|baidu|
 * toutiao|sougou|oad|fenvezo", "dspName":<network app id>, "dspCode":<network slot id>,
 * "price":float, "sdkSource":int, "failUrl", "dismissUrl", "requestUrl"}, ...]}, ...]}}.
 * Sources are tried in their order.
 */
public class AdUtils {

    /**
     * Set once, from the first non-null context seen by keep(); later contexts never replace it.
     */
    private static Context appContext;

    /**
     * Stores the application context rather than the caller's, so an Activity passed in is not
     * held by this static field.
     */
    private static void keep(Context context) {
        if (context != null && appContext == null) {
            appContext = context.getApplicationContext();
        }
    }

    public static boolean isNotEmpty(String s) {
        return AdUtil.isNotEmpty(s);
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return AdRequestBuilder.getDisplayMetrics2(context);
    }

    public static Bitmap getAssetBitmap(String name) {
        return AdUtil.loadResourceBitmap(name);
    }

    public static int generateViewId() {
        return AdUtil.generateViewId();
    }

    /**
     * A round, half-transparent dark background behind the white countdown text.
     */
    public static void styleSkipButton(Context context, TextView button) {
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0x80000000);
        // The 15 dp corner radius is converted to pixels: at density 2.0 it is 30 px.
        // setBackground needs API 16.
        bg.setCornerRadius(15 * getDisplayMetrics(context).density);
        button.setBackground(bg);
    }

    /**
     * Adds a full-screen window: attached to the activity's window when the context is one,
     * otherwise an overlay window.
     */
    public static void addToWindow(WindowManager windowManager, Context context, View view) {
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.format = PixelFormat.RGBA_8888;
        // With an Activity, the view is added as an ordinary application window tied to its decor
        // view's token. Without one, it needs an overlay type: TYPE_APPLICATION_OVERLAY from API
        // 26 and TYPE_PHONE before that. Both need the overlay permission.
        if (context instanceof Activity && ((Activity) context).getWindow() != null) {
            lp.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            lp.token = ((Activity) context).getWindow().getDecorView().getWindowToken();
        } else if (Build.VERSION.SDK_INT >= 26) {
            lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            lp.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        windowManager.addView(view, lp);
    }

    /**
     * The first source of the slot in the saved poly config whose dspCode is not in tried; null
     * when there is none (no config, unknown slot, or all tried).
     */
    public static AdErrorTracker getAdSource(Context context, String slotId, int adType, ArrayList<String> tried) {
        keep(context);
        String saved = PolyConfigLoader.loadSavedConfig(context);
        // A missing config or a null slot id gives null before any parsing.
        if (!isNotEmpty(saved) || slotId == null) {
            return null;
        }
        try {
            JSONObject result = new JSONObject(saved).optJSONObject("result");
            JSONArray slots = result == null ? null : result.optJSONArray("config");
            // The slot is matched by its "slotid" string; entries that are not objects are
            // skipped.
            for (int i = 0; slots != null && i < slots.length(); i++) {
                JSONObject slot = slots.optJSONObject(i);
                if (slot == null || !slotId.equals(slot.optString("slotid"))) {
                    continue;
                }
                JSONArray sources = slot.optJSONArray("sources");
                for (int j = 0; sources != null && j < sources.length(); j++) {
                    JSONObject s = sources.optJSONObject(j);
                    // tried holds dspCode values, so passing back each code already tried walks
                    // the sources in order. Example: sources "11" and "22" with tried ["11"] give
                    // the source for "22"; tried ["11","22"] gives null.
                    if (s == null || tried.contains(s.optString("dspCode"))) {
                        continue;
                    }
                    // Missing fields take defaults: price 0, sdkSource -1, and "" for the strings.
                    return new AdErrorTracker(s.optString("dspName"), s.optString("dspCode"), slotId,
                            (float) s.optDouble("price", 0), s.optInt("sdkSource", -1), s.optString("posId"),
                            s.optString("failUrl"), s.optString("dismissUrl"), s.optString("requestUrl"));
                }
            }
        } catch (Exception e) {
            // Malformed JSON is logged and yields null, the same as having no source.
            AdLog.error(e);
        }
        return null;
    }

    public static AdErrorTracker selectSource(Context context, String slotId, int adType, ArrayList<String> tried) {
        // Same lookup as getAdSource, under another name.
        return getAdSource(context, slotId, adType, tried);
    }

    /**
     * Asks the SDK check server (AdConfig.AD_CHECK_SERVER, POST of AdView.getOtherSDKCheckJson)
     * whether the source may be used. The answer's "code" 0 means yes (onOtherSdkLoaded), another
     * code no (onOtherSdkFailed with it); no network or no answer gives onNetworkFailed. Runs on
     * the union pool; the callbacks post to the main looper themselves.
     */
    public static void loadOtherSdk(final Context context, final String appId, final String slotId,
                                    final AdErrorTracker source, final AdView.AdLoadCallback callback) {
        keep(context);
        com.fenvezo.union.AdView.MTHREADPOOL.execute(new Runnable() {
            @Override
            public void run() {
                // The network check runs on the pool thread before any request is sent.
                if (!isNetworkAvailable(context)) {
                    callback.onNetworkFailed();
                    return;
                }
                try {
                    // The request body carries the source's sdkSource. A null or empty answer
                    // counts as a network failure.
                    String body = com.fenvezo.union.AdView.getOtherSDKCheckJson(context, appId, slotId, source.getSdkSource());
                    String answer = AdUtil.httpPost(context, AdConfig.AD_CHECK_SERVER, new JSONObject(body));
                    if (!isNotEmpty(answer)) {
                        callback.onNetworkFailed();
                        return;
                    }
                    // The answer is trimmed before parsing, and an answer without "code" reads as
                    // -1 and so fails. Example: {"code":0} loads, and {"code":3} fails with 3.
                    int code = new JSONObject(answer.trim()).optInt("code", -1);
                    if (code == 0) {
                        callback.onOtherSdkLoaded(code);
                    } else {
                        callback.onOtherSdkFailed(code);
                    }
                } catch (Exception e) {
                    // Any exception, including an answer that cannot be parsed, reports
                    // onOtherSdkFailed(-1) rather than a network failure.
                    AdLog.error(e);
                    callback.onOtherSdkFailed(-1);
                }
            }
        });
    }

    /**
     * Called after the OAD SDK has been given its app id; nothing more is set up for it.
     */
    public static void setupOad(Context context) {
        keep(context);
        AdLog.debug("oad set up for " + context.getPackageName());
    }

    public static boolean isNetworkAvailable(Context context) {
        keep(context);
        return AdUtil.isNetworkConnected(context);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("fenvezo_poly_config", Context.MODE_PRIVATE);
    }

    /**
     * A fetch of the poly config is allowed when none has been started yet, or when the config
     * interval (AdConfigManager.getAcInterval, minutes) has passed since the last one started.
     */
    public static boolean canFetchConfig(Context context) {
        keep(context);
        SharedPreferences sp = prefs(context);
        // The flag defaults to true, so a fresh install fetches at once. The time check applies
        // only after setCanFetchConfig(false).
        if (sp.getBoolean("polyconfig_can_fetch", true)) {
            return true;
        }
        long last = sp.getLong("polyconfig_fetch_time", 0);
        // Example: an interval of 30 minutes is 1,800,000 ms, so a fetch stamped at time t allows
        // the next one once more than that has passed since t.
        return System.currentTimeMillis() - last > (long) (AdConfigManager.getAcInterval(context) * 60 * 1000);
    }

    public static void setCanFetchConfig(Context context, boolean can) {
        // Every call restamps the time, whether can is true or false. commit() writes
        // synchronously, so the next canFetchConfig() sees the new values.
        prefs(context).edit().putBoolean("polyconfig_can_fetch", can)
                .putLong("polyconfig_fetch_time", System.currentTimeMillis()).commit();
    }

    /**
     * One connection per request for the config fetch: no kept-alive sockets.
     */
    public static void prepareConnection() {
        // This sets a process-wide system property, so it affects every later HttpURLConnection in
        // the process, not only the config fetch.
        System.setProperty("http.keepAlive", "false");
    }

    /**
     * Fills the device macros of a report URL (AdConfig.TRACK_URL_*): android id, chip serial,
     * MAC and IMEI (MD5 as the other requests send it).
     */
    public static String prepareUrl(String url) {
        // appContext is null until keep() has run; until then the URL comes back with its macros
        // left in.
        if (url == null || appContext == null) {
            return url;
        }
        String result = url;
        if (result.contains(AdConfig.TRACK_URL_ANDROIDID)) {
            // String.replace fills every occurrence of a macro, so a macro used twice is filled
            // twice.
            result = result.replace(AdConfig.TRACK_URL_ANDROIDID, AdUtil.getAndroidId(appContext));
        }
        if (result.contains(AdConfig.TRACK_URL_CHIPID)) {
            result = result.replace(AdConfig.TRACK_URL_CHIPID, DeviceSerial.getSerial());
        }
        if (result.contains(AdConfig.TRACK_URL_MAC)) {
            result = result.replace(AdConfig.TRACK_URL_MAC, AdRequestBuilder.getMacAddress2(appContext));
        }
        if (result.contains(AdConfig.TRACK_URL_IMEI)) {
            String imei = com.fenvezo.union.util.EncryptUtils.hashImei(AdRequestBuilder.getImei(appContext));
            // A null hash becomes an empty value instead of the text "null".
            result = result.replace(AdConfig.TRACK_URL_IMEI, imei == null ? "" : imei);
        }
        return result;
    }

    public static void sendReport(Context context, String url) {
        // The url is sent as given; it is not passed through prepareUrl here.
        AdUtil.httpGetQuiet(context, url, true);
    }
}
