/*
 * Lists idling records, one row with six text fields per record, bound through a ViewHolder so a
 * recycled row only has its texts replaced; data is swapped in through setDaiSuAdapter.
 */
package cn.lantaria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.lantaria.data.DaiSuData;
import cn.calrivex.monitor.R;

import java.util.List;

/**
 * 怠速明细: one row per idling record: plate, start and end time, duration, state and position,
 * each shown as the server sent it.
 */
public class DaiSuMingXiAdapter extends BaseAdapter {

	private Context context;
	private List<DaiSuData.AfListBean> list;

	/**
	 * The list is held by reference, so the screen's own changes to it show after its next redraw.
	 */
	public DaiSuMingXiAdapter(Context context, List<DaiSuData.AfListBean> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Takes a new list (the screen calls notifyDataSetChanged afterwards). A null list shows no
	 * rows.
	 */
	public void setDaiSuAdapter(List<DaiSuData.AfListBean> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// Guarding null here keeps getItem and getView from being asked for any row, since the
		// list view only requests positions below this count.
		return list == null ? 0 : list.size();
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
			// Inflating with a null parent means the row's root layout parameters from the XML are
			// not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_daisumingxi, null);
			holder.tv_ds_vhccode = (TextView) convertView.findViewById(R.id.tv_ds_vhccode);
			holder.tv_ds_begtime = (TextView) convertView.findViewById(R.id.tv_ds_begtime);
			holder.tv_ds_endtime = (TextView) convertView.findViewById(R.id.tv_ds_endtime);
			holder.tv_ds_times = (TextView) convertView.findViewById(R.id.tv_ds_times);
			holder.tv_ds_cstate = (TextView) convertView.findViewById(R.id.tv_ds_cstate);
			holder.tv_ds_posinfo = (TextView) convertView.findViewById(R.id.tv_ds_posinfo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every field is set on every call; skipping one would leave the value of whatever record
		// the recycled row showed before.
		DaiSuData.AfListBean bean = list.get(position);
		holder.tv_ds_vhccode.setText(bean.getVhcCode());
		holder.tv_ds_begtime.setText(bean.getBeg_time());
		holder.tv_ds_endtime.setText(bean.getEnd_time());
		holder.tv_ds_times.setText(bean.getTimes());
		holder.tv_ds_cstate.setText(bean.getCstate());
		holder.tv_ds_posinfo.setText(bean.getPosinfo());
		return convertView;
	}

	class ViewHolder {
		public TextView tv_ds_vhccode, tv_ds_begtime, tv_ds_endtime, tv_ds_times, tv_ds_cstate, tv_ds_posinfo;
	}
}
