/*
 * Holds one user's display and behaviour preferences as a Serializable bean whose id field carries
 * the xUtils @Id key, so instances can be serialized and stored as database rows. Every instance
 * field is a boxed value that starts as null, except youjia, which is a primitive double that
 * starts at 0.0. The accessors only read and write the fields as they are, with no validation,
 * range checks or defaults.
 */
package cn.lantaria.model;

import com.lidroid.xutils.db.annotation.Id;

import java.io.Serializable;

/**
 * 用户个性化相关配置
 */
public class UserSetting implements Serializable {

	/**
	 * An explicit serialVersionUID of 1 means Java serialization does not derive an ID from the
	 * class shape. Streams written before compatible field additions therefore still deserialize,
	 * and the new fields come back null.
	 */
	private static final long serialVersionUID = 1L;
	@Id
	private Integer id;
	/**
	 * The Boolean flags are boxed, so an unset value is null rather than false. Unboxing such a
	 * getter result into a primitive boolean throws NullPointerException.
	 */
	private Boolean showSheBeiName;
	private Boolean showBiaoZhu;
	private Integer uvtype; // 当前显示的信息类型
	private Integer uvid;// 当前显示mark的id
	private Integer interval;// 插值间隔 秒
	private Integer gpstimetrack;// gps轨迹回放所选时间
	private Integer vhcalltrack;// 车机轨迹回放所选时间
	private Integer mapType;// 地图类型
	private Integer mapProvider;// 地图提供商
	private Integer msgMode;// 0:短信模式;1:IP模式;2:混合模式
	private Boolean showOtherSheBei;// 是否显示其他非本账户设备
	/**
	 * showAlarmBtns and showInfoBtns are Integer rather than Boolean like the show flags above.
	 * They can therefore hold any number as well as null.
	 */
	private Integer showAlarmBtns;// 是否显示SD卡及报警按钮
	private Integer showInfoBtns;// 是否显示信息按钮

	private Integer guijijiupian;//轨迹纠偏
	private Integer lbs;//定位方式
	private Integer av;//代表ACC有效性(1)
    private Integer fenzu;//1:按组别查询设备
	//状态同上
	private Integer state;
	/**
	 * Like state, each of these settings is an Integer that reads back as null until it is stored.
	 */
	private Integer speed;
	private Integer oil;
	private Integer oil2;
	private Integer temp;
	private Integer mil; //里程
	private Integer stopAlarmTime;//停靠报警时间
	private Integer sim;//是否显示SIM卡号
	private Integer shebeiid;//是否显示设备id
	private Integer shebeitime;//设备到期时间
	private Integer totaldis;//显示昨日里程
	private Integer jksmooth;//监控流畅/一般
	/**
	 * latlng holds an Integer setting, not a coordinate pair, despite the name.
	 */
	private Integer latlng;	//经纬度
	private Integer location;//地址
	/**
	 * youjia is the only primitive instance field. An unset value reads as 0.0 instead of null,
	 * and assigning null through the setter is impossible.
	 */
	private double youjia;

	/**
	 * Every getter returns the stored reference directly, including null. Every setter overwrites
	 * the field without checking.
	 */
	public Integer getShebeitime() {
		return shebeitime;
	}

	public void setShebeitime(Integer shebeitime) {
		this.shebeitime = shebeitime;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public Integer getSpeed() {
		return speed;
	}

	public void setSpeed(Integer speed) {
		this.speed = speed;
	}

	public Integer getOil() {
		return oil;
	}

	public void setOil(Integer oil) {
		this.oil = oil;
	}

	public Integer getOil2() {
		return oil2;
	}

	public void setOil2(Integer oil2) {
		this.oil2 = oil2;
	}

	public Integer getTemp() {
		return temp;
	}

	public void setTemp(Integer temp) {
		this.temp = temp;
	}

	public Integer getMil() {
		return mil;
	}

	public void setMil(Integer mil) {
		this.mil = mil;
	}

	public Integer getStopAlarmTime() {
		return stopAlarmTime;
	}

	public void setStopAlarmTime(Integer stopAlarmTime) {
		this.stopAlarmTime = stopAlarmTime;
	}

	/**
	 * The single-line accessors behave exactly like the multi-line ones.
	 */
	public Integer getSim() { return sim; }

	public void setSim(Integer sim) { this.sim = sim; }

	public Integer getShebeiid() { return shebeiid; }

	public void setShebeiid(Integer shebeiid) { this.shebeiid = shebeiid; }

	/**
	 * The getter returns a primitive, so callers never have to unbox.
	 */
	public double getYoujia() { return youjia; }

	public void setYoujia(double youjia) { this.youjia = youjia; }

	public Integer getGpstimetrack() {
		return gpstimetrack;
	}

	public void setGpstimetrack(Integer gpstimetrack) {
		this.gpstimetrack = gpstimetrack;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getVhcalltrack() {
		return vhcalltrack;
	}

	public void setVhcalltrack(Integer vhcalltrack) {
		this.vhcalltrack = vhcalltrack;
	}

	public Integer getUvid() {
		return uvid;
	}

	public void setUvid(Integer uvid) {
		this.uvid = uvid;
	}

	public Integer getUvtype() {
		return uvtype;
	}

	public void setUvtype(Integer uvtype) {
		this.uvtype = uvtype;
	}

	public Integer getInterval() {
		return interval;
	}

	public void setInterval(Integer interval) {
		this.interval = interval;
	}

	public Boolean getShowSheBeiName() {
		return showSheBeiName;
	}

	public void setShowSheBeiName(Boolean showSheBeiName) {
		this.showSheBeiName = showSheBeiName;
	}

	public Boolean getShowBiaoZhu() {
		return showBiaoZhu;
	}

	public void setShowBiaoZhu(Boolean showBiaoZhu) {
		this.showBiaoZhu = showBiaoZhu;
	}

	public Integer getMapType() {
		return mapType;
	}

	public void setMapType(Integer mapType) {
		this.mapType = mapType;
	}

	public Integer getMapProvider() {
		return mapProvider;
	}

	public void setMapProvider(Integer mapProvider) {
		this.mapProvider = mapProvider;
	}

	public Boolean getShowOtherSheBei() {
		return showOtherSheBei;
	}

	public void setShowOtherSheBei(Boolean showOtherSheBei) {
		this.showOtherSheBei = showOtherSheBei;
	}

	public Integer getMsgMode() { return msgMode; }

	public void setMsgMode(Integer msgMode) {
		this.msgMode = msgMode;
	}

	public Integer getShowInfoBtns() {
		return showInfoBtns;
	}

	public void setShowInfoBtns(Integer showInfoBtns) {
		this.showInfoBtns = showInfoBtns;
	}

	public Integer getShowAlarmBtns() {
		return showAlarmBtns;
	}

	public void setShowAlarmBtns(Integer showAlarmBtns) {
		this.showAlarmBtns = showAlarmBtns;
	}

	public Integer getGuijijiupian() { return guijijiupian; }

	public void setGuijijiupian(Integer guijijiupian) {
		this.guijijiupian = guijijiupian;
	}

	public Integer getLbs() { return lbs; }

	public void setLbs(Integer lbs) { this.lbs = lbs; }

	public Integer getAv() { return av; }

	public void setAv(Integer av) {
		this.av = av;
	}

	public Integer getFenzu() { return fenzu; }

	public void setFenzu(Integer fenzu) {
		this.fenzu = fenzu;
	}

	public Integer getLatlng() { return latlng; }

	public void setLatlng(Integer latlng) {
		this.latlng =latlng;
	}

	public Integer getLocation() { return location; }

	public void setLocation(Integer location) {
		this.location =location;
	}

	public Integer getTotaldis() { return totaldis; }

	public void setTotaldis(Integer totaldis) {
		this.totaldis = totaldis;
	}

	public Integer getJksmooth() { return jksmooth; }

	public void setJksmooth(Integer jksmooth) {
		this.jksmooth = jksmooth;
	}

}
