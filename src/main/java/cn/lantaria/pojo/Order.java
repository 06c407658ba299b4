/*
 * Describes one command as a bean: scalar attributes, an optional password and a list of
 * OrderParams for its parameters. Every field starts null.
 */
package cn.lantaria.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * 指令
 *
 */
public class Order  implements Serializable{

	/**
	 * A fixed ID of 1 keeps older serialized streams readable after compatible changes such as
	 * adding a field.
	 */
	private static final long serialVersionUID = 1L;

	private Integer id = null; // 编号
	
	private Integer mobileId = null; // 指令Id
	
	private String description = null; // 指令描述
	
	/**
	 * Stored as a plain Integer; nothing here applies bit operations to it.
	 */
	private Integer mask = null; // 屏蔽位
	
	private Integer cmdlevel = null; // 等级
	
	// 判断是否有参数
	private Integer paramsCount = null;
		
	private String mean = null;
	
	// 参数
	private List<OrderParams> paramsList = null;
	
	// 指令密码
	private String pass = null;
	
	/**
	 * Returns the list held by this object, so changes through the result alter this command. The
	 * paramsCount field is set separately and is never derived from the list size.
	 */
	public List<OrderParams> getParamsList() {
		return paramsList;
	}

	public void setParamsList(List<OrderParams> paramsList) {
		this.paramsList = paramsList;
	}

	public String getMean() {
		return mean;
	}

	public void setMean(String mean) {
		this.mean = mean;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getMobileId() {
		return mobileId;
	}

	public void setMobileId(Integer mobileId) {
		this.mobileId = mobileId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Integer getMask() {
		return mask;
	}

	public void setMask(Integer mask) {
		this.mask = mask;
	}

	public Integer getCmdlevel() {
		return cmdlevel;
	}

	public void setCmdlevel(Integer cmdlevel) {
		this.cmdlevel = cmdlevel;
	}

	public String getPass() {
		return pass;
	}

	public void setPass(String pass) {
		this.pass = pass;
	}

	public Integer getParamsCount() {
		return paramsCount;
	}

	public void setParamsCount(Integer paramsCount) {
		this.paramsCount = paramsCount;
	}

}
