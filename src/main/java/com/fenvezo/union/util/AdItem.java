/*
 * Wraps one stored ad entry, its JSON text and the config's action type, until load parses it.
 */
package com.fenvezo.union.util;

import android.content.Context;

import com.fenvezo.union.core.AdData2;

import org.json.JSONObject;

/**
 * One stored ad of the app optimal config, as NativeBannerAd picks it for a request. load() reads
 * its JSON into an AdData2 (click data and impression URLs). It sends nothing: the ad is never
 * shown, so no impression or click is reported for it.
 */
public class AdItem {
    private final Context context;
    private final String adJson;
    private final String actionType;
    /**
     * Null until load succeeds.
     */
    private AdData2 adData;

    public AdItem(Context context, String adJson, String actionType) {
        this.context = context;
        this.adJson = adJson;
        this.actionType = actionType;
    }

    /**
     * JSON text that fails to parse is logged and leaves adData null. actionType only appears in
     * the log line.
     */
    public void load() {
        try {
            AdData2 data = new AdData2();
            data.parseAdInfo(new JSONObject(adJson));
            adData = data;
            AdLog.debug("stored ad loaded (" + actionType + "): " + data.getAdData());
        } catch (Exception e) {
            AdLog.error(e);
        }
    }
}
