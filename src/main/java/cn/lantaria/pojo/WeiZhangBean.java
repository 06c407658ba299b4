/*
 * Saved violation lookup record. The vehicle and user ids are read-only, while the city, param,
 * vhcname and createdate strings can be set before the record is saved.
 */
package cn.lantaria.pojo;

import com.lidroid.xutils.db.annotation.Id;

import java.io.Serializable;

/**
 * 违章查询记录 saved for the square page's violation lookup: one row per vehicle and user in the
 * xUtils table of the WeiZhangBean database, exchanged as JSON with that page
 * (GuangChangInterface).
 */
public class WeiZhangBean implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * xUtils primary key of the row. It has no accessor here, so it is filled and read only
	 * through the database layer and the JSON mapping.
	 */
	@Id
	private Integer id;
	/**
	 * vid and uid have getters only, so they arrive from JSON or the database rather than through
	 * setters.
	 */
	private Integer vid;
	private Integer uid;
	private String city;
	private String param;
	private String vhcname;
	private String createdate;

	public Integer getVid() {
		return vid;
	}

	public Integer getUid() {
		return uid;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getParam() {
		return param;
	}

	public void setParam(String param) {
		this.param = param;
	}

	public String getVhcname() {
		return vhcname;
	}

	public void setVhcname(String vhcname) {
		this.vhcname = vhcname;
	}

	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}
}
