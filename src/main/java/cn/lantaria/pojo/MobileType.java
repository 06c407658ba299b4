/*
 * Mutable holder of one terminal model. Only id and name can be read back; cparam, level and pid
 * have setters only.
 */
package cn.lantaria.pojo;

import java.io.Serializable;

/**
 * 设备类型 (terminal model) from loadVehicles / loadMobileTypes "mobileType".
 */
public class MobileType implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	/**
	 * Kept as opaque text; this class does not parse it.
	 */
	private String cparam;
	private int level;
	private int pid;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCparam(String cparam) {
		this.cparam = cparam;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}
}
