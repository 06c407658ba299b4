/*
 * Serializable record of one driver file: identity, contact, bound vehicle, group, qualification
 * certificate with its dates, remark and image. Everything is kept as a plain string except the
 * numeric id. Objects are built either empty through the no-argument constructor and then filled
 * with setters, or all at once through the 18-argument constructor. Neither path validates or
 * parses anything, so dates and ID numbers stay in whatever text form they arrive in.
 */
package cn.lantaria.pojo;

import java.io.Serializable;

/**
 * 驾驶员档案详细
 *
 */
public class DriverItemize implements Serializable { 

	/**
	 * Fixed at 1L. Serialized instances stay compatible only while this value is unchanged.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * id
	 */
	private Integer id;
	/**
	 * 驾驶员编号
	 */
	private String driverCode;
	/**
	 * 驾驶员卡号
	 */
	private String driverNum;
	/**
	 * 绑定车辆
	 */
	private String veh;
	/**
	 * 分组
	 */
	private String group;
	/**
	 * 发证日期
	 */
	private String certifDate;
	/**
	 * 有效日期
	 */
	private String certifValid;
	/**
	 * 资格证编号
	 */
	private String YDriverNum;
	/**
	 * 准驾车型
	 */
	private String YDriveType;
	/**
	 * 资格证名称
	 */
	private String titleLetter;
	/**
	 * 资格证类别
	 */
	private String qualif;
	/**
	 * 驾驶员姓名
	 */
	private String name;
	/**
	 * 驾驶员性别
	 */
	private String sex;
	/**
	 * 出生日期
	 */
	private String birthday;
	/**
	 * 身份证
	 */
	private String idCard;
	/**
	 * 手机号码
	 */
	private String telhpone;
	/**
	 * 备注
	 */
	private String remark;
	/**
	 * 图片
	 */
	private String image;
	/**
	 * 到期时间
	 */
	private String certifValidEnd;
	/**
	 * id is the only field the full constructor does not set, so it stays null until setId is
	 * called.
	 */
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public String getDriverCode() {
		return driverCode;
	}
	public void setDriverCode(String driverCode) {
		this.driverCode = driverCode;
	}
	public String getDriverNum() {
		return driverNum;
	}
	public void setDriverNum(String driverNum) {
		this.driverNum = driverNum;
	}
	public String getVeh() {
		return veh;
	}
	public void setVeh(String veh) {
		this.veh = veh;
	}
	public String getGroup() {
		return group;
	}
	public void setGroup(String group) {
		this.group = group;
	}
	public String getCertifDate() {
		return certifDate;
	}
	public void setCertifDate(String certifDate) {
		this.certifDate = certifDate;
	}
	public String getCertifValid() {
		return certifValid;
	}
	public void setCertifValid(String certifValid) {
		this.certifValid = certifValid;
	}
	public String getYDriverNum() {
		return YDriverNum;
	}
	/**
	 * The parameter differs from the field only in the case of its first letter, which is why the
	 * assignment needs no this prefix.
	 */
	public void setYDriverNum(String yDriverNum) {
		YDriverNum = yDriverNum;
	}
	public String getYDriveType() {
		return YDriveType;
	}
	public void setYDriveType(String yDriveType) {
		YDriveType = yDriveType;
	}
	public String getTitleLetter() {
		return titleLetter;
	}
	public void setTitleLetter(String titleLetter) {
		this.titleLetter = titleLetter;
	}
	public String getQualif() {
		return qualif;
	}
	public void setQualif(String qualif) {
		this.qualif = qualif;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public String getIdCard() {
		return idCard;
	}
	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}
	public String getTelhpone() {
		return telhpone;
	}
	public void setTelhpone(String telhpone) {
		this.telhpone = telhpone;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getCertifValidEnd() {
		return certifValidEnd;
	}
	public void setCertifValidEnd(String certifValidEnd) {
		this.certifValidEnd = certifValidEnd;
	}
	/**
	 * Arguments are taken by position, and the seventh and eighth fill YDriverNum and YDriveType.
	 * Swapping any two of the String arguments still compiles but stores the values in the wrong
	 * fields.
	 */
	public DriverItemize(String driverCode, String driverNum, String veh,
			String group, String certifDate, String certifValid,
			String dYDriverNum, String dYDriveType, String titleLetter,
			String qualif, String name, String sex, String birthday,
			String idCard, String telhpone, String remark, String image,
			String certifValidEnd) {
		super();

		this.driverCode = driverCode;
		this.driverNum = driverNum;
		this.veh = veh;
		this.group = group;
		this.certifDate = certifDate;
		this.certifValid = certifValid;
		YDriverNum = dYDriverNum;
		YDriveType = dYDriveType;
		this.titleLetter = titleLetter;
		this.qualif = qualif;
		this.name = name;
		this.sex = sex;
		this.birthday = birthday;
		this.idCard = idCard;
		this.telhpone = telhpone;
		this.remark = remark;
		this.image = image;
		this.certifValidEnd = certifValidEnd;
	}
	/**
	 * Leaves every field null, id included.
	 */
	public DriverItemize() {}
}
