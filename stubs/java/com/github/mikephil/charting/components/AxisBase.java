/*
 * Replacement for MPAndroidChart's AxisBase (com.github.mikephil.charting.components): the
 * settings an X or Y axis keeps (range, labels and their formatter, grid, axis line, limit lines).
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.ArrayList;
import java.util.List;

public abstract class AxisBase extends ComponentBase {

	private boolean drawGridLines = true;
	private float[] gridDash;
	private boolean drawAxisLine = true;
	private float axisLineWidth = 1f;
	private int axisLineColor = Color.GRAY;
	private float axisMinimum = Float.NaN;
	private float axisMaximum = Float.NaN;
	private float granularity = Float.NaN;
	private int labelCount = 6;
	private boolean forceLabels;
	private IAxisValueFormatter valueFormatter;
	private final List<LimitLine> limitLines = new ArrayList<LimitLine>();

	public void setDrawGridLines(boolean enabled) {
		this.drawGridLines = enabled;
	}

	public boolean isDrawGridLinesEnabled() {
		return drawGridLines;
	}

	public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
		this.gridDash = new float[] { lineLength, spaceLength, phase };
	}

	/** Dash length, gap and phase of the grid lines, or null for solid lines. */
	public float[] getGridDash() {
		return gridDash;
	}

	public void setDrawAxisLine(boolean enabled) {
		this.drawAxisLine = enabled;
	}

	public boolean isDrawAxisLineEnabled() {
		return drawAxisLine;
	}

	public void setAxisLineWidth(float width) {
		this.axisLineWidth = width;
	}

	public float getAxisLineWidth() {
		return axisLineWidth;
	}

	public void setAxisLineColor(int color) {
		this.axisLineColor = color;
	}

	public int getAxisLineColor() {
		return axisLineColor;
	}

	public void setAxisMinimum(float min) {
		this.axisMinimum = min;
	}

	/** The minimum set by the app, or NaN to follow the data. */
	public float getAxisMinimum() {
		return axisMinimum;
	}

	public void setAxisMaximum(float max) {
		this.axisMaximum = max;
	}

	/** The maximum set by the app, or NaN to follow the data. */
	public float getAxisMaximum() {
		return axisMaximum;
	}

	public void setGranularity(float granularity) {
		this.granularity = granularity;
	}

	/** The smallest step between labels set by the app, or NaN. */
	public float getGranularity() {
		return granularity;
	}

	/**
	 * Keeps count unclamped and stores force without reading it; MPAndroidChart limits count to
	 * 2..25 and, when forced, places exactly that many labels.
	 */
	public void setLabelCount(int count, boolean force) {
		this.labelCount = count;
		this.forceLabels = force;
	}

	public int getLabelCount() {
		return labelCount;
	}

	public void setValueFormatter(IAxisValueFormatter formatter) {
		this.valueFormatter = formatter;
	}

	/** The formatter set by the app; without one, values are written as plain numbers. */
	public IAxisValueFormatter getValueFormatter() {
		// Builds a new formatter on each call that writes whole values without decimals (3.0 gives
		// "3", 2.5 gives "2.5"); MPAndroidChart's default picks decimals from the axis range.
		if (valueFormatter == null) {
			return new IAxisValueFormatter() {
				@Override
				public String getFormattedValue(float value, AxisBase axis) {
					return value == (long) value ? String.valueOf((long) value) : String.valueOf(value);
				}
			};
		}
		return valueFormatter;
	}

	public void addLimitLine(LimitLine line) {
		limitLines.add(line);
	}

	public List<LimitLine> getLimitLines() {
		return limitLines;
	}
}
