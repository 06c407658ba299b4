/*
 * Replacement for AChartEngine's SeriesSelection (org.achartengine.model): the point of a chart
 * that the last touch fell on.
 */
package org.achartengine.model;

/**
 * Has no getters here, unlike AChartEngine's SeriesSelection.
 */
public class SeriesSelection {

	private final int seriesIndex;
	private final int pointIndex;
	private final double xValue;
	private final double value;

	public SeriesSelection(int seriesIndex, int pointIndex, double xValue, double value) {
		this.seriesIndex = seriesIndex;
		this.pointIndex = pointIndex;
		this.xValue = xValue;
		this.value = value;
	}
}
