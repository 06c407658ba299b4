/*
 * Assembles the JSON request bodies for the ad and content searches from app data, device data and
 * per-slot settings held in static state. Hosts fill that state through setAdSize, setAdType,
 * setAdCapacity, the override fields and setChannelId before requesting. buildSlotAdParams reads
 * the state on each call, so a setting stays in force for its slot until it is changed. The device
 * part is read fresh on every build, including the last known location. Build failures are logged,
 * and the body filled so far is returned rather than an exception.
 */
package com.fenvezo.union.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.DisplayMetrics;

import com.fenvezo.polyunion.view.AdConfig;
import com.fenvezo.polyunion.view.PolyUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON bodies of the own ad requests (search.shtml, content/search.shtml) and keeps the
 * per-slot settings and app overrides the host sets. Body:
 * {"app":{app_id,package_name,app_version,version_code,channel_id},
 *  "device":{os,os_version,model,vendor,imei,android_id,mac,serial,screen_width,screen_height,
 *            density,orientation,network,ua[,lat,lon]},
 *  "adslot":{slot_id,ad_type[,width,height,capacity]}, "extra":...}
 * and for content: "content":{category,keywords[],session_id} in place of adslot/extra.
 */
public class AdRequestBuilder {

    /** Per slot id: "width", "height", "type", "capacity" as the host set them. */
    public static Map<String, JSONObject> adConfigs = Collections.synchronizedMap(new HashMap<String, JSONObject>());
    /**
     * When null or blank, the package's own versionName is sent.
     */
    public static String versionOverride;
    /**
     * When null or blank, the real package name is sent.
     */
    public static String packageOverride;
    /**
     * Only values above 0 replace the package's versionCode.
     */
    public static int versionCodeOverride;
    public static int nativeBannerErrorCounts = 3;
    /** 0 portrait, 1 landscape. */
    public static int screenOrientation = 0;
    /** Detail URLs whose download is in progress. */
    public static Set<String> categoryIds = Collections.synchronizedSet(new HashSet<String>());
    /**
     * Sent as app.channel_id on every request; it is "" until setChannelId is called.
     */
    private static String channelId = "";

    public static JSONObject buildSlotAdParams(Context context, String extra, int adType, String slotId) {
        JSONObject body = new JSONObject();
        try {
            body.put("app", appJson(context));
            body.put("device", deviceJson(context));
            JSONObject slot = new JSONObject().put("slot_id", slotId).put("ad_type", adType);
            // A null slot id skips the lookup. A slot nobody configured gets an adslot with only
            // slot_id and ad_type.
            JSONObject conf = slotId == null ? null : adConfigs.get(slotId);
            if (conf != null) {
                // The stored "type" is not among these keys, so it never reaches the request body.
                String[] keys = {"width", "height", "capacity"};
                for (String key : keys) {
                    if (conf.has(key)) {
                        // optInt gives 0 for a value that is not a number, so such a setting is
                        // sent as 0.
                        slot.put(key, conf.optInt(key));
                    }
                }
            }
            body.put("adslot", slot);
            // A null extra is sent as "", so the key is always present.
            body.put("extra", extra == null ? "" : extra);
        } catch (JSONException e) {
            AdLog.error(e);
        }
        return body;
    }

    public static JSONObject buildRequest(Context context, String extra, int adType, String slotId) {
        return buildSlotAdParams(context, extra, adType, slotId);
    }

    public static JSONObject buildContentParams(Context context, String slotId, ArrayList<String> keywords, String sessionId) {
        JSONObject body = new JSONObject();
        try {
            body.put("app", appJson(context));
            body.put("device", deviceJson(context));
            JSONArray words = new JSONArray();
            if (keywords != null) {
                for (String word : keywords) {
                    words.put(word);
                }
            }
            // The slot id is sent as the content category. A null keyword list gives an empty
            // array, and a null session id gives "".
            body.put("content", new JSONObject().put("category", slotId).put("keywords", words)
                    .put("session_id", sessionId == null ? "" : sessionId));
        } catch (JSONException e) {
            AdLog.error(e);
        }
        return body;
    }

    private static JSONObject appJson(Context context) throws JSONException {
        String appId = getAppId(context);
        // Without the manifest meta-data, the app id stored in the preferences takes its place.
        if ("Unknown".equals(appId)) {
            appId = AdUtil.getFenvezoId(context);
        }
        String versionName = "";
        int versionCode = 0;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            versionCode = pi.versionCode;
        } catch (Exception e) {
            AdLog.error(e);
        }
        // org.json drops a key whose value is null, so a package without a versionName sends no
        // app_version.
        return new JSONObject()
                .put("app_id", appId)
                .put("package_name", AdUtil.isNotEmpty(packageOverride) ? packageOverride : context.getPackageName())
                .put("app_version", AdUtil.isNotEmpty(versionOverride) ? versionOverride : versionName)
                .put("version_code", versionCodeOverride > 0 ? versionCodeOverride : versionCode)
                .put("channel_id", channelId);
    }

    private static JSONObject deviceJson(Context context) throws JSONException {
        DisplayMetrics dm = getDisplayMetrics2(context);
        JSONObject device = new JSONObject()
                .put("os", "android")
                .put("os_version", parseVersion(Build.VERSION.RELEASE))
                .put("model", Build.MODEL)
                .put("vendor", Build.MANUFACTURER)
                .put("imei", getImei(context))
                .put("android_id", AdUtil.getAndroidId(context))
                .put("mac", getMacAddress2(context))
                .put("serial", DeviceSerial.getSerial())
                .put("screen_width", dm.widthPixels)
                .put("screen_height", dm.heightPixels)
                .put("density", dm.density)
                .put("orientation", screenOrientation)
                .put("network", getNetworkType2(context))
                .put("ua", AdUtil.getUserAgent(context));
        // The location is read through the application context. Without a last known fix, the lat
        // and lon keys are left out.
        Location location = LocationHelper.getInstance(context.getApplicationContext()).getLastKnownLocation();
        if (location != null) {
            device.put("lat", location.getLatitude()).put("lon", location.getLongitude());
        }
        return device;
    }

    /**
     * The manifest meta-data FENVEZO_POLY_APPID, or "Unknown" when it is absent.
     */
    public static String getAppId(Context context) {
        return PolyUtils.readMetaData(context, AdConfig.APPID_MANIFEST);
    }

    public static DisplayMetrics getDisplayMetrics2(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static DisplayMetrics getScreenMetrics(Context context) {
        return getDisplayMetrics2(context);
    }

    public static int dipToPx(Context context, float dip) {
        // Rounds to the nearest pixel: 10 dp at density 2.75 is 27.5 + 0.5, which truncates to 28
        // px.
        return (int) (dip * getDisplayMetrics2(context).density + 0.5f);
    }

    /**
     * The first card's IMEI, "" when the permission is missing or the device has none.
     */
    public static String getImei(Context context) {
        try {
            return ImeiUtil.getImei(context, 0);
        } catch (Exception e) {
            AdLog.debug("no imei: " + e.getMessage());
            return "";
        }
    }

    public static String getMacAddress2(Context context) {
        // Any failure, including a missing Wi-Fi service or connection info, yields "".
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            String mac = info == null ? null : info.getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getNetworkType2(Context context) {
        return AdUtil.getNetworkType(context);
    }

    /**
     * Pads a release string to three parts: "9" gives "9.0.0", "8.1" gives "8.1.0".
     */
    public static String parseVersion(String release) {
        String[] parts = (release == null ? "" : release.trim()).split("\\.");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            String part = i < parts.length && parts[i].length() > 0 ? parts[i] : "0";
            if (i > 0) {
                sb.append('.');
            }
            sb.append(part);
        }
        return sb.toString();
    }

    private static JSONObject slotConfig(String slotId) {
        // Configs are created on first use and then edited in place, so later setters add to the
        // same object.
        JSONObject conf = adConfigs.get(slotId);
        if (conf == null) {
            conf = new JSONObject();
            adConfigs.put(slotId, conf);
        }
        return conf;
    }

    public static void setAdSize(String slotId, int width, int height) {
        try {
            slotConfig(slotId).put("width", width).put("height", height);
        } catch (JSONException e) {
            AdLog.error(e);
        }
    }

    public static void setAdType(String slotId, int type) {
        try {
            slotConfig(slotId).put("type", type);
        } catch (JSONException e) {
            AdLog.error(e);
        }
    }

    /**
     * NativeAdRequester calls this before each native request that has a positive count.
     */
    public static void setAdCapacity(String slotId, int capacity) {
        try {
            slotConfig(slotId).put("capacity", capacity);
        } catch (JSONException e) {
            AdLog.error(e);
        }
    }

    public static void setChannelId(Context context, String channel) {
        // The context is not used.
        channelId = channel == null ? "" : channel;
    }
}
