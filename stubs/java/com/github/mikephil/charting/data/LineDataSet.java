/*
 * Replacement for MPAndroidChart's LineDataSet (com.github.mikephil.charting.data): one labelled
 * series of entries with the style settings the app gives it, kept for drawing and for a run to
 * read back.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet implements ILineDataSet {

	public enum Mode {
		LINEAR,
		CUBIC_BEZIER
	}

	private final List<Entry> values;
	private final String label;
	private int color = Color.rgb(140, 234, 255);
	private int circleColor = color;
	/**
	 * Defaults of 1 for line width and 4 for circle radius differ from MPAndroidChart's 2.5 and 8.
	 */
	private float lineWidth = 1f;
	private float circleRadius = 4f;
	private boolean drawCircles = true;
	private boolean drawCircleHole = true;
	private boolean drawValues = true;
	private float valueTextSize = 10f;
	/**
	 * Filling, fill drawable, circle hole and form settings are kept but never drawn by LineChart.
	 */
	private boolean drawFilled;
	private Drawable fillDrawable;
	private float formLineWidth;
	private float formSize;
	private Mode mode = Mode.LINEAR;

	public LineDataSet(List<Entry> values, String label) {
		this.values = values;
		this.label = label;
	}

	@Override
	public List<Entry> getValues() {
		return values;
	}

	@Override
	public String getLabel() {
		return label;
	}

	public void setColor(int color) {
		this.color = color;
	}

	@Override
	public int getColor() {
		return color;
	}

	public void setCircleColor(int color) {
		this.circleColor = color;
	}

	public int getCircleColor() {
		return circleColor;
	}

	public void setLineWidth(float width) {
		this.lineWidth = width;
	}

	@Override
	public float getLineWidth() {
		return lineWidth;
	}

	public void setCircleRadius(float radius) {
		this.circleRadius = radius;
	}

	public float getCircleRadius() {
		return circleRadius;
	}

	public void setDrawCircles(boolean enabled) {
		this.drawCircles = enabled;
	}

	public boolean isDrawCirclesEnabled() {
		return drawCircles;
	}

	public void setDrawCircleHole(boolean enabled) {
		this.drawCircleHole = enabled;
	}

	public void setDrawValues(boolean enabled) {
		this.drawValues = enabled;
	}

	public boolean isDrawValuesEnabled() {
		return drawValues;
	}

	public void setValueTextSize(float size) {
		this.valueTextSize = size;
	}

	public float getValueTextSize() {
		return valueTextSize;
	}

	public void setDrawFilled(boolean filled) {
		this.drawFilled = filled;
	}

	public void setFillDrawable(Drawable drawable) {
		this.fillDrawable = drawable;
	}

	public void setFormLineWidth(float width) {
		this.formLineWidth = width;
	}

	public void setFormSize(float size) {
		this.formSize = size;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public Mode getMode() {
		return mode;
	}
}
