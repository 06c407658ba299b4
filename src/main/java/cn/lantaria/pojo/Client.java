/*
 * Mutable holder for a client's id, name, contact person, phone and address, set field by field
 * and Serializable so it can be passed between screens.
 */
package cn.lantaria.pojo;

import java.io.Serializable;

/**
 * 客户 (company) managed under the account: loadClients and the client screens.
 */
public class Client implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private String name;// 公司名称
	/**
	 * Has a setter but no getter in this class.
	 */
	private String compyperson;// 联系人
	private String phone;// 联系电话
	private String officeAddr;// 公司地址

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

	public void setCompyperson(String compyperson) {
		this.compyperson = compyperson;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getOfficeAddr() {
		return officeAddr;
	}

	public void setOfficeAddr(String officeAddr) {
		this.officeAddr = officeAddr;
	}
}
