/*
 * Fills item_guzhangma rows from GuZhangMaData entries. Each recycled row keeps its four TextViews
 * in a ViewHolder, and getView rewrites all four on every bind, so no value from the row's earlier
 * use stays behind.
 */
package cn.lantaria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.lantaria.data.GuZhangMaData;
import cn.calrivex.monitor.R;

import java.util.List;

/**
 * 故障码统计: one row per fault code: code, count, time and group.
 */
public class GuZhangMaAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Kept by reference and read on every getCount and getView; it must not be null.
	 */
	private List<GuZhangMaData> list;

	public GuZhangMaAdapter(Context context, List<GuZhangMaData> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_guzhangma, null);
			holder.tv_gzm_code = (TextView) convertView.findViewById(R.id.tv_gzm_code);
			holder.tv_gzm_num = (TextView) convertView.findViewById(R.id.tv_gzm_num);
			holder.tv_gzm_time = (TextView) convertView.findViewById(R.id.tv_gzm_time);
			holder.tv_gzm_gname = (TextView) convertView.findViewById(R.id.tv_gzm_gname);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GuZhangMaData data = list.get(position);
		holder.tv_gzm_code.setText(data.getFailCode());
		// Appending "" turns the count into text whatever its type, so setText never receives a
		// number, which it would take as a string resource id.
		holder.tv_gzm_num.setText(data.getFailNum() + "");
		holder.tv_gzm_time.setText(data.getFailTime());
		holder.tv_gzm_gname.setText(data.getGname());
		return convertView;
	}

	class ViewHolder {
		public TextView tv_gzm_code, tv_gzm_num, tv_gzm_time, tv_gzm_gname;
	}
}
