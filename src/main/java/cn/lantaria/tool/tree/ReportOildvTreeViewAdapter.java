/*
 * Fills GroupTreeAdapter's row hooks for refuel and fuel-leak reports; type, fixed at
 * construction, picks the wording of both the group summary and the amount label. Each group row
 * is a fresh horizontal LinearLayout holding the ReportRows title and a "趋势图" link, whose click
 * listener captures that row's vehicle name and position.
 */
package cn.lantaria.tool.tree;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;

import java.util.List;

/**
 * Refuel (type 0) or fuel-leak (type 1) report tree: one group per vehicle (an odList object:
 * vname, total alloildv, count) with a "趋势图" link that hands the vehicle to the
 * SubClickListener, one child per event (a detailOil object: time, litres, state, position).
 */
public class ReportOildvTreeViewAdapter extends GroupTreeAdapter<Object, ReportOildvTreeViewAdapter.TreeNode> {

	public interface SubClickListener {
		void OntopicClickListener(View v, String vhcName, int position);
	}

	public static class TreeNode extends GroupTreeAdapter.Node<Object> {
	}

	/**
	 * 0 means refuel; any other value gets the leak wording.
	 */
	private final int type;
	private SubClickListener subClickListener;

	public ReportOildvTreeViewAdapter(Context context, int paddingLeft, Integer type) {
		super(context, paddingLeft);
		// A null type is read as 0, refuel.
		this.type = type == null ? 0 : type;
	}

	public void setsubClickListener(SubClickListener listener) {
		subClickListener = listener;
	}

	/** The adapter's own list (not a copy). */
	public List<TreeNode> getTreeNode() {
		return treeNodes;
	}

	public void updateTreeNode(List<TreeNode> nodes) {
		// Only swaps the reference; the caller must call notifyDataSetChanged to redraw.
		treeNodes = nodes;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		Object group = getGroup(groupPosition);
		final String vhcName;
		String text;
		if (group instanceof JSONObject) {
			JSONObject o = (JSONObject) group;
			vhcName = o.optString("vname");
			// optString gives "" for missing keys: {"vname":"A1","count":"2","alloildv":"35.5"}
			// with type 0 reads "A1  加油2次，共35.5L".
			text = vhcName + "  " + (type == 0 ? "加油" : "漏油") + o.optString("count") + "次，共" + o.optString("alloildv") + "L";
		} else {
			vhcName = String.valueOf(group);
			// Groups that are not JSON show only their toString, and the link reports that same
			// text.
			text = vhcName;
		}
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		// Width 0 with weight 1 lets the title take the width the link leaves.
		row.addView(ReportRows.groupTitle(context, text, isExpanded), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		TextView chart = new TextView(context);
		chart.setText("趋势图");
		chart.setTextColor(Color.BLUE);
		chart.setPadding(ReportRows.dp(context, 10), ReportRows.dp(context, 10), ReportRows.dp(context, 10), ReportRows.dp(context, 10));
		// Not focusable, so the link does not stop the list from handling taps on the rest of the
		// row.
		chart.setFocusable(false);
		chart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener set, the link does nothing.
				if (subClickListener != null) {
					subClickListener.OntopicClickListener(v, vhcName, groupPosition);
				}
			}
		});
		row.addView(chart);
		return row;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		Object child = getChild(groupPosition, childPosition);
		// The amount label follows type, like the group text.
		return ReportRows.child(context, paddingLeft, child instanceof JSONObject ? (JSONObject) child : null,
				"时间", "createtime", type == 0 ? "加油量(L)" : "漏油量(L)", "oildv", "状态", "cstate", "位置", "posinfo");
	}
}
