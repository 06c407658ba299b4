/*
 * Wraps one HTML creative string with the time it was first shown; AdWebView.loadContent sets
 * lastShowTime only while it is still 0.
 */
package com.fenvezo.union.core;

/**  
 * 页面内容
 */
@SuppressWarnings({"AlibabaClassNamingShouldBeCamel","AlibabaUndefineMagicConstant"})
public class PageContent {

	private String content = "";
	// 0 means the content has not been shown yet.
	private long lastShowTime = 0;

	public String getContent() {
		return content;
	}

	public PageContent(String content) {
		this.content = content;
	}

	@Override
	public String toString() {
		return content + " [lastShowTime:]" + lastShowTime;
	}

	public long getLastShowTime() {
		return lastShowTime;
	}

	public void setLastShowTime(long lastShowTime) {
		this.lastShowTime = lastShowTime;
	}

}
