/*
 * Replacement for AChartEngine's TimeSeries (org.achartengine.model): an XYSeries whose x values
 * stand for times; the app adds plain numbers.
 */
package org.achartengine.model;

/**
 * Lacks AChartEngine's add(Date, double).
 */
public class TimeSeries extends XYSeries {

	public TimeSeries(String title) {
		super(title);
	}
}
