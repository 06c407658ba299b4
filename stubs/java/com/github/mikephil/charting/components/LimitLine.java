/*
 * Replacement for MPAndroidChart's LimitLine (com.github.mikephil.charting.components): a
 * labelled horizontal line at one value of a Y axis.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class LimitLine extends ComponentBase {

	private final float limit;
	private final String label;
	private float lineWidth = 2f;
	private int lineColor = Color.RED;

	public LimitLine(float limit, String label) {
		this.limit = limit;
		this.label = label;
	}

	public float getLimit() {
		return limit;
	}

	public String getLabel() {
		return label;
	}

	public void setLineWidth(float width) {
		this.lineWidth = width;
	}

	public float getLineWidth() {
		return lineWidth;
	}

	public void setLineColor(int color) {
		this.lineColor = color;
	}

	public int getLineColor() {
		return lineColor;
	}
}
