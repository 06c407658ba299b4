/*
 * Static builders shared by the report adapters: groupTitle for group rows, child for detail
 * blocks and dp for pixel sizes; each call makes new views.
 */
package cn.lantaria.tool.tree;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;

/**
 * Rows of the report trees (alarm, ignition, fuel): a bold group title, and a child block of
 * "label：value" lines.
 */
class ReportRows {

	static int dp(Context context, int dp) {
		// Truncates toward zero: 10dp is 15 px at density 1.5 and 13 px at density 1.33.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

	static TextView groupTitle(Context context, String text, boolean expanded) {
		TextView title = new TextView(context);
		// The arrow prefix shows whether the group is open.
		title.setText((expanded ? "▼ " : "▶ ") + text);
		title.setTextColor(Color.BLACK);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		title.setTypeface(Typeface.DEFAULT_BOLD);
		title.setGravity(Gravity.CENTER_VERTICAL);
		title.setMinHeight(dp(context, 45));
		title.setPadding(dp(context, 10), 0, dp(context, 10), 0);
		return title;
	}

	/** One line per pair: labelsAndKeys = label, key, label, key, ... read from item. */
	static LinearLayout child(Context context, int paddingLeft, JSONObject item, String... labelsAndKeys) {
		LinearLayout block = new LinearLayout(context);
		block.setOrientation(LinearLayout.VERTICAL);
		// paddingLeft indents only the left side; the other sides are fixed dp.
		block.setPadding(paddingLeft, dp(context, 6), dp(context, 10), dp(context, 6));
		block.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		// Stops at the last full pair, so a trailing label without a key is dropped.
		for (int i = 0; i + 1 < labelsAndKeys.length; i += 2) {
			TextView line = new TextView(context);
			line.setTextColor(Color.DKGRAY);
			// A null item or a missing key leaves the value empty, e.g. "位置：".
			line.setText(labelsAndKeys[i] + "：" + (item == null ? "" : item.optString(labelsAndKeys[i + 1])));
			block.addView(line);
		}
		return block;
	}
}
