/*
 * Stand-in for the Baidu Mobads video settings (com.baidu.mobad.video.XAdManager): one instance
 * keeping the app id it is given.
 */
package com.baidu.mobad.video;

import android.content.Context;

public class XAdManager {
    private static final XAdManager instance = new XAdManager();
    private String appSid;

    public static XAdManager getInstance(Context context) {
        return instance;
    }

    public void setAppSid(String appSid) {
        this.appSid = appSid;
    }
}
