/*
 * Replacement for xUtils 2 (com.lidroid.xutils): the answer handed to RequestCallBack.onSuccess;
 * result is the body that xUtils 3 (org.xutils x.http()) read from the server.
 */
package com.lidroid.xutils.http;

/**
 * Holds only result, unlike xUtils 2's ResponseInfo, which also carries the status code and reason
 * phrase.
 */
public final class ResponseInfo<T> {

	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
