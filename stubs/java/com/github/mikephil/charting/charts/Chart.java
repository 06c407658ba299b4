/*
 * Replacement for MPAndroidChart's Chart base view (com.github.mikephil.charting.charts), which no
 * registry here serves. It keeps the description, legend, X axis and marker the app gives it, so
 * that a run can read them back; subclasses keep their data and draw it plainly on a Canvas.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;

/**
 * Extends View rather than ViewGroup and takes no data type parameter, unlike MPAndroidChart's
 * Chart.
 */
public abstract class Chart extends View {

	private Description description = new Description();
	private final Legend legend = new Legend();
	private final XAxis xAxis = new XAxis();
	private MarkerView marker;
	protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public Chart(Context context) {
		super(context);
	}

	public Chart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDescription(Description description) {
		this.description = description;
	}

	public Description getDescription() {
		return description;
	}

	public Legend getLegend() {
		return legend;
	}

	public XAxis getXAxis() {
		return xAxis;
	}

	public void setMarker(MarkerView marker) {
		this.marker = marker;
	}

	public MarkerView getMarker() {
		return marker;
	}

	/** Draws the description text in the lower right corner when it is enabled and not empty. */
	protected void drawDescription(Canvas canvas) {
		if (description == null || !description.isEnabled() || description.getText() == null
				|| description.getText().length() == 0) {
			return;
		}
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(description.getTextColor());
		paint.setTextSize(description.getTextSize());
		paint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText(description.getText(), getWidth() - getPaddingRight() - 4,
				getHeight() - getPaddingBottom() - 4, paint);
	}
}
