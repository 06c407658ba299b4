/*
 * Holds one parking interval as four strings. The duration, start, end and address are kept as
 * given text, not parsed or checked against each other.
 */
package cn.lantaria.pojo;

import java.io.Serializable;

/**
 * 区间停车
 *
 */
public class Park implements Serializable{
	
	/**
	 * A fixed ID keeps streams written earlier readable after compatible field changes.
	 */
	private static final long serialVersionUID = 8467374202464323727L;
	
	/**
	 * The duration is text, so it is not computed from the start and end times.
	 */
	private String parkingtime; // 时长
	
	private String parkstarttime;  // 开始时间
	
	private String parkendtime; // 结束时间
	
	private String address;	// 地址
	
	public String getParkingtime() {
		return parkingtime;
	}
	public void setParkingtime(String parkingtime) {
		this.parkingtime = parkingtime;
	}
	public String getParkstarttime() {
		return parkstarttime;
	}
	public void setParkstarttime(String parkstarttime) {
		this.parkstarttime = parkstarttime;
	}
	public String getParkendtime() {
		return parkendtime;
	}
	public void setParkendtime(String parkendtime) {
		this.parkendtime = parkendtime;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	

}
