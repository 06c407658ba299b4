/*
 * Binds a list of Group objects to item_shebei_fenzu rows. The screen hands the list in through
 * setDatas or setList. getView reuses one ViewHolder per recycled row and fills in the name and a
 * count that countText builds from the filter value. The filter is read at draw time, not stored,
 * so a change to EXData.chooseset reaches the rows only when they are next drawn, for example
 * after notifyDataSetChanged.
 */
package cn.lantaria.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.lantaria.data.EXData;
import cn.lantaria.pojo.Group;
import cn.calrivex.monitor.R;

import java.util.List;

/**
 * 分组页的设备分组: one row per vehicle group, its name and a count chosen by the screen's filter
 * buttons (EXData.chooseset): 1 全部 "(online/total)", 2 在线 "(online)", 3 离线
 * "(total-online)", 4 过期 "(overdue)". Every group keeps its row, so row positions stay aligned
 * with the group lists the screen indexes on a tap.
 */
public class EXSheBeiFenZuAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Stays null until setDatas or setList is first called; getCount reports zero rows until then,
	 * so the list starts out empty.
	 */
	private List<Group> list;

	public EXSheBeiFenZuAdapter(LayoutInflater inflater) {
		this.inflater = inflater;
	}

	/**
	 * Keeps the given list (the shared vehicle tree) and redraws.
	 */
	public void setDatas(List<Group> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	/**
	 * Keeps the given list (search results) and redraws.
	 */
	public void setList(List<Group> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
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
			convertView = inflater.inflate(R.layout.item_shebei_fenzu, null);
			holder.tv_shebei_fenzu_name = (TextView) convertView.findViewById(R.id.tv_shebei_fenzu_name);
			holder.tv_shebei_fenzu_count = (TextView) convertView.findViewById(R.id.tv_shebei_fenzu_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Group group = list.get(position);
		holder.tv_shebei_fenzu_name.setText(group.getName());
		holder.tv_shebei_fenzu_count.setText("(" + countText(group) + ")");
		return convertView;
	}

	private static String countText(Group group) {
		// A missing online or total count is read as zero, so a group with neither shows 0/0 under
		// 全部 and 0 under 离线.
		int onlines = group.getOnlines() == null ? 0 : group.getOnlines();
		int total = group.getTotal() == null ? 0 : group.getTotal();
		// Example with onlines 3 and total 10: filter 2 gives "3" and filter 3 gives "7"; 1 or any
		// other value not listed gives "3/10".
		switch (EXData.chooseset) {
		case 2:// 在线
			return "" + onlines;
		case 3:// 离线
			return "" + (total - onlines);
		case 4:// 过期
			return "" + group.getOvervhcs();
		default:// 全部
			return onlines + "/" + total;
		}
	}

	class ViewHolder {
		public TextView tv_shebei_fenzu_name, tv_shebei_fenzu_count;
	}
}
