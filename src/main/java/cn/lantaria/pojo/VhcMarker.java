/*
 * Links a marker id to one vehicle by its id and plate; markerId defaults to 0, while vhcId may be
 * null.
 */
package cn.lantaria.pojo;

/**
 * 车辆图片管理对象
 * */
public class VhcMarker {
	private int markerId;//标记id
	private String vhcCode;//车牌
	private Integer vhcId;//车辆id

	public Integer getVhcId() {
		return vhcId;
	}
	public void setVhcId(Integer vhcId) {
		this.vhcId = vhcId;
	}
	public int getMarkerId() {
		return markerId;
	}
	public void setMarkerId(int markerId) {
		this.markerId = markerId;
	}
	public String getVhcCode() {
		return vhcCode;
	}
	public void setVhcCode(String vhcCode) {
		this.vhcCode = vhcCode;
	}
}
