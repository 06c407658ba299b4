/*
 * Fills GroupTreeAdapter's row hooks for ignition reports: group rows show the vehicle and its
 * number of periods, and child rows show eight labelled fields through ReportRows.
 */
package cn.lantaria.tool.tree;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import org.json.JSONObject;

import java.util.List;

/**
 * Ignition (ACC) report tree: one group per vehicle (its vhcCode string), one child per ignition
 * period (a data object: begin/end time and position, duration, distance, fuel, state).
 */
public class ReportIgnitTreeViewAdapter extends GroupTreeAdapter<Object, ReportIgnitTreeViewAdapter.TreeNode> {

	public static class TreeNode extends GroupTreeAdapter.Node<Object> {
	}

	/**
	 * Takes paddingLeft before context, the reverse of the other report adapters.
	 */
	public ReportIgnitTreeViewAdapter(int paddingLeft, Context context) {
		super(context, paddingLeft);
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
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// The count is the child count, not a server field: group "A1" with four children reads
		// "A1（4次）", and a null parent prints as null.
		String text = getGroup(groupPosition) + "（" + getChildrenCount(groupPosition) + "次）";
		TextView title = ReportRows.groupTitle(context, text, isExpanded);
		title.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		return title;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		Object child = getChild(groupPosition, childPosition);
		// Children that are not JSON show the labels with empty values.
		return ReportRows.child(context, paddingLeft, child instanceof JSONObject ? (JSONObject) child : null,
				"起始时间", "beginTime", "结束时间", "endTime", "时长", "times", "里程(km)", "distance",
				"油耗", "hourOil", "状态", "cstate", "起始位置", "beginPosition", "结束位置", "endPosition");
	}
}
