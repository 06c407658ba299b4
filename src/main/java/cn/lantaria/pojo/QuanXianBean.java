/*
 * Keeps only the id of each cached entry; Gson ignores the other keys.
 */
package cn.lantaria.pojo;

import java.io.Serializable;

/**
 * 权限: one entry of the loadPermission "data" array as cached in SharedPreferences.
 */
public class QuanXianBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private Integer id;

	public Integer getId() {
		return id;
	}
}
