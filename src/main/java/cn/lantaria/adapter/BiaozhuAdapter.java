/*
 * Shows marker groups as a simple list of names, one row each, reusing row views through a
 * ViewHolder kept in the view's tag.
 */
package cn.lantaria.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.lantaria.pojo.MarkerGroup;
import cn.calrivex.monitor.R;

import java.util.List;

/**
 * 标注分组选择: one row per marker group, its name. getItem gives
 * the MarkerGroup of a row.
 */
public class BiaozhuAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<MarkerGroup> list;

	public BiaozhuAdapter(LayoutInflater inflater, List<MarkerGroup> list) {
		this.inflater = inflater;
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
		// Inflates and looks up the text view only for a new row; a recycled row gets its holder
		// back from the tag, so the findViewById cost is paid once per row view.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_biaozhu, null);
			holder.tv_biaozhu_name = (TextView) convertView.findViewById(R.id.tv_biaozhu_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// list must not be null; getCount and this lookup both read it directly.
		MarkerGroup mg = list.get(position);
		holder.tv_biaozhu_name.setText(mg.getName());
		return convertView;
	}

	class ViewHolder {
		public TextView tv_biaozhu_name;
	}
}
