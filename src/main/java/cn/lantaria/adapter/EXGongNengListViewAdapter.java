/*
 * Holds a growing list of menu entry maps and shows each entry's title in one text view of a row
 * layout chosen at construction, defaulting to item_gongneng. Subclasses reuse the binding by
 * passing their own layout and title view id.
 */
package cn.lantaria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.calrivex.monitor.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 监控页右侧功能菜单: one row per entry added with addData, each a map whose "title" is shown; its "id" is
 * read back by the screen through getDatas() when a row is tapped.
 */
public class EXGongNengListViewAdapter extends BaseAdapter {

	private Context context;
	private List<HashMap<String, Object>> datas = new ArrayList<HashMap<String, Object>>();
	/**
	 * Final and set once, so a recycled row always has the same layout and its holder's text view
	 * matches titleId.
	 */
	private final int rowLayout, titleId;

	public EXGongNengListViewAdapter(Context context) {
		this(context, R.layout.item_gongneng, R.id.tv_gongneng_title);
	}

	/** The same menu drawn with another row layout (OBDListViewAdapter). */
	protected EXGongNengListViewAdapter(Context context, int rowLayout, int titleId) {
		this.context = context;
		this.rowLayout = rowLayout;
		this.titleId = titleId;
	}

	/**
	 * Appends a row; the screen calls notifyDataSetChanged afterwards.
	 */
	public void addData(HashMap<String, Object> data) {
		// No redraw here, so several entries can be added before one notifyDataSetChanged.
		datas.add(data);
	}

	public List<HashMap<String, Object>> getDatas() {
		return datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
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
			convertView = LayoutInflater.from(context).inflate(rowLayout, null);
			holder.tv_gongneng_title = (TextView) convertView.findViewById(titleId);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// String.valueOf never throws here: a missing "title" shows as the text "null".
		holder.tv_gongneng_title.setText(String.valueOf(datas.get(position).get("title")));
		return convertView;
	}

	class ViewHolder {
		public TextView tv_gongneng_title;
	}
}
