/*
 * Holds one fuel-category entry whose id and name are fixed at construction; only getters are
 * offered, so a spinner selection is read back through getId().
 */
package cn.lantaria.pojo;

import java.io.Serializable;

/**
 * 燃油类别 dictionary entry; Gson-mapped from loadDictionary "rylb" ({"id", "name"}). Shown in an
 * ArrayAdapter spinner, so toString() gives the name.
 */
public class Vehicle_rylb implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private String name;

	public Vehicle_rylb(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}
