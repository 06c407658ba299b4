/*
 * An abstract BaseExpandableListAdapter that answers counts, items and ids from treeNodes, leaving
 * getGroupView and getChildView to the subclasses.
 */
package cn.lantaria.tool.tree;

import android.content.Context;
import android.widget.BaseExpandableListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Common part of the group/child trees (report trees, alarm statistics tree): a list of nodes,
 * each a group object (parent) and its child rows (childs). Subclasses draw the rows.
 */
public abstract class GroupTreeAdapter<C, N extends GroupTreeAdapter.Node<C>> extends BaseExpandableListAdapter {

	/**
	 * One group: parent is whatever the group row shows and childs the rows under it; childs
	 * starts empty, never null.
	 */
	public static class Node<C> {
		public Object parent;
		public List<C> childs = new ArrayList<C>();
	}

	protected final Context context;
	/** Left padding of the child rows, in pixels. */
	protected final int paddingLeft;
	/**
	 * Not final, because subclasses replace the whole list.
	 */
	protected List<N> treeNodes = new ArrayList<N>();

	protected GroupTreeAdapter(Context context, int paddingLeft) {
		this.context = context;
		this.paddingLeft = paddingLeft;
	}

	@Override
	public int getGroupCount() {
		return treeNodes.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A position outside treeNodes throws IndexOutOfBoundsException from the list.
		return treeNodes.get(groupPosition).childs.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return treeNodes.get(groupPosition).parent;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return treeNodes.get(groupPosition).childs.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are just positions, so a child id is unique only within its group.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
