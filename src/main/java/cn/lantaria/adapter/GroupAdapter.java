/*
 * Binds GroupInUser names to item_group rows that each hold a check box. getView sets each box
 * from the static selection map by row position. The public static ViewHolder lets the screen's
 * click handler reach the box of a tapped row. Ticks live only in the map, so a recycled row never
 * carries another row's tick.
 */
package cn.lantaria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.lantaria.pojo.GroupInUser;
import cn.calrivex.monitor.R;

import java.util.HashMap;
import java.util.List;

/**
 * 分组选择: one row per group with a check box. Whether row i is checked is kept in the shared
 * map getIsSelected(), which each new adapter resets to all unchecked; the screen ticks rows in it
 * and toggles a row's box through the ViewHolder in the row's tag.
 */
public class GroupAdapter extends BaseAdapter {

	/**
	 * Static, so each new adapter replaces the map that earlier instances and every caller of
	 * getIsSelected see. Its keys are row positions 0 to size-1, not group ids.
	 */
	private static HashMap<Integer, Boolean> isSelected;
	private Context context;
	private List<GroupInUser> list;

	public GroupAdapter(Context context, List<GroupInUser> list) {
		this.context = context;
		this.list = list;
		isSelected = new HashMap<Integer, Boolean>();
		for (int i = 0; i < list.size(); i++) {
			isSelected.put(i, false);
		}
	}

	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_group, null);
			holder.tv_group_name = (TextView) convertView.findViewById(R.id.tv_group_name);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_group);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_group_name.setText(list.get(position).getName());
		// A position missing from the map, such as one past the size seen by the constructor,
		// reads as unchecked instead of failing when null is unboxed.
		Boolean checked = isSelected.get(position);
		holder.checkBox.setChecked(checked != null && checked);
		return convertView;
	}

	public static class ViewHolder {
		public TextView tv_group_name;
		public CheckBox checkBox;
	}
}
