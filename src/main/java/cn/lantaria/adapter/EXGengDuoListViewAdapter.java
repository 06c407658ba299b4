/*
 * Shows the menu entries held in datas, each row an icon and title taken from its map plus an
 * optional "new" mark. getDatas returns the same list so the screen can read a tapped row's map.
 */
package cn.lantaria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.calrivex.monitor.R;

import java.util.HashMap;
import java.util.List;

/**
 * 更多: one row per menu entry, each a map with "title" (text) and "id" (the drawable shown as its
 * icon, which the screen also switches on). When boo is set (a newer app version exists) the
 * "关于" row carries a "new" mark.
 */
public class EXGengDuoListViewAdapter extends BaseAdapter {

	private Context context;
	private int kind;
	private boolean boo;
	private List<HashMap<String, Object>> datas;

	public EXGengDuoListViewAdapter(Context context, int kind, boolean boo, List<HashMap<String, Object>> datas) {
		this.context = context;
		this.kind = kind;
		this.boo = boo;
		this.datas = datas;
	}

	public List<HashMap<String, Object>> getDatas() {
		return datas;
	}

	@Override
	public int getCount() {
		// datas must not be null; it is held by reference as passed in.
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_gengduo, null);
			holder.iv_gengduo_icon = (ImageView) convertView.findViewById(R.id.iv_gengduo_icon);
			holder.tv_gengduo_title = (TextView) convertView.findViewById(R.id.tv_gengduo_title);
			holder.tv_gengduo_new = (TextView) convertView.findViewById(R.id.tv_gengduo_new);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, Object> map = datas.get(position);
		// Going through toString accepts an Integer or a numeric String; a map without "id" throws
		// NullPointerException and a non-numeric value throws NumberFormatException.
		int id = Integer.parseInt(map.get("id").toString());
		holder.iv_gengduo_icon.setImageResource(id);
		// A map without "title" throws NullPointerException here.
		holder.tv_gengduo_title.setText(map.get("title").toString());
		// The mark is matched by drawable id, not by title, and is hidden on every other row
		// because rows are recycled.
		holder.tv_gengduo_new.setVisibility(boo && id == R.drawable.guanyu ? View.VISIBLE : View.GONE);
		return convertView;
	}

	class ViewHolder {
		public ImageView iv_gengduo_icon;
		public TextView tv_gengduo_title, tv_gengduo_new;
	}
}
