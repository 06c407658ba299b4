/*
 * Pairs a fixed array of titles with the screen's list of values by index and shows each pair in
 * an item_obdcontent row, reusing recycled rows through a ViewHolder. values is read live rather
 * than copied, so refilling it and calling notifyDataSetChanged updates the rows shown.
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
 * CAN信息: row i shows titles[i] and values.get(i). The values list is the screen's own, refilled on
 * each refresh; until it is filled there are no rows.
 */
public class OBDContentListViewAdapter extends BaseAdapter {

	private Context context;
	private String[] titles;
	private List<String> values;

	public OBDContentListViewAdapter(Context context, String[] titles, List<String> values) {
		this.context = context;
		this.titles = titles;
		this.values = values;
	}

	@Override
	public int getCount() {
		// The smaller of the two lengths, so neither titles[position] nor values.get(position) can
		// run past its end. For example, 20 titles and 12 values give 12 rows, and values beyond
		// the last title are never shown.
		return Math.min(titles.length, values.size());
	}

	@Override
	public Object getItem(int position) {
		return values.get(position);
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_obdcontent, null);
			holder.tv_obdcontent_title = (TextView) convertView.findViewById(R.id.tv_obdcontent_title);
			holder.tv_obdcontent_value = (TextView) convertView.findViewById(R.id.tv_obdcontent_value);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_obdcontent_title.setText(titles[position]);
		holder.tv_obdcontent_value.setText(values.get(position));
		return convertView;
	}

	class ViewHolder {
		public TextView tv_obdcontent_title, tv_obdcontent_value;
	}
}
