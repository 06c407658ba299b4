/*
 * Pairs a map coordinate with two Vehicle objects, one captured when the vehicle stopped and one
 * for the present.
 */
package cn.lantaria.pojo;

import com.amap.api.maps.model.LatLng;

import java.io.Serializable;

public class ParkPoint implements Serializable{
	
	/**
	 * Java serialization succeeds only if the LatLng and Vehicle values held here are themselves
	 * serializable.
	 */
	private static final long serialVersionUID = 1L;
	
	private LatLng latlng; // 停车位置
	private Vehicle vhcstop; // 停止时车辆
	private Vehicle currvhc; // 当前车辆
	public Vehicle getVhcstop() {
		return vhcstop;
	}
	public void setVhcstop(Vehicle vhcstop) {
		this.vhcstop = vhcstop;
	}
	public Vehicle getCurrvhc() {
		return currvhc;
	}
	public void setCurrvhc(Vehicle currvhc) {
		this.currvhc = currvhc;
	}
	public LatLng getLatlng() {
		return latlng;
	}
	public void setLatlng(LatLng latlng) {
		this.latlng = latlng;
	}
	
	

}
