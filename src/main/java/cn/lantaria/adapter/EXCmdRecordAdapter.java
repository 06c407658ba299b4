/*
 * Lists sent command records and supports a multi-select mode. The selection lives in
 * checkedindexs, a map from row position to the record at that position, filled by setCheckall or
 * by the screen through getCheckedindexs; getView only reads it, so each check box reflects the
 * map on every redraw. setList, setCheckboo and setCheckall change state without redrawing, so the
 * screen must call notifyDataSetChanged afterwards.
 */
package cn.lantaria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.lantaria.pojo.CmdRecord;
import cn.calrivex.monitor.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 命令记录: one row per sent command (name, time, plate, GPRS number, sender, content, position).
 * In check mode (setCheckboo(true), after a long press) each row shows a check box; the checked
 * rows are kept in getCheckedindexs() by row position, and the screen copies or deletes those.
 */
public class EXCmdRecordAdapter extends BaseAdapter {

	private Context context;
	private List<CmdRecord> list;
	private boolean checkboo = false;
	/**
	 * Keys are positions in the list at the time of checking; the map is cleared only by
	 * setCheckall, not by setList or setCheckboo.
	 */
	private Map<Integer, CmdRecord> checkedindexs = new HashMap<Integer, CmdRecord>();

	public EXCmdRecordAdapter(Context context, List<CmdRecord> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Keeps the given list (the screen calls notifyDataSetChanged afterwards).
	 */
	public void setList(List<CmdRecord> list) {
		this.list = list;
	}

	public boolean isCheckboo() {
		return checkboo;
	}

	/**
	 * Shows or hides the check boxes.
	 */
	public void setCheckboo(boolean checkboo) {
		this.checkboo = checkboo;
	}

	/**
	 * true checks every row; false unchecks them all.
	 */
	public void setCheckall(boolean checkall) {
		// Clears first, so setCheckall(false) leaves the map empty and setCheckall(true) rebuilds
		// it; with 3 records the keys become 0, 1 and 2. A null list gives an empty map.
		checkedindexs.clear();
		if (checkall && list != null) {
			for (int i = 0; i < list.size(); i++) {
				checkedindexs.put(i, list.get(i));
			}
		}
	}

	/**
	 * Returns the live map, so the screen's puts and removes are what getView shows as checked.
	 */
	public Map<Integer, CmdRecord> getCheckedindexs() {
		return checkedindexs;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_cmdrecord, null);
			holder.item_checkbox = (CheckBox) convertView.findViewById(R.id.item_checkbox);
			holder.tv_cmd_name = (TextView) convertView.findViewById(R.id.tv_cmd_name);
			holder.tv_cmd_time = (TextView) convertView.findViewById(R.id.tv_cmd_time);
			holder.tv_cmd_vhcname = (TextView) convertView.findViewById(R.id.tv_cmd_vhcname);
			holder.tv_cmd_gprs = (TextView) convertView.findViewById(R.id.tv_cmd_gprs);
			holder.tv_cmd_user = (TextView) convertView.findViewById(R.id.tv_cmd_user);
			holder.tv_cmd_content = (TextView) convertView.findViewById(R.id.tv_cmd_content);
			holder.tv_cmd_address = (TextView) convertView.findViewById(R.id.tv_cmd_address);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CmdRecord record = list.get(position);
		// Visibility is set on every call because a recycled row may come from the other mode.
		holder.item_checkbox.setVisibility(checkboo ? View.VISIBLE : View.GONE);
		// With check mode off every box is set unchecked, even for positions still in the map, so
		// the map may keep entries while nothing appears checked.
		holder.item_checkbox.setChecked(checkboo && checkedindexs.containsKey(position));
		holder.tv_cmd_name.setText(record.getCmdname());
		holder.tv_cmd_time.setText(record.getCreatedate());
		holder.tv_cmd_vhcname.setText(record.getVhcname());
		holder.tv_cmd_gprs.setText(record.getGprs());
		holder.tv_cmd_user.setText(record.getUsername());
		holder.tv_cmd_content.setText(record.getCmdcontent());
		holder.tv_cmd_address.setText(record.getAddress());
		return convertView;
	}

	/**
	 * The screen reads the row's check box through the view's tag when a row is tapped.
	 */
	public class ViewHolder {
		public CheckBox item_checkbox;
		public TextView tv_cmd_name, tv_cmd_time, tv_cmd_vhcname, tv_cmd_gprs, tv_cmd_user, tv_cmd_content, tv_cmd_address;
	}
}
