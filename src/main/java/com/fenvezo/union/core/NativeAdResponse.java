/*
 * Holds one parsed native (feed) ad for the host app to render, and reports its impression and
 * click. The host first calls setAdImpression with the view showing the ad, which stamps
 * impressionTime, installs a touch recorder and fires AdData2's impression URLs. setAdClick then
 * turns the recorded touch, view size and timings into a ClickInfo for AdUtil.handleClick. SDK
 * code fills in the package-private setters before the object reaches the host.
 */
package com.fenvezo.union.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.fenvezo.union.util.AdLog;
import com.fenvezo.union.util.AdUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 信息流广告响应Response
 */
@SuppressLint({ "ClickableViewAccessibility", "DrawAllocation" })
public class NativeAdResponse {
	// Compared with adSourceId by isYYBAd.
	public static final int NATIVEAD_SOURCE_YYB = 74;
	
	boolean appAd = false;
	boolean threeImgAd = false;
	String imgUrl ;
	String logoUrl ;
	String title;
	String desc ;
	JSONArray imgUrls ;
	AdData2 adData;
	Context context ;
	long serverBackTime;
	
	View impressionView ;
	long impressionTime ;
	float downX,downY,upX,upY ;
	long downTime,upTime ;
	int adSourceId ;
	
	public long getServerBackTime() {
		return serverBackTime;
	}
	void setServerBackTime(long serverBackTime) {
		this.serverBackTime = serverBackTime;
	}
	public JSONArray getImgUrls() {
		return imgUrls;
	}
	void setImgUrls(JSONArray imgUrls) {
		this.imgUrls = imgUrls;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public String getLogoUrl() {
		return logoUrl;
	}
	void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}
	public String getTitle() {
		return title;
	}
	void setTitle(String title) {
		this.title = title;
	}
	public String getDesc() {
		return desc;
	}
	void setDesc(String desc) {
		this.desc = desc;
	}
	
	public boolean isAppAd(){
		return appAd;
	}
	
	public boolean isYYBAd(){
		return getAd_source_id() == NATIVEAD_SOURCE_YYB;
	}
	
	void setAppAd(boolean appAd){
		this.appAd=appAd;
	}
	
	void setThreeImgAd(boolean threeImgAd){
		this.threeImgAd=threeImgAd;
	}
	
	public boolean isThreeImgAd(){
		return threeImgAd;
	}
	
	public NativeAdResponse(Context context){
		this.context=context;
	}
	
	public int getAd_source_id() {
		return adSourceId;
	}
	
	void setAd_source_id(int adSourceId) {
		this.adSourceId = adSourceId;
	}
	
	// Returns "error" instead of a package name when the ad is not an app ad, no AdData2 is
	// attached, or reading extra throws.
	public String getApkPkgName(){
		try{
			if(isAppAd()&&adData!=null)
				return AdUtil.optStringSafe(adData.getAdData().optJSONObject("extra"),"pkg");
		}catch(Exception e){
			AdLog.error(e);
		}
		return "error";
	}
	
	public String getApkName(){
		try{
			if(isAppAd()&&adData!=null)
				return AdUtil.optStringSafe(adData.getAdData().optJSONObject("extra"),"title");
		}catch(Exception e){
			AdLog.error(e);
		}
		return "error";
	}
	
	void setAdData(AdData2 adData){
		this.adData=adData;
	}
	
	/**
	 * 此方法应该在主线程中调用	
	 * @param adImpression 展示广告的视图
	 */
	public void setAdImpression(View adImpression) {
		// Stamped even when the view is null, so the click's impression-delay value still has a
		// start time.
		impressionTime = System.currentTimeMillis();
		if(adImpression!=null){
			this.impressionView=adImpression;
			adImpression.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						downX = event.getX();
						downY = event.getY();
						downTime = System.currentTimeMillis();
						break;
					case MotionEvent.ACTION_UP:
						upX = event.getX();
						upY = event.getY();
						upTime = System.currentTimeMillis();
						break;
					}

					// Returning false leaves the event to the view's own handling, so its normal
					// click listener can still call setAdClick.
					return false;
				}
			});
		}
		try{
			// sendImpressions clears its URL list after one pass, so calling setAdImpression again
			// does not repeat the impression requests.
			if(adData!=null)
				adData.sendImpressions(context);
		}catch(Exception e){
			AdLog.error(e);
		}
	}
	
	public void setAdClick(View adView) {
		try{
			// upTime-downTime is the press length, and impressionTime minus serverBackTime is the
			// delay from server response to display. Width and height are 0 when no impression
			// view was set.
			ClickInfo ci=new ClickInfo((int) downX,(int) downY,(int) upX,(int) upY,impressionView!=null?impressionView.getWidth():0,impressionView!=null?impressionView.getHeight():0, upTime-downTime, impressionTime-getServerBackTime());
			if(adData!=null){
				JSONObject adObj = adData.getAdData();
				AdUtil.handleClick(context, adObj,ci);
				JSONObject exto = adObj.optJSONObject("extra");
				// After the click is handled, extra.cmurl is replaced by an empty array, so a
				// later click passes handleClick no click-monitor URLs.
				exto.put("cmurl", new JSONArray());
				adObj.put("extra", exto);
				adData.setAdData(adObj);
			}
		}catch (Exception e) {
			AdLog.error(e);
		}
	}
}
