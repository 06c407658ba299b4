/*
 * Replacement for MPAndroidChart's PieChart (com.github.mikephil.charting.charts). The app looks
 * this view up but never gives it data, so it has no data of its own to keep; it draws only the
 * chart's description.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

public class PieChart extends Chart {

	public PieChart(Context context) {
		super(context);
	}

	public PieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// MPAndroidChart would show its no-data text here instead.
		drawDescription(canvas);
	}
}
