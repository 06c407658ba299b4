/*
 * Replacement for MPAndroidChart's LineChart (com.github.mikephil.charting.charts), which no
 * registry here serves. It keeps the data, axes and settings the app gives it (read back with the
 * getters) and draws them plainly: grid, axis lines and labels, limit lines, one line per series,
 * the legend and the description. No touch, zoom or animation.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineChart extends Chart {

	private final YAxis axisLeft = new YAxis();
	private final YAxis axisRight = new YAxis();
	/**
	 * Starts true, so a light gray plot background is drawn by default; MPAndroidChart leaves the
	 * grid background off.
	 */
	private boolean drawGridBackground = true;
	private boolean drawBorders;
	private boolean doubleTapToZoomEnabled = true;
	private LineData data;

	public LineChart(Context context) {
		super(context);
	}

	public LineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public YAxis getAxisLeft() {
		return axisLeft;
	}

	public YAxis getAxisRight() {
		return axisRight;
	}

	public void setDrawGridBackground(boolean enabled) {
		this.drawGridBackground = enabled;
	}

	public void setDrawBorders(boolean enabled) {
		this.drawBorders = enabled;
	}

	public void setDoubleTapToZoomEnabled(boolean enabled) {
		this.doubleTapToZoomEnabled = enabled;
	}

	public void setData(LineData data) {
		this.data = data;
		invalidate();
	}

	public LineData getData() {
		return data;
	}

	public LineData getLineData() {
		return data;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMin = Float.MAX_VALUE, yMax = -Float.MAX_VALUE;
		if (data != null) {
			for (ILineDataSet set : data.getDataSets()) {
				for (Entry e : set.getValues()) {
					xMin = Math.min(xMin, e.getX());
					xMax = Math.max(xMax, e.getX());
					yMin = Math.min(yMin, e.getY());
					yMax = Math.max(yMax, e.getY());
				}
			}
		}
		// With no data or only empty series, only the description is drawn; MPAndroidChart would
		// show its no-data text instead.
		if (xMin > xMax) {
			drawDescription(canvas);
			return;
		}
		XAxis xAxis = getXAxis();
		// Only one Y axis is drawn, the left unless it alone is disabled; MPAndroidChart draws
		// every enabled Y axis.
		YAxis yAxis = axisLeft.isEnabled() || !axisRight.isEnabled() ? axisLeft : axisRight;
		// Without set limits the ranges are the exact data extremes, without the 10% top and
		// bottom space MPAndroidChart's YAxis adds by default.
		if (!Float.isNaN(xAxis.getAxisMinimum())) xMin = xAxis.getAxisMinimum();
		if (!Float.isNaN(xAxis.getAxisMaximum())) xMax = xAxis.getAxisMaximum();
		if (!Float.isNaN(yAxis.getAxisMinimum())) yMin = yAxis.getAxisMinimum();
		if (!Float.isNaN(yAxis.getAxisMaximum())) yMax = yAxis.getAxisMaximum();
		if (xMax <= xMin) xMax = xMin + 1;
		if (yMax <= yMin) yMax = yMin + 1;

		float dp = getResources().getDisplayMetrics().density;
		float left = getPaddingLeft() + (axisLeft.isEnabled() ? 40 * dp : 8 * dp);
		float right = getWidth() - getPaddingRight() - (axisRight.isEnabled() ? 40 * dp : 8 * dp);
		float top = getPaddingTop() + 8 * dp;
		float bottom = getHeight() - getPaddingBottom() - 24 * dp - (getLegend().isEnabled() ? 16 * dp : 0);
		if (right <= left || bottom <= top) {
			return;
		}
		Frame f = new Frame(left, top, right, bottom, xMin, xMax, yMin, yMax);

		paint.setPathEffect(null);
		if (drawGridBackground) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.rgb(240, 240, 240));
			canvas.drawRect(left, top, right, bottom, paint);
		}
		if (drawBorders) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(1 * dp);
			paint.setColor(Color.BLACK);
			canvas.drawRect(left, top, right, bottom, paint);
		}

		// Y axis: grid lines and labels at evenly spaced values.
		int yCount = Math.max(2, yAxis.getLabelCount());
		for (int i = 0; i < yCount; i++) {
			float v = yMin + (yMax - yMin) * i / (yCount - 1);
			float py = f.y(v);
			if (yAxis.isDrawGridLinesEnabled()) {
				gridPaint(yAxis, dp);
				canvas.drawLine(left, py, right, py, paint);
			}
			if (yAxis.isEnabled()) {
				textPaint(yAxis, dp, yAxis == axisLeft ? Paint.Align.RIGHT : Paint.Align.LEFT);
				canvas.drawText(yAxis.getValueFormatter().getFormattedValue(v, yAxis),
						yAxis == axisLeft ? left - 4 * dp : right + 4 * dp, py + yAxis.getTextSize() * dp / 3, paint);
			}
		}

		// X axis: grid lines and labels, no closer than the granularity.
		float step = (xMax - xMin) / Math.max(1, xAxis.getLabelCount() - 1);
		if (!Float.isNaN(xAxis.getGranularity()) && step < xAxis.getGranularity()) {
			step = xAxis.getGranularity();
		}
		boolean xBottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
		for (float v = xMin; v <= xMax + step / 1000f; v += step) {
			float px = f.x(v);
			if (xAxis.isDrawGridLinesEnabled()) {
				gridPaint(xAxis, dp);
				canvas.drawLine(px, top, px, bottom, paint);
			}
			if (xAxis.isEnabled()) {
				textPaint(xAxis, dp, Paint.Align.CENTER);
				canvas.drawText(xAxis.getValueFormatter().getFormattedValue(v, xAxis), px,
						xBottom ? bottom + xAxis.getTextSize() * dp + 4 * dp : top - 4 * dp, paint);
			}
		}

		paint.setPathEffect(null);
		paint.setStyle(Paint.Style.STROKE);
		if (xAxis.isEnabled() && xAxis.isDrawAxisLineEnabled()) {
			paint.setColor(xAxis.getAxisLineColor());
			paint.setStrokeWidth(xAxis.getAxisLineWidth() * dp);
			canvas.drawLine(left, xBottom ? bottom : top, right, xBottom ? bottom : top, paint);
		}
		if (yAxis.isEnabled() && yAxis.isDrawAxisLineEnabled()) {
			paint.setColor(yAxis.getAxisLineColor());
			paint.setStrokeWidth(yAxis.getAxisLineWidth() * dp);
			float ax = yAxis == axisLeft ? left : right;
			canvas.drawLine(ax, top, ax, bottom, paint);
		}

		// Only the drawn Y axis's limit lines appear, whether or not each is enabled;
		// MPAndroidChart skips disabled ones and also draws X axis limit lines.
		for (LimitLine line : yAxis.getLimitLines()) {
			float py = f.y(line.getLimit());
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(line.getLineColor());
			paint.setStrokeWidth(line.getLineWidth() * dp);
			canvas.drawLine(left, py, right, py, paint);
			if (line.getLabel() != null) {
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(line.getTextColor());
				paint.setTextSize(line.getTextSize() * dp);
				paint.setTextAlign(Paint.Align.RIGHT);
				canvas.drawText(line.getLabel(), right - 2 * dp, py - 2 * dp, paint);
			}
		}

		for (ILineDataSet set : data.getDataSets()) {
			drawDataSet(canvas, set, f, dp);
		}

		if (getLegend().isEnabled()) {
			float lx = left;
			float ly = getHeight() - getPaddingBottom() - 4 * dp;
			for (ILineDataSet set : data.getDataSets()) {
				paint.setStyle(Paint.Style.STROKE);
				paint.setColor(set.getColor());
				paint.setStrokeWidth(2 * dp);
				canvas.drawLine(lx, ly - 4 * dp, lx + 12 * dp, ly - 4 * dp, paint);
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(getLegend().getTextColor());
				paint.setTextSize(getLegend().getTextSize() * dp);
				paint.setTextAlign(Paint.Align.LEFT);
				String label = set.getLabel() == null ? "" : set.getLabel();
				canvas.drawText(label, lx + 16 * dp, ly, paint);
				lx += 16 * dp + paint.measureText(label) + 12 * dp;
			}
		}
		drawDescription(canvas);
	}

	private void drawDataSet(Canvas canvas, ILineDataSet set, Frame f, float dp) {
		List<Entry> values = set.getValues();
		if (values.isEmpty()) {
			return;
		}
		boolean cubic = set instanceof LineDataSet && ((LineDataSet) set).getMode() == LineDataSet.Mode.CUBIC_BEZIER;
		Path path = new Path();
		float px = f.x(values.get(0).getX());
		float py = f.y(values.get(0).getY());
		path.moveTo(px, py);
		for (int i = 1; i < values.size(); i++) {
			float nx = f.x(values.get(i).getX());
			float ny = f.y(values.get(i).getY());
			if (cubic) {
				float mx = (px + nx) / 2;
				path.cubicTo(mx, py, mx, ny, nx, ny);
			} else {
				path.lineTo(nx, ny);
			}
			px = nx;
			py = ny;
		}
		paint.setPathEffect(null);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(set.getColor());
		paint.setStrokeWidth(set.getLineWidth() * dp);
		canvas.drawPath(path, paint);

		if (!(set instanceof LineDataSet)) {
			return;
		}
		LineDataSet lds = (LineDataSet) set;
		paint.setStyle(Paint.Style.FILL);
		for (Entry e : values) {
			if (lds.isDrawCirclesEnabled()) {
				paint.setColor(lds.getCircleColor());
				canvas.drawCircle(f.x(e.getX()), f.y(e.getY()), lds.getCircleRadius() * dp, paint);
			}
			if (lds.isDrawValuesEnabled()) {
				paint.setColor(lds.getColor());
				paint.setTextSize(lds.getValueTextSize() * dp);
				paint.setTextAlign(Paint.Align.CENTER);
				canvas.drawText(String.valueOf(e.getY()), f.x(e.getX()), f.y(e.getY()) - 6 * dp, paint);
			}
		}
	}

	private void gridPaint(AxisBase axis, float dp) {
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.LTGRAY);
		paint.setStrokeWidth(1 * dp);
		float[] dash = axis.getGridDash();
		paint.setPathEffect(dash == null ? null : new DashPathEffect(new float[] { dash[0], dash[1] }, dash[2]));
	}

	private void textPaint(AxisBase axis, float dp, Paint.Align align) {
		paint.setPathEffect(null);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(axis.getTextColor());
		paint.setTextSize(axis.getTextSize() * dp);
		paint.setTextAlign(align);
	}

	/** Maps values to pixels inside the plot area. */
	private static final class Frame {
		final float left, top, right, bottom, xMin, xMax, yMin, yMax;

		Frame(float left, float top, float right, float bottom, float xMin, float xMax, float yMin, float yMax) {
			this.left = left;
			this.top = top;
			this.right = right;
			this.bottom = bottom;
			this.xMin = xMin;
			this.xMax = xMax;
			this.yMin = yMin;
			this.yMax = yMax;
		}

		float x(float v) {
			return left + (v - xMin) / (xMax - xMin) * (right - left);
		}

		float y(float v) {
			return bottom - (v - yMin) / (yMax - yMin) * (bottom - top);
		}
	}
}
