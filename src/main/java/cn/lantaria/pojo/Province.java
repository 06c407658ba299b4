/*
 * Read-only holder filled by Gson; citys is spelled like the JSON key so that it maps.
 */
package cn.lantaria.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * 省份 with its cities; Gson-mapped from weiZhangAction_jcitytype.action data[]
 * ({"province", "citys": [City]}).
 */
public class Province implements Serializable {
	private static final long serialVersionUID = 1L;

	private String province;
	/**
	 * Gson leaves this null when a province has no "citys" key, so callers iterating it must check
	 * for null.
	 */
	private List<City> citys;

	public String getProvince() {
		return province;
	}

	public List<City> getCitys() {
		return citys;
	}
}
