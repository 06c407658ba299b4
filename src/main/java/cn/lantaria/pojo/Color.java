/*
 * Read-only dictionary pair with no setters; Gson fills id and value by those key names.
 */
package cn.lantaria.pojo;

import java.io.Serializable;

/**
 * 车辆颜色 dictionary entry; Gson-mapped from loadDictionary "color" ({"id", "value"}).
 */
public class Color implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private String value;

	public int getId() {
		return id;
	}

	public String getValue() {
		return value;
	}
}
