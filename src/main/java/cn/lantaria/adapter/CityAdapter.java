package cn.lantaria.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lantaria.pojo.City;
import cn.calrivex.monitor.R;

import java.util.List;

/**
 * 市镇列表: the row at currindex is drawn as selected, as in ProvinceAdapter.
 */
public class CityAdapter extends BaseAdapter {
	private List<City> list;
	private Context context;
	private int currindex;

	public CityAdapter(Context context, List<City> list) {
		this.list = list;
		this.context = context;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_shi, null);
			holder.tvshiname = (TextView) convertView.findViewById(R.id.tvshiname);
			holder.ll_shi_linear = (LinearLayout) convertView.findViewById(R.id.ll_shi_linear);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Resources resources = context.getResources();
		if (currindex == position) {// 选中某个条目
			holder.tvshiname.setTextColor(resources.getColor(R.color.white));
			holder.ll_shi_linear.setBackgroundResource(R.drawable.ex_server_select);
		} else {
			holder.tvshiname.setTextColor(resources.getColor(R.color.ex_server_left));
			holder.ll_shi_linear.setBackgroundResource(R.drawable.ex_server_left_bg);
		}
		holder.tvshiname.setText(list.get(position).getCity_name());
		return convertView;
	}

	class ViewHolder {
		public TextView tvshiname;
		public LinearLayout ll_shi_linear;
	}
}
