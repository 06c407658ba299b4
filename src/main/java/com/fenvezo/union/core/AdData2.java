/*
 * Turns one ad response JSON object into a click payload and a list of impression-tracking URLs,
 * then requests those URLs. parseAdInfo must run first: it copies app fields from the nested
 * "ad_appinfo" object onto the response, builds the "url", "extra" and "trackingObjs" entries of
 * adData, and captures "impression_log_url". Click handling reads adData through getAdData.
 * sendImpressions and cacheImpressions each request every impression URL after passing it through
 * AdUtil.replaceHongUrl.
 */
package com.fenvezo.union.core;

import android.content.Context;

import com.fenvezo.union.AdView;
import com.fenvezo.union.util.AdLog;
import com.fenvezo.union.util.AdUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdData2 {
	/**
	 * Starts empty, so sendImpressions and cacheImpressions see a zero-length array if parseAdInfo
	 * has not run.
	 */
	private JSONArray impressionLogUrls = new JSONArray();
	private JSONObject adData = new JSONObject();
	
	public void parseAdInfo(JSONObject origandExtra){
		try {
			// Values in "ad_appinfo" replace top-level fields only when non-empty; for example a
			// non-empty "apkUrl" overwrites "click_url", so the "url" stored below becomes that
			// download link.
			JSONObject appMsg = origandExtra.optJSONObject("ad_appinfo");
			if(appMsg!=null){
				String pkgName = AdUtil.optStringSafe(appMsg, "pkgName");
				String appName = AdUtil.optStringSafe(appMsg, "appName");
				AdUtil.optStringSafe(appMsg, "iconUrl");
				String downloadUrl = AdUtil.optStringSafe(appMsg, "apkUrl");
				if(AdUtil.isNotEmpty(pkgName))
					origandExtra.put("app_pkg", pkgName);
				if(AdUtil.isNotEmpty(appName))
					origandExtra.put("app_name", appName);
				if(AdUtil.isNotEmpty(downloadUrl))
					origandExtra.put("click_url", downloadUrl);
			}
			adData.put("url", origandExtra.optString("click_url"));
			JSONArray tracking = origandExtra.optJSONArray("ad_tracking"); 
			// isNull is true for both a missing key and JSON null, so those fields fall back to 0
			// or "". The array fields use optJSONArray and may be null, and org.json drops a key
			// whose put value is null, so absent arrays are simply missing from extra.
			JSONObject exto = new JSONObject().put("act",origandExtra.isNull("interaction_type")?0:origandExtra.opt("interaction_type"))
												.put("title",origandExtra.isNull("app_name")?"":origandExtra.optString("app_name"))
												.put("pkg", origandExtra.isNull("app_pkg")?"":origandExtra.opt("app_pkg"))
												.put("adid", origandExtra.isNull("id")?0:origandExtra.opt("id"))
												.put("landing_page", origandExtra.isNull("landing_page")?"":origandExtra.optString("landing_page"))
												.put("ad_source", origandExtra.optInt("ad_source"))
												.put("durl", origandExtra.optJSONArray("app_download"))
												.put("iurl", origandExtra.optJSONArray("app_install"))
												.put("dsurl", origandExtra.optJSONArray("app_download_start"))
												.put("isurl", origandExtra.optJSONArray("app_install_start"))
												.put("cmurl", origandExtra.optJSONArray("click_monitor_url"))
												.put("aurl", origandExtra.optJSONArray("app_open"))
												.put("aurl1", origandExtra.optJSONArray("app_active"));
			adData.put("extra", exto)
					.put("trackingObjs",tracking==null?new JSONArray():tracking);
		} catch (JSONException e) {
			AdLog.error(e);
		}
		// Runs outside the try, so impression URLs are still captured when building adData throws
		// partway.
		impressionLogUrls = origandExtra.optJSONArray("impression_log_url");
		if(impressionLogUrls==null)
			impressionLogUrls = new JSONArray();
	}
	
	public JSONObject getAdData() {
		return adData;
	}
	public void setAdData(JSONObject adData) {
		this.adData = adData;
	}
	
	public JSONArray getImpressionLogUrls() {
		return impressionLogUrls;
	}

	public void sendImpressions(final Context context){
		try{
			if(impressionLogUrls!=null&&impressionLogUrls.length()>0){
				for(int i=0;i<impressionLogUrls.length();i++)
					AdUtil.httpGetQuiet(context,AdUtil.replaceHongUrl(context,impressionLogUrls.optString(i)),true);
				// The list is replaced after one pass, so a second call sends nothing for the same
				// ad.
				impressionLogUrls=new JSONArray();
			}
		}catch(Exception e){
			AdLog.error(e);
		}
	}
	
	public void cacheImpressions(final Context context){
		// Unlike sendImpressions, this runs on AdView.MTHREADPOOL, uses httpGet, and leaves
		// impressionLogUrls unchanged, so repeated calls request the same URLs again.
		AdView.MTHREADPOOL.execute(new Runnable() {
			public void run() {
				String[] urls = new String[impressionLogUrls.length()];
				for(int i=0;i<impressionLogUrls.length();i++){
					try {
						String url = impressionLogUrls.get(i).toString();
						urls[i] = AdUtil.replaceHongUrl(context,url);
					} catch (JSONException e) {
						AdLog.error(e);
					}
				}
				if(urls.length>0){
					for(String url:urls)
						AdUtil.httpGet(context, url);
				}
			}
		});
	}
}
