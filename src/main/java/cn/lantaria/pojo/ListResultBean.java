/*
 * Generic read-only holder; Gson fills flag and data, and the element type T comes from the type
 * the builder passes in.
 */
package cn.lantaria.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * The {"flag": bool, "data": [T]} reply of the violation-query interfaces, built by
 * GsonUtils.json2List.
 */
public class ListResultBean<T> implements Serializable {
	private static final long serialVersionUID = 1L;

	private boolean flag;
	/**
	 * Gson leaves this null when the reply has no "data" key.
	 */
	private List<T> data;

	public boolean isFlag() {
		return flag;
	}

	public List<T> getData() {
		return data;
	}
}
