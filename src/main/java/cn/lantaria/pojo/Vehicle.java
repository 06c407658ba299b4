/*
 * Holds one vehicle's state as a mutable bean: identity and owner data, the latest position report
 * (two coordinate pairs, speed, direction, distance, times kept as strings), alarm data, fleet and
 * group membership, oil and temperature readings, and image paths. Accessors store and return
 * references as passed, with no validation or conversion; the few exceptions are getGid mapping
 * null to 0 and the int-taking setters that autobox. Besides per-object state, a single shared
 * Vehicle lives in the public static VhcObj, which getInstance creates lazily and setVhcObj can
 * replace.
 */
package cn.lantaria.pojo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Vehicle implements Serializable {
	/**
	 * A fixed serialVersionUID lets instances serialized by one build be read back by another, as
	 * long as the field layout stays compatible; the static VhcObj is not part of any instance's
	 * serialized form.
	 */
	private static final long serialVersionUID = 8962149534533429222L;
	/**
	 * Starts false; it is read through getisIscard and written through setIscard.
	 */
	private boolean iscard = false;
	/**
	 * Starts as an empty string rather than null, so getCardid returns a non-null value until
	 * setCardid stores something else.
	 */
	private String cardid = "";
	private Integer id = null;
	private String name = null;
	private Integer cpys;
	private String mobile;
	private String gpstime = null;
	private String recvtime = null;
	/**
	 * lat/lng and lat_xz/lng_xz are two separate coordinate pairs with their own accessors;
	 * neither pair is computed from the other here.
	 */
	private Float lat = null;
	private Float lng = null;
	private Float lat_xz = null;
	private Float lng_xz = null;
	private Integer direct = null;
	private Integer av = null;
	private Float speed = null;
	private Float distance = null;
	private String posinfo;
	private Float temp = null;
	private String info = null;
	private String vedio;
	private String gprs;
	private String sim;
	private String owner;
	private String phone;
	/**
	 * Set on its own through setAlarmCount; nothing here keeps it equal to the size of
	 * detailAlarmInfo.
	 */
	private int alarmCount;
	private String key;
	private Integer colorId;
	private String colorName;
	private String vhctypeId;
	/**
	 * Starts null, unlike groupsId, so callers of getGroups must handle null on a fresh object.
	 */
	private List<Group> groups;
	private Boolean isBtFenzuReuqest = false;
	private String overduetime;
	/**
	 * acc and acc2 are primitive longs that default to 0, so "not set" cannot be told apart from
	 * 0.
	 */
	private long acc;
	private long acc2;
	/**
	 * Created as an empty list, so getGroupsId returns a non-null list until setGroupsId replaces
	 * the reference; it is stored apart from groups and gid.
	 */
	private List<Integer> groupsId = new ArrayList<Integer>();
	private List<String> detailAlarmInfo;
	private int icon;
	//油量-未改装油量
	private Double oil, oilMN1, oilMN2, oil1, oil2;
	//温度
	private String temp1, temp2, temp3, temp4;
	//车辆类型
	private Integer vhcTypeId;
	private String vhcTypeName;
	private Integer deviceTypeId;
	private String deviceTypeName;
	private String vhcImg,driverImg;
	private String driverName;
	
	/**
	 * Public and created empty, with no accessor: callers read and mutate this list directly, and
	 * for Java serialization to succeed, every map and value put into it must itself be
	 * serializable.
	 */
	public List<Map<String, Object>> AlarmVhc = new ArrayList<Map<String, Object>>();
	private String datecode;  
	public String getCardid() {
		return cardid;
	}
	public void setCardid(String cardid) {
		this.cardid = cardid;
	}
	public boolean getisIscard() {
		return iscard;
	}
	public void setIscard(boolean iscard) {
		this.iscard = iscard;
	}
	/**
	 * 车架号
	 */
	private  String chejiahao;
	
	/**
	 * Returns the Boolean declared further down, which starts false but can become null through
	 * setSelected.
	 */
	public Boolean getSelected() {
		return selected;
	}
	
	public String getChejiahao() {
		return chejiahao;
	}
	public void setChejiahao(String chejiahao) {
		this.chejiahao = chejiahao;
	}
	public void setSelected(Boolean selected) {
		this.selected = selected;
	}

	public Boolean getIsBtFenzuReuqest() {
		return isBtFenzuReuqest;
	}

	public void setIsBtFenzuReuqest(Boolean isBtFenzuReuqest) {
		this.isBtFenzuReuqest = isBtFenzuReuqest;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * Returns the primitive double field declared further down, so a vehicle whose fuel was never
	 * set reads 0.0, not null, unlike the Double oil fields.
	 */
	public double getFuel() {
		return fuel;
	}

	public void setFuel(double fuel) {
		this.fuel = fuel;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	private String createtime;// 添加该设备的时间

	private double fuel;

	// 保存该车辆的所有报警信息
	public List<String> getDetailAlarmInfo() {
		return detailAlarmInfo;
	}

	public void setDetailAlarmInfo(List<String> detailAlarmInfo) {
		this.detailAlarmInfo = detailAlarmInfo;
	}

	public int getAlarmCount() {
		return alarmCount;
	}

	public void setAlarmCount(int alarmCount) {
		this.alarmCount = alarmCount;
	}

	public String getVhcTypeName() {
		return vhcTypeName;
	}

	public void setVhcTypeName(String vhcTypeName) {
		this.vhcTypeName = vhcTypeName;
	}

	public String getDeviceTypeName() {
		return deviceTypeName;
	}

	public void setDeviceTypeName(String deviceTypeName) {
		this.deviceTypeName = deviceTypeName;
	}

	public Integer getCpys() {
		return cpys;
	}

	public void setCpys(Integer cpys) {
		this.cpys = cpys;
	}

	/**
	 * Returns the Integer vhcTypeId, not the String field vhctypeId declared earlier.
	 */
	public Integer getVhcTypeId() {
		return vhcTypeId;
	}

	public Integer getClientId() {
		return clientId;
	}

	public void setClientId(Integer clientId) {
		this.clientId = clientId;
	}

	public void setVhcTypeId(Integer vhcTypeId) {
		this.vhcTypeId = vhcTypeId;
	}

	public Integer getDeviceTypeId() {
		return deviceTypeId;
	}

	public void setDeviceTypeId(Integer deviceTypeId) {
		this.deviceTypeId = deviceTypeId;
	}

	public String getSim() {
		return sim;
	}

	public void setSim(String sim) {
		this.sim = sim;
	}

	public String getVedio() {
		return vedio;
	}

	public void setVedio(String vedio) {
		this.vedio = vedio;
	}

	public String getOverduetime() {
		return overduetime;
	}

	public void setOverduetime(String overduetime) {
		this.overduetime = overduetime;
	}

	public String getGprs() {
		return gprs;
	}

	public void setGprs(String gprs) {
		this.gprs = gprs;
	}

	/**
	 * Takes an int and autoboxes it into the Integer field, so this setter can never put colorId
	 * back to null.
	 */
	public void setColorId(int colorId) {
		this.colorId = colorId;
	}

	/**
	 * Returns the shared instance, which is null until getInstance or setVhcObj has run.
	 */
	public static Vehicle getVhcObj() {
		return VhcObj;
	}

	private Integer mobileId;// 开通手机定位的id

	public Integer getMobileId() {
		return mobileId;
	}

	public void setMobileId(Integer mobileId) {
		this.mobileId = mobileId;
	}

	/**
	 * Replaces the shared instance for every caller; passing null makes the next getInstance call
	 * build a fresh Vehicle.
	 */
	public static void setVhcObj(Vehicle vhcObj) {
		VhcObj = vhcObj;
	}

	/**
	 * Primitive, so it defaults to false; the isOnline/setOnline pair exposes it as the bean
	 * property "online".
	 */
	private boolean isOnline;

	public boolean isOnline() {
		return isOnline;
	}

	public void setOnline(boolean isOnline) {
		this.isOnline = isOnline;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public static Vehicle VhcObj = null;
	private Integer clientId;// 存放用户id

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getGpstime() {
		return gpstime;
	}

	public void setGpstime(String gpstime) {
		this.gpstime = gpstime;
	}

	public Float getSpeed() {
		return speed;
	}

	public void setSpeed(Float speed) {
		this.speed = speed;
	}

	public Float getTemp() {
		return temp;
	}

	public void setTemp(Float temp) {
		this.temp = temp;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public Float getDistance() {
		return distance;
	}

	public void setDistance(Float distance) {
		this.distance = distance;
	}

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

	public String getRecvtime() {
		return recvtime;
	}

	public void setRecvtime(String recvtime) {
		this.recvtime = recvtime;
	}

	public Float getLat() {
		return lat;
	}

	public void setLat(Float lat) {
		this.lat = lat;
	}

	public Float getLat_xz() {
		return lat_xz;
	}

	public void setLat_xz(Float lat_xz) {
		this.lat_xz = lat_xz;
	}

	public Float getLng() {
		return lng;
	}

	public void setLng(Float lng) {
		this.lng = lng;
	}

	public Float getLng_xz() {
		return lng_xz;
	}

	public void setLng_xz(Float lng_xz) {
		this.lng_xz = lng_xz;
	}

	public Integer getDirect() {
		return direct;
	}

	public void setDirect(Integer direct) {
		this.direct = direct;
	}

	public Integer getAv() {
		return av;
	}

	public void setAv(Integer av) {
		this.av = av;
	}

	public String getPosinfo() {
		return posinfo;
	}

	public void setPosinfo(String posinfo) {
		this.posinfo = posinfo;
	}

	/**
	 * Maps a null gid to 0, so 0 also means "no fleet". For example, a fresh Vehicle returns 0,
	 * and after setGid(7) it returns 7.
	 */
	public int getGid() {
		return gid == null ? 0 : gid;
	}

	/**
	 * Autoboxes the int, so once a value is set through here gid cannot return to null.
	 */
	public void setGid(int gid) {
		this.gid = gid;
	}

	public String getGname() {
		return gname;
	}

	public void setGname(String gname) {
		this.gname = gname;
	}

	public String getColorName() {
		return colorName;
	}

	public void setColorName(String colorName) {
		this.colorName = colorName;
	}

	public List<Group> getGroups() {
		return groups;
	}

	public void setGroups(List<Group> groups) {
		this.groups = groups;
	}

	public List<Integer> getGroupsId() {
		return groupsId;
	}

	public void setGroupsId(List<Integer> groupsId) {
		this.groupsId = groupsId;
	}

	/**
	 * gid 和 gname 表示该车辆所在的车队
	 **/
	private Integer gid;
	private String gname;

	public String getVhcImg() {
		return vhcImg;
	}

	public void setVhcImg(String vhcImg) {
		this.vhcImg = vhcImg;
	}

	public String getDriverImg() {
		return driverImg;
	}

	public void setDriverImg(String driverImg) {
		this.driverImg = driverImg;
	}

	public long getAcc() {
		return acc;
	}

	public void setAcc(long acc) {
		this.acc = acc;
	}

	public long getAcc2() {
		return acc2;
	}

	public void setAcc2(long acc2) {
		this.acc2 = acc2;
	}

	private String state;
	/**
	 * Held apart from distance; both are Floats set independently, and neither is derived from the
	 * other.
	 */
	private Float totalDistance;

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public Float getTotalDistance() {
		return totalDistance;
	}

	public void setTotalDistance(Float totalDistance) {
		this.totalDistance = totalDistance;
	}

	/**
	 *添加车辆时填写的油量信息
	 */

	public Double getOil() {
		return oil;
	}

	public void setOil(Double oil) {
		this.oil = oil;
	}

	public Double getOilMN1() {
		return oilMN1;
	}

	public void setOilMN1(Double oilMN1) {
		this.oilMN1 = oilMN1;
	}

	public Double getOilMN2() {
		return oilMN2;
	}

	public void setOilMN2(Double oilMN2) {
		this.oilMN2 = oilMN2;
	}

	// 温度字段
	public String getTemp1() {
		return temp1;
	}

	public void setTemp1(String temp1) {
		this.temp1 = temp1;
	}

	public String getTemp2() {
		return temp2;
	}

	public void setTemp2(String temp2) {
		this.temp2 = temp2;
	}

	public String getTemp3() {
		return temp3;
	}

	public void setTemp3(String temp3) {
		this.temp3 = temp3;
	}

	public String getTemp4() {
		return temp4;
	}

	public void setTemp4(String temp4) {
		this.temp4 = temp4;
	}

	/**
	 * Starts false. It is declared after methods that use it, but field initializers run at
	 * construction, so getSelected still sees false on a new object.
	 */
	private Boolean selected = false;

	/**
	 * Lazily creates the shared Vehicle on the first call while VhcObj is null, then returns that
	 * same object to every caller until setVhcObj replaces it.
	 */
	public static Vehicle getInstance() {
		if (VhcObj == null) {
			VhcObj = new Vehicle();
		}
		return VhcObj;
	}

	public Double getOil1() {
		return oil1;
	}

	public void setOil1(Double oil1) {
		this.oil1 = oil1;
	}

	public Double getOil2() {
		return oil2;
	}

	public void setOil2(Double oil2) {
		this.oil2 = oil2;
	}

	/**
	 * 截至日期，超出天数
	 */
	private int overdueDays = 0;

	public int getOverdueDays() {
		return overdueDays;
	}

	public void setOverdueDays(int overdueDays) {
		this.overdueDays = overdueDays;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public String getDatecode() {
		return datecode;
	}

	public void setDatecode(String datecode) {
		this.datecode = datecode;
	}
}
