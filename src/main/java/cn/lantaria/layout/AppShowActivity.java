/*
 * Shows one of two fixed web pages chosen by the "type" extra, with a matching title: 1 gives an
 * app page and 2 gives an instructions page. Any other type leaves the WebView blank but still
 * configures it. JavaScript is enabled, a custom WebViewClient is installed, and downloads are
 * passed to an external viewer through ACTION_VIEW. The hardware back key steps through WebView
 * history before it closes the activity.
 */
package cn.lantaria.layout;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import cn.calrivex.monitor.R;

public class AppShowActivity extends Activity implements View.OnClickListener{
	private WebView webView=null;
	private Button ex_app_backBtn;
	private TextView caozuotitle;
	private int type=-1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_web_showapp);
		Intent it=getIntent();
		type=it.getIntExtra("type", -1);
		webView=(WebView)findViewById(R.id.webView_shwoApp);
		ex_app_backBtn=(Button)findViewById(R.id.ex_app_backBtn);
		caozuotitle = (TextView)findViewById(R.id.caozuotitle);
		ex_app_backBtn.setOnClickListener(this);
		try{
			if(type==1){
				webView.loadUrl("http://app.vendor.example/WxApp/shouji.jsp?appid=app1");
				caozuotitle.setText(this.getResources().getString(R.string.qitaapp));
			}else if(type==2){
				webView.loadUrl("http://down.vendor.example/download/mobile/chache/android/sjcc/sjcc_sm.html");
				caozuotitle.setText(this.getResources().getString(R.string.caozuoshuoming));
			}
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
			webView.setWebViewClient(new MyWebViewClient());
			webView.setDownloadListener(new MyWebViewDownLoadListener());
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	public class MyWebViewClient extends WebViewClient{

		public boolean shouldOverviewUrlLoading(WebView view, String url){
			view.loadUrl(url);
			return true;
		}
		public void onPageStarted(WebView view,String url,Bitmap favicon){
			
		}
		public void onPageFinished(WebView view,String url){}
		public void onReceivedError(WebView view,int errorCode,String description,String failingUrl){}
	}
	private class MyWebViewDownLoadListener  implements DownloadListener{
		public void onDownloadStart(String url,String userAgent, String contentDisposition,
				String mimetype, long contentLength) {
			Log.i("tag","url="+url);
			Log.i("tag","userAgent="+userAgent);
			Log.i("tag","contentDisposition="+contentDisposition);
			Log.i("tag","mimetype="+mimetype);
			Log.i("tag","contentLength="+contentLength);
			// Nothing is saved in-app. The URL goes to whichever activity handles ACTION_VIEW, and
			// startActivity throws if no activity does.
			Uri uri=Uri.parse(url);
			Intent intent=new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the WebView has history, back moves to the previous page and consumes the key. On
		// the first page it finishes the activity and clears the cache, including disk files, and
		// the history.
		if(keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {  
            webView.goBack(); //goBack()表示返回WebView的上一页面  
            return true;  
        }else if(keyCode == KeyEvent.KEYCODE_BACK){
        	finish(); 
        	webView.clearCache(true);  
        	webView.clearHistory();  
        }  
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onClick(View v) {
		int id_=v.getId();
		// The on-screen back button closes the activity at once, without stepping through WebView
		// history.
		if(id_==R.id.ex_app_backBtn){
        	finish();
		}
	}
}
