/*
 * A WebView that hosts HTML ad creatives inside a fixed page template and sends clicks back to the
 * SDK. The constructor configures settings, registers a JsInterface under the name "FENVEZO" and
 * loads htmlTemplate. loadContent later calls the template's refreshIframe, which writes the
 * creative into an iframe and routes link clicks to FENVEZO.doAction. Load time runs from
 * loadContent to the next onPageFinished, and JsInterface reads it through getLoadDuration.
 */
package com.fenvezo.union.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenvezo.union.AdView;
import com.fenvezo.union.util.AdLog;

@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
final class AdWebView extends WebView {

    // Set in loadContent and paired with loadFinishTime in getLoadDuration.
    private long loadStartTime;
	private long loadFinishTime;
	
	// In this script, the click handler cancels default navigation and climbs from the clicked
	// element toward its enclosing a tag, bounded by the document's element count. It then passes
	// the link's href and its "extra" attribute (default "{}") to window.FENVEZO.doAction as one
	// JSON string.
	private String htmlTemplate = "<!doctype html> <html style='width:100%;height:100%;padding:0;margin:0;overflow:hidden'> <head>     <meta charset='utf-8'>     "
            + "<meta name='viewport' content='initial-scale=1.0, user-scalable=no,target-densitydpi=device-dpi' />     <title></title>     "
            + "<script type='text/javascript'>       function refreshIframe(data){            "
            + "var s = document.getElementById('ad_frame').contentDocument;        s.write(data);            s.close();                    "
            + "s.addEventListener('click',function(evt){                evt.preventDefault();                var target = evt.target;                "
            + "var maxDepth = s.getElementsByTagName('*').length;                "
            + "while(maxDepth && target.nodeType !== 9 && target.tagName.toLowerCase() !== 'a'){                    target = target.parentNode;                    maxDepth--;                }                                "
            + "if(window.FENVEZO && window.FENVEZO.doAction){                            var actionParams = {};                    "
            + "actionParams.url = target.getAttribute(\"href\") || target.href;                    "
            + "actionParams.extra = target.getAttribute(\"extra\") || \"{}\";                    "
            + "window.FENVEZO.doAction(JSON.stringify(actionParams));                    }            });                           "
            + "if (s.attachEvent){                    s.attachEvent('onload', function(){                        alert('Local iframe is now loaded.');});               "
            + "} else {                    s.onload = function(){                        alert('Local iframe is now loaded.');                    };                }    }  </script></head>"
            + "<body style='width:100%;height:100%;margin: auto;overflow:hidden'>        <iframe id='ad_frame' frameborder='no' border='0' style='width:100%;height:100%;display:block' ></iframe></body></html>";
	
	// The content is inserted between double quotes in a javascript: URL, and loadContent does no
	// escaping, so content containing unescaped double quotes or line breaks will not parse as
	// script.
	private String refreshScriptFormat = "javascript:refreshIframe(\"%s\")";
	private String setImgScriptFormat = "javascript:setImg(\"%s\")";
	PageContent content= null;
	private boolean loaded = false;
	AdView adView;
	private final JsInterface jsInterface;
	public AdWebView(AdView adView) {
		super(adView.getContext());
		this.adView=adView;
		setBackgroundColor(Color.TRANSPARENT);
		// The view takes focus only when adSize is not 1.
		if(adView.adSize!=1){
			setFocusable(true);
			requestFocus(View.FOCUS_DOWN);
		}else{
			setFocusable(false);
		}
		setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		WebSettings webSettings = getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setNeedInitialFocus(false);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setAllowFileAccess(true);
		// One private app directory named "database" serves as the path for web database, app
		// cache and geolocation data.
		String dir = adView.getContext().getApplicationContext()
				.getDir("database", Context.MODE_PRIVATE).getPath();
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabasePath(dir);
		webSettings.setDatabaseEnabled(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setAppCachePath(dir);
		webSettings.setAppCacheMaxSize(5*1024*1024);
		webSettings.setGeolocationEnabled(true);
		webSettings.setGeolocationDatabasePath(dir);
		setVerticalScrollBarEnabled(false);

	    setWebChromeClient(new WebChromeClient());
	    AdLog.debug("AdContainer.type="+adView.adSize);
		jsInterface = new JsInterface(this,this.adView.mHandler,this.adView);
		// The name "FENVEZO" matches the template's window.FENVEZO.doAction check; without it,
		// clicks in the iframe are cancelled and reported nowhere.
		this.addJavascriptInterface(jsInterface,"FENVEZO");
		AdLog.debug("AdContainer.constructor threadid:"+Thread.currentThread().getId());
		setWebViewClient(new WebViewClient(){
			@Override
			public void onLoadResource(WebView view, String url) {
				AdLog.warn("onLoadResource:",url);
			    super.onLoadResource(view, url);
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Overwritten on every finished page load, so getLoadDuration compares the latest
				// finish with the latest loadContent start.
				loadFinishTime = System.currentTimeMillis();
				AdLog.debug("zzb::WebViewClient::onPageFinished");
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				AdLog.warn("AdContainer shouldOverrideUrlLoading",url);

			    return super.shouldOverrideUrlLoading(view, url);
			}
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				AdLog.warn("AdContainer onReceivedError",errorCode+description+failingUrl);
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
			
			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// 证书错误时取消加载
				handler.cancel();
				AdLog.debug("AdContainer ssl error & cancel!");
			}
			
		});
		// refreshIframe is defined by this page, so loadContent can only take effect after this
		// template has loaded.
		loadHtml(this, htmlTemplate);
		int sdkversion=Build.VERSION.SDK_INT;
	}
	public void loadContent(PageContent content){
		// A null PageContent, null content or empty content is ignored, and the current creative
		// stays on screen.
		if(content==null||content.getContent()==null||content.getContent().equals("")){
			return;
		}
			
		// lastShowTime is set only on the first display, so a PageContent shown again keeps its
		// original time.
		if(content.getLastShowTime()==0){	
			content.setLastShowTime(System.currentTimeMillis());
		}
		//把html里面的内容加到html模板中并load显示
		AdLog.debug("AdContainer,refresh html: "+ content.getContent());
		
    	loadStartTime = System.currentTimeMillis();
		this.loadUrl(String.format(refreshScriptFormat, content.getContent()));
	}
	
	public long getLoadDuration(){
		// Negative when no page has finished since the last loadContent started.
		return loadFinishTime - loadStartTime;
	}
	
	// Walks up the ancestors until one is GONE or the chain ends. The cast throws once a parent is
	// not a View, such as the root ViewParent, and the catch then returns whatever was found so
	// far, which can only be false.
	private boolean hasGoneParent(){
		boolean gone=false;
		try{
		View parent=(View)AdWebView.this.getParent();
		while(parent!=null){
			if(parent.getVisibility()==View.GONE){
				gone=true;
				break;
			}
			parent=(View)parent.getParent();
		}
		}catch(Exception e){
			AdLog.warn("hasParentGoneSetting", "AdContainer没有设置为Gone的父控件");
		}
		return gone;
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// loaded becomes true here only under a GONE ancestor; otherwise the first onLayout sets
		// it. Both paths only log and set the flag.
		if(this.loaded)
			return;
		boolean gone=hasGoneParent();
		AdLog.debug("AdContainer.onAttachedToWindow:"+gone);
		if(gone){
			this.loaded=true;
			AdLog.warn("AdContainer.Constructor.onAttachedToWindow Load from", htmlTemplate);
		}
	}
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		AdLog.debug(" AdContainer.Constructor.onLayout"+changed+l+t+r+b+this.loaded);
		if(this.loaded)
			return;
		this.loaded=true;
	}
	private void loadHtml(WebView webview,String html){
		if(webview!=null){
            try{
            	AdLog.warn("AdContainer.Constructor Load data:",html);
            	// Exceptions from loadData are logged and dropped, and the view stays without its
            	// template.
            	webview.loadData(html, "text/html", "UTF-8");
            }catch (Exception e) {
				AdLog.debug("AdContainer:error in loadUrl");
			}
		}
	}
}
