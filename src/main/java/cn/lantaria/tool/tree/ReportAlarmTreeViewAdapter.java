/*
 * Fills GroupTreeAdapter's two row hooks from JSONObject nodes, drawing both kinds of row through
 * ReportRows and building a new view on every call.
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
 * Alarm report tree: one group per vehicle (an accdata object: vhccode and its alarm count
 * acccount), one child per alarm (a detailAlarm object: time, alarm, position, driver, speed).
 */
public class ReportAlarmTreeViewAdapter extends GroupTreeAdapter<Object, ReportAlarmTreeViewAdapter.TreeNode> {

	public static class TreeNode extends GroupTreeAdapter.Node<Object> {
	}

	public ReportAlarmTreeViewAdapter(Context context, int paddingLeft) {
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
		Object group = getGroup(groupPosition);
		String text;
		if (group instanceof JSONObject) {
			JSONObject o = (JSONObject) group;
			// acccount falls back to the number of children: {"vhccode":"A1"} with three children
			// shows "A1（3）"; groups that are not JSON show their toString.
			text = o.optString("vhccode") + "（" + o.optString("acccount", String.valueOf(getChildrenCount(groupPosition))) + "）";
		} else {
			text = String.valueOf(group);
		}
		// convertView is never reused.
		TextView title = ReportRows.groupTitle(context, text, isExpanded);
		title.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		return title;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		Object child = getChild(groupPosition, childPosition);
		// A child that is not a JSONObject still gets all five labels, with empty values.
		return ReportRows.child(context, paddingLeft, child instanceof JSONObject ? (JSONObject) child : null,
				"报警时间", "recvtime", "报警类型", "cstate", "位置", "posinfo", "司机", "driver", "速度(km/h)", "veo");
	}
}
