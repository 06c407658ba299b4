/*
 * Replacement for AChartEngine's XYSeriesRenderer (org.achartengine.renderer): how one line series
 * is drawn (line width, point style, values text size).
 */
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer extends SimpleSeriesRenderer {

	private float lineWidth = 1f;
	/**
	 * This stub leaves the style null until it is set, while AChartEngine's XYSeriesRenderer
	 * starts at PointStyle.POINT.
	 */
	private PointStyle pointStyle;
	private boolean fillPoints;
	private float chartValuesTextSize = 10f;

	public void setLineWidth(float lineWidth) {
		this.lineWidth = lineWidth;
	}

	public float getLineWidth() {
		return lineWidth;
	}

	public void setPointStyle(PointStyle style) {
		this.pointStyle = style;
	}

	/** The point style, or null when points are not marked. */
	public PointStyle getPointStyle() {
		return pointStyle;
	}

	public void setFillPoints(boolean fill) {
		this.fillPoints = fill;
	}

	public boolean isFillPoints() {
		return fillPoints;
	}

	public void setChartValuesTextSize(float size) {
		this.chartValuesTextSize = size;
	}

	public float getChartValuesTextSize() {
		return chartValuesTextSize;
	}
}
