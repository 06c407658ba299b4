/*
 * Replacement for AChartEngine's CategorySeries (org.achartengine.model): a titled list of values,
 * one per category; toXYSeries places value i at x = i + 1 for a bar chart.
 */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class CategorySeries {

	private final String title;
	private final List<Double> values = new ArrayList<Double>();

	public CategorySeries(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public synchronized void add(double value) {
		values.add(value);
	}

	public synchronized int getItemCount() {
		return values.size();
	}

	public synchronized XYSeries toXYSeries() {
		XYSeries xy = new XYSeries(title);
		for (int i = 0; i < values.size(); i++) {
			xy.add(i + 1, values.get(i));
		}
		return xy;
	}
}
