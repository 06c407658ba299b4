/*
 * Read-only holder with no setters; Gson fills it, so field names such as city_name and hpzl must
 * match the JSON keys exactly.
 */
package cn.lantaria.pojo;

import java.io.Serializable;

/**
 * 车辆违章查询资料 (engine and frame number, city and plate type) stored for one vehicle; Gson-mapped
 * from weiZhangAction_vsid.action data[].
 */
public class ChePaiTypeCheJiaHao implements Serializable {
	private static final long serialVersionUID = 1L;

	private String engineno;// 发动机号
	private String classno;// 车架号
	private String city_name;// 查询城市
	/**
	 * Held as text, so comparing it with ChePaiLeiBie.getId needs a conversion.
	 */
	private String hpzl;// 车牌类别id, as text
	private String vhcName;

	public String getEngineno() {
		return engineno;
	}

	public String getClassno() {
		return classno;
	}

	public String getCity_name() {
		return city_name;
	}

	public String getHpzl() {
		return hpzl;
	}

	public String getVhcName() {
		return vhcName;
	}
}
