/*
 * Replacement for xUtils 2 (com.lidroid.xutils): only the request method enum the app names.
 * HttpUtils hands the request on to xUtils 3 (org.xutils.http.HttpMethod of the same name).
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		GET, POST
	}
}
