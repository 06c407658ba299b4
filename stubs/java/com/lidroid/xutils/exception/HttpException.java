/*
 * Replacement for xUtils 2 (com.lidroid.xutils): the failure handed to RequestCallBack.onFailure.
 * HttpUtils builds it from what xUtils 3 (org.xutils) reports: the HTTP status code of an answer
 * of 300 or above, or the I/O error that stopped the request (code 0).
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	private static final long serialVersionUID = 1L;

	private int exceptionCode;

	public HttpException(Throwable cause) {
		super(cause);
	}

	public HttpException(int exceptionCode, String detailMessage) {
		super(detailMessage);
		this.exceptionCode = exceptionCode;
	}

	/** The HTTP status code, or 0 when no answer came. */
	public int getExceptionCode() {
		return exceptionCode;
	}
}
