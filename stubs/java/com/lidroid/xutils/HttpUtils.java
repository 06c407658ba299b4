/*
 * Replacement for xUtils 2 (com.lidroid.xutils): HttpUtils keeps the connection settings the app
 * gives it and hands each request on to xUtils 3 (org.xutils x.http()), which does the network
 * I/O to the URL on its own threads and delivers the result on the main thread.
 */
package com.lidroid.xutils;

import android.app.ActivityThread;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.xutils.common.Callback;
import org.xutils.common.util.KeyValue;
import org.xutils.http.HttpMethod;
import org.xutils.x;

@SuppressWarnings("deprecation")
public class HttpUtils {

	private static final int DEFAULT_TIMEOUT = 15 * 1000;

	/** Connect and read timeouts, kept as xUtils 2 kept them: in the HTTP client's params. */
	private final HttpParams httpParams = new BasicHttpParams();
	private DefaultHttpClient httpClient;
	private long currentHttpCacheExpiry = 60 * 1000;

	public HttpUtils() {
		this(DEFAULT_TIMEOUT);
	}

	public HttpUtils(int connTimeout) {
		HttpConnectionParams.setConnectionTimeout(httpParams, connTimeout);
		HttpConnectionParams.setSoTimeout(httpParams, connTimeout);
	}

	/** The client whose params hold this HttpUtils' timeouts; requests themselves go through xUtils 3. */
	public HttpClient getHttpClient() {
		if (httpClient == null) {
			httpClient = new DefaultHttpClient(httpParams);
		}
		return httpClient;
	}

	public HttpUtils configTimeout(int timeout) {
		HttpConnectionParams.setConnectionTimeout(httpParams, timeout);
		return this;
	}

	public HttpUtils configSoTimeout(int timeout) {
		HttpConnectionParams.setSoTimeout(httpParams, timeout);
		return this;
	}

	/** Kept as given; xUtils 2 applied it only to GET answers, which are not cached here. */
	public HttpUtils configCurrentHttpCacheExpiry(long currRequestExpiry) {
		this.currentHttpCacheExpiry = currRequestExpiry;
		return this;
	}

	public <T> void send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
		send(method, url, null, callBack);
	}

	/**
	 * Returns nothing; xUtils 2's send returned an HttpHandler that could cancel the request.
	 */
	public <T> void send(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
		// x.Ext.init keeps the first Application it gets; this covers an app whose Application did not call it.
		x.Ext.init(ActivityThread.currentApplication());
		HttpMethod xMethod = HttpMethod.valueOf(method.name());
		org.xutils.http.RequestParams request = new org.xutils.http.RequestParams(url);
		request.setConnectTimeout(HttpConnectionParams.getConnectionTimeout(httpParams));
		request.setReadTimeout(HttpConnectionParams.getSoTimeout(httpParams));
		// As in xUtils 2, body parameters go only with a method that carries a body.
		if (params != null && HttpMethod.permitsRequestBody(xMethod)) {
			for (KeyValue kv : params.getBodyParams()) {
				request.addBodyParameter(kv.key, kv.value);
			}
		}
		// Only onSuccess or onFailure reach the callback; xUtils 2 also called onStart, onLoading
		// and onCancelled.
		x.http().request(xMethod, request, new TextCallback(callBack));
	}

	/** Receives the body as text from xUtils 3 and hands it to the app's RequestCallBack. */
	private static final class TextCallback implements Callback.CommonCallback<String> {

		private final RequestCallBack<?> callBack;

		TextCallback(RequestCallBack<?> callBack) {
			this.callBack = callBack;
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onSuccess(String result) {
			if (callBack != null) {
				((RequestCallBack<Object>) callBack).onSuccess(new ResponseInfo<Object>(result));
			}
		}

		@Override
		public void onError(Throwable ex, boolean isOnCallback) {
			if (isOnCallback) {
				// The app's own onSuccess threw: let it reach the main looper, as with xUtils 2.
				if (ex instanceof RuntimeException) {
					throw (RuntimeException) ex;
				}
				if (ex instanceof Error) {
					throw (Error) ex;
				}
				throw new RuntimeException(ex);
			}
			HttpException error;
			if (ex instanceof org.xutils.ex.HttpException) {
				org.xutils.ex.HttpException httpEx = (org.xutils.ex.HttpException) ex;
				error = new HttpException(httpEx.getCode(), httpEx.getMessage());
			} else {
				error = new HttpException(ex);
			}
			if (callBack != null) {
				callBack.onFailure(error, error.getMessage());
			}
		}

		@Override
		public void onCancelled(CancelledException cex) {
		}

		@Override
		public void onFinished() {
		}
	}
}
