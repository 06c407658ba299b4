/*
 * Read-only vehicle-use entry: there is no constructor or setter, so the fields are only filled by
 * Gson from the dictionary JSON.
 */
package cn.lantaria.pojo;

import java.io.Serializable;

/**
 * 车辆类型 (use) dictionary entry; Gson-mapped from loadDictionary "vehicleType" ({"id", "use"}).
 */
public class VhcTypes implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private String use;

	public int getId() {
		return id;
	}

	public String getUse() {
		return use;
	}
}
