/*
 * Shows a list of strings one per row. item_tongji_list is inflated once per recycled row, and its
 * TextView is kept in a ViewHolder tag, so later binds only change the text.
 */
package cn.lantaria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.calrivex.monitor.R;

import java.util.List;

/**
 * 统计: one row per report name; the screen opens the report by row position.
 */
public class EXTongJiListViewAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Kept by reference and read on every getCount and getView, so changes to it show after
	 * notifyDataSetChanged. It must not be null, because getCount calls size on it.
	 */
	private List<String> list;

	public EXTongJiListViewAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_tongji_list, null);
			holder.tv_tongji_title = (TextView) convertView.findViewById(R.id.tv_tongji_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_tongji_title.setText(list.get(position));
		return convertView;
	}

	class ViewHolder {
		public TextView tv_tongji_title;
	}
}
