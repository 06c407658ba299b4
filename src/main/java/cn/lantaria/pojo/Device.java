/*
 * Mutable holder for one option row. type says which of the four lists the option belongs to, and
 * checked holds its tick state.
 */
package cn.lantaria.pojo;

import java.io.Serializable;

/**
 * 外设 (accessory) or alarm option of a vehicle. type: 0 and 1 are the two accessory lists (ws1,
 * ws2), 2 and 3 the two alarm lists (bj1, bj2); checked is 1 when chosen.
 */
public class Device implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	/**
	 * Defaults to 0, which places a new Device in the first accessory list until it is set.
	 */
	private int type;
	/**
	 * An int rather than a boolean; its default of 0 leaves a new Device unchosen.
	 */
	private int checked;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getChecked() {
		return checked;
	}

	public void setChecked(int checked) {
		this.checked = checked;
	}
}
