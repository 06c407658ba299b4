/*
 * Shows each stored check-in record string in one text row, as given, reusing row views through a
 * ViewHolder.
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
 * 查岗记录: one row per saved answer ("查岗问题：…\n查岗答案：…\n查岗时间：…"), shown as it was saved.
 */
public class ChaGangJiLuAdapter extends BaseAdapter {

	private Context context;
	private List<String> list;

	public ChaGangJiLuAdapter(Context context, List<String> list) {
		this.context = context;
		// The list is kept by reference and must not be null, as getCount reads its size directly;
		// there is no setter, so new records need a new adapter or changes to this same list
		// followed by a redraw.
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_chagangjilu, null);
			holder.tv_chagang_content = (TextView) convertView.findViewById(R.id.tv_chagang_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The whole multi-line string goes into one text view.
		holder.tv_chagang_content.setText(list.get(position));
		return convertView;
	}

	class ViewHolder {
		public TextView tv_chagang_content;
	}
}
