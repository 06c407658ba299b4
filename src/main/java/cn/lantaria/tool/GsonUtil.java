/*
 * Static pass-through: the JSON string and target class go unchanged to GsonUtils.GsonToBean, and
 * its result comes straight back.
 */
package cn.lantaria.tool;

import cn.lantaria.util.GsonUtils;

/**
 * The monitor fragments' name for the Gson helper; it hands on to cn.lantaria.util.GsonUtils.
 */
public class GsonUtil {

	public static <T> T GsonToBean(String json, Class<T> cls) {
		return GsonUtils.GsonToBean(json, cls);
	}
}
