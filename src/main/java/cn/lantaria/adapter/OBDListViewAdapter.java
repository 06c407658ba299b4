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
 * OBD菜单: one row per entry added with addData, each a map whose "title" is shown; its "id" is
 * read back by the screen through getDatas() when a row is tapped.
 */
public class OBDListViewAdapter extends BaseAdapter {

	private Context context;
	private List<HashMap<String, Object>> datas = new ArrayList<HashMap<String, Object>>();

	public OBDListViewAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Appends a row; the screen calls notifyDataSetChanged afterwards.
	 */
	public void addData(HashMap<String, Object> data) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_obd_list, null);
			holder.tv_obd_list_title = (TextView) convertView.findViewById(R.id.tv_obd_list_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_obd_list_title.setText(String.valueOf(datas.get(position).get("title")));
		return convertView;
	}

	class ViewHolder {
		public TextView tv_obd_list_title;
	}
}
