/*
 * Immutable pair: id and name are set only in the constructor, and there are no setters.
 */
package cn.lantaria.pojo;

import java.io.Serializable;

/**
 * 号牌种类 (used as the cargo type) dictionary entry; Gson-mapped from loadDictionary "hpzl"
 * ({"id", "name"}). Shown in an ArrayAdapter spinner, so toString() gives the name.
 */
public class Vehicle_hpzl implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private String name;

	public Vehicle_hpzl(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns name itself, so a null name gives null here.
	 */
	@Override
	public String toString() {
		return name;
	}
}
