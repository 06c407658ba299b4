/*
 * Replacement for MPAndroidChart's YAxis (com.github.mikephil.charting.components).
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class YAxis extends AxisBase {

	private int zeroLineColor = Color.GRAY;

	public void setZeroLineColor(int color) {
		this.zeroLineColor = color;
	}
}
