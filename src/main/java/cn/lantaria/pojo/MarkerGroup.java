/*
 * Mutable group node of the annotation tree, holding its markers and the operate flag.
 */
package cn.lantaria.pojo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 标注分组 with its annotations; operate tells whether the user may change it. The marker list
 * starts empty and is filled in place through getList().
 */
public class MarkerGroup implements Serializable {
	private static final long serialVersionUID = 1L;

	private Integer id;
	private String name;
	private boolean operate;
	/**
	 * There is no setter; getList returns this same instance live, so callers add markers to it
	 * directly.
	 */
	private List<MapMarker> list = new ArrayList<MapMarker>();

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

	public boolean isOperate() {
		return operate;
	}

	public void setOperate(boolean operate) {
		this.operate = operate;
	}

	public List<MapMarker> getList() {
		return list;
	}
}
