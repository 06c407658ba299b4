/*
 * Holds one item of a content feed, either a news entry or, when adType is true, an ad, together
 * with its display fields and one list of tracking URLs per event. setAdImpression binds the
 * item's view, records touch positions on it and fires the impression trackers. setAdClick (ads)
 * and setNewsClick (news) fire click trackers, fill the coordinate macros and then open the
 * landing page, start a download or hand off to AdUtil, depending on actionType. When a NativeAds
 * is attached, impressions and clicks take a short path with no tracking. Touch positions live in
 * downX/downY/upX/upY, so setAdImpression must run before a click for the coordinates to be real.
 */
package com.fenvezo.union;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.fenvezo.union.util.AdLog;
import com.fenvezo.union.util.AdRequestBuilder;
import com.fenvezo.union.util.AdUtil;
import com.fenvezo.union.util.ToastUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentResponse {
    /**
     * false marks a news item. setAdClick returns at once unless this is true, and getDetail_url
     * fills coordinate macros only for ads.
     */
    boolean adType = false;
    String title = "";
    String desc = "";
    String source = "";
    int recommend = -1;
    String detailUrl = "";
    JSONArray imgUrls = new JSONArray();
    long updateTime = 0;
    int isTop = -1;
    String pkgName = "";
    /**
     * Tracking URL lists, one per event, empty by default so their loops send nothing until a
     * setter supplies URLs. The loops also test for null because the setters accept any array.
     */
    JSONArray downloadStartMonitor = new JSONArray();
    JSONArray downloadCompleteMonitor = new JSONArray();
    JSONArray installStartMonitor = new JSONArray();
    JSONArray installCompleteMonitor = new JSONArray();
    JSONArray activationMonitor = new JSONArray();
    JSONArray openMonitor = new JSONArray();
    JSONArray newsMonitor = new JSONArray();
    JSONArray impressionMonitor = new JSONArray();
    JSONArray clickMonitor = new JSONArray();
    int commentCounts = 0;
    JSONArray titles = new JSONArray();
    String logoUrl = "";
    JSONArray logoUrls = new JSONArray();
    String appName = "";
    /**
     * 1 opens the landing page, 2 starts a download and 3 goes to AdUtil.handleActionWithCallback.
     * Any other value only fires the click trackers in setAdClick.
     */
    int actionType = 1;
    JSONArray descs = new JSONArray();

    /**
     * Touch positions in pixels relative to the ad view, written by the touch listener from
     * setAdImpression. They stay 0 until a down or up event arrives.
     */
    double downX;
    double downY;
    double upX;
    double upY;

    /**
     * The view bound in setAdImpression. relativeCoords reads its width and height to scale the
     * touch positions.
     */
    private View adView;
    private NativeAds nativeAds;
    /**
     * Context used for tracking requests, network checks, toasts and starting activities.
     */
    Context x;

    public ContentResponse(Context context) {
        x = context;
    }

    public void setNativeAds(NativeAds adView) {
        this.nativeAds = adView;
    }

    private NativeAds getNativeAds() {
        return nativeAds;
    }

    /**
     * Setters are package-private, so only code in this package fills a response, while the
     * getters are public for the host app.
     */
    public JSONArray getDownloadStartMonitor() {
        return downloadStartMonitor;
    }

    void setDownloadStartMonitor(JSONArray downloadStartMonitor) {
        this.downloadStartMonitor = downloadStartMonitor;
    }

    public String getPkgName() {
        return pkgName;
    }

    void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public JSONArray getDownloadCompleteMonitor() {
        return downloadCompleteMonitor;
    }

    void setDownloadCompleteMonitor(JSONArray downloadCompleteMonitor) {
        this.downloadCompleteMonitor = downloadCompleteMonitor;
    }

    public JSONArray getInstallStartMonitor() {
        return installStartMonitor;
    }

    void setInstallStartMonitor(JSONArray installStartMonitor) {
        this.installStartMonitor = installStartMonitor;
    }

    public JSONArray getInstallCompleteMonitor() {
        return installCompleteMonitor;
    }

    void setInstallCompleteMonitor(JSONArray installCompleteMonitor) {
        this.installCompleteMonitor = installCompleteMonitor;
    }

    public JSONArray getActivationMonitor() {
        return activationMonitor;
    }

    public JSONArray getOpenMonitor() {
        return openMonitor;
    }

    void setOpenMonitor(JSONArray openMonitor) {
        this.openMonitor = openMonitor;
    }

    void setActivationMonitor(JSONArray activationMonitor) {
        this.activationMonitor = activationMonitor;
    }

    void setNewsMonitor(JSONArray newsMonitor) {
        this.newsMonitor = newsMonitor;
    }

    void setImpressionMonitor(JSONArray impressionMonitor) {
        this.impressionMonitor = impressionMonitor;
    }

    void setClickMonitor(JSONArray clickMonitor) {
        this.clickMonitor = clickMonitor;
    }

    public int getAction_type() {
        return actionType;
    }

    void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public String getAppName() {
        return appName;
    }

    void setAppName(String appName) {
        this.appName = appName;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public JSONArray getLogoUrls() {
        return logoUrls;
    }

    void setLogoUrls(JSONArray logoUrls) {
        this.logoUrls = logoUrls;
    }

    public String getDesc() {
        return desc;
    }

    void setDesc(String s) {
        this.desc = s;
    }

    public JSONArray getTitles() {
        return titles;
    }

    void setTitles(JSONArray titles) {
        this.titles = titles;
    }

    public JSONArray getDescs() {
        return descs;
    }

    void setDescs(JSONArray descs) {
        this.descs = descs;
    }

    public boolean isAdType() {
        return adType;
    }

    void setAdType(boolean adType) {
        this.adType = adType;
    }

    public String getTitle() {
        return title;
    }

    void setTitle(String title) {
        this.title = title;
    }

    public String getSource() {
        return source;
    }

    void setSource(String source) {
        this.source = source;
    }

    public int getRecommend() {
        return recommend;
    }

    void setRecommend(int recommend) {
        this.recommend = recommend;
    }

    /**
     * For an ad with no NativeAds attached, replaces __ABSOLUTE_COORD__ and __RELATIVE_COORD__
     * with the JSON from absoluteCoords and relativeCoords. Both strings must be non-empty,
     * otherwise the URL comes back unchanged. News items and NativeAds-backed ads get detailUrl as
     * stored.
     */
    public String getDetail_url() {
        String url = detailUrl;
        if (isAdType() && getNativeAds() == null) {
            String dowx = absoluteCoords();
            String dowy = relativeCoords();
            if (AdUtil.isNotEmpty(dowx) && AdUtil.isNotEmpty(dowy)) {
                if (url.contains("__ABSOLUTE_COORD__")) {
                    url = url.replace("__ABSOLUTE_COORD__", dowx);
                }
                if (url.contains("__RELATIVE_COORD__")) {
                    url = url.replace("__RELATIVE_COORD__", dowy);
                }
            }
        }
        return url;
    }

    void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public JSONArray getImg_urls() {
        return imgUrls;
    }

    void setImgUrls(JSONArray imgUrls) {
        this.imgUrls = imgUrls;
    }

    public long getUpdate_time() {
        return updateTime;
    }

    void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getIs_top() {
        return isTop;
    }

    void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public int getComment_counts() {
        return commentCounts;
    }

    void setCommentCounts(int commentCounts) {
        this.commentCounts = commentCounts;
    }

    /**
     * Truncates each recorded position to an int and stores it as a string in a JSON object. For
     * example, a down at (120.7, 45.2) gives down_x "120" and down_y "45". The result is "" only
     * if building the JSON throws.
     */
    String absoluteCoords() {
        String dowxy = "";
        JSONObject dowxyJson = new JSONObject();
        try {
            dowxyJson.put("down_x", String.valueOf((int) downX));
            dowxyJson.put("down_y", String.valueOf((int) downY));
            dowxyJson.put("up_x", String.valueOf((int) upX));
            dowxyJson.put("up_y", String.valueOf((int) upY));
            dowxy = dowxyJson.toString();
        } catch (Exception e) {
            AdLog.printException(e);
        }
        return dowxy;
    }

    /**
     * Scales the positions to a 0–1000 range of the view's size. With a 400x200 view, a down at
     * (100, 50) becomes down_x 1000/400*100 = 250 and down_y 1000/200*50 = 250. Any exception,
     * such as no view bound yet, is logged and "" is returned, which turns off macro replacement
     * in the callers.
     */
    String relativeCoords() {
        String dowxy = "";
        JSONObject dowxyJson = new JSONObject();
        try {
            double adviewW = adView.getWidth();
            double adviewH = adView.getHeight();
            AdLog.debug("Adview width= " + adviewW + " height= " + adviewH);
            int dwX = (int) ((1000 / adviewW) * downX);
            int dwY = (int) ((1000 / adviewH) * downY);
            int upX = (int) ((1000 / adviewW) * this.upX);
            int upY = (int) ((1000 / adviewH) * this.upY);
            try {
                dowxyJson.put("down_x", String.valueOf(dwX));
                dowxyJson.put("down_y", String.valueOf(dwY));
                dowxyJson.put("up_x", String.valueOf(upX));
                dowxyJson.put("up_y", String.valueOf(upY));
                dowxy = dowxyJson.toString();
            } catch (Exception e) {
                AdLog.printException(e);
            }
        } catch (Exception e) {
            AdLog.printException(e);
        }
        return dowxy;
    }


    /**
     * With a NativeAds attached, returns with no tracking. Otherwise it binds the view if one is
     * given and then fires every impression tracker. Each call fires them again, so callers decide
     * how often an impression counts.
     */
    public void setAdImpression(View view) {
        if (getNativeAds() != null) {
            getNativeAds();
            return;
        }
        if (view != null) {
            adView = view;
            // Returning false leaves the touch unconsumed, so the view's own click handling still
            // runs and the listener only records positions.
            adView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            downX = motionEvent.getX();
                            downY = motionEvent.getY();
                            AdLog.debug("down X= " + downX + "    down Y = " + downY);
                            break;
                        case MotionEvent.ACTION_UP:
                            upX = motionEvent.getX();
                            upY = motionEvent.getY();
                            AdLog.debug("up X= " + upX + "    up Y = " + upY);
                            break;
                    }
                    return false;
                }
            });
        }
        // Runs on the shared AdView pool, off the caller's thread. Each URL goes through
        // AdUtil.replaceAdMacros before httpGet, and an entry that cannot be read is logged and
        // skipped.
        AdView.MTHREADPOOL.execute(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; impressionMonitor != null && impressionMonitor.length() > 0 && i < impressionMonitor.length(); i++) {
                    try {
                        String monitor = AdUtil.replaceAdMacros(impressionMonitor.getString(i));
                        AdUtil.httpGet(x, monitor);
                    } catch (JSONException e) {
                        AdLog.printException(e);
                    }
                }

            }
        });
    }

    /**
     * Handles a click on an ad and returns silently for news items. With a NativeAds attached, it
     * only opens the landing page, and only when jumpPage is set and actionType is 1. Otherwise it
     * must run on the main thread, fires the click trackers, then acts on actionType. Exceptions
     * anywhere are logged and swallowed.
     */
    public void setAdClick(final View view, boolean jumpPage) {
        try {
            if (!isAdType()) {
                AdLog.log("is not ad type!!");
                return;
            }
            if (getNativeAds() != null) {
                getNativeAds();
                String rawurl = getDetail_url();
                if (jumpPage && getAction_type() == 1) {
                    try {
                        // The proxy AppActivity is preferred when it exists, with AdUtil.openUrl
                        // as the alternative and as the fallback if starting it throws.
                        // FLAG_ACTIVITY_NEW_TASK is needed because x may not be an Activity.
                        if (AdUtil.hasProxyActivity(x)) {
                            Intent intent = new Intent();
                            intent.setClassName(x, AdUtil.getAppActivityName());
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("url", rawurl);
                            intent.putExtra("extra", "");
                            x.startActivity(intent);
                        } else {
                            AdUtil.openUrl(x, rawurl, getAction_type(), new JSONObject());
                        }
                    } catch (Exception e) {
                        try {
                            AdUtil.openUrl(x, rawurl, getAction_type(), new JSONObject());
                        } catch (Exception e1) {
                            AdLog.printException(e1);
                        }
                    }
                }
                return;
            }
            // 只允许主线程执行
            if (Looper.myLooper() != Looper.getMainLooper()) {
                System.err.println("需在UI线程中调用该方法！");
                return;
            }
            // Coordinates are captured once, here on the UI thread, so the background tracker task
            // and the landing URL use the same values even if later touches change the fields.
            final String dowx = absoluteCoords();
            final String dowy = relativeCoords();

            try {
                AdView.MTHREADPOOL.execute(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; clickMonitor != null && clickMonitor.length() > 0 && i < clickMonitor.length(); i++) {
                            try {
                                String monitor = AdUtil.replaceAdMacros(clickMonitor.getString(i));
                                if (AdUtil.isNotEmpty(dowx) && AdUtil.isNotEmpty(dowy)) {
                                    if (monitor.contains("__ABSOLUTE_COORD__")) {
                                        monitor = monitor.replace("__ABSOLUTE_COORD__", dowx);
                                    }
                                    if (monitor.contains("__RELATIVE_COORD__")) {
                                        monitor = monitor.replace("__RELATIVE_COORD__", dowy);
                                    }
                                }
                                AdUtil.httpGet(x, monitor);
                            } catch (JSONException e) {
                                AdLog.printException(e);
                            }
                        }

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The landing URL is built from the stored detailUrl with ad macros replaced and then
            // coordinates filled in. The local detailUrl keeps the form without coordinates, which
            // serves as the download key and is hashed below.
            String rawurl = this.detailUrl;
            rawurl = AdUtil.replaceAdMacros(rawurl);
            String detailUrl = rawurl;
            if (AdUtil.isNotEmpty(dowx) && AdUtil.isNotEmpty(dowy)) {
                if (rawurl.contains("__ABSOLUTE_COORD__")) {
                    rawurl = rawurl.replace("__ABSOLUTE_COORD__", dowx);
                }
                if (rawurl.contains("__RELATIVE_COORD__")) {
                    rawurl = rawurl.replace("__RELATIVE_COORD__", dowy);
                }
            }
            if (jumpPage && getAction_type() == 1) {
                try {
                    if (AdUtil.hasProxyActivity(x)) {
                        Intent intent = new Intent();
                        intent.setClassName(x, AdUtil.getAppActivityName());
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("url", rawurl);
                        intent.putExtra("extra", "");
                        x.startActivity(intent);
                    } else {
                        AdUtil.openUrl(x, rawurl, getAction_type(), new JSONObject());
                    }
                } catch (Exception e) {
                    AdUtil.openUrl(x, rawurl, getAction_type(), new JSONObject());
                }

            }

            // Collects the download, install and activation tracker lists under fixed keys, which
            // AdUtil's download and install handlers receive as monitorJson.
            JSONArray downloadCompleteMonitor = getDownloadCompleteMonitor();
            JSONArray installCompleteMonitor = getInstallCompleteMonitor();
            JSONArray activeMonitor = getOpenMonitor();
            JSONArray downConMonitor = getDownloadStartMonitor();
            JSONArray instConMonitor = getInstallStartMonitor();
            JSONArray actiConMonotor = getActivationMonitor();
            JSONObject monitorJson = new JSONObject()
                    .put("download", downloadCompleteMonitor)
                    .put("install", installCompleteMonitor)
                    .put("active", activeMonitor)
                    .put("download_s", downConMonitor)
                    .put("install_s", instConMonitor)
                    .put("active1", actiConMonotor);

            JSONObject pkgJson = new JSONObject().put("pkg", getPkgName());
            // 需要下载
            if (getAction_type() == 2) {
                // Downloads need a connection. A URL already in AdRequestBuilder.categoryIds only
                // shows a toast, so one URL does not start a second download; a new URL is added
                // after it is dispatched.
                if (AdUtil.isNetworkConnected(x)) {
                    if (AdRequestBuilder.categoryIds.contains(detailUrl)) {
                        ToastUtil.showToast(x, "正在下载中", 0);
                        return;
                    }
                    // On a non-Wi-Fi network, with confirmWifiDownload set and an Activity
                    // context, the MD5 of the package name (or of detailUrl when the name is
                    // empty) and of detailUrl go to deleteStaleApk. A true result shows the Wi-Fi
                    // confirmation dialog; false starts the action directly.
                    if (AdUtil.confirmWifiDownload && !("WIFI".equals(AdUtil.getNetworkType(x))) && x instanceof Activity) {
                        String pkg = AdUtil.md5(AdUtil.isNotEmpty(pkgJson.optString("pkg")) ? pkgJson.optString("pkg") : detailUrl);
                        String appid = AdUtil.md5(detailUrl);
                        if (AdUtil.deleteStaleApk(x, pkg, appid)) {
                            AdUtil.showWifiDialog(x, pkgJson, rawurl, detailUrl, monitorJson);
                        }else{
                            AdUtil.handleAction(x, pkgJson, rawurl, detailUrl, monitorJson);
                        }
                    } else {

                        AdUtil.handleAction(x, pkgJson, rawurl, detailUrl, monitorJson);

                    }
                    // The URL is recorded in both branches, including when only the dialog was
                    // shown, so any later click on it gets the toast.
                    AdRequestBuilder.categoryIds.add(detailUrl);

                } else {
                    // With no network, a toast is shown and nothing is recorded, so a later click
                    // can try again.
                    ToastUtil.showToast(x, "当前网络不可用", 1);
                }

            } else if (getAction_type() == 3) {
                // Action type 3 hands the same data to AdUtil with a null callback and skips the
                // network and duplicate checks.
                AdUtil.handleActionWithCallback(x, pkgJson, rawurl, detailUrl, monitorJson, null);
            }
        } catch (Exception e) {
            AdLog.printException(e);
        }
    }

    /**
     * Fires the news trackers whatever adType is. When jumpPage is set, it then opens
     * getDetail_url with macros replaced. Unlike setAdClick, it ignores actionType and does not
     * require the main thread.
     */
    public void setNewsClick(boolean jumpPage) {
        try {
            AdView.MTHREADPOOL.execute(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; newsMonitor != null && newsMonitor.length() > 0 && i < newsMonitor.length(); i++) {
                        try {
                            String monitor = AdUtil.replaceAdMacros(newsMonitor.getString(i));
                            AdUtil.httpGet(x, monitor);
                        } catch (JSONException e) {
                            AdLog.printException(e);
                        }
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        String rawurl = getDetail_url();
        rawurl = AdUtil.replaceAdMacros(rawurl);
        if (jumpPage) {
            try {
                if (AdUtil.hasProxyActivity(x)) {
                    Intent intent = new Intent();
                    intent.setClassName(x, AdUtil.getAppActivityName());
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("url", rawurl);
                    intent.putExtra("extra", "");
                    x.startActivity(intent);
                } else {
                    AdUtil.openUrl(x, rawurl, getAction_type(), new JSONObject());
                }
            } catch (Exception e) {
                AdUtil.openUrl(x, rawurl, getAction_type(), new JSONObject());
            }
        }
    }

}
