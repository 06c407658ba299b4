/*
 * Helper statics for the poly SDK layer: pulling hour and minute out of a millisecond timestamp,
 * passing an app id on to PolyConfigLoader.fetchConfig, reading AndroidManifest meta-data, and
 * storing or looking up the app id. getAppId relies on readMetaData returning the literal
 * "Unknown" when a key cannot be read. In that case it falls back to the value that saveAppId
 * writes under "fenvezo_poly_default_appid" in the private "fenvezo_poly_config" preferences, or
 * to an empty string if nothing was saved.
 */
package com.fenvezo.polyunion.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class PolyUtils {

    /**
     * Formats in the default time zone with "yyyy-MM-dd---HH:mm:ss" and slices the string by
     * position. With a four-digit year the first "-" sits at index 4, "---" at 10 and the first
     * ":" at 15. Hour is therefore read from characters 13–14 and minute from 16–17. The method
     * returns {hour, minute}.
     */
    public static int[] getHourAndMinute(long dateTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd---HH:mm:ss");
        String date = sdf.format(new Date(dateTime));
        int firstIndex = date.indexOf("-");
        int secondIndex = date.indexOf("---");
        int threeIndex = date.indexOf(":");
        int day = Integer.parseInt(date.substring(firstIndex + 4, secondIndex));
        int month = Integer.parseInt(date.substring(firstIndex + 1, firstIndex + 3));
        int hour = Integer.parseInt(date.substring(secondIndex + 3, secondIndex + 5));
        int minute = Integer.parseInt(date.substring(threeIndex + 1, threeIndex + 3));
        int hourAndMin[] = {hour, minute};
        AdLog.debug("getHourAndMin:  " + Arrays.toString(hourAndMin));
        return hourAndMin;
    }

    //初始化聚合SDK配置
    public static void initSdk(Context context, String appid) {
        AdLog.debug("initPolySDK");
        PolyConfigLoader.fetchConfig(context, appid);
    }

    //读取AndroidManifest中的Meta
    public static String readMetaData(Context context, String key) {
        // Sentinel returned when there is no meta-data bundle, the key is absent, or the lookup
        // throws. getAppId compares against it, so a manifest value that is literally "Unknown"
        // also counts as missing.
        String value = "Unknown";

        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                Object o = appInfo.metaData.get(key);
                if (o != null) {
                    String s = o.toString();
                    if (s != null) {
                        value = s;
                    } else {
                        AdLog.warn("Could not read " + key + " meta-data from AndroidManifest.xml.");
                    }
                }
            }
        } catch (Exception e) {
            AdLog.warn("Could not read " + key + " meta-data from AndroidManifest.xml.");
            e.printStackTrace();
        }
        return value;
    }

    //记录传入的appid
    public static void saveAppId(Context context, String appid) {
        SharedPreferences.Editor edit = context.getSharedPreferences("fenvezo_poly_config",
                Context.MODE_PRIVATE).edit();
        edit.putString("fenvezo_poly_default_appid", appid);
        // commit() writes synchronously, so a getAppId call made right after this returns the new
        // value when the manifest has no app id.
        edit.commit();
    }

    //读取AndroidManifest中的appId，其次从Sp中读取
    public static String getAppId(Context context) {
        String AppId = readMetaData(context, "FENVEZO_POLY_APPID");
        if ("Unknown".equals(AppId)) {
            AppId = context.getSharedPreferences("fenvezo_poly_config",
                    Context.MODE_PRIVATE).getString("fenvezo_poly_default_appid", "");
        }
        return AppId;
    }
}
