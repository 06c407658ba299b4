/*
 * Fetches one page of news items and ads for a content slot, merges them into one list and hands
 * it to the ContentAds listener. requestTask runs on AdView.MTHREADPOOL. It posts the request, may
 * queue a log record, turns content_items into non-ad ContentResponse entries and ads into ad
 * entries, and keeps session_id for the next page. It then posts notifyListener to the main
 * thread. notifyListener places ads at positions from the AdConfigManager slot config, or spreads
 * them by an even ratio when no config exists. The constructor starts the first load, and
 * contentContinueLoading resets the per-load flags and starts the next.
 */
package com.fenvezo.union;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fenvezo.union.core.AdData2;
import com.fenvezo.union.util.AdConfigManager;
import com.fenvezo.union.util.AdLog;
import com.fenvezo.union.util.AdRequestBuilder;
import com.fenvezo.union.util.AdUtil;
import com.fenvezo.union.util.LogWriter;
import com.fenvezo.union.util.MessageQueue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContentAdLoader {
    /**
     * Shared by the log timestamps and by parsing each news item's update_time, so an update_time
     * in any other pattern leaves that item's time at 0.
     */
    final static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Claimed at the start of requestTask and released after its parse block; while it is held,
     * another run returns without requesting, so contentContinueLoading calls during a load are
     * dropped.
     */
    AtomicBoolean requesting = new AtomicBoolean(false);
    /**
     * Both lists are replaced with fresh ones on each successful response before parsing, so pages
     * never mix; notifyListener needs both non-null, or it ends in onAdFailed("sdk error").
     */
    ArrayList<ContentResponse> newsResponses;
    ArrayList<ContentResponse> adResponses;

    Context context;
    String slotId;
    /**
     * Extra ad that notifyListener puts ahead of the page's ads, used only while hasCachedAd is
     * also true; contentContinueLoading clears it.
     */
    private ContentResponse cachedResponse;
    NativeAds nativeAds;
    ContentAds contentAds;
    /**
     * Passed to buildContentParams on every request this loader makes.
     */
    ArrayList<String> keywords;

    /**
     * Rebuilt for each parsed ad, holding that ad's id, impression URLs and AdData2 click data.
     */
    JSONArray monitorData = new JSONArray();
    /**
     * Main-looper handler used to move notifyListener and the failure callbacks off the pool
     * thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Scheduled on the ContentAds handler five seconds after the log writer starts; it interrupts
     * the LogWriter once LogWriter and MessageQueue both report empty.
     */
    Runnable writeCheckTask = new Runnable() {
        @Override
        public void run() {
            if (LogWriter.getInstance(contentAds.getContext().getApplicationContext()).isEmpty()
                    && MessageQueue.getInstance().isEmpty()) {
                LogWriter.getInstance(contentAds.getContext().getApplicationContext()).interrupt();
                AdLog.info("FenveZo write runable has removed now!!");
            } else {
                contentAds.handler.postDelayed(this, 5 * 1000);
                contentAds.handler.removeCallbacks(this);
            }
        }
    };
    /**
     * session_id from the last successful response, passed to buildContentParams on the next run;
     * null before the first response.
     */
    private String sessionId;
    private boolean loading;
    /**
     * Slot settings from AdConfigManager; null selects the even-ratio merge in notifyListener, and
     * contentContinueLoading repeats the lookup while it is still null.
     */
    private JSONObject config;
    Runnable requestTask = new Runnable() {
        @Override
        public void run() {
            // getAndSet checks and claims the flag in one atomic step, so two pool threads cannot
            // both get past this line.
            if (requesting.getAndSet(true)) return;
            loading = true;
            JSONObject bodyData = AdRequestBuilder.buildContentParams(context, slotId, keywords, sessionId);
            AdLog.debug("ContentAd Req: " + bodyData);
            // httpPost returns the body as a string, so it waits for the network, which is why
            // this task runs on the thread pool.
            String response = AdUtil.httpPost(context, "https://ads.fenvezo.com.cn/content/search.shtml", bodyData).replaceAll("[\\t\\n\\r]", " ");
            try {
                // With logging on, each request and response pair is queued as one JSON record; a
                // non-JSON response makes the JSONObject constructor throw, and the catch below
                // only logs it, so parsing still goes on.
                if (AdView.logSwitch) {
                    if (AdUtil.isNotEmpty(response)) {
                        MessageQueue.getInstance().push(new JSONObject().put("time", dateFormat.format(System.currentTimeMillis()))
                                .put("type", "内容").put("request json", bodyData).put("response json", new JSONObject(response)).toString());
                    } else {
                        MessageQueue.getInstance().push(new JSONObject().put("time", dateFormat.format(System.currentTimeMillis()))
                                .put("type", "内容").put("request json", bodyData).put("response json", new JSONObject()).toString());
                    }

                    // Starts the writer on the pool only when it is not already running, and
                    // schedules writeCheckTask to stop it once the queues drain.
                    if (!LogWriter.isActive()) {
                        AdView.MTHREADPOOL.execute(LogWriter.getInstance(contentAds.getContext().getApplicationContext()));
                        contentAds.handler.postDelayed(writeCheckTask, 5 * 1000);
                    }
                }
            } catch (Exception e) {
                AdLog.error(e);
            }

            try {
                // Any parse error from here on, including a response that is not JSON, lands in
                // the catch that posts "no content ad returned!!".
                JSONObject jsonResponse = new JSONObject(response);
                AdLog.debug("response>>>:" + jsonResponse);

                if (jsonResponse.optBoolean("success")) {
                    newsResponses = new ArrayList<>();
                    adResponses = new ArrayList<>();
                    // Each content item becomes a non-ad entry; a missing or empty content_items
                    // leaves newsResponses empty, and every branch of notifyListener reports an
                    // empty news list as a failure.
                    JSONArray content_items = jsonResponse.optJSONArray("content_items");
                    if (content_items != null && content_items.length() > 0) {

                        for (int i = 0; (content_items != null && content_items.length() > 0) && i < content_items.length(); i++) {
                            JSONObject adJson = content_items.getJSONObject(i);
                            ContentResponse resInfo = new ContentResponse(context);

                            // Only the click list under monitor_urls is kept. Without monitor_urls
                            // the item gets an empty array; with monitor_urls but no click entry
                            // it gets null.
                            JSONObject ad_monitor_urls = adJson.optJSONObject("monitor_urls");
                            JSONArray newsMonitorTemp = new JSONArray();
                            if (ad_monitor_urls != null) {
                                newsMonitorTemp = ad_monitor_urls.optJSONArray("click");
                            }
                            String title = adJson.optString("title");
                            String source = adJson.optString("source");
                            int recommend = adJson.optInt("recommend");
                            String detailUrl = adJson.optString("detail_url");
                            JSONArray image_urls = adJson.optJSONArray("image_urls");
                            String update_time = adJson.optString("update_time");
                            int isTop = adJson.optInt("is_top");
                            int comment_counts = adJson.optInt("comment_counts");

                            resInfo.setAdType(false);
                            resInfo.setNewsMonitor(newsMonitorTemp);
                            resInfo.setTitle(title);
                            resInfo.setSource(source);
                            resInfo.setRecommend(recommend);
                            resInfo.setDetailUrl(detailUrl);
                            resInfo.setImgUrls(image_urls);

                            // Stays 0 when update_time is missing or not in yyyy-MM-dd HH:mm:ss
                            // form; the error is logged and the item is still added.
                            long updateTime = 0;
                            try {
                                // 日期格式解析
                                updateTime = dateFormat.parse(update_time).getTime();
                            } catch (Exception e) {
                                AdLog.error(e);
                            }
                            resInfo.setUpdateTime(updateTime);
                            resInfo.setIsTop(isTop);
                            resInfo.setCommentCounts(comment_counts);
                            newsResponses.add(resInfo);
                        }
                    }

                    // Stored before the ads are read, so a response whose ads step throws still
                    // updates the session for the next request.
                    sessionId = jsonResponse.optString("session_id");
                    // getJSONArray throws when "ads" is absent, so such a response goes to the
                    // catch and reports failure even though its news items were parsed.
                    JSONArray adsListArray = jsonResponse.getJSONArray("ads");
                    AdLog.debug("ContentAds  adsListArray:    " + adsListArray);
                    if (adsListArray != null && adsListArray.length() > 0) {
                        JSONArray adTemp = new JSONArray();
                        for (int i = 0; i < adsListArray.length(); i++) {
                            ContentResponse resInfo = new ContentResponse(context);
                            // Each entry is rebuilt from its string form, so the ad_source put
                            // next goes into a new object, not into the response's array.
                            Object adJsonTemp = adsListArray.get(i);
                            JSONObject adJson = new JSONObject(adJsonTemp.toString());
                            // The response-level ad_source is copied onto every ad before AdData2
                            // parses it.
                            adJson.put("ad_source", jsonResponse.optInt("ad_source"));

                            AdData2 adInfo2 = new AdData2();
                            adInfo2.parseAdInfo(adJson);
                            monitorData = new JSONArray();
                            // The id falls back to the loop index as text, for example "2" for the
                            // third ad.
                            monitorData.put(new JSONObject().put("id", adJson.optString("id", "" + i)).put("impression", adInfo2.getImpressionLogUrls()).put("click", adInfo2.getAdData()));

                            String img_url = adJson.optString("image_url", "");
                            JSONArray img_urls_temp = adJson.optJSONArray("ext_image_url");
                            // appendIfAbsent may add to the array read from adJson in place rather
                            // than to a copy.
                            JSONArray img_urls = appendIfAbsent(img_url, img_urls_temp);//将image_url追加到image_urls
                            JSONArray impressionMonitor = adJson.optJSONArray("impression_log_url");
                            JSONArray newsMonitorTemp = adJson.optJSONArray("click_monitor_url");
                            String title = adJson.optString("title", "");
                            // Ads get fixed values for the news-only fields: empty source,
                            // recommend and isTop of -1, no comments, and the parse time as
                            // updateTime.
                            String source = "";
                            int recommend = -1;
                            String detailUrl = adJson.optString("click_url");
                            int isTop = -1;
                            int comment_counts = 0;

                            JSONArray titles = adJson.optJSONArray("titles");
                            String desc = adJson.optString("description");
                            JSONArray descs = adJson.optJSONArray("descriptions");

                            String logoUrl = adJson.optString("logo_url");
                            JSONArray logoUrls = adJson.optJSONArray("logo_urls");
                            String appName = adJson.optString("app_name", "");
                            int actionType = adJson.optInt("interaction_type");
                            JSONArray app_install = adJson.optJSONArray("app_install");
                            JSONArray app_install_start = adJson.optJSONArray("app_install_start");
                            JSONArray app_download_start = adJson.optJSONArray("app_download_start");
                            JSONArray app_download = adJson.optJSONArray("app_download");
                            JSONArray app_active = adJson.optJSONArray("app_active");
                            JSONArray app_open = adJson.optJSONArray("app_open");
                            String pkgName = adJson.optString("app_pkg");

                            resInfo.setAdType(true);
                            resInfo.setImpressionMonitor(impressionMonitor);
                            resInfo.setClickMonitor(newsMonitorTemp);
                            resInfo.setTitle(title);
                            resInfo.setSource(source);
                            resInfo.setRecommend(recommend);
                            resInfo.setDetailUrl(detailUrl);
                            resInfo.setImgUrls(img_urls);

                            long updateTime = System.currentTimeMillis();
                            resInfo.setUpdateTime(updateTime);
                            resInfo.setIsTop(isTop);
                            resInfo.setCommentCounts(comment_counts);
                            resInfo.setTitles(titles);
                            resInfo.setDesc(desc);
                            resInfo.setDescs(descs);
                            resInfo.setLogoUrl(logoUrl);

                            resInfo.setLogoUrls(logoUrls);
                            resInfo.setAppName(appName);
                            resInfo.setActionType(actionType);
                            resInfo.setInstallCompleteMonitor(app_install);
                            resInfo.setInstallStartMonitor(app_install_start);
                            resInfo.setDownloadStartMonitor(app_download_start);
                            resInfo.setDownloadCompleteMonitor(app_download);
                            resInfo.setActivationMonitor(app_active);
                            resInfo.setOpenMonitor(app_open);
                            resInfo.setPkgName(pkgName);

                            adResponses.add(resInfo);
                        }
                        // These three flags change only when at least one ad was parsed.
                        adsLoaded = true;
                        loading = false;
                        showNews = false;
                    }

                    // Runs on the main thread. It notifies once per load, then sets the flag;
                    // contentContinueLoading clears it for the next page.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!notified) {
                                notifyListener();
                            }
                            notified = true;
                        }
                    });
                } else {
                    // The failure text carries error_code and search_id; the listener gets it on
                    // the main thread through handler.
                    String error_code = jsonResponse.optString("error_code");
                    final String failMsg = "request content ad failed,error_code:  " + error_code + "  searchId: " + jsonResponse.optString("search_id");
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            contentAds.getListener().onAdFailed(failMsg);
                        }
                    });
                }
            } catch (Exception e) {
                // Posted like the success path, so the listener receives this failure on the main
                // thread too.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        contentAds.getListener().onAdFailed("no content ad returned!!");
                    }
                });
                e.printStackTrace();
            }
            // Runs after the parse block whatever its outcome, because that block catches every
            // Exception; this lets the next load start.
            requesting.set(false);
        }
    };

    /**
     * Returns the array with img_url added at the end if no element equals it, changing the given
     * array in place; a null or empty array, or any read error, yields a new array holding only
     * img_url. Example: ["a","b"] with "c" differs at i=0 and i=1, so "c" is put at the last
     * index, giving ["a","b","c"]; with "a" the loop breaks at i=0 and nothing changes.
     */
    public JSONArray appendIfAbsent(String img_url, JSONArray img_urls_temp) {
        try {
            if (null != img_urls_temp && img_urls_temp.length() > 0) {
                for (int i = 0; i < img_urls_temp.length(); i++) {
                    if (img_url.equals(img_urls_temp.getString(i))) break;
                    else {
                        if (i == img_urls_temp.length() - 1) img_urls_temp.put(img_url);
                    }
                }
            } else {
                img_urls_temp = new JSONArray();
                img_urls_temp.put(img_url);
            }
        } catch (Exception e) {
            AdLog.error(e);
            img_urls_temp = new JSONArray();
            img_urls_temp.put(img_url);
        }
        return img_urls_temp;
    }

    /**
     * Both start true; requestTask sets showNews to false and adsLoaded to true once at least one
     * ad is parsed.
     */
    private boolean showNews = true;
    private boolean adsLoaded = true;
    boolean notified = false;//为true时本次加载已回调过监听

    /**
     * The nativeAds parameter is stored in contentAds, not in the nativeAds field. The slot config
     * is read once, and the first request is queued on the pool right away.
     */
    public ContentAdLoader(Context context, ContentAds nativeAds, String slotId, ArrayList<String> keywords) {
        this.context = context;
        this.slotId = slotId;
        contentAds = nativeAds;
        this.keywords = keywords;
        config = AdConfigManager.getContentAd(context, slotId);
        AdView.MTHREADPOOL.execute(requestTask);
    }

    /**
     * Must be true, together with a non-null cachedResponse, for notifyListener to insert the
     * cached ad; contentContinueLoading resets it to false.
     */
    boolean hasCachedAd = false;

    /**
     * Clearing notified lets the next posted notifyListener fire. The cached ad is dropped as
     * well, and requestTask is queued, which returns at once if a request is still running.
     */
    public void contentContinueLoading() {
        notified = false;
        hasCachedAd = false;
        nativeAds = null;
        cachedResponse = null;
        if (config == null) {
            config = AdConfigManager.getContentAd(context, slotId);
        }
        AdView.MTHREADPOOL.execute(requestTask);
    }


    /**
     * Builds the page from newsResponses and adResponses and makes one listener call: onAdReady
     * with the merged list, or onAdFailed when there is no news or an exception occurs. With
     * config, ads go to the configured positions; without config, they are spread evenly.
     */
    public void notifyListener() {
        if (config != null) {
            try {
                if (newsResponses != null && adResponses != null) {
                    final String totalCounts = config.optString("total_counts");
                    final String fenvezo_ad_index = config.optString("fenvezo_ad_index");
                    // Read with optJSONArray, so it may be null; only the branch that mixes ads
                    // with news reads it, and there a null throws and ends in "sdk error".
                    final JSONArray dsp_ad_index = config.optJSONArray("dsp_ad_index");
                    // A missing or non-numeric total_counts or fenvezo_ad_index makes parseInt
                    // throw, which ends in onAdFailed("sdk error").
                    int ni = Integer.parseInt(totalCounts);
                    // fenvezo_ad_index is a 1-based position in the merged list. A value of 0 or
                    // less means no fixed slot.
                    int ai = Integer.parseInt(fenvezo_ad_index);
                    if (adResponses.size() <= 0 && newsResponses.size() <= 0) {
                        contentAds.getListener().onAdFailed("news list size 0");
                    } else if (adResponses.size() <= 0) {
                        // With no fresh ads, a cached ad still takes position ai. Example: three
                        // news items and ai = 2 give news0, cached, news1, news2.
                        if (hasCachedAd && cachedResponse != null && ai > 0) {
                            ArrayList<ContentResponse> cachedList = new ArrayList<>();
                            boolean insertCached = false;
                            for (int i = 0; i < newsResponses.size() + 1; i++) {
                                if (i == ai - 1) {
                                    cachedList.add(cachedResponse);
                                    insertCached = true;
                                } else {
                                    try {
                                        // Once the cached entry is placed, news indexes shift back
                                        // by one. If ai - 1 is past the end, the last get throws
                                        // and is logged, and the list holds only the news.
                                        cachedList.add(newsResponses.get(!insertCached ? i : i - 1));
                                    } catch (Exception e) {
                                        AdLog.error(e);
                                    }
                                }
                            }
                            // A result of one entry or none is reported as failure, even when that
                            // single entry is a news item.
                            if (cachedList.size() <= 1) {
                                contentAds.getListener().onAdFailed("news list size 0");
                            } else {
                                contentAds.getListener().onAdReady(cachedList);
                            }
                        } else {
                            contentAds.getListener().onAdReady(newsResponses);
                        }
                    } else if (newsResponses.size() <= 0) {
                        contentAds.getListener().onAdFailed("news list size 0");
                    } else {
                        // The positions are 1-based and list fenvezo_ad_index first, then each
                        // dsp_ad_index entry.
                        ArrayList<Integer> ad_start_index = new ArrayList<>();//广告开始位置集合
                        // Example: fenvezo_ad_index 3 and dsp_ad_index [6] give positions [3, 6];
                        // with an index of 0 only [6] is used.
                        if (ai > 0) {
                            for (int i = 0; i < dsp_ad_index.length() + 1; i++) {
                                if (i == 0) ad_start_index.add(ai);
                                else ad_start_index.add(dsp_ad_index.getInt(i - 1));
                            }
                        } else {
                            for (int i = 0; i < dsp_ad_index.length(); i++) {
                                ad_start_index.add(dsp_ad_index.getInt(i));
                            }
                        }

                        // A cached ad goes first, so it takes the earliest listed position and
                        // lengthens the pass by one.
                        LinkedList<ContentResponse> adList = new LinkedList<>();
                        adList.addAll(adResponses);
                        int cycle_length = -1;
                        if (hasCachedAd && cachedResponse != null) {
                            cycle_length = newsResponses.size() + adResponses.size() + 1;
                            adList.addFirst(cachedResponse);
                        } else {
                            cycle_length = newsResponses.size() + adResponses.size();
                        }

                        ArrayList<ContentResponse> responseFinalList = new ArrayList<>();
                        int getADCounts = 0;
                        // Example: five news items, two ads and positions [3, 6] give n0, n1, A0,
                        // n2, n3, A1, n4. Listed positions beyond the number of ads fall back to
                        // news, and ads whose positions are never reached are dropped.
                        for (int i = 0; i < cycle_length; i++) {
                            int let = i + 1;
                            if (ad_start_index.contains(let) && adList.size() > getADCounts) {
                                responseFinalList.add(adList.get(getADCounts));
                                getADCounts++;
                            } else {
                                int index = i - getADCounts;
                                // index counts the news items already placed, so the pass stops
                                // once news runs out, even if ad positions remain.
                                if (index > newsResponses.size() - 1) break;
                                responseFinalList.add(newsResponses.get(index));
                            }
                        }
                        contentAds.getListener().onAdReady(responseFinalList);
                    }

                    return;
                }
            } catch (Exception e) {
                AdLog.error(e);
            }
            // Reached only when a list was null or the merge threw, since every completed branch
            // above returns.
            contentAds.getListener().onAdFailed("sdk error");
        } else {
            try {
                if (newsResponses != null && adResponses != null) {
                    ArrayList<ContentResponse> arrayList = new ArrayList<>();
                    // Checked before any swap, so a page with no news fails even if ads exist.
                    if (newsResponses.size() <= 0) {
                        contentAds.getListener().onAdFailed("news list size 0");
                    } else if (adResponses.size() <= 0) {
                        contentAds.getListener().onAdReady(newsResponses);
                    } else {
                        int n = 1;
                        // The longer list is treated as news. When ads outnumber news, the two
                        // fields are swapped in place, and they stay swapped after this call.
                        if (newsResponses.size() < adResponses.size()) {
                            ArrayList<ContentResponse> temp = newsResponses;
                            newsResponses = adResponses;
                            adResponses = temp;
                        }
                        // n is the integer ratio, so one item of the shorter list follows every n
                        // of the longer. Example: six news and two ads give n = 3 and n0, n1, n2,
                        // a0, n3, n4, n5, a1.
                        n = (newsResponses.size() / adResponses.size());
                        for (int i = 0, ai = 0; i < newsResponses.size() + adResponses.size(); i++) {
                            int index = i - ai;
                            // index - ai * n counts longer-list items placed since the last
                            // insert; when it reaches n, the next shorter-list item goes in.
                            if (index - ai * n == n && adResponses.size() > ai) {
                                arrayList.add(adResponses.get(ai));
                                ai++;
                            } else {
                                arrayList.add(newsResponses.get(index));
                            }
                        }
                        contentAds.getListener().onAdReady(arrayList);
                    }
                    return;
                }
            } catch (Exception e) {
                AdLog.error(e);
            }
            contentAds.getListener().onAdFailed("sdk error...");
        }
    }

}
