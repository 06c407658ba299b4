/*
 * Replacement for MPAndroidChart's Description (com.github.mikephil.charting.components): the
 * text drawn in a chart's lower right corner.
 */
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {

	/**
	 * Empty by default, so nothing is drawn; MPAndroidChart starts with a visible default label.
	 */
	private String text = "";

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
