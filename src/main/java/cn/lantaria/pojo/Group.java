/*
 * Mutable group node of the vehicle tree. The counts are plain fields that their setters
 * overwrite. Nothing here recomputes them from the vehicle list, so they can differ from its size.
 */
package cn.lantaria.pojo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 车辆分组: a group of the vehicle tree with its vehicles and online / total / overdue counts.
 * The vehicle list starts empty and is filled in place through getList().
 */
public class Group implements Serializable {
	private static final long serialVersionUID = 1L;

	private Integer id;
	private String name;
	/**
	 * The boxed counts start at 0 rather than null, so unboxing them before any setter runs gives
	 * 0.
	 */
	private Integer onlines = 0;// 在线数
	private Integer total = 0;// 总数
	/**
	 * A primitive field that also defaults to 0.
	 */
	private int overvhcs;// 过期数
	private Boolean selected = false;
	/**
	 * There is no setter, so this list object is the group's list for its whole life.
	 */
	private ArrayList<Vehicle> list = new ArrayList<Vehicle>();

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getOnlines() {
		return onlines;
	}

	public void setOnlines(Integer onlines) {
		this.onlines = onlines;
	}

	public Integer getTotal() {
		return total;
	}

	public void setTotal(Integer total) {
		this.total = total;
	}

	public int getOvervhcs() {
		return overvhcs;
	}

	public void setOvervhcs(int overvhcs) {
		this.overvhcs = overvhcs;
	}

	/**
	 * Whether the whole group is ticked in the vehicle picker tree.
	 */
	public Boolean getSelected() {
		return selected;
	}

	public void setSelected(Boolean selected) {
		this.selected = selected;
	}

	/**
	 * Returns the live list rather than a copy, so vehicles that callers add appear in the group.
	 */
	public ArrayList<Vehicle> getList() {
		return list;
	}
}
