/*
 * Describes one positioning photo of a vehicle: its image and thumbnail URLs, the coordinates and
 * position text where it was taken, creation time, visit count and state. It exposes id, path and
 * thumbnail path through the IMarker methods, and it sorts newest first by creation time.
 */
package cn.lantaria.pojo;

import java.io.Serializable;
import java.util.Date;

/**
 * 车辆定位照片
 */
public class VhcPhoto implements Serializable, IMarker<String,Integer>, Comparable<VhcPhoto> {
	private static final long serialVersionUID = 1L;
	
    private Integer id;
    
    private Date createtime;
    
    private Integer visitcount;
    
    private Integer vhcid;
    
    private String path;//url
    
    private String subpath;//缩略图url
    
    private Float lat;//纬度
    
    private Float lng;//经度
    
    private String states;
    
    private String posinfo;
    
    private Float distance;
    
    
	public VhcPhoto() {
	}


	public VhcPhoto(Integer id, Date createtime, Integer visitcount,
			Integer vhcid, String path, String subpath, Float lat, Float lng,
			String states, String posinfo, Float distance) {
		super();
		this.id = id;
		this.createtime = createtime;
		this.visitcount = visitcount;
		this.vhcid = vhcid;
		this.path = path;
		this.subpath = subpath;
		this.lat = lat;
		this.lng = lng;
		this.states = states;
		this.posinfo = posinfo;
		this.distance = distance;
	}


	public Date getCreatetime() {
		return createtime;
	}


	public void setCreatetime(Date createtime) {
		this.createtime = createtime;
	}


	public Integer getVisitcount() {
		return visitcount;
	}


	public void setVisitcount(Integer visitcount) {
		this.visitcount = visitcount;
	}


	public Integer getVhcid() {
		return vhcid;
	}


	public void setVhcid(Integer vhcid) {
		this.vhcid = vhcid;
	}

	/**
	 * Returns the same subpath field as getSubPath; the two getters differ only in capitalization.
	 */
	public String getSubpath() {
		return subpath;
	}


	public void setSubpath(String subpath) {
		this.subpath = subpath;
	}


	public Float getLat() {
		return lat;
	}


	public void setLat(Float lat) {
		this.lat = lat;
	}


	public Float getLng() {
		return lng;
	}


	public void setLng(Float lng) {
		this.lng = lng;
	}


	public String getStates() {
		return states;
	}


	public void setStates(String states) {
		this.states = states;
	}


	public String getPosinfo() {
		return posinfo;
	}


	public void setPosinfo(String posinfo) {
		this.posinfo = posinfo;
	}


	public Float getDistance() {
		return distance;
	}


	public void setDistance(Float distance) {
		this.distance = distance;
	}
    
    public void setId(Integer id){
    	this.id = id;
    }
    
    public void setPath(String path){
    	this.path = path;
    }

	/**
	 * getPath, getId and getSubPath fulfil the IMarker<String,Integer> contract, with String for
	 * the paths and Integer for the id.
	 */
	@Override
	public String getPath() {
		return path;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public String getSubPath() {
		return subpath;
	}

	/**
	 * Orders by createtime descending: a photo created at 5000 ms compared with one at 3000 ms
	 * gives -1, so it sorts first. Both createtime values must be non-null, or getTime throws
	 * NullPointerException.
	 */
	@Override
	public int compareTo(VhcPhoto photo) {
		if(this.getCreatetime().getTime() > photo.getCreatetime().getTime())
			return -1;
		else if(this.getCreatetime().getTime() < photo.getCreatetime().getTime())
			return 1;
		else 
			return 0;
	}

}
