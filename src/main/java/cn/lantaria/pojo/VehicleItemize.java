/*
 * Carries the descriptive and licensing details of one vehicle as plain fields, with getters and
 * setters that store values exactly as given. Several attributes come as a value and name pair
 * (colour, fuel type, vehicle type, cargo type); the two halves are set separately, and nothing
 * here looks one up from the other. Validity periods are held as strings, with no date parsing.
 * Objects are filled either all at once by the long constructor or field by field through setters
 * after the no-argument constructor.
 */
package cn.lantaria.pojo;

import java.io.Serializable;

public class VehicleItemize implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized instances readable across builds while the field
	 * layout stays compatible.
	 */
	private static final long serialVersionUID = 1L;
//自增id
	private Integer id;
//车牌号
    private String vehcode;
//车辆品牌
    private String vehBrand;
//生产厂家
    private String producer;
//车辆型号
    private String vehtype;
//营运证号
    private String opLicense;
//技术等级
    private String techLevel;
//技术等级有效期
    private String techLevelvalid;
//车辆识别号
    private String vin;
//额定座位/尖峰人数
    private Integer capacity;
//百公里耗油
    private Float hkOil;
//车辆长度
    private Float vehLength;
//车身颜色
    private String vehiColor;
//燃油类型
    private String fuelType;
//发动机号
    private String engineCode;
//底盘代码
    private String chassisCode;
//单程里程
    private Float singleDistace;
//核定载货类别
    private Float cargoType;
//核定载质量
    private Float appointTon;
//核定载客
    private String passspace;
//日常营运线路
    private String dayN;
//额定载货吨数
    private Float vehCapacity;
//驾驶证图片
    private String image;
//运输公司名称
    private String companyname;
//道路运输证号
    private String roadLicN;
//道路运输证有效期
    private String roadValid;
//车辆保险单号
    private String vehInsure;
//核定载货类别名称
    private String cargoTypeName;
//燃油类型名称
    private String fuelTypeName;
//车身颜色名称
    private String vehiColorName;
//车辆类型名称
    private String vehtypeName;
    
	/**
	 * Leaves every field null; values arrive only through the setters.
	 */
	public VehicleItemize() {
		super();
	}
	/**
	 * Sets every field except id, which stays null until setId is called. Arguments bind by
	 * position, and many neighbouring parameters share the type String or Float, so swapping two
	 * of them still compiles but stores values in the wrong fields; keep the call sites in this
	 * exact order.
	 */
	public VehicleItemize(String vehcode, String vehBrand, String producer, String vehtype, String opLicense,
			String techLevel, String techLevelvalid, String vin, Integer capacity, Float hkOil, Float vehLength,
			String vehiColor, String fuelType, String engineCode, String chassisCode, Float singleDistace,
			Float cargoType, Float appointTon, String passspace, String dayN, Float vehCapacity, String image,
			String companyname, String roadLicN, String roadValid, String vehInsure, String cargoTypeName, String fuelTypeName,
			String vehiColorName, String vehtypeName) {
		super();
		this.vehcode = vehcode;
		this.vehBrand = vehBrand;
		this.producer = producer;
		this.vehtype = vehtype;
		this.opLicense = opLicense;
		this.techLevel = techLevel;
		this.techLevelvalid = techLevelvalid;
		this.vin = vin;
		// capacity is an Integer and may be null; no range is checked.
		this.capacity = capacity;
		this.hkOil = hkOil;
		this.vehLength = vehLength;
		this.vehiColor = vehiColor;
		this.fuelType = fuelType;
		this.engineCode = engineCode;
		this.chassisCode = chassisCode;
		this.singleDistace = singleDistace;
		// cargoType is stored as a Float, while its label cargoTypeName is a separate String.
		this.cargoType = cargoType;
		this.appointTon = appointTon;
		this.passspace = passspace;
		this.dayN = dayN;
		// vehCapacity and appointTon are separate Float fields; neither is computed from the
		// other.
		this.vehCapacity = vehCapacity;
		this.image = image;
		this.companyname = companyname;
		this.roadLicN = roadLicN;
		this.roadValid = roadValid;
		this.vehInsure = vehInsure;
		this.cargoTypeName = cargoTypeName;
		this.fuelTypeName = fuelTypeName;
		this.vehiColorName = vehiColorName;
		this.vehtypeName = vehtypeName;
	}
	/**
	 * Returns null on objects built by either constructor unless setId has been called.
	 */
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public String getVehcode() {
		return vehcode;
	}
	public void setVehcode(String vehcode) {
		this.vehcode = vehcode;
	}
	public String getVehBrand() {
		return vehBrand;
	}
	public void setVehBrand(String vehBrand) {
		this.vehBrand = vehBrand;
	}
	public String getProducer() {
		return producer;
	}
	public void setProducer(String producer) {
		this.producer = producer;
	}
	public String getVehtype() {
		return vehtype;
	}
	public void setVehtype(String vehtype) {
		this.vehtype = vehtype;
	}
	public String getOpLicense() {
		return opLicense;
	}
	public void setOpLicense(String opLicense) {
		this.opLicense = opLicense;
	}
	public String getTechLevel() {
		return techLevel;
	}
	public void setTechLevel(String techLevel) {
		this.techLevel = techLevel;
	}
	/**
	 * Returned as the raw string stored; no date format is enforced or parsed.
	 */
	public String getTechLevelvalid() {
		return techLevelvalid;
	}
	public void setTechLevelvalid(String techLevelvalid) {
		this.techLevelvalid = techLevelvalid;
	}
	public String getVin() {
		return vin;
	}
	public void setVin(String vin) {
		this.vin = vin;
	}
	public Integer getCapacity() {
		return capacity;
	}
	public void setCapacity(Integer capacity) {
		this.capacity = capacity;
	}
	public Float getHkOil() {
		return hkOil;
	}
	public void setHkOil(Float hkOil) {
		this.hkOil = hkOil;
	}
	public Float getVehLength() {
		return vehLength;
	}
	public void setVehLength(Float vehLength) {
		this.vehLength = vehLength;
	}
	public String getVehiColor() {
		return vehiColor;
	}
	public void setVehiColor(String vehiColor) {
		this.vehiColor = vehiColor;
	}
	public String getFuelType() {
		return fuelType;
	}
	public void setFuelType(String fuelType) {
		this.fuelType = fuelType;
	}
	public String getEngineCode() {
		return engineCode;
	}
	public void setEngineCode(String engineCode) {
		this.engineCode = engineCode;
	}
	public String getChassisCode() {
		return chassisCode;
	}
	public void setChassisCode(String chassisCode) {
		this.chassisCode = chassisCode;
	}
	/**
	 * Returns the Float exactly as stored, which may be null.
	 */
	public Float getSingleDistace() {
		return singleDistace;
	}
	public void setSingleDistace(Float singleDistace) {
		this.singleDistace = singleDistace;
	}
	/**
	 * Returns the numeric cargo type; use getCargoTypeName for its label, which is not derived
	 * from this value.
	 */
	public Float getCargoType() {
		return cargoType;
	}
	public void setCargoType(Float cargoType) {
		this.cargoType = cargoType;
	}
	public Float getAppointTon() {
		return appointTon;
	}
	public void setAppointTon(Float appointTon) {
		this.appointTon = appointTon;
	}
	public String getPassspace() {
		return passspace;
	}
	public void setPassspace(String passspace) {
		this.passspace = passspace;
	}
	public String getDayN() {
		return dayN;
	}
	public void setDayN(String dayN) {
		this.dayN = dayN;
	}
	public Float getVehCapacity() {
		return vehCapacity;
	}
	public void setVehCapacity(Float vehCapacity) {
		this.vehCapacity = vehCapacity;
	}
	/**
	 * Holds whatever string was stored for the image; nothing here checks that it points to an
	 * existing resource.
	 */
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getCompanyname() {
		return companyname;
	}
	public void setCompanyname(String companyname) {
		this.companyname = companyname;
	}
	public String getRoadLicN() {
		return roadLicN;
	}
	public void setRoadLicN(String roadLicN) {
		this.roadLicN = roadLicN;
	}
	/**
	 * Like techLevelvalid, this validity value is an unparsed string.
	 */
	public String getRoadValid() {
		return roadValid;
	}
	public void setRoadValid(String roadValid) {
		this.roadValid = roadValid;
	}
	public String getVehInsure() {
		return vehInsure;
	}
	public void setVehInsure(String vehInsure) {
		this.vehInsure = vehInsure;
	}
	/**
	 * cargoTypeName, fuelTypeName, vehiColorName and vehtypeName are labels set independently of
	 * their value fields, so keep each pair consistent when writing them.
	 */
	public String getCargoTypeName() {
		return cargoTypeName;
	}
	public void setCargoTypeName(String cargoTypeName) {
		this.cargoTypeName = cargoTypeName;
	}
	public String getFuelTypeName() {
		return fuelTypeName;
	}
	public void setFuelTypeName(String fuelTypeName) {
		this.fuelTypeName = fuelTypeName;
	}
	public String getVehiColorName() {
		return vehiColorName;
	}
	public void setVehiColorName(String vehiColorName) {
		this.vehiColorName = vehiColorName;
	}
	public String getVehtypeName() {
		return vehtypeName;
	}
	public void setVehtypeName(String vehtypeName) {
		this.vehtypeName = vehtypeName;
	}
}
