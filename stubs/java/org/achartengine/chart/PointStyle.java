/*
 * Replacement for AChartEngine's PointStyle (org.achartengine.chart): how a line chart marks its
 * points.
 */
package org.achartengine.chart;

public enum PointStyle {
	/**
	 * Only CIRCLE exists here; AChartEngine has more styles.
	 */
	CIRCLE
}
