/*
 * Downloads the ad-source configuration for an app id over HTTP on a background thread and keeps
 * the latest body that parses as a JSON object in shared preferences. fetchConfig gates each
 * attempt on network availability, a static in-progress flag and a persisted can-fetch flag, then
 * hands the cleaned response body to saveConfig, and loadSavedConfig reads the stored text back.
 */
package com.fenvezo.polyunion.view;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

class PolyConfigLoader {

    /**
     * Set before the thread starts and cleared in its finally block, so a second call during a
     * fetch returns at once.
     */
    private static boolean isFetching = false;
    // 从网络获取数据源配置
    public static void fetchConfig(Context context, final String appId) {
        if (!AdUtils.isNetworkAvailable(context)) {
            return;
        }

        if (isFetching) return;
        if (!AdUtils.canFetchConfig(context)) {
            return;
        }
        // The persisted flag is cleared before the request, so it stays false even if the request
        // fails, and later calls skip fetching until it is set true again.
        AdUtils.setCanFetchConfig(context, false);
        isFetching = true;
        final String reqConfigUrl = "https://adm.config-service.example/api/v1/adm/Appoptimal?appId=" + appId + "&queryType=1";
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                InputStream is = null;
                ByteArrayOutputStream bos = null;
                try {
                    bos = new ByteArrayOutputStream();
                    final URL reqUrl = new URL(reqConfigUrl);
                    AdUtils.prepareConnection();
                    conn = (HttpURLConnection) reqUrl.openConnection();
                    conn.setDoInput(true);
                    // Connecting and reading each time out after 6000 ms; a timeout throws into
                    // the catch below, so nothing is saved.
                    conn.setConnectTimeout(6000);
                    conn.setReadTimeout(6000);
                    conn.setRequestMethod("GET");
                    conn.connect();
                    AdLog.debug(conn.getResponseCode() + " " + conn.getRequestMethod());
                    is = conn.getInputStream();
                    byte buffer[] = new byte[1024];
                    int len = 0;
                    // Reads in 1024-byte chunks until read returns -1 at end of stream.
                    while ((len = is.read(buffer)) != -1) {
                        bos.write(buffer, 0, len);
                    }
                    AdLog.debug("poly config== " + bos.toString());
                    // Tabs, newlines and carriage returns become spaces and the ends are trimmed
                    // before saving, so a body of "{", newline, "\"a\":1", newline, "}" is stored
                    // as "{ \"a\":1 }".
                    saveConfig(context, bos.toString().replaceAll("[\\t\\n\\r]", " ").trim());
                } catch (Exception e) {
                    AdLog.error(e);
                } finally {
                    try {
                        if (is != null) {
                            is.close();
                        }
                        if (bos != null) {
                            bos.close();
                        }
                        if (conn != null) {
                            conn.disconnect();
                        }
                    } catch (Exception e) {
                        AdLog.error(e);
                    }
                    // Cleared in finally so a failed fetch does not block later calls.
                    isFetching = false;
                }
            }
        }).start();
    }

    // 保存配置
    private static void saveConfig(Context context, String config) {
        // Parsing is only a check: text that is not a JSON object returns without writing, so the
        // previously stored config stays.
        if (!AdUtils.isNotEmpty(config)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(config);
        } catch (Exception e) {
            return;
        }
        SharedPreferences preferences = context.getSharedPreferences("fenvezo_poly_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("fenvezo_poly_config_new", config);
        editor.putBoolean("polyconfigissuccess", true);
        // commit writes synchronously on the fetch thread, saving the config and the success flag
        // in one edit.
        editor.commit();
    }

    //加载保存的数据源配置
    public static String loadSavedConfig(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("fenvezo_poly_config", Context.MODE_PRIVATE);
        // Returns an empty string when no config has been saved yet.
        String savedConfig = preferences.getString("fenvezo_poly_config_new", "");
        return savedConfig;
    }
}
