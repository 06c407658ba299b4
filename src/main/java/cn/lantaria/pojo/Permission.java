/*
 * Write-only holder: id and name have setters but no getters here.
 */
package cn.lantaria.pojo;

import java.io.Serializable;

/**
 * 权限 of the logged-in user (loadPermission data[]: id, name).
 */
public class Permission implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private String name;

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}
}
