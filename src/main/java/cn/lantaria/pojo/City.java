/*
 * Holds only the city name, which Gson fills from the key city_name.
 */
package cn.lantaria.pojo;

import java.io.Serializable;

/**
 * 城市 in the violation-query city picker; Gson-mapped from a Province's "citys" and passed back
 * from ShengShiAcitvity as the Serializable extra "city".
 */
public class City implements Serializable {
	private static final long serialVersionUID = 1L;

	private String city_name;

	public String getCity_name() {
		return city_name;
	}
}
