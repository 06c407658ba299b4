// Stand-in for AMap search's com.amap.api.services.help.InputtipsQuery: keyword, city and the
// city-limit flag of an input-tips request.
package com.amap.api.services.help;

public class InputtipsQuery {

	private final String keyword;
	private final String city;
	private boolean cityLimit;

	public InputtipsQuery(String keyword, String city) {
		this.keyword = keyword;
		this.city = city;
	}

	public void setCityLimit(boolean cityLimit) {
		this.cityLimit = cityLimit;
	}
}
