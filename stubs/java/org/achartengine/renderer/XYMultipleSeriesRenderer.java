/*
 * Replacement for AChartEngine's XYMultipleSeriesRenderer (org.achartengine.renderer), which no
 * registry here serves: the settings of one XY chart (titles, axis ranges, labels, colours, text
 * sizes, margins, legend, grid, pan and click settings) and one renderer per series, kept for
 * GraphicalView to draw and for a run to read back. Text sizes are in pixels; margins are
 * {top, left, bottom, right} in pixels.
 */
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class XYMultipleSeriesRenderer {

	public enum Orientation {
		/**
		 * This stub's Orientation has only HORIZONTAL, while AChartEngine's also has VERTICAL and
		 * gives each value an angle through getAngle.
		 */
		HORIZONTAL
	}

	private final List<SimpleSeriesRenderer> seriesRenderers = new ArrayList<SimpleSeriesRenderer>();
	private String chartTitle = "";
	private float chartTitleTextSize = 15;
	private String xTitle = "";
	private String yTitle = "";
	private float axisTitleTextSize = 12;
	private double xAxisMin = Double.NaN;
	private double xAxisMax = Double.NaN;
	private double yAxisMin = Double.NaN;
	private double yAxisMax = Double.NaN;
	private int backgroundColor = Color.BLACK;
	private boolean applyBackgroundColor;
	private int marginsColor = Color.TRANSPARENT;
	private int[] margins = new int[] { 20, 30, 10, 20 };
	private int labelsColor = Color.LTGRAY;
	private float labelsTextSize = 10;
	private int xLabels = 5;
	private int yLabels = 5;
	private float xLabelsAngle;
	private Paint.Align xLabelsAlign = Paint.Align.CENTER;
	private Paint.Align yLabelsAlign = Paint.Align.CENTER;
	private final Map<Double, String> xTextLabels = new LinkedHashMap<Double, String>();
	private final Map<Double, String> yTextLabels = new LinkedHashMap<Double, String>();
	private boolean showLabels = true;
	private boolean showGrid;
	private boolean showCustomTextGrid;
	private boolean showLegend = true;
	private boolean fitLegend;
	private float legendTextSize = 12;
	private boolean displayChartValues;
	private float chartValuesTextSize = 10;
	private double barSpacing;
	private float pointSize = 3;
	private boolean panXEnabled = true;
	private boolean panYEnabled = true;
	private double[] panLimits;
	private Orientation orientation = Orientation.HORIZONTAL;
	private boolean clickEnabled;
	private int selectableBuffer = 15;

	public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
		seriesRenderers.add(renderer);
	}

	public int getSeriesRendererCount() {
		return seriesRenderers.size();
	}

	public SimpleSeriesRenderer getSeriesRendererAt(int index) {
		return seriesRenderers.get(index);
	}

	public void setChartTitle(String title) {
		this.chartTitle = title;
	}

	public String getChartTitle() {
		return chartTitle;
	}

	public void setChartTitleTextSize(float size) {
		this.chartTitleTextSize = size;
	}

	public float getChartTitleTextSize() {
		return chartTitleTextSize;
	}

	public void setXTitle(String title) {
		this.xTitle = title;
	}

	public String getXTitle() {
		return xTitle;
	}

	public void setYTitle(String title) {
		this.yTitle = title;
	}

	public String getYTitle() {
		return yTitle;
	}

	public void setAxisTitleTextSize(float size) {
		this.axisTitleTextSize = size;
	}

	public float getAxisTitleTextSize() {
		return axisTitleTextSize;
	}

	public void setXAxisMin(double min) {
		this.xAxisMin = min;
	}

	/** NaN until set: the chart then follows the data. */
	public double getXAxisMin() {
		return xAxisMin;
	}

	public void setXAxisMax(double max) {
		this.xAxisMax = max;
	}

	public double getXAxisMax() {
		return xAxisMax;
	}

	public void setYAxisMin(double min) {
		this.yAxisMin = min;
	}

	public double getYAxisMin() {
		return yAxisMin;
	}

	public void setYAxisMax(double max) {
		this.yAxisMax = max;
	}

	public double getYAxisMax() {
		return yAxisMax;
	}

	public void setBackgroundColor(int color) {
		this.backgroundColor = color;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public void setApplyBackgroundColor(boolean apply) {
		this.applyBackgroundColor = apply;
	}

	public boolean isApplyBackgroundColor() {
		return applyBackgroundColor;
	}

	public void setMarginsColor(int color) {
		this.marginsColor = color;
	}

	public int getMarginsColor() {
		return marginsColor;
	}

	public void setMargins(int[] margins) {
		this.margins = margins;
	}

	public int[] getMargins() {
		return margins;
	}

	public void setLabelsColor(int color) {
		this.labelsColor = color;
	}

	public int getLabelsColor() {
		return labelsColor;
	}

	public void setLabelsTextSize(float size) {
		this.labelsTextSize = size;
	}

	public float getLabelsTextSize() {
		return labelsTextSize;
	}

	/** How many evenly spaced number labels the X axis gets; 0 leaves only the text labels. */
	public void setXLabels(int count) {
		this.xLabels = count;
	}

	public int getXLabels() {
		return xLabels;
	}

	public void setYLabels(int count) {
		this.yLabels = count;
	}

	public int getYLabels() {
		return yLabels;
	}

	public void setXLabelsAngle(float angle) {
		this.xLabelsAngle = angle;
	}

	public float getXLabelsAngle() {
		return xLabelsAngle;
	}

	public void setXLabelsAlign(Paint.Align align) {
		this.xLabelsAlign = align;
	}

	public Paint.Align getXLabelsAlign() {
		return xLabelsAlign;
	}

	/**
	 * This stub keeps the alignment but has no getter for it, while AChartEngine's renderer reads
	 * it back with getYLabelsAlign(scale).
	 */
	public void setYLabelsAlign(Paint.Align align) {
		this.yLabelsAlign = align;
	}

	public void addTextLabel(double x, String text) {
		xTextLabels.put(x, text);
	}

	/** The text labels of the X axis, by x value, in the order added. */
	public Map<Double, String> getXTextLabels() {
		return xTextLabels;
	}

	public void addYTextLabel(double y, String text) {
		yTextLabels.put(y, text);
	}

	public Map<Double, String> getYTextLabels() {
		return yTextLabels;
	}

	public void setShowLabels(boolean show) {
		this.showLabels = show;
	}

	public boolean isShowLabels() {
		return showLabels;
	}

	public void setShowGrid(boolean show) {
		this.showGrid = show;
	}

	public boolean isShowGrid() {
		return showGrid;
	}

	public void setShowCustomTextGrid(boolean show) {
		this.showCustomTextGrid = show;
	}

	public boolean isShowCustomTextGrid() {
		return showCustomTextGrid;
	}

	public void setShowLegend(boolean show) {
		this.showLegend = show;
	}

	public boolean isShowLegend() {
		return showLegend;
	}

	/**
	 * This stub stores the flag but has no isFitLegend, which AChartEngine's renderer offers.
	 */
	public void setFitLegend(boolean fit) {
		this.fitLegend = fit;
	}

	public void setLegendTextSize(float size) {
		this.legendTextSize = size;
	}

	public float getLegendTextSize() {
		return legendTextSize;
	}

	public void setDisplayChartValues(boolean display) {
		this.displayChartValues = display;
	}

	public boolean isDisplayChartValues() {
		return displayChartValues;
	}

	public void setChartValuesTextSize(float size) {
		this.chartValuesTextSize = size;
	}

	public float getChartValuesTextSize() {
		return chartValuesTextSize;
	}

	/** Gap between bars, as a share of one bar's width. */
	public void setBarSpacing(double spacing) {
		this.barSpacing = spacing;
	}

	public double getBarSpacing() {
		return barSpacing;
	}

	public void setPointSize(float size) {
		this.pointSize = size;
	}

	public float getPointSize() {
		return pointSize;
	}

	/**
	 * This stub keeps both flags but has no isPanXEnabled or isPanYEnabled to read them, unlike
	 * AChartEngine's renderer.
	 */
	public void setPanEnabled(boolean x, boolean y) {
		this.panXEnabled = x;
		this.panYEnabled = y;
	}

	/**
	 * This stub has no getPanLimits, so the limits cannot be read back, unlike in AChartEngine's
	 * renderer.
	 */
	public void setPanLimits(double[] limits) {
		this.panLimits = limits;
	}

	/**
	 * This stub has no getOrientation, so the setting cannot be read back, unlike in
	 * AChartEngine's renderer.
	 */
	public void setOrientation(Orientation orientation) {
		this.orientation = orientation;
	}

	/**
	 * This stub has no isClickEnabled, while AChartEngine's renderer offers one.
	 */
	public void setClickEnabled(boolean enabled) {
		this.clickEnabled = enabled;
	}

	/** How near, in pixels, a touch must fall to a point to select it. */
	public void setSelectableBuffer(int buffer) {
		this.selectableBuffer = buffer;
	}

	public int getSelectableBuffer() {
		return selectableBuffer;
	}
}
