/*
 * Replacement for AChartEngine's BarChart (org.achartengine.chart): only its bar type is used by
 * the app; GraphicalView draws the bars.
 */
package org.achartengine.chart;

public class BarChart {

	public enum Type {
		/**
		 * Only DEFAULT exists here; AChartEngine also has STACKED.
		 */
		DEFAULT
	}

	private BarChart() {
	}
}
