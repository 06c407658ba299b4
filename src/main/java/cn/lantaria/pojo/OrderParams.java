/*
 * Describes one parameter of a command as text fields plus an Integer id and a flag, with no
 * parsing or validation of size, type or value.
 */
package cn.lantaria.pojo;

import java.io.Serializable;

/**
 * 指令参数
 *
 */
public class OrderParams implements Serializable {
	
	/**
	 * A fixed ID keeps earlier serialized streams readable after compatible changes.
	 */
	private static final long serialVersionUID = 1L;

	// 参数Id
	private Integer paramsId;
	
	// 参数名称
	private String paramsName;
	
	// 参数大小
	private String size;
	
	// 参数类型
	private String type;
	
	// 参数值
	private String value;
	
	/**
	 * This is a primitive boolean, so it defaults to false instead of null. Its accessors
	 * isNeedPwd and setNeedPwd expose the bean property "needPwd".
	 */
	private boolean isNeedPwd; // 是否需要密码
	
	public boolean isNeedPwd() {
		return isNeedPwd;
	}

	public void setNeedPwd(boolean isNeedPwd) {
		this.isNeedPwd = isNeedPwd;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getParamsName() {
		return paramsName;
	}

	public void setParamsName(String paramsName) {
		this.paramsName = paramsName;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Integer getParamsId() {
		return paramsId;
	}

	public void setParamsId(Integer paramsId) {
		this.paramsId = paramsId;
	}

}
