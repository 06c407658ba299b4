/*
 * Binds a list of ADSBJData to rows of item_adsbaojing, one per entry, showing vehicle name,
 * group, device and alarm count. getView reuses recycled rows through a ViewHolder kept in the
 * view's tag, so the findViewById lookups run only when a row is first inflated.
 */
package cn.lantaria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.lantaria.data.ADSBJData;
import cn.calrivex.monitor.R;

import java.util.List;

/**
 * ADAS报警统计: one row per vehicle with its group, device and alarm count. The list is the
 * caller's own, cleared and refilled by the screen, so rows follow it after notifyDataSetChanged.
 */
public class ADSBaoJingAdapter extends BaseAdapter {

	private Context context;
	private List<ADSBJData> list;

	public ADSBaoJingAdapter(Context context, List<ADSBJData> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// Reads the caller's list directly, so its size after a refill is what the list view sees
		// once notified.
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_adsbaojing, null);
			holder.tv_ads_vname = (TextView) convertView.findViewById(R.id.tv_ads_vname);
			holder.tv_ads_gname = (TextView) convertView.findViewById(R.id.tv_ads_gname);
			holder.tv_ads_did = (TextView) convertView.findViewById(R.id.tv_ads_did);
			holder.tv_ads_alarmcount = (TextView) convertView.findViewById(R.id.tv_ads_alarmcount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ADSBJData data = list.get(position);
		holder.tv_ads_vname.setText(data.getVname());
		holder.tv_ads_gname.setText(data.getGname());
		holder.tv_ads_did.setText(data.getDid());
		// The count is turned into text with + ""; a number passed straight to setText would
		// select setText(int), which treats it as a string resource id.
		holder.tv_ads_alarmcount.setText(data.getAlarmCount() + "");
		return convertView;
	}

	class ViewHolder {
		public TextView tv_ads_vname, tv_ads_gname, tv_ads_did, tv_ads_alarmcount;
	}
}
