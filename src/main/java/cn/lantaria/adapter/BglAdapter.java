/*
 * Lays out one card per vehicle and fills it with a table built in code: for each record index of
 * the vehicle's distance list a horizontal row of six equal-width cells is added. The parallel
 * lists are read through get and at, which turn a missing, null or short list into no rows or
 * blank cells instead of throwing. setItems swaps all lists at once and does not redraw. When the
 * first card is drawn its height is measured and passed to the listener taken from the context.
 */
package cn.lantaria.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.calrivex.monitor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 百公里油耗: one card per vehicle (car.get(i)), with one line per record: date, distance, fuel
 * used, refuel, leak and L/100 km. The six outer lists are parallel to car, and within a vehicle
 * the k-th entries of the inner lists belong to the same record; the date list may be shorter.
 * The height of the first card is reported to the context when it implements OnClickListener,
 * which the screen uses to find the vehicle under its floating plate header.
 */
public class BglAdapter extends BaseAdapter {

	private Context context;
	private OnClickListener listener;
	private List<String> car;
	private List<List<String>> alldistanceList, oilList, addoilList, leakoilList, dayDateList, boilList;

	public BglAdapter(Context context, List<String> car, List<List<String>> alldistanceList, List<List<String>> oilList,
			List<List<String>> addoilList, List<List<String>> leakoilList, List<List<String>> dayDateList,
			List<List<String>> boilList) {
		this.context = context;
		// Only a context implementing the nested OnClickListener receives the card height;
		// otherwise listener stays null and no measuring is done.
		if (context instanceof OnClickListener) {
			listener = (OnClickListener) context;
		}
		setItems(car, alldistanceList, oilList, addoilList, leakoilList, dayDateList, boilList);
	}

	public void setItems(List<String> car, List<List<String>> alldistanceList, List<List<String>> oilList,
			List<List<String>> addoilList, List<List<String>> leakoilList, List<List<String>> dayDateList,
			List<List<String>> boilList) {
		this.car = car;
		this.alldistanceList = alldistanceList;
		this.oilList = oilList;
		this.addoilList = addoilList;
		this.leakoilList = leakoilList;
		this.dayDateList = dayDateList;
		this.boilList = boilList;
	}

	@Override
	public int getCount() {
		return car.size();
	}

	@Override
	public Object getItem(int position) {
		return car.get(position);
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_bgl, null);
			holder.tv_bgl_vname = (TextView) convertView.findViewById(R.id.tv_bgl_vname);
			holder.ll_bgl_table = (LinearLayout) convertView.findViewById(R.id.ll_bgl_table);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_bgl_vname.setText(car.get(position));
		// A recycled card still holds the previous vehicle's rows, so they are removed before new
		// ones are added.
		holder.ll_bgl_table.removeAllViews();
		List<String> distances = get(alldistanceList, position);
		List<String> dates = get(dayDateList, position);
		List<String> oils = get(oilList, position);
		List<String> addoils = get(addoilList, position);
		List<String> leakoils = get(leakoilList, position);
		List<String> boils = get(boilList, position);
		// The distance list sets the number of rows; with 3 distances and 2 dates the third row
		// gets a blank date cell, and extra entries in the other lists are not shown.
		for (int k = 0; k < distances.size(); k++) {
			LinearLayout line = new LinearLayout(context);
			line.setOrientation(LinearLayout.HORIZONTAL);
			line.addView(cell(at(dates, k)));
			line.addView(cell(at(distances, k)));
			line.addView(cell(at(oils, k)));
			line.addView(cell(at(addoils, k)));
			line.addView(cell(at(leakoils, k)));
			line.addView(cell(at(boils, k)));
			holder.ll_bgl_table.addView(line);
		}
		if (position == 0 && listener != null) {
			// UNSPECIFIED in both directions measures the card with no limit from the parent, so
			// the reported height counts every table row just built.
			convertView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			listener.setSelectedNum(convertView.getMeasuredHeight());
		}
		return convertView;
	}

	private TextView cell(String text) {
		TextView tv = new TextView(context);
		// Width 0 with weight 1 gives each of the six cells an equal share of the row width.
		tv.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(12);
		tv.setTextColor(0xFF333333);
		tv.setText(text);
		return tv;
	}

	private static List<String> get(List<List<String>> lists, int index) {
		// An out-of-range index, a null outer list or a null inner list all yield a new empty
		// list, which makes the row loop run zero times.
		if (lists == null || index >= lists.size() || lists.get(index) == null) {
			return new ArrayList<String>();
		}
		return lists.get(index);
	}

	private static String at(List<String> list, int index) {
		return index < list.size() ? list.get(index) : "";
	}

	class ViewHolder {
		public TextView tv_bgl_vname;
		public LinearLayout ll_bgl_table;
	}

	/**
	 * 回调: the height in pixels of one vehicle card.
	 */
	public interface OnClickListener {
		void setSelectedNum(int listViewH);
	}
}
