/*
 * Replacement for MPAndroidChart's MarkerView (com.github.mikephil.charting.components): a view
 * inflated from the app's layout that shows the value at a chosen point of its chart. The
 * replacement charts choose no point by touch; refreshContent lays the view out with the content
 * the subclass has just set.
 */
package com.github.mikephil.charting.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

public class MarkerView extends RelativeLayout {

	private Chart chartView;

	public MarkerView(Context context, int layoutResource) {
		super(context);
		LayoutInflater.from(context).inflate(layoutResource, this);
	}

	public void setChartView(Chart chart) {
		this.chartView = chart;
	}

	public Chart getChartView() {
		return chartView;
	}

	public void refreshContent(Entry e, Highlight highlight) {
		measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
	}

	/**
	 * Always a new zero offset here; MPAndroidChart returns the offset set with setOffset, which
	 * this stub lacks.
	 */
	public MPPointF getOffset() {
		return new MPPointF(0, 0);
	}
}
