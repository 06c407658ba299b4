/*
 * Read-only violation row filled by Gson. The boxed Integer and Double fields stay null when the
 * JSON omits them, so callers must check getFen() and getMoney() before unboxing. city_name keeps
 * the JSON key spelling so Gson can map it.
 */
package cn.lantaria.pojo;

import java.io.Serializable;

/**
 * 违章记录, one row of the violation query result ({"data": [WeiZhang]}).
 */
public class WeiZhang implements Serializable {
	private static final long serialVersionUID = 1L;

	private Integer fen;// 扣分
	private Double money;// 罚款
	private String handled;// 处理状态
	private String act;// 违章行为
	private String code;// 违章代码
	private String city_name;
	private String area;// 违章地点
	private String wzdate;// 违章时间

	public Integer getFen() {
		return fen;
	}

	public Double getMoney() {
		return money;
	}

	public String getHandled() {
		return handled;
	}

	public String getAct() {
		return act;
	}

	public String getCode() {
		return code;
	}

	public String getCity_name() {
		return city_name;
	}

	public String getArea() {
		return area;
	}

	public String getWzdate() {
		return wzdate;
	}
}
