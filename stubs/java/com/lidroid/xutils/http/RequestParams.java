/*
 * Replacement for xUtils 2 (com.lidroid.xutils): the body parameters of a request (text values
 * and files). HttpUtils copies them into xUtils 3's org.xutils.http.RequestParams, which sends
 * them form-encoded, or as multipart when a file is among them.
 */
package com.lidroid.xutils.http;

import org.xutils.common.util.KeyValue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {

	private final List<KeyValue> bodyParams = new ArrayList<KeyValue>();

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new KeyValue(name, value));
	}

	public void addBodyParameter(String name, File file) {
		bodyParams.add(new KeyValue(name, file));
	}

	/** The parameters in the order they were added (read by HttpUtils). */
	public List<KeyValue> getBodyParams() {
		return bodyParams;
	}
}
