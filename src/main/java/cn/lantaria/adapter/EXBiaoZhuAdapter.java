/*
 * Shows map markers as rows of name and remark, the remark line hidden when it has no visible
 * text. The list is held by reference and must not be null; setList swaps it and redraws, and
 * getList hands the same list back to the screen.
 */
package cn.lantaria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.lantaria.pojo.MapMarker;
import cn.calrivex.monitor.R;

import java.util.List;

/**
 * 分组页的标注列表: the markers of the chosen marker group (type 0) or the search hits among them
 * (type 2), each with its name and remark. The screen reads getList() to find the tapped marker.
 */
public class EXBiaoZhuAdapter extends BaseAdapter {

	private Context context;
	private List<MapMarker> list;
	/**
	 * 0 the group's markers, 2 search results. Both show the same rows.
	 */
	private int type;

	public EXBiaoZhuAdapter(Context context, List<MapMarker> list, int type) {
		this.context = context;
		this.list = list;
		this.type = type;
	}

	public List<MapMarker> getList() {
		return list;
	}

	/**
	 * Keeps the given list and redraws.
	 */
	public void setList(List<MapMarker> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public void setType(int type) {
		// Only stores the mode; the rows are not redrawn here.
		this.type = type;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_exbiaozhu, null);
			holder.tv_exbiaozhu_name = (TextView) convertView.findViewById(R.id.tv_exbiaozhu_name);
			holder.tv_exbiaozhu_remark = (TextView) convertView.findViewById(R.id.tv_exbiaozhu_remark);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MapMarker mm = list.get(position);
		holder.tv_exbiaozhu_name.setText(mm.getName());
		String remark = mm.getRemark();
		// A null remark is shown as empty text so a recycled row never keeps an older remark.
		holder.tv_exbiaozhu_remark.setText(remark == null ? "" : remark);
		// Whitespace-only remarks count as empty: "  " trims to length 0 and the line becomes
		// GONE, taking no space; visibility is set both ways because rows are recycled.
		holder.tv_exbiaozhu_remark.setVisibility(remark == null || remark.trim().length() == 0 ? View.GONE : View.VISIBLE);
		return convertView;
	}

	class ViewHolder {
		public TextView tv_exbiaozhu_name, tv_exbiaozhu_remark;
	}
}
