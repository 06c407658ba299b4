/*
 * Pairs a vehicle type id with its type name.
 */
package cn.lantaria.pojo;

import java.io.Serializable;

/**
 * 车辆类型
 */
public class VhcType implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * 车辆类型id
	 */
	private Integer id;
	/**
	 * 车辆类型昵称
	 */
	private String vhcType;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getVhcType() {
		return vhcType;
	}

	public void setVhcType(String vhcType) {
		this.vhcType = vhcType;
	}

	/**
	 * Sets both fields at once; the no-argument constructor leaves them null for setters to fill.
	 */
	public VhcType(Integer id, String vhcType) {
		super();
		this.id = id;
		this.vhcType = vhcType;
	}

	public VhcType() {
		super();
	}
	
}
