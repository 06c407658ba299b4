/*
 * Replacement for AChartEngine's GraphicalView (org.achartengine), which no registry here serves:
 * the view ChartFactory returns. It keeps the dataset and renderer it was made with and draws
 * them plainly on a Canvas: title, axes, number and text labels, grid, axis titles, lines with
 * their points or bars, values and legend. It remembers the last touch so that the app's click
 * listener can ask which point was touched.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import org.achartengine.chart.BarChart;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.util.Map;

public class GraphicalView extends View {

	private final XYMultipleSeriesDataset dataset;
	private final XYMultipleSeriesRenderer renderer;
	private final boolean bars;
	private final BarChart.Type barType;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float touchX = Float.NaN;
	private float touchY = Float.NaN;

	GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer,
			boolean bars, BarChart.Type barType) {
		super(context);
		this.dataset = dataset;
		this.renderer = renderer;
		this.bars = bars;
		this.barType = barType;
	}

	/**
	 * Only records the touch position; AChartEngine's view also pans and zooms when the renderer
	 * allows it.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		touchX = event.getX();
		touchY = event.getY();
		return super.onTouchEvent(event);
	}

	/** The point nearest the last touch, if it lies within the renderer's selectable buffer. */
	public SeriesSelection getCurrentSeriesAndPoint() {
		Frame f = frame();
		if (f == null || Float.isNaN(touchX)) {
			return null;
		}
		SeriesSelection best = null;
		double bestDistance = Double.MAX_VALUE;
		int count = dataset.getSeriesCount();
		for (int s = 0; s < count; s++) {
			XYSeries series = dataset.getSeriesAt(s);
			for (int i = 0; i < series.getItemCount(); i++) {
				float px = f.x(series.getX(i)) + (bars ? f.barOffset(s, count) : 0);
				float py = f.y(series.getY(i));
				double d;
				double reach = renderer.getSelectableBuffer();
				if (bars) {
					d = Math.abs(px - touchX);
					reach += f.barWidth(count) / 2;
					float base = f.y(Math.max(f.yMin, 0));
					if (touchY < Math.min(py, base) - renderer.getSelectableBuffer()
							|| touchY > Math.max(py, base) + renderer.getSelectableBuffer()) {
						continue;
					}
				} else {
					d = Math.hypot(px - touchX, py - touchY);
				}
				if (d <= reach && d < bestDistance) {
					bestDistance = d;
					best = new SeriesSelection(s, i, series.getX(i), series.getY(i));
				}
			}
		}
		return best;
	}

	/** The data values at the last touch, {x, y}; NaN before any touch. */
	public double[] toRealPoint(int scale) {
		Frame f = frame();
		if (f == null || Float.isNaN(touchX)) {
			return new double[] { Double.NaN, Double.NaN };
		}
		return new double[] { f.realX(touchX), f.realY(touchY) };
	}

	public void repaint() {
		postInvalidate();
	}

	/**
	 * Draws the chart itself instead of handing off to an AChartEngine chart object, so only the
	 * renderer settings read below take effect.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (renderer.getMarginsColor() != Color.TRANSPARENT) {
			canvas.drawColor(renderer.getMarginsColor());
		}
		Frame f = frame();
		if (f == null) {
			return;
		}
		if (renderer.isApplyBackgroundColor()) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(renderer.getBackgroundColor());
			canvas.drawRect(f.left, f.top, f.right, f.bottom, paint);
		}

		text(renderer.getLabelsColor(), renderer.getChartTitleTextSize(), Paint.Align.CENTER);
		if (renderer.getChartTitle() != null) {
			canvas.drawText(renderer.getChartTitle(), getWidth() / 2f,
					renderer.getMargins()[0] + renderer.getChartTitleTextSize(), paint);
		}

		if (renderer.isShowLabels()) {
			drawXLabels(canvas, f);
			drawYLabels(canvas, f);
		}

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1);
		paint.setColor(Color.LTGRAY);
		canvas.drawLine(f.left, f.bottom, f.right, f.bottom, paint);
		canvas.drawLine(f.left, f.top, f.left, f.bottom, paint);

		text(renderer.getLabelsColor(), renderer.getAxisTitleTextSize(), Paint.Align.CENTER);
		if (renderer.getXTitle() != null) {
			canvas.drawText(renderer.getXTitle(), (f.left + f.right) / 2,
					f.bottom + renderer.getLabelsTextSize() * 2 + renderer.getAxisTitleTextSize(), paint);
		}
		if (renderer.getYTitle() != null) {
			canvas.save();
			float yx = renderer.getMargins()[1] + renderer.getAxisTitleTextSize();
			float yy = (f.top + f.bottom) / 2;
			canvas.rotate(-90, yx, yy);
			canvas.drawText(renderer.getYTitle(), yx, yy, paint);
			canvas.restore();
		}

		canvas.save();
		canvas.clipRect(f.left, f.top - renderer.getChartValuesTextSize() - 4, f.right, f.bottom);
		int count = dataset.getSeriesCount();
		for (int s = 0; s < count; s++) {
			// A series with no renderer falls back to a default SimpleSeriesRenderer here;
			// AChartEngine's ChartFactory rejects such a mismatch before a view is made.
			SimpleSeriesRenderer sr = s < renderer.getSeriesRendererCount()
					? renderer.getSeriesRendererAt(s) : new SimpleSeriesRenderer();
			if (bars) {
				drawBars(canvas, f, dataset.getSeriesAt(s), sr, s, count);
			} else {
				drawLine(canvas, f, dataset.getSeriesAt(s), sr);
			}
		}
		canvas.restore();

		if (renderer.isShowLegend()) {
			float lx = f.left;
			float ly = getHeight() - renderer.getMargins()[2];
			for (int s = 0; s < count; s++) {
				SimpleSeriesRenderer sr = s < renderer.getSeriesRendererCount()
						? renderer.getSeriesRendererAt(s) : new SimpleSeriesRenderer();
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(sr.getColor());
				float box = renderer.getLegendTextSize() * 0.8f;
				canvas.drawRect(lx, ly - box, lx + box, ly, paint);
				text(renderer.getLabelsColor(), renderer.getLegendTextSize(), Paint.Align.LEFT);
				String title = dataset.getSeriesAt(s).getTitle() == null ? "" : dataset.getSeriesAt(s).getTitle();
				canvas.drawText(title, lx + box + 4, ly, paint);
				lx += box + 4 + paint.measureText(title) + renderer.getLegendTextSize();
			}
		}
	}

	private void drawXLabels(Canvas canvas, Frame f) {
		float y = f.bottom + renderer.getLabelsTextSize() + 4;
		int n = renderer.getXLabels();
		for (int i = 0; n > 0 && i <= n; i++) {
			double v = f.xMin + (f.xMax - f.xMin) * i / n;
			float px = f.x(v);
			if (renderer.isShowGrid()) {
				grid(canvas, px, f.top, px, f.bottom);
			}
			xLabel(canvas, number(v), px, y);
		}
		for (Map.Entry<Double, String> label : renderer.getXTextLabels().entrySet()) {
			double v = label.getKey();
			if (v < f.xMin || v > f.xMax) {
				continue;
			}
			float px = f.x(v);
			if (renderer.isShowCustomTextGrid()) {
				grid(canvas, px, f.top, px, f.bottom);
			}
			xLabel(canvas, label.getValue(), px, y);
		}
	}

	private void drawYLabels(Canvas canvas, Frame f) {
		float x = f.left - 4;
		int n = renderer.getYLabels();
		for (int i = 0; n > 0 && i <= n; i++) {
			double v = f.yMin + (f.yMax - f.yMin) * i / n;
			float py = f.y(v);
			if (renderer.isShowGrid()) {
				grid(canvas, f.left, py, f.right, py);
			}
			text(renderer.getLabelsColor(), renderer.getLabelsTextSize(), Paint.Align.RIGHT);
			canvas.drawText(number(v), x, py + renderer.getLabelsTextSize() / 3, paint);
		}
		for (Map.Entry<Double, String> label : renderer.getYTextLabels().entrySet()) {
			double v = label.getKey();
			if (v < f.yMin || v > f.yMax) {
				continue;
			}
			float py = f.y(v);
			if (renderer.isShowCustomTextGrid()) {
				grid(canvas, f.left, py, f.right, py);
			}
			text(renderer.getLabelsColor(), renderer.getLabelsTextSize(), Paint.Align.RIGHT);
			canvas.drawText(label.getValue(), x, py + renderer.getLabelsTextSize() / 3, paint);
		}
	}

	private void xLabel(Canvas canvas, String label, float px, float y) {
		text(renderer.getLabelsColor(), renderer.getLabelsTextSize(), renderer.getXLabelsAlign());
		canvas.save();
		canvas.rotate(renderer.getXLabelsAngle(), px, y);
		canvas.drawText(label, px, y, paint);
		canvas.restore();
	}

	private void drawLine(Canvas canvas, Frame f, XYSeries series, SimpleSeriesRenderer sr) {
		int n = series.getItemCount();
		if (n == 0) {
			return;
		}
		XYSeriesRenderer xr = sr instanceof XYSeriesRenderer ? (XYSeriesRenderer) sr : null;
		Path path = new Path();
		path.moveTo(f.x(series.getX(0)), f.y(series.getY(0)));
		for (int i = 1; i < n; i++) {
			path.lineTo(f.x(series.getX(i)), f.y(series.getY(i)));
		}
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(sr.getColor());
		paint.setStrokeWidth(xr != null ? xr.getLineWidth() : 1);
		canvas.drawPath(path, paint);
		for (int i = 0; i < n; i++) {
			float px = f.x(series.getX(i));
			float py = f.y(series.getY(i));
			if (xr != null && xr.getPointStyle() == PointStyle.CIRCLE) {
				paint.setStyle(xr.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
				paint.setColor(sr.getColor());
				canvas.drawCircle(px, py, renderer.getPointSize(), paint);
			}
			if (renderer.isDisplayChartValues()) {
				text(sr.getColor(), xr != null ? xr.getChartValuesTextSize() : renderer.getChartValuesTextSize(),
						Paint.Align.CENTER);
				canvas.drawText(number(series.getY(i)), px, py - renderer.getPointSize() - 2, paint);
			}
		}
	}

	private void drawBars(Canvas canvas, Frame f, XYSeries series, SimpleSeriesRenderer sr, int index, int count) {
		float width = f.barWidth(count);
		float base = f.y(Math.max(f.yMin, 0));
		for (int i = 0; i < series.getItemCount(); i++) {
			float cx = f.x(series.getX(i)) + f.barOffset(index, count);
			float py = f.y(series.getY(i));
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(sr.getColor());
			canvas.drawRect(cx - width / 2, Math.min(py, base), cx + width / 2, Math.max(py, base), paint);
			if (renderer.isDisplayChartValues()) {
				text(sr.getColor(), renderer.getChartValuesTextSize(), Paint.Align.CENTER);
				canvas.drawText(number(series.getY(i)), cx, Math.min(py, base) - 2, paint);
			}
		}
	}

	private void grid(Canvas canvas, float x1, float y1, float x2, float y2) {
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1);
		paint.setColor(Color.argb(0x60, 0x80, 0x80, 0x80));
		canvas.drawLine(x1, y1, x2, y2, paint);
	}

	private void text(int color, float size, Paint.Align align) {
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(color);
		paint.setTextSize(size);
		paint.setTextAlign(align);
	}

	private static String number(double v) {
		return v == Math.rint(v) && Math.abs(v) < 1e15 ? String.valueOf((long) v) : String.format("%.2f", v);
	}

	/** The plot area and value ranges for the current size, or null when there is no room. */
	private Frame frame() {
		double xMin = Double.MAX_VALUE, xMax = -Double.MAX_VALUE, yMin = Double.MAX_VALUE, yMax = -Double.MAX_VALUE;
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			XYSeries series = dataset.getSeriesAt(s);
			for (int i = 0; i < series.getItemCount(); i++) {
				xMin = Math.min(xMin, series.getX(i));
				xMax = Math.max(xMax, series.getX(i));
				yMin = Math.min(yMin, series.getY(i));
				yMax = Math.max(yMax, series.getY(i));
			}
		}
		if (!Double.isNaN(renderer.getXAxisMin())) xMin = renderer.getXAxisMin();
		if (!Double.isNaN(renderer.getXAxisMax())) xMax = renderer.getXAxisMax();
		if (!Double.isNaN(renderer.getYAxisMin())) yMin = renderer.getYAxisMin();
		if (!Double.isNaN(renderer.getYAxisMax())) yMax = renderer.getYAxisMax();
		if (xMin == Double.MAX_VALUE) xMin = 0;
		if (yMin == Double.MAX_VALUE) yMin = 0;
		if (!(xMax > xMin)) xMax = xMin + 1;
		if (!(yMax > yMin)) yMax = yMin + 1;

		int[] m = renderer.getMargins();
		float left = m[1] + (renderer.isShowLabels() ? renderer.getLabelsTextSize() * 3 : 0)
				+ renderer.getAxisTitleTextSize() * 1.5f;
		float top = m[0] + renderer.getChartTitleTextSize() * 1.5f;
		float right = getWidth() - m[3];
		float bottom = getHeight() - m[2] - renderer.getLabelsTextSize() * 2 - renderer.getAxisTitleTextSize() * 1.5f
				- (renderer.isShowLegend() ? renderer.getLegendTextSize() * 1.5f : 0);
		if (right <= left || bottom <= top) {
			return null;
		}
		return new Frame(left, top, right, bottom, xMin, xMax, yMin, yMax, renderer.getBarSpacing());
	}

	/** Maps data values to pixels in the plot area and back. */
	private static final class Frame {
		final float left, top, right, bottom;
		final double xMin, xMax, yMin, yMax, barSpacing;

		Frame(float left, float top, float right, float bottom, double xMin, double xMax, double yMin, double yMax,
				double barSpacing) {
			this.left = left;
			this.top = top;
			this.right = right;
			this.bottom = bottom;
			this.xMin = xMin;
			this.xMax = xMax;
			this.yMin = yMin;
			this.yMax = yMax;
			this.barSpacing = barSpacing;
		}

		float x(double v) {
			return (float) (left + (v - xMin) / (xMax - xMin) * (right - left));
		}

		float y(double v) {
			return (float) (bottom - (v - yMin) / (yMax - yMin) * (bottom - top));
		}

		double realX(float px) {
			return xMin + (px - left) / (right - left) * (xMax - xMin);
		}

		double realY(float py) {
			return yMin + (bottom - py) / (bottom - top) * (yMax - yMin);
		}

		/** Width of one series' bar: one x unit shared by the series, less the spacing. */
		float barWidth(int seriesCount) {
			float unit = (float) ((right - left) / (xMax - xMin));
			return (float) (unit / (1 + Math.max(0, barSpacing)) / Math.max(1, seriesCount));
		}

		float barOffset(int index, int seriesCount) {
			return (index - (seriesCount - 1) / 2f) * barWidth(seriesCount);
		}
	}
}
