/*
 * Serializable carrier for vehicle CAN readings: charge, voltage, current, motor and controller
 * temperatures, gear and ACC state, plus the highest and lowest cell voltage and temperature with
 * the numbers of the cells that reported them. It holds no logic. Every field is a boxed number or
 * a String, so a reading that was never set reads back as null, and each setter stores its
 * argument unchanged without range checks.
 */
package cn.lantaria.pojo;

import java.io.Serializable;

/**
 * 汽车CAN 数据
 *
 */
public class CanOBD implements Serializable{

	/**
	 * 汽车CAN
	 */
	private static final long serialVersionUID = -3536848249894765937L;
	/**
	 * 电量
	 */
	private Integer can_electric;
	
	/**
	 * 电压
	 */
	private Float can_venterVoltage;
	/**
	 * 电机温度
	 */
	private Integer can_moTemp;
	/**
	 * 控制器温度
	 */
	private Integer can_contralTemp;
	/**
	 * 电流
	 */
	private Float can_venterCurrent;
	/**
	 * 档位
	 */
	private String can_dangWei;
	/**
	 * acc状态
	 */
	private String can_acc;
	/**
	 * Returns null when no reading was stored. Unboxing it into an int throws
	 * NullPointerException, so callers must check first.
	 */
	public Integer getCan_electric() {
		return can_electric;
	}

	/**
	 * Stores the value as given. Null clears the reading, and negative or out-of-range values are
	 * not rejected.
	 */
	public void setCan_electric(Integer can_electric) {
		this.can_electric = can_electric;
	}

	public Float getCan_venterVoltage() {
		return can_venterVoltage;
	}

	public void setCan_venterVoltage(Float can_venterVoltage) {
		this.can_venterVoltage = can_venterVoltage;
	}

	public Integer getCan_moTemp() {
		return can_moTemp;
	}

	public void setCan_moTemp(Integer can_moTemp) {
		this.can_moTemp = can_moTemp;
	}

	public Integer getCan_contralTemp() {
		return can_contralTemp;
	}

	public void setCan_contralTemp(Integer can_contralTemp) {
		this.can_contralTemp = can_contralTemp;
	}

	public Float getCan_venterCurrent() {
		return can_venterCurrent;
	}

	public void setCan_venterCurrent(Float can_venterCurrent) {
		this.can_venterCurrent = can_venterCurrent;
	}

	/**
	 * The gear is kept as free text, so comparisons must be made on string content.
	 */
	public String getCan_dangWei() {
		return can_dangWei;
	}

	public void setCan_dangWei(String can_dangWei) {
		this.can_dangWei = can_dangWei;
	}

	public String getCan_acc() {
		return can_acc;
	}

	public void setCan_acc(String can_acc) {
		this.can_acc = can_acc;
	}

	/**
	 * 最高电压值
	 */
	private Float can_maxVolNum;
	
	/**
	 * 最高电压电池编号
	 */
	private Float can_maxVolBNum;
	
	/**
	 * 最高电压
	 */
	private Float can_maxVol;
	
	/**
	 * 最低电压值
	 */
	private Float can_minVolNum;
	
	/**
	 * 最低电压电池编号
	 */
	private Float can_minVolBNum;
	
	
	/**
	 * 最低电压
	 */
	private Float can_minVol;
	
	/**
	 * 最高温度值
	 */
	private Integer can_maxTempNum;
	
	/**
	 * 最高温度电池编号
	 */
	private Integer can_maxTempBNum;
	
	/**
	 * 最高温度
	 */
	private Integer can_maxTemp;
	
	/**
	 * 最低温度值
	 */
	private Integer can_minTempNum;
	
	/**
	 * 最低温度电池编号
	 */
	private Integer can_minTempBNum;
	
	/**
	 * 最低温度
	 */
	private Integer can_minTemp;

	
	public Float getCan_maxVolNum() {
		return can_maxVolNum;
	}

	public void setCan_maxVolNum(Float can_maxVolNum) {
		this.can_maxVolNum = can_maxVolNum;
	}

	/**
	 * Cell numbers for the voltage extremes are typed Float, so cell 3 prints as 3.0. The matching
	 * temperature cell numbers are Integer.
	 */
	public Float getCan_maxVolBNum() {
		return can_maxVolBNum;
	}

	public void setCan_maxVolBNum(Float can_maxVolBNum) {
		this.can_maxVolBNum = can_maxVolBNum;
	}

	public Float getCan_maxVol() {
		return can_maxVol;
	}

	public void setCan_maxVol(Float can_maxVol) {
		this.can_maxVol = can_maxVol;
	}

	public Float getCan_minVolNum() {
		return can_minVolNum;
	}

	public void setCan_minVolNum(Float can_minVolNum) {
		this.can_minVolNum = can_minVolNum;
	}

	public Float getCan_minVolBNum() {
		return can_minVolBNum;
	}

	public void setCan_minVolBNum(Float can_minVolBNum) {
		this.can_minVolBNum = can_minVolBNum;
	}

	public Float getCan_minVol() {
		return can_minVol;
	}

	public void setCan_minVol(Float can_minVol) {
		this.can_minVol = can_minVol;
	}

	public Integer getCan_maxTempNum() {
		return can_maxTempNum;
	}

	public void setCan_maxTempNum(Integer can_maxTempNum) {
		this.can_maxTempNum = can_maxTempNum;
	}

	/**
	 * Integer, unlike the Float cell numbers on the voltage side, so cell 3 prints as 3.
	 */
	public Integer getCan_maxTempBNum() {
		return can_maxTempBNum;
	}

	public void setCan_maxTempBNum(Integer can_maxTempBNum) {
		this.can_maxTempBNum = can_maxTempBNum;
	}

	public Integer getCan_maxTemp() {
		return can_maxTemp;
	}

	public void setCan_maxTemp(Integer can_maxTemp) {
		this.can_maxTemp = can_maxTemp;
	}

	public Integer getCan_minTempNum() {
		return can_minTempNum;
	}

	public void setCan_minTempNum(Integer can_minTempNum) {
		this.can_minTempNum = can_minTempNum;
	}

	public Integer getCan_minTempBNum() {
		return can_minTempBNum;
	}

	public void setCan_minTempBNum(Integer can_minTempBNum) {
		this.can_minTempBNum = can_minTempBNum;
	}

	public Integer getCan_minTemp() {
		return can_minTemp;
	}

	public void setCan_minTemp(Integer can_minTemp) {
		this.can_minTemp = can_minTemp;
	}

	/**
	 * Returns the constant serialVersionUID. Java serialization compares that value when reading a
	 * stored CanOBD, so changing it makes earlier serialized forms unreadable.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
