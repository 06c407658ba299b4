/*
 * Shows a remote "square" page in a WebView, with an on-screen back button. When the view is
 * created, InitView sets up the WebView and its clients, and getCustPath then shows a loading
 * dialog. getCustPath POSTs the server id to a fixed host, takes a non-empty reply as the new
 * EXData.path, and loads that path with mobile, serverid and v query parameters. The loading
 * dialog is cancelled when progress reaches 100 or a load error occurs; an error also raises a
 * dialog whose click reloads the page. url1 holds the last URL seen by shouldOverrideUrlLoading
 * and steers the back button.
 */
package cn.lantaria.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import cn.lantaria.data.EXData;
import cn.lantaria.interfaces.GuangChangInterface;
import cn.lantaria.ui.UpdateUi;
import cn.lantaria.util.HelpUtil;
import cn.calrivex.monitor.R;

import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.reflect.Method;
import java.net.URISyntaxException;

import org.xutils.x;

/**
 * 广场模块
 */
@SuppressLint({ "NewApi", "JavascriptInterface" })
public class EXTabGuangChangFm extends Fragment implements View.OnClickListener{
	private Context context;
	private View ex_tab_guangchang;
	private WebView guangchang;//UI
	private WebSettings ws;
	private Dialog dialog;
	// Static, so it is shared by every instance; the helper receives the current dialog and its
	// return value replaces it.
	private static Dialog errordialog;//无网络访问时
	private Button backpagebtn;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set here, before onCreateView runs, so InitView can hand a non-null context to the
		// JavaScript interface.
		context=getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
		ex_tab_guangchang=inflater.inflate(R.layout.ex_tab_guangchang, container, false);//UI
		guangchang=(WebView) ex_tab_guangchang.findViewById(R.id.guangchangwebview);//UI
		backpagebtn=(Button) ex_tab_guangchang.findViewById(R.id.backpagebtn);//UI
		backpagebtn.setOnClickListener(this);//UI
		// InitView must run before getCustPath, because the page load started there relies on
		// these clients to cancel the loading dialog.
		InitView();	
		getCustPath();
		return ex_tab_guangchang; 
	}
	
	
	// 初始化WebView
	@SuppressWarnings({ "deprecation" })
	@SuppressLint("JavascriptInterface")
	public void InitView() {
		
		try {
			// Switches the WebView to a software layer through reflection; any failure is
			// swallowed and the default layer type stays.
			Method method = WebView.class.getMethod("setLayerType", int.class, Paint.class);
			method.setAccessible(true);
			method.invoke(guangchang, View.LAYER_TYPE_SOFTWARE, null);
			} catch (Exception e) {
		}
		
		ws = guangchang.getSettings();				
		// The returned settings object is kept in ws, and the delayed image unblock below changes
		// that same object.
		ws = HelpUtil.InitWebSetting(ws);  //统一初始化WebSettings
		// Starts the page at 35 percent zoom.
		guangchang.setInitialScale(35);
		guangchang.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		//自定义js接口
		guangchang.addJavascriptInterface(new GuangChangInterface(context), "guangchang");
		// Allows network images two seconds after setup, whether or not the page has loaded.
		new Handler().postDelayed(new Runnable() {
		public void run() {
		ws.setBlockNetworkImage(false);
		}
		}, 2000);
   		guangchang.setWebViewClient(new WebViewClient() {
   		@Override
   		public boolean shouldOverrideUrlLoading(WebView view, String url) {
   			Log.i("shouldLoading111====", ""+url);
   			// Every intercepted URL is remembered so that onClick can decide how the back button
   			// behaves.
   			url1 = url;
      		// Alipay scheme links are parsed as intent URIs and handed to an outside app. true is
      		// returned even when parsing fails or no app handles the link, so the WebView never
      		// loads them.
      		if (url.contains("alipays://platformapi")) {
      			 try {
      				 Intent intent;
      				 intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
      				 intent.addCategory("android.intent.category.BROWSABLE");
      				 // Clearing the component leaves the system to resolve the target app from the
      				 // URI.
      				 intent.setComponent(null);
      				 startActivity(intent);
      	          } catch (URISyntaxException e) {
      	            e.printStackTrace();
      	          } catch (ActivityNotFoundException e) {
      	            e.printStackTrace();
      	          }
      			 return true;
   		    }
			// All other URLs load inside the WebView.
			return false;
   		}

   		@Override
   		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
   			// Shows the error dialog with the refresh action, then cancels the loading dialog.
   			errordialog=UpdateUi.createErrorLoadingDialog(context, refreshwebviewclick, errordialog);
 			dismisssDialog();
   			super.onReceivedError(view, errorCode, description, failingUrl);			

   		}
   		@Override
   		public WebResourceResponse shouldInterceptRequest(WebView view,
   				String url) {
   			return super.shouldInterceptRequest(view, url);
   		}

   		@Override
   		public void onPageFinished(WebView view, String url) {
   			super.onPageFinished(view, url);
   			Log.i("onPageFinished====", url);
   		}

   		@Override
   		public void onPageStarted(WebView view, String url,
   				Bitmap favicon) {
   			super.onPageStarted(view, url, favicon);
   			Log.i("onPageStarted====", url);
   		}

   		});
		guangchang.setWebChromeClient(new WebChromeClient() {
   		@Override
   		public void onProgressChanged(WebView view, int newProgress) {
   			// Cancels the loading dialog only when loading is complete.
   			if(newProgress == 100){
   	   			dismisssDialog();
   			}
   			super.onProgressChanged(view, newProgress);
   		}
   		});
	}

	// Refresh action: cancels the error dialog, then reloads the page on the WebView. For example,
	// with sid "7" it loads EXData.path?mobile=android&serverid=7&v=2.
	View.OnClickListener refreshwebviewclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			x.task().post(new Runnable() {
				@Override
				public void run() {
					errordialog.cancel();
					guangchang.post(new Runnable() {
						@Override
						public void run() {
							guangchang.loadUrl(EXData.path+"?mobile=android&serverid=" + EXData.sid+"&v=2");
						}
					});
				}
			});
			
		}
	};
	
	//返回键时网页后退
	public void onKeyDown(int keyCode, KeyEvent event) {
		// On Back, steps back in WebView history if there is history, otherwise does nothing.
		// Nothing is returned, so the caller cannot tell whether the key was used.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& guangchang.canGoBack()) {
			guangchang.goBack();
			}
		}
	
	//#################################### 以下是系统属性和方法 #################################

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}
	
	//关闭加载对话框
	public void dismisssDialog(){
		x.task().post(new Runnable() {				
			@Override
			public void run() {
				// The null check covers a call made before getCustPath has created the dialog.
				if(dialog!=null){
					dialog.cancel();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// If the last URL contains "chaxun-xiangqing", the start page is reloaded instead of going
		// back; for any other URL, including the initial empty one, it goes back one step.
		if(v.getId()==R.id.backpagebtn){
			System.out.print(url1+"/0000");
			if(url1.contains("chaxun-xiangqing")){
				guangchang.loadUrl(EXData.path+"?mobile=android&serverid=" + EXData.sid+"&v=2");
				System.out.print(url1+"/1111");
			}else{
		    guangchang.goBack();
			}
		}
	}
	// Starts empty so the contains check in onClick works before any navigation.
	private String url1 = "";

	
	//从主服务器获取广场地址
	public void getCustPath(){
			// Shown before the request; it is cancelled later by progress reaching 100 or by a
			// load error.
			dialog=UpdateUi.createLoadingDialog(getActivity(),
					getResources().getString(R.string.dataSumbit));
			dialog.show();
			com.lidroid.xutils.HttpUtils httpUtilspa = new com.lidroid.xutils.HttpUtils();
			// Without a server id no request is sent and no page loads; the dialog is just
			// cancelled.
			if (EXData.sid!=null) {
			      com.lidroid.xutils.http.RequestParams paramspa = new com.lidroid.xutils.http.RequestParams();
			      paramspa.addBodyParameter("serverid", EXData.sid+"");
			      httpUtilspa.send(HttpRequest.HttpMethod.POST, "http://www.square-host.example/synthReports/home/square.jsp",paramspa,
			          new com.lidroid.xutils.http.callback.RequestCallBack<String>() {
			          @Override
			          public void onFailure(com.lidroid.xutils.exception.HttpException arg0, String arg1) {
			        	  // On request failure the page loads from whatever EXData.path already
			        	  // holds.
			        	  guangchang.post(new Runnable() {
					 			@Override
					 			public void run() {
					 				guangchang.loadUrl(EXData.path+"?mobile=android&serverid=" + EXData.sid+"&v=2");
					 			}
					 		});
			          }

			          @Override
			          public void onSuccess(ResponseInfo<String> arg0) {
			            String path = arg0.result;
			            // An empty reply keeps the previous EXData.path. A non-empty one replaces
			            // the shared static value for every later load.
			            if(!path.isEmpty()){
			            EXData.path=path;
			            }
			         	// The load is posted to the WebView, so it runs on the WebView's thread.
			         	guangchang.post(new Runnable() {
				 			@Override
				 			public void run() {
				 				guangchang.loadUrl(EXData.path+"?mobile=android&serverid=" + EXData.sid+"&v=2");
				 			}
				 		});
			          }
			       }); //send end
		} else {
			dismisssDialog();
		}
	}
}
