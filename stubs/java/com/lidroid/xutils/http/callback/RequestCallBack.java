/*
 * Replacement for xUtils 2 (com.lidroid.xutils): the callback of HttpUtils.send. HttpUtils hands
 * the request on to xUtils 3 (org.xutils x.http()), whose results arrive on the main thread.
 */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}
