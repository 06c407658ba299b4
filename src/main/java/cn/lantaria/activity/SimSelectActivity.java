/*
 * Shows a SIM-card information page for one vehicle inside a WebView. onCreate reads the Vehicle
 * from the intent extra vehicle and shows a loading dialog. It configures the WebView through
 * InitWebSetting, installs clients that dismiss the dialog, then posts the page load. EXData.kind
 * picks which of two addresses is built from the vehicle's mobile number, and EXData.sendsms
 * supplies a query flag in the second.
 */
package cn.lantaria.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import cn.lantaria.data.EXData;
import cn.lantaria.pojo.Vehicle;
import cn.lantaria.ui.UpdateUi;
import cn.calrivex.monitor.R;

import java.lang.reflect.Method;

@SuppressLint("JavascriptInterface")
public class SimSelectActivity extends Activity {
	private WebView sim_webview;
	private Button backbtn;
	private Context context;
	private Vehicle vehicle;
	private WebSettings ws;
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sim_select);
		context = SimSelectActivity.this;
		// The vehicle's mobile number is later put into the page address.
		vehicle = (Vehicle) getIntent().getSerializableExtra("vehicle");
		backbtn = (Button) findViewById(R.id.ex_fankhui_backBtn);
		sim_webview = (WebView) findViewById(R.id.sim_webview);
		
		backbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		// The dialog is created before the clients that dismiss it, because both callbacks
		// reference this field.
		dialog = UpdateUi.createLoadingDialog(
				context, getResources().getString(R.string.dataSumbit));
		
		dialog.show();
		
		// 打开webview底层支持
		try {
			// 使用软件渲染层
			Method method = WebView.class.getMethod("setLayerType", 
					new Class[] { int.class, Paint.class });
			method.setAccessible(true);
			method.invoke(sim_webview, 
					new Object[] { View.LAYER_TYPE_SOFTWARE, null });
		} catch (Exception e) {}
		
		ws = sim_webview.getSettings();
		ws = InitWebSetting(ws);
		// Starts the page at 35 percent scale.
		sim_webview.setInitialScale(35);
		sim_webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		
		Handler handler = new Handler(); 
		// Two seconds after creation, network image loading is explicitly allowed.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				ws.setBlockNetworkImage(false);
			}
		},2000);
		
		// The load is posted, so it runs after onCreate finishes and after both clients below are
		// installed.
		sim_webview.post(new Runnable() {

			@Override
			public void run() {
				// Kind 0 uses the first address and kind 1 the second. Any other value loads
				// nothing, and the dialog stays up.
				if (EXData.kind == 0){
					sim_webview.loadUrl("http://sim.tracker.example/etm/public/wlwcinfo.action?num=" + vehicle.getMobile());
				}else if (EXData.kind == 1) {
					sim_webview.loadUrl("http://sim.tracker.example/sim/app/sms/" + vehicle.getMobile() + "/wlwcinfo.do?flag=" + EXData.sendsms);
				}
			}
		});
		sim_webview.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets the WebView follow links itself instead of handing them to
				// another app.
				return false;
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				dialog.dismiss();
			}
			
		});
		
		sim_webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The dialog closes only at full progress or on a load error.
				if (newProgress == 100) {
					dialog.dismiss();
				}
				super.onProgressChanged(view, newProgress);
			}
		});
	}

	@SuppressLint("NewApi") 
	public static WebSettings InitWebSetting(WebSettings webSetting) {

		webSetting.setJavaScriptEnabled(true);
		webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
		webSetting.setAllowFileAccess(true);
		webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);//自适应屏幕:
		webSetting.setSupportZoom(true);
		webSetting.setBuiltInZoomControls(true);
		webSetting.setUseWideViewPort(true);
		webSetting.setSupportMultipleWindows(true);
		webSetting.setLoadWithOverviewMode(true);
		webSetting.setAppCacheEnabled(true);
		webSetting.setDatabaseEnabled(true); 
		webSetting.setDomStorageEnabled(true); 
		webSetting.setGeolocationEnabled(true);
		// Sets the largest possible application cache size.
		webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
		webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
		webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
		// LOAD_NO_CACHE makes every load go to the network rather than using cached copies.
		webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		return webSetting;
	}
}
