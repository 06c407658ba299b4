package cn.lantaria.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lantaria.pojo.ChePaiLeiBie;
import cn.calrivex.monitor.R;

import java.util.List;

/**
 * 车牌类别列表: the row at currindex is drawn as selected, as in ProvinceAdapter.
 */
public class ChePaiLeiBieAdapter extends BaseAdapter {
	private List<ChePaiLeiBie> list;
	private Context context;
	private int currindex;

	public ChePaiLeiBieAdapter(Context context, List<ChePaiLeiBie> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_chepaileibie, null);
			holder.tv_chepaileibie_name = (TextView) convertView.findViewById(R.id.tv_chepaileibie_name);
			holder.ll_chepaileibie = (LinearLayout) convertView.findViewById(R.id.ll_chepaileibie);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Resources resources = context.getResources();
		if (currindex == position) {// 选中某个条目
			holder.tv_chepaileibie_name.setTextColor(resources.getColor(R.color.white));
			holder.ll_chepaileibie.setBackgroundResource(R.drawable.ex_server_select);
		} else {
			holder.tv_chepaileibie_name.setTextColor(resources.getColor(R.color.ex_server_left));
			holder.ll_chepaileibie.setBackgroundResource(R.drawable.ex_server_left_bg);
		}
		holder.tv_chepaileibie_name.setText(list.get(position).getName());
		return convertView;
	}

	class ViewHolder {
		public TextView tv_chepaileibie_name;
		public LinearLayout ll_chepaileibie;
	}
}
