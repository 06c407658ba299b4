/*
 * getView inflates the subclass's layout once per recycled row and keeps the name view and the row
 * container in a ViewHolder. On each bind it applies either the selected or the normal colour and
 * background, then sets the text from nameOf. The selection is a single index, set from outside
 * through setCurrindex and compared with each position while drawing.
 */
package cn.lantaria.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calrivex.monitor.R;

import java.util.List;

/**
 * A list of named rows whose row at currindex is drawn as selected, as in ProvinceAdapter;
 * subclasses give the row layout, its ids and the item's name.
 */
abstract class SelectedRowAdapter<T> extends BaseAdapter {
	private final List<T> list;
	private final Context context;
	private final int layoutId;
	private final int nameId;
	/**
	 * Must name a LinearLayout in the layout, because getView casts the view it finds to one.
	 */
	private final int rowId;
	/**
	 * Starts at 0, so the first row is drawn selected until another index is set; a value outside
	 * 0 to count-1 leaves no row highlighted.
	 */
	private int currindex;

	SelectedRowAdapter(Context context, List<T> list, int layoutId, int nameId, int rowId) {
		this.list = list;
		this.context = context;
		this.layoutId = layoutId;
		this.nameId = nameId;
		this.rowId = rowId;
	}

	/** The name shown for the item. */
	abstract String nameOf(T item);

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

	/**
	 * Only stores the index; the highlight moves after notifyDataSetChanged.
	 */
	public void setCurrindex(int currindex) {
		this.currindex = currindex;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(layoutId, null);
			holder.name = (TextView) convertView.findViewById(nameId);
			holder.row = (LinearLayout) convertView.findViewById(rowId);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Resources resources = context.getResources();
		// Both branches set the colour and the background, so a recycled row that was drawn
		// selected loses its highlight when bound to another position.
		if (currindex == position) {// 选中某个条目
			holder.name.setTextColor(resources.getColor(R.color.white));
			holder.row.setBackgroundResource(R.drawable.ex_server_select);
		} else {
			holder.name.setTextColor(resources.getColor(R.color.ex_server_left));
			holder.row.setBackgroundResource(R.drawable.ex_server_left_bg);
		}
		holder.name.setText(nameOf(list.get(position)));
		return convertView;
	}

	static class ViewHolder {
		TextView name;
		LinearLayout row;
	}
}
