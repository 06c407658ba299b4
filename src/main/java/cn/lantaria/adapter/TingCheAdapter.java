/*
 * Feeds an expandable list from a list of TreeNode groups. Each group's parent is shown as a
 * String with its child count; each child is a JSONObject whose "times", "beginTime", "endTime"
 * and "beginPos" values fill a row. Callers supply the groups through updateTreeNode, or by
 * editing the list from getTreeNode, and then notify the adapter. Group and child rows are
 * inflated fresh on every call.
 */
package cn.lantaria.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import cn.calrivex.monitor.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TingCheAdapter extends BaseExpandableListAdapter{

	
	// 如果是二级菜单扩展父类可以是任意类型，为了这里简化、使用Object
	public static class TreeNode {
		/**
		 * Must be a String, because getGroupView casts it for the group title.
		 */
		public Object parent;
		/**
		 * Each child must be a JSONObject, because getChildView casts it.
		 */
		public List<Object> childs = new ArrayList<>();
	}
	
	Context parentContext;
	/**
	 * Holds only the text view of the most recently built group row; each getGroupView call
	 * overwrites it.
	 */
	TextView text_view;
	
	// 自定义左边额外边距
	private int myPaddingLeft = 0;
	
	/**
	 * Shared by reference. updateTreeNode stores the caller's list and getTreeNode returns it, so
	 * removeAll also empties the list the caller handed in.
	 */
	List<TreeNode> treeNodes = new ArrayList<TingCheAdapter.TreeNode>();
	
	/**
	 * 构造函数
	 * @param context
	 * @param left
	 */
	public TingCheAdapter(Context context, int left) {
		parentContext = context;
		myPaddingLeft = left;
	}
	
	public List<TreeNode> getTreeNode(){
		return treeNodes;
	}
	
	public void updateTreeNode(List<TreeNode> nodes){
		// Does not notify the view; the caller has to trigger the redraw.
		treeNodes = nodes;
	}
	
	public void removeAll(){
		treeNodes.clear();
	}
	

	public static final int PaddingLeft = 38;
	/**
	 * Fixed row height in pixels, used by getTextView and by group rows.
	 */
	public static final int ItemHeight = 100;
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return treeNodes.get(groupPosition).childs.get(childPosition);
	}
	
	public static TextView getTextView(Context context) {
		// Builds a white, full-width, left-aligned, vertically centred TextView that is ItemHeight
		// tall.
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ItemHeight);
		TextView textView = new TextView(context);
		textView.setLayoutParams(lp);
		// 左对齐并垂直居中
		textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		textView.setBackgroundColor(Color.WHITE);
		return textView;
	}


	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		
		// Child rows wrap their content height, unlike group rows, which use the fixed ItemHeight.
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 
				ViewGroup.LayoutParams.WRAP_CONTENT);
		
		LayoutInflater inflaterChild = LayoutInflater.from(parentContext);
		// convertView is ignored, so a new child row is inflated each time.
		View viewChild =  inflaterChild.inflate(R.layout.tingche_parent, null);
		viewChild.setLayoutParams(lp);
		
		JSONObject bean = (JSONObject) getChild(groupPosition, childPosition);
		
		TextView tc_shij =(TextView) viewChild.findViewById(R.id.tc_shijian);
		TextView tc_startTi = (TextView) viewChild.findViewById(R.id.tc_startTime);
		TextView tc_endTi = (TextView) viewChild.findViewById(R.id.tc_endTime);
		
		TextView tc_po = (TextView) viewChild.findViewById(R.id.tv_posinfo);
		// A missing key throws at that field and the exception is swallowed, so the fields after
		// it keep their layout text. For example, without "endTime", times and beginTime are set
		// but endTime and beginPos are not.
		try {
			tc_shij.setText(bean.getString("times"));
			tc_startTi.setText(bean.getString("beginTime"));
			tc_endTi.setText(bean.getString("endTime"));
			tc_po.setText(bean.getString("beginPos"));
		} catch (JSONException e) {
		}
		
		return viewChild;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return treeNodes.get(groupPosition).childs.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return treeNodes.get(groupPosition).parent;
	}

	@Override
	public int getGroupCount() {
		return treeNodes.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * 顶级菜单显示
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		
		// Group rows are full width and ItemHeight tall.
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				 ViewGroup.LayoutParams.MATCH_PARENT,
				ItemHeight);
		LayoutInflater inflaterGroup = LayoutInflater.from(parentContext);  
		View viewGroup =  inflaterGroup.inflate(R.layout.item_tongji_alarm_group, null);  
		viewGroup.setLayoutParams(lp);
		
		// 先求得组名
		text_view = (TextView) viewGroup.findViewById(R.id.text_view);
		String  name = (String)getGroup(groupPosition);
		// Appends the child count in brackets; for example, group "A" with 3 children shows
		// "A(3)".
		text_view.setText(name+"("+getChildrenCount(groupPosition)+")");
		
		return viewGroup;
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
