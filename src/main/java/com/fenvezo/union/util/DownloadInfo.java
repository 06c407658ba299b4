/*
 * Holds one download record read from a JSON object, with "", 0 or an empty array as the default
 * for each missing key.
 */
package com.fenvezo.union.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadInfo {
    String curl;
    String filepath;
    long startTime;
    String packageName;//包名
    String title;//标题
    long downloadId;

    /**
     * Each array is read through optString and parsed again, defaulting to "[]". All three stay
     * null when the constructor receives null.
     */
    JSONArray durlArray = null;
    JSONArray iurlArray = null;
    JSONArray aurlArray = null;

    public DownloadInfo(JSONObject downloadInfoObject) {
        if (downloadInfoObject != null) {
            this.curl = downloadInfoObject.optString("curl", "");
            this.filepath = downloadInfoObject.optString("filepath", "");
            this.startTime = downloadInfoObject.optLong("starttime", 0);
            this.downloadId = downloadInfoObject.optLong("downloadid", 0);

            // These are parsed in order inside one try, so if durl fails to parse, iurl, aurl,
            // packageName and title all stay null.
            try {
                durlArray = new JSONArray(downloadInfoObject.optString("durl", "[]"));
                iurlArray = new JSONArray(downloadInfoObject.optString("iurl", "[]"));
                aurlArray = new JSONArray(downloadInfoObject.optString("aurl", "[]"));
                this.packageName = downloadInfoObject.optString("package_name", "");
                this.title = downloadInfoObject.optString("title", "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public String getCurl() {
        return curl;
    }

    /**
     * The long id is widened to float on return, which is exact only up to 16,777,216.
     */
    public float getDownloadId(){
        return downloadId;
    }
}
