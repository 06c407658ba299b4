/*
 * Wraps one shared Gson instance that turns reply text into a bean or a typed list result.
 */
package cn.lantaria.util;

import cn.lantaria.pojo.ListResultBean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * Gson helpers for server replies.
 */
public class GsonUtils {

	private static final Gson gson = new Gson();

	private GsonUtils() {
	}

	public static <T> T GsonToBean(String json, Class<T> cls) {
		return gson.fromJson(json, cls);
	}

	/**
	 * Parses {"flag": bool, "data": [T, ...]} with the elements of data built as cls.
	 */
	@SuppressWarnings("unchecked")
	public static <T> ListResultBean<T> json2List(String json, Class<T> cls) {
		// getParameterized builds the type ListResultBean<cls>, so the elements of data become cls
		// objects instead of generic maps; the cast only restores the type variable.
		return (ListResultBean<T>) gson.fromJson(json,
				TypeToken.getParameterized(ListResultBean.class, cls).getType());
	}
}
