/*
 * Replacement for MPAndroidChart's ILineDataSet (com.github.mikephil.charting.interfaces.datasets):
 * what LineChart reads from a series to draw it.
 */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

import java.util.List;

public interface ILineDataSet {

	String getLabel();

	List<Entry> getValues();

	int getColor();

	float getLineWidth();
}
