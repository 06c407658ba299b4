/*
 * Mutable holder of one server choice. state is read as a set of bits rather than a single value.
 */
package cn.lantaria.pojo;

import java.io.Serializable;

/**
 * 服务器 from the server list ("topics": name, ip, id, state); bit 1 of state marks a VIP server.
 */
public class Server implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	/**
	 * There is no field named ip; the server's location is kept in address.
	 */
	private String address;
	private int state;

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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
