/*
 * Row class for the xUtils 3 database. Each field's @Column gives its column name in the
 * "cmdrecord" table. The record is filled through its setters before it is saved. Several columns
 * (userid, vid, sendstate) have setters but no getters here.
 */
package cn.lantaria.pojo;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * 指令记录: one command sent to a vehicle from this phone, kept in the xUtils 3 database
 * (CmdRecordDB) and listed by user (userid) or vehicle (vid), newest first.
 */
@Table(name = "cmdrecord")
public class CmdRecord implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * autoGen lets the database assign id on insert, so a new record is saved without setting it;
	 * getId is meaningful on records read back from the table.
	 */
	@Column(name = "id", isId = true, autoGen = true)
	private int id;
	/**
	 * Integer, so the column holds null when no user id was set; vid is an int and stores 0 when
	 * unset.
	 */
	@Column(name = "userid")
	private Integer userid;// 发送账户id
	@Column(name = "username")
	private String username;// 发送人
	@Column(name = "vid")
	private int vid;
	@Column(name = "vhcname")
	private String vhcname;// 车牌号码
	@Column(name = "gprs")
	private String gprs;// GPRS号码
	@Column(name = "address")
	private String address;// 发送位置
	@Column(name = "cmdname")
	private String cmdname;// 命令名称
	@Column(name = "cmdcontent")
	private String cmdcontent;
	@Column(name = "sendstate")
	private String sendstate;// 发送结果
	@Column(name = "createdate")
	private String createdate;// 发送时间 yyyy-MM-dd HH:mm:ss

	public int getId() {
		return id;
	}

	public void setUserid(Integer userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setVid(int vid) {
		this.vid = vid;
	}

	public String getVhcname() {
		return vhcname;
	}

	public void setVhcname(String vhcname) {
		this.vhcname = vhcname;
	}

	public String getGprs() {
		return gprs;
	}

	public void setGprs(String gprs) {
		this.gprs = gprs;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCmdname() {
		return cmdname;
	}

	public void setCmdname(String cmdname) {
		this.cmdname = cmdname;
	}

	public String getCmdcontent() {
		return cmdcontent;
	}

	public void setCmdcontent(String cmdcontent) {
		this.cmdcontent = cmdcontent;
	}

	public void setSendstate(String sendstate) {
		this.sendstate = sendstate;
	}

	public String getCreatedate() {
		return createdate;
	}

	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}
}
