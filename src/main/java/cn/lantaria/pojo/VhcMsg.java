/*
 * Carries one SMS message of a vehicle, with its message id, vehicle id and code, text, and send
 * and receive times. compareTo orders messages newest first by receive time, so sorting a list
 * puts the latest received message at the front.
 */
package cn.lantaria.pojo;

import java.io.Serializable;
import java.util.Date;

/**
 * 车辆的短信消息 用来在同步 短信记录 列表中传递
 */
public class VhcMsg implements Serializable, Comparable<VhcMsg>{
	/**
	 * 消息id
	 */
	private int id;
	/**
	 * 车辆id
	 */
	private int vhcId;
	/**
	 * 车辆code
	 */
	private String vhcCode;
	/**
	 * 消息内容
	 */
	private String msg;
	/**
	 * 收到时间
	 */
	private Date reciveTime;
	/**
	 * 发送时间
	 */
	private Date sendTime;
	
	public VhcMsg() {
		super();
	}
	
	public VhcMsg(int id, int vhcId, String vhcCode, String msg,
			Date reciveTime, Date sendTime) {
		super();
		this.id = id;
		this.vhcId = vhcId;
		this.vhcCode = vhcCode;
		this.msg = msg;
		this.reciveTime = reciveTime;
		this.sendTime = sendTime;
	}

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getVhcId() {
		return vhcId;
	}
	public void setVhcId(int vhcId) {
		this.vhcId = vhcId;
	}
	public String getVhcCode() {
		return vhcCode;
	}
	public void setVhcCode(String vhcCode) {
		this.vhcCode = vhcCode;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public Date getReciveTime() {
		return reciveTime;
	}
	public void setReciveTime(Date reciveTime) {
		this.reciveTime = reciveTime;
	}
	public Date getSendTime() {
		return sendTime;
	}
	public void setSendTime(Date sendTime) {
		this.sendTime = sendTime;
	}

	/**
	 * Reverses the natural time order: if a was received at 2000 ms and b at 1000 ms,
	 * a.compareTo(b) returns -1, so a sorts first. Both reciveTime values must be non-null, or
	 * getTime throws NullPointerException.
	 */
	@Override
	public int compareTo(VhcMsg msg) {
		if(this.getReciveTime().getTime() < msg.getReciveTime().getTime())
			return 1;
		else if(this.getReciveTime().getTime() > msg.getReciveTime().getTime())
			return -1;
		else
			return 0;
	}
}
