/*
 * Row class for the lidroid xUtils database. The table columns come from the fields, and id is
 * marked @Id. uid, photo and video have setters but no getters here.
 */
package cn.lantaria.pojo;

import com.lidroid.xutils.db.annotation.Id;

import java.io.Serializable;

/**
 * 消息: an alarm, message or broadcast received for the user, kept in the xUtils table of
 * msg.db. msgtype is "MSG", "BROADCAST" or an alarm type; vhcid -1 marks a broadcast.
 */
public class Msgs implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Row key of the msg.db table (auto-increment); rows are ordered and updated by it.
	 */
	@Id
	private Integer id;
	/**
	 * An Integer, so a row saved without a user id stores null, while vhcid is an int and stores 0
	 * when unset.
	 */
	private Integer uid;
	private int vhcid;
	private String vhcnumber;
	private String time;
	private String content;
	private String msgtype;
	/**
	 * The photo and video fields are stored as text and cannot be read back through this class.
	 */
	private String photo;
	private String video;

	public void setUid(Integer uid) {
		this.uid = uid;
	}

	public int getVhcid() {
		return vhcid;
	}

	public void setVhcid(int vhcid) {
		this.vhcid = vhcid;
	}

	public String getVhcnumber() {
		return vhcnumber;
	}

	public void setVhcnumber(String vhcnumber) {
		this.vhcnumber = vhcnumber;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getMsgtype() {
		return msgtype;
	}

	public void setMsgtype(String msgtype) {
		this.msgtype = msgtype;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public void setVideo(String video) {
		this.video = video;
	}
}
