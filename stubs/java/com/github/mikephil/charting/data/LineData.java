/*
 * Replacement for MPAndroidChart's LineData (com.github.mikephil.charting.data): the series a
 * LineChart shows.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class LineData {

	private final List<ILineDataSet> dataSets;

	public LineData() {
		this.dataSets = new ArrayList<ILineDataSet>();
	}

	public LineData(List<ILineDataSet> dataSets) {
		this.dataSets = dataSets;
	}

	public void addDataSet(ILineDataSet dataSet) {
		dataSets.add(dataSet);
	}

	public List<ILineDataSet> getDataSets() {
		return dataSets;
	}

	public int getDataSetCount() {
		return dataSets.size();
	}

	/**
	 * Throws on an index out of range; MPAndroidChart returns null.
	 */
	public ILineDataSet getDataSetByIndex(int index) {
		return dataSets.get(index);
	}
}
