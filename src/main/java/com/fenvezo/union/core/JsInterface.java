/*
 * Carries clicks from the ad web page into the SDK. The page calls doAction with a JSON string,
 * and the work is posted to the AdView's handler. There, the latest touch coordinates, view size,
 * click duration and page load time are packed into a ClickInfo and passed with the params to
 * AdUtil.handleClick, whose result goes to the ad listener's onAdClick.
 */
package com.fenvezo.union.core;

import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.fenvezo.union.AdView;
import com.fenvezo.union.util.AdLog;
import com.fenvezo.union.util.AdUtil;

import org.json.JSONObject;

public class JsInterface {
	AdWebView webView = null;
	Handler handler;
	AdView adView;

	public JsInterface(AdWebView adView2, Handler handler, AdView adView) {
		this.webView = adView2;
		this.handler = handler;
		this.adView = adView;
	}

	/**
	 * 媒体调用adv sdk处理Click的统一接口, 仅网页类广告需要提供
	 */
	@JavascriptInterface
	public void doAction(final String uparams) {
		AdLog.debug("banner invoke handleActionUrl!!!  " + uparams);
		// JavascriptInterface methods are called on a WebView background thread, so all view reads
		// are posted to the handler.
		handler.post(new Runnable() {
			public void run() {
				try {
					JSONObject coord = null;
					ClickInfo ci;
					coord = new JSONObject(adView.getAbsoluteCoord());
					// If the coordinate JSON is empty or a field is missing, parsing throws, and
					// the catch below logs the error and no click is reported.
					ci = new ClickInfo(
							Integer.parseInt(coord.optString("down_x")),
							Integer.parseInt(coord.optString("down_y")),
							Integer.parseInt(coord.optString("up_x")),
							Integer.parseInt(coord.optString("up_y")),
							adView.getWidth(), adView.getHeight(),
							adView.getClickDuration(),
							webView != null ? webView.getLoadDuration() : 0);
					JSONObject params = new JSONObject(uparams);
					webView.adView.getListener().onAdClick(
							AdUtil.handleClick(webView.getContext(), params,
									ci));
				} catch (Exception e) {
					AdLog.error(e);
				}
			}
		});
	}
}
