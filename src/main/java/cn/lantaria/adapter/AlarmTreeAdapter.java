/*
 * Feeds an expandable list from tree nodes held in the GroupTreeAdapter base: each group row shows
 * the group label with the summed alarm count of the node's child vehicles, and each child row
 * shows one vehicle's detail alarms as a single text block, or a no-data message. The screen
 * builds the nodes, hands them over with UpdateTreeNode and then calls notifyDataSetChanged;
 * GetTreeNode returns the same list, so changes made through it show on the next redraw.
 */
package cn.lantaria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.lantaria.pojo.Vehicle;
import cn.lantaria.tool.tree.GroupTreeAdapter;
import cn.calrivex.monitor.R;

import java.util.List;

/**
 * 报警统计树: one group per vehicle (parent = its name, shown with the vehicle's alarm count), and
 * under it the vehicle itself, whose detail alarms ("time\nstate\naddress\n" each) are listed.
 */
public class AlarmTreeAdapter extends GroupTreeAdapter<Vehicle, AlarmTreeAdapter.TreeNode> {

	public static class TreeNode extends GroupTreeAdapter.Node<Vehicle> {
	}

	private List<Vehicle> vehicles;

	public AlarmTreeAdapter(Context context, int myPaddingLeft, List<Vehicle> vehicles) {
		super(context, myPaddingLeft);
		this.vehicles = vehicles;
	}

	public List<TreeNode> GetTreeNode() {
		return treeNodes;
	}

	/**
	 * Keeps the caller's list; call notifyDataSetChanged() afterwards.
	 */
	public void UpdateTreeNode(List<TreeNode> nodes) {
		treeNodes = nodes;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_tongji_alarm_group, null);
		}
		TextView text_view = (TextView) convertView.findViewById(R.id.text_view);
		// 车牌(报警次数): the count is the alarm count of the group's vehicle(s).
		int count = 0;
		// Sums over every child, so a node holding vehicles with 2 and 3 alarms shows "(5)"; a
		// node with no children shows "(0)".
		for (Vehicle vhc : treeNodes.get(groupPosition).childs) {
			count += vhc.getAlarmCount();
		}
		text_view.setText(getGroup(groupPosition) + "(" + count + ")");
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_alarm_detail, null);
		}
		// Padding is reapplied on every call because a recycled row keeps whatever it had; only
		// the left side takes a new value.
		convertView.setPadding(paddingLeft, convertView.getPaddingTop(), convertView.getPaddingRight(), convertView.getPaddingBottom());
		TextView tv_alarm_detail = (TextView) convertView.findViewById(R.id.tv_alarm_detail);
		Vehicle vhc = (Vehicle) getChild(groupPosition, childPosition);
		List<String> details = vhc.getDetailAlarmInfo();
		if (details == null || details.size() == 0) {
			tv_alarm_detail.setText(context.getString(R.string.noAlarmData));
		} else {
			// Each entry already ends with a newline; one more leaves a blank line between alarms.
			StringBuilder text = new StringBuilder();
			for (String detail : details) {
				text.append(detail).append("\n");
			}
			// trim drops the trailing newlines, so ["a\n", "b\n"] becomes "a\n\nb\n\n" and then
			// "a\n\nb".
			tv_alarm_detail.setText(text.toString().trim());
		}
		return convertView;
	}
}
