/*
 * Read-only holder with no setters; Gson fills id and name by those key names.
 */
package cn.lantaria.pojo;

import java.io.Serializable;

/**
 * 车牌类别 (plate type) for the traffic-violation query; Gson-mapped from
 * weiZhangAction_jvhctype.action data[] ({"id", "name"}) and passed back from
 * ChePaiLeiBieAcitvity as the Serializable extra "chepai".
 */
public class ChePaiLeiBie implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The plate-type key; ChePaiTypeCheJiaHao keeps the same id as text in hpzl.
	 */
	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
