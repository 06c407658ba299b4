/*
 * Lists the stops of a track, binding four text fields per row from each Park through a ViewHolder
 * kept in the row's tag.
 */
package cn.lantaria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.lantaria.pojo.Park;
import cn.calrivex.monitor.R;

import java.util.List;

/**
 * 停车记录: one row per stop of the played-back track: start, end, duration and address.
 */
public class EXParkAdapter extends BaseAdapter {

	private Context context;
	private List<Park> list;

	public EXParkAdapter(Context context, List<Park> list) {
		this.context = context;
		// The list is held by reference and must not be null; there is no setter, so newer stops
		// need this same list changed and the view redrawn, or a new adapter.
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_expark, null);
			// Looked up once per new row; recycled rows get the holder back from getTag.
			holder.tv_park_start = (TextView) convertView.findViewById(R.id.tv_park_start);
			holder.tv_park_end = (TextView) convertView.findViewById(R.id.tv_park_end);
			holder.tv_park_time = (TextView) convertView.findViewById(R.id.tv_park_time);
			holder.tv_park_address = (TextView) convertView.findViewById(R.id.tv_park_address);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// All four fields are set each time so a recycled row keeps nothing from the stop it
		// showed before.
		Park park = list.get(position);
		holder.tv_park_start.setText(park.getParkstarttime());
		holder.tv_park_end.setText(park.getParkendtime());
		holder.tv_park_time.setText(park.getParkingtime());
		holder.tv_park_address.setText(park.getAddress());
		return convertView;
	}

	class ViewHolder {
		public TextView tv_park_start, tv_park_end, tv_park_time, tv_park_address;
	}
}
