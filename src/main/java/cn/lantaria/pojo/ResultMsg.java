/*
 * Public fields with no accessors; Gson fills flag and msg by name.
 */
package cn.lantaria.pojo;

import java.io.Serializable;

/**
 * {"flag": bool, "msg": text} reply of the violation query; the fields are read directly.
 */
public class ResultMsg implements Serializable {
	private static final long serialVersionUID = 1L;

	public boolean flag;
	public String msg;
}
