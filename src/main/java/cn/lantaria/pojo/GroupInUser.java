/*
 * Mutable holder for one user group. createtime, maxtime and mintime have setters but no getters.
 * The count and client fields can be read back.
 */
package cn.lantaria.pojo;

import java.io.Serializable;

/**
 * 用户分组 as managed on the group screens (loadGroups): counts of vehicles and users, owning client
 * and the allowed time window.
 */
public class GroupInUser implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * An Integer that starts null, unlike the int counts and clientId, which start at 0.
	 */
	private Integer id;
	private String name;
	private String createtime;
	private int maxtime;
	private int mintime;
	private int userCount;
	private int vhcCount;
	private int clientId;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public void setMaxtime(int maxtime) {
		this.maxtime = maxtime;
	}

	public void setMintime(int mintime) {
		this.mintime = mintime;
	}

	public int getUserCount() {
		return userCount;
	}

	public void setUserCount(int userCount) {
		this.userCount = userCount;
	}

	public int getVhcCount() {
		return vhcCount;
	}

	public void setVhcCount(int vhcCount) {
		this.vhcCount = vhcCount;
	}

	public int getClientId() {
		return clientId;
	}

	public void setClientId(int clientId) {
		this.clientId = clientId;
	}
}
