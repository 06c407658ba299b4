/*
 * Serializable snapshot of battery values: total voltage and current with their highs and lows,
 * temperatures including an average, cell numbers of the voltage and temperature extremes, alarm
 * level and code, charging and insulation states, SOC and charge. It is a plain holder with no
 * logic. All fields are boxed numbers or Strings, so unset values read back as null, and the
 * setters accept any value, null included.
 */
package cn.lantaria.pojo;

import java.io.Serializable;

public class EXOBD implements Serializable{

	/**
	 * Same value as in CanOBD. Serialization checks each class separately, so the match has no
	 * effect across the two classes.
	 */
	private static final long serialVersionUID = -3536848249894765937L;
	/**
	 * 总电压
	 */
	private Float voltage;
	/**
	 * 最高电压
	 */
	private Float maxVoltage;
	/**
	 * 最低电压
	 */
	private Float minVoltage;
	/**
	 * 最高电压电池序号
	 */
	private Integer maxVoltageNum;
	/**
	 * 最低电压电池序号
	 */
	private Integer minVoltageNum;
	/**
	 * 电流
	 */
	private Float ampere;
	/**
	 * 最高电流
	 */
	private Float maxAmpere;
	/**
	 * 最低电流
	 */
	private Float minAmpere;
	/**
	 * 最高温度
	 */
	private Float maxTemp;
	/**
	 * 最低温度
	 */
	private Float minTemp;
	/**
	 * 平均温度
	 */
	private Float avTemp;
	/**
	 * 最高温度电池序号
	 */
	private Integer maxTempNum;
	/**
	 * 最低温度电池序号
	 */
	private Integer minTempNum;
	/**
	 * 报警等级
	 */
	private Integer alarmLeve;
	/**
	 * 报警标识码
	 */
	private String alarmCode;
	/**
	 * 充电状态
	 */
	private String chargingSate;
	/**
	 * soc
	 */
	private Integer soc;
	/**
	 * 绝缘状态
	 */
	private String isolationState;
	/**
	 * 电量
	 */
	private Float power;
	public Float getVoltage() {
		return voltage;
	}
	public void setVoltage(Float voltage) {
		this.voltage = voltage;
	}
	public Float getMaxVoltage() {
		return maxVoltage;
	}
	public void setMaxVoltage(Float maxVoltage) {
		this.maxVoltage = maxVoltage;
	}
	public Float getMinVoltage() {
		return minVoltage;
	}
	public void setMinVoltage(Float minVoltage) {
		this.minVoltage = minVoltage;
	}
	public Integer getMaxVoltageNum() {
		return maxVoltageNum;
	}
	public void setMaxVoltageNum(Integer maxVoltageNum) {
		this.maxVoltageNum = maxVoltageNum;
	}
	public Integer getMinVoltageNum() {
		return minVoltageNum;
	}
	public void setMinVoltageNum(Integer minVoltageNum) {
		this.minVoltageNum = minVoltageNum;
	}
	public Float getAmpere() {
		return ampere;
	}
	public void setAmpere(Float ampere) {
		this.ampere = ampere;
	}
	public Float getMaxAmpere() {
		return maxAmpere;
	}
	public void setMaxAmpere(Float maxAmpere) {
		this.maxAmpere = maxAmpere;
	}
	public Float getMinAmpere() {
		return minAmpere;
	}
	public void setMinAmpere(Float minAmpere) {
		this.minAmpere = minAmpere;
	}
	public Float getMaxTemp() {
		return maxTemp;
	}
	public void setMaxTemp(Float maxTemp) {
		this.maxTemp = maxTemp;
	}
	public Float getMinTemp() {
		return minTemp;
	}
	public void setMinTemp(Float minTemp) {
		this.minTemp = minTemp;
	}
	public Float getAvTemp() {
		return avTemp;
	}
	public void setAvTemp(Float avTemp) {
		this.avTemp = avTemp;
	}
	public Integer getMaxTempNum() {
		return maxTempNum;
	}
	public void setMaxTempNum(Integer maxTempNum) {
		this.maxTempNum = maxTempNum;
	}
	public Integer getMinTempNum() {
		return minTempNum;
	}
	public void setMinTempNum(Integer minTempNum) {
		this.minTempNum = minTempNum;
	}
	/**
	 * The alarm level is numeric while alarmCode is text, so the two are read and compared
	 * differently.
	 */
	public Integer getAlarmLeve() {
		return alarmLeve;
	}
	public void setAlarmLeve(Integer alarmLeve) {
		this.alarmLeve = alarmLeve;
	}
	public String getAlarmCode() {
		return alarmCode;
	}
	public void setAlarmCode(String alarmCode) {
		this.alarmCode = alarmCode;
	}
	public String getChargingSate() {
		return chargingSate;
	}
	public void setChargingSate(String chargingSate) {
		this.chargingSate = chargingSate;
	}
	/**
	 * SOC is an Integer with no enforced range; a value outside 0 to 100 is stored as given.
	 */
	public Integer getSoc() {
		return soc;
	}
	public void setSoc(Integer soc) {
		this.soc = soc;
	}
	public String getIsolationState() {
		return isolationState;
	}
	public void setIsolationState(String isolationState) {
		this.isolationState = isolationState;
	}
	public Float getPower() {
		return power;
	}
	public void setPower(Float power) {
		this.power = power;
	}
	/**
	 * Returns the static serialization constant, which does not depend on any instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
}
