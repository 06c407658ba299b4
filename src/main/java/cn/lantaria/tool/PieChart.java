/*
 * setData copies the slices into the chart's own list and requests a redraw. onDraw then sums the
 * values and centres a circle in the padded area whose radius is 90% of half the shorter side. It
 * draws the slices one after another, each starting where the previous one ended. Negative values
 * count as zero, and nothing is drawn when there is no positive total.
 */
package cn.lantaria.tool;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Pie chart drawn on a Canvas: one slice per PieData, clockwise from 12 o'clock, each slice's
 * angle in proportion to its value, with its percentage written inside when the slice is wide
 * enough. Slice i takes colour i of the same palette, in the same order, as the alarm-statistics
 * legend grid beside it (ADSBaoJingActivity), so slice and legend entry match.
 */
public class PieChart extends View {

	/**
	 * Fourteen colours; the fifteenth slice wraps back to the first colour.
	 */
	private static final int[] COLORS = { Color.rgb(50, 69, 79), Color.rgb(191, 55, 57),
			Color.rgb(103, 159, 169), Color.rgb(147, 198, 175), Color.rgb(203, 131, 58),
			Color.rgb(205, 131, 112), Color.rgb(114, 159, 131), Color.rgb(84, 101, 110),
			Color.rgb(187, 162, 154), Color.rgb(109, 113, 116), Color.rgb(255, 208, 140),
			Color.rgb(53, 194, 209), Color.rgb(52, 152, 219), Color.rgb(255, 255, 240) };

	private final List<PieData> data = new ArrayList<PieData>();
	private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public PieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		slicePaint.setStyle(Paint.Style.FILL);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	/**
	 * Replaces the slices with a copy of the list and redraws. The app always passes mode 1, the
	 * only style drawn here.
	 */
	public void setData(List<PieData> list, int mode) {
		data.clear();
		if (list != null) {
			// The list is copied so later changes to the caller's list do not reach the chart
			// until setData is called again.
			data.addAll(list);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float total = 0;
		for (PieData d : data) {
			total += Math.max(0, d.getValue());
		}
		if (total <= 0) {
			return;
		}
		float w = getWidth() - getPaddingLeft() - getPaddingRight();
		float h = getHeight() - getPaddingTop() - getPaddingBottom();
		// For example, a 400 by 300 px padded area gives a radius of 135 px.
		float r = Math.min(w, h) / 2 * 0.9f;
		float cx = getPaddingLeft() + w / 2;
		float cy = getPaddingTop() + h / 2;
		oval.set(cx - r, cy - r, cx + r, cy + r);
		// Canvas angles grow clockwise from 3 o'clock, so -90 starts at the top.
		float start = -90;
		for (int i = 0; i < data.size(); i++) {
			float value = Math.max(0, data.get(i).getValue());
			// For example, values 30, 10 and 20 give sweeps of 180, 60 and 120 degrees.
			float sweep = value / total * 360f;
			slicePaint.setColor(COLORS[i % COLORS.length]);
			canvas.drawArc(oval, start, sweep, true, slicePaint);
			// Labels are skipped for slices under 15 degrees, about 4% of the total.
			if (sweep >= 15) {
				double mid = Math.toRadians(start + sweep / 2);
				// The label sits on the slice's mid-angle at 65% of the radius, and the
				// ascent/descent shift centres the text vertically on that point.
				float tx = cx + (float) (Math.cos(mid) * r * 0.65);
				float ty = cy + (float) (Math.sin(mid) * r * 0.65) - (textPaint.ascent() + textPaint.descent()) / 2;
				String label = data.get(i).getName();
				// One decimal place: a share of 1/3 gives round(333.3) = 333, then 33.3%.
				String percent = Math.round(value / total * 1000) / 10f + "%";
				canvas.drawText(label == null || label.length() == 0 ? percent : label + " " + percent, tx, ty, textPaint);
			}
			start += sweep;
		}
	}
}
