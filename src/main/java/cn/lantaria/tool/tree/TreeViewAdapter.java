/*
 * Extends cn.lantaria.adapter.TreeViewAdapter and wraps each of its rows in a horizontal
 * LinearLayout with a leading check box. getChildView fills rowVehicle with the row's vehicle only
 * while the base class builds the row. getGroupView builds the base row, sets the group name on
 * it, and gives its box a listener that runs setGroupChecked. Checked state lives in the Group and
 * Vehicle objects, and every change ends in notifyDataSetChanged so all boxes are redrawn from it.
 */
package cn.lantaria.tool.tree;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calrivex.monitor.R;
import cn.lantaria.pojo.Group;
import cn.lantaria.pojo.Vehicle;

import java.util.ArrayList;
import java.util.List;

/**
 * The group / vehicle tree with a check box (R.id.checked_box) on each row, for choosing vehicles
 * (XuancheActivity, the statistics and track tabs). The rows are those of
 * cn.lantaria.adapter.TreeViewAdapter (vehicle icon, state, speed, time, temperature) with the
 * check box in front. A vehicle's box shows Vehicle.getSelected() and is toggled by the screen's
 * child-click handler; a group's box shows Group.getSelected(), and tapping it checks or unchecks
 * the group together with all of its vehicles.
 */
public class TreeViewAdapter extends cn.lantaria.adapter.TreeViewAdapter {

	/**
	 * Own copies, used by withCheckBox and for the child padding.
	 */
	private final Context context;
	private final int paddingLeft;
	/**
	 * The base class looks each child row's vehicle up by id in the list it was given; this
	 * adapter's children are the vehicles themselves, so the list holds the row's vehicle while
	 * the row is built.
	 */
	private final List<Vehicle> rowVehicle;

	public TreeViewAdapter(Context context, int paddingLeft) {
		this(context, paddingLeft, new ArrayList<Vehicle>());
	}

	/**
	 * Private, so that the same list instance is handed to the base class and kept here.
	 */
	private TreeViewAdapter(Context context, int paddingLeft, List<Vehicle> rowVehicle) {
		super(context, paddingLeft, rowVehicle);
		this.context = context;
		this.paddingLeft = paddingLeft;
		this.rowVehicle = rowVehicle;
	}

	public List<TreeNode> getTreeNode() {
		return GetTreeNode();
	}

	/** Takes the nodes as they are (the list itself, not a copy) and redraws. */
	public void updateTreeNode(List<TreeNode> nodes) {
		UpdateTreeNode(nodes);
		notifyDataSetChanged();
	}

	/** Checks or unchecks a group and every vehicle in it. */
	private void setGroupChecked(int groupPosition, boolean checked) {
		TreeNode node = GetTreeNode().get(groupPosition);
		// When the parent is not a Group, its vehicles are still changed.
		if (node.parent instanceof Group) {
			((Group) node.parent).setSelected(checked);
		}
		for (Vehicle vehicle : node.childs) {
			vehicle.setSelected(checked);
		}
		notifyDataSetChanged();
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		Vehicle vehicle = (Vehicle) getChild(groupPosition, childPosition);
		// Cleared before and after, so the list holds exactly the row's vehicle while the base
		// builds it, and nothing at other times.
		rowVehicle.clear();
		rowVehicle.add(vehicle);
		// convertView is passed as null: the views given back from here are the wrappers, not base
		// rows, so the base could not reuse them.
		View row = super.getChildView(groupPosition, childPosition, isLastChild, null, parent);
		rowVehicle.clear();
		// A null selection counts as unchecked; vehicle boxes get no listener.
		View wrapped = withCheckBox(row, Boolean.TRUE.equals(vehicle.getSelected()), null);
		wrapped.setPadding(paddingLeft, 0, 0, 0);
		return wrapped;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View row = super.getGroupView(groupPosition, isExpanded, null, parent);
		Object group = getGroup(groupPosition);
		boolean checked = false;
		if (group instanceof Group) {
			checked = Boolean.TRUE.equals(((Group) group).getSelected());
			// Replaces whatever text the base put in the title with the group's name.
			TextView title = (TextView) row.findViewById(R.id.textView_group_item);
			if (title != null) {
				title.setText(((Group) group).getName());
			}
		}
		return withCheckBox(row, checked, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isChecked already holds the state after the tap.
				setGroupChecked(groupPosition, ((CheckBox) v).isChecked());
			}
		});
	}

	/** The row with a check box in front; the box takes taps only when onClick is given. */
	private View withCheckBox(View row, boolean checked, View.OnClickListener onClick) {
		ViewGroup.LayoutParams rowParams = row.getLayoutParams();
		// The wrapper takes the base row's height, and the row gets new params with weight 1 so it
		// fills the width after the box; rows without params wrap their content.
		int height = rowParams != null ? rowParams.height : ViewGroup.LayoutParams.WRAP_CONTENT;
		LinearLayout wrap = new LinearLayout(context);
		wrap.setOrientation(LinearLayout.HORIZONTAL);
		wrap.setGravity(android.view.Gravity.CENTER_VERTICAL);
		CheckBox box = new CheckBox(context);
		box.setId(R.id.checked_box);
		box.setChecked(checked);
		// Not focusable, so the box does not stop the list from handling taps on the row.
		box.setFocusable(false);
		box.setOnClickListener(onClick);
		// Comes after setOnClickListener, which makes a view clickable; without a listener the box
		// ignores taps, and they reach the row, where the child-click handler toggles the vehicle.
		box.setClickable(onClick != null);
		wrap.addView(box, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		wrap.addView(row, new LinearLayout.LayoutParams(0, height, 1));
		wrap.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
		return wrap;
	}
}
