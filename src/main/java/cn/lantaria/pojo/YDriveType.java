/*
 * Immutable licence-class option: key and value are set once in the constructor, and the spinner's
 * chosen class gives its server key back through getKey().
 */
package cn.lantaria.pojo;

import java.io.Serializable;

/**
 * 准驾车型: key sent to the server ("A", "B", "C") and the text shown. Shown in an ArrayAdapter
 * spinner, so toString() gives the text.
 */
public class YDriveType implements Serializable {
	private static final long serialVersionUID = 1L;

	private String key;
	private String value;

	public YDriveType(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	@Override
	public String toString() {
		return value;
	}
}
