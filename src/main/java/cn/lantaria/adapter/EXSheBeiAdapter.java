/*
 * Binds vehicles or track points to one shared row layout, choosing per type which value goes into
 * which text view. Helper methods turn nulls into empty text, translate the state for the device
 * language, blank placeholder receive times and build the icon resource name from the vehicle's
 * state and icon code. setDatas and setList do the same thing; setType only stores the type, so
 * the screen redraws afterwards.
 */
package cn.lantaria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lantaria.pojo.Vehicle;
import cn.lantaria.tool.map.EXMapTool;
import cn.lantaria.util.AttrToEnglish;
import cn.calrivex.monitor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备列表. type 0: the vehicles of the chosen group (icon, name, state and speed, receive time,
 * position); type 2: search hits among them, which also name their group; type 1: the points of
 * a played-back track (time, speed and state, total mileage, position). The screens read
 * getList() to find the tapped vehicle and may replace entries in it.
 */
public class EXSheBeiAdapter extends BaseAdapter {

	private Context context;
	private int type;
	/**
	 * Starts empty so the list can be drawn before any data arrives; a later null list also gives
	 * zero rows.
	 */
	private List<Vehicle> list = new ArrayList<Vehicle>();

	public EXSheBeiAdapter(Context context, int type) {
		this.context = context;
		this.type = type;
	}

	/**
	 * Keeps the given list and redraws.
	 */
	public void setDatas(List<Vehicle> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	/**
	 * Keeps the given list and redraws.
	 */
	public void setList(List<Vehicle> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public List<Vehicle> getList() {
		return list;
	}

	public void setType(int type) {
		this.type = type;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_shebei, null);
			holder.iv_shebei_ico = (ImageView) convertView.findViewById(R.id.iv_shebei_ico);
			holder.tv_shebei_name = (TextView) convertView.findViewById(R.id.tv_shebei_name);
			holder.tv_shebei_state = (TextView) convertView.findViewById(R.id.tv_shebei_state);
			holder.tv_shebei_time = (TextView) convertView.findViewById(R.id.tv_shebei_time);
			holder.tv_shebei_info = (TextView) convertView.findViewById(R.id.tv_shebei_info);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Vehicle vhc = list.get(position);
		holder.iv_shebei_ico.setImageResource(getIconId(vhc));
		String state = stateText(vhc.getState());
		// A null speed gives empty text rather than "nullkm/h".
		String speed = vhc.getSpeed() == null ? "" : vhc.getSpeed() + "km/h";
		if (type == 1) {
			// In track mode the name slot carries the point's receive time and the time slot
			// carries the total mileage.
			holder.tv_shebei_name.setText(text(vhc.getRecvtime()));
			// trim removes the double-space separator when one part is empty: speed "45" with a
			// null state gives "45km/h  " and shows "45km/h".
			holder.tv_shebei_state.setText((speed + "  " + state).trim());
			holder.tv_shebei_time.setText(context.getString(R.string.totalMileage)
					+ (vhc.getTotalDistance() == null ? "" : vhc.getTotalDistance() + "km"));
		} else {
			String name = text(vhc.getName());
			// Only search hits with a non-empty group name get it appended, so vehicle A in group
			// G shows "A  [G]".
			if (type == 2 && vhc.getGname() != null && vhc.getGname().length() > 0) {
				name += "  [" + vhc.getGname() + "]";
			}
			holder.tv_shebei_name.setText(name);
			holder.tv_shebei_state.setText((state + "  " + speed).trim());
			holder.tv_shebei_time.setText(timeText(vhc.getRecvtime()));
		}
		holder.tv_shebei_info.setText(text(vhc.getInfo()));
		return convertView;
	}

	private static String text(String s) {
		return s == null ? "" : s;
	}

	/**
	 * Receive times beginning with 1900 or 1989 (no fix yet) are shown blank, as in the vehicle
	 * tree.
	 */
	private static String timeText(String time) {
		if (time == null) {
			return "";
		}
		// Trimmed before the prefix test so leading spaces cannot hide a placeholder year.
		time = time.trim();
		if (time.startsWith("1900") || time.startsWith("1989")) {
			return "";
		}
		return time;
	}

	/**
	 * State text, translated for en-US and zh-TW as in the vehicle tree.
	 */
	private static String stateText(String state) {
		if (state == null) {
			return "";
		}
		String lang = AttrToEnglish.getLocaleLanguage();
		if ("en-US".equals(lang)) {
			return AttrToEnglish.stateReplace(state);
		} else if ("zh-TW".equals(lang)) {
			return AttrToEnglish.stateReplaceTw(state);
		}
		return state;
	}

	/**
	 * The vehicle's map icon, named as in the vehicle tree: colour and direction from its state,
	 * with a prefix for its icon code (0 none, 116 b_, 117 c_, 118 e_, 119 f_, 3/5/6 r_, other
	 * a_).
	 */
	private int getIconId(Vehicle vhc) {
		String icoStr = "gray_0";
		// Any exception from EXMapTool leaves the default base name, so the row still gets an icon
		// name; icon code 116 then gives "b_gray_0".
		try {
			icoStr = EXMapTool.getVhcIcon(EXMapTool.getIconState(vhc), vhc);
		} catch (Exception e) {
		}
		int icon = vhc.getIcon();
		if (icon == 116) {
			icoStr = "b_" + icoStr;
		} else if (icon == 117) {
			icoStr = "c_" + icoStr;
		} else if (icon == 118) {
			icoStr = "e_" + icoStr;
		} else if (icon == 119) {
			icoStr = "f_" + icoStr;
		} else if (icon == 3 || icon == 5 || icon == 6) {
			icoStr = "r_" + icoStr;
		} else if (icon != 0) {
			icoStr = "a_" + icoStr;
		}
		// The name is resolved at run time in the cn.calrivex.monitor package; getIdentifier
		// returns 0 when no drawable has that name.
		return context.getResources().getIdentifier(icoStr, "drawable", "cn.calrivex.monitor");
	}

	class ViewHolder {
		public ImageView iv_shebei_ico;
		public TextView tv_shebei_name, tv_shebei_state, tv_shebei_time, tv_shebei_info;
	}
}
