/*
 * Mutable holder shared by two uses. A saved login fills the name, password, type and server
 * fields. A managed sub-account fills the id and the group, vehicle and user counts. Nothing here
 * enforces which fields go with which use; unset ints read 0 and unset strings read null.
 */
package cn.lantaria.pojo;

import java.io.Serializable;

/**
 * 用户: a saved login (user_log: name, password, type, server) or a sub-account on the user
 * management screens (loadUsers). userType 0 is an account login, 1 a vehicle login.
 */
public class User implements Serializable {
	private static final long serialVersionUID = 1L;

	private int userId;
	private String userName;
	private String userPass;
	/**
	 * An int, so an unset type reads 0, the account-login value.
	 */
	private int userType;
	private String serverName;
	/**
	 * Text, while Server.getId is an int, so matching the two needs a conversion.
	 */
	private String serverId;
	private String serverIp;
	/**
	 * Has a setter but no getter; the value is kept as unparsed text.
	 */
	private String overduetime;
	private int groupCount;
	private int vhcCount;
	private int userCount;
	/**
	 * Spelled clientID with a capital ID, unlike clientId in GroupInUser, and the accessor names
	 * follow this spelling.
	 */
	private int clientID;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPass() {
		return userPass;
	}

	public void setUserPass(String userPass) {
		this.userPass = userPass;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getServerIp() {
		return serverIp;
	}

	public void setServerIp(String serverIp) {
		this.serverIp = serverIp;
	}

	public void setOverduetime(String overduetime) {
		this.overduetime = overduetime;
	}

	public int getGroupCount() {
		return groupCount;
	}

	public void setGroupCount(int groupCount) {
		this.groupCount = groupCount;
	}

	public int getVhcCount() {
		return vhcCount;
	}

	public void setVhcCount(int vhcCount) {
		this.vhcCount = vhcCount;
	}

	public int getUserCount() {
		return userCount;
	}

	public void setUserCount(int userCount) {
		this.userCount = userCount;
	}

	public int getClientID() {
		return clientID;
	}

	public void setClientID(int clientID) {
		this.clientID = clientID;
	}
}
