/*
 * Lists the names of followed vehicles, one row each; the data arrives later through setList,
 * which replaces the list and redraws at once.
 */
package cn.lantaria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.lantaria.data.CardData;
import cn.calrivex.monitor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注(星标)车辆: one row per followed vehicle, its name.
 */
public class CardAdapter extends BaseAdapter {

	private Context context;
	private List<CardData> list;

	public CardAdapter(Context context) {
		this.context = context;
		// Starts with an empty list so getCount returns 0 before the first setList instead of
		// failing.
		list = new ArrayList<CardData>();
	}

	/**
	 * Keeps the given list and redraws.
	 */
	public void setList(List<CardData> list) {
		// The list is held, not copied, so later changes to it show only after another redraw.
		this.list = list;
		notifyDataSetChanged();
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_card, null);
			holder.tv_card_vname = (TextView) convertView.findViewById(R.id.tv_card_vname);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Row text is the record's vidname, set on every call so a recycled row never keeps the
		// old name.
		holder.tv_card_vname.setText(list.get(position).getVidname());
		return convertView;
	}

	class ViewHolder {
		public TextView tv_card_vname;
	}
}
