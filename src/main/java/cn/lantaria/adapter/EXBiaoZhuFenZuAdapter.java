/*
 * Lists marker groups with their marker counts and highlights one chosen row. The group list
 * arrives through setDatas or setList, which behave the same; until then it is null and getCount
 * gives 0. Each count is looked up in the loaded tree held in EXData.biaozhu_tree_datagroup, so a
 * group shown from a search or a copy still shows the number of markers loaded for it.
 */
package cn.lantaria.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lantaria.data.EXData;
import cn.lantaria.pojo.MarkerGroup;
import cn.calrivex.monitor.R;

import java.util.List;

/**
 * 分组页的标注分组: one row per marker group, its name and marker count. The row last long-pressed
 * (setSelectItem), the one the screen's delete dialog acts on, is drawn highlighted.
 */
public class EXBiaoZhuFenZuAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<MarkerGroup> list;
	/**
	 * -1 matches no position, so no row is highlighted until setSelectItem is called.
	 */
	private int selectItem = -1;

	public EXBiaoZhuFenZuAdapter(LayoutInflater inflater) {
		this.inflater = inflater;
	}

	/**
	 * Keeps the given list (the shared marker tree) and redraws.
	 */
	public void setDatas(List<MarkerGroup> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	/**
	 * Keeps the given list (search results or a copy of the tree) and redraws.
	 */
	public void setList(List<MarkerGroup> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	/**
	 * Only stores the row; the screen redraws through notifyDataSetChanged.
	 */
	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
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
			convertView = inflater.inflate(R.layout.item_exbiaozhu_fenzu, null);
			holder.ll_exbiaozhu_fenzu = (LinearLayout) convertView.findViewById(R.id.ll_exbiaozhu_fenzu);
			holder.tv_exbiaozhu_fenzu_name = (TextView) convertView.findViewById(R.id.tv_exbiaozhu_fenzu_name);
			holder.tv_exbiaozhu_fenzu_count = (TextView) convertView.findViewById(R.id.tv_exbiaozhu_fenzu_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MarkerGroup mg = list.get(position);
		holder.tv_exbiaozhu_fenzu_name.setText(mg.getName());
		// The markers of a group are kept in its twin in EXData.biaozhu_tree_datagroup (same id).
		int markers = mg.getList().size();
		// No break: if two loaded groups share the id, the last one's count wins; a search copy
		// holding 0 markers whose twin holds 5 shows "(5)". A null loaded id never matches.
		for (MarkerGroup loaded : EXData.biaozhu_tree_datagroup) {
			if (loaded.getId() != null && loaded.getId().equals(mg.getId())) {
				markers = loaded.getList().size();
			}
		}
		holder.tv_exbiaozhu_fenzu_count.setText("(" + markers + ")");
		// Both colours are set every time so a recycled row does not keep the highlight of another
		// position.
		holder.ll_exbiaozhu_fenzu.setBackgroundResource(position == selectItem ? R.color.gray : R.color.white);
		return convertView;
	}

	class ViewHolder {
		public LinearLayout ll_exbiaozhu_fenzu;
		public TextView tv_exbiaozhu_fenzu_name, tv_exbiaozhu_fenzu_count;
	}
}
