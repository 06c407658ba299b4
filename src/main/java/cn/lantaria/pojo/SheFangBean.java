/*
 * Write-only row for the lidroid xUtils database. vid and circle are the stored columns, and id is
 * the @Id key. The class has no getters.
 */
package cn.lantaria.pojo;

import com.lidroid.xutils.db.annotation.Id;

import java.io.Serializable;

/**
 * 设防车辆: a vehicle armed from this phone, with its arming radius; one row of the xUtils table
 * in the SheFangBean database, looked up by vid.
 */
public class SheFangBean implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Row key (auto-increment), so the value set by the callers is not what gets stored.
	 */
	@Id
	private Integer id;
	private int vid;
	/**
	 * Kept as an int; no unit is fixed in this class.
	 */
	private int circle;// 设防半径

	public void setId(Integer id) {
		this.id = id;
	}

	public void setVid(int vid) {
		this.vid = vid;
	}

	public void setCircle(int circle) {
		this.circle = circle;
	}
}
