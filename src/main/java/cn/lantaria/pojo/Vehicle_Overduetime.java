/*
 * Write-only holder: name and value have setters but no getters. OverDateShowActivity therefore
 * reads them back through a Gson JSON tree.
 */
package cn.lantaria.pojo;

import java.io.Serializable;

/**
 * 过期时长 choice: a label and the expiry date it stands for; filled by EXRootActivity and
 * Gson-mapped from loadDictionary "vhcoverduetime" ({"name", "value"}).
 */
public class Vehicle_Overduetime implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	/**
	 * OverDateShowActivity labels a row with the part of this value before its first space, and
	 * skips the entry when the value is empty.
	 */
	private String value;

	public void setName(String name) {
		this.name = name;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
