/*
 * Static helpers over one SharedPreferences file named by prefsName, opened in MODE_PRIVATE. They
 * store an authority string and arbitrary booleans, read JSON arrays, and keep two timestamps for
 * expiry checks: a file check that lapses after 7 days and a video clear that lapses after 3 days.
 * Writes use commit, which blocks the calling thread until the data is stored.
 */
package com.fenvezo.union.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

public class PrefsHelper {

    public static void setApkAuthority(Context context, String value) {
        SharedPreferences settings = context.getSharedPreferences(
                PrefsHelper.prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("fenvezo_apk_authority", value);
        editor.commit();
    }

    public static String getApkAuthority(Context context) {
        SharedPreferences pref = context.getSharedPreferences(
                PrefsHelper.prefsName, Context.MODE_PRIVATE);
        // Returns an empty string when no authority has been saved.
        String res = pref.getString("fenvezo_apk_authority", "");
        return res;

    }

    /**
     * Returns an empty JSONArray when the key is absent or its text is not valid JSON; the parse
     * error is only printed.
     */
    public static JSONArray getJsonArray(Context context, String key) {
        SharedPreferences pref = context.getSharedPreferences(
                PrefsHelper.prefsName, Context.MODE_PRIVATE);
        String authTokenStrs = pref.getString(key, "");
        JSONArray jauth = new JSONArray();
        if (authTokenStrs != "") {
            try {
                jauth = new JSONArray(authTokenStrs);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jauth;
    }

    public static void setBoolean(Context context, String key,
                                  boolean value) {
        SharedPreferences settings = context.getSharedPreferences(
                PrefsHelper.prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static boolean getBoolean2(
            Context context, String key) {
        SharedPreferences pref = context.getSharedPreferences(
                PrefsHelper.prefsName, Context.MODE_PRIVATE);
        // Unset keys read as false.
        boolean res = pref.getBoolean(key, false);
        return res;

    }

    /**
     * Every method here reads this field, so changing it moves all stored values to another
     * preferences file.
     */
    static String prefsName = "default";

    public synchronized static void saveFileCheckTime(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                PrefsHelper.prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong("fenvezoSdk_file_check", System.currentTimeMillis());
        editor.commit();
    }

    public synchronized static boolean isFileCheckExpired(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PrefsHelper.prefsName,
                Context.MODE_PRIVATE);
        long lastCheckTime = pref.getLong("fenvezoSdk_file_check", 0);
        long now = System.currentTimeMillis();

        // 7 * 24 * 3600 * 1000 is 604,800,000 ms, which still fits in an int. A stored 0 means
        // saveFileCheckTime never ran, so the check counts as expired. A save made 8 days ago
        // gives a difference above the limit and also returns true.
        if (lastCheckTime == 0 || now - lastCheckTime > 7 * 24 * 3600 * 1000) {
            return true;
        }
        return false;
    }

    /**
     * Stores the time the cached videos were last cleared.
     *
     * @param context
     */
    public synchronized static void saveClearTime(Context context) {
        SharedPreferences settings = context.getSharedPreferences(
                PrefsHelper.prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong("fenvezo_last_videos_cleartime", System.currentTimeMillis());
        editor.commit();
    }

    public synchronized static boolean isClearTimeExpired(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PrefsHelper.prefsName,
                Context.MODE_PRIVATE);
        long lastCheckTime = pref.getLong("fenvezo_last_videos_cleartime", 0);
        long now = System.currentTimeMillis();

        // 3 * 24 * 3600 * 1000 is 259,200,000 ms. With no saved time the stored value reads 0, so
        // now minus 0 is far above the limit and this returns true until saveClearTime is called.
        if (now - lastCheckTime > 3 * 24 * 3600 * 1000) {
            return true;
        }
        return false;
    }


}
