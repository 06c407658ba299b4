/*
 * Mutable holder of one annotation with its position, icon, remark and its group's id and name.
 * gname and op have setters but no getters here.
 */
package cn.lantaria.pojo;

import java.io.Serializable;

/**
 * 标注: a user's map annotation (loadMarkerTreeInUser markers[]) with the group it belongs to.
 */
public class MapMarker implements Serializable {
	private static final long serialVersionUID = 1L;

	private Integer id;
	private String name;
	/**
	 * Holds the same value as MarkerGroup.getId of the group this marker belongs to.
	 */
	private Integer gid;// 所属标注分组id
	private String gname;// 所属标注分组名称
	private boolean op;// 可否修改
	private String remark;
	private String icon;
	/**
	 * lat and lng are boxed Doubles, so an unset coordinate is null rather than 0.0. Callers must
	 * check for null before unboxing them.
	 */
	private Double lat;
	private Double lng;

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

	public Integer getGid() {
		return gid;
	}

	public void setGid(Integer gid) {
		this.gid = gid;
	}

	public void setGname(String gname) {
		this.gname = gname;
	}

	public void setOp(boolean op) {
		this.op = op;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public Double getLat() {
		return lat;
	}

	public void setLat(Double lat) {
		this.lat = lat;
	}

	public Double getLng() {
		return lng;
	}

	public void setLng(Double lng) {
		this.lng = lng;
	}
}
