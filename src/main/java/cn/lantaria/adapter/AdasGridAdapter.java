/*
 * Draws the legend grid beside the ADAS pie chart from three parallel lists of names, counts and
 * colours. getCount follows names alone, and getView reuses rows through a ViewHolder and fills
 * each row from the same index in every list. setAdasGridAdapter swaps in all three lists and
 * redraws.
 */
package cn.lantaria.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.calrivex.monitor.R;

import java.util.List;

/**
 * Legend of the ADAS pie chart: entry i shows colour i (the palette repeats when there are more
 * alarm types than colours), the alarm name and its count. The three lists are index-aligned.
 */
public class AdasGridAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Rows are inflated through this activity's layout inflater.
	 */
	private Activity activity;
	private List<String> names;
	private List<String> counts;
	private List<Integer> colors;

	public AdasGridAdapter(Context context, List<String> names, List<String> counts, List<Integer> colors, Activity activity) {
		this.context = context;
		this.names = names;
		this.counts = counts;
		this.colors = colors;
		this.activity = activity;
	}

	/**
	 * Takes the (refilled) lists and redraws the legend.
	 */
	public void setAdasGridAdapter(Context context, List<String> names, List<String> counts, List<Integer> colors) {
		this.context = context;
		this.names = names;
		this.counts = counts;
		this.colors = colors;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The legend has as many entries as there are names, whatever the lengths of counts and
		// colors.
		return names.size();
	}

	@Override
	public Object getItem(int position) {
		return names.get(position);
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
			convertView = activity.getLayoutInflater().inflate(R.layout.item_adas_grid, null);
			holder.v_adas_color = convertView.findViewById(R.id.v_adas_color);
			holder.tv_adas_name = (TextView) convertView.findViewById(R.id.tv_adas_name);
			holder.tv_adas_count = (TextView) convertView.findViewById(R.id.tv_adas_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (colors != null && colors.size() > 0) {
			// Colours wrap around: with 5 colours, entry 7 takes colors.get(2). With no colours
			// the swatch background is left as it was.
			holder.v_adas_color.setBackgroundColor(colors.get(position % colors.size()));
		}
		holder.tv_adas_name.setText(names.get(position));
		// A count list shorter than names leaves the later entries' counts blank instead of
		// failing.
		holder.tv_adas_count.setText(position < counts.size() ? counts.get(position) : "");
		return convertView;
	}

	class ViewHolder {
		public View v_adas_color;
		public TextView tv_adas_name, tv_adas_count;
	}
}
